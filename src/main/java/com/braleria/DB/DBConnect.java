/*
 * Static entry point for the rest of the program: it owns one DBConObject, initializes it once on
 * first access, and hands out connections from it with a 6000 ms timeout. The first successful
 * call to getConn() or getConn(String) also loads all models once.
 */
package com.braleria.DB;

import com.braleria.model.Util.ModelManage;

import java.sql.Connection;
import java.sql.SQLException;

public class DBConnect {
    /**
     * Reserved connection name that selects the default database pool.
     */
    public static String SELF = "_Self";
    private static final DBConObject conObject = new DBConObject();
    private static boolean m_load = false;
    private static boolean m_start = false;

    /**
     * Unlike the other getConn overloads, this one never triggers model loading.
     */
    public static  synchronized  Connection getConn(String sqlflag,int usefor) throws SQLException{
        synchronized (DBConnect.class)
        {
              return getConnObject().getConnection(6000L , sqlflag,usefor);

        }
      }

    public static synchronized Connection getConn(String sqlflag) throws SQLException {
      synchronized (DBConnect.class)
      {
       Connection localConnection = getConnObject().getConnection(6000L , sqlflag,0);
	   // m_start is set only after a connection is obtained, so a failed first call leaves model
	   // loading for the next call.
	   if (m_start == false) {
	            m_start = true;
		    ModelManage.loadAllModel(conObject.isWeb());
       }
       return localConnection;
      }
     }

     public static synchronized Connection getConn()
     {
       synchronized (DBConnect.class)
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
         // Any failure, including a rejected connection, gives null instead of an exception.
         return null;
        }
       }
     }

    /**
     * Initializes in web mode whatever the argument. Whichever getConnObject overload runs first
     * fixes the mode for the rest of the process.
     */
    public static DBConObject getConnObject(boolean isWeb){
        if (m_load == false) {
            synchronized (conObject){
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
     * Must run before the first getConnObject, because setWeb reads the design flag during
     * initialization.
     */
    public static void setDesign(){
        conObject.setDesign(true);
    }

}
