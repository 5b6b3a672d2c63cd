/*
 * Extends the outgoing request record with the fields of a received request: the sending company
 * id, the saved and returned file names, a reply message and the list of receiving QQ numbers.
 */
package com.braleria.netModel.comm;

import java.util.Vector;

/**
 * 一条收到的 QQ 请求的记录(AQ_RECEIVE), 带来自的公司, 接收的 QQ 列表(getLists, 每个一行 AQ_RECEIVE_Lnk),
 * 完成时(state 1)写保存的文件, 回复的文件和消息。
 */
public class FileControlModel extends QQOutModel {
    private int m_fromCompanyID = 0;
    private String m_saveFileName = "";
    private String m_returnFileName = "";
    private String m_message = "";
    /**
     * getLists returns this vector itself, so callers add receivers to it directly; it starts
     * empty.
     */
    private Vector m_lists = new Vector(2);

    public int getFromCompanyID() { return m_fromCompanyID; }
    public void setFromCompanyID(int value) { m_fromCompanyID = value; }
    public String getSaveFileName() { return m_saveFileName; }
    public void setSaveFileName(String value) { m_saveFileName = value; }
    public String getReturnFileName() { return m_returnFileName; }
    public void setReturnFileName(String value) { m_returnFileName = value; }
    public String getMessage() { return m_message; }
    public void setMessage(String value) { m_message = value; }

    /** 接收的 QQ 号(String) */
    public Vector getLists() { return m_lists; }
}
