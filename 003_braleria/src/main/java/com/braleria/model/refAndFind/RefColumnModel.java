package com.braleria.model.refAndFind;

import java.util.Vector;

/**
 * 一个参照的字段集合（RefenceField）；设计时供选择的分级规则和树参照字段本程序中不用。
 */
public class RefColumnModel {
	private Vector m_fields = new Vector(10);

	public int getRowCount() {
		return m_fields.size();
	}

	public RefenceField getField(int row) {
		return (RefenceField) m_fields.get(row);
	}

	public void setLayerField(int idKey, String name, int idSystem) {
	}

	public void loadTreeField(int idKey, String name, int idSystem) {
	}
}
