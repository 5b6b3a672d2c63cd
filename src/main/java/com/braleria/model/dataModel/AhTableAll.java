/*
 * Gathers the tables and views of one connection, creating one AhTable per initTableModel call and
 * keeping them in call order.
 */
package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 一个连接上的全部表和视图(TableDB.initTable 填入)。
 */
public class AhTableAll {
	private Vector m_tables = new Vector(10);

	public void initTableModel(String title, String name, boolean isView) {
		m_tables.add(new AhTable(title, name, isView));
	}

	/** AhTable 的集合, 按装入顺序 */
	public Vector getTables() {
		return m_tables;
	}
}
