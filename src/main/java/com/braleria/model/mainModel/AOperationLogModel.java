package com.braleria.model.mainModel;

import java.util.Vector;

/**
 * 当前用户最近使用的功能(取自操作日志 au_operationLog, 每个菜单最近的一次), 新的在前; 每行为
 * {编号, 系统号, 时间, 系统名, 模块名, 菜单名}。
 */
public class AOperationLogModel {
	private Vector m_items = new Vector(10);

	public Vector getAllObject() {
		return m_items;
	}

	public void initItem(int idKey, int idSystem, String dateTime, String systemName, String moduleName,
			String menuName) {
		m_items.add(new Object[] { new Integer(idKey), new Integer(idSystem), dateTime, systemName, moduleName,
				menuName });
	}
}
