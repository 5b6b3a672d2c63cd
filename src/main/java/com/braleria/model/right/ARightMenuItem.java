/*
 * One menu permission row granted to a group, user or company. It is built only from loaded values
 * and starts in state 1. Only the key and the state can change afterwards, because the other ids
 * have no setters.
 */
package com.braleria.model.right;

/**
 * 菜单权限(Ar_GroupMenu 的一行): 授予组, 用户或公司. 状态 0 新增, 1 修改, 2 删除.
 */
public class ARightMenuItem {
	private int m_keyID;
	private int m_systemID;
	private int m_menuID;
	private int m_userID;
	private int m_groupID;
	private int m_companyID;
	private int m_state;

	/**
	 * 从数据库读出的权限, 状态为 1
	 */
	public ARightMenuItem(int keyID, int systemID, int menuID, int userID, int groupID, int companyID) {
		m_keyID = keyID;
		m_systemID = systemID;
		m_menuID = menuID;
		m_userID = userID;
		m_groupID = groupID;
		m_companyID = companyID;
		// State 1 marks a row read from the database; callers use setState to mark it as changed
		// or deleted.
		m_state = 1;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getMenuID() {
		return m_menuID;
	}

	public int getUserID() {
		return m_userID;
	}

	public int getGroupID() {
		return m_groupID;
	}

	public int getCompanyID() {
		return m_companyID;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}
}
