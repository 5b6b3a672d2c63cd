/*
 * Writes and reads the audit trail in au_operationLog. saveLog inserts one row per user action,
 * tagged with system, module, workstation, user, VERSION and company, and takes its key from
 * nextKey, which hands out keys from a shared base refreshed every 100 calls. loadOperationLog
 * fills a model with the menus the current user recently used, and loadVision reports the highest
 * version seen per workstation. deleteLog removes rows by a caller-supplied condition. Methods
 * that open their own connection close it, while a connection passed to saveLog is left open.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.define.MachineGather;
import com.braleria.model.extModel.AVisionModel;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AOperationLogModel;
import com.braleria.model.mainModel.AhSystemInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AOperationLogDB {
	public AOperationLogDB() {
	}
    /**
     * Written into the VERSION column of every row saveLog inserts, and compared per workstation
     * by loadVision.
     */
    public static  String VERSION="2010.04.28"; //当前系统版本,写入操作日志
	/**
	 * Calls since the last base fetch; shared by all threads and guarded by nextKey's lock.
	 */
	private static int m_count=0;
	/**
	 * Base key last obtained from DataUtil.getKeyNextNo; 0 means none has been fetched yet.
	 */
	private static int m_idkeyFrom=0;

	/**
	 * condition is appended verbatim after where, so it must be valid SQL over au_operationLog's
	 * columns; a blank condition deletes every row, and a null one throws before any connection is
	 * taken.
	 */
	public static void deleteLog(String condition) {
		StringBuffer strSQL =new StringBuffer(" delete from au_operationLog");
		if(condition.trim().length() >0){
			strSQL.append(" where ").append(condition);
		}
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
		try{
            pstmt=conn.prepareStatement(strSQL.toString());
            pstmt.executeUpdate();
        }catch (SQLException e){
            Log.error("deleteLog",e);
        }finally
        {
			strSQL=null;
			DBUtil.closeRS(pstmt,null,conn);
        }
	}


	/**
	 * Selects, for the visit's user, the newest row of each system, module and menu combination
	 * whose operationtime is after MinDBUtil.getSysDate(-1) minus 30. Each newest row is joined
	 * back to get its formatted time, and results are ordered newest first.
	 */
	public static void loadOperationLog(AOperationLogModel model , IVisit visit) {
		String strSQL = new StringBuffer("select * from (")
								.append("  select b.systemname,b.modulename,b.menuname")
								.append("  ,b.idkey,")
								.append(MinDBUtil.TO_CHARDateField("a.OPERATIONTIME",false,-1)).append(" as datetime")
								.append("   from(")
								.append("      select systemname,modulename,menuname,max(IDOPERATIONLOG) as idkey")
								.append("      from au_operationLog ")
								.append("      where operationtime>").append(MinDBUtil.getSysDate(-1)).append("-30 ")
								.append(" and username=? ")
								.append("      group by systemname,modulename,menuname")
								.append("      ) b join au_operationlog a on a.IDOPERATIONLOG=b.idkey")
								.append("   ) a order by datetime desc").toString();
        ResultSet rs =null;
        PreparedStatement pstmt =null;
        Connection conn=DBConnect.getConn();
        try {
            pstmt=conn.prepareStatement(strSQL);
            String userName=AhSystemInit.getMy(visit).getUserName();
            pstmt.setString(1,userName);
            rs =  pstmt.executeQuery();
			//按每条装入
			int count=0;
            // count rises before the test, so rows 1 to 49 are loaded and the 50th fetched row
            // stops the loop; at most 49 items reach the model.
            while (rs.next() && ++count<50) {//^^大于50条装载终止
				String systemName = rs.getString(1);
				String moduleName = rs.getString(2);
				String menuName = rs.getString(3);
				int idkey = rs.getInt(4);
				String dateTime = rs.getString(5);
				model.initItem(0,0,dateTime,systemName,moduleName,menuName);
            }
        }catch (SQLException sqle){
            Log.error("loadOperationLog",sqle);
        }finally{
        	strSQL=null;
        	DBUtil.closeRS(pstmt,rs,conn);
        }
    }

	/**
	 * max(VERSION) is taken per workstation, so each workstation is reported once with its highest
	 * version string, and model.loadData runs once after all pairs are handed over.
	 */
	public static void loadVision(AVisionModel model){
		String strSQL =	new StringBuffer("select WORKSTATION,max(VERSION) from au_operationlog")
										.append(" where IDOPERATIONLOG>0 group by WORKSTATION").toString();
		ResultSet rs =null;
		PreparedStatement pstmt =null;
		Connection conn=DBConnect.getConn();
        try {
            pstmt=conn.prepareStatement(strSQL);
            rs =  pstmt.executeQuery();
			while (rs.next()) {
				String workstation=rs.getString(1);
				String vision=rs.getString(2);
				model.initVision(workstation,vision);
			}
			model.loadData();
        }catch (SQLException sqle){
            Log.error("loadOperationLog",sqle);
        }finally{
        	strSQL=null;
        	DBUtil.closeRS(pstmt,rs,conn);
        }
	}

	/** 同时写日志时不取同一主键 */
	private static synchronized int nextKey(Connection conn) {
		// Trace: the first call finds m_idkeyFrom 0, fetches base B, resets m_count and returns B.
		// Later calls return B+1 to B+99, and the call that raises m_count to 100 fetches a new
		// base. Being synchronized, concurrent saveLog calls never receive the same key.
		m_count++;
		if(0==m_idkeyFrom || m_count>=100){ //取初值或达到100条
			m_idkeyFrom=DataUtil.getKeyNextNo("au_operationLog", 100, conn, -1, -1);
			m_count = 0;
		}
		return m_idkeyFrom + m_count;
	}

	/**
	 * When conn is null, a connection is opened and closed here; a caller's connection is only
	 * used. The key is drawn before the insert, so a failed insert still consumes it.
	 */
	public static void saveLog(String operationLog,IVisit visit,Connection conn) {
		boolean isDel = false;
		if (null==conn) {
			conn = DBConnect.getConn();
			isDel = true;
		}
		int keyid=nextKey(conn);
		int companyID=0;
		String workStation=MachineGather.getMyMachine();
		// Without a visit, the company stays 0 and the workstation is the local machine; a visit
		// without a user item keeps the local machine but supplies its company.
		if (null != visit) {
			companyID=visit.getClientID();
			if(null != visit.getUserItem()){
				workStation = visit.getUserItem().getCurMachine();
			}
		}
		String strSQL = new StringBuffer("insert into au_operationLog(")
									 .append("idoperationlog,systemname,modulename,workstation")
									 .append(",username,menuName,operation,VERSION,operationLog,IDCOMPANY) values (")
									 .append(keyid)
									 .append(",?,?,?,?,?,?,?,?")
									 .append(",").append(companyID).append(")")
									 .toString();
		PreparedStatement pstmt =null;
		try{
			pstmt=conn.prepareStatement(strSQL);
			// String.valueOf turns a null getter result into the text "null" rather than a SQL
			// null.
			pstmt.setString(1,String.valueOf(AhSystemInit.getMy(visit).getSystemName()));
			pstmt.setString(2,String.valueOf(AhSystemInit.getMy(visit).getCurType()));
			pstmt.setString(3,String.valueOf(workStation));
			pstmt.setString(4,String.valueOf(AhSystemInit.getMy(visit).getUserName()));
			pstmt.setString(5,String.valueOf(AhSystemInit.getMy(visit).getCurTitle()));
			pstmt.setString(6,String.valueOf(AhSystemInit.getMy(visit).getCurOperation()));
			pstmt.setString(7,VERSION);
			// Only text shorter than 2000 characters is stored; longer text, null and blank text
			// all become a single space.
			if (null==operationLog || operationLog.length()<2000){ //^^大于2000修改为空值，如果不用log[lob]字段应该进行修改
				if (null==operationLog || operationLog.trim().length()==0){ //为空时写入空格
					operationLog=" ";
				}
				pstmt.setString(8,operationLog);
			}else{
				pstmt.setString(8," ");
			}
			pstmt.executeUpdate();
		}catch(SQLException e){
			Log.error(strSQL);
			Log.error("saveLog",e);
			// Both the SQL and the exception are logged before DataUtil.clearPK receives the
			// failure and the connection.
			DataUtil.clearPK(e,conn);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,isDel?conn:null); //调用者的连接由调用者关闭
		}
	}

	/**
	 * Same insert without the operationLog column: modulename goes into menuName and operation
	 * into operation, instead of the visit's current title and operation.
	 */
	public static void saveLog(String modulename
							  ,String operation
							  ,IVisit visit //null:对公用页面来说
							  ,Connection conn) {
		boolean isDel = false;
		if (conn == null) {
			conn = DBConnect.getConn();
			isDel = true;
		}
		int keyid=nextKey(conn);
		int idcompany=0;
		String workStation = MachineGather.getMyMachine();
		// Unlike the other overload, company and workstation are taken only when both the visit
		// and its user item exist.
		if (null!=visit && null!=visit.getUserItem()){
			idcompany=visit.getClientID();
			workStation=visit.getUserItem().getCurMachine();
		}

		String strSQL =
				new StringBuffer("insert into au_operationLog(")
									.append("idoperationlog")
									.append(",systemname,modulename,workstation")
									.append(",username,menuName,operation,VERSION,IDCOMPANY) values (")
									.append(keyid)
									.append(",?,?,?,?,?,?,?")
									.append(",").append(idcompany).append(")")
									.toString();
		PreparedStatement pstmt =null;
		try{
			pstmt=conn.prepareStatement(strSQL);
			pstmt.setString(1,String.valueOf(AhSystemInit.getMy(visit).getSystemName()));
			pstmt.setString(2,String.valueOf(AhSystemInit.getMy(visit).getCurType()));
			pstmt.setString(3,String.valueOf(workStation));
			pstmt.setString(4,String.valueOf(AhSystemInit.getMy(visit).getUserName()));
			pstmt.setString(5,String.valueOf(modulename));
			pstmt.setString(6,String.valueOf(operation));
			pstmt.setString(7,VERSION);
			pstmt.executeUpdate();
		}catch(SQLException e){
			Log.error("saveLog",e);
			DataUtil.clearPK(e,conn);
		}finally{
			strSQL=null;
			DBUtil.closeRS(pstmt,null,isDel?conn:null); //调用者的连接由调用者关闭
		}
	}
}
