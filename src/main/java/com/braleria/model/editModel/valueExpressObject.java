/*
 * Read-only holder that pairs a column index and a value expression with an integer-result flag
 * and the data-source field.
 */
package com.braleria.model.editModel;

import com.braleria.model.iDataSource.IDataSourceField;

/**
 * 一个带值表达式的字段: 列号, 表达式, 结果是否取整, 字段。
 */
public class valueExpressObject {
	private int m_col;
	private String m_valueExpress;
	private boolean m_isInt;
	private IDataSourceField m_field;

	public valueExpressObject(int col, String valueExpress, boolean isInt, IDataSourceField field) {
		m_col = col;
		m_valueExpress = valueExpress;
		m_isInt = isInt;
		m_field = field;
	}

	public int getCol() {
		return m_col;
	}

	public String getValueExpress() {
		return m_valueExpress;
	}

	public boolean isInt() {
		return m_isInt;
	}

	public IDataSourceField getField() {
		return m_field;
	}
}
