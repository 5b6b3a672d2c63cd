package com.braleria;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.AUserDB;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Starts the program's data side once per test run, as LogIn.main does, on a new stand-in database
 * (oracle.standin.dir, set by the pom to target/oracle-test), and logs SUPERUSER in.
 */
public final class TestDB {
	private static boolean started = false;

	private TestDB() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		String dir = System.getProperty("oracle.standin.dir", "target/oracle-test");
		System.setProperty("oracle.standin.dir", dir);
		deleteAll(new File(dir));
		System.setProperty("PropertyFile", new File("src/main/resources/Manager.properties").getAbsolutePath());
		DBConnect.setDesign();
		ClientFileManage.getMyObject(null).loadClientFile(true);
		PLAFFile.initProperties();
		AUserItem userItem = new AUserItem();
		AUserDB.checkPWD(userItem, "SUPERUSER", "super", 1, null, "", false, "");
		SystemEnv.setUserItem(userItem);
		AhSystemInit.getMy(null).setUserItem(userItem);
		started = true;
	}

	/** Runs an update with parameters on the default connection. */
	public static int exec(String sql, Object... values) throws Exception {
		Connection conn = DBConnect.getConn();
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			return pstmt.executeUpdate();
		} finally {
			DBConnect.getConnObject().freeConnection(conn);
		}
	}

	/** The first column of the first row of a query with parameters, or null. */
	public static Object value(String sql, Object... values) throws Exception {
		Connection conn = DBConnect.getConn();
		try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			ResultSet rs = pstmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			DBConnect.getConnObject().freeConnection(conn);
		}
	}

	private static void deleteAll(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}
