/*
 * Stores per-user, per-company lookup entries in at_infoType, each with a type, a name and a memo
 * that serves as a title. The three readers select rows by iduser, idCompany and a bound type.
 * getNameFromTitle maps a trimmed memo back to its name, loadModel hands whole rows to a
 * TypeInfoModel, and loadTypes hands only the trimmed memos to an InfoDefineModel. saveField
 * writes one item according to its state and is the only method here that throws.
 */
package com.braleria.DB.thirdDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.thirdModel.define.InfoDefineModel;
import com.braleria.thirdModel.define.TypeInfoItem;
import com.braleria.thirdModel.define.TypeInfoModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TypeInfoDB {
	
	/**
	 * Returns the trimmed name of the first row whose trimmed memo equals title, or an empty
	 * string when none matches or the query fails; title itself is compared untrimmed, so ' A'
	 * does not match a memo of 'A'.
	 */
	public static String getNameFromTitle(String title,String type, int idCompany,int userID){
		
		String strSQL = new StringBuffer("select name from at_infoType ")
									.append(" where iduser=").append(userID)
									.append(" and idCompany=").append(idCompany)
									.append(" and type=?")
									.append(" and  ltrim(rtrim(memo))=?")
									.toString();
		
		PreparedStatement pstmt = null;
		
		ResultSet rs = null;

		Connection conn = DBConnect.getConn();	
		String name = "";
		try{
			pstmt = conn.prepareStatement(strSQL);			
			// A null type or title is bound as the text null, so it matches only a stored value of
			// that text.
			pstmt.setString(1, String.valueOf(type));
			pstmt.setString(2, String.valueOf(title));
			rs = pstmt.executeQuery();

			if(rs.next())
				name = rs.getString(1).trim();

		}catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, rs, conn);		
		}
		
		
		return name;
	}
	
	/**
	 * Each matching row with a positive idTypeItem becomes one initFieldModel call, which also
	 * receives the type, company and user passed in.
	 */
	public static void loadModel(TypeInfoModel model,String type,int idCompany,int userID){
		
		String strSQL = new StringBuffer("select idTypeItem,name,memo from at_infoType ")
									.append("where idTypeItem>0")
									.append(" and idUser=").append(userID)
									.append(" and idCompany=").append(idCompany)
									.append(" and type=?")
									.toString();
		
		PreparedStatement pstmt = null;
		
		ResultSet rs = null;

		Connection conn = DBConnect.getConn();	
		try{
			pstmt = conn.prepareStatement(strSQL);			
			pstmt.setString(1, String.valueOf(type));
			rs = pstmt.executeQuery();

			while(rs.next()){
				int idkey = rs.getInt(1);
				String name = rs.getString(2);
				String memo = rs.getString(3);
				
				model.initFieldModel(idkey, type, name, memo,idCompany,userID);				

			}	

		}catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, rs, conn);		
		}		
	}
	
	public static void loadTypes(InfoDefineModel model,String type,int idCompany,int userID){
		
		String strSQL = new StringBuffer("select memo from at_infoType ")
									.append("where iduser=").append(userID)
									.append(" and idCompany=").append(idCompany)
									.append(" and type=?")
									.toString();
		
		PreparedStatement pstmt = null;
		
		ResultSet rs = null;

		Connection conn = DBConnect.getConn();	
		try{
			pstmt = conn.prepareStatement(strSQL);			
			pstmt.setString(1, String.valueOf(type));
			rs = pstmt.executeQuery();

			while(rs.next()){
				// Memos are trimmed before reaching loadInfoType, which matches the trim
				// getNameFromTitle applies when it looks a title up again.
				String title = rs.getString(1).trim();
				
				model.loadInfoType(type, title);
				
			}	

		}catch (SQLException sqle) {
			Log.error("loadModel", sqle);
		}finally{
			strSQL=null;	
			DBUtil.closeRS(pstmt, rs, conn);		
		}		
	}
	
	/**
	 * Chooses the statement from the item's state: 0 inserts, 1 updates every column of the row
	 * with the item's key, 2 deletes that row, and any other state leaves the SQL empty, opens no
	 * connection and does nothing.
	 */
	public static void saveField(TypeInfoItem model)  throws SQLStatementException{
		
		String strSQL = "";
		Connection conn = null;
		if(model.getState()>=0 && model.getState()<=2)
			conn = DBConnect.getConn();
		int idkey = model.getKeyID();
		if(model.getState()== 0){

			// A zero key means the item has none yet, so a new one is drawn; a nonzero key is
			// inserted as given.
			if(idkey==0)				  
				idkey = DataUtil.getKeyNextNo("at_infoType", conn, -1, -1);
			strSQL  = new StringBuffer(" insert into at_infoType(idTypeItem,type,name")
							.append(",memo,idCompany,idUser) values (")
							.append(idkey).append(",?,?,?")
							.append(",").append(model.getCompanyID())
							.append(",").append(model.getUserID())
							.append(")").toString();		
		}else if (model.getState()==1){
			    strSQL = new StringBuffer(" update at_infoType set ")
							.append(" type=?")
							.append(",name=?")
							.append(",memo=?")
							.append(",idCompany=").append(model.getCompanyID())
							.append(",idUser=").append(model.getUserID())
							.append(" where idTypeItem=").append(idkey)
							.toString();	
		}else if (model.getState()==2){
				strSQL = new StringBuffer(" delete at_infoType where idTypeItem>0")
								.append(" and idTypeItem=").append(model.getKeyID())
								.toString();	
		}
		
		if(strSQL.trim().length()>0){
			
			PreparedStatement pstmt = null;
			try{					
				pstmt = conn.prepareStatement(strSQL);
				// insert and update take type, name and memo as parameters
				if(model.getState()<2){
					pstmt.setString(1, String.valueOf(model.getType()));
					pstmt.setString(2, String.valueOf(model.getName()));
					pstmt.setString(3, String.valueOf(model.getMemo()));
				}
				pstmt.executeUpdate();
				// The new key is copied back to the item only after a successful insert, so a
				// failed insert leaves the item keyed as before, for example still 0.
				if(model.getState()== 0)
					model.setKeyID(idkey);
			}catch (SQLException e) {
				DataUtil.clearPK(e, conn );
				// After clearPK every error reaches the caller as SQLStatementException.
				throw new SQLStatementException(e.getLocalizedMessage(),e.getErrorCode());			
			}finally{
				strSQL=null;	
				DBUtil.closeRS(pstmt, null, conn);		
			}
		}
	}
}
