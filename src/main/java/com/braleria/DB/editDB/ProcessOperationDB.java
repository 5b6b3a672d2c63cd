/*
 * Runs a process's stored procedure through JDBC, with the process's parameter fields as the
 * procedure's arguments. The call text is first normalized to the escape syntax or plain CALL
 * form. Every field with a positive parameter index then has its input value bound and/or its
 * output registered. After execution, the output values are read back into the same fields. When
 * no connection is given, one is opened by connection name and closed again at the end.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.process.ProcessMode;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * 执行处理的存储过程。
 */
public class ProcessOperationDB {

	/**
	 * 以处理的参数字段调用它的过程: 输入参数(0, 2)绑定字段的值(空值按类型为 0, 1970 年或一个空格),
	 * 输出参数(1, 2)执行后写回字段。SQL Server 用 {call dbo.x(...)}, Oracle 用 call x(...)。
	 *
	 * @param conn 调用者的连接, null 时用处理的连接
	 */
	public static void exeSQLProcedure(ProcessMode model, Connection conn) throws SQLStatementException {
		String sql = model.getProcessCommand().trim();
		// When typeDataBase is 1 and the text has no brace, "p_calc(?,?)" becomes "{call
		// dbo.p_calc(?,?)}", and "dbo.p_calc(?)" becomes "{call dbo.p_calc(?)}".
		if (model.getTypeDataBase() == 1 && sql.indexOf("{") == -1) {
			sql = sql.toUpperCase().indexOf("DBO.") == -1 ? "{call dbo." + sql + "}" : "{call " + sql + "}";
		} else if (!sql.toUpperCase().startsWith("CALL ") && sql.indexOf("{") == -1) {
			sql = " call " + sql;
		}
		boolean isMyConn = null == conn;
		CallableStatement cs = null;
		try {
			if (isMyConn) {
				conn = DBConnect.getConn(model.getConnName());
			}
			cs = conn.prepareCall(sql);
			for (int i = 0; i < model.getFieldCount(); i++) {
				EditField field = model.getField2(i);
				int index = field.getLngPara();
				// A parameter index of 0 or below marks a field that is not a procedure argument.
				if (index <= 0) {
					continue;
				}
				int type = field.getDisplayType();
				// Every in/out type other than 1 binds an input value. This covers 0, 2 and any
				// other value.
				if (field.getInOutType() != 1) {
					Object value = field.getValue();
					if (EditType.isNumericType(type)) {
						cs.setDouble(index, null == value ? 0 : new Double(value.toString()).doubleValue());
					} else if (EditType.isDateType(type)) {
						cs.setTimestamp(index, null == value ? new Timestamp(0)
								: new Timestamp(((java.util.Date) value).getTime()));
					} else if (EditType.isBoolean(type) && value instanceof Boolean) {
						cs.setString(index, DBUtil.getStringBoolean((Boolean) value));
					} else {
						cs.setString(index, null == value ? " " : String.valueOf(value));
					}
				}
				if (field.getInOutType() == 1 || field.getInOutType() == 2) {
					// Types 1 and 2 register an output of the database type mapped from the
					// field's display type.
					cs.registerOutParameter(index, DataSourceConstant.changeEditTypeToDataBaseType(type));
				}
			}
			cs.execute();
			for (int i = 0; i < model.getFieldCount(); i++) {
				EditField field = model.getField2(i);
				if (field.getLngPara() > 0 && (field.getInOutType() == 1 || field.getInOutType() == 2)) {
					// Output values are read by the same parameter index used for binding.
					Object value = cs.getObject(field.getLngPara());
					if (null != value && EditType.isBoolean(field.getDisplayType())) {
						value = Boolean.valueOf(DBUtil.getBoolean(value.toString()));
					} else if (value instanceof String) {
						value = ((String) value).trim();
					}
					field.setValue(value);
				}
			}
		} catch (SQLException e) {
			Log.error(sql);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(cs, null, isMyConn ? conn : null);
		}
	}
}
