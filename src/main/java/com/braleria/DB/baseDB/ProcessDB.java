/*
 * Loads, saves and deletes process definitions in ah_Process. loadProcess fills the shared model
 * fields through initModel, with blanks and zeros for fields a process does not use, and then the
 * process-specific fields through initProcess. saveProcess calls DesignRowDB.save directly instead
 * of saveRow, so it decides for itself whether the row is new and lets SQLException reach the
 * caller. deleteProcess removes parameter rows before the process row, then its toolbar, the
 * actions that reference it and its interface file, all on the caller's connection.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.process.ProcessMode;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 处理(ah_Process)的读写和删除; 参数字段(ah_processitem)经 EditFormDB 存取。
 */
public class ProcessDB {

	public static void loadProcess(ProcessMode model) {
		String sql = "select strName,strTitle,idConn,idType,idToolbar,processCommand,typeProcess,isLock,isShow"
				+ " from ah_Process where idProcess=? and idSystem=?";
		DesignRowDB.load(sql, rs -> {
			model.initModel(rs.getString(1), rs.getString(2), "", rs.getInt(3), "", 0, 0, rs.getInt(4), "",
					rs.getInt(5), 0, 0);
			model.initProcess(rs.getString(6), rs.getInt(7), DBUtil.getBoolean(rs.getString(8)),
					DBUtil.getBoolean(rs.getString(9)));
		}, model.getKeyID(), model.getSystemID());
	}

	/** 新增(状态 0 或还没有主键, 取新主键)或修改处理, 返回主键 */
	public static int saveProcess(ProcessMode model) throws SQLException {
		int key = model.getKeyID();
		// 向导选择过程后置状态 1, 这时新处理还没有主键
		boolean isNew = model.getState() == 0 || key == 0;
		if (isNew) {
			// A new process always gets a freshly allocated key, replacing any key already on the
			// model.
			key = DataUtil.getSystemKeyNextNo("ah_Process", model.getSystemID(), null, -1, -1);
		}
		DesignRowDB.save(isNew, "ah_Process", "strName,strTitle,idConn,idType,idToolbar,processCommand,typeProcess"
				+ ",isLock,isShow", new Object[] {model.getName(), model.getTitle(), new Integer(model.getConnID()),
				new Integer(model.getParentID()), new Integer(model.getToolbarID()), model.getProcessCommand(),
				new Integer(model.getTypeProcess()), DBUtil.getStringBoolean(model.isLock()),
				DBUtil.getStringBoolean(model.isShow())}, "idProcess", key, model.getSystemID());
		// The key is only returned, not set on the model, so the caller must store it.
		return key;
	}

	/**
	 * 删除处理, 它的参数字段, 工具栏, 界面文件和引用它的动作; 在调用者的连接(事务)上执行。
	 */
	public static void deleteProcess(int idSystem, int idProcess, Connection conn, ProcessMode model)
			throws SQLException, SQLStatementException {
		// Parameter rows are deleted before their process row, and both statements bind idProcess
		// and then idSystem.
		DesignRowDB.delete(conn, idProcess, idSystem,
				" delete from ah_processitem where idProcessItem>0 and idProcess=? and idSystem=?",
				" delete from ah_Process where idProcess>0 and idProcess=? and idSystem=?");
		ToolbarModelDB.delToolbar(model.getToolbarID(), idSystem, 0, 0, 0, 0, 0, conn);
		DesignFileDB.delRefProcess(idProcess, idSystem, conn);
		DesignFileDB.delProcessFile(idProcess, idSystem, conn);
	}
}
