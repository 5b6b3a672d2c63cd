package com.braleria.gui.report;

import com.braleria.RunDesigns;
import com.braleria.TestDB;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.report.reportModel;
import com.braleria.thirdModel.TimerTaskManager;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import static org.junit.Assert.*;

public class ReportFramesTest {
	@BeforeClass
	public static void start() throws Exception {
		RunDesigns.make();
	}

	private static <T extends Component> List<T> find(Container parent, Class<T> kind, List<T> found) {
		for (Component c : parent.getComponents()) {
			if (kind.isInstance(c)) {
				found.add(kind.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, kind, found);
			}
		}
		return found;
	}

	private static void click(AccountReportFrame frame, String title) {
		for (AbstractButton b : find(frame.getToolbar(), AbstractButton.class, new ArrayList<>())) {
			if (title.equals(b.getText())) {
				b.doClick();
			}
		}
	}

	/** The account status "(cur/count)" and the kinds of the rows shown */
	private static String shown(AccountReportFrame frame) {
		ListDataSource data = frame.getDataSource();
		StringBuilder kinds = new StringBuilder();
		for (int i = 0; i < data.getRowCount(); i++) {
			kinds.append(data.getValue(i, "KIND"));
		}
		return ((JLabel) frame.getStatusPanel().getComponent(1)).getText() + kinds;
	}

	/** The data rows as KIND/NAME:QTY */
	private static String rows(ListDataSource data) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < data.getDataSourceVector().size(); i++) {
			rows.add(data.getValue(i, "KIND") + "/" + data.getValue(i, "NAME") + ":" + data.getValue(i, "QTY"));
		}
		return rows.toString();
	}

	/** The value of the total row in the column of a field */
	private static Object total(ListDataSource data, String name) {
		int column = 0;
		while (data.getFieldIndex(column) != data.getFieldColFromName(name)) {
			column++;
		}
		return data.getValueAt(data.getRowCount() - 1, column);
	}

	// J12: the account report loads the rows its condition selects, pages through the accounts with the toolbar,
	// and, registered with the timer, reloads on every second setCountTime (its interval); closing unregisters it
	@Test(timeout = 60000)
	public void accountReportPagesAndReloads() throws Exception {
		AccountReportFrame frame = new AccountReportFrame(new reportModel(1, RunDesigns.SYS, null));
		assertEquals("(1/3)AA", shown(frame));
		JTextField kind = (JTextField) frame.getComponent().get("find_R_KIND");
		kind.setText("C");
		kind.postActionEvent();
		assertEquals("(1/1)CC", shown(frame));
		kind.setText("");
		kind.postActionEvent();
		click(frame, "下条");
		assertEquals("(2/3)B", shown(frame));
		click(frame, "末条");
		assertEquals("(3/3)CC", shown(frame));
		click(frame, "上条");
		assertEquals("(2/3)B", shown(frame));
		click(frame, "首条");
		assertEquals("(1/3)AA", shown(frame));

		Field field = TimerTaskManager.class.getDeclaredField("autoRepMap");
		field.setAccessible(true);
		Vector registered = (Vector) field.get(null);
		assertTrue(registered.contains(frame));
		TestDB.exec("insert into TC_ACC values('D','d1',6)");
		try {
			frame.setCountTime();
			assertEquals("(1/3)AA", shown(frame));
			frame.setCountTime();
			assertEquals("(1/4)AA", shown(frame));
		} finally {
			TestDB.exec("delete from TC_ACC where KIND='D'");
		}
		frame.dispose();
		assertFalse(registered.contains(frame));
	}

	// J13: the total report opens grouped on its first group field (the others summed or, NAME, maxed, with a total
	// row), regroups on a second one, and shows the ungrouped rows when the first grouping is cleared
	@Test(timeout = 60000)
	public void totalReportRegroups() throws Exception {
		AtotalReportFrame frame = new AtotalReportFrame(new reportModel(2, RunDesigns.SYS, null));
		ListDataSource data = frame.getDataSource();
		assertEquals("[A/a2:3, B/b1:3, C/c1:9]", rows(data));
		assertEquals("c1", total(data, "NAME"));
		assertEquals(15, ((Number) total(data, "QTY")).intValue());
		List<JComboBox> groups = find(frame.getToolbar(), JComboBox.class, new ArrayList<>());
		groups.get(1).setSelectedIndex(1);
		assertEquals("[A/a1:1, A/a2:2, B/b1:3, C/c1:9]", rows(data));
		groups.get(0).setSelectedIndex(0);
		assertEquals("[A/a1:1, A/a2:2, B/b1:3, C/c1:4, C/c1:5]", rows(data));
		frame.dispose();
	}
}
