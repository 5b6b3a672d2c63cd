/*
 * Tests menu and button rights for groups and users. Setup creates systems SYS and SYS2 (codes TA,
 * TD), one type "01" in each, two menus in SYS and one in SYS2, a controlled module operation with
 * a toolbar button for SYS, and a link putting user 9101 in group 9101. load fills an AMenuModel
 * with systems, types and menus for a client, user and group and flattens them into sorted strings
 * for whole-list comparison.
 */
package com.braleria.DB.otherDB;

import com.braleria.TestDB;
import com.braleria.model.right.AMenuButModel;
import com.braleria.model.right.AMenuModel;
import com.braleria.model.right.ARightMenuButModel;
import com.braleria.model.right.ARightMenuItem;
import com.braleria.model.right.ARightMenuModel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.*;

public class UserRightDBTest {
	private static final int SYS = 9101;
	private static final int SYS2 = 9111;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("insert into as_system(idsystem,strname,strtitle,systemcode) values(?,'ta','ta','TA'),(?,'td','td','TD')", SYS, SYS2);
		TestDB.exec("call AH_AHINITTABLE()");
		TestDB.exec("insert into ah_type(idsystem,idtype,typecode,name) values(?,1,'01','ta type'),(?,1,'01','td type')", SYS, SYS2);
		// All three menus share toolbar 5; only "ta menu 2" has a bill key (3), which shows in its
		// loaded title and row.
		String menu = "insert into ah_menu(idSystem,idAhMenu,idSystemSource,idType,title,idBill,idToolbar) values(?,?,?,1,?,?,5)";
		TestDB.exec(menu, SYS, 1, SYS, "ta menu 1", 0);
		TestDB.exec(menu, SYS, 2, SYS, "ta menu 2", 3);
		TestDB.exec(menu, SYS2, 1, SYS2, "td menu 1", 0);
		TestDB.exec("insert into as_moduleOperation(IDMODULEOPERATION,ISCONTROL) values(9101,'Y')");
		TestDB.exec("insert into ah_toolbarmodel(idSystem,idButtonModel,idToolbar,idModuleOperation,title) values(?,1,5,9101,'ta but')", SYS);
		TestDB.exec("insert into ar_lnkUserGroup(AR_GROUP_ID,AR_USER_ID) values(9101,9101)");
	}

	/** The system, type and menu rows that UserRightDB loads into an AMenuModel, each as text, sorted. */
	private static List<String> load(int client, int user, int group, boolean isView) {
		AMenuModel model = new AMenuModel(client, user, group);
		UserRightDB.loadAllSystem(model, isView);
		UserRightDB.loadAllType(model, isView);
		UserRightDB.loadAllMenu(model, isView);
		List<String> loaded = new ArrayList<String>();
		for (Vector rows : Arrays.asList(model.getSystems(), model.getTypes(), model.getMenus())) {
			for (Object row : rows) {
				loaded.add(Arrays.toString((Object[]) row));
			}
		}
		Collections.sort(loaded);
		return loaded;
	}

	// J19: a group's menu right saved and loaded for the group and for a user in it; menu buttons saved and asked
	@Test
	public void groupMenusAndButtons() throws Exception {
		// A new right starts at key 0 with state 0 for insert; saving assigns a positive key and
		// ties system, menu 1 and group 9101.
		ARightMenuItem right = new ARightMenuItem(0, SYS, 1, 0, 9101, 0);
		right.setState(0);
		UserRightDB.saveGroupMenu(right);
		assertTrue(right.getKeyID() > 0);
		ARightMenuItem right2 = new ARightMenuItem(0, SYS2, 1, 0, 9101, 0);
		right2.setState(0);
		UserRightDB.saveGroupMenu(right2);

		List<String> group = Arrays.asList("[1, 01, ta type, TA, 9101, false]", "[1, 01, td type, TD, 9111, false]",
				"[1, ta menu 1, 01, TA, 9101, 1, 0, 0, 0, 0, 0]", "[1, td menu 1, 01, TD, 9111, 1, 0, 0, 0, 0, 0]",
				"[9101, ta, ta, TA]", "[9111, td, td, TD]");
		// Without the view flag every menu loads, including menu 2, which has no right.
		List<String> all = load(0, 0, 0, false);
		assertTrue(all.containsAll(group));
		assertTrue(all.contains("[2, 单据_ta menu 2, 01, TA, 9101, 1, 0, 0, 3, 0, 0]"));
		// Asking by group 9101 or by user 9101 (a member through ar_lnkUserGroup) gives the same
		// granted rows, while user 9102 has no group and sees nothing.
		assertEquals(group, load(0, 0, 9101, true));
		assertEquals(group, load(0, 9101, 0, true));
		assertEquals(Arrays.asList(), load(0, 9102, 0, true));

		ARightMenuModel rights = new ARightMenuModel();
		UserRightDB.loadRightMenu(rights, 0, 9101, 0, false);
		List<String> keys = new ArrayList<String>();
		for (Object item : rights.getAllObject()) {
			ARightMenuItem loaded = (ARightMenuItem) item;
			keys.add(loaded.getKeyID() + " " + loaded.getSystemID() + "/" + loaded.getMenuID() + " " + loaded.getGroupID());
		}
		assertEquals(Arrays.asList(right.getKeyID() + " 9101/1 9101", right2.getKeyID() + " 9111/1 9101"), keys);
		rights = new ARightMenuModel();
		UserRightDB.loadRightMenu(rights, 0, 9102, 0, false);
		// User 9102 belongs to no group, so no rights load.
		assertEquals(0, rights.getAllObject().size());

		AMenuButModel buts = new AMenuButModel();
		UserRightDB.loadMenuBut(buts, 0);
		// The toolbar row inserted in setup makes button 1 of SYS known.
		assertTrue(buts.isExist(1, SYS));

		// The entry is saved on the group's model; a model built for user 9101 sees it through the
		// group link, while first argument 2 was never granted.
		ARightMenuButModel groupButs = new ARightMenuButModel(0, 9101, false, 0, false);
		groupButs.addField(1, 1, SYS);
		groupButs.save();
		ARightMenuButModel userButs = new ARightMenuButModel(9101, 0, false, 0, true);
		assertTrue(userButs.isExist(1, 1, SYS));
		assertTrue(userButs.isExist(1, 1, SYS, null));
		assertFalse(userButs.isExist(2, 1, SYS, null));
		assertFalse(new ARightMenuButModel(9101, 0, true, 0, true).isExist(1, 1, SYS)); // admins load nothing

		groupButs = new ARightMenuButModel(0, 9101, false, 0, false);
		// delField plus save removes the entry, and a freshly built group model no longer finds
		// it.
		groupButs.delField(1, 1, SYS);
		groupButs.save();
		assertFalse(new ARightMenuButModel(0, 9101, false, 0, false).isExist(1, 1, SYS));

		// State 2 deletes the saved rights, so the group view loads nothing.
		right.setState(2);
		UserRightDB.saveGroupMenu(right);
		right2.setState(2);
		UserRightDB.saveGroupMenu(right2);
		assertEquals(Arrays.asList(), load(0, 0, 9101, true));
	}
}
