/*
 * Collects the titles offered for one type, company and user. The constructor hands this object to
 * TypeInfoDB.loadTypes. loadInfoType appends each title it gets in call order, keeps duplicates
 * and ignores its type argument. getTitles returns the live list.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.TypeInfoDB;

import java.util.Vector;

/**
 * 一个用户在一个类别下可选的说明(at_infoType.memo, 已去空格), 供选择; 选中的说明用
 * TypeInfoDB.getNameFromTitle 换回名称。
 */
public class InfoDefineModel {
    private Vector m_titles = new Vector(10);

    public InfoDefineModel(String type, int idCompany, int userID) {
        TypeInfoDB.loadTypes(this, type, idCompany, userID);
    }

    public void loadInfoType(String type, String title) {
        m_titles.add(title);
    }

    public Vector getTitles() {
        return m_titles;
    }
}
