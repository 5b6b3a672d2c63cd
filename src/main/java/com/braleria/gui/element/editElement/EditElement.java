package com.braleria.gui.element.editElement;

import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.panel.ArchesDialog;

import java.awt.Window;

import javax.swing.JTextField;

/**
 * 单行文字框. 用户每次修改文字, 都以控件名通知 VetoableChangeListener 新的文字(String).
 */
public class EditElement extends JTextField {

	/**
	 * @param name 控件名, 也是通知时的属性名
	 * @param isMust 必须输入
	 * @param isReadOnly 只读
	 * @param maxLength 最多字符数
	 */
	public EditElement(String name, boolean isMust, boolean isReadOnly, int maxLength) {
		setName(name);
		GuiTools.initText(this, maxLength, this);
		setEditable(!isReadOnly);
	}

	/**
	 * 显示值, 不通知; null 显示为空
	 */
	public void setValue(Object value) {
		setText(null == value ? "" : String.valueOf(value));
	}

	public void setIWindow(Window window) {
		putClientProperty(GuiTools.IWINDOW, window);
	}

	public void setTabIndex(int index) {
		putClientProperty(ArchesDialog.TAB_INDEX, Integer.valueOf(index));
	}
}
