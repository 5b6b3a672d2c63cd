/*
 * Answers two yes/no questions by opening a connection, running a select and checking only whether
 * a first row exists; an empty result and a logged SQLException both yield false.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ThirdDB {

	/**
	 * Returns true as soon as at_idCardRequest holds any row; the IDKEY value itself is never
	 * read.
	 */
	public static boolean isHaveIDCardRequest(){
		
		boolean isTrue = false;
		
		String strSQL = "select IDKEY from at_idCardRequest" ;		

			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		
		try{
			conn = DBConnect.getConn();	
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			strSQL=null;
						
			if(rs.next())
				isTrue = true;
		}catch (SQLException e) {
			Log.error("isHaveIDCardRequest", e);
		}finally{
			DBUtil.closeRS(pstmt, rs, conn);		
		}	
	
		return isTrue;
	}

	public static boolean isHaveSmsRequest(){
		
		boolean isTrue = false;
		// Uses the pending-row filter of SmsDB.loadNoOutSms without its sms_id>0 test, so true can
		// also come from a row with a non-positive sms_id.
		String strSQL = new StringBuffer("select a.SMS_ID from at_sms_request a ")
										.append("join ar_user b on a.user_id=b.ar_user_id  ")
										.append(" where a.ISERROR='N' and ")
										.append(MinDBUtil.getLen(-1)).append("(a.context)>1") 
										.toString();	
			
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		
		try{
			conn = DBConnect.getConn();	
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			strSQL=null;
						
			if(rs.next())
				isTrue = true;
		}catch (SQLException e) {
			Log.error("isHaveSmsRequest", e);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, rs, conn);		
		}
		
		return isTrue;
	}	
}
