/*
 * Runs integration tests against the TestDB database. The first test saves a QQ exchange request
 * and a receipt through InOutDB twice each, first as new and then as finished, and checks the
 * stored columns. The second syncs three registered tables into a second database and checks which
 * rows arrive. The third checks that over-long values are refused without leaving rows, and that a
 * sync with a wrong password changes nothing.
 */
package com.braleria.DB;

import com.braleria.TestDB;
import com.braleria.DB.netDB.InOutDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.netModel.comm.FileControlModel;
import com.braleria.netModel.comm.QQOutModel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** J22: the QQ exchange log (InOutDB) and the table sync to another database (DBInOutConnect). */
public class InOutTest {
	/**
	 * This is the database the sync writes into. It is reached on the same host and port as the
	 * program's own database.
	 */
	private static final String OTHER = "braleria_j22";

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
	}

	/**
	 * Reads a one-value query result as an int, whatever Number subclass the driver returns.
	 */
	private static int number(String sql, Object... values) throws Exception {
		return ((Number) TestDB.value(sql, values)).intValue();
	}

	@Test
	public void j22ExchangeLogKeepsRequestsAndReceipts() throws Exception {
		QQOutModel out = new QQOutModel();
		out.setCommand("UPDATA");
		out.setToQQs("10002,10003");
		out.setObjectKeyID(22);
		out.setUserDefine(9, "u9");
		out.setSystemID(5);
		out.setFromUser("ta_user");
		out.setFromQQ("10001");
		out.setType("BILL");
		out.setOperation("SAVE");
		out.setSourceFileName("ta.xml");
		// The first save inserts a row and sets the key that getKeyID reads back. The assert below
		// expects isTrue to start as N.
		InOutDB.saveOutRequst(out);
		assertEquals("u9", TestDB.value("select USERDEFINE9 from aq_outrequest where idkey=? and toQQs='10002,10003'"
				+ " and idObject=22 and isTrue='N'", out.getKeyID()));
		// Oracle || concatenation folds six columns into one string, so one assert checks them
		// all; system 5 gives the leading "5".
		assertEquals("5 ta_user 10001 BILL SAVE ta.xml", TestDB.value("select idSystem||' '||fromUser||' '||FROMQQ||' '||STRTYPE"
				+ "||' '||operation||' '||sourceFileName from aq_outrequest where idkey=?", out.getKeyID()));
		// Saving again with state 1 and an end time updates the row under the same key and sets
		// isTrue to Y.
		out.setState(1);
		out.setEndTime(new Date());
		InOutDB.saveOutRequst(out);
		assertNotNull(TestDB.value("select endTime from aq_outrequest where idkey=? and isTrue='Y'", out.getKeyID()));

		FileControlModel receipt = new FileControlModel();
		receipt.setCommand("UPDATA");
		receipt.setFromCompanyID(3);
		receipt.getLists().addAll(Arrays.asList("10002", "10003"));
		// The receipt is expected to write one AQ_RECEIVE row and one AQ_RECEIVE_Lnk row per
		// listed QQ, two here, linked through FROMKeyID.
		InOutDB.saveReceive(receipt);
		assertEquals(3, number("select idCOmpanyFrom from AQ_RECEIVE where idkey=?", receipt.getKeyID()));
		assertEquals(2, number("select count(distinct idkey) from AQ_RECEIVE_Lnk where FROMKeyID=? and ToQQ in ('10002','10003')",
				receipt.getKeyID()));
		receipt.setState(1);
		receipt.setMessage("已保存");
		receipt.setSaveFileName("ta_in.xml");
		receipt.setReturnFileName("ta_out.xml");
		receipt.setEndTime(new Date());
		// The second save completes the same receipt row with its message and file names.
		InOutDB.saveReceive(receipt);
		assertEquals("已保存 ta_in.xml ta_out.xml", TestDB.value("select message||' '||saveFileName||' '||returnFileName"
				+ " from AQ_RECEIVE where idkey=? and isTrue='Y'", receipt.getKeyID()));
	}

	/** The sync set to the program's database server (its connection settings), with another database name. */
	private static DBInOutConnect sync(String dbName, String password) {
		// The password is not copied from the settings; the caller passes it, so the
		// wrong-password case can be tested.
		DBConObject settings = DBConnect.getConnObject();
		DBInOutConnect sync = DBInOutConnect.getConnObject();
		sync.setHost(settings.getHost());
		sync.setPort(settings.getPort());
		sync.setUserName(settings.getUserName());
		sync.setPWD(password);
		sync.setDBName(dbName);
		return sync;
	}

	@Test
	public void j22TableSyncCopiesRowsFromEditMinKey() throws Exception {
		// In table 1 the rows are 50, 100 and 150, with EDITMINKEY 100.
		TestDB.exec("create table T_J22SYNC(ID INT PRIMARY KEY, NAME VARCHAR(50))");
		TestDB.exec("insert into T_J22SYNC values(50,'a'),(100,'b'),(150,'c')");
		TestDB.exec("insert into ah_table(idSystem,idTable,tablename,EDITMINKEY,ISSYNCHRO,ISVIEW) values(0,9220,'T_J22SYNC',100,'Y','N')");
		TestDB.exec("insert into ah_column(idSystem,idTable,STRNAME,ISPRIMAYKEY) values(0,9220,'ID','Y')");
		// Table 2 has only a key column, and EDITMINKEY 2 points at its second row.
		TestDB.exec("create table T_J22B(NO INT PRIMARY KEY)");
		TestDB.exec("insert into T_J22B values(1),(2)");
		TestDB.exec("insert into ah_table(idSystem,idTable,tablename,EDITMINKEY,ISSYNCHRO,ISVIEW) values(0,9222,'T_J22B',2,'Y','N')");
		TestDB.exec("insert into ah_column(idSystem,idTable,STRNAME,ISPRIMAYKEY) values(0,9222,'NO','Y')");
		// In the target database this table's NAME is VARCHAR(3), so copying the 14-character name
		// fails there.
		TestDB.exec("create table T_J22C(ID INT PRIMARY KEY, NAME VARCHAR(50))");
		TestDB.exec("insert into T_J22C values(10,'too long there')");
		TestDB.exec("insert into ah_table(idSystem,idTable,tablename,EDITMINKEY,ISSYNCHRO,ISVIEW) values(0,9223,'T_J22C',10,'Y','N')");
		TestDB.exec("insert into ah_column(idSystem,idTable,STRNAME,ISPRIMAYKEY) values(0,9223,'ID','Y')");
		DBConObject settings = DBConnect.getConnObject();
		DBInOutConnect sync = sync(OTHER, settings.getPWD());
		// testDatabase returns null when the second database can be reached with these settings.
		assertNull(sync.testDatabase());
		// The test opens the second database directly over Oracle thin JDBC to create the targets
		// and read the results.
		String url = "jdbc:oracle:thin:@" + settings.getHost() + ":" + settings.getPort() + ":" + OTHER;
		try (Connection other = DriverManager.getConnection(url, settings.getUserName(), settings.getPWD());
				Statement st = other.createStatement()) {
			st.executeUpdate("create table T_J22SYNC(ID INT PRIMARY KEY, NAME VARCHAR(50))");
			// Row 50 lies below EDITMINKEY, row 100 has a source row, and row 120 has none. The
			// expected result below shows which of them survive.
			st.executeUpdate("insert into T_J22SYNC values(50,'old'),(100,'stale'),(120,'gone')");
			st.executeUpdate("create table T_J22B(NO INT PRIMARY KEY)");
			st.executeUpdate("create table T_J22C(ID INT PRIMARY KEY, NAME VARCHAR(3))");
			st.executeUpdate("insert into T_J22C values(10,'old')");

			// One call syncs the tables registered with ISSYNCHRO='Y', including all three set up
			// above.
			sync.InOutDate();

			StringBuilder rows = new StringBuilder();
			ResultSet rs = st.executeQuery("select ID,NAME from T_J22SYNC order by ID");
			while (rs.next()) {
				rows.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
			}
			// Row 50 keeps "old", rows from key 100 up are replaced by the source rows, and 120 is
			// gone.
			assertEquals("50old 100b 150c ", rows.toString());
			// Row 2, the row at EDITMINKEY, reaches the target table.
			rs = st.executeQuery("select count(*) from T_J22B where NO=2");
			rs.next();
			assertEquals(1, rs.getInt(1));
			rs = st.executeQuery("select NAME from T_J22C where ID=10"); // its insert failed: the delete is rolled back
			rs.next();
			assertEquals("old", rs.getString(1));
		}
		// The two tables that copied cleanly both have EDITMINKEY set to 9999999999. T_J22C, whose
		// copy failed, is left out of this count.
		assertEquals(2, number("select count(*) from ah_table where idTable in (9220,9222) and EDITMINKEY=9999999999"));
	}

	@Test
	public void exchangeAndSyncErrors() throws Exception {
		QQOutModel out = new QQOutModel();
		// 3000 nines make a toQQs value longer than aq_outrequest accepts.
		char[] many = new char[3000];
		Arrays.fill(many, '9');
		out.setToQQs(new String(many));
		out.setSourceTitle("J22 太长");
		try {
			InOutDB.saveOutRequst(out);
			fail("a value too long for aq_outrequest is refused");
		} catch (SQLStatementException e) {
			assertNotNull(e.getMessage());
		}
		// The marker title finds no row, so the failed save left nothing behind.
		assertNull(TestDB.value("select idkey from aq_outrequest where sourceTitle='J22 太长'"));
		FileControlModel receipt = new FileControlModel(); // a link row too long: the receipt is not kept without it
		receipt.setCommand("J22BAD");
		// Only the second recipient is too long, yet the test expects no AQ_RECEIVE row either.
		receipt.getLists().addAll(Arrays.asList("10002", new String(many)));
		try {
			InOutDB.saveReceive(receipt);
			fail("a recipient too long for AQ_RECEIVE_Lnk is refused");
		} catch (SQLStatementException e) {
			assertNotNull(e.getMessage());
		}
		assertNull(TestDB.value("select idkey from AQ_RECEIVE where command='J22BAD'"));

		// a wrong password: testDatabase gives the error and a sync copies nothing
		TestDB.exec("insert into ah_table(idSystem,idTable,tablename,EDITMINKEY,ISSYNCHRO,ISVIEW) values(0,9221,'T_J22NONE',7,'Y','N')");
		// This uses the program's own database name with a wrong password, so the sync connection
		// fails.
		DBInOutConnect sync = sync(DBConnect.getConnObject().getDBName(), "wrong");
		assertNotNull(sync.testDatabase());
		sync.InOutDate();
		// EDITMINKEY is still 7, so the failed sync marked nothing.
		assertEquals(7, number("select EDITMINKEY from ah_table where idTable=9221"));
		// Unflags the table so later syncs in the same database skip it.
		TestDB.exec("update ah_table set ISSYNCHRO='N' where idTable=9221");
	}
}
