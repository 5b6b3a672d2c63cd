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
import java.util.List;

import static org.junit.Assert.*;

public class UserRightDBTest {
	private static final int SYS = 9101;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("insert into as_system(idsystem,strname,strtitle,systemcode) values(?,'ta','ta','TA')", SYS);
		TestDB.exec("call AH_AHINITTABLE()");
		TestDB.exec("insert into ah_type(idsystem,idtype,typecode,name) values(?,1,'01','ta type')", SYS);
		String menu = "insert into ah_menu(idSystem,idAhMenu,idSystemSource,idType,title,idBill,idToolbar) values(?,?,?,1,?,?,5)";
		TestDB.exec(menu, SYS, 1, SYS, "ta menu 1", 0);
		TestDB.exec(menu, SYS, 2, SYS, "ta menu 2", 3);
		TestDB.exec("insert into as_moduleOperation(IDMODULEOPERATION,ISCONTROL) values(9101,'Y')");
		TestDB.exec("insert into ah_toolbarmodel(idSystem,idButtonModel,idToolbar,idModuleOperation,title) values(?,1,5,9101,'ta but')", SYS);
		TestDB.exec("insert into ar_lnkUserGroup(AR_GROUP_ID,AR_USER_ID) values(9101,9101)");
	}

	/** Menu titles, system ids and type ids loaded by UserRightDB into an AMenuModel. */
	private static List<String> load(int client, int user, int group, boolean isView) {
		final List<String> loaded = new ArrayList<String>();
		AMenuModel model = new AMenuModel(client, user, group) {
			public void loadSystemItem(int idSystem, String name, String title, String code) {
				loaded.add("system " + idSystem);
			}

			public void loadATypeItem(int idType, String typeCode, String name, String systemCode, int idSystem,
					boolean isHaveSub) {
				loaded.add("type " + idSystem + "/" + idType);
			}

			public void loadMenuItem(int idMenu, String title, String typeCode, String systemCode, int idSystem,
					int idType, int idReport, int idList, int idBill, int idProcess, int idEdit) {
				loaded.add(title);
			}
		};
		UserRightDB.loadAllSystem(model, isView);
		UserRightDB.loadAllType(model, isView);
		UserRightDB.loadAllMenu(model, isView);
		return loaded;
	}

	// J19: a group's menu right saved and loaded for the group and for a user in it; menu buttons saved and asked
	@Test
	public void groupMenusAndButtons() throws Exception {
		ARightMenuItem right = new ARightMenuItem(0, SYS, 1, 0, 9101, 0);
		right.setState(0);
		UserRightDB.saveGroupMenu(right);
		assertTrue(right.getKeyID() > 0);

		List<String> all = load(0, 0, 0, false);
		assertTrue(all.containsAll(Arrays.asList("system 9101", "type 9101/1", "ta menu 1", "单据_ta menu 2")));
		assertEquals(Arrays.asList("system 9101", "type 9101/1", "ta menu 1"), load(0, 0, 9101, true));
		assertEquals(Arrays.asList("system 9101", "type 9101/1", "ta menu 1"), load(0, 9101, 0, true));
		assertEquals(Arrays.asList(), load(0, 9102, 0, true));

		final List<Integer> keys = new ArrayList<Integer>();
		UserRightDB.loadRightMenu(new ARightMenuModel() {
			public void initUserModel(int idKey, int idSystem, int idMenu, int idUser, int idGroup, int clientID) {
				keys.add(idKey);
			}
		}, 0, 9101, 0, false);
		assertEquals(Arrays.asList(right.getKeyID()), keys);

		AMenuButModel buts = new AMenuButModel();
		UserRightDB.loadMenuBut(buts, 0);
		assertTrue(buts.isExist(1, SYS));

		ARightMenuButModel groupButs = new ARightMenuButModel(0, 9101, false, 0, false);
		groupButs.addField(1, 1, SYS);
		groupButs.save();
		ARightMenuButModel userButs = new ARightMenuButModel(9101, 0, false, 0, true);
		assertTrue(userButs.isExist(1, 1, SYS));
		assertTrue(userButs.isExist(1, 1, SYS, null));
		assertFalse(userButs.isExist(2, 1, SYS, null));
		assertFalse(new ARightMenuButModel(9101, 0, true, 0, true).isExist(1, 1, SYS)); // admins load nothing

		groupButs = new ARightMenuButModel(0, 9101, false, 0, false);
		groupButs.delField(1, 1, SYS);
		groupButs.save();
		assertFalse(new ARightMenuButModel(0, 9101, false, 0, false).isExist(1, 1, SYS));

		right.setState(2);
		UserRightDB.saveGroupMenu(right);
		assertEquals(Arrays.asList(), load(0, 0, 9101, true));
	}
}
