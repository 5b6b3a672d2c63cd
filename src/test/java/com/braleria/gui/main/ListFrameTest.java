/*
 * Opens ListFrame on list 1 of the RunDesigns fixture and works its filter, search, sort, batch
 * change and cell save, checking TC_LIST and the log tables directly. The table's view columns
 * differ from the data source's field numbers, so the tests scan getFieldIndex until it equals
 * getFieldColFromName. row maps a NAME to the current model row, so it is called again after every
 * filter or refresh changes the rows.
 */
package com.braleria.gui.main;

import com.braleria.RunDesigns;
import com.braleria.TestDB;
import com.braleria.Ui;
import com.braleria.DB.editDB.ABillBatchDB;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;

public class ListFrameTest {
	@BeforeClass
	public static void start() throws Exception {
		RunDesigns.make();
	}

	/**
	 * Searches depth first in component order and returns the first button with this text, or
	 * null.
	 */
	private static AbstractButton button(Container parent, String text) {
		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
			if (null != found) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the name is not among the currently loaded rows.
	 */
	private static int row(ListDataSource data, String name) {
		for (int i = 0; i < data.getRowCount(); i++) {
			if (name.equals(data.getValue(i, "NAME"))) {
				return i;
			}
		}
		return -1;
	}

	private static Object qty(String name) throws Exception {
		return TestDB.value("select QTY from TC_LIST where NAME=?", name);
	}

	private static int count(String sql) throws Exception {
		return ((Number) TestDB.value(sql)).intValue();
	}

	// J11: the list window loads the rows (dates shown as dates), its filter narrows them and its search selects the match among the
	// filtered rows; the window's batch change and a save of an edited cell change the ticked rows only, with the
	// data change log (one row per changed row) and the operation log
	@Test(timeout = 60000)
	public void listFiltersSearchesAndSavesTickedRows() throws Exception {
		ListFrame frame = new ListFrame(new AListModel(1, RunDesigns.SYS, null));
		ListDataSource data = frame.getDataSource();
		JTable table = frame.getTablePanel().getTable();
		AbstractButton filter = button(frame, "过滤");
		// The filter text is the second child of the filter button's parent, so this depends on
		// that panel's layout.
		JTextField text = (JTextField) filter.getParent().getComponent(1);
		assertEquals(4, data.getRowCount());
		// The last column is the date; prepareRenderer gives the label text exactly as shown.
		int dateColumn = table.getColumnCount() - 1; // a date shows in its field's format
		assertEquals("1980-01-02", ((JLabel) table.prepareRenderer(table.getCellRenderer(row(data, "alpha"),
				dateColumn), row(data, "alpha"), dateColumn)).getText());
		// Filtering on "alpha" keeps alpha and alphabet, so two rows remain.
		text.setText("alpha");
		filter.doClick();
		assertEquals(2, data.getRowCount());
		text.setText("bet");
		// beta also contains "bet" but has been filtered out, so alphabet is the only match.
		button(frame, "查找").doClick();
		// The selected view row is mapped to the model row before NAME is read.
		assertEquals("alphabet", data.getValue(table.convertRowIndexToModel(table.getSelectedRow()), "NAME"));

		text.setText("");
		filter.doClick();
		assertEquals(4, data.getRowCount());
		// Column 0 holds the tick; alpha and gamma are ticked.
		data.setValueAt(Boolean.TRUE, row(data, "alpha"), 0);
		data.setValueAt(Boolean.TRUE, row(data, "gamma"), 0);
		// The log counts are taken first, so the checks below compare only what this test adds.
		int changeLogs = count("select count(*) from au_datachangelog where tablename='TC_LIST'");
		int operationLogs = count("select count(*) from au_operationLog where operationLog like '%TC_LIST%'");
		// Registered before the BATCH event opens the dialog: it picks the QTY column, enters 77
		// and answers OK.
		Ui.onWindow(JDialog.class, w -> {
			JComboBox columns = Ui.all(w, JComboBox.class).get(0);
			for (int i = 0; i < columns.getItemCount(); i++) {
				if ("QTY".equals(((ListField) columns.getItemAt(i)).getEditFieldName())) {
					columns.setSelectedIndex(i);
				}
			}
			Ui.all(w, JTextField.class).get(0).setText("77");
			Ui.all(w, JOptionPane.class).get(0).setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		});
		Ui.edt(() -> frame.propertyChange(new PropertyChangeEvent(frame, "BATCH", null, null)));
		assertEquals(77, qty("alpha"));
		assertEquals(77, qty("gamma"));
		// Unticked rows keep their values, 2 and 3.
		assertEquals(2, qty("beta"));
		assertEquals(3, qty("alphabet"));
		// Two new change-log rows, one for each ticked row.
		assertEquals(changeLogs + 2, count("select count(*) from au_datachangelog where tablename='TC_LIST'"));
		assertEquals(operationLogs + 2, count("select count(*) from au_operationLog where operationLog like '%TC_LIST%'"));

		frame.refurbishData(true);
		int qtyColumn = 0;
		// Walks view columns until one shows the QTY field.
		while (data.getFieldIndex(qtyColumn) != data.getFieldColFromName("QTY")) {
			qtyColumn++;
		}
		// Only beta's cell is edited, so only beta's new value reaches TC_LIST.
		data.setValueAt(Integer.valueOf(20), row(data, "beta"), qtyColumn);
		assertEquals("2", data.editSaveButID(0, RunDesigns.SYS));
		assertEquals(20, qty("beta"));
		assertEquals(3, qty("alphabet"));
		assertEquals(77, qty("alpha"));
		// One more change-log row, for beta alone.
		assertEquals(changeLogs + 3, count("select count(*) from au_datachangelog where tablename='TC_LIST'"));
		frame.dispose();
	}

	// J11: a search in a sorted list selects the match; a batch change runs the business actions on the ticked rows
	@Test(timeout = 60000)
	public void sortedSearchAndActionsOfTickedRows() throws Exception {
		ListFrame frame = new ListFrame(new AListModel(1, RunDesigns.SYS, null));
		ListDataSource data = frame.getDataSource();
		JTable table = frame.getTablePanel().getTable();
		// The model field number of NAME; the loop below finds the view column that shows it.
		int name = data.getFieldColFromName("NAME");
		int column = 0;
		while (data.getFieldIndex(column) != name) {
			column++;
		}
		table.getRowSorter().toggleSortOrder(column); // alpha, alphabet, beta, gamma
		// After sorting, view and model rows differ, so the check below maps the selection back to
		// the model.
		data.SearchTable(new Vector(Arrays.asList(Integer.valueOf(name))), "beta", 1, table);
		assertEquals("beta", data.getValue(table.convertRowIndexToModel(table.getSelectedRow()), "NAME"));

		TestDB.exec("create table TC_ACT(NAME VARCHAR(40), T INT)");
		// The Item constructor is not accessible here, so it is reached through reflection.
		Constructor<EditActionModel.Item> item = EditActionModel.Item.class.getDeclaredConstructor(int.class, String.class);
		item.setAccessible(true);
		// Each action's @NAME@ takes the row's NAME, so beta and gamma each give two rows, for
		// example beta1 and beta2.
		Vector items = new Vector(Arrays.asList(item.newInstance(1, "insert into TC_ACT values('@NAME@',1)"),
				item.newInstance(2, "insert into TC_ACT values('@NAME@',2)")));
		data.setValueAt(Boolean.TRUE, row(data, "beta"), 0);
		data.setValueAt(Boolean.TRUE, row(data, "gamma"), 0);
		// Runs on the ticked rows beta and gamma only; the four rows are read back sorted by NAME
		// and T.
		ABillBatchDB.ListSaveEditObject(items, new Properties(), "TC_LIST", "QTY=QTY", "ID", "ID", data, "", "", false);
		assertEquals(Arrays.asList("beta1", "beta2", "gamma1", "gamma2"), Arrays.asList(
				TestDB.value("select listagg(NAME||T, ',') within group (order by NAME, T) from TC_ACT").toString().split(",")));
		frame.dispose();
	}
}
