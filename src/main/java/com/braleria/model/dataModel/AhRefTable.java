/*
 * Collects, for one table, each column that references another table, as seven-element String
 * arrays in call order; getAllObject returns the live Vector.
 */
package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 一个表经外键引用的表和列(MinDBUtil.loadRefTable 填入): 每行为
 * {表名, 表标题, 列名, 列标题, 引用表, 引用列, 引用列标题}。
 */
public class AhRefTable {
	private Vector m_items = new Vector(5);

	public Vector getAllObject() {
		return m_items;
	}

	public void initRefTableModel(String tableName, String tableTitle, String columnName,
			String columnTitle, String lnkTableName, String lnkColumnName, String lnkColumnTitle) {
		// Positions 4 to 6 describe the referenced table, its column and that column's title.
		m_items.add(new String[] { tableName, tableTitle, columnName, columnTitle, lnkTableName,
				lnkColumnName, lnkColumnTitle });
	}
}
