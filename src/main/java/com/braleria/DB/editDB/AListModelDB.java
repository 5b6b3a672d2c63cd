/*
 * Keeps, per data table in ah_table, the lowest primary key touched by list edits. It runs on the
 * caller's connection and never closes it.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 列表修改数据后的记录: 数据表(ah_table)中被修改过的最小主键, 同步到别的库时从它开始。
 */
public class AListModelDB {
	/**
	 * 把表的 EDITMINKEY 降到 minKey(已更小时不变); 在调用者的连接(事务)上执行。
	 */
	public static void updateTableKey(String table, int minKey, Connection conn) throws SQLStatementException {
		// Keys of zero or below, and Integer.MAX_VALUE, are treated as no key and cause no update.
		if (minKey <= 0 || minKey == Integer.MAX_VALUE) {
			return;
		}
		PreparedStatement pstmt = null;
		try {
			// The EDITMINKEY>? condition makes the update only ever lower the value. With 50
			// stored, minKey 30 stores 30, while minKey 80 matches no row. The table name is
			// compared case-insensitively after trimming.
			pstmt = conn.prepareStatement("update ah_table set EDITMINKEY=? where upper(tablename)=upper(?)"
					+ " and EDITMINKEY>?");
			pstmt.setInt(1, minKey);
			pstmt.setString(2, table.trim());
			pstmt.setInt(3, minKey);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
	}
}
