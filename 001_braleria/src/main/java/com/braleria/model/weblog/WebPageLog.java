package com.braleria.model.weblog;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.WebLogDB;

/**
 * One page hit. The city is looked up lazily from the IP address on the first getIPToAddress or
 * getCityID call.
 */
public class WebPageLog {

    private int m_idkey=0;
    private String m_ipAddr;
    private String m_pageName = " ";
    private String m_path;
    private String m_urlCode;
    private int m_idPageLogKey=0;
    private String m_title = " ";
    private String m_ipToAddress = " ";
    private String m_address = " ";
    private boolean m_isList = true;
    private int m_lngCount= 1;
    private String m_memo = " ";
    private IPCity m_ipCity = null;
    private boolean m_isRun= false;

    public WebPageLog(String pageName, String ipaddr, String path,
                      String urlCode,boolean isList) {
        m_pageName = pageName;
        m_ipAddr = ipaddr;
        m_path = path;
        m_urlCode = urlCode;
	m_isList = isList;
    }

    /**
     * This constructor sets m_isRun, which turns off the IP lookup. getIPToAddress then returns
     * the blank default and getCityID returns 0.
     */
    public WebPageLog(String pageName, String ipaddr, String path,
                      String urlCode) {
        m_pageName = pageName;
        m_ipAddr = ipaddr;
        m_path = path;
        m_urlCode = urlCode;
        m_isRun = true;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        m_title=null;
        m_pageName=null;
        m_urlCode=null;
        m_ipAddr=null;
        m_path=null;
        m_ipToAddress=null;
        m_address=null;
    }

    public String getAddress() {
        return m_address;
    }

    public int getCityID(){
        // A null city triggers the lookup. The result is still 0 when nothing was found or lookup
        // is off.
        if (null==m_ipCity)getIPToAddress();
        if (null!=m_ipCity && !m_isRun) return m_ipCity.getCityID();
        return 0;
    }

    public String getIPAddr() {
      return m_ipAddr;
    }

    private Long getIPAddress() {
      Long tempIP = new Long(0);
      String tempIP2 = m_ipAddr;
      int index = tempIP2.indexOf(".");
      String temp = "";
      long intTemp = 0;
      if (index > -1) {
        temp = tempIP2.substring(0, index);
        intTemp = Integer.parseInt(temp);
        tempIP2 = tempIP2.substring(index + 1);
        // intTemp is a long, so first octets above 127 do not overflow int.
        tempIP = new Long(intTemp * 16777216);
      }
      index = tempIP2.indexOf(".");
      if (index > -1) {
        temp = tempIP2.substring(0, index);
        intTemp = Integer.parseInt(temp);
        tempIP2 = tempIP2.substring(index + 1);
        tempIP = new Long(tempIP.longValue() + intTemp * 65536);
      }
      index = tempIP2.indexOf(".");
      if (index > -1) {
        temp = tempIP2.substring(0, index);
        intTemp = Integer.parseInt(temp);
        tempIP2 = tempIP2.substring(index + 1);
        tempIP = new Long(tempIP.longValue() + intTemp * 256);
      }
      intTemp = Integer.parseInt(tempIP2);
      tempIP = new Long(tempIP.longValue() + intTemp);
      return tempIP;
    }

    public String  getIPToAddress(){
        // The lookup runs only while the cached name is blank, so a found name is kept. A null
        // result leaves it blank and the next call queries again.
        if (m_ipToAddress.trim().length()==0 && !m_isRun){
            Long ipaddr = getIPAddress();
	    m_ipCity = DataUtil.getIPAddress(ipaddr);
            if (null!=m_ipCity) m_ipToAddress = m_ipCity.getName();
            // m_address is set only when the returned name differs from the numeric address text.
            if (!ipaddr.toString().equalsIgnoreCase(m_ipToAddress)) m_address = m_ipToAddress;
        }
        return m_ipToAddress;
    }

    public int getKeyID() {
      return m_idkey;
    }

  public int getLngCount() {
    return m_lngCount;
  }


    public String getMemo(){
      return m_memo;
    }

  public int getPageLogID() {
    return m_idPageLogKey;
  }

    public String getPageName() {
      // A null page name throws here.
      return m_pageName.toUpperCase();
    }

    public String getPath() {
      return m_path;
    }

  public String getTitle() {
    return m_title;
  }

    public String getUrlCode() {
      // A blank code is returned as a single space. A null code throws.
      if (m_urlCode.trim().length()==0) return " ";
      return m_urlCode;
    }

    public boolean isList() {
        return m_isList;
    }

  public void save(){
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
