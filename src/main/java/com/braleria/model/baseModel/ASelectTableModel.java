/*
 * Adds an optional leading check-box column to AhTableModel and keeps one selection value per
 * table row. When the column is on, each column index from the table is shifted by one before it
 * reaches the field columns, and column 0 reads and writes the selection vector instead.
 * getSelectColValue pads that vector up to the current row count on demand, so isHaveSelect and
 * setSelect can index it directly. getFindValue is a separate helper that matches cell text by
 * mode.
 */
package com.braleria.model.baseModel;

import java.util.Vector;

/**
 * 带选择列的表格数据: 有选择列时表格的第 0 列是勾选框, 字段列依次后移。
 * 选择值按表格行存放, "Y" 为选中, 空串为未选中。
 */
public class ASelectTableModel extends AhTableModel {
	private boolean m_isHaveSelectCol = false;
	/**
	 * Grows only inside getSelectColValue, one "" per missing row, and is never trimmed to a
	 * smaller row count.
	 */
	private Vector m_selectCol = new Vector(10);

	public boolean isHaveSelectCol() {
		return m_isHaveSelectCol;
	}

	public void setHaveSelectCol(boolean value) {
		if (m_isHaveSelectCol != value) {
			m_isHaveSelectCol = value;
			// The column count and the type of column 0 both change, so listeners must rebuild
			// their columns, not just repaint.
			fireTableStructureChanged();
		}
	}

	/** 每个表格行的选择值 */
	public Vector getSelectColValue() {
		int size = getRowCount();
		// With 3 rows and an empty vector, three "" entries are appended, so indexes 0 to 2 are
		// valid afterwards.
		while (m_selectCol.size() < size) {
			m_selectCol.add("");
		}
		return m_selectCol;
	}

	/** 清除全部选择 */
	public void ClearSelectCol() {
		// Replacing the vector drops every selection at once; the next getSelectColValue call
		// refills it with "" entries.
		m_selectCol = new Vector(10);
	}

	public boolean isHaveSelect(int row) {
		if (row < 0 || row >= getRowCount()) {
			return false;
		}
		// Any non-blank value counts as selected, not only "Y".
		return String.valueOf(getSelectColValue().elementAt(row)).trim().length() > 0;
	}

	public void setSelect(int row, boolean value) {
		// There is no bounds check, so a row at or past getRowCount makes Vector.set throw
		// ArrayIndexOutOfBoundsException.
		getSelectColValue().set(row, value ? "Y" : "");
		fireTableCellUpdated(row, 0);
	}

	/**
	 * 单元格文字是否匹配查找的文字(不分大小写): mode 0 相等(两边都是数字时按数值), 2 开头,
	 * 其余为包含。
	 */
	protected boolean getFindValue(String value, String findValue, int mode) {
		String text = String.valueOf(value).trim().toUpperCase();
		String find = String.valueOf(findValue).trim().toUpperCase();
		if (mode == 0) {
			try {
				// Numeric comparison lets "1.0" equal "1"; if either side is not a number, the
				// trimmed upper-case strings are compared instead.
				return Double.parseDouble(text) == Double.parseDouble(find);
			} catch (NumberFormatException ex) {
				return text.equals(find);
			}
		}
		// Any mode other than 0 and 2 means contains; an empty find string matches every cell in
		// both of these modes.
		return mode == 2 ? text.startsWith(find) : text.indexOf(find) > -1;
	}

	private int getOffset() {
		return m_isHaveSelectCol ? 1 : 0;
	}

	public int getFieldIndex(int col) {
		// With the select column on, table column 0 becomes -1 here, which the superclass maps to
		// -1, meaning no field.
		return super.getFieldIndex(col - getOffset());
	}

	public int getColumnCount() {
		return super.getColumnCount() + getOffset();
	}

	public String getColumnName(int col) {
		if (m_isHaveSelectCol && col == 0) {
			return "";
		}
		// col is passed unshifted on purpose: the superclass resolves it through getFieldIndex,
		// which is overridden above to subtract the offset.
		return super.getColumnName(col);
	}

	public Class getColumnClass(int col) {
		if (m_isHaveSelectCol && col == 0) {
			return Boolean.class;
		}
		return Object.class;
	}

	public boolean isCellEditable(int row, int col) {
		// Only the check-box column is editable at this level; ListDataSource widens this for
		// editable fields.
		return m_isHaveSelectCol && col == 0;
	}

	public Object getValueAt(int row, int col) {
		if (m_isHaveSelectCol && col == 0) {
			return Boolean.valueOf(isHaveSelect(row));
		}
		// The same dispatch through the overridden getFieldIndex shifts the column here.
		return super.getValueAt(row, col);
	}

	public void setValueAt(Object value, int row, int col) {
		if (m_isHaveSelectCol && col == 0) {
			// Anything other than Boolean.TRUE, including null, clears the row's selection.
			setSelect(row, Boolean.TRUE.equals(value));
		}
	}
}
