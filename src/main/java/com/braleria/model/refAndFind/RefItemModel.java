/*
 * Collects the places that use a reference as rows of ten values and shows the first seven as a
 * read-only table.
 */
package com.braleria.model.refAndFind;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 参照被引用处的清单：每行为 类别、位置、系统、名称、标题、字段名、字段标题，
 * 以及对象类型、系统号、主键（后三项不显示）。由给定的查询（十列，顺序同上）装入。
 */
public class RefItemModel extends AbstractTableModel {
	private static final String[] TITLES = { "类别", "位置", "系统", "名称", "标题", "字段名", "字段标题" };

	private Vector m_rows = new Vector(10);

	public void loadItem(String strtype, String locationRef, String systemName, String name, String title,
			String fieldName, String fieldTitle, int type, int idSystem, int idKey) {
		m_rows.add(new Object[] { strtype, locationRef, systemName, name, title, fieldName, fieldTitle,
				new Integer(type), new Integer(idSystem), new Integer(idKey) });
	}

	public int getRowCount() {
		return m_rows.size();
	}

	/**
	 * Only the seven titles count as columns. The type, system and key at indexes 7-9 stay hidden
	 * but can still be read with getValueAt.
	 */
	public int getColumnCount() {
		return TITLES.length;
	}

	public String getColumnName(int col) {
		return TITLES[col];
	}

	public Object getValueAt(int row, int col) {
		return ((Object[]) m_rows.get(row))[col];
	}
}
