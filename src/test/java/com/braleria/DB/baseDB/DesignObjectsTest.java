/*
 * Runs integration tests of design objects for the test system SYS: report templates with BLOB
 * contents, a report template's header field, list references with their fields, multi-form tabs
 * with field links, and business rules between bills. @BeforeClass registers the system, a type,
 * table TA_GOODS with two lists and their fields, a find with one value, and reference fields 901
 * and 902 that later tests read. The tests share this data and add more rows under SYS.
 */
package com.braleria.DB.baseDB;

import com.braleria.TestDB;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.BusinessDB;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.businessCtl.BusinessField;
import com.braleria.model.businessCtl.BusinessFieldModel;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.businessCtl.BusinessModel;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.designFIle.AhDesignFileModel;
import com.braleria.model.listModel.AListMultLnkItem;
import com.braleria.model.listModel.AListMultLnkModel;
import com.braleria.model.listModel.AListmultItem;
import com.braleria.model.listModel.AListmultlModel;
import com.braleria.model.refAndFind.RefColumnModel;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.model.refAndFind.TypeReferenceAll;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class DesignObjectsTest {
	/**
	 * Every row the tests create carries this system id, so the checks can filter on it.
	 */
	private static final int SYS = 9102;

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("insert into as_system(idsystem,strname,strtitle,systemcode) values(?,'tb','tb','TB')", SYS);
		TestDB.exec("call AH_AHINITTABLE()");
		TestDB.exec("insert into ah_type(idsystem,idtype,typecode,name) values(?,1,'01','tb type')", SYS);
		TestDB.exec("create table TA_GOODS(ID INT PRIMARY KEY, NAME VARCHAR(40))");
		// One statement template serves both lists, and each reads TA_GOODS through find 1.
		String list = "insert into ah_List(idSystem,idList,name,title,idFind,tableName,FormWhere) values(?,?,?,?,1,'TA_GOODS',' from TA_GOODS')";
		TestDB.exec(list, SYS, 1, "list_goods", "goods");
		TestDB.exec(list, SYS, 2, "list_goods2", "goods2");
		// List 1 gets ID as its key plus NAME, in show order 1 and 2. List 2 gets only ID2, which
		// reads column ID.
		String field = "insert into ah_listfield(idSystem,idListField,idList,name,title,strField,idTypeField,isKey,lngShowOrder) values(?,?,?,?,?,?,?,?,?)";
		TestDB.exec(field, SYS, 1, 1, "ID", "编号", "ID", 21, "Y", 1);
		TestDB.exec(field, SYS, 2, 1, "NAME", "名称", "NAME", 10, "N", 2);
		TestDB.exec(field, SYS, 3, 2, "ID2", "编号2", "ID", 21, "Y", 1);
		TestDB.exec("insert into ah_find(idSystem,idFind,name) values(?,1,'find')", SYS);
		// Reference 901 gets two fields, R_A and R_B. The reference and business tests expect
		// exactly these.
		TestDB.exec("insert into ah_referencefield(idSystem,idReferenceField,idReference,strName) values(?,901,901,'R_A'),(?,902,901,'R_B')", SYS, SYS);
		TestDB.exec("insert into ah_findvalue(idSystem,idFindValue,idFind,name) values(?,1,1,'F_ID')", SYS);
	}

	/** The templates of SYS that DesignFileDB loads into an AhDesignFileModel, each as key, name, list, file name, sorted. */
	private static List<String> templates() {
		// initModel loads templates of every system, so only those of SYS are kept.
		AhDesignFileModel model = new AhDesignFileModel();
		DesignFileDB.initModel(model);
		List<String> loaded = new ArrayList<String>();
		for (Object item : model.getAllObject()) {
			AhDesignFile file = (AhDesignFile) item;
			if (file.getSystemID() == SYS) {
				// For template 1 the entry reads "1 tpl 1 ta.xls".
				loaded.add(file.getKeyID() + " " + file.getName() + " " + file.getListID() + " " + file.getFileName());
			}
		}
		// The entries are sorted as text, so they are ordered by key only while the keys have the
		// same number of digits.
		Collections.sort(loaded);
		return loaded;
	}

	// J23: PO_LOB writes a file into a BLOB (both ways) that DesignFileDB reads back; templates are copied,
	// made default and deleted
	@Test
	public void designFilesAndBlobs() throws Exception {
		// Deletes the folder that FileDataUtil gives for SYS before any template exists.
		FileUtil.deleteFilePath(FileDataUtil.getFilePath(String.valueOf(SYS)));
		// Returns no entries, since SYS has no template yet.
		assertEquals(Arrays.asList(), templates());
		TestDB.exec("insert into ah_designfile(idSystem,idDesignFile,name,isReport,idList,isSystem,strMemo) values(?,1,'tpl','Y',1,'Y','ta.xls')", SYS);
		File file = File.createTempFile("ta_tpl", ".bin");
		// The bytes include 0 and -1, so the round trip has to keep raw bytes unchanged.
		byte[] data = { 1, 2, 3, 0, -1, 42 };
		Files.write(file.toPath(), data);
		String where = " where idDesignFile=1 and idSystem=" + SYS;
		// The first call empties the BLOB with empty_blob() and selects it for update. The second
		// call binds the file to the update's parameter.
		PO_LOB.saveFile(file, "select jasperfile from ah_designfile" + where + " for update",
				"update ah_designfile set jasperfile=empty_blob()" + where);
		PO_LOB.saveFile(file, "update ah_designfile set bodyXmlFile=?" + where);
		// Both files that DesignFileDB writes out for template 1 hold exactly the written bytes.
		assertArrayEquals(data, Files.readAllBytes(DesignFileDB.getReportJaperFile(1, "tpl", SYS).toPath()));
		assertArrayEquals(data, Files.readAllBytes(DesignFileDB.getReportExecleFile(1, "tpl", SYS).toPath()));
		AhDesignFile tpl = new AhDesignFile(1, SYS);
		DesignFileDB.initModel(tpl);
		assertEquals("tpl", tpl.getName());

		AhDesignFile copy = new AhDesignFile(0, SYS);
		// The copy gets a new key above 1 and a null file name, and its jasperfile BLOB is copied
		// too.
		DesignFileDB.copyDesignFile(1, copy);
		assertTrue(copy.getKeyID() > 1);
		assertEquals(Arrays.asList("1 tpl 1 ta.xls", copy.getKeyID() + " tpl 1 null"), templates());
		String flags = "select isSystem||isDefault from ah_designfile where idSystem=" + SYS + " and idDesignFile=?";
		// The flags read isSystem then isDefault, so "NY" means the copy is not a system template
		// but is the default.
		assertEquals("NY", TestDB.value(flags, copy.getKeyID()));
		assertArrayEquals(data, PO_LOB.getDataByte("select jasperfile from ah_designfile where idDesignFile="
				+ copy.getKeyID() + " and idSystem=" + SYS));

		// Making template 1 the default clears the default flag on the copy.
		DesignFileDB.saveDefault(1, 0, 1, 0, true, SYS);
		assertEquals("YY", TestDB.value(flags, 1));
		assertEquals("NN", TestDB.value(flags, copy.getKeyID()));
		// Making the copy the default again leaves template 1 with isDefault N.
		DesignFileDB.saveDefault(copy.getKeyID(), 0, 1, 0, true, SYS);
		assertEquals("YN", TestDB.value(flags, 1));
		// changeDefault returns 1, the key of the system template that becomes the default again.
		assertEquals(1, DesignFileDB.changeDefault(0, 1, 0, true, SYS)); // back to the system template
		assertEquals("YY", TestDB.value(flags, 1));

		// Deleting by list 1 removes both templates of SYS.
		DesignFileDB.delListFile(1, SYS, null);
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_designfile where idSystem=" + SYS
				+ " and idDesignFile>0")).intValue());
	}

	// J3: a new report template keeps its header field
	@Test
	public void reportTemplateKeepsItsHeaderField() throws Exception {
		TestDB.exec("insert into ah_Report(idSystem,idReport,title) values(?,3,'rpt')", SYS);
		TestDB.exec("insert into ah_reportField(idSystem,idReportField,idReport,name) values(?,7,3,'RF')", SYS);
		AhDesignFile file = new AhDesignFile(0, SYS);
		// The single 7 among the arguments is the header field RF that the final assert expects
		// back as getPageFieldID.
		file.initModel(0, "rtpl", "rtpl", true, 3, 0, 0, 0, 0, false, 0, false, false, true, 7, "", "", "", "", false, 0, "");
		// State 0 is set before saving, and the save assigns the key used to reload.
		file.setState(0);
		DesignFileDB.saveModelItem(file);
		AhDesignFile loaded = new AhDesignFile(file.getKeyID(), SYS);
		DesignFileDB.initModel(loaded);
		// The row is deleted before the assert, so it is removed even when the check fails.
		TestDB.exec("delete from ah_designfile where idSystem=? and idDesignFile=?", SYS, file.getKeyID());
		assertEquals(7, loaded.getPageFieldID());
	}

	// J23: a list's reference made and saved as the edit wizard does (fields, CLOB FormWhere/WHOLESELECT), reloaded, deleted
	@Test
	public void references() throws Exception {
		ReferenceModel model = new ReferenceModel();
		model.setListID(1);
		model.setName("Ref_goods");
		model.setTitle("goods");
		model.setSystemID(SYS);
		model.setParentID(1);
		model.setSystemIDList(SYS);
		model.setState(0);
		model.save();
		model.createMyObject();
		model.save();
		model.saveItem();
		assertTrue(model.getKeyID() > 0);

		// Loading by list 1 and SYS finds the reference that was just saved.
		ReferenceModel loaded = new ReferenceModel(1, SYS);
		assertEquals(model.getKeyID(), loaded.getKeyID());
		assertEquals("Ref_goods", loaded.getName());
		// FormWhere comes from list 1's " from TA_GOODS", so the text is trimmed before it is
		// compared.
		assertEquals("from TA_GOODS", loaded.getFormWhere().trim());
		assertEquals(2, loaded.getColumnCount());
		assertEquals("NAME", loaded.getField(0).getName()); // shown fields first
		assertEquals("ID", loaded.getField(1).getName());
		assertFalse(loaded.getField(1).isShow()); // the key is not shown
		// An empty string means the query fits the reference fields, and an unknown column yields
		// a non-empty message.
		assertEquals("", ReferenceDB.checkRefenceData(loaded, "select ID,NAME from TA_GOODS"));
		assertNotEquals("", ReferenceDB.checkRefenceData(loaded, "select NOPE from TA_GOODS"));
		// The width is changed on the loaded copy and checked through a freshly built
		// TypeReferenceAll.
		loaded.getField(1).setWidth(123);
		ReferenceDB.saveFieldWidth(loaded);
		assertEquals(123, new TypeReferenceAll().getReference(model.getKeyID(), SYS).getField(1).getWidth());

		RefColumnModel columns = new RefColumnModel();
		ReferenceDB.loadAllLayerField(columns);
		// No layer rules exist yet and reference 903 has no fields, so both lists are empty.
		ReferenceDB.loadAllTreeFields(columns, 903, SYS);
		assertEquals(0, columns.getLayerFields().size() + columns.getTreeFields().size());
		TestDB.exec("insert into ah_editField(idSystem,idEditField,idBill,strName) values(?,5,5,'L_F')", SYS);
		// Two layer rules on edit field 5 give two layer entries, each as key, name and system.
		TestDB.exec("insert into au_layerrule(idSystem,IDLAYERRULE,NAME,idfield) values(?,1,'layer a',5),(?,2,'layer b',5)", SYS, SYS);
		columns = new RefColumnModel();
		ReferenceDB.loadAllLayerField(columns);
		ReferenceDB.loadAllTreeFields(columns, 901, SYS);
		assertEquals("[[1, layer a, 9102], [2, layer b, 9102]]", Arrays.deepToString(columns.getLayerFields().toArray()));
		assertEquals("[[901, R_A, 9102], [902, R_B, 9102]]", Arrays.deepToString(columns.getTreeFields().toArray()));

		// State 2 deletes the reference row, and deleteAllField removes its fields.
		loaded.setState(2);
		loaded.save();
		ReferenceDB.deleteAllField(loaded.getKeyID(), SYS);
		assertEquals(0, new ReferenceModel(1, SYS).getKeyID());
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_referencefield where idReference=? and idSystem=?",
				model.getKeyID(), SYS)).intValue());
	}

	// J23: multi-form tab of a list and its field link saved and loaded; deleting the tab removes its links
	@Test
	public void multiFormTabs() throws Exception {
		// The last argument is the state; 0 saves a new tab.
		AListmultItem tab = new AListmultItem(0, 1, 1, "tab", "icon", 2, "", "memo", SYS, SYS, "c", 0);
		MultFormDB.saveModel(tab);
		assertTrue(tab.getKeyID() > 0);
		AListMultLnkItem link = new AListMultLnkItem(0, 1, 2, "", "", 1, "", 3, "", 1, "", SYS, SYS, 1, "c", 0);
		MultFormDB.saveModel(link);
		// After saving, the link's state is 3.
		assertEquals(3, link.getState());

		// The tab prints its title with "goods2", the title of list 2, in brackets.
		assertEquals("tab(goods2)", new AListmultlModel(1, SYS).getItems().get(0).toString());
		AListMultLnkModel links = new AListMultLnkModel(1, SYS, 2, SYS);
		assertEquals(1, links.getItems().size());
		AListMultLnkItem loaded = (AListMultLnkItem) links.getItems().get(0);
		assertEquals("ID", loaded.getListFieldName());
		assertEquals("F_ID", loaded.getFindFieldName());
		// The field maps hold the list field titles and the find value names.
		assertEquals(Arrays.asList("编号", "名称"), Arrays.asList(links.getFields().values().toArray()));
		assertEquals(Arrays.asList("F_ID"), Arrays.asList(links.getFindFields().values().toArray()));

		// Saving the same key with state 2 deletes the tab, and the checks below find its links
		// gone too.
		MultFormDB.saveModel(new AListmultItem(tab.getKeyID(), 1, 1, "tab", "icon", 2, "", "memo", SYS, SYS, "c", 2));
		assertEquals(0, new AListmultlModel(1, SYS).getItems().size());
		assertEquals(0, new AListMultLnkModel(1, SYS, 2, SYS).getItems().size());
	}

	// J23: a business rule between two bills (with its toolbar button) and a field relation saved, loaded, deleted
	@Test
	public void businessRules() throws Exception {
		TestDB.exec("insert into ah_bill(idSystem,idBill,title) values(?,1,'bill from'),(?,2,'bill to')", SYS, SYS);
		TestDB.exec("insert into ah_editField(idSystem,idEditField,idBill,strName) values(?,1,1,'F_QTY'),(?,2,2,'T_QTY'),(?,3,3,'B_A'),(?,4,3,'B_B')", SYS, SYS, SYS, SYS);
		TestDB.exec("insert into ah_Process(idSystem,idProcess,strTitle) values(?,1,'proc')", SYS);
		TestDB.exec("insert into ah_processitem(idSystem,idProcessItem,idProcess,itemName,inOutType,lngParameter) values(?,1,1,'P_OUT',1,2),(?,2,1,'P_IN',0,1)", SYS, SYS);
		// Menu 5 ties bill 1 to toolbar 7, and saving the rule adds a button to that toolbar.
		TestDB.exec("insert into ah_menu(idSystem,idAhMenu,idSystemSource,idBill,idToolbar,title) values(?,5,?,1,7,'bill menu')", SYS, SYS);

		BusinessItem rule = new BusinessItem(0, 1, 1, 2, false, true, false, 1, false, 0, 0, "memo", 2, 1, "rule", "",
				SYS, SYS, SYS, SYS, "", "", "", false, false, 1, 0, "content");
		BusinessDB.saveField(rule);
		assertTrue(rule.getKeyID() > 0);
		String button = "select TITLE from ah_toolbarmodel where IDBUSINESS=? and IDTOOLBAR=7 and idSystem=?";
		// The button carries the rule's title.
		assertEquals("rule", TestDB.value(button, rule.getKeyID(), SYS));

		BusinessModel model = new BusinessModel();
		BusinessItem loaded = null;
		// BusinessModel loads every rule, so the one with SYS and the new key is picked out.
		for (int i = 0; i < model.getSize(); i++) {
			if (model.getItem(i).getSystemID() == SYS && model.getItem(i).getKeyID() == rule.getKeyID()) {
				loaded = model.getItem(i);
			}
		}
		assertEquals("rule", loaded.getTitle());
		model.setCurField(loaded);
		BusinessDB.loadFromBillField(model);
		BusinessDB.loadToBillField(model);
		BusinessDB.loadProcessField(model, SYS, 1);
		// Each list holds field names: those of bill 1, those of bill 2, and from process 1 only
		// P_OUT.
		assertEquals("[F_QTY]", model.getFromBillFields().toString());
		assertEquals("[T_QTY]", model.getToBillFields().toString());
		assertEquals("[P_OUT]", model.getProcessFields().toString());
		BusinessDB.loadReferenceField(model, SYS, 901);
		assertEquals("[R_A, R_B]", model.getReferenceFields().toString());
		BusinessModel none = new BusinessModel();
		BusinessDB.loadReferenceField(none, SYS, 903);
		assertEquals("[]", none.getReferenceFields().toString());

		BusinessItem withRef = new BusinessItem(0, 1, 1, 2, false, true, false, 1, false, 0, 901, "", 0, 0, "", "",
				SYS, SYS, SYS, SYS, "", "", "", false, false, 0, 0, "");
		BusinessFieldModel fields = new BusinessFieldModel(withRef);
		BusinessDB.loadFormBillField(fields, 3, SYS);
		BusinessDB.loadTypeRefField(fields, SYS);
		BusinessDB.loadProcessField(fields);
		// Field lists come back as key, name and system, and here the process fields include both
		// P_OUT and P_IN.
		assertEquals("[[3, B_A, 9102], [4, B_B, 9102]]", Arrays.deepToString(fields.getBillFields().toArray()));
		assertEquals("[[901, R_A, 9102], [902, R_B, 9102]]", Arrays.deepToString(fields.getRefFields().toArray()));
		assertEquals("[[1, P_OUT, 9102], [2, P_IN, 9102]]", Arrays.deepToString(fields.getProcessFields().toArray()));
		fields = new BusinessFieldModel(withRef);
		// Bill 9 has no fields and system 0 has no reference fields, so both lists are empty.
		BusinessDB.loadFormBillField(fields, 9, SYS);
		BusinessDB.loadTypeRefField(fields, 0);
		assertEquals(0, fields.getBillFields().size() + fields.getRefFields().size());

		// A field relation is saved under the new rule and then found again through the loaded
		// rule's field model.
		BusinessField relation = new BusinessField(0, rule.getKeyID(), 0, 1, 2, 1, SYS, SYS, SYS, "c");
		BusinessDB.saveField(relation);
		assertTrue(relation.getKeyID() > 0);
		assertEquals(1, new BusinessFieldModel(loaded).getSize());

		loaded.setState(2);
		BusinessDB.saveField(loaded);
		// Deleting the rule with state 2 also removes its toolbar button, and no rule stays under
		// SYS.
		assertNull(TestDB.value(button, rule.getKeyID(), SYS));
		assertEquals(0, ((Number) TestDB.value("select count(*) from ah_business where idSystem=?", SYS)).intValue());

		BusinessItem tooLong = new BusinessItem(0, 1, 1, 2, false, true, false, 1, false, 0, 0, "", 2, 1,
				new String(new char[101]).replace('\0', 'x'), "", SYS, SYS, SYS, SYS, "", "", "", false, false, 1, 0, "");
		try { // a failed save is reported
			BusinessDB.saveField(tooLong);
			fail();
		} catch (SQLStatementException e) {
			// The failed save leaves no rule under SYS.
			assertEquals(0, ((Number) TestDB.value("select count(*) from ah_business where idSystem=?", SYS)).intValue());
		}
	}
}
