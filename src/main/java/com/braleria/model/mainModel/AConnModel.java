/*
 * Builds a list of connections. loadConn empties the list and adds the default AConnItem first
 * unless only named connections are wanted. ConnDB.loadAllLevel then calls initUserModel once per
 * stored connection. getConns loads one full list into a static field on its first call and
 * returns that same vector afterwards; it is synchronized, so concurrent first calls load only
 * once.
 */
package com.braleria.model.mainModel;

import com.braleria.DB.databaseDB.ConnDB;

import java.util.Vector;

/**
 * 数据库连接的列表(ah_conn)
 */
public class AConnModel {
	private static Vector m_conns = null;

	private boolean m_isNamedOnly;
	private Vector m_items = new Vector(2);

	/**
	 * @param isNamedOnly true 只有 ah_conn 中的命名连接; false 第一项是缺省连接(编号 0, 名称为空串)
	 */
	public AConnModel(boolean isNamedOnly) {
		m_isNamedOnly = isNamedOnly;
	}

	/**
	 * 全部连接, 第一项为缺省连接; 首次调用时从数据库读入
	 */
	public static synchronized Vector getConns() {
		if (null == m_conns) {
			m_conns = new AConnModel(false).loadConn().getAllObject();
		}
		return m_conns;
	}

	public AConnModel loadConn() {
		m_items.removeAllElements();
		if (!m_isNamedOnly) {
			m_items.add(new AConnItem());
		}
		ConnDB.loadAllLevel(this);
		return this;
	}

	public Vector getAllObject() {
		return m_items;
	}

	public void initUserModel(int idKey, String name, int typeDataBase, String host, int port, String DBName,
			String userName, String PWD, int minConn, int maxConn, String memo) {
		m_items.add(new AConnItem(idKey, name, typeDataBase, host, port, DBName, userName, PWD, minConn,
				maxConn, memo));
	}
}
