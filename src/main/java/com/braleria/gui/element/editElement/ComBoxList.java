/*
 * Base combo box that turns user selections into change notifications through GuiTools.fireChange;
 * subclasses override getFireValue to choose the value reported.
 */
package com.braleria.gui.element.editElement;

import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.panel.ArchesDialog;

import java.awt.Window;

import javax.swing.JComboBox;

/**
 * 下拉框. 用户选择时以控件名通知 VetoableChangeListener 选中的序号(Integer); 程序中的选择不通知.
 */
public class ComBoxList extends JComboBox {

	public ComBoxList() {
		addActionListener(e -> {
			// The focus or open-popup check filters out action events raised by setSelectedItem or
			// setSelectedIndex in code, which would otherwise fire.
			if (isFocusOwner() || isPopupVisible())
				GuiTools.fireChange(this, null, getFireValue());
		});
	}

	/**
	 * @param name 控件名, 也是通知时的属性名
	 * @param isMust 必须选择
	 * @param isReadOnly 只读
	 */
	public ComBoxList(String name, boolean isMust, boolean isReadOnly) {
		this();
		setName(name);
		setEnabled(!isReadOnly);
	}

	/**
	 * 通知的值: 选中的序号
	 */
	protected Object getFireValue() {
		return Integer.valueOf(getSelectedIndex());
	}

	/**
	 * 选中的项目
	 */
	public Object getValue() {
		return getSelectedItem();
	}

	/**
	 * Integer 按序号选择, 其他按项目选择
	 */
	public void setValue(Object value) {
		// An Integer is always taken as an index, so a list holding Integer items cannot be
		// selected by item through this method.
		if (value instanceof Integer)
			setSelectedIndex(((Integer) value).intValue());
		else
			setSelectedItem(value);
	}

	public void setIWindow(Window window) {
		putClientProperty(GuiTools.IWINDOW, window);
	}

	public void setTabIndex(int index) {
		putClientProperty(ArchesDialog.TAB_INDEX, Integer.valueOf(index));
	}
}
