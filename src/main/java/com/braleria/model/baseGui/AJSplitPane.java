/*
 * Split pane with one-touch expand arrows that lays out continuously while the divider is dragged.
 */
package com.braleria.model.baseGui;

import javax.swing.JSplitPane;

/**
 * 可拖动分隔的左右(上下)面板
 */
public class AJSplitPane extends JSplitPane {

	public AJSplitPane(int orientation) {
		super(orientation);
		setOneTouchExpandable(true);
		setContinuousLayout(true);
	}
}
