/*
 * Holds one page visit (page name, client IP, path and URL code) for WebLogDB.saveWebLog, and
 * turns the dotted IPv4 address into a number to look up a place name. getIPToAddress converts the
 * address, asks DataUtil for the place and caches the result with an IPCity, and getCityID
 * triggers that lookup when needed. The four-argument constructor sets m_isRun, which turns the
 * lookup off.
 */
package com.braleria.model.weblog;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.WebLogDB;

public class WebPageLog {
    private String m_address;
    private String m_ipAddr;
    private String m_ipToAddress;
    private boolean m_isList;
    private String m_memo;
    private int m_idPageLogKey;
    private String m_pageName;
    private String m_path;
    private String m_title;
    private String m_urlCode;
    private int m_idkey = 0;
    /**
     * Starts at 1 and changes only through setLngCount.
     */
    private int m_lngCount; //站点的访问次数
    private IPCity m_ipCity = null;
    private boolean m_isRun= false;

    public WebPageLog(String pageName, String ipaddr, String path,
                      String urlCode, boolean isList) {
        // Text fields default to a single space, which the blank tests in getIPToAddress and
        // getUrlCode treat as empty.
        m_idPageLogKey = 0;
        m_title = " ";
        m_pageName = " ";
        m_urlCode = " ";
        m_ipAddr = " ";
        m_path = " ";
        m_ipToAddress = " ";
        m_address = " ";
        m_isList = true;
        m_lngCount = 1;
        m_memo = " ";
        m_pageName = pageName;
        m_ipAddr = ipaddr;
        m_path = path;
        m_urlCode = urlCode;
        m_isList = isList;
    }

    public WebPageLog(String pageName, String ipaddr, String path,
                      String urlCode) {
        this(pageName, ipaddr, path, urlCode, true);
        m_isRun = true;
    }


    protected void finalize() throws Throwable {
        super.finalize();
        m_title = null;
        m_pageName = null;
        m_urlCode = null;
        m_ipAddr = null;
        m_path = null;
        m_ipToAddress = null;
        m_address = null;
    }


    public java.lang.String getAddress() {
        return m_address;
    }

    /**
     * Runs the lookup when no city is cached. Gives 0 when m_isRun is set or no city was made.
     */
    public int getCityID(){
        if (null==m_ipCity)getIPToAddress();
        if (null!=m_ipCity && !m_isRun) return m_ipCity.getCityID();
        return 0;
    }

    public java.lang.String getIPAddr() {
        return m_ipAddr;
    }

    private Long getIPAddress() {
        Long tempIP = new Long(0);
        String tempIP2 = m_ipAddr; //先把IP转换成Long型.
        int index = tempIP2.indexOf(".");
        String temp = "";
        long intTemp = 0;
        if (index > -1) {
            temp = tempIP2.substring(0, index);
            intTemp = Integer.parseInt(temp);
            tempIP2 = tempIP2.substring(index + 1);
            tempIP = new Long(16777216 * intTemp);
        }
        index = tempIP2.indexOf(".");
        if (index > -1) {
            temp = tempIP2.substring(0, index);
            intTemp = Integer.parseInt(temp);
            tempIP2 = tempIP2.substring(index + 1);
            tempIP = new Long(tempIP.longValue() + 65536 * intTemp);
        }
        index = tempIP2.indexOf(".");
        if (index > -1) {
            temp = tempIP2.substring(0, index);
            intTemp = Integer.parseInt(temp);
            tempIP2 = tempIP2.substring(index + 1);
            tempIP = new Long(tempIP.longValue() + 256 * intTemp);
        }
        intTemp = Integer.parseInt(tempIP2);
        tempIP = new Long(tempIP.longValue() + intTemp);
        return tempIP;
    }


    //根据用户的IP取得地址

    public java.lang.String getIPToAddress() {
        // The lookup runs only while the cached result is blank. After a non-blank result it is
        // reused. AS_IPADDRESS numbers IPv4 addresses only, so an IPv6 address keeps the blank.
        if (m_ipToAddress.trim().length() == 0 && !m_isRun && m_ipAddr.indexOf(':') < 0) {
            Long ipaddr = getIPAddress();
            m_ipToAddress = DataUtil.getIPAddress(ipaddr);
            // AS_IPADDRESS holds no city number, so the city found carries 0.
            m_ipCity = new IPCity(m_ipToAddress, 0);
            // m_address is set only when the lookup text differs, ignoring case, from the number
            // written in decimal. Otherwise it keeps its blank default.
            if (!ipaddr.toString().equalsIgnoreCase(m_ipToAddress)) {
                m_address = m_ipToAddress;
            }
        }
        return m_ipToAddress;
    }


    public int getKeyID() {
        return m_idkey;
    }

    public int getLngCount() {
        return m_lngCount;
    }

    public java.lang.String getMemo() {
        return m_memo;
    }


    public int getPageLogID() {
        return m_idPageLogKey;
    }


    /**
     * Returned in upper case, while the stored name keeps its case.
     */
    public java.lang.String getPageName() {
        return m_pageName.toUpperCase();

    }


    public java.lang.String getPath() {
        return m_path;
    }


    public java.lang.String getTitle() {
        return m_title;
    }


    /**
     * Blank or whitespace-only codes come back as one space.
     */
    public java.lang.String getUrlCode() {
        if (m_urlCode.trim().length() == 0) {
            return " ";
        }
        else {
            return m_urlCode;
        }
    }


    public boolean isList() {
        return m_isList;
    }


    public void save() {
        WebLogDB.saveWebLog(this);
    }


    public void setKeyID(int value) {
        m_idkey = value;

    }

    public void setLngCount(int value) {
        m_lngCount = value;
    }

    public void setMemo(String value) {
        m_memo = value;
    }


    public void setPageLogID(int value) {
        m_idPageLogKey = value;

    }


    public void setTitle(String value) {
        m_title = value;
    }


}
