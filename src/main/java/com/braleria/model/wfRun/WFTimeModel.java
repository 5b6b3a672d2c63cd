/*
 * Gathers the timer's data through four WFTimeDB loads made by the constructor. Timed process runs
 * and work items go into one list of WFTimeWF objects for reminders, and each process definition's
 * limit goes into a map from process id to milliseconds. WFTimeFunction reads getItems for
 * reminders and getRunTime for expiry.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFTimeDB;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 计时用的工作流数据: 限时运行中的流程与工作项(要提醒的), 以及流程定义中停在编辑点的时限。
 */
public class WFTimeModel {
    private Vector m_items = new Vector(10);
    private Map m_runTimes = new HashMap(5);

    public WFTimeModel() {
        WFTimeDB.loadWorkFlowRun(this);
        WFTimeDB.loadWorkItemTime(this);
        WFTimeDB.loadWorkItemStop(this);
        WFTimeDB.loadWorkFlowTime(this);
    }

    public void loadWFTime(int idProcessRun, Date planEndTime, Date reminDate, int reminCount,
                           int reminTypeID, int reminUnitID, int reminTime, int reminSetCount,
                           int reminGrap, String message) {
        // reminTypeID and message are accepted but not stored, and the run becomes a plain
        // WFTimeWF.
        m_items.add(new WFTimeWF(idProcessRun, planEndTime, reminDate, reminCount, reminUnitID,
                                 reminTime, reminSetCount, reminGrap));
    }

    /**
     * 流程定义(RUNTYPEID>0)的时限: 停在编辑点超过 lngDay 天 lngHour 小时 lngMinute 分钟即结束。
     */
    public void loadWFRun(int idProcess, int runTypeID, int lngDay, int lngHour, int lngMinute) {
        // The 24L forces long arithmetic so large day counts cannot overflow int; e.g. 1 day, 2
        // hours and 30 minutes give ((24+2)*60+30)*60000 = 95,400,000 ms. runTypeID is not used
        // here.
        m_runTimes.put(new Integer(idProcess),
                       new Long(((lngDay * 24L + lngHour) * 60 + lngMinute) * 60000));
    }

    public void loadWorkItem(int idkey, Date planEndTime, String userName, Date reminDate,
                             int reminCount, int reminTypeID, int reminUnitID, int reminTime,
                             int reminSetCount, int reminGrap, int lngStop, int stopOverTimeID,
                             int overTimeID, String overTimeUser, String message,
                             int activityRunID, Date stopTime) {
        // A work item both time-limited and in an activity with a stop time comes twice; keep one.
        int size = m_items.size();
        // Only WFTimeWorkItem entries are compared, so a process run and a work item with the same
        // key are both kept.
        for (int i = 0; i < size; i++) {
            WFTimeWF item = (WFTimeWF) m_items.get(i);
            if (item instanceof WFTimeWorkItem && item.getKeyID() == idkey) return;
        }
        // When the plan end time is null the activity stop time is used instead; if both are null,
        // isDue never fires for this item.
        m_items.add(new WFTimeWorkItem(idkey, null != planEndTime ? planEndTime : stopTime,
                                       reminDate, reminCount, reminUnitID, reminTime,
                                       reminSetCount, reminGrap));
    }

    /** 流程(WFTimeWF)与工作项(WFTimeWorkItem) */
    public Vector getItems() {
        return m_items;
    }

    /** 流程定义的时限(毫秒); 没有时限时 -1 */
    public long getRunTime(int idProcess) {
        Long value = (Long) m_runTimes.get(new Integer(idProcess));
        return null == value ? -1 : value.longValue();
    }
}
