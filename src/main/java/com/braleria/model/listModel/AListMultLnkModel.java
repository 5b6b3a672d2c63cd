/*
 * Loads, in its constructor, what is needed to edit the field links from one list to another.
 * MultFormDB calls back initItemAll for each stored link, loadAllField for each source-list field
 * and loadFindField for each find condition of the target list. Links are kept in load order in a
 * vector. Fields and find conditions are kept in insertion-ordered maps from id to name, so they
 * come out in the order loaded.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.MultFormDB;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 源列表到目标列表的字段连接(Ah_MultlLnk), 连同可选的源列表字段和目标列表的查询条件。
 */
public class AListMultLnkModel {
	private int m_listID;
	private int m_systemID;
	private int m_listTo;
	private int m_systemTo;
	private Vector m_items = new Vector(5);
	/** 源列表的字段: 编号 → 标题 */
	private Map m_fields = new LinkedHashMap();
	/** 目标列表的查询条件: 编号 → 名称 */
	private Map m_findFields = new LinkedHashMap();

	public AListMultLnkModel(int idList, int idSystem, int idListTo, int idSystemTo) {
		m_listID = idList;
		m_systemID = idSystem;
		m_listTo = idListTo;
		m_systemTo = idSystemTo;
		MultFormDB.loadMultLnk(this);
		// Fields come from the source list and system; find conditions come from the target list
		// and system.
		MultFormDB.loadMultFields(this, idSystem, idList);
		MultFormDB.loadFindFields(this, idListTo, idSystemTo);
	}

	public int getListID() {
		return m_listID;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getListTo() {
		return m_listTo;
	}

	public int getSystemTo() {
		return m_systemTo;
	}

	/** 由 MultFormDB 装入一个连接 */
	public void initItemAll(int idKey, int idList, int idTargetList, String sourceListTitle,
			String targetListTitle, int idListFieldSource, String listFieldNameSource, int idListFieldTo,
			String listFieldNameTo, int idFindField, String findField, int idSystem, int idSystemTo,
			int idListFrom, String content) {
		m_items.add(new AListMultLnkItem(idKey, idList, idTargetList, sourceListTitle, targetListTitle,
				idListFieldSource, listFieldNameSource, idListFieldTo, listFieldNameTo, idFindField, findField,
				idSystem, idSystemTo, idListFrom, content, 3));
	}

	/** 由 MultFormDB 装入源列表的一个字段 */
	public void loadAllField(int idKey, String name, int idList, int idSystem) {
		// Only the id and name are kept and the list and system arguments are ignored; a repeated
		// id overwrites the earlier name but keeps its first position.
		m_fields.put(new Integer(idKey), name);
	}

	/** 由 MultFormDB 装入目标列表的一个查询条件 */
	public void loadFindField(int idKey, String name, int idList, int idSystem) {
		m_findFields.put(new Integer(idKey), name);
	}

	/** 连接(AListMultLnkItem) */
	public Vector getItems() {
		return m_items;
	}

	public Map getFields() {
		return m_fields;
	}

	public Map getFindFields() {
		return m_findFields;
	}
}
