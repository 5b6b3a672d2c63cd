package com.braleria.model.editModel;

/**
 * 经外键引用一个表的从表和从表列(MinDBUtil.initUnionModel 填入); 本程序中没有读它们的地方。
 */
public class AUnionModel {
	public void loadUnionItem(String tableName, String columnName) {
	}
}
