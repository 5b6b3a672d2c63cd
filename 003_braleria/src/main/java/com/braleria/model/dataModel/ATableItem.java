package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 一个表的外键(MinDBUtil.loadFKTable 填入): 每行为
 * {表名, 外键名, 本表列, 主表, 主表列, 是否级联删除("Y"/"N"), 序号}。
 */
public class ATableItem {
	private Vector m_fks = new Vector(5);

	public void initFkTableModel(String tableName, String fkName, String fromColumnName,
			String toTableName, String toColumnName, boolean isDelCascade, int index) {
		m_fks.add(new String[]{tableName, fkName, fromColumnName, toTableName, toColumnName,
				isDelCascade ? "Y" : "N", String.valueOf(index)});
	}

	public Vector getFks() {
		return m_fks;
	}
}
