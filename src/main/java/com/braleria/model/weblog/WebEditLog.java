/*
 * Counts how often one record's edit page is opened, identified by system, edit id and record key,
 * with a title. The key and the count start at 0 and change only through their setters. save hands
 * the object to WebLogDB.
 */
package com.braleria.model.weblog;

import com.braleria.DB.utilDB.WebLogDB;

/**
 * 网上打开一条记录的编辑页(系统, 编辑, 记录键)的次数(au_webEditLog)。
 */
public class WebEditLog {
    private int m_keyID = 0;
    private int m_systemID;
    private int m_editID;
    private int m_keyValue;
    private String m_title;
    /**
     * Stays 0 until setLngCount is called.
     */
    private int m_lngCount = 0;

    public WebEditLog(int idSystem, int idEdit, int keyValue, String title) {
        m_systemID = idSystem;
        m_editID = idEdit;
        m_keyValue = keyValue;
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

    public int getEditID() {
        return m_editID;
    }

    public int getKeyValue() {
        return m_keyValue;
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
        WebLogDB.saveWebEditLog(this);
    }
}
