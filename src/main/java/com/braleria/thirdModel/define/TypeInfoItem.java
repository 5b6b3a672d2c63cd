/*
 * Holds one dictionary entry with a state flag. setName moves a saved entry (3) to modified (1).
 * save passes the entry to TypeInfoDB.saveField and then marks a new or modified entry as saved. A
 * deleted entry (2) keeps its state after save.
 */
package com.braleria.thirdModel.define;

import com.braleria.DB.thirdDB.TypeInfoDB;
import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 用户字典(at_infoType)的一项: 类别(type)下的一个名称(name)及其说明(memo), 属于一个公司的一个用户。
 * state: 0 新增, 1 修改, 2 删除, 3 已保存。
 */
public class TypeInfoItem {
    private int m_keyID = 0;
    private String m_type = "";
    private String m_name = "";
    private String m_memo = "";
    private int m_companyID = 0;
    private int m_userID = 0;
    private int m_state = 0;

    public TypeInfoItem(int idkey, String type, String name, String memo, int idCompany, int userID) {
        m_keyID = idkey;
        m_type = type;
        m_name = name;
        m_memo = memo;
        m_companyID = idCompany;
        m_userID = userID;
    }

    public int getKeyID() {
        return m_keyID;
    }

    public void setKeyID(int value) {
        m_keyID = value;
    }

    public String getType() {
        return m_type;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String value) {
        m_name = value;
        // Only a saved entry becomes modified. A new entry (0) stays new, and a deleted one stays
        // deleted.
        if (m_state == 3) m_state = 1;
    }

    public String getMemo() {
        return m_memo;
    }

    public int getCompanyID() {
        return m_companyID;
    }

    public int getUserID() {
        return m_userID;
    }

    public int getState() {
        return m_state;
    }

    public void setState(int value) {
        m_state = value;
    }

    public void save() throws SQLStatementException {
        TypeInfoDB.saveField(this);
        // When saveField throws, this line is skipped, so the state is unchanged and a later save
        // sees the same state again.
        if (m_state < 2) m_state = 3;
    }

    /**
     * Lists that draw items through toString show the name.
     */
    public String toString() {
        return m_name;
    }
}
