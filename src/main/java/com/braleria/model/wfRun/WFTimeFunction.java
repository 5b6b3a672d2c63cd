/*
 * Runs one timing pass, reminders first and then expiry of runs parked at an edit point; both use
 * the single now taken at the start, so every check in the pass sees the same instant.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFTimeDB;

import java.util.Vector;

/**
 * 工作流的定时处理, 由工作流服务器上的计时器每分钟调用。
 */
public class WFTimeFunction {

    /**
     * 到期的流程和工作项各提醒一次(提醒次数加一, 记下提醒时间); 停在编辑点的流程超过其流程定义的
     * 时限后结束(aw_runProcess.isEnd='Y')。
     */
    public static void runTimeWF() {
        long now = System.currentTimeMillis();
        WFTimeModel timeModel = new WFTimeModel();
        Vector items = timeModel.getItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            WFTimeWF item = (WFTimeWF) items.get(i);
            if (item.isDue(now)) {
                item.remind(now);
            }
        }

        WFRunModel runModel = new WFRunModel();
        items = runModel.getItems();
        size = items.size();
        for (int i = 0; i < size; i++) {
            WFRunItem item = (WFRunItem) items.get(i);
            // getRunTime gives -1 when the process has no limit, and that skips the item; e.g. a
            // limit of 95,400,000 ms on a run created at 08:00 closes it at 10:30 the next day.
            long limit = timeModel.getRunTime(runModel.getProcessID(item));
            if (limit >= 0 && null != item.getCreateTime()
                && now >= item.getCreateTime().getTime() + limit) {
                WFTimeDB.changeState(item);
            }
        }
    }
}
