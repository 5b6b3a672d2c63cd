package com.braleria.model.weblog;

import com.braleria.TestDB;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J17: web hit logs through WebLogDB, as the web tier calls them. */
public class WebLogTest {
	/** a.b.c.d as AS_IPADDRESS numbers it */
	private static long ip(int a, int b, int c, int d) {
		return ((a * 256L + b) * 256 + c) * 256 + d;
	}

	/**
	 * Whatever numeric type the query returns is narrowed to int for assertEquals.
	 */
	private static int number(String sql, Object... values) throws Exception {
		return ((Number) TestDB.value(sql, values)).intValue();
	}

	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		TestDB.exec("insert into AS_IPADDRESS(ip1,ip2,COUNTRY,CITY) values(?,?,'CN','Suzhou')", ip(61, 17, 0, 0), ip(61, 17, 255, 255));
	}

	@Test
	public void j17HitsAreCountedPerPageEditAndList() throws Exception {
		// The page name is queried in upper case, as it is stored. The two hits from different
		// addresses give lngcount 2, and each has its place stored as "CN_Suzhou".
		new WebPageLog("j17shop.jsp", "61.17.2.3", "/web/j17shop.jsp", "", true).save();
		new WebPageLog("j17shop.jsp", "61.17.9.9", "/web/j17shop.jsp", "", true).save();
		assertEquals(2, number("select lngcount from au_webpagelog where pageName='J17SHOP.JSP'"));
		assertEquals(2, number("select count(*) from au_weblog where pagename='J17SHOP.JSP' and iptoaddress='CN_Suzhou'"));

		// Both edit logs are built with equal arguments. The second save raises the shared row's
		// count to 2, and edit2 reports it.
		WebEditLog edit = new WebEditLog(17, 1701, 5, "客户");
		edit.save();
		WebEditLog edit2 = new WebEditLog(17, 1701, 5, "客户");
		edit2.save();
		assertEquals(2, number("select lngcount from au_webEditLog where idkey=? and idkeyvalue=5", edit.getKeyID()));
		assertEquals(2, edit2.getLngCount());

		WebListLog list = new WebListLog(17, 1702, "name like 'A%'", "客户列表");
		list.save();
		WebListLog list2 = new WebListLog(17, 1702, "name like 'A%'", "客户列表");
		list2.save();
		// A blank condition is counted in its own row, apart from the "name like 'A%'" row.
		new WebListLog(17, 1702, "", "客户列表").save();
		assertEquals(2, number("select lngcount from au_webListLog where idkey=? and condition=?", list.getKeyID(), "name like 'A%'"));
		assertEquals(2, list2.getLngCount());
		assertEquals(1, number("select lngcount from au_webListLog where idList=1702 and length(condition)<2"));
	}

	@Test
	public void pageLogKeysAndPlaces() throws Exception {
		// each urlCode of a page is counted apart
		new WebPageLog("j17b.jsp", "61.17.2.3", "/web/j17b.jsp", "c1", true).save();
		// Same page, different urlCode, so this hit starts a second row at count 1. Its false
		// argument is stored as isList 'N'.
		new WebPageLog("j17b.jsp", "61.17.2.3", "/web/j17b.jsp", "c2", false).save();
		assertEquals(2, number("select count(*) from au_webpagelog where pageName='J17B.JSP' and lngcount=1"));
		assertEquals("N", TestDB.value("select isList from au_webpagelog where pageName='J17B.JSP' and urlCode='c2'"));

		// an address in no range keeps its number; the 4-argument log does no lookup
		WebPageLog unknown = new WebPageLog("j17c.jsp", "1.0.0.1", "/web/j17c.jsp", "", true);
		unknown.save();
		assertEquals("16777217", TestDB.value("select iptoaddress from au_weblog where idkey=?", unknown.getKeyID()));
		assertEquals(" ", unknown.getAddress());
		// Even without a lookup, this hit adds to the same J17C.JSP page count, giving 2.
		WebPageLog noLookup = new WebPageLog("j17c.jsp", "61.17.2.3", "/web/j17c.jsp", "");
		noLookup.save();
		assertEquals(" ", TestDB.value("select iptoaddress from au_weblog where idkey=?", noLookup.getKeyID()));
		assertEquals(0, noLookup.getCityID());
		assertEquals(2, number("select lngcount from au_webpagelog where pageName='J17C.JSP'"));

		// an IPv6 visitor is logged with no place: AS_IPADDRESS numbers IPv4 addresses
		WebPageLog v6 = new WebPageLog("j17d.jsp", "::1", "/web/j17d.jsp", "", true);
		v6.save();
		assertEquals(" ", TestDB.value("select iptoaddress from au_weblog where idkey=? and ippath='::1'", v6.getKeyID()));
	}
}
