/*
 * Stores controlled button rows as Object[] {menu, button, title, tip, system} and answers whether
 * a button exists for a system, using a linear scan that ignores the menu id.
 */
package com.braleria.model.right;

import java.util.Vector;

/**
 * 菜单按钮: 受控的工具条按钮(菜单, 按钮, 标题, 提示, 系统)
 */
public class AMenuButModel {
	private Vector m_buts = new Vector(10);

	public void initMenuButModel(int idMenu, int idBut, String title, String tip, int idSystem) {
		m_buts.add(new Object[] { new Integer(idMenu), new Integer(idBut), title, tip, new Integer(idSystem) });
	}

	public boolean isExist(int idBut, int idSystem) {
		for (int i = 0; i < m_buts.size(); i++) {
			Object[] but = (Object[]) m_buts.get(i);
			// Index 1 holds the button id and index 4 holds the system id.
			if (((Integer) but[1]).intValue() == idBut && ((Integer) but[4]).intValue() == idSystem) {
				return true;
			}
		}
		return false;
	}
}
