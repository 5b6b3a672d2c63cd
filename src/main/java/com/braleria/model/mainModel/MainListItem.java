/*
 * Holds a tree node's ids, title and whether it is a category, all fixed at construction; toString
 * gives the title for display.
 */
package com.braleria.model.mainModel;

/**
 * 树中选中的节点: 类别或菜单
 */
public class MainListItem {
	private int m_keyID;
	private int m_systemID;
	private int m_menuID;
	private int m_billID;
	private String m_title;
	/**
	 * True for a category node, false for a menu node.
	 */
	private boolean m_isType;

	public MainListItem(int keyID, int systemID, int menuID, int billID, String title, boolean isType) {
		m_keyID = keyID;
		m_systemID = systemID;
		m_menuID = menuID;
		m_billID = billID;
		m_title = title;
		m_isType = isType;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getMenuID() {
		return m_menuID;
	}

	public int getBillID() {
		return m_billID;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean isType() {
		return m_isType;
	}

	public String toString() {
		return m_title;
	}
}
