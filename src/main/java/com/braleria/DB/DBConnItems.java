/*
 * Pools connections for one AConnItem in one of two modes. In web mode it keeps a list of every
 * wrapper plus a list of free ones; callers take from the free list, and returned wrappers become
 * free again only when clearConn rebuilds that list. In the other mode it hands every caller the
 * same cached connCS. Every wrapper is also registered in the owning DBConObject's shared list, so
 * that object can route a returned Connection back here. Methods that change the lists are
 * synchronized on the pool, and they notify waiters after changes.
 */
package com.braleria.DB;

import com.braleria.model.Util.Log;
import com.braleria.model.mainModel.AConnItem;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class DBConnItems {
    private AConnItem m_connItem = null;

    private int m_count = 0;

    /**
     * Wrappers ready to lend; clearConn replaces this whole list.
     */
    private Vector m_freeCon = new Vector(2);

    /**
     * Every wrapper this pool owns, whether borrowed or idle.
     */
    private Vector m_AllConn = new Vector(2);

    private DBConObject m_connObject = null;

    /**
     * The single shared connection used when not in web mode.
     */
    private Connection connCS = null;
    private boolean m_isWeb = true;

    public DBConnItems(AConnItem conn,DBConObject connObject){
        m_connItem = conn;
        m_connObject = connObject;
    }
    /**
     * Closes and unregisters every wrapper. An exception stops the loop early, but both lists are
     * still emptied afterwards.
     */
    public void clearAllConn(){  
        int iSize = m_AllConn.size();
        try{
            for(int i=0; i<iSize ;i++){
                DBConnItem con = (DBConnItem)m_AllConn.get(i);
                con.close();
                m_connObject.getAllConn().remove(con);
                con = null;
            }
        }catch(Exception ex){}
        m_freeCon.removeAllElements();
        m_AllConn.removeAllElements();
    }
    /**
     * Works over a snapshot because it removes entries from m_AllConn during the loop. The free
     * list is rebuilt from scratch rather than patched.
     */
    public synchronized void clearConn() {
        int iSize = m_AllConn.size();
        Vector tempAll = new Vector(2);
        Vector tempFree = new Vector(2);
        for(int i=0; i<iSize; i++){
            tempAll.add(m_AllConn.get(i));
        } 
        Connection conn = null;
        try{
            iSize = m_AllConn.size();
            for(int i=0; i<iSize; i++){
                DBConnItem con = (DBConnItem)tempAll.get(i);
                // getConn opens a physical connection for any wrapper not yet connected, so this
                // sweep can connect idle wrappers. If it throws, the loop aborts and m_freeCon
                // keeps its old contents.
                conn = con.getConn();               
                if((null == conn)
                  ||(conn.getWarnings()!=null) || conn.isClosed()){

                    con.close();
                    m_AllConn.remove(con);
                    m_connObject.getAllConn().remove(con);
                    con = null;
                }
                else
                {
                    // Borrowed wrappers are closed only once they pass their work time. Borrowed
                    // wrappers that are kept are not added to the free list.
                    if(con.getStartTime()>0){
                        if(con.isOvertime()){
                            con.close();
                            m_AllConn.remove(con);
                            m_connObject.getAllConn().remove(con);
                            con = null;
                        }
                    }
                    else{
                        // Idle wrappers are kept until 2*minConn are free. With minConn 5, once 10
                        // are kept, any further idle wrapper idle for over 2 minutes is closed;
                        // younger ones are still kept.
                        if((tempFree.size() > (2*m_connItem.getMinConn()-1))&&(con.isNullOvertime()))
                        {
                            con.close();
                            m_AllConn.remove(con);
                            m_connObject.getAllConn().remove(con);
                            con = null;
                        }
                        else
                        {
                            tempFree.add(con);
                        }
                    }
                }

            }
            tempAll.removeAllElements(); 
            tempAll = null;
            // Only a sweep that completes replaces the free list.
            m_freeCon = tempFree;
        }
        catch(Exception ex){
        }
        finally{
            tempAll = null;
            notify();
        }
    }
    protected void finalize() throws Throwable {
        super.finalize();
        clearAllConn();
        m_freeCon = null;
        m_AllConn = null;
    }
    /**
     * Marks the wrapper idle and moves it to the end of m_AllConn, but does not add it to
     * m_freeCon. It becomes lendable again at the next clearConn. A connection already closed is
     * dropped, and an unknown one is closed directly.
     */
    public synchronized void freeConnection(Connection con) {
        try{
            if (null == con) {
                return;
            }
            DBConnItem connItem = getDBConnItem(con);
            if(connItem != null){
                if(con.isClosed())
                {
                    connItem.close();
                    m_AllConn.remove(connItem);
                    m_connObject.getAllConn().remove(connItem);
                    connItem = null;
                }
                else
                {
                    connItem.setEndTime();
                    m_AllConn.remove(connItem);
                    m_AllConn.add(connItem);
                }
            }
           else{
               System.out.println(con.hashCode());
               con.close();
               con = null;
            }
        }
        catch(Exception ex){
       }
        finally{
            notify();
        }
    }
    public synchronized Connection getConnection(long timeout ,int usefor) throws SQLException {
        if(!m_isWeb){
            if(m_connItem != null){
               // A closed cached connection flags the item as unable to connect and is dropped, so
               // a new wrapper is taken below.
               if((null!=connCS) && connCS.isClosed())
               {
                m_connItem.setCanConn(!connCS.isClosed());
                connCS = null;
               }
            }
            if(null == connCS){
                DBConnItem dbConnItem = getConnectionItem(timeout);
                connCS = dbConnItem.getConn();
            }
            return connCS;
        }
        else{
            Connection conn =null;
            DBConnItem dbConnItem = getConnectionItem(timeout);
            // In web mode the caller's purpose can extend the wrapper's work time to 30 minutes
            // before the connection is returned.
            dbConnItem.setRunType(usefor);
            conn = dbConnItem.getConn();
            return conn;
        }
    }
    /**
     * Same as the other getConnection, except that in web mode the work time is left unchanged.
     */
    public synchronized Connection getConnection(long timeout) throws SQLException {
        if(!m_isWeb){
            if(m_connItem != null){
               if((null!=connCS) && connCS.isClosed()){
                m_connItem.setCanConn(!connCS.isClosed());
                connCS = null;
               }
            }
            if(null == connCS){
                DBConnItem dbConnItem = getConnectionItem(timeout);
                connCS = dbConnItem.getConn();
            }
            return connCS;
        }
        else{
            Connection conn =null;
            DBConnItem dbConnItem = getConnectionItem(timeout);
            conn = dbConnItem.getConn();
            return conn;
        }
    }
    /**
     * In non-web mode a wrapper is created only when connCS is null; otherwise null is returned.
     * Callers here use it only after checking connCS.
     */
    private DBConnItem getConnectionItem(long timeout) throws SQLException{  
    	DBConnItem dbConnItem = null;
    	if(!m_isWeb){
            try{
                if(null == connCS){
                    dbConnItem   = initOneConnect();
                }
            }
            catch(Exception ex){
            	throw new SQLException(ex.getLocalizedMessage());
            }
            finally{
                notify();
                try {
                    if ((null == connCS) || connCS.isClosed()) {
                        m_connItem.setCanConn(!connCS.isClosed());
                        connCS = null;
                    }
                }
                catch (Exception ex) {
                }
            }
            return dbConnItem;
        }
        else{
            Connection conn = null;
            try{
                // When no wrapper is free, a sweep first reclaims the returned idle ones.
                if(m_freeCon.size() == 0){
                    clearConn();
                }
                if(m_freeCon.size() == 0){
                    // The size check allows overshoot: with max 30 and min 5, a pool of 30 still
                    // gets 10 more wrappers and reaches 40. The next time the free list empties,
                    // 40 > 30, so callers wait.
                    if(m_AllConn.size() <= m_connItem.getMaxConn()){
                        initDBConnect(2);
                    }
                }
                if(m_freeCon.size() > 0){

                    dbConnItem = (DBConnItem)m_freeCon.get(0);
                    m_freeCon.remove(0);
                }
                else if(m_AllConn.size() > m_connItem.getMaxConn())
                {
                    dbConnItem = null ;
                    try {
                        Log.error("等待=="+ "AllConn==" + m_AllConn.size() +",m_freeCon==" + m_freeCon.size());
                       // wait releases this pool's monitor for up to 60 s, letting freeConnection,
                       // clearConn or initDBConnect run and notify. The request is then retried
                       // from the start.
                       wait(60000);
                     }
                     catch (InterruptedException ex) {
                     }
                     dbConnItem = getConnectionItem(timeout);
                   }
                if(dbConnItem != null)
                {
                    // getConn connects here if the wrapper was never connected, so connection
                    // failures surface as SQLException to the caller.
                    conn = dbConnItem.getConn();
                    // Marks the item as borrowed, so clearConn judges it by work time rather than
                    // idle time. It follows getConn, whose first connect marks the item idle.
                    dbConnItem.setStartTime();
                }
            }
            catch(SQLException ex){
            	throw ex;
            }
           finally{
               notify();
               try{
            	   if ((null == conn) ||conn.isClosed()) {
                       m_connItem.setCanConn(!conn.isClosed());
                       conn = null;
                   }
               }
               catch(Exception ex){
               }
           }
           return dbConnItem;
        }
    }
    private DBConnItem getDBConnItem(Connection con) {
        int code = con.hashCode();
        int iSize = m_AllConn.size();
         for(int i=0; i<iSize; i++){
             DBConnItem item = (DBConnItem)m_AllConn.get(i);
             if(item.getHashID()==code)
             {
                 return item;
             }
         }
         return null;
    }
    public String getName() {
        return m_connItem.getName();
    }
    /**
     * Only in web mode: adds minConn*iNum unconnected wrappers, e.g. 5*2 = 10. Errors are
     * swallowed.
     */
    public synchronized void initDBConnect(int iNum) throws SQLException{
        try{
            if(m_isWeb){
                for (int i = 0;
                     i < m_connItem.getMinConn() * iNum;
                     i++) {
                    initOneConnect();
                   }
            }
        }
        catch(Exception ex){
        }
        finally{
            notify();
        }
    }

    /**
     * Each new wrapper goes into the free list, this pool's list and the owner's shared list.
     * freeConnection depends on the last entry to route connections back.
     */
    private synchronized DBConnItem initOneConnect(){
        DBConnItem dbWrap = new DBConnItem(m_connItem);
        m_count++;
        m_freeCon.add(dbWrap);
        m_AllConn.add(dbWrap);
        m_connObject.getAllConn().add(dbWrap);
        return dbWrap;
    }

    /**
     * Reads the item's flag, which testDatabase and the closed-connection checks set to false.
     */
    public boolean isCanRun() {
        return m_connItem.isCanConn();
    }

    /**
     * Set before any request. In web mode this immediately adds minConn idle wrappers.
     */
    public void setWeb(boolean isWeb) {
        m_isWeb = isWeb;
        try {
            initDBConnect(1);
        }
        catch (Exception ex) {}
    }
    /**
     * Uses a throwaway wrapper that is never registered, and closes it on success. On failure it
     * flags the item as unable to connect.
     */
    public  Exception testDatabase()
    {
      Exception m_dbException = null;
      try {
       DBConnItem dbConnItem = new DBConnItem(m_connItem);
       dbConnItem.getConn();
       dbConnItem.close();
      }
      catch (Exception ex) {
        m_dbException = ex;
        m_connItem.setCanConn(false);
      }
      return m_dbException;
    }
}
