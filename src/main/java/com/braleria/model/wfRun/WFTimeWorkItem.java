/*
 * Work-item form of WFTimeWF: all reminder logic is inherited, and only save is re-declared, so
 * WFTimeDB.save is resolved with this typed as WFTimeWorkItem instead of WFTimeWF.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFTimeDB;

import java.sql.Connection;
import java.util.Date;

/**
 * 一个限时的或所在活动有停止时间的工作项(aw_workitem)的提醒; 没有计划完成时间时以活动的停止时间为准。
 */
public class WFTimeWorkItem extends WFTimeWF {

    public WFTimeWorkItem(int idkey, Date endTime, Date reminDate, int reminCount, int reminUnitID,
                          int reminTime, int reminSetCount, int reminGrap) {
        super(idkey, endTime, reminDate, reminCount, reminUnitID, reminTime, reminSetCount, reminGrap);
    }

    protected void save(Connection conn) {
        WFTimeDB.save(conn, this);
    }
}
