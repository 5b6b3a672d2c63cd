/*
 * Toolbar whose buttons are Actions that forward a click to a listener as a PropertyChangeEvent
 * named after the button's command. Each action records the ctx key that gates it, and
 * changeEnable recomputes enabled states from a Properties context.
 */
package com.braleria.gui.panel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * 窗口的工具栏. 每个按钮按下时, 以按钮的命令为属性名通知窗口; 按钮是否可用由窗口环境变量决定:
 * "#CURROW#" 要 >= 0 (有选中行), 其他变量要 > 0, 没有变量的按钮总是可用.
 */
public class AToolBar extends JToolBar {

	/**
	 * Actions in the order added; changeEnable walks them all.
	 */
	private Vector m_actions = new Vector();

	public AToolBar() {
		setFloatable(false);
	}

	/**
	 * 增加按钮
	 * 
	 * @param command 通知时的属性名
	 * @param title 按钮文字
	 * @param key 决定按钮可用的环境变量, "" 为总是可用
	 * @param value 通知时的新值
	 * @param listener 接收通知的窗口
	 */
	public Action addButton(final String command, String title, String key, final Object value,
			final PropertyChangeListener listener) {
		Action action = new AbstractAction(title) {
			public void actionPerformed(ActionEvent e) {
				// The toolbar itself is the event source, which lets ArchesDialog.propertyChange
				// tell toolbar clicks apart from other events.
				listener.propertyChange(new PropertyChangeEvent(AToolBar.this, command, null, value));
			}
		};
		action.putValue(Action.ACTION_COMMAND_KEY, command);
		action.putValue("#KEY#", key);
		add(action);
		m_actions.add(action);
		return action;
	}

	public Vector getActions() {
		return m_actions;
	}

	/**
	 * 按环境变量刷新按钮的可用状态
	 * 
	 * @param key 只刷新依赖此变量的按钮; null 刷新全部
	 */
	public void changeEnable(Properties ctx, String key) {
		for (int i = 0; i < m_actions.size(); i++) {
			Action action = (Action) m_actions.get(i);
			String actionKey = (String) action.getValue("#KEY#");
			// Buttons with key "" are never touched, and with a non-null key only buttons gated by
			// that key are refreshed.
			if (actionKey.length() == 0 || (null != key && !key.equals(actionKey)))
				continue;
			boolean enable = false;
			Object obj = ctx.get(actionKey);
			if (null != obj) {
				try {
					// A missing or non-numeric value leaves the button disabled. Example: #CURROW#
					// = 0 enables (first row selected), while #DATACHANGED# = 0 disables.
					int value = Integer.parseInt(String.valueOf(obj).trim());
					enable = "#CURROW#".equals(actionKey) ? value >= 0 : value > 0;
				} catch (NumberFormatException ex) {
				}
			}
			action.setEnabled(enable);
		}
	}
}
