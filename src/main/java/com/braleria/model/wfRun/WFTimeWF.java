/*
 * Decides whether a timed record needs a reminder and records it. The constructor converts the
 * reminder lead and gap to milliseconds, isDue tests them against a given instant, and remind
 * raises the count, stamps the time and writes back through save, which WFTimeWorkItem overrides.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.DBConnect;
import com.braleria.DB.wfDB.WFTimeDB;

import java.sql.Connection;
import java.util.Date;

/**
 * 一个限时运行中的流程(aw_process)的提醒设置与状态。
 * 从计划完成时间前 reminTime 个单位起提醒, 每隔 reminGrap 个单位一次, 最多 reminSetCount 次;
 * 单位(reminUnitID): 1 分钟, 2 小时, 3 天, 其它按分钟。
 */
public class WFTimeWF {
    private int m_keyID;
    private Date m_endTime;
    private Date m_reminDate;
    private int m_reminCount;
    private long m_before;
    private int m_reminSetCount;
    private long m_grap;

    public WFTimeWF(int idkey, Date endTime, Date reminDate, int reminCount, int reminUnitID,
                    int reminTime, int reminSetCount, int reminGrap) {
        m_keyID = idkey;
        m_endTime = endTime;
        m_reminDate = reminDate;
        m_reminCount = reminCount;
        // The unit is a long, so the product is long; e.g. unit 2 and reminTime 3 give 3 * 3600000
        // = 10,800,000 ms, and reminders start three hours before the end time.
        m_before = reminTime * getUnit(reminUnitID);
        m_reminSetCount = reminSetCount;
        m_grap = reminGrap * getUnit(reminUnitID);
    }

    private static long getUnit(int reminUnitID) {
        if (reminUnitID == 3) return 24L * 3600000;
        if (reminUnitID == 2) return 3600000L;
        return 60000L;
    }

    /**
     * 次数未满, 已进入提醒期, 且距上次提醒已过间隔。
     */
    public boolean isDue(long now) {
        if (null == m_endTime || m_reminCount >= m_reminSetCount) return false;
        if (now < m_endTime.getTime() - m_before) return false;
        // With an end of 12:00, a 3-hour lead and a 1-hour gap, nothing fires before 9:00; the
        // first reminder fires at once, and after one sent at 9:10 the next is due at 10:10.
        return null == m_reminDate || now >= m_reminDate.getTime() + m_grap;
    }

    /**
     * 记一次提醒: 次数加一, 提醒时间为 now, 写回数据库。
     */
    public void remind(long now) {
        m_reminCount++;
        m_reminDate = new Date(now);
        // The write goes through the overridable save, so a WFTimeWorkItem is written by its own
        // save.
        save(DBConnect.getConn());
    }

    protected void save(Connection conn) {
        WFTimeDB.save(conn, this);
    }

    public int getKeyID() {
        return m_keyID;
    }

    public int getReminCount() {
        return m_reminCount;
    }

    public Date getReminDateTime() {
        return m_reminDate;
    }
}
