/*
 * Static helpers shared across the program: a set of ##-delimited token strings that name user,
 * company, date and language values, conversions of dates to java.sql.Timestamp, server-side
 * directory lookup, and a cache of per-user MSystemEnv objects. A web path set through setWebPath
 * takes precedence over the process working directory in both directory lookups. The user item set
 * through setUserItem is the fallback whenever getMySystemEnv gets no visit. All state lives in
 * static fields, so every caller sees the same values.
 */
package com.braleria.model.Util;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.organ.AUserItem;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemEnv {
    /**
     * Each token is an exact string; getSystemDateValue compares the date tokens ignoring case, so
     * callers may pass those in any case.
     */
    public static final String USERID = "##USERID##"; //用户代码
    public static final String USERNAME = "##USERNAME##"; //用户名称
    public static final String IDCOMPANY = "##IDCOMPANY##"; //本公司ID
    public static final String IDBUSINESS = "##IDBUSINESS##"; //事业部
    public static final String COMPANYCODE = "##COMPANYCODE##"; //公司缩写
    public static final String COMPANY_NAME = "##COMPANY_NAME##"; //公司全称
    public static final String COMPANY_SHORT = "##COMPANY_SHORT##"; //公司简称
    public static final String COMPANY_ADDRESS = "##COMPANY_ADDRESS##"; //公司地址
    public static final String COMPANY_POSTADDRESS = "##COMPANY_POSTADDRESS##"; //公司邮政编码
    public static final String COMPANY_TEL = "##COMPANY_TEL##"; //公司电话
    public static final String COMPANY_FAX = "##COMPANY_FAX##"; //公司传真
    public static final String COMPANYMAIL = "##COMPANYMAIL##"; //公司邮件地址
    public static final String BASEHREF = "##BASEHREF##"; //超文本文件
    public static final String SELECTKEYS = "##SELECTKEYS##"; //得到所选的KEY值
    public static final String PREFIX = "##PREFIX##";   //前缀

    public static final String HOME_NUM = "HOME_NUM"; //设置默认记录数

    public static final String DD = "##DD##"; //得到系统日期(天)
    public static final String MM = "##MM##"; //得到系统日期(月)
    public static final String HH = "##HH##"; //得到系统时间(时)

    public static final String YYYYMMDDHHMMSS = "##YYYYMMDDHHMMSS##"; //得到系统时间
    public static final String YYYYMMDD = "##YYYYMMDD##"; //得到系统日期
    public static final String HHMMSS = "##HHMMSS##"; //得到系统时间
    public static final String HHMM = "##HHMM##"; //得到系统时间
    public static final String YYYYMM = "##YYYYMM##"; //得到系统日期到月
    public static final String YYYY = "##YYYY##"; //得到系统日期到年

    public static final String LNGGROUP="##LNGGROUP##"; //语言组编码
    public static final String LNGLEVEL="##LNGLEVEL##"; //语言级别
    public static final String LANGUAGE="##LANGUAGE##"; //语言
    public static final String EMPLOYEEID="##EMPLOYEEID##";     //员工编码
    public static final String TYPEGROUP="##TYPEGROUP##";     //属性编码

    public static final String INPUTKEY="##INPUTKEY##";     //进入输入参数

    public static final String USERIP="##USERIP##";     //得到用户IP地址
    public static final String IPTOADDRESS = "##IPTOADDRESS##";     //得到地址
    public static final String ERR_MESSAGE = "#ERR_MESSAGE#";  //错误消息


    /**
     * Empty until setWebPath is called; getLibDir and getUserDir test it after trim, so a blank
     * path counts as unset.
     */
    private static String m_WebPath = ""; //服务器端使用参数

    public SystemEnv() {
    }

    /**
     * Shared fallback environment, built on the first getMySystemEnv call that finds no user item
     * and reused by every later such call, whatever visit it passes.
     */
    private static MSystemEnv m_tempEnv = null;
    //用户信息
    private static AUserItem m_userItem = null;

    /**
     * Truncates to the start of the day in the default time zone by formatting with the time and
     * re-parsing only the date part: a time of 14:35:10 comes back as 00:00:00 of the same day.
     * Any failure, a null date included, yields the current time instead.
     */
    public static Timestamp getDate(Date date) {
        try {
            Timestamp dateTemp = null;
            SimpleDateFormat dataFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String dataStr = dataFormat.format(date);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dtDate = dayFormat.parse(dataStr);
            dateTemp = new java.sql.Timestamp(dtDate.getTime());
            dataFormat = null;
            dayFormat = null;
            return dateTemp;
        } catch (Exception m) {
            return new java.sql.Timestamp(System.currentTimeMillis());
        }
    }

    /**
     * An empty pattern means yyyy-MM-dd. A null or unparsable value, or a null pattern, raises no
     * error but returns the current time.
     */
    public static java.sql.Timestamp getDate(String dateValue, String format) {
        try {
            if (format.length() == 0) {
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat dataFormat = new SimpleDateFormat(format);
            Date dtDate = dataFormat.parse(dateValue);
            java.sql.Timestamp dateTemp = new java.sql.Timestamp(dtDate.
                    getTime());
            dataFormat = null;
            return dateTemp;
        } catch (Exception m) {
            return new java.sql.Timestamp(System.currentTimeMillis());
        }
    }

    /**
     * The parse reads from the start of the string, so text after the date part, such as a time,
     * is ignored.
     */
    public static java.sql.Timestamp getDate(String dateValue) {
        String format = "yyyy-MM-dd";
        return getDate(dateValue, format);
    }

    /**
     * 得到库文件路径
     * @return String
     */
    public static String getLibDir() {
        String temp = "";

        // With a web path the library folder is its WEB-INF subfolder; otherwise it is the
        // directory from getUserDir, with no WEB-INF appended.
        if (m_WebPath.trim().length() > 0) {
            temp = new StringBuffer(m_WebPath).append(File.separator + "WEB-INF").toString();
        } else {
            temp = getUserDir();
        }
        return temp;
    }

    /**
     * 得到系统环境
     * @return MSystemEnv
     */
    public static MSystemEnv getMySystemEnv(IVisit visit) {
        MSystemEnv env = null;
        AUserItem userItem=null;
        // The user item comes from the visit when one is given, otherwise from the static one set
        // by setUserItem.
        if (null != visit) {
            userItem= visit.getUserItem();
        } else {
            userItem=getUserItem();
        }
        // Each user item keeps its own environment, built on first request and stored back on the
        // item so later calls reuse it.
        if (null != userItem) {
            env = userItem.getMSystemEnv();
            if (null == env) {
                env = new MSystemEnv(visit);
                userItem.setMSystemEnv(env);
            }
        } else {
            // Without any user item, one shared environment is built from whichever visit first
            // arrives here and is kept in m_tempEnv.
            if (m_tempEnv == null) {
                env = new MSystemEnv(visit);
                m_tempEnv = env;
            } else {
                env = m_tempEnv;
            }
        }
        return env;
    }

    /**
     * Maps a date token to a database expression, a matching Java pattern and a from/len pair,
     * fetches the value through MinDBUtil.getSystemDate, then rewrites it in the full yyyy-MM-dd
     * HH:mm:ss form.
     */
    public static String getSystemDateValue(String key) {
        String express = "";
        String format = "";
        String value = "";
        // The from/len pairs line up with 1-based positions in a 19-character yyyy-MM-dd HH:mm:ss
        // string: month starts at 6, day at 9 and time at 12, so HHMM takes 5 characters from 12.
        int from = 1;
        int len = 0;
        if (key.equalsIgnoreCase(YYYYMMDDHHMMSS)) {
            express = "yyyy-mm-dd HH:Mi:SS";
            format = "yyyy-MM-dd HH:mm:ss";
            len = 19;
        } else if (key.equalsIgnoreCase(YYYYMMDD)) {
            express = "yyyy-mm-dd";
            format = "yyyy-MM-dd";
            len = 10;
        } else if (key.equalsIgnoreCase(YYYYMM)) {
            express = "yyyy-mm";
            format = "yyyy-MM";
            len = 7;
        } else if (key.equalsIgnoreCase(YYYY)) {
            express = "yyyy";
            format = "yyyy";
            len = 4;
        } else if (key.equalsIgnoreCase(MM)) {
            express = "mm";
            format = "MM";
            from = 6;
            len = 2;
        } else if (key.equalsIgnoreCase(DD)) {
            express = "dd";
            format = "dd";
            from = 9;
            len = 2;
        } else if (key.equalsIgnoreCase(HHMMSS)) {
            express = "HH:Mi:SS";
            format = "HH:mm:ss";
            from = 12;
            len = 8;
        } else if (key.equalsIgnoreCase(HHMM)) {
            express = "HH:Mi";
            format = "HH:mm";
            from = 12;
            len = 5;
        } else if (key.equalsIgnoreCase(HH)) {
            express = "HH";
            format = "HH";
            from = 12;
            len = 2;
        }
        // An unrecognized key leaves format empty and returns the equally empty express without
        // querying the database.
        if (format.trim().length() == 0) {
            return express;
        }
        value = MinDBUtil.getSystemDate(express, from, len);
        // Reparsing with the key's own pattern fills absent fields with SimpleDateFormat defaults,
        // so an HH value comes back as a full timestamp whose date part is the default rather than
        // today; text that does not fit the pattern is returned as fetched.
        try {
            SimpleDateFormat parser = new SimpleDateFormat(format);
            Date TempValue = parser.parse(value);
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            value = formatter.format(TempValue);
            parser = null;
        } catch (Exception m) {
        }
        return value;
    }

    /**
     * 得到用户工作路径
     * @return String
     */
    public static String getUserDir() {
        String temp = "";
        // A configured web path wins outright; otherwise the JVM working directory is used.
        if (m_WebPath.trim().length() > 0) {
            temp = m_WebPath;
        } else {
            temp = System.getProperty("user.dir");
            // The check ignores case, so a working directory ending in BIN also steps up to its
            // parent.
            if (temp.toLowerCase().endsWith(File.separator + "bin")) {
                File file = new File(temp);
                temp = file.getParent();
            }
        }
        return temp;
    }

    /**
     * Process-wide current user; getMySystemEnv falls back to it when no visit is given.
     */
    public static AUserItem getUserItem() {
        return m_userItem;
    }

    public static void setUserItem(AUserItem value) {
        m_userItem = value;
    }

    /**
     * Must not be null, since getLibDir and getUserDir call trim on it.
     */
    public static void setWebPath(String value) {
        m_WebPath = value;
    }
}
