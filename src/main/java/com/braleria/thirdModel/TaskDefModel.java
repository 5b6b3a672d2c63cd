/*
 * Reads the interval settings of active scheduled tasks from the database once, when the object is
 * constructed. setInterval then matches a timer task to one of those rows by its name and copies
 * the stored interval into it. Nothing is reloaded afterwards, so later database changes need a
 * new instance.
 */
package com.braleria.thirdModel;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.panel.ITimeTask;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class TaskDefModel {

    private Vector m_datas  = new Vector(2);
    private void loadData() {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            // Only rows flagged ISRUN='Y' are loaded, so a disabled task never gets a stored
            // interval and keeps its own default.
            String sql = "select TASKNAME,INTERVAL from au_task where ISRUN='Y'";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs != null) {
                while (rs.next()) {
                        String name = rs.getString(1);
                        int value = rs.getInt(2);
                        TaskDefItem item = new TaskDefItem(name,value);
                        m_datas.add(item);
                }
            }
        } catch (SQLException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An SQLException is dropped silently and any other exception is only printed, so the
            // list may be empty or partly filled; the statement and result set are still released.
            DBUtil.closeRS(pstmt, rs, null);
        }
    }
    /**
     * Linear search in load order; the first row whose name matches case-insensitively wins, so
     * with duplicate names the earlier row's interval is used. Returns false and leaves the task's
     * interval untouched when no row matches.
     */
    public boolean setInterval(ITimeTask value){
        String name = value.getName();
        int size = m_datas.size();
        for (int i=0;i<size;i++){
            TaskDefItem item = (TaskDefItem) m_datas.get(i);
            if (item.getName().equalsIgnoreCase(name)) {
                value.setInterval(item.getInterval());
                return true;
            }
        }
        return false;
    }
    public TaskDefModel(){
        loadData();
    }
}
