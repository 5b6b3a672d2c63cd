/*
 * JPanel subclass with no added behaviour, used as a common panel type.
 */
package com.braleria.model.baseGui;

import javax.swing.JPanel;

/**
 * 窗口中各区域的面板
 */
public class FPanel extends JPanel {

	public FPanel() {
		super();
	}
}
