/*
 * Builds two lists in its constructor, first through WFTimeDB.loadBillStart and then
 * WFTimeDB.loadRunStart, while loadBillItem and loadWorkItem append bills and unfinished runs to
 * them. getProcessID joins a run to its bill's process definition, and WFTimeFunction uses that
 * join to close runs past their limit.
 */
package com.braleria.model.wfRun;

import com.braleria.DB.wfDB.WFTimeDB;

import java.util.Date;
import java.util.Vector;

/**
 * 挂了流程定义的单据(连接名, 单据名, 流程), 以及各单据连接中停在编辑点而未结束的流程(WFRunItem)。
 */
public class WFRunModel {
    private Vector m_bills = new Vector(5);
    private Vector m_items = new Vector(10);

    public WFRunModel() {
        WFTimeDB.loadBillStart(this);
        WFTimeDB.loadRunStart(this);
    }

    public void loadBillItem(String connName, String billName, int idBill, int idSystem, int idProcess) {
        // Only the connection, the bill name and the process id are kept; idBill and idSystem are
        // not stored.
        m_bills.add(new Object[] {connName, billName, new Integer(idProcess)});
    }

    public int getBillsSize() {
        return m_bills.size();
    }

    public String getConnName(int index) {
        return (String) ((Object[]) m_bills.get(index))[0];
    }

    public void loadWorkItem(String connName, String userName, Date createTime, String billName,
                             int billKey, String condition, String content) {
        // Bills sharing a connection read its rows once per bill; keep each row once.
        int size = m_items.size();
        for (int i = 0; i < size; i++) {
            WFRunItem item = (WFRunItem) m_items.get(i);
            // String.valueOf turns a null name into "null", so the comparison cannot throw; the
            // bill name match here is case-sensitive, unlike the one in getProcessID.
            if (item.getBillKey() == billKey && String.valueOf(item.getBillName()).equals(billName)
                && String.valueOf(item.getConnName()).equals(connName)) return;
        }
        m_items.add(new WFRunItem(connName, billName, billKey, createTime));
    }

    public Vector getItems() {
        return m_items;
    }

    /** 该流程所在单据挂的流程定义; 没有时 0 */
    public int getProcessID(WFRunItem item) {
        int size = m_bills.size();
        for (int i = 0; i < size; i++) {
            Object[] bill = (Object[]) m_bills.get(i);
            // The first bill whose connection name matches exactly and whose name matches ignoring
            // case wins.
            if (String.valueOf(bill[0]).equals(item.getConnName())
                && String.valueOf(bill[1]).equalsIgnoreCase(item.getBillName())) {
                return ((Integer) bill[2]).intValue();
            }
        }
        return 0;
    }
}
