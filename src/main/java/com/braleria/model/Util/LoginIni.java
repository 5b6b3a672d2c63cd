/*
 * Lazily created singleton of login and connection settings, all held as strings with the defaults
 * given in the fields. initConn copies the settings into the default connection object and
 * decrypts the password. saveConn copies the connection's current settings back and encrypts the
 * password, so m_DBPWD holds cipher text after saveConn. setTempGroup also passes its value to
 * AhSystemInit.
 */
package com.braleria.model.Util;

import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.model.mainModel.AhSystemInit;

/**
 * 登录设置: 缺省数据库连接, 用户名, 语言, 临时组等, 由 PLAFFile 从 Manager.properties 读入和写回.
 * 数据库密码(DBPWD)以 Secure 加密的文本保存. 取值都不为 null.
 */
public class LoginIni {
	private static LoginIni m_myObject = null;

	private String m_host = "localhost";
	private String m_port = "1521";
	private String m_DBName = "";
	private String m_typeDataBase = "0";
	private String m_maxCount = "30";
	private String m_minCount = "5";
	private String m_DBUserName = "";
	private String m_DBPWD = "";
	private String m_userName = "";
	private String m_lanuage = "zh_CN";
	private String m_tempGroup = "";
	private String m_groupAll = "N";
	private String m_companyMenuFromDB = "N";

	public static synchronized LoginIni getLoginIni() {
		if (null == m_myObject) {
			m_myObject = new LoginIni();
		}
		return m_myObject;
	}

	/**
	 * 把连接设置交给缺省连接池
	 */
	public void initConn() {
		DBConObject conn = DBConnect.getConnObject();
		conn.setHost(m_host);
		conn.setPort(m_port);
		conn.setDBName(m_DBName);
		conn.setUserName(m_DBUserName);
		// Secure.decrypt throws IllegalArgumentException for text it did not produce; the stored
		// text is then used as is.
		String pwd = m_DBPWD;
		try {
			pwd = Secure.decrypt(m_DBPWD);
		} catch (Exception ex) {
			// 手工写入的明文密码
		}
		conn.setPWD(pwd);
		conn.setMaxCount(m_maxCount);
		conn.setMinCount(m_minCount);
		// The type is trimmed and parsed, so a non-numeric value makes initConn throw
		// NumberFormatException.
		conn.setTypeDataBase(Integer.parseInt(m_typeDataBase.trim()));
	}

	/**
	 * 从缺省连接池取回连接设置, 以便写入设置文件
	 */
	public void saveConn() {
		DBConObject conn = DBConnect.getConnObject();
		m_host = conn.getHost();
		m_port = conn.getPort();
		m_DBName = conn.getDBName();
		m_DBUserName = conn.getUserName();
		// A null password from the connection makes Secure.encrypt throw IllegalArgumentException.
		m_DBPWD = Secure.encrypt(conn.getPWD());
		// Pool sizes are read back as numbers and stored as strings.
		m_maxCount = String.valueOf(conn.getMaxConn());
		m_minCount = String.valueOf(conn.getMinConn());
		m_typeDataBase = String.valueOf(conn.getTypeDataBase());
	}

	public String getHost() {
		return m_host;
	}

	public void setHost(String value) {
		m_host = value;
	}

	public String getPort() {
		return m_port;
	}

	public void setPort(String value) {
		m_port = value;
	}

	public String getDBName() {
		return m_DBName;
	}

	public void setDBName(String value) {
		m_DBName = value;
	}

	public String getTypeDataBase() {
		return m_typeDataBase;
	}

	public void setTypeDataBase(String value) {
		m_typeDataBase = value;
	}

	public String getMaxCount() {
		return m_maxCount;
	}

	public void setMaxCount(String value) {
		m_maxCount = value;
	}

	public String getMinCount() {
		return m_minCount;
	}

	public void setMinCount(String value) {
		m_minCount = value;
	}

	public String getDBUserName() {
		return m_DBUserName;
	}

	public void setDBUserName(String value) {
		m_DBUserName = value;
	}

	/**
	 * 加密的数据库密码
	 */
	public String getDBPWD() {
		return m_DBPWD;
	}

	public void setDBPWD(String value) {
		m_DBPWD = value;
	}

	public String getUserName() {
		return m_userName;
	}

	public void setUserName(String value) {
		m_userName = value;
	}

	public String getLanuage() {
		return m_lanuage;
	}

	public void setLanuage(String value) {
		m_lanuage = value;
	}

	public String getTempGroup() {
		return m_tempGroup;
	}

	/**
	 * 临时组也交给系统参数, 登录时以临时组验证
	 */
	public void setTempGroup(String value) {
		m_tempGroup = value;
		// The value is also passed to the AhSystemInit instance returned for a null visit.
		AhSystemInit.getMy(null).setTempGroup(value);
	}

	public String getGroupAll() {
		return m_groupAll;
	}

	public void setGroupAll(String value) {
		m_groupAll = value;
	}

	/**
	 * "Y": 公司的菜单和按钮从数据库装入并限制用户的按钮权限
	 */
	public String isCompanyMenuFromDB() {
		// Returns the stored text; ModelManage tests it with DBUtil.getBoolean.
		return m_companyMenuFromDB;
	}

	public void setCompanyMenuFromDB(String value) {
		m_companyMenuFromDB = value;
	}
}
