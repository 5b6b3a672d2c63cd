package com.braleria.DB.utilDB;

/**
 * 数据库操作异常: 消息(错误代码无人读取, 不保留). 不继承 SQLException, 调用者可以在同一 try 中分别捕获两者.
 */
public class SQLStatementException extends Exception {
	public SQLStatementException(String message, int errorCode) {
		super(message);
	}
}
