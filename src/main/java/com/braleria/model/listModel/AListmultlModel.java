/*
 * Collects the tabs of one list. The constructor stores the list and system ids, and then
 * MultFormDB.loadAllMult calls initAll once per tab. Each call adds an AListmultItem in state 3,
 * in the order the rows arrive.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.MultFormDB;

import java.util.Vector;

/**
 * 一个列表的全部页签(AH_MULTIFORM), 按页签号。
 */
public class AListmultlModel {
	private int m_listID;
	private int m_systemID;
	private Vector m_items = new Vector(5);

	public AListmultlModel(int idList, int idSystem) {
		m_listID = idList;
		m_systemID = idSystem;
		MultFormDB.loadAllMult(this);
	}

	public int getListID() {
		return m_listID;
	}

	public int getSystemID() {
		return m_systemID;
	}

	/** 由 MultFormDB 装入一个页签 */
	public void initAll(int idKey, int idParent, int tabNo, String title, String iconName, int idList,
			String listTitle, String memo, int idSystem, int idSystemList, String content) {
		m_items.add(new AListmultItem(idKey, idParent, tabNo, title, iconName, idList, listTitle, memo, idSystem,
				idSystemList, content, 3));
	}

	/** 页签(AListmultItem) */
	public Vector getItems() {
		return m_items;
	}
}
