package com.braleria.gui.element.editElement;

import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.panel.ArchesDialog;

import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 多行文字框. 用户每次修改文字, 都以控件名通知 VetoableChangeListener 新的文字(String).
 */
public class MemoEdit extends JScrollPane {

	private JTextArea m_text = new JTextArea();

	/**
	 * @param name 控件名, 也是通知时的属性名
	 * @param isMust 必须输入
	 * @param isReadOnly 只读
	 * @param maxLength 最多字符数
	 */
	public MemoEdit(String name, boolean isMust, boolean isReadOnly, int maxLength) {
		setName(name);
		GuiTools.initText(m_text, maxLength, this);
		m_text.setLineWrap(true);
		m_text.setEditable(!isReadOnly);
		setViewportView(m_text);
	}

	/**
	 * 显示文字, 不通知
	 */
	public void setText(String text) {
		m_text.setText(text);
	}

	public void setIWindow(Window window) {
		putClientProperty(GuiTools.IWINDOW, window);
	}

	public void setTabIndex(int index) {
		putClientProperty(ArchesDialog.TAB_INDEX, Integer.valueOf(index));
	}
}
