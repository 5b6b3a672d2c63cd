/*
 * Base for report windows: m_model is the run data source, and its transact data is shown in
 * tableData. A refresh goes through loadTableData. It loads the data if the source is auto-load,
 * installs it in the display, sets up columns, locked columns and the record count, and closes the
 * wait window after success or a caught exception. Query controls are kept in Components and
 * matched to parameters by the part of their name after the first underscore. The subclass must
 * assign m_model before any of these methods run.
 */
package com.braleria.gui.report;

import com.braleria.gui.Util.GuiUtil;
import com.braleria.gui.element.table.TableDisplayElement;
import com.braleria.gui.find.FindInReportPanel;
import com.braleria.gui.panel.ArchesFrame;
import com.braleria.gui.panel.IReportPanel;
import com.braleria.model.Util.AEditor;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.model.panel.Waiting;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * 报表和列表窗口的基类: 数据源(m_model), 查询条件栏(控件放在 Components 中, 名称为 "find_" 加参数名), 显示数据的表格.
 * 刷新时按查询参数装载数据源(loadTableData, 子类可以改写).
 */
public abstract class AReportFrame extends ArchesFrame implements IReportPanel {

	/**
	 * 查询条件控件和表格, 以控件名为键
	 */
	protected Map Components = new HashMap(10);

	/**
	 * loadTableData sets locked columns on this table even when it is given a different display.
	 */
	protected TableDisplayElement tableData = new TableDisplayElement();

	/**
	 * Must be assigned by the subclass; getCurDataSource, disposePanel and getDataSource all
	 * dereference it.
	 */
	protected IRunDataSource m_model = null;

	/**
	 * 装载过的数据, 还没有装载时为 null
	 */
	protected ITransactDataSource m_dataSource = null;

	public IRunDataSource getCurDataSource() {
		return m_model;
	}

	/**
	 * 查询条件栏
	 */
	protected JScrollPane setInReportPanel() {
		FindInReportPanel panel = new FindInReportPanel(getCurDataSource(), Components);
		panel.setIWindow(this);
		JScrollPane scroll = new JScrollPane(panel);
		// The height is the panel's preferred height plus 5, e.g. 60 becomes 65.
		scroll.setPreferredSize(new Dimension(panel.getPreferredSize().width, panel
				.getPreferredSize().height + 5));
		return scroll;
	}

	/**
	 * 按查询参数设置查询条件控件的值
	 */
	public void fillFindValue() {
		Map parameters = getCurDataSource().getTransactDataSource().getParamters();
		Object[] objs = Components.values().toArray();
		for (int i = 0; i < objs.length; i++) {
			// Entries that are not AEditor, such as the table, are skipped.
			if (!(objs[i] instanceof AEditor))
				continue;
			// Example: a control named find_date reads parameter date. A name without an
			// underscore uses the whole name, because indexOf gives -1 and substring then starts
			// at 0.
			String name = ((Component) objs[i]).getName();
			((AEditor) objs[i]).setValue(parameters.get(name.substring(name.indexOf("_") + 1)));
		}
	}

	/**
	 * 按查询条件控件的值设置查询参数
	 */
	public void saveFindValue() {
		// Nothing is saved when the source has no query condition.
		if (getCurDataSource().isHaveFind())
			getCurDataSource().getFindCondition().saveInputFixValue();
	}

	public void refurbishData(boolean isEditLoad) {
		// isEditLoad is not used here; every refresh reloads into tableData.
		loadTableData(tableData);
	}

	/**
	 * 装载数据源(设为自动装载时)并显示在表格中
	 */
	protected void loadTableData(ITableDisplay display) {
		Waiting waiter = getWaiting();
		try {
			// Assigned before loading, so m_dataSource is set even if loadDataSource then throws.
			m_dataSource = getCurDataSource().getTransactDataSource();
			if (getCurDataSource().isAutoLoad()) {
				waiter.setText(BundleData.getString("开始查询"));
				m_dataSource.loadDataSource(true, waiter);
			}
			// When the source is not auto-load, it is shown with whatever rows it already holds.
			display.setModel(m_dataSource, true);
			GuiUtil.initTable(display.getTable(), m_dataSource);
			tableData.setLockedColumns(m_dataSource.getFix());
			if (null != getStatusPanel())
				getStatusPanel().setTotalRow(m_dataSource.getRowCount());
		} catch (Exception ex) {
			Log.error("loadTableData", ex);
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("语法错误"),
					JOptionPane.ERROR_MESSAGE);
		}
		// Reached after success and after a caught Exception; clearWaiting then lets the next
		// getWaiting create a new window.
		waiter.dispose();
		clearWaiting();
	}

	/**
	 * 表格显示 model; null 表示还没有装载数据, 这时装载
	 */
	public void setModel(TableModel model) {
		if (null == model) {
			loadTableData(tableData);
		} else {
			tableData.setModel(model, true);
		}
	}

	public void disposePanel() {
		// Empties the rows held by the data source; m_model itself is kept.
		m_model.getTransactDataSource().clearData();
		Components.clear();
	}

	public ListDataSource getDataSource() {
		// Throws ClassCastException if the transact source is not a ListDataSource.
		return (ListDataSource) m_model.getTransactDataSource();
	}

	public ITableDisplay getTablePanel() {
		return tableData;
	}
}
