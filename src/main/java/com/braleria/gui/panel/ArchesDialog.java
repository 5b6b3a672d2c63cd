/*
 * Base for dialogs: holds a ctx, a lazily built toolbar and an optional status bar, and orders
 * focus by a tabIndex client property. Window closing is handled in processWindowEvent instead of
 * the default close operation, and dispose calls the subclass's disposePanel at most once.
 * Subclasses extend propertyChange and call super, which commits table edits on toolbar clicks and
 * flags data changes.
 */
package com.braleria.gui.panel;

import com.braleria.model.Util.Env;
import com.braleria.model.Util.WindowManager;
import com.braleria.model.panel.ITableDisplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * 对话框的基类: 工具栏, 状态栏, 环境变量 ctx, 按控件的 tab 序号移动焦点.
 * 关闭按钮不直接关闭: 自己监听窗口关闭的子类(向导)决定是否关闭, 其他的对话框直接关闭.
 * 子类通过 propertyChange 接收表格、工具栏和数据模型的通知.
 */
public abstract class ArchesDialog extends JDialog implements PropertyChangeListener {

	/**
	 * 控件的 tab 序号保存在此客户属性中
	 */
	public static final String TAB_INDEX = "tabIndex";

	/**
	 * Changing a value here does not update the buttons by itself; changeToolbarEnable2 must be
	 * called with its key.
	 */
	protected Properties ctx = new Properties();

	/**
	 * 工具栏类型; 由子类在 getToolbar() 之前设定
	 */
	protected int typeToolbarID = 0;

	private AToolBar m_toolbar = null;

	private StatusPanel m_statusPanel = null;

	/**
	 * Makes disposePanel run only once even if dispose is called again.
	 */
	private boolean m_isDisposed = false;

	public ArchesDialog(JFrame parent, boolean modal) {
		super(parent, modal);
		init();
	}

	public ArchesDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		init();
	}

	private void init() {
		// With DO_NOTHING_ON_CLOSE the close box does nothing by itself; processWindowEvent
		// decides.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
			{
				// Components without a tabIndex get Integer.MAX_VALUE and so come after all
				// numbered ones.
				setComparator((a, b) -> Integer.compare(getTabIndex(a), getTabIndex(b)));
			}
		});
	}

	private static int getTabIndex(Component comp) {
		// The nearest ancestor with an Integer tabIndex wins; example: a text field inside a panel
		// tagged 3 sorts as 3.
		for (Component c = comp; null != c; c = c.getParent()) {
			if (c instanceof JComponent) {
				Object index = ((JComponent) c).getClientProperty(TAB_INDEX);
				if (index instanceof Integer)
					return ((Integer) index).intValue();
			}
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * 关闭按钮: 程序没有监听窗口(JDK 自己的监听不算)时关闭对话框
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() != WindowEvent.WINDOW_CLOSING)
			return;
		WindowListener[] listeners = getWindowListeners();
		for (int i = 0; i < listeners.length; i++) {
			// Classes loaded by the bootstrap loader report a null class loader, so only listeners
			// from the application's own classes block the close.
			if (null != listeners[i].getClass().getClassLoader())
				return;
		}
		dispose();
	}

	public void dispose() {
		// super.dispose runs on each call; only the subclass cleanup is guarded.
		super.dispose();
		if (!m_isDisposed) {
			m_isDisposed = true;
			disposePanel();
		}
	}

	/**
	 * 释放面板占用的对象, dispose 时调用一次
	 */
	public abstract void disposePanel();

	/**
	 * 按内容调整大小, 居中后显示; 模式对话框在关闭前不返回
	 */
	public void setOpenState() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * 窗口显示集合数据的表格, 没有时为 null
	 */
	public ITableDisplay getTablePanel() {
		return null;
	}

	public void setHelpCtxID(String helpID) {
	}

	/**
	 * 以 formID 登记窗口, 以便再次打开时找到它
	 * 
	 * @param isShow 是否同时显示
	 */
	public void setFormID(String formID, boolean isShow) {
		WindowManager.put(formID, this);
		if (isShow)
			setOpenState();
	}

	/**
	 * 按 typeToolbarID 生成的工具栏
	 */
	public AToolBar getToolbar() {
		if (null == m_toolbar) {
			m_toolbar = new AToolBar();
			// typeToolbarID is read only on the first call, so setting it later has no effect; -17
			// adds four edit buttons.
			if (typeToolbarID == -17) {
				m_toolbar.addButton("NEWEDIT", "新增", "", null, this);
				m_toolbar.addButton("DELETEEDIT", "删除", "#CURROW#", null, this);
				m_toolbar.addButton("SAVEACTION", "保存", "#DATACHANGED#", null, this);
				m_toolbar.addButton("REFEDIT", "关联字段", "#CURROW#", null, this);
			}
			// Sets the initial state: buttons gated by #CURROW# or #DATACHANGED# start disabled
			// unless ctx already holds a qualifying value.
			m_toolbar.changeEnable(ctx, null);
		}
		return m_toolbar;
	}

	/**
	 * 环境变量 key 改变后, 刷新依赖它的工具栏按钮
	 */
	public void changeToolbarEnable2(String key) {
		// Before getToolbar has been called there are no buttons to refresh.
		if (null != m_toolbar)
			m_toolbar.changeEnable(ctx, key);
	}

	/**
	 * 把状态栏加到面板底部
	 */
	public void addStatusPanel(JPanel panel) {
		m_statusPanel = new StatusPanel();
		panel.add(m_statusPanel, BorderLayout.SOUTH);
	}

	public StatusPanel getStatusPanel() {
		return m_statusPanel;
	}

	/**
	 * 工具栏按钮先结束表格中的编辑; 数据模型通知 "#DATACHANGED#" 时可以保存
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// A toolbar click stops any open cell edit so the command sees the value; because of
		// else-if, a #DATACHANGED# event from the toolbar is not recorded. The name match ignores
		// case.
		if (e.getSource() == m_toolbar && null != getTablePanel()) {
			JTable table = getTablePanel().getTable();
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
		} else if ("#DATACHANGED#".equalsIgnoreCase(e.getPropertyName())) {
			Env.setContext(ctx, "#DATACHANGED#", 1);
			changeToolbarEnable2("#DATACHANGED#");
		}
	}
}
