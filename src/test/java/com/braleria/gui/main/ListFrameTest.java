package com.braleria.gui.main;

import com.braleria.RunDesigns;
import com.braleria.TestDB;
import com.braleria.DB.editDB.ABillBatchDB;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.listModel.AListModel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;

public class ListFrameTest {
	@BeforeClass
	public static void start() throws Exception {
		RunDesigns.make();
	}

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
	// filtered rows; a batch save and a save of an edited cell change the ticked rows only, with the data change
	// log and operation log the batch writes
	@Test(timeout = 60000)
	public void listFiltersSearchesAndSavesTickedRows() throws Exception {
		ListFrame frame = new ListFrame(new AListModel(1, RunDesigns.SYS, null));
		ListDataSource data = frame.getDataSource();
		JTable table = frame.getTablePanel().getTable();
		AbstractButton filter = button(frame, "过滤");
		JTextField text = (JTextField) filter.getParent().getComponent(1);
		assertEquals(4, data.getRowCount());
		int dateColumn = table.getColumnCount() - 1; // a date shows in its field's format
		assertEquals("1980-01-02", ((JLabel) table.prepareRenderer(table.getCellRenderer(row(data, "alpha"),
				dateColumn), row(data, "alpha"), dateColumn)).getText());
		text.setText("alpha");
		filter.doClick();
		assertEquals(2, data.getRowCount());
		text.setText("bet");
		button(frame, "查找").doClick();
		assertEquals("alphabet", data.getValue(table.convertRowIndexToModel(table.getSelectedRow()), "NAME"));

		text.setText("");
		filter.doClick();
		assertEquals(4, data.getRowCount());
		data.setValueAt(Boolean.TRUE, row(data, "alpha"), 0);
		data.setValueAt(Boolean.TRUE, row(data, "gamma"), 0);
		int changeLogs = count("select count(*) from au_datachangelog where tablename='TC_LIST'");
		int operationLogs = count("select count(*) from au_operationLog where operationLog like '%TC_LIST%'");
		ABillBatchDB.ListSaveEditObject(null, new Properties(), "TC_LIST", "QTY=77", "ID", "ID", data, "77", "", true);
		assertEquals(77, qty("alpha"));
		assertEquals(77, qty("gamma"));
		assertEquals(2, qty("beta"));
		assertEquals(3, qty("alphabet"));
		assertEquals(changeLogs + 2, count("select count(*) from au_datachangelog where tablename='TC_LIST'"));
		assertEquals(operationLogs + 2, count("select count(*) from au_operationLog where operationLog like '%TC_LIST%'"));

		frame.refurbishData(true);
		int qtyColumn = 0;
		while (data.getFieldIndex(qtyColumn) != data.getFieldColFromName("QTY")) {
			qtyColumn++;
		}
		data.setValueAt(Integer.valueOf(20), row(data, "beta"), qtyColumn);
		assertEquals("2", data.editSaveButID(0, RunDesigns.SYS));
		assertEquals(20, qty("beta"));
		assertEquals(3, qty("alphabet"));
		assertEquals(77, qty("alpha"));
		frame.dispose();
	}
}
