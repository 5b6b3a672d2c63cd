package com.braleria.model.dataModel;

/**
 * 一个表的外键(MinDBUtil.loadFKTable 填入); 本程序中没有读它们的地方。
 */
public class ATableItem {
	public void initFkTableModel(String tableName, String fkName, String fromColumnName,
			String toTableName, String toColumnName, boolean isDelCascade, int index) {
	}
}
