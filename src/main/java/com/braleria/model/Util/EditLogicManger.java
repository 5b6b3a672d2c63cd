/*
 * Applies configured field-to-field rules to a form model. When source fields change, each rule's
 * expression is expanded by DataCheck.getCheckRule and evaluated through MinDBUtil. The result
 * sets a target field's value, its editability, its lookup condition or its limit. All rules are
 * read once into the static map m_logics on the first getLogics call, keyed by source system and
 * field id, and are filtered by rule type on each request. Value rules cascade: each changed
 * target becomes the source of a recursive call, bounded by MAXLEVEL and by the shared done list.
 */
package com.braleria.model.Util;

import com.braleria.DB.baseDB.DesignRowDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataCheck.DataCheck;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 表单字段之间的编辑逻辑（表 ah_editlogic）：源字段的值改变后，按表达式改变目标字段。
 * typeLogic：0 值（算术表达式的结果成为目标字段的值），1 可编辑（逻辑表达式成立时目标可编辑），
 * 2 条件（表达式成为目标参照字段的取数条件），3 界限（算术表达式的结果成为目标的取值界限）。
 * 表达式中的 @字段名@、##变量##、#变量# 按 DataCheck.getCheckRule 替换。逻辑在首次使用时一次装入。
 */
public class EditLogicManger {
	/**
	 * One loaded rule row; getLogics compares type with the requested kind, so each caller sees
	 * only the rules of its own kind.
	 */
	private static class Logic {
		int idTarget;
		int type;
		String express;
	}

	/** 最多连锁计算的层数，防止逻辑互相引用时无限循环 */
	private static final int MAXLEVEL = 10;

	/** "idSystem_idEditField" → 以该字段为源的 Vector of Logic */
	private static Map m_logics = null;

	/**
	 * 名称在 names 中的字段（以及 field，如果给了）改变后，计算以它们为源的值逻辑；被改变的字段再连锁计算。
	 * idField 为不被改写的字段号（0 表示没有），level 为已连锁的层数，done 为本次已改变的字段名。
	 * 改变的值放入上下文，给了面板则显示到面板，可显示的字段放入 valueExpress（"value@#$值"）。
	 */
	public static void changeEditValue(Vector names, Properties ctx, FormModel model, IEditPanel panel,
			int idField, Map valueExpress, int level, EditField field, Vector done) {
		// Each cascade step raises level by one, so a call that starts at level 0 runs levels 0
		// through 10 (eleven rounds) before it returns without work.
		if (level > MAXLEVEL)
			return;
		// The names are copied so that adding field does not change the caller's vector.
		Vector sources = new Vector(names);
		if (null != field && !sources.contains(field.getName()))
			sources.add(field.getName());
		// Kind 0 selects the value rules.
		Vector logics = getLogics(sources, model, 0);
		for (int j = 0; j < logics.size(); j++) {
			Logic logic = (Logic) logics.get(j);
			EditField target = model.getFieldFormID(logic.idTarget);
			// Skips targets missing from this model, the protected field idField, and targets
			// already set in this pass. In a cycle A to B to A, B is set, then A, and the next
			// rule for B stops because B is already in done.
			if (null == target || target.getKeyID() == idField || done.contains(target.getName()))
				continue;
			String express = DataCheck.getCheckRule(logic.express, model, ctx);
			int type = target.getDisplayType();
			// Integer display types ask for an integer result; the model's connection name picks
			// the database.
			Object value = MinDBUtil.exeArithmeticExpress(express, EditType.isInt(type), model.getConnName());
			// For boolean targets the result text is converted through DBUtil.getBoolean; a null
			// result stays null.
			if (EditType.isBoolean(type) && null != value)
				value = new Boolean(DBUtil.getBoolean(value.toString()));
			target.setValue(value);
			// A null value removes the field from the context rather than storing null.
			Env.putValue(ctx, target.getName(), value, type);
			if (null != panel)
				panel.setEditValue(target.getName(), value);
			// Only fields that are shown are reported back in valueExpress.
			if (null != valueExpress && target.isShow())
				changeEditValue(target, valueExpress);
			// The target is marked done before recursing, so deeper levels never rewrite it.
			done.add(target.getName());
			Vector next = new Vector(1);
			next.add(target.getName());
			// The recursion passes a null field and the same done vector, so the whole cascade
			// shares one record of changed names.
			changeEditValue(next, ctx, model, panel, idField, valueExpress, level + 1, null, done);
		}
	}

