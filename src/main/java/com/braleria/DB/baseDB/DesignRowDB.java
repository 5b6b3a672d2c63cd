/*
 * Shared JDBC plumbing for the design tables. load and firstInt both run through query, which
 * binds every parameter with setInt in order, so their SQL may hold only integer placeholders.
 * save builds insert or update text from a comma-separated column list and binds the values first,
 * then the key, then idSystem. saveRow chooses insert, update, delete or nothing from a state code
 * and gets new keys from DataUtil. delete runs on the caller's connection and leaves it open;
 * every other method takes and closes its own connection.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * 设计对象(列表, 编辑界面, 单据, 报表, 处理, 查询条件)等表共用的读写: 按整数参数读行, 插入或修改一行,
 * 在调用者的连接上删除, 以及对象缺省报表模板的文件。
 */
public class DesignRowDB {

	/** 处理查询结果的一行 */
	public interface RowReader {
		void read(ResultSet rs) throws SQLException;
	}

	/** 以 params 为参数查询, 每一行交给 reader; 出错时记日志 */
	public static void load(String sql, RowReader reader, int... params) {
		query(sql, reader, false, params);
	}

	/** 查询结果第一行第一列的整数, 没有行(或出错)时为 none */
	public static int firstInt(String sql, int none, int... params) {
		// A one-element array lets the lambda store the value, because a lambda cannot assign a
		// local variable; it keeps none when no row arrives or the query fails.
		final int[] value = {none};
		query(sql, rs -> value[0] = rs.getInt(1), true, params);
		return value[0];
	}

