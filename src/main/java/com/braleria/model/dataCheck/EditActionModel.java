/*
 * Holds the form edit actions from ah_editaction in a map, read once on first use and keyed by
 * system plus field id or edit id. getEditActionModel creates the single instance and fills it
 * inside its lock. getFields and getEditActions build the same key forms that loadActions writes.
 * They return the matching list in lngOrder, then idEditAction order, or a fresh empty Vector when
 * there is none.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.baseDB.DesignRowDB;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 表单的编辑动作（表 ah_editaction），首次使用时一次装入。
 * typeAction：0 字段值改变后执行（select 的结果列按名称回填字段），1 保存前执行，2 保存后执行。
 */
public class EditActionModel {
	/** 一个编辑动作：类型和 SQL（其中 @字段名@、##变量##、#变量# 在执行前替换）。 */
	public static class Item {
		private int m_type;
		private String m_sql;

		Item(int type, String sql) {
			m_type = type;
			m_sql = sql;
		}

		public int getType() {
			return m_type;
		}

		public String getSQL() {
			return m_sql;
		}
	}

	private static EditActionModel m_myObject = null;

	/** "F_idSystem_idEditField" → 字段动作，"E_idSystem_idEdit" → 保存前后动作 */
	private Map m_actions = new HashMap(20);

	public static synchronized EditActionModel getEditActionModel() {
		if (null == m_myObject) {
			m_myObject = new EditActionModel();
			// The load runs inside the synchronized getter, so a second thread waits until the map
			// is filled.
			m_myObject.loadActions();
		}
		return m_myObject;
	}

	/** 字段值改变后要执行的动作 */
	public Vector getFields(int idField, int idSystem) {
		return getActions("F_" + idSystem + "_" + idField);
	}

	/** 表单保存前后要执行的动作 */
	public Vector getEditActions(int idEdit, int idSystem) {
		return getActions("E_" + idSystem + "_" + idEdit);
	}

	private Vector getActions(String key) {
		// The default Vector is not stored in the map, so adding to the result for a missing key
		// leaves the map unchanged.
		return (Vector) m_actions.getOrDefault(key, new Vector(0));
	}

	private void loadActions() {
		String sql = "select typeAction,idSystem,idEdit,idEditField,strSQL from ah_editaction"
				+ " where isActive='Y' and idEditAction>0 order by lngOrder,idEditAction";
		DesignRowDB.load(sql, rs -> {
			int type = rs.getInt(1);
			// Type 0 rows are keyed by the field id in column 4, and types 1 and 2 by the edit id
			// in column 3. For example, type 0, system 3, field 17 gives "F_3_17".
			String key = type == 0 ? "F_" + rs.getInt(2) + "_" + rs.getInt(4) : "E_" + rs.getInt(2) + "_" + rs.getInt(3);
			((Vector) m_actions.computeIfAbsent(key, k -> new Vector(2))).add(new Item(type, rs.getString(5)));
		});
	}
}
