/*
 * Immutable holder of one column's display type and value; both are set in the constructor and are
 * only read afterwards.
 */
package com.braleria.DB.editDB;

/**
 * 要写入的一列: 编辑类型(EditType)和值; 列名不用(列按 SQL 中 ? 的次序对应)。
 */
public class AEditField {
	private int m_displayType;
	private Object m_value;

	public AEditField(String name, int displayType, Object value) {
		m_displayType = displayType;
		m_value = value;
	}

	public int getDisplayType() {
		return m_displayType;
	}

	public Object getValue() {
		return m_value;
	}
}
