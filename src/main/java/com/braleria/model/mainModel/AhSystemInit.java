/*
 * Holds the settings of one working session: account, current system, menu and operation, business
 * date, language, and the company, employee and permission data taken from the logged-in user's
 * AUserItem. getMy is the entry point: with a visit it returns that visit's object, otherwise a
 * shared static instance. setUserItem is where user data lands; it copies company ID, name, mail,
 * department code, employee ID, level and group into fields, so those fields keep the values from
 * the last call. Getters that read the user item directly fall back to 0, a single space or false
 * when none is set.
 */
package com.braleria.model.mainModel;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统参数类
 * 
 */
public class AhSystemInit implements Serializable{
	private String m_Account;
	private String m_curMenuTitle;
	private String m_curOperation;
	private String m_curSystem;
	
	private String m_companyMail;
	private String m_companyMailPWD;
	private String m_companyCode;
	private int m_idMenu;
	private String m_curType; //当前点的节点类型,比如终端或某地区;
	/**
	 * Each instance (each visit, and the desktop program's one object) keeps its own company ID.
	 */
	private int m_idCompany;
	private String m_tempGroup;
	private int m_tempGroupID;
	private int m_typeGroup;
	private String m_CompanyName;
	private int m_lngLevel;
	private int m_lngGroup;
	private Date m_businessDate;
	private String m_language;
	private boolean m_isNeedChangePwd;
	private int m_idSystem;
	private IVisit m_visit;
	private int m_employeeID; //登录人所关联的员工id.
	private AUserItem m_userItem;
	private boolean m_isFindcertificate;
	/**
	 * Most text defaults are a single space, but company fields and the temp group start empty;
	 * the business date is the moment of construction, and m_idCompany keeps Java's default of 0
	 * so getCompanyID can fill it from the user item later.
	 */
	public AhSystemInit() {
		m_Account=BundleData.getString("系统帐套");
		m_curSystem = " ";
		m_curMenuTitle = " ";
		m_curOperation = " ";
		m_tempGroup = "";
		m_tempGroupID = 0;
		m_typeGroup = 0;
		m_language = "zh_CN";
		m_idMenu = 0;
		m_idSystem = 0;
		m_curType = " ";
		m_visit = null;
		m_isNeedChangePwd = false;
		m_lngLevel = 0;
		m_lngGroup = 0;
		m_businessDate = new Date();
		m_employeeID=0;
		m_CompanyName="";
		m_companyMail="";
		m_companyCode="";
		m_companyMailPWD="";
		m_userItem=null;
		m_isFindcertificate=false;
	}
	/**
	 * Shared by every getMy call made without a visit, for the whole class.
	 */
	private static AhSystemInit m_myObject = null;
	
	/**
	 * Same defaults as the no-argument constructor, except that the given visit is kept in
	 * m_visit.
	 */
	public AhSystemInit(IVisit value) {
		m_Account=BundleData.getString("系统帐套");
		m_curSystem = " ";
		m_curMenuTitle = " ";
		m_curOperation = " ";
		m_tempGroup = "";
		m_tempGroupID = 0;
		m_typeGroup = 0;
		m_language = "zh_CN";
		m_idMenu = 0;
		m_idSystem = 0;
		m_curType = " ";
		m_visit = null;
		m_isNeedChangePwd = false;
		m_lngLevel = 0;
		m_lngGroup = 0;
		m_businessDate = new Date();	
		m_employeeID=0;
		m_CompanyName="";
		m_companyMail="";
		m_companyCode="";
		m_companyMailPWD="";
		m_userItem=null;
		m_visit = value;
		m_isFindcertificate=false;
	}
	public String getAccount() {
		return m_Account;
	}
	public static String getAdminUser() {
		return "ADMIN";
	}

	public Date getBusinessDate() {
		return m_businessDate;
	}

