/*
 * Seeds one design in the test database under system 9401. It holds a two-column report over a
 * three-row customer table, an edit form on the same table, one reference action from the report
 * to the form, and three toolbar buttons. Every test opens the report through openReport, whose
 * subclass records the new value of each "#OPERATIONBUTID#" property change in BUTTONS before the
 * frame handles it. After each test, closeWindows disposes all windows. The seeded rows stay in
 * place for every test, so the deletion test adds its own action and button and counts against the
 * seed.
 */
package com.braleria.gui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.TestDB;
import com.braleria.model.report.reportModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An account report's reference actions: a double-click on a row opens the default action's target for that row,
 * and the buttons of the report's designed toolbar fire "#OPERATIONBUTID#".
 */
public class ReportRefActionTest {
	/**
	 * The ids are fixed so the seeded rows point at one another: the report names TOOLBAR as its
	 * toolbar, the reference action links REPORT to EDIT, and the button rows hang on TOOLBAR.
	 */
	private static final int SYS = 9401;
	private static final int REPORT = 41;
	private static final int EDIT = 42;
	private static final int TOOLBAR = 43;

	/** "#OPERATIONBUTID#" events the frame received */
	private static final Vector<Object> BUTTONS = new Vector<Object>();

	@BeforeClass
	public static void setUp() throws Exception {
		TestDB.start();
		TestDB.exec("create table RA_CUST(ID INT, NAME VARCHAR(50))");
		TestDB.exec("insert into RA_CUST values(1,'Alpha'),(2,'Beta'),(3,'Gamma')");
		// wholeSelect is the query the report runs. NAME has show order 2, after ID, which is why
		// the double-click test looks for "Beta" in the last table column.
		TestDB.exec("insert into ah_Report(idSystem,idReport,title,name,typeReport,typeDataSource,wholeSelect,idToolbar)"
				+ " values(?,?,'客户对账','RA_REP',1,1,'select ID,NAME from RA_CUST',?)", SYS, REPORT, TOOLBAR);
		TestDB.exec("insert into ah_reportField(idSystem,idreportField,idReport,name,title,strField,idtypefield,lngShowOrder)"
				+ " values(?,1,?,'ID','编号','ID',21,1),(?,2,?,'NAME','名称','NAME',10,2)", SYS, REPORT, SYS, REPORT);
		TestDB.exec("insert into ah_edit(idSystem,idEdit,strName,strTitle,tableName,typeDataSource)"
				+ " values(?,?,'RA_EDIT','客户表单','RA_CUST',0)", SYS, EDIT);
		TestDB.exec("insert into ah_editField(idSystem,idEditField,idEdit,strName,strTitle,strField,editColumnName"
				+ ",idTypeField,lngShowOrder,isKey) values(?,1,?,'ID','编号','ID','ID',21,1,'Y')"
				+ ",(?,2,?,'NAME','名称','NAME','NAME',10,2,'N')", SYS, EDIT, SYS, EDIT);
		// Action 1 goes from REPORT to EDIT within the same system. It is the one a double-click
		// on a report row is expected to run.
		TestDB.exec("insert into AH_REFACTION(idSystem,IDREFACTION,idsystemTo,IDREPORT,IDEDITTARGET) values(?,1,?,?,?)",
				SYS, SYS, REPORT, EDIT);
		// Button 11 is bound to action 1 with order 2, button 12 has no action and order 1, and
		// button 13 is not visible. The toolbar test therefore expects two buttons, 12 before 11.
		TestDB.exec("insert into ah_toolbarmodel(idSystem,idButtonModel,idToolbar,idRefAction,lngOrder,title,isVisible)"
				+ " values(?,11,?,1,2,'审核','Y'),(?,12,?,0,1,'结账','Y'),(?,13,?,0,0,'隐藏','N')",
				SYS, TOOLBAR, SYS, TOOLBAR, SYS, TOOLBAR);
	}

	@After
	public void closeWindows() {
		// The edit dialog opened by a double-click would otherwise stay open and could be found by
		// a later test's window search.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
	}

	private static AccountReportFrame openReport() {
		return new AccountReportFrame(new reportModel(REPORT, SYS, null)) {
			public void propertyChange(PropertyChangeEvent e) {
				if ("#OPERATIONBUTID#".equals(e.getPropertyName())) {
					BUTTONS.add(e.getNewValue());
				}
				// super is called after recording, so the frame still handles every event as
				// usual.
				super.propertyChange(e);
			}
		};
	}

