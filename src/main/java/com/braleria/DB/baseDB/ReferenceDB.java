/*
 * Reads and writes reference definitions: header rows in ah_reference, their column rows in
 * ah_referencefield, and the layer rules, menu links, finds and toolbars tied to them. Loaders
 * build SQL in a StringBuffer, run it on a connection from DBConnect, read each result row by
 * column position into a model callback, log any SQLException, and release resources through
 * DBUtil.closeRS in finally. The save methods branch on model.getState(): 0 inserts under a key
 * from DataUtil.getSystemKeyNextNo, 1 updates and 2 deletes. Deleting a reference clears its menu
 * link first, then the reference row, then its find and its toolbar, all on one shared connection.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.refAndFind.FindModel;
import com.braleria.model.refAndFind.RefColumnModel;
import com.braleria.model.refAndFind.RefItemModel;
import com.braleria.model.refAndFind.RefenceField;
import com.braleria.model.refAndFind.ReferenceModel;
import com.braleria.model.refAndFind.TypeReferenceAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Holds no fields; every method is static and gets its own connection from DBConnect unless the
 * caller passes one in.
 */
public class ReferenceDB {
	/**
	 * Checks caller-supplied SQL by running it once on the model's named connection with the
	 * model's find condition bound, and never reads the rows. It returns an empty string when the
	 * query runs and the exception's localized message when it does not, so callers treat any
	 * non-empty result as an error text.
	 */
	public static String checkRefenceData(ReferenceModel model, String sql) {
		StringBuffer strSQL = new StringBuffer(sql);
		String message = "";
		// Empty SQL returns the same empty message as a successful run, without touching the
		// database.
		if (strSQL.length() == 0)
			return message;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			FindModel findModel = model.getFindCondition();
			conn = DBConnect.getConn(model.getConnName());
			// DBUtil.getStatement prepares the SQL and applies findModel to it. The catch below
			// takes any Exception, so failures in connecting, binding or executing all end up as
			// the returned message.
			pstmt = DBUtil.getStatement(strSQL.toString(), findModel, conn);
			rs = pstmt.executeQuery();
		} catch (Exception sqle) {
			message = sqle.getLocalizedMessage();
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return message;
	}

