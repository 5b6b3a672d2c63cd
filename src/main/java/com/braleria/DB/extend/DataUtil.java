/*
 * Static JDBC helpers that run SQL text or parameterised statements and return results as
 * booleans, strings, objects or Vectors, or copy them into a model. Most methods borrow a
 * connection from DBConnect, either the default one or one looked up by name. They prepare and run
 * the statement and, in a finally block, pass statement, result set and connection to
 * DBUtil.closeRS. Most helpers log or swallow SQLException and return a default value instead. The
 * code-validation checks report failure by throwing SQLStatementException with code 100 and a
 * BundleData message. Two static maps cache company-id and IP-address lookups until clearMap runs,
 * and key numbers come from the ah_sequence_sys stored procedures or the au_Sequence table.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.databaseDB.oracleDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.billModel.EditUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DataUtil {
	/**
	 * Cache from a numeric IP value (Long) to the address string found for it. It is created
	 * lazily by getIPAddress, emptied by clearMap, and its size is what getSeesionCount reports.
	 */
	private static Map m_IPToAddress = null;

	/**
	 * Cache from an upper-cased COMPANY_URLCODE to its IDCOMPANY string. It is created lazily by
	 * getIDFromPrefix and emptied by clearMap.
	 */
	private static Map m_urlKey = null;

	/**
	 * 判断表达式是否成立，只要有一条返回值，则视为成立
	 * 
	 * @param express
	 * @param connName
	 * @return
	 */
	public static boolean ExistExpress(String express, String connName) {
		// The expression runs as a plain query with no parameters, and it counts as true once any
		// row comes back, whatever the row holds. A SQLException is caught, so a query that fails
		// reads the same as one with no rows: false.
		String sql = express;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		boolean value = false;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				value = true;
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 判断表达式是否成立，只要有一条返回值，则视为成立
	 * 
	 * @param express
	 * @return
	 */
	public static boolean ExistExpress(String express) {
		String sql = express;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		boolean value = false;
		try {
			// Same test as the overload above, but on the default connection from
			// DBConnect.getConn() instead of a named one.
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				value = true;
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 执行SQL，返回第一行第一列的值
	 * 
	 * @param strSQL
	 * @param conn
	 * @return
	 */
	public static String GetExeValue(String strSQL, Connection conn) {
		// Starts as "", so having no rows and having SQL NULL in column 1 both give "". A non-null
		// value is read as a string and trimmed, so " A1 " becomes "A1".
		String value = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {

			Log.outPrint(strSQL.toString(), 3);
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			if (rs.next()) {

				// 只有一列的返回值需要判定
				Object temp = rs.getString(1);

				if (null != temp) {
					value = temp.toString().trim();
				}

			}
		} catch (SQLException e) {
		} finally {
			// The caller's connection goes to DBUtil.closeRS along with the statement and result
			// set, the same call the other methods use to release connections they took
			// themselves. Callers should not rely on using this connection afterwards.
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 执行SQL，返回第一行第一列的值
	 * 
	 * @param strSQL
	 * @param connName
	 * @return
	 */
	public static String GetExeValue(String strSQL, String connName) {
		String value = "";
		try {
			// Any exception from looking up the named connection is swallowed and the result stays
			// "". Otherwise the overload above runs the SQL and releases the connection.
			Connection conn = DBConnect.getConn(connName);
			value = GetExeValue(strSQL, conn);
		} catch (Exception ex) {
		}
		return value;
	}

	/**
	 * 功能描述：获取下一个代码值
	 * 
	 * 输入参数：表名，字段名，上级编码，编码位数，其它限制条件
	 * 
	 * 返回值：最大的代码值
	 * 
	 * 建议：通过DB工厂获取该连接
	 * 
	 * @param String
	 *            tableName 表名
	 * @param String
	 *            keyName 字段名
	 * @param String
	 *            upperCode 上级代码
	 * @param int len 代码长度
	 * @param String
	 *            condition 其它限制
	 * @param String
	 *            connName 连接名
	 * @return
	 */
	public static String GetNextCodeValue(String tableName, String keyName,
			String upperCode, int len, String condition, String connName) {
		String code = "";

		// tableName and upperCode are dereferenced before the try block, so a null for either
		// throws a NullPointerException to the caller instead of returning "".
		tableName = tableName.toUpperCase();

		upperCode = upperCode.trim();

		// Builds "select max(KEY) from TABLE where KEY like ?". The result is the largest existing
		// code under the parent; this method does not increment it.
		StringBuffer strSQL = new StringBuffer("select max(").append(keyName)
				.append(") from ").append(tableName).append(" where ").append(
						keyName).append(" like ?");

		StringBuffer likeCode = new StringBuffer();

		// Each '_' matches exactly one character, so upperCode "01" with len 2 binds "01__". That
		// matches only four-character codes such as "0103", never "010" or "01034".
		for (int i = len; i > 0; i--) {// 统一使用_进行单字符匹配
			likeCode.append("_");
		}
		// The extra condition is appended as raw SQL after " and ", and it must not be null
		// because trim() is called on it outside the try block.
		if (condition.trim().length() > 0) {
			strSQL.append(" and ").append(condition);
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, upperCode + likeCode.toString());
			Log.outPrint(strSQL.toString(), 4);
			rs = pstmt.executeQuery();
			// An aggregate max always returns one row, so when nothing matches the column is SQL
			// NULL and code becomes null. Only an exception leaves the initial "".
			if (rs.next()) {
				code = rs.getString(1);
			}
		} catch (Exception e) {
			System.out.println(strSQL);
			Log.error("GetNextCodeValue", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
		return code;
	}

	/**
	 * 功能描述：判断下级是否已存在代码值
	 * 
	 * 输入参数：表名，代码字段名，代码值，主键字段名，主键值，是否删除
	 * 
	 * 返回值：没有下级代码时返回false，否则抛异常
	 * 
	 * 建议：通过DB工厂获取该连接
	 * 
	 * @param String
	 *            tableName 表名
	 * @param String
	 *            codeName 代码字段名
	 * @param String
	 *            code 代码值
	 * @param String
	 *            keyName 字段名
	 * @param int keyID 主键值
	 * @param boolean
	 *            isDel 是否删除
	 * @param String
	 *            connName 连接名
	 * @return boolean
	 */
	public static boolean checkHaveNextCode(String tableName, String codeName,
			String code, String keyName, int keyID, boolean isDel,
			String connName) throws SQLStatementException {
		tableName = tableName.toUpperCase();
		// The key column is compared with "!=" against keyID, so the row currently being edited is
		// never counted as its own child.
		StringBuffer strSQL = new StringBuffer("select ").append(codeName)
				.append(" from ").append(tableName).append(" where ").append(
						codeName).append(" like ?")
				.append(" and ").append(keyName).append("!=").append(keyID);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isTrue = false;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(strSQL.toString());
			// 统一使用_进行匹配
			pstmt.setString(1, code + "_%");
			rs = pstmt.executeQuery();
			if (rs.next()) {
				isTrue = true;
				rs = null;
			}
		} catch (SQLException e) {
			Log.error("checkHaveNextCode", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		// The delete message is the default, and isDel == false switches it to the modify message.
		// Either one is thrown only when a child row was found.
		String strTemp = BundleData.getString("有子编码,不能删除!");
		if (!isDel) {
			strTemp = BundleData.getString("有子编码,不能修改!");
		}
		if (isTrue) {
			throw new SQLStatementException(strTemp, 100);
		}

		// Reaching this line means no child row was found, so a normal return always gives false.
		return isTrue;
	}

	/**
	 * Only prepares the statement and never executes it, so the check is whatever the driver
	 * validates at prepare time. It returns "" when prepare succeeds, otherwise the exception's
	 * localized message.
	 */
	public static String checkSql(String sql, String connName) {
		// 判定SQL是否正确，使用PREPARE做判定
		PreparedStatement pstmt = null;
		String message = "";
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
		} catch (Exception e) {
			message = e.getLocalizedMessage();
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
		return message;
	}

	/**
	 * 功能描述：检查是否有重复的数值
	 * 
	 * 输入参数：表名，字段名，字段的值，ID的名字，ID的值，除值外的其它条件，警告的提示信息
	 * 
	 * 返回值：没出错返回TRUE,否则抛异常
	 * 
	 * 建议：通过DB工厂获取该连接
	 * 
	 * @param tableName
	 */
	public static boolean checkUnique(String tableName, String fieldName,
			String value, String keyName, int keyID, String UniqueCondition,
			String title, String connName) throws SQLStatementException {
		tableName = tableName.toUpperCase();
		// For fieldName CODE, keyName ID and keyID 7, builds "select count(CODE) from T where ID
		// <> 7 and CODE=?". Only other rows holding the same value are counted.
		StringBuffer strSQL = new StringBuffer("select count(").append(
				fieldName).append(") from ").append(tableName).append(" where ")
				.append(keyName).append(" <> ").append(keyID).append(" and ")
				.append(fieldName).append("=?");
		// The optional extra condition is appended as raw SQL. A null or blank condition is
		// skipped.
		if (null != UniqueCondition && UniqueCondition.trim().length() > 0) {
			strSQL.append(" and ").append(UniqueCondition);
		}

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isTrue = false;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, value);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int returnValue = rs.getInt(1);
				// A count of 1 or more means another row already holds the value, so isTrue stays
				// false and the duplicate exception below is thrown with the title in 【】 brackets.
				if (returnValue > 0) {
					isTrue = false;
				} else {
					isTrue = true;
				}
			}
		} catch (SQLException e) {
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		// 提示信息
		if (!isTrue) {
			// 提示为：【标题】已经有相同的值!
			throw new SQLStatementException(new StringBuffer("【").append(title).append("】")
					.append(BundleData.getString("已经有相同的值!")).toString(), 100);
		}

		return isTrue;
	}

	/**
	 * 检查上级代码值是否合法
	 * 
	 * 返回值：合法返回true，否则抛异常
	 * 
	 * 建议：通过DB工厂获取该连接
	 * 
	 * @param String
	 *            tableName 表名
	 * @param String
	 *            codeName 上级代码字段名
	 * @param String
	 *            upperCode 上级代码值
	 * @param String
	 *            keyName 主键字段名
	 * @param int keyID 主键的值 ,添加的时候为0
	 * @param String
	 *            connName 连接名
	 * @return boolean
	 */
	public static boolean checkUpperCodeValue(String tableName,
			String codeName, String upperCode, String keyName, int keyID,
			String connName) throws SQLStatementException {
		tableName = tableName.toUpperCase();
		// The parent code is valid only if some row other than keyID holds exactly that code. A
		// row cannot serve as its own parent.
		StringBuffer strSQL = new StringBuffer("select ").append(codeName)
				.append(" from ").append(tableName).append(" where ").append(
						codeName).append(" = ?")
				.append(" and ").append(keyName).append("!=").append(keyID);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean isTrue = false;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, upperCode);
			rs = pstmt.executeQuery();
			if (null != rs && rs.next()) {
				isTrue = true;
			}
		} catch (SQLException e) {
			Log.error("checkUpperCodeValue", e);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		// A missing parent raises SQLStatementException with code 100. A SQLException, which is
		// only logged, also leaves isTrue false and reaches this throw.
		if (!isTrue) {
			throw new SQLStatementException(BundleData.getString("上级编码错误!"),
					100);
		}
		return isTrue;
	}

	/**
	 * 清理所有控制值
	 */
	public static void clearControl() {
		// Deletes every row of au_control through execSql. A failure is logged and not passed on
		// to the caller.
		String sql = " delete from au_control";
		try {
			DataUtil.execSql(sql, "");
		} catch (SQLException e) {
			Log.error("execSql", e);
		}

	}

	/**
	 * 删除所有保存的MAP
	 * 
	 */
	public static void clearMap() {
		// Each cache is cleared only if it has been created. The next lookup in getIDFromPrefix or
		// getIPAddress then queries the database again.
		if (null != m_urlKey) {
			m_urlKey.clear();
		}

		if (null != m_IPToAddress) {
			m_IPToAddress.clear();
		}
	}

	/**
	 * 清除PK数据
	 * 
	 * @param conn
	 */
	private static void clearPK(Connection conn) {
		// Deletes every au_sequence row. This is the table getSystemKeyNextNo2 reads and re-seeds
		// per table when a row is missing.
		String sql = " delete from au_sequence";
		PreparedStatement pstmt = null;
		try {
			// Per JDBC, switching to auto-commit during an open transaction commits that
			// transaction. The delete is then committed on its own.
			conn.setAutoCommit(true);
			pstmt = conn.prepareStatement(sql);
			if (null != pstmt) {
				pstmt.executeUpdate();
			}
		} catch (SQLException e) {
			Log.error("execSql", e);
		} finally {
			// The connection passed in is handed to DBUtil.closeRS here, so the caller's
			// connection ends with this call.
			DBUtil.closeRS(pstmt, null, conn);
		}

	}

	public static void clearPK(SQLException e, Connection conn) {

		// The exception must carry a non-null message, because indexOf is called on it directly.
		String value = e.getMessage();
		// 不同数据库主键冲突的错误信息不同
		if (value.indexOf("ORA-00001") > -1) {// Oracle
			DataUtil.clearPK(conn);
		}else if (value.indexOf("PRIMARY KEY") > -1) {
			DataUtil.clearPK(conn);
		}

	}

	/**
	 * 执行SQL，只返回一个值
	 * 
	 * @param express
	 * @param connName
	 * @return
	 */
	public static Object exeSQL(String express, String connName) {
		// Returns column 1 of the first row as the driver's object type. It returns null when
		// there are no rows, when the value is SQL NULL, or after a swallowed SQLException.
		String sql = express;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Object value = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				value = rs.getObject(1);
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 执行SQLCheck
	 * 
	 * 功能描述：可抛异常，直接返回Check的执行情况
	 * 
	 * 返回值：有返回记录时为true，失败时抛出异常
	 * 
	 * 建议：通过DB工厂获取该连接
	 * 
	 * @param express
	 * @param connName
	 * @return
	 */
	public static boolean exeSQLCheck(String express, String connName)
			throws SQLException {
		String sql = express;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// The connection is taken before the try block. A SQLException from the query is rethrown
		// only after the finally block has released statement, result set and connection.
		Connection conn = DBConnect.getConn(connName);
		boolean value = false;
		try {
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				value = true;
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 执行SQL，将第一行各列的值写入model
	 * 
	 * @param sql
	 * @param model
	 * @param connName
	 */
	public static void execExpress(String sql, EnvRun model, String connName) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			// Only the first row is copied. Each column's value goes to model.setNameValue under
			// the column name from the metadata.
			if (rs.next()) {
				ResultSetMetaData rsData = rs.getMetaData();
				int count = rsData.getColumnCount();
				for (int i = 1; i <= count; i++) {
					String name = rsData.getColumnName(i);
					// The value is fetched by name, and per JDBC a name lookup returns the first
					// matching column. When two columns share a name, both entries receive the
					// first one's value.
					Object value = rs.getObject(name);

					model.setNameValue(name, value);
				}
				rsData = null;
			}
		} catch (SQLException e) {
			System.out.println(sql.toString());
			Log.error(sql);
			e.printStackTrace();
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	public static Vector execFindColumn(String sql, boolean isAddBlank,
			String connName) {
		// SQL的返回值，必须是在一列上
		Vector DataValue = new Vector(10);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Log.outPrint(sql.toString(), 4);
		// With isAddBlank the Vector starts with "" (for an empty first choice), so a query with 3
		// rows yields 4 entries.
		if (isAddBlank) {
			DataValue.add("");
		}

		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);

			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					DataValue.add(rs.getObject(1));
				}
			}
		} catch (SQLException e) {
			// On a SQLException the values already read stay in the Vector, and it is returned as
			// it is.
			Log.error("execFindColumn", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return DataValue;
	}

	/**
	 * Runs a statement the caller has already prepared and bound. The statement is passed to
	 * closeRS with a null connection, so the statement is released here but the connection is left
	 * to the caller.
	 */
	public static Vector execFindColumn(PreparedStatement pstmt,
			boolean isAddBlank) {
		// SQL的返回值，必须是在一列上
		Vector DataValue = new Vector(10);
		ResultSet rs = null;
		if (isAddBlank) {
			DataValue.add("");
		}

		try {
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					DataValue.add(rs.getObject(1));
				}
			}
		} catch (SQLException e) {
			Log.error("execFindColumn", e);
			rs = null;
		} finally {
			DBUtil.closeRS(pstmt, rs, null);
		}
		return DataValue;
	}

	/**
	 * 执行SQL，不返回结果集
	 * 
	 * @param sql
	 * @param connName
	 */
	public static void execSql(String sql, String connName) throws SQLException {

		// A SQLException from preparing or executing is rethrown after the statement and
		// connection have been released.
		PreparedStatement pstmt = null;
		Log.outPrint(sql.toString(), 4);
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			if (null != pstmt) {
				pstmt.executeUpdate();
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * 功能描述：执行制指的SQL，返回制指的数据，传入设定参数，如果返回SQL,那么判再有多些列，如果只有一列，则直接加入到一维数组 中，如果有一列以上，则加到二维数组。
	 * 
	 * 参数描述： isAddBoolean=true :添加一列：Boolean,缺省值为false;
	 * isAddBoolean=false,多列时添加，单列不处理
	 * 
	 * @param sql
	 * @param connName
	 * @return
	 */

	public static Vector execSqlGetData(String sql, boolean isAddBoolean,
			String connName) {
		// The result shape depends on the column count. With one column and isAddBoolean false,
		// each row adds its bare value. Otherwise each row adds a Vector of its own.
		Vector DataValue = new Vector(10);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);

			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null) {
				Vector row = null;
				while (rs.next()) {
					// Metadata is read again for every row. Its column count is the same each
					// time, so every row is shaped the same way.
					ResultSetMetaData md = rs.getMetaData();
					int columns = md.getColumnCount();
					if (!isAddBoolean && columns == 1) {
						DataValue.add(rs.getObject(1));
					} else {
						row = new Vector(10);
						// With isAddBoolean a leading Boolean.FALSE comes first. A row (5, "A")
						// therefore becomes [false, 5, "A"], and single-column rows are wrapped
						// too, as [false, value].
						if (isAddBoolean) {
							row.add(Boolean.FALSE);
						}
						for (int i = 1; i <= columns; ++i) {
							row.add(rs.getObject(i));
						}
						DataValue.add(row);
						row = null;
					}
					md = null;
				}
			}
		} catch (SQLException e) {
			Log.error("execSqlGetData", e);
			rs = null;
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return DataValue;
	}

	/**
	 * 执行SQL，每行各列用逗号连接，行之间用换行分隔
	 * 
	 * @param sql
	 * @param connName
	 * @return
	 */
	public static String execString(String sql, String connName) {
		// Rows end with "\n" and columns are joined with ",". A null value is written as the text
		// "null".
		StringBuffer buf = new StringBuffer();
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					int size = rs.getMetaData().getColumnCount();
					String rowString = "";
					for (int i = 0; i < size; i++) {
						// A comma is added only once rowString is non-blank. A row ("", "x", "y")
						// therefore gives "x,y", not ",x,y", because the blank first value is
						// replaced instead of joined.
						if (rowString.trim().length() == 0) {
							rowString = String.valueOf(rs.getString(i + 1));
						} else {
							rowString = new StringBuffer(rowString).append(",")
									.append(rs.getString(i + 1)).toString();
						}
					}
					buf.append(rowString);
					buf.append("\n");
				}
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return buf.toString();
	}

	/**
	 * 获取动态表下拉框的配置SQL的值。多列时，每列为 列名@#$值，列之间用$#@分隔，行之间用$@$分隔；
	 * 单列时返回第一行的值
	 * 
	 * @return
	 */
	public static String getExecValue(String express, String connName) {

		String sql = express;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		int i = 0;
		String returnValue = "";
		String rowValue = "";
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql, 3);
			rs = pstmt.executeQuery();
			// The column count is read before any row, so a single-column query takes the
			// first-row branch even when it returns many rows.
			ResultSetMetaData rsMt = rs.getMetaData();
			int count = rsMt.getColumnCount();
			if (count != 1) {
				int j;
				while (rs.next()) {
					rowValue = "";
					for (j = 1; j <= count; j++) {

						String name = rsMt.getColumnName(j);

						Object value = rs.getObject(name);
						// Columns ID and NAME with rows (1,A) and (2,B) give
						// "ID@#$1$#@NAME@#$A$@$ID@#$2$#@NAME@#$B". Every pair is name@#$value,
						// pairs are joined by $#@, and rows by $@$.
						if (j == 1) {
							rowValue = new StringBuffer(name).append("@#$")
									.append(value).toString();
						} else {
							rowValue = new StringBuffer(rowValue).append("$#@")
									.append(name).append("@#$").append(value)
									.toString();
						}
					}
					if (i == 0) {
						returnValue = rowValue;
					} else {
						returnValue = new StringBuffer(returnValue).append(
								"$@$").append(rowValue).toString();
					}

					i++;
				}
			} else {
				// For one column, only the first row counts. Its value, or "" for SQL NULL, is
				// returned straight from the try block, and the finally block still releases the
				// resources.
				if (rs.next()) {
					Object value = rs.getObject(1);
					return null == value ? "" : value.toString();
				}
			}

		}

		catch (SQLException e) {
			Log.error(sql);
			Log.error(e.getLocalizedMessage());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}

		return returnValue;
	}

	/**
	 * 获取转多维的HREF显示的标题
	 * 
	 * @param type
	 * @param idsystem
	 * @param idkey
	 * @return
	 */
	public static String getHrefTitle(int type, int idsystem, int idkey) {
		String title = "";
		String sql = "";
		// The type picks both the table and the title column: ah_list, ah_report and ah_bill use
		// title, while ah_edit and ah_process use strtitle. The row is found by idsystem plus the
		// matching id column.
		if (type == DataSourceConstant.HREF_List) {
			sql = new StringBuffer().append(
					"select title from ah_list where idsystem=").append(
					idsystem)
					.append(" and idlist=").append(idkey).toString();
		}else if (type == DataSourceConstant.HREF_REPORT) {
			sql = new StringBuffer().append(
					"select title from ah_report where idsystem=")
					.append(idsystem).append(" and idreport =").append(idkey)
					.toString();
		} else if (type == DataSourceConstant.HREF_BILL) {
			sql = new StringBuffer().append(
					"select title from ah_bill where idsystem=").append(
					idsystem)
					.append(" and idbill=").append(idkey).toString();
		} else if (type == DataSourceConstant.HREF_EDIT) {
			sql = new StringBuffer().append(
					"select strtitle from ah_edit where idsystem=").append(
					idsystem).append(" and idedit=").append(idkey).toString();
		} else if (type == DataSourceConstant.HREF_PROCESS) {
			sql = new StringBuffer().append(
					"select strtitle from ah_process where idsystem=").append(
					idsystem)
					.append(" and idprocess=").append(idkey).toString();
		}

		// An unmatched type leaves sql empty, so "" is returned without opening a connection.
		if (sql.trim().length() == 0)
			return title;

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				title = rs.getString(1);
			}
		} catch (SQLException e) {
			System.out.println(sql.toString());
			Log.error(sql);
			e.printStackTrace();
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return title;

	}

	/**
	 * 通过访问多维的前缀，获取的对应的公司ID
	 * 
	 * @param prefixValue
	 * @return
	 */
	public static String getIDFromPrefix(String prefixValue) {

		// "-1" is the answer when the prefix is blank or when no company has that URL code. The
		// prefix is upper-cased so that it matches the upper(COMPANY_URLCODE) keys.
		String idcompany = "-1";
		prefixValue = prefixValue.toUpperCase();
		if (prefixValue.trim().length() > 0) {
			// The database is queried only on a cache miss. A prefix with no matching company is
			// never stored, so every later call for it queries again.
			if (null == m_urlKey || !m_urlKey.containsKey(prefixValue)) {
				if (null == m_urlKey) {
					m_urlKey = new HashMap(2);
				}
				String sql = new StringBuffer().append(
						"select IDCOMPANY,upper(COMPANY_URLCODE)"
								+ " from as_company").append(
						" where upper(COMPANY_URLCODE)=?").toString();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				Connection conn = null;
				try {
					conn = DBConnect.getConn();
					pstmt = conn.prepareStatement(sql);
					pstmt.setString(1, prefixValue);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						String companyid = rs.getString(1);
						String rulcode = rs.getString(2);
						// The key stored is the upper-cased code from the database, which equals
						// prefixValue because of the where clause, so the lookup below finds it.
						m_urlKey.put(rulcode, companyid);
					}
				} catch (Exception sqle) {
					Log.error("getIDFromPrefix", sqle);
				} finally {
					DBUtil.closeRS(pstmt, rs, conn);
				}
			}
			Object obj = m_urlKey.get(prefixValue);

			if (null != obj) {
				idcompany = String.valueOf(obj);
			}
		}
		return idcompany;
	}

	/**
	 * 将表达式中的前缀转换为实际ID
	 * 
	 * @param express
	 * @param prefixValue
	 * @param prefixCon
	 * @return
	 */
	public static String getIDFromPrefix(String express, String prefixValue,
			String prefixCon) {
		// The company id for prefixValue, or "-1" when it is unknown, is passed to
		// EditUtil.ReplaceAll together with the expression and the placeholder text prefixCon.
		String returnValue = express;
		String idcompany = DataUtil.getIDFromPrefix(prefixValue);
		returnValue = EditUtil.ReplaceAll(express, prefixCon, idcompany);
		return returnValue;
	}

	/**
	 * 通过IP地址获取地址（国家+城市）国内省 + 城市
	 * 
	 * @param ippath
	 * @return
	 */
	public static String getIPAddress(Long ippath) {
		// The default answer is the number itself as text, e.g. 3232235777 gives "3232235777". It
		// is kept when no range row contains the address.
		String returnValue = String.valueOf(ippath);
		if (null == m_IPToAddress || !m_IPToAddress.containsKey(ippath)) {
			if (null == m_IPToAddress) {
				m_IPToAddress = new HashMap(2);
			}
			// Finds the row whose range satisfies ip1 <= ippath <= ip2 and joins COUNTRY, '_' and
			// CITY. The string concatenation operator comes from MinDBUtil.getLnk(-1).
			String sql = new StringBuffer("SELECT COUNTRY")
					.append(MinDBUtil.getLnk(-1)).append(
							"'_'").append(
							MinDBUtil.getLnk(-1)).append(
							" CITY FROM AS_IPADDRESS ").append(" WHERE ip1<=")
					.append(ippath).append(" and ip2>=").append(ippath)
					.toString();
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			Connection conn = null;
			try {
				conn = DBConnect.getConn();
				pstmt = conn.prepareStatement(sql);
				Log.outPrint(sql.toString(), 4);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					returnValue = rs.getString(1);
				}
				// The result is cached even when no row matched, so a missing address is not
				// queried again until clearMap. When the query throws, nothing is cached.
				m_IPToAddress.put(ippath, returnValue);
			} catch (Exception sqle) {
				Log.error("getIPAddress", sqle);
			} finally {
				DBUtil.closeRS(pstmt, rs, conn);
			}
		}
		returnValue = String.valueOf(m_IPToAddress.get(ippath));
		return returnValue;
	}

	/**
	 * 不能用有系统的值，直接用该方法没有意义
	 * 
	 * @param TableName
	 * @param count
	 * @param conn
	 * @param TypeDataBase
	 * @param idConn
	 * @param isTran
	 *            是否是增加触发器的数据源
	 * @return
	 */
	public static int getKeyNextNo(String TableName, int count,
			Connection conn, int TypeDataBase, int idConn, boolean isTran) {
		// Asks for count consecutive keys with idSystem fixed at 0. isTran selects the trigger
		// variant of the sequence procedure.
		return DataUtil.getSystemKeyNextNo(TableName, count, 0, conn,
				TypeDataBase, idConn, isTran);
	}

	/**
	 * 不能用有系统的值，直接用该方法没有意义
	 * 
	 * @param TableName
	 * @param count
	 * @param conn
	 * @param TypeDataBase
	 * @param idConn
	 * @return
	 */
	public static int getKeyNextNo(String TableName, int count,
			Connection conn, int TypeDataBase, int idConn) {
		return DataUtil.getSystemKeyNextNo(TableName, count, 0, conn,
				TypeDataBase, idConn, false);
	}

	public static int getKeyNextNo(String TableName, Connection conn,
			int TypeDataBase, int idConn) {
		// Shortest form: one key, no trigger variant.
		return getKeyNextNo(TableName, 1, conn, TypeDataBase, idConn);
	}

	/**
	 * 取LOG的下一个值
	 */
	public static int getLogNextNo(Connection conn, int TypeDataBase) {
		// Log keys come from the au_datachangelog sequence, one at a time. They always use the
		// trigger variant and idConn -1.
		return DataUtil.getSystemKeyNextNo(
				"au_datachangelog", 1, 0, conn, TypeDataBase, -1,
				true);
	}

	/**
	 * 通过oracleDBUtil获取提示信息
	 * 
	 * @param value
	 * @param isFK
	 * @return
	 */
	public static String getMessage(String value, String isFK) {
		// Passes straight to oracleDBUtil.getMessage with the same arguments.
		return oracleDBUtil.getMessage(value, isFK);
	}

	public static int getSeesionCount() {
		// Returns the number of cached IP lookups, or 0 before getIPAddress has created the map.
		if (DataUtil.m_IPToAddress != null) {
			return DataUtil.m_IPToAddress.size();
		} else {
			return 0;
		}
	}

	/**
	 * 获取有系统ID的数据的主键
	 * 
	 * @param TableName
	 * @param count
	 * @param idSystem
	 * @param conn
	 * @return
	 */
	private static int getSystemKeyNextNo(String TableName, int count,
			int idSystem, Connection conn, int TypeDataBase, int idConn,
			boolean isTran) {
		// A null or empty table name is rejected before any connection is taken.
		if ((TableName == null) || (TableName.length() == 0))
			throw new IllegalArgumentException(
					"DataUtil.getKeyNextNo - required parameter missing");
		int retValue = 0;
		CallableStatement cstmt = null;
		// A connection passed in stays with the caller; only one taken here is freed here.
		Connection own = null;

		if (conn == null) {
			conn = own = DBConnect.getConn();
		}

		// -1 means "use the configured database type" and is resolved through CommPro.
		if (TypeDataBase == -1) {
			TypeDataBase = CommPro.getTypeDataBase();
		}

		try {
			// The procedure takes the upper-cased table name, the number of keys, idSystem, and an
			// INTEGER out parameter that receives the result.
			String SQL = " call ah_sequence_sys(?,?,?,?)";
			if (isTran) {
				SQL = " call ah_sequence_sysTrg(?,?,?,?)";
			}

			// 该类型数据库需使用{call dbo.xxx}形式调用
			if (TypeDataBase == 1) {
				SQL = new StringBuffer("{call dbo.").append("ah_sequence_sys(?,?,?,?)")
						.append("}").toString();
				if (isTran) {
					SQL = new StringBuffer("{call dbo.").append(
							"ah_sequence_sysTrg(?,?,?,?)")
							.append("}").toString();
				}
			}

			// prepareCall logs a SQLException and returns null instead of throwing.
			cstmt = DataUtil.prepareCall(SQL, conn);
			cstmt.setString(1, TableName.toUpperCase());
			cstmt.setInt(2, count);
			cstmt.setInt(3, idSystem);
			cstmt.registerOutParameter(4, Types.INTEGER);
			cstmt.executeUpdate();
			// The key comes from out parameter 4 after executeUpdate. After a SQLException the
			// method returns 0.
			retValue = cstmt.getInt(4);
		} catch (SQLException e) {
			Log.error("getKeyNextNo", e);
		} finally {
			DBUtil.closeRS(cstmt, null, own);
		}
		return retValue;
	}

	/**
	 * 获取有系统ID的数据的主键
	 * 
	 * @param TableName
	 * @param idSystem
	 * @param conn
	 * @return
	 */
	public static int getSystemKeyNextNo(String TableName, int idSystem,
			Connection conn, int TypeDataBase, int idConn) {
		return getSystemKeyNextNo(TableName, 1, idSystem, conn, TypeDataBase,
				idConn, false);
	}

	/**
	 * 获取有系统ID的数据的主键
	 * 
	 * 在AU_SEQUENCE表中查询条件为(idSystem, tableName, idConn)的行，如若没有该行，
	 * 则按数据表当前的最大主键值初始化一行，然后将当前值增加count
	 * 
	 * 返回值：新的序列值
	 * 
	 * 建议：通过DB工厂获取该连接
	 * 
	 * 
	 */
	private static int getSystemKeyNextNo2(String TableName, int count,
			int idSystem, Connection connCur, int TypeDataBase, int idConn) {
		// Same key allocation as getSystemKeyNextNo, but done in SQL against au_Sequence instead
		// of a stored procedure. It returns the first key of a block of count keys.
		if ((TableName == null) || (TableName.length() == 0))
			throw new IllegalArgumentException(
					"DataUtil.getKeyNextNo - required parameter missing");
		String SQL = null;
		int nextKey = 0;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		boolean isHaveSystem = false;

		Vector pks = new Vector(2);
		Connection connMy = null;

		if (connCur == null) {
			connCur = DBConnect.getConn();
		}

		// connMy is the same object as connCur, so the final closeRS releases even a connection
		// the caller passed in.
		connMy = connCur;

		try {

			if (TypeDataBase == -1) {
				TypeDataBase = CommPro.getTypeDataBase();
			}
			// 在SEQUENCE表中号取指定系统，数据表的最大主键值
			SQL = new StringBuffer("select currentnext from au_Sequence")
					.append(" where upper(tablename)=upper('").append(
							TableName).append("') and idsystem=").append(
							idSystem).append(" and idConn=").append(idConn)
					.toString();

			pstmt = connMy.prepareStatement(SQL);
			rs = pstmt.executeQuery();
			// When more than one row matches, the last non-null currentnext wins. A stored value
			// of 0 is treated the same as no row and starts initialisation.
			while (rs.next()) {
				Object obj = rs.getObject(1);
				if (obj != null) {
					nextKey = rs.getInt(1);
				}
			}
			// 执行完要关闭RS
			DBUtil.closeRS(pstmt, rs, null);

			// 如果没有当前数据，说明需要初始化该数据的主键值
			if (nextKey == 0) {
				// 获取该数据表的主键字段
				SQL = MinDBUtil.getPKsql(TypeDataBase, TableName);
				// The primary-key columns are split up. IDSYSTEM only marks the table as
				// per-system, and every other key column is collected in pks.
				pstmt = connCur.prepareStatement(SQL);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					String pkName = rs.getString(1);

					if (pkName.equalsIgnoreCase("IDSYSTEM")) { // 是否有系统字段
						isHaveSystem = true;
					} else {
						pks.add(pkName);
					}
				}
				// 执行完要关闭RS
				DBUtil.closeRS(pstmt, rs, null);

				// 只处理单主键的数据表和系统表，其它表不生成序列
				if ((pks.size() != 1)
						&& !TableName.equalsIgnoreCase("AS_SYSTEM")) {
					// A table whose key has zero or several non-IDSYSTEM columns (AS_SYSTEM
					// excepted) gets 0 and no au_Sequence row. The finally block still runs.
					return 0;
				}

				// 没有系统字段的表，系统ID统一为0
				if (!isHaveSystem) {
					idSystem = 0;
				}

				// currentNext从1开始
				nextKey = 1;

				String keyName = "";

				// For AS_SYSTEM, IDSYSTEM itself is the key, so isHaveSystem is reset and the max
				// is taken over the whole table, not per system.
				if (TableName.equalsIgnoreCase("AS_SYSTEM")) {
					// 系统表的主键为系统字段
					keyName = "IDSYSTEM";
					isHaveSystem = false;
				} else {
					keyName = pks.get(0).toString();
				}

				// 在系统表数据中取表的最大主键值
				String sql = new StringBuffer("select max(").append(
						keyName).append(") from ").append(TableName)
						.toString();

				// 有系统字段时按系统取最大主键值
				if (isHaveSystem) {
					sql = new StringBuffer("select max(").append(keyName)
							.append(") from ").append(TableName).append(
									" where idsystem=").append(idSystem)
							.toString();
				}

				pstmt = connCur.prepareStatement(sql);
				rs = pstmt.executeQuery();

				// The next key is one past the current maximum: max 41 gives 42. An empty table
				// has a NULL max, read as 0 by getInt, so it gives 1.
				if (rs.next()) {
					nextKey = rs.getInt(1);
					nextKey++;
				}
				// 执行完要关闭RS
				DBUtil.closeRS(pstmt, rs, null);

				// currentNext从1开始
				if (nextKey == 0) {
					nextKey = 1;
				}
				// The new au_Sequence id is one past the largest idsequence for this idSystem.
				// None at all gives NULL, then 0 + 1, so 1.
				int sequenceID = 1;

				// 取SEQUENCE表的最大ID
				String sqlKey = new StringBuffer(
						" select max(idsequence) from au_Sequence where idSystem=")
						.append(idSystem).toString();
				pstmt = connMy.prepareStatement(sqlKey);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					sequenceID = rs.getInt(1) + 1;
				}
				// 执行完要关闭RS
				DBUtil.closeRS(pstmt, rs, null);

				// The seed row stores the table name as both tablename and description, with
				// currentnext set to the key about to be handed out.
				StringBuffer sb = new StringBuffer("insert into au_Sequence")
						.append("(idsequence").append(
								",tablename,description,currentnext,")
						.append("idSystem,idConn)").append(" values(")
						.append(sequenceID).append(",'");

				sb = sb.append(TableName).append("','").append(
						TableName).append("',");
				String insertSQL = sb.append(nextKey).append(",").append(idSystem)
						.append(",").append(idConn).append(")").toString();

				pstmt = connMy.prepareStatement(insertSQL);
				pstmt.executeUpdate();
			}

			// 执行完要关闭RS
			DBUtil.closeRS(pstmt, rs, null);

			// 更新该表的当前序列值
			int tempKey = nextKey + count;

			SQL = new StringBuffer("update au_Sequence set ").append(
					" currentnext=").append(tempKey).append(
					" where upper(tablename)=upper('").append(TableName)
					.append("') and idSystem=").append(idSystem).append(
							" and idConn=").append(idConn).toString();
			pstmt = connMy.prepareStatement(SQL);
			pstmt.executeUpdate();

		} catch (SQLException e) {
			Log.error("getKeyNextNo", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, connMy);
		}
		return nextKey;
	}

	/**
	 * 获取系统的名字
	 * 
	 * @return
	 */
	public static String getSystemName() {
		// Reads the title of the system with the smallest positive idsystem. It stays " " when
		// there is none or the query fails.
		String sql = "select strtitle from as_system where idsystem=(select min(idsystem) from as_system where idsystem>0)";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		String title = " ";
		try {
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if ((rs != null) && (rs.next())) {
				title = rs.getString(1);
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return title;
	}

	/**
	 * 根据SQL获取时间
	 * 
	 * @param sql
	 * @return
	 */
	public static long getTime(String sql) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Each row overwrites time, so the last row with a non-null timestamp decides. It is 0
		// when there is none, and the value is in epoch milliseconds.
		long time = 0;
		Connection conn = null;
		try {
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					if (null != rs.getTimestamp(1)) {
						time = rs.getTimestamp(1).getTime();
					}
				}
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return time;
	}

	public static void initData() {
	}

	/**
	 * True only when the query returns at least one row. A SQLException leaves false.
	 */
	public static boolean isExistRecode(String sql, String connName) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		boolean value = false;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					value = true;
				} else {
					value = false;
				}
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	public static boolean isExistRecode(String sql, int InValue,
			String connName) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// value starts true, and only a query that completes with no rows sets it to false.
		// InValue is bound to the first placeholder, so the SQL must contain exactly one int
		// parameter there.
		boolean value = true;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			pstmt.setInt(1, InValue);

			rs = pstmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					value = true;
				} else {
					value = false;
				}
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 获取存储过程的CallableStatement，出错时返回null
	 * 
	 * @param RO_SQL
	 * @param conn
	 * @return
	 */
	public static CallableStatement prepareCall(String RO_SQL, Connection conn) {
		// A null or empty SQL string or a null connection throws IllegalArgumentException. A
		// SQLException while preparing is logged and null is returned.
		if ((RO_SQL == null) || (RO_SQL.length() == 0) || (null == conn)) {
			throw new IllegalArgumentException(new StringBuffer(
					"prepareCall - required parameter missing - ").append(
					RO_SQL).toString());
		}

		try {
			return conn.prepareCall(RO_SQL);
		} catch (SQLException e) {
			Log.error("CallableStatement", e);
		}
		return null;
	}

}
