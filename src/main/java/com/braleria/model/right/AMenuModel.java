/*
 * Holds what a client, user and group may use. System, type and menu rows are appended by the load
 * callbacks, and buttons are kept in an AMenuButModel. The three ids are fixed at construction.
 * isExistBut reports a button only after loadMenuBut has filled the button list. Each row is an
 * Object[] with ints boxed as Integer.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;

import java.util.Vector;

/**
 * 一个客户(公司), 用户或组可用的系统, 类别, 菜单和按钮(由 UserRightDB 装入); 系统, 类别和菜单各行为
 * 装入方法参数值的 Object[], 按参数的次序。
 */
public class AMenuModel {
	private int m_clientID;
	private int m_userID;
	private int m_groupID;
	private Vector m_systems = new Vector(5);
	private Vector m_types = new Vector(10);
	private Vector m_menus = new Vector(10);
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
		// Only the client id is passed, so the button list depends on the client, not on the user
		// or group.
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

	/**
	 * This getter and the next two return the live vectors, so changes a caller makes are seen
	 * here.
	 */
	public Vector getSystems() {
		return m_systems;
	}

	public Vector getTypes() {
		return m_types;
	}

	public Vector getMenus() {
		return m_menus;
	}

	public void loadSystemItem(int idSystem, String name, String title, String code) {
		// Row layout: 0 Integer id, 1 name, 2 title, 3 code.
		m_systems.add(new Object[] { new Integer(idSystem), name, title, code });
	}

	public void loadATypeItem(int idType, String typeCode, String name, String systemCode, int idSystem,
			boolean isHaveSub) {
		// Row layout: 0 Integer type id, 1 type code, 2 name, 3 system code, 4 Integer system id,
		// 5 Boolean has-sub.
		m_types.add(new Object[] { new Integer(idType), typeCode, name, systemCode, new Integer(idSystem),
				Boolean.valueOf(isHaveSub) });
	}

	public void loadMenuItem(int idMenu, String title, String typeCode, String systemCode, int idSystem,
			int idType, int idReport, int idList, int idBill, int idProcess, int idEdit) {
		// Row layout: 0 menu id, 1 title, 2 type code, 3 system code, 4 system id, 5 type id, 6
		// report, 7 list, 8 bill, 9 process, 10 edit, with ids as Integer.
		m_menus.add(new Object[] { new Integer(idMenu), title, typeCode, systemCode, new Integer(idSystem),
				new Integer(idType), new Integer(idReport), new Integer(idList), new Integer(idBill),
				new Integer(idProcess), new Integer(idEdit) });
	}
}