	/**
	 * Deletes every field row of one reference within one system. The idReferenceField>0 condition
	 * keeps key 0 out of the delete. The method owns its connection and closes it in finally.
	 */
	public static void deleteAllField(int idRef, int idSystem) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer(" delete ah_referenceField where idReferenceField>0 ")
				 .append(" and idReference=").append(idRef)
				 .append(" and idSystem=").append(idSystem);
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// An SQLException whose vendor error code is 0 is swallowed and the method returns
			// normally. Any other code is rethrown as SQLStatementException carrying the same
			// code.
			if (e.getErrorCode() != 0)
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * idRef 0 means no menu link, so nothing is deleted. With a null conn the method fetches its
	 * own connection and frees it; a connection passed in stays with the caller.
	 */
	private static void deleteMenuRef(int idRef, int idSystem, Connection conn) throws SQLStatementException {
		if (idRef ==0)
			return;
		StringBuffer strSQL = new StringBuffer(" delete ah_menu where idAhMenu>0 and IDAHREF=").append(idRef)
				.append(" and idSystem=").append(idSystem);
		// own is set only when this method fetched the connection, and it is what goes to closeRS
		// below.
		Connection own = null;
		if (null == conn)
			conn = own = DBConnect.getConn();
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.executeUpdate();
			} catch (SQLException e) {
				// As in deleteAllField, a failure with vendor error code 0 is ignored and any
				// other code is rethrown with that code.
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, own);
			}
		}
	}

	/**
	 *若同时有该操作则有先后顺序
	 */
	public static void deleteReference(int idsystem, int idList, Connection conn) throws SQLStatementException {
		// Deletes every reference row whose idList and idSystemList match the arguments. The
		// ReferenceModel built from the same two ids supplies the key, find and toolbar ids for
		// the related deletes. The steps run in this order: menu link, reference rows, find,
		// toolbar. All of them use the caller's connection, so they share whatever transaction the
		// caller has open.
		StringBuffer strSQL = new StringBuffer(" delete ah_Reference where idsystem>0 and idReference>0 and idList=")
				.append(idList)
				.append(" and idSystemList=")
				.append(idsystem);
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			ReferenceModel model = new ReferenceModel(idList, idsystem);
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				// The statement text is logged at level 3 before anything executes.
				Log.outPrint(strSQL.toString(), 3);
				// The statement is already prepared, but the menu link is removed before the
				// reference delete runs. The same connection is passed so both happen in one
				// transaction context.
				deleteMenuRef(model.getKeyID(), model.getSystemID(), conn);
				pstmt.executeUpdate();
				FindDB.delFind(model.getSystemID(), model.getFindID(), conn);
				ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(),0, 0, 0, 0, 0, conn);
			} catch (Exception e) {
				// Every failure here becomes SQLStatementException with the fixed code 2000,
				// including failures from FindDB and ToolbarModelDB, so the driver's own error
				// code is not passed on.
				throw new SQLStatementException(e.getLocalizedMessage(), 2000);
			} finally {
				strSQL = null;
				try {
					// A null connection is passed so only the statement is closed; the connection
					// stays with the caller. Any exception raised while closing is ignored.
					DBUtil.closeRS(pstmt, null, null);
				} catch (Exception ex) {
					;
				}
			}
		}
	}

	/**
	 * Runs caller-supplied SQL and reads each row by position. Columns 1–7 are text (type,
	 * location, system name, name, title, field name, field title) and columns 8–10 are ints
	 * (type, system id, key id). The query must return at least ten columns in that order. On an
	 * SQLException the model keeps whatever rows loadItem already received.
	 */
	public static void getRefCheck(RefItemModel model, String sql) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String strtype = rs.getString(1);
				String locationRef = rs.getString(2);
				String systemName = rs.getString(3);
				String Name = rs.getString(4);
				String title = rs.getString(5);
				String fieldName = rs.getString(6);
				String fieldTitle = rs.getString(7);
				int type = rs.getInt(8);
				int systemID = rs.getInt(9);
				int idkey = rs.getInt(10);
				model.loadItem(strtype, locationRef, systemName,
						Name, title, fieldName, fieldTitle, type, systemID, idkey);
			}
		} catch (SQLException sqle) {
			Log.error("getRefCheck", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads every active field of every reference in every system, leaving out key 0 and reference
	 * 0. Both joins are inner joins, so a field whose layer rule or filter-field row is missing is
	 * not returned. The sort is by system and reference, then fixed columns first, then shown
	 * columns, then lngShowOrder. initFieldModel therefore receives each reference's fields
	 * together and in display order. The trailing comments give 1-based column positions.
	 */
	public static void initAllRefenceField(TypeReferenceAll model) {
		StringBuffer strSQL = new StringBuffer("select a.strname,a.strtitle,a.strfield")
				.append(",a.lngwidth,a.idtypefield,a.format,a.lnkLngDisplay,a.lngOrder")
				.append(",a.isDesc,a.isfix,a.isshow,a.AILGN,a.idReferenceField")
				.append(",a.lngshowOrder,a.isFilterLocal,a.idreference,a.isKey")
				.append(",a.idlayerrule,b.NAME,a.idFilterField,c.strname,a.idSystem")//18,19,20,21,22
				.append(",a.idSystemRef,a.idSystemEdit ,b.idfield,A.isFontColor")//23,24,25,26
				.append(",A.colorCondition,a.isWholeRow,a.isCanAdvFind,a.content")//27,28,29,30
				.append(" from ah_referencefield a ")
				.append(" join au_layerrule b on a.idlayerrule=b.IDLAYERRULE and a.idSystemEdit=b.idSystem")
				.append(" join ah_referencefield c on a.idFilterField=c.idReferenceField and a.idSystemRef=c.idSystem ")
				.append(" where a.ISACTIVE='Y' and a.idReferenceField<>0 AND a.idreference<>0")
				.append(" order by a.idSystem,a.idreference,a.isfix desc,a.isshow desc,a.lngshowOrder");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Every getter reads by position. Adding or moving a column in the select shifts every
			// later index here, and must be matched in initRefenceField, which maps the same 30
			// columns.
			while (rs.next()) {
				String strname = rs.getString(1);
				String strtitle = rs.getString(2);
				String strfield = rs.getString(3);
				int lngwidth = rs.getInt(4);
				int idtypefield = rs.getInt(5);
				String strformat = rs.getString(6);
				int lnkLngDisplay = rs.getInt(7);
				int lngOrder = rs.getInt(8);

				// ynValue is reused for each text flag column, and DBUtil.getBoolean turns it into
				// a boolean.
				String ynValue = rs.getString(9);
				boolean isDesc = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(10);
				boolean isfix = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(11);
				boolean isshow = DBUtil.getBoolean(ynValue);
				int AILGN = rs.getInt(12);
				int keyid = rs.getInt(13);
				int showOrder = rs.getInt(14);
				ynValue = rs.getString(15);
				boolean isFilterLocal = DBUtil.getBoolean(ynValue);
				int idParent = rs.getInt(16);
				ynValue = rs.getString(17);
				boolean isKey = DBUtil.getBoolean(ynValue);
				int layerEditID = rs.getInt(18);
				String layerFieldName = rs.getString(19);
				int idFilterField = rs.getInt(20);
				String FilterFieldName = rs.getString(21);
				int idSystem = rs.getInt(22);
				int idsystemRef = rs.getInt(23);
				int idsystemEdit = rs.getInt(24);
				int idEditField = rs.getInt(25);
				ynValue = rs.getString(26);
				boolean isFontColor = DBUtil.getBoolean(ynValue);
				String colorCondition = rs.getString(27);
				ynValue = rs.getString(28);
				boolean isWholeRow = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(29);
				boolean isCanAdvFind = DBUtil.getBoolean(ynValue);
				String content = rs.getString(30);
				// The arguments do not follow the select order; idtypefield and strformat come
				// first. Match callbacks by name, not by column number.
				model.initFieldModel(idtypefield, strformat, strname,
						strtitle, lngwidth, strfield, lnkLngDisplay,
						lngOrder, isDesc, isfix, isshow, AILGN, keyid,
						showOrder, isFilterLocal, idParent, isKey,
						layerEditID, layerFieldName, idFilterField,
						FilterFieldName, idSystem, idsystemRef,
						idsystemEdit, idEditField, isFontColor,
						colorCondition, isWholeRow, isCanAdvFind, content);
			}
		} catch (SQLException sqle) {
			Log.error("initRefenceField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}

	/**
	 * Loads the reference's own data rows. It takes the model's whole-select text and returns at
	 * once if that is empty. It then rewrites the text with MinDBUtil.getMaxRowWhereSQL for the
	 * model's database type and returns if the rewrite is empty. Otherwise it runs the SQL with
	 * the find condition on the model's named connection. The open ResultSet goes to
	 * DataSourceDesignDB.loadDataSource, which must read it within this call because finally
	 * closes it.
	 */
	public static void initRefenceData(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer(model.getSelectWhole().trim());
		if (strSQL.toString().length() == 0)
			return;
		int type = model.getTypeDataBase();
		// The rewrite starts from model.getSelectWhole() again, not from strSQL, so both holders
		// of the text must agree.
		strSQL = new StringBuffer(MinDBUtil.getMaxRowWhereSQL(model.getSelectWhole().trim(), type));
		if (strSQL.length() == 0)
			return;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			FindModel findModel = model.getFindCondition();
			conn = DBConnect.getConn(model.getConnName());
			pstmt = DBUtil.getStatement(strSQL.toString(), findModel, conn);
			rs = pstmt.executeQuery();
			DataSourceDesignDB.loadDataSource(rs,model);
		} catch (SQLException sqle) {
			// The failing SQL text is logged before the exception, for both kinds of failure.
			Log.error(strSQL.toString());
			Log.error("initRefenceData", sqle);
		} catch (SQLStatementException sql) {
			Log.error(strSQL.toString());
			Log.error("initRefenceData", sql);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Uses the same 30-column select as initAllRefenceField, limited to one reference and one
	 * system. The sort is fixed columns first, shown columns next, then lngShowOrder. Each row
	 * goes to the model's initFieldModel.
	 */
	public static void initRefenceField(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer("select a.strname,a.strtitle,a.strfield")
				.append(",a.lngwidth,a.idtypefield,a.format,a.lnkLngDisplay,a.lngOrder")
				.append(",a.isDesc,a.isfix,a.isshow,a.AILGN,a.idReferenceField")
				.append(",a.lngshowOrder,a.isFilterLocal,a.idreference,a.isKey")
				.append(",a.idlayerrule,b.NAME,a.idFilterField,c.strname,a.idSystem")//18,19,20,21,22
				.append(",a.idSystemRef,a.idSystemEdit ,b.idfield,A.isFontColor")//23,24,25,26
				.append(",A.colorCondition,a.isWholeRow,a.isCanAdvFind,a.content")//27,28,29,30
				.append(" from ah_referencefield a ")
				.append(" join au_layerrule b on a.idlayerrule=b.IDLAYERRULE and a.idSystemEdit=b.idSystem")
				.append(" join ah_referencefield c on a.idFilterField=c.idReferenceField and a.idSystemRef=c.idSystem ")
				.append(" where a.ISACTIVE='Y' and a.idReferenceField<>0")
				.append(" and a.idreference=?")
				.append(" and a.idSystem=").append(model.getSystemID())
				.append(" order by a.isfix desc,a.isshow desc,a.lngshowOrder");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			// The reference key is the only bound parameter; the system id is written directly
			// into the SQL text.
			pstmt.setInt(1, model
					.getKeyID());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String strname = rs.getString(1);
				String strtitle = rs.getString(2);
				String strfield = rs.getString(3);
				int lngwidth = rs.getInt(4);
				int idtypefield = rs.getInt(5);
				String strformat = rs.getString(6);
				int lnkLngDisplay = rs.getInt(7);
				int lngOrder = rs.getInt(8);

				String ynValue = rs.getString(9);
				boolean isDesc = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(10);
				boolean isfix = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(11);
				boolean isshow = DBUtil.getBoolean(ynValue);
				int AILGN = rs.getInt(12);
				int keyid = rs.getInt(13);
				int showOrder = rs.getInt(14);
				ynValue = rs.getString(15);
				boolean isFilterLocal = DBUtil.getBoolean(ynValue);
				int idParent = rs.getInt(16);
				ynValue = rs.getString(17);
				boolean isKey = DBUtil.getBoolean(ynValue);
				int layerEditID = rs.getInt(18);
				String layerFieldName = rs.getString(19);
				int idFilterField = rs.getInt(20);
				String FilterFieldName = rs.getString(21);
				int idSystem = rs.getInt(22);
				int idsystemRef = rs.getInt(23);
				int idsystemEdit = rs.getInt(24);
				int idEditField = rs.getInt(25);
				ynValue = rs.getString(26);
				boolean isFontColor = DBUtil.getBoolean(ynValue);
				String colorCondition = rs.getString(27);
				ynValue = rs.getString(28);
				boolean isWholeRow = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(29);
				boolean isCanAdvFind = DBUtil.getBoolean(ynValue);
				String content = rs.getString(30);
				model.initFieldModel(idtypefield, strformat, strname,
						strtitle, lngwidth, strfield, lnkLngDisplay,
						lngOrder, isDesc, isfix, isshow, AILGN, keyid,
						showOrder, isFilterLocal, idParent, isKey,
						layerEditID, layerFieldName, idFilterField,
						FilterFieldName, idSystem, idsystemRef,
						idsystemEdit, idEditField, isFontColor,
						colorCondition, isWholeRow, isCanAdvFind, content);
			}
		} catch (SQLException sqle) {
			Log.error("initRefenceField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads the header of one reference, chosen by key and system, with its type code,
	 * tree-reference name and list name. All three joins are inner joins. If the type, tree
	 * reference or list row is missing, no row comes back and initModel is never called, so the
	 * model keeps its previous values.
	 */
	public static void initRefenceModel(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer("select a.idReference,a.FormWhere,a.machingModel")
				.append(",a.strmemo,a.strname,a.idTree,a.UserCondition,a.isLocal,a.WHOLESELECT")
				.append(",a.idtype,b.typeCode,a.strTitle,a.idToolbar,a.isFilterTree,a.typeDataSource")
				.append(",c.strname,a.idfind,a.idList,d.name,a.isLeafSelect,a.idSystem")
				.append(",a.idSystemTree,a.idSystemList,a.isZeroFillNull,a.isNeedLoad,a.idConn,a.content")
				.append(" from ah_reference a ")
				.append(" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem")
				.append(" join ah_reference c on c.idReference=a.idTree  and a.idSystemTree=c.idSystem")
				.append(" join ah_list d on d.idlist=a.idlist  and a.idSystemList=d.idSystem")
				.append(" where a.isactive='Y' and a.idReference=").append(model.getKeyID())
				.append(" and a.idSystem=").append(model.getSystemID())
				.append(" order by a.idReference desc");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				//a.idReference,a.FormWhere,a.machingModel
				int idkey = rs.getInt(1);
				String fromWhere = "";
				// FormWhere (column 2) and WHOLESELECT (column 9) go through PO_LOB.get_LOB and
				// String.valueOf for database type 0. Every other type reads them with getString.
				if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
					fromWhere = String.valueOf(PO_LOB
							.get_LOB(rs.getClob(2)));
				} else {
					fromWhere = rs.getString(2);
				}
				int machingModel = rs.getInt(3);
				String memo = rs.getString(4);
				//a.strname,a.idTree,a.UserCondition,a.isLocal
				String name = rs.getString(5);
				int idTreeID = rs.getInt(6);
				String userCondition = rs.getString(7);
				String ynValue = rs.getString(8);
				boolean isLocal = DBUtil.getBoolean(ynValue);
				String wholeSQL = "";
				if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
					wholeSQL = String.valueOf(PO_LOB
							.get_LOB(rs.getClob(9)));
				} else {
					wholeSQL = rs.getString(9);
				}
				//a.idtype,b.typeCode,a.strTitle
				int parentID = rs.getInt(10);
				String typeCode = rs.getString(11);
				String title = rs.getString(12);
				//a.idToolbar,a.isFilterTree,a.typeDataSource,c.strname
				int idToolbar = rs.getInt(13);
				ynValue = rs.getString(14);
				boolean isFilterTree = DBUtil.getBoolean(ynValue);
				int typeDataSource = rs.getInt(15);
				String TreeModelName = rs.getString(16);
				//a.idfind,a.idList,d.name
				int idfind = rs.getInt(17);
				int idList = rs.getInt(18);
				String listName = rs.getString(19);
				ynValue = rs.getString(20);
				boolean isLeafSelect = DBUtil.getBoolean(ynValue);
				// Each row carries three separate system ids: the reference's own, its tree
				// reference's and its list's. These match the three system conditions in the
				// joins.
				int idSystem = rs.getInt(21); //系统号
				int idSystemTree = rs.getInt(22); //系统号
				int idSystemList = rs.getInt(23); //系统号
				ynValue = rs.getString(24);
				boolean isZeroFillNull = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(25);
				boolean isNeedLoad = DBUtil.getBoolean(ynValue);
				int idConn = rs.getInt(26);
				String content=rs.getString(27);
				model.initModel(idkey, fromWhere, machingModel, memo,
						name, idTreeID, userCondition, isLocal, wholeSQL,
						parentID, typeCode, title, idToolbar, isFilterTree,
						typeDataSource, TreeModelName, idfind, idList,
						listName, isLeafSelect,idSystem,idSystemTree,idSystemList,isZeroFillNull,isNeedLoad,idConn,content);
			}
		} catch (SQLException sqle) {
			Log.error("initRefenceModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Uses the same columns and position mapping as initRefenceModel, but selects by list id and
	 * list system. It can return several references, and initModel is called once per row in
	 * descending idReference order. For example, ids 7 and 3 arrive as 7, then 3.
	 */
	public static void initRefenceModelFromList(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer("select a.idReference,a.FormWhere")
				.append(",a.machingModel,a.strmemo,a.strname,a.idTree,a.UserCondition")
				.append(",a.isLocal,a.WHOLESELECT,a.idtype,b.typeCode,a.strTitle")
				.append(",a.idToolbar,a.isFilterTree,a.typeDataSource,c.strname")
				.append(",a.idfind,a.idList,d.name,a.isLeafSelect,a.idSystem,a.idSystemTree")
				.append(",a.idSystemList,a.isZeroFillNull,a.isNeedLoad,a.idConn,a.content")
				.append(" from ah_reference a ")
				.append(" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem")
				.append(" join ah_reference c on c.idReference=a.idTree  and a.idSystemTree=c.idSystem")
				.append(" join ah_list d on d.idlist=a.idlist  and a.idSystemList=d.idSystem")
				.append(" where a.isactive='Y' and a.idList=").append(model.getListID())
				.append(" and a.idSystemList=").append(model.getSystemIDList())
				.append(" order by a.idReference desc");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				//a.idReference,a.FormWhere,a.machingModel
				int idkey = rs.getInt(1);
				String fromWhere = "";
				if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
					fromWhere = String.valueOf(PO_LOB
							.get_LOB(rs.getClob(2)));
				} else {
					fromWhere = rs.getString(2);
				}
				int machingModel = rs.getInt(3);
				String memo = rs.getString(4);
				//a.strname,a.idTree,a.UserCondition,a.isLocal
				String name = rs.getString(5);
				int idTreeID = rs.getInt(6);
				String userCondition = rs.getString(7);
				String ynValue = rs.getString(8);
				boolean isLocal = DBUtil.getBoolean(ynValue);
				String wholeSQL = "";
				if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
					wholeSQL = String.valueOf(PO_LOB
							.get_LOB(rs.getClob(9)));
				} else {
					wholeSQL = rs.getString(9);
				}
				//a.idtype,b.typeCode,a.strTitle
				int parentID = rs.getInt(10);
				String typeCode = rs.getString(11);
				String title = rs.getString(12);
				//a.idToolbar,a.isFilterTree,a.typeDataSource,c.strname
				int idToolbar = rs.getInt(13);
				ynValue = rs.getString(14);
				boolean isFilterTree = DBUtil.getBoolean(ynValue);
				int typeDataSource = rs.getInt(15);
				String TreeModelName = rs.getString(16);
				//a.idfind,a.idList,d.name
				int idfind = rs.getInt(17);
				int idList = rs.getInt(18);
				String listName = rs.getString(19);
				ynValue = rs.getString(20);
				boolean isLeafSelect = DBUtil.getBoolean(ynValue);
				int idSystem = rs.getInt(21); //系统号
				int idSystemTree = rs.getInt(22); //系统号
				int idSystemList = rs.getInt(23); //系统号
				ynValue = rs.getString(24);
				boolean isZeroFillNull = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(25);
				boolean isNeedLoad = DBUtil.getBoolean(ynValue);
				int idConn = rs.getInt(26);
				String content=rs.getString(27);
				model.initModel(idkey, fromWhere, machingModel, memo,
						name, idTreeID, userCondition, isLocal, wholeSQL,
						parentID, typeCode, title, idToolbar, isFilterTree,
						typeDataSource, TreeModelName, idfind, idList,
						listName, isLeafSelect,idSystem,idSystemTree,idSystemList,isZeroFillNull,isNeedLoad,idConn,content);
			}
		} catch (SQLException sqle) {
			// Failures are logged under the same label as initRefenceModel.
			Log.error("initRefenceModel", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads each layer rule with a positive idfield that has a matching ah_editfield row in the
	 * same system. The rule id, name and system go to setLayerField. The inner join drops rules
	 * whose edit field is missing.
	 */
	public static void loadAllLayerField(RefColumnModel model) {
		StringBuffer strSQL = new StringBuffer("select a.IDLAYERRULE, a.Name,a.IDSYSTEM ")
				.append(" from au_layerrule a ")
				.append(" join ah_editfield b on a.IDFIELD=b.ideditField and a.idsystem=b.idsystem")
				.append(" where idfield>0 ");

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				int idSystem =rs.getInt(3);
				model.setLayerField(idKey, name, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllLayerField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads every active reference except key 0, across all systems, into the model. The extra
	 * as_system join adds systemCode at position 21. From idSystem onward every index is therefore
	 * one higher than in initRefenceModel: idSystem is 22 here and 21 there.
	 */
	public static void loadAllReference(TypeReferenceAll model) {
		StringBuffer strSQL = new StringBuffer("select a.idReference,a.FormWhere")
				.append(",a.machingModel,a.strmemo,a.strname,a.idTree,a.UserCondition")
				.append(",a.isLocal,a.WHOLESELECT,a.idtype,b.typeCode,a.strTitle,a.idToolbar")
				.append(",a.isFilterTree,a.typeDataSource,c.strname,a.idfind,a.idList")
				.append(",d.name,a.isLeafSelect,e.systemCode,a.idSystem,a.idSystemTree")
				.append(" ,a.idSystemList,a.isZeroFillNull,a.isNeedLoad,a.idConn,a.content ")
				.append(" from ah_reference a ")
				.append(" join ah_type b on a.idtype=b.idtype and a.idSystem=b.idSystem")
				.append(" join ah_reference c on c.idReference=a.idTree and c.idSystem=a.idSystemTree")
				.append(" join ah_list d on d.idlist=a.idlist and d.idSystem=a.idSystemList")
				.append(" join as_system e on e.idSystem=b.idSystem ")
				.append(" where a.isactive='Y' ")
				.append(" and a.idReference<>0 ")
				.append(" order by a.idReference desc");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				//a.idReference,a.FormWhere,a.machingModel
				int idkey = rs.getInt(1);
				String fromWhere = "";
				if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
					fromWhere = String.valueOf(PO_LOB
							.get_LOB(rs.getClob(2)));
				} else {
					fromWhere = rs.getString(2);
				}
				int machingModel = rs.getInt(3);
				String memo = rs.getString(4);
				//a.strname,a.idTree,a.UserCondition,a.isLocal
				String name = rs.getString(5);
				int idTreeID = rs.getInt(6);
				String userCondition = rs.getString(7);
				String ynValue = rs.getString(8);
				boolean isLocal = DBUtil.getBoolean(ynValue);
				String wholeSQL = "";
				if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
					wholeSQL = String.valueOf(PO_LOB
							.get_LOB(rs.getClob(9)));
				} else {
					wholeSQL = rs.getString(9);
				}
				//a.idtype,b.typeCode,a.strTitle
				int parentID = rs.getInt(10);
				String typeCode = rs.getString(11);
				String title = rs.getString(12);
				//a.idToolbar,a.isFilterTree,a.typeDataSource,c.strname
				int idToolbar = rs.getInt(13);
				ynValue = rs.getString(14);
				boolean isFilterTree = DBUtil.getBoolean(ynValue);
				int typeDataSource = rs.getInt(15);
				String TreeModelName = rs.getString(16);
				//a.idfind,a.idList,d.name
				int idfind = rs.getInt(17);
				int idList = rs.getInt(18);
				String listName = rs.getString(19);
				ynValue = rs.getString(20);
				boolean isLeafSelect = DBUtil.getBoolean(ynValue);
				String systemCode=rs.getString(21);
				int idSystem = rs.getInt(22); //系统号
				int idSystemTree = rs.getInt(23); //系统号
				int idSystemList = rs.getInt(24); //系统号
				ynValue = rs.getString(25);
				boolean isZeroFillNull = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(26);
				boolean isNeedLoad = DBUtil.getBoolean(ynValue);
				int idConn = rs.getInt(27);
				String content=rs.getString(28);
				// The type code handed to initRefenceAll is the system code followed by the type
				// code. For example, system code "AB" and type code "X1" give "ABX1", which lets
				// equal type codes from different systems be told apart.
				String temp=new StringBuffer(systemCode).append(typeCode).toString();
				typeCode=null;
				systemCode=null;
				model.initRefenceAll(idkey, fromWhere, machingModel, memo,
						name, idTreeID, userCondition, isLocal, wholeSQL,
						parentID, temp, title, idToolbar, isFilterTree,
						typeDataSource, TreeModelName, idfind, idList,
						listName, isLeafSelect,idSystem,idSystemTree,idSystemList,isZeroFillNull,isNeedLoad,idConn,content);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllReference", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Loads the id and name of every field of one reference in one system into the model. Unlike
	 * the other field loaders it has no ISACTIVE filter, so inactive fields are included. The
	 * caller's idSystem is passed along, not a value read from the row.
	 */
	public static void loadAllTreeFields(RefColumnModel model,int idkey,int idSystem) {
		StringBuffer strSQL = new StringBuffer("select idReferenceField,strname from ah_referencefield ")
				.append("where idreference= ").append(idkey)
				.append(" and idSystem=").append(idSystem);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idKey = rs.getInt(1);
				String name = rs.getString(2);
				model.loadTreeField(idKey, name,idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadAllTreeFields", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * Writes one field row according to its state: 0 inserts, 1 updates, 2 deletes. For any other
	 * state no connection is fetched, strSQL stays empty and nothing runs. Both the insert and the
	 * update place their six placeholders in the same order (name, title, field, format,
	 * colorCondition, content), so one block of setString calls serves both. A new placeholder
	 * must keep that shared order.
	 */
	public static void saveField(RefenceField model) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2)
			conn = DBConnect.getConn();
		if (model.getState() == 0) {
			// The new key is reserved on the same connection before the insert is built. If the
			// insert then fails, the exception and connection go to DataUtil.clearPK.
			idkey = DataUtil.getSystemKeyNextNo("ah_referenceField", model.getSystemID(), conn, -1, -1);
			strSQL.append(" insert into ah_referenceField(idReferenceField,idReference")
					.append(",strName,strTitle,isShow,isFix,lngWidth,lngorder,isDesc")
					.append(",strField,ailgn,lngShoworder,lnkLngDisplay,isfilterlocal,idtypefield")
					.append(",format,isKey,idlayerrule,idFilterField,idSystem,idsystemEdit")
					.append(",idSystemRef,isFontColor,isWholeRow,isCanAdvFind")
					.append(",colorCondition,CONTENT) values (")
					.append(idkey).append(",").append(model.getParentID()) //参照号
					.append(",?") //名称
					.append(",?") //标题
					.append(",'").append(DBUtil.getStringBoolean(model.isShow())).append("'") //是否显示
					.append(",'").append(DBUtil.getStringBoolean(model.isFix())).append("'") //是否固定
					.append(",").append(model.getWidth()) //宽度
					.append(",").append(model.getLngOrder()) //排序号
					.append(",'").append(DBUtil.getStringBoolean(model.isDesc())).append("'") //是否降序
					.append(",?") //字段
					.append(",").append(model.getAlign()) //对齐方式
					.append(",").append(model.getShowOrder()) //显示顺序
					.append(",").append(model.getLnkLngDisplay())
					.append(",'").append(DBUtil.getStringBoolean(model.isFilterLocal())).append("'")//过滤方式
					.append(",").append(model.getDisplayType()) //参照方式
					.append(",?") //format
					.append(",'").append(DBUtil.getStringBoolean(model.isKey())).append("'") //是否主键
					.append(",").append(model.getLayerEditID())
					.append(",").append(model.getFilterField())
					.append(",").append(model.getSystemID()) //系统号
					.append(",").append(model.getSystemIDEdit()) //系统号
					.append(",").append(model.getSystemIDRef()) //系统号
					.append(",'").append(DBUtil.getStringBoolean(model.isFontColor())).append("'")
					.append(",'").append(DBUtil.getStringBoolean(model.isWholeRow())).append("'") //是否整行
					.append(",'").append(DBUtil.getStringBoolean(model.isCanAdvFind())).append("'") //是否可高级查询
					.append(",?,?)");
		} else if (model.getState() == 1) {
			strSQL.append(" update ah_referenceField set ")
					.append(" idReference=").append(model.getParentID())
					.append(",idFilterField=").append(model.getFilterField())
					.append(",strName=?") //名称
					.append(",strTitle=?") //标题
					.append(",isShow='").append(DBUtil.getStringBoolean(model.isShow())).append("'") //是否显示
					.append(",isFix='").append(DBUtil.getStringBoolean(model.isFix())).append("'") //是否固定
					.append(",lngWidth=").append(model.getWidth()) //宽度
					.append(",lngorder=").append(model.getLngOrder()) //排序号
					.append(",isDesc='").append(DBUtil.getStringBoolean(model.isDesc())).append("'") //是否降序
					.append(",strField=?") //字段
					.append(",ailgn=").append(model.getAlign()) //对齐方式
					.append(",lngShoworder=").append(model.getShowOrder()) //显示顺序
					.append(",lnkLngDisplay=").append(model.getLnkLngDisplay())
					.append(",isfilterlocal='").append(DBUtil.getStringBoolean(model.isFilterLocal())).append("'")//过滤方式
					.append(",idtypefield=").append(model.getDisplayType()) //参照方式
					.append(",format=?") //format
					.append(",isKey='").append(DBUtil.getStringBoolean(model.isKey())).append("'") //是否主键
					.append(",idlayerrule=").append(model.getLayerEditID())
					.append(",idSystemEdit=").append(model.getSystemIDEdit())
					.append(",idSystemRef=").append(model.getSystemIDRef())
					.append(",isFontColor='").append(DBUtil.getStringBoolean(model.isFontColor())).append("'")
					.append(",colorCondition=?,CONTENT=?")
					.append(",isWholeRow='").append(DBUtil.getStringBoolean(model.isWholeRow())).append("'") //是否整行
					.append(",isCanAdvFind='").append(DBUtil.getStringBoolean(model.isCanAdvFind())).append("'") //是否可高级查询
					.append(" where idReferenceField>0 and idReferenceField=")
					.append(model.getKeyID())
					.append(" and idSystem=").append(model.getSystemID());
		} else if (model.getState() == 2) {
			strSQL.append(" delete ah_referenceField where idReferenceField>0 ")
					.append("and idReferenceField=").append(model.getKeyID())
					.append(" and idSystem=").append(model.getSystemID());
		}
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				Log.outPrint(strSQL.toString(), 3);
				// Only inserts and updates have placeholders; the delete statement is all literal
				// text.
				if (model.getState() == 0 
						|| model.getState() == 1) {
					pstmt.setString(1, model.getName());
					pstmt.setString(2, model.getTitle());
					// getField() must not be null. Calling trim on null throws
					// NullPointerException, which the SQLException catch does not handle.
					pstmt.setString(3, model.getField().trim());
					pstmt.setString(4, model.getFormat());
					pstmt.setString(5, model.getColorCondition());
					pstmt.setString(6, model.getContent());
				}
				pstmt.executeUpdate();
				// The reserved key is copied to the model only after executeUpdate succeeds, so a
				// failed insert leaves the model's key unchanged.
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
				// Any successful run moves the state to 3, including a delete. A model saved again
				// with state 3 is skipped. saveReferenceModel differs here: a delete leaves its
				// state at 2.
				model.setState(3);
			} catch (SQLException e) {
				DataUtil.clearPK(e, conn);
				// After clearPK, an error with vendor code 0 is swallowed. The model's key and
				// state are not updated, and the caller sees no exception.
				if (e.getErrorCode() != 0)
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				DBUtil.closeRS(pstmt, null, conn);
			}
		}
	}

	/**
	 * Saves each field in row order through the single-field saveField, and each save uses its own
	 * connection. The first failure stops the loop and is rethrown unchanged; rows saved before it
	 * stay written.
	 */
	public static void saveField(RefColumnModel  model) throws SQLStatementException {
		try {
			int size = model.getRowCount();
			for(int i=0; i<size;i++){
				saveField(model.getField(i));
			}
		} catch (SQLStatementException ex) {
			throw ex;
		}
	}

	/**
	 * Writes only the width of each of the model's columns, one update per column, on one shared
	 * connection. An SQLException stops the loop and is logged, not thrown, so earlier widths stay
	 * written. With zero columns the connection is just opened and closed.
	 */
	public static void saveFieldWidth(ReferenceModel model) {
		StringBuffer strSQL = new StringBuffer();
		int size = model.getColumnCount();
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			for(int i=0; i< size; i++) {
				strSQL = new StringBuffer(" update ah_referenceField set lngwidth=?")
						.append(" where idReferenceField=?")
						.append(" and idSystem=").append(model.getSystemID());
				// The previous iteration's statement is closed before a new one is prepared;
				// passing a null connection keeps the shared connection open for the remaining
				// columns.
				DBUtil.closeRS(pstmt, null, null);
				pstmt = conn.prepareStatement(strSQL.toString());
				pstmt.setInt(1, model.getField(i).getWidth());
				pstmt.setInt(2, model.getField(i).getKeyID());
				pstmt.executeUpdate();
			}
		} catch (SQLException sqle) {
			Log.error("saveFieldWidth", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * Stores the text in the FormWhere column through PO_LOB.saveClob. The row is picked by a
	 * condition built as text; for example, idkey 12 and idSystem 3 give "idReference=12 and
	 * idSystem=3".
	 */
	public static void saveFormWhere(int idkey,String wholeSQL,int idSystem){
		StringBuffer temp = new StringBuffer("idReference=")
				.append(idkey)
				.append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_Reference","FormWhere",temp.toString(), wholeSQL);
	}

	/**
	 * Writes one reference header according to its state: 0 inserts under a newly reserved key, 1
	 * updates, 2 deletes. For other states conn stays null and strSQL stays empty, so nothing
	 * runs. Inserts and updates bind title, name, userCondition, memo and content as parameters
	 * 1–5 in that order. The model's isInputLoad() value is stored in the isZeroFillNull column.
	 */
	public static void saveReferenceModel(ReferenceModel model) throws SQLStatementException {
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		if (model.getState() <= 2)
			conn = DBConnect.getConn();
		if (model.getState() == 0) {
			idkey = DataUtil.getSystemKeyNextNo("ah_Reference", model.getSystemID(), conn, -1, -1);
			strSQL.append(" insert into ah_Reference(idReference,strTitle,strName")
					.append(",UserCondition,idTree,machingModel,isLocal,idType")
					.append(",strMemo,idToolbar,isFilterTree,typeDataSource,idfind")
					.append(",isLeafSelect,idList,idSystem,idSystemTree,idSystemList")
					.append(",isZeroFillNull,isNeedLoad,idConn,content) values (")
					.append(idkey).append(",?")
					.append(",?")
					.append(",?")
					.append(",").append(model.getTreeModelID())
					.append(",").append(model.getMachingModel())
					.append(",'").append(DBUtil.getStringBoolean(model.isLocal())).append("'")
					.append(",").append(model.getParentID())
					.append(",?") //备注
					.append(",").append(model.getToolbarID())
					.append(",'").append(DBUtil.getStringBoolean(model.isFilterTree())).append("'")
					.append(",").append(model.getTypeDataSource())
					.append(",").append(model.getFindID())
					.append(",'").append(DBUtil.getStringBoolean(model.isLeafSelect())).append("'")
					.append(",").append(model.getListID())
					.append(",").append(model.getSystemID())  // 系统号
					.append(",").append(model.getSystemIDTree())  // 系统号
					.append(",").append(model.getSystemIDList())  // 系统号
					.append(",'").append(DBUtil.getStringBoolean(model.isInputLoad())).append("'") 
					.append(",'").append(DBUtil.getStringBoolean(model.isNeedLoad())).append("'") 
					.append(",").append(model.getConnID()) 
					.append(",?)");
		} else if (model.getState() == 1) {
			strSQL.append(" update ah_Reference set ")
					.append(" strTitle=?")
					.append(",strName=?")
					.append(",UserCondition=?")
					.append(",idTree=").append(model.getTreeModelID())
					.append(",machingModel=").append(model.getMachingModel())
					.append(",isLocal='").append(DBUtil.getStringBoolean(model.isLocal())).append("'")
					.append(",idType=").append(model.getParentID())
					.append(",strMemo=?") //备注
					.append(",idToolbar=").append(model.getToolbarID())
					.append(",isFilterTree='").append(DBUtil.getStringBoolean(model.isFilterTree())).append("'")
					.append(",typeDataSource=").append(model.getTypeDataSource())
					.append(",idfind=").append(model.getFindID())
					.append(",idList=").append(model.getListID())
					.append(",isLeafSelect='").append(DBUtil.getStringBoolean(model.isLeafSelect())).append("'") 
					.append(",isZeroFillNull='").append(DBUtil.getStringBoolean(model.isInputLoad())).append("'")
					.append(",isNeedLoad='").append(DBUtil.getStringBoolean(model.isNeedLoad())).append("'")
					.append(",idSystemTree=").append(model.getSystemIDTree()) // 	系统号
					.append(",idSystemList=").append(model.getSystemIDList()) // 	系统号
					.append(",idConn=").append(model.getConnID())
					.append(",content=?")
					.append(" where idReference=").append(model.getKeyID())
					.append(" and idSystem=").append(model.getSystemID());
		} else if (model.getState() == 2) {
			strSQL.append(" delete ah_Reference where idsystem>0 and idReference=")
					.append(model.getKeyID()).append(" and idSystem=").append(model.getSystemID());
		}
		boolean isDel = false;
		if (strSQL.length() > 0) {
			PreparedStatement pstmt = null;
			try {
				if (model.getState() == 2) {
					// With autocommit off, removing the menu link, the reference, the find and the
					// toolbar commits or rolls back as one unit.
					conn.setAutoCommit(false); //设置事务提交为手动
					isDel = true;
					deleteMenuRef(model.getKeyID(),model.getSystemID(),conn);
				}
				pstmt = conn.prepareStatement(strSQL.toString());
				Log.outPrint(strSQL.toString(), 3);
				if (model.getState() < 2) {
					// Title and name are stored trimmed and must be non-null, because trim on null
					// throws NullPointerException.
					pstmt.setString(1, model.getTitle().trim());
					pstmt.setString(2, model.getName().trim());
					pstmt.setString(3, model.getUserCondition());
					pstmt.setString(4, model.getMemo());
					pstmt.setString(5, model.getContent());
				}
				//若同时有该操作则有先后顺序
				pstmt.executeUpdate();
				if (isDel) {
					// The find and toolbar are deleted only after the reference row itself has
					// been deleted, and still inside the same transaction.
					FindDB.delFind(model.getSystemID(),model.getFindID(), conn);
					ToolbarModelDB.delToolbar(model.getToolbarID(),model.getSystemID(),0, 0, 0, 0, 0, conn);
				}
				if (model.getState() == 0) {
					model.setKeyID(idkey);
				}
				// Only inserts and updates move the state to 3; after a delete the model keeps
				// state 2.
				if (model.getState() == 1 || model.getState() == 0) {
					model.setState(3);
				}
				if (isDel)
					conn.commit();
			} catch (SQLException e) {
				try {
					if (isDel)
						conn.rollback();
					DataUtil.clearPK(e, conn);
				} catch (Exception ex) {
					;
				}
				// Unlike saveField, every SQLException is rethrown here, even one with vendor code
				// 0.
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				try {
					// Autocommit is turned back on before the connection is closed, on every path.
					// Any error raised while doing so is ignored.
					conn.setAutoCommit(true);
					DBUtil.closeRS(pstmt, null, conn);
				} catch (Exception ex) {
					;
				}
			}
		}
	}

	/**
	 * Works like saveFormWhere but writes the text into the WHOLESELECT column, which the model
	 * loaders read back as wholeSQL.
	 */
	public static void saveSelectSQL(int idkey,String wholeSQL,int idSystem){
		StringBuffer temp = new StringBuffer("idReference=")
				.append(idkey)
				.append(" and idSystem=").append(idSystem);
		PO_LOB.saveClob("ah_Reference","WHOLESELECT",temp.toString(), wholeSQL);
	}
}
