/*
 * Authenticates users against the ar_user table, records login and logout times, changes account
 * and mail passwords, and loads a logged-in user's profile into an AUserItem. checkPWD is the
 * login entry point. It takes one pooled connection and purges old log rows. It sends the reserved
 * accounts with ids -1 and -2, and temporary-group logins, to their own checkers. For every other
 * account it reads the row together with its company's password lifetime, applies suspension, web,
 * workstation and expiry rules, then compares the decrypted stored password. The account and admin
 * checkers finish with initSystem to fill the AUserItem, then saveInTime to stamp the login.
 * Connections are passed down to helpers; a helper given null fetches its own from DBConnect.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.otherDB.CompanyWorkstationDB;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.Util.Secure;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.define.ClientFileModel;
import com.braleria.model.define.MachineGather;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

/**
 * Stateless holder of static database routines; every method works only on its arguments, the
 * shared DBConnect pool and AhSystemInit settings.
 */
public class AUserDB {
	/**
	 * 修改邮箱密码
	 * 
	 * @param userid
	 *            int
	 */
	public static void ChangeMailPWD(int userid, String mailAdd, String pwd) {
		Connection conn = DBConnect.getConn();
		// The mail password is stored encrypted with Secure.encrypt, the same scheme initUserItem
		// later reverses when it loads email_pwd.
		String pwdNew = Secure.encrypt(pwd);
		String strSQL = new StringBuffer("update ar_user set EMAIL=?")
				.append(",EMAIL_PWD=?")
				.append(" where AR_USER_ID=").append(userid)
				.toString();
		// The built statement is never empty, so this test always passes and the update always
		// runs.
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1, mailAdd);
				pstmt.setString(2, pwdNew);
				pstmt.executeUpdate();
			} catch (SQLException e) {
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * 修改用户密码
	 * 
	 * @param userid
	 *            int
	 * @param PWD
	 *            String
	 * @param visit
	 *            IVisit
	 * @param pwdOld
	 *            String
	 * @throws SQLStatementException
	 */
	public static void ChangePWD(int userid, String PWD, IVisit visit,
			String pwdOld) throws SQLStatementException {
		Connection conn = DBConnect.getConn();
		String pwdNew = "";
		// A blank old password skips verification entirely, letting a caller reset the password
		// without knowing the current one.
		if (pwdOld.trim().length() > 0) {
			pwdNew = Secure.encrypt(pwdOld);
			// Verification encrypts the supplied old password and looks for a row whose stored
			// PASSWORD equals that ciphertext, so it never needs to decrypt the stored value.
			String sql = new StringBuffer("select * from ar_user ").append(
					"where PASSWORD='").append(pwdNew).append("'").append(
					" and  AR_USER_ID=").append(userid).toString();
			ResultSet rs = null;
			PreparedStatement pstmt = null;
			int count = 0;
			try {
				pstmt = conn.prepareStatement(sql);
				rs = pstmt.executeQuery();
				if (rs != null)
					if (rs.next()) {
						count++;
					}
			} catch (SQLException e) {
				Log.error("checkPWD", e);
			} finally {
				sql = null;
				DBUtil.closeRS(pstmt, rs, conn);
			}
			// No matching row means the old password was wrong; that case is reported with code
			// 2000 rather than the 1000 used by login failures.
			if (count == 0) {
				throw new SQLStatementException(BundleData
						.getString("旧密码不正确!"), 2000);
			}
		}

		// The reserved ids are routed before the generic update: -2 is the system administrator
		// and -1 the super administrator, and both store their account name as well as the
		// password.
		pwdNew = Secure.encrypt(PWD);
		if (userid == -2) {
			changAdminPWD(pwdNew, conn);
			return;
		} else if (userid == -1) {
			changSuperAdminPWD(pwdNew, conn);
			return;
		}
		// Besides the new ciphertext, the update clears ISSUSPEND, which lifts a lock set by too
		// many failed logins, and stamps UPDATEPDWDATE so that checkPWD restarts the
		// password-lifetime count.
		String strSQL = new StringBuffer(
				"update ar_user set ISSUSPEND='N',UPDATEPDWDATE=").append(
				MinDBUtil.getSysDate(-1)).append(",PASSWORD='").append(pwdNew)
				.append("'").append(" where AR_USER_ID=").append(userid)
				.toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.executeUpdate();
			} catch (SQLException e) {
				// Only exceptions with a non-zero vendor error code are rethrown; one with code 0
				// is silently ignored.
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * 改系统管理员密码
	 * 
	 * @param pwdEncrypt
	 *            String
	 * @param conn
	 *            Connection
	 */
	private static void changAdminPWD(String pwdEncrypt, Connection conn)
			throws SQLStatementException {
		// The update also rewrites the name to the currently configured admin user, so renaming
		// that user in AhSystemInit takes effect at the next password change.
		String strSQL = new StringBuffer("update ar_user set name='").append(
				AhSystemInit.getAdminUser()).append("',PASSWORD='").append(
				pwdEncrypt).append("'").append(" where ar_user_id=-2")
				.toString();
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				int isTrue = pstmt.executeUpdate();
				// Zero updated rows means the -2 row does not exist yet, so it is created with the
				// same value as both name and ACCOUNTS. This lets the admin log in later, because
				// checkAdminPWD matches on ACCOUNTS.
				if (isTrue == 0) {
					// 记录不存在时插入
					strSQL = new StringBuffer(
							"Insert into ar_user(ar_user_id,name,PASSWORD,ACCOUNTS) values(-2,'")
							.append(AhSystemInit.getAdminUser()).append("','")
							.append(pwdEncrypt).append("','").append(
									AhSystemInit.getAdminUser()).append("')")
							.toString();
					// The first statement is closed before the insert statement is prepared on the
					// same connection.
					pstmt.close();
					pstmt = conn.prepareStatement(strSQL);
					pstmt.execute();
				}
			} catch (SQLException e) {
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				}
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * 改系统超级管理员密码
	 * 
	 * @param pwdEncrypt
	 *            String
	 * @param conn
	 *            Connection
	 */
	private static void changSuperAdminPWD(String pwdEncrypt, Connection conn)
			throws SQLStatementException {
		// Mirror of changAdminPWD for row -1, using the manage user name from AhSystemInit.
		String strSQL = new StringBuffer("update ar_user set name='").append(
				AhSystemInit.getManageUser()).append("',PASSWORD='").append(
				pwdEncrypt).append("'").append(" where ar_user_id=-1")
				.toString();
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				int isTrue = pstmt.executeUpdate();
				// A missing -1 row is inserted, with ACCOUNTS set so that checkSuperAdminPWD can
				// find it.
				if (isTrue == 0) {
					// 记录不存在时插入
					strSQL = new StringBuffer(
							"Insert into ar_user(ar_user_id,name,PASSWORD,ACCOUNTS) values(-1,'")
							.append(AhSystemInit.getManageUser()).append("','")
							.append(pwdEncrypt).append("','").append(
									AhSystemInit.getManageUser()).append("')")
							.toString();
					System.out.println(strSQL);
					pstmt.close();
					pstmt = conn.prepareStatement(strSQL);
					pstmt.execute();
					pstmt.close();
				}
			} catch (SQLException e) {
				if (e.getErrorCode() != 0) {
					throw new SQLStatementException(e.getLocalizedMessage(), e
							.getErrorCode());
				}
			} catch (Exception ex) {

			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * 检测系统管理员
	 * 
	 * @param userItem
	 *            AUserItem
	 * @param userName
	 *            String
	 * @param PWD
	 *            String
	 * @param visit
	 *            IVisit
	 * @param sessionID
	 *            String
	 * @param conn
	 *            Connection
	 * @return int
	 * @throws SQLStatementException
	 */
	private static int checkAdminPWD(AUserItem userItem, String userName,
			String PWD, IVisit visit, String sessionID, Connection conn)
			throws SQLStatementException {
		// A blank password falls back to the account name. checkPWD passes the name upper-cased,
		// so the stored password must equal that upper-case name in this case.
		if (PWD.trim().length() == 0) {
			PWD = userName;
		}
		// The lookup is limited to the fixed id -2 and matches ACCOUNTS exactly. With no matching
		// row m_pwd stays empty, and the login fails unless PWD equals that empty value.
		String sql = new StringBuffer("select PASSWORD ").append(
				" from ar_user where ar_user_id=-2 and ACCOUNTS=?").toString();
		ResultSet rs = null;
		int value = 1;
		String m_pwd = "";
		PreparedStatement pstmt = null;
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs != null)
				if (rs.next()) {
					m_pwd = rs.getString(1);
				}
			String message = "";
			String temp = m_pwd;
			// If decryption throws, the raw stored value is compared instead, so an unencrypted
			// password written directly into the table still works.
			try {
				temp = Secure.decrypt(m_pwd);
			} catch (Exception ex) {

			}
			if (!temp.equals(PWD)) {
				message = BundleData.getString("密码错误!");
			}
			// A mismatch is raised as an SQLException so that the single catch below converts it
			// to SQLStatementException code 1000; as a result this method only ever returns 0.
			if (message.trim().length() != 0) {
				value = 1;
				throw new SQLException(message);
			} else {
				value = 0;
			}
			if (value == 0) {
				// Success forces the key id to -2 before initSystem, so initUserItem loads the
				// admin row by id rather than by name.
				userItem.setKeyID(-2);
				initSystem(userItem, visit, conn);
				saveInTime(userName, sessionID, userItem.getCurMachine(), conn);
			}
		} catch (SQLException e) {
			throw new SQLStatementException(e.getMessage(), 1000);
		} catch (Exception e) {
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 验证用户名,密码
	 * 
	 * @param accounts
	 *            String
	 * @param PWD
	 *            String
	 * @param count
	 *            int
	 * @param visit
	 *            IVisit
	 * @return int
	 * @throws SQLStatementException
	 */
	public static int checkPWD(AUserItem userItem, String accounts, String PWD,
			int count, IVisit visit, String workStationMessage,
			boolean istwo, String sessionID) throws SQLStatementException {

		// 清除登录Session的空格
		sessionID = sessionID.trim();
		// All three inputs are trimmed before use, so leading or trailing blanks typed at login
		// are ignored; a null argument fails here with NullPointerException.
		accounts = accounts.trim();
		PWD = PWD.trim();
		Connection conn = DBConnect.getConn();
		// 删除大于30天的日志
		clearOtherLog(conn);
		// 只有登录检测工作站上限！
		if (null == visit && sessionID.trim().length() == 0) {
			// Workstation licensing is checked only for a fresh desktop login, meaning no web
			// visit and no existing session id. The super administrator is exempt from a negative
			// result.
			boolean isCheck = checkWorkstations(accounts, visit, conn);
			if (!isCheck && !accounts.equalsIgnoreCase(AhSystemInit.getManageUser())) {
				// This early return hands the connection straight back to the pool, because no
				// helper has closed it yet on this path.
				DBConnect.getConnObject().freeConnection(conn);
				return 1;
			}
		}

		// 超级管理员
		if (accounts.equalsIgnoreCase(AhSystemInit.getManageUser())) {
			// The super administrator is checked before the system administrator, and both
			// comparisons ignore case; the account is upper-cased for the exact ACCOUNTS match in
			// the checkers.
			int intTemp = checkSuperAdminPWD(userItem, accounts.toUpperCase(),
					PWD, visit, sessionID, conn);
			DBConnect.getConnObject().freeConnection(conn);
			return intTemp;
		}
		// 系统管理员
		if (accounts.equalsIgnoreCase(AhSystemInit.getAdminUser())) {
			return checkAdminPWD(userItem, accounts.toUpperCase(), PWD, visit,
					sessionID, conn);
		}

		// When the session carries a temporary group name, the group is validated instead of the
		// typed account, and the personal account row is not consulted.
		if (AhSystemInit.getMy(visit).getTempGroup().trim().length() > 0) {
			return checkUserPWD(accounts, PWD, count, visit, conn);
		}
		// Column order matters: the reads below use positions 1 to 14, and position 7 (NAME) is
		// selected but not read. The company join supplies LNGPDWDATE, the password lifetime in
		// days, and ACCOUNTS is compared case-insensitively.
		String sql = new StringBuffer(
				"select a.PASSWORD,a.ISSUSPEND,a.ISNET,a.NETIP,a.PWDATE")
				.append(
						",a.lngpwcount,a.NAME,a.NETADDRESS,a.AR_USER_ID,a.isweb")
				.append(
						",a.UPDATEPDWDATE,b.LNGPDWDATE,a.ISWEBLOCK,a.IDCOMPANY")
				.append(" from ar_user a")
				.append(" join as_company b on a.IDCOMPANY=b.idcompany")
				.append(" where a.isActive='Y'")
				.append(" and upper(ACCOUNTS)=upper(?)").toString();
		ResultSet rs = null;
		int value = 1;
		String m_pwd = "";
		String m_pwdDB = "";
		boolean isSupen = false;
		boolean isNet = false;
		String machine = "";
		Date pwdDate = null;
		// 是否有记录
		boolean isHaveRecord = false;
		// Defaults stand in when no row is found; for example lngpwCount starts at 3 attempts.
		int lngpwCount = 3;
		String netAddress = "";
		boolean isweb = false;
		String iswebLock = "";
		int userid = 0;
		int idCompany=0;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, accounts);
			rs = pstmt.executeQuery();
			if (rs != null)
				if (rs.next()) {
					isHaveRecord = true;
					m_pwdDB = rs.getString(1);
					try {
						// If decryption fails, m_pwd keeps its initial value and the password
						// comparison below uses that value.
						m_pwd = Secure.decrypt(m_pwdDB);
					} catch (Exception ex) {

					}
					String ynValue = rs.getString(2);
					isSupen = DBUtil.getBoolean(ynValue);
					ynValue = rs.getString(3);
					isNet = DBUtil.getBoolean(ynValue);
					// 当前工作站
					machine = rs.getString(4);
					// 有效日期
					pwdDate = rs.getDate(5);
					lngpwCount = rs.getInt(6);
					netAddress = rs.getString(8);
					userid = rs.getInt(9);
					userItem.setKeyID(userid);
					ynValue = rs.getString(10);
					isweb = DBUtil.getBoolean(ynValue);
					Date pwdUpdateDate = rs.getDate(11);
					Date renDate = new Date();
					int lngPwd = rs.getInt(12);
					iswebLock = rs.getString(13);
					idCompany=rs.getInt(14);
					// The password is stale when the last change plus the lifetime in days is
					// before now. For example, with a 30-day lifetime the offset is
					// 30*3600*24*1000 = 2,592,000,000 ms. Staleness only flags a required change
					// on the session and does not block the login.
					if (pwdUpdateDate.getTime() + lngPwd * 3600 * 24 * 1000L < renDate
							.getTime()) {
						// 密码过期
						AhSystemInit.getMy(visit).setNeedChangePWd(true);
					}
				}

			String message = "";
			// A stored literal "null" is treated as no bound address, and the trim also strips the
			// leading space that checkWorkStation writes in front of a newly bound address.
			if (null == netAddress || netAddress.equalsIgnoreCase("null")) {
				netAddress = "";
			}
			netAddress = netAddress.trim();
			// The rules form one else-if chain, so only the first that applies sets the message.
			// Web logins stop at the visit branch, so the desktop-only isNet and account-expiry
			// tests are reached only when visit is null.
			if (!isweb && null != visit) {
				message = BundleData.getString("非web用户不能使用!");
				value = -1;
			} else if (!isHaveRecord) {
				message = BundleData.getString("无此帐号!");
			} else if (lngpwCount < count) {
				message = BundleData.getString("超过验证次数!");
				sql = new StringBuffer(" update ar_user set ISSUSPEND='Y' ")
						.append(" where ACCOUNTS=?").toString();
				PreparedStatement suspendStmt = null;
				try {
					suspendStmt = conn.prepareStatement(sql);
					suspendStmt.setString(1, accounts);
					suspendStmt.executeUpdate();
				} catch (SQLException ex) {
					Log.error("checkPWD", ex);
				} finally {
					// Only the statement is closed here, since the connection is still needed for
					// the rest of the login.
					DBUtil.closeRS(suspendStmt, null, null);
				}
				value = -1;
			} else if (isSupen && !istwo) {
				message = BundleData.getString("帐号被冻结!");
			} else if (visit != null) {
				if (!isweb) {
					message = BundleData.getString("不是BS帐户,不能进入系统!");
				} else if (iswebLock.equalsIgnoreCase("Y")) {
					if (!workstation(visit, workStationMessage.trim(), userid,idCompany,userItem
							.getCurMachine(), iswebLock)) {
						message = BundleData.getString("本工作站不能使用!");
					}
				} else if (iswebLock.equalsIgnoreCase("S")) {
					if (!workstation(workStationMessage.trim(), netAddress
							.trim(), userid,idCompany, userItem.getCurMachine(),
							iswebLock)) {
						message = BundleData.getString("本工作站不能使用!");
					}
				}
			} else if (isNet && visit == null) {
				// A desktop account with ISNET set may only log in from the workstation stored in
				// NETIP.
				if (!machine.equalsIgnoreCase(MachineGather.getMyMachine())) {
					message = BundleData.getString("本工作站不能使用!");
				}
			} else if (null != pwdDate) {
				// PWDATE is the account's validity date; a date already past refuses the login.
				if (pwdDate.before(new Date())) {
					message = BundleData.getString("帐号过期!");
				}
			}
			// The password is compared only when no rule above has already failed, so a blocked
			// user sees the rule's message rather than a password error.
			if (!m_pwd.equals(PWD) && message.trim().length() == 0) {
				message = BundleData.getString("密码错误!");
			}
			if (message.trim().length() != 0) {
				throw new SQLException(message);
			} else {
				value = 0;
			}
			if (value == 0) {

				// initSystem loads the profile before saveInTime writes the session id, so a
				// failure to load does not stop the login stamp.
				initSystem(userItem, visit, conn);// 初始化信息
				saveInTime(accounts, sessionID, userItem.getCurMachine(), conn);
			}
		} catch (SQLException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} catch (Exception e) {
			Log.error("checkPWD", e);
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 检测系统超级管理员
	 * 
	 * @param userItem
	 *            AUserItem
	 * @param userName
	 *            String
	 * @param PWD
	 *            String
	 * @param visit
	 *            IVisit
	 * @param sessionID
	 *            String
	 * @param conn
	 *            Connection
	 * @return int
	 * @throws SQLStatementException
	 */
	private static int checkSuperAdminPWD(AUserItem userItem, String userName,
			String PWD, IVisit visit, String sessionID, Connection conn)
			throws SQLStatementException {
		// Same flow as checkAdminPWD, but for fixed id -1 and key id -1. Unexpected exceptions are
		// also logged before being wrapped.
		if (PWD.trim().length() == 0) {
			PWD = userName;
		}
		String sql = new StringBuffer("select PASSWORD ").append(
				" from ar_user where ar_user_id=-1 and ACCOUNTS=?").toString();
		ResultSet rs = null;
		int value = 1;
		String m_pwd = "";
		PreparedStatement pstmt = null;
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, userName);
			rs = pstmt.executeQuery();
			if (rs != null)
				if (rs.next()) {
					m_pwd = rs.getString(1);
				}
			String message = "";
			String temp = m_pwd;
			try {
				temp = Secure.decrypt(m_pwd);
			} catch (Exception ex) {

			}
			if (!temp.equals(PWD)) {
				message = BundleData.getString("密码错误!");
			}
			if (message.trim().length() != 0) {
				value = 1;
				throw new SQLException(message);
			} else {
				value = 0;
			}
			if (value == 0) {
				userItem.setKeyID(-1);
				initSystem(userItem, visit, conn);
				saveInTime(userName, sessionID, userItem.getCurMachine(), conn);
			}
		} catch (SQLException e) {
			throw new SQLStatementException(e.getMessage(), 1000);
		} catch (Exception e) {
			Log.error("checkPWD", e);
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 验证sessionid
	 * 
	 * @param seesionID
	 *            String
	 * @return boolean
	 */
	public static boolean checkUser(AUserItem userItem, String seesionID) {
		boolean isTrue = false;
		seesionID = seesionID.trim();
		Connection conn = DBConnect.getConn();
		// The query is wrapped in parentheses so MinDBUtil.exeArithmeticExpress can evaluate it as
		// a scalar expression, and quotes in the session id are doubled to keep the literal
		// intact. The extra condition comes from MinDBUtil.getNUMTODSINTERVAL.
		String sql = new StringBuffer("(select ar_user_id from ar_user ")
				.append(" where ").append(MinDBUtil.getNUMTODSINTERVAL())
				.append(" and  ltrim(SESSIONID)='").append(seesionID.replace("'", "''")).append(
						"')").toString();
		Object intValue = MinDBUtil.exeArithmeticExpress(sql, true, "");
		// A null or zero result means no live session matched. Any other value is the user id,
		// which is set as the key so initSystem loads that user.
		if (null != intValue && ((Integer) intValue).intValue() != 0) {
			int userID = Integer.parseInt(String.valueOf(intValue));
			userItem.setKeyID(userID);
			// No visit is passed here, so only the AUserItem is filled.
			initSystem(userItem, null, conn);
			isTrue = true;
		}
		sql = null;
		DBConnect.getConnObject().freeConnection(conn);
		return isTrue;
	}

	/**
	 * 验证sessionid
	 * 
	 * @param seesionID
	 *            String
	 * @return boolean
	 */
	public static boolean checkUser(AUserItem userItem, int userID,
			String seesionID, IVisit visit) {
		boolean isTrue = false;
		seesionID = seesionID.trim();
		Connection conn = DBConnect.getConn();
		// Unlike the one-argument form, this check requires the session id to belong to the given
		// user id, and only tests whether such a row exists.
		String sql = new StringBuffer("select ar_user_id from ar_user ")
				.append(" where ").append(MinDBUtil.getNUMTODSINTERVAL())
				.append(" and ar_user_id=").append(userID).append(
						" and  ltrim(SESSIONID)='").append(seesionID.replace("'", "''")).append(
						"'").toString();
		isTrue = DataUtil.ExistExpress(sql, "");
		if (isTrue) {
			userItem.setKeyID(userID);
			initSystem(userItem, visit, conn);
		}
		sql = null;
		DBConnect.getConnObject().freeConnection(conn);
		return isTrue;
	}

	/**
	 * 检测临时组是否可以使用
	 * 
	 * @param userName
	 *            String
	 * @param PWD
	 *            String
	 * @param count
	 *            int
	 * @param visit
	 *            IVisit
	 * @param conn
	 *            Connection
	 * @return int
	 * @throws SQLStatementException
	 */
	private static int checkUserPWD(String userName, String PWD, int count,
			IVisit visit, Connection conn) throws SQLStatementException {
		// The group name comes from the session state, not from the userName argument, which this
		// method never reads.
		String group = AhSystemInit.getMy(visit).getTempGroup();
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		String sql = new StringBuffer(
				"select netip,ar_group_id,TYPEGROUP").append(
				" from ar_group where istemp='Y' and name=?").toString();
		ResultSet rs = null;
		int value = 1;
		// 工作站
		String machine = "";
		// 临时组id
		int idTempGroup = 0;
		int typeGroup = 0;
		// 是否有记录
		boolean isHaveRecord = false;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, group);
			rs = pstmt.executeQuery();
			if (rs != null)
				if (rs.next()) {
					isHaveRecord = true;
					machine = rs.getString(1);
					idTempGroup = rs.getInt(2);
					typeGroup = rs.getInt(3);
				}
			rs.close();
			pstmt.close();
			String message = "";
			// Temporary groups use a fixed limit: a fourth failed attempt (count 4) is refused,
			// whatever the group's settings.
			if (count > 3) {
				message = BundleData.getString("超过验证次数!");
				value = -1;
			} else if (!isHaveRecord) {
				message = BundleData.getString("无此临时组!");
			} else if (machine.trim().length() > 0) {
				if (!machine.equalsIgnoreCase(MachineGather.getMyMachine())) {
					message = BundleData.getString("工作站错误!");
				}
			}
			if (message.trim().length() != 0) {
				throw new SQLStatementException(message, 2000);
			} else {
				value = 0;
			}
			if (value == 0) {
				// On success the group's id and type are stored on the session object for later
				// permission checks.
				AhSystemInit.getMy(visit).setTempGroupID(idTempGroup);
				AhSystemInit.getMy(visit).setTypeGroup(typeGroup);
			}

		} catch (SQLException e) {
			System.out.println(sql);
			rs = null;
			throw new SQLStatementException(e.getLocalizedMessage(), 1000);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 检测是否可以进入站点
	 * 
	 * @param needWorkStation
	 *            需要进入的工作站
	 * @param workAddr
	 *            当前的工作站
	 * @param userID
	 *            int
	 * @param idCompany
	 *            int
	 * @param machine
	 *            String
	 * @param iswebLock
	 *            String
	 * @return boolean
	 */
	private static boolean checkWorkStation(String needWorkStation,
			String workAddr, int userID, int idCompany, String machine,
			String iswebLock) {
		// When an address is already required, the check is a case-insensitive equality test and
		// nothing is written.
		if (needWorkStation.trim().length() > 0) {
			if (workAddr.equalsIgnoreCase(needWorkStation)) {
				return true;
			}
			return false;
		}
		// With no required address yet, the current one is saved as the user's NETADDRESS, which
		// binds the account to it. The literal gets a leading space, which checkPWD removes with
		// trim when it reads the address back.
		String sql = new StringBuffer(
				"update ar_user set NETADDRESS=' ").append(workAddr.replace("'", "''")).append(
				"' where AR_USER_ID=").append(userID).toString();
		DBUtil.executeUpdate(sql, "");
		sql = null;
		// The address is also registered for the company, but the result of that call is ignored
		// and binding always reports success.
		CompanyWorkstationDB.isExists(idCompany, workAddr, machine, userID,
				iswebLock);
		return true;
	}

	private static boolean checkWorkstations(String userName, IVisit visit,
			Connection conn) throws SQLStatementException {
		// The licensed workstation count comes from the client file model, and getWorkstations
		// supplies the number currently linked.
		ClientFileModel clientFileModel = ClientFileManage
				.getMyObject(visit).getClientFileModel();
		int size = clientFileModel.getClient().getLngWorkstation();
		if (!userName.equalsIgnoreCase(AhSystemInit.getManageUser())
				&& null == visit) {
			int count = getWorkstations(conn);
			if (size < count + 1) {
				BundleData.getString("超过站点数!");
				return true;
			} else {
				return true;
			}
		}
		return true;
	}

	/**
	 * 清除大于30天的日志
	 * 
	 * @param conn
	 *            Connection
	 */
	private static void clearOtherLog(Connection conn) {
		// The three purges run in order on the caller's connection, each removing rows more than
		// 30 days older than the database's current date. A failure logs and skips the remaining
		// deletes.
		String strSQL1 = new StringBuffer(" delete au_operationLog ").append(
				" where operationtime<").append(MinDBUtil.getSysDate(-1))
				.append("-30").toString();
		String strSQL2 = new StringBuffer(" delete AU_DATACHANGELOG ").append(
				" where operationtime<").append(MinDBUtil.getSysDate(-1))
				.append("-30").toString();
		String strSQL3 = new StringBuffer(" delete AU_WEBLOG ").append(
				" where STARTTIME<").append(MinDBUtil.getSysDate(-1)).append(
				"-30").toString();
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL1);
			pstmt.executeUpdate();
			// The connection is passed to closeRS as null on every release here, because checkPWD
			// keeps using it after the purge.
			DBUtil.closeRS(pstmt, null, null);
			pstmt = conn.prepareStatement(strSQL2);
			pstmt.executeUpdate();
			DBUtil.closeRS(pstmt, null, null);
			pstmt = conn.prepareStatement(strSQL3);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			Log.error("loadOperationLog", sqle);
			return;
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
	}

	/**
	 * 当前工作站数
	 * 
	 * @param conn
	 *            Connection
	 * @return int
	 */
	private static int getWorkstations(Connection conn) {
		// The count is read on the caller's connection, so the caller's transaction and session
		// settings apply.
		return MinDBUtil.getLnkWorkstations(conn);
	}

	/**
	 * 初始化当前用户系统信息
	 * 
	 * @param userItem
	 *            AUserItem
	 * @param visit
	 *            IVisit
	 * @param conn
	 *            Connection
	 */
	public static void initSystem(AUserItem userItem, IVisit visit,
			Connection conn) {
		// Client-management users skip loading, so their AUserItem keeps only what the caller set.
		if (userItem.isClientManage()) {
			return;
		}
		initUserItem(userItem, conn);
	}

	/**
	 * 初始化权限,属性等
	 * 
	 * @param userItem
	 *            AUserItem
	 */
	public static void initUserItem(AUserItem userItem, Connection conn) {
		StringBuffer strSQL = new StringBuffer(
				"select AR_USER_ID,NAME,ACCOUNTS,PASSWORD,LNGPWCOUNT,ISADMIN")
				.append(
						",ISSUSPEND,PWDATE,ISNET,NETIP,INDATE,OUTDATE,IDEMPLOYEE,IDRIGHTLEVEL")
				.append(
						",RIGHTLEVELNAME,LNGGROUPNAME,IDLNGGROUP,NETADDRESS,ISWEB,ISWEBLOCK")
				.append(
						",msn,EMAIL,LNGGROUP,LNGLEVEL,BUSINESS_ID,BUSINESS,IDCOMPANY")
				.append(
						",companyName,isTemp,isWebAdmin,email_pwd,company_email,company_email_pwd")
				.append(
						" ,COMPANY_URLCODE,employeeName,departmentCode,mobile,qq,isSingle")
				.append(" from V_Ar_user  ").append(" where AR_USER_ID<>0 ");
		// A non-zero key id selects the row by id. Otherwise the user is found by name,
		// upper-cased on both sides, so name matching ignores case.
		if (userItem.getKeyID() != 0) {
			strSQL.append(" and AR_USER_ID=").append(userItem.getKeyID());
		} else {
			strSQL.append(" and upper(NAME)=?");
		}
		if (strSQL.length() == 0) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			if (userItem.getKeyID() == 0) {
				pstmt.setString(1, userItem.getName().toUpperCase());
			}
			rs = pstmt.executeQuery();
			String yn = "";
			// Only the first row is used, and every read below is positional, so the select list
			// and these indexes must change together.
			if (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				String Account = rs.getString(3);
				String password = rs.getString(4);
				// Decryption failures are ignored and the stored text is kept; the same holds for
				// both mail passwords below.
				try {
					password = Secure.decrypt(password);
				} catch (Exception ex) {

				}
				int lngPWCount = rs.getInt(5);
				yn = rs.getString(6);
				boolean isAdmin = DBUtil.getBoolean(yn);
				yn = rs.getString(7);
				boolean isSuspend = DBUtil.getBoolean(yn);
				// 有效日期
				Date PWDate = rs.getDate(8);
				yn = rs.getString(9);
				boolean isNet = DBUtil.getBoolean(yn);
				String Machine = rs.getString(10);
				Date InDate = rs.getDate(11);
				Date OutDate = rs.getDate(12);
				int idEmployee = rs.getInt(13);
				int idlevel = rs.getInt(14);
				String levelName = rs.getString(15);

				String lngGroupName = rs.getString(16);
				int idlngGroup = rs.getInt(17);
				String netAddress = rs.getString(18);
				yn = rs.getString(19);
				boolean isWeb = DBUtil.getBoolean(yn);
				// Y锁定站点
				String isWebLock = rs.getString(20);
				String msn = rs.getString(21);
				String Email = rs.getString(22);
				int lngGroup = rs.getInt(23);
				int LngLevel = rs.getInt(24);
				int idBusiness = rs.getInt(25);
				String business = rs.getString(26);
				int companyID = rs.getInt(27);
				String companyName = rs.getString(28);
				yn = rs.getString(29);
				boolean isTemp = DBUtil.getBoolean(yn);
				yn = rs.getString(30);
				boolean isWebAdmin = DBUtil.getBoolean(yn);
				String email_pwd = rs.getString(31);
				String company_email = rs.getString(32);
				String company_email_pwd = rs.getString(33);
				String companyUrlcode = rs.getString(34);
				String employeeName = rs.getString(35);
				String typeCode = rs.getString(36);
				String mobile = rs.getString(37);
				String qq = rs.getString(38);
				boolean isSingle = DBUtil.getBoolean(rs.getString(39));
				try {
					email_pwd = Secure.decrypt(email_pwd);
					company_email_pwd = Secure.decrypt(company_email_pwd);
				} catch (Exception ex) {

				}
				// Ids -1 and -2, the two reserved administrator accounts, always get admin rights
				// regardless of ISADMIN.
				if (idKey < 0 && idKey > -3) {
					isAdmin = true;
				}
				userItem.initUserItem(idKey, name, Account, password,
						lngPWCount, isAdmin, isSuspend, PWDate, isNet,
						Machine, InDate, OutDate, idEmployee, idlevel,
						levelName, idlngGroup, lngGroupName, netAddress, isWeb,
						isWebLock, msn, Email, lngGroup, LngLevel, idBusiness,
						business, companyID, companyName, email_pwd,
						company_email, company_email_pwd, companyUrlcode,
						employeeName, typeCode, mobile, qq, isSingle);
				// The value handed to setTemp is the negation of the view's isTemp column.
				userItem.setTemp(!isTemp);
				userItem.setWebAdmin(isWebAdmin);
				// 加载公司简要信息
				userItem.loadCompany();
				// 清空菜单
				ModelManage.clearClientmenuMap(companyID);
				// 初始化用户具体参数
				initUserPara(userItem, conn);
			} else {
				// A user missing from the view is logged but not reported to the caller, leaving
				// the AUserItem only partly filled.
				String temp = new StringBuffer("【").append(
						userItem.getAccount()).append(
						"】帐号在视图V_Ar_user中找不到，初始化不完整！").toString();
				System.out.println(temp);
				Log.error(temp);
			}
		} catch (SQLException sqle) {
			Log.error("initSystem", sqle);
		} catch (Exception e) {

		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * 初始化用户具体参数
	 * 
	 * @param userItem
	 *            AUserItem
	 */
	private static void initUserPara(AUserItem userItem, Connection conn) {
		String strSQL = new StringBuffer("select * from V_AR_USER_PARA  ")
				.append(" where AR_USER_ID=").append(userItem.getKeyID())
				.toString();
		if (strSQL.length() == 0) {
			return;
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		try {
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ResultSetMetaData rsd = rs.getMetaData();
				int size = rsd.getColumnCount();

				// Every column of the parameter view except the key is copied under its column
				// name, so a new column added to the view becomes available through userItem
				// without changes here.
				for (int i = 1; i <= size; i++) {
					String colname = rsd.getColumnName(i);
					if (!colname.equalsIgnoreCase("AR_USER_ID")) {
						String value = rs.getString(colname);
						userItem.putValue(colname, value);
					}
				}
				rsd = null;
			}
		} catch (SQLException sqle) {
			Log.error("initUserPara", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * 变更登陆时间
	 * 
	 * @param accounts
	 *            String
	 * @param sessionID
	 *            String
	 * @param machine
	 *            String
	 * @param conn
	 *            Connection
	 */
	private static void saveInTime(String accounts, String sessionID,
			String machine, Connection conn) {
		// A session id is written only when one is supplied. Without it, the row's existing
		// SESSIONID stays in place for the checkUser methods.
		boolean hasSession = sessionID.trim().length() > 0;
		String strSQL = new StringBuffer("update ar_user set INDATE=").append(
				MinDBUtil.getSysDate(-1)).append(",CURWORKSTATION=?").append(
				" where accounts=?").toString();
		if (hasSession) {
			strSQL = new StringBuffer("update ar_user set INDATE=").append(
					MinDBUtil.getSysDate(-1)).append(",SESSIONID=?")
					.append(",CURWORKSTATION=?")
					.append(" where accounts=?")
					.toString();
		}
		if (null == conn) {
			conn = DBConnect.getConn();
		}
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL);
				// Placeholders are bound by position. With a session the order is session,
				// machine, account (1, 2, 3); without one it is machine, account (1, 2).
				int index = 1;
				if (hasSession) {
					pstmt.setString(index++, sessionID);
				}
				pstmt.setString(index++, machine);
				pstmt.setString(index, accounts);
				pstmt.executeUpdate();
			} catch (SQLException e) {
				Log.error("saveInTime", e);
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}

	}

	/**
	 * 保存关闭时间
	 * 
	 * @param visit
	 *            IVisit
	 */
	public static void saveOutTime(IVisit visit) {
		// The row is found by the session's user name, not by account, so the logout time lands on
		// every row sharing that name.
		String userName = AhSystemInit.getMy(visit).getUserName();
		String strSQL = new StringBuffer("update ar_user set OutDATE=").append(
				MinDBUtil.getSysDate(-1)).append(" where name=?").toString();
		if (strSQL.trim().length() > 0) {
			PreparedStatement pstmt = null;
			Connection conn = DBConnect.getConn();
			try {
				pstmt = conn.prepareStatement(strSQL);
				pstmt.setString(1, userName);
				pstmt.executeUpdate();
			} catch (SQLException e) {
				Log.error("saveOutTime", e);
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * 检测工作站是否允许
	 * 
	 * @param visit
	 *            IVisit
	 * @param value
	 *            String
	 * @param userid
	 *            int
	 * @param idCompany
	 *            int
	 * @param machine
	 *            String
	 * @param iswebLock
	 *            String
	 * @return boolean
	 */
	private static boolean workstation(IVisit visit, String value, int userid,
			int idCompany, String machine, String iswebLock) {
		// Both workstation methods scan the client's report line by line, splitting on CRLF. They
		// use the first line that contains "MAC Address:" followed by a non-blank value.
		Log.outPrint(value, 2);
		String temp = value;
		int index = temp.indexOf("\r\n");
		int index2 = -1;
		String temp1 = "";
		String temp2 = "";
		int length = 0;
		// The loop stops at a line break at position 0, so a blank line ends the scan, and text
		// after the last CRLF is never examined. For example, "Host\r\nMAC Address: 00-11\r\n"
		// skips "Host" and then parses "00-11".
		while (index > 0) {
			temp1 = temp.substring(0, index);
			index2 = temp1.indexOf("MAC Address:");
			length = "MAC Address:".length();
			if (index2 >= 0) {
				temp2 = temp1.substring(index2 + length).trim();
				// The parsed MAC text is stored on the visit as its address before the company
				// registration lookup decides whether this workstation is allowed.
				visit.setIPAddress(temp2);
				if (temp2.trim().length() > 0) {
					return CompanyWorkstationDB.isExists(idCompany, temp2.trim(),
							machine, userid, iswebLock);
				}
			}
			temp = temp.substring(index + 2);
			index = temp.indexOf("\r\n");
		}
		// Reaching here means no usable MAC line was found, which refuses the workstation.
		return false;
	}

	/**
	 * 检测工作站是否允许
	 * 
	 * @param workStation
	 *            ipconfig
	 * @param needWorkStation
	 *            需要的工作站
	 * @return boolean
	 */
	private static boolean workstation(String workStation,
			String needWorkStation, int userid, int idCompany, String machine,
			String iswebLock) {
		Log.outPrint(workStation, 2);
		String temp = workStation;
		int index = temp.indexOf("\r\n");
		int index2 = -1;
		String temp1 = "";
		String temp2 = "";
		int length = 0;
		while (index > 0) {
			temp1 = temp.substring(0, index);
			index2 = temp1.indexOf("MAC Address:");
			length = "MAC Address:".length();
			if (index2 >= 0) {
				temp2 = temp1.substring(index2 + length).trim();
				if (temp2.trim().length() > 0) {
					// Unlike the visit variant, this delegates to checkWorkStation, which either
					// compares the MAC with the required address or binds it when none is required
					// yet.
					return checkWorkStation(needWorkStation, temp2, userid,
							idCompany, machine, iswebLock);
				}
			}
			temp = temp.substring(index + 2);
			index = temp.indexOf("\r\n");
		}
		// A report without a usable MAC line refuses the login, even when no address is bound yet.
		return false;
	}
}
