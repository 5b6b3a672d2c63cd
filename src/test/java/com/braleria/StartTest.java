/*
 * Checks that DataUtil.getKeyNextNo hands out keys in blocks: two calls for au_operationLog with a
 * block size of 10 return starts exactly 10 apart, even on two connections.
 */
package com.braleria;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.DBConnect;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;

import static org.junit.Assert.assertEquals;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
	}

	@Test
	public void keysComeInConsecutiveBlocks() throws Exception {
		Connection conn = DBConnect.getConn();
		int first = DataUtil.getKeyNextNo("au_operationLog", 10, conn, -1, -1);
		int second = DataUtil.getKeyNextNo("au_operationLog", 10, DBConnect.getConn(), -1, -1);
		assertEquals(first + 10, second);
	}
}
