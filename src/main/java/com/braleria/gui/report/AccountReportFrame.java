/*
 * Shows a single report in its own window: a find-condition strip above a table, with toolbar,
 * menu and status bar around it. The constructor writes the model's find flags into the context,
 * then initPanel builds the layout, and building the table panel already loads the data, so the
 * first query runs during construction. Table events arrive through propertyChange, which moves
 * the record cursor of an AccountReportSource, mirrors row positions and selected values into the
 * context and refreshes toolbar state. The Components map is handed to the find panel, and the
 * fill, clear and save methods walk it to match editors with query parameters. Each call to
 * setCountTime counts one tick toward a timed reload.
 */
package com.braleria.gui.report;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.gui.Util.GuiUtil;
import com.braleria.gui.element.table.TableDisplayElement;
import com.braleria.gui.find.FindInReportPanel;
import com.braleria.gui.panel.ArchesFrame;
import com.braleria.gui.panel.IReportPanel;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseGui.AJScrollPane;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IAutoRepLoad;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.model.panel.Waiting;
import com.braleria.model.report.reportModel;
import com.braleria.model.report.transact.AccountReportSource;
import com.braleria.thirdModel.TimerTaskManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import pv.jfcx.JPVChoice;
import pv.jfcx.JPVEdit;

/**
 * 对账报表
 */

