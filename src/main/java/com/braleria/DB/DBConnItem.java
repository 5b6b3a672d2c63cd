/*
 * Wraps a single physical JDBC connection for one AConnItem, opening it lazily on the first
 * getConn. It builds an Oracle thin URL for database type 0 and an SQL Server URL for type 1. For
 * any other type the driver name is empty, so no connection is made and getConn returns null. Two
 * timestamps track state: m_startTime is set while the connection is borrowed, and m_nullTime is
 * set while it is idle. The pools use these timestamps through isOvertime and isNullOvertime to
 * decide which connections to close.
 */
package com.braleria.DB;

import com.braleria.model.Util.Log;
import com.braleria.model.mainModel.AConnItem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

public class DBConnItem {
    /**
     * Run types passed to setRunType. Both raise the allowed borrow time from 2 to 30 minutes.
     */
    public static final int INPUTDATA = 1;
    public static final int PROCESS = 2;
    private AConnItem m_item  = null;
    private Connection conn = null;

    /**
     * Hash code of the open Connection, recorded so the pools can map a returned Connection back
     * to this wrapper. It stays -1 until the first connect.
     */
    private int m_hashID = -1;
    /**
     * m_startTime is nonzero only while the connection is borrowed; m_nullTime is nonzero only
     * while it is idle.
     */
    private long m_startTime = 0;
	private long m_nullTime = 0;
    // minutes a borrowed connection may stay in use
    private int m_workTime = 2;

    public DBConnItem(AConnItem conn){
        m_item = conn;
    }
    public void close() {
        if(conn!=null){
            try{
                conn.close();
                 conn = null;
            }
            catch (Exception ex){
            }
        }
    }
    protected void finalize() throws Throwable {
        super.finalize();
        conn = null;
    }
    /**
     * Connects on first use only, so creating a wrapper does not touch the database.
     */
    public Connection getConn() throws SQLException{
    	if (conn == null) {
    		initConnect();
        }
        return conn;
    }
    public int getHashID() {
        return m_hashID;
    }

    public String getName(){
        return m_item.getName();
    }
    public  long getStartTime(){
        return m_startTime;
    }
    public Connection initConnect() throws SQLException{
    	String connect = null;
        String user = m_item.getUserName();
        String password = m_item.getPWD();
        String dirver = "";
        if(m_item.getTypeDataBase() == 0)
        {
         dirver = "oracle.jdbc.driver.OracleDriver";
         connect = new StringBuffer( "jdbc:oracle:thin:@").
                                     append(m_item.getHost()).
                                     append(":").
                                     append(m_item.getPort()).
                                     append(":").
                                     append(m_item.getDBName()).toString();
        }
        else if(m_item.getTypeDataBase() == 1)
        {
            dirver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
          // If the newer SQL Server driver class is absent, the older class name is tried instead.
          try {
        	Class.forName(dirver);
        } catch (ClassNotFoundException e) {
            dirver = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
        }
         connect = new StringBuffer("jdbc:sqlserver://").
                                     append(m_item.getHost()).
                                     append(":").
                                     append(m_item.getPort()).append(";").
                                     append("databaseName=").append(m_item.getDBName()).toString();
        }
        // Cleared before reconnecting, so a failed connect leaves conn null rather than the
        // previous connection.
        conn = null;
        initConnect(dirver , connect ,user ,password);
        return conn;
    }
    private boolean initConnect(String driver, String connect, String user,String password) throws SQLException{
    	try {
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            return false;
        }
    	try {
            Properties pro = new Properties();
            pro.put("useUnicode", "true");
            pro.put("characterEncoding", "gb2312");
            pro.put("user", user);
            pro.put("password", password);
            pro.put("SelectMethod", "cursor");
            pro.put("charSet", "GBK");
            // DriverManager's login timeout is process-wide, so this 2-second limit applies to
            // every later connect in the JVM.
            DriverManager.setLoginTimeout(2);
            // SQL Server gets only user and password; Oracle gets the full property set, including
            // the encoding and prefetch keys.
            if(m_item.getTypeDataBase() == 1)
            {
             conn = DriverManager.getConnection(connect , user ,password);
            }
            else if(m_item.getTypeDataBase() == 0)
            {
             pro.put("defaultRowPrefectch", "30");
             pro.put("dufaultBatchValue", "5");
             conn = DriverManager.getConnection(connect ,pro);
            }
            conn.setAutoCommit(true);
            m_hashID = conn.hashCode();
            // A freshly opened connection starts out idle, which means it is not yet borrowed.
            setEndTime();
            return true;
    	}catch (SQLException ex) {
    		Log.error("initConnect", ex);
    		throw ex;
    		
    	}
    }
    /**
     * True once the connection has been idle more than 120000 ms (2 minutes). Because m_nullTime
     * is 0 while the connection is borrowed, this also returns true then, so callers check it only
     * for idle items.
     */
    public boolean isNullOvertime(){
    	long tempTime = (new Date()).getTime();
    	if ((m_nullTime + 2 * 60 * 1000) < tempTime) {
        	return true;   		
    	}
    	else{
    		return false;
    	}
    }
    /**
     * With the default m_workTime of 2, a connection borrowed at time T is overtime after T+120000
     * ms. After setRunType it is overtime after T+1800000 ms.
     */
    public boolean isOvertime(){
    	long tempTime = (new Date()).getTime();
    	if((m_startTime+(m_workTime*60*1000))<tempTime){
    		return true;
    	}
    	else{
    		return false;
    	}
    }
    public void setEndTime(){
        m_startTime = 0;
		m_nullTime = (new Date()).getTime();
    }
    /**
     * Other values leave the current work time unchanged, and nothing resets it back to 2.
     */
    public void setRunType(int runType){
        if(runType == INPUTDATA) {
            m_workTime = 30;
        }
        else if(runType == PROCESS) {
            m_workTime = 30;
        }
    }
    public void setStartTime(){
        m_startTime = (new Date()).getTime();
        m_nullTime = 0;
    }

    /**
     * Opens a fresh connection over this wrapper. It returns the failure, or null on success.
     */
    public  Exception testDatabase()
    {
      Exception m_dbException = null;
      try {
        initConnect();
      }
      catch (Exception ex) {
        m_dbException = ex;
      }
      return m_dbException;
    }
}
