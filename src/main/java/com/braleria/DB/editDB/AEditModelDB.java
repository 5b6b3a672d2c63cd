/*
 * Writes the header record of a runtime form and stores the file of an image-and-file field.
 * saveEditValue walks the form's fields to build an insert or update statement with one ? per
 * field. Each value is then bound by setValue according to its display type. The write runs inside
 * one transaction together with the before-edit and after-edit actions. saveImageFile reads a
 * local file and stores its bytes in au_imageFile under a new or existing number. It returns that
 * number.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.editModel.ImageAndFileObject;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * 运行时表单一条记录的保存, 和图文字段文件(au_imageFile)的保存。
 */
public class AEditModelDB {

	/**
	 * 把表单表头中连数据表列的字段写入数据存取表: state 0 插入(数值主键为空或 0 时先取新主键),
	 * 1 按主键修改。保存前后的动作与写入在同一事务中。成功后各字段的旧值等于新值。
	 *
	 * @param conn 调用者的连接, null 时用表单的连接
	 */
	public static boolean saveEditValue(FormModel model, int state, Vector items, Properties ctx,
			IEditPanel formEdit, Connection conn) throws SQLStatementException {
		// Without a key field that has a column, or with a state other than 0 or 1, nothing is
		// written and false is returned.
		EditField keyField = model.getKeyField();
		if (null == keyField || keyField.getEditColumName().length() == 0 || (state != 0 && state != 1)) {
			return false;
		}
		// Remembers whether this method opened the connection, so that only such a connection is
		// closed in the finally block.
		boolean isMyConn = null == conn;
		try {
			if (state == 0 && EditType.isNumericType(keyField.getDisplayType())) {
				Object key = keyField.getValue();
				// A numeric key such as "0" or "0.0" counts as unset. A fresh number is taken
				// before the connection is opened, and it stays on the key field even if the later
				// write fails.
				if (null == key || new Double(key.toString()).intValue() == 0) {
					int idKey = DataUtil.getKeyNextNo(model.getTableName(), null, -1, -1);
					keyField.setValue(new Integer(idKey));
				}
			}
			if (isMyConn) {
				conn = DBConnect.getConn(model.getConnName());
			}
			Vector fields = new Vector(20);
			StringBuffer sql = new StringBuffer();
			StringBuffer values = new StringBuffer();
			for (int i = 0; i < model.getFieldCount(); i++) {
				EditField field = model.getField2(i);
				// Body fields and fields without a column are left out. In an update the key is
				// also skipped here, because it goes into the where clause.
				if (field.getFieldLocal() == EditField.LOCAL_BODY || field.getEditColumName().length() == 0
						|| (state == 1 && field == keyField)) {
					continue;
				}
				fields.add(field);
				if (state == 0) {
					// For fields A and B on table T this builds "insert into T(A,B) values(?,?)".
					// In an update it builds "update T set A=?,B=? where K=?".
					sql.append(sql.length() == 0 ? "" : ",").append(field.getEditColumName());
					values.append(values.length() == 0 ? "?" : ",?");
				} else {
					sql.append(sql.length() == 0 ? "" : ",").append(field.getEditColumName()).append("=?");
				}
			}
			String strSQL;
			if (state == 0) {
				strSQL = "insert into " + model.getTableName() + "(" + sql + ") values(" + values + ")";
			} else {
				strSQL = "update " + model.getTableName() + " set " + sql + " where "
						+ keyField.getEditColumName() + "=?";
				// The key is appended last, so its value binds to the final ?, the one in the
				// where clause.
				fields.add(keyField);
			}
			// Taken after a new key may have been assigned, so both actions see the key that is
			// actually written.
			String keyValue = String.valueOf(keyField.getValue());
			// Auto-commit is turned off so the before-action, the write and the after-action
			// commit or roll back together. The finally block turns it back on because a caller's
			// connection is shared.
			conn.setAutoCommit(false);
			PreparedStatement pstmt = null;
			try {
				ActionFactor.beforeEditActionProcess(items, ctx, null, 0, keyValue, model, conn);
				pstmt = conn.prepareStatement(strSQL);
				for (int i = 0; i < fields.size(); i++) {
					EditField field = (EditField) fields.get(i);
					// Parameter indexes are 1-based and follow the order in which fields were
					// collected, matching the order of the ? marks built above.
					setValue(pstmt, i + 1, field.getValue(), field.getDisplayType());
				}
				pstmt.executeUpdate();
				ActionFactor.afterEditActionProcess(items, ctx, null, 0, keyValue, model, conn);
				conn.commit();
			} catch (SQLException e) {
				conn.rollback();
				Log.error(strSQL);
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} catch (SQLStatementException e) {
				conn.rollback();
				throw e;
			} finally {
				conn.setAutoCommit(true);
				DBUtil.closeRS(pstmt, null, isMyConn ? conn : null);
			}
			// The old values are reset only after a successful commit. Any failure throws before
			// this point, so the change tracking is left as it was.
			for (int i = 0; i < model.getFieldCount(); i++) {
				EditField field = model.getField2(i);
				field.setOldValue(field.getValue());
			}
			return true;
		} catch (SQLException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		}
	}

