package com.braleria.model.dataModel;

/**
 * 一个表经外键引用的表和列(MinDBUtil.loadRefTable 填入); 本程序中没有读它们的地方。
 */
public class AhRefTable {
	public void initRefTableModel(String tableName, String tableTitle, String columnName,
			String columnTitle, String lnkTableName, String lnkColumnName, String lnkColumnTitle) {
	}
}
