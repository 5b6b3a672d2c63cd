/*
 * Static holder for loading messages at startup and for a per-company cache of menu models,
 * guarded by synchronizing on the map. getClientMenuModel returns null unless the setting is on
 * and a company id above 0 is found. Otherwise it builds and caches the model on first use or when
 * isReload is set. clearClientmenuMap drops one entry so that the next call rebuilds it.
 */
package com.braleria.model.Util;

import com.braleria.DB.utilDB.BundleDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.right.AMenuModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局模型: 启动时装入的消息文字, 各公司的菜单按钮模型(缓存)
 */
public class ModelManage {
	private static Map m_clientMenuMap = new HashMap(5);

	/**
	 * 第一次取得数据库连接时调用: 按设置的语言装入系统消息, 设置文字和用户消息
	 */
	public static void loadAllModel(boolean isWeb) {
		// The language comes from LoginIni; two message loads (flags false and true) are followed
		// by the user messages.
		String language = LoginIni.getLoginIni().getLanuage();
		BundleDB.loadMessage(language, false);
		BundleDB.loadMessage(language, true);
		BundleDB.loadUserMessage(language);
	}

	/**
	 * 公司的菜单按钮模型. 只在设置 ISCompanyMenuFromDB 为 Y 且有公司时才有, 否则返回 null(不限制).
	 *
	 * @param isReload 重新从数据库装入
	 */
	public static AMenuModel getClientMenuModel(IVisit visit, boolean isReload) {
		if (!DBUtil.getBoolean(LoginIni.getLoginIni().isCompanyMenuFromDB())) {
			return null;
		}
		// The company comes from the visit when one is given, otherwise from the AhSystemInit
		// instance for a null visit.
		int idCompany = null != visit ? visit.getClientID() : AhSystemInit.getMy(null).getCompanyID();
		if (idCompany <= 0) {
			return null;
		}
		synchronized (m_clientMenuMap) {
			Integer key = new Integer(idCompany);
			AMenuModel model = (AMenuModel) m_clientMenuMap.get(key);
			if (null == model || isReload) {
				// The model is built and loaded while the lock is held, so other callers wait for
				// it.
				model = new AMenuModel(idCompany, 0, 0);
				model.loadMenuBut();
				m_clientMenuMap.put(key, model);
			}
			return model;
		}
	}

	/**
	 * 公司的用户重新登录时清除其菜单模型
	 */
	public static void clearClientmenuMap(int idCompany) {
		synchronized (m_clientMenuMap) {
			m_clientMenuMap.remove(new Integer(idCompany));
		}
	}
}
