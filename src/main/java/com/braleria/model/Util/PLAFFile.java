/*
 * Loads application settings from a properties file into static fields, the shared LoginIni object
 * and the font and colour singletons, and can write them back to the same file. initProperties
 * finds the file with getFileName, reads it with loadProperties into s_prop, then runs
 * loadLogonIni, loadFonts and loadColor, and finally asks colorPlaf, fontPlaf and CommPro to
 * rebuild from the loaded values. The public saveProperties copies the current in-memory values
 * into s_prop with putProperties and stores it over the file. s_prop is null until initProperties
 * has run, so saving before loading fails, and until then every getter returns its field's
 * default.
 */
package com.braleria.model.Util;

import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.define.AMyWork;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.AListModelHome;
import com.braleria.model.panel.Util;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.swing.plaf.FontUIResource;

public class PLAFFile {

	/**
	 * Bare file name; getFileName places it in the "lib" folder under SystemEnv.getLibDir unless
	 * the PropertyFile system property names another file.
	 */
	private final static String NEWARCHES_PROPERTY_FILE = "Manager.properties";

	/**
	 * Replaced by a new instance on each load; putProperties writes into that same instance, so
	 * keys in the file that this class never writes are kept on save.
	 */
	private static Properties s_prop = null;

	// 改变系统下拉菜单的字体
	private static String menuFont = "menuFont";

	// 改变系统文本字体
	private static String labFont = "labFont";

	// 改变系统默认字体
	private static String sysFont = "sysFont";

	// 改变编辑字体
	private static String EditFont = "EditFont";

	/**
	 * Property key for the title font, read in loadFonts and written in putProperties.
	 */
	private static String titleFont = "titleFont";

	// table行高
	private static String tableRowHeight = "tableRowHeight";

	// 固定列序列背影色
	private static String FixColBackColor = "FixColBackColor";

	// 固定列序列前景色
	private static String FixColForeColor = "FixColForeColor";

	// table合计行背景色
	private static String TotalRowBackColor = "TotalRowBackColor";

	// table合计行前景色
	private static String TotalRowForeColor = "TotalRowForeColor";

	// 第二种表格行背影色
	private static String tableBackColor2 = "tableBackColor2";

	// 禁止输入背影色
	private static String prohibitBackColor = "prohibitBackColor";

	// 禁止输入前景色
	private static String prohibitForeColor = "prohibitForeColor";

	// 必输背景色
	private static String MandatoryBackColor = "MandatoryBackColor";

	// 必输前景色
	private static String MandatoryForeColor = "MandatoryForeColor";

	// 正常前景色
	private static String NormalForeColor = "NormalForeColor";

	// 正常背景色
	private static String NormalBackColor = "NormalBackColor";

	// 错误背景色
	private static String ErrorBackColor = "ErrorBackColor";

	// 错误前景色
	private static String ErrorForeColor = "ErrorForeColor";

	// unactive前景色
	private static String ActiveForeColor = "ActiveForeColor";

	// unactive背景色
	private static String ActiveBackColor = "ActiveBackColor";

	// 全选前景色
	private static String SelectForeColor = "SelectForeColor";

	// 全选背景色
	private static String SelectBackColor = "SelectBackColor";

	// 主面板背景色
	private static String panelBackgroundColor = "panelBackgroundColor";

	// 主面板前景色
	private static String panelForegroundColor = "panelForegroundColor";

	// 其它面板背景色
	private static String otherBackgroundColor = "otherBackgroundColor";

	// 其它面板前景色
	private static String otherForegroundColor = "otherForegroundColor";

	// 失效控件前景色
	private static String disabledForeColor = "disabledForeColor";

	// 设计Panel的互斥变量
	private static String IS_DESIGN = "ISDesign";

	// 是否记录Web的日志信息
	private static String IS_SAVEWEBLOG = "isSaveWebLog";

	// 是否记录操作的日志信息
	private static String IS_SAVEOPERATIONLOG = "isSaveOperationLog";

	// 是否需要Navigation
	private static String IS_NAVIGATE = "is_navigation";

	// 是否需要WF审批增加登陆权限
	private static String IS_HAVEWF = "is_haveWF";

	/**
	 * Key for the company name, kept in m_companyName rather than in loginIni.
	 */
	private static String COMPANY_NAME = "COMPANY_NAME";

	/**
	 * Key for the system name, kept in m_systemName.
	 */
	private static String SYSTEM_NAME = "SYSTEM_NAME";

	// 给后面输入的参数起一个整体变量名
	private static String userName = "userName";

	/**
	 * The key is spelled exactly this way, so existing files must use the same spelling.
	 */
	private static String lanuage = "lanuage";

	private static String host = "host";

