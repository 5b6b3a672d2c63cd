/*
 * Static helpers shared by the models and the design tables. comp orders cell values and puts
 * blanks first. getItem, getIndex, isTrue and getInt convert between the numbers or flags that are
 * stored and the text that table cells and combo boxes show.
 */
package com.braleria.model.baseModel;

import java.util.Date;

/**
 * 模型用的值比较, 和设计表格中单元格值的换算。
 */
public class ModelUtil {
	/**
	 * 比较两个值, 小于, 等于, 大于时分别返回 -1, 0, 1。null 与空白文字相等且小于其他值;
	 * 两个数字按数值, 两个日期按时间, 其余按文字比较。
	 */
	public static int comp(Object value1, Object value2) {
		boolean isNull1 = isNull(value1);
		boolean isNull2 = isNull(value2);
		if (isNull1 || isNull2) {
			// Two blanks give 0, and a blank value1 alone gives -1; for example comp(" ", 5) is -1
			// and comp(5, null) is 1.
			return isNull1 == isNull2 ? 0 : (isNull1 ? -1 : 1);
		}
		int result;
		if (value1 instanceof Number && value2 instanceof Number) {
			// Mixed numeric classes compare by their double value, so Integer 2 and Double 2.0
			// give 0.
			result = Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
		} else if (value1 instanceof Date && value2 instanceof Date) {
			result = ((Date) value1).compareTo((Date) value2);
		} else {
			// A Number paired with a Date, or any other mixed pair, lands here and is compared by
			// trimmed string, case-sensitively.
			result = value1.toString().trim().compareTo(value2.toString().trim());
		}
		return result < 0 ? -1 : (result > 0 ? 1 : 0);
	}

	private static boolean isNull(Object value) {
		return null == value || value.toString().trim().length() == 0;
	}

	/** 表格单元格: items 中第 index 项, 越界时为空串 */
	public static String getItem(String[] items, int index) {
		return index >= 0 && index < items.length ? items[index] : "";
	}

	/** 下拉框给出文字时取它在 items 中的序号, 给出数字时直接用; 找不到为 0 */
	public static int getIndex(String[] items, Object value) {
		if (value instanceof Integer) {
			return ((Integer) value).intValue();
		}
		for (int i = 0; i < items.length; i++) {
			// String.valueOf turns null into the text "null", so a null value matches only an item
			// spelled that way.
			if (items[i].equals(String.valueOf(value))) {
				return i;
			}
		}
		return 0;
	}

	/** 勾选框的值或 "Y"/"true" */
	public static boolean isTrue(Object value) {
		return value instanceof Boolean ? ((Boolean) value).booleanValue()
				: "Y".equalsIgnoreCase(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value));
	}

	/** 整数文字的值, 不是整数时为 0 */
	public static int getInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
