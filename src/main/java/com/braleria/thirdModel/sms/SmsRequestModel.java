/*
 * Keeps loaded requests in a Vector in the order loadItem is called. loadItem copies every
 * argument into a new SmsItem through its setters and appends it. getSize and getItem give indexed
 * access. The constructor is protected, so instances come from subclasses such as MmsModel.
 */
package com.braleria.thirdModel.sms;

import java.util.Date;
import java.util.Vector;

/**
 * 待发的短信请求(at_sms_request 中未出错的行), 一条一个 SmsItem。
 */
public class SmsRequestModel {
    private Vector m_items = new Vector(10);

    protected SmsRequestModel() {
    }

    public void loadItem(int idkey, String mobile, String sms, Date date, String memo,
                         int userID, String userName, boolean isErr, int idreport, int idlist,
                         int idbill, int idedit, int idsystem, String idSource, int idbutton,
                         String imgSrc, String title, int typeSource) {
        SmsItem item = new SmsItem();
        item.setKeyID(idkey);
        item.setModile(mobile);
        item.setSms(sms);
        item.setDate(date);
        item.setMemo(memo);
        item.setUserID(userID);
        item.setUserName(userName);
        item.setErr(isErr);
        item.setReportID(idreport);
        item.setListID(idlist);
        item.setBillID(idbill);
        item.setEditID(idedit);
        item.setSystemID(idsystem);
        item.setSourceID(idSource);
        item.setButID(idbutton);
        item.setImageSrc(imgSrc);
        item.setTitle(title);
        item.setTypeSource(typeSource);
        // The item is appended last, and MmsModel relies on this when it reads the new item back
        // at getSize()-1.
        m_items.add(item);
    }

    public int getSize() {
        return m_items.size();
    }

    public SmsItem getItem(int index) {
        return (SmsItem) m_items.get(index);
    }
}
