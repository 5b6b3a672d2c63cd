/*
 * One button permission row: key, system, menu, button, user, group and company ids, plus a save
 * state. The no-argument constructor starts a new row in state 0, and the full constructor marks a
 * loaded row as state 1. save passes the row to UserRightDB and moves a new row to state 1
 * afterwards.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 按钮权限(Ar_GroupMenuUser 的一行). 状态 0 新增, 1 修改, 2 删除.
 */
public class ARightMenuButItem {
	/**
	 * 0 until a key is set on a new row.
	 */
	private int m_keyID = 0;
	private int m_systemID = 0;
	private int m_menuID = 0;
	private int m_butID = 0;
	private int m_userID = 0;
	private int m_groupID = 0;
	private int m_companyID = 0;
	/**
	 * Starts at 0 for a row built with the no-argument constructor.
	 */
	private int m_state = 0;

	public ARightMenuButItem() {
	}

	/**
	 * 从数据库读出的权限, 状态为 1
	 */
	public ARightMenuButItem(int keyID, int systemID, int menuID, int butID, int userID, int groupID,
			int companyID) {
		m_keyID = keyID;
		m_systemID = systemID;
		m_menuID = menuID;
		m_butID = butID;
		m_userID = userID;
		m_groupID = groupID;
		m_companyID = companyID;
		m_state = 1;
	}

	/**
	 * 写入数据库; 新增的行保存后状态为 1
	 */
	public void save() throws SQLStatementException {
		UserRightDB.saveGroupMenuButs(this);
		// The state is checked after saving, so saveGroupMenuButs still sees 0 for a new row; a
		// row in state 2 keeps 2.
		if (m_state == 0) {
			m_state = 1;
		}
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

	public void setSystemID(int value) {
		m_systemID = value;
	}

	public int getMenuID() {
		return m_menuID;
	}

	public void setMenuID(int value) {
		m_menuID = value;
	}

	public int getButID() {
		return m_butID;
	}

	public void setButID(int value) {
		m_butID = value;
	}

	public int getUserID() {
		return m_userID;
	}

	public void setUserID(int value) {
		m_userID = value;
	}

	public int getGroupID() {
		return m_groupID;
	}

	public void setGroupID(int value) {
		m_groupID = value;
	}

	public int getCompanyID() {
		return m_companyID;
	}

	public void setCompanyID(int value) {
		m_companyID = value;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}
}
