/*
 * Runs SQL edit actions from EditActionModel items in two modes. processEditAction handles type 0
 * items after a field changes. It fills their SQL with the form's values through
 * DataCheck.getCheckRule, runs each as a query, and copies matching columns of the first row back
 * into form fields, the context and, optionally, a panel and a value map. beforeEditActionProcess
 * and afterEditActionProcess run type 1 and type 2 items as statements on the caller's connection.
 * Their values come from a list row or the form and are filled in by DataCheck.replaceValues.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 执行编辑动作（见 EditActionModel）。
 */
public class ActionFactor {

	/**
	 * 字段值改变后执行该字段的动作（类型 0）：动作是 select，其第一行中与表单字段同名的列回填到字段，
	 * 同时放入上下文；给了面板则显示到面板，给了 valueExpress 则放入 "value@#$值"。
	 * conn 为 null 时用表单的连接。返回被回填的字段。
	 */
	public static Vector processEditAction(Vector items, FormModel model, Properties ctx, EditField field,
			Connection conn, IEditPanel panel, Map valueExpress) throws SQLException {
		// Each filled field appears once in this vector, even if several actions set it.
		Vector changed = new Vector(2);
		// Only a connection opened here is closed in the finally block; a connection passed in by
		// the caller is left open.
		Connection myConn = conn;
		if (null == myConn)
			myConn = DBConnect.getConn(model.getConnName());
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				EditActionModel.Item item = (EditActionModel.Item) items.get(i);
				if (item.getType() != 0)
					continue;
				// Substitutes the @field@, ##env## and #ctx# tokens using the current form, so
				// earlier actions in this loop that changed fields affect later actions' SQL.
				String sql = DataCheck.getCheckRule(item.getSQL(), model, ctx);
				pstmt = myConn.prepareStatement(sql);
				rs = pstmt.executeQuery();
				// Only the first row is read; further rows are ignored, and an empty result leaves
				// every field unchanged.
				if (rs.next()) {
					ResultSetMetaData meta = rs.getMetaData();
					int cols = meta.getColumnCount();
					for (int j = 1; j <= cols; j++) {
						// Columns are matched to fields by label, so SQL aliases decide which
						// field receives a value; columns with no matching field are skipped.
						EditField target = model.getField(meta.getColumnLabel(j));
						if (null == target)
							continue;
						target.setValue(readValue(rs, j, target.getDisplayType()));
						Env.putValue(ctx, target.getName(), target.getValue(), target.getDisplayType());
						if (null != panel)
							panel.setEditValue(target.getName(), target.getValue());
						// Stores the prefix "value@#$" followed by the value formatted for the
						// field's display type and format.
						if (null != valueExpress)
							valueExpress.put(target.getName(), "value@#$" + EditType.getNumberFormat(
									target.getDisplayType(), target.getValue(), target.getFormat()));
						if (!changed.contains(target))
							changed.add(target);
					}
				}
				// Each pass closes its own statement; resetting both to null stops the finally
				// block from closing them a second time.
				DBUtil.closeRS(pstmt, rs, null);
				pstmt = null;
				rs = null;
			}
		} finally {
			// Passes the connection for closing only when conn was null, meaning it was opened
			// above.
			DBUtil.closeRS(pstmt, rs, null == conn ? myConn : null);
		}
		return changed;
	}

	/** 保存前执行的动作（类型 1），在调用者的连接（事务）中执行 */
	public static void beforeEditActionProcess(Vector items, Properties ctx, ListDataSource dataSource, int row,
			String keyValues, FormModel model, Connection conn) throws SQLStatementException {
		exeSaveAction(1, items, ctx, dataSource, row, keyValues, model, conn);
	}

	/** 保存后执行的动作（类型 2），在调用者的连接（事务）中执行 */
	public static void afterEditActionProcess(Vector items, Properties ctx, ListDataSource dataSource, int row,
			String keyValues, FormModel model, Connection conn) throws SQLStatementException {
		exeSaveAction(2, items, ctx, dataSource, row, keyValues, model, conn);
	}

	/**
	 * 字段值取自列表的第 row 行（dataSource 不为 null 时）或表单；#KEYVALUES# 换成主键集合。
	 */
	private static void exeSaveAction(int type, Vector items, Properties ctx, ListDataSource dataSource, int row,
			String keyValues, FormModel model, Connection conn) throws SQLStatementException {
		Map values = new HashMap(20);
		IVisit visit = null;
		// A list row wins over the form when both are given. With neither, the map stays empty and
		// visit stays null, so no @field@ token is replaced.
		if (null != dataSource) {
			Vector fields = dataSource.getFields();
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				String name = ((IDataSourceField) fields.get(i)).getName();
				// Values are read from the given row by field name; the row index is not checked
				// here.
				values.put(name, dataSource.getValue(row, name));
			}
			visit = dataSource.getVisit();
		} else if (null != model) {
			int size = model.getFieldCount();
			for (int i = 0; i < size; i++) {
				EditField field = model.getField2(i);
				values.put(field.getName(), field.getValue());
			}
			visit = model.getVisit();
		}
		PreparedStatement pstmt = null;
		try {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				EditActionModel.Item item = (EditActionModel.Item) items.get(i);
				if (item.getType() != type)
					continue;
				// #KEYVALUES# is replaced before the field tokens, and a null keyValues simply
				// removes it. For example, "where id in (#KEYVALUES#)" with keyValues "3,5"
				// becomes "where id in (3,5)".
				String sql = item.getSQL().replace("#KEYVALUES#", null == keyValues ? "" : keyValues);
				sql = DataCheck.replaceValues(sql, values, ctx, visit);
				// Runs on the caller's connection, which must not be null; only the statement is
				// closed here, so commit and rollback stay with the caller.
				pstmt = conn.prepareStatement(sql);
				pstmt.execute();
				DBUtil.closeRS(pstmt, null, null);
				pstmt = null;
			}
		} catch (SQLException e) {
			// Keeps the driver's message and vendor error code for the caller.
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
	}

	/** 按字段的显示类型读取一列 */
	private static Object readValue(ResultSet rs, int col, int displayType) throws SQLException {
		// The checks run in this order, and the first match decides the Java type. getInt and
		// getDouble return 0 for SQL NULL, so int and amount fields receive 0 rather than null.
		if (EditType.isInt(displayType))
			return new Integer(rs.getInt(col));
		if (EditType.isAmount(displayType))
			return new Double(rs.getDouble(col));
		if (EditType.isBoolean(displayType))
			return new Boolean(DBUtil.getBoolean(rs.getString(col)));
		if (EditType.isDateType(displayType))
			return rs.getTimestamp(col);
		Object value = rs.getObject(col);
		// Other types keep the driver's object; strings are trimmed, so padded CHAR values lose
		// their trailing spaces.
		if (value instanceof String)
			return ((String) value).trim();
		return value;
	}
}
