/*
 * Keeps one user's menu-button rights as a list of ARightMenuButItem records and answers whether a
 * button may be used. The constructor loads the list through UserRightDB unless the user is an
 * administrator, and getMyObject caches one instance on the user's AUserItem. addField and
 * delField change only memory, and save writes the kept items and the queued deletions.
 */
package com.braleria.model.right;

import com.braleria.DB.otherDB.UserRightDB;
import com.braleria.model.Util.ModelManage;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import java.util.Vector;

//用户权限模式

public class ARightMenuButModel {
    private ARightMenuButItem field = null;
    /**
     * Items taken out by delField wait here until save writes them and empties the list.
     */
    private Vector fieldDels; //记录删除的值
    private Vector fields = new Vector(10);
    private int m_idCompany;
    private int m_idGroup;
    private int m_idUser;
    public ARightMenuButModel(int userID, int groupID, boolean isAdmin, int idCompany,
            boolean isView) {
        fieldDels = new Vector(2);
        m_idUser = 0;
        m_idGroup = 0;
        m_idCompany = 0;
        m_idUser = userID;
        m_idGroup = groupID;
        m_idCompany = idCompany;
        if (!isAdmin) { //超级管理不用取得权限
            UserRightDB.loadUserMenuButs(this, m_idUser, m_idGroup,
                    m_idCompany, isView);
        }
    }


    /**
     * Adds an item only when no item has the same menu, button and system, so repeated calls for
     * one triple leave a single entry.
     */
    public void addField(int idMenu, int idBut, int idSystem) {
        if (!isExist(idMenu, idBut, idSystem)) {
            ARightMenuButItem field = new ARightMenuButItem();
            field.setMenuID(idMenu);
            field.setGroupID(m_idGroup);
            field.setUserID(m_idUser);
            field.setCompanyID(m_idCompany);
            field.setSystemID(idSystem);
            field.setButID(idBut);
            fields.add(field);
        }
    }


    /**
     * Matches are gathered first and removed in a second pass, so the scan's indexes do not shift
     * while it runs. User, group and company are not compared.
     */
    public void delField(int idMenu, int idBut, int idSystem) {
        ARightMenuButItem field;
        int i;
        int size = fields.size();
        for (i = 0; i < size; i++) {
            field = (ARightMenuButItem) fields.get(i);
            if (field.getMenuID() == idMenu && field.getButID() == idBut &&
                field.getSystemID() == idSystem) {
                fieldDels.add(field);
            }
        }
        size = fieldDels.size();
        for (i = 0; i < size; i++) {
            field = (ARightMenuButItem) fieldDels.get(i);
            fields.remove(field);
        }
    }


    protected void finalize() throws Throwable {
        field = null;
        fields = null;
        super.finalize();
    }


    public Vector getFields() {
        return fields;
    }


    public static ARightMenuButModel getMyObject(IVisit visit) {
        return getUserRightObj(visit);
    }


    /**
     * Reads the user, company and admin flag from the visit, or from AhSystemInit when there is no
     * visit. Returns null when there is no user item to hold the model.
     */
    private static ARightMenuButModel getUserRightObj(IVisit visit) {
        int userID = 0;
        boolean isAdmin = false;
        int idCompany = 0;
        AUserItem userItem = null;

        if (null != visit) {
            userID = visit.getUserID();
            idCompany = visit.getClientID();
            if (null != visit.getUserItem()) {
                isAdmin = visit.getUserItem().isAdmin();
            }
            userItem = visit.getUserItem();
        }
        else {
            userID = AhSystemInit.getMy(null).getUserID();
            idCompany = AhSystemInit.getMy(null).getCompanyID();
            isAdmin = AhSystemInit.getMy(null).isAdmin();
            userItem = AhSystemInit.getMy(null).getUserItem();
        }

        ARightMenuButModel m_userRightModel = null;
        if (null != userItem) {
            m_userRightModel = userItem.getRightMenuButModel();
        }

        // On first use the model is built with group 0 and isView true and stored on the user
        // item, so later calls reuse it.
        if ((null == m_userRightModel) && (null != userItem)) {
            m_userRightModel = new ARightMenuButModel(userID, 0, isAdmin,
                    idCompany, true); //查询
            userItem.setRightMenuButModel(m_userRightModel);
        }

        return m_userRightModel;

    }


    /**
     * Unlike addField, this appends an item with a known key and does no duplicate check.
     */
    public void initUserModel(int idKey, int idSystem, int idMenu, int idBut) {
        field = new ARightMenuButItem(idKey, idSystem, idMenu, idBut, m_idUser,
                                      m_idGroup, m_idCompany);
        fields.add(field);
    }


    public boolean isExist(int idMenu, int idBut, int idSystem) {
        boolean isTrue = false;
        ARightMenuButItem field;
        int i;
        int size = fields.size();
        if (size == 0) {
            return false; //撒没用
        }
        for (i = 0; i < size; i++) {
            field = (ARightMenuButItem) fields.get(i);
            if (field.getMenuID() == idMenu && field.getButID() == idBut &&
                field.getSystemID() == idSystem) {
                isTrue = true;
                break;
            }
        }
        return isTrue;

    }


    /**
     * The menu model must know the button, which counts as true when there is no menu model. Then,
     * if the list has items, the triple must be in it. Example: with only menu 3, button 5, system
     * 1 listed, asking for 3, 5, 1 gives true and 3, 6, 1 gives false. An empty list, as for an
     * administrator, leaves only the menu check.
     */
    public boolean isExist(int idMenu, int idBut, int idSystem, IVisit visit) {
        boolean isTrue = false;
        ARightMenuButItem field;
        int i;

        int size = fields.size();
        AMenuModel itemMenu = ModelManage.getClientMenuModel(visit, false);
        if (null != itemMenu) {
            isTrue = itemMenu.isExistBut(idBut, idSystem);
        }
        else {
            isTrue = true;
        }

        if (size == 0) {
            return isTrue; //撒没用
        }
        if (isTrue) {
            for (i = 0; i < size; i++) {
                field = (ARightMenuButItem) fields.get(i);
                if (field.getMenuID() == idMenu && field.getButID() == idBut &&
                    field.getSystemID() == idSystem) {
                    isTrue = true;
                    break;
                }
                isTrue = false;
            }
        }
        return isTrue;

    }


    /**
     * Current items are saved first. Queued deletions with state 0 are dropped without a write,
     * and the others get state 2 before saving.
     */
    public void save() throws Exception {
        ARightMenuButItem field;
        int i;
        int size = fields.size();
        for (i = 0; i < size; i++) {
            field = (ARightMenuButItem) fields.get(i);
            field.save();
        }

        size = fieldDels.size();
        for (i = 0; i < size; i++) {
            field = (ARightMenuButItem) fieldDels.get(i);
            if (field.getState() != 0) { //有数据就用
                field.setState(2);
                field.save();
            }

        }
        fieldDels.removeAllElements();
    }


}
