/*
 * Evaluates check rules and fills SQL templates with current values. checkDataRule turns each rule
 * into SQL through getCheckRule, then asks MinDBUtil.exeLogicExpress, on the form's connection,
 * whether it holds. getCheckRule gathers the form's field values and delegates to replaceValues,
 * which ActionFactor also calls with list-row values. toText decides how each value is written
 * into the text.
 */
package com.braleria.model.dataCheck;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IVisit;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 执行数据检查规则。表达式中 @字段名@ 换成字段的值，##变量## 换成系统环境值，#变量# 换成上下文的值，
 * 然后在数据库中作逻辑表达式求值（select * from dual where ...）。
 */
public class DataCheck {

	/**
	 * 依次检查规则，第一条不成立的规则抛出其提示信息：错误规则代码 500，警告规则（lngErr<0）代码 501。
	 * checkNo 大于 0 表示警告已经确认过，警告规则不再检查。
	 */
	public static void checkDataRule(Vector rules, FormModel model, Properties ctx, int checkNo)
			throws SQLStatementException {
		if (null == rules)
			return;
		int size = rules.size();
		for (int i = 0; i < size; i++) {
			DataChckRule rule = (DataChckRule) rules.get(i);
			// Confirmed warnings are skipped; error rules (lngErr >= 0) run whatever checkNo is.
			if (rule.getLngErr() < 0 && checkNo > 0)
				continue;
			String express = getCheckRule(rule.getExpress(), model, ctx);
			// A null or blank expression counts as passing.
			if (express.trim().length() == 0)
				continue;
			if (!MinDBUtil.exeLogicExpress(express, model.getConnName())) {
				// Only the first failing rule is reported, so its position in the vector decides
				// which message is shown.
				throw new SQLStatementException(rule.getMessage(), rule.getLngErr() < 0 ? 501 : 500);
			}
		}
	}

	/**
	 * 把条件中的 @字段名@、##变量##、#变量# 换成当前的值；null 条件返回空串。
	 */
	public static String getCheckRule(String condition, FormModel model, Properties ctx) {
		if (null == condition || condition.trim().length() == 0)
			return "";
		Map values = new HashMap(20);
		int size = model.getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = model.getField2(i);
			// If two fields share a name, the last one's value wins in the map.
			values.put(field.getName(), field.getValue());
		}
		return replaceValues(condition, values, ctx, model.getVisit());
	}

	/**
	 * 替换表达式中的值；values 为 字段名→值。
	 */
	static String replaceValues(String express, Map values, Properties ctx, IVisit visit) {
		String temp = express;
		Iterator it = values.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String token = "@" + entry.getKey() + "@";
			// Matching ignores case, so @Qty@ and @QTY@ both take the value of field qty. The
			// quick check avoids compiling a pattern for fields the text never mentions.
			if (temp.toUpperCase().indexOf(token.toUpperCase()) < 0)
				continue;
			// quoteReplacement stops $ and backslashes in a value from being read as group
			// references.
			temp = Pattern.compile(Pattern.quote(token), Pattern.CASE_INSENSITIVE).matcher(temp)
					.replaceAll(Matcher.quoteReplacement(toText(entry.getValue())));
		}
		if (temp.indexOf("##") > -1) {
			temp = SystemEnv.getMySystemEnv(visit).getExpress(temp);
		}
		if (null != ctx && temp.indexOf("#") > -1) {
			Iterator keys = ctx.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				if (!(key instanceof String))
					continue;
				String name = (String) key;
				// Context keys must carry their own # delimiters, and this replacement is
				// case-sensitive, unlike field tokens. For example, key "#USERID#" with value 7
				// turns "id=#USERID#" into "id=7"; keys of two characters or fewer are ignored.
				if (name.length() > 2 && name.startsWith("#") && name.endsWith("#") && temp.indexOf(name) > -1) {
					temp = temp.replace(name, toText(ctx.get(key)));
				}
			}
		}
		return temp;
	}

	/**
	 * 值在表达式中的文字：日期为 yyyy-MM-dd HH:mm:ss，布尔为 Y/N，单引号成对转义，null 为 null。
	 */
	private static String toText(Object value) {
		if (null == value)
			return "null";
		if (value instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
		if (value instanceof Boolean)
			return DBUtil.getStringBoolean((Boolean) value);
		// No quotes are added here, so the template supplies them; doubling turns O'Neil into
		// O''Neil so the value stays inside them.
		return String.valueOf(value).trim().replace("'", "''");
	}
}
