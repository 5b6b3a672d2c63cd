/*
 * Builds SQL text from data source models, runs it over JDBC connections looked up by connection
 * name, and fills the models with row data, column metadata or row counts. The public dispatchers
 * loadDataSource and getDataSourceRowCount branch on getTypeDataSource and call private loaders.
 * Each loader expands "##" variables through getSQL and wraps the text for paging, filtering,
 * counting or a column-only probe. It then executes the text and passes the ResultSet to
 * loadDataSource(ResultSet, model), which maps result columns to model fields with getFieldMap and
 * converts each value by the field's display type. Every method here that opens a connection
 * releases statement, result set and connection in a finally block through DBUtil.closeRS.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.report.reportModel;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Has only static methods and no fields, so calls share no state beyond the models passed in.
 */
public class DataSourceDesignDB {

	/**
	 * Checks an advanced data source's whole select by running it once, with the model's
	 * find-condition parameters bound by DBUtil.getStatement. It is run through executeUpdate and
	 * nothing is read back, so the only result is whether an exception comes out.
	 */
	public static void checkAdvCondinaton(ILoadDataSource model)
			throws SQLStatementException {
		// 先用数据库的语言，再替换
		String strSQL2 = model.getSelectWhole();
		// Variables are expanded before any wrapping, so the wrapper below encloses the expanded
		// text.
		strSQL2 = getSQL(strSQL2, model.getVisit());

		StringBuffer strSQL = new StringBuffer();
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			// For database type 0 the select is wrapped as "select * from (...) a where 1=2",
			// which parses and checks the statement but returns no rows. Other database types run
			// the text unwrapped.
			if (model.getTypeDataBase() == 0) {
				strSQL.append(" select * from (")
						.append(strSQL2)
						.append(") a where 1=2");
			} else {
				strSQL = strSQL.append(strSQL2);
			}
			conn = DBConnect.getConn(model.getConnName());

			pstmt = DBUtil.getStatement(strSQL.toString(), model.getFindCondition(), conn);
			pstmt.executeUpdate();

			// Connection warnings and a closed connection are only logged together with the SQL;
			// they never fail the check.
			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException ex) {
			Log.error(strSQL.toString());
			String message = ex.getLocalizedMessage();
			// An SQLException with error code 0 is logged and swallowed, so the check then returns
			// normally as if it had passed.
			if (ex.getErrorCode() != 0) {
				throw new SQLStatementException(message, ex.getErrorCode());
			}
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
			strSQL = null;
			strSQL2 = null;
		}
	}

	/**
	 *  检查数据源的正确性
	 */
	public static String checkDataSource(ILoadDataSource model, String sql) {
		// Returns "" when the statement prepares and executes, otherwise the exception's localized
		// message; nothing is thrown to the caller. Each branch catches its own exception, so the
		// finally block still closes whatever was opened. Any data source type other than 0, 1 or
		// 2 returns "" without running anything.
		int typeDataSource = model.getTypeDataSource();
		String message = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			// 0:简单数据源
			if (typeDataSource == 0) {
				try {
					pstmt = conn.prepareStatement(sql);
					rs = pstmt.executeQuery();
				} catch (Exception ex) {
					message = ex.getLocalizedMessage();
				}
			} else
				// 1:高级数据源
				if (typeDataSource == 1) {
					try {
						// Advanced sources bind the find-condition parameters, while type 0 above
						// prepares the raw text with no bound parameters.
						pstmt = DBUtil.getStatement(sql, model.getFindCondition(), conn);
						rs = pstmt.executeQuery();
					} catch (Exception ex) {
						message = ex.getLocalizedMessage();
					}
				} else
					// 2:多结果集存储过程
					if (typeDataSource == 2) {
						try {
							// 设置参数
							ProcedureAndSQLDB.getSQLProcedure(model, model);
							if (model.getTypeDataBase() == 0) {
								String strSQL2 = model.getSelectWhole();
								strSQL2 = new StringBuffer(" select * from (")
										.append(strSQL2)
										.append(") a where 1=2").toString();
								pstmt = conn.prepareStatement(strSQL2.toString());
								rs = pstmt.executeQuery();
							}
						} catch (Exception ex) {
							message = ex.getLocalizedMessage();
						}
					}
		} catch (Exception ex) {
			// Reached when getConn itself fails. The message is returned in place of an exception.
			return ex.getLocalizedMessage();
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);

		}
		return message;
	}

	/**
	 * 得到高级数据源的行数
	 */
	// 如果filterStr为空,就返回所有行
	private static int getAdvDataCount(ILoadDataSource model,
			ILoadDataSource tableModel, String filterStr) throws SQLStatementException {
		// An empty select-count text returns 0 without opening a connection. filterStr is trimmed,
		// so it must not be null. Example: count text "SELECT x FROM t" with filter "x>1" becomes
		// "SELECT count(*) FROM ( select * from (SELECT x FROM t) a where x>1) a ". The filter is
		// therefore written against the select's output column names.
		String strSQL2 = model.getSelectCount();
		if (strSQL2.trim().length() == 0)
			return 0;
		strSQL2 = getSQL(strSQL2, model.getVisit());
		StringBuffer strSQL = new StringBuffer(strSQL2);

		if (filterStr.trim().length() > 0) {
			strSQL = new StringBuffer().append(" select * from (").append(
					strSQL).append(") a where ").append(filterStr);
		}
		strSQL = new StringBuffer("SELECT count(*) FROM (").append(strSQL)
				.append(") a ");
		if (strSQL.length() == 0)
			return 0;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int count = 0;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());

			// Binds the model's find-condition parameters, unlike getSimpDataCount, which prepares
			// the text directly.
			pstmt = DBUtil.getStatement(strSQL.toString(), model.getFindCondition(), conn);

			rs = pstmt.executeQuery();
			// A result with no row leaves count at 0.
			if (rs.next()) {
				count = rs.getInt(1);
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			// Unlike checkAdvCondinaton, every SQLException is rethrown here, whatever its error
			// code.
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
			strSQL2 = null;
		}
		return count;
	}

	/** 得到Bill的全部Select语句* */
	public static String getBillSelect(ADataSourceModel model) {
		// Builds the column list with all fixed fields first and all other fields after, each as
		// "field AS name", keeping model column order within each group. Example: fixed field t.a
		// named A and plain field t.b named B give " SELECT t.a AS A,t.b AS B" + getFormWhere(),
		// followed by " WHERE " + condition when a user condition is set.
		StringBuffer strSQL = new StringBuffer();
		StringBuffer strWhole = new StringBuffer();
		String strDesc = "";

		int count = model.getColumnCount();
		IDataSourceField field;

		// 1. 先考虑所有的静态字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(" AS ").append(field.getName());
				}
				else {
					strSQL = new StringBuffer(field.getField()).append(" AS ").append(field.getName());
				}
			}
		}

		// 2. 所有普通字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (!field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(" AS ").append(field.getName());
				}
				else {
					strSQL = new StringBuffer(field.getField()).append(" AS ").append(field.getName());
				}
			}
		}
		strDesc = null;
		// With no columns the method returns "" and getFormWhere is never appended.
		if (strSQL.length() == 0)
			return "";

		// Any data source type other than 0 gets SELECT distinct. getFormWhere is appended with no
		// separator, so it has to carry its own leading space.
		if (model.getTypeDataSource() != 0) {
			strWhole = new StringBuffer(" SELECT distinct ").append(strSQL).append(model.getFormWhere());
		}
		else {
			strWhole = new StringBuffer(" SELECT ").append(strSQL).append(model.getFormWhere());
		}

		if (model.getUserCondition().trim().length() > 0) {
			strWhole.append(" WHERE ").append(model.getUserCondition());
		}
		strDesc = strWhole.toString();

		strWhole = null;
		strSQL = null;

		return strDesc;
	}

	public static int getDataSourceRowCount(ILoadDataSource model,
			ILoadDataSource tableModel, String filterStr) throws SQLStatementException {
		int count = 0;
		// Only types 0 and 1 are counted; any other type returns 0 without touching the database.
		int typeDataSource = model.getTypeDataSource();
		// 0:简单数据源
		if (typeDataSource == 0) {
			count = getSimpDataCount(model, tableModel, filterStr);
		}
		else
			// 1:高级数据源
			if (typeDataSource == 1) {
				count = getAdvDataCount(model, tableModel, filterStr);
			}
		return count;

	}

	/**
	 * 增加设置Row的信息HashMap<数据源字段,ColField>的信息
	 */
	private static Map getFieldMap(ResultSetMetaData rs, ILoadDataSource model) {

		// For each result column j (0-based), the method looks for the first model field whose
		// name equals the column name, ignoring case. It maps Integer j to ColField(i,
		// getFieldModel2(colName)), where i is that field's model index. Columns with no match are
		// left out, and loadDataSource skips them. Example: result columns (ID, NAME) with model
		// fields [NAME, ID] give {0→ColField(1,…), 1→ColField(0,…)}.
		Map colMap = new HashMap(10);
		try {
			int cols = rs.getColumnCount();
			for (int j = 0; j < cols; j++) {
				String colName = rs.getColumnName(j + 1);
				int size = model.getColumnCount2();
				for (int i = 0; i < size; i++) {
					IDataSourceField field = model.getFieldCol2(i);
					// A null field ends the search for this column, so later model indexes are
					// never tried for it.
					if (null == field)
						break;
					if (!field.getName().equalsIgnoreCase(colName)) {
						continue;
					}
					IDataSourceField fieldItem = model.getFieldModel2(colName);
					// When no field model exists for the name, the scan goes on to later indexes
					// with the same name.
					if (null == fieldItem)
						continue;
					ColField tempField = new ColField(i, fieldItem);
					colMap.put(new Integer(j), tempField);
					break;
				}
			}
		} catch (Exception ex) {
			// Any exception is logged and the partly built map is returned, so loading continues
			// with fewer columns.
			Log.error("getFieldMap", ex);
		} finally {
			rs = null;
		}
		return colMap;

	}

	/**
	 * 对临时SQL的处理
	 */
	private static String getLocalSql(String sql, int form, int to,
			String filter, String sort) {
		// Wraps the select so that filter and sort apply to its output columns, then pages with
		// Oracle's rownum when to > 0. Because ordering happens inside the subquery, rownum
		// numbers the sorted rows. Example: form 20, to 30 gives "select * from (select rownum as
		// rs_rownum_id,a.* from (…order by s) a where rownum<=30) a where rs_rownum_id>20", which
		// returns rows 21–30. form 0 keeps the first `to` rows. to ≤ 0 or a negative form applies
		// no paging.
		String strSQL2 = sql;

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT * FROM (").append(strSQL2).append(") a ");
		if (filter != null && filter.trim().length() > 0) {
			strSQL.append(" where ").append(filter);

		}

		if (sort != null && sort.trim().length() > 0) {
			strSQL.append(" order by ").append(sort);

		}
		// 如果是0就是全部
		if (form >= 0 && to > 0) {
			strSQL = new StringBuffer(
					"select rownum as rs_rownum_id,a.* from (").append(strSQL)
					.append(") a where rownum<=").append(to);
			if (form > 0) {
				strSQL = new StringBuffer("select * from (").append(strSQL)
						.append(") a where rs_rownum_id>").append(form);
			}
		}
		strSQL2 = strSQL.toString();

		strSQL = null;
		return strSQL2;
	}

	/**
	 * Returns the trimmed text unless it holds two "##" markers. The second marker is searched
	 * from index+2, so the two cannot overlap. Example: "a ##X## b" finds markers at 2 and 5 and
	 * is expanded, while "a ##X b" is returned trimmed.
	 */
	private static String getSQL(String strSQL, IVisit visit) {
		// 先用数据库的语言，再替换
		String temp = strSQL.trim();
		// 带有变量的才要进行解析

		int index = strSQL.indexOf("##");
		if (index == -1) {
			return temp;
		}

		int index2 = strSQL.indexOf("##", index + 2);

		if (index2 == -1) {
			return temp;
		}
		temp = strSQL.trim().toUpperCase();

		MSystemEnv sysMap = SystemEnv.getMySystemEnv(visit);
		// Expansion goes through the visit's MSystemEnv and is given the original untrimmed text.
		// Its result replaces temp, so the returned value is exactly what getExpress produces.
		temp = sysMap.getExpress(strSQL);

		return temp;
	}

	/** 得到springBill的全部Select语句* */
	public static String getSelect(ADataSourceModel model) {
		// Builds the same fixed-then-plain column list as getBillSelect.
		StringBuffer strSQL = new StringBuffer();
		StringBuffer strOrder = new StringBuffer();
		StringBuffer strWhole = new StringBuffer();
		String strDesc = "";

		int count = model.getColumnCount();
		IDataSourceField field;

		// 1. 先考虑所有的静态字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(" AS ").append(field.getName());
				}
				else {
					strSQL = new StringBuffer(field.getField()).append(" AS ").append(field.getName());
				}
			}
		}

		// 2. 所有普通字段
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (!field.isFix()) {
				if (strSQL.length() > 0) {
					strSQL.append(",").append(field.getField()).append(" AS ").append(field.getName());
				}
				else {
					strSQL = new StringBuffer(field.getField()).append(" AS ").append(field.getName());
				}
			}
		}

		// 3. 检查排序
		for (int i = 0; i < count; i++) {
			field = model.getFieldCol(i);
			if (field.getLngOrder() > 0) {
				if (field.isDesc()) {
					strDesc = " Desc ";
				}

				if (strOrder.length() > 0) {
					strOrder.append(",").append(field.getField()).append(strDesc);
				}
				else {
					strOrder = new StringBuffer(field.getField()).append(strDesc);
				}
			}
		}

		strOrder = null;
		strDesc = null;

		if (strSQL.length() == 0)
			return "";

		// Always a plain SELECT, never distinct, whatever the data source type.
		strWhole = new StringBuffer(" SELECT ").append(strSQL).append(model.getFormWhere());

		if (model.getUserCondition().trim().length() > 0) {
			strWhole.append(" WHERE ").append(model.getUserCondition());
		}
		strDesc = strWhole.toString();
		strWhole = null;

		return strDesc;
	}

	/**
	 * 得到简单数据源的行数
	 */
	// 如果filterStr为空,就返回所有行
	private static int getSimpDataCount(ILoadDataSource model,
			ILoadDataSource tableModel, String filterStr)
			throws SQLStatementException {

		// Follows the same wrapping steps as getAdvDataCount, with the same empty-text and
		// non-null filter rules. The statement is prepared without binding find-condition
		// parameters, so the count text cannot rely on placeholders.
		String strSQL2 = model.getSelectCount();
		if (strSQL2.trim().length() == 0)
			return 0;
		strSQL2 = getSQL(strSQL2, model.getVisit());
		StringBuffer strSQL = new StringBuffer(strSQL2);

		if (filterStr.trim().length() > 0) {
			strSQL = new StringBuffer().append(" select * from (").append(
					strSQL).append(") a where ").append(filterStr);
		}
		strSQL = new StringBuffer("SELECT count(*) FROM (").append(strSQL)
				.append(") a ");
		if (strSQL.length() == 0)
			return 0;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int count = 0;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			pstmt = (conn.prepareStatement(strSQL.toString()));
			rs = pstmt.executeQuery();
			if (rs.next()) {
				count = rs.getInt(1);
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
			strSQL2 = null;
		}
		return count;
	}

	public static void loadAdvReportData(ILoadDataSource model,
			ILoadDataSource tableModel, int form, int to, String filter,
			String sort) throws SQLStatementException {
		// The paged loader for advanced sources. Database type 1 hands paging, filter and sort to
		// ProcedureAndSQLDB.getDataPage and returns. Other database types are paged here through
		// getLocalSql.
		String strSQL = model.getSelectWhole();
		strSQL = getSQL(strSQL, model.getVisit());

		// An empty text after expansion loads nothing, and tableModel keeps whatever it held.
		if (strSQL.length() == 0)
			return;

		if (model.getTypeDataBase() == 1) {
			ProcedureAndSQLDB.getDataPage(tableModel, strSQL, filter, sort,
					form, to);
			return;
		}

		strSQL = getLocalSql(strSQL, form, to, filter, sort);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			// The paged text still carries the original placeholders, so the find-condition
			// parameters bind the same way as in the unpaged select.
			pstmt = DBUtil.getStatement(strSQL, model.getFindCondition(), conn);

			rs = pstmt.executeQuery();
			loadDataSource(rs, tableModel);
			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * 高级设计查询 loadReportData loadReportField
	 * 
	 * @throws SQLStatementException
	 */
	public static void loadAdvReportData(ILoadDataSource model,
			boolean isColumn, ILoadDataSource tableModel) throws SQLStatementException {
		// When isColumn is false, rows are capped by MinDBUtil.getMaxRowWhereSQL and loaded into
		// tableModel. When it is true, only the result metadata is read into model as columns.
		// Variables here are expanded with tableModel's visit, while the other loaders use
		// model's.
		String strSQL2 = model.getSelectWhole();
		strSQL2 = getSQL(strSQL2, tableModel.getVisit());
		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer();
		// 不是加载表结构的话，就用RowSql
		if (!isColumn) {
			strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(strSQL2, type));
		}
		else {
			if (model.getTypeDataBase() == 0) {
				// 只取列结构，不取数据
				strSQL.append(" select * from (").append(strSQL2).append(") a where 1=2");
			}
			else {
				// For database types other than 0, the probe runs the select unwrapped; its rows
				// are never read, only its metadata.
				strSQL = strSQL.append(strSQL2);
			}
		}

		if (strSQL.length() == 0)
			return;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			pstmt = DBUtil.getStatement(strSQL.toString(), model.getFindCondition(), conn);
			rs = pstmt.executeQuery();

			if (!isColumn) {
				loadDataSource(rs, tableModel);
			}
			else {
				// Columns are added to model, not tableModel.
				loadReportColumn(model, rs.getMetaData());
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
			strSQL2 = null;
		}
	}

	/**
	 *  装载数据源，从ResultSet到RowArrayList
	 */
	public static void loadDataSource(ResultSet rs, ILoadDataSource model) throws SQLStatementException {
		// Calls setStartLoadData before reading and sets the row size to the number of mapped
		// columns. For each row it fills the vector from getNewRow in place at the model field
		// index k, and it calls loadData once after the last row. A null rs returns before
		// setStartLoadData.
		Map colMap = new HashMap(10);
		// 新行的RS索引与Model字段定义的索引有可能不一致

		// 对应的字段内容

		String name = null;
		Object obj = null;

		Vector newRow = null;

		if (rs == null)
			return;

		try {
			model.setStartLoadData();
			ResultSetMetaData rsd = rs.getMetaData();
			int count = rsd.getColumnCount();
			// 得到HashMap<数据源字段,ColField>
			colMap = getFieldMap(rsd, model);
			model.setRowSize(colMap.size());

			while (rs.next()) {
				newRow = model.getNewRow();

				for (int i = 0; i < count; i++) {
					// ColField存放的是数据源字段和字段在RS里对应的列
					ColField colField = (ColField) colMap.get(new Integer(i));
					if (null == colField)
						continue;
					int k = colField.getCol();
					IDataSourceField fieldItem = colField.getField();
					int type = fieldItem.getDisplayType();
					name = fieldItem.getName();

					// 如果是整数型
					if (EditType.isInt(type)) {
						obj = new Integer(rs.getInt(name));
					}
					else
					// 如果是数值型
					if (EditType.isAmount(type)) {
						obj = new Double(rs.getDouble(name));
					}
					else
					// 如果是布尔型
					if (EditType.isBoolean(type)) {
						String value = rs.getString(name);
						obj = new Boolean(DBUtil.getBoolean(value));
					}
					else
					// 如果是日期型
					if (31 == type || 33 == type) {
						obj = rs.getTimestamp(name);
					}
					else {
						obj = rs.getObject(name);
						if (obj instanceof Clob) {
							if (model.getTypeDataBase() == 0) {
								obj = String
										.valueOf(PO_LOB.get_LOB(obj));
							}
							else {
								obj = String.valueOf(obj).trim();
							}
						}
						else if (obj instanceof String) {
							obj = String.valueOf(obj).trim();
						}
					}
					// 新加行的第K列赋值
					newRow.set(k, obj);
				}
			}
			model.loadData();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			// name holds the last field read, so the message points at the column whose conversion
			// failed. It is thrown with code 1000.
			String message = new StringBuffer().append("字段【").append(name).append(" 】设置的类型不正确！").toString();
			throw new SQLStatementException(message, 1000);
		} catch (Exception ex) {
			Log.error("loadDataSource", ex);
			// Other exceptions are logged and swallowed, and loadData is then skipped.
			return;
		} catch (OutOfMemoryError ex) {
			System.gc(); // 内存太小不能运行
			throw new SQLStatementException("内存太小不能运行", 1000);
		} finally {
			// Only the result set is closed here; the caller that opened the statement and
			// connection closes those.
			DBUtil.closeRS(null, rs, null);
			colMap.clear();
			colMap = null;
			name = null;
			obj = null;
			newRow = null;
		}

	}

	/**
	 * 装载查询数据源信息 普通查询装载数据，高级查询装载数据
	 * 
	 * @throws SQLStatementException
	 */
	public static void loadDataSource(ILoadDataSource model,
			ILoadDataSource tableModel, int from, int to, String filter,
			String sortStr) throws SQLStatementException {
		// 0:简单数据源
		int tempTypeDataSource = model.getTypeDataSource();
		// Type 2 ignores from, to, filter and sort and loads through loadSpReportData. Any other
		// type loads nothing.
		if (tempTypeDataSource == 0) {
			loadSimpReportData(model, tableModel, from, to, filter, sortStr);
		}

		else
		// 1:高级数据源
		if (tempTypeDataSource == 1) {
			loadAdvReportData(model, tableModel, from, to, filter, sortStr);
		}
		else
		// 2 :多结果集存储过程
		if (tempTypeDataSource == 2) {
			loadSpReportData(model, false, tableModel);
		}
	}

	/**
	 * 装载查询数据源信息 普通查询装载数据，高级查询装载数据
	 * 
	 * @throws SQLStatementException
	 */
	public static void loadDataSource(ILoadDataSource model,
			ILoadDataSource tableModel) throws SQLStatementException {
		// 0:简单数据源
		int tempTypeDataSource = model.getTypeDataSource();
		// The unpaged path. Types 0 and 1 cap rows through MinDBUtil.getMaxRowWhereSQL instead of
		// paging.
		if (tempTypeDataSource == 0) {
			loadSimpReportData(model, tableModel);
		}
		else
		// 1:高级数据源
		if (tempTypeDataSource == 1) {
			loadAdvReportData(model, false, tableModel);
		}
		else
		// 2 :多结果集存储过程
		if (tempTypeDataSource == 2) {
			loadSpReportData(model, false, tableModel);
		}
	}

	// 数据源自己装载自己的数据
	public static void loadDataSource(ILoadDataSource model) throws SQLStatementException {
		// 0:简单数据源
		int tempTypeDataSource = model.getTypeDataSource();
		// The model is both the source definition and the target of the rows.
		if (tempTypeDataSource == 0) {
			loadSimpReportData(model, model);
		}
		else
		// 1:高级数据源
		if (tempTypeDataSource == 1) {
			loadAdvReportData(model, false, model);
		}
		else
		// 2 :多结果集存储过程
		if (tempTypeDataSource == 2) {
			loadSpReportData(model, false, model);
		}
	}

	/**
	 * 根据结果集元数据加载列信息
	 */
	public static void loadReportColumn(ILoadDataSource model, ResultSetMetaData rs) {
		// Converts each column's JDBC type, display size and getScale value to an edit type, and
		// registers the column with its 1-based index. If an SQLException occurs it is logged, and
		// columns added before the failure remain.
		try {
			int cols = rs.getColumnCount();
			for (int i = 1; i <= cols; i++) {
				String colName = rs.getColumnName(i);
				int type = rs.getColumnType(i);
				int width = rs.getColumnDisplaySize(i);
				int precision = rs.getScale(i);
				int editType = DataSourceConstant.changeDataBaseTypeToEditType(
						type, width, precision);

				model.addSQLColumn(colName, editType, i);
			}
		} catch (SQLException ex) {
			Log.error("loadReportColumn", ex);

		} finally {
			rs = null;
		}
	}

	private static void loadSimpReportData(ILoadDataSource model,
			ILoadDataSource tableModel, int form, int to, String filter,
			String sort) throws SQLStatementException {
		// Follows the same routing as the paged advanced loader, but prepares the text directly
		// with no find-condition binding. It prints the SQL through Log.outPrint before executing.
		String strSQL = model.getSelectWhole();
		strSQL = getSQL(strSQL, model.getVisit());

		if (strSQL.length() == 0)
			return;
		if (model.getTypeDataBase() == 1) {
			ProcedureAndSQLDB.getDataPage(tableModel, strSQL, filter, sort,
					form, to);
			return;
		}

		strSQL = getLocalSql(strSQL, form, to, filter, sort);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {

			conn = DBConnect.getConn(model.getConnName());
			pstmt = (conn.prepareStatement(strSQL));
			Log.outPrint(strSQL, 1);

			rs = pstmt.executeQuery();
			loadDataSource(rs, tableModel);

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL);
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}

	private static void loadSimpReportData(ILoadDataSource model,
			ILoadDataSource tableModel) throws SQLStatementException {
		// On failure this logs the expanded text before getMaxRowWhereSQL was applied, not the
		// executed statement.
		String strSQL2 = model.getSelectWhole();
		strSQL2 = getSQL(strSQL2, model.getVisit());

		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(strSQL2, type));

		if (strSQL.length() == 0)
			return;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {

			conn = DBConnect.getConn(model.getConnName());
			pstmt = (conn.prepareStatement(strSQL.toString()));
			Log.outPrint(strSQL.toString(), 1);

			rs = pstmt.executeQuery();
			loadDataSource(rs, tableModel);

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL2);
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
			strSQL2 = null;
		}
	}

	// 简单数据源自己装自己
	public static void loadSimpleData(ADataSourceModel model) throws SQLStatementException {
		// Repeats the steps of the two-argument loadSimpReportData with the model as its own
		// target, but logs the executed statement on failure.
		String strSQL2 = model.getSelectWhole();

		strSQL2 = getSQL(strSQL2, model.getVisit());

		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(
				strSQL2, type));
		ILoadDataSource tableModel = model;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		if (strSQL.length() == 0)
			return;

		Connection conn = null;
		try {

			conn = DBConnect.getConn(model.getConnName());
			pstmt = (conn.prepareStatement(strSQL.toString()));
			Log.outPrint(strSQL.toString(), 1);
			rs = pstmt.executeQuery();
			loadDataSource(rs, tableModel);

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			tableModel = null;
			strSQL = null;
			strSQL2 = null;
		}
	}

	/**
	 * 加载存储过程数据源：获取行数据或列结构
	 * 
	 * @throws SQLStatementException
	 */
	public static void loadSpReportData(ILoadDataSource model,
			boolean isColumn, ILoadDataSource tableModel) throws SQLStatementException {

		// Prepares the text directly without find-condition parameters and prints it through
		// Log.outPrint.
		String strSQL2 = model.getSelectWhole();

		strSQL2 = getSQL(strSQL2, model.getVisit());

		int type = model.getTypeDataBase();
		StringBuffer strSQL = new StringBuffer();
		// 不是加载表结构的话，就用RowSql
		if (!isColumn) {
			strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(strSQL2, type));
		}
		else {
			if (model.getTypeDataBase() == 0) {
				// 只取列结构，不取数据
				strSQL.append(" select * from (").append(strSQL2).append(") a where 1=2");
			}
			else {
				strSQL = strSQL.append(strSQL2);
			}
		}

		if (strSQL.length() == 0)
			return;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			pstmt = (conn.prepareStatement(strSQL.toString()));

			Log.outPrint(strSQL.toString(), 1);

			rs = pstmt.executeQuery();
			if (!isColumn) {
				// -专门刷新列
				if (model instanceof reportModel) {
					reportModel report = (reportModel) model;
					if (report.isAfresh()) {
						report.initField(true);
						ListDataSource listTableModel = (ListDataSource) tableModel;
						listTableModel.setFields(report.getFields());
					}
				}
				loadDataSource(rs, tableModel);
			}
			else {
				loadReportColumn(model, rs.getMetaData());
			}

			if (conn.getWarnings() != null) {
				Log.error(new StringBuffer(conn.getWarnings().getMessage())
						.append("====").append(strSQL).toString());
			}
			if (conn.isClosed()) {
				Log.error(new StringBuffer("conn.isClosed====").append(strSQL)
						.toString());
			}
		} catch (SQLException sqle) {
			Log.error(strSQL.toString());
			throw new SQLStatementException(sqle.getLocalizedMessage(), sqle.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
			strSQL2 = null;
		}
	}

}
