/*
 * Button that can serve as its window's Enter (default) or Esc button. setButtonType must be
 * called before setIWindow, because the binding is made only in setIWindow.
 */
package com.braleria.gui.element.editElement;

import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.panel.iconFactory;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * 按钮
 */
public class CommButton extends JButton {

	/**
	 * 1: 确定按钮(回车); 0: 退出按钮(Esc); -1: 普通按钮
	 */
	private int m_type = -1;

	public CommButton(String text) {
		super(text);
	}

	/**
	 * @param iconName 图标名
	 * @param mnemonic 快捷键
	 */
	public CommButton(String text, String iconName, char mnemonic) {
		super(text, iconFactory.getUser16ImageIcon(iconName));
		setMnemonic(mnemonic);
	}

	/**
	 * @param type 1: 窗口中回车时按下; 0: 窗口中 Esc 时按下; 其他: 普通按钮
	 */
	public void setButtonType(int type) {
		m_type = type;
	}

	/**
	 * 按钮所在的窗口; 确定按钮和退出按钮在此窗口上登记回车和 Esc
	 */
	public void setIWindow(Window window) {
		// Windows without a root pane, such as plain AWT frames, get no binding.
		if (!(window instanceof RootPaneContainer))
			return;
		JRootPane rootPane = ((RootPaneContainer) window).getRootPane();
		if (m_type == 1) {
			rootPane.setDefaultButton(this);
		} else if (m_type == 0) {
			// Esc is bound on the root pane for the whole focused window and clicks this button,
			// so the button's own action listeners run.
			rootPane.registerKeyboardAction(e -> doClick(), KeyStroke.getKeyStroke(
					KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}

	public void setTabIndex(int index) {
		putClientProperty(ArchesDialog.TAB_INDEX, Integer.valueOf(index));
	}
}