	private static void query(String sql, RowReader reader, boolean isFirstOnly, int... params) {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				pstmt.setInt(i + 1, params[i]);
			}
			rs = pstmt.executeQuery();
			// load hands every row to the reader, while firstInt stops after the first row.
			while (rs.next()) {
				reader.read(rs);
				if (isFirstOnly) {
					break;
				}
			}
		} catch (SQLException e) {
			Log.error(sql, e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * isNew 时插入一行, 否则按 keyColumn 和 idSystem 修改它: columns(逗号分隔)各列依次取 values。
	 * 主键冲突时清除主键缓存(DataUtil.clearPK)。
	 */
	public static void save(boolean isNew, String table, String columns, Object[] values, String keyColumn, int key,
			int idSystem) throws SQLException {
		// Column names must be plain word characters. For columns "name,title" with key idK,
		// insert gives "insert into t(name,title,idK,idSystem) values(?,?,?,?)", and update gives
		// "update t set name=?,title=? where idK=? and idSystem=?".
		String sql = isNew
				? "insert into " + table + "(" + columns + "," + keyColumn + ",idSystem) values("
						+ columns.replaceAll("\\w+", "?") + ",?,?)"
				: "update " + table + " set " + columns.replaceAll(",", "=?,") + "=? where " + keyColumn
						+ "=? and idSystem=?";
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			// values must have one entry per listed column in the same order, because the key and
			// idSystem are bound at positions values.length+1 and +2.
			for (int i = 0; i < values.length; i++) {
				if (null == values[i]) {
					// A null value is bound as a VARCHAR null.
					pstmt.setNull(i + 1, Types.VARCHAR);
				} else {
					pstmt.setObject(i + 1, values[i]);
				}
			}
			pstmt.setInt(values.length + 1, key);
			pstmt.setInt(values.length + 2, idSystem);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// After the primary-key handling the exception is rethrown, so the caller still sees
			// the failure.
			DataUtil.clearPK(e, conn);
			throw e;
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * 按状态保存一行: 0 取得新主键插入, 1 修改, 2 删除(键大于 0 的行), 3 不动; 返回行的主键。
	 */
	public static int saveRow(int state, String table, String columns, Object[] values, String keyColumn, int key,
			int idSystem) throws SQLStatementException {
		try {
			if (state == 2) {
				deleteRow(table, keyColumn, key, idSystem);
			} else if (state < 2) {
				if (state == 0) {
					// For a new row the passed key is ignored and replaced by the next key that
					// DataUtil allocates for this table and system.
					key = DataUtil.getSystemKeyNextNo(table, idSystem, null, -1, -1);
				}
				save(state == 0, table, columns, values, keyColumn, key, idSystem);
			}
		} catch (SQLException e) {
			// The message and vendor error code are carried over into SQLStatementException; state
			// 3 or any other value above 2 falls through and returns the key unchanged.
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		}
		return key;
	}

	/** 在调用者的连接(事务)上依次执行各语句, 每句的参数为 id 和 idSystem */
	public static void delete(Connection conn, int id, int idSystem, String... sqls) throws SQLException {
		// Statements run in the given order, so callers list child rows before their parent. Each
		// statement must have exactly two placeholders, id and then idSystem. The first failure
		// stops the rest, and undoing earlier statements is left to the caller's transaction.
		for (int i = 0; i < sqls.length; i++) {
			PreparedStatement pstmt = conn.prepareStatement(sqls[i]);
			try {
				pstmt.setInt(1, id);
				pstmt.setInt(2, idSystem);
				pstmt.executeUpdate();
			} finally {
				// Passing null for the connection closes only the statement, so the caller's
				// connection and transaction stay open.
				DBUtil.closeRS(pstmt, null, null);
			}
		}
	}

	/** 用自己的连接删除一行: keyColumn 等于 key 且大于 0, 系统为 idSystem */
	public static void deleteRow(String table, String keyColumn, int key, int idSystem) throws SQLException {
		Connection conn = DBConnect.getConn();
		try {
			// The keyColumn>0 guard means a key of 0 or less deletes nothing.
			delete(conn, key, idSystem,
					"delete from " + table + " where " + keyColumn + ">0 and " + keyColumn + "=? and idSystem=?");
		} finally {
			DBUtil.closeRS(null, null, conn);
		}
	}

	/* ---------- 缺省报表模板 ---------- */

	/**
	 * 模板(ah_designfile 行 idDesignFile)的文件: isExcel 为 true 时取 Excel 模版, 否则取报表 XML;
	 * idDesignFile 为 0(还没有模板)时为本地缓存目录下一个尚不存在的文件。
	 */
	public static File getReportFile(int idDesignFile, String name, int idSystem, boolean isExcel) {
		if (idDesignFile > 0) {
			return isExcel ? DesignFileDB.getReportExecleFile(idDesignFile, name, idSystem)
					: DesignFileDB.getReportXmlFile(idDesignFile, name, idSystem);
		}
		// No template row is read here; for example, name "Sales" with isExcel false gives
		// Sales.xml under the cache root, which may not exist yet.
		return new File(FileDataUtil.getFilePath(""), name + (isExcel ? ".xls" : ".xml"));
	}

	/**
	 * 把 Excel 模版文件存入模板 idDesignFile; 它为 0 时先为对象(ownerColumn 等于 idOwner)新建一个缺省报表模板。
	 */
	public static void saveReportExcel(String ownerColumn, int idOwner, int idDesignFile, String name, String title,
			int idSystem, File file) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// The file is read before any database work, so a read error stops the method before a
			// template row is created.
			byte[] data = Files.readAllBytes(file.toPath());
			if (idDesignFile == 0) {
				idDesignFile = DataUtil.getSystemKeyNextNo("ah_designfile", idSystem, null, -1, -1);
				conn = DBConnect.getConn();
				pstmt = conn.prepareStatement("insert into ah_designfile(idDesignFile,idSystem," + ownerColumn
						+ ",name,title,strMemo,isReport,isDefault,isActive,isSystem) values(?,?,?,?,?,?,'Y','Y','Y','N')");
				pstmt.setInt(1, idDesignFile);
				pstmt.setInt(2, idSystem);
				pstmt.setInt(3, idOwner);
				pstmt.setString(4, name);
				pstmt.setString(5, title);
				pstmt.setString(6, name + ".xls");
				pstmt.executeUpdate();
				// The insert's connection is released here, before a second connection is taken
				// for the body update.
				DBUtil.closeRS(pstmt, null, conn);
			}
			conn = DBConnect.getConn();
			// The Excel bytes are stored in the bodyXmlFile column.
			pstmt = conn.prepareStatement("update ah_designfile set bodyXmlFile=? where idDesignFile=? and idSystem=?");
			pstmt.setBytes(1, data);
			pstmt.setInt(2, idDesignFile);
			pstmt.setInt(3, idSystem);
			pstmt.executeUpdate();
		} catch (Exception e) {
			// Errors are only logged, and a template row inserted earlier in the same call is not
			// removed if the body update fails.
			Log.error("saveReportExcel", e);
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}
}
