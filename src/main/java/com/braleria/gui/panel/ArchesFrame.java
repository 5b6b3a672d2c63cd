/*
 * Base window that builds one cached toolbar and feeds its button events back into itself. The
 * menu bar and popup menu are both built from that toolbar's actions. The ctx properties are the
 * shared state: changeEnable checks the buttons against them, and propertyChange writes
 * "#DATACHANGED#" into them. Button events go to toolbarAction. It disposes the window for EXIT,
 * forwards FIND and REFRESH to the IReportPanel methods when the subclass implements that
 * interface, and hands every other name to propertyChange. typeToolbarID, m_idSystem and ctx have
 * to be set before the first getToolbar call, because the toolbar is built once and kept.
 */
package com.braleria.gui.panel;

import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.gui.main.RunFunction;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.WindowManager;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.panel.Waiting;
import com.braleria.model.report.reportModel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * 运行窗口的基类: 工具栏(同样的操作也在菜单和右键菜单中), 状态栏, 等待窗口, 环境变量 ctx. 工具栏按钮: 查询(有查询条件栏时),
 * 刷新, 首条/上条/下条/末条(通知 "#TABLEMOVE#" -4/-3/-2/-1, 数据有记录时可用), typeToolbarID 大于 0 时该设计的工具栏
 * (ah_toolbarmodel)的按钮(通知 "#OPERATIONBUTID#", 值为按钮号), 退出. 查询和刷新由报表窗口(IReportPanel)执行.
 */
public abstract class ArchesFrame extends JFrame implements PropertyChangeListener {

	/**
	 * getToolbar reads "#HAVEFINDINPANEL#" from here, and changeEnable gets the whole map to
	 * decide which buttons are enabled.
	 */
	protected Properties ctx = new Properties();

	/**
	 * System id passed together with typeToolbarID to ToolbarModelDB.loadButtons.
	 */
	protected int m_idSystem = 0;

	/**
	 * 工具栏类型: 大于 0 时为设计的工具栏号
	 */
	protected int typeToolbarID = 0;

	/**
	 * Set only by setHaveMenu; while it is false, getMyMenuBar returns null.
	 */
	private boolean m_isHaveMenu = false;

	/**
	 * Null until the first getToolbar call; setToolbarVisible resets it so the next call rebuilds
	 * it.
	 */
	private AToolBar m_toolbar = null;

	/**
	 * 状态栏; 在加到窗口之前(装载数据时)已可显示信息
	 */
	private StatusPanel m_statusPanel = new StatusPanel();

	/**
	 * Created on demand by getWaiting and forgotten by clearWaiting.
	 */
	private Waiting m_waiting = null;

	/**
	 * Makes disposePanel run once, even when dispose is called again, e.g. by the EXIT button and
	 * then by the window system.
	 */
	private boolean m_isDisposed = false;