	/** 按显示类型绑定一个值; 空值绑为对应类型的 null */
	static void setValue(PreparedStatement pstmt, int index, Object value, int type) throws SQLException {
		// A blank string for a non-string type is bound as null. For example, "  " for a date
		// field becomes setNull with TIMESTAMP instead of an unparsable text.
		if (null == value || (value instanceof String && ((String) value).trim().length() == 0
				&& !EditType.isString(type))) {
			if (EditType.isNumericType(type)) {
				pstmt.setNull(index, Types.NUMERIC);
			} else if (EditType.isDateType(type)) {
				pstmt.setNull(index, Types.TIMESTAMP);
			} else {
				pstmt.setNull(index, Types.VARCHAR);
			}
		} else if (EditType.isBoolean(type)) {
			// Boolean values are stored as the text DBUtil produces. Strings are first parsed with
			// DBUtil.getBoolean.
			pstmt.setString(index, value instanceof Boolean ? DBUtil.getStringBoolean((Boolean) value)
					: DBUtil.getStringBoolean(DBUtil.getBoolean(value.toString())));
		} else if (EditType.isDateType(type) && value instanceof Date) {
			pstmt.setTimestamp(index, new Timestamp(((Date) value).getTime()));
		} else if (EditType.isInt(type) || type == 71) {
			// Goes through Double so decimal text parses. For example, "12.7" is bound as 12,
			// truncated by intValue.
			pstmt.setInt(index, new Double(value.toString()).intValue());
		} else if (EditType.isNumericType(type)) {
			pstmt.setDouble(index, new Double(value.toString()).doubleValue());
		} else {
			pstmt.setString(index, value.toString());
		}
	}

	/**
	 * 存入图文字段的文件: 新文件(状态 0)取新编号插入, 否则替换该编号的内容; 返回编号。
	 */
	public static int saveImageFile(ImageAndFileObject item) throws SQLStatementException {
		// For an existing file (state not 0) the item's own number is used in the where clause.
		int idKey = item.getKeyID();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// The file is read before a new number is taken. An unreadable file therefore fails
			// with code 2000 without using up a key.
			byte[] data = Files.readAllBytes(item.getFile().toPath());
			if (item.getState() == 0) {
				// The new number is only returned; it is not stored on the item, so the caller
				// must keep the return value.
				idKey = DataUtil.getKeyNextNo("au_imageFile", null, -1, -1);
			}
			// Uses the default connection with auto-commit. Each call is its own unit of work and
			// does not join the form's transaction.
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(item.getState() == 0
					? "insert into au_imageFile(fileName,fileData,idImageFile) values(?,?,?)"
					: "update au_imageFile set fileName=?,fileData=? where idImageFile=?");
			pstmt.setString(1, item.getFile().getName());
			pstmt.setBytes(2, data);
			pstmt.setInt(3, idKey);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} catch (java.io.IOException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), 2000);
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
		return idKey;
	}
}
