/*
 * Holds all business relations and tracks one of them as current for editing. The constructor
 * passes itself to BusinessDB.loadBusinees, which feeds stored rows back through initFieldModel;
 * each row becomes a BusinessItem marked saved. The ID getters and setProcessField read the
 * current relation, so setCurField must be given a non-null item first. The four load methods fill
 * name-only pick lists and only ever append to them.
 */
package com.braleria.model.businessCtl;

import com.braleria.DB.extend.BusinessDB;

import java.util.Vector;

/**
 * 全部业务关系(ah_business), 其中一条是当前的(getCurField); 当前关系的来源/目标单据字段, 流程字段和
 * 参照字段的名称可载入供选择(BusinessDB.loadFromBillField 等)。
 */
public class BusinessModel {

    private Vector m_items = new Vector(10);
    /**
     * Null until setCurField is called; nothing in this class assigns it otherwise.
     */
    private BusinessItem m_curField = null;
    private Vector m_fromBillFields = new Vector(10);
    private Vector m_toBillFields = new Vector(10);
    private Vector m_processFields = new Vector(10);
    private Vector m_referenceFields = new Vector(10);

    public BusinessModel() {
        BusinessDB.loadBusinees(this);
    }

    public void initFieldModel(int idkey, int typeBusiness, int idTypeBillForm, String fromBillTitle,
                               int idTypeBillTo, String toBillTitle, boolean isSelect, boolean isNeed,
                               boolean isRedNeed, int idProcess, String process, boolean isShowTargetBill,
                               int idRef, String refName, int idRefItem, String refItemName, String memo,
                               int idEditFieldLnk, String editFieldLnk, int idProcessField,
                               String processField, String title, String enableExpress, int idSystem,
                               int idSystemRef, int idSystemRefItem, int idSystemTo, String refCondition,
                               String refItemCondition, String valueExpress, boolean isWholeSelect,
                               boolean isSingleBill, int idBillFieldFrom, String billFieldFrom,
                               String bodyFieldName, int bodyFieldID, String content) {
        // The argument order here must line up with the BusinessItem constructor, because many
        // neighbouring ints and booleans would swap without any error.
        BusinessItem item = new BusinessItem(idkey, typeBusiness, idTypeBillForm, idTypeBillTo, isSelect,
                isNeed, isRedNeed, idProcess, isShowTargetBill, idRef, idRefItem, memo, idEditFieldLnk,
                idProcessField, title, enableExpress, idSystem, idSystemRef, idSystemRefItem, idSystemTo,
                refCondition, refItemCondition, valueExpress, isWholeSelect, isSingleBill, idBillFieldFrom,
                bodyFieldID, content);
        // Marked 3 because these rows come from storage, unlike items constructed elsewhere, which
        // stay at 0.
        item.setState(3);
        m_items.add(item);
    }

    public int getSize() { return m_items.size(); }
    /**
     * The index follows load order; an out-of-range index throws from Vector.get. The cast holds
     * because initFieldModel only ever adds BusinessItem objects.
     */
    public BusinessItem getItem(int index) { return (BusinessItem) m_items.get(index); }

    public BusinessItem getCurField() { return m_curField; }
    public void setCurField(BusinessItem value) { m_curField = value; }

    /**
     * Dereferences m_curField directly, so this and the next three getters throw
     * NullPointerException when no current relation is set.
     */
    public int getSystemID() { return m_curField.getSystemID(); }
    public int getToSystemID() { return m_curField.getSystemIDTo(); }
    public int getFromTypeBill() { return m_curField.getTypeBillIDForm(); }
    public int getToTypeBillID() { return m_curField.getTypeBillIDTo(); }

    /** 当前关系的流程输出字段 */
    public void setProcessField(int idkey, String fieldName, int idSystem) {
        // Updates the current BusinessItem in place rather than replacing it, so the change
        // reaches every holder of that item.
        m_curField.setProcessFieldID(idkey);
    }

    public void loadFromBillField(int idkey, String name, int idSystem) {
        // Only the name is kept, so these lists hold plain Strings, unlike BusinessFieldModel's
        // {key, name, system} arrays.
        m_fromBillFields.add(name);
    }

    public void loadToBillField(int idkey, String name, int idSystem) {
        m_toBillFields.add(name);
    }

    public void loadProcessField(int idkey, String name, int idSystem) {
        m_processFields.add(name);
    }

    public void loadReferenceField(int idkey, String name, int idSystem) {
        m_referenceFields.add(name);
    }

    /**
     * The live vectors are returned; callers share them with the model.
     */
    public Vector getFromBillFields() { return m_fromBillFields; }
    public Vector getToBillFields() { return m_toBillFields; }
    public Vector getProcessFields() { return m_processFields; }
    public Vector getReferenceFields() { return m_referenceFields; }
}
