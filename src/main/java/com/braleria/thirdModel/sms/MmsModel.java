/*
 * exeAction fills the inherited list through SmsDB.loadNoOutSms and then handles each request in
 * list order. When a FetionModel is given, loadItem flags each added item as a Fetion number if
 * that model knows its mobile. The no-argument constructor flags no item.
 */
package com.braleria.thirdModel.sms;

import com.braleria.DB.DBConnect;
import com.braleria.DB.thirdDB.SmsDB;

import java.sql.Connection;
import java.util.Date;

/**
 * 发出待发的短信/彩信: 每条请求写入短信网关的发件箱 MSG_Outbox(网关本身在本程序之外, 它从这张表取件),
 * 然后把请求转入 at_smsMessage; 手机号不是11位数字的请求标为出错(isError='Y'), 不再重发。
 * 有图片(imageSrc)的发彩信, 否则发短信; 飞信号码(aq_Fetion)只发文字。
 */
public class MmsModel extends SmsRequestModel {
    private FetionModel m_fetionModel = null;

    public MmsModel() {
    }

    public MmsModel(FetionModel fetionModel) {
        m_fetionModel = fetionModel;
    }

    public void loadItem(int idkey, String mobile, String sms, Date date, String memo,
                         int userID, String userName, boolean isErr, int idreport, int idlist,
                         int idbill, int idedit, int idsystem, String idSource, int idbutton,
                         String imgSrc, String title, int typeSource) {
        super.loadItem(idkey, mobile, sms, date, memo, userID, userName, isErr, idreport, idlist,
                       idbill, idedit, idsystem, idSource, idbutton, imgSrc, title, typeSource);
        // The parent has just appended the new item, so it sits at index size minus one. A null
        // mobile is never flagged.
        getItem(getSize() - 1).setFetion(null != m_fetionModel && null != mobile
                                         && m_fetionModel.isExistMobile(mobile));
    }

    public void exeAction() {
        SmsDB.loadNoOutSms(this);
        int size = getSize();
        for (int i = 0; i < size; i++) {
            SmsItem item = getItem(i);
            // saveClose and saveErr hand the connection back, so each request takes its own.
            Connection conn = DBConnect.getConn();
            // String.valueOf turns a null mobile into the text "null", which fails the digit check
            // below instead of throwing.
            String mobile = String.valueOf(item.getModile()).trim();
            // Exactly eleven digits are required, so "12345678901" passes. A twelve-digit value,
            // or one with a plus sign or an inner space, goes to saveErr.
            if (!mobile.matches("[0-9]{11}")) {
                item.saveErr(conn, "手机号不是11位数字!");
                continue;
            }
            String filePath = "";
            // A Fetion item keeps the empty path, so no image is passed on for it.
            if (!item.isFetion()) {
                filePath = item.getImageSrc().trim();
            }
            SmsDB.saveMMS(filePath, mobile, item.getSms(), item.getSourceID(), item.getTypeSource());
            item.saveClose(conn);
        }
    }
}
