/*
 * Holds the logged-in user's identity, group, level, business and company fields, plus a string
 * map of extra named values such as user parameters and company columns. initUserItem fills the
 * fixed fields from one user record. loadCompany then queries the company table and hands this
 * object to DataUtil.execExpress. Named values enter the map through setNameValue, which
 * uppercases the key so getValue finds it in any case. The system environment and the menu-button
 * rights model are attached afterwards by their setters.
 */
package com.braleria.model.organ;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.EnvRun;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.define.MachineGather;
import com.braleria.model.right.ARightMenuButModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录用户: V_Ar_user 中的用户记录, 加上用户参数(V_AR_USER_PARA)和公司信息(as_company)各列的值,
 * 列名大写为键.
 */
public class AUserItem implements EnvRun {
	private int m_keyID = 0;
	private String m_name = "";
	private String m_account = "";
	private boolean m_isAdmin = false;
	private int m_employeeID = 0;
	private int m_lngGroup = 0;
	private int m_lngLevel = 0;
	private int m_businessID = 0;
	private int m_companyID = 0;
	private String m_companyName = "";
	private String m_companyEmail = "";
	private String m_companyEmailPWD = "";
	private String m_departmentCode = "";
	private boolean m_isTemp = false;
	private boolean m_isWebAdmin = false;
	private boolean m_isClientManage = false;
	/**
	 * Keys are always uppercase names; values are stored as strings.
	 */
	private Map m_values = new HashMap(10);
	private MSystemEnv m_systemEnv = null;
	private ARightMenuButModel m_rightMenuButModel = null;

	/**
	 * Only some of the arguments are kept; the rest, such as the password, dates and contact
	 * details, are accepted and not stored. Null strings become empty strings, so the getters for
	 * these text fields never return null.
	 */
	public void initUserItem(int idKey, String name, String account, String password, int lngPWCount,
			boolean isAdmin, boolean isSuspend, Date PWDate, boolean isNet, String machine, Date inDate,
			Date outDate, int idEmployee, int idlevel, String levelName, int idlngGroup, String lngGroupName,
			String netAddress, boolean isWeb, String isWebLock, String msn, String email, int lngGroup,
			int lngLevel, int idBusiness, String business, int companyID, String companyName, String emailPWD,
			String companyEmail, String companyEmailPWD, String companyUrlcode, String employeeName,
			String departmentCode, String mobile, String qq, boolean isSingle) {
		m_keyID = idKey;
		m_name = null == name ? "" : name;
		m_account = null == account ? "" : account;
		m_isAdmin = isAdmin;
		m_employeeID = idEmployee;
		m_lngGroup = lngGroup;
		m_lngLevel = lngLevel;
		m_businessID = idBusiness;
		m_companyID = companyID;
		m_companyName = null == companyName ? "" : companyName;
		m_companyEmail = null == companyEmail ? "" : companyEmail;
		m_companyEmailPWD = null == companyEmailPWD ? "" : companyEmailPWD;
		m_departmentCode = null == departmentCode ? "" : departmentCode;
	}

	/**
	 * 公司简要信息: as_company 中本公司一行的各列
	 */
	public void loadCompany() {
		// The query reads m_companyID, which is 0 until initUserItem sets it, so call this after
		// initialisation. The number is concatenated straight into the SQL text.
		DataUtil.execExpress("select * from as_company where idcompany=" + m_companyID, this, "");
	}

	public void setNameValue(String name, Object value) {
		// A null value is skipped, so an existing entry under that name is kept rather than
		// cleared. Other values are stored as String.valueOf(value), so Integer 5 becomes "5".
		if (null != value) {
			m_values.put(name.toUpperCase(), String.valueOf(value));
		}
	}

	/**
	 * 用户参数
	 */
	public void putValue(String name, String value) {
		setNameValue(name, value);
	}

	/**
	 * 用户参数或公司信息的值, 没有时为 null
	 */
	public String getValue(String name) {
		// The lookup uppercases the name, so "idCompany" and "IDCOMPANY" find the same entry. A
		// null name throws NullPointerException.
		return (String) m_values.get(name.toUpperCase());
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public String getName() {
		return m_name;
	}

	public String getAccount() {
		return m_account;
	}

	public boolean isAdmin() {
		return m_isAdmin;
	}

	public int getEmployeeID() {
		return m_employeeID;
	}

	public int getLngGroup() {
		return m_lngGroup;
	}

	public int getLngLevel() {
		return m_lngLevel;
	}

	public int getBusinessID() {
		return m_businessID;
	}

	public int getCompanyID() {
		return m_companyID;
	}

	public String getCompanyName() {
		return m_companyName;
	}

	public String getCompanyEmail() {
		return m_companyEmail;
	}

	public String getCompanyEmailPWD() {
		return m_companyEmailPWD;
	}

	public String getDepartmentCode() {
		return m_departmentCode;
	}

	/**
	 * 当前工作站
	 */
	public String getCurMachine() {
		// Read from MachineGather on every call rather than stored with the user.
		return MachineGather.getMyMachine();
	}

	public boolean isTemp() {
		return m_isTemp;
	}

	public void setTemp(boolean value) {
		m_isTemp = value;
	}

	public boolean isWebAdmin() {
		return m_isWebAdmin;
	}

	public void setWebAdmin(boolean value) {
		m_isWebAdmin = value;
	}

	/**
	 * 由客户(公司)管理的用户不从 V_Ar_user 初始化
	 */
	public boolean isClientManage() {
		return m_isClientManage;
	}

	public MSystemEnv getMSystemEnv() {
		return m_systemEnv;
	}

	public void setMSystemEnv(MSystemEnv value) {
		m_systemEnv = value;
	}

	public ARightMenuButModel getRightMenuButModel() {
		return m_rightMenuButModel;
	}

	public void setRightMenuButModel(ARightMenuButModel value) {
		m_rightMenuButModel = value;
	}
}
