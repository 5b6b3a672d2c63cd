/*
 * Records outgoing requests and received items in aq_outrequest and AQ_RECEIVE, plus one
 * AQ_RECEIVE_Lnk row for each recipient of a received item. Both save methods switch on the
 * model's state: 0 reserves a new key through DataUtil and inserts the record, 1 marks an existing
 * record finished with endTime and isTrue='Y', and any other state runs nothing. Text fields are
 * bound as parameters, while keys and numeric ids are written into the SQL text. For a new
 * received item the header insert and its link rows share one transaction on the caller's
 * connection.
 */
package com.braleria.DB.netDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.comm.QQOutModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class InOutDB {
	
	/**
	 * Inserts one link row: idkey is the link's own key, and parentID is the header key it points
	 * back to, stored as FROMKeyID.
	 */
	private static void SaveToQQ(int parentID,String qqTo,Connection conn,int idkey) throws SQLException {// 新增跟踪记录
		String strSQL = new StringBuffer(" insert into AQ_RECEIVE_Lnk(idkey,FROMKeyID,ToQQ) values (").append(idkey)
			.append(",").append(parentID).append(",?")
			.append(")")
			.toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(qqTo));
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// A failed link insert goes to the caller, which rolls the header back.
			throw e;
		} finally {
			strSQL = null;
			// The connection is the caller's transaction; the caller closes it.
			DBUtil.closeRS(pstmt, null, null);
		}
	}
	/**
	 * 保存请求记录
	 */
	public static void saveOutRequst(QQOutModel item) throws SQLStatementException{
		String strSQL = "";
		// Holds the statement's ? values in placeholder order, so the adds must follow the column
		// list exactly.
		Vector<String> params = new Vector<String>();// 按顺序绑定的字符串参数
		Connection conn = DBConnect.getConn();
		int idkey = 0;
		if(item.getState()==0) {
			idkey = DataUtil.getSystemKeyNextNo("aq_outrequest", 0, conn, -1, -1);
			// Five placeholders come before idSystem and idObject, which are appended as literals,
			// and thirteen come after, matching the eighteen values added below.
			strSQL = new StringBuffer(" insert into aq_outrequest(idkey,command,fromUser")
			.append(",FROMQQ,toQQs,STRTYPE,idSystem,idObject,sourceTitle,operation, sourceFileName")
			.append(", USERDEFINE, USERDEFINE1,USERDEFINE2,USERDEFINE3,USERDEFINE4")
			.append(",USERDEFINE5,USERDEFINE6,USERDEFINE7,USERDEFINE8, USERDEFINE9")
			.append(") values (").append(idkey).append(",?,?,?,?,?")
			.append(",").append(item.getSystemID())
			.append(",").append(item.getObjectKeyID())
			.append(",?,?,?,?,?,?,?,?,?,?,?,?,?")
			.append(")").toString();
			// String.valueOf binds every field as text; a null reference becomes the four-letter
			// string null.
			params.add(String.valueOf(item.getCommand()));
			params.add(String.valueOf(item.getFromUser()));
			params.add(String.valueOf(item.getFromQQ()));
			params.add(String.valueOf(item.getToQQs()));
			params.add(String.valueOf(item.getType()));
			params.add(String.valueOf(item.getSourceTitle()));
			params.add(String.valueOf(item.getOperation()));
			params.add(String.valueOf(item.getSourceFileName()));
			params.add(String.valueOf(item.getUserDefine()));
			params.add(String.valueOf(item.getUserDefine1()));
			params.add(String.valueOf(item.getUserDefine2()));
			params.add(String.valueOf(item.getUserDefine3()));
			params.add(String.valueOf(item.getUserDefine4()));
			params.add(String.valueOf(item.getUserDefine5()));
			params.add(String.valueOf(item.getUserDefine6()));
			params.add(String.valueOf(item.getUserDefine7()));
			params.add(String.valueOf(item.getUserDefine8()));
			params.add(String.valueOf(item.getUserDefine9()));
		}
		else if(item.getState()==1) {
			strSQL = new StringBuffer(" update aq_outrequest set ")
			.append(" endTime=?,isTrue='Y'")
			.append(" where idkey=").append(item.getKeyID())
			.toString();
		}
		PreparedStatement pstmt = null;
		// A state other than 0 or 1 leaves strSQL empty and returns here without running any
		// statement.
		if(strSQL.trim().length()==0) return;
		try {
			pstmt = conn.prepareStatement(strSQL);
			for (int i = 0; i < params.size(); i++) {
				pstmt.setString(i + 1, params.get(i));
			}
			if(item.getState()==1) {
				// The update has no text parameters, so endTime is bound to placeholder 1; the
				// model must hold a non-null end time.
				pstmt.setTimestamp(params.size() + 1, new Timestamp(item.getEndTime().getTime()));
			}
			pstmt.executeUpdate();
			// The reserved key is copied into the model only after the insert succeeds.
			if(item.getState()==0) item.setKeyID(idkey);
		} catch (SQLException e) {
			e.printStackTrace();
			// Passes the failure and the connection to DataUtil.clearPK before rethrowing it as
			// SQLStatementException with the driver's message and error code.
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, conn);
			// Restores auto-commit, ignoring any failure so it cannot replace the exception
			// already in flight.
			try { conn.setAutoCommit(true); } catch (Exception ex) {}
		}
	}
	public static void saveReceive(FileControlModel item) throws SQLStatementException{
		String strSQL = "";
		Vector<String> params = new Vector<String>();// 按顺序绑定的字符串参数
		Connection conn = DBConnect.getConn();
		int idkey = 0;
		boolean isNew=false;
		if(item.getState()==0) {
			isNew=true;
			idkey = DataUtil.getSystemKeyNextNo("AQ_RECEIVE", 0, conn, -1, -1);
			// Layout: two placeholders, the sending company id as a literal, two more
			// placeholders, then idSystem and idObject literals and thirteen placeholders,
			// matching the seventeen values added below.
			strSQL = new StringBuffer(" insert into AQ_RECEIVE(idkey,command,fromUser")
					.append(",idCOmpanyFrom,FROMQQ,STRTYPE")
					.append(",idSystem,idObject,sourceTitle,operation, sourceFileName")
					.append(", USERDEFINE, USERDEFINE1,USERDEFINE2,USERDEFINE3,USERDEFINE4")
					.append(",USERDEFINE5,USERDEFINE6,USERDEFINE7,USERDEFINE8, USERDEFINE9")
					.append(") values (").append(idkey).append(",?,?")
					.append(",").append(item.getFromCompanyID()).append(",?,?")
					.append(",").append(item.getSystemID())
					.append(",").append(item.getObjectKeyID())
					.append(",?,?,?,?,?,?,?,?,?,?,?,?,?")
					.append(")").toString();
			params.add(String.valueOf(item.getCommand()));
			params.add(String.valueOf(item.getFromUser()));
			params.add(String.valueOf(item.getFromQQ()));
			params.add(String.valueOf(item.getType()));
			params.add(String.valueOf(item.getSourceTitle()));
			params.add(String.valueOf(item.getOperation()));
			params.add(String.valueOf(item.getSourceFileName()));
			params.add(String.valueOf(item.getUserDefine()));
			params.add(String.valueOf(item.getUserDefine1()));
			params.add(String.valueOf(item.getUserDefine2()));
			params.add(String.valueOf(item.getUserDefine3()));
			params.add(String.valueOf(item.getUserDefine4()));
			params.add(String.valueOf(item.getUserDefine5()));
			params.add(String.valueOf(item.getUserDefine6()));
			params.add(String.valueOf(item.getUserDefine7()));
			params.add(String.valueOf(item.getUserDefine8()));
			params.add(String.valueOf(item.getUserDefine9()));
		}
		else if(item.getState()==1) {
			strSQL = new StringBuffer(" update AQ_RECEIVE set ")
					.append(" saveFileName=?")
					.append(",returnFileName=?")
					.append(",message=?")
					.append(",endTime=?,isTrue='Y'")
					.append(" where idkey=").append(item.getKeyID())
					.toString();
			// These three text values take placeholders 1 to 3, so the end timestamp bound below
			// lands on placeholder 4.
			params.add(String.valueOf(item.getSaveFileName()));
			params.add(String.valueOf(item.getReturnFileName()));
			params.add(String.valueOf(item.getMessage()));
		}
		PreparedStatement pstmt = null;
		if(strSQL.trim().length()==0) return;
		try {
			int idkeyFrom=0;
			if(isNew){
				int size=item.getLists().size();
				// Reserves a block of link keys sized to the recipient list before the transaction
				// starts; with a starting key of 100 and three recipients, the links get 100, 101
				// and 102.
				idkeyFrom = DataUtil.getKeyNextNo("AQ_RECEIVE_Lnk", size, conn, -1, -1);
				// With auto-commit off, the header insert and the link inserts commit or roll back
				// as one unit.
				conn.setAutoCommit(false);
			}
			pstmt = conn.prepareStatement(strSQL);
			for (int i = 0; i < params.size(); i++) {
				pstmt.setString(i + 1, params.get(i));
			}
			if(item.getState()==1) {
				pstmt.setTimestamp(params.size() + 1, new Timestamp(item.getEndTime().getTime()));
			}
			pstmt.executeUpdate();
			if(item.getState()==0) item.setKeyID(idkey);
			// idkey stays 0 in state 1, so link rows are written only for a new item.
			if(idkey>0){
				saveToQQs(item.getLists(),idkey,conn,idkeyFrom);
			}
			if(isNew) conn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			try{
				// Only a new item turned off auto-commit, so only then is there a transaction to
				// roll back.
				if(isNew) conn.rollback();
			}catch(Exception ex){}
			DataUtil.clearPK(e, conn);
			// Every error is rethrown as SQLStatementException.
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, conn);
			try { conn.setAutoCommit(true); } catch (Exception ex) {}
		}
	}
	/**
	 * Walks the recipient list in order and gives each link the next consecutive key; the list
	 * must hold Strings, or the cast fails.
	 */
	private static void saveToQQs(Vector qqTos,int idkey,Connection conn,int idkeyFrom) throws SQLException {
		int size=qqTos.size();
		for (int i = 0; i < size; i++) {
			String qqTo=(String)qqTos.get(i);
			SaveToQQ(idkey,qqTo,conn,idkeyFrom);
			idkeyFrom++;
		}
	}
}
