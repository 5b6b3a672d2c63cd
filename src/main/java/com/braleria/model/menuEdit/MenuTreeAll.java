/*
 * Collects the function tree's nodes in two typed vectors, categories and menus. Callbacks fill
 * them, and each call wraps one row in a model object.
 */
package com.braleria.model.menuEdit;

import java.util.Vector;

/**
 * 功能树的全部节点: AMenuTreeDB.loadAllType 填入系统和类别, loadAllMenu 填入功能菜单,
 * 各按查询的顺序。
 */
public class MenuTreeAll {
	private Vector<MenuTreeModel> m_types = new Vector<MenuTreeModel>(10);
	private Vector<AMenuEditModel> m_menus = new Vector<AMenuEditModel>(10);

	public void initTypeModel(int idkey, String typeCode, String name, String memo, int idSystem,
			String systemName, String myCode, String systemCode, int lngOrder, boolean isActive) {
		// systemName and systemCode are received but not stored in the category model.
		m_types.add(new MenuTreeModel(idkey, typeCode, name, memo, idSystem, myCode, lngOrder, isActive));
	}

	public void initAllMenu(int idkey, int idType, String typeCode, String name, String title,
			String memo, int lngOrder, int idSystem, boolean isActive, int lngHome, int typeOperation) {
		m_menus.add(new AMenuEditModel(idkey, idType, typeCode, name, title, memo, lngOrder, idSystem,
				isActive, lngHome, typeOperation));
	}

	public Vector<MenuTreeModel> getTypes() {
		return m_types;
	}

	public Vector<AMenuEditModel> getMenus() {
		return m_menus;
	}
}
