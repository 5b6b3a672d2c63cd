/*
 * Describes one table or view and its columns. Each initFieldModel call appends one EditField, and
 * getFields returns that live list in call order.
 */
package com.braleria.model.dataModel;

import com.braleria.model.billModel.EditField;

import java.util.Vector;

/**
 * 数据库中的一个表或视图及其列(TableDB.initTableColumn 经 initFieldModel 填入, 每列一个 EditField)。
 */
public class AhTable {
	private String m_name;
	private String m_title;
	private boolean m_isView;
	private Vector m_fields = new Vector(10);

	public AhTable(String title, String name, boolean isView) {
		m_title = title;
		m_name = name;
		m_isView = isView;
	}

	public void initFieldModel(int typeField, String title, String name, int width, int align,
			String format, String field, boolean isKey, String minValue, String maxValue, int decimals) {
		// The column name is used both as the field and as the edit column, and a null format,
		// minimum or maximum becomes an empty string.
		EditField item = new EditField();
		item.setDisplayType(typeField);
		item.setTitle(title);
		item.setName(name);
		item.setWidth(width);
		item.setAilgn(align);
		item.setFormat(null == format ? "" : format);
		item.setField(field);
		item.setEditColumName(field);
		item.setIsKey(isKey);
		item.setMinValue(null == minValue ? "" : minValue);
		item.setMaxValue(null == maxValue ? "" : maxValue);
		// Key columns are hidden by default and all other columns are shown.
		item.setShow(!isKey);
		m_fields.add(item);
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean isView() {
		return m_isView;
	}

	/** 表的列(EditField), 未装入时为空 */
	public Vector getFields() {
		return m_fields;
	}

	/**
	 * Returns the title, so a table shown as text appears by its title rather than its name.
	 */
	public String toString() {
		return m_title;
	}
}
