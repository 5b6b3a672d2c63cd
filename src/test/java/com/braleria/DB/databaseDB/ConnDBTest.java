/*
 * Tests named connections kept in ah_conn and the pool that lends connections. add saves a new
 * item through ConnDB.saveLevel. loaded reloads all items and finds one by name, giving null when
 * none matches. refusal returns the SQLException message from DBConnect.getConn, or null when a
 * connection comes back.
 */
package com.braleria.DB.databaseDB;

import com.braleria.TestDB;
import com.braleria.DB.DBConObject;
import com.braleria.DB.DBConnItems;
import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.Secure;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import static org.junit.Assert.*;

public class ConnDBTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
	}

	private static AConnItem loaded(String name) {
		Vector items = new AConnModel(true).loadConn().getAllObject();
		for (int i = 0; i < items.size(); i++) {
			AConnItem item = (AConnItem) items.get(i);
			if (name.equals(item.getName())) {
				return item;
			}
		}
		return null;
	}

	private static void add(String name, String dbName, String user, String pwd) throws Exception {
		AConnItem item = new AConnItem();
		item.setName(name);
		item.setHost("localhost");
		item.setPort(1521);
		item.setDBName(dbName);
		item.setUserName(user);
		item.setPWD(pwd);
		ConnDB.saveLevel(item);
	}

	private static String refusal(String name) {
		try {
			DBConnect.getConn(name);
			return null;
		} catch (SQLException e) {
			return e.getMessage();
		}
	}

	// J23: an ah_conn row is added and changed (password through Secure), reaches its own database, and is deleted;
	// an unknown or wrong connection fails with DBConObject's message
	@Test
	public void namedConnections() throws Exception {
		add("TA_CONN", "ta_second", "ta", "first");
		// TA_BAD carries a password that does not match, so its lookup succeeds but getConn still
		// fails.
		add("TA_BAD", "braleria", "braleria", "wrong");
		AConnItem item = loaded("TA_CONN");
		assertEquals("first", item.getPWD());
		item.setPWD("ta_pw");
		ConnDB.saveLevel(item);
		// The column holds Secure.encrypt of the password, while a reloaded item returns it in
		// plain form.
		assertEquals(Secure.encrypt("ta_pw"), TestDB.value("select PWD from ah_conn where NAME='TA_CONN'"));
		assertEquals("ta_pw", loaded("TA_CONN").getPWD());

		assertNotNull(DBConnect.getConn("TA_CONN"));
		DataUtil.execSql("create table TA_ONLY(x int)", "TA_CONN");
		String count = "select count(*) from user_tables where table_name='TA_ONLY'";
		assertEquals("1", DataUtil.GetExeValue(count, "TA_CONN"));
		// The same count on the default connection gives "0", showing the table was created only
		// through TA_CONN.
		assertEquals("0", DataUtil.GetExeValue(count, ""));

		assertEquals("数据库连接【TA_BAD】不正确！", refusal("TA_BAD"));
		// A bad login and an unknown name produce the same message pattern, with the name
		// inserted.
		assertEquals("数据库连接【TA_NONE】不正确！", refusal("TA_NONE"));

		item = loaded("TA_BAD");
		// State 2 makes saveLevel delete the row, after which loaded returns null.
		item.setState(2);
		ConnDB.saveLevel(item);
		assertNull(loaded("TA_BAD"));
	}

	// J1: a web pool past its maximum with every connection lent waits, then lends the one handed back meanwhile
	@Test
	public void poolWaitsForFreedConnection() throws Exception {
		AConnItem self = DBConnect.getConnObject().getMyConnItem();
		// The pool copies the main connection's settings. In web mode three lends succeed; the
		// fourth waits until the thread hands back first, and the pool lends that same object
		// again.
		DBConnItems pool = new DBConnItems(new AConnItem(-2, "TA_POOL", 0, self.getHost(), self.getPort(),
				self.getDBName(), self.getUserName(), self.getPWD(), 1, 1, ""), new DBConObject());
		pool.setWeb(true);
		Connection first = pool.getConnection(6000L, 0);
		pool.getConnection(6000L, 0);
		pool.getConnection(6000L, 0);
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			pool.freeConnection(first);
		}).start();
		assertSame(first, pool.getConnection(6000L, 0));
		// clearAllConn drops the pool's connections so the test leaves none open.
		pool.clearAllConn();
	}
}
