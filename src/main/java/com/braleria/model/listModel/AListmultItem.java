/*
 * Holds one tab of a list as values read from the database. It keeps the id, parent list, tab
 * number, title, icon, the list shown with that list's title, a memo, two system ids, content and
 * an edit state. After construction only the key id can change.
 */
package com.braleria.model.listModel;

/**
 * 列表的一个页签(AH_MULTIFORM): 在源列表(parentID)下以页签显示目标列表。
 * state: 0 新增, 1 修改, 2 删除, 3 已保存。
 */
public class AListmultItem {
	private int m_keyID;
	private int m_parentID;
	private int m_tabNo;
	private String m_title;
	private String m_iconName;
	private int m_listTargetID;
	private String m_listTitle;
	private String m_memo;
	private int m_systemID;
	private int m_systemIDList;
	private String m_content;
	/**
	 * Tabs loaded by AListmultlModel start at 3.
	 */
	private int m_state;

	public AListmultItem(int idKey, int idParent, int tabNo, String title, String iconName, int idList,
			String listTitle, String memo, int idSystem, int idSystemList, String content, int state) {
		m_keyID = idKey;
		m_parentID = idParent;
		m_tabNo = tabNo;
		m_title = title;
		m_iconName = iconName;
		m_listTargetID = idList;
		m_listTitle = listTitle;
		m_memo = memo;
		m_systemID = idSystem;
		m_systemIDList = idSystemList;
		m_content = content;
		m_state = state;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public int getParentID() {
		return m_parentID;
	}

	public int getTabNo() {
		return m_tabNo;
	}

	public String getTitle() {
		return m_title;
	}

	public String getIconName() {
		return m_iconName;
	}

	/** 页签显示的列表 */
	public int getListTargetID() {
		return m_listTargetID;
	}

	public String getMemo() {
		return m_memo;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getSystemIDList() {
		return m_systemIDList;
	}

	public String getContent() {
		return m_content;
	}

	public int getState() {
		return m_state;
	}

	/** 页签标题, 后跟目标列表的标题 */
	public String toString() {
		// For example, title Lines with list title Order lines gives "Lines(Order lines)".
		return m_title + "(" + m_listTitle + ")";
	}
}
