/*
 * Returns one shared 16x16 transparent icon for every name, so callers always get a non-null icon
 * of the same size.
 */
package com.braleria.model.panel;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * 按名称取图标. 本项目不带图片文件, 所有名称都得到同一个 16x16 的空白(透明)图标.
 */
public class iconFactory {

	private static ImageIcon s_blank = new ImageIcon(new BufferedImage(16, 16,
			BufferedImage.TYPE_INT_ARGB));

	public static ImageIcon getUser16ImageIcon(String name) {
		return s_blank;
	}
}
