/*
 * Reads and writes template records in the ah_designfile table over JDBC, and removes the action
 * links in AH_REFACTION and ah_toolbarmodel that point at a bill, list, report, edit, find or
 * process. Every method is static: it appends numeric ids into a StringBuffer to build its SQL,
 * gets a connection from DBConnect or takes one from the caller, runs one or two statements, and
 * hands statement and connection to DBUtil.closeRS in finally. Default handling comes in pairs:
 * saveDefault clears the default flag across a bill/list/report group before marking one row,
 * while changeDefault marks the group's system template and returns its key. The bulk initModel
 * loads every active template, deletes the cached files of rows flagged as changed, and then
 * clears those flags through updateChanage. The file getters pass a one-column select and a type
 * tag to FileDataUtil.getFile; the write methods rethrow database errors with a nonzero code as
 * SQLStatementException, while the others log them.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.designFIle.AhDesignFile;
import com.braleria.model.designFIle.AhDesignFileModel;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds no fields, so calls share nothing but the database; each method works on its own
 * connection or on the one it is given.
 */
public class DesignFileDB {


  /**
   * 更改默认模板
   * @param idBill
   * @param idList
   * @param idReport
   * @param isReport
   * @return
   */
  public static int changeDefault(int idBill,int idList,int idReport,boolean isReport,int idSystem){
    // Returns the key of the group's system template, or 0 when no system row matches or when a
    // SQL error is logged and swallowed.
    int idDesignFile=0;
    StringBuffer sql = new StringBuffer();
    // Marks every system row of the group as default and active; other rows of the group keep
    // their isDefault value. For example, idBill=5, idList=0, idReport=0, isReport=false gives
    // "where isSystem='Y' and idBill= 5 and idreport=0 and idlist=0 and idSystem=... and
    // isreport='N'".
    sql.append(" update ah_designfile set isDefault='Y',isActive='Y' ")
        .append("where isSystem='Y' and idBill= ").append(idBill)
        .append(" and idreport=").append(idReport)
        .append(" and idlist=").append(idList)
        .append(" and idSystem=").append(idSystem);
    // The boolean chooses the stored 'Y' or 'N' text, so report and non-report templates of the
    // same ids form separate groups.
    if(isReport){
      sql=sql.append(" and isreport='Y'");
    }else {
      sql=sql.append(" and isreport='N'");
    }

    // The select repeats the update's filter exactly, so it reads back the rows just marked.
    StringBuffer sql2 = new StringBuffer("select idDesignFile from ah_designfile ")
        .append("where isSystem='Y' and idBill= ").append(idBill)
        .append(" and idreport=").append(idReport)
        .append(" and idlist=").append(idList)
        .append(" and idSystem=").append(idSystem);
    if(isReport){
      sql2=sql2.append(" and isreport='Y'");
    }else {
      sql2=sql2.append(" and isreport='N'");
    }
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try {
      // The update runs before the select on the same connection, so the key returned belongs to a
      // row that is already default and active.
      pstmt = conn.prepareStatement(sql.toString());
      pstmt.executeUpdate();
      // Passes null as the connection argument here, so conn is still used for the select; it is
      // handed to closeRS only in the finally block.
      DBUtil.closeRS(pstmt, rs, null);
      pstmt = conn.prepareStatement(sql2.toString());
      rs = pstmt.executeQuery();
      // Only the first row is read, and the select has no order by, so when several system rows
      // share the group the key returned is whichever the database lists first.
      if (rs.next()) {
        idDesignFile= rs.getInt(1);
      }
    } catch (SQLException e) {
      Log.error("changeDefault",e);
      return idDesignFile;
    }finally {
      DBUtil.closeRS(pstmt, rs, conn);
      sql=null;
      sql2=null;
    }
    return idDesignFile;
  }

