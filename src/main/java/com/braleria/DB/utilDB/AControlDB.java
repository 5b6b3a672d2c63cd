/*
 * Keeps cooperative locks on reports, procedures and table records as rows in au_control, each
 * with an isProcessing flag of Y or N plus the holder's user name and workstation. The public lock
 * methods build a where clause and pass it to isExist. isExist reads the matching row, inserts a
 * new held row when none exists, or claims a released row through lock(true, ...). The lock
 * methods return an empty string when the caller now holds the lock, and "workstation:user" of the
 * holder otherwise. Release goes through lock(false, ...), which hands off to unlock, and the
 * unlockAll variants clear flags in bulk.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.define.MachineGather;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

public class AControlDB {

	public AControlDB() {
	}
	/**
	 * Supplies the JVM's operating-system account as the lock owner when no user name is given.
	 */
	private static String getCurUserName(){
		return System.getProperty("user.name");

	}

	/**
	 * Picks the single value to bind to the one placeholder in whereSQL from how the clause
	 * starts. For example, " where REPORTNAME=? and idCompany=3" trims and lowercases to "where
	 * reportname..." and yields reportName. lockTable's " where tableName=?..." matches neither
	 * prefix and yields tableName.
	 */
	private static String getWhereValue(String whereSQL,String reportName,String procedureName,String tableName){
		String where=whereSQL.trim().toLowerCase();
		if (where.startsWith("where reportname")){
			return reportName;
		}
		if (where.startsWith("where procedurename")){
			return procedureName;
		}
		return tableName;
	}

	/**
	 * Returns "" when curUserName ends up holding the lock, or "workstation:user" of another
	 * holder, and only the first matching row is examined. A Y row owned by the same user
	 * (compared case-insensitively) counts as held by the caller. A row not flagged Y is claimed
	 * with a conditional update; if that update touches no row, another user won the race, so the
	 * method re-reads to report who. When no row exists, a new one is inserted already flagged Y.
	 * Exceptions are logged and the current userName value is returned.
	 */
	private static String isExist(String whereSQL,String reportName,String procedureName,
			String tableName,int idRecord,int idCompany,String curUserName) {
		String userName="";
		String strSQL =
				new StringBuffer("select isProcessing,UserName,workStation")
								.append(" from au_control ").append(whereSQL).toString();
		PreparedStatement pstmt =null;
		ResultSet rs =null;
		Connection conn=DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL);
			// Every caller's clause carries exactly one placeholder, so only index 1 is bound.
			if (strSQL.indexOf('?')>=0){
				pstmt.setString(1,getWhereValue(whereSQL,reportName,procedureName,tableName));
			}
			rs=pstmt.executeQuery();
			if (rs.next() ){
				String process=rs.getString(1);
				if (process.equalsIgnoreCase("Y") ){
					userName=rs.getString(2);
					if (curUserName.equalsIgnoreCase(userName)){
						userName="";//如果是每次都用同一用户操作，就不用相互锁定
					}else{
						//如果不是同一用户操作，返回当前占有的用户及工作站号码
						userName=new StringBuffer(rs.getString(3)).append(":").
														append(userName).toString();
					}
				}else if (!lock(true, reportName, procedureName, tableName, idRecord, idCompany, curUserName)){
					//其它用户已抢先锁定,返回其用户及工作站号码
					userName=isExist(whereSQL,reportName,procedureName,tableName,idRecord,idCompany,curUserName);
				}
			}else{
				// The new row's key comes from DataUtil.getKeyNextNo on the same connection.
				int idkey=DataUtil.getKeyNextNo("au_control",conn,-1,-1);
				// idRecord and idCompany are written into the SQL as literals, so the six
				// placeholders are the timestamp, workstation, user and the three names, in that
				// order.
				strSQL=new StringBuffer(" insert into au_control(idControl,isProcessing,operationTime")
									.append(",workStation,userName,reportName,procedureName,tableName")
									.append(",idRecord,idCompany) ")
									.append("values(").append(idkey).append(",")
									.append("'Y',?,?,?,?,?,?,")
									.append(idRecord).append(",")
									.append(idCompany).append(")")
									.toString();
				// Auto-commit makes the inserted lock row visible to other sessions as soon as the
				// insert returns.
				conn.setAutoCommit(true);
				pstmt=conn.prepareStatement(strSQL);
				pstmt.setTimestamp(1,new Timestamp(new java.util.Date().getTime())) ;
				pstmt.setString(2,MachineGather.getMyMachine());
				pstmt.setString(3,curUserName);
				pstmt.setString(4,reportName);
				pstmt.setString(5,procedureName);
				pstmt.setString(6,tableName);
				pstmt.executeUpdate();
			}
		}catch(Exception ex){
			DataUtil.clearControl();//可能是主键被占用
			Log.error("isExist",ex);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,rs,conn);
		}
		return userName;
	}

	/**
	 * With isProcessing false this only delegates to unlock and reports true. Otherwise it sets
	 * the matching row to Y for userName. The guard isProcessing<>'Y' makes the update
	 * conditional, so when two sessions race, only one sees a row count above zero. Blank names
	 * such as " " and ids of 0 or less add no filter. isLocked starts true, so an exception also
	 * yields true.
	 */
	private static boolean lock(boolean isProcessing,String reportName,String procedureName,
			String tableName,int idkey,int idCompany,String userName) {
		String process = "Y";
		boolean isLocked = true;
		/**释放已有锁占用并返回*/
		if (!isProcessing){
			unlock(reportName,procedureName,tableName,idkey,idCompany,userName);
			return isLocked;
		}
		StringBuffer strSQL =new StringBuffer(" update au_control set isProcessing=?,operationTime=?")
													.append(" ,workStation=?,userName=?")
													.append(" where isProcessing<>'Y' ");
		/**增加检索条件(动):因为在进行锁定前已经按其中之一进行检索,所以在这里只考虑Update时*/
		if (idkey > 0) {
			strSQL.append(" and idRecord=").append(idkey);
		}
		if (tableName.trim().length() > 0) {
			strSQL.append(" and tableName=?");
		}
		if (reportName.trim().length() > 0) {
			strSQL.append(" and reportName=?");
		}
		if (procedureName.trim().length() > 0) {
			strSQL.append(" and procedureName=?");
		}
		if (idCompany > 0) {
			strSQL.append(" and idCompany=").append(idCompany);
		}
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
		try {
			conn.setAutoCommit(true);
			pstmt=conn.prepareStatement(strSQL.toString());
			pstmt.setString(1,process);
			pstmt.setDate(2,new java.sql.Date(new java.util.Date().getTime())) ;
			pstmt.setString(3,MachineGather.getMyMachine());
			pstmt.setString(4,userName);
			// Placeholders after the fixed four follow the order the filters were appended: table,
			// report, procedure; idRecord and idCompany are literals and take no index. For
			// example, lockReport("R1", 3, ...) produces "... and reportName=? and idCompany=3"
			// with "R1" bound at index 5.
			int idx=5;
			if (tableName.trim().length() > 0) {
				pstmt.setString(idx++,tableName);
			}
			if (reportName.trim().length() > 0) {
				pstmt.setString(idx++,reportName);
			}
			if (procedureName.trim().length() > 0) {
				pstmt.setString(idx++,procedureName);
			}
			isLocked = pstmt.executeUpdate()>0; //0:读后已被其它用户锁定
		}catch(Exception ex){
			Log.error("lock",ex);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,conn);
		}
		return isLocked;
	}

	/**按业务流程编号(动)占用
	 *
	 * @param ProcessName String
	 * @return String
	 */
	public static String lockProcess(String ProcessName) {
		//检索
		String whereSql=new StringBuffer(" where procedureName=?").
													toString();
		String userName="";
		// Report and table are passed as " " and both ids as 0, so only the procedureName filter
		// applies, and the owner is always the OS user name.
		userName=isExist(whereSql," ",ProcessName," ",0,0,getCurUserName());
		whereSql=null;
		return userName;
	}

	/**按报表编号(动)占用
	 *
	 * @param reportName String
	 * @return String
	 */
	public static String lockReport(String reportName,int idCompany,String curUserName) {
		//检索
		String whereSql=new StringBuffer(" where REPORTNAME=?").
													append(" and idCompany=").append(idCompany)
													.toString();
		String userName="";
		// A blank curUserName falls back to the OS user name; the argument must not be null.
		if (curUserName.trim().length()==0){
			curUserName= getCurUserName();
		}
		// Only reportName and idCompany are passed on, so a later claim through lock filters on
		// those two.
		userName=isExist(whereSql,reportName," "," ",0,idCompany,curUserName);
		whereSql=null;
		return userName;
	}

	/**按表名及内容记录编号(动)占用
	 *
	 * @param TableName String
	 * @return String
	 */
	public static String lockTable(String TableName,int idkey,int idCompany,String curUserName) {
		//检索
		String whereSql=new StringBuffer(" where tableName=?").
													append(" and idRecord=").append(idkey).
													append(" and idCompany=").append(idCompany)
													.toString();
		String userName="";
		if (curUserName.trim().length()==0){
			curUserName= getCurUserName();
		}
		// idkey goes into both the lookup clause and lock's idRecord filter, but lock filters on
		// it only when it is above 0.
		userName=isExist(whereSql," "," ",TableName,idkey,idCompany,curUserName);
		whereSql=null;
		return userName;
	}

	/**按条件进行释放(动)
	 *
	 * @param reportName String
	 * @param procedureName String
	 * @param tableName String
	 * @param idkey int
	 * @param idCompany int
	 * @param userName String
	 */
	private static void unlock(String reportName,
							   String procedureName,
							   String tableName,
							   int idkey,
							   int idCompany,
							   String userName) {
		String process = "N";
		// Releases only rows flagged Y that belong to userName, narrowed by the same optional
		// filters as lock, so rows held by other users are left untouched. Name parameters start
		// at index 4, after flag, date and user.
		StringBuffer strSQL =new StringBuffer(" update au_control set isProcessing=?,operationTime=?")
														.append(" where userName=?")
														.append(" and isProcessing='Y'");
		/**增加检索条件(动):因为在进行锁定前已经按其中之一进行检索,所以在这里只考虑Update时*/
		if (idkey > 0) {
			strSQL.append(" and idRecord=").append(idkey);
		}
		if (tableName.trim().length() > 0) {
			strSQL.append(" and tableName=?");
		}
		if (reportName.trim().length() > 0) {
			strSQL.append(" and reportName=?");
		}
		if (procedureName.trim().length() > 0) {
			strSQL.append(" and procedureName=?");
		}
		if (idCompany > 0) {
			strSQL.append(" and idCompany=").append(idCompany);
		}
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL.toString());
			conn.setAutoCommit(true);
			pstmt.setString(1,process);
			pstmt.setDate(2,new java.sql.Date(new java.util.Date().getTime())) ;
			pstmt.setString(3,userName);
			int idx=4;
			if (tableName.trim().length() > 0) {
				pstmt.setString(idx++,tableName);
			}
			if (reportName.trim().length() > 0) {
				pstmt.setString(idx++,reportName);
			}
			if (procedureName.trim().length() > 0) {
				pstmt.setString(idx++,procedureName);
			}
			pstmt.executeUpdate();
		}catch(Exception ex){
			Log.error("lock",ex);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,conn);
		}
	}

	/**
	 * Releases every held lock of one company whatever its owner; operationTime is not written.
	 */
	public static void unlockAll(int idCompany){
		String strSQL = new StringBuffer(" update au_control set isProcessing='N'")
												 .append(" where isProcessing='Y'")
												 .append(" and idCompany=").append(idCompany)
												 .toString();
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL);
			conn.setAutoCommit(true);
			pstmt.executeUpdate();
		}catch(Exception ex){
			Log.error("lock",ex);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,conn);
		}
	}

	/**
	 * Releases every held lock in the table, for all companies and users.
	 */
	public static void unlockAll(){
		String strSQL = new StringBuffer(" update au_control set isProcessing='N'")
												 .append(" where isProcessing='Y'")
												 .toString();
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
		try {
			// Returns quietly when no connection is available; the finally block still runs.
			if(conn == null)return;
			pstmt=conn.prepareStatement(strSQL);
			conn.setAutoCommit(true);
			pstmt.executeUpdate();
		}catch(Exception ex){
			Log.error("lock",ex);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,conn);
		}
	}

	/**
	 * Releases all locks owned by UserName across every company.
	 */
	public static void unlockMyAll(String UserName){
		String strSQL = new StringBuffer(" update au_control set isProcessing='N'")
												 .append(" where isProcessing='Y'")
												 .append(" and USERNAME=?")
												 .toString();
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
		try {
			pstmt=conn.prepareStatement(strSQL);
			conn.setAutoCommit(true);
			pstmt.setString(1,UserName);
			pstmt.executeUpdate();
		}catch(Exception ex){
			Log.error("lock",ex);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,conn);
		}
	}

	/**释放业务流程占用(动)
	 *
	 * @param ProcessName String
	 */
	public static void unlockProcess(String ProcessName) {
		// Release is routed through lock(false, ...), which calls unlock with only the
		// procedureName filter and the OS user as owner.
		lock(false," "
			,ProcessName
			," "
			,0
			,0
			,getCurUserName()
			);
	}
	/**释放报表占用(动)
	 *
	 * @param reportName String
	 */
	public static void unlockReport(String reportName,int idCompany,String userName) {
		// A blank userName defaults to the OS user, so only that user's hold on the report is
		// released.
		if (userName.trim().length()==0){
			userName= getCurUserName();
		}
		lock(false,reportName //报表
			," " //业务流程
			," " //表名记录
			,0
			,idCompany  //公司ID
			,userName
			);
	}
	/**释放表域占用(动)
	 *
	 * @param TableName String
	 */
	public static void unlockTable(String TableName,int idkey,int idCompany,String userName) {
		if (userName.trim().length()==0){
			userName= getCurUserName();
		}
		// idkey and idCompany narrow the release only when above 0.
		lock(false," "
			," "
			,TableName
			,idkey
			,idCompany
			,userName
			 );
	}
}
