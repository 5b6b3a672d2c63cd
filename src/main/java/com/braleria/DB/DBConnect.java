package com.braleria.DB;

import com.braleria.model.Util.ModelManage;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Static entry point over one shared DBConObject. The first request through getConn() or
 * getConn(String) also loads all models, once.
 */
public class DBConnect {
    public static String SELF = "_Self";
    private static final DBConObject conObject = new DBConObject();
    private static boolean m_load = false;
    private static boolean m_start = false;
    static Class dbConnectClass;

    /**
     * Turns a missing class into an error, so callers need not handle a checked exception.
     */
    static Class classForName(String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This overload never triggers model loading. 6000L is the timeout passed down to the pool.
     */
    public static  synchronized  Connection getConn(String sqlflag,int usefor) throws SQLException{
        Class cls;
        if(DBConnect.dbConnectClass == null){
         cls = DBConnect.classForName("com.braleria.DB.DBConnect");
         DBConnect.dbConnectClass = cls;
        }
        else{
         cls = DBConnect.dbConnectClass;
        }
        synchronized (cls)
        {
              return getConnObject().getConnection(6000L , sqlflag,usefor);

        }
      }

    public static synchronized Connection getConn(String sqlflag) throws SQLException {
      Class cls;
      if(DBConnect.dbConnectClass == null){
       cls = DBConnect.classForName("com.braleria.DB.DBConnect");
       DBConnect.dbConnectClass = cls;
      }
      else{
       cls = DBConnect.dbConnectClass;
      }
      synchronized (cls)
      {
       Connection localConnection = getConnObject().getConnection(6000L , sqlflag,0);
	   if (m_start == false) {
	            m_start = true;
		    ModelManage.loadAllModel(conObject.isWeb());
       }
       return localConnection;
      }
     }

     /**
      * Uses the default pool and returns null on any failure instead of throwing.
      */
     public static synchronized Connection getConn()
     {
       Class cls;
       if (DBConnect.dbConnectClass == null) {
        cls = classForName("com.braleria.DB.DBConnect");
        DBConnect.dbConnectClass = cls;
       }
       else
       {
        cls = DBConnect.dbConnectClass;
       }
       synchronized (cls)
       {
        try {
         Connection localConnection = getConnObject().getConnection(6000L , SELF,0);
         if (m_start == false) {
          m_start = true;
          ModelManage.loadAllModel(conObject.isWeb());
         }
         return localConnection;
        }
        catch (Exception localException) {
         return null;
        }
       }
     }

    /**
     * This overload initialises in web mode and the no-argument one in client mode; whichever runs
     * first fixes the mode.
     */
    public static DBConObject getConnObject(boolean isWeb){
        if (m_load == false) {
            synchronized (conObject){
                // m_load is set before initialisation, so a failed setWeb is not retried, and its
                // exceptions are swallowed.
                m_load = true;
                initConnObject(true);
            }
        }
        return conObject;
    }

    public static DBConObject getConnObject(){
        if (m_load == false) {
            synchronized (conObject){
                m_load = true;
                initConnObject(false);
            }
        }
        return conObject;
    }

    private static void initConnObject(final boolean isWeb)
    {
        try{
            conObject.setWeb(isWeb);
        }
        catch (Exception ex){
        }
    }

    /**
     * Must run before the first getConnObject call, because initialisation loads the client files
     * using the design flag.
     */
    public static void setDesign(){
        conObject.setDesign(true);
    }

}
