/*
 * Creates one shared rule cache the first time it is needed and loads every active rule into it at
 * once. The four getters then look rules up by check type, system and object without going back to
 * the database. Nothing in this class reloads the cache afterwards.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.baseDB.DesignRowDB;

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

	/**
	 * Synchronized, so concurrent first callers create only one instance; loadRules finishes
	 * before any caller receives it.
	 */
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
		// A missing key gives a fresh empty Vector, never null. For example, type 1, system 2,
		// edit 15 looks up "1_2_15". For a key that exists, the cached vector itself is returned.
		return (Vector) m_rules.getOrDefault(type + "_" + idSystem + "_" + idObject, new Vector(0));
	}

	private void loadRules() {
		String sql = "select typeCheck,idSystem,idObject,express,message,lngErr from ah_datacheck"
				+ " where isActive='Y' and idDataCheck>0 order by lngOrder,idDataCheck";
		// Rows are appended in the order they are read, so ordering by lngOrder and then
		// idDataCheck fixes each list's checking order.
		DesignRowDB.load(sql, rs -> ((Vector) m_rules.computeIfAbsent(rs.getInt(1) + "_" + rs.getInt(2) + "_"
				+ rs.getInt(3), key -> new Vector(2))).add(new DataChckRule(rs.getString(4), rs.getString(5),
				rs.getInt(6))));
	}
}