	public ArchesFrame() {
		// Closing the window therefore goes through the dispose override, which also releases the
		// panel.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void dispose() {
		// The superclass dispose runs on every call; only the panel release is guarded.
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
	 * Empty here; the id is not stored.
	 */
	public void setMenuID(int idMenu) {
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
		if (isShow) {
			// pack sizes the frame first, so setLocationRelativeTo(null) centres it using its
			// final size.
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
		}
	}

	/**
	 * 按环境变量 "#HAVEFINDINPANEL#" 重新生成工具栏的按钮
	 */
	public void setToolbarVisible() {
		// The rebuilt toolbar is only stored and returned by getToolbar; it is not put into any
		// container here.
		m_toolbar = null;
		getToolbar();
	}

	public AToolBar getToolbar() {
		if (null == m_toolbar) {
			m_toolbar = new AToolBar();
			// One handler serves every button; toolbarAction tells them apart by the event's
			// property name, which is the first argument of addButton.
			PropertyChangeListener handler = e -> toolbarAction(e);
			// String.valueOf turns a missing key into "null", so only a value whose text is "1" (a
			// String or an Integer 1) adds the FIND button.
			if ("1".equals(String.valueOf(ctx.get("#HAVEFINDINPANEL#"))))
				m_toolbar.addButton("FIND", BundleData.getString("查询"), "", null, handler);
			m_toolbar.addButton("REFRESH", BundleData.getString("刷新"), "", null, handler);
			// The four moves share one command name, so whoever handles them must read the event
			// value (-4 to -1), not the name.
			m_toolbar.addButton("#TABLEMOVE#", BundleData.getString("首条"), "#MODELDATASIZE#",
					Integer.valueOf(-4), handler);
			m_toolbar.addButton("#TABLEMOVE#", BundleData.getString("上条"), "#MODELDATASIZE#",
					Integer.valueOf(-3), handler);
			m_toolbar.addButton("#TABLEMOVE#", BundleData.getString("下条"), "#MODELDATASIZE#",
					Integer.valueOf(-2), handler);
			m_toolbar.addButton("#TABLEMOVE#", BundleData.getString("末条"), "#MODELDATASIZE#",
					Integer.valueOf(-1), handler);
			if (typeToolbarID > 0) {
				try {
					// Each row is an Object[]: index 0 holds the button value, 1 the caption and 2
					// the tooltip.
					Vector buttons = ToolbarModelDB.loadButtons(typeToolbarID, m_idSystem);
					for (int i = 0; i < buttons.size(); i++) {
						Object[] button = (Object[]) buttons.get(i);
						m_toolbar.addButton("#OPERATIONBUTID#", (String) button[1], "", button[0], handler)
								.putValue(Action.SHORT_DESCRIPTION, button[2]);
					}
				} catch (SQLException ex) {
					// If loading fails, the designed buttons are left out, but EXIT is still added
					// and the enable states are still set.
					Log.error("getToolbar", ex);
				}
			}
			m_toolbar.addButton("EXIT", BundleData.getString("退出"), "", null, handler);
			// Passing a null key sets the initial state of every button.
			m_toolbar.changeEnable(ctx, null);
		}
		return m_toolbar;
	}

	/**
	 * FIND first copies the control values into the query parameters; then both FIND and REFRESH
	 * reload. Frames that are not IReportPanel ignore both names. Every other name, including
	 * #TABLEMOVE# and #OPERATIONBUTID#, goes to propertyChange, where a subclass override can act
	 * on it.
	 */
	private void toolbarAction(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		if ("EXIT".equals(name)) {
			dispose();
		} else if ("FIND".equals(name) || "REFRESH".equals(name)) {
			if (this instanceof IReportPanel) {
				if ("FIND".equals(name))
					((IReportPanel) this).saveFindValue();
				((IReportPanel) this).refurbishData(false);
			}
		} else {
			propertyChange(e);
		}
	}

	/**
	 * 工具栏的操作组成的菜单条; 没有调用 setHaveMenu 时为 null
	 */
	public JMenuBar getMyMenuBar() {
		if (!m_isHaveMenu)
			return null;
		// A new bar with a single menu is built on each call, holding the same actions as the
		// toolbar.
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu(BundleData.getString("操作"));
		Vector actions = getToolbar().getActions();
		for (int i = 0; i < actions.size(); i++) {
			menu.add((Action) actions.get(i));
		}
		bar.add(menu);
		return bar;
	}

	public void setHaveMenu() {
		m_isHaveMenu = true;
	}

	/**
	 * 工具栏的操作组成的右键菜单
	 */
	public JPopupMenu getPopupMenu() {
		// A new popup is built on each call; the getToolbar call creates the toolbar if it does
		// not exist yet.
		JPopupMenu popup = new JPopupMenu();
		Vector actions = getToolbar().getActions();
		for (int i = 0; i < actions.size(); i++) {
			popup.add((Action) actions.get(i));
		}
		return popup;
	}

	/**
	 * 把状态栏加到面板底部
	 */
	public void addStatusPanel(JPanel panel) {
		// Expects panel to use BorderLayout; Swing moves this one StatusPanel if it is later added
		// to another panel.
		panel.add(m_statusPanel, BorderLayout.SOUTH);
	}

	public StatusPanel getStatusPanel() {
		return m_statusPanel;
	}

	/**
	 * 显示中的等待窗口, 没有时新建
	 */
	public Waiting getWaiting() {
		// The same Waiting is returned until clearWaiting runs, even if it was disposed, so
		// callers that dispose it must then call clearWaiting, as AReportFrame.loadTableData does.
		if (null == m_waiting)
			m_waiting = new Waiting(this);
		return m_waiting;
	}

	/**
	 * 等待窗口关闭后调用, 下次 getWaiting 时新建
	 */
	public void clearWaiting() {
		m_waiting = null;
	}

	/**
	 * 按环境变量刷新全部工具栏按钮
	 */
	public void changeToolbarEnable() {
		getToolbar().changeEnable(ctx, null);
	}

	/**
	 * 环境变量 key 改变后, 刷新依赖它的工具栏按钮
	 */
	public void changeToolbarEnable2(String key) {
		getToolbar().changeEnable(ctx, key);
	}

	/**
	 * 双击数据行时的缺省关联操作: 报表窗口以选中行打开报表的缺省关联操作(AH_REFACTION)的目标
	 */
	public void exeDefaultRefAction() {
		// Nothing happens unless this is a report panel whose current source is a reportModel and
		// a table row is selected.
		if (!(this instanceof IReportPanel)
				|| !(((IReportPanel) this).getCurDataSource() instanceof reportModel))
			return;
		reportModel report = (reportModel) ((IReportPanel) this).getCurDataSource();
		JTable table = ((IReportPanel) this).getTablePanel().getTable();
		if (table.getSelectedRow() < 0)
			return;
		try {
			// The five loaded values are passed in order to RunFunction.runTarget; null means the
			// report has no default action.
			int[] action = ToolbarModelDB.loadDefaultRefAction(report.getKeyID(), report.getSystemID());
			if (null != action)
				RunFunction.runTarget(this, action[0], action[1], action[2], action[3], action[4], report
						.getTransactDataSource(), table.convertRowIndexToModel(table.getSelectedRow()));
		} catch (SQLException ex) {
			Log.error("exeDefaultRefAction", ex);
		}
	}

	/**
	 * 工具栏按钮("#OPERATIONBUTID#")修改数据所用的编辑模型: 窗口的数据连着编辑界面时为数据所属的报表或列表, 否则为 null
	 * (报表没有编辑界面)
	 */
	public Object getEditOperationModel() {
		Object model = this instanceof IReportPanel ? ((IReportPanel) this).getCurDataSource() : null;
		// Example: an IAReport with getEditID() of 7 is returned itself; one with 0, or a source
		// that is not an IAReport, gives null.
		return model instanceof IAReport && ((IAReport) model).getEditID() > 0 ? model : null;
	}

	/**
	 * 数据模型通知 "#DATACHANGED#" 时记入环境变量
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// The name is matched in any letter case; only buttons that depend on "#DATACHANGED#" are
		// re-checked after the value 1 is stored.
		if ("#DATACHANGED#".equalsIgnoreCase(e.getPropertyName())) {
			Env.setContext(ctx, "#DATACHANGED#", 1);
			changeToolbarEnable2("#DATACHANGED#");
		}
	}
}
