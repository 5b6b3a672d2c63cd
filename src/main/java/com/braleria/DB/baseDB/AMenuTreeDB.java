/*
 * Maintains a three-level menu tree stored in systems (as_system), categories within a system
 * (ah_type) and menu entries (ah_menu), through static JDBC helpers with no shared state. Each
 * statement is built in a StringBuffer: numeric ids are concatenated into the SQL and text values
 * are bound as parameters. New keys come from DataUtil, either per table or per system. Some
 * methods take their connection from DBConnect and others use the one the caller passes. The
 * model-driven saves read a state code (0 insert, 1 update, 2 delete) and set it to 3 once the row
 * is written.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.FileUtilDB;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.extend.BarCodeDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.menuEdit.AMenuEditModel;
import com.braleria.model.menuEdit.MenuTreeAll;
import com.braleria.model.menuEdit.MenuTreeModel;
import com.braleria.model.process.ProcessMode;
import com.braleria.model.report.reportModel;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AMenuTreeDB {

    /**
     * Copies an object by calling the ah_CopyObject procedure with the type, the old system and
     * object ids, and the new system and object ids, on a connection taken from DBConnect. An
     * SQLException whose error code is 0 is dropped silently, and every other SQLException reaches
     * the caller.
     */
    public static void CopyObject(int type, int idSystemOld, int idObjectOld, int idSystem, int idObject) throws SQLException {

        String sqlSQL = "";

        CallableStatement pstmt2 = null;
        Connection conn = DBConnect.getConn();
        try {
            sqlSQL = " call ah_CopyObject(?,?,?,?,?)";
            // When the database type is 1 the call is wrapped in JDBC escape braces, giving "{
            // call ah_CopyObject(?,?,?,?,?)}". For any other type it is sent bare.
            if (CommPro.getTypeDataBase() == 1) {
                sqlSQL = new StringBuffer("{").append(sqlSQL).append("}").toString();
            }

            pstmt2 = conn.prepareCall(sqlSQL);
            pstmt2.setInt(1, type);
            pstmt2.setInt(2, idSystemOld);
            pstmt2.setInt(3, idObjectOld);
            pstmt2.setInt(4, idSystem);
            pstmt2.setInt(5, idObject);
            
            
            pstmt2.execute();
 
        } catch (SQLException e) {
            if (e.getErrorCode() == 0) {
            } else {
                throw e;
            }
        } finally {
            DBUtil.closeRS(pstmt2, null, conn);
            sqlSQL = null;
        }
    }

    /**
     * Creates one tree node and returns its new key. typeMenu 0 makes a system, 1 makes a category
     * and anything else makes a menu entry under idtype. If the insert fails with error code 0,
     * the key is still returned even though the row may not exist.
     */
    public static int SaveMenuObj(String typeCode, String title, int idsystem,
                                  int idtype, int typeMenu, Connection conn, int typeOperation, String iconName
            , String ShortTitle, String href) throws SQLException {
        PreparedStatement pstmt = null;
        int idKey = 0;
        // A missing or blank href is stored as a single space, and anything else is trimmed. The
        // result goes into the ah_menu className column.
        if (href == null || href.trim().length() == 0) href = " ";
        else href = href.trim();
        StringBuffer strSQL = new StringBuffer();
        //保存系统
        if (typeMenu == 0) {
            // System keys come from the whole as_system table. Category and menu keys are numbered
            // within idsystem.
            idKey = DataUtil.getKeyNextNo("as_system", conn, -1, -1);
            strSQL.append(" insert into as_system(strname,strtitle,strmemo,systemcode,fileImage,idsystem)")
                    .append(" values(?,?,?,?,?,").append(idKey).append(")");
        } else if (typeMenu == 1) {
            idKey = DataUtil.getSystemKeyNextNo("ah_Type", idsystem, conn, -1, -1);
            // Categories are inserted by updateType with type 0 and leave strSQL empty. The
            // prepare and execute step below is then skipped, and the connection is not passed to
            // DBUtil.closeRS on this path.
            updateType(title, typeCode, idsystem, idKey, 0, iconName, conn);
        } else {
        	idKey = DataUtil.getSystemKeyNextNo("ah_menu", idsystem, conn, -1, -1);
            strSQL.append(" insert into ah_menu(name,description,title,iconName")
                    .append(",shorttitle,idsystem,idsystemSource,idahmenu,TYPEOPERATION,CLASSNAME,idtype)")
                    .append(" values(?,?,?,?,?,").append(idsystem)
                    .append(",").append(idsystem).append(",").append(idKey).append(",")
                    .append(typeOperation).append(",?,").append(idtype).append(")");
        }

        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                // The first three placeholders are name, description and title for a menu, or
                // strname, strtitle and strmemo for a system, and all three receive title.
                pstmt.setString(1, title);
                pstmt.setString(2, title);
                pstmt.setString(3, title);
                if (typeMenu == 0) {
                    pstmt.setString(4, typeCode);
                    pstmt.setString(5, iconName);
                } else {
                    // For a menu entry, placeholder 4 is iconName, 5 is shorttitle and 6 is
                    // CLASSNAME, which receives the normalised href.
                    pstmt.setString(4, iconName);
                    pstmt.setString(5, ShortTitle);
                    pstmt.setString(6, href);
                }
                pstmt.executeUpdate();
            } catch (SQLException e) {
            	
            	System.out.println(strSQL);
                // DataUtil.clearPK gets the failure before the error code is checked, so it runs
                // even for the error-code-0 case that is then swallowed.
                DataUtil.clearPK(e, conn);
                if (e.getErrorCode() == 0) {
                } else {
                    throw e;
                }
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }
        return idKey;
    }

    /**
     * Deletes the most specific node whose id is given: menuID > 0 removes a menu, otherwise
     * idtype > 0 removes a category, otherwise the whole system is removed. For example, menuID 0,
     * idtype 5 and idsystem 2 deletes category 5 of system 2. The main delete and its follow-up
     * cleanup share one transaction on conn.
     */
    public static void delMenu(int idsystem, int idtype, int menuID, Connection conn) throws Exception {
        PreparedStatement pstmt = null;

        StringBuffer strSQL = new StringBuffer();

        if (menuID > 0) {
            strSQL.append(" delete ah_menu where idsystem=").append(idsystem)
                    .append(" and idahmenu=").append(menuID);
        } else if (idtype > 0) {
            strSQL.append(" delete ah_type where idsystem=").append(idsystem)
                    .append(" and idtype=").append(idtype);
        } else {
            // Refuses to delete a system that still has categories or menus, because
            // isSystemHaveMenu throws in that case. The AH_AHDELONESYSTEM procedure then runs on
            // its own connection before the as_system row is deleted in the transaction below.
            isSystemHaveMenu(idsystem);
            strSQL.append(" delete as_system where idsystem=").append(idsystem);
            //执行删除存储过程
            deleteOneSystem(idsystem);
        }
// 执行删除sql
        if (strSQL.length() > 0) {
            try {
                AhMenu menu = null;
                AListModel listModel = null;
                reportModel reportmodel = null;
                ProcessMode processmodel = null;
                // The menu and the list, report or process model it points to are built before the
                // transaction starts. deleteMenuOther receives them after the ah_menu row is gone.
                // Only the first positive id, checked in the order list, report, process, gets a
                // model.
                if (menuID > 0) {
                    menu = new AhMenu(menuID, idsystem);
                    if (menu.getListID() > 0) {
                        listModel = new AListModel(menu.getListID(), menu.getSystemID(), null);
                    } else if (menu.getReportID() > 0) {
                        reportmodel = new reportModel(menu.getReportID(), menu.getSystemID(), null);
                    } else if (menu.getProcessID() > 0) {
                        processmodel = new ProcessMode(menu.getProcessID(), menu.getSystemID(), null);
                    }

                }
                // Auto-commit is switched off so the node delete and the deletes of its dependents
                // commit together. Any failure in between rolls all of them back.
                conn.setAutoCommit(false);

                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();
                if (menuID > 0) {
                    deleteMenuOther(menu, conn, listModel, reportmodel, processmodel);
                } else if (idtype > 0) {
                    // Deleting a category also runs updateType in delete mode on the same
                    // connection, repeating the ah_type delete inside the transaction.
                    updateType("", "", idsystem, idtype, 2, "", conn);
                }
                conn.commit();
            } catch (Exception e) {
                try {
                    conn.rollback();
                } catch (Exception ex) {

                }
                // Every failure, including ones that are not SQLExceptions, reaches the caller as
                // an SQLStatementException with code 2000 that carries the original message.
                throw new SQLStatementException(e.getLocalizedMessage(), 2000);
            } finally {
                strSQL = null;
                try {
                    // Auto-commit is restored before the connection is handed to DBUtil.closeRS.
                    // Errors from either step are ignored, so cleanup cannot hide the exception
                    // thrown above.
                    conn.setAutoCommit(true);
                    DBUtil.closeRS(pstmt, null, conn);
                } catch (Exception ex) {
                }
            }

        }
    }

    /**
     * Removes the object a deleted menu opened, checking edit form, list, process, report and
     * barcode in that order. Only the first positive id is acted on, so a menu with both an edit
     * id and a list id loses only its edit form.
     */
    private static void deleteMenuOther(AhMenu menu, Connection conn,
                                        AListModel listModel,
                                        reportModel report,
                                        ProcessMode model) throws Exception {
        int idsystem = menu.getSystemID();
        if (menu.getEditID() > 0) {
            EditFormDB.deleteFrom(idsystem, menu.getEditID(), conn);
        } else if (menu.getListID() > 0) {
            ListDB.deleteList(listModel, conn);
        } else if (menu.getProcessID() > 0) {
            ProcessDB.deleteProcess(idsystem, menu.getProcessID(), conn, model);
        } else if (menu.getReportID() > 0) {
            ReportDB.deleteReport(report, conn);
        } else if (menu.getBarcodeID() > 0) {
            BarCodeDB.delBarcode(idsystem, menu.getBarcodeID(), conn);
        }
    }

    /**
     * Runs the AH_AHDELONESYSTEM procedure for one system on a connection of its own, outside the
     * caller's transaction. Failures are logged, and only those with a non-zero error code are
     * rethrown.
     */
    private static void deleteOneSystem(int idSystem) throws SQLException {
        String sqlSQL = "";
        CallableStatement pstmt2 = null;
        Connection conn = DBConnect.getConn();
        try {
            // Only database types 0 and 1 get a call string; for any other type sqlSQL stays empty
            // when it reaches prepareCall.
            if (CommPro.getTypeDataBase() == 0) {
                sqlSQL = " call AH_AHDELONESYSTEM(?,0,'Y','Y')";
            } else if (CommPro.getTypeDataBase() == 1) {
                sqlSQL = "{ call AH_AHDELONESYSTEM(?,0,'Y','Y')}";
            }
            pstmt2 = conn.prepareCall(sqlSQL);
            pstmt2.setInt(1, idSystem);
            pstmt2.execute();

        } catch (SQLException e) {
            Log.error("deleteOneSystem", e);
            if (e.getErrorCode() == 0) {
            } else {
                throw e;
            }
        } finally {
            DBUtil.closeRS(pstmt2, null, conn);
            sqlSQL = null;
        }
    }

    /**
     * Deletes one category on its own connection. The idType>0 condition means a row with idType 0
     * is never removed this way. Errors are logged under the label "saveType" and are not passed
     * to the caller.
     */
    public static void deleteType(int idType, int idSystem) {
        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" delete ah_Type where idType>0 and idType=").append(idType)
                .append(" and idSystem=").append(idSystem);

        if (strSQL.length() > 0) {
            Connection conn = DBConnect.getConn();
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();
            } catch (SQLException e) {
                Log.error("saveType", e);
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }

    }

    /**
     * 初始化表数据
     *
     * @throws SQLException
     */
    public static void exeInitSystem(Connection conn) throws SQLException {

        String sqlSQL = "";
        Connection own = null;
        if (null == conn) {
            conn = own = DBConnect.getConn();
        }
        CallableStatement pstmt2 = null;
        try {
            sqlSQL = " call AH_AHINITTABLE()";
            if (CommPro.getTypeDataBase() == 1) {
                sqlSQL = "{ call AH_AHINITTABLE()}";
            }

            pstmt2 = conn.prepareCall(sqlSQL);
            pstmt2.execute();
        } catch (SQLException e) {
            throw e;
        } finally {
            // Only own is handed to closeRS. A connection supplied by the caller, such as the one
            // from saveSystem, is left to the caller, while one opened here is passed on for
            // closing.
            DBUtil.closeRS(pstmt2, null, own);
            sqlSQL = null;
        }

    }

    /**
     * Both file helpers hand off directly to FileUtilDB for the category identified by system,
     * type and title.
     */
    public static File getFile(int idSystem, int idtype, String title) {
        return FileUtilDB.getFile_ah_type(idSystem, idtype, title);
    }

    /**
     * Reads fileData from the as_system row with idsystem 0. The result is an empty string if that
     * row is missing or the query fails, and null if the column holds SQL NULL.
     */
    public static String getFileDataRoot() {
        Connection conn = DBConnect.getConn();
        String strSQL = " select fileData from as_system where idsystem=0";
        String returnValue = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(strSQL);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                returnValue = rs.getString(1);
            }
        } catch (SQLException sqle) {
            Log.error("getFileDataRoot", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, conn);
            strSQL = null;
        }
        return returnValue;
    }

    /**
     * Returns the next two-digit code at one level of the tree. With idsystem 0 and an empty
     * prefix it works on system codes below '99'. With a prefix it looks at category codes of that
     * prefix plus two characters. With only idsystem > 0 it looks at the two-character top-level
     * category codes.
     */
    public static String getNewCode(int idsystem, String upperTypeCode, Connection conn) {
        StringBuffer strSQL = new StringBuffer();
        if (idsystem == 0 && upperTypeCode.length() == 0) {
            strSQL.append("select max(systemcode) from as_system where systemcode<'99'");
        } else if (upperTypeCode.length() > 0) {
            strSQL.append("select max(typecode) from ah_type where idsystem=")
                    .append(idsystem).append(" and typecode like '").append(upperTypeCode).append("__")
                    .append("'");
        } else if (idsystem > 0) {
            strSQL.append("select max(typecode) from ah_type where typecode like '__' and idsystem=")
                    .append(idsystem);
        }
        // The largest existing code is read with DataUtil.GetExeValue. The matching rows are those
        // whose LIKE pattern has one underscore per trailing digit, so prefix "01" matches "0105"
        // but not "010501".
        String maxCode = DataUtil.GetExeValue(strSQL.toString(), conn);
        StringBuffer nextCode = new StringBuffer(maxCode);
        String subCode;
        if (nextCode != null && maxCode.length() != 0) {
            // The last two characters of the maximum are incremented and zero-padded back to two
            // digits. For example, prefix "01" with maximum "0105" gives subCode "05" and intCode
            // 6, and "00".substring(0, 1) adds "0", so the result is "0106".
            subCode = nextCode.substring(nextCode.length() - 2);
            int intCode = (new Integer(subCode)).intValue() + 1;
            nextCode = new StringBuffer().append(upperTypeCode).append("00".substring(0, 2 - String.valueOf(intCode).length())).append(
                    String.valueOf(intCode));
        } else {
            // When no code exists yet, numbering starts at 01 after the prefix. For example,
            // prefix "03" gives "0301", and no prefix gives "01".
            nextCode.append(upperTypeCode).append("01");
        }
        strSQL = null;
        maxCode = null;
        return nextCode.toString();
    }

    /**
     * Counts the menus with idahmenu > 0 and the categories with idtype > 0 of a system by summing
     * two counts joined with union all. For example, 3 menus and 0 categories give 3, and an
     * Exception with a fixed message is thrown. Otherwise the method returns false, including when
     * the query fails, in which case the error is only logged and the caller's delete goes ahead.
     */
    private static boolean isSystemHaveMenu(int idsystem) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        //统计系统下的功能和类别数
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("select sum(dd) from (")
                .append(" select count(*) as dd from ah_menu where  idahmenu>0 and idsystem=")
                .append(idsystem)
                .append(" union all")
                .append(" select count(*) as dd from ah_type where idtype>0 and idsystem=")
                .append(idsystem).append(") a ");
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            if (rs.next()) {
                int count = rs.getInt(1);
                if (count > 0) {
                    throw new Exception("\u6709\u5b50\u529f\u80fd\u4e0d\u80fd\u5220\u9664\u7cfb\u7edf\uff01");
                }
                return false;
            }

        } catch (SQLException sqle) {
            Log.error("loadAllType", sqle);
            return false;
        } finally {
            DBUtil.closeRS(pstmt, rs, conn);
            strSQL = null;
        }
        return false;
    }

    /**
     * Loads every menu entry except id 0 into the model, one initAllMenu call per row.
     */
    public static void loadAllMenu(MenuTreeAll model) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        //列出所有功能菜单
        StringBuffer strSQL = new StringBuffer();
        // The type code given to the model combines the system code and the category code, joined
        // by the fragment from MinDBUtil.getLnk(-1). Rows are sorted by that category code and
        // then by LNGORDER, so entries of the same category arrive together in display order.
        strSQL.append("select a.IDAHMENU,a.idtype,c.systemcode").append(MinDBUtil.getLnk(-1)).append("b.typeCode as typecode")
                .append(",a.NAME,a.TITLE,a.DESCRIPTION,a.LNGORDER,a.idSystemSource,a.isActive")
                .append(",a.lngHome,a.TYPEOPERATION ")
                .append(" from ah_menu a ")
                .append(" join ah_type b on b.idtype=a.idtype and b.idSystem=a.idSystem")
                .append(" join as_system c on c.idsystem=b.idsystem")
                .append("  and a.IDAHMENU!=0")
                .append(" order by b.typeCode,a.LNGORDER");
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                int idkey = rs.getInt(1);
                int idType = rs.getInt(2);
                String typeCode = rs.getString(3);
                String name = rs.getString(4);
                String title = rs.getString(5);
                String desc = rs.getString(6);
                int lngorder = rs.getInt(7);
                // Column 8 is idSystemSource, and it is what the model receives as the system id.
                int idSystem = rs.getInt(8);
                boolean isActive = DBUtil.getBoolean(rs.getString(9));
                int lngHome = rs.getInt(10);
                int typeOperation = rs.getInt(11);

                model.initAllMenu(idkey, idType, typeCode,
                        name, title, desc, lngorder, idSystem, isActive, lngHome, typeOperation);
            }
        } catch (SQLException sqle) {
            Log.error("loadAllType", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, conn);
            strSQL = null;
        }
    }

    /**
     * Loads the categories and the systems as nodes of one tree, with one initTypeModel call per
     * row.
     */
    public static void loadAllType(MenuTreeAll model) {
        //列出所有类别，用于树显示
        StringBuffer strSQL = new StringBuffer();

        // Category rows get the system code followed by the category code as their code. System
        // rows carry key 0, order 0 and their own system code. Only active systems with idSystem >
        // 0 or idSystem = -2 are included, and union drops duplicate rows. The final sort is on
        // lngOrder, so systems with order 0 come before categories with positive order.
        strSQL.append("select b.systemcode").append(MinDBUtil.getLnk(-1)).append("a.typeCode as typecode,a.name,a.strMemo")
                .append(",a.idtype,a.idSystem,b.strName,a.typeCode as myCode")
                .append(",b.systemCode,a.lngOrder,a.isActive")
                .append(" from ah_type a join as_system b  on a.idSystem=b.idSystem")
                .append("  where a.idtype!=0 ").append(" union ").append(" select systemcode as typecode,strName,strMemo")
                .append(",0,idSystem,strName,systemCode").append(",systemcode,0,isActive")
                .append(" from as_system where (idSystem>0 or idsystem=-2) and isActive='Y' ").append(" order by lngOrder");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = DBConnect.getConn();
        try {
            pstmt = conn.prepareStatement(strSQL.toString());
            rs = pstmt.executeQuery();
            while (rs.next()) {
                String typeCode = rs.getString(1);
                String name = rs.getString(2);
                String desc = rs.getString(3);
                int idkey = rs.getInt(4);
                int idSystem = rs.getInt(5);
                String system = rs.getString(6);
                String myCode = rs.getString(7);
                String systemCode = rs.getString(8);
                int lngOrder = rs.getInt(9);
                boolean isActive = DBUtil.getBoolean(rs.getString(10));
                model.initTypeModel(idkey, typeCode,
                        name, desc, idSystem, system, myCode, systemCode, lngOrder, isActive);
            }
        } catch (SQLException sqle) {
            Log.error("loadAllType", sqle);
        } finally {
            DBUtil.closeRS(pstmt, rs, conn);
            strSQL = null;
        }
    }

    public static void saveFile(File file, int idSystem, int idtype) {
        FileUtilDB.saveFile_ah_Type(file, idSystem, idtype);
    }

    /**
     * Applies the model's pending change to ah_menu on one connection. State 0 adds, 1 updates and
     * 2 removes, and any higher state does nothing. A menu row counts as the source row while
     * idSystem equals idSystemSource; other rows in other systems refer back to it. Errors are
     * logged under "saveType" and are not thrown.
     */
    public static void saveMenu(AMenuEditModel model) {

        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();
        StringBuffer strSQL2 = new StringBuffer();

        Connection conn = null;

        int idKey = 0;
        // A connection is opened only for states 0 to 2. Any other state leaves both SQL buffers
        // empty, so conn is never used.
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }

        //保存菜单
        if (model.getState() == 0) {
            idKey = DataUtil.getSystemKeyNextNo("ah_menu", model.getSystemID(), conn, -1, -1);
            // Operation type 8 gets a plain new row in the model's system and category, whose
            // name, description and title come from the parameters.
            if (model.getTypeOperation() == 8) {
                strSQL.append(" insert into ah_menu(idAhMenu,name,description,title")
                        .append(",idSystem,idSystemSource,idType,typeOperation) values(").append(idKey).append(",?,?,?,")
                        .append(model.getSystemID()).append(",").append(model.getSystemID())
                        .append(",").append(model.getTypeID()).append(",")
                        .append(model.getTypeOperation()).append(")");
            } else {
                // Other types copy an existing menu's link columns into a new row with the new key
                // under getSystemIDNew. The copy happens only when the source is in getSystemID
                // and the two systems differ.
                strSQL.append(" insert into ah_menu(idAhMenu,name,description,title,idSystem")
                        .append(",idahReport,idAhList,Operation,idToolbar,idAhRef")
                        .append(",idAhProcess,idType,typeOperation,idBill,lngOrder,idBarcode")
                        .append(",idSystemSource)")
                        .append(" select ").append(idKey).append(",?,?,?,")
                        .append(model.getSystemIDNew())
                        .append(",idahReport,idAhList,Operation,idToolbar,idAhRef,idAhProcess")
                        .append(",idType,typeOperation,idBill,lngOrder,idBarcode")
                        .append(",idSystemSource ")
                        .append(" from ah_menu where idAhMenu=").append(model.getKeyID())
                        .append(" and idSystem=").append(model.getSystemID())
                        .append(" and idSystem<>").append(model.getSystemIDNew());


                // This second statement re-homes a parked source row, one with idSystem 0, to the
                // new system and category. It runs after the copy.
                strSQL2.append(" update ah_menu set idType=").append(model.getTypeID())
                        .append(",idSystem=").append(model.getSystemIDNew())
                        .append(" where idsystem=idSystemSource and idAhMenu=").append(model.getKeyID())
                        .append(" and idSystem=0");
            }
        } else if (model.getState() == 2) {
            if (model.getTypeOperation() == 8) {
                strSQL.append(" delete ah_menu where idAhMenu=").append(model.getKeyID())
                        .append(" and idSystem=").append(model.getSystemID());


            } else {
                // Removing a non-type-8 menu parks its source row at category 0 and system 0
                // instead of deleting it. The second statement then deletes the copies of that key
                // that are not source rows in the same system.
                strSQL.append(" update ah_menu set idType=0,idSystem=0")
                        .append(" where idsystem=idSystemSource and idAhMenu=").append(model.getKeyID())
                        .append(" and idSystem=").append(model.getSystemID());
                strSQL2.append(" delete ah_menu where idsystem<>idSystemSource ")

                        .append(" and idAhMenu=").append(model.getKeyID())
                        .append(" and idSystem=").append(model.getSystemID());

            }
        } else if (model.getState() == 1) {
            strSQL.append(" update ah_menu set idType=").append(model.getTypeID())
                    .append(",lngOrder=").append(model.getLngOrder())
                    .append(",idSystem=").append(model.getSystemIDNew())
                    .append(",name=?")
                    .append(",title=?")
                    .append(",description=?")
                    .append(",lngHome=").append(model.getLngHome())
                    .append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
                    .append(" where idAhMenu=")
                    .append(model.getKeyID())
                    .append(" and idSystem=").append(model.getSystemID());
        }

        if (strSQL.length() > 0) {
            try {

                pstmt = conn.prepareStatement(strSQL.toString());
                // Placeholder order differs by state. An insert binds name, memo and title to
                // name, description and title, while an update binds name, title and memo to name,
                // title and description.
                if (model.getState() == 0) {
                    pstmt.setString(1, model.getName());
                    pstmt.setString(2, model.getMemo());
                    pstmt.setString(3, model.getTitle());
                } else if (model.getState() == 1) {
                    pstmt.setString(1, model.getName());
                    pstmt.setString(2, model.getTitle());
                    pstmt.setString(3, model.getMemo());
                }
                int count = pstmt.executeUpdate();
                if (strSQL2.toString().trim().length() > 0 && (model.getState() == 2
                        || model.getState() == 0)) {
                    pstmt = conn.prepareStatement(strSQL2.toString());
                    pstmt.executeUpdate();
                }
                // An insert is marked saved (state 3) even when it affected no rows, and an update
                // only when it affected at least one. A removal leaves the state at 2. A new key
                // is written back only if one was allocated.
                if ((count > 0 && model.getState() == 1)
                        ||
                        model.getState() == 0) {
                    if (idKey > 0) {
                        model.setKeyID(idKey);
                    }

                    model.setState(3);
                }
            } catch (SQLException e) {
                DataUtil.clearPK(e, conn);
                Log.error("saveType", e);
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
                strSQL2 = null;
            }
        }

    }

    /**
     * Inserts a system under the next as_system key and returns that key. When isInit is true,
     * AH_AHINITTABLE is then run on the same connection. If anything fails, the key is reset to 0,
     * so a swallowed error-code-0 failure returns 0 while any other failure is rethrown.
     */
    public static int saveSystem(String name, String title, String code, boolean isInit) throws SQLException {
        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();
        Connection conn = DBConnect.getConn();
        int idKey = DataUtil.getKeyNextNo("AS_System", conn, -1, -1);

        strSQL.append(" insert into as_system(IDSYSTEM, STRNAME, STRTITLE, SYSTEMCODE)")
                .append(" values (")
                .append(idKey)
                .append(",?,?,?)");
        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.setString(1, name);
                pstmt.setString(2, title);
                pstmt.setString(3, code);
                pstmt.executeUpdate();
                if (isInit) {
                    //初始化系统
                    exeInitSystem(conn);
                }
            } catch (SQLException e) {
                idKey = 0;
                DataUtil.clearPK(e, conn);
                if (e.getErrorCode() == 0) {
                } else {
                    throw e;
                }
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }
        return idKey;
    }

    /**
     * Stores fileData and fileImage on a system row, or on a category row of that system when
     * idtype > 0. Failures go to DataUtil.clearPK and are not rethrown, so the caller cannot tell
     * whether the update happened.
     */
    public static void saveSystemFile(int idsystem, int idtype,
                                      String fileData, String fileImage, Connection conn) {

        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();
        strSQL.append(" update as_system set fileData=?")
                .append(",fileImage=?")
                .append(" where idsystem=").append(idsystem);
        if (idtype > 0) {
            // A positive idtype replaces the as_system statement completely, so only the ah_type
            // row is changed.
            strSQL = new StringBuffer(" update ah_type set fileData=?")
                    .append(",fileImage=?")
                    .append(" where idtype=").append(idtype).append(" and idSystem=").append(idsystem);
        }
        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.setString(1, fileData);
                pstmt.setString(2, fileImage);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                DataUtil.clearPK(e, conn);
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }
    }

    /**
     * Applies the model's pending change to ah_type: state 0 inserts under a new key for the
     * system, 1 updates and 2 deletes; a higher state does nothing. Errors are printed and passed
     * to DataUtil.clearPK, and nothing is thrown.
     */
    public static void saveType(MenuTreeModel model) {

        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();
        int keyid = 0;
        Connection conn = null;
        if (model.getState() <= 2) {
            conn = DBConnect.getConn();
        }
        //保存类别
        if (model.getState() == 0) {
            keyid = DataUtil.getSystemKeyNextNo("ah_type", model.getSystemID(), conn, -1, -1);
            strSQL.append(" insert into ah_type(typeCode,name,strMemo,idType")
                    .append(",idSystem,lngOrder) values (")
                    .append("?")
                    .append(",?")
                    .append(",?")
                    .append(",").append(keyid).append(",")
                    .append(model.getSystemID()).append(",").append(model.getLngOrder()).append(")");
        } else if (model.getState() == 1) {
            strSQL.append(" update ah_type set typeCode=?")
                    .append(",name=?")
                    .append(",strMemo=?")
                    .append(",idSystem=").append(model.getSystemID())
                    .append(",lngOrder=").append(model.getLngOrder())
                    .append(",isActive='").append(DBUtil.getStringBoolean(model.isActive())).append("'")
                    .append(" where idType=").append(model.getKeyID())
                    .append(" and idSystem=").append(model.getSystemID());
        } else if (model.getState() == 2) {
            strSQL.append(" delete ah_type where idType>0 and idType=").append(model.getKeyID())
                    .append(" and idSystem=").append(model.getSystemID());
        }

        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                if (model.getState() == 0) {
                    // On insert the code from getMyCode is stored untrimmed, while on update it is
                    // trimmed. The name is trimmed in both cases.
                    pstmt.setString(1, model.getMyCode());
                    pstmt.setString(2, model.getName().trim());
                    pstmt.setString(3, model.getMemo());
                } else if (model.getState() == 1) {
                    pstmt.setString(1, model.getMyCode().trim());
                    pstmt.setString(2, model.getName().trim());
                    pstmt.setString(3, model.getMemo());
                }
                pstmt.executeUpdate();
                // After a successful insert the model takes the new key. Insert and update then
                // move it to state 3, while delete leaves it at 2.
                if (model.getState() == 0) {
                    model.setKeyID(keyid);
                }
                if (model.getState() == 1
                        ||
                        model.getState() == 0) {
                    model.setState(3);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                DataUtil.clearPK(e, conn);
            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }

    }

    /**
     * Writes a menu's link columns (report, list, reference, process, edit form, toolbar, source
     * system) and its operation type from the model. The row is matched on system id and menu key,
     * with every value concatenated as a number. Failures with error code 0 are swallowed and the
     * rest are rethrown.
     */
    public static void updateMenu(AhMenu model) throws Exception {
        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();

        Connection conn = DBConnect.getConn();

        strSQL.append(" update ah_menu set idahReport=").append(model.getReportID())
                .append(",idAhList=").append(model.getListID())
                .append(",idAhRef=").append(model.getRefID())
                .append(",idAhProcess=").append(model.getProcessID())
                .append(",idEdit=").append(model.getEditID())
                .append(",typeOperation=").append(model.getTypeOperation())
                .append(",idToolbar=").append(model.getToolbarID())
                .append(",idSystemSource=").append(model.getSourceSystemID())

                .append(" where idsystem=").append(model.getSystemID())
                .append(" and idAhMenu=").append(model.getKeyID());
        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                pstmt.executeUpdate();

            } catch (SQLException e) {
                DataUtil.clearPK(e, conn);
                if (e.getErrorCode() == 0) {
                } else {
                    throw e;
                }

            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }

    }

    /**
     * Renames one node on the caller's connection. A non-zero menuID selects a menu, otherwise a
     * non-zero idtype selects a category, otherwise a non-zero idsystem selects a system. If all
     * three are 0 no statement is run.
     */
    public static void updateTitle(String title, int idsystem, int idtype, int menuID,
                                   Connection conn, String iconName, String shortTitle, String href) throws SQLException {
        PreparedStatement pstmt = null;

        // As in SaveMenuObj, a blank href becomes one space and is stored as the menu's className.
        if (href == null || href.trim().length() == 0) href = " ";
        else href = href.trim();
        StringBuffer strSQL = new StringBuffer();
        if (menuID != 0) {
            strSQL.append(" update ah_menu set title=?")
                    .append(",name=?")
                    .append(",iconName=?")
                    .append(",shortTitle=?")
                    .append(",description=?")
                    .append(",className=?")
                    .append(" where idsystem=").append(idsystem).append(" and idahmenu=").append(menuID);

        } else if (idtype != 0) {
            strSQL.append(" update ah_Type set name=?")
                    .append(",strMemo=?")
                    .append(",fileImage=?")
                    .append(" where idsystem=").append(idsystem).append(" and idtype=").append(idtype);
        } else if (idsystem != 0) {
            strSQL.append(" update as_system set strtitle=?")
                    .append(",strname=?")
                    .append(",fileImage=?")
                    .append(" where idsystem=").append(idsystem);
        }

        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                // The first three placeholders receive title, title and iconName. That is title,
                // name and iconName for a menu, name, strMemo and fileImage for a category, and
                // strtitle, strname and fileImage for a system.
                pstmt.setString(1, title.trim());
                pstmt.setString(2, title.trim());
                pstmt.setString(3, iconName.trim());
                if (menuID != 0) {
                    // A menu also gets shortTitle, then title again as its description, then the
                    // href.
                    pstmt.setString(4, shortTitle.trim());
                    pstmt.setString(5, title.trim());
                    pstmt.setString(6, href);
                }
                pstmt.executeUpdate();

            } catch (SQLException e) {
                DataUtil.clearPK(e, conn);
                if (e.getErrorCode() == 0) {
                } else {
                    throw e;
                }

            } finally {
                DBUtil.closeRS(pstmt, null, conn);
                strSQL = null;
            }
        }
    }

    /**
     * Inserts (type 0), updates (type 1) or deletes (type 2) one category on the caller's
     * connection; any other type does nothing. Errors are logged and always rethrown, so a failure
     * also fails the caller's transaction in delMenu.
     */
    private static void updateType(String title, String typeCode,
                                   int idsystem, int idKey, int type, String iconName, Connection conn) throws SQLException {
        PreparedStatement pstmt = null;
        StringBuffer strSQL = new StringBuffer();
        // type: 0 新增, 1 修改, 2 删除
        if (type == 0) {
            strSQL.append(" insert into ah_type (idsystem,idtype,typecode,name,fileImage,strmemo)")
                    .append(" values(").append(idsystem).append(",").append(idKey)
                    .append(",?,?,?,?)");
        } else
        if (type == 1) {
            strSQL.append(" update ah_type set typecode=?,name=?")
                    .append(",fileImage=?,strmemo=?")
                    .append(" where idsystem=")
                    .append(idsystem).append(" and idtype=")
                    .append(idKey);
        } else
        if (type == 2) {
            strSQL.append(" delete ah_type where idsystem=").append(idsystem).append(" and idtype=")
                    .append(idKey);
        }



        if (strSQL.length() > 0) {
            try {
                pstmt = conn.prepareStatement(strSQL.toString());
                if (type == 0 || type == 1) {
                    // For insert and update, title fills both name and strmemo, and iconName fills
                    // fileImage.
                    pstmt.setString(1, typeCode);
                    pstmt.setString(2, title);
                    pstmt.setString(3, iconName);
                    pstmt.setString(4, title);
                }
                pstmt.executeUpdate();
            } catch (SQLException e) {

                Log.error("updateType", e);
                throw e;
            } finally {
                // The statement is closed and null is passed for the connection, so the caller's
                // connection is not handed to closeRS and stays available for its own commit or
                // rollback.
                DBUtil.closeRS(pstmt, null, null);
                strSQL = null;
            }
        }
    }
}
