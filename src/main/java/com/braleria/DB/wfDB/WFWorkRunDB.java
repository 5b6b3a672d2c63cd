/*
 * Lists the published workflow definitions that a given user is allowed to start, with each
 * definition's type name, and feeds them one by one into a MyWorkFlowModel through loadItem.
 * Errors are logged, and the statement, result set and connection are closed in finally.
 */
package com.braleria.DB.wfDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.wfRun.MyWorkFlowModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WFWorkRunDB {

	public static void loadModel(MyWorkFlowModel model, int userID) {
		String strSQL = new StringBuffer("SELECT a.idProcess,b.name as typeName,a.Name,a.version")
		      .append(",a.memo,a.priorityid,a.createor,a.publishtime,a.billid,a.systemID")
		      .append(" FROM aw_def_process a")
		      .append(" join aw_def_processtype b on a.idProcessType=b.idProcessType")
		      .append(" join aw_def_userRight c on c.idworkflow=a.idprocess")
		      .append(" where a.idProcess>0 and a.ISPUBLISH='Y' and c.isstart='Y'")
		      .append("  and c.iduser=").append(userID)
		      .toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String typeName = rs.getString(2);
				String Name = rs.getString(3);
				String version = rs.getString(4);
				String memo = rs.getString(5);
				int priorityid = rs.getInt(6);
				String createor = rs.getString(7);
				// A null publish time would throw a NullPointerException that the SQLException
				// handler does not catch, so published definitions are expected to carry one.
				Date publishtime = new Date(rs.getTimestamp(8).getTime());
				int    billid   = rs.getInt(9);
				int    systemID = rs.getInt(10);
				// loadItem takes the memo after the publish time, not in column order.
				model.loadItem(idKey, typeName, Name, version, priorityid, createor, publishtime, memo, billid, systemID);
			}
		} catch (SQLException sqle) {
			Log.error("loadModel",sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}

	}

}
