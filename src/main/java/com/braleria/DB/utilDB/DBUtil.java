/*
 * Static JDBC helpers for the data layer: they quote values into SQL literals, close statements
 * and result sets and return their connection to the DBConnect pool, and bind parameters onto
 * prepared statements. Queries written with $P{name} markers become positional SQL through
 * getQuery, while getQueryMap records which name sits at each position; getStatement(query,
 * findModel, conn) uses both to bind values from a FindModel. AEditRow rows are bound in field
 * order instead. The caller owns each statement a getStatement overload returns and should release
 * it with a closeRS overload.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.editDB.AEditField;
import com.braleria.DB.editDB.AEditRow;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.refAndFind.FindModel;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DBUtil {

	public static final int MAXROWS = 20000;

	/**
	 * Wraps Timestamp.toString, of the form yyyy-mm-dd hh:mm:ss.fffffffff, in single quotes as a
	 * SQL literal; with dayOnly set, only the first ten characters, the yyyy-mm-dd part, are kept.
	 */
	public static String TO_DATEString(Timestamp day, boolean dayOnly) {
		String myDate = day.toString();
		String dataString = "";
		if (dayOnly) {
			dataString = myDate.substring(0, 10);
		} else {
			dataString = myDate;
		}
		dataString = new StringBuffer("'").append(dataString).append("'")
				.toString();
		return dataString;
	}

	/**
	 * Quotes text as a SQL string literal and doubles each single quote, so it's becomes 'it''s'.
	 * Null returns the bare keyword NULL with no quotes. A maxLength of 0 means no limit.
	 * Otherwise the text is cut before escaping, so the result can still be longer than maxLength.
	 */
	public static String TO_STRING(String txt, int maxLength) {
		if (txt == null)
			return "NULL";
		String text = txt;
		if (maxLength != 0 && text.length() > maxLength) {
			text = txt.substring(0, maxLength);
		}
		char quote = '\'';
		StringBuffer out = new StringBuffer();
		out.append(quote);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == quote)
				out.append("''");
			else
				out.append(c);
		}
		out.append(quote);
		return out.toString();
	}

	public static String TO_STRING(String txt) {
		return TO_STRING(txt, 0);
	}

	/**
	 * Keeps everything after the first eleven characters of Timestamp.toString, which is hh:mm:ss
	 * plus the fractional seconds, and wraps it in single quotes.
	 */
	public static String TO_TIMEString(Timestamp time) {
		return new StringBuffer("'").append(
				time.toString().substring(11)).append("'").toString();
	}

	/**
	 * Closes the statement behind rs, then rs, then any result set pstmt still holds along with
	 * its statement, then pstmt. An SQLException silently ends the closing. The connection still
	 * goes back to the pool because that step sits outside the try.
	 */
	public static void closeRS(PreparedStatement pstmt, ResultSet rs,
			Connection conn) {
		try {
			if (null != rs) {
				Statement statement = rs.getStatement();
				if (null != statement) {
					statement.close();
					statement = null;
				}
				rs.close();
				rs = null;
			}
			if (null != pstmt) {
				ResultSet rs2 = pstmt.getResultSet();
				if (null != rs2) {
					Statement statement = rs2.getStatement();
					statement.close();
					statement = null;
					rs2.close();
					rs2 = null;
				}
				pstmt.close();
				pstmt = null;
			}
			rs = null;
		} catch (SQLException e) {
		}
		if (conn != null) {
			DBConnect.getConnObject().freeConnection(conn);
		}
	}

	/**
	 * Reads the connection from pstmt before closing anything. Closing rs and closing pstmt sit in
	 * separate try blocks, so a failure in one still lets the other run. A connection is freed
	 * only when pstmt was given.
	 */
	public static void closeRS(PreparedStatement pstmt, ResultSet rs,
			boolean isEnd) {
		Connection conn = null;
		try {
			if (null != pstmt) {
				conn = pstmt.getConnection();
			}
			if (null != rs) {
				Statement statement = rs.getStatement();
				if (null != statement) {
					statement.close();
					statement = null;
				}
				rs.close();
			}
		} catch (Exception ex) {
		}
		try {
			if (null != pstmt) {
				ResultSet rs2 = pstmt.getResultSet();
				if (null != rs2) {
					Statement statement = rs2.getStatement();
					statement.close();
					statement = null;
					rs2.close();
					rs2 = null;
				}
				pstmt.close();
				pstmt = null;
			}
		} catch (Exception ex) {
		}
		rs = null;
		if (conn != null) {
			DBConnect.getConnObject().freeConnection(conn);
		}
	}

	/**
	 * Uses prepareCall, so stored-procedure call syntax is accepted as well as plain statements.
	 * It returns 1 on success and -1 after a logged SQLException, not a row count. Null or empty
	 * sql is rejected before a connection is taken.
	 */
	public static int executeUpdate(String sql, String connName) {
		if (sql == null || sql.length() == 0)
			throw new IllegalArgumentException(sql);

		int no = -1;
		CallableStatement cs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			cs = conn.prepareCall(sql);
			cs.executeUpdate();
			no = 1;
		} catch (SQLException e) {
			Log.error("executeUpdate", e);
		} finally {
			closeRS(cs, null, conn);
			cs = null;
		}
		return no;
	}

	/**
	 * Only Y or y gives true; null and every other value give false.
	 */
	public static boolean getBoolean(String value) {
		boolean isTrue = false;
		if (value != null) {
			if (value.equalsIgnoreCase("Y"))
				isTrue = true;
		}
		return isTrue;
	}

	/**
	 * Counts the current user's open cursors in the Oracle v$open_cursor view and prints the count
	 * to standard output and the error log. It returns at once when getTypeDataBase() is 1. An
	 * SQLException is ignored and nothing is printed.
	 */
	public static void getCursor() {
		if (CommPro.getTypeDataBase() == 1) {
			return;
		}
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		int value = 0;

		try {
			conn = DBConnect.getConn();
			String userName = conn.getMetaData().getUserName();

			final String sql = new StringBuffer()
					.append(
							"select count(*) from v$open_cursor WHERE user_name='")
					.append(userName).append("'").toString();
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				value = rs.getInt(1);
			}
			System.out.println(new StringBuffer("===========cur_open_cursor====")
					.append(value).toString());
			Log.error(new StringBuffer("===========cur_open_cursor====").append(
					value).toString());
		} catch (SQLException e) {

		} finally {
			closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * A null value is replaced by a default chosen from its display type: Integer 0 for numeric
	 * type 21, Double 0 for other numeric types, the current time for date types, Y for booleans,
	 * and otherwise a single space. A value that is blank after trimming also becomes a single
	 * space.
	 */
	public static Object getDefaultValue(Object value, int displayType) {
		if (value == null) {
			value = " ";
			if (EditType.isNumericType(displayType)) {
				if (21 == displayType)
					value = new Integer(0);
				else
					value = new Double(0d);
			} else if (EditType.isDateType(displayType)) {
				value = new java.util.Date();
			} else if (EditType.isBoolean(displayType))
				value = "Y";
		} else if (value.toString().trim().length() == 0)
			value = " ";
		return value;
	}

	/**
	 * Replaces each $P{name} marker with a ? placeholder, so a=$P{x} and b=$P{y} becomes a=? and
	 * b=?.
	 */
	private static String getQuery(String query) {

		int startIndex, endIndex;
		String query1, query2;

		while (query.indexOf("$P{") > 0) {
			startIndex = query.indexOf("$P{");
			endIndex = query.indexOf("}", startIndex);

			query.substring(startIndex + 3, endIndex);

			query1 = query.substring(0, startIndex);

			query2 = query.substring(endIndex + 1);
			query = new StringBuffer(query1).append("?").append(query2)
					.toString();
		}

		return query;
	}

	/**
	 * Maps each 1-based position to its marker name, left to right. A repeated name gets one entry
	 * per use, so a=$P{x} or b=$P{x} gives {1=x, 2=x}, which matches the ? marks from getQuery.
	 */
	private static Map getQueryMap(String query) {
		Map map = new HashMap(10);
		int count = 0;
		while (query.indexOf("$P{") > 0) {
			int startIndex = query.indexOf("$P{");
			int endIndex = query.indexOf("}", startIndex);
			String name = query.substring(startIndex + 3, endIndex);

			String query1 = query.substring(0, startIndex);
			String query2 = query.substring(endIndex + 1);
			query = new StringBuffer(query1).append(query2).toString();
			count++;
			map.put(new Integer(count), name);
		}
		return map;
	}

	/**
	 * Counts a repeated name only once, so a=$P{x} or b=$P{x} and c=$P{y} gives {1=x, 2=y}. When a
	 * name repeats, the keys no longer match ? positions.
	 */
	public static Map getQueryParater(String query) {
		Map map = new HashMap(10);
		int count = 0;
		while (query.indexOf("$P{") > 0) {
			int startIndex = query.indexOf("$P{");
			int endIndex = query.indexOf("}", startIndex);
			String name = query.substring(startIndex + 3, endIndex);

			String query1 = query.substring(0, startIndex);
			String query2 = query.substring(endIndex + 1);
			query = new StringBuffer(query1).append(query2).toString();
			if (!map.containsValue(name)) {
				count++;
				map.put(new Integer(count), name);
			}
		}
		return map;
	}

	/**
	 * Binds field i of editRow to parameter i+1, so the row's SQL must list its ? marks in field
	 * order. Nothing is bound when the row has no fields or its SQL is blank. An SQLException is
	 * logged and the statement is returned bound up to that point.
	 */
	public static PreparedStatement getStatement(PreparedStatement pstmt,
			AEditRow editRow) {

		try {

			if (editRow.getFields().size() > 0 && editRow.getSQL() != null
					&& editRow.getSQL().trim().length() > 0) {
				int size = editRow.getFields().size();
				for (int i = 0; i < size; i++) {
					AEditField field = (AEditField) editRow.getFields()
							.elementAt(i);
					Object parameterValue = field.getValue();
					// A null or blank number binds 0.0, not NULL. Text that cannot be parsed
					// throws NumberFormatException, which is not caught here.
					if (EditType.isNumericType(field.getDisplayType())) {
						if (parameterValue == null
								|| parameterValue.toString().trim().length() == 0)
							pstmt.setDouble(i + 1, 0d);
						else {
							pstmt.setDouble(i + 1, new Double(String
									.valueOf(parameterValue)).doubleValue());
						}
					} else if (EditType.isString(field.getDisplayType())
							|| EditType.isBoolean(field.getDisplayType())) {
						if (parameterValue == null)
							pstmt.setString(i + 1, " ");
						else {

							// A string of 4000 or more characters binds a single space, and so
							// does a null string.
							if (parameterValue.toString().length() < 4000) {
								pstmt.setString(i + 1, parameterValue
										.toString());
							} else {

								pstmt.setString(i + 1, " ");
							}

						}
					} else if (EditType.isDate(field.getDisplayType())) {
						// The date, timestamp (type 33) and time branches bind NULL unless the
						// value really is a java.util.Date.
						if (parameterValue == null
								|| parameterValue.toString().trim().length() == 0
								|| !(parameterValue instanceof java.util.Date))
							pstmt.setNull(i + 1, java.sql.Types.DATE);
						else
							pstmt.setDate(i + 1, new java.sql.Date(
									((java.util.Date) parameterValue).getTime()));
					} else if (33 == field.getDisplayType()) {
						if (parameterValue == null
								|| parameterValue.toString().trim().length() == 0
								|| !(parameterValue instanceof java.util.Date))
							pstmt.setNull(i + 1, java.sql.Types.TIMESTAMP);
						else
							pstmt.setTimestamp(i + 1, new java.sql.Timestamp(
									((java.util.Date) parameterValue).getTime()));
					} else if (EditType.isTime(field.getDisplayType())) {
						if (parameterValue == null
								|| parameterValue.toString().trim().length() == 0
								|| !(parameterValue instanceof java.util.Date))
							pstmt.setNull(i + 1, java.sql.Types.TIME);
						else
							pstmt.setTime(i + 1, new java.sql.Time(
									((java.util.Date) parameterValue).getTime()));
					} else {
						if (parameterValue == null) {
							pstmt.setNull(i + 1, java.sql.Types.JAVA_OBJECT);
						} else
							pstmt.setObject(i + 1, parameterValue);

					}
				}

			}
		} catch (SQLException e) {
			Log.error("getStatement", e);

		}
		return pstmt;

	}

	/**
	 * Returns null when editRow is null, its SQL is blank, or preparing fails.
	 */
	public static PreparedStatement getStatement(AEditRow editRow,
			Connection conn) {

		PreparedStatement pstmt = null;

		if (null != editRow && editRow.getSQL() != null
				&& editRow.getSQL().trim().length() > 0) {
			try {
				pstmt = conn.prepareStatement(editRow.getSQL());
				pstmt = getStatement(pstmt, editRow);

			} catch (SQLException e) {
				Log.error("getStatement", e);
			}
		}
		return pstmt;
	}

	/**
	 * Binds each ? from the FindModel field whose name getQueryMap recorded at that position, so a
	 * name used twice is bound twice. It returns null for a blank query or a failed prepare.
	 */
	public static PreparedStatement getStatement(String query,
			FindModel findModel, Connection conn) {

		PreparedStatement pstmt = null;
		Map parameters = null;

		if (query != null && query.trim().length() > 0) {
			try {
				parameters = getQueryMap(query);
				String strSQL = getQuery(query);
				Log.outPrint(strSQL, 1);

				String parameterName = "";

				pstmt = conn.prepareStatement(strSQL);
				pstmt.setFetchDirection(ResultSet.FETCH_FORWARD);
				pstmt.setFetchSize(1000);

				Object parameterValue = null;
				int size = parameters.size();
				for (int i = 0; i < size; i++) {
					parameterName = (String) parameters.get(new Integer(i + 1));
					IDataSourceField field = findModel.getField(parameterName);
					// A name with no matching field leaves that parameter unset.
					if (null!=field) {
						parameterValue = field.getValue();
						// Unlike the AEditRow binder, this one casts values directly, so a value
						// of the wrong type throws ClassCastException.
						if (EditType.isBoolean(field.getDisplayType())) {
							if (parameterValue == null) {
								pstmt.setNull(i + 1, java.sql.Types.BIT);
							} else {
								Boolean temp = (Boolean) parameterValue;
								pstmt.setBoolean(i + 1, temp.booleanValue());
							}
						} else if (EditType.isNumericType(field.getDisplayType())) {
							if (parameterValue == null
									|| parameterValue.toString().trim()
											.length() == 0) {
								pstmt.setDouble(i + 1, 0d);
							} else {
								Double temp = new Double(parameterValue
										.toString());
								pstmt.setDouble(i + 1, temp.doubleValue());
							}
						} else if (EditType.isString(field.getDisplayType())) {
							if (parameterValue == null) {
								pstmt.setString(i + 1, " ");
							} else {
								pstmt.setString(i + 1, parameterValue
										.toString());
							}
						} else if (EditType.isDate(field.getDisplayType())) {
							if (parameterValue == null
									|| parameterValue.toString().trim()
											.length() == 0) {
								pstmt.setNull(i + 1, java.sql.Types.DATE);
							} else {
								java.util.Date temp = (java.util.Date) parameterValue;


								pstmt.setDate(i + 1, new java.sql.Date(temp
										.getTime()));
							}
						} else if (33 == field.getDisplayType()) {
							if (parameterValue == null
									|| parameterValue.toString().trim()
											.length() == 0) {
								pstmt.setNull(i + 1, java.sql.Types.TIMESTAMP);
							} else {
								java.util.Date temp = (java.util.Date) parameterValue;
								pstmt.setTimestamp(i + 1, new java.sql.Timestamp(
										temp.getTime()));
							}
						} else if (EditType.isTime(field.getDisplayType())) {

							if (parameterValue == null
									|| parameterValue.toString().trim()
											.length() == 0) {
								pstmt.setNull(i + 1, java.sql.Types.TIME);
							}
							else {
								java.sql.Time temp = (java.sql.Time) parameterValue;
								pstmt.setTime(i + 1, temp);
							}
						}
						else {
							if (parameterValue == null) {
								pstmt.setNull(i + 1, java.sql.Types.JAVA_OBJECT);
							} else {
								pstmt.setObject(i + 1, parameterValue);
							}
						}

					}
				}
			} catch (SQLException e) {
				Log.error(query);
				Log.error("getStatement", e);
			}
		}
		return pstmt;
	}

	/**
	 * true gives Y; false and null give N.
	 */
	public static String getStringBoolean(Boolean value) {
		String isTrue = "N";
		if (value != null) {
			if (value.booleanValue())
				isTrue = "Y";
		}
		return isTrue;
	}

	public static String getStringBoolean(boolean value) {
		String isTrue = "N";
		if (value)
			isTrue = "Y";
		return isTrue;
	}

}
