/*
 * Holds the parts common to a message: its key, company and memo, and the report, list, bill, edit
 * form, system, button and source record it came from, plus a source type. Every value starts at 0
 * or an empty string and changes only through its setter. No setter checks its value.
 */
package com.braleria.thirdModel;

/**
 * 一条消息的公共部分: 键值, 所属公司, 备注, 以及它出自何处(报表, 列表, 单据, 编辑, 系统, 按钮, 来源记录与来源类型)。
 * 短信 SmsItem 由此派生。
 */
public class MessageItem {
    /**
     * The value stays 0 until setKeyID is called.
     */
    private int m_keyID = 0;
    private int m_companyID = 0;
    private String m_memo = "";
    private int m_reportID = 0;
    private int m_listID = 0;
    private int m_billID = 0;
    private int m_editID = 0;
    private int m_systemID = 0;
    /**
     * Unlike the other source links this one is text, so a source key that is not a number can
     * still be kept.
     */
    private String m_sourceID = "";
    private int m_butID = 0;
    /**
     * The code here attaches no meaning to the number; callers decide what each value means.
     */
    private int m_typeSource = 0;

    public int getKeyID() {
        return m_keyID;
    }

    public void setKeyID(int value) {
        m_keyID = value;
    }

    public int getCompanyID() {
        return m_companyID;
    }

    public void setCompanyID(int value) {
        m_companyID = value;
    }

    public String getMemo() {
        return m_memo;
    }

    public void setMemo(String value) {
        m_memo = value;
    }

    public int getReportID() {
        return m_reportID;
    }

    public void setReportID(int value) {
        m_reportID = value;
    }

    public int getListID() {
        return m_listID;
    }

    public void setListID(int value) {
        m_listID = value;
    }

    public int getBillID() {
        return m_billID;
    }

    public void setBillID(int value) {
        m_billID = value;
    }

    public int getEditID() {
        return m_editID;
    }

    public void setEditID(int value) {
        m_editID = value;
    }

    public int getSystemID() {
        return m_systemID;
    }

    public void setSystemID(int value) {
        m_systemID = value;
    }

    /** 来源记录的键(文本) */
    public String getSourceID() {
        return m_sourceID;
    }

    public void setSourceID(String value) {
        m_sourceID = value;
    }

    public int getButID() {
        return m_butID;
    }

    public void setButID(int value) {
        m_butID = value;
    }

    public int getTypeSource() {
        return m_typeSource;
    }

    public void setTypeSource(int value) {
        m_typeSource = value;
    }
}
