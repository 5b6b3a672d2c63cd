/*
 * Caches every mobile number from the aq_Fetion table, once, at construction, and answers whether
 * a given number is among them. MmsTask creates one instance and passes it to each MmsModel it
 * runs, so all those runs share the same snapshot.
 */
package com.braleria.thirdModel.sms;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class FetionModel {

    private Vector m_mobiles = new Vector(2);
    /**
     * Case-insensitive linear scan; returns false on an empty cache, including when loading
     * failed.
     */
    public boolean isExistMobile(String value){
        int size = m_mobiles.size();
        for (int i=0;i<size;i++){
            String mobile = (String) m_mobiles.get(i);
            if (value.equalsIgnoreCase(mobile)) return true;
        }
        return false;
    }

    private void loadData() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            String sql = "select MOBILE from aq_Fetion";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {
                    String mobile = rs.getString(1);
                    m_mobiles.add(mobile);
                }
            }
        } catch (SQLException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtil.closeRS(pstmt, rs, null);
        }
    }

    public FetionModel(){
        loadData();
    }
}
