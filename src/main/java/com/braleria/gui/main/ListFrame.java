/*
 * Builds a list window from an AListModel: a toolbar, an optional fixed-condition panel, a
 * filter/search bar, the list table and, when multi-form tabs are set up, a split pane with linked
 * tables below the list. Toolbar clicks and table notifications all arrive in propertyChange,
 * which dispatches on the property name. Selecting a row stores its index in ctx under #CURROW#,
 * refreshes the buttons gated by that key and reloads every tab from that row. The three tab
 * vectors are filled together in getTablesPanel and read by the same index in loadTabs.
 */
package com.braleria.gui.main;

import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.editDB.ABillBatchDB;
import com.braleria.gui.Util.GuiUtil;
import com.braleria.gui.element.table.TableDisplayElement;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.gui.panel.AToolBar;
import com.braleria.gui.report.AReportFrame;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.AListMultLnkItem;
import com.braleria.model.listModel.AListMultLnkModel;
import com.braleria.model.listModel.AListmultItem;
import com.braleria.model.listModel.AListmultlModel;
import com.braleria.model.listModel.ListField;
import com.braleria.model.panel.ITableDisplay;
import com.braleria.model.refAndFind.FindFieldModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * 列表窗口: 按查询条件装入列表的行, 在窗口中过滤(FilterTable)和查找(SearchTable). 可编辑的列改过后"保存"写回勾选的行
 * (没有勾选时为当前行), "批量修改"把勾选的行的一列设为同一个值. 列表连着编辑界面时, "新增"打开空白表单, 双击或"打开"
 * 在表单中打开当前行. 列表有多表单页签时, 下方各页签显示目标列表中与当前行关联的记录.
 */
class ListFrame extends AReportFrame {

	/**
	 * Same object as the inherited m_model, kept with its list type for the edit IDs, key, system
	 * and table name used below.
	 */
	private AListModel m_list;

	/**
	 * Text shared by filter() and search(); each reads it when its button is pressed.
	 */
	private JTextField m_findText = new JTextField(15);

	/**
	 * 多表单页签的目标列表(AListModel), 关联(AListMultLnkModel)和表格
	 */
	private Vector m_tabLists = new Vector(2);

	/**
	 * The three tab vectors are parallel: getTablesPanel adds one entry to each per tab, so index
	 * i in any of them belongs to the same tab, and loadTabs depends on that.
	 */
	private Vector m_tabLinks = new Vector(2);

	private Vector m_tabTables = new Vector(2);

	/**
	 * Order matters here: the table is created and wired to this window before the toolbar and
	 * panels, and loadTableData runs last, after getTablesPanel has filled the tab vectors.
	 */
	ListFrame(AListModel model) {
		m_list = model;
		m_model = model;
		m_idSystem = model.getSystemID();
		setTitle(model.getTitle());
		setMenuID(model.getMenuID());
		// 可编辑的列和选择列要能编辑
		TableEdit table = new TableEdit();
		table.setIsData(false);
		tableData = table;
		tableData.setIWindow(this);
		tableData.addTablePropertyListener(this);
		// fixCount counts the fixed find conditions; with none, ctx gets 0 and no condition panel
		// is added to the north panel.
		int fixCount = model.getFindCondition().getFixFind().size();
		Env.setContext(ctx, "#HAVEFINDINPANEL#", fixCount > 0 ? 1 : 0);
		setToolbarVisible();
		AToolBar toolbar = getToolbar();
		// NEW and OPEN exist only when the list has an edit form; OPEN is gated by #CURROW#, so it
		// is enabled only while a row index >= 0 is stored.
		if (model.getEditID() > 0) {
			toolbar.addButton("NEW", BundleData.getString("新增"), "", null, this);
			toolbar.addButton("OPEN", BundleData.getString("打开"), "#CURROW#", null, this);
		}
		toolbar.addButton("SAVE", BundleData.getString("保存"), "", null, this);
		toolbar.addButton("BATCH", BundleData.getString("批量修改"), "", null, this);

		JPanel north = new JPanel();
		north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
		if (fixCount > 0)
			north.add(setInReportPanel());
		JPanel filter = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filter.add(new JLabel(BundleData.getString("过滤/查找")));
		filter.add(m_findText);
		JButton filterButton = new JButton(BundleData.getString("过滤"));
		filterButton.addActionListener(e -> filter());
		filter.add(filterButton);
		JButton searchButton = new JButton(BundleData.getString("查找"));
		searchButton.addActionListener(e -> search());
		filter.add(searchButton);
		north.add(filter);

		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		JPanel center = new JPanel(new BorderLayout());
		center.add(north, BorderLayout.NORTH);
		center.add(getTablesPanel(), BorderLayout.CENTER);
		panel.add(center, BorderLayout.CENTER);
		addStatusPanel(panel);
		loadTableData(tableData);
	}

