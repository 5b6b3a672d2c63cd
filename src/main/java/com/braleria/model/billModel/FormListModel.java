/*
 * Appends column names one at a time to a Swing list model.
 */
package com.braleria.model.billModel;

import javax.swing.DefaultListModel;

/**
 * 一个表的列名列表(TableDB.initTableColumn 只装入列名)。
 */
public class FormListModel extends DefaultListModel {
	public void loadTableColumn(String name) {
		addElement(name);
	}
}