	/**
	 * 同上，源为字段 name；isRef 为 true 时同一关联组的字段都作为源。
	 */
	public static void changeEditValue(String name, Properties ctx, FormModel model, IEditPanel panel,
			int idField, Map valueExpress, int level, EditField field, boolean isRef) {
		// Each call starts a fresh done vector, so separate calls may set the same target again.
		changeEditValue(getNames(name, model, isRef), ctx, model, panel, idField, valueExpress, level, field,
				new Vector(2));
	}

	/**
	 * 把字段自己的值按显示格式放入 valueExpress（"value@#$值"）。
	 */
	public static void changeEditValue(EditField field, Map valueExpress) {
		String text = EditType.getNumberFormat(field.getDisplayType(), field.getValue(), field.getFormat());
		valueExpress.put(field.getName(), "value@#$" + text);
	}

	/**
	 * 计算以 name 为源的可编辑逻辑（name 为空时全部字段；isRef 为 true 时含同一关联组的字段），
	 * 设置目标字段可否编辑，并放入 disableExpress（"enable@#$Y" 或 "enable@#$N"）。
	 * 给了面板则重新填充面板。pageName 为网页回复的页面名，桌面程序不用。
	 */
	public static Map changeEditEnable(String name, Properties ctx, IEditPanel panel, FormModel model,
			Map disableExpress, String pageName, boolean isRef) {
		// Kind 1 selects the editable rules; unlike value rules they do not cascade.
		Vector logics = getLogics(getNames(name, model, isRef), model, 1);
		for (int j = 0; j < logics.size(); j++) {
			Logic logic = (Logic) logics.get(j);
			EditField target = model.getFieldFormID(logic.idTarget);
			if (null == target)
				continue;
			String express = DataCheck.getCheckRule(logic.express, model, ctx);
			boolean isEnable = MinDBUtil.exeLogicExpress(express, model.getConnName());
			target.setEdit(isEnable);
			if (null != disableExpress)
				disableExpress.put(target.getName(), "enable@#$" + DBUtil.getStringBoolean(isEnable));
		}
		// The panel is refilled once after all rules, without isAll, even when no rule matched.
		if (null != panel)
			panel.fillEditValue(model, false);
		// Returns the same map that was passed in, which may be null.
		return disableExpress;
	}

	/**
	 * 计算以 name 为源的条件逻辑：目标参照字段的取数条件换成表达式，并放入 disableExpress（"condition@#$条件"）。
	 */
	public static void changeEditCondition(String name, Properties ctx, FormModel model, IEditPanel panel,
			Map disableExpress) {
		// Only the named field is a source here, with no group expansion; an unknown name gives a
		// null field and so no rules.
		Vector logics = getLogics(model.getField(name), 2);
		int count = logics.size();
		for (int j = 0; j < count; j++) {
			Logic logic = (Logic) logics.get(j);
			EditField target = model.getFieldFormID(logic.idTarget);
			if (null == target)
				continue;
			String condition = DataCheck.getCheckRule(logic.express, model, ctx);
			target.setWholeCondtion(condition);
			if (null != disableExpress)
				disableExpress.put(target.getName(), "condition@#$" + condition);
		}
		// The refill is skipped when no condition rule exists for the source; count includes rules
		// whose target was missing.
		if (null != panel && count > 0)
			panel.fillEditValue(model, false);
	}

	/**
	 * Same as the name-based variant, with no panel.
	 */
	public static void changeEditCondition(EditField field, Properties ctx, FormModel model, Map disableExpress) {
		changeEditCondition(field.getName(), ctx, model, null, disableExpress);
	}