	/**
	 * Reads the user item on every call, so it returns 0 until setUserItem has been given a
	 * non-null user.
	 */
	public int getBusinessID() {	
		if ( null!=m_userItem){
			return m_userItem.getBusinessID();
		}else{
			return 0;
		}

	}
	/**
	 * Returns the user item's company name live, whereas getCompanyName returns the copy stored by
	 * setUserItem or setCompanyName; the two differ after a later setCompanyName call.
	 */
	public String getCompany() {
		if (null!=m_userItem){
			return m_userItem.getCompanyName();
		}else{
			return " ";
		}

	}
	public String getCompanyCode() {	
		return m_companyCode;
	}
	/**
	 * Fills the ID from the user item only while it is 0. A nonzero value already set through
	 * setCompanyID or setUserItem is returned as is.
	 */
	public int getCompanyID() {
		if (0==m_idCompany&&null!=m_userItem){
			m_idCompany=m_userItem.getCompanyID();
		}
		
		return m_idCompany;
	}

	public String getCompanyMail() {
		return m_companyMail;
	}

	public String getCompanyMailPWD() {
		return m_companyMailPWD;
	}

	public String getCompanyName() {
		return m_CompanyName;
	}

	public String getCurOperation() {
		return m_curOperation;
	}

	/**
	 * A blank menu title is returned as a single space.
	 */
	public String getCurTitle() {
		if (m_curMenuTitle.trim().length() == 0) {
			return " ";
		}
		return m_curMenuTitle;
	}

	public String getCurType() {
		if (null == m_curType || m_curType.trim().length() == 0) {
			return " ";
		} else {
			return m_curType;
		}

	}
	public int getEmployeeID() {
		return m_employeeID;
	}
	public String getLanguage() {
		return m_language;
	}

	public int getLngGroup() {
		return m_lngGroup;
	}
	public int getLngLevel() {
		return m_lngLevel;
	}

	public static String getManageUser() {
		return "SUPERUSER";
	}

	public int getMenuID() {
		return m_idMenu;
	}

	/**
	 * With a visit, this returns that visit's own object and copies the visit's user item into it
	 * on every call, which also rewrites its company ID. Without a visit, one static
	 * instance is created on first use and reused afterwards.
	 */
	public static AhSystemInit getMy(IVisit visit) {
		if (null != visit ) {
			AhSystemInit myObject=visit.getSystemInit();
			myObject.setUserItem(visit.getUserItem());
			return myObject;
		} else{
			// Created lazily; the user item from SystemEnv is copied in only while this instance
			// has none, so a later change of SystemEnv's user is not picked up here.
			if (null == m_myObject){
				m_myObject = new AhSystemInit();
			}
			//系统重新启动后再进入平台;会自动登录;
			if (m_myObject.getUserItem()==null &&null!= SystemEnv.getUserItem()){
				m_myObject.setUserItem(SystemEnv.getUserItem());
			}
			return m_myObject;
		}
	}
	public int getSystemID() {
		
		return m_idSystem;
	}
	/**
	 * When no system name was set, falls back to DataUtil.getSystemName() instead of returning
	 * blank.
	 */
	public String getSystemName() {
		if (m_curSystem == null || m_curSystem.trim().length() == 0) {
			return DataUtil.getSystemName();
		}
		return m_curSystem;
	}

	public String getTempGroup() {
		return m_tempGroup;
	}

	public int getTempGroupID() {
		return m_tempGroupID;
	}

	public int getTypeGroup() {
		return m_typeGroup;
	}

