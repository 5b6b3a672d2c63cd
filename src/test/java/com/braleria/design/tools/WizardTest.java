/*
 * Drives the edit-form, layout, bill and process design wizards on menus made in one fixture
 * system, then checks the design rows that each Next wrote to the ah_ tables. The class setup adds
 * system 9504 with type 1, the TW_ tables and the TW_SP alias that the wizards pick from. Each
 * test makes its own menu with menu(), so the tests share the system but not their designs. The
 * helpers set and pick imitate control edits by sending the wizard a PropertyChangeEvent named
 * after the control. Each wizard is opened a second time to check that saved values come back, and
 * Ui.reply answers the confirm shown on leaving early.
 */
package com.braleria.design.tools;

import com.braleria.TestDB;
import com.braleria.Ui;
import com.braleria.DB.DBConnect;
import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.extend.TableDB;
import com.braleria.design.designGui.DesignMainFrame;
import com.braleria.design.designGui.Setting.FormPanelData;
import com.braleria.design.other.DesignDataUtil;
import com.braleria.design.dsDesign.ProcedureSelect;
import com.braleria.gui.element.editElement.CheckEdit;
import com.braleria.gui.element.editElement.EditElement;
import com.braleria.gui.element.editElement.SystemTextRef;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.AhTableAll;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.PanelItem;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

import static org.junit.Assert.*;

/**
 * J3-J5: the edit-form, bill and process wizards as MenuEditFrame's "设计" opens them on a new menu: values set
 * through the wizard's controls, Next saves each step, a second opening shows what was saved.
 */
public class WizardTest {
	/**
	 * Every inserted row and every checking query is filtered on this system id.
	 */
	private static final int SYS = 9504;
	/**
	 * The ah_type row inserted in start; every menu and wizard here is created under it.
	 */
	private static final int TYPE = 1;

	@BeforeClass
	public static void start() throws Exception {
		// Runs before any statement below, which all go through TestDB.
		TestDB.start();
		TestDB.exec("insert into as_system(idsystem,strname,strtitle,systemcode) values(?,'wz','wz','WZ')", SYS);
		TestDB.exec("call AH_AHINITTABLE()");
		TestDB.exec("insert into ah_type(idsystem,idtype,typecode,name) values(?,?,'01','wz type')", SYS, TYPE);
		// The tables the wizards are pointed at. TW_GOODS has three columns, so editFormWizard
		// expects three field rows. TW_ORD's two columns give "CODE,ID", and TW_ORDITEM's three
		// give billWizard's three fieldLocal 2 rows.
		TestDB.exec("create table TW_GOODS(ID INT PRIMARY KEY, NAME VARCHAR(40), PRICE NUMBER(10,2))");
		TestDB.exec("create table TW_ORD(ID INT PRIMARY KEY, CODE VARCHAR(20))");
		TestDB.exec("create table TW_ORDITEM(ID INT, LINE INT, QTY NUMBER(10,2), PRIMARY KEY(ID,LINE))");
		// An alias whose Java body takes two parameters and does nothing, so choosing it yields
		// the command TW_SP(?,?) and two field rows in processWizard.
		TestDB.exec("CREATE ALIAS TW_SP AS $$ @CODE void twSp(int id, String name) { } $$");
	}

	/**
	 * Returns the new menu's id, which later queries use to find the design objects linked through
	 * ah_menu. Each test passes the same kind number here and to its wizard's constructor: 1, 6, 2
	 * or 3.
	 */
	private static int menu(String title, int typeOperation) throws Exception {
		return AMenuTreeDB.SaveMenuObj("01", title, SYS, TYPE, 2, DBConnect.getConn(), typeOperation, "", title, "");
	}

	/**
	 * Goes through Number so any numeric type the driver returns works; it is used for ids as well
	 * as for counts.
	 */
	private static int count(String sql, Object... values) throws Exception {
		return ((Number) TestDB.value(sql, values)).intValue();
	}

	private static Object value(String sql, Object... values) throws Exception {
		return TestDB.value(sql, values);
	}