	/**
	 * 计算以 name 为源的界限逻辑（isRef 为 true 时含同一关联组的字段），结果交给面板的 setMaxMinValue；没有面板时不计算。
	 */
	public static void changeEditMaxMinValue(String name, IEditPanel panel, FormModel model, Properties ctx,
			boolean isRef) {
		// Limits are only delivered to a panel, so without one no expression is evaluated.
		if (null == panel)
			return;
		Vector logics = getLogics(getNames(name, model, isRef), model, 3);
		for (int j = 0; j < logics.size(); j++) {
			Logic logic = (Logic) logics.get(j);
			EditField target = model.getFieldFormID(logic.idTarget);
			if (null == target)
				continue;
			String express = DataCheck.getCheckRule(logic.express, model, ctx);
			// Integer targets ask for an integer result; the panel decides how setMaxMinValue
			// applies the value.
			Object value = MinDBUtil.exeArithmeticExpress(express, EditType.isInt(target.getDisplayType()),
					model.getConnName());
			panel.setMaxMinValue(target.getName(), value);
		}
	}

	/** name 为空时为全部字段；否则为 name，isRef 时再加同一关联组（组号大于 0）的字段 */
	private static Vector getNames(String name, FormModel model, boolean isRef) {
		Vector names = new Vector(2);
		int size = model.getFieldCount();
		EditField field = null;
		// A null or blank name leaves field null, so the loop below adds every field in model
		// order.
		if (null != name && name.trim().length() > 0) {
			field = model.getField(name);
			// A name not in the model yields an empty list, so no rules run for it.
			if (null == field)
				return names;
			names.add(field.getName());
		}
		for (int i = 0; i < size; i++) {
			EditField item = model.getField2(i);
			// With a named field, an item is added only when isRef is set, the field's group is
			// above 0, the item shares that group and it is not already listed. For example, a
			// field of group 3 with isRef adds every other group-3 field, while group 0 adds
			// nothing more.
			if (null == field || (isRef && field.getlngRefGroup() > 0
					&& item.getlngRefGroup() == field.getlngRefGroup() && !names.contains(item.getName()))) {
				names.add(item.getName());
			}
		}
		return names;
	}

	/** 以 names 中各字段为源的 type 类逻辑, 按字段的次序 */
	private static Vector getLogics(Vector names, FormModel model, int type) {
		Vector logics = new Vector(2);
		for (int i = 0; i < names.size(); i++) {
			// Rules come out grouped by the order of names, and within one source in load order,
			// which is ascending idEditLogic.
			logics.addAll(getLogics(model.getField((String) names.get(i)), type));
		}
		return logics;
	}

	/**
	 * Synchronized so that only one thread performs the lazy load; once filled, the map is not
	 * reloaded by any code here.
	 */
	private static synchronized Vector getLogics(EditField source, int type) {
		// The map is assigned before loadLogics because its row callback writes into m_logics.
		if (null == m_logics) {
			m_logics = new HashMap(20);
			loadLogics();
		}
		Vector result = new Vector(2);
		// The load still happens first; a null source (an unknown name) simply gets no rules.
		if (null == source)
			return result;
		// The key joins system and field id, so system 2 field 15 gives "2_15". When there are no
		// rules, the empty result vector is the default, and the loop adds nothing.
		Vector logics = (Vector) m_logics.getOrDefault(source.getSystemID() + "_" + source.getKeyID(), result);
		int size = logics.size();
		for (int i = 0; i < size; i++) {
			Logic logic = (Logic) logics.get(i);
			if (logic.type == type)
				result.add(logic);
		}
		return result;
	}

	private static void loadLogics() {
		// Only active rows with a positive id are loaded, ordered by id, which fixes the
		// evaluation order.
		String sql = "select idSystem,idEditField,idTargetField,typeLogic,express from ah_editlogic"
				+ " where isActive='Y' and idEditLogic>0 order by idEditLogic";
		// DesignRowDB.load calls back once per row; columns 1 to 5 follow the select list.
		DesignRowDB.load(sql, rs -> {
			Logic logic = new Logic();
			logic.idTarget = rs.getInt(3);
			logic.type = rs.getInt(4);
			logic.express = rs.getString(5);
			((Vector) m_logics.computeIfAbsent(rs.getInt(1) + "_" + rs.getInt(2), key -> new Vector(2))).add(logic);
		});
	}
}
