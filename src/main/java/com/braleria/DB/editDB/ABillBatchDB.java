/*
 * Saves list edits to a table and runs the configured before and after edit actions from
 * ActionFactor around them, either for one row or for every selected row of a ListDataSource. The
 * batch path goes from ListSaveEditObject to exeUpdate and getKeyValue. It resolves the key
 * field's list name and collects the positive keys of the selected rows. Then, on one connection
 * with auto-commit off, it runs every before action, one update per key, optional data-change and
 * operation logs, every after action and AListModelDB.updateTableKey before committing. The
 * single-key saveEditObject does the same for one key, while the two variants taking a row and
 * minKeyID only run the actions and updateTableKey, without issuing an update.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnItem;
import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.DB.utilDB.ConnException;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.DataChangeLogDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.dataCheck.ActionFactor;
import com.braleria.model.listModel.ListField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class ABillBatchDB {

  /**
   * 执行一条记录修改前后的业务组件，并更新表的最小主键
   * @param items    : 业务组件参数
   * @param ctx      : 上下文信息
   * @param m_dataSource   : 列表数据
   * @param row      : 记录索引
   * @param keyValues    : 主键集合
   * @param minKeyID   : 当前最小主键信息
   * @param table   : 表名
   * @return true
   * @throws SQLStatementException
   */
  public static boolean ListSaveEditObject(Vector items, Properties ctx, ListDataSource m_dataSource, int row, String keyValues, int minKeyID, String table) throws SQLStatementException {
    // Starting from Integer.MAX_VALUE, the check below makes minKey equal to minKeyID whenever
    // minKeyID is smaller, so minKeyID 5 gives 5; only minKeyID equal to Integer.MAX_VALUE leaves
    // it unchanged, which is the same value.
    int minKey = Integer.MAX_VALUE; //设置最小主键为最大值，以免使用数据库中的最小主键
    Connection conn = null;
    try {
      conn = DBConnect.getConn(m_dataSource.getConnName(),DBConnItem.PROCESS);
    } catch (Exception ex) {
      // Any failure getting the connection is reported as a ConnException carrying the connection
      // name, so no action runs.
      throw new ConnException(m_dataSource.getConnName());
    }
    try {
      if (null != items) {
        //在保存前，执行业务组件参数：操作前业务方法
        ActionFactor.beforeEditActionProcess(items, ctx, m_dataSource, row, keyValues, null, conn);
      }
      // The after actions run straight after the before actions for the same row; this method
      // issues no update statement between them.
      if (null != items) {
        //在保存后，执行业务组件参数：操作后业务方法
        ActionFactor.afterEditActionProcess(items, ctx, m_dataSource, row, keyValues, null, conn);
      }
      //设置最小主键信息
      if (minKey > minKeyID) {
        minKey = minKeyID;
      }
      // updateTableKey shares the connection used by the actions, and the finally block returns it
      // to the pool whether or not this succeeds.
      AListModelDB.updateTableKey(table, minKey, conn);
    } finally {
      //释放资源
      DBConnect.getConnObject().freeConnection(conn);
    }
    return true;
  }

  /**
   * 保存批量修改
   * @param items    : 业务组件属性集合
   * @param ctx      : 上下文参数集合
   * @param table   : 表名
   * @param updateColValue    : sql中的update语句
   * @param keyColName    : 主键字段名称
   * @param keyName    : 主键参照名字
   * @param m_dataSource   : 列表数据源
   * @param updateValue    : 批量修改值
   * @param keyValues    : 主键集合
   * @param isSaveLog         : 是否保存表数据操作日志 boolean
   * @return :true
   * @throws SQLStatementException
   */
  public static boolean ListSaveEditObject(Vector items, Properties ctx, String table, String updateColValue, String keyColName, String keyName, ListDataSource m_dataSource, String updateValue, String keyValues, boolean isSaveLog) throws SQLStatementException {
    try {
      if (items != null) { //批量的新增属性;用于执行事件类中用到的更新属性
        // The batch value is put into the context under #BATCHUPDATEVALUE# so the action classes
        // run later can read it; it is only set when an items vector is given.
        ctx.put("#BATCHUPDATEVALUE#", updateValue);
      }
      //根据参照名称，获取指定字段，然后获得该字段的取值名称（主要是用于取值）
      Vector fields=m_dataSource.getFields();
      int fCount = fields.size();
      String listName=null;
      // Matches the field edit name against keyName ignoring case; with no break, the last
      // matching field wins, and with no match listName stays null, so every row yields -1 in
      // getKeyValue and exeUpdate returns without opening a connection.
      for (int j = 0; j < fCount; j++) {
			ListField field=(ListField)fields.get(j);
			if(field.getEditFieldName().equalsIgnoreCase(keyName)){
				listName = field.getName();
			}
      }

      //获得将要Update的主键集合，并执行保存操作
      exeUpdate(items, ctx, table, updateColValue, keyColName, keyName, m_dataSource, updateValue, keyValues, listName, isSaveLog);
      return true;
    } catch (SQLStatementException ex) {
      // SQLStatementException is rethrown unchanged, and unchecked exceptions pass through without
      // being caught.
      throw ex;
    } //catch
  }

  /**
   * 执行修改
   * @param items               : 业务组件属性集合
   * @param ctx                 : 上下文参数集合
   * @param table               : 表名
   * @param updateColValue      : sql中的update语句
   * @param keyColName          : 主键字段名称
   * @param keyName             : 主键参照名字
   * @param m_dataSource              : 列表数据源
   * @param updateValue         : 批量修改值
   * @param keyValues           : 主键集合
   * @param listName            : 主键字段的取值名称
   * @param isSaveLog            : 是否保存表数据操作日志 boolean
   * @throws SQLStatementException
   *
   */
  private static void exeUpdate(Vector items, Properties ctx, String table, String updateColValue, String keyColName, String keyName, ListDataSource m_dataSource, String updateValue, String keyValues, String listName, boolean isSaveLog) throws SQLStatementException {
    int minKey = Integer.MAX_VALUE; //设置最小主键为最大值，以免使用数据库中的最小主键
    int size = m_dataSource.getRowCount();
    PreparedStatement pstmt = null;
    PreparedStatement pstmtOper = null;

    //获得将要Update的主键集合及其行号
    java.util.Vector keys = new java.util.Vector(2);
    java.util.Vector rows = new java.util.Vector(2);
    for (int i = 0; i < size; i++) {
      int idkey = getKeyValue(i, m_dataSource, listName);
      if (idkey > 0) {
        keys.add(new Integer(idkey));
        rows.add(new Integer(i));
        //设置最小主键值
        if (minKey > idkey) {
          minKey = idkey;
        }
      }
    }
    size = keys.size();
    // When no selected row carries a positive key, nothing is opened or written.
    if(size==0)return ;
     java.sql.Connection conn = null;
     java.sql.Connection connlog = null;
    //执行修改
    try {
      conn = DBConnect.getConn(m_dataSource.getConnName(),DBConnItem.PROCESS);
      // The log connection is the main one only when the data source uses the SELF connection
      // name; otherwise connlog stays null and is passed as null to both loggers.
      if(m_dataSource.getConnName().equalsIgnoreCase(DBConnect.SELF))
        connlog = conn;
      // Auto-commit is off so that the before actions, updates, logs, after actions and key update
      // commit or roll back together.
      conn.setAutoCommit(false);
      //create the sql
      StringBuffer sql = new StringBuffer(" update ");
      // Builds " update T set <updateColValue> where K =?  and K<>0", inserting updateColValue as
      // given and binding only the key for each row.
      sql.append(table).append(" set ").append(updateColValue).append(" where ").append(keyColName).append(" =? ").append(" and ").append(keyColName).append("<>0");
      //在保存前，执行业务组件参数：操作前业务修改方法
      for (int i = 0; i < size; i++) {
        if (null != items && items.size() > 0) {
          ActionFactor.beforeEditActionProcess(items, ctx, m_dataSource, ((Integer) rows.get(i)).intValue(), keyValues, null, conn);
        }
      }
      pstmt = conn.prepareStatement(sql.toString());
      for (int i = 0; i < size; i++) {
        int idkey = ( (Integer) keys.get(i)).intValue();
        //更新主表
        pstmt.setInt(1, idkey);
        if (isSaveLog) {
          //保存数据操作信息
          if(i==0){
            pstmtOper = DataChangeLogDB.saveDataChangeLog(table, 1, idkey, updateColValue,false, m_dataSource.getVisit(),connlog);
          }else {
          	pstmtOper = DataChangeLogDB.saveDataChangeLog(pstmtOper, table, 1, idkey, updateColValue,false, m_dataSource.getVisit(),connlog);
          }
          pstmt.execute();
          pstmtOper.execute();
        } else {
          pstmt.execute();
        }
        //执行操作日志记录
        if (com.braleria.model.Util.PLAFFile.isSaveOperation()) {
          // The operation log receives the SQL text with its ? placeholder rather than the bound
          // key, once per updated row.
          com.braleria.DB.utilDB.AOperationLogDB.saveLog(sql.toString(), m_dataSource.getVisit(),connlog);
        }
      }
      sql = null;
      for (int i = 0; i < size; i++) {
        if (null != items && items.size() > 0) {
          //在保存后，执行业务组件参数：操作后业务方法
          ActionFactor.afterEditActionProcess(items, ctx, m_dataSource, ((Integer) rows.get(i)).intValue(), keyValues, null, conn);
        }
      }
      // minKey is the smallest key collected from the selected rows.
      AListModelDB.updateTableKey(table, minKey, conn);
      conn.commit();
    }
    catch (java.sql.SQLException ex) {
      try {
        // On a database error the transaction is rolled back and clearPK receives the exception
        // and connection; failures of either are ignored, so the caller sees the original error
        // wrapped with its message and vendor code.
        conn.rollback();
        DataUtil.clearPK(ex,conn);
      }
      catch (Exception ex1) {
      }
      throw new SQLStatementException(ex.getMessage(), ex.getErrorCode());
    }
    catch(com.braleria.DB.utilDB.SQLStatementException ex){
      try {
        conn.rollback();
      }
      catch (Exception ex1) {
      }
      throw ex;
    }
    finally{
       try{
        // Auto-commit is restored and both statements are closed, the second closeRS call also
        // receiving conn; any exception during cleanup is discarded.
        conn.setAutoCommit(true);
        com.braleria.DB.utilDB.DBUtil.closeRS(pstmt, null,null);
         com.braleria.DB.utilDB.DBUtil.closeRS(pstmtOper, null,conn);
      }catch(Exception ex){}
    } //end finally
  }

  /**
   * 根据行号，返回相应的主键值
   * @param row : 行号
   * @return
   * @throws SQLStatementException
   */
  private static int getKeyValue(int row, ListDataSource dataSource, String listKeyName) throws SQLStatementException {
    // Unselected rows return -1, which exeUpdate treats as a row to skip.
    if (!dataSource.isHaveSelect(row))
      return -1;
    try {
    	if (listKeyName == null) {
    		return -1;
    	}
      Object value = dataSource.getValue(row, listKeyName);

      // Parsing through Double accepts decimal text and truncates it, so "15.0" and "15.9" both
      // give 15; a null value or non-numeric text reaches the catch and becomes error 2000.
      return (new Double(value.toString())).intValue();
    } catch (Exception ex) {
      throw new com.braleria.DB.utilDB.SQLStatementException(BundleData.getString("未设置主键或主键设置不正确!"), 2000);
    }
  }

  /**
   *  保存编辑过的对象
   * @param items         : 业务组件属性集合
   * @param ctx           : 上下文参数集合
   * @param m_dataSource        : 列表数据源
   * @param row           : 行号
   * @param strKeyValues  : 主键集合字符串
   * @param table        : 表名
   * @param minKeyID      : 最小主键信息
   * @return true
   * @throws SQLStatementException
   */
  public static boolean saveEditObject(Vector items, Properties ctx, ListDataSource m_dataSource, int row, String strKeyValues, String table, int minKeyID) throws SQLStatementException {
    // The flow matches the first ListSaveEditObject: before and after actions for one row, then
    // updateTableKey with minKeyID on a pooled connection.
    int minKey = Integer.MAX_VALUE; //设置最小主键为最大值，以免使用数据库中的最小主键
    Connection conn = null;
    try {
      conn = DBConnect.getConn(m_dataSource.getConnName(),DBConnItem.PROCESS);
    } catch (Exception ex) {
      throw new ConnException(m_dataSource.getConnName());
    }
    try {
      if (null != items) {
        //在保存前，执行业务组件参数：操作前业务方法
        ActionFactor.beforeEditActionProcess(items, ctx, m_dataSource, row, strKeyValues, null, conn);
      }
      if (null != items) {
        //在保存后，执行业务组件参数：操作后业务方法
        ActionFactor.afterEditActionProcess(items, ctx, m_dataSource, row, strKeyValues, null, conn);
      }
      //设置最小主键信息
      if (minKey > minKeyID) {
        minKey = minKeyID;
      }
      AListModelDB.updateTableKey(table, minKey, conn);
    } finally {
      //释放资源
      DBConnect.getConnObject().freeConnection(conn);
    }
    return true;
  }

  /**
   * 保存对象
   * @param items         : 业务组件属性集合
   * @param ctx           : 上下文集合
   * @param table         : 表名
   * @param updateColValue     : sql中的update语句
   * @param keyColName     : 字段名称
   * @param keyName       : 主键参照名称
   * @param dataSource    : 列表数据源
   * @param updateValue   : 修改值
   * @param idkey         : 主键值
   * @param strKeyValues  : 主键集合字符串
   * @param row           : 行号
   * @param isSaveLog     : 是否保存表数据操作日志 boolean
   * @throws SQLStatementException
   * @return boolean
   */
  public static boolean saveEditObject(Vector items, Properties ctx,
                                       String table,
                                       String updateColValue,
                                       String keyColName,
                                       String keyName,
                                       ListDataSource dataSource,
                                       String updateValue,
                                       int idkey,
                                       String strKeyValues,
                                       int row,
                                       boolean isSaveLog) throws
      SQLStatementException {
    PreparedStatement pstmt = null;
    PreparedStatement pstmtoper = null;
    Connection connlog    = null;
    Connection conn = null;
    try {
    	 conn = DBConnect.getConn(dataSource.getConnName(),DBConnItem.PROCESS);
        // connlog is only set when the connection name is SELF; otherwise it stays null and is
        // passed to the loggers as null.
        if(dataSource.getConnName().equalsIgnoreCase(DBConnect.SELF))
          connlog    = conn;
      int minKey = Integer.MAX_VALUE;//设置最小主键为最大值，以免使用数据库中的最小主键
      conn.setAutoCommit(false);
      if (items != null) { //批量的新增属性;用于执行事件类中用到的更新属性
        ctx.put("#BATCHUPDATEVALUE#", updateValue);
      }
      // A key of zero or less skips the actions, update and logs, yet updateTableKey and commit
      // still run.
      if (idkey > 0) {
        if (null != items) { //在保存前，执行业务组件参数：操作前业务修改方法
          ActionFactor.beforeEditActionProcess(items, ctx, dataSource, row, strKeyValues, null, conn);
        }
        StringBuffer sql = new StringBuffer(" update ");//sql语句
        // The key is written straight into the SQL text instead of being bound, so key 42 yields
        // "... where K = 42 and K<>0".
        sql.append(table).append(" set ").append(updateColValue).append(" where ").append(keyColName).append(" = ").append(idkey).append(" and ").append(keyColName).append("<>0");

        pstmt = conn.prepareStatement(sql.toString());
        pstmt.executeUpdate();
        if (isSaveLog) {
           pstmtoper = DataChangeLogDB.saveDataChangeLog(table,1,idkey,updateColValue,false, dataSource.getVisit(),connlog);
           pstmtoper.execute();
        }
        if (com.braleria.model.Util.PLAFFile.isSaveOperation())
          AOperationLogDB.saveLog(sql.toString(), dataSource.getVisit(),connlog);//记录操作日志
        sql = null;
        if (null != items) { //在保存后，执行业务组件参数：操作后业务方法
          ActionFactor.afterEditActionProcess(items, ctx, dataSource, row, strKeyValues, null, conn);
        }
      }
      // minKey is still Integer.MAX_VALUE here, so it always ends equal to idkey, including
      // non-positive keys; idkey -1 passes -1 to updateTableKey.
      if (minKey > idkey) {
        minKey = idkey;
      }
      AListModelDB.updateTableKey(table, minKey, conn);
      conn.commit();
    }
    catch (java.sql.SQLException ex) {
       try {
        // The transaction is rolled back and clearPK receives the exception and connection,
        // ignoring any failure, before the localized message and vendor code are rethrown.
        conn.rollback();
         DataUtil.clearPK(ex,conn);
      }
      catch (Exception ex1) {
      }
      throw new SQLStatementException(ex.getLocalizedMessage(), ex.getErrorCode());
    } catch (SQLStatementException ex) {
      // Statement errors from actions or loggers are logged and rolled back, then rethrown
      // unchanged.
      Log.error("saveEditObject", ex);
      try {
        conn.rollback();
      } catch (Exception ex1) {
      }
      //抛出异常
      throw ex;
    } catch (Exception ex) {
      // Any other exception is logged and rolled back, then wrapped with error code 0.
      Log.error("saveEditObject", ex);
      try {
        conn.rollback();
      } catch (Exception ex1) {
      }
      //抛出异常
      throw new SQLStatementException(ex.getLocalizedMessage(), 0);
    }finally{
      try{
        conn.setAutoCommit(true);
        com.braleria.DB.utilDB.DBUtil.closeRS(pstmt, null,null);
        com.braleria.DB.utilDB.DBUtil.closeRS(pstmtoper, null,conn);
      }catch(Exception ex){}
    }//end finally
    return true;
  }
}