  /**
   * Copies row idOld of item's system into a new row, keeping the listed columns but forcing
   * isActive='Y', isSystem='N' and isDefault='Y'; item receives the new key only after the insert
   * returns without error.
   */
  public static void copyDesignFile(int idOld,AhDesignFile item) throws SQLStatementException {
    Connection conn = DBConnect.getConn();
    // The key is drawn before the SQL is built because the insert-select writes it as a literal in
    // place of the source row's idDesignFile.
    int idkey = DataUtil.getSystemKeyNextNo("ah_designfile",
        item.getSystemID(), conn, -1, -1);
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" insert into ah_designfile(idDesignFile,jasperfile,xmlFile")
        .append(",isReport,name,idReport,idList,idBill,idEdit,idProcess")
        .append(",dtmOperation,isActive,title,isSystem,bodyxmlFile,idType,isDefault")
        .append(",idPageField,idSystem,idOrderField)").append(" select ")
        .append(idkey).append(",jasperfile,xmlFile,isReport,name,idReport,idList")
        .append(",idBill,idEdit,idProcess")
        .append(",dtmOperation,'Y',title,'N',bodyxmlFile,idType,'Y'")
        .append(",idPageField,idSystem,idOrderField")
        .append(" from ah_designfile where idDesignFile=").append(
            idOld).append(" and idSystem=").append(
            item.getSystemID());

    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();
        item.setKeyID(idkey);
      } catch (SQLException e) {
        // clearPK gets the exception and connection before the error code is checked; a
        // SQLException with code 0 is not rethrown, so the caller sees no exception and item keeps
        // its previous key.
        DataUtil.clearPK(e, conn);
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
      }
    }
  }

    /**
     * Deletes every template row of the bill in the given system; the iddesignfile>0 condition
     * leaves rows with a key of 0 or less in place. With a null conn a new one is taken from
     * DBConnect, and the connection in use, the caller's or the new one, is passed to closeRS in
     * finally.
     */
    public static void delBillFile(int idBill,int idSystem,Connection conn) throws SQLStatementException {
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" delete ah_designfile").append(" where ")
                .append(" iddesignfile>0").append(" and idbill=")
                .append(idBill).append(" and idSystem=").append(idSystem);
        if(null==conn){
            conn=DBConnect.getConn();
        }
        if(strSQL.length()>0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();
            } catch (SQLException e) {
                // Errors reporting code 0 are dropped here; only a nonzero code reaches the caller
                // as SQLStatementException.
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
                }
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL=null;
            }
        }
    }
  /**
   * Same delete keyed on idedit; conn is used as given with no fallback to DBConnect, so callers
   * must pass an open connection.
   */
  public static void delEditFile(int idedit,int idSystem,Connection conn) throws SQLStatementException {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete ah_designfile").append(" where ")
            .append(" iddesignfile>0").append(" and idedit=")
            .append(idedit).append(" and idSystem=").append(idSystem);
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();
      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
      }
    }
  }
  /**
   * Same delete keyed on idlist, with the null-connection fallback.
   */
  public static void delListFile(int idList,int idSystem,Connection conn) throws SQLStatementException {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete ah_designfile").append(" where ")
            .append(" iddesignfile>0").append(" and idlist=")
            .append(idList).append(" and idSystem=").append(idSystem);
    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();
      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
      }
    }
  }
  /**
   * Same delete keyed on idprocess, with the null-connection fallback.
   */
  public static void delProcessFile(int idprocess,int idSystem,Connection conn) throws SQLStatementException {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete ah_designfile").append(" where ")
            .append(" iddesignfile>0").append(" and idprocess=")
            .append(idprocess).append(" and idSystem=").append(idSystem);
    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();
      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
      }
    }
  }

  /**
   * Removes the actions where the bill is the source (IDBILL in idSystem) or the target
   * (IDBILLTARGET in idsystemTo), plus the toolbar entries pointing at those actions. For
   * idBill=12, idSystem=3, an action with IDBILL=12, idSystem=3 and one with IDBILLTARGET=12,
   * idsystemTo=3 are both removed.
   */
  public static void delRefBill(int idBill,int idSystem,Connection conn) throws SQLStatementException {
      // An id of 0 returns before any SQL runs, so the unset id 0 never triggers deletes; the >0
      // guards in the SQL keep the same rule inside the statements.
      if(0==idBill){
          return;
      }
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete AH_REFACTION ")
            .append("where (IDBILL>0 and IDBILL=").append(idBill).append(" and idSystem=").append(idSystem).append(")")
            .append(" or (IDBILLTARGET>0 and IDBILLTARGET=").append(idBill).append(" and idsystemTo=").append(idSystem).append(")");

      // Deletes toolbar rows whose idsystem and IDREFACTION match an action that the first
      // statement's filter would remove.
      StringBuffer strSQL2 = new StringBuffer();
      strSQL2.append("delete ah_toolbarmodel ")
              .append(" where exists( select idsystem from AH_REFACTION a")
              .append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
              .append("  and ((IDBILL>0 and IDBILL=").append(idBill).append(" and idSystem=").append(idSystem).append(")")
              .append(" or (IDBILLTARGET>0 and IDBILLTARGET=").append(idBill).append(" and idsystemTo=").append(idSystem).append(")")
              .append(" ))");

    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
          // The toolbar delete runs first because its EXISTS subquery finds the actions in
          // AH_REFACTION; removing the actions first would leave those toolbar rows in place.
          pstmt = conn.prepareStatement(strSQL2.toString());
          pstmt.executeUpdate();
          // Passes null as the connection so the same connection stays available for the second
          // delete.
          DBUtil.closeRS(pstmt, null, null);
          pstmt = conn.prepareStatement(strSQL.toString());
          pstmt.executeUpdate();

      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
        strSQL2=null;
      }
    }
  }

    /**
     * Unlike the other delRef methods, only the target side is matched: actions whose IDEDITTARGET
     * is idedit in the system given as idsystemTo.
     */
    public static void delRefEdit(int idedit,int idSystem,Connection conn) throws SQLStatementException {
        if(0==idedit){
            return;
        }
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" delete AH_REFACTION")
                .append(" where IDEDITTARGET>0 and IDEDITTARGET=").append(idedit).append(" and idsystemTo=").append(idSystem);

        StringBuffer strSQL2 = new StringBuffer();
        strSQL2.append("delete ah_toolbarmodel ")
                .append(" where exists( select a.idsystem from AH_REFACTION a ")
                .append("where a.IDEDITTARGET>0 and a.IDEDITTARGET=").append(idedit).append(" and a.idsystemTo=").append(idSystem)
                .append(" and a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
                .append(" )");

        if(null==conn){
            conn=DBConnect.getConn();
        }
        if(strSQL.length()>0) {
            PreparedStatement pstmt = null;
            try {
                // Toolbar rows go first so the subquery can still join to the actions before they
                // are deleted.
                pstmt = conn.prepareStatement(strSQL2.toString());
                pstmt.executeUpdate();
                DBUtil.closeRS(pstmt, null, null);
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();

            } catch (SQLException e) {
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
                }
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL=null;
                strSQL2=null;
            }
        }
    }
  /**
   * Same two-step delete keyed on IDFIND as source and IDFINDTARGET as target; an id of 0 returns
   * without running SQL.
   */
  public static void delRefFind(int IDFIND,int idSystem,Connection conn) throws SQLStatementException {
    if(0==IDFIND){
      return;
    }
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete AH_REFACTION ")
        .append("where (IDFIND>0 and IDFIND=").append(IDFIND).append(" and idSystem=").append(idSystem).append(")")
        .append(" or (IDFINDTARGET>0 and IDFINDTARGET=").append(IDFIND).append(" and idsystemTo=").append(idSystem).append(")");

    StringBuffer strSQL2 = new StringBuffer();
    strSQL2.append("delete ah_toolbarmodel ")
        .append(" where exists( select idsystem from AH_REFACTION a")
        .append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
        .append("   and ((IDFIND>0 and IDFIND=").append(IDFIND).append(" and idSystem=").append(idSystem).append(")")
        .append(" or (IDFINDTARGET>0 and IDFINDTARGET=").append(IDFIND).append(" and idsystemTo=").append(idSystem).append(")")
        .append(" ))");

    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL2.toString());
        pstmt.executeUpdate();
        DBUtil.closeRS(pstmt, null, null);
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();

      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
        strSQL2=null;
      }
    }
  }

    /**
     * Same two-step delete keyed on IDLIST as source and IDLISTTARGET as target; an id of 0
     * returns without running SQL.
     */
    public static void delRefList(int IDLIST,int idSystem,Connection conn) throws SQLStatementException {
        if(0==IDLIST){
            return;
        }
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" delete AH_REFACTION ")
                .append("where (IDLIST>0 and IDLIST=").append(IDLIST).append(" and idSystem=").append(idSystem).append(")")
                .append(" or (IDLISTTARGET>0 and IDLISTTARGET=").append(IDLIST).append(" and idsystemTo=").append(idSystem).append(")");

        StringBuffer strSQL2 = new StringBuffer();
        strSQL2.append("delete ah_toolbarmodel ")
                .append(" where exists( select idsystem from AH_REFACTION a")
                .append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
                .append("   and ((IDLIST>0 and IDLIST=").append(IDLIST).append(" and idSystem=").append(idSystem).append(")")
                .append(" or (IDLISTTARGET>0 and IDLISTTARGET=").append(IDLIST).append(" and idsystemTo=").append(idSystem).append(")")
                .append(" ))");

        if(null==conn){
            conn=DBConnect.getConn();
        }
        if(strSQL.length()>0) {
            PreparedStatement pstmt = null;
            try {
                pstmt = conn.prepareStatement(strSQL2.toString());
                pstmt.executeUpdate();
                DBUtil.closeRS(pstmt, null, null);
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();

            } catch (SQLException e) {
                if (e.getErrorCode() != 0) {
                    throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
                }
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL=null;
                strSQL2=null;
            }
        }
    }
  /**
   * Same two-step delete keyed on IDPROCESS as source and IDPROCESSTARGET as target; an id of 0
   * returns without running SQL.
   */
  public static void delRefProcess(int IDPROCESS,int idSystem,Connection conn) throws SQLStatementException {
    if(0==IDPROCESS){
      return;
    }
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete AH_REFACTION ")
        .append("where (IDPROCESS>0 and IDPROCESS=").append(IDPROCESS).append(" and idSystem=").append(idSystem).append(")")
        .append(" or (IDPROCESSTARGET>0 and IDPROCESSTARGET=").append(IDPROCESS).append(" and idsystemTo=").append(idSystem).append(")");

    StringBuffer strSQL2 = new StringBuffer();
    strSQL2.append("delete ah_toolbarmodel ")
        .append(" where exists( select idsystem from AH_REFACTION a")
        .append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
        .append("   and ((IDPROCESS>0 and IDPROCESS=").append(IDPROCESS).append(" and idSystem=").append(idSystem).append(")")
        .append(" or (IDPROCESSTARGET>0 and IDPROCESSTARGET=").append(IDPROCESS).append(" and idsystemTo=").append(idSystem).append(")")
        .append(" ))");

    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL2.toString());
        pstmt.executeUpdate();
        DBUtil.closeRS(pstmt, null, null);
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();

      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
        strSQL2=null;
      }
    }
  }
  /**
   * Same two-step delete keyed on IDREPORT as source and IDREPORTTARGET as target; an id of 0
   * returns without running SQL.
   */
  public static void delRefReport(int IDREPORT,int idSystem,Connection conn) throws SQLStatementException {
    if(0==IDREPORT){
      return;
    }
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete AH_REFACTION ")
        .append("where (IDREPORT>0 and IDREPORT=").append(IDREPORT).append(" and idSystem=").append(idSystem).append(")")
        .append(" or (IDREPORTTARGET>0 and IDREPORTTARGET=").append(IDREPORT).append(" and idsystemTo=").append(idSystem).append(")");

    StringBuffer strSQL2 = new StringBuffer();
    strSQL2.append("delete ah_toolbarmodel ")
        .append(" where exists( select idsystem from AH_REFACTION a")
        .append("   where a.idsystem=ah_toolbarmodel.idsystem and a.IDREFACTION=ah_toolbarmodel.IDREFACTION")
        .append("   and ((IDREPORT>0 and IDREPORT=").append(IDREPORT).append(" and idSystem=").append(idSystem).append(")")
        .append(" or (IDREPORTTARGET>0 and IDREPORTTARGET=").append(IDREPORT).append(" and idsystemTo=").append(idSystem).append(")")
        .append(" ))");

    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL2.toString());
        pstmt.executeUpdate();
        DBUtil.closeRS(pstmt, null, null);
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();

      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
        strSQL=null;
      }
    }
  }
  /**
   * Deletes every template row of the report in the system, with the null-connection fallback and
   * the iddesignfile>0 guard.
   */
  public static void delReportFile(int idReport,int idSystem,Connection conn) throws SQLStatementException {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append(" delete ah_designfile").append(" where ")
            .append(" iddesignfile>0").append(" and idreport=")
            .append(idReport).append(" and idSystem=").append(idSystem);
    if(null==conn){
      conn=DBConnect.getConn();
    }
    if(strSQL.length()>0) {
      PreparedStatement pstmt = null;
      try {
        pstmt = conn.prepareStatement(strSQL.toString());
        pstmt.executeUpdate();
      } catch (SQLException e) {
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL=null;
      }
    }
  }
  //单据表体模板文件读取
  public static File getBodyXmlFile(int idKey,String Name,int idSystem) {
    // The isReport='N' condition means a report template's key selects no row here, even though
    // the same bodyXmlFile column also holds report content.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT bodyXmlFile from AH_DesignFile WHERE isReport='N' and  idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);

    return FileDataUtil.getFile(idKey,Name, sql.toString(), "BodyXml",idSystem);
  }

  //编辑查询模板文件读取
  public static File getEditXmlFile(int idKey,String Name,int idSystem) {
    // Reads the same xmlFile column as getReportXmlFile and getTitleXmlFile; only the tag passed
    // to FileDataUtil.getFile differs, "EditXml" here.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT xmlFile from AH_DesignFile WHERE idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);
    return FileDataUtil.getFile(idKey,Name, sql.toString(), "EditXml",idSystem);
  }


  /**
   * Reads bodyXmlFile of a report template (isReport='Y'); strMemo decides the extension tag and
   * can replace the file name.
   */
  public static File getReportExecleFile(int idKey,String Name,int idSystem) {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT bodyXmlFile from AH_DesignFile WHERE isReport='Y' and  idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);
    StringBuffer sql2 = new StringBuffer();
    sql2.append("SELECT strMemo from AH_DesignFile WHERE idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);
    // strMemo is fetched with its own query before the file is requested, because the name and tag
    // passed to getFile depend on it.
    String strMemo = DataUtil.getExecValue(sql2.toString(),"");
    String exName="xls";
    // The extension stays "xls" unless strMemo ends in ".doc" or ".xml". For example,
    // "invoice.doc" gives tag "doc" and Name "invoice", "form.xml" gives "xml" and "form", and any
    // other value keeps "xls" with the caller's Name.
    if(strMemo.endsWith(".doc")||strMemo.endsWith(".xml")){//doc/xml模板使用strMemo中的文件名
      exName="doc";
      if(strMemo.endsWith(".xml")){
        exName="xml";
      }
      // Cutting four characters removes exactly the ".doc" or ".xml" suffix matched above.
      Name=strMemo.substring(0,strMemo.length()-4);
    }
    return FileDataUtil.getFile(idKey,Name, sql.toString(), exName,idSystem);
  }

  //报表压缩(jasper)文件读取
  public static File getReportJaperFile(int idKey,String Name,int idSystem) {
    // Reads the JasperFile column under the "jasper" tag; unlike getBodyXmlFile there is no
    // isReport condition.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT JasperFile from AH_DesignFile WHERE idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);
    return FileDataUtil.getFile(idKey,Name, sql.toString(),"jasper",idSystem);
  }

  //报表模板压缩(jasperxml)文件读取
  public static File getReportXmlFile(int idKey,String Name,int idSystem) {
    // Reads xmlFile under the "xml" tag.
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT xmlFile from AH_DesignFile WHERE idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);
    return FileDataUtil.getFile(idKey,Name, sql.toString(),"xml",idSystem);
  }

  /**
   * Reads xmlFile, the same column as the edit and report getters, under the "TitleXml" tag.
   */
  public static File getTitleXmlFile(int idKey,String Name,int idSystem) {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT xmlFile from AH_DesignFile WHERE idDesignFile=").
        append(idKey).append(" and idSystem=").
        append(idSystem);
    return FileDataUtil.getFile(idKey,Name, sql.toString(),"TitleXml",idSystem);
  }

  /**
   * 初始化单个模版
   * @param model
   */
  public static void initModel(AhDesignFile model) {
    // Loads one active template, selected by model's key and system, and passes its fields to
    // model.initModel once for each row returned.
    StringBuffer strSQL = new StringBuffer();
    // Every join is an inner join, so a template is found only when matching rows exist in
    // ah_bill, ah_editField twice, ah_List, ah_Report and ah_reportField, all in the same system.
    strSQL.append("select a.iddesignfile,a.name,a.title,a.isreport,a.idreport")
            .append(",a.idlist,a.idbill,a.idedit,a.idprocess,a.isSystem,a.idType,b.billType")
            .append(",a.isDefault,a.isActive,a.idPageField,c.strname,b.title,d.Title")
            .append(",e.title,e.isUserDef,a.idOrderField,f.strname,a.idreportField,g.name")
            .append(" from ah_designfile a")
            .append(" join ah_bill b  on a.idbill=b.idbill and a.idSystem=b.idSystem")
            .append("  join ah_editField c on a.idPageField=c.ideditField and a.idSystem=c.idSystem")
            .append(" join ah_List d  on a.idList=d.idList and a.idSystem=d.idSystem")
            .append(" join ah_Report e  on a.idReport=e.idReport and a.idSystem=e.idSystem")
            .append("  join ah_editField f on a.idOrderField=f.ideditField and a.idSystem=f.idSystem")
            .append("  join ah_reportField g on a.idreportField=g.idreportField and a.idSystem=g.idSystem")
            .append(" where a.isActive='Y'")
            .append(" AND iddesignfile=").append(model.getKeyID()).append(" and a.idSystem=").append(model.getSystemID());

    // The key filter already limits the result to one key, so the order by only matters if several
    // joined rows come back.
    strSQL.append(" and a.idDesignfile>0 ").append(" order by a.idlist,a.idbill,a.idedit,a.idprocess,a.idreport");

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int keyID = rs.getInt(1);
        String name = rs.getString(2);
        String title = rs.getString(3);
        String ynValue = rs.getString(4);
        boolean isReport = DBUtil.getBoolean(ynValue);
        int idReport = rs.getInt(5);
        int idList = rs.getInt(6);
        int idBill = rs.getInt(7);
        int idEdit = rs.getInt(8);
        int idProcess = rs.getInt(9);

        ynValue = rs.getString(10);
        boolean isSystem = DBUtil.getBoolean(ynValue);
        int idType = rs.getInt(11);
        int billtype = rs.getInt(12);
        boolean isHaveBodyForm = false;
        // billType 2 sets isHaveBodyForm; any other value leaves it false.
        if(billtype==2){//定义了表头明细单据
          isHaveBodyForm = true;
        }
        ynValue = rs.getString(13);
        boolean isDefault = DBUtil.getBoolean(ynValue);
        ynValue = rs.getString(14);
        boolean isActive = DBUtil.getBoolean(ynValue);
        int pageCol = rs.getInt(15);
        String pageColName = rs.getString(16);
        String billTitle = rs.getString(17);
        String ListTitle = rs.getString(18);
        String ReportTitle = rs.getString(19);
        ynValue = rs.getString(20);
        boolean isUserReport = DBUtil.getBoolean(ynValue);

        int idOrderField = rs.getInt(21);
        String orderFieldName = rs.getString(22);
        // For a report (idReport>0) the page column and its name come from the reportField join
        // instead of editField. With idReport=4, pageCol becomes a.idreportField and pageColName
        // becomes g.name; with idReport=0 they stay a.idPageField and c.strname.
        if(idReport>0){//报表取下相关的内容
          pageCol = rs.getInt(23);
          pageColName = rs.getString(24);
        }
        // The 22 values go to model.initModel in the select's column order, translated from
        // 'Y'/'N' text to booleans by DBUtil.getBoolean.
        model.initModel(keyID, name,title, isReport, idReport, idList,
            idBill, idEdit, idProcess, isSystem, idType,isHaveBodyForm, isDefault, isActive,
            pageCol,pageColName,billTitle,ListTitle,ReportTitle,isUserReport,idOrderField,orderFieldName);
      }
    } catch (SQLException sqle) {
      // A SQL error is logged and not rethrown, so model stays as it was before the call if the
      // query itself fails.
      Log.error("initModel",sqle);
    } finally {
      DBUtil.closeRS(pstmt, rs, conn);
      strSQL=null;
    }
  }
  /**
   * Loads every active template of all systems and companies into model, ordered by company,
   * system, list, bill, edit, process and report, deleting cached files for rows marked as changed
   * along the way.
   */
  public static void initModel(AhDesignFileModel model) {
    StringBuffer strSQL = new StringBuffer();
    strSQL.append("select a.iddesignfile,a.name,a.title,a.isreport,a.idreport")
        .append(",a.idlist,a.idbill,a.idedit,a.idprocess,a.isSystem,a.idType")
            .append(",b.billType,a.isDefault,a.isActive,a.idPageField,c.strname,b.title")
            .append(",d.Title,e.title,e.isUserDef,a.idSystem,a.idOrderField,f.strname")
            .append(",a.idreportField,g.name,a.isChange,a.idCompany")
        .append(",case when a.bodyXmlFile is null then 'Y' else 'N' end")//是否模板IS NULL
        .append(",a.STRMEMO,a.FILLROW")
        .append(" from ah_designfile a")
        .append(" join ah_bill b  on a.idbill=b.idbill and a.idSystem=b.idSystem")
        .append(" join ah_editField c on a.idPageField=c.ideditField and a.idSystem=c.idSystem")
        .append(" join ah_List d  on a.idList=d.idList and a.idSystem=d.idSystem")
        .append(" join ah_Report e  on a.idReport=e.idReport and a.idSystem=e.idSystem")
        .append(" join ah_editField f on a.idOrderField=f.ideditField and a.idSystem=f.idSystem")
        .append("  join ah_reportField g on a.idreportField=g.idreportField and a.idSystem=g.idSystem")
        .append(" where a.isActive='Y' ");
        // No key or system filter is added, so the same inner joins decide which active templates
        // are loaded at all.
        strSQL=strSQL.append(" and a.iddesignfile>0 ").append(
        "  order by a.idCompany,a.idSystem,a.idlist,a.idbill,a.idedit,a.idprocess,a.idreport");

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(strSQL.toString());
      rs = pstmt.executeQuery();
      while (rs.next()) {
        int keyID = rs.getInt(1);
        String name = rs.getString(2);
        String title = rs.getString(3);
        String ynValue = rs.getString(4);
        boolean isReport = DBUtil.getBoolean(ynValue);
        int idReport = rs.getInt(5);
        int idList = rs.getInt(6);
        int idBill = rs.getInt(7);
        int idEdit = rs.getInt(8);
        int idProcess = rs.getInt(9);

        ynValue = rs.getString(10);
        boolean isSystem = DBUtil.getBoolean(ynValue);
        int idType = rs.getInt(11);
        int billtype = rs.getInt(12);
        boolean isHaveBodyForm = false;
        if(billtype==2){//定义了表头明细单据
          isHaveBodyForm = true;
        }
        ynValue = rs.getString(13);
        boolean isDefault = DBUtil.getBoolean(ynValue);
        ynValue = rs.getString(14);
        boolean isActive = DBUtil.getBoolean(ynValue);
        int pageCol = rs.getInt(15);
        String pageColName = rs.getString(16);
        String billTitle = rs.getString(17);
        String ListTitle = rs.getString(18);
        String ReportTitle = rs.getString(19);
        ynValue = rs.getString(20);
        boolean isUserReport = DBUtil.getBoolean(ynValue);
        // idSystem comes from the row here, since this overload reads across systems and needs it
        // for both the file cleanup and model.
        int idSystem = rs.getInt(21);

        int idOrderField = rs.getInt(22);
        String orderFieldName = rs.getString(23);
        if(idReport>0){//报表取下相关的内容
          pageCol = rs.getInt(24);
          pageColName = rs.getString(25);
        }
        // isChange is read before the file cleanup below, which depends on it.
        ynValue = rs.getString(26);
        boolean isChange = DBUtil.getBoolean(ynValue);//模板是被更新
        int idCompany = rs.getInt(27);

        ynValue = rs.getString(28);
        // Column 28 is a computed 'Y' when bodyXmlFile is null and 'N' otherwise, so this flag
        // says whether the stored body file is empty.
        boolean isNullExcle = DBUtil.getBoolean(ynValue);//EXECEL模板IS NULL
        String fileName = rs.getString(29);
        // Column 30 is a.FILLROW, the same column that saveModelItem writes from getFileType. It
        // is read here into fileType and passed on as the last argument.
        int fileType = rs.getInt(30);
        // The delete happens before model.initModel so the next file read finds no stale cached
        // copy for this key and name.
        if(isChange){
          //模板已更新，删除对应的模板文件
          FileDataUtil.deleteFile(idSystem,keyID,name,isReport);
        }
        model.initModel(keyID, name,title, isReport, idReport, idList,
            idBill, idEdit, idProcess, isSystem, idType,isHaveBodyForm, isDefault, isActive,
            pageCol,pageColName,billTitle,ListTitle,ReportTitle,isUserReport,idSystem,idOrderField,
            orderFieldName,idCompany,isNullExcle,fileName,fileType);
      }
      // Flags are cleared only after the loop has handled every row; if the query or loop throws,
      // this line is skipped and the changed rows are handled again on the next load.
      updateChanage();
    } catch (SQLException sqle) {
      Log.error("initModel",sqle);
    } finally {
      DBUtil.closeRS(pstmt, rs, conn);
      strSQL=null;
    }
  }

  /**
   * Makes idkey the only default of its bill/list/report group: first every row of the group is
   * set to isDefault='N', then idkey is set to isDefault='Y' and isActive='Y'.
   */
  public static void saveDefault(int idkey,int idBill,int idList,int idReport,boolean isReport,int idSystem){

    StringBuffer sql = new StringBuffer();
    // The clearing step has no isSystem condition, so system and user rows of the group lose the
    // default flag alike.
    sql.append(" update ah_designfile set isDefault='N'")
        .append("where idBill= ").append(idBill)
        .append(" and idreport=").append(idReport)
        .append(" and idlist=").append(idList)
        .append(" and idSystem=").append(idSystem);
    if(isReport){
      sql=sql.append(" and isreport='Y'");
    }else {
      sql=sql.append(" and isreport='N'");
    }

    StringBuffer sql2 = new StringBuffer();
    // The second update targets one key; it does not check that idkey really belongs to the group
    // cleared above.
    sql2.append(" update ah_designfile set isDefault='Y',isActive='Y'  ")
        .append("where iddesignfile= ").append(idkey)
        .append(" and idSystem=").append(idSystem);
    PreparedStatement pstmt = null;
    Connection conn = DBConnect.getConn();
    try {
      // The clearing update must run first; in the other order the new default would be cleared
      // with the rest of the group.
      pstmt = conn.prepareStatement(sql.toString());
      pstmt.executeUpdate();
      DBUtil.closeRS(pstmt, null, null);
      pstmt = conn.prepareStatement(sql2.toString());
      pstmt.executeUpdate();
    } catch (SQLException e) {
      Log.error("saveDefault",e);
      return;
    }finally {
      DBUtil.closeRS(pstmt, null, conn);
      sql=null;
      sql2=null;
    }
  }
  /**
   * Writes model according to its state: 0 inserts under a new key, 1 updates by key, 2 deletes by
   * key. After a successful insert or update the state becomes 3; any state above 2 builds no SQL
   * and returns without touching the database.
   */
  public static void saveModelItem(AhDesignFile model) throws SQLStatementException {
    StringBuffer strSQL = new StringBuffer();
    int idkey=0;
    Connection conn=null;
    // A connection is taken only for states 0 to 2, the same states that build SQL, so the later
    // use of conn happens only when it was set.
    if(model.getState()<=2){
      conn = DBConnect.getConn();
    }
    if(model.getState()==0){
      // The key is drawn from DataUtil before the insert because it is written into the statement
      // as a literal.
      idkey = DataUtil.getSystemKeyNextNo("ah_designfile",
          model.getSystemID(), conn, -1, -1);
      strSQL=new StringBuffer();
      // The header-field column depends on the report id: with getReportID()=7, getPageFieldID()
      // goes into IDREPORTFIELD, and with 0 it goes into idPageField. The three placeholders are
      // name, title and STRMEMO, in that order.
      strSQL.append(" insert into ah_designfile(iddesignfile,name").append(
              ",title,isreport,idreport,idlist,idbill,idedit,idprocess").append(
              ",idType,").append(model.getReportID()>0 ? "IDREPORTFIELD" : "idPageField").append(//报表或单据表头字段
              ",isSystem,isDefault,isActive,idSystem").append(
              ",idOrderField,idCompany,STRMEMO,FILLROW) values (").append(idkey).append(
              ",?").append(
              ",?").append(
              ",'").append(DBUtil.getStringBoolean(model.isReport())).append("'").append(
              ",").append(model.getReportID()).append(",").append(
              model.getListID()).append(",").append(model.getBillID()).append(
              ",").append(model.getEditID()).append(",").append(model.getProcessID())
          .append(",").append(model.getTypeID()).append("").append(",").append(model.getPageFieldID()).append("")
          .append(",'").append(DBUtil.getStringBoolean(model.isSystem())).append("'")
          .append(",'").append(DBUtil.getStringBoolean(model.isDefault())).append("'")
          .append(",'").append(DBUtil.getStringBoolean(model.isActive())).append("'").append(",").append(model.getSystemID())
          .append(",").append(model.getOrderFieldID())
          .append(",").append(model.getCompanyID()).append(",").
              //模板对应的文件名称
                  append("?")
          .append(",").append(model.getFileType())
          .append(")");
    }
    else if(model.getState()==1){
      // The update binds Title, Name and STRMEMO as placeholders; the flags and ids are written as
      // literals from model.
      strSQL =new StringBuffer(" update ah_designfile set Title=?")
          .append(" ,Name=?").append(
          ",isreport='").append(DBUtil.getStringBoolean(model.isReport())).append(
              "'").append(",isSystem='").append(DBUtil.getStringBoolean(model.isSystem())).append(
          "'").append(",idType=").append(model.getTypeID());
      // Chooses the same header-field column the insert uses, so a record changing between report
      // and non-report stores its page field in the other column.
      if(model.getReportID()>0){
        strSQL=strSQL.append(",IDREPORTFIELD=").append(model.getPageFieldID());//报表表头字段
      }else {
        strSQL=strSQL.append(",idPageField=").append(model.getPageFieldID());//单据表头字段
      }
      strSQL=strSQL.append(",idreport=").append(model.getReportID())
          .append(",idlist=").append(model.getListID())
          .append(",idbill=").append(model.getBillID())
          .append(",idedit=").append(model.getEditID())
          .append(",idprocess=").append(model.getProcessID())
          .append(",idOrderField=").append(model.getOrderFieldID())
          .append(",isDefault='").append(DBUtil.getStringBoolean(model.isDefault())).append("'")
          .append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
          .append(",idCompany=").append(model.getCompanyID())
          .append(",STRMEMO=?")
          .append(",FILLROW=").append(model.getFileType())
          .append(" where iddesignfile=").append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
    }
    else if(model.getState()==2){
      // Delete removes the single row of the key and system, with the iddesignfile>0 guard; it has
      // no placeholders, so no values are bound below.
      strSQL = new StringBuffer();
      strSQL.append(" delete ah_designfile").append(" where ")
            .append(" iddesignfile>0").append(" and iddesignfile=")
            .append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
    }
    // Only state 0, 1 and 2 leave SQL in the buffer; for any other state the buffer stays empty
    // and this block is skipped.
    if(strSQL.length()>0){
      PreparedStatement pstmt = null;

      try {
        pstmt = conn.prepareStatement(strSQL.toString());
        // The binding order follows each statement's placeholders: name then title for the insert,
        // title then name for the update, and the file name third in both. String.valueOf turns a
        // null value into the text "null".
        if (model.getState() == 0) {
          pstmt.setString(1, String.valueOf(model.getName()));
          pstmt.setString(2, String.valueOf(model.getTitle()));
          pstmt.setString(3, String.valueOf(model.getFileName()));
        } else if (model.getState() == 1) {
          pstmt.setString(1, String.valueOf(model.getTitle()));
          pstmt.setString(2, String.valueOf(model.getName()));
          pstmt.setString(3, String.valueOf(model.getFileName()));
        }
        pstmt.executeUpdate();
        // The new key is stored on model only after executeUpdate returns, so a failed insert
        // leaves the old key.
        if (model.getState() == 0) {
          model.setKeyID(idkey);
        }
        // State 3 marks the record as saved; a later call with state 3 does nothing. A delete
        // keeps state 2.
        if(model.getState()==1||model.getState()==0){
          model.setState(3);
        }
      } catch (SQLException e) {
        // clearPK sees the failure first; errors with code 0 are swallowed, leaving state and key
        // unchanged without an exception.
        DataUtil.clearPK(e, conn);
        if (e.getErrorCode() != 0) {
          throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
        }
      } finally {
        DBUtil.closeRS(pstmt, null, conn);
        strSQL = null;
      }
    }
  }
  /**
   * Resets ISCHANGE to 'N' on every row of every system that has it set; it is called only from
   * the bulk initModel, after that load has removed the cached files of those rows.
   */
  private static void updateChanage() {

    String sql  =" update ah_designfile set ISCHANGE='N' where ischange='Y'";
    PreparedStatement pstmt = null;
    Connection conn = DBConnect.getConn();
    try {
      pstmt = conn.prepareStatement(sql);
      pstmt.executeUpdate();
    } catch (SQLException e) {
      // A failed reset is logged and leaves the flags at 'Y', so the next bulk load deletes those
      // cached files again.
      Log.error("saveDefault",e);
      return;
    }finally {
      DBUtil.closeRS(pstmt, null, conn);
      sql=null;
    }
  }
}
