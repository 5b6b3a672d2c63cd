/*
 * Shows a read-only table of conversion definitions. The constructor loads the items through the
 * inherited loadItems with an empty string and an empty array. It then adds a leading 功能 column
 * that holds each item's menu title.
 */
package com.braleria.netModel.define;

import com.braleria.model.Util.Log;

/**
 * 交互格式：全部功能菜单的远端请求转化定义，只读，第一列是功能菜单的标题。
 */
public class FromatItemModel extends ChangeItemModel {

	public FromatItemModel() {
		try {
			loadItems("", new int[0]);
		} catch (Exception ex) {
			Log.error("FromatItemModel", ex);
		}
	}

	public int getColumnCount() {
		return super.getColumnCount() + 1;
	}

	public String getColumnName(int col) {
		// Every column after the first maps to the parent's column one to the left, so column 1
		// here is parent column 0.
		return col == 0 ? "功能" : super.getColumnName(col - 1);
	}

	public Object getValueAt(int row, int col) {
		return col == 0 ? ((ChangeItem) m_items.get(row)).getMenuTitle() : super.getValueAt(row, col - 1);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
