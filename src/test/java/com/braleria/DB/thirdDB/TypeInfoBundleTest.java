/*
 * Tests the data layer against the database that TestDB.start prepares once per run. One test
 * saves type items for code TA_TYPE under users 9101 and 9102, then reads them back through
 * TypeInfoModel, TypeInfoDB and InfoDefineModel. The other inserts message rows and loads them
 * into BundleData. Both need the @BeforeClass start to run first.
 */
package com.braleria.DB.thirdDB;

import com.braleria.TestDB;
import com.braleria.DB.utilDB.BundleDB;
import com.braleria.model.Util.BundleData;
import com.braleria.thirdModel.define.InfoDefineModel;
import com.braleria.thirdModel.define.TypeInfoItem;
import com.braleria.thirdModel.define.TypeInfoModel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.*;

public class TypeInfoBundleTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
	}

	// J21: a user's type items are saved (insert, update, delete) and loaded; a memo is turned back into its name
	@Test
	public void typeDictionary() throws Exception {
		// The memo is saved with spaces around it, but the lookups below find it as "m1", so the
		// memo is trimmed on save or on load.
		TypeInfoItem item = new TypeInfoItem(0, "TA_TYPE", "n1", " m1 ", 0, 9101);
		item.save();
		assertTrue(item.getKeyID() > 0);
		// A second item with the same code and memo belongs to user 9102, so the model for 9101
		// must still hold exactly one row.
		new TypeInfoItem(0, "TA_TYPE", "other", "m1", 0, 9102).save();

		TypeInfoModel model = new TypeInfoModel("TA_TYPE", 0, 9101);
		assertEquals(1, model.getSize());
		assertEquals(item.getKeyID(), model.getItem(0).getKeyID());
		model.getItem(0).setName("n2");
		model.getItem(0).save();
		assertEquals("n2", TypeInfoDB.getNameFromTitle("m1", "TA_TYPE", 0, 9101));
		// An unknown memo gives an empty string, not null.
		assertEquals("", TypeInfoDB.getNameFromTitle("m9", "TA_TYPE", 0, 9101));
		assertEquals(Arrays.asList("m1"), new InfoDefineModel("TA_TYPE", 0, 9101).getTitles());

		item = new TypeInfoModel("TA_TYPE", 0, 9101).getItem(0);
		// Setting state 2 and saving removes the row from the 9101 model, while the 9102 row
		// stays, so only that key is affected.
		item.setState(2);
		item.save();
		assertEquals(0, new TypeInfoModel("TA_TYPE", 0, 9101).getSize());
		assertEquals(1, new TypeInfoModel("TA_TYPE", 0, 9102).getSize());
	}

	// J21: system, setting and user texts of a language are loaded into BundleData
	@Test
	public void messageTexts() throws Exception {
		TestDB.exec("insert into as_message(massagekey,value,idlanguage,issetting) values('ta.k1','system','ta_LANG','N')");
		TestDB.exec("insert into as_message(massagekey,value,idlanguage,issetting) values('ta.k2','setting','ta_LANG','Y')");
		TestDB.exec("insert into as_message(massagekey,value,idlanguage,issetting) values('ta.k3','other','ta_OTHER','N')");
		TestDB.exec("insert into au_message(massagekey,value,idlanguage) values('ta.k4','user','ta_LANG')");
		BundleDB.loadMessage("ta_LANG", false);
		assertEquals("system", BundleData.getString("ta.k1"));
		// With settings left out, the setting key is not loaded, and getString falls back to
		// returning the key itself.
		assertEquals("ta.k2", BundleData.getString("ta.k2"));
		BundleDB.loadMessage("ta_LANG", true);
		assertEquals("setting", BundleData.getString("ta.k2"));
		BundleDB.loadUserMessage("ta_LANG");
		assertEquals("user", BundleData.getUserString("ta.k4"));
		// A key stored only under another language is not loaded, so the key itself comes back
		// here too.
		assertEquals("ta.k3", BundleData.getString("ta.k3"));
	}
}
