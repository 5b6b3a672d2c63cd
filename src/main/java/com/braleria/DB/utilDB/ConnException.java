/*
 * Thrown when a named connection cannot be obtained, with code 1000.
 */
package com.braleria.DB.utilDB;

/**
 * 取不到命名连接时抛出
 */
public class ConnException extends SQLStatementException {
	public ConnException(String connName) {
		super("数据库连接【" + connName + "】不正确！", 1000);
	}
}
