package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;

/**
 * 一个客户(公司), 用户或组可用的按钮(由 UserRightDB 装入); 可用的系统, 类别和菜单本程序中不用。
 */
public class AMenuModel {
	private int m_clientID;
	private int m_userID;
	private int m_groupID;
	private AMenuButModel m_butModel = new AMenuButModel();

	public AMenuModel(int clientID, int userID, int groupID) {
		m_clientID = clientID;
		m_userID = userID;
		m_groupID = groupID;
	}

	/**
	 * 装入客户可用的按钮
	 */
	public void loadMenuBut() {
		UserRightDB.loadMenuBut(m_butModel, m_clientID);
	}

	public boolean isExistBut(int idBut, int idSystem) {
		return m_butModel.isExist(idBut, idSystem);
	}

	public int getClientID() {
		return m_clientID;
	}

	public int getUserID() {
		return m_userID;
	}

	public int getGroupID() {
		return m_groupID;
	}

	public void loadSystemItem(int idSystem, String name, String title, String code) {
	}

	public void loadATypeItem(int idType, String typeCode, String name, String systemCode, int idSystem,
			boolean isHaveSub) {
	}

	public void loadMenuItem(int idMenu, String title, String typeCode, String systemCode, int idSystem,
			int idType, int idReport, int idList, int idBill, int idProcess, int idEdit) {
	}
}
