package com.braleria.model.right;

/**
 * 组, 用户或公司的菜单权限(由 UserRightDB.loadRightMenu 装入); 本程序中没有读它们的地方。
 */
public class ARightMenuModel {
	public void initUserModel(int idKey, int idSystem, int idMenu, int idUser, int idGroup, int clientID) {
	}
}
