/*
 * Carries one chosen lookup row: its key, its display text and a table model holding just that
 * row. toString returns the text, so lists and combo boxes can show the object directly.
 */
package com.braleria.model.other;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.lInterface.ILookupModel;

/**
 * 选中的一行: 主键值, 显示文字和只含这一行的表格数据。
 */
public class DataRowModel implements ILookupModel {
	private int m_keyID;
	private String m_text;
	private AhTableModel m_tableModel;

	public DataRowModel(int keyID, String text, AhTableModel tableModel) {
		m_keyID = keyID;
		m_text = text;
		m_tableModel = tableModel;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public AhTableModel getTableModel() {
		return m_tableModel;
	}

	public String toString() {
		return m_text;
	}
}
