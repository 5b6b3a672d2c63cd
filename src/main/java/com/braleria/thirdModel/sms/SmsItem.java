/*
 * A single outgoing SMS record with its recipient, text, image, title and delivery state. It adds
 * to the message base class the storage calls in SmsDB. save splits a comma-separated recipient
 * list into one stored row per number, and each row is validated before it is written. delete,
 * saveClose and saveErr ignore any storage error.
 */
package com.braleria.thirdModel.sms;

import com.braleria.DB.thirdDB.SmsDB;
import com.braleria.thirdModel.MessageItem;

import java.sql.Connection;
import java.util.Date;

public class SmsItem extends MessageItem {

    private int m_userID = 0;

    private String m_mobile  = "";
    private String m_sms  = "";
    private Date m_smsDate  = null;
    private String m_userName  = "";
    private boolean m_isErr = false;
    private String m_imgSrc  = "";
    private String m_title  = "";
    private String m_smilFile = "";
    private boolean m_isFection = false;
    private int m_Sms_id = 0;
    public SmsItem() {

    }

    /**
     * Validation runs first, so an invalid number throws before anything is written; the two zeros
     * and null are passed to SmsDB unchanged.
     */
    public void SaveNewItem() throws Exception {

        checkValue();

        SmsDB.saveNewItem(m_userID, m_mobile, m_sms, getMemo(),
                          getCompanyID(), getReportID(), getListID(),
                          getBillID(), getEditID(), getSystemID(),
                          getSourceID(), getButID(), getImageSrc(), getTitle(),
                          getTypeSource(), 0, 0, null);

    }

    private void checkValue() throws Exception {
        String value = m_mobile;
        try {
            // Eleven digits exceed the int range, so the number is parsed in two parts:
            // "13812345678" gives 13812345 and 678. A number shorter than 8 characters, or one
            // containing a non-digit, throws and is reported as containing non-digits.
            int tempValue = Integer.parseInt(value.substring(0, 8));
            tempValue = Integer.parseInt(value.substring(8,
                    value.trim().length()));
        } catch (Exception ex) {
            throw new Exception("手机号不能出现非数字字符!");
        }
        // Checked after the digit test, so "1381234567" passes the parse but fails here as not
        // being 11 digits long.
        if (value.trim().length() != 11) {
            throw new Exception("手机号长度不是11位!");

        }

    }

    /**
     * Deletion failures are swallowed, and the caller cannot tell whether the row was removed.
     */
    public void delete() {
    	try{
    		SmsDB.deleteItem(this.getKeyID());
    	}catch(Exception ex1){
    	}

    }

    protected void finalize() throws Throwable {
        super.finalize();
        m_mobile = null;
        m_sms = null;
        m_smsDate = null;
        m_userName = null;
    }

    public Date getDate() {
        return m_smsDate;
    }

    public String getImageSrc() {
        return m_imgSrc;
    }

    public String getModile() {
        return m_mobile;
    }

    public String getSmilFile() {
        return m_smilFile;
    }

    public String getSms() {
        return m_sms;
    }

    public int getSmsID() {
        return m_Sms_id;
    }

    public String getTitle() {
        return m_title;
    }

    public int getUserID() {
        return m_userID;
    }

    public String getUserName() {
        return m_userName;
    }

    public boolean isErr() {
        return m_isErr;
    }

    public boolean isFetion() {
        return m_isFection;
    }

    /**
     * Each recipient gets its own record carrying the company, user, text, memo and source
     * identifiers; the image, title and date are not copied.
     */
    public void save() throws Exception {
        SmsItem item = new SmsItem();
        item.setCompanyID(this.getCompanyID());
        item.setUserID(this.getUserID());
        item.setSms(this.getSms());
        item.setMemo(this.getMemo());
        item.setBillID(getBillID());
        item.setButID(getButID());
        item.setEditID(getEditID());
        item.setSourceID(getSourceID());
        item.setListID(getListID());
        item.setReportID(getReportID());
        item.setSystemID(getSystemID());

        String accpets = this.getModile();
        // Each pass saves the number before the first comma and drops it from the list. For
        // "A,B,C" the loop saves A, then B, and leaves "C" for the final save below. An empty
        // entry such as the middle of "A,,B" fails validation and stops the loop, and the numbers
        // saved before it stay stored.
        while(accpets.indexOf(",")>-1){
            SmsItem item2 = new SmsItem();
            item2.setCompanyID(this.getCompanyID());
            item2.setUserID(this.getUserID());
            item2.setSms(this.getSms());
            item2.setMemo(this.getMemo());
            item2.setBillID(getBillID());
            item2.setButID(getButID());
            item2.setEditID(getEditID());
            item2.setSourceID(getSourceID());
            item2.setListID(getListID());
            item2.setReportID(getReportID());
            item2.setSystemID(getSystemID());

            int index = accpets.indexOf(",");
            String value = accpets.substring(0,index);
            item2.setModile(value);
            item2.SaveNewItem();
            accpets = accpets.substring(index+1);
        }
        // Whatever follows the last comma, or the whole string if there was no comma, is saved
        // through the first copy.
        item.setModile(accpets);
        item.SaveNewItem();

    }
    /**
     * The caller supplies the connection; any error while marking the record is ignored.
     */
    public void saveClose(Connection conn){
    	try{
    		SmsDB.saveClose(this,conn);
    	}catch(Exception ex){
    		
    	}
    }    
    public void saveErr(Connection conn,String err){
    	try{
    		SmsDB.saveErr(this,conn,err);
    	}catch(Exception ex){
    		
    	}
    }

    public void setDate(Date value) {
        m_smsDate = value;
    }

    public void setErr(boolean value) {
        m_isErr = value;
    }

    public void setFetion(boolean value) {
        m_isFection = value;
    }

    public void setImageSrc(String value) {
        // A null image source is ignored, so the previous value (initially empty) is kept.
        if (value != null) {
            m_imgSrc = value;
        }
    }

    public void setModile(String value) {
        m_mobile = value;
    }

    public void setSmilFile(String fileName) {
        m_smilFile = fileName;
    }

    public void setSms(String value) {
        m_sms = value;
    }

    public void setSmsID(int value) {
        m_Sms_id = value;
    }
    public void setTitle(String value) {
        m_title = value;
    }

    public void setUserID(int value) {
        m_userID = value;
    }

    public void setUserName(String value) {
        m_userName = value;
    }

}
