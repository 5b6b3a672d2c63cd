package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 系统引用: 程序中用编号指定的引用(as_referencesystem: 编号 → 公共系统(-1)中的 ah_reference)
 */
public class ReferenceSystemDB {
	/**
	 * 编号对应的引用; 没有登记时为 0
	 */
	public static int getReferenceID(int idReferenceSystem) {
		int idReference = 0;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select idreference from as_referencesystem where idreferencesystem=?");
			pstmt.setInt(1, idReferenceSystem);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				idReference = rs.getInt(1);
			}
		} catch (SQLException e) {
			Log.error("getReferenceID", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return idReference;
	}

	/**
	 * 是否为数字(整数或小数)
	 */
	public static boolean isNumber(String value) {
		try {
			Double.parseDouble(value.trim());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
