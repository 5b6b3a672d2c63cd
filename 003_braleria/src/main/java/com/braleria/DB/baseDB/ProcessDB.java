package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.process.ProcessMode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 处理(ah_Process)的读写和删除; 参数字段(ah_processitem)经 EditFormDB 存取。
 */
public class ProcessDB {

	public static void loadProcess(ProcessMode model) {
		String sql = "select strName,strTitle,idConn,idType,idToolbar,processCommand,typeProcess,isLock,isShow"
				+ " from ah_Process where idProcess=? and idSystem=?";
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				model.initModel(rs.getString(1), rs.getString(2), "", rs.getInt(3), "", 0, 0, rs.getInt(4), "",
						rs.getInt(5), 0, 0);
				model.initProcess(rs.getString(6), rs.getInt(7), DBUtil.getBoolean(rs.getString(8)),
						DBUtil.getBoolean(rs.getString(9)));
			}
		} catch (SQLException e) {
			Log.error("ProcessDB.loadProcess", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/** 新增(状态 0 或还没有主键, 取新主键)或修改处理, 返回主键 */
	public static int saveProcess(ProcessMode model) throws SQLException {
		int key = model.getKeyID();
		String sql;
		// 向导选择过程后置状态 1, 这时新处理还没有主键
		if (model.getState() == 0 || key == 0) {
			key = DataUtil.getSystemKeyNextNo("ah_Process", model.getSystemID(), null, -1, -1);
			sql = "insert into ah_Process(strName,strTitle,idConn,idType,idToolbar,processCommand,typeProcess"
					+ ",isLock,isShow,idProcess,idSystem) values(?,?,?,?,?,?,?,?,?,?,?)";
		} else {
			sql = "update ah_Process set strName=?,strTitle=?,idConn=?,idType=?,idToolbar=?,processCommand=?"
					+ ",typeProcess=?,isLock=?,isShow=? where idProcess=? and idSystem=?";
		}
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, model.getName());
			pstmt.setString(2, model.getTitle());
			pstmt.setInt(3, model.getConnID());
			pstmt.setInt(4, model.getParentID());
			pstmt.setInt(5, model.getToolbarID());
			pstmt.setString(6, model.getProcessCommand());
			pstmt.setInt(7, model.getTypeProcess());
			pstmt.setString(8, DBUtil.getStringBoolean(model.isLock()));
			pstmt.setString(9, DBUtil.getStringBoolean(model.isShow()));
			pstmt.setInt(10, key);
			pstmt.setInt(11, model.getSystemID());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw e;
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
		return key;
	}

	/**
	 * 删除处理, 它的参数字段, 工具栏, 界面文件和引用它的动作; 在调用者的连接(事务)上执行。
	 */
	public static void deleteProcess(int idSystem, int idProcess, Connection conn, ProcessMode model)
			throws SQLException, SQLStatementException {
		String[] sqls = {" delete from ah_processitem where idProcessItem>0 and idProcess=? and idSystem=?",
				" delete from ah_Process where idProcess>0 and idProcess=? and idSystem=?"};
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < sqls.length; i++) {
				pstmt = conn.prepareStatement(sqls[i]);
				pstmt.setInt(1, idProcess);
				pstmt.setInt(2, idSystem);
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, null);
				pstmt = null;
			}
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
		ToolbarModelDB.delToolbar(model.getToolbarID(), idSystem, 0, 0, 0, 0, 0, conn);
		DesignFileDB.delRefProcess(idProcess, idSystem, conn);
		DesignFileDB.delProcessFile(idProcess, idSystem, conn);
	}
}
