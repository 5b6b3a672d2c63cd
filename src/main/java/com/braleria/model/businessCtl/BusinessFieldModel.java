/*
 * Collects the field mappings of one business relation, plus three pick lists of candidate fields.
 * The constructor copies the parent relation's key, system, reference item and process IDs, then
 * hands itself to BusinessDB.loadBusineesField. That loader feeds stored mappings back through
 * initFieldModel and candidates through the load methods, so every ID must be assigned before the
 * call.
 */
package com.braleria.model.businessCtl;

import com.braleria.DB.extend.BusinessDB;

import java.util.Vector;

/**
 * 一条业务关系的字段对应(ah_businessitem); 来源单据字段, 参照明细字段和流程字段可载入供选择
 * (BusinessDB.loadFormBillField, loadTypeRefField, loadProcessField), 每行为 {键, 名称, 系统号}。
 */
public class BusinessFieldModel {
    private int m_parentID;
    private int m_systemID;
    private int m_refItemID;
    private int m_processID;
    /**
     * Stored mappings, each a BusinessField in load order.
     */
    private Vector m_items = new Vector(10);
    private Vector m_billFields = new Vector(10);
    private Vector m_refFields = new Vector(10);
    private Vector m_processFields = new Vector(10);

    public BusinessFieldModel(BusinessItem parent) {
        m_parentID = parent.getKeyID();
        m_systemID = parent.getSystemID();
        m_refItemID = parent.getRefItemID();
        m_processID = parent.getProcessID();
        // Runs last because it receives this object while it is still being built, and can only
        // read the four IDs assigned above.
        BusinessDB.loadBusineesField(this);
    }

    public void initFieldModel(int idkey, int idParent, int idRefField, String refFieldName,
                               int idEditField, String editFieldName, int idEditFieldTo,
                               String toEditFieldName, int idProcessField, String processField,
                               int idSystem, int idSystemRef, int idSystemTo, String content) {
        BusinessField item = new BusinessField(idkey, idParent, idRefField, idEditField, idEditFieldTo,
                                               idProcessField, idSystem, idSystemRef, idSystemTo, content);
        // Rows arriving here come from storage, so they are marked 3 rather than left at the
        // constructor's default of 0.
        item.setState(3);
        m_items.add(item);
    }

    public int getparentID() { return m_parentID; }
    public int getSystemID() { return m_systemID; }
    public int getRefItemID() { return m_refItemID; }
    public int getProcessID() { return m_processID; }

    public int getSize() { return m_items.size(); }
    public void loadFormBillField(int idkey, String name, int idSystem) {
        // Each candidate is a three-element Object[] of boxed key, name and boxed system ID, so
        // readers must cast indexes 0 and 2 to Integer and index 1 to String.
        m_billFields.add(new Object[]{new Integer(idkey), name, new Integer(idSystem)});
    }

    public void loadRefField(int idkey, String name, int idSystem) {
        m_refFields.add(new Object[]{new Integer(idkey), name, new Integer(idSystem)});
    }

    public void loadProcessField(int idkey, String name, int idSystem) {
        m_processFields.add(new Object[]{new Integer(idkey), name, new Integer(idSystem)});
    }

    /**
     * The live vectors are returned, so callers see the model's own lists and any change they make
     * alters them.
     */
    public Vector getBillFields() { return m_billFields; }
    public Vector getRefFields() { return m_refFields; }
    public Vector getProcessFields() { return m_processFields; }
}
