/*
 * Holds the settings of one database connection: name, database type, host, port, database name,
 * user, password, pool minimum and maximum, memo, an edit state and a usable flag. The no-argument
 * constructor gives the default connection: id 0, empty strings, a pool of 5 to 30 and state 0.
 * The full constructor is for a connection read from storage and sets state 1. toString returns
 * only the name.
 */
package com.braleria.model.mainModel;

/**
 * 一个数据库连接(ah_conn 的一行, 或缺省连接). 状态 0 新增, 1 修改, 2 删除.
 * 在下拉框中显示连接名.
 */
public class AConnItem {
	private int m_keyID = 0;
	private String m_name = "";
	private int m_typeDataBase = 0;
	private String m_host = "";
	private int m_port = 0;
	private String m_DBName = "";
	private String m_userName = "";
	/**
	 * The password is stored and returned exactly as passed in.
	 */
	private String m_PWD = "";
	private int m_minConn = 5;
	private int m_maxConn = 30;
	private String m_memo = "";
	private int m_state = 0;
	/**
	 * Starts true for every item; setCanConn is the only way it changes.
	 */
	private boolean m_isCanConn = true;

	public AConnItem() {
	}

	/**
	 * 从数据库读出的连接, 状态为 1
	 */
	public AConnItem(int keyID, String name, int typeDataBase, String host, int port, String DBName,
			String userName, String PWD, int minConn, int maxConn, String memo) {
		m_keyID = keyID;
		m_name = name;
		m_typeDataBase = typeDataBase;
		m_host = host;
		m_port = port;
		m_DBName = DBName;
		m_userName = userName;
		m_PWD = PWD;
		m_minConn = minConn;
		m_maxConn = maxConn;
		m_memo = memo;
		m_state = 1;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = value;
	}

	public int getTypeDataBase() {
		return m_typeDataBase;
	}

	public void setTypeDataBase(int value) {
		m_typeDataBase = value;
	}

	public String getHost() {
		return m_host;
	}

	public void setHost(String value) {
		m_host = value;
	}

	public int getPort() {
		return m_port;
	}

	public void setPort(int value) {
		m_port = value;
	}

	public String getDBName() {
		return m_DBName;
	}

	public void setDBName(String value) {
		m_DBName = value;
	}

	public String getUserName() {
		return m_userName;
	}

	public void setUserName(String value) {
		m_userName = value;
	}

	public String getPWD() {
		return m_PWD;
	}

	public void setPWD(String value) {
		m_PWD = value;
	}

	public int getMinConn() {
		return m_minConn;
	}

	public void setMinConn(int value) {
		m_minConn = value;
	}

	public int getMaxConn() {
		return m_maxConn;
	}

	public void setMaxConn(int value) {
		m_maxConn = value;
	}

	public String getMemo() {
		return m_memo;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	/**
	 * 连接是否可用; 连接失败后为 false, 下次取连接前先测试
	 */
	public boolean isCanConn() {
		return m_isCanConn;
	}

	public void setCanConn(boolean value) {
		m_isCanConn = value;
	}

	public String toString() {
		return m_name;
	}
}
