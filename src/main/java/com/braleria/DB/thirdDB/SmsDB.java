/*
 * Keeps the SMS request queue in at_sms_request and writes outgoing messages. saveNewItem inserts
 * a pending row, and the loadNoOutSms overloads pass pending rows (isError 'N', joined to ar_user,
 * ordered by context) to a model. A row then leaves the queue through saveClose, which copies it
 * to at_smsMessage and deletes it in one transaction, through saveErr, which flags it 'Y', or
 * through deleteItem. saveMMS inserts into MSG_Outbox instead. Every method ends by passing its
 * connection, even one the caller supplied, to DBUtil.closeRS, and none of them throws
 * SQLException.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.sms.MmsModel;
import com.braleria.thirdModel.sms.SmsItem;
import com.braleria.thirdModel.sms.SmsRequestModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SmsDB {
	
	/**
	 * Deletes one request by sms_id; an unknown key changes nothing and an SQLException is only
	 * logged, so the caller cannot tell whether a row was removed.
	 */
	public static void deleteItem(int idkey){
		Connection conn = DBConnect.getConn();
		
		String strSQL = new StringBuffer(" delete from at_sms_request where sms_id=").append(idkey).toString();
			
		PreparedStatement pstmt = null;
		
		try{
			pstmt = conn.prepareStatement(strSQL);			
			pstmt.executeUpdate();

		}catch (SQLException e) {
			Log.error("deleteItem", e);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, null, conn);		
		}
	}
	
	/**
	 * A row qualifies only with isError 'N', a positive sms_id, a context whose
	 * MinDBUtil.getLen(-1) expression exceeds 1, and a user_id found in ar_user because of the
	 * inner join; each qualifying row becomes one model.loadItem call.
	 */
	public static void loadNoOutSms(MmsModel model){
		String strSQL = new StringBuffer("select a.sms_id,a.context,a.mobile,a.smsDateTime,a.memo")
									.append(",a.user_ID,b.name,a.isError,a.idreport,a.idlist,a.idbill,a.idedit")
									.append(",a.idsystem,a.idSource,a.idbutton,a.imageSrc,a.title,a.typeSource")
									.append(" from at_sms_request a join ar_user b on a.user_id=b.ar_user_id  ")
									.append(" where a.sms_id>0 and a.ISERROR='N' and ")
									.append(MinDBUtil.getLen(-1)).append("(a.context)>1")
									.append(" order by a.context ")
									.toString();

		
		int idkey,userID;
		String sms, mobile, memo, value, userName;
		java.util.Date date;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();	
		int idreport,idlist,idbill,idedit,idsystem,idbutton,typeSource;
		
		String idSource,imgSrc,title;
		try{
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();

			while(rs.next()){
				idkey = rs.getInt(1);
				sms = rs.getString(2);
				mobile = rs.getString(3);
				date = new java.util.Date(rs.getTimestamp(4).getTime());
				memo = rs.getString(5);
				userID = rs.getInt(6);
				userName = rs.getString(7);
				value = rs.getString(8);
				boolean isErr = DBUtil.getBoolean(value);
				
				idreport = rs.getInt(9);
				idlist = rs.getInt(10);
				idbill = rs.getInt(11);
				idedit = rs.getInt(12);
				idsystem = rs.getInt(13);
				idSource = rs.getString(14);
				idbutton = rs.getInt(15);
				imgSrc = rs.getString(16);
				title = rs.getString(17);
				typeSource = rs.getInt(18);
				
				// mobile comes before sms in this call although the select returns context as
				// column 2 and mobile as column 3.
				model.loadItem(idkey, mobile, sms, date, memo, userID, userName, isErr
						, idreport, idlist, idbill, idedit, idsystem, idSource, idbutton, imgSrc, title, typeSource);
			}

		}catch (SQLException sqle) {
			Log.error("loadNoOutSms", sqle);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, rs, conn);		
		}	
		
	}
	/**
	 * Runs the same query and mapping as the MmsModel overload, but feeds a SmsRequestModel and
	 * can narrow the rows to one company.
	 */
	public static void loadNoOutSms(SmsRequestModel model,int idCompany){
		StringBuffer strSQL = new StringBuffer("select a.sms_id,a.context,a.mobile,a.smsDateTime,a.memo")
									.append(",a.user_ID,b.name,a.isError,a.idreport,a.idlist,a.idbill,a.idedit")
									.append(",a.idsystem,a.idsource,a.idbutton,a.imageSrc,a.title,a.typeSource")
									.append(" from at_sms_request a join ar_user b on a.user_id=b.ar_user_id  ")
									.append(" where a.sms_id>0 and a.ISERROR='N' and ")
									.append(MinDBUtil.getLen(-1)).append("(a.context)>1");

		// An idCompany of 0 adds no filter and loads the rows of every company; 7, for example,
		// appends and a.idCompany=7 ahead of the order by.
		if(idCompany!=0)	strSQL.append(" and a.idCompany=").append(idCompany);
									
		strSQL.append(" order by a.context ");
		
		int idkey,userID;
		String sms, mobile, memo, value, userName;
		java.util.Date date;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();	
		int idreport,idlist,idbill,idedit,idsystem,idbutton,typeSource;
		
		String idsource,imgSrc,title;
		try{
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();

			while(rs.next()){
				idkey = rs.getInt(1);
				sms = rs.getString(2);
				mobile = rs.getString(3);
				date = new java.util.Date(rs.getTimestamp(4).getTime());
				memo = rs.getString(5);
				userID = rs.getInt(6);
				userName = rs.getString(7);
				value = rs.getString(8);
				boolean isErr = DBUtil.getBoolean(value);
				
				idreport = rs.getInt(9);
				idlist = rs.getInt(10);
				idbill = rs.getInt(11);
				idedit = rs.getInt(12);
				idsystem = rs.getInt(13);
				idsource = rs.getString(14);
				idbutton = rs.getInt(15);
				imgSrc = rs.getString(16);
				title = rs.getString(17);
				typeSource = rs.getInt(18);
				
				model.loadItem(idkey, mobile, sms, date, memo, userID, userName, isErr
						, idreport, idlist, idbill, idedit, idsystem, idsource, idbutton, imgSrc, title, typeSource);
			}

		}catch (SQLException sqle) {
			Log.error("loadNoOutSms", sqle);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, rs, conn);		
		}	
		
	}

	
	/**
	 * Moves a request from the queue into at_smsMessage under a fresh key from
	 * DataUtil.getKeyNextNo and deletes the at_sms_request row with the item's key; both
	 * statements share one transaction, so a failure rolls back both.
	 */
	public static void saveClose(SmsItem item,Connection conn ){

		int idkey = DataUtil.getKeyNextNo("at_smsMessage", conn, -1, -1);
		
		// Numbers are written straight into the SQL text; the seven placeholders are, in order,
		// context, mobile, memo, smsDateTime, idsource, imageSrc and title, as bound below.
		String strSQL = new StringBuffer(" insert into at_smsMessage(sms_id,user_id,context,mobile")
											.append(",memo,idCompany,smsDateTime,idreport,idlist,idbill,idedit,idsystem")
											.append(",idsource,idbutton,imageSrc,title,typeSource) values (")
											.append(idkey).append(",")
											.append(item.getUserID()).append(",?")
											.append(",?")
											.append(",?")
																							  
											.append(",").append(item.getCompanyID()).append(",?")
											.append(",").append(item.getReportID())
											.append(",").append(item.getListID())
											.append(",").append(item.getBillID())
											.append(",").append(item.getEditID())
											.append(",").append(item.getSystemID())
											.append(",?")
											.append(",").append(item.getButID())
											.append(",?")
											.append(",?")
											.append(",").append(item.getTypeSource())
											.append(")")
											.toString();	
		String deleteSQL = new StringBuffer("delete from at_sms_request where SMS_ID=").append(item.getKeyID()).toString();	
		PreparedStatement pstmt = null;
		
		try{
			
			// Autocommit is turned off so the insert and the delete commit together; the finally
			// block turns it back on.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, item.getSms());
			pstmt.setString(2, String.valueOf(item.getModile()));
			pstmt.setString(3, String.valueOf(item.getMemo()));
			pstmt.setTimestamp(4, new java.sql.Timestamp(item.getDate().getTime()));						
			pstmt.setString(5, String.valueOf(item.getSourceID()));
			pstmt.setString(6, String.valueOf(item.getImageSrc()));
			pstmt.setString(7, String.valueOf(item.getTitle()));
			pstmt.executeUpdate();
			
			// Closes only the insert statement; passing null for the connection keeps conn out of
			// this call because the delete and the commit still need it.
			DBUtil.closeRS(pstmt, null, null);

			pstmt = conn.prepareStatement(deleteSQL);
			pstmt.executeUpdate();
			
			conn.commit();
		}catch (SQLException e) {
			Log.error("saveClose", e);
			try{
				// Errors from the rollback or from DataUtil.clearPK are swallowed so the finally
				// block still restores autocommit and closes.
				conn.rollback();
				DataUtil.clearPK(e, conn);
			}catch(Exception ee){}
		}finally{
			try{
				conn.setAutoCommit(true);
				strSQL=null;	
				DBUtil.closeRS(pstmt, null, conn);		
			}catch(Exception ee){}
		}
	}
	
	/**
	 * Flags a request as failed with isError 'Y' and the error text, after which loadNoOutSms and
	 * ThirdDB.isHaveSmsRequest no longer select it; a null error is stored as the text null
	 * because of String.valueOf.
	 */
	public static void saveErr(SmsItem item,Connection conn,String error){


		
		String strsql = new StringBuffer("update at_sms_request set isError='Y',errorMessage=?")
							.append(" where SMS_ID=").append(item.getKeyID()).toString();	
		PreparedStatement pstmt = null;
		
		try{

			pstmt = conn.prepareStatement(strsql);
			pstmt.setString(1, String.valueOf(error));
			pstmt.executeUpdate();

		}catch (SQLException e) {
			Log.error("saveErr", e);
			DataUtil.clearPK(e, conn);

		}finally{
			strsql=null;	
			DBUtil.closeRS(pstmt, null, conn);		
		}
	}
	
	/**
	 * 保存彩信
	 * @param filePath 本地彩信存储路径
	 * @param receiver 接受彩信的手机
	 * @param msgTitle 短信内容
	 */
	public static void saveMMS(String filePath,String receiver, String msgTitle,String idsource,int typeSource){

		Connection conn = DBConnect.getConn();

		// The MMS form uses MsgType 1 and four placeholders: receiver, source id, title and the
		// file path for MMSContentLocation.
		String strSQL = new StringBuffer(" insert into MSG_Outbox(Receiver,source_id,typeSource,MsgType,MsgTitle")
										.append(",MMSContentLocation) values (?,?,")
										.append(typeSource).append(",1,?,?)")
										.toString();	
		// A blank or whitespace-only filePath selects the text-only form, with MsgType 0, three
		// placeholders and no MMSContentLocation.
		if(filePath.trim().length()==0)
			strSQL = new StringBuffer(" insert into MSG_Outbox(Receiver,source_id,typeSource,MsgType,MsgTitle) values (?,?,")
																										.append(typeSource).append(",0,?)")
																										.toString();	
		PreparedStatement pstmt = null;
		
		try{

			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, String.valueOf(receiver));
			pstmt.setString(2, String.valueOf(idsource));
			pstmt.setString(3, msgTitle);
			// The fourth parameter is bound only when the four-placeholder form was built.
			if(filePath.trim().length()>0)
				pstmt.setString(4, filePath);
			
			pstmt.executeUpdate();

			
		}catch (SQLException e) {
			// Nothing is logged or thrown here; the exception only goes to DataUtil.clearPK.
			DataUtil.clearPK(e, conn);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, null, conn);		
		}
	}
	
	/**
	 * 保存短信
	 */
	public static void saveNewItem(int userID,String mobile, String sms,String memo
															,int idCompany
											,int idreport,int idlist,int idbill,int idedit, int idsystem,String idSource,int idbutton,String imgSrc,String title,int typeSource
											,int idWorkFlowRun,int idActivityRun
											,Connection conn){

		// A null connection is replaced by a new one; either way the connection goes to
		// DBUtil.closeRS at the end.
		if(null==conn)
			conn = DBConnect.getConn();

		// The key is drawn on the same connection and becomes sms_id, the value that deleteItem
		// and saveErr match on.
		int idkey = DataUtil.getKeyNextNo("at_sms_request", conn, -1, -1);
		// The placeholders in order are mobile, context, memo, idsource, imageSrc and title;
		// idWorkFlowRun is written to the idProcessRun column.
		String strSQL = new StringBuffer(" insert into at_sms_request(sms_id,user_id,mobile,context")
											.append(",memo,idCompany,idreport,idlist,idbill,idedit,idsystem,idsource")
											.append(",idbutton,imageSrc,title,typeSource,idProcessRun,idActivityRun) values (")
											.append(idkey).append(",")
											.append(userID).append(",?")
											.append(",?")
											.append(",?")
											
											.append(",").append(idCompany)
											.append(",").append(idreport)
											.append(",").append(idlist)
											.append(",").append(idbill)
											.append(",").append(idedit)
											.append(",").append(idsystem)
											.append(",?")
											.append(",").append(idbutton)
											.append(",?,?")
											.append(",").append(typeSource)
											.append(",").append(idWorkFlowRun).append(",").append(idActivityRun)
											.append(")")
											.toString();		

		PreparedStatement pstmt = null;
		
		try{
			pstmt = conn.prepareStatement(strSQL);
			// String.valueOf turns a null mobile, memo, idSource, imgSrc or title into the text
			// null, whereas sms is bound directly, so a null sms stays SQL NULL.
			pstmt.setString(1, String.valueOf(mobile));
			pstmt.setString(2, sms);
			pstmt.setString(3, String.valueOf(memo));
			pstmt.setString(4, String.valueOf(idSource));
			pstmt.setString(5, String.valueOf(imgSrc));
			pstmt.setString(6, String.valueOf(title));
			pstmt.executeUpdate();

	
		}catch (SQLException e) {
			Log.error("saveNewItem", e);
			DataUtil.clearPK(e, conn);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, null, conn);		
		}
	}
}
