/*
 * Reads and writes the workflow timing and reminder data kept in the aw_* tables, handing each
 * fetched row to a model object through its load methods rather than returning collections. Each
 * query method gets a connection from DBConnect (the default one, or a named one for bill data),
 * walks the result set, logs any SQLException and closes the statement, result set and connection
 * in finally. loadRunStart reads rows from every connection name the WFRunModel exposes by index,
 * so that model must already know its bills. The two save overloads write back a reminder count
 * and date on a connection supplied by the caller.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.wfRun.WFRunItem;
import com.braleria.model.wfRun.WFRunModel;
import com.braleria.model.wfRun.WFTimeModel;
import com.braleria.model.wfRun.WFTimeWF;
import com.braleria.model.wfRun.WFTimeWorkItem;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class WFTimeDB {

	/**
	 * 将 aw_runProcess 中对应单据的记录标记为已结束
	 * @param model
	 */
	public static void changeState(WFRunItem model){
		// The bill key is concatenated into the statement while the bill name is bound as
		// parameter 1; the update runs on the connection named by the item, not on the default
		// one.
		String strSQL = new StringBuffer(" update aw_runProcess set isEnd='Y'")
			 .append(" where keyValue=").append(model.getBillKey())
			 .append(" and billName=?")
			 .toString();

		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			Connection conn = null;
			try {
				conn = DBConnect.getConn(model.getConnName());
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1, model.getBillName());
				pstmt.executeUpdate();
			} catch (SQLException e) {
				// A failed update returns quietly, with nothing logged or rethrown, so the caller
				// cannot tell whether the row was marked as ended.
				return;
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * Counts the user's open work items in the view: item state 2 or 7 while both its activity and
	 * its process are in state 2, skipping IDWORKITEM 0. Returns 0 when the query yields no row or
	 * fails.
	 */
	public static int getWorkCount(String userName) {
		int count = 0;

		String strSQL = new StringBuffer("SELECT count(*) FROM V_AW_WORKITEM tbl1 ")
		      .append(" WHERE  CURRENTSTATEID in (2,7) and ACTCURRENTSTATEID=2 and PROCURRENTSTATEID=2 ")
		      .append(" and IDWORKITEM<>0 and USERNAME=?")
		      .toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException sqle) {
			Log.error("getWorkCount",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}

		return count;
	}

	/**
	 * Joins each process definition to its bill and to the bill's connection record, and passes
	 * the connection name, bill name, bill id, system id and process id of every row to
	 * model.loadBillItem; the inner joins drop a definition that has no matching bill or
	 * connection.
	 */
	public static void loadBillStart(WFRunModel model) {
		String strSQL = new StringBuffer("select c.name,b.name,a.BILLID, a.SYSTEMID,a.idProcess ")
		      .append(" from aw_def_process a join ah_bill b on a.BILLID=b.idbill and a.SYSTEMID=b.idsystem")
		      .append(" join ah_conn c on b.idconn=c.idkey")
		      .toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String connName = rs.getString(1);
				String billName = rs.getString(2);
				int    idBill = rs.getInt(3);
				int    idSystem = rs.getInt(4);
				int    idProcess = rs.getInt(5);
				model.loadBillItem(connName,billName, idBill, idSystem, idProcess);
			}
		} catch (SQLException sqle) {
			Log.error("loadBillStart",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * 加载所有到编辑点，而未结束的流程
	 * @param model
	 */
	public static void loadRunStart(WFRunModel model) {
		String strSQL = new StringBuffer("select userName,operationtitme,billName")
		      .append(" ,keyValue,condition,content from aw_runProcess where isEnd='N'")
		      .toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The loop bound comes from the model, so with zero bills no connection is opened and
		// nothing is loaded.
		int size = model.getBillsSize();
		Connection conn = null;
		try {
			for(int i=0;i<size;i++){
				String connName = model.getConnName(i);
				conn = DBConnect.getConn(connName);
				// The same query runs against each bill's connection, so every unfinished row from
				// that database reaches the model tagged with the connection name it came from.
				pstmt = conn.prepareStatement(strSQL);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					String      userName = rs.getString(1);
					Date        createTime = null;
					if(null != rs.getTimestamp(2))
					   createTime = new Date(rs.getTimestamp(2).getTime());
					String billName = rs.getString(3);
					// The keyValue column is read as an int and passed on as the bill id.
					int    idBill = rs.getInt(4);
					String condition = rs.getString(5);
					String content = rs.getString(6);
					model.loadWorkItem(connName, userName, createTime, billName, idBill, condition, content);
				}
				// 每个连接用完即关闭
				DBUtil.closeRS(pstmt, rs, conn);
				// Nulling the handles after closing keeps the finally block from closing them a
				// second time; if a query fails partway through, the remaining connections are
				// skipped and only the one still open is closed there.
				pstmt = null;
				rs = null;
				conn = null;
			}
		} catch (SQLException sqle) {
			Log.error("loadRunStart",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}

	}

	/**
	 * Loads every time-limited process run still in state 2, together with its definition's
	 * reminder settings. The run's own reminder count (column 4) and the definition's configured
	 * count (column 8) are distinct values, and the definition name goes to the model as the
	 * message.
	 */
	public static void loadWorkFlowRun(WFTimeModel model){
		String strSQL = new StringBuffer("select a.IDPROCESSRUN, a.PLANENDTIME, a.REMINDATE, a.REMINCOUNT")
        	  .append(",b.REMINID, b.REMINTIMEUNITID, b.REMINTIME, b.REMINCOUNT, b.REMINGRAP")
        	  .append(",b.name")
        	  .append(" from aw_process a  join aw_def_process b on a.IDPROCESS=b.IDPROCESS ")
        	  .append(" where a.ISLIMITTIME='Y' and a.CURRENTSTATEID=2")
        	  .toString(); 
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int      idProcessRun = rs.getInt(1);
				Date     planEndTime = null;
				if(null != rs.getTimestamp(2))
					planEndTime = new Date(rs.getTimestamp(2).getTime());
				Date     remintime = null;
				if(null != rs.getTimestamp(3))
					remintime = new Date(rs.getTimestamp(3).getTime());
				int      reminCount = rs.getInt(4);
				int      reminTypeID = rs.getInt(5);
				int      reminUnitID = rs.getInt(6);
				int      reminTime = rs.getInt(7);
				int      reminSetCount = rs.getInt(8);
				int      reminGrap = rs.getInt(9);
				String   message = rs.getString(10);
				model.loadWFTime(idProcessRun, planEndTime, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap, message);
			}
		} catch (SQLException sqle) {
			Log.error("loadWorkFlowRun",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Passes every process definition with a positive run type to model.loadWFRun, with its
	 * duration split into days, hours and minutes.
	 */
	public static void loadWorkFlowTime(WFTimeModel model) {
		String strSQL = new StringBuffer("select IDPROCESS, RUNTYPEID, LNGDAY, LNGHOUR, LNGMINUTE")
		      .append(" from aw_def_process where RUNTYPEID>0")
		      .toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey = rs.getInt(1);
				int runTypeID = rs.getInt(2);
				int lngDay = rs.getInt(3);
				int lngHour = rs.getInt(4);
				int lngMinute = rs.getInt(5);
				model.loadWFRun(idkey, runTypeID, lngDay, lngHour, lngMinute);
			}
		} catch (SQLException sqle) {
			Log.error("loadProcessRuns",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads running work items whose activity has a stop time, using the same seventeen columns
	 * and the same model.loadWorkItem call as loadWorkItemTime; only the filter differs. The item,
	 * its activity and its process must all be in state 2.
	 */
	public static void loadWorkItemStop(WFTimeModel model){
		String strSQL = new StringBuffer("select a.IDWORKITEM,a.PLANENDTIME, a.REMINDATE")
		 .append(", a.REMINCOUNT, a.USERNAME, d.REMINTYPEID, d.REMINUNITID,d.REMINTIME")
		 .append(", d.REMINCOUNT as setREMINCOUNT, d.REMINGRAP")
		 .append(",d.LNGSTOP, d.STOPOVERTIMEWAYID, d.OVERTIMETYPEID, d.OVERTIMEUSER")
		 .append(",b.name,b.activityRunID,b.stopTime")
		 .append(" from aw_workitem a join aw_activity b on a.activity_run_id=b.activityRunID")
		 .append(" join aw_process c on b.processrunid=c.idprocessrun")
		 .append(" join aw_def_activity d on b.activityid=d.activityid")
		 .append(" where b.STOPTIME is not null and a.CURRENTSTATEID=2 and b.CURRENTSTATEID=2 and c.CURRENTSTATEID=2")
		 .toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int      idkey = rs.getInt(1);
				Date     planEndTime = null;
				if(null != rs.getTimestamp(2))
					planEndTime = new Date(rs.getTimestamp(2).getTime());

				Date     remintime = null;
				if(null != rs.getTimestamp(3))
					remintime = new Date(rs.getTimestamp(3).getTime());
				int      reminCount = rs.getInt(4);
				String   userName = rs.getString(5);
				int      reminTypeID = rs.getInt(6);
				int      reminUnitID = rs.getInt(7);
				int      reminTime = rs.getInt(8);
				int      reminSetCount = rs.getInt(9);
				int      reminGrap = rs.getInt(10);
				int      lngStop = rs.getInt(11);
				int      stopOverTimeID = rs.getInt(12);
				int      OverTimeID = rs.getInt(13);
				String   overTimeUser = rs.getString(14);
				String   message = rs.getString(15);
				int      activityRunID = rs.getInt(16);
				Date     stopTime = null;
				if(null != rs.getTimestamp(17))
					stopTime = new Date(rs.getTimestamp(17).getTime());
				model.loadWorkItem(idkey, planEndTime, userName, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap, lngStop, stopOverTimeID, OverTimeID, overTimeUser, message, activityRunID, stopTime);
			}
		} catch (SQLException sqle) {
			Log.error("loadProcessRuns",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads running work items flagged as time-limited; an item that also has an activity stop
	 * time is passed to model.loadWorkItem by both this method and loadWorkItemStop.
	 */
	public static void loadWorkItemTime(WFTimeModel model){
		String strSQL = new StringBuffer("select a.IDWORKITEM,a.PLANENDTIME, a.REMINDATE")
		 .append(", a.REMINCOUNT, a.USERNAME, d.REMINTYPEID, d.REMINUNITID,d.REMINTIME")
		 .append(", d.REMINCOUNT as setREMINCOUNT, d.REMINGRAP")
		 .append(",d.LNGSTOP, d.STOPOVERTIMEWAYID, d.OVERTIMETYPEID, d.OVERTIMEUSER")
		 .append(",b.name,b.activityRunID,b.stopTime")
		 .append(" from aw_workitem a join aw_activity b on a.activity_run_id=b.activityRunID")
		 .append(" join aw_process c on b.processrunid=c.idprocessrun")
		 .append(" join aw_def_activity d on b.activityid=d.activityid")
		 .append(" where a.ISLIMITTIME='Y' and a.CURRENTSTATEID=2 and b.CURRENTSTATEID=2 and c.CURRENTSTATEID=2")
		 .toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int      idkey = rs.getInt(1);
				Date     planEndTime = null;
				if(null != rs.getTimestamp(2))
					planEndTime = new Date(rs.getTimestamp(2).getTime());

				Date     remintime = null;
				if(null != rs.getTimestamp(3))
					remintime = new Date(rs.getTimestamp(3).getTime());
				int      reminCount = rs.getInt(4);
				String   userName = rs.getString(5);
				int      reminTypeID = rs.getInt(6);
				int      reminUnitID = rs.getInt(7);
				int      reminTime = rs.getInt(8);
				int      reminSetCount = rs.getInt(9);
				int      reminGrap = rs.getInt(10);
				int      lngStop = rs.getInt(11);
				int      stopOverTimeID = rs.getInt(12);
				int      OverTimeID = rs.getInt(13);
				String   overTimeUser = rs.getString(14);
				String   message = rs.getString(15);
				int      activityRunID = rs.getInt(16);
				Date     stopTime = null;
				if(null != rs.getTimestamp(17))
					stopTime = new Date(rs.getTimestamp(17).getTime());
				model.loadWorkItem(idkey, planEndTime, userName, remintime, reminCount, reminTypeID, reminUnitID, reminTime, reminSetCount, reminGrap, lngStop, stopOverTimeID, OverTimeID, overTimeUser, message, activityRunID, stopTime);
			}
		} catch (SQLException sqle) {
			Log.error("loadProcessRuns",sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Writes the process run's reminder count and last reminder time, keyed by the run id
	 * concatenated into the statement.
	 */
	public static void save(Connection conn, WFTimeWF model) {
		String strSQL = new StringBuffer(" update aw_process set REMINCOUNT=?,REMINDATE=?")
			 .append(" where idprocessrun=").append(model.getKeyID())
			 .toString();

		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setInt(1, model.getReminCount());
				// The reminder date must not be null, because a NullPointerException here is not
				// caught by the SQLException handler.
				pstmt.setTimestamp(2, new Timestamp(model.getReminDateTime().getTime()));
				pstmt.executeUpdate();
			} catch (SQLException e) {
				return;
			} finally {
				strSQL = null;
				// The caller's connection is closed here as well, so each call uses up the
				// connection it is given and a series of saves needs a fresh connection for every
				// call.
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * Performs the same write as the process-run overload, applied to aw_workItem by IDWORKITEM.
	 * It carries the same non-null date requirement and also closes the connection passed in.
	 */
	public static void save(Connection conn, WFTimeWorkItem model) {
		String strSQL = new StringBuffer(" update aw_workItem set REMINCOUNT=?,REMINDATE=?")
			 .append(" where IDWORKITEM=").append(model.getKeyID())
			 .toString();

		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setInt(1, model.getReminCount());
				pstmt.setTimestamp(2, new Timestamp(model.getReminDateTime().getTime()));
				pstmt.executeUpdate();
			} catch (SQLException e) {
				return;
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}
}
