/*
 * Exercises AUserDB log-in and account handling on three ordinary users, 9101 to 9103, which the
 * class setup inserts with an encrypted password. The refusal helper wraps checkPWD so a test can
 * compare the exception message, or get null on success. The tests share these rows and the
 * SUPERUSER session that TestDB.start logs in. As a result, refusals changes user 9103's suspend
 * flag and password, and systemObjectsKeepTheirUsersCompanies reads the company of that logged-in
 * user.
 */
package com.braleria.DB.utilDB;

import com.braleria.TestDB;
import com.braleria.DB.otherDB.CompanyWorkstationDB;
import com.braleria.model.Util.Secure;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class AUserDBTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
		// Each user gets the same value as name and account, and a password stored in its
		// Secure.encrypt form.
		String insert = "insert into ar_user(AR_USER_ID,NAME,ACCOUNTS,PASSWORD) values(?,?,?,?)";
		for (int id = 9101; id <= 9103; id++) {
			TestDB.exec(insert, id, "ta_user" + id, "ta_user" + id, Secure.encrypt("pw1"));
		}
	}

	/** The refusal message of checkPWD, or null when it lets the user in. */
	private static String refusal(String account, String pwd, int count) {
		try {
			// A successful check must return 0; any other return value fails the assertion instead
			// of counting as a refusal.
			assertEquals(0, AUserDB.checkPWD(new AUserItem(), account, pwd, count, null, "", false, ""));
			return null;
		} catch (SQLStatementException e) {
			return e.getMessage();
		}
	}

	// J18: SUPERUSER, ADMIN (row made by its first password) and an ordinary user log in; session, log-out time, mail
	@Test
	public void usersLogInAndKeepSessions() throws Exception {
		AUserItem item = new AUserItem();
		// SUPERUSER needs no inserted row; it gets key -1, and the INDATE check below shows that
		// the log-in wrote its row.
		assertEquals(0, AUserDB.checkPWD(item, "superuser", "super", 1, null, "", false, ""));
		assertEquals(-1, item.getKeyID());
		assertEquals("SUPERUSER", item.getName());
		assertTrue(item.isTemp()); // AUserDB sets the opposite of V_Ar_user.isTemp ('N')
		assertEquals("SUPERUSER", item.getValue("ACCOUNTS")); // V_AR_USER_PARA
		assertNotNull(TestDB.value("select INDATE from ar_user where AR_USER_ID=-1"));

		// Setting the first password of key -2 creates the ADMIN row, so the account check below
		// finds ADMIN with no insert before it.
		AUserDB.ChangePWD(-2, "adm1", null, "");
		assertEquals("ADMIN", TestDB.value("select ACCOUNTS from ar_user where AR_USER_ID=-2"));
		item = new AUserItem();
		// The account is typed in lower case here and in upper case in the refusal below, which
		// fails for the password rather than for the account. Account lookup therefore ignores
		// case.
		assertEquals(0, AUserDB.checkPWD(item, "admin", "adm1", 1, null, "", false, ""));
		assertEquals(-2, item.getKeyID());
		assertTrue(item.isAdmin());
		assertEquals("密码错误!", refusal("ADMIN", "adm2", 1));
		try {
			// The last argument is the old password; a wrong one makes ChangePWD throw
			// SQLStatementException with its own message.
			AUserDB.ChangePWD(-2, "adm2", null, "bad");
			fail();
		} catch (SQLStatementException e) {
			assertEquals("旧密码不正确!", e.getMessage());
		}

		item = new AUserItem();
		// The last argument is the session string, which checkUser then matches both together with
		// the user key and on its own.
		assertEquals(0, AUserDB.checkPWD(item, "ta_user9101", "pw1", 1, null, "", false, "ta-session"));
		assertEquals(9101, item.getKeyID());
		assertEquals("ta_user9101", item.getName());
		AUserItem bySession = new AUserItem();
		assertTrue(AUserDB.checkUser(bySession, 9101, "ta-session", null));
		assertEquals("ta_user9101", bySession.getName());
		assertFalse(AUserDB.checkUser(new AUserItem(), 9101, "other", null));
		bySession = new AUserItem();
		assertTrue(AUserDB.checkUser(bySession, "ta-session"));
		assertEquals(9101, bySession.getKeyID());
		assertFalse(AUserDB.checkUser(new AUserItem(), "other"));

		AUserDB.saveOutTime(null); // the logged-in user, SUPERUSER
		assertNotNull(TestDB.value("select OUTDATE from ar_user where AR_USER_ID=-1"));
		AUserDB.ChangeMailPWD(9101, "ta@x.cn", "mailpw");
		assertEquals("ta@x.cn", TestDB.value("select EMAIL from ar_user where AR_USER_ID=9101"));
		// The mail password is stored in the same encrypted form as the log-in password.
		assertEquals(Secure.encrypt("mailpw"), TestDB.value("select EMAIL_PWD from ar_user where AR_USER_ID=9101"));
	}

	// J18: refusals: wrong password, no account, expiry, too many attempts (suspends), suspended until ChangePWD
	@Test
	public void refusals() throws Exception {
		assertEquals("密码错误!", refusal("ta_user9101", "pw2", 1));
		// J1: the password is compared as typed, and the stored (encrypted) value is no password
		assertEquals("密码错误!", refusal("ta_user9101", "PW1", 1));
		assertEquals("密码错误!", refusal("SUPERUSER", "SUPER", 1));
		assertEquals("密码错误!", refusal("SUPERUSER", Secure.encrypt("super"), 1));
		assertEquals("无此帐号!", refusal("ta_nobody", "pw1", 1));
		// Moving PWDATE to the day before makes the account expired, so even the correct password
		// is refused.
		TestDB.exec("update ar_user set PWDATE=sysdate-1 where AR_USER_ID=9102");
		assertEquals("帐号过期!", refusal("ta_user9102", "pw1", 1));

		// An attempt count of 4 is refused and marks the account suspended. The next attempt, with
		// count 1 and the right password, is then refused because of the suspension.
		assertEquals("超过验证次数!", refusal("ta_user9103", "pw1", 4));
		assertEquals("Y", TestDB.value("select ISSUSPEND from ar_user where AR_USER_ID=9103"));
		assertEquals("帐号被冻结!", refusal("ta_user9103", "pw1", 1));
		// ChangePWD with the right old password lifts the suspension, so the new password lets the
		// user in.
		AUserDB.ChangePWD(9103, "pw2", null, "pw1");
		assertNull(refusal("ta_user9103", "pw2", 1));

		// A password last changed 100 days ago still logs in but sets the need-change flag on the
		// system object. The flag is cleared before and after, so other tests see it false.
		TestDB.exec("update ar_user set UPDATEPDWDATE=sysdate-100 where AR_USER_ID=9103");
		AhSystemInit.getMy(null).setNeedChangePWd(false);
		assertNull(refusal("ta_user9103", "pw2", 1));
		assertTrue("password older than as_company.LNGPDWDATE", AhSystemInit.getMy(null).isNeedChangePwd());
		AhSystemInit.getMy(null).setNeedChangePWd(false);
	}

	// J18: each visit's system object keeps its own user's company
	@Test
	public void systemObjectsKeepTheirUsersCompanies() throws Exception {
		// User 9104 belongs to company 7, while SUPERUSER, loaded by TestDB.start, has company 0.
		TestDB.exec("insert into ar_user(AR_USER_ID,NAME,ACCOUNTS,IDCOMPANY) values(9104,'ta_user9104','ta_user9104',7)");
		AUserItem other = new AUserItem();
		other.setKeyID(9104);
		AUserDB.initUserItem(other, null);
		AhSystemInit mine = new AhSystemInit();
		AhSystemInit theirs = new AhSystemInit();
		// Each AhSystemInit object holds its own user, and getCompanyID reads that user rather
		// than any state the two objects share.
		mine.setUserItem(AhSystemInit.getMy(null).getUserItem());
		theirs.setUserItem(other);
		assertEquals(0, mine.getCompanyID());
		assertEquals(7, theirs.getCompanyID());
	}

	// J18: CompanyWorkstationDB: an unknown workstation is refused under lock Y, registered under lock S
	@Test
	public void companyWorkstations() throws Exception {
		// Under lock Y an unknown workstation is refused, and under lock S the same call registers
		// it. Afterwards lock Y accepts it, even with the MAC in lower case, but not under a first
		// argument of 1 instead of 0.
		assertFalse(CompanyWorkstationDB.isExists(0, "TA-MAC-1", "ta-pc", 9101, "Y"));
		assertTrue(CompanyWorkstationDB.isExists(0, "TA-MAC-1", "ta-pc", 9101, "S"));
		assertTrue(CompanyWorkstationDB.isExists(0, "ta-mac-1", "ta-pc", 9101, "Y"));
		assertFalse(CompanyWorkstationDB.isExists(1, "TA-MAC-1", "ta-pc", 9101, "Y"));
	}
}