	/** Fires a control's change as the control does: its name, the new value. */
	private static void set(VetoableChangeListener wizard, Object source, String name, Object value) throws Exception {
		// The old value is null. The call runs on the Swing thread through Ui.edt, as a real
		// control's event would.
		Ui.edt(() -> wizard.vetoableChange(new PropertyChangeEvent(source, name, null, value)));
	}

	/** Picks a table in the chooser named name, as its "..." dialog does. */
	private static void pick(Container wizard, VetoableChangeListener l, String name, String table) throws Exception {
		// Loads every table so the event can carry the AhTable object itself, matched
		// case-insensitively. If no name matches, no event is sent and the chooser stays empty.
		AhTableAll all = new AhTableAll();
		TableDB.initTable(all, false, "");
		SystemTextRef ref = Ui.named(wizard, SystemTextRef.class, name);
		for (Object t : all.getTables()) {
			if (t.toString().equalsIgnoreCase(table)) {
				// The visible text is set before the event, so the chooser shows the name while
				// the wizard receives the object.
				Ui.edt(() -> ref.setText(table));
				set(l, ref, name, (AhTable) t);
			}
		}
	}

	/**
	 * Finds a column by its displayed title, so the tests do not depend on column order; it
	 * returns -1 when no title matches.
	 */
	private static int column(TableModel model, String title) {
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (model.getColumnName(i).equals(title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void editFormWizard() throws Exception {
		int menu = menu("商品", 1);
		// A one-element array, so the lambda run on the Swing thread can assign the dialog.
		EditDailog[] d = new EditDailog[1];
		Ui.edt(() -> d[0] = new EditDailog(null, SYS, menu, "商品", TYPE, 1));
		set(d[0], d[0], "name", "Edit_TwGoods");
		Ui.click(d[0], "下一步");
		// The first Next has already saved the ah_edit row; its id keys the field checks below.
		int edit = count("select idedit from ah_edit where idsystem=? and strname='Edit_TwGoods'", SYS);
		pick(d[0], d[0], "idTable", "TW_GOODS");
		// This Next builds the field model from the chosen table's columns.
		Ui.click(d[0], "下一步");
		TableModel fields = d[0].m_editModel.getSimleFieldModel();
		assertEquals(3, fields.getRowCount());
		Ui.edt(() -> {
			// Row 1 must be NAME, as the query on strName='NAME' below checks: its title becomes
			// 名称 and its 必输 box is ticked.
			fields.setValueAt("名称", 1, column(fields, "标题"));
			fields.setValueAt(Boolean.TRUE, 1, column(fields, "必输"));
		});
		Ui.click(d[0], "下一步");
		// The title joined with isForbid gives "名称" plus "Y" for the ticked box.
		assertEquals("名称Y", value("select strTitle||isForbid from ah_editField where idsystem=? and idedit=? and strName='NAME'", SYS, edit));
		assertEquals(3, count("select count(*) from ah_editField where idsystem=? and idedit=?", SYS, edit));

		Ui.click(d[0], "下一步");
		// The fourth Next has created the list; its id is read from the menu row.
		int list = count("select idahlist from ah_menu where idsystem=? and idahmenu=?", SYS, menu);
		assertEquals(edit, count("select idedit from ah_list where idsystem=? and idlist=? and name='list_TwGoods'", SYS, list));
		assertEquals(3, count("select count(*) from ah_listfield where idsystem=? and idlist=?", SYS, list));
		// 增加 adds one find row, and the following Next saves it as the single ah_findvalue row
		// with a positive id.
		Ui.click(d[0], "增加");
		Ui.click(d[0], "下一步");
		int find = count("select idfind from ah_list where idsystem=? and idlist=?", SYS, list);
		assertEquals(1, count("select count(*) from ah_findvalue where idsystem=? and idfind=? and idfindvalue>0", SYS, find));
		// The list's reference must be the Ref_TwGoods row the wizard created.
		assertEquals(count("select idreference from ah_reference where idsystem=? and strname='Ref_TwGoods'", SYS),
				count("select idref from ah_list where idsystem=? and idlist=?", SYS, list));
		// After the last step, leaving closes the wizard without asking.
		Ui.click(d[0], "退出");
		assertFalse(d[0].isShowing());

		// opened again: what was saved; leaving before the last step asks, and Cancel keeps the wizard open
		Ui.edt(() -> d[0] = new EditDailog(null, SYS, menu, "商品", TYPE, 1));
		assertEquals("Edit_TwGoods", Ui.named(d[0], EditElement.class, "name").getText());
		assertEquals(Boolean.TRUE, Ui.named(d[0], CheckEdit.class, "ref").getValue());
		// Cancel is answered to the confirm, then OK is restored at once so the next 退出, and any
		// later test, gets OK.
		Ui.reply = JOptionPane.CANCEL_OPTION;
		Ui.click(d[0], "退出");
		Ui.reply = JOptionPane.OK_OPTION;
		assertTrue(d[0].isShowing());
		// The confirm's text starts with 未设置完成.
		assertTrue(Ui.messages.lastElement().startsWith("未设置完成"));
		Ui.click(d[0], "退出");
		assertFalse(d[0].isShowing());
	}

	/** DesignDataUtil through the layout designer: a field moved and saved is where it was on the next opening */
	@Test
	public void layoutSavedAndRead() throws Exception {
		int menu = menu("布局", 6);
		EditDailog[] d = new EditDailog[1];
		Ui.edt(() -> d[0] = new EditDailog(null, SYS, menu, "布局", TYPE, 6));
		set(d[0], d[0], "name", "Edit_TwLayout");
		Ui.click(d[0], "下一步");
		pick(d[0], d[0], "idTable", "TW_GOODS");
		Ui.click(d[0], "下一步");
		// Three Nexts reach the step that holds the CS layout button.
		Ui.click(d[0], "下一步");
		// The first pass moves NAME and saves; the second pass reopens the designer and expects
		// the same point.
		for (int i = 0; i < 2; i++) {
			Ui.click(d[0], "CS界面布局设置");
			DesignMainFrame frame = null;
			// The last displayable DesignMainFrame is taken, so the frame disposed on the first
			// pass is not picked again.
			for (Window w : Window.getWindows()) {
				if (w instanceof DesignMainFrame && w.isDisplayable()) {
					frame = (DesignMainFrame) w;
				}
			}
			// The designer names each field's component after its column.
			JComponent name = Ui.named(frame, JComponent.class, "NAME");
			if (i == 0) {
				Ui.edt(() -> name.setLocation(205, 140));
				Ui.click(frame, "保存");
				// Confirms the save before the frame is left.
				assertEquals("界面布局已经保存", Ui.messages.lastElement());
			} else {
				assertEquals(new java.awt.Point(205, 140), name.getLocation());
			}
			// Closes the designer so the next pass opens a fresh one.
			Ui.click(frame, "退出");
		}
		Ui.click(d[0], "退出");
	}

	@Test
	public void billWizard() throws Exception {
		int menu = menu("订单", 2);
		BillDailog[] d = new BillDailog[1];
		Ui.edt(() -> d[0] = new BillDailog(null, SYS, menu, "订单", TYPE, 2));
		set(d[0], d[0], "name", "TwOrdBill");
		set(d[0], d[0], "BillType", Integer.valueOf(1));
		Ui.click(d[0], "下一步");
		pick(d[0], d[0], "idTable", "TW_ORD");
		// TW_ORD becomes the bill's table and TW_ORDITEM its body table.
		pick(d[0], d[0], "idTableBody", "TW_ORDITEM");
		Ui.click(d[0], "下一步");
		Ui.click(d[0], "下一步");
		int bill = count("select idbill from ah_bill where idsystem=? and name='TwOrdBill'", SYS);
		// The three columns concatenate to "1" + "TW_ORD" + "TW_ORDITEM".
		assertEquals("1TW_ORDTW_ORDITEM", value("select billtype||tablename||bodytablename from ah_bill where idsystem=? and idbill=?", SYS, bill));
		// With fieldLocal 0 the sorted names are TW_ORD's, "CODE,ID"; fieldLocal 2 holds
		// TW_ORDITEM's three columns.
		String fields = "select listagg(strName,',') within group (order by strName) from ah_editField where idsystem=? and idbill=? and fieldLocal=?";
		assertEquals("CODE,ID", value(fields, SYS, bill, 0));
		assertEquals(3, count("select count(*) from ah_editField where idsystem=? and idbill=? and fieldLocal=2", SYS, bill));
		// a row picked in step 4 is no find row to delete in step 6
		Ui.edt(() -> Ui.all(d[0], TableEdit.class).get(0).getTable().setRowSelectionInterval(0, 0));
		Ui.click(d[0], "下一步");
		Ui.click(d[0], "下一步");
		int list = count("select idahlist from ah_menu where idsystem=? and idahmenu=?", SYS, menu);
		// The list created for the bill has listType 3 and points back at the bill.
		assertEquals(bill, count("select idbill from ah_list where idsystem=? and idlist=? and name='list_TwOrd' and listType=3", SYS, list));
		// so Delete with no find row picked deletes nothing; steps 3 and 6 share the reference editors, listened once
		Ui.click(d[0], "增加");
		// Delete runs with no find row picked, after 增加 has added one.
		Ui.click(d[0], "删除");
		// The reference editors appear in steps 3 and 6, yet advFieldName holds exactly one
		// vetoable listener.
		assertEquals(1, d[0].advFieldName.getVetoableChangeListeners().length);
		// a picked find row is deleted, and the table with its locked column still shows the model
		Ui.click(d[0], "增加");
		JTable findTable = Ui.all(d[0], TableEdit.class).get(0).getTable();
		Ui.edt(() -> findTable.setRowSelectionInterval(1, 1));
		Ui.click(d[0], "删除");
		// Both the view and the model must drop to one row, so the view stays in step with the
		// model despite its locked column.
		assertEquals(1, findTable.getRowCount());
		assertEquals(1, findTable.getModel().getRowCount());
		Ui.click(d[0], "下一步");
		int find = count("select idfind from ah_list where idsystem=? and idlist=?", SYS, list);
		assertEquals(1, count("select count(*) from ah_findvalue where idsystem=? and idfind=? and idfindvalue>0", SYS, find));
		// the bill, its list and the system's other lists each get a toolbar of their own
		String toolbars = " from (select idToolbar t from ah_bill where idsystem=? union all"
				+ " select idToolbar from ah_list where idsystem=?) where t>0";
		assertTrue(count("select count(*)" + toolbars, SYS, SYS) >= 2);
		// Equal total and distinct counts mean no toolbar id is shared.
		assertEquals(count("select count(*)" + toolbars, SYS, SYS), count("select count(distinct t)" + toolbars, SYS, SYS));
		Ui.click(d[0], "退出");

		Ui.edt(() -> d[0] = new BillDailog(null, SYS, menu, "订单", TYPE, 2));
		assertEquals("TwOrdBill", Ui.named(d[0], EditElement.class, "name").getText());
		Ui.click(d[0], "退出");
		assertFalse(d[0].isShowing());

		// the layout of a header field and a footer field both on BS row 1: the header field above the grid, the footer below
		BillModel model = new BillModel(bill, SYS, true);
		for (String name : new String[] {"ID", "CODE"}) {
			EditField field = model.getField(name);
			field.setShow(true);
			field.setVisible(true);
			field.setLngRowNum(1);
			field.setLngRowWidth(1);
			// ID gets fieldLocal 0 and CODE fieldLocal 1; both are shown, on row 1, with width 1.
			field.setFieldLocal(name.equals("CODE") ? 1 : 0);
		}
		FormFile file = new FormFile();
		// Builds the form file on the Swing thread from the model and its design field model.
		Ui.edt(() -> DesignDataUtil.initFormXml(model, file, false, true, new FormPanelData(model, model.getDesignFieldModel(false), file)));
		StringBuilder names = new StringBuilder();
		for (Object item : ((PanelItem) file.getTabs().get(0)).getObjects()) {
			names.append(((AFormItem) item).getName()).append(' ');
		}
		// The first tab must hold ID, then tabView, then CODE; the trailing space comes from the
		// loop.
		assertEquals("ID tabView CODE ", names.toString());
	}

	@Test
	public void processWizard() throws Exception {
		int menu = menu("处理", 3);
		ProcessDailog[] d = new ProcessDailog[1];
		Ui.edt(() -> d[0] = new ProcessDailog(null, SYS, menu, "处理", TYPE, 3));
		set(d[0], d[0], "name", "Proc_Tw");
		// The handler is registered before the click that opens the chooser. It selects the entry
		// starting with "TW_SP(" and presses 确定.
		Ui.onWindow(ProcedureSelect.class, w -> {
			JList list = Ui.all(w, JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().startsWith("TW_SP(")) {
					list.setSelectedIndex(i);
				}
			}
			Ui.all(w, AbstractButton.class).stream().filter(b -> "确定".equals(b.getText())).findFirst().get().doClick();
		});
		Ui.click(d[0], "选择过程");
		assertEquals("TW_SP(?,?)", Ui.named(d[0], EditElement.class, "processAndCommand").getText());
		// Two field rows, one per TW_SP parameter.
		assertEquals(2, d[0].m_editModel.getSimleFieldModel().getRowCount());
		// the chooser cancelled keeps the fields
		Ui.onWindow(ProcedureSelect.class, Window::dispose);
		Ui.click(d[0], "选择过程");
		assertEquals(2, d[0].m_editModel.getSimleFieldModel().getRowCount());
		Ui.click(d[0], "下一步");
		// The first Next saves the process; its id is read from the menu row.
		int process = count("select idahprocess from ah_menu where idsystem=? and idahmenu=?", SYS, menu);
		assertTrue(process > 0);
		assertEquals("Proc_TwTW_SP(?,?)", value("select strName||processCommand from ah_Process where idsystem=? and idprocess=?", SYS, process));
		// a cell being edited stays when the mouse passes over a step
		JTable table = Ui.all(d[0], TableEdit.class).get(0).getTable();
		Ui.edt(() -> {
			// Starts editing in the 标题 column, then sends a MOUSE_EXITED event to the step label
			// fieldLabel.
			table.editCellAt(0, column(table.getModel(), "标题"));
			d[0].fieldLabel.dispatchEvent(new MouseEvent(d[0].fieldLabel, MouseEvent.MOUSE_EXITED, 0, 0, 0, 0, 0, false));
		});
		assertTrue(table.isEditing() && SwingUtilities.isDescendingFrom(table, d[0]));
		// Cancels the open edit before the dialog moves on.
		Ui.edt(() -> table.getCellEditor().cancelCellEditing());
		Ui.click(d[0], "下一步");
		Ui.click(d[0], "下一步");
		// Two process items, one per parameter.
		assertEquals(2, count("select count(*) from ah_processitem where idsystem=? and idprocess=?", SYS, process));
		Ui.click(d[0], "退出");

		Ui.edt(() -> d[0] = new ProcessDailog(null, SYS, menu, "处理", TYPE, 3));
		assertEquals("TW_SP(?,?)", Ui.named(d[0], EditElement.class, "processAndCommand").getText());
		// a command typed in is what is saved
		set(d[0], Ui.named(d[0], EditElement.class, "processAndCommand"), "processAndCommand", "TW_SP(1,?)");
		Ui.click(d[0], "下一步");
		assertEquals("TW_SP(1,?)", value("select processCommand from ah_Process where idsystem=? and idprocess=?", SYS, process));
		// Cancel to the exit confirm keeps the dialog; OK is restored for the second 退出.
		Ui.reply = JOptionPane.CANCEL_OPTION;
		Ui.click(d[0], "退出");
		Ui.reply = JOptionPane.OK_OPTION;
		assertTrue(d[0].isShowing());
		Ui.click(d[0], "退出");
		assertFalse(d[0].isShowing());
	}
}
