/*
 * Maps the nine edit-type codes to display names and back, offers predicates on a code, and turns
 * a value into display text according to its code. CODES and NAMES are parallel arrays: the name
 * at index i belongs to the code at index i, so both must be edited together. getNumberFormat
 * decides by the code and also by the runtime class of the value, so a value that does not match
 * its code falls through to toString.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.utilDB.DBUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字段的编辑类型: 10 文字, 21 整数, 22 小数, 31 日期, 32 时间, 33 日期时间, 40 是否(Y/N),
 * 71 二进制(图片, 文件), 80 参照。
 */
public class EditType {
	private static final int[] CODES = {10, 21, 22, 31, 32, 33, 40, 71, 80};
	private static final String[] NAMES = {"文字", "整数", "小数", "日期", "时间", "日期时间", "是否", "二进制", "参照"};

	/**
	 * 由类型名称或类型码的文字取类型码; 不认识时为文字型(10)。
	 */
	public static int getEditType(String value) {
		String text = null == value ? "" : value.trim();
		for (int i = 0; i < NAMES.length; i++) {
			// Both "整数" and "21" give 21; surrounding spaces are ignored, but otherwise the match
			// is exact and case matters.
			if (NAMES[i].equals(text) || String.valueOf(CODES[i]).equals(text)) {
				return CODES[i];
			}
		}
		return 10;
	}

	/** 全部类型的名称, 按类型码排序 */
	public static String[] getEditTypeNames() {
		// Returns a copy, so callers cannot change the shared array.
		return NAMES.clone();
	}

	/** 类型码的名称, 不认识时为类型码本身 */
	public static String getEditTypeName(int type) {
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i] == type) {
				return NAMES[i];
			}
		}
		// An unknown code such as 99 gives the text "99".
		return String.valueOf(type);
	}

	public static boolean isString(int type) {
		return 10 == type;
	}

	public static boolean isInt(int type) {
		return 21 == type;
	}

	/** 带小数的数值 */
	public static boolean isAmount(int type) {
		return 22 == type;
	}

	public static boolean isNumericType(int type) {
		return isInt(type) || isAmount(type);
	}

	public static boolean isDate(int type) {
		return 31 == type;
	}

	public static boolean isTime(int type) {
		return 32 == type;
	}

	/** 日期, 时间或日期时间 */
	public static boolean isDateType(int type) {
		// Code 33 has no predicate of its own and is recognised only here.
		return 31 == type || 32 == type || 33 == type;
	}

	public static boolean isBoolean(int type) {
		return 40 == type;
	}

	public static boolean isLookUp(int type) {
		return 80 == type;
	}

	/**
	 * 按类型和格式把值变成显示的文字: 数值用 DecimalFormat, 日期用 SimpleDateFormat
	 * (没有格式时为 yyyy-MM-dd, HH:mm:ss 或 yyyy-MM-dd HH:mm:ss), 是否型为 Y/N; null 为空串。
	 */
	public static String getNumberFormat(int type, Object value, String format) {
		if (null == value) {
			return "";
		}
		String pattern = null == format ? "" : format.trim();
		// Without a pattern, numbers are not formatted and fall through to toString; with
		// "#,##0.00", 1234.5 becomes 1,234.50 in a locale that uses comma grouping.
		if (isNumericType(type) && pattern.length() > 0) {
			try {
				double number = value instanceof Number ? ((Number) value).doubleValue()
						: Double.parseDouble(value.toString().trim());
				return new DecimalFormat(pattern).format(number);
			} catch (Exception ex) {
				return value.toString();
			}
		}
		// Dates given as text are not parsed and are printed as they are.
		if (isDateType(type) && value instanceof Date) {
			if (pattern.length() == 0) {
				pattern = isDate(type) ? "yyyy-MM-dd" : (isTime(type) ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
			}
			return new SimpleDateFormat(pattern).format((Date) value);
		}
		if (isBoolean(type) && value instanceof Boolean) {
			return DBUtil.getStringBoolean((Boolean) value);
		}
		return value.toString();
	}
}
