/*
 * Runtime value helpers that FormModel.setDefaultValue calls in order: clear values, apply
 * defaults, resolve limits, then evaluate value expressions. Expression text goes through
 * getExpressValue, which substitutes ##variables## through SystemEnv and runs a leading select on
 * the named connection. toValue then turns the text into the field's type. Each value set is also
 * copied into the context properties when a context is given.
 */
package com.braleria.model.billModel;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * 编辑字段的取值工具: 缺省值, 界限, 值表达式和清空关联字段。
 * 表达式可以是常量, 含 ##变量## 的文字, 或 select 语句(在字段所属的连接上执行)。
 */
public class EditUtil {

	/** 把 source 中所有的 from(按字面, 不是正则)换成 to */
	public static String ReplaceAll(String source, String from, String to) {
		// A null source, or a null or empty from, returns source unchanged; a null to deletes each
		// match.
		if (null == source || null == from || from.length() == 0) {
			return source;
		}
		// String.replace is literal, so characters such as $ or . in from carry no pattern
		// meaning.
		return source.replace(from, null == to ? "" : to);
	}

	/** 清空各字段的值, 旧值和检查标志, 并放入上下文 */
	public static void setInitDefaultValue(Vector fields, Properties ctx, String connName) {
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			field.setValue(null);
			field.setOldValue(null);
			field.setChecked(false);
			putValue(ctx, field);
		}
	}

	/** 有缺省值的字段取其缺省值 */
	public static void setNewDefaultValue(Vector fields, Properties ctx, String connName) {
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			// Fields with a blank default are left as they are, keeping a cleared or loaded value.
			if (field.getDefaultValue().trim().length() > 0) {
				field.setValue(toValue(getExpressValue(field.getDefaultValue(), connName), field.getDisplayType()));
				putValue(ctx, field);
			}
		}
	}

	/** 把各字段界限中的变量和 select 语句换成它们的值 */
	public static void setMaxMinValue(Vector fields, Properties ctx, String connName) {
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			if (field.getMaxValue().trim().length() > 0) {
				// The limit text is overwritten with its result, so the select or variable is gone
				// and a repeated call evaluates the result text.
				field.setMaxValue(getExpressValue(field.getMaxValue(), connName));
			}
			if (field.getMinValue().trim().length() > 0) {
				field.setMinValue(getExpressValue(field.getMinValue(), connName));
			}
		}
	}

	/**
	 * 计算有值表达式的字段: 表达式中的 @字段名@ 换成字段的值后作为算术表达式执行。
	 */
	public static void setValueExpress(Vector fields, Properties ctx, String connName) {
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			String express = null == field.getValueExpress() ? "" : field.getValueExpress().trim();
			if (express.length() == 0 || express.equalsIgnoreCase("null")) {
				continue;
			}
			for (int j = 0; j < fields.size(); j++) {
				EditField item = (EditField) fields.get(j);
				Object value = item.getValue();
				// Values are spliced in as SQL-style literals: null becomes null, and text is
				// single-quoted with inner quotes doubled, so O'Neil becomes 'O''Neil'; other
				// values use their string form.
				String text = null == value ? "null" : value instanceof String
						? "'" + ((String) value).replace("'", "''") + "'" : String.valueOf(value);
				// Fields are substituted in list order, so an expression sees values computed
				// earlier in this same loop but old values of later fields.
				express = express.replace("@" + item.getName() + "@", text);
			}
			if (express.indexOf("##") > -1) {
				express = SystemEnv.getMySystemEnv(null).getExpress(express);
			}
			Object value = MinDBUtil.exeArithmeticExpress(express, field.getDisplayType() == 21, connName);
			if (null != value && EditType.isBoolean(field.getDisplayType())) {
				value = Boolean.valueOf(DBUtil.getBoolean(value.toString()));
			}
			field.setValue(value);
			putValue(ctx, field);
		}
	}

	/**
	 * 参照字段被清空时: 它和同一关联组(大于 0)的字段都设为空值(数值为 0), 并放入上下文。
	 */
	public static void setNullDefaultValue(EditField fieldItem, FormModel model, Properties ctx) {
		int group = fieldItem.getlngRefGroup();
		for (int i = 0; i < model.getFieldCount(); i++) {
			EditField field = model.getField2(i);
			// With group 0 only the cleared field itself is reset.
			if (field == fieldItem || (group > 0 && field.getlngRefGroup() == group)) {
				field.setValue(toValue(null, field.getDisplayType()));
				putValue(ctx, field);
			}
		}
	}

	private static void putValue(Properties ctx, EditField field) {
		if (null != ctx) {
			Env.putValue(ctx, field.getName(), field.getValue(), field.getDisplayType());
		}
	}

	/** 表达式的值(文字): ##变量## 先替换, select 语句取第一行第一列 */
	private static String getExpressValue(String express, String connName) {
		String text = express.trim();
		if (text.indexOf("##") > -1) {
			text = SystemEnv.getMySystemEnv(null).getExpress(text);
		}
		if (text.toLowerCase().startsWith("select ")) {
			text = DataUtil.GetExeValue(text, connName);
		}
		return null == text ? "" : text.trim();
	}

	/** 文字按显示类型转成值; 空文字时数值为 0, 其余为 null */
	private static Object toValue(String text, int type) {
		if (null == text || text.length() == 0) {
			// Blank numeric fields get 0 rather than null: an int type gives Integer 0 and another
			// numeric type gives Double 0.0.
			return EditType.isInt(type) ? (Object) new Integer(0)
					: EditType.isNumericType(type) ? (Object) new Double(0) : null;
		}
		try {
			if (EditType.isInt(type)) {
				// Parsed as a double and then truncated, so "3.9" becomes 3.
				return new Integer(new Double(text).intValue());
			} else if (EditType.isNumericType(type)) {
				return new Double(text);
			} else if (EditType.isBoolean(type)) {
				return Boolean.valueOf(DBUtil.getBoolean(text));
			} else if (EditType.isDateType(type)) {
				// Text longer than 10 characters is read as date plus time; shorter text uses
				// SystemEnv.getDate's one-argument form.
				return text.length() > 10 ? (Date) SystemEnv.getDate(text, "yyyy-MM-dd HH:mm:ss")
						: (Date) SystemEnv.getDate(text);
			}
		} catch (NumberFormatException ex) {
			// Text that is not a number gives null instead of an exception.
			return null;
		}
		return text;
	}
}
