/*
 * Loads every layer rule on first use into a static map keyed "system_field". It then checks a
 * code's length against the running totals of that rule's levels. getRule does the lazy load under
 * the class lock, and both checkCode and getEditFieldTip go through it.
 */
package com.braleria.model.extModel;

import com.braleria.DB.baseDB.DesignRowDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;

import java.util.HashMap;
import java.util.Map;

/**
 * 编码字段的分级规则（表 au_layerrule）：STRRULE 为各级长度，如 "2-2-3" 表示 2、4、7 位的编码合法。
 * 规则在首次使用时一次装入，按 系统号_编辑字段号 取用。
 */
public class AhColumnLayerRules {
	private static Map m_rules = null;

	/**
	 * 检查编码的长度是否为某一级的长度，不是则抛出提示（代码 100）。空编码和没有规则的字段不检查。
	 */
	public static void checkCode(int idEditField, String code, int idSystem) throws SQLStatementException {
		String rule = getRule(idEditField, idSystem);
		if (rule.length() == 0 || null == code || code.trim().length() == 0)
			return;
		int length = code.trim().length();
		int total = 0;
		// Levels may be separated by '-' or ','. For example, "2-2-3" gives running totals 2, 4
		// and 7, so a trimmed code of length 4 passes and one of length 5 reaches the throw.
		String[] levels = rule.split("[-,]");
		for (int i = 0; i < levels.length; i++) {
			try {
				total += Integer.parseInt(levels[i].trim());
			} catch (NumberFormatException ex) {
				// A part that is not a number adds nothing to the total and is never compared.
				continue;
			}
			if (total == length)
				return;
		}
		throw new SQLStatementException(BundleData.getString("编码不符合分级规则!") + " "
				+ getEditFieldTip(idEditField, idSystem), 100);
	}

	/**
	 * 字段的分级规则提示，如 "编码规则:2-2-3"；没有规则时为空串。
	 */
	public static String getEditFieldTip(int idEditField, int idSystem) {
		String rule = getRule(idEditField, idSystem);
		if (rule.length() == 0)
			return "";
		return BundleData.getString("编码规则") + ":" + rule;
	}

	private static synchronized String getRule(int idEditField, int idSystem) {
		if (null == m_rules) {
			// The map is assigned before loading, so loadRules fills it in place. A null rule
			// column is not stored and reads as having no rule.
			m_rules = new HashMap(10);
			loadRules();
		}
		String rule = (String) m_rules.get(idSystem + "_" + idEditField);
		// Rules are trimmed when read, so a rule made only of spaces counts as no rule.
		return null == rule ? "" : rule.trim();
	}

	private static void loadRules() {
		String sql = "select idSystem,idfield,STRRULE from au_layerrule where idLayerRule>0 and idfield>0";
		DesignRowDB.load(sql, rs -> {
			String rule = rs.getString(3);
			if (null != rule)
				m_rules.put(rs.getInt(1) + "_" + rs.getInt(2), rule);
		});
	}
}
