/*
 * Shows a grouped summary report whose grouping is chosen with two combo boxes in the toolbar. The
 * first box marks one group-by field as the cross field and the second marks another as the group
 * field; the flags are pushed to the transact data source, which is then queried again. The table
 * is a TableTitleElement put into the inherited table field, and the find strip appears only when
 * the find condition has fixed entries. During construction setGroupData selects the first
 * group-by field and runs one grouping pass by calling actionPerformed directly.
 */
package com.braleria.gui.report;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.gui.element.otherElement.ImagePanel;
import com.braleria.gui.element.table.TableTitleElement;
import com.braleria.gui.panel.IReportPanel;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseGui.FPanel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.model.panel.Waiting;
import com.braleria.model.report.reportField;
import com.braleria.model.report.reportModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AtotalReportFrame extends AReportFrame implements IReportPanel,
		ActionListener {
	/**
	 * First grouping; index 0 holds a null entry meaning no grouping, followed by the model's
	 * group-by fields.
	 */
	private JComboBox groupData = new JComboBox();

	/**
	 * Second grouping; holds the first box's entries except its selection, so one field cannot be
	 * picked twice.
	 */
	private JComboBox groupData2 = new JComboBox();

	public AtotalReportFrame(IRunDataSource model) {
		super();
		try {
			// Replaces the inherited table element before anything is bound to it.
			tableData = new TableTitleElement();
			this.setTitle(model.getTitle());
			tableData.setIWindow(AtotalReportFrame.this);
			// A model that is not a reportModel fails here and ends in the catch below, which only
			// logs.
			m_model = (reportModel) model;
			m_idSystem = model.getSystemID();
			if (model.getToolbarID() > 0) {
				typeToolbarID = model.getToolbarID();
			} else {
				typeToolbarID = -1000;
			}
			int menuID = model.getMenuID();

			setMenuID(menuID);

			boolean isCanAvdFind = model.isCanAdvFind();
			boolean isHaveFind = model.isHaveFind();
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
			// #ISHAVEFIND# receives the model's find count.
			Env.setContext(ctx, "#ISHAVEFIND#", model.getFindCount());
			// Fields are initialised before the toolbar and panels, since initPanel fills the
			// group boxes and that can already query.
			model.initField(true);

			this.setToolbarVisible();

			Env.setContext(ctx, "#DATACHANGED#", 0);

			setHaveMenu();
			initPanel();
			this.setJMenuBar(getMyMenuBar());
			tableData.setPopupMenu(getPopupMenu());
			this.setModel(m_dataSource);

			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {

				}
			});

		} catch (Exception ex) {
			Log.error("ATitleReportFrame", ex);
		}
	}

	/**
	 * Resets and reapplies grouping flags on the fields. A choice in the first box clears every
	 * cross flag, empties the second box and, unless the null entry is chosen, flags the selected
	 * field and refills the second box; a choice in the second box clears every group flag and
	 * flags its choice only when both boxes hold a real field.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		boolean isHaveChange = false;
		// The first box's index is read up front because it also gates the second grouping.
		int selectComboxIndex = groupData.getSelectedIndex();
		int size = getCurDataSource().getColumnCount();
		reportField field;
		if (src == groupData) {
			for (int i = 0; i < size; i++) {
				field = (reportField) getCurDataSource().getField(i);
				if (field.getImageCross() > 0) {
					field.setImageCross(0);
					isHaveChange = true;
				}
			}
			groupData2.removeAllItems();
			if (selectComboxIndex > 0) {
				isHaveChange = true;
				field = (reportField) groupData.getSelectedItem();
				field.setImageCross(1);
				setGroup2Data();
			}

		} else if (src == groupData2) {
			for (int i = 0; i < size; i++) {
				field = (reportField) getCurDataSource().getField(i);
				if (field.getImageGroup() > 0) {
					field.setImageGroup(0);
					isHaveChange = true;
				}
			}
			if (groupData2.getSelectedIndex() > 0 && selectComboxIndex > 0) {
				field = (reportField) groupData2.getSelectedItem();
				field.setImageGroup(1);
				isHaveChange = true;
			}
		}
		if (isHaveChange) {
			// Changed flags reach the transact data source before any reload so the query uses
			// them.
			this.getCurDataSource().getTransactDataSource().setFields(
					this.getCurDataSource().getFields());
			// Reloads while some group-by field is still flagged, and whenever the first grouping
			// changes, so clearing it shows the ungrouped data.
			if (isNeedLoad() || src == groupData) {
				loadDataSource();
			}
		}
	}

	/**
	 * Nulls the table and boxes before the inherited cleanup, so no method of this class may touch
	 * them afterwards.
	 */
	public void disposePanel() {
		tableData = null;
		groupData = null;
		groupData2 = null;
		super.disposePanel();
	}

	/**
	 * setGroupData runs before the listeners are attached, so filling the box sends this frame no
	 * events; it calls actionPerformed itself instead.
	 */
	private JPanel getGroup() {
		JPanel groupPanel = new FPanel();
		JLabel labGroup = new JLabel(BundleData.getString("分组1："));
		JLabel labGroup2 = new JLabel(BundleData.getString("分组") + "2：");

		groupPanel.setLayout(new FlowLayout());

		groupPanel.add(labGroup);
		groupPanel.add(groupData);

		groupPanel.add(labGroup2);
		groupPanel.add(groupData2);

		setGroupData();
		groupData.addActionListener(this);
		groupData2.addActionListener(this);

		return groupPanel;
	}

	private JPanel getPanel() {

		ImagePanel imagePanel = new ImagePanel();
		int size = 0;
		// The find strip is added only when a find condition exists and has fixed entries.
		if (null != getCurDataSource().getFindCondition()) {
			size = getCurDataSource().getFindCondition().getFixFind().size();
		}
		if (size > 0) {
			imagePanel.add(setInReportPanel(), BorderLayout.NORTH); // 查询条件
		}
		imagePanel.add(tableData, BorderLayout.CENTER);

		return imagePanel;
	}

	public ITableDisplay getTablePanel() {
		return tableData;
	}

	/**
	 * 将各种Panel添加到界面
	 * 
	 */
	private void initPanel() {
		JPanel curPanel = (JPanel) this.getContentPane();
		curPanel.setLayout(new BorderLayout());

		tableData.setName("dataTable");
		tableData.setCurDataSource(getCurDataSource());
		Components.put(tableData.getName(), tableData);

		curPanel.add(getToolbar(), BorderLayout.NORTH); // 添加工具栏
		curPanel.add(getPanel(), BorderLayout.CENTER); // 添加查询条件和主工作区
		tableData.addTablePropertyListener(this);
		addStatusPanel(curPanel); // statusPanel
		// The group boxes join the toolbar after the table is registered and placed, so the
		// grouping pass they trigger can bind data to it.
		getToolbar().add(getGroup());
	}

	/**
	 * True while any group-by field carries a group or cross flag.
	 */
	private boolean isNeedLoad() {
		Vector groupByVector = getCurDataSource().getGroupByVector();
		int size = groupByVector.size();
		reportField field;
		for (int i = 0; i < size; i++) {
			field = (reportField) groupByVector.get(i);
			if (field.getImageGroup() > 0 || field.getImageCross() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Always queries, whatever the auto-load setting, then rebinds the table and refreshes the
	 * find editors and row count; errors are logged and shown, and the waiter is disposed either
	 * way.
	 */
	private void loadDataSource() {
		Waiting waiter = getWaiting();
		try {
			waiter.setText(BundleData.getString("开始查询"));
			ITransactDataSource dataSource = null;
			dataSource = getCurDataSource().getTransactDataSource();
			dataSource.loadDataSource(true, waiter);
			tableData.setModel(getCurDataSource().getTransactDataSource(), true);
			tableData.uniteTableCell();
			this.fillFindValue();
			if (null != this.getStatusPanel() && null != tableData)
				getStatusPanel().setTotalRow(tableData.getRowSize());
		} catch (Exception ex) {
			Log.error("loadDataSource", ex);
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData
					.getString("语法错误"), JOptionPane.ERROR_MESSAGE);
		}
		waiter.dispose();
		this.clearWaiting();
	}

	/**
	 * Queries only when the model auto-loads, then binds the table and locks as many columns as
	 * the data source's fix count; unlike loadDataSource it leaves the find editors untouched.
	 */
	protected void loadTableData(ITableDisplay tableDatamodel) {
		Waiting waiter = getWaiting();
		try {
			m_dataSource = getCurDataSource().getTransactDataSource();
			if (getCurDataSource().isAutoLoad()) {
				waiter.setText(BundleData.getString("开始查询"));
				m_dataSource.loadDataSource(true, waiter);
			}

			tableData.setIWindow(this);
			tableData.setModel(m_dataSource, true);
			tableData.uniteTableCell();
			tableData.setLockedColumns(m_dataSource.getFix());
			if (null != this.getStatusPanel() && null != tableData)
				getStatusPanel().setTotalRow(tableData.getRowSize());

		} catch (SQLStatementException sqlE) {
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

	private void setGroup2Data() {
		Object selectGroupItem = groupData.getSelectedItem();
		for (int i = 0; i <= groupData.getItemCount() - 1; i++) {
			// Example: with entries [null, A, B, C] and B chosen, the second box gets [null, A, C]
			// and starts at the null entry, meaning no second grouping. Items are compared by
			// identity.
			if (selectGroupItem != groupData.getItemAt(i)) {
				groupData2.addItem(groupData.getItemAt(i));
			}
		}
		groupData2.setSelectedIndex(0);
	}

	private void setGroupData() {
		groupData.removeAllItems();
		Vector groupByVector = getCurDataSource().getGroupByVector();
		int size = groupByVector.size();
		// The null entry goes first so index 0 always means no grouping; with at least one
		// group-by field the first one starts selected.
		groupData.addItem(null);
		for (int i = 0; i < size; i++) {
			groupData.addItem(groupByVector.get(i));
		}
		if (size > 0)
			groupData.setSelectedIndex(1);
		actionPerformed(new ActionEvent(groupData, 1, ""));
		groupByVector = null;
	}
}
