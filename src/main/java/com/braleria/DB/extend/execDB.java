/*
 * Runs caller-supplied SQL with parameters taken from a Vector, and reads stored-procedure
 * parameter metadata. ExecuteSql and getExecuteRS both bind their values through setValue.
 * setValue picks one of two binding styles by inspecting the first element: a flat list bound by
 * each value's Java class, or a list of [value, type code] pairs bound by java.sql.Types. Binding
 * errors are logged inside the setters and not passed back to the caller.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

public class execDB {
	/**
	 * 执行SQL语句更新记录
	 * 
	 * @param sql
	 *            String
	 * @param FieldValue
	 *            Vector 各字段的值 如果是二维数组中存在两个键值就以二维数组来处理
	 */
	public static void ExecuteSql(String sql, Vector FieldValue,String connName) throws SQLException {
		// A null or blank statement returns before any connection is opened.
		if (sql == null || sql.trim().length() == 0) {
			return;
		}
		Connection conn=null;
		PreparedStatement pstmt = null;
		try {
			conn=DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			setValue(pstmt, FieldValue);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			// Unlike the query methods, update failures are rethrown so the caller can react; the
			// connection is still released in finally.
			throw sqle;
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
			FieldValue = null;
		}
	}

	/**
	 * 获取相应的记录集
	 * 
	 * @param sql
	 *            String 要进行的查询
	 * @param FieldValue
	 *            Vector 各字段的值 可以是一维Vector或二维Vector
	 * @return ResultSet
	 */
	public static ResultSet getExecuteRS(String sql, Vector FieldValue,String connName) {
		// Stays null for a blank statement and when the query fails, since that SQLException is
		// only logged.
		ResultSet retRs = null;
		if (sql == null || sql.trim().length() == 0) {
			return retRs;
		}
		Connection conn=null;
		PreparedStatement pstmt = null;
		try {
			conn=DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			setValue(pstmt, FieldValue);
			retRs = pstmt.executeQuery();
		} catch (SQLException sqle) {
			Log.error("getExecuteRS",sqle);
		} finally {
			DBUtil.closeRS(null, null, conn);
		}
		return retRs;
	}
	/**
	 *通过查询的存贮过程，然后获取存贮过程的参数
	 */
	public static void getProcedureCol(String Procedure,String connName){
		Vector data=new Vector(10);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		Vector row = null;
		try {
			conn=DBConnect.getConn(connName);
			// Null catalog and schema leave those unrestricted, and the "%" pattern matches every
			// parameter of the named procedure.
			rs=conn.getMetaData().getProcedureColumns(null, null, Procedure, "%");	
			while (rs.next()) {
				row = new Vector(10);
				int size=rs.getMetaData().getColumnCount();
				// Each metadata row is copied whole, from column 1 up to the column count, because
				// JDBC columns are 1-based.
				for (int i = 1; i < size + 1; i++) {
					row.add(rs.getObject(i));
				}
				data.add(row);
			}
		} catch (SQLException sqle) {
			Log.error("getProcedureCol",sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			data=null;
			row=null;
		}
	}
	private static void setValue(PreparedStatement ps, Vector FieldValue) {
		// A null or empty Vector goes to setValueSingle, which binds nothing.
		if (FieldValue != null && !FieldValue.isEmpty() && FieldValue.get(0) instanceof Vector) {
			setValueVector(ps, FieldValue);
		} else {
			setValueSingle(ps, FieldValue);

		}
	}

	private static void setValueSingle(PreparedStatement ps, Vector FieldValue) {
		if (FieldValue == null) {
			return;
		}
		int i;// 这个整个过程用于获取和设置值
		Object tempobj = null;
		try {
			i = 0;
			while (i < FieldValue.size()) {
				tempobj = FieldValue.get(i);
				// Parameter i+1 matches element i because JDBC indexes from 1; a value of any
				// other class, null included, gets no set call at its index.
				if (tempobj instanceof String) {
					ps.setString(i + 1, (String) tempobj);
				} else if (tempobj instanceof java.sql.Timestamp) {
					ps.setTimestamp(i + 1, (java.sql.Timestamp) tempobj);
				} else if (tempobj instanceof Integer) {
					ps.setInt(i + 1, ((Integer) tempobj).intValue());
				} else if (tempobj instanceof Double) {
					ps.setDouble(i + 1, ((Double) tempobj).doubleValue());
				}
				i++;
			}
		} catch (Exception sqle) {
			Log.error("setValueSingle",sqle);
		} finally {
			FieldValue = null;
			tempobj = null;
		}
	}

	private static void setValueVector(PreparedStatement ps, Vector FieldValue) {
		if (FieldValue == null) {
			return;
		}
		Vector row = null;
		int i;// 这个整个过程用于获取和设置值
		Object tempobj = null;
		int type = -1;
		try {
			i = 0;
			while (i < FieldValue.size()) {
				row = (Vector) FieldValue.get(i);
				tempobj = row.get(0);
				// The type code is parsed from the text of the second element, so an Integer or a
				// numeric String both work; for example ["abc", 12] is bound with setString
				// because Types.VARCHAR is 12.
				type = new Integer(row.get(1).toString()).intValue();
				if (type == Types.CHAR || type == Types.VARCHAR
						|| type == Types.VARBINARY) {
					if (tempobj != null) {
						ps.setString(i + 1, tempobj.toString());
						
					} else {
						// A null text value is stored as a single space rather than SQL NULL.
						ps.setString(i + 1, " ");
					}
				}
				//时间的插入操作
				if (type == Types.DATE || type == Types.TIME
						|| type == Types.TIMESTAMP) {
					// A date whose text is blank becomes a NULL TIMESTAMP; any other value must be
					// a Timestamp, or the cast fails and the error is logged.
					if (tempobj != null&&tempobj.toString().trim().length()>0) {
						ps.setTimestamp(i + 1, (Timestamp) tempobj);
					} else {
						ps.setNull(i + 1, Types.TIMESTAMP);
					}
				}
				// Whole numbers go through Number.longValue, so Integer, Long and BigDecimal
				// values are all accepted; a null keeps its own type code in setNull.
				if (type == Types.BIGINT || type == Types.INTEGER) {
					if (tempobj != null) {
						ps.setLong(i + 1, ((Number) tempobj).longValue());
					} else {
						ps.setNull(i + 1, type);
					}
				}
				if (type == Types.NUMERIC || type == Types.DOUBLE
						|| type == Types.DECIMAL || type == Types.FLOAT) {
					if (tempobj != null) {
						if (tempobj instanceof BigInteger) {
							ps.setInt(i + 1, ((BigInteger) tempobj).intValue());
						}
						if (tempobj instanceof BigDecimal) {
							ps.setDouble(i + 1, ((BigDecimal) tempobj).doubleValue());
						}
						if (tempobj instanceof Integer) {
							ps.setInt(i + 1, ((Integer) tempobj).intValue());

						}
					} else {
						// A null numeric value is written as 0.0, not NULL; among non-null values
						// only BigInteger, BigDecimal and Integer get a set call.
						ps.setDouble(i + 1, 0.d);
					}
				}
				i++;
			}
		} catch (Exception sqle) {
			Log.error("setValueVector",sqle);
		} finally {
			FieldValue = null;
			row = null;
			tempobj = null;
		}
	}
}
