/*
 * Holds the dictionary entries of one type, company and user, loaded in the constructor by
 * TypeInfoDB.loadModel. Each entry passed to initFieldModel is built and appended in call order.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.TypeInfoDB;

import java.util.Vector;

/**
 * 一个用户在一个类别下的字典项(at_infoType)。
 */
public class TypeInfoModel {
    private Vector m_items = new Vector(10);

    public TypeInfoModel(String type, int idCompany, int userID) {
        TypeInfoDB.loadModel(this, type, idCompany, userID);
    }

    public void initFieldModel(int idkey, String type, String name, String memo, int idCompany, int userID) {
        TypeInfoItem item = new TypeInfoItem(idkey, type, name, memo, idCompany, userID);
        // Entries read from the table are marked saved (3), so only a later setName flags them as
        // modified.
        item.setState(3);
        m_items.add(item);
    }

    public int getSize() {
        return m_items.size();
    }

    public TypeInfoItem getItem(int index) {
        return (TypeInfoItem) m_items.get(index);
    }
}
