package com.braleria.gui.main;

import com.braleria.RunDesigns;
import com.braleria.TestDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.editModel.EditOperaion;
import com.braleria.model.editModel.ProcessOperation;
import com.braleria.model.other.DataRowModel;
import com.braleria.model.process.ProcessMode;
import org.junit.BeforeClass;
import org.junit.Test;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Properties;

import static org.junit.Assert.*;

/** The runtime form models joined to the form panel as EditFormDialog and ProcessRunDialog join them. */
public class FormRunTest {
	private static final int SYS = RunDesigns.SYS;

	@BeforeClass
	public static void start() throws Exception {
		RunDesigns.make();
	}

	/** A value typed into the form, handed over as the form panel does */
	private static void type(VetoableChangeListener operation, String field, Object value) throws Exception {
		operation.vetoableChange(new PropertyChangeEvent(operation, field, null, value));
	}

	private interface Step {
		void run() throws Exception;
	}

	private static String refused(Step step) throws Exception {
		try {
			step.run();
		} catch (SQLStatementException ex) {
			return ex.getMessage();
		}
		fail("not refused");
		return null;
	}

	private static EditOperaion newRecord() {
		EditOperaion operation = new EditOperaion(SYS, 1, null, 0, "");
		operation.setCtx(new Properties());
		operation.setEditPanel(new FormPanel(operation, null));
		operation.addNew();
		return operation;
	}

	private static Object qty(String name) throws Exception {
		return TestDB.value("select QTY from TC_ITEM where NAME=?", name);
	}

	// J9: a new record is refused without its mandatory name, then inserted; changed, it is updated in place;
	// a second record with the same (unique) name is refused
	@Test
	public void editFormSavesAndRefuses() throws Exception {
		EditOperaion form = newRecord();
		type(form, "QTY", 8);
		assertEquals("必须录入:名称", refused(() -> form.checkSaveValue(0, 0)));
		type(form, "NAME", "j9 kiwi");
		form.checkSaveValue(0, 0);
		assertTrue(form.saveEditData());
		assertEquals(8, qty("j9 kiwi"));
		Object key = form.getEditModel().getKeyField().getValue();
		assertTrue(((Number) key).intValue() > 2);

		form.updateData();
		type(form, "QTY", 9);
		form.checkSaveValue(0, 0);
		assertTrue(form.saveEditData());
		assertEquals(9, qty("j9 kiwi"));
		assertEquals(key, TestDB.value("select ID from TC_ITEM where NAME='j9 kiwi'"));

		EditOperaion second = newRecord();
		type(second, "NAME", "j9 kiwi");
		assertEquals("【名称】已经有相同的值!", refused(() -> second.checkSaveValue(0, 0)));
		assertEquals(1, ((Number) TestDB.value("select count(*) from TC_ITEM where NAME='j9 kiwi'")).intValue());

		EditOperaion pear = new EditOperaion(SYS, 1, null, 2, ""); // the mandatory name cleared
		pear.setCtx(new Properties());
		assertEquals("必须录入:名称", refused(() -> pear.checkEditFieldValue(pear.getEditModel().getField("NAME"), "")));
	}

	// J10: the procedure of process 1 runs with the entered parameters (the default of P_ADD kept), its effect is in
	// the database and its OUT parameter comes back; a missing mandatory parameter is refused first.
	// The command process 2 returns its command with the parameter filled in.
	@Test
	public void processRunsItsProcedureOrReturnsItsCommand() throws Exception {
		ProcessMode model = new ProcessMode(1, SYS, null);
		model.setCtx(new Properties());
		ProcessOperation process = new ProcessOperation(model, true);
		process.setEditPanel(new FormPanel(process, null));
		assertEquals("必须录入:编号", refused(() -> process.checkSaveValue(0, 0)));
		type(process, "P_ID", 2);
		process.checkSaveValue(0, 0);
		int before = ((Number) qty("pear")).intValue();
		assertNull(process.ExeProces());
		assertEquals(before + 1, qty("pear"));
		assertEquals(before + 1, ((Number) model.getField("P_QTY").getValue()).intValue());

		type(process, "P_ID", new DataRowModel(2, "pear", new AhTableModel())); // a lookup fills its own field only
		assertEquals(2, ((Number) model.getField("P_ID").getValue()).intValue());
		assertEquals("1", String.valueOf(model.getField("P_ADD").getValue()));

		TestDB.exec("insert into ah_Process(idSystem,idProcess,strName,strTitle,processCommand,typeProcess,isLock)"
				+ " values(?,3,'nope','nope','TC_NOPROC()',0,'Y')", SYS);
		ProcessMode locked = new ProcessMode(3, SYS, null);
		locked.setCtx(new Properties());
		ProcessOperation failing = new ProcessOperation(locked, true);
		refused(failing::ExeProces); // a failed locked process lets its lock go
		assertEquals("N", TestDB.value("select isProcessing from au_control where procedureName='TC_NOPROC'"));

		ProcessMode command = new ProcessMode(2, SYS, null);
		command.setCtx(new Properties());
		ProcessOperation echo = new ProcessOperation(command, true);
		echo.setEditPanel(new FormPanel(echo, null));
		type(echo, "P_TEXT", "hello");
		assertEquals("echo hello", echo.ExeProces());
	}
}
