/*
 * Creates system 9505, fills its base tables, and saves one menu whose id is kept in `menu`. The
 * tests drive ChangeDefSetDialog and FromatUpDialog by firing property-change events named like
 * their actions ("NEWEDIT", "SAVEACTION", "REFEDIT", "#TABLESELECT#"). Each of these calls is
 * passed to Ui.edt. The tests then check the rows in ah_changeitem and ah_fromatup and the last
 * entry of Ui.messages. open must select the saved menu before its item model is read, and that
 * model starts with no definitions for the fresh menu.
 */
package com.braleria.netGui.define;

import com.braleria.TestDB;
import com.braleria.Ui;
import com.braleria.DB.DBConnect;
import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.gui.element.table.TableEdit;
import com.braleria.gui.refence.RefenceDialog;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.netModel.define.ChangeItemModel;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

import static org.junit.Assert.*;

/**
 * J6, J7: the conversion definitions of a menu (ChangeDefSetDialog) and the format upload (FromatUpDialog), both
 * opened from the main window's 系统 menu.
 */
public class NetDefineTest {
	private static final int SYS = 9505;
	/**
	 * The key returned by SaveMenuObj. It is the idmenu of every definition row queried and the
	 * key the tree node is matched on.
	 */
	private static int menu;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("insert into as_system(idsystem,strname,strtitle,systemcode) values(?,'nd','nd','ND')", SYS);
		TestDB.exec("call AH_AHINITTABLE()");
		TestDB.exec("insert into ah_type(idsystem,idtype,typecode,name) values(?,1,'01','nd type')", SYS);
		menu = AMenuTreeDB.SaveMenuObj("01", "转化菜单", SYS, 1, 2, DBConnect.getConn(), 1, "", "转化菜单", "");
	}

	/**
	 * The event carries the dialog as its source and a null old value. It reaches the dialog's
	 * propertyChange directly, as if from its own controls.
	 */
	private static void fire(java.beans.PropertyChangeListener dialog, String name, Object value) throws Exception {
		Ui.edt(() -> dialog.propertyChange(new PropertyChangeEvent(dialog, name, null, value)));
	}

	/** Opens the dialog and selects the menu in its tree; returns the table of its definitions. */
	private static ChangeItemModel open(ChangeDefSetDialog[] d) throws Exception {
		// A lambda cannot assign a local variable, so the new dialog is passed back to the caller
		// through the one-element array d.
		Ui.edt(() -> {
			d[0] = new ChangeDefSetDialog((JFrame) null, false);
			JTree tree = Ui.all(d[0], JTree.class).get(0);
			// Breadth-first walk over the whole tree. Every node whose AMenuEditModel has system
			// 9505 and the saved menu's key is selected.
			Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				Object item = node.getUserObject();
				if (item instanceof AMenuEditModel && ((AMenuEditModel) item).getSystemID() == SYS
						&& ((AMenuEditModel) item).getKeyID() == menu) {
					tree.setSelectionPath(new TreePath(node.getPath()));
				}
			}
		});
		return d[0].m_model.getChangeItemModel();
	}

	@Test
	public void definitionSavedAndReloaded() throws Exception {
		ChangeDefSetDialog[] d = new ChangeDefSetDialog[1];
		ChangeItemModel items = open(d);
		assertEquals(0, items.getRowCount());
		// NEWEDIT adds row 0. It is then filled by column: command, key field, the first company
		// offered, and table names.
		fire(d[0], "NEWEDIT", null);
		Ui.edt(() -> {
			items.setValueAt("INSERT", 0, 0);
			items.setValueAt("ID", 0, 1);
			items.setValueAt(items.getCompanys().get(0), 0, 2);
			items.setValueAt("TN_GOODS", 0, 3);
		});
		fire(d[0], "SAVEACTION", null);
		// The dialog is closed before the query. The saved row is then read back through a freshly
		// opened dialog.
		Ui.edt(() -> d[0].dispose());
		assertEquals(1, ((Number) TestDB.value("select count(*) from ah_changeitem where idsystem=? and idmenu=?"
				+ " and command='INSERT' and keyfield='ID' and tablenames='TN_GOODS'", SYS, menu)).intValue());

		ChangeItemModel again = open(d);
		assertEquals("INSERT ID TN_GOODS", again.getValueAt(0, 0) + " " + again.getValueAt(0, 1) + " " + again.getValueAt(0, 3));
		// With row 0 selected, REFEDIT on this INSERT definition only leaves the message checked
		// below.
		fire(d[0], "#TABLESELECT#", 0);
		fire(d[0], "REFEDIT", null);
		assertEquals("不需设置关联字段", Ui.messages.lastElement());
		Ui.edt(() -> d[0].dispose());
	}

	/** the key field's list is refilled when it gets the focus; the edit ends on the user's pick, not on the refill */
	@Test
	public void keyFieldPickedFromRefilledList() throws Exception {
		ChangeDefSetDialog[] d = new ChangeDefSetDialog[1];
		ChangeItemModel items = open(d);
		fire(d[0], "NEWEDIT", null);
		JTable table = ((TableEdit) d[0].getTablePanel()).getTable();
		JComboBox combo = d[0].comboxButs;
		// The combo's popup is its UI's first accessible child, and its list is where the pick is
		// made.
		JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
		Ui.edt(() -> {
			// The table name is set first, so the refill triggered by focus has that table's
			// columns to offer.
			items.setValueAt("as_company", 0, 3);
			table.setRowSelectionInterval(0, 0);
			table.editCellAt(0, 1);
			// The combo's focus listeners are called directly to stand in for a real focus gain,
			// which starts the refill.
			for (FocusListener l : combo.getFocusListeners()) {
				l.focusGained(new FocusEvent(combo, FocusEvent.FOCUS_GAINED));
			}
			// Choosing index 1 in the refilled list does not end editing, as the next assertion
			// shows.
			list.setSelectedIndex(1);
		});
		assertTrue(table.isEditing());
		assertEquals("COMPANY_NAME", list.getSelectedValue());
		// The mouse release is posted to the system event queue, so the list's own listeners
		// handle it as a user's pick. That ends editing, and the pick, COMPANY_NAME, is saved as
		// the key field.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		Ui.edt(() -> { });
		assertFalse(table.isEditing());
		fire(d[0], "SAVEACTION", null);
		Ui.edt(() -> d[0].dispose());
		assertEquals("COMPANY_NAME", TestDB.value("select keyfield from ah_changeitem where idsystem=? and idmenu=?"
				+ " and tablenames='as_company'", SYS, menu));
	}

	/** the format upload: a definition is picked, then the company in the reference-31 picker */
	@Test
	public void formatUpload() throws Exception {
		// Definition 50 is a DELETE on TN_X for the saved menu. Its row in the upload table is
		// found by the menu title and command shown in the first two columns.
		TestDB.exec("insert into ah_changeitem(idsystem,idchangeitem,idmenu,idbill,command,keyfield,company,tablenames)"
				+ " values(?,50,?,0,'DELETE','ID','本公司','TN_X')", SYS, menu);
		FromatUpDialog[] up = new FromatUpDialog[1];
		Ui.edt(() -> up[0] = new FromatUpDialog((JFrame) null, false));
		JTable table = Ui.all(up[0], JTable.class).get(0);
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			if ("转化菜单 DELETE".equals(table.getModel().getValueAt(row, 0) + " " + table.getModel().getValueAt(row, 1))) {
				fire(up[0], "#TABLESELECT#", row);
			}
		}
		// The handler for the RefenceDialog is set up before the upload button is clicked. It
		// selects the picker's first row and presses the button titled 确定.
		Ui.onWindow(RefenceDialog.class, w -> {
			Ui.all(w, JTable.class).get(0).setRowSelectionInterval(0, 0);
			Ui.all(w, AbstractButton.class).stream().filter(b -> "确定".equals(b.getText())).findFirst().get().doClick();
		});
		Ui.click(up[0], "上传");
		// Both the message and the stored target carry the picked company as "0 本公司".
		assertEquals("交互格式[转化菜单 DELETE]已上传到[0 本公司]", Ui.messages.lastElement());
		assertEquals("0 本公司", TestDB.value("select target from ah_fromatup where idsystem=? and idchangeitem=50", SYS));
	}
}
