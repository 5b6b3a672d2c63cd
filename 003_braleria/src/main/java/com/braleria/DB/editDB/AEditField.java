package com.braleria.DB.editDB;

/**
 * 要写入的一列: 列名, 编辑类型(EditType)和值。
 */
public class AEditField {
	private String m_name;
	private int m_displayType;
	private Object m_value;

	public AEditField(String name, int displayType, Object value) {
		m_name = name;
		m_displayType = displayType;
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public int getDisplayType() {
		return m_displayType;
	}

	public Object getValue() {
		return m_value;
	}
}
