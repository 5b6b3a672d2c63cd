/*
 * Pairs a result-set column number with the data-source field it fills; both are set once in the
 * constructor and are only read afterwards.
 */
package com.braleria.DB.baseDB;

import com.braleria.model.iDataSource.IDataSourceField;

/**
 * 结果集的一列对应的字段: 字段在数据行中的列号和字段本身。
 */
public class ColField {
	private int m_col;
	private IDataSourceField m_field;

	public ColField(int col, IDataSourceField field) {
		m_col = col;
		m_field = field;
	}

	public int getCol() {
		return m_col;
	}

	public IDataSourceField getField() {
		return m_field;
	}
}
