/*
 * Carries every attribute of one business relation between a source and a target bill type,
 * including its flags, its process and reference links, its expressions and conditions, and the
 * system ID of each side. BusinessModel builds one per stored relation and marks it saved.
 * Afterwards only the key, the state and the process field can be changed. toString returns the
 * title, so any display that relies on the string form shows the relation by its title.
 */
package com.braleria.model.businessCtl;

/**
 * 一条单据间的业务关系(ah_business): 由来源单据(系统 idSystem)经流程生成目标单据(系统 idSystemTo),
 * 并可经参照/参照明细选取来源数据。state: 0 新增, 1 修改, 2 删除, 3 已保存 (BusinessDB.saveField)。
 */
public class BusinessItem {
    private int m_keyID;
    private int m_typeBusiness;
    private int m_typeBillIDForm;
    private int m_typeBillIDTo;
    private boolean m_isSelect;
    private boolean m_isNeed;
    private boolean m_isRedNeed;
    private int m_processID;
    private boolean m_isShowTargetBill;
    private int m_refID;
    private int m_refItemID;
    private String m_memo;
    private int m_editFieldLnkID;
    private int m_processFieldID;
    private String m_title;
    private String m_enableExpress;
    private int m_systemID;
    private int m_systemIDRef;
    private int m_systemIDRefItem;
    private int m_systemIDTo;
    private String m_refCondition;
    private String m_refItemCondition;
    private String m_valueExpress;
    private boolean m_isWholeSelect;
    private boolean m_isSingleBill;
    private int m_billFieldFromID;
    private int m_bodyFieldID;
    private String m_content;
    /**
     * Defaults to 0; BusinessModel.initFieldModel sets 3 for rows that come from storage.
     */
    private int m_state = 0;

    /**
     * The parameter order must match BusinessModel.initFieldModel's call exactly, because many
     * adjacent ints, booleans and Strings would be swapped silently if reordered. No value is
     * checked or copied; each one is stored as given.
     */
    public BusinessItem(int idkey, int typeBusiness, int idTypeBillForm, int idTypeBillTo,
                        boolean isSelect, boolean isNeed, boolean isRedNeed, int idProcess,
                        boolean isShowTargetBill, int idRef, int idRefItem, String memo,
                        int idEditFieldLnk, int idProcessField, String title, String enableExpress,
                        int idSystem, int idSystemRef, int idSystemRefItem, int idSystemTo,
                        String refCondition, String refItemCondition, String valueExpress,
                        boolean isWholeSelect, boolean isSingleBill, int idBillFieldFrom,
                        int bodyFieldID, String content) {
        m_keyID = idkey;
        m_typeBusiness = typeBusiness;
        m_typeBillIDForm = idTypeBillForm;
        m_typeBillIDTo = idTypeBillTo;
        m_isSelect = isSelect;
        m_isNeed = isNeed;
        m_isRedNeed = isRedNeed;
        m_processID = idProcess;
        m_isShowTargetBill = isShowTargetBill;
        m_refID = idRef;
        m_refItemID = idRefItem;
        m_memo = memo;
        m_editFieldLnkID = idEditFieldLnk;
        m_processFieldID = idProcessField;
        m_title = title;
        m_enableExpress = enableExpress;
        m_systemID = idSystem;
        m_systemIDRef = idSystemRef;
        m_systemIDRefItem = idSystemRefItem;
        m_systemIDTo = idSystemTo;
        m_refCondition = refCondition;
        m_refItemCondition = refItemCondition;
        m_valueExpress = valueExpress;
        m_isWholeSelect = isWholeSelect;
        m_isSingleBill = isSingleBill;
        m_billFieldFromID = idBillFieldFrom;
        m_bodyFieldID = bodyFieldID;
        m_content = content;
    }

    public int getKeyID() { return m_keyID; }
    /**
     * Along with setState and setProcessFieldID, this is one of only three setters, so the rest of
     * a relation stays as it was loaded.
     */
    public void setKeyID(int value) { m_keyID = value; }
    public int getState() { return m_state; }
    public void setState(int value) { m_state = value; }
    public int getTypeBusiness() { return m_typeBusiness; }
    public int getTypeBillIDForm() { return m_typeBillIDForm; }
    public int getTypeBillIDTo() { return m_typeBillIDTo; }
    public boolean isSelect() { return m_isSelect; }
    public boolean isNeed() { return m_isNeed; }
    public boolean isRedNeed() { return m_isRedNeed; }
    public int getProcessID() { return m_processID; }
    public boolean isShowTargetBill() { return m_isShowTargetBill; }
    public int getRefID() { return m_refID; }
    public int getRefItemID() { return m_refItemID; }
    public String getMemo() { return m_memo; }
    /** 目标单据中接收来源的字段 (idBillFieldLnk) */
    public int getEditFieldLnkID() { return m_editFieldLnkID; }
    /** 流程的输出字段 (idProcessField) */
    public int getProcessFieldID() { return m_processFieldID; }
    /**
     * BusinessModel.setProcessField calls this on the current relation, changing the object in
     * place. Anyone already holding the same item from getItem sees the new value.
     */
    public void setProcessFieldID(int value) { m_processFieldID = value; }
    public String getTitle() { return m_title; }
    public String getEnableExpress() { return m_enableExpress; }
    public int getSystemID() { return m_systemID; }
    public int getSystemIDRef() { return m_systemIDRef; }
    public int getSystemIDRefItem() { return m_systemIDRefItem; }
    public int getSystemIDTo() { return m_systemIDTo; }
    public String getRefCondition() { return m_refCondition; }
    public String getRefItemCondtion() { return m_refItemCondition; }
    public String getValueExpress() { return m_valueExpress; }
    public boolean isWholeSelect() { return m_isWholeSelect; }
    public boolean isSingleBill() { return m_isSingleBill; }
    public int getBillFieldFromID() { return m_billFieldFromID; }
    /** 参照明细的文本字段 (IDREFERENCEFIELD) */
    public int getBodyFieldID() { return m_bodyFieldID; }
    public String getContent() { return m_content; }

    /**
     * Returns the title as stored, so a relation with no title shows as null wherever its string
     * form is used.
     */
    public String toString() {
        return m_title;
    }
}
