/*
 * Holds one field mapping row of a business relation as plain data: BusinessFieldModel builds
 * these from stored rows and marks them saved. Only the key and state have setters; every other
 * value is fixed once the object is constructed.
 */
package com.braleria.model.businessCtl;

/**
 * 业务关系的一条字段对应(ah_businessitem): 参照明细字段 / 来源单据字段 -> 目标单据字段, 及流程字段。
 * state: 0 新增, 1 修改, 2 删除, 3 已保存 (BusinessDB.saveField)。
 */
public class BusinessField {
    private int m_keyID;
    private int m_parentID;
    private int m_refFieldID;
    private int m_editFieldID;
    private int m_editFieldIDTo;
    private int m_processFieldID;
    private int m_systemID;
    private int m_systemIDRef;
    private int m_systemIDTo;
    private String m_content;
    /**
     * Starts at 0, so an object built directly counts as new until its state is changed;
     * BusinessFieldModel.initFieldModel sets 3 for rows read from storage.
     */
    private int m_state = 0;

    /**
     * Arguments are stored as given, with no checks; the parameter order must match the call in
     * BusinessFieldModel.initFieldModel, because adjacent ints would swap silently if reordered.
     */
    public BusinessField(int idkey, int idParent, int idRefField, int idEditField, int idEditFieldTo,
                         int idProcessField, int idSystem, int idSystemRef, int idSystemTo,
                         String content) {
        m_keyID = idkey;
        m_parentID = idParent;
        m_refFieldID = idRefField;
        m_editFieldID = idEditField;
        m_editFieldIDTo = idEditFieldTo;
        m_processFieldID = idProcessField;
        m_systemID = idSystem;
        m_systemIDRef = idSystemRef;
        m_systemIDTo = idSystemTo;
        m_content = content;
    }

    public int getKeyID() { return m_keyID; }
    public void setKeyID(int value) { m_keyID = value; }
    public int getState() { return m_state; }
    public void setState(int value) { m_state = value; }
    /** 所属业务关系 (idbusiness) */
    public int getParentID() { return m_parentID; }
    public int getRefFieldID() { return m_refFieldID; }
    public int getEditFieldID() { return m_editFieldID; }
    public int getEditFieldIDTo() { return m_editFieldIDTo; }
    public int getProcessFieldID() { return m_processFieldID; }
    public int getSystemID() { return m_systemID; }
    public int getSystemIDRef() { return m_systemIDRef; }
    public int getSystemIDTo() { return m_systemIDTo; }
    public String getContent() { return m_content; }
}
