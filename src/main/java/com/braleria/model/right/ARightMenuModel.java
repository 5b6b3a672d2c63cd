/*
 * Collects menu permission rows in load order; getAllObject returns the live vector, so callers
 * read and change the same list.
 */
package com.braleria.model.right;

import java.util.Vector;

/**
 * 组, 用户或公司的菜单权限(由 UserRightDB.loadRightMenu 装入), 每行一个 ARightMenuItem。
 */
public class ARightMenuModel {
	private Vector m_items = new Vector(10);

	public Vector getAllObject() {
		return m_items;
	}

	public void initUserModel(int idKey, int idSystem, int idMenu, int idUser, int idGroup, int clientID) {
		// The client id becomes the row's company id.
		m_items.add(new ARightMenuItem(idKey, idSystem, idMenu, idUser, idGroup, clientID));
	}
}
