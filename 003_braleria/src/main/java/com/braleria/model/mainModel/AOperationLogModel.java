package com.braleria.model.mainModel;

/**
 * 当前用户最近使用的功能(取自操作日志 au_operationLog, 每个菜单最近的一次); 本程序中没有读它们的地方。
 */
public class AOperationLogModel {
	public void initItem(int idKey, int idSystem, String dateTime, String systemName, String moduleName,
			String menuName) {
	}
}
