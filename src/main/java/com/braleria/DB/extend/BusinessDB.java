/*
 * Reads and writes the configuration of business links between a source bill type and a target
 * bill type (ah_business), their field mappings (ah_businessitem) and the toolbar rows tied to
 * them (ah_toolbarmodel). The loaders build a SELECT by appending ids to the SQL text, run it on a
 * connection taken from DBConnect, and hand each row to a callback on the given model; SQL errors
 * there are only logged, so an empty model can mean either no rows or a failure. The save methods
 * choose insert, update or delete from the model's state (0, 1 or 2) and bind the free-text
 * columns as parameters. Saving an ah_business row also runs the ah_toolbarbusiness stored
 * procedure, and both commit together in one transaction on one connection.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.businessCtl.BusinessField;
import com.braleria.model.businessCtl.BusinessFieldModel;
import com.braleria.model.businessCtl.BusinessItem;
import com.braleria.model.businessCtl.BusinessModel;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * All members are static and the class holds no fields, so its methods share no state and can be
 * called in any order. Every method that takes its own connection from DBConnect also releases it
 * through DBUtil.closeRS.
 */
public class BusinessDB {

	/**
	 * 删除单据相关的业务关系及其工具栏设置.
	 * @param idSystem
	 * @param idBill
	 * @throws SQLStatementException
	 */
	public static void delBusiness(int idSystem, int idBill, Connection conn) throws SQLStatementException{
		// An id of 0 means there is no bill, so the method returns before any SQL is built or any
		// connection is taken.
		if(idBill==0) return;
		
		// Matches business rows where the bill is the source (idTypeBillFrom within idSystem) or
		// the target (IDTYPEBILLTO within IDSYSTEMTO). For example, idSystem=3 and idBill=12 give
		// "(idTypeBillFrom>0 and idSystem=3 and idTypeBillFrom=12) or (IDTYPEBILLTO>0 and
		// IDTYPEBILLTO=12 and IDSYSTEMTO=3)".
		StringBuffer strSQL = new StringBuffer("delete from ah_business where (idTypeBillFrom>0 and idSystem=");
		strSQL.append(idSystem).append(" and idTypeBillFrom=").append(idBill).append(")");
		strSQL.append(" or (IDTYPEBILLTO>0 and IDTYPEBILLTO=").append(idBill).append(" and IDSYSTEMTO=").append(idSystem).append(")");
		
		// Removes the toolbar rows whose IDBUSINESS and idsystemsource match a business row picked
		// by the same two conditions as strSQL.
		StringBuffer toolbarSQL = new StringBuffer("delete ah_toolbarmodel where IDBUSINESS>0 ");
		toolbarSQL.append(" and exists(select IDBUSINESS from ah_business b ");
		toolbarSQL.append("    where ((b.idTypeBillFrom>0 and b.idSystem=").append(idSystem).append(" and b.idTypeBillFrom=").append(idBill).append(")");
		toolbarSQL.append(" or (b.IDTYPEBILLTO>0 and b.IDTYPEBILLTO=").append(idBill).append("       and b.IDSYSTEMTO=").append(idSystem).append("))");
		toolbarSQL.append(" and b.idsystem=ah_toolbarmodel.idsystemsource and b.IDBUSINESS=ah_toolbarmodel.IDBUSINESS");
		toolbarSQL.append(")");
		
		if(idBill==0) return;
		
		PreparedStatement pstmt = null;
		// When the caller passes no connection, a new one is taken here and freed at the end; a
		// connection passed in stays with the caller.
		Connection own = null;
		if (null == conn)
			conn = own = DBConnect.getConn();
		try {
			// The toolbar delete must run first because its EXISTS subquery looks up the
			// ah_business rows; if those rows were deleted first, the subquery would match nothing
			// and the toolbar rows would stay.
			pstmt = conn.prepareStatement(toolbarSQL.toString());
			pstmt.executeUpdate();
			
			// Closes the first statement before the variable is reused; the null connection
			// argument keeps conn open for the second delete.
			DBUtil.closeRS(pstmt, null, null);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// A SQLException with error code 0 ends the method quietly with no exception. Any
			// other code is rethrown as SQLStatementException, carrying the message and the code.
			if(e.getErrorCode()!=0){
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} else{
				return;
			}
		} finally {
			strSQL = null;
			toolbarSQL = null;
			
			// own is null when the caller supplied the connection, so only a connection opened
			// here is closed.
			DBUtil.closeRS(pstmt, null, own);
		}		
	}
	
	
	/**
	 * 调用存储过程 ah_toolbarbusiness 处理业务关系对应的工具栏.
	 * @param idBusiness
	 * @param state
	 * @param idSystem
	 * @param conn
	 * @throws SQLException
	 */
	private static void exeBusinessToToolbar(int idBusiness, int state, int idSystem, Connection conn) throws SQLException{
		String sql = "";
		CallableStatement cs = null;
		try {
			// Default call syntax; when CommPro.getTypeDataBase() returns 1, the JDBC escape form
			// with the dbo schema prefix is used instead.
			sql = " call ah_toolbarbusiness(?,?,?)";			
			if(CommPro.getTypeDataBase()==1) sql = new StringBuffer("{call dbo.").append("ah_toolbarbusiness(?,?,?)").append("}").toString();
			
			cs = conn.prepareCall(sql);
			// The procedure takes state, business id and system id in that order, which is not the
			// order of this method's arguments.
			cs.setInt(1, state);
			cs.setInt(2, idBusiness);
			cs.setInt(3, idSystem);
			cs.execute();
		} catch (SQLException e) {
			// Errors with a non-zero code go back to the caller unchanged, so saveField can roll
			// back its transaction; code 0 is ignored.
			if(e.getErrorCode()!=0){
				throw e;
			} else{
				return;
			}
		} finally {
			// Only the statement is closed. The connection belongs to the caller, who still has to
			// commit or roll back on it.
			DBUtil.closeRS(cs, null, null);
		}
	}
	
	
	/**
	 * 加载流程对应的输出字段.
	 * @param model
	 */
	public static void getProcessOutField(BusinessModel model){
		// Selects the output items (INOUTTYPE=1) of the process named by the model's current
		// field, within the model's system.
		StringBuffer strSQL = new StringBuffer("select a.idProcessItem,a.itemname,a.idSystem ");
		strSQL.append(" from ah_processitem a ");
		strSQL.append(" where a.INOUTTYPE=").append(1).append(" and a.idProcess=").append(model.getCurField().getProcessID());
		strSQL.append(" and a.idSystem=").append(model.getSystemID());
		
		
		String fieldName="";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is used. With no rows, setProcessField is never called
			// and the model keeps its previous process field.
			if(rs.next()){
				int idkey = rs.getInt(1);
				fieldName = rs.getString(2);
				int idSystem = rs.getInt(3);
				
				model.setProcessField(idkey, fieldName, idSystem);	
			}
		} catch (SQLException sqle) {
			Log.error("getProcessOutField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	
	/**
	 * 加载业务流程设置
	 * @param model
	 */
	public static void loadBusinees(BusinessModel model) {
		// Selects 37 columns, and the rs.get* positions below depend on this exact order. Every
		// join is an inner join, so a business row is left out when any linked source bill,
		// process, target bill, reference, reference item, edit field, process item or reference
		// field row is missing.
		StringBuffer strSQL = new StringBuffer("select a.idbusiness,a.typebusiness,a.idtypebillfrom,c.title");
		strSQL.append(",a.idtypebillto,d.title,a.isselect,a.isneed,a.isredneed,a.idprocess");
		strSQL.append(",b.strTitle,a.isshowtargetbill,a.idref,e.strname,a.idrefitem,f.strname");
		strSQL.append(",a.memo,a.idBillFieldLnk,g.strname,a.idProcessField,h.ITEMNAME,a.title");
		strSQL.append(",a.EnableExpress,a.idSystem,a.idSystemRef,a.idSystemRefItem,a.idSystemTo");
		strSQL.append(",a.REFCONDITION,a.REFITEMCONDITION,a.ValueExpress,a.ISWHOLE,a.isSingleBill");
		strSQL.append(",a.IDBILLFIELDFROM,k.strName,a.IDREFERENCEFIELD,m.STRNAME,a.content");
		strSQL.append(" from ah_business a ");
		strSQL.append(" join ah_bill c on a.idtypebillfrom=c.idbill and a.idSystem=c.idSystem");
		strSQL.append(" join ah_Process b on a.idProcess=b.idProcess and a.idSystem=b.idSystem");
		strSQL.append(" join ah_bill d on a.idtypebillto=d.idbill and a.idSystemTo=d.idSystem");
		strSQL.append(" join ah_reference e on a.idref=e.idreference and a.idSystemRef=e.idSystem");
		strSQL.append(" join ah_reference f on a.idrefitem=f.idreference and a.idSystemRefItem=f.idSystem");
		strSQL.append(" join ah_EditField g on a.idBillFieldLnk=g.idEditField and a.idSystemTo=g.idSystem");
		strSQL.append(" join ah_EditField k on a.idBillFieldFrom=k.idEditField and a.idSystem=k.idSystem"); //单据字段
		strSQL.append(" join ah_processitem h on a.idProcessField=h.IDPROCESSITEM and a.idSystem=h.idSystem"); //流程字段
		strSQL.append(" join ah_referencefield m on a.IDSYSTEMREFITEM=m.idsystem and a.IDREFERENCEFIELD=m.IDREFERENCEFIELD ");  //文本字段	
		
		// Only rows with a positive idbusiness are loaded.
		strSQL.append(" where a.idbusiness>0");
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				int TypeBusiness = rs.getInt(2);
				
				int idTypeBillForm = rs.getInt(3);
				String FromBillTitle = rs.getString(4);
				int idTypeBillTo = rs.getInt(5);
				String ToBillTitle = rs.getString(6);
				// Flag columns are read as strings and turned into booleans by DBUtil.getBoolean;
				// ynValue is reused for each flag column.
				String ynValue = rs.getString(7);
				boolean isSelect = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(8);
				boolean isNeed = DBUtil.getBoolean(ynValue);
				ynValue = rs.getString(9);
				boolean isRedNeed = DBUtil.getBoolean(ynValue);
				int idProcess = rs.getInt(10);
				String Process = rs.getString(11);
				ynValue = rs.getString(12);
				boolean isShowTargetBill = DBUtil.getBoolean(ynValue);
				int idRef = rs.getInt(13);
				String refName = rs.getString(14);
				int idRefItem = rs.getInt(15);
				String refItemName = rs.getString(16);
				String memo = rs.getString(17);
				int idEditFieldFrom = rs.getInt(18);
				String EditFieldFrom = rs.getString(19);
				int idEditFieldTo = rs.getInt(20);
				String EditFieldTo = rs.getString(21);
				String title = rs.getString(22);
				String enableExpress = rs.getString(23);
				
				int idSystem = rs.getInt(24);
				int idSystemRef = rs.getInt(25);
				int idSystemRefItem = rs.getInt(26);
				int idSystemTo = rs.getInt(27);
				
				String refCondition = rs.getString(28);
				String refItemCondition = rs.getString(29);
				String ValueExpress = rs.getString(30);
				ynValue = rs.getString(31);
				boolean isWholeSelect = DBUtil.getBoolean(ynValue);
				
				ynValue = rs.getString(32);
				boolean isSingleBill = DBUtil.getBoolean(ynValue);
				int idBillFieldFrom = rs.getInt(33);
				String BillFieldForm = rs.getString(34);
				// Column 35 is IDREFERENCEFIELD, the same column saveField writes from
				// getBodyFieldID. Column 36 is that reference field's name.
				int BodyFieldID = rs.getInt(35);
				String lnkBodyFieldName = rs.getString(36);
				
				String content = rs.getString(37);
				
				// One call per row. Note that lnkBodyFieldName is passed before BodyFieldID, the
				// reverse of the order in which they were read.
				model.initFieldModel(idkey,TypeBusiness,idTypeBillForm,FromBillTitle,idTypeBillTo,ToBillTitle,isSelect,isNeed,isRedNeed,idProcess,Process,isShowTargetBill,idRef,refName,idRefItem,refItemName,memo,idEditFieldFrom,EditFieldFrom,idEditFieldTo,EditFieldTo,title,enableExpress,idSystem,idSystemRef,idSystemRefItem,idSystemTo,refCondition,refItemCondition,ValueExpress,isWholeSelect,isSingleBill,idBillFieldFrom,BillFieldForm,lnkBodyFieldName,BodyFieldID,content);	
	
			}
		} catch (SQLException sqle) {
			Log.error("loadBusinees", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	/**
	 * 加载业务流程的字段设置.
	 * @param model
	 */
	public static void loadBusineesField(BusinessFieldModel model) {
		// Loads the field mappings of the business whose id comes from model.getparentID(), in the
		// model's system. The four inner joins supply display names and leave out any mapping
		// whose referenced field or process item is missing.
		StringBuffer strSQL = new StringBuffer("select a.idbusinessitem,a.idbusiness");
		strSQL.append(",a.idrefitemfield,b.strname,a.ideditfield,c.strname,a.ideditfieldto");
		strSQL.append(",d.strname,a.idprocessField,e.itemName,a.idSystem,a.idSystemRef");
		strSQL.append(",a.idSystemTo,a.content");
		strSQL.append(" from ah_businessitem a");
		strSQL.append(" join ah_referencefield b on a.idrefitemfield=b.idreferencefield and a.idSystemRef=b.idSystem");
		strSQL.append(" join ah_editfield c on a.ideditfield=c.ideditfield and a.idSystem=c.idSystem");
		strSQL.append(" join ah_editfield d on a.ideditfieldto=d.ideditfield and a.idSystemTo=d.idSystem");
		strSQL.append(" join ah_processitem e on a.idProcessField=e.idprocessitem and a.idSystem=e.idSystem");
		strSQL.append(" where a.idbusiness=").append(model.getparentID()).append(" and a.idSystem=").append(model.getSystemID());
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				int idParent = rs.getInt(2);
				int idRefFieldID = rs.getInt(3);
				String RefFieldName = rs.getString(4);
				int idEditField = rs.getInt(5);
				String EditFieldName = rs.getString(6);
				int idEditFieldTo = rs.getInt(7);
				String ToEditFieldName = rs.getString(8);
				int idProcessField = rs.getInt(9); //流程字段
				String ProcessField = rs.getString(10);
				int idSystem = rs.getInt(11);
				
				int idSystemRef = rs.getInt(12);
				int idSystemTo = rs.getInt(13);
				
				String content = rs.getString(14);
				
				model.initFieldModel(idkey, idParent, idRefFieldID, RefFieldName, idEditField, EditFieldName, idEditFieldTo, ToEditFieldName, idProcessField, ProcessField, idSystem, idSystemRef, idSystemTo, content);
			}
		} catch (SQLException sqle) {
			Log.error("loadBusineesField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	/**
	 * 加载单据字段
	 * @param model
	 * @param idBill
	 * @param idSystem
	 */
	public static void loadFormBillField(BusinessFieldModel model, int idBill, int idSystem){
		StringBuffer strSQL = new StringBuffer("select a.ideditfield,a.strname,a.idSystem ");
		strSQL.append(" from ah_editfield a ");
		// Lists every edit field of the given bill in the given system.
		strSQL.append(" where a.idbill=").append(idBill).append(" and a.idSystem=").append(idSystem);
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);

				// Each field is tagged with the idSystem argument; the third selected column is
				// not read.
				model.loadFormBillField(idkey, fieldName, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadFormBillField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	/**
	 * 加载来源单据的字段
	 * @param model
	 */
	public static void loadFromBillField(BusinessModel model) {
		StringBuffer strSQL =  new StringBuffer("select a.ideditfield,a.strname from ah_editfield a ");
		// The source bill id and the system both come from the model.
		strSQL.append(" where a.idbill=").append(model.getFromTypeBill()).append(" and a.idSystem=").append(model.getSystemID());
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);

				// Each field is tagged with the model's system id.
				model.loadFromBillField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}
	
	/**
	 * 加载流程关联的字段
	 * @param model
	 * @param idsystem
	 * @param idProcess
	 */
	public static void loadProcessField(BusinessModel model, int idsystem, int idProcess){
		StringBuffer strSQL =  new StringBuffer("select IDPROCESSITEM,itemName from ah_processitem ");
		// Only process items with LNGPARAMETER=2 are listed.
		strSQL.append(" where LNGPARAMETER=").append(2).append(" and idprocess=").append(idProcess);
		strSQL.append(" and idSystem=").append(idsystem);
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);

				// Items are tagged with the model's system id, not with the idsystem argument.
				model.loadProcessField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}
	
	/**
	 * 加载流程字段
	 * @param model
	 */
	public static void loadProcessField(BusinessFieldModel model) {
		StringBuffer strSQL =  new StringBuffer("select a.idprocessitem,a.itemname,a.idSystem ");
		strSQL.append(" from ah_processitem a ");
		// Unlike the BusinessModel overload, this one lists every item of the process, with no
		// LNGPARAMETER filter, and tags each with the system read from its own row.
		strSQL.append(" where a.idProcess=").append(model.getProcessID());
		strSQL.append(" and a.idSystem=").append(model.getSystemID());
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);
				int idSystem = rs.getInt(3);
				model.loadProcessField(idkey, fieldName, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadProcessField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}
	
	/**
	 * 装载文档以查询的字段
	 * @param model
	 * @param idsystem
	 * @param idreference
	 */
	public static void loadReferenceField(BusinessModel model, int idsystem, int idreference){
		StringBuffer strSQL =  new StringBuffer("select IDREFERENCEFIELD, STRNAME from ah_referencefield ");
		// Lists all fields of one reference within the given system.
		strSQL.append(" where idsystem=").append(idsystem).append(" and idreference=").append(idreference);
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);

				model.loadReferenceField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	/**
	 * 加载目标单据的字段
	 * @param model
	 */
	public static void loadToBillField(BusinessModel model) {
		StringBuffer strSQL =  new StringBuffer("select a.ideditfield,a.strname from ah_editfield a ");
		// The target bill id and the target system both come from the model.
		strSQL.append(" where a.idbill=").append(model.getToTypeBillID()).append(" and a.idSystem=").append(model.getToSystemID());
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);

				model.loadToBillField(idkey, fieldName, model.getSystemID());
			}
		} catch (SQLException sqle) {
			Log.error("loadToBillField", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			strSQL = null;
		}
	}
	
	/**
	 * 装载文档实存字段
	 * @param model
	 * @param idSystemItemID
	 */
	public static void loadTypeRefField(BusinessFieldModel model, int idSystemItemID){
		StringBuffer strSQL = new StringBuffer("select a.idreferencefield,a.strname,a.idSystem ");
		strSQL.append(" from ah_referencefield a ");
		// The reference id comes from model.getRefItemID(), while the system comes from the
		// argument rather than the model.
		strSQL.append(" where a.idreference=").append(model.getRefItemID());
		strSQL.append(" and a.idSystem=").append(idSystemItemID);
		
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while(rs.next()){
				int idkey = rs.getInt(1);
				String fieldName = rs.getString(2);
				int idSystem = rs.getInt(3);
				
				model.loadRefField(idkey, fieldName, idSystem);
			}
		} catch (SQLException sqle) {
			Log.error("loadTypeRefField", sqle);
		} finally {
			strSQL = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	/**
	 * 保存业务流程的设置.
	 * @param model
	 * @throws SQLStatementException
	 */
	public static void saveField(BusinessItem model) throws SQLStatementException{
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		// States 0, 1 and 2 mean insert, update and delete. For any other state no connection is
		// taken, strSQL stays empty and the method does nothing.
		if (model.getState() <= 2) //insert, update or delete
			conn = DBConnect.getConn();
		
		if(model.getState()==0){
			// A new key for ah_business within the model's system is taken on the same connection
			// before the insert text is built.
			idkey = DataUtil.getSystemKeyNextNo("ah_business", model.getSystemID(), conn, -1,-1);
			strSQL.append(" insert into ah_business(idbusiness,typebusiness,idtypebillfrom");
			strSQL.append(",idtypebillto,ISWHOLE,isSingleBill,isselect,isneed,isredneed");
			strSQL.append(",idprocess,isshowtargetbill,idref,idrefitem,memo,idBillFieldLnk");
			strSQL.append(",idProcessField,title,idSystem,idSystemRef,idSystemRefItem");
			strSQL.append(",idSystemTo,IDBILLFIELDFROM,IDREFERENCEFIELD,EnableExpress");
			strSQL.append(",REFCONDITION,REFITEMCONDITION,ValueExpress,content) values (");
			strSQL.append(idkey).append(",").append(model.getTypeBusiness()).append(",").append(model.getTypeBillIDForm()).append(",").append(model.getTypeBillIDTo());
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isWholeSelect())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isSingleBill())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isSelect())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isNeed())).append("'");
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isRedNeed())).append("'");
			strSQL.append(",").append(model.getProcessID());
			strSQL.append(",'").append(DBUtil.getStringBoolean(model.isShowTargetBill())).append("'");
			strSQL.append(",").append(model.getRefID()).append(",").append(model.getRefItemID());
			// Placeholder 1 is memo and placeholder 2 (below) is title. The last five are
			// EnableExpress, REFCONDITION, REFITEMCONDITION, ValueExpress and content. The update
			// lists them in the same order, so the seven setString calls serve both statements.
			strSQL.append(",?");
			strSQL.append(",").append(model.getEditFieldLnkID());
			strSQL.append(",").append(model.getProcessFieldID());
			strSQL.append(",?");
			strSQL.append(",").append(model.getSystemID());
			strSQL.append(",").append(model.getSystemIDRef());
			strSQL.append(",").append(model.getSystemIDRefItem());
			
			strSQL.append(",").append(model.getSystemIDTo());
			strSQL.append(",").append(model.getBillFieldFromID());
			strSQL.append(",").append(model.getBodyFieldID());
			
			strSQL.append(",?,?,?,?,?)");
		} else if(model.getState()==1){
			strSQL.append(" update ah_business set ");
			strSQL.append(" typebusiness=").append(model.getTypeBusiness());
			strSQL.append(",idtypebillfrom=").append(model.getTypeBillIDForm());
			strSQL.append(",idtypebillto=").append(model.getTypeBillIDTo());
			strSQL.append(",isselect='").append(DBUtil.getStringBoolean(model.isSelect())).append("'");
			strSQL.append(",isneed='").append(DBUtil.getStringBoolean(model.isNeed())).append("'");
			strSQL.append(",isredneed='").append(DBUtil.getStringBoolean(model.isRedNeed())).append("'");
			strSQL.append(",idProcess=").append(model.getProcessID());
			strSQL.append(",isshowtargetbill='").append(DBUtil.getStringBoolean(model.isShowTargetBill())).append("'");
			strSQL.append(",ISWHOLE='").append(DBUtil.getStringBoolean(model.isWholeSelect())).append("'");
			strSQL.append(",isSingleBill='").append(DBUtil.getStringBoolean(model.isSingleBill())).append("'");
			
			strSQL.append(",idref=").append(model.getRefID());
			strSQL.append(",idrefitem=").append(model.getRefItemID());
			strSQL.append(",idBillFieldLnk=").append(model.getEditFieldLnkID());
			strSQL.append(",idProcessField=").append(model.getProcessFieldID());
			strSQL.append(",memo=?");
			strSQL.append(",title=?");
			strSQL.append(",idSystemRef=").append(model.getSystemIDRef());
			strSQL.append(",idSystemRefItem=").append(model.getSystemIDRefItem());
			strSQL.append(",idSystemTo=").append(model.getSystemIDTo());
			
			strSQL.append(",IDBILLFIELDFROM=").append(model.getBillFieldFromID());
			strSQL.append(",IDREFERENCEFIELD=").append(model.getBodyFieldID());
			
			strSQL.append(",EnableExpress=?");
			strSQL.append(",REFCONDITION=?");
			strSQL.append(",REFITEMCONDITION=?");
			strSQL.append(",ValueExpress=?");
			strSQL.append(",content=?");
			// The update matches on both idbusiness and idSystem, and it never changes idSystem
			// itself.
			strSQL.append(" where idbusiness=").append(model.getKeyID());
			strSQL.append(" and idSystem=").append(model.getSystemID());
		} else if(model.getState()==2){
			// The delete has no placeholders, which is why binding is skipped for state 2.
			strSQL.append(" delete ah_business where idbusiness=").append(model.getKeyID());
			strSQL.append(" and idbusiness>0 and idSystem=").append(model.getSystemID());
		}
		if(strSQL.length()>0){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				if((model.getState()<2)){
					pstmt.setString(1, model.getMemo());
					pstmt.setString(2, model.getTitle());
					pstmt.setString(3, model.getEnableExpress());
					pstmt.setString(4, model.getRefCondition());
					pstmt.setString(5, model.getRefItemCondtion());
					pstmt.setString(6, model.getValueExpress());
					pstmt.setString(7, model.getContent());
						
				}
				// Auto-commit is turned off so the row change and the toolbar procedure either
				// both take effect or neither does.
				conn.setAutoCommit(false); //事务开始.
				
				// On delete the procedure runs before the row is removed, while it can still see
				// the business record.
				if (model.getState() == 2)//删除时需在删除记录前处理工具栏关系
					exeBusinessToToolbar(model.getKeyID(), model.getState(), model.getSystemID(), conn);
				
				pstmt.executeUpdate();
				// After an insert the new key is stored in the model, so the procedure call below
				// receives the new id rather than 0.
				if(model.getState()==0)
					model.setKeyID(idkey);
				
				if (model.getState() != 2) 
					exeBusinessToToolbar(model.getKeyID(), model.getState(), model.getSystemID(), conn);
				
				conn.commit(); //事务结束
			} catch (SQLException e) {
				// On failure the transaction is rolled back, DataUtil.clearPK is given the error
				// and the error is rethrown to the caller.
				try{
					conn.rollback();
					DataUtil.clearPK(e, conn);
				} catch(Exception ex){}
				throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
			} finally {
				strSQL = null;
				try{
					// Auto-commit is switched back on before the connection taken here is closed.
					conn.setAutoCommit(true);
					DBUtil.closeRS(pstmt, null, conn);
				}catch(Exception ex){}
			}			
		}
	}
	
	/**
	 * 保存流程字段关系
	 * @param model
	 * @throws SQLStatementException
	 */
	public static void saveField(BusinessField model) throws SQLStatementException{
		StringBuffer strSQL = new StringBuffer();
		int idkey = 0;
		Connection conn = null;
		// Same state codes as the BusinessItem overload; any other state does nothing.
		if (model.getState() <= 2) //insert, update or delete
			conn = DBConnect.getConn();
		
		if(model.getState()==0){
			// The new key for ah_businessitem comes from DataUtil.getSystemKeyNextNo, using the
			// connection opened above.
			idkey = DataUtil.getSystemKeyNextNo("ah_businessitem", model.getSystemID(), conn, -1,-1);
			strSQL.append(" insert into ah_businessitem(idbusinessitem,idbusiness");
			strSQL.append(",idrefitemfield,ideditfield,ideditfieldto,idprocessField");
			strSQL.append(",idSystem,idSystemRef,idSystemTo,content) values (");
			strSQL.append(idkey);
			strSQL.append(",").append(model.getParentID());
			strSQL.append(",").append(model.getRefFieldID());
			strSQL.append(",").append(model.getEditFieldID());
			strSQL.append(",").append(model.getEditFieldIDTo());
			strSQL.append(",").append(model.getProcessFieldID());
			strSQL.append(",").append(model.getSystemID()).append(",").append(model.getSystemIDRef()).append(",").append(model.getSystemIDTo());
			// content is the only bound parameter, for both insert and update.
			strSQL.append(",?)");
		} else if(model.getState()==1){
			strSQL.append(" update ah_businessitem set ");
			strSQL.append(" idbusiness=").append(model.getParentID());
			strSQL.append(",idrefitemfield=").append(model.getRefFieldID());
			strSQL.append(",ideditfield=").append(model.getEditFieldID());
			strSQL.append(",ideditfieldto=").append(model.getEditFieldIDTo());
			strSQL.append(",idprocessField=").append(model.getProcessFieldID());
			strSQL.append(",idSystemRef=").append(model.getSystemIDRef());
			strSQL.append(",idSystemTo=").append(model.getSystemIDTo());
			strSQL.append(",content=?");
			strSQL.append(" where idbusinessitem=").append(model.getKeyID());
			// Rows are matched on idbusinessitem and idSystem, and idSystem is never updated.
			strSQL.append(" and idSystem=").append(model.getSystemID());
		} else if(model.getState()==2){
			strSQL.append(" delete ah_businessitem where idbusinessitem=").append(model.getKeyID());
			strSQL.append(" and idbusinessitem>0 and idSystem=").append(model.getSystemID());
		}
		if(strSQL.length()>0){
			PreparedStatement pstmt = null;
			try {
				pstmt = conn.prepareStatement(strSQL.toString());
				// The delete statement has no placeholder, so content is bound only for states 0
				// and 1.
				if(model.getState()==0 || model.getState()==1){
					pstmt.setString(1, model.getContent());
				}
				// No explicit transaction here. This is a single statement and no stored procedure
				// runs.
				pstmt.executeUpdate();
				if(model.getState()==0)
					model.setKeyID(idkey);
			} catch (SQLException e) {
				// clearPK is given the error before deciding whether to rethrow. With error code 0
				// the method returns silently, and after a failed insert the model's key is left
				// unset.
				DataUtil.clearPK(e, conn);
				
				if(e.getErrorCode()!=0){
					throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
				} else{
					return;
				}				
			} finally {
				strSQL = null;
				// Closes the statement and the connection taken at the start.
				DBUtil.closeRS(pstmt, null, conn);
			}			
		}
	}	
}
