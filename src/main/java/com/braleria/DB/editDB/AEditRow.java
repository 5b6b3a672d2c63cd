/*
 * Collects a row's SQL text and its column values in insertion order. The nth added field belongs
 * to the nth ? mark. The SQL starts empty.
 */
package com.braleria.DB.editDB;

import java.util.Vector;

/**
 * 要写入的一行: SQL(每个 ? 依次对应一列)和各列的值(AEditField)。
 */
public class AEditRow {
	private String m_sql = "";
	private Vector m_fields = new Vector(10);

	/** 行的主键和状态(0 新增, 1 修改), 这里不用 */
	public AEditRow(int keyID, int state) {
	}

	public void addEditField(AEditField field) {
		m_fields.add(field);
	}

	public Vector getFields() {
		return m_fields;
	}

	public String getSQL() {
		return m_sql;
	}

	public void setSQL(String value) {
		m_sql = value;
	}
}