	/**
	 * 列表的表格; 有多表单页签时下方加上页签
	 */
	private JComponent getTablesPanel() {
		// One AListmultItem per tab; with no items the table is returned alone and the tab vectors
		// stay empty, which turns off tab loading in propertyChange.
		Vector items = new AListmultlModel(m_list.getKeyID(), m_list.getSystemID()).getItems();
		if (items.isEmpty())
			return tableData;
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < items.size(); i++) {
			AListmultItem item = (AListmultItem) items.get(i);
			// Each tab gets its own target list model, display table and link model, added to the
			// three vectors in the same pass.
			AListModel target = new AListModel(item.getListTargetID(), item.getSystemIDList(), null);
			TableDisplayElement table = new TableDisplayElement();
			table.setModel(target.getTransactDataSource(), true);
			tabs.addTab(item.getTitle(), table);
			m_tabLists.add(target);
			m_tabLinks.add(new AListMultLnkModel(m_list.getKeyID(), m_list.getSystemID(), item
					.getListTargetID(), item.getSystemIDList()));
			m_tabTables.add(table);
		}
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableData, tabs);
		// The list table receives 60% of any extra height when the split pane is resized.
		split.setResizeWeight(0.6);
		return split;
	}

	/**
	 * 各页签的目标列表按关联取当前行的字段值作为查询条件, 重新装入
	 */
	private void loadTabs(int row) {
		ListDataSource source = getDataSource();
		for (int i = 0; i < m_tabLists.size(); i++) {
			AListModel target = (AListModel) m_tabLists.get(i);
			// Each link maps a column of the current row to a find condition of the target list;
			// links whose find field is not found are skipped and that condition keeps its old
			// value.
			Vector links = ((AListMultLnkModel) m_tabLinks.get(i)).getItems();
			for (int j = 0; j < links.size(); j++) {
				AListMultLnkItem link = (AListMultLnkItem) links.get(j);
				FindFieldModel find = target.getFindCondition().getField(link.getFindFieldName());
				if (null != find)
					find.setValue(source.getValue(row, link.getListFieldName()));
			}
			TableDisplayElement table = (TableDisplayElement) m_tabTables.get(i);
			// Errors are caught per tab, so a tab that fails to load is logged and the remaining
			// tabs are still reloaded.
			try {
				target.getTransactDataSource().loadDataSource(true, null);
				table.setModel(target.getTransactDataSource(), true);
				GuiUtil.initTable(table.getTable(), target.getTransactDataSource());
			} catch (Exception ex) {
				Log.error("loadTabs", ex);
			}
		}
	}

	protected void loadTableData(ITableDisplay display) {
		super.loadTableData(display);
		// After a reload the old selection no longer applies, so #CURROW# is reset to -1 and the
		// row count is stored before the toolbar state is refreshed.
		Env.setContext(ctx, "#MODELDATASIZE#", getDataSource().getRowCount());
		Env.setContext(ctx, "#CURROW#", -1);
		changeToolbarEnable();
	}

	/**
	 * 只显示显示的列中含有输入文字的行; 文字为空时显示全部
	 */
	private void filter() {
		// Hidden fields are excluded, so text that appears only in a hidden column does not keep a
		// row.
		Vector fields = new Vector();
		Vector all = getDataSource().getFields();
		for (int i = 0; i < all.size(); i++) {
			if (((IDataSourceField) all.get(i)).isShow())
				fields.add(all.get(i));
		}
		getDataSource().FilterTable(fields, m_findText.getText());
		// The status bar total follows the filtered row count, not the loaded count.
		getStatusPanel().setTotalRow(getDataSource().getRowCount());
	}

	/**
	 * 选中显示的列中含有输入文字的第一行
	 */
	private void search() {
		// Columns are passed as Integer positions within getFields, hidden fields counted, so the
		// indices match the data source's field order.
		Vector cols = new Vector();
		Vector all = getDataSource().getFields();
		for (int i = 0; i < all.size(); i++) {
			if (((IDataSourceField) all.get(i)).isShow())
				cols.add(new Integer(i));
		}
		int row = getDataSource().SearchTable(cols, m_findText.getText(), 1, null);
		// The found row goes through convertRowIndexToView before selection, so it is treated as a
		// model index; a negative result means no match and shows a message instead.
		if (row >= 0) {
			JTable table = tableData.getTable();
			table.changeSelection(table.convertRowIndexToView(row), 0, false, false);
		} else
			JOptionPane.showMessageDialog(this, BundleData.getString("没有找到!"), BundleData
					.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
	}

	public void propertyChange(PropertyChangeEvent e) {
		// super.propertyChange runs first for every event; each branch below matches one property
		// name, and any exception from these branches is logged and shown as an error dialog.
		super.propertyChange(e);
		String name = e.getPropertyName();
		try {
			if ("#TABLESELECT#".equals(name)) {
				int row = ((Integer) e.getNewValue()).intValue();
				Env.setContext(ctx, "#CURROW#", row);
				changeToolbarEnable2("#CURROW#");
				getDataSource().setSelectRow(row);
				// Tabs reload only for a real row; a negative index leaves them showing the
				// previous row's records.
				if (row >= 0 && !m_tabLists.isEmpty())
					loadTabs(row);
			} else if ("#TABLEMOVE#".equals(name)) {
				move(((Integer) e.getNewValue()).intValue());
			} else if ("#TABLEDCLICK#".equals(name) || "OPEN".equals(name)) {
				openRow(tableData.getCurRow());
			} else if ("NEW".equals(name)) {
				// The form opens with key 0 and this window as listener, and addNew is called
				// before it is shown.
				EditFormDialog dialog = new EditFormDialog(this, false, m_list.getSystemEditID(), m_list
						.getEditID(), 0, this);
				dialog.addNew();
				dialog.setOpenState();
			} else if ("SAVE".equals(name)) {
				// Committing the open cell editor first makes its value part of what editSaveButID
				// saves.
				stopEditing();
				String keys = getDataSource().editSaveButID(0, m_list.getSystemID());
				// An empty key string means nothing was saved, so no message is shown and the list
				// is not reloaded.
				if (keys.length() > 0) {
					JOptionPane.showMessageDialog(this, BundleData.getString("保存成功!"), BundleData
							.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
					refurbishData(true);
				}
			} else if ("BATCH".equals(name)) {
				stopEditing();
				batchUpdate();
			}
		} catch (Exception ex) {
			Log.error("propertyChange", ex);
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Commits the value in the cell being edited, if any, so later reads of the data source see
	 * it.
	 */
	private void stopEditing() {
		JTable table = tableData.getTable();
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	/**
	 * 工具栏的首条(-4), 上条(-3), 下条(-2), 末条(-1)
	 */
	private void move(int value) {
		JTable table = tableData.getTable();
		// With no rows there is nothing to select. Any value other than -4, -3 or -2 selects the
		// last row. Example with 5 rows and row 4 selected: -2 gives min(4, 5) = 4, so it stays on
		// the last row; with no selection (-1), -3 and -2 both give 0.
		int count = table.getRowCount();
		if (count == 0)
			return;
		int row = table.getSelectedRow();
		if (value == -4)
			row = 0;
		else if (value == -3)
			row = Math.max(0, row - 1);
		else if (value == -2)
			row = Math.min(count - 1, row + 1);
		else
			row = count - 1;
		table.changeSelection(row, 0, false, false);
	}

	/**
	 * 在列表的编辑界面中打开一行(按列表的主键)
	 */
	private void openRow(int row) {
		ListDataSource source = getDataSource();
		// Nothing opens without a row, an edit form or a key column.
		if (row < 0 || m_list.getEditID() == 0 || source.getKeyID() < 0)
			return;
		Object key = source.getValue(row, source.getFieldModel(source.getKeyID()).getName());
		if (null == key)
			return;
		// The key is parsed as a double and truncated, so a value such as 12.0 opens record 12;
		// non-numeric text throws and reaches the error dialog in propertyChange.
		new EditFormDialog(this, false, m_list.getSystemEditID(), m_list.getEditID(), (int) Double
				.parseDouble(key.toString()), this).setOpenState();
	}

	/**
	 * 勾选的行的一列设为同一个值
	 */
	private void batchUpdate() throws Exception {
		ListDataSource source = getDataSource();
		// Needs at least one checked row and a key column; the key's edit field name identifies
		// the rows in the update.
		if (source.getSelectRows().size() == 0 || source.getKeyID() < 0) {
			JOptionPane.showMessageDialog(this, BundleData.getString("请先勾选要修改的行!"), BundleData
					.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JComboBox columns = new JComboBox();
		Vector fields = source.getFields();
		for (int i = 0; i < fields.size(); i++) {
			// Only ListField columns that are editable, not the key and have a non-blank edit
			// field name are offered.
			if (!(fields.get(i) instanceof ListField))
				continue;
			ListField field = (ListField) fields.get(i);
			if (field.isEdit() && !field.isKey() && field.getEditFieldName().trim().length() > 0)
				columns.addItem(field);
		}
		JTextField value = new JTextField(15);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(columns);
		panel.add(value);
		// With no candidate column the method returns without showing any dialog, because the
		// count check short-circuits before showConfirmDialog.
		if (columns.getItemCount() == 0
				|| JOptionPane.showConfirmDialog(this, panel, BundleData.getString("批量修改"),
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		ListField field = (ListField) columns.getSelectedItem();
		String column = field.getEditFieldName().trim();
		String key = ((ListField) source.getFieldModel(source.getKeyID())).getEditFieldName().trim();
		// The set clause is column=value, with the trimmed text converted by ListDB.getSQLValue
		// for the column's display type and the database type; the list is reloaded afterwards.
		ABillBatchDB.ListSaveEditObject(null, ctx, m_list.getTableName(), column + "="
				+ ListDB.getSQLValue(value.getText().trim(), field.getDisplayType(), source
						.getTypeDataBase()), key, key, source, value.getText().trim(), "", true);
		refurbishData(true);
	}
}
