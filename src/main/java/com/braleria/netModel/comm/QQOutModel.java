/*
 * Plain bean carrying one QQ request record; every field has a getter and setter and starts at 0,
 * an empty string or null, and the ten user-defined strings sit in one array reached by index.
 */
package com.braleria.netModel.comm;

import java.util.Date;

/**
 * 一条发往 QQ 的请求的记录(aq_outrequest): 谁(fromUser, FROMQQ)把什么(命令, 类型, 来源对象与文件, 自定义值
 * USERDEFINE..USERDEFINE9)发给哪些 QQ(toQQs)。state 0: 新请求(InOutDB.saveOutRequst 插入并给出 keyID);
 * state 1: 已完成(写 endTime, isTrue='Y')。传送本身不在本程序中。
 */
public class QQOutModel {
    private int m_keyID = 0;
    private int m_state = 0;
    private int m_systemID = 0;
    private int m_objectKeyID = 0;
    private String m_command = "";
    private String m_fromUser = "";
    private String m_fromQQ = "";
    /**
     * All targets share one string here, while FileControlModel keeps its receivers as a vector.
     */
    private String m_toQQs = "";
    private String m_type = "";
    private String m_sourceTitle = "";
    private String m_operation = "";
    private String m_sourceFileName = "";
    /**
     * Ten empty strings, so every getUserDefine getter returns "" before it is set; the array
     * length limits setUserDefine to indexes 0 to 9.
     */
    private String[] m_userDefine = {"", "", "", "", "", "", "", "", "", ""};
    /**
     * The only field that starts as null; the string fields start empty, though their setters
     * accept any value.
     */
    private Date m_endTime = null;

    public int getKeyID() { return m_keyID; }
    public void setKeyID(int value) { m_keyID = value; }
    /**
     * A plain int; nothing in this class limits it to the states 0 and 1 described above.
     */
    public int getState() { return m_state; }
    public void setState(int value) { m_state = value; }
    public int getSystemID() { return m_systemID; }
    public void setSystemID(int value) { m_systemID = value; }
    public int getObjectKeyID() { return m_objectKeyID; }
    public void setObjectKeyID(int value) { m_objectKeyID = value; }
    public String getCommand() { return m_command; }
    public void setCommand(String value) { m_command = value; }
    public String getFromUser() { return m_fromUser; }
    public void setFromUser(String value) { m_fromUser = value; }
    public String getFromQQ() { return m_fromQQ; }
    public void setFromQQ(String value) { m_fromQQ = value; }
    public String getToQQs() { return m_toQQs; }
    public void setToQQs(String value) { m_toQQs = value; }
    public String getType() { return m_type; }
    public void setType(String value) { m_type = value; }
    public String getSourceTitle() { return m_sourceTitle; }
    public void setSourceTitle(String value) { m_sourceTitle = value; }
    public String getOperation() { return m_operation; }
    public void setOperation(String value) { m_operation = value; }
    public String getSourceFileName() { return m_sourceFileName; }
    public void setSourceFileName(String value) { m_sourceFileName = value; }
    public Date getEndTime() { return m_endTime; }
    public void setEndTime(Date value) { m_endTime = value; }

    /** index 0 是 USERDEFINE, 1..9 是 USERDEFINE1..USERDEFINE9 */
    public void setUserDefine(int index, String value) { m_userDefine[index] = value; }
    /**
     * Index 0 backs this getter; an index outside 0..9 passed to setUserDefine throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getUserDefine() { return m_userDefine[0]; }
    public String getUserDefine1() { return m_userDefine[1]; }
    public String getUserDefine2() { return m_userDefine[2]; }
    public String getUserDefine3() { return m_userDefine[3]; }
    public String getUserDefine4() { return m_userDefine[4]; }
    public String getUserDefine5() { return m_userDefine[5]; }
    public String getUserDefine6() { return m_userDefine[6]; }
    public String getUserDefine7() { return m_userDefine[7]; }
    public String getUserDefine8() { return m_userDefine[8]; }
    public String getUserDefine9() { return m_userDefine[9]; }
}
