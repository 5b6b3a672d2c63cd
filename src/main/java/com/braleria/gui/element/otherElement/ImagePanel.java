/*
 * An empty JPanel with a BorderLayout that serves as the report work area and paints nothing
 * extra.
 */
package com.braleria.gui.element.otherElement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * 报表的工作区面板(BorderLayout). 背景图片没有随项目提供, 所以不画背景.
 */
public class ImagePanel extends JPanel {

	public ImagePanel() {
		super(new BorderLayout());
	}
}
