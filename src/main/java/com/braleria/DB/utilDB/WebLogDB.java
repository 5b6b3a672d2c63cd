/*
 * Records web activity through JDBC into three counter tables and one raw page-view table. Each
 * save method reads the current lngcount for a matching row and adds one. It then either updates
 * that row with the new count or inserts a new row under a key from DataUtil.getKeyNextNo, and
 * writes the count and any new key back onto the passed model object. saveWebLog also adds an
 * au_weblog row, with keys drawn from a block held in the two static fields, and commits both
 * writes as one transaction. Every method takes its own connection from DBConnect and closes it in
 * finally.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.weblog.WebEditLog;
import com.braleria.model.weblog.WebListLog;
import com.braleria.model.weblog.WebPageLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class WebLogDB {

	
	/**
	 * Number of au_weblog keys already handed out from the current block; it is shared across
	 * callers and changed only inside the synchronized saveWebLog.
	 */
	private static int m_count=0;
	/**
	 * Base key of the reserved au_weblog block; zero means no block is held and forces a new
	 * reservation on the next call.
	 */
	private static int m_idkeyFrom=0;
	
	/**
	 * Bumps the hit count for one system, edit and key-value triple, inserting the row with its
	 * title on the first hit. SQL errors are logged and passed to DataUtil.clearPK, not rethrown.
	 */
	public static void saveWebEditLog(WebEditLog item){
		int count=0;
		Connection conn = DBConnect.getConn();
		String countSQL=new StringBuffer()
			.append("select lngcount from au_webEditLog where idsystem=")
			.append(item.getSystemID())
			.append(" and idedit=")
			.append(item.getEditID())
			.append(" and idkeyvalue=")
			.append(item.getKeyValue())
			.toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String saveSQL="";
		try {	
			pstmt = conn.prepareStatement(countSQL);
			rs=pstmt.executeQuery();
			if( rs.next())
				count=rs.getInt(1);
			// Closes only the statement and result set, keeping the connection open for the write
			// that follows.
			DBUtil.closeRS(pstmt, rs,null);			
			// Example: a stored lngcount of 3 becomes 4 and takes the update branch; with no
			// matching row, count goes from 0 to 1 and a row is inserted.
			count++;
			if(count>1){
				saveSQL=new StringBuffer()		
					.append(" update au_webEditLog set lngcount=")
					.append(count)
					.append(" where idsystem=")
					.append(item.getSystemID())
					.append(" and idedit=")
					.append(item.getEditID())
					.append(" and idkeyvalue=")
					.append(item.getKeyValue())
					.toString(); 
			}else{
				int idkey = DataUtil.getKeyNextNo("au_webEditLog",conn,-1,-1);
				saveSQL=new StringBuffer()	
					.append(" insert into au_webEditLog(idkey,idsystem,idedit,idkeyvalue,title) values(")
					.append(idkey)
					.append(",")
					.append(item.getSystemID())
					.append(",")	
					.append(item.getEditID())
					.append(",")
					.append(item.getKeyValue())
					.append(",?)")
					.toString();
				item.setKeyID(idkey);
			}
			item.setLngCount(count);
			pstmt = conn.prepareStatement(saveSQL);
			// Only the insert has a placeholder, for the title; the update statement binds
			// nothing.
			if(count<=1)
				pstmt.setString(1, item.getTitle());
			pstmt.executeUpdate();
			
		} catch (SQLException e) {
			Log.error("saveWebEditLog",e);
			DataUtil.clearPK(e, conn);
		}finally{
			countSQL=null;
			saveSQL=null;
			DBUtil.closeRS(pstmt, rs, conn);
		}		
	}
	/**
	 * Same count-or-insert scheme as saveWebEditLog, keyed on system, list and condition text. A
	 * blank condition is not bound but matches rows whose stored condition is shorter than two
	 * characters.
	 */
	public static void saveWebListLog(WebListLog item){
		int count=0;
		boolean isHave=false;
		Connection conn = DBConnect.getConn();
		String countSQL=new StringBuffer()
		.append("select lngcount from au_webListLog where idsystem=")
		.append(item.getSystemID())
		.append(" and idList=")
		.append(item.getListID())
		.toString();
		if(item.getCondition().trim().length()==0)
			countSQL=new StringBuffer().append(countSQL).append(" and length(condition)<2").toString();
		else{
			isHave=true;
			countSQL=new StringBuffer().append(countSQL).append(" and condition=?").toString();
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String saveSQL="";
		try {	
			pstmt = conn.prepareStatement(countSQL);
			if(isHave)
				pstmt.setString(1, item.getCondition());
			rs=pstmt.executeQuery();
			if( rs.next())
				count=rs.getInt(1);
			DBUtil.closeRS(pstmt, rs,null);			
			count++;
			// Reset so the flag now tells whether the write statement, rather than the count
			// query, has a condition placeholder.
			isHave=false;
			if(count>1){
				saveSQL=new StringBuffer()		
					.append(" update au_webListLog set lngcount=")
					.append(count)
					.append(" where idsystem=")
					.append(item.getSystemID())
					.append(" and idList=")
					.append(item.getListID())
					.toString(); 
				if(item.getCondition().trim().length()==0)
					saveSQL=new StringBuffer().append(saveSQL).append(" and length(condition)<2").toString();
				else{
					isHave=true;
					saveSQL=new StringBuffer().append(saveSQL).append(" and condition=?").toString();
				}
			}else{
				// The insert always binds the condition as parameter 1 and the title as parameter
				// 2, even when the condition is blank.
				isHave=true;
				int idkey = DataUtil.getKeyNextNo("au_webListLog",conn,-1,-1);
				saveSQL=new StringBuffer()	
					.append(" insert into au_webListLog(idkey,idsystem,idList,condition,title) values(")
					.append(idkey)
					.append(",")
					.append(item.getSystemID())
					.append(",")	
					.append(item.getListID())
					.append(",?,?)")
					.toString();
				item.setKeyID(idkey);
			}
			item.setLngCount(count);
			pstmt = conn.prepareStatement(saveSQL);
			// An update with a blank condition binds no parameters; with a condition, that
			// condition is its only parameter.
			if(isHave)
				pstmt.setString(1, item.getCondition());
			if(count<=1)
				pstmt.setString(2, item.getTitle());
			pstmt.executeUpdate();
			
		} catch (SQLException e) {
			Log.error("saveWebListLog",e);
			DataUtil.clearPK(e, conn);
		}finally{
			saveSQL=null;
			countSQL=null;
			DBUtil.closeRS(pstmt, rs, conn);
		}		
	}
	
	/**
	 * Writes one page view: a raw row in au_weblog plus a hit count in au_webpagelog, keyed on
	 * page name and URL code. Synchronized so callers advance the shared key block one at a time.
	 */
	public synchronized static void saveWebLog(WebPageLog item){
		Connection conn = DBConnect.getConn();
		// au_weblog keys are reserved in blocks of 500
		m_count++;
		// Example: when a block is reserved at base B, m_count resets to 0 and this call gets B.
		// Later calls get B+1 up to B+499, and the call after that reserves the next block.
		if(0==m_idkeyFrom||m_count>=500){
			m_idkeyFrom = DataUtil.getKeyNextNo("au_weblog",500,conn,-1,-1);
			m_count=0;			
		}
		int idkey=m_idkeyFrom+m_count;
		int count=0;
		// A page-log key is drawn on every call, but it is used only when a new au_webpagelog row
		// is inserted.
		int pageLogKey=DataUtil.getKeyNextNo("au_webpagelog",conn,-1,-1);
		String logSQL=new StringBuffer()
			.append("insert into au_weblog(idkey,ippath,pathstr,title,pagename,iptoaddress,strmemo)")
			.append("  values(")
			.append(idkey)
			.append(",?,?,?,?,?,?)")
			.toString();
		String countSQL="select lngcount from au_webpagelog where pageName=?";
		if(item.getUrlCode().trim().length()>0)
			countSQL=new StringBuffer().append(countSQL).append(" and urlCode=?")
				.toString();
		else
			countSQL=new StringBuffer().append(countSQL).append(" and length(urlCode)<2").toString();
		item.setKeyID(idkey);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String saveSQL="";
		try {			
			// Auto-commit is off so the au_weblog insert and the counter write commit or roll back
			// together.
			conn.setAutoCommit(false);
			pstmt = conn.prepareStatement(logSQL);
			pstmt.setString(1, item.getIPAddr());
			pstmt.setString(2, item.getPath());
			pstmt.setString(3, item.getTitle());
			pstmt.setString(4, item.getPageName());
			pstmt.setString(5, item.getIPToAddress());
			pstmt.setString(6, item.getMemo());
			pstmt.executeUpdate();
			DBUtil.closeRS(pstmt, rs,null);
			pstmt = conn.prepareStatement(countSQL);
			pstmt.setString(1, item.getPageName());
			if(item.getUrlCode().trim().length()>0)
				pstmt.setString(2, item.getUrlCode());
			rs=pstmt.executeQuery();
			if(rs.next())
				count=rs.getInt(1);
			DBUtil.closeRS(pstmt, rs,null);			
			count++;
			String isList="Y";
			if(!item.isList())
				isList="N";
			if(count>1){
				saveSQL=new StringBuffer()		
					.append(" update au_webpagelog set lngcount=")
					.append(count)
					.append(",lastDatetime=? ")
					.append("where pageName=?")
					.toString(); 
				if(item.getUrlCode().trim().length()>0)
					saveSQL=new StringBuffer().append(saveSQL).append(" and urlCode=?")
					.toString();
				else
					saveSQL=new StringBuffer().append(saveSQL).append(" and length(urlCode)<2").toString();
			}else{
				saveSQL=new StringBuffer()	
					.append(" insert into au_webpagelog(idkey,pageName,urlCode,isList) values(")
					.append(pageLogKey)
					.append(",?,?,'")
					.append(isList)
					.append("')")
					.toString();
				item.setPageLogID(pageLogKey);
			}
			item.setLngCount(count);
			pstmt = conn.prepareStatement(saveSQL);
			// The update binds the timestamp, the page name and, only when non-blank, the URL
			// code. The insert binds the page name and URL code, with isList written inline as Y
			// or N.
			if(count>1){
				Date date = new Date();
				pstmt.setTimestamp(1,new Timestamp(date.getTime()));
				pstmt.setString(2, item.getPageName());
				if(item.getUrlCode().trim().length()>0)
					pstmt.setString(3, item.getUrlCode());
			}else{
				pstmt.setString(1, item.getPageName());
				pstmt.setString(2, item.getUrlCode());
			}
			pstmt.executeUpdate();
			conn.commit();
			
		} catch (SQLException e) {
			// Drops the held block so the next call reserves a fresh one.
			m_count=0;
			m_idkeyFrom=0;
			try{
				conn.rollback();
			}catch(Exception ce){}
			DataUtil.clearPK(e, conn);
		}finally{
			countSQL=null;
			saveSQL=null;
			logSQL=null;
			try{
				// Restores auto-commit before the connection is closed.
				conn.setAutoCommit(true);
			}catch(Exception ce){}			
			DBUtil.closeRS(pstmt, rs, conn);
		}		
	}
}
