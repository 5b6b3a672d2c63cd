/*
 * Check box that reports each user click as a Boolean change through GuiTools.fireChange and keeps
 * its owner window and tab index as client properties.
 */
package com.braleria.gui.element.editElement;

import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.panel.ArchesDialog;

import java.awt.Window;

import javax.swing.JCheckBox;

/**
 * 复选框. 用户点击时以控件名通知 VetoableChangeListener 新的状态(Boolean).
 */
public class CheckEdit extends JCheckBox {

	public CheckEdit() {
		// The action runs after the state has already toggled, so the old value is the negation of
		// the current one.
		addActionListener(e -> GuiTools.fireChange(this, Boolean.valueOf(!isSelected()), getValue()));
	}

	/**
	 * @param name 控件名, 也是通知时的属性名
	 * @param isMust 必须输入
	 * @param isReadOnly 只读
	 * @param text 文字
	 */
	public CheckEdit(String name, boolean isMust, boolean isReadOnly, String text) {
		this();
		setName(name);
		setText(text);
		setEnabled(!isReadOnly);
	}

	public Object getValue() {
		return Boolean.valueOf(isSelected());
	}

	/**
	 * 设置状态(Boolean), 不通知
	 */
	public void setValue(Object value) {
		// Any value other than Boolean.TRUE, null included, clears the box.
		setSelected(Boolean.TRUE.equals(value));
	}

	public void setEditable(boolean value) {
		setEnabled(value);
	}

	public void setIWindow(Window window) {
		putClientProperty(GuiTools.IWINDOW, window);
	}

	public void setTabIndex(int index) {
		putClientProperty(ArchesDialog.TAB_INDEX, Integer.valueOf(index));
	}
}
