/*
 * Builds a home-page list from only a list id. It looks up the list's system first and returns
 * null instead of a model when the id is not positive or the lookup gives a negative system.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.ListDB;
import com.braleria.model.iDataSource.IVisit;

/**
 * 用户主页的列表(设置 LNGHOME 为列表号): 列表所在的系统由列表号查出。
 */
public class AListModelHome extends AListModel {

	/**
	 * Private, so instances come only from initHome.
	 */
	private AListModelHome(int idList, int idSystem, IVisit visit) {
		super(idList, idSystem, visit);
	}

	/**
	 * 主页列表; 列表号不大于 0 或不存在时为 null。
	 */
	public static AListModel initHome(int idList, IVisit visit) {
		if (idList <= 0) {
			return null;
		}
		int idSystem = ListDB.getListSystemID(idList);
		if (idSystem < 0) {
			return null;
		}
		return new AListModelHome(idList, idSystem, visit);
	}
}
