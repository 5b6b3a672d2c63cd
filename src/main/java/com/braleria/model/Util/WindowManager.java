/*
 * Static synchronized registry of windows by key. isExist drops an entry whose window is no longer
 * displayable, that is, disposed. getWindow returns the stored entry without that check, so
 * isExist should be called first. put replaces any earlier window for the same key.
 */
package com.braleria.model.Util;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * 按键登记打开的窗口, 同一键只开一个窗口; 已释放(dispose)的窗口不再算作存在
 */
public class WindowManager {
	private static Map m_windows = new HashMap(10);

	public static synchronized void put(String key, Window window) {
		m_windows.put(key, window);
	}

	public static synchronized boolean isExist(String key) {
		Window window = (Window) m_windows.get(key);
		if (null != window && !window.isDisplayable()) {
			m_windows.remove(key);
			window = null;
		}
		return null != window;
	}

	public static synchronized Window getWindow(String key) {
		return (Window) m_windows.get(key);
	}
}
