/*
 * Checks whether a workstation is registered for a company by matching the MAC address
 * case-insensitively, and can register it on the spot.
 */
package com.braleria.DB.otherDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 公司登记的工作站(as_companyworkstation: 公司, 网卡地址, 计算机, 用户)
 */
public class CompanyWorkstationDB {
	/**
	 * 工作站是否登记在公司下. webLock 为 "S" 时未登记的工作站自动登记并返回 true.
	 */
	public static boolean isExists(int idCompany, String mac, String machine, int userID, String webLock) {
		// Machine name and user are only written when inserting; they play no part in the match.
		boolean isExist = false;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select idcompany from as_companyworkstation where idcompany=? and upper(macaddress)=upper(?)");
			pstmt.setInt(1, idCompany);
			pstmt.setString(2, mac);
			rs = pstmt.executeQuery();
			isExist = rs.next();
			// The first statement and result set are closed before pstmt is reused. rs is nulled
			// so the finally block does not close it twice.
			DBUtil.closeRS(pstmt, rs, null);
			rs = null;
			if (!isExist && "S".equalsIgnoreCase(webLock)) {
				pstmt = conn.prepareStatement("insert into as_companyworkstation(idcompany,macaddress,machine,ar_user_id) values(?,?,?,?)");
				pstmt.setInt(1, idCompany);
				pstmt.setString(2, mac);
				pstmt.setString(3, machine);
				pstmt.setInt(4, userID);
				pstmt.executeUpdate();
				isExist = true;
			}
		} catch (SQLException e) {
			Log.error("isExists", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return isExist;
	}
}
