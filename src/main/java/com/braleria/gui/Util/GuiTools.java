/*
 * Shared helpers for the edit controls: building buttons and an OK/Cancel row, plus a
 * change-notification path. A control edited by the user calls fireChange, which sends a
 * PropertyChangeEvent named after the control to its vetoable listeners and shows any veto message
 * over the window stored under IWINDOW. initText and onUserEdit connect text components to this
 * path and fire only while the text has focus, so setText from code stays silent.
 */
package com.braleria.gui.Util;

import com.braleria.gui.element.editElement.CommButton;
import com.braleria.model.Util.BundleData;
import com.braleria.model.panel.iconFactory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * 控件的公用方法
 */
public class GuiTools {

	/**
	 * 控件所在窗口(setIWindow)保存在此客户属性中
	 */
	public static final String IWINDOW = "#IWINDOW#";

	/**
	 * 生成按钮
	 * 
	 * @param text 文字
	 * @param tip 提示
	 * @param iconName 图标名, 也是按钮名
	 * @param type 1: 回车时按下的确定按钮; 0: Esc 时按下的退出按钮; 其他: 普通按钮
	 */
	public static CommButton getButton(String text, String tip, String iconName, int type) {
		// The type is only stored here; the Enter or Esc binding happens later, when
		// CommButton.setIWindow is called.
		CommButton button = new CommButton(text);
		button.setIcon(iconFactory.getUser16ImageIcon(iconName));
		button.setButtonType(type);
		button.setToolTipText(tip);
		button.setName(iconName);
		return button;
	}

	/**
	 * 右对齐的"确定"和"取消"按钮: 确定时执行 onOK, 取消时关闭 window
	 */
	public static JPanel getOkCancelPanel(Runnable onOK, Window window) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton button = new CommButton(BundleData.getString("确定"));
		button.addActionListener(e -> onOK.run());
		panel.add(button);
		button = new CommButton(BundleData.getString("取消"));
		button.addActionListener(e -> window.dispose());
		panel.add(button);
		return panel;
	}

	/**
	 * 以控件名为属性名, 通知控件的 VetoableChangeListener 新值; 被否决时在控件所在窗口上显示原因
	 */
	public static void fireChange(JComponent source, Object oldValue, Object newValue) {
		// The property name is source.getName(), so a control must be named before it fires.
		PropertyChangeEvent e = new PropertyChangeEvent(source, source.getName(), oldValue, newValue);
		try {
			VetoableChangeListener[] listeners = source.getVetoableChangeListeners();
			// Listeners are called in order, and the first veto stops the remaining ones from
			// being notified.
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].vetoableChange(e);
			}
		} catch (PropertyVetoException ex) {
			JOptionPane.showMessageDialog((Component) source.getClientProperty(IWINDOW), ex
					.getMessage(), BundleData.getString("提示信息"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 文字最多 maxLength 个字符; 用户编辑文字时(文字框有焦点), 以 source 通知新的文字
	 */
	public static void initText(final JTextComponent text, final int maxLength,
			final JComponent source) {
		text.setDocument(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
				// Truncates instead of rejecting: with maxLength 10, current length 8 and a
				// 5-character paste, only the first 2 characters are inserted.
				if (null != str && getLength() + str.length() > maxLength)
					str = str.substring(0, Math.max(0, maxLength - getLength()));
				super.insertString(offs, str, a);
			}
		});
		// The old value is always null here; the new value is the whole text after the edit.
		onUserEdit(text, () -> fireChange(source, null, text.getText()));
	}

	/**
	 * 用户编辑文字时(文字框有焦点)执行 action
	 */
	public static void onUserEdit(final JTextComponent text, final Runnable action) {
		text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			// insertUpdate and removeUpdate both delegate here; the focus check keeps setText and
			// setValue calls made by code from firing.
			public void changedUpdate(DocumentEvent e) {
				if (text.isFocusOwner())
					action.run();
			}
		});
	}
}
