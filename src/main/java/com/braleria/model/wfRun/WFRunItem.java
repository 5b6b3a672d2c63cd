/*
 * Read-only value holding a bill's connection name, bill name, bill key and creation time;
 * WFRunModel keeps one per distinct row, and WFTimeFunction compares the creation time with the
 * process time limit.
 */
package com.braleria.model.wfRun;

import java.util.Date;

/**
 * 停在编辑点而未结束的一个流程(单据库中 aw_runProcess 的一行)。
 */
public class WFRunItem {
    private String m_connName;
    private String m_billName;
    private int m_billKey;
    private Date m_createTime;

    public WFRunItem(String connName, String billName, int billKey, Date createTime) {
        m_connName = connName;
        m_billName = billName;
        m_billKey = billKey;
        m_createTime = createTime;
    }

    public String getConnName() {
        return m_connName;
    }

    public String getBillName() {
        return m_billName;
    }

    public int getBillKey() {
        return m_billKey;
    }

    public Date getCreateTime() {
        return m_createTime;
    }
}