	/**
	 * Uses the user item's key ID, or 0 when no user is set.
	 */
	public int getUserID() {
		if (m_userItem!=null){
			return m_userItem.getKeyID();
		}

		return 0;
	}
	/**
	 * 返回整个用户记录对象.如:系统参数;某用户登录进来后,其它权限采用到该对象.
	 */
	public AUserItem getUserItem(){
		return m_userItem;
	}
	/**
	 * A single space with no user, which makes the manager and super user checks below return
	 * false.
	 */
	public String getUserName() {
		if (m_userItem!=null){
			return m_userItem.getName() ;
		}
		
		return " ";
	}
	public boolean isAdmin() {
		if ( null!=m_userItem){
			return m_userItem.isAdmin();
		}else{
			return false;
		}
		
	}
	public boolean isFindcertificate(){
		return m_isFindcertificate;
	}
	/**
	 * Compares the user name, ignoring case, with the same literals getAdminUser and getManageUser
	 * return, so either the ADMIN or the SUPERUSER name gives true.
	 */
	public boolean isManagerUser() {
		boolean m_istemp = false;
		if (this.getUserName().equalsIgnoreCase("ADMIN")
				|| this.getUserName().equalsIgnoreCase("SUPERUSER")) {
			m_istemp = true;
		}
		return m_istemp;
	}
	/**
	 * 判断是否超级用户.
	 */
	public boolean isManagerUser(String name) {
		boolean m_istemp = false;
		// Only SUPERUSER counts here, unlike the no-argument overload, which also accepts ADMIN.
		if (name.equalsIgnoreCase("SUPERUSER")) {
			m_istemp = true;
		}
		return m_istemp;
	}
	public boolean isNeedChangePwd() {
		return m_isNeedChangePwd;
	}
	public boolean isSuperUser() {
		boolean m_istemp = false;
		// Same test as isManagerUser(getUserName()).
		if (this.getUserName().equalsIgnoreCase("SUPERUSER")) {
			m_istemp = true;
		}
		return m_istemp;
	}
	public void setAccount(String value) {
		m_Account=value;
	}
	public void setBusinessDate(Date value) {
		m_businessDate = value;
	}
	public void setCompanyCode(String value){
		//部门代码
		m_companyCode=value;
	}
	public void setCompanyID(int value) {
		//公司代码
		m_idCompany = value;
	}
	public  void setCompanyMail(String value) {
		//公司email
		m_companyMail = value;
	}
	public  void setCompanyMailPWD(String value) {
		//公司email 密码
		m_companyMailPWD = value;
	}
	public  void setCompanyName(String value) {
		//公司名称
		m_CompanyName = value;
	}
	public void setCurOperation(String value) {
		m_curOperation = value;
	}
	public void setCurTitle(String value) {
		m_curMenuTitle = value;
	}
	public void setCurType(String value) {
		m_curType = value;
	}
	public void setEmployeeID(int value){
		m_employeeID=value;
	}
	public void setFindcertificate(boolean value){
		m_isFindcertificate=value;
	}
	public void setLanguage(String value) {
		m_language = value;
	}
	public void setLngGroup(int value) {
		m_lngGroup = value;
	}
	public void setLngLevel(int value){
		m_lngLevel=value;
	}
	public void setMenuID(int value) {
		m_idMenu = value;
	}
	public void setNeedChangePWd(boolean value) {
		m_isNeedChangePwd = value;
	}

	public void setSystemEnv() {
		MSystemEnv env = null;
		if (null != m_visit) {
			env = m_visit.getEnv();
			
		} else {
			env = SystemEnv.getMySystemEnv(null);
		}
	}
	public void setSystemID(int value) {
		m_idSystem = value;
	}
	public void setSystemName(String value) {
		m_curSystem = value;
	}

	public void setTempGroup(String value) {
		m_tempGroup = value;
	}

	public void setTempGroupID(int value) {
		m_tempGroupID = value;
	}

	public void setTypeGroup(int value) {
		m_typeGroup = value;
	}
	/**
	 * The user item is stored even when null, but a null leaves employee, company, level, group
	 * and certificate fields at their previous values. Otherwise each is overwritten; a user whose
	 * group is -1 sets the certificate flag true, any other group sets it false.
	 */
	public void setUserItem(AUserItem value) {
		m_userItem=value;
		if (value==null){
			return;
		}
		m_employeeID=m_userItem.getEmployeeID();
		m_idCompany=m_userItem.getCompanyID();
		m_CompanyName=m_userItem.getCompanyName();
		m_companyMail=m_userItem.getCompanyEmail();
		m_companyCode=m_userItem.getDepartmentCode();
		m_companyMailPWD=m_userItem.getCompanyEmailPWD();
		m_lngLevel=m_userItem.getLngLevel();
		m_lngGroup=m_userItem.getLngGroup();
		m_isFindcertificate=false;
		if (m_lngGroup==-1){
			m_isFindcertificate=true;
		}
	}
	protected void finalize() throws Throwable {
		m_visit=null;
		m_businessDate=null;
		super.finalize();
	}

}