	/**
	 * Pool sizes are passed to loginIni as strings; nothing here parses or checks them.
	 */
	private static String minConn = "minConn";

	private static String maxConn = "maxConn";

	private static String PORT = "port";

	private static String DBName = "DBName";

	private static String TypeDataBase = "TypeDataBase";

	private static String DBUserName = "DBUserName";

	private static String DBPWD = "DBPWD";

	private static String TEMPGROUP = "TEMPGROUP";

	private static String ISGROUPALL = "ISGROUPALL";

	private static String IS_COMPANY_MENU_FROM_DB = "ISCompanyMenuFromDB";

	/**
	 * Stays empty until the file has a non-blank value, and putProperties writes it back as it is.
	 */
	private static String m_companyName = "";

	private static String m_systemName = "";

	private static String TIMESERVER = "TIMESERVER";

	private static String WORKFLOWSERVER = "WORKFLOWSERVER";

	/**
	 * Default "Z" is compared case-insensitively with AMyWork's name in isSameTimeServer.
	 */
	private static String m_timeServer = "Z";

	private static String m_workFlowServer = "Z";

	private static String MMS = "MMS";

	private static String LNGHOME = "LNGHOME";

	private static String URLWWW = "URLWWW";

	private static String LOGLEVEL = "LOGLEVEL";

	/**
	 * Default "Y" makes isMMS true before initProperties runs.
	 */
	private static String m_mms = "Y";

	/**
	 * Parsed as an int by getLngHome; a non-numeric value ends up as home 0.
	 */
	private static String m_lngHome = "0";

	private static String m_isDesign = "N";

	private static String m_isSaveOperationLog = "N";

	private static String m_isSaveWebLog = "N";

	/**
	 * Parsed and clamped by isDebug.
	 */
	private static String m_LogLevel = "0";

	private static String m_urlwww = "Z";

	/**
	 * Parsed with Integer.parseInt in initProperties, so a non-numeric TypeDataBase value throws
	 * and stops initialisation.
	 */
	private static String m_typeDataBase = "0";

	private static String m_isHaveNavigate = "Y";

	private static String m_isHaveWF = "Y";

	/**
	 * Cache for getLngHome; null means it has to be worked out again.
	 */
	private static Integer m_intHome = null;

	/**
	 * Both singletons are created in the static block below, before initProperties fills them.
	 */
	private static ColorPLAF colorPlaf;

	private static FontPlaf fontPlaf;

	/**
	 * Shared login and connection settings; loadLogonIni fills it and putProperties reads it back.
	 */
	public static LoginIni loginIni = LoginIni.getLoginIni();

	static {
		// 初始化字体和色彩设置
		fontPlaf = FontPlaf.getFontPlaf();
		// Runs when the class loads, so colorPlaf and fontPlaf are never null when the load and
		// save methods use them.
		colorPlaf = ColorPLAF.initColorPlaf();
	}

	public static String getCompanyName() {
		return m_companyName;
	}

