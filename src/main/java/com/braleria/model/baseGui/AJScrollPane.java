/*
 * Scroll pane whose vertical bar moves 16 pixels per unit step.
 */
package com.braleria.model.baseGui;

import javax.swing.JScrollPane;

/**
 * 带滚动条的面板, 滚轮每次移动一行
 */
public class AJScrollPane extends JScrollPane {

	public AJScrollPane() {
		super();
		getVerticalScrollBar().setUnitIncrement(16);
	}
}
