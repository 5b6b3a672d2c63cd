/*
 * Static holder of the default connection's database type and of a tool command built from that
 * connection's settings. initCommPro reads the type stored earlier through setTypeDataBase, so
 * that call must come first. getTypeDataBase(name) looks the name up in AConnModel's list of
 * connections.
 */
package com.braleria.model.Util;

import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.util.Vector;

/**
 * 公共参数: 缺省连接的数据库类型(0 Oracle, 1 SQL Server)和数据库工具命令
 */
public class CommPro {
	private static int m_typeDataBase = 0;
	/**
	 * Empty until initCommPro runs.
	 */
	private static String m_dataBaseRunTools = "";

	public static int getTypeDataBase() {
		return m_typeDataBase;
	}

	/**
	 * 命名连接的数据库类型; 空名或 DBConnect.SELF 为缺省连接
	 */
	public static int getTypeDataBase(String connName) {
		// Blank names and DBConnect.SELF both mean the default connection; names are compared
		// ignoring case.
		if (null == connName || connName.trim().length() == 0
				|| connName.equalsIgnoreCase(DBConnect.SELF)) {
			return m_typeDataBase;
		}
		Vector conns = AConnModel.getConns();
		for (int i = 0; i < conns.size(); i++) {
			AConnItem item = (AConnItem) conns.get(i);
			if (connName.equalsIgnoreCase(item.getName())) {
				return item.getTypeDataBase();
			}
		}
		// An unknown name falls back to the default type instead of failing.
		return m_typeDataBase;
	}

	public static void setTypeDataBase(int value) {
		m_typeDataBase = value;
	}

	/**
	 * 设计器中"数据库工具"按钮运行的命令: 以缺省连接打开该类数据库的命令行工具
	 */
	public static String getDataBaseRunTools() {
		return m_dataBaseRunTools;
	}

	/**
	 * 由缺省连接的设置生成数据库工具命令
	 */
	public static void initCommPro() {
		DBConObject conn = DBConnect.getConnObject();
		// Any type other than 0 builds the osql form, e.g. host h and port p give "osql -S h,p -U
		// ...".
		if (m_typeDataBase == 0) {
			// Type 0 gives the sqlplus form user/password@host:port/db, e.g. "sqlplus u/w@h:p/d".
			m_dataBaseRunTools = new StringBuffer("sqlplus ").append(conn.getUserName()).append("/")
					.append(conn.getPWD()).append("@").append(conn.getHost()).append(":")
					.append(conn.getPort()).append("/").append(conn.getDBName()).toString();
		} else {
			m_dataBaseRunTools = new StringBuffer("osql -S ").append(conn.getHost()).append(",")
					.append(conn.getPort()).append(" -U ").append(conn.getUserName()).append(" -P ")
					.append(conn.getPWD()).append(" -d ").append(conn.getDBName()).toString();
		}
	}
}