	/**
	 * 取得文件获得属性
	 */
	private static String getFileName() {
		// 允许通过System.property的PropertyFile指定属性文件
		if (System.getProperty("PropertyFile") != null) {
			// An explicit file is returned as it is and is not created here, unlike the default
			// path.
			return System.getProperty("PropertyFile");
		}

		// Builds the default path. For example, if getLibDir gives "/opt/app" on Unix, the result
		// is "/opt/app/lib/Manager.properties".
		StringBuffer base = new StringBuffer();
		base.append(SystemEnv.getLibDir());
		base.append(File.separator + "lib");
		if ((base != null)
				&& (!base.toString().endsWith(File.separator))) {
			base.append(File.separator);
		}
		if (base == null) {
			base = new StringBuffer();
		}
		String fileName = base.append(NEWARCHES_PROPERTY_FILE).toString();
		// 判断文件是否存在 不存在则创建
		File file = new File(fileName);
		// Creates an empty file so the first save has a target. A failure is ignored, and
		// loadProperties then only reports that the file was not found.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception ex) {

			}
		}
		return fileName;
	}

	// 得到是否要WF
	public static String getHaveWF() {
		return m_isHaveWF;
	}

	/**
	 * Id of the user the cached home belongs to; -1 means no user has asked yet.
	 */
	private static int m_userID = -1;

	/**
	 * Returns the home id for the current user and caches it. It parses m_lngHome, loads the
	 * matching AListModelHome data source and falls back to 0 when loading fails or gives no rows.
	 */
	public static int getLngHome(final IVisit visit) {
		// A null visit keeps the cache as it is. A different user id clears it, so every new user
		// has the home checked again.
		if ((visit != null) && (!(m_userID == visit.getUserID()))) {
			m_userID = visit.getUserID();
			m_intHome = null;
		}
		if (null == m_intHome) {
			int tempHome = 0;
			AListModel model;
			try {
				tempHome = Integer.parseInt(m_lngHome);
				// 用户主页 为自定义主页
				if (tempHome > 0) {
					// A positive home sets input key "-1" on the visit's SystemEnv before the home
					// model is built.
					SystemEnv.getMySystemEnv(visit).setInputKey("-1");
				}
				model = AListModelHome.initHome(tempHome, visit);
				ListDataSource dataSource = (ListDataSource) model
						.getTransactDataSource();
				// Loads the data fully so the row count below shows whether the configured home
				// has any content.
				dataSource.loadDataSource(true, null);
				int size = dataSource.getDataSourceVector().size();
				if ((null == model) || (size == 0)) {
					tempHome = 0;
				}

			} catch (Exception ex) {
				// Any failure, including a non-numeric m_lngHome, gives home 0. That result is
				// cached too, so it is not retried until the user changes.
				tempHome = 0;
			}
			m_intHome = new Integer(tempHome);
		}
		return m_intHome;
	}

	// 是否需要Natigate
	public static String getNatigate() {
		return m_isHaveNavigate;
	}

	/**
	 * 取得系统名称
	 */
	public static String getSystemName() {
		return m_systemName;
	}

	public static String getUrlWWW() {
		// loadLogonIni replaces a blank URLWWW with " ", and the same " " is returned here if the
		// field is ever null.
		if (null != m_urlwww) {
			return m_urlwww;
		} else {
			return " ";
		}
	}

	/**
	 * 初始化全部静态变量
	 */
	public static void initProperties() {
		// The order matters. The file is loaded first, each loader then overwrites defaults only
		// with non-blank values, and only after that are colorPlaf, fontPlaf and CommPro rebuilt
		// from the result.
		String fileName = getFileName();
		loadProperties(fileName);
		// 行高num default:25
		Object objheight = s_prop.getProperty(tableRowHeight, "25");

		// Row height defaults to 25 when the key is missing; a non-numeric value throws
		// NumberFormatException and the later steps do not run.
		int height = Integer.parseInt(objheight.toString());
		colorPlaf.settableRowHeight(height);
		// Must come before the CommPro call at the end, because it sets m_typeDataBase.
		loadLogonIni();
		loadFonts();
		loadColor();

		// 根据以上从Properties文件读入的内容初始化以下变量;
		colorPlaf.initColorPLAF();
		fontPlaf.initFontPlaf2();
		CommPro.setTypeDataBase(Integer.parseInt(m_typeDataBase));
		CommPro.initCommPro();
	}

	/**
	 * 返回系统日志级别
	 */
	public static int isDebug() {
		// Clamps the parsed level to 0–2, and design mode raises it to 3. For example "5" gives 2
		// and "-1" gives 0. A non-numeric level gives 0 even in design mode, because the exception
		// skips the design check.
		int intValue = 0;
		try {
			intValue = Integer.parseInt(m_LogLevel);
			if (intValue < 0) {
				intValue = 0;
			}
			if (intValue > 2) {
				intValue = 2;
			}
			if (isDesign()) {
				intValue = 3;
			}
		} catch (Exception ex) {

		}
		return intValue;
	}

	/**
	 * 返回功能：系统是否在编译状态
	 */
	public static boolean isDesign() {
		// Any case of "y" counts as design mode; every other value, including "N", counts as off.
		if (m_isDesign.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回功能:是否在中期服务器中运行
	 */
	public static boolean isMMS() {
		if (m_mms.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Worked out on the first call and never reset, so reloading properties or renaming the work
	 * does not change the answer.
	 */
	private static Boolean m_isSever = null;

	/**
	 * 返回功能: 时间服务器是否在本地
	 */
	public static boolean isSameTimeServer() {
		if (null == m_isSever) {
			String temp = AMyWork.getMyWork().getName();
			// A null work name compares as not equal, so the result is FALSE.
			if (m_timeServer.equalsIgnoreCase(temp)) {
				m_isSever = Boolean.TRUE;
			} else {
				m_isSever = Boolean.FALSE;
			}
		}
		return m_isSever.booleanValue();
	}

	private static Boolean m_isWorkFlowSever = null;

	public static boolean isSameWorkFlowServer() {
		// The work name is fetched on every call but used only on the first call; later calls
		// return the cached Boolean.
		String temp = AMyWork.getMyWork().getName();
		if (null == m_isWorkFlowSever) {
			if ((m_workFlowServer.equalsIgnoreCase(temp))
					&& ((null != temp)) && (null != m_workFlowServer)) {
				m_isWorkFlowSever = Boolean.TRUE;
			} else {
				m_isWorkFlowSever = Boolean.FALSE;
			}
		}
		return m_isWorkFlowSever.booleanValue();
	}

	/**
	 * 返回功能:是否记录应用服务日志
	 */
	public static boolean isSaveOperation() {
		// Same case-insensitive "Y" test as isDesign; blank values were already turned into "N" by
		// loadColor.
		if (m_isSaveOperationLog.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 返回功能:是否记录WEB服务日志
	 */
	public static boolean isSaveWebLog() {
		if (m_isSaveWebLog.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始所有色彩类变量
	 */
	private static void loadColor() {
		// Also loads the three Y/N flags, each defaulting to "N" when blank, before the colour
		// overrides.
		String value = "";
		Color color = null;
		m_isDesign = s_prop.getProperty(IS_DESIGN);
		if (m_isDesign == null || m_isDesign.trim().length() == 0) {
			m_isDesign = "N";
		}
		m_isSaveWebLog = s_prop.getProperty(IS_SAVEWEBLOG);
		if (m_isSaveWebLog == null || m_isSaveWebLog.trim().length() == 0) {
			m_isSaveWebLog = "N";
		}
		m_isSaveOperationLog = s_prop.getProperty(IS_SAVEOPERATIONLOG);
		if (m_isSaveOperationLog == null
				|| m_isSaveOperationLog.trim().length() == 0) {
			m_isSaveOperationLog = "N";
		}

		// Each colour changes colorPlaf only when its key has a non-blank value; missing keys keep
		// colorPlaf's current colour. The text is turned into a Color by Util.getColor.
		value = s_prop.getProperty(FixColBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setFixColBackColor(color);
		}

		// 固定列序列前景色
		value = s_prop.getProperty(FixColForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setFixColForeColor(color);
		}

		// table合计行背景色
		value = s_prop.getProperty(TotalRowBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setTotalRowBackColor(color);
		}
		// table合计行前景色
		value = s_prop.getProperty(TotalRowForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setTotalRowForeColor(color);
		}

		// 第二种表格行背影色
		value = s_prop.getProperty(tableBackColor2);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.settableBackColor2(color);
		}

		// 禁止输入背影色
		value = s_prop.getProperty(prohibitBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setProhibitBackColor(color);
		}

		// 禁止输入前景色
		value = s_prop.getProperty(prohibitForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setProhibitForeColor(color);
		}

		// 必输背景色
		value = s_prop.getProperty(MandatoryBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setMandatoryBackColor(color);
		}
		// 必输前景色
		value = s_prop.getProperty(MandatoryForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setMandatoryForeColor(color);
		}
		// 正常前景色
		value = s_prop.getProperty(NormalForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setNormalForeColor(color);
		}
		// 正常背景色
		value = s_prop.getProperty(NormalBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setNormalBackColor(color);
		}

		// 错误背景色
		value = s_prop.getProperty(ErrorBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setErrorBackColor(color);
		}
		// 错误前景色
		value = s_prop.getProperty(ErrorForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setErrorForeColor(color);
		}

		// unactive前景色
		value = s_prop.getProperty(ActiveForeColor);
		// The "Active" keys feed the setActive setters; on save they are written from the Inactive
		// getters.
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setActiveForeColor(color);
		}
		// unactive背景色
		value = s_prop.getProperty(ActiveBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setActiveBackColor(color);
		}
		// 全选前景色
		value = s_prop.getProperty(SelectForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setSelectForeColor(color);
		}
		// 全选背景色
		value = s_prop.getProperty(SelectBackColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setSelectBackColor(color);
		}
		// 主面板背景色
		value = s_prop.getProperty(panelBackgroundColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setPanelBackgroundColor(color);
		}
		// 主面板前景色
		value = s_prop.getProperty(panelForegroundColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setPanelForegroundColor(color);
		}

		// 其它面板背景色
		value = s_prop.getProperty(otherBackgroundColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setOtherBackgroundColor(color);
		}
		// 其它面板前景色
		value = s_prop.getProperty(otherForegroundColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setOtherForegroundColor(color);
		}

		// 失效控件前景色
		value = s_prop.getProperty(disabledForeColor);
		if ((null != value) && (value.trim().length() > 0)) {
			color = Util.getColor(value);
			colorPlaf.setDisabledForeColor(color);
		}
	}

	/**
	 * 初始字体类变量
	 */
	private static void loadFonts() {

		// A font changes only when the key is non-blank and parseFont succeeds; otherwise fontPlaf
		// keeps its current font.
		String value = "";
		FontUIResource fontUI = null;

		// 改变系统下拉菜单的字体
		value = s_prop.getProperty(menuFont);
		if ((null != value) && (value.trim().length() > 0)) {
			fontUI = parseFont(value);
			if (null != fontUI) {
				fontPlaf.setMenuFont(fontUI);
			}
		}

		// 改变系统文本字体
		value = s_prop.getProperty(labFont);
		if ((null != value) && (value.trim().length() > 0)) {
			fontUI = parseFont(value);
			if (null != fontUI) {
				fontPlaf.setLabFont(fontUI);
			}
		}

		// 改变系统默认字体
		value = s_prop.getProperty(sysFont);
		if ((null != value) && (value.trim().length() > 0)) {
			fontUI = parseFont(value);
			if (null != fontUI) {
				fontPlaf.setSysFont(fontUI);
			}
		}

		// 改变编辑字体
		value = s_prop.getProperty(EditFont);
		if ((null != value) && (value.trim().length() > 0)) {
			fontUI = parseFont(value);
			if (null != fontUI) {
				fontPlaf.setEditFont(fontUI);
			}
		}

		// 改变标题字体
		value = s_prop.getProperty(titleFont);
		if ((null != value) && (value.trim().length() > 0)) {
			fontUI = parseFont(value);
			if (null != fontUI) {
				fontPlaf.setTitleFont(fontUI);
			}
		}
	}

	/**
	 * 初始Constant类中变量
	 */
	private static void loadLogonIni() {
		// Connection fields (host, port, pool sizes, database name, user and password) are all set
		// before loginIni.initConn runs further down; the group and menu options are set after it.
		String value = "";

		// 加在其中的用户名
		value = s_prop.getProperty(userName);
		// user name != null
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setUserName(value);
		}

		// 加在其中的公司名
		value = s_prop.getProperty(COMPANY_NAME);
		if ((null != value) && (value.trim().length() > 0)) {
			m_companyName = value;
		}

		// 加在其中的系统名称
		value = s_prop.getProperty(SYSTEM_NAME);
		if ((null != value) && (value.trim().length() > 0)) {
			m_systemName = value;
		}

		// 加在其中的临时组
		value = s_prop.getProperty(TEMPGROUP);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setTempGroup(value);
		}

		// 加在其中的语言
		value = s_prop.getProperty(lanuage);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setLanuage(value);
		}

		// 中期服务端口
		value = s_prop.getProperty(PORT);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setPort(value);
		}

		// 库名
		value = s_prop.getProperty(DBName);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setDBName(value);
		}

		// 数据库类型
		m_typeDataBase = s_prop.getProperty(TypeDataBase);
		if ((null != m_typeDataBase) && (m_typeDataBase.trim().length() > 0)) {
			loginIni.setTypeDataBase(m_typeDataBase);
		} else {
			m_typeDataBase = "0";
		}

		m_isHaveNavigate = s_prop.getProperty(IS_NAVIGATE);
		if ((null == m_isHaveNavigate)
				|| (m_isHaveNavigate.trim().length() == 0)) {
			m_isHaveNavigate = "Y";
		}

		m_isHaveWF = s_prop.getProperty(IS_HAVEWF);
		if ((null == m_isHaveWF) || (m_isHaveWF.trim().length() == 0)) {
			m_isHaveWF = "Y";
		}

		// 时间服务器
		m_timeServer = s_prop.getProperty(TIMESERVER);
		if (m_timeServer == null || m_timeServer.trim().length() == 0) {
			m_timeServer = "Z";
		}

		// 工作流服务器
		m_workFlowServer = s_prop.getProperty(WORKFLOWSERVER);
		if (m_workFlowServer == null || m_workFlowServer.trim().length() == 0) {
			m_workFlowServer = "Z";
		}

		// 中期服务器
		m_mms = s_prop.getProperty(MMS);
		if (m_mms == null || m_mms.trim().length() == 0) {
			m_mms = "Y";
		}

		// 自定义用户主页
		m_lngHome = s_prop.getProperty(LNGHOME);
		if (m_lngHome == null || m_lngHome.trim().length() == 0) {
			m_lngHome = "0";
		}

		// 系统日志级别
		m_LogLevel = s_prop.getProperty(LOGLEVEL);
		if (m_LogLevel == null || m_LogLevel.trim().length() == 0) {
			m_LogLevel = "0";
		}

		// Unlike the server fields, a blank URL becomes " " rather than "Z".
		m_urlwww = s_prop.getProperty(URLWWW);
		if (m_urlwww == null || m_urlwww.trim().length() == 0) {
			m_urlwww = " ";
		}

		// 加在其中的IP 即Server端
		value = s_prop.getProperty(host);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setHost(value);
		}

		// 加在其中的连接池最大数
		value = s_prop.getProperty(maxConn);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setMaxCount(value);
		}
		// 加在其中的连接池最小数
		value = s_prop.getProperty(minConn);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setMinCount(value);
		}

		// 数据库的用户名
		value = s_prop.getProperty(DBUserName);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setDBUserName(value);
		}

		// 数据库的密码
		value = s_prop.getProperty(DBPWD);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setDBPWD(value);
		}

		// Called only after every connection value from the file has been passed to loginIni.
		loginIni.initConn();

		// 加在其中的默认全部组否
		value = s_prop.getProperty(ISGROUPALL);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setGroupAll(value);
		}

		// 加在其中的公司菜单是否从数据库中加载
		value = s_prop.getProperty(IS_COMPANY_MENU_FROM_DB);
		if ((null != value) && (value.trim().length() > 0)) {
			loginIni.setCompanyMenuFromDB(value);
		}
	}

	/**
	 * 读入Properties
	 */
	private static boolean loadProperties(final String filename) {
		// 检查
		if ((filename == null) || (filename.length() == 0)) {
			// Only an empty or null name is rejected; a missing file is reported but not thrown.
			throw new IllegalArgumentException(
					"loadProperties() - Filename invalid - null");
		}
		// 返回标志 始终为false
		boolean firstTime = false;

		// 创建一个实例
		s_prop = new Properties();

		// 读入
		FileInputStream fis = null;
		try {
			// Any failure is only printed to stderr. s_prop is then left empty or partly filled,
			// and the loaders fall back to their defaults.
			fis = new FileInputStream(filename);
			s_prop.load(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			System.err.println("loadProperties " + filename + " not found");
		} catch (Exception e) {
			System.err.println("loadProperties " + filename + " - "
					+ e.toString());
		} catch (Throwable t) {
			System.err.println("loadProperties " + filename + " - "
					+ t.toString());
		}
		return firstTime;
	}

	/**
	 * 解析字符串成字体属性
	 */
	private static FontUIResource parseFont(final String info) {
		try {

			// Expects the text that Font.toString produces, such as
			// "...[family=Dialog,name=Dialog,style=bold,size=12]", which gives name "Dialog", BOLD
			// and size 12. The search for "name=" does not match "family=".
			final String name = info.substring(info.indexOf("name=") + 5, info
					.indexOf(",style="));
			final String styleName = info.substring(info.indexOf("style=") + 6, info
					.indexOf(",size="));
			int style = Font.PLAIN;
			// Style names are matched case-sensitively; any other value, including "plain", gives
			// PLAIN.
			if (styleName.equals("bold")) {
				style = Font.BOLD;
			} else if (styleName.equals("italic")) {
				style = Font.ITALIC;
			} else if (styleName.equals("bolditalic")) {
				style = Font.BOLD | Font.ITALIC;
			}
			// Size is the text between ",size=" and the last "]". If a marker is missing, the
			// negative index makes substring throw, and the catch then returns null.
			final int size = Integer.parseInt(info.substring(info
					.indexOf(",size=") + 6, info.lastIndexOf("]")));
			return new FontUIResource(name, style,
					size);
		} catch (final Exception e) {
			System.err.println("ParseFont=" + info + " - cannot parse - "
					+ e.toString());
		}
		return null;
	}

	/**
	 * 把属性赋在Properties中
	 */
	private static void putProperties() {

		// loginIni.saveConn runs before any loginIni getter below is read.
		loginIni.saveConn();
		// 加在其中的IP 即Server端
		PLAFFile.s_prop.put(host, loginIni.getHost());

		// 加在其中的端口号
		PLAFFile.s_prop.put(PORT, loginIni.getPort());

		// 加在其中的连接池最大数
		PLAFFile.s_prop.put(maxConn, loginIni.getMaxCount());

		// 加在其中的连接池最小数
		PLAFFile.s_prop.put(minConn, loginIni.getMinCount());

		// 加在其中的数据库类型
		PLAFFile.s_prop.put(TypeDataBase, loginIni.getTypeDataBase());

		// 是否需要Navigation
		PLAFFile.s_prop.put(IS_NAVIGATE, m_isHaveNavigate);

		// 是否具有WORKFLOW审批功能
		PLAFFile.s_prop.put(IS_HAVEWF, m_isHaveWF);

		// Properties.put rejects null values, so a null from any field or getter here throws
		// NullPointerException before anything is written to the file.
		PLAFFile.s_prop.put(COMPANY_NAME, m_companyName);
		PLAFFile.s_prop.put(SYSTEM_NAME, m_systemName);

		// 加在其中的库名
		PLAFFile.s_prop.put(DBName, loginIni.getDBName());

		// 加在其中的数据库的用户名
		PLAFFile.s_prop.put(DBUserName, loginIni.getDBUserName());

		// 加在其中的数据库的密码
		PLAFFile.s_prop.put(DBPWD, loginIni.getDBPWD());

		// 加在其中的时间服务器
		PLAFFile.s_prop.put(TIMESERVER, m_timeServer);

		// 加在其中的工作流服务器
		PLAFFile.s_prop.put(WORKFLOWSERVER, m_workFlowServer);

		// 中期服务器
		PLAFFile.s_prop.put(MMS, m_mms);

		// 自定义用户主页
		PLAFFile.s_prop.put(LNGHOME, m_lngHome);

		// 自定义连接网址
		PLAFFile.s_prop.put(URLWWW, m_urlwww);

		// 系统日志级别
		PLAFFile.s_prop.put(LOGLEVEL, m_LogLevel);
		// 加在其中的当有新的数据源数据全部
		PLAFFile.s_prop.put(ISGROUPALL, loginIni.getGroupAll());

		// 加在其中的公司菜单是否从数据库中加载
		PLAFFile.s_prop.put(IS_COMPANY_MENU_FROM_DB, loginIni
				.isCompanyMenuFromDB());

		// 加在其中的用户名
		PLAFFile.s_prop.put(userName, loginIni.getUserName());

		// 加在其中的语言
		PLAFFile.s_prop.put(lanuage, loginIni.getLanuage());

		// 加在其中的临时组
		PLAFFile.s_prop.put(TEMPGROUP, loginIni.getTempGroup());

		// 改变系统下拉菜单的字体
		PLAFFile.s_prop.put(menuFont, PLAFFile.fontPlaf.getMenuFont()
				.toString());
		// 改变系统文本字体
		PLAFFile.s_prop.put(labFont, PLAFFile.fontPlaf.getLabFont().toString());
		// 改变系统默认字体
		PLAFFile.s_prop.put(sysFont, PLAFFile.fontPlaf.getSysFont().toString());
		// 改变编辑字体
		PLAFFile.s_prop.put(EditFont, PLAFFile.fontPlaf.getEditFont()
				.toString());
		// 改变标题字体

		PLAFFile.s_prop
				.put(titleFont, PLAFFile.fontPlaf.getTitleFont().toString());

		// 加在其中的tableRowHeight
		PLAFFile.s_prop.put(tableRowHeight, String.valueOf(PLAFFile.colorPlaf
				.getTableRowHeight()));

		// Colours are written with Util.getColor's Color-to-String form; loadColor reads them back
		// with the String form.
		Color color;
		String value;

		// 固定列序列背影色
		value = Util.getColor(PLAFFile.colorPlaf.getColBackField_Fix());
		PLAFFile.s_prop.put(FixColBackColor, value);

		// 固定列序列前景色
		value = Util.getColor(PLAFFile.colorPlaf.getColForeField_Fix());
		PLAFFile.s_prop.put(FixColForeColor, value);

		// table合计行背景色
		value = Util.getColor(PLAFFile.colorPlaf.getRowBackTotal());
		PLAFFile.s_prop.put(TotalRowBackColor, value);
		// table合计行前景色
		value = Util.getColor(PLAFFile.colorPlaf.getRowForeTotal());
		PLAFFile.s_prop.put(TotalRowForeColor, value);

		// 第二种表格行背影色
		value = Util.getColor(PLAFFile.colorPlaf.getTableBack2());
		PLAFFile.s_prop.put(tableBackColor2, value);

		// 禁止输入背影色
		value = Util.getColor(PLAFFile.colorPlaf.getBackField_Prohibit());
		PLAFFile.s_prop.put(prohibitBackColor, value);

		// 禁止输入前景色
		value = Util.getColor(PLAFFile.colorPlaf.getForeField_Prohibit());
		PLAFFile.s_prop.put(prohibitForeColor, value);

		// 必输背景色
		value = Util.getColor(PLAFFile.colorPlaf.getBackField_Mandatory());
		PLAFFile.s_prop.put(MandatoryBackColor, value);
		// 必输前景色
		value = Util.getColor(PLAFFile.colorPlaf.getForeField_Mandatory());
		PLAFFile.s_prop.put(MandatoryForeColor, value);
		// 正常背景色
		value = Util.getColor(PLAFFile.colorPlaf.getBackField_Normal());
		PLAFFile.s_prop.put(NormalBackColor, value);
		// 正常前景色
		value = Util.getColor(PLAFFile.colorPlaf.getForeField_Normal());
		PLAFFile.s_prop.put(NormalForeColor, value);

		// 错误背景色
		value = Util.getColor(PLAFFile.colorPlaf.getBackField_Error());
		PLAFFile.s_prop.put(ErrorBackColor, value);
		// 错误前景色
		value = Util.getColor(PLAFFile.colorPlaf.getForeField_Error());
		PLAFFile.s_prop.put(ErrorForeColor, value);

		// unactive背景色
		value = Util.getColor(PLAFFile.colorPlaf.getBackField_Inactive());
		// The inactive colours are stored under the Active keys, which loadColor reads into
		// setActiveBackColor and setActiveForeColor.
		PLAFFile.s_prop.put(ActiveBackColor, value);
		// unactive前景色
		value = Util.getColor(PLAFFile.colorPlaf.getForeField_Inactive());
		PLAFFile.s_prop.put(ActiveForeColor, value);

		// 全选前景色
		value = Util.getColor(PLAFFile.colorPlaf.getSelectFore());
		PLAFFile.s_prop.put(SelectForeColor, value);
		// 全选背景色
		value = Util.getColor(PLAFFile.colorPlaf.getSelectBack());
		PLAFFile.s_prop.put(SelectBackColor, value);

		// 主面板背景色
		value = Util.getColor(PLAFFile.colorPlaf.getBackPanelColor());
		PLAFFile.s_prop.put(panelBackgroundColor, value);

		// 主面板前景色
		color = PLAFFile.colorPlaf.getForePanelColor();
		value = Util.getColor(color);
		PLAFFile.s_prop.put(panelForegroundColor, value);

		// 其它面板背景色
		color = PLAFFile.colorPlaf.getBackOtherColor();
		value = Util.getColor(color);
		PLAFFile.s_prop.put(otherBackgroundColor, value);

		// 其它面板前景色
		color = PLAFFile.colorPlaf.getOtherForeColor();
		value = Util.getColor(color);
		PLAFFile.s_prop.put(otherForegroundColor, value);

		// 失效控件前景色
		color = PLAFFile.colorPlaf.getForeDisableColor();
		value = Util.getColor(color);
		PLAFFile.s_prop.put(disabledForeColor, value);

		// The Y/N flags are written last; a value set by setDesign is saved here as it is.
		PLAFFile.s_prop.put(IS_DESIGN, m_isDesign);
		PLAFFile.s_prop.put(IS_SAVEWEBLOG, m_isSaveWebLog);
		PLAFFile.s_prop.put(IS_SAVEOPERATIONLOG, m_isSaveOperationLog);

	}

	/**
	 * 返回功能:中期服务结点退出时刻
	 * 
	 * @return boolean
	 */

	public static boolean runExit() {
		// Uses the local-clock hour. From 01:00 to 04:59 it returns false, so 03:30 gives 3 and
		// false, while 05:00 gives true. A formatting or parsing failure also gives true.
		try {
			SimpleDateFormat dataFormat = new SimpleDateFormat("HH");
			String tempValue = dataFormat.format(new Date());
			dataFormat = null;
			int hour = Integer.parseInt(tempValue);
			// 时间 1--5点 之间返回false
			if (hour >= 1 && hour < 5) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			return true;
		}
	}

	/**
	 * 把Properties写到文件
	 */
	private static boolean saveProperties(final Properties prop,
			final String fileName) {
		// 检查
		if (prop == null) {
			// Checks both arguments before touching the file, so a bad call leaves the existing
			// file unchanged.
			throw new IllegalArgumentException(
					"saveProperties()- Properties invalid - null");
		}
		if ((fileName == null) || (fileName.length() == 0)) {
			throw new IllegalArgumentException(
					"saveProperties() - Filename invalid - null");
		}
		FileOutputStream fos = null;
		try {
			File f = new File(fileName);
			// Opening the stream truncates the existing file, and store then writes every key in
			// prop under the header comment "NewArches".
			fos = new FileOutputStream(f);
			prop.store(fos, "NewArches");
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			System.err.println("saveProperties - Cannot save Properties to "
					+ fileName + " - " + e.toString());
			// Failures are reported through the return value and stderr, not thrown; the public
			// saveProperties ignores the result.
			return false;
		} catch (Throwable t) {
			System.err.println("saveProperties - Cannot save Properties to "
					+ fileName + " - " + t.toString());
			return false;
		}
	}

	/**
	 * 把全部的静态变量存在那个文件中
	 */
	public static void saveProperties() throws Exception {
		// getFileName may create an empty file here if none exists yet.
		final String fileName = getFileName();
		// 把属性值赋在Properties中
		putProperties();
		// 写入文件
		saveProperties(s_prop, fileName);
	}

	/**
	 * 功能: 修改系统编译状态
	 */
	public static void setDesign(final String value) {
		// Changes only the in-memory flag; isDesign and isDebug reflect it at once, and it reaches
		// the file only on the next saveProperties.
		m_isDesign = value;
	}

}
