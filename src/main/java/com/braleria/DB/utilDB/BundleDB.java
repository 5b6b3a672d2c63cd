/*
 * Loads localized message texts for one language from the database into BundleData, making one
 * setProperty call per key/value row. loadMessage reads as_message rows whose issetting flag is Y
 * or N as requested, while loadUserMessage reads every au_message row for the language. Each
 * method opens and closes its own connection and logs SQL errors instead of throwing them.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BundleDB {
	public BundleDB() {

	}

	public static void loadMessage(String language ,boolean isSetting) {
		String strSQL = new StringBuffer("select massagekey,value from as_message ")
								.append("where idlanguage=? and issetting='").toString();
		// The flag is written into the SQL as a literal, while the language is bound as parameter
		// 1.
		if(isSetting) strSQL = new StringBuffer(strSQL).append("Y'").toString();
		else strSQL = new StringBuffer(strSQL).append("N'").toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, language);
            rs = pstmt.executeQuery();
            while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				BundleData.setProperty(key, value);
            }
        }catch (SQLException sqle){
            Log.error("loadMessage",sqle);
        }finally{
        	DBUtil.closeRS(pstmt,rs,conn);
        	strSQL = null;
        }
    }


	/**
	 * Unlike loadMessage, no setting flag narrows the rows, so every au_message entry for the
	 * language is passed to BundleData.
	 */
	public static void loadUserMessage(String language) {
		String strSQL = new StringBuffer("select massagekey,value from au_message ")
								 .append(" where idlanguage=?").toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, language);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				BundleData.setProperty(key, value);
			}
		} catch (SQLException sqle) {
			Log.error("loadUserMessage", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

}
