package com.braleria.DB.utilDB;

/**
 * 数据库操作异常: 消息和错误代码. 不继承 SQLException, 调用者可以在同一 try 中分别捕获两者.
 */
public class SQLStatementException extends Exception {
	private int m_errorCode;

	public SQLStatementException(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}

	public int getErrorCode() {
		return m_errorCode;
	}
}
