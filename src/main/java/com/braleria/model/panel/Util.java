/*
 * Converts between java.awt.Color and "red,green,blue" text in both directions.
 */
package com.braleria.model.panel;

import java.awt.Color;

/**
 * 颜色与设置文件中文字的转换, 文字格式为 "红,绿,蓝"(0-255)
 */
public class Util {
	/**
	 * 无法解析的文字返回 null
	 */
	public static Color getColor(String value) {
		// Null input, missing parts, non-numbers and values outside 0-255 all throw and end in
		// null; " 255, 0,10" gives Color(255,0,10).
		try {
			String[] parts = value.split(",");
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Alpha is not written, so a translucent color read back from this text comes out opaque.
	 */
	public static String getColor(Color color) {
		return new StringBuffer().append(color.getRed()).append(",").append(color.getGreen()).append(",")
				.append(color.getBlue()).toString();
	}
}
