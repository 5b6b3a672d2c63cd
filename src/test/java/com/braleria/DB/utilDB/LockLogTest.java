/*
 * Tests the au_control locks kept by AControlDB and the logs written by AOperationLogDB and
 * DataChangeLogDB. A lock is keyed by table and row, by report name or by procedure name, and is
 * held by a machine-plus-user string. A refused lock returns that holder string, and an accepted
 * one returns an empty string. The log tests read their rows back with TestDB.value. The last test
 * resets AOperationLogDB's key counter by reflection before logging on a JDBC connection it opens
 * itself.
 */
package com.braleria.DB.utilDB;

import com.braleria.TestDB;
import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnect;
import com.braleria.model.define.MachineGather;
import com.braleria.model.mainModel.AOperationLogModel;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class LockLogTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
	}

	/**
	 * Reads the isProcessing flag of the au_control row whose given column matches the name. The
	 * column is joined into the SQL text, and only the name is bound as a parameter.
	 */
	private static Object processing(String column, String name) throws Exception {
		return TestDB.value("select isProcessing from au_control where " + column + "=?", name);
	}

	// J20: a table row, a report and a process are locked; another user gets the holder; unlock frees them
	@Test
	public void locks() throws Exception {
		// The holder string is this machine's name, a colon and the user name.
		String holder = MachineGather.getMyMachine() + ":ta_a";
		assertEquals("", AControlDB.lockTable("TA_T", 5, 0, "ta_a"));
		assertEquals(holder, AControlDB.lockTable("TA_T", 5, 0, "ta_b"));
		// Locking again as the holder succeeds, and locks are per row, so row 6 is free for the
		// other user.
		assertEquals("", AControlDB.lockTable("TA_T", 5, 0, "ta_a")); // the holder itself
		assertEquals("", AControlDB.lockTable("TA_T", 6, 0, "ta_b")); // another row
		AControlDB.unlockTable("TA_T", 5, 0, "ta_b"); // not the holder: stays locked
		assertEquals(holder, AControlDB.lockTable("TA_T", 5, 0, "ta_b"));
		AControlDB.unlockTable("TA_T", 5, 0, "ta_a");
		// Once the holder unlocks, ta_b takes the row, and ta_a is now refused with ta_b as the
		// holder.
		assertEquals("", AControlDB.lockTable("TA_T", 5, 0, "ta_b"));
		assertEquals(MachineGather.getMyMachine() + ":ta_b", AControlDB.lockTable("TA_T", 5, 0, "ta_a"));

		assertEquals("", AControlDB.lockReport("TA_REP", 0, "ta_a"));
		assertEquals(holder, AControlDB.lockReport("TA_REP", 0, "ta_b"));
		AControlDB.unlockReport("TA_REP", 0, "ta_a");
		// Unlocking sets isProcessing to N instead of deleting the row, since the row can still be
		// read.
		assertEquals("N", processing("reportName", "TA_REP"));

		// A process lock takes no user and is marked Y while it is held.
		assertEquals("", AControlDB.lockProcess("TA_PROC"));
		assertEquals("Y", processing("procedureName", "TA_PROC"));
		AControlDB.unlockProcess("TA_PROC");
		assertEquals("N", processing("procedureName", "TA_PROC"));

		// unlockMyAll clears every lock ta_b still holds, here row 5 and row 6 of TA_T.
		AControlDB.unlockMyAll("ta_b");
		assertEquals(0, ((Number) TestDB.value("select count(*) from au_control where userName='ta_b' and isProcessing='Y'")).intValue());
	}

	// J20: operation log saved (short and long text) and loaded as the user's recent menus; data change log statement
	@Test
	public void operationAndDataChangeLogs() throws Exception {
		AOperationLogDB.saveLog("ta_menu", "ta_open", null, null);
		AOperationLogDB.saveLog("ta_menu2", "ta_open", null, null);
		// The three-argument saveLog stores free text with no menu. The long text below is not
		// found in operationLog, as its count of 0 shows.
		AOperationLogDB.saveLog("ta text", null, null);
		StringBuilder longText = new StringBuilder();
		// Appends 8-character pieces until the text reaches 2000 characters, which takes exactly
		// 250 pieces.
		while (longText.length() < 2000) {
			longText.append("ta long ");
		}
		AOperationLogDB.saveLog(longText.toString(), null, null);
		assertEquals("ta_open", TestDB.value("select operation from au_operationLog where menuName='ta_menu'"));
		// The user name comes from the SUPERUSER session that TestDB.start logged in.
		assertEquals("SUPERUSER", TestDB.value("select username from au_operationLog where menuName='ta_menu'"));
		assertEquals(1, ((Number) TestDB.value("select count(*) from au_operationLog where operationLog='ta text'")).intValue());
		assertEquals(0, ((Number) TestDB.value("select count(*) from au_operationLog where operationLog like 'ta long%'")).intValue());

		AOperationLogModel model = new AOperationLogModel();
		AOperationLogDB.loadOperationLog(model, null);
		List<String> menus = new ArrayList<String>();
		for (Object row : model.getAllObject()) {
			// Column 5 of each loaded row holds the menu name. Only this test's menus are kept and
			// sorted, since other tests log too.
			String menu = String.valueOf(((Object[]) row)[5]);
			if (menu.startsWith("ta_menu")) {
				menus.add(menu);
			}
		}
		Collections.sort(menus);
		assertEquals(Arrays.asList("ta_menu", "ta_menu2"), menus);
		AUserItem user = AhSystemInit.getMy(null).getUserItem();
		// Swapping in an empty user shows that loadOperationLog filters by the current user. The
		// real user is put back before the assertion, so a failure cannot leave it replaced.
		AhSystemInit.getMy(null).setUserItem(new AUserItem()); // a user with no log
		model = new AOperationLogModel();
		AOperationLogDB.loadOperationLog(model, null);
		AhSystemInit.getMy(null).setUserItem(user);
		assertEquals(0, model.getAllObject().size());

		Connection conn = DBConnect.getConn();
		// saveDataChangeLog returns a prepared statement for the caller to execute. The overload
		// that takes a statement reuses it for a second row. Operation codes 2 and 1 are stored as
		// two different operation texts, checked below for keys 7 and 8.
		PreparedStatement pstmt = DataChangeLogDB.saveDataChangeLog("TA_T", 2, 7, "name='x'", false, null, conn);
		pstmt.executeUpdate();
		pstmt = DataChangeLogDB.saveDataChangeLog(pstmt, "TA_T", 1, 8, "name='y'", false, null, conn);
		pstmt.executeUpdate();
		pstmt.close();
		// This overload also records a second table and key, stored as tablename2 and keyvalue2.
		pstmt = DataChangeLogDB.saveDataChangeLog("TA_T", 1, 9, "v", "TA_T2", 10, null, conn);
		pstmt.executeUpdate();
		pstmt.close();
		assertEquals("删除", TestDB.value("select OPERATION from au_datachangelog where tablename='TA_T' and keyvalue=7"));
		assertEquals("修改", TestDB.value("select OPERATION from au_datachangelog where tablename='TA_T' and keyvalue=8"));
		assertEquals(10, ((Number) TestDB.value("select keyvalue2 from au_datachangelog where tablename2='TA_T2'")).intValue());
		// deleteLog takes its where condition as SQL text.
		DataChangeLogDB.deleteLog("tablename='TA_T'");
		assertEquals(0, ((Number) TestDB.value("select count(*) from au_datachangelog where tablename='TA_T'")).intValue());
	}

	// J20: a log written on the caller's own connection leaves it open for the caller's transaction
	@Test
	public void logOnCallersConnection() throws Exception {
		// The field is private and static, so it is set by reflection, with null as the object.
		Field keyFrom = AOperationLogDB.class.getDeclaredField("m_idkeyFrom");
		keyFrom.setAccessible(true);
		keyFrom.setInt(null, 0); // the first log on the caller's connection takes a new block of keys
		DBConObject settings = DBConnect.getConnObject();
		// The URL is built from the settings DBConnect uses, so this connection reaches the same
		// database but is opened apart from DBConnect.
		String url = "jdbc:oracle:thin:@" + settings.getHost() + ":" + settings.getPort() + ":" + settings.getDBName();
		try (Connection own = DriverManager.getConnection(url, settings.getUserName(), settings.getPWD())) {
			// With auto-commit off, both logs belong to one transaction that the test commits
			// itself. The commit would fail if saveLog had closed the connection.
			own.setAutoCommit(false);
			AOperationLogDB.saveLog("ta own text", null, own);
			AOperationLogDB.saveLog("ta_own", "ta_open", null, own);
			own.commit();
		}
		assertEquals(1, ((Number) TestDB.value("select count(*) from au_operationLog where operationLog='ta own text'")).intValue());
		assertEquals("ta_open", TestDB.value("select operation from au_operationLog where menuName='ta_own'"));
	}
}
