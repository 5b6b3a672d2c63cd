/*
 * Collects one table's foreign keys as seven-element Object arrays in call order; getAllObject
 * returns the live Vector.
 */
package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 一个表的外键(MinDBUtil.loadFKTable 填入): 每行为
 * {表名, 外键名, 本表列, 主表, 主表列, 是否级联删除(Boolean), 序号(Integer)}。
 */
public class ATableItem {
	private Vector m_items = new Vector(5);

	public Vector getAllObject() {
		return m_items;
	}

	public void initFkTableModel(String tableName, String fkName, String fromColumnName,
			String toTableName, String toColumnName, boolean isDelCascade, int index) {
		// The flag and index are boxed, so positions 5 and 6 hold a Boolean and an Integer.
		m_items.add(new Object[] { tableName, fkName, fromColumnName, toTableName, toColumnName,
				Boolean.valueOf(isDelCascade), new Integer(index) });
	}
}
