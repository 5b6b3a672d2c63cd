/*
 * Helpers that write into a window's Properties context, where field values are stored under the
 * field name.
 */
package com.braleria.model.Util;

import java.util.Properties;

/**
 * 窗口的上下文(ctx): 状态变量(如 #CURROW#, #DATACHANGED#)和当前字段值, 工具条按钮据此启用
 */
public class Env {
	public static void setContext(Properties ctx, String key, int value) {
		ctx.put(key, new Integer(value));
	}

	/**
	 * 字段值以字段名为键; null 值删除该键
	 */
	public static void putValue(Properties ctx, String name, Object value, int displayType) {
		if (null == value) {
			// Properties, being a Hashtable, rejects null values, so a null value removes the key
			// instead.
			ctx.remove(name);
		} else {
			ctx.put(name, value);
		}
	}
}
