/*
 * Writes and deletes audit rows in au_datachangelog. Each public saveDataChangeLog overload builds
 * the INSERT text and prepares it on the given connection, or on a new DBConnect one when none is
 * given. A binder then fills in a key from DataUtil.getLogNextNo, the workstation, the user name,
 * the table, an operation label and the key values. The statement comes back bound but not
 * executed, so the caller must execute it and close it.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.define.MachineGather;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataChangeLogDB {

	/**
	 * Appends condition unchanged as the WHERE clause. A blank condition deletes every row, and a
	 * null one throws NullPointerException before any connection is taken.
	 */
	public static void deleteLog(String condition) {
		StringBuffer strSQL = new StringBuffer(
				" delete from au_datachangelog");
		PreparedStatement pstmt = null;
		Connection conn = null;

		if (condition.trim().length() > 0) {
			strSQL.append(" where ").append(condition);
		}

		conn = DBConnect.getConn();

		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			Log.error("deleteLog", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * Operation 2 gives the delete label and 1 the modify label; any other code falls back to the
	 * add label. Each label is looked up through BundleData.
	 */
	private static String getOperationName(int operation) {
		String strValue = BundleData.getString("新增");
		if (operation == 2) {
			strValue = BundleData.getString("删除");
		} else if (operation == 1) {
			strValue = BundleData.getString("修改");
		}
		return strValue;
	}

	/**
	 * Binds all nine columns. The label is always AhSystemInit's current operation, whatever
	 * operation is passed in. The workstation is the visitor's current machine when one is known,
	 * and this machine otherwise. An SQLException with error code 0 is swallowed and leaves the
	 * later parameters unset; any other code is rethrown as SQLStatementException.
	 */
	private static PreparedStatement saveDataChangeLog(
			PreparedStatement pstmt, String tablename, int operation,
			int keyvalue, String operationValue, String tablename2,
			int keyvalue2, IVisit ivisit, Connection con)
			throws SQLStatementException {
		int keyid = DataUtil.getLogNextNo(con, -1);

		String operationName = AhSystemInit.getMy(ivisit).getCurOperation();

		try {
			String workStation = MachineGather.getMyMachine();
			if (null != ivisit && null != ivisit.getUserItem()) {
				workStation = ivisit.getUserItem().getCurMachine();
			}

			pstmt.setInt(1, keyid);
			pstmt.setString(2, workStation);
			pstmt
					.setString(3, AhSystemInit.getMy(ivisit)
							.getUserName());
			pstmt.setString(4, tablename);
			pstmt.setString(5, operationName);
			pstmt.setInt(6, keyvalue);
			pstmt.setString(7, operationValue);
			pstmt.setString(8, tablename2);
			pstmt.setInt(9, keyvalue2);
		} catch (SQLException e) {
			if (e.getErrorCode() != 0) {
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			}
		}
		return pstmt;
	}

	public static PreparedStatement saveDataChangeLog(String tablename,
			int operation, int keyvalue, String operationValue,
			String tablename2, int keyvalue2, IVisit ivisit, Connection con)
			throws SQLStatementException {


		StringBuffer strSQL = new StringBuffer("insert into au_datachangelog(")
				.append(
						"iddatachangelog,workstation,username,tablename,OPERATION").append(
						",keyvalue,operationValue,tablename2,keyvalue2)").append(
						" values (?,?,?,?,?,?,?,?,?)");

		PreparedStatement pstmt = null;

		// A connection taken here can only be reached through the returned statement.
		// DBUtil.closeRS(pstmt, rs, isEnd) frees it through pstmt.getConnection().
		if (con == null) {
			con = DBConnect.getConn();
		}
		try {
			pstmt = con.prepareStatement(strSQL.toString());
			pstmt = saveDataChangeLog(pstmt, tablename, operation, keyvalue,
					operationValue, tablename2, keyvalue2, ivisit, con);
		} catch (SQLException e) {
			if (e.getErrorCode() != 0) {
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			}
		} finally {
			strSQL = null;
		}

		return pstmt;
	}

	/**
	 * Seven-column binder. When isBut is false, the label comes from operation through
	 * getOperationName instead of the current operation.
	 */
	public static PreparedStatement saveDataChangeLog(
			PreparedStatement pstmt, String tablename, int operation,
			int keyvalue, String operationValue, boolean isBut,
			IVisit ivisit, Connection con) throws SQLStatementException {
		int keyid = DataUtil.getLogNextNo(con, -1);

		String operationName = AhSystemInit.getMy(ivisit).getCurOperation();
		if (!isBut)
			operationName = getOperationName(operation);

		try {
			String workStation = MachineGather.getMyMachine();
			if (null != ivisit && null != ivisit.getUserItem()) {
				workStation = ivisit.getUserItem()
						.getCurMachine();
			}

			pstmt.setInt(1, keyid);
			pstmt.setString(2, workStation);
			pstmt.setString(3, AhSystemInit.getMy(ivisit)
					.getUserName());
			pstmt.setString(4, tablename);
			pstmt.setString(5, operationName);
			pstmt.setInt(6, keyvalue);
			pstmt.setString(7, operationValue);
		} catch (SQLException e) {
			if (e.getErrorCode() != 0) {
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			}
		}
		return pstmt;
	}

	public static PreparedStatement saveDataChangeLog(String tablename,
			int operation, int keyvalue, String operationValue,
			boolean isBut, IVisit ivisit, Connection con)
			throws SQLStatementException {


		StringBuffer strSQL = new StringBuffer("insert into au_datachangelog(")
				.append(
						"iddatachangelog,workstation,username,tablename,OPERATION").append(
						",keyvalue,operationValue) values (?,?,?,?,?,?,?)");

		PreparedStatement pstmt = null;

		if (con == null) {
			con = DBConnect.getConn();
		}
		try {
			pstmt = con.prepareStatement(strSQL.toString());

			pstmt = saveDataChangeLog(pstmt, tablename, operation, keyvalue,
					operationValue, isBut, ivisit, con);
		} catch (SQLException e) {
			if (e.getErrorCode() != 0) {
				throw new SQLStatementException(e.getLocalizedMessage(), e
						.getErrorCode());
			}
		}

		return pstmt;
	}
}
