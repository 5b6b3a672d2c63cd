/*
 * Shares one border instance, created once when the class loads: an etched outline around 5 pixels
 * of empty padding on each side.
 */
package com.braleria.model.baseGui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * 面板统一使用的边框
 */
public class ABorder {

	private static Border s_border = BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5));

	public static Border getABorder() {
		return s_border;
	}
}
