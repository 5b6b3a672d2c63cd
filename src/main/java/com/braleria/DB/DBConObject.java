/*
 * Manages database connections for the program: it holds the settings of the default database and
 * routes each request either to a lazily built default pool or to one of the named pools loaded
 * from AConnModel. Every pool registers the DBConnItem wrappers it creates in m_AllConn, and
 * freeConnection uses that shared list to find which pool a returned Connection came from. The
 * setters for host, database name, port, user and password discard the cached default item and
 * pool, so the next request rebuilds them from the current values. setWeb must be called before
 * the first connection request, because every pool copies the flag when it is built.
 */
package com.braleria.DB;

import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.FontPlaf;
import com.braleria.model.Util.Log;
import com.braleria.model.define.ClientFileManage;
import com.braleria.model.define.MachineGather;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DBConObject {

    private boolean m_isDesign;
    /**
     * Named pools keyed by connection name, filled once by getConnModel and never rebuilt
     * afterwards.
     */
    private Map m_connItems;
    //默认数据库的连接
    private int m_TypeDataBase;
    private String m_host = "";
    private String m_DBName = "";
    private String m_port = "";
    private String m_UserName = "";
    private String m_PWD = "";
    /**
     * Copied into the default AConnItem when it is built; setMaxCount and setMinCount clamp the
     * values before storing them.
     */
    private int m_maxConn = 30;
    private int m_minConn = 5;
    /**
     * Shared list of every DBConnItem created by any pool of this object. DBConnItems adds to it
     * and removes from it, and getDBConnItem searches it by connection hash.
     */
    private Vector m_AllConn;
    /**
     * Cached default pool and its item; the connection-setting setters reset both to null so they
     * are rebuilt on next use.
     */
    private DBConnItems m_conn = null;
    private AConnItem m_connItem = null;
    private AConnModel m_connModel = null;
    private boolean m_isWeb = true;

    public void clearConnModel() {
        m_connModel = null;
    }

    public DBConObject() {
        m_AllConn = new Vector(2);
        m_isDesign = false;
        m_TypeDataBase = 0;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        m_AllConn = null;
        m_connModel = null;
    }

    /**
     * Returns a connection to the pool that issued it. Any exception is swallowed, and notify runs
     * either way to wake one thread waiting on this object's monitor.
     */
    public synchronized void freeConnection(Connection con) {
        try {
            if (null == con) {
                return;
            }
            DBConnItem connItem = getDBConnItem(con);
            if (connItem != null) {
                String name = connItem.getName();
                // The wrapper's name picks the pool: the default name goes to the default pool,
                // and any other name is looked up in the named-pool map.
                if (name.equalsIgnoreCase(DBConnect.SELF)) {
                    getMyConn().freeConnection(con);
                } else {
                    DBConnItems cItems = (DBConnItems) getConnModel().get(name);
                    cItems.freeConnection(con);
                }
            } else {
                // A connection that no registered wrapper matches is closed outright instead of
                // being pooled.
                System.out.println(con.hashCode());
                con.close();
                con = null;
            }
        } catch (Exception ex) {
        } finally {
            notify();
        }
    }

    public Vector getAllConn() {
        return m_AllConn;
    }

    /**
     * On first call, loads every configured connection and builds one pool per item. Each pool
     * gets the current web flag, and in web mode that creates its first idle wrappers.
     */
    private Map getConnModel() {
        if (null == m_connItems) {
            m_connItems = new HashMap(2);
            m_connModel = new AConnModel(true);
            m_connModel.loadConn();
            Vector vcData = m_connModel.getAllObject();
            int iSize = vcData.size();
            for (int i = 0; i < iSize; i++) {
                AConnItem connItem = (AConnItem) vcData.get(i);
                DBConnItems connItems = new DBConnItems(connItem, this);
                connItems.setWeb(m_isWeb);
                m_connItems.put(connItem.getName(), connItems);
            }
        }
        return m_connItems;

    }

    /**
     * A null, blank or default name (compared case-insensitively) uses the default pool. Any other
     * name must exist in the named-pool map, or an SQLException is thrown.
     */
    public synchronized Connection getConnection(long timeout, String name,int usefor) throws SQLException {
         if (null != name && !name.equalsIgnoreCase(DBConnect.SELF) &&
          name.trim().length() != 0) {
          DBConnItems cItems = (DBConnItems) getConnModel().get(name);
          if (null == cItems) {
           throw new SQLException("数据库连接【" + name + "】不正确！");
          }
          Connection con = null;
          // If the item is flagged as unable to connect, the database is probed first. A failed
          // probe purges the pool's dead wrappers and rejects the request.
          if(cItems.isCanRun())
          {
           try {
            con = cItems.getConnection(timeout , usefor);
           }
           catch(Exception ex)
           {
        	   throw new SQLException("数据库连接【" + name + "】不正确！");
           }
          }
          else
          {
           Exception conException = cItems.testDatabase();
           if(null != conException)
           {
            cItems.clearConn();
            throw new SQLException("数据库连接【" + name + "】不正确！");
           }
           else
           {
            try {
             con = cItems.getConnection(timeout , usefor);
            }
            catch(Exception ex)
            {
             throw new SQLException("数据库连接【" + name + "】不正确！");
            }
           }
          }
          // A pool can return null, for example when the driver class cannot be loaded, so null is
          // turned into the same SQLException.
          if(con == null)
          {
           throw new SQLException("数据库连接【" + name + "】不正确！");
          }
          return con;
         }
         else {
          return getMyConn().getConnection(timeout , usefor);
         }
    }

    /**
     * Matches by the hash code recorded when each wrapper connected. A wrapper that has never
     * connected holds -1.
     */
    private DBConnItem getDBConnItem(Connection con) {
        int code = con.hashCode();
        int iSize = m_AllConn.size();
        for (int i = 0; i < iSize; i++) {
            DBConnItem item = (DBConnItem) m_AllConn.get(i);
            if (item.getHashID() == code) {
                return item;
            }
        }
        return null;
    }

    public String getDBName() {
        return m_DBName;
    }

    public String getHost() {
        return m_host;
    }

    public int getMaxConn() {
        return m_maxConn;
    }

    public int getMinConn() {
        return m_minConn;
    }

    /**
     * Built on demand from getMyConnItem, so it reflects the settings in place at the time it is
     * built.
     */
    private DBConnItems getMyConn() {
        if (null == m_conn) {
        	m_conn = new DBConnItems(getMyConnItem(), this);
        	m_conn.setWeb(m_isWeb);
        }
        return m_conn;

    }

    //获取当前的连接
    public AConnItem getMyConnItem() {
        // The item is cached, so later changes to max/min counts or database type do not reach it
        // until a host, name, port, user or password setter clears it.
        if (null == m_connItem) {
            m_connItem = new AConnItem();
            m_connItem.setDBName(m_DBName);
            m_connItem.setHost(m_host);
            m_connItem.setName(DBConnect.SELF);
            m_connItem.setKeyID( -1);
            m_connItem.setMaxConn(m_maxConn);
            m_connItem.setMinConn(m_minConn);
            m_connItem.setUserName(m_UserName);
            m_connItem.setPWD(m_PWD);
            int port = 0;
                // m_port must hold a decimal integer by now, otherwise parseInt throws
                // NumberFormatException out of this method.
                port = Integer.parseInt(m_port);
            m_connItem.setPort(port);
            m_connItem.setTypeDataBase(m_TypeDataBase);
            // Also publishes the database type globally through CommPro each time the item is
            // rebuilt.
            CommPro.setTypeDataBase(m_TypeDataBase);
        }
        return m_connItem;
    }

    public String getPWD() {
        return m_PWD;
    }

    public String getPort() {
        return m_port;
    }

    public int getTypeDataBase() {
        return m_TypeDataBase;
    }

    public String getUserName() {
        return m_UserName;
    }

    public boolean isWeb() {
        return m_isWeb;
    }

    /**
     * Setting a value clears the cached item and pool, so already pooled wrappers of the old pool
     * are no longer reachable through getMyConn.
     */
    public void setDBName(String value) {
        m_DBName = value;
        m_connItem = null;
        m_conn = null;
    }

    public void setDesign(boolean value) {
        m_isDesign = value;
    }

    public void setHost(String value) {
        m_host = value;
        m_connItem = null;
        m_conn = null;
    }

    /**
     * Clamps to 5..30 and falls back to 10 when the text is not an integer: "50" gives 30, "2"
     * gives 5, "x" gives 10.
     */
    public void setMaxCount(String value) {
        int iNum = 10;
        try {
            iNum = Integer.parseInt(value);
            if (iNum > 30) {
                iNum = 30;
            } else if (iNum < 5) {
                iNum = 5;
            }
        } catch (Exception ex) {

        }
        m_maxConn = iNum;
    }

    /**
     * Clamps to 5..10 and falls back to 5 when the text is not an integer: "8" stays 8, "12" gives
     * 10.
     */
    public void setMinCount(String value) {
        int iNum = 5;
        try {
            iNum = Integer.parseInt(value);
            if (iNum > 10) {
                iNum = 10;
            } else if (iNum < 5) {
                iNum = 5;
            }
        } catch (Exception ex) {

        }
        m_minConn = iNum;
    }

    public void setPWD(String value) {
        m_PWD = value;
        m_connItem = null;
        m_conn = null;
    }

    public void setPort(String value) {
        m_port = value;
        m_connItem = null;
        m_conn = null;
    }

    /**
     * Unlike the connection setters, this does not clear the cached item, so it only takes effect
     * if it is set before the default item is first built.
     */
    public void setTypeDataBase(int value) {
        m_TypeDataBase = value;
    }

    public void setUserName(String value) {
        m_UserName = value;
        m_connItem = null;
        m_conn = null;
    }

    /**
     * Apart from storing the flag, this runs client start-up work. setDesign must come first so
     * that loadClientFile sees the design flag.
     */
    public void setWeb(boolean isWeb) {
        m_isWeb = isWeb;
        MachineGather.getMyMachine();
        FontPlaf.initPlaf();
        ClientFileManage.getMyObject(null).loadClientFile(m_isDesign);
        Log.error("-------------create Connect----------");
    }

    /**
     * Probes the default database. It returns the exception raised, or null on success, and never
     * throws.
     */
    public Exception testDatabase()
    {
     Exception conException = null;
     try {
      conException = getMyConn().testDatabase();
     }
     catch (Exception ex) {
       conException = ex;
      }
     return conException;
    }
}
