/*
 * Runs paged queries through the dbo.AH_getData procedure and runs configured procedures whose
 * parameters come from a model's parameter list. getDataPage wraps getDataPageRS: the latter opens
 * a named connection and leaves the result set open, and the former loads the rows into the table
 * model and then closes both. getSQLProcedure normalises the call text and binds in and out
 * parameters. For database type 1 it loads the returned rows or columns; otherwise it executes the
 * call and stores select text looked up in au_control. In getDataPageRS and getSQLProcedure, SQL
 * errors with a nonzero code become SQLStatementException.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnItem;
import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.dataModel.AControlModels;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.refAndFind.FindFieldModel;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class ProcedureAndSQLDB {

	/**
	 * Any failure, including while loading rows, is rethrown with code 2. The result set and its
	 * connection are closed in every case.
	 */
	public static void getDataPage(ILoadDataSource tableModel, String sql, String filter, String sort, int form, int to)
			throws SQLStatementException {
		ResultSet rs = null;
		Connection conn = null;
		try {
			rs = getDataPageRS(sql, filter, sort, form, to, tableModel.getConnName());
			if (null != rs)
				conn = rs.getStatement().getConnection();
			DataSourceDesignDB.loadDataSource(rs, tableModel);
		} catch (Exception sqle) {
			throw new SQLStatementException(sqle.getLocalizedMessage(), 2);
		} finally {
			DBUtil.closeRS(null, rs, conn);
		}
	}

	/**
	 * Paging runs in dbo.AH_getData, which takes the raw SQL, filter, sort and a from/to row
	 * range. The method returns null if the call fails with error code 0. The caller closes the
	 * returned result set and frees its connection.
	 */
	public static ResultSet getDataPageRS(String sql, String filter, String sort, int form, int to, String connName)
			throws SQLStatementException {
		CallableStatement pstmt2 = null;
		ResultSet rs = null;
		String callSQL = "{call dbo.AH_getData(?,?,?,?,?)}";
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);

			pstmt2 = conn.prepareCall(callSQL);
			pstmt2.setString(1, sql);
			pstmt2.setString(2, filter);
			pstmt2.setString(3, sort);
			pstmt2.setInt(4, form);
			pstmt2.setInt(5, to);

			rs = pstmt2.executeQuery();

		} catch (SQLException sqle) {
			sqle.printStackTrace();
			Log.error(callSQL);
			if (sqle.getErrorCode() != 0) {
				throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
			}
		} finally {
			// The connection is closed here only when no result set was produced; otherwise it
			// stays open for the caller.
			if (null == rs)
				DBUtil.closeRS(null, null, conn);
		}
		return rs;
	}

	public static boolean getSQLProcedure(ILoadDataSource model, boolean isColumn, ILoadDataSource tableModel)
			throws SQLStatementException {
		CallableStatement pstmt2 = null;
		boolean isLoad = false;
		ResultSet rs = null;
		String callSQL = model.getWholeSQL();
		// Examples for type 1 when the text has no "{": "myProc(?,?)" becomes "{call
		// dbo.myProc(?,?)}", and "dbo.myProc(?)" becomes "{call dbo.myProc(?)}" (the "DBO." check
		// ignores case). For other database types, the text gets "CALL " prepended unless it
		// already contains "CALL " in upper case.
		if (model.getTypeDataBase() == 1 && callSQL.indexOf("{") == -1) {
			if (callSQL.toUpperCase().indexOf("DBO.") == -1) {
				callSQL = new StringBuffer("{call dbo.").append(callSQL).append("}").toString();
			} else {
				callSQL = new StringBuffer("{call ").append(callSQL).append("}").toString();
			}
		} else if ((callSQL.indexOf("CALL ") == -1)) {
			callSQL = new StringBuffer("CALL ").append(callSQL).toString();
		}

		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName(), DBConnItem.PROCESS);
			pstmt2 = conn.prepareCall(callSQL);

			// Each parameter is bound at its own getLngPara position, not at the loop index. InOut
			// type 1 registers an output parameter, 0 binds an input, and any other value is
			// skipped.
			int size = model.getProcedureParaModel().getRowCount();
			for (int i = 0; i < size; i++) {
				FindFieldModel para = model.getProcedureParaModel().getField(i);
				int type = DataSourceConstant.changeEditTypeToDataBaseType(para.getDisplayType());
				int paraCol = para.getLngPara();
				if (para.getInOutType() == 1) {
					pstmt2.registerOutParameter(paraCol, type);
				} else if (para.getInOutType() == 0) {
					Object value = para.getValue();
					// 如果是空值，则按类型填入默认值
					if (null == value) {
						// The defaults are 0.0 for numeric types, a Timestamp at epoch millisecond
						// 0 for date types, and a single space for everything else.
						if (EditType.isNumericType(para.getDisplayType())) {
							value = new Double(0);
						} else if (EditType.isDateType(para.getDisplayType())) {
							value = new Timestamp(0);
						} else {
							value = " ";
						}
					}
					// 按类型设置参数
					if (EditType.isNumericType(para.getDisplayType())) {
						// The number is parsed from value.toString(), so a Double, an Integer or a
						// numeric String all bind. The date branch casts to java.util.Date, which
						// java.sql.Timestamp extends.
						pstmt2.setDouble(paraCol, new Double(value.toString()).doubleValue());
					} else if (EditType.isDateType(para.getDisplayType())) {
						Date date = (Date) value;
						java.sql.Timestamp times = new java.sql.Timestamp(date.getTime());
						pstmt2.setTimestamp(paraCol, times);
					} else {
						pstmt2.setString(paraCol, String.valueOf(value));
					}
				}
			}
			Log.trace(1, new StringBuffer("Start=").append(callSQL).toString());

			// With isColumn set, type 1 loads only the result's column metadata into model;
			// otherwise it loads the rows into tableModel. rs is then cleared, and closing the
			// statement in finally also closes its result set under JDBC.
			if (model.getTypeDataBase() == 1) {
				rs = pstmt2.executeQuery();
				if (isColumn) {
					DataSourceDesignDB.loadReportColumn(model, rs.getMetaData());
				} else {
					DataSourceDesignDB.loadDataSource(rs, tableModel);
				}
				rs = null;
				isLoad = true;
			} else {
				pstmt2.execute();
				// For other database types the call returns no rows here. Instead, the procedure's
				// stored select text is saved in the parameter model for a later query.
				String wholeSelect = getWholeSelect(callSQL);
				model.getProcedureParaModel().setSelectSQL(wholeSelect);
			}
		} catch (SQLException sqle) {

			Log.error(callSQL);
			if (sqle.getErrorCode() != 0) {
				throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
			}
		} finally {
			DBUtil.closeRS(pstmt2, rs, conn);

			Log.trace(1, new StringBuffer("End=").append(callSQL).toString());
		}
		// Returns true only when type 1 loaded rows or columns directly. It returns false for
		// other types and for an error with code 0.
		return isLoad;
	}

	public static boolean getSQLProcedure(ILoadDataSource model, ILoadDataSource tableModel)
			throws SQLStatementException {
		return ProcedureAndSQLDB.getSQLProcedure(model, false, tableModel);
	}

	public static boolean getSQLProcedure(ILoadDataSource model) throws SQLStatementException {
		// The same model supplies both the parameters and the destination for the rows.
		return ProcedureAndSQLDB.getSQLProcedure(model, false, model);
	}

	private static String getWholeSelect(String name) {
		// Takes the procedure name from the call text, then reads its wholeSelect from au_control,
		// matching the name after trimming leading spaces. When CommPro reports type 0 the value
		// is read as a CLOB through PO_LOB; otherwise it is read as a string. Returns "" when no
		// row matches or the query fails.
		String procedure = AControlModels.getProduceName(name);
		String wholeSelect = "";
		StringBuffer strSQL = new StringBuffer(" select wholeSelect from au_control where ltrim(PROCEDURENAME)=?");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, procedure);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				if (CommPro.getTypeDataBase() == 0) {
					wholeSelect = String.valueOf(PO_LOB.get_LOB(rs.getClob(1)));
				} else {
					wholeSelect = rs.getString(1);
				}
			}
		} catch (SQLException e) {
			Log.error("getWholeSelect", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return wholeSelect;
	}

}
