package com.braleria.model.dataCheck;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 数据检查规则的缓存（表 ah_datacheck），首次使用时一次装入。
 * typeCheck：0 表单字段，1 表单保存，2 处理字段，3 处理执行；idObject 为对应的字段号或表单号/处理号。
 */
public class DataCheckModel {
	private static DataCheckModel m_myObject = null;

	/** key "typeCheck_idSystem_idObject" → Vector of DataChckRule, in lngOrder */
	private Map m_rules = new HashMap(20);

	public static synchronized DataCheckModel getDataCheckModel() {
		if (null == m_myObject) {
			m_myObject = new DataCheckModel();
			m_myObject.loadRules();
		}
		return m_myObject;
	}

	public Vector getFieldCheck(int idField, int idSystem) {
		return getRules(0, idSystem, idField);
	}

	public Vector getEditCheck(int idEdit, int idSystem) {
		return getRules(1, idSystem, idEdit);
	}

	public Vector getProcessFieldCheck(int idField, int idSystem) {
		return getRules(2, idSystem, idField);
	}

	public Vector getProcessCheck(int idProcess, int idSystem) {
		return getRules(3, idSystem, idProcess);
	}

	private Vector getRules(int type, int idSystem, int idObject) {
		Vector rules = (Vector) m_rules.get(type + "_" + idSystem + "_" + idObject);
		if (null == rules)
			return new Vector(0);
		return rules;
	}

	private void loadRules() {
		String sql = "select typeCheck,idSystem,idObject,express,message,lngErr from ah_datacheck"
				+ " where isActive='Y' and idDataCheck>0 order by lngOrder,idDataCheck";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String key = rs.getInt(1) + "_" + rs.getInt(2) + "_" + rs.getInt(3);
				Vector rules = (Vector) m_rules.get(key);
				if (null == rules) {
					rules = new Vector(2);
					m_rules.put(key, rules);
				}
				rules.add(new DataChckRule(rs.getString(4), rs.getString(5), rs.getInt(6)));
			}
		} catch (SQLException e) {
			Log.error("DataCheckModel.loadRules", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
}
