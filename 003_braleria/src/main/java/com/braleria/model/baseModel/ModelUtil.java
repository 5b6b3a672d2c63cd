package com.braleria.model.baseModel;

import java.util.Date;

/**
 * 模型用的值比较。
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
			return isNull1 == isNull2 ? 0 : (isNull1 ? -1 : 1);
		}
		int result;
		if (value1 instanceof Number && value2 instanceof Number) {
			result = Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
		} else if (value1 instanceof Date && value2 instanceof Date) {
			result = ((Date) value1).compareTo((Date) value2);
		} else {
			result = value1.toString().trim().compareTo(value2.toString().trim());
		}
		return result < 0 ? -1 : (result > 0 ? 1 : 0);
	}

	private static boolean isNull(Object value) {
		return null == value || value.toString().trim().length() == 0;
	}
}