	@Test
	public void doubleClickOpensTheDefaultTargetForTheRow() {
		AccountReportFrame frame = openReport();
		JTable table = frame.getTablePanel().getTable();
		// If no row shows "Beta", row stays -1 and JTable.setRowSelectionInterval throws. If
		// several rows match, the last one is used.
		int row = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			// String.valueOf with trim makes the comparison work whatever the cell's value type
			// and padding.
			if ("Beta".equals(String.valueOf(table.getValueAt(i, table.getColumnCount() - 1)).trim())) {
				row = i;
			}
		}
		table.setRowSelectionInterval(row, row);
		// The event is a MOUSE_CLICKED with a click count of 2, at x 5 and two pixels below the
		// top of the selected row. It is dispatched straight to the table, so its listeners see a
		// double-click on that row.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5,
				table.getCellRect(row, 0, true).y + 2, 2, false, MouseEvent.BUTTON1));

		JDialog form = null;
		// The frame hands back no reference to the form, so it is found by its title among the
		// visible dialogs.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isVisible() && "客户表单".equals(((JDialog) window).getTitle())) {
				form = (JDialog) window;
			}
		}
		assertNotNull("the edit form of the default action opens", form);
		assertNotNull("it shows the double-clicked row", findText(form, "Beta"));
		assertNull(findText(form, "Alpha"));
	}

	@Test
	public void designedToolbarButtonsFireOperationButID() {
		AccountReportFrame frame = openReport();
		Vector<Action> buttons = new Vector<Action>();
		// Only actions whose command is "#OPERATIONBUTID#" are kept, in toolbar order. The lower
		// lngOrder therefore comes first.
		for (Object action : frame.getToolbar().getActions()) {
			if ("#OPERATIONBUTID#".equals(((Action) action).getValue(Action.ACTION_COMMAND_KEY))) {
				buttons.add((Action) action);
			}
		}
		assertEquals("visible buttons, by lngOrder", 2, buttons.size());
		assertEquals("结账", buttons.get(0).getValue(Action.NAME));
		assertEquals("审核", buttons.get(1).getValue(Action.NAME));
		// a report has no edit form behind it: the button reaches the frame and changes nothing
		assertNull(frame.getEditOperationModel());
		// BUTTONS is static and shared by every test, so it is emptied before counting the one
		// event this click sends.
		BUTTONS.clear();
		// Calling actionPerformed with a null event stands for a click on the second visible
		// button. The value recorded is its idButtonModel, 11.
		buttons.get(1).actionPerformed(null);
		assertEquals(1, BUTTONS.size());
		assertEquals(Integer.valueOf(11), BUTTONS.get(0));
	}

	@Test
	public void deletingAReportTakesItsActionsAndTheirButtons() throws Exception {
		// Action 2 links report 44, which has no other rows here, to EDIT. Button 14 is bound to
		// action 2 on the same toolbar.
		TestDB.exec("insert into AH_REFACTION(idSystem,IDREFACTION,idsystemTo,IDREPORT,IDEDITTARGET) values(?,2,?,44,?)",
				SYS, SYS, EDIT);
		TestDB.exec("insert into ah_toolbarmodel(idSystem,idButtonModel,idToolbar,idRefAction,title) values(?,14,?,2,'x')",
				SYS, TOOLBAR);
		// After deleting report 44, only action 1 is left, and the toolbar holds just the three
		// seeded buttons. So button 14 was deleted along with action 2.
		DesignFileDB.delRefReport(44, SYS, null);
		assertEquals("1", String.valueOf(TestDB.value("select listagg(IDREFACTION) from AH_REFACTION where idSystem=?", SYS)));
		assertEquals(3, ((Number) TestDB.value("select count(*) from ah_toolbarmodel where idSystem=?", SYS)).intValue());
	}

	/**
	 * Depth-first search for a text field whose trimmed text equals the given text. It returns the
	 * first one found, or null.
	 */
	private static JTextField findText(Container parent, String text) {
		for (Component child : parent.getComponents()) {
			if (child instanceof JTextField && text.equals(((JTextField) child).getText().trim())) {
				return (JTextField) child;
			}
			if (child instanceof Container) {
				JTextField found = findText((Container) child, text);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}
}
