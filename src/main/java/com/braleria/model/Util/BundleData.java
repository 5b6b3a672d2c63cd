package com.braleria.model.Util;

import java.util.Properties;

/**
 * 界面和消息文字: 以文字本身为键, 由 BundleDB 从 as_message / au_message 装入译文; 没有译文时返回键.
 */
public class BundleData {
	private static Properties m_messages = new Properties();

	public static String getString(String key) {
		return m_messages.getProperty(key, key);
	}

	/**
	 * 设置类文字(as_message 中 issetting='Y')
	 */
	public static String getSetString(String key) {
		return getString(key);
	}

	/**
	 * 用户定义的文字(au_message), 如字段标题
	 */
	public static String getUserString(String key) {
		return getString(key);
	}

	public static void setProperty(String key, String value) {
		if (null != key && null != value) {
			m_messages.setProperty(key, value);
		}
	}
}