public class AccountReportFrame extends ArchesFrame implements IReportPanel,
		IAutoRepLoad {
	/**
	 * Find editors and the table, keyed by component name; the same map is given to the find
	 * panel, and editor names are read as a prefix, an underscore, then the parameter name.
	 */
	protected Map Components = null;

	/**
	 * Ticks counted by setCountTime since the last timed reload.
	 */
	private int m_countTime = 0;

	/**
	 * Transact data source last bound to the table; it is fetched from the model again on each
	 * load and on cursor events.
	 */
	private ITransactDataSource m_dataSource = null;

	private IRunDataSource m_model = null;

	/**
	 * Row from the last #TABLESELECT# event with a non-negative row; stays -1 until then, and is
	 * handed to the data source before a button operation.
	 */
	private int m_selectRow = -1;

	private TableDisplayElement tableData = new TableDisplayElement();

	public AccountReportFrame(IRunDataSource model) {
		super();
		Components = new HashMap(10);
		m_selectRow = -1;
		m_countTime = 0;
		try {
			this.setTitle(model.getTitle());
			tableData.setIWindow(AccountReportFrame.this);
			m_model = model;
			m_idSystem = model.getSystemID();
			// A model without a positive toolbar id gets -1000.
			if (model.getToolbarID() > 0) {
				typeToolbarID = model.getToolbarID();
			} else {
				typeToolbarID = -1000;
			}
			int menuID = model.getMenuID();

			setMenuID(menuID);

			boolean isCanAvdFind = model.isCanAdvFind();
			boolean isHaveFind = model.isHaveFind();
			// The find flags go into the context as 1 or 0 before the toolbar is made visible.
			if (isCanAvdFind) {
				Env.setContext(ctx, "#CANADVFIND#", 1);
			} else {
				Env.setContext(ctx, "#CANADVFIND#", 0);
			}
			if (isHaveFind) {
				Env.setContext(ctx, "#HAVEFINDINPANEL#", 1);
			} else {
				Env.setContext(ctx, "#HAVEFINDINPANEL#", 0);
			}
			Env.setContext(ctx, "#ISHAVEFIND#", model.getFindID());
			this.setToolbarVisible();
			Env.setContext(ctx, "#DATACHANGED#", 0);
			// Fields are initialised before initPanel, since building the panel already loads and
			// lays out the table.
			model.initField(true);
			initPanel();
			// The model must be a reportModel here, otherwise the cast fails into the catch below;
			// only a positive refresh interval registers the frame for timed reloads, which
			// disposePanel undoes.
			if (((reportModel) model).getInterval() > 0)
				TimerTaskManager.addAutoRepMap(AccountReportFrame.this);
			addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
				}
			});

		} catch (Exception ex) {
			// Any failure is only logged, leaving the frame with whatever parts were built so far.
			Log.error("AccountReportFrame", ex);
		}
	}

	/**
	 * Copies each field of the selected row into the context under the field name, typed by the
	 * field's display type, then refreshes toolbar enablement. Model fields and data source
	 * columns are matched by index, so both must list fields in the same order; null cells are
	 * skipped and leave the previous context value in place.
	 */
	private void changeToolBarAndMenuEnable(int selectRow) {
		int size = ((AhTableModel) m_dataSource).getFieldCount();
		String name;
		for (int i = 0; i < size; i++) { // 将每个字段的数据放入环境变量中
			name = m_model.getField(i).getName();
			Object value = ((AhTableModel) m_dataSource).getValue(selectRow,
					name);
			if (value != null)
				Env.putValue(ctx, name, value, m_model.getField(i)
						.getDisplayType());
		}
		changeToolbarEnable();

	}

	/**
	 * 根据查询条件中的参数重新设定界面上的查询条件控件的值
	 * 
	 */
	public void clearFindValue() {
		int size = Components.size();
		Object obj;
		if (!m_model.isHaveFind())
			return;

		// Parameters of the current query; an editor whose parameter is absent keeps its value.
		Map parameters = getCurDataSource().getTransactDataSource()
				.getParamters();
		Object[] objs = Components.values().toArray();
		for (int i = 0; i < size; i++) {
			obj = objs[i];
			Component comp = (Component) obj;
			// Only editors whose name, less its prefix up to the first underscore, has a parameter
			// are reset. Index 0 of a combo box is taken as the empty choice.
			if (null == parameters.get(comp.getName().substring(comp.getName().indexOf("_") + 1))) {
				continue;
			}
			if (obj instanceof JComboBox) {
				((JComboBox) obj).setSelectedIndex(0);
			} else if (obj instanceof JTextField) {
				((JTextField) obj).setText("");
			} else if (obj instanceof JPVEdit) {
				((JPVEdit) obj).setText("");
			} else if (obj instanceof JPVChoice) {
				((JPVChoice) obj).setValue("");
			}
			continue;
		}
	}

	/**
	 * Clears loaded data and the component map and stops timed reloads; Components is null
	 * afterwards, so the find-value methods must not run after this.
	 */
	public void disposePanel() {
		m_model.getTransactDataSource().clearData();
		Components.clear();
		TimerTaskManager.removeAutoRepMap(AccountReportFrame.this);
		Components = null;
	}

	/**
	 * 根据查询条件中的参数重新设定界面上的查询条件控件的值
	 */

	public void fillFindValue() {
		if (!getCurDataSource().isHaveFind()) {
			clearFindValue();
		}
		String name;
		Map parameters = null;
		Vector compents = null;
		try {
			parameters = getCurDataSource().getTransactDataSource()
					.getParamters();
			Object[] objs = Components.values().toArray();
			int compentSize = objs.length;
			for (int i = 0; i < compentSize; i++) {
				// Each editor is first blanked and then given its parameter value, so an editor
				// with no matching parameter ends up empty; components that are not AEditor are
				// skipped.
				Component component = (Component) objs[i];
				if (component == null || !(component instanceof AEditor))
					continue;
				((AEditor) component).setValue("");
				name = component.getName();
				if (null == name) {
					continue;
				}
				// Example: an editor named txt_DATE reads parameter DATE; a name without an
				// underscore is used whole, because indexOf gives -1 and the substring starts at
				// 0.
				name = name.substring(name.indexOf("_") + 1);

				if (null == parameters.get(name)) {
					continue;
				}
				if (component == null || !(component instanceof AEditor))
					continue;
				((AEditor) component).setValue(parameters.get(name));
			}
		} catch (Exception ex) {
			// Failures are only logged; editors handled before the failure keep their new values.
			Log.error("fillFindValue", ex);
		} finally {
			parameters = null;
			compents = null;
		}
	}

	public ITableEdit getColModel() {
		return m_model.getColModel();
	}

	public Map getComponent() {
		return this.Components;
	}

	public IRunDataSource getCurDataSource() {
		if (null != m_model)
			return m_model;
		else
			return null;
	}

	public ListDataSource getDataSource() {
		return (ListDataSource) tableData.getModel();
	}

	public FormModel getFormModel() {
		return null;
	}

	/**
	 * Registers the table under dataTable and builds the find strip, which receives Components,
	 * before loadTableData runs and its fillFindValue walks that map.
	 */
	protected JPanel getPanel() {

		JPanel panel = new JPanel(new BorderLayout());
		tableData.setName("dataTable");

		tableData.setCurDataSource(getCurDataSource());
		tableData.addTablePropertyListener(this);

		Components.put(tableData.getName(), tableData);

		panel.add(setInReportPanel(), BorderLayout.NORTH); // 设置条件栏
		panel.add(tableData, BorderLayout.CENTER); // 添加table
		loadTableData(tableData); // 加载表格数据

		return panel;
	}

	public AhTableModel getSelectModel() {
		return ((ListDataSource) m_model.getTransactDataSource())
				.getSelectModel();
	}

	public ITableDisplay getTablePanel() {
		return tableData;
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initPanel() {
		JPanel curPanel = (JPanel) this.getContentPane();

		curPanel.setLayout(new BorderLayout());

		// setHaveMenu runs before the panel is built, and the menu bar and popup are attached only
		// after the table has been built and loaded.
		setHaveMenu();
		curPanel.add(getPanel(), BorderLayout.CENTER);
		curPanel.add(getToolbar(), BorderLayout.NORTH);

		addStatusPanel(curPanel); // statusPanel
		this.setJMenuBar(getMyMenuBar());
		tableData.setPopupMenu(getPopupMenu());
	}

	/**
	 * 把从数据库加载的数据添加到表格中去
	 */

	protected void loadTableData(ITableDisplay display) { // 加载数据源，并刷新表格
		Waiting waiter = getWaiting();
		try {
			// Only an auto-load model queries here; otherwise the table is bound to whatever the
			// data source already holds.
			if (getCurDataSource().isAutoLoad()) {
				waiter.setText(BundleData.getString("开始查询"));
				getCurDataSource().getTransactDataSource().loadDataSource(true,
						waiter);
				fillFindValue();
			}
			m_dataSource = getCurDataSource().getTransactDataSource();
			display.setModel(m_dataSource, true);
			display.uniteTableCell();
			// The data source's fix count becomes the number of locked columns.
			int fixs = m_dataSource.getFix();

			GuiUtil.initTable(display.getTable(), m_dataSource); // 设置id列隐藏
			tableData.setLockedColumns(fixs); // 给table添加锁定列
			if (null != this.getStatusPanel() && null != m_dataSource)
				getStatusPanel().setTotalRow(m_dataSource.getRowCount());
		} catch (SQLStatementException sqlE) {
			// Both failure kinds are logged and shown in an error dialog; because these catches
			// swallow the exception, the waiter below is still disposed.
			Log.error("loadTableData", sqlE);
			JOptionPane.showMessageDialog(this, Misc.message(sqlE),
					BundleData.getString("语法错误"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			Log.error("loadTableData", ex);
			JOptionPane.showMessageDialog(this, Misc.message(ex),
					BundleData.getString("语法错误"), JOptionPane.ERROR_MESSAGE);
		}
		waiter.dispose();
		this.clearWaiting();

	}

	/**
	 * Dispatches table events by property name, ignoring case, then updates the status bar's total
	 * row count from the table; the #MODELDATASIZE# branch can return early and skip that update,
	 * and any exception is logged.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		try {
			String prop = e.getPropertyName();

			if (prop.equalsIgnoreCase("#TABLEDCLICK#")) {
				exeDefaultRefAction();
			} else if (prop.equalsIgnoreCase("#TABLEWIDTHCHANGE#")) {
				// 1 marks changed column widths; #SAVETABLECOMPLETE# sets it back to 0.
				Env.setContext(ctx, "#TABLEWIDTHCHANGE#", 1);
				changeToolbarEnable2("#TABLEWIDTHCHANGE#");
			} else if (prop.equalsIgnoreCase("#SAVETABLECOMPLETE#")) {
				Env.setContext(ctx, "#TABLEWIDTHCHANGE#", 0);
				changeToolbarEnable2("#TABLEWIDTHCHANGE#");
			} else if (prop.equalsIgnoreCase("#TABLEMOVE#")) {
				// The new value is a navigation code handled by setNewTableModel.
				int row = ((Integer) e.getNewValue()).intValue();
				setNewTableModel(row);
			} else if (prop.equalsIgnoreCase("#MODELDATASIZE#")) {

				fillFindValue();
				m_dataSource = getCurDataSource().getTransactDataSource();
				AccountReportSource objSource = null;
				if (!(m_dataSource instanceof AccountReportSource))
					return;
				objSource = (AccountReportSource) m_dataSource;
				// Status text is 1-based: cursor 2 of 10 records shows (3/10) and stores #CURROW#
				// 2; with no records it shows (0/0) and stores #CURROW# -1.
				int curRow = objSource.getCurRow() + 1;
				if (objSource.getCount() < 1) {
					curRow = 0;
				}
				String message = "(" + curRow + "/" + objSource.getCount() + ")";

				getStatusPanel().setTotalAndSelectedLine2(message);

				Env.setContext(ctx, "#MODELDATASIZE#", objSource.getCount());
				Env.setContext(ctx, "#CURROW#", curRow - 1);
				this.changeToolbarEnable();

			} else if (prop.equalsIgnoreCase("#TABLESELECT#")) {
				// A negative row still updates m_selectRow but leaves the context and toolbar as
				// they were.
				m_selectRow = ((Integer) e.getNewValue()).intValue();
				if (m_selectRow >= 0) {
					Env.setContext(ctx, "#CURROW#", m_selectRow);
					changeToolbarEnable2("#CURROW#");
					changeToolBarAndMenuEnable(m_selectRow);
				}
			} else if (prop.equalsIgnoreCase("#OPERATIONBUTID#")) {

				int value = ((Integer) e.getNewValue()).intValue();
				// Runs only for a positive button id with an edit operation model; the stored
				// selected row goes to the data source first, and a non-blank returned key string
				// counts as success.
				if (value > 0 && null != getEditOperationModel()) {

					int idSystem = m_model.getSystemID();
					ListDataSource listDataSource = (ListDataSource) m_dataSource;
					listDataSource.setSelectRow(m_selectRow);
					String keys = listDataSource
							.editSaveButID(value, idSystem);
					if (keys.trim().length() > 0) {
						JOptionPane.showMessageDialog(this, BundleData
								.getString("执行成功!"), BundleData
								.getString("提示信息"),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
			if (null != this.getStatusPanel() && null != tableData)
				getStatusPanel().setTotalRow(tableData.getRowSize());
		} catch (Exception ex) {
			Log.error("propertyChange", ex);
		}

	}

	/**
	 * The flag is ignored; every call runs the full loadTableData, including a query when the
	 * model auto-loads.
	 */
	public void refurbishData(boolean isEditLoad) {
		loadTableData(tableData);
	}

	/**
	 * 根椐查询条件中各控件的值填充相应的参数
	 */
	public void saveFindValue() {
		if (m_model.isHaveFind()) {
			this.getCurDataSource().getFindCondition().saveInputFixValue();
		}
	}

	/**
	 * Each call counts one tick; with interval 3 the third call reloads and resets the count. A
	 * non-positive interval never reloads, and the model must be a reportModel.
	 */
	public void setCountTime() {
		m_countTime++;
		int interval = ((reportModel) this.m_model).getInterval();
		if (m_countTime >= interval && interval > 0) {
			refurbishData(false);
			m_countTime = 0;
		}
	}

	public void setHaveSelectCol(boolean value) {

	}

	/**
	 * Wraps the find panel in a scroll pane sized to its preferred size plus 5 pixels of height.
	 */
	protected JScrollPane setInReportPanel() { // 查询条件
		AJScrollPane jpanel = new AJScrollPane();
		FindInReportPanel panelTitle = new FindInReportPanel(
				this.getCurDataSource(), Components);
		panelTitle.setIWindow(AccountReportFrame.this);
		jpanel.setViewportView(panelTitle);
		Dimension size = new Dimension();
		size.setSize(panelTitle.getPreferredSize().getWidth(), panelTitle
				.getPreferredSize().getHeight()
				+ 5);
		jpanel.setPreferredSize(size);
		return jpanel;
	}

	public void setModel(TableModel model) {
		tableData.setModel(model);
	}

	/**
	 * Navigation codes: -1 last, -4 first, -2 next, -3 previous; any other value just rebinds the
	 * table. Data sources other than AccountReportSource are ignored.
	 */
	private void setNewTableModel(int value) {
		m_dataSource = getCurDataSource().getTransactDataSource();
		AccountReportSource objSource = null;
		if (m_dataSource instanceof AccountReportSource) {
			objSource = (AccountReportSource) m_dataSource;
			if (value == -1) {
				objSource.MoveBottom();
			} else if (value == -4) {
				objSource.MoveTop();
			} else if (value == -2) {
				objSource.MoveNext();
			} else if (value == -3) {
				objSource.MovePre();
			}

			tableData.setModel(objSource);
		}

	}

	public void setTableEditValue() {
	}
}
