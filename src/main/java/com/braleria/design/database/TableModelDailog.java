/*
 * Dialog that lists the data dictionary's tables on the left and shows the columns of the selected
 * table on the right. The constructor loads the table list once through TableDB. A selection
 * listener then fills the read-only column table through showColumns. A table's columns are
 * fetched from the dictionary only when its field list is still empty, and each loaded table then
 * serves later selections from memory. disposePanel drops the list and model references.
 */
package com.braleria.design.database;

import com.braleria.DB.extend.TableDB;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * 数据库表维护：左边是数据库中的表和视图，右边是所选表的列(名称、标题、类型、宽度、主键)。
 * 表和列取自数据字典(TableDB)。
 */
public class TableModelDailog extends ArchesDialog {
	/** 表显示为"表名  标题" */
	public static final ListCellRenderer TABLE_RENDERER = new DefaultListCellRenderer() {
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean hasFocus) {
			if (value instanceof AhTable) {
				AhTable table = (AhTable) value;
				// A null title shows as empty text instead of the word "null".
				value = table.getName() + "  " + (table.getTitle() == null ? "" : table.getTitle());
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
		}
	};
	private JList m_tables;
	private DefaultTableModel m_columns = new DefaultTableModel(new Object[] {
			BundleData.getString("字段"), BundleData.getString("标题"), BundleData.getString("类型"),
			BundleData.getString("宽度"), BundleData.getString("主键")}, 0);

	public TableModelDailog(JDialog parent, boolean modal) {
		super(parent, modal);
		setTitle(BundleData.getString("数据库表维护"));
		AhTableAll all = new AhTableAll();
		TableDB.initTable(all, true, null);
		m_tables = new JList(all.getTables());
		m_tables.setCellRenderer(TABLE_RENDERER);
		m_tables.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events during an adjusting selection are ignored, so columns are rebuilt once
				// per settled selection.
				if (!e.getValueIsAdjusting()) {
					showColumns();
				}
			}
		});
		JTable columns = new JTable(m_columns);
		// The column table is display-only; disabling it blocks edits and selection.
		columns.setEnabled(false);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tables),
				new JScrollPane(columns));
		split.setDividerLocation(220);
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(720, 460));
		panel.add(split, BorderLayout.CENTER);
	}

	/** 所选表的列第一次显示时从数据库装入 */
	private void showColumns() {
		// Rows are cleared first, so switching tables never adds to the previous table's rows, and
		// a cleared selection leaves the grid empty.
		m_columns.setRowCount(0);
		AhTable table = (AhTable) m_tables.getSelectedValue();
		if (table == null) {
			return;
		}
		Vector fields = table.getFields();
		// Only a table whose field list is still empty is read from the dictionary. A table
		// already loaded is not read again.
		if (fields.isEmpty()) {
			TableDB.initTableColumn(table, null);
		}
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			m_columns.addRow(new Object[] {field.getName(), field.getTitle(),
					new Integer(field.getDisplayType()), new Integer(field.getWidth()),
					field.isKey() ? "Y" : "N"});
		}
	}

	public void disposePanel() {
		m_tables = null;
		m_columns = null;
	}
}
