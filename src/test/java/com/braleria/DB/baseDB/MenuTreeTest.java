/*
 * Exercises the menu-design tree store against the test database: it creates a system, nests types
 * under it, adds and renames menus, deletes types, menus and the system, and copies design objects
 * between systems. Class setup reserves system row 95000 and teardown removes it. The tree helper
 * reloads every type and menu and flattens one system's rows into sorted strings, so assertions
 * compare whole trees whatever the load order. newType takes the next free code under a parent
 * before saving, so the order in which types are created fixes their codes.
 */
package com.braleria.DB.baseDB;

import com.braleria.TestDB;
import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.model.menuEdit.MenuTreeAll;
import com.braleria.model.menuEdit.MenuTreeModel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * J2: the tree of systems, types and menus, edited through AMenuTreeDB as MenuEditFrame calls it.
 */
public class MenuTreeTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		// new systems get keys above the fixed ones (below 10000) that other test classes insert
		TestDB.exec("insert into as_system(idsystem,strname,strtitle,systemcode,isActive) values(95000,'mt','mt','99','N')");
		// The currentnext<95001 guard only ever raises the counter; if another class already moved
		// it further, it is left as it is and keys already handed out are not issued again.
		TestDB.exec("update au_sequence set currentnext=95001 where upper(tablename)='AS_SYSTEM' and currentnext<95001");
	}

	@AfterClass
	public static void end() throws Exception {
		// Only the reserved row is removed here; the system created inside systemsTypesAndMenus
		// deletes itself at the end of that test.
		TestDB.exec("delete from as_system where idsystem=95000");
	}

	/**
	 * Types and menus load into the same MenuTreeAll, and rows of other systems are skipped. Type
	 * rows read key:code:name, and the system itself shows up as a type row with key 0. Menu rows
	 * start with "m" and add type code, operation, order and active flag.
	 */
	private static List<String> tree(int sys) {
		MenuTreeAll all = new MenuTreeAll();
		AMenuTreeDB.loadAllType(all);
		AMenuTreeDB.loadAllMenu(all);
		List<String> rows = new ArrayList<String>();
		for (MenuTreeModel type : all.getTypes()) {
			if (type.getSystemID() == sys) {
				rows.add(type.getKeyID() + ":" + type.getMyCode() + ":" + type.getName());
			}
		}
		for (AMenuEditModel menu : all.getMenus()) {
			if (menu.getSystemID() == sys) {
				rows.add("m" + menu.getKeyID() + ":" + menu.getTypeCode() + ":" + menu.getTitle() + ":"
						+ menu.getTypeOperation() + ":" + menu.getLngOrder() + ":" + menu.isActive());
			}
		}
		java.util.Collections.sort(rows);
		return rows;
	}

	/**
	 * The code comes from getNewCode for the parent code, so for a fresh system the first
	 * top-level call gives "01", a child of it "0101" and the next top-level call "02". State 0
	 * makes saveType insert; afterwards the model reports state 3.
	 */
	private static MenuTreeModel newType(int sys, String upperCode, String name) {
		MenuTreeModel type = new MenuTreeModel();
		type.setSystemID(sys);
		type.setMyCode(AMenuTreeDB.getNewCode(sys, upperCode, DBConnect.getConn()));
		type.setName(name);
		type.setMemo(name);
		type.setState(0);
		AMenuTreeDB.saveType(type);
		return type;
	}

	@Test
	public void systemsTypesAndMenus() throws Exception {
		// With system 0 and parent "", getNewCode gives the next system code; once that code is
		// saved, the next call returns it plus one in two digits, e.g. "05" then "06".
		String code = AMenuTreeDB.getNewCode(0, "", DBConnect.getConn());
		int sys = AMenuTreeDB.saveSystem("树系统", "树系统", code, true);
		assertTrue(sys > 0);
		assertEquals(String.format("%02d", Integer.parseInt(code) + 1), AMenuTreeDB.getNewCode(0, "", DBConnect.getConn()));
		// Saving a system seeds exactly one row for it in each of these four tables.
		for (String table : new String[] {"ah_type", "ah_menu", "ah_list", "ah_editField"}) {
			assertEquals(table, 1, ((Number) TestDB.value("select count(*) from " + table + " where idsystem=?", sys)).intValue());
		}

		MenuTreeModel sales = newType(sys, "", "销售");
		MenuTreeModel orders = newType(sys, sales.getMyCode(), "订单");
		MenuTreeModel stock = newType(sys, "", "库存");
		assertEquals(3, sales.getState());
		assertEquals("01/0101/02", sales.getMyCode() + "/" + orders.getMyCode() + "/" + stock.getMyCode());
		stock.setName("仓库");
		stock.setState(1);
		AMenuTreeDB.saveType(stock);
		// With type 0 and menu 0, updateTitle renames the system itself: the key-0 tree row and
		// as_system.strname both show the new name later.
		AMenuTreeDB.updateTitle("树系统2", sys, 0, 0, DBConnect.getConn(), "", "", "");

		// SaveMenuObj returns the new menu key. The menu's type code in the tree is the system
		// code followed by the type code, e.g. "05" + "0101" gives "050101".
		int menu = AMenuTreeDB.SaveMenuObj(orders.getMyCode(), "订单录入", sys, orders.getKeyID(), 2,
				DBConnect.getConn(), 1, "", "订单录入", "");
		String href = "?service=external/MyWeb:ListTable&sp=S" + sys + "&sp=S7&sp=S-1";
		// Given a menu key, updateTitle renames that menu and stores the href, which AhMenu then
		// reads back unchanged.
		AMenuTreeDB.updateTitle("订单维护", sys, orders.getKeyID(), menu, DBConnect.getConn(), "", "订单维护", href);
		assertEquals(href, new AhMenu(menu, sys).getHref());
		AMenuEditModel model = null;
		MenuTreeAll all = new MenuTreeAll();
		AMenuTreeDB.loadAllMenu(all);
		// The menu is reloaded to get a model that saveMenu accepts; if no row matched, model
		// would stay null.
		for (AMenuEditModel m : all.getMenus()) {
			if (m.getSystemID() == sys && m.getKeyID() == menu) {
				model = m;
			}
		}
		model.setLngOrder(5);
		model.setActive(false);
		// State 1 marks the loaded row as changed; saveMenu leaves the model at state 3.
		model.setState(1);
		AMenuTreeDB.saveMenu(model);
		assertEquals(3, model.getState()); // saved
		assertEquals("树系统2", TestDB.value("select strname from as_system where idsystem=?", sys));
		List<String> expected = new ArrayList<String>(java.util.Arrays.asList("0:" + code + ":树系统2",
				sales.getKeyID() + ":01:销售", orders.getKeyID() + ":0101:订单", stock.getKeyID() + ":02:仓库",
				"m" + menu + ":" + code + "0101:订单维护:1:5:false"));
		java.util.Collections.sort(expected);
		assertEquals(expected, tree(sys));

		// Only the childless top-level type is deleted here; its children-free state is what lets
		// deleteType go through.
		AMenuTreeDB.deleteType(stock.getKeyID(), sys);
		assertFalse(tree(sys).toString().contains("仓库"));
		try { // a type name longer than its column is refused, not given a key
			AMenuTreeDB.SaveMenuObj("03", new String(new char[101]).replace('\0', 'x'), sys, 0, 1, DBConnect.getConn(), 0, "", "", "");
			fail();
		} catch (java.sql.SQLException e) {
			// "03" would be the next top-level code, so a zero count shows the refused insert left
			// no partial row.
			assertEquals(0, ((Number) TestDB.value("select count(*) from ah_type where idsystem=? and typecode='03'", sys)).intValue());
		}

		// a menu with its edit form: the form and its fields go with it
		int form = AMenuTreeDB.SaveMenuObj(orders.getMyCode(), "单记录", sys, orders.getKeyID(), 2,
				DBConnect.getConn(), 6, "", "单记录", "");
		// The form and its fields go straight into the tables and are tied to the menu only
		// through AhMenu's edit key, so delMenu has to follow that link to remove them.
		TestDB.exec("insert into ah_edit(idsystem,idedit,strname,strtitle) values(?,3,'Edit_T','T')", sys);
		TestDB.exec("insert into ah_editField(idsystem,idEditField,idEdit,strName) values(?,1,3,'A'),(?,2,3,'B')", sys, sys);
		AhMenu link = new AhMenu(form, sys);
		link.setEditID(3);
		link.setTypeOperation(6);
		link.save();
		AMenuTreeDB.delMenu(sys, orders.getKeyID(), form, DBConnect.getConn());
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_menu where idsystem=? and idahmenu=?", sys, form)).intValue());
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_edit where idsystem=? and idedit=3", sys)).intValue());
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_editField where idsystem=? and idEdit=3", sys)).intValue());

		// a system with types is refused; emptied, it goes with all its rows
		try {
			// Menu 0 and type 0 address the whole system, which is refused while types remain.
			AMenuTreeDB.delMenu(sys, 0, 0, DBConnect.getConn());
			fail();
		} catch (Exception e) {
			assertEquals("有子功能不能删除系统！", e.getMessage());
		}
		// Emptying runs leaf first: the menu, then child type "0101" before its parent "01", and
		// only then the system.
		AMenuTreeDB.delMenu(sys, orders.getKeyID(), menu, DBConnect.getConn());
		AMenuTreeDB.deleteType(orders.getKeyID(), sys);
		AMenuTreeDB.deleteType(sales.getKeyID(), sys);
		AMenuTreeDB.delMenu(sys, 0, 0, DBConnect.getConn());
		assertEquals(0, ((Number) TestDB.value("select count(*) from as_system where idsystem=?", sys)).intValue());
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_type where idsystem=?", sys)).intValue());
	}

	/** "复制到": each kind of design object is copied with its fields to another system under a new key */
	@Test
	public void copyObjects() throws Exception {
		int from = 9501;
		int to = 9502;
		// Each row gives head table, head key column, field table and field key column for design
		// kind 1 to 5; kind 3 shares ah_editField with kind 1.
		String[][] objects = {{"ah_edit", "idEdit", "ah_editField", "idEditField"},
				{"ah_list", "idList", "ah_listfield", "idListField"},
				{"ah_bill", "idBill", "ah_editField", "idEditField"},
				{"ah_Process", "idProcess", "ah_processitem", "idProcessItem"},
				{"ah_report", "idReport", "ah_reportField", "idReportField"}};
		for (int type = 1; type <= 5; type++) {
			String[] o = objects[type - 1];
			// Source keys derive from the kind: kind 2 inserts ah_list idList 12 and an
			// ah_listfield row with idListField 22 pointing at it.
			TestDB.exec("insert into " + o[0] + "(idSystem," + o[1] + ") values(?,?)", from, 10 + type);
			TestDB.exec("insert into " + o[2] + "(idSystem," + o[3] + "," + o[1] + ") values(?,?,?)", from, 20 + type, 10 + type);
			Connection conn = DBConnect.getConn();
			// The target key is the next number for that table in the target system; the
			// connection is handed back to the pool right after.
			int key = DataUtil.getSystemKeyNextNo(o[0], to, conn, -1, -1);
			DBConnect.getConnObject().freeConnection(conn);
			AMenuTreeDB.CopyObject(type, from, 10 + type, to, key);
			// After the copy there must be one head row at the new key and one field row pointing
			// at that key with a positive field key.
			assertEquals(o[0], 1, ((Number) TestDB.value("select count(*) from " + o[0] + " where idSystem=? and " + o[1] + "=?", to, key)).intValue());
			assertEquals(o[2], 1, ((Number) TestDB.value("select count(*) from " + o[2] + " where idSystem=? and " + o[1] + "=? and "
					+ o[3] + ">0", to, key)).intValue());
		}
	}
}
