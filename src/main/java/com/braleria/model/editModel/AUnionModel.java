/*
 * Collects {table, column} String pairs for the tables that reference one table, in call order;
 * getAllObject returns the live Vector.
 */
package com.braleria.model.editModel;

import java.util.Vector;

/**
 * 经外键引用一个表的从表和从表列(MinDBUtil.initUnionModel 填入): 每行为 {从表, 从表列}。
 */
public class AUnionModel {
	private Vector m_items = new Vector(5);

	public Vector getAllObject() {
		return m_items;
	}

	public void loadUnionItem(String tableName, String columnName) {
		m_items.add(new String[] { tableName, columnName });
	}
}
