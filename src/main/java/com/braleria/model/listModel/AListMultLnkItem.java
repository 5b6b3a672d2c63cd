/*
 * Holds one saved field link between two lists as plain values. It keeps the link id, the source
 * and target list ids and titles, the source field, the target field and find condition, both
 * systems, the list the value is taken from, content text and an edit state. Only the key id and
 * the state can change after construction; toString joins titles and names for display.
 */
package com.braleria.model.listModel;

/**
 * 两个列表间的一个字段连接(Ah_MultlLnk): 在源列表选中一行时, 源字段的值作为目标列表
 * 查询条件(findField)的值。state: 0 新增, 1 修改, 2 删除, 3 已保存。
 */
public class AListMultLnkItem {
	private int m_keyID;
	private int m_listID;
	private int m_targetListID;
	private String m_sourceListTitle;
	private String m_targetListTitle;
	private int m_listFieldID;
	private String m_listFieldName;
	/**
	 * Id and name of the target list's field; the find condition it fills is kept separately in
	 * m_findFieldID and m_findField.
	 */
	private int m_listFieldIDTo;
	private String m_listFieldNameTo;
	private int m_findFieldID;
	private String m_findField;
	private int m_systemID;
	private int m_systemIDTo;
	private int m_listFromID;
	private String m_content;
	/**
	 * Items that AListMultLnkModel loads start at 3.
	 */
	private int m_state;

	public AListMultLnkItem(int idKey, int idList, int idTargetList, String sourceListTitle,
			String targetListTitle, int idListFieldSource, String listFieldNameSource, int idListFieldTo,
			String listFieldNameTo, int idFindField, String findField, int idSystem, int idSystemTo,
			int idListFrom, String content, int state) {
		m_keyID = idKey;
		m_listID = idList;
		m_targetListID = idTargetList;
		m_sourceListTitle = sourceListTitle;
		m_targetListTitle = targetListTitle;
		m_listFieldID = idListFieldSource;
		m_listFieldName = listFieldNameSource;
		m_listFieldIDTo = idListFieldTo;
		m_listFieldNameTo = listFieldNameTo;
		m_findFieldID = idFindField;
		m_findField = findField;
		m_systemID = idSystem;
		m_systemIDTo = idSystemTo;
		m_listFromID = idListFrom;
		m_content = content;
		m_state = state;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public int getListID() {
		return m_listID;
	}

	public int getTargetListID() {
		return m_targetListID;
	}

	public int getListFieldID() {
		return m_listFieldID;
	}

	/** 源列表字段的名称 */
	public String getListFieldName() {
		return m_listFieldName;
	}

	/** 目标列表查询条件的名称 */
	public String getFindFieldName() {
		return m_findField;
	}

	public int getListFieldIDTo() {
		return m_listFieldIDTo;
	}

	public int getFindFieldID() {
		return m_findFieldID;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getSystemIDTo() {
		return m_systemIDTo;
	}

	/** 取值的列表(源列表或它的一个页签列表) */
	public int getListFromID() {
		return m_listFromID;
	}

	public String getContent() {
		return m_content;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	/** "源列表.源字段 → 目标列表.目标字段(查询条件)" */
	public String toString() {
		// For example, titles Orders and Lines, fields No and OrderNo and find condition OrderNo
		// give "Orders.No → Lines.OrderNo(OrderNo)".
		return m_sourceListTitle + "." + m_listFieldName + " → " + m_targetListTitle + "." + m_listFieldNameTo
				+ "(" + m_findField + ")";
	}
}
