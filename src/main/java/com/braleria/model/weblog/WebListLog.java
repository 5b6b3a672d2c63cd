/*
 * Counts how often one list is opened with a given condition, identified by system, list id and
 * condition, with a title. The key and the count start at 0 and change only through their setters.
 * save hands the object to WebLogDB.
 */
package com.braleria.model.weblog;

import com.braleria.DB.utilDB.WebLogDB;

/**
 * 网上打开一个列表(系统, 列表, 查询条件)的次数(au_webListLog)。
 */
public class WebListLog {
    private int m_keyID = 0;
    private int m_systemID;
    private int m_listID;
    private String m_condition;
    private String m_title;
    /**
     * Stays 0 until setLngCount is called.
     */
    private int m_lngCount = 0;

    public WebListLog(int idSystem, int idList, String condition, String title) {
        m_systemID = idSystem;
        m_listID = idList;
        m_condition = condition;
        m_title = title;
    }

    public int getKeyID() {
        return m_keyID;
    }

    public void setKeyID(int value) {
        m_keyID = value;
    }

    public int getSystemID() {
        return m_systemID;
    }

    public int getListID() {
        return m_listID;
    }

    /** 空条件给一个空格(与 WebPageLog.getUrlCode 一样), 库中才不是 NULL, 按 length(condition)<2 找得到 */
    public String getCondition() {
        if (m_condition.trim().length() == 0) return " ";
        // A non-blank condition is returned exactly as given, without trimming.
        return m_condition;
    }

    public String getTitle() {
        return m_title;
    }

    public int getLngCount() {
        return m_lngCount;
    }

    public void setLngCount(int value) {
        m_lngCount = value;
    }

    public void save() {
        WebLogDB.saveWebListLog(this);
    }
}
