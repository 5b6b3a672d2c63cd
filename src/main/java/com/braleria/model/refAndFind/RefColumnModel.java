/*
 * Holds a reference's fields in a list read by row. It also holds two candidate lists, layer rules
 * and tree fields, each filled one triple at a time.
 */
package com.braleria.model.refAndFind;

import java.util.Vector;

/**
 * 一个参照的字段集合（RefenceField），以及设计时供选择的分级规则和树参照字段，每行为
 * Object[]{Integer 键, String 名称, Integer 系统号}。
 */
public class RefColumnModel {
	private Vector m_fields = new Vector(10);
	private Vector m_layerFields = new Vector(2);
	private Vector m_treeFields = new Vector(2);

	public int getRowCount() {
		return m_fields.size();
	}

	public RefenceField getField(int row) {
		return (RefenceField) m_fields.get(row);
	}

	public Vector getLayerFields() {
		return m_layerFields;
	}

	public Vector getTreeFields() {
		return m_treeFields;
	}

	public void setLayerField(int idKey, String name, int idSystem) {
		// Each call appends; existing entries are neither replaced nor checked for duplicates.
		m_layerFields.add(new Object[] { new Integer(idKey), name, new Integer(idSystem) });
	}

	public void loadTreeField(int idKey, String name, int idSystem) {
		m_treeFields.add(new Object[] { new Integer(idKey), name, new Integer(idSystem) });
	}
}
