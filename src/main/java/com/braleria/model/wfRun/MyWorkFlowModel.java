/*
 * Holds the workflows one user may start, as a list of rows filled when the model is built: the
 * constructor passes itself and the user id to WFWorkRunDB.loadModel, and loadItem appends one
 * row.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFWorkRunDB;

import java.util.Date;
import java.util.Vector;

/**
 * 一个用户可以发起的流程(已发布, 且 aw_def_userRight 允许他发起)。
 */
public class MyWorkFlowModel {
    private Vector m_items = new Vector(5);

    public MyWorkFlowModel(int userID) {
        WFWorkRunDB.loadModel(this, userID);
    }

    public void loadItem(int idKey, String typeName, String name, String version, int priorityID,
                         String createor, Date publishTime, String memo, int billID, int systemID) {
        // Ints are boxed as Integer and the values are stored in the order documented on getItem,
        // so index 0 is the workflow id and index 9 the system id.
        m_items.add(new Object[] {new Integer(idKey), typeName, name, version, new Integer(priorityID),
                                  createor, publishTime, memo, new Integer(billID), new Integer(systemID)});
    }

    public int getSize() {
        return m_items.size();
    }

    /**
     * 第 index 个流程: {流程ID, 类别, 名称, 版本, 优先级, 创建人, 发布时间, 说明, 单据ID, 系统ID}
     */
    public Object[] getItem(int index) {
        return (Object[]) m_items.get(index);
    }
}
