/*
 * Loads database table and column descriptions and function definitions into model objects, and
 * writes function help text back. Each method gets a connection (a named one for the table
 * queries, the default one for As_Function), runs one prepared statement, and passes each result
 * row to a model callback. Statement, result set and connection are released through
 * DBUtil.closeRS in finally. SQL errors are logged, not thrown, so after a failure the model keeps
 * only the rows that arrived before the error.
 */
package com.braleria.DB.extend;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.billModel.FormListModel;
import com.braleria.model.dataModel.AhDataFunction;
import com.braleria.model.dataModel.AhDataFunctionAll;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableDB {
	
	
	/**
	 * 获取表格列表及描述,第一次加载表格可以使用此函数加载所有的相关表格
	 * @param model 将表格列表及属性放到此处
	 * @param isAll 是否包含子系统的相关表格
	 * @param connName 要从哪个服务器加载表格列表
	 */
	public static void initTable(AhTableAll model,boolean isAll,String connName){
		// The database type from CommPro selects which catalog query MinDBUtil builds, so the
		// query text depends on the kind of database connName points to.
		int type=CommPro.getTypeDataBase(connName);
		String sql=MinDBUtil.getAllTableView(isAll,type);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn=DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString(1);
				String title = rs.getString(2);
				// Column 3 is a flag that DBUtil.getBoolean turns into whether the entry is a view
				// rather than a table.
				boolean isView=DBUtil.getBoolean(rs.getString(3));
				model.initTableModel(title, name, isView);
			}
		} catch (SQLException sqle) {
			Log.error("initTable",sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
			sql=null;
		}
	}
	
	/**
	 * 初始化某表格的相应列，在打开子表格前可调用此函数
	 * @param model 要把列加载到哪个组件
	 * @param connName 指定从哪个服务上获取数据库这个信息
	 */
	public static void initTableColumn(AhTable model,String connName){
		int type=CommPro.getTypeDataBase(connName);
		// The column query is built from the table name already held by the model, so the model
		// must carry its name before this call.
		String sql=MinDBUtil.getTableColumns(model.getName(),type);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn=DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString(1);
				String title = rs.getString(2);
				// The stored title is passed through BundleData.getUserString before it reaches
				// the model.
				title=BundleData.getUserString(title);
				int typeField = rs.getInt(3);
				int width = rs.getInt(4);
				String minValue = rs.getString(5);
				String maxValue = rs.getString(6);
				String format = rs.getString(7);
				int ailgn = rs.getInt(8);
				int decimals=rs.getInt(9);
				boolean isKey = DBUtil.getBoolean(rs.getString(10));
				// The ten columns are read by position, so the query from
				// MinDBUtil.getTableColumns must return them in exactly this order; name is passed
				// twice, for two separate parameters of initFieldModel.
				model.initFieldModel(typeField,title, name, width, ailgn, format,name, isKey,minValue,maxValue,decimals);
			}
		} catch (SQLException sqle) {
			Log.error("initTableColumn",sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	
	/**
	 * 此函数用于根据表格名称获取列名(仅含列名),此函数不涉及对属性的设置，请谨慎使用
	 * @param model
	 */
	public static void initTableColumn(FormListModel model,String tableName,String connName){
		int type=CommPro.getTypeDataBase(connName);
		String sql=MinDBUtil.getTableColumn(tableName,type);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn=DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String name = rs.getString(1);
				// Only the first column is read; no widths, types or key flags are set on the
				// model.
				model.loadTableColumn(name);
			}
		} catch (SQLException sqle) {
			Log.error("initTableColumn",sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	/**
	 * 此函数将所有函数加载进去
	 * @param model 各个方法的表达式，含梯级表达式,函数帮助文件
	 */
	public static void loadFunction(AhDataFunctionAll model){
		// Ordering by typeFunction then idFunction hands functions to the model grouped by type,
		// with ascending id inside each group.
		StringBuffer strSQL=new StringBuffer("SELECT idFunction,typeFunction,strFunction,")
		.append("Name,Title,strHelp")
		.append(" from As_Function  ")
		.append(" order by typeFunction,idFunction");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Uses the default connection, so As_Function is always read from that database whatever
		// named connections exist.
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				int idkey=rs.getInt(1);
				int typeData=rs.getInt(2);
				String strFunction=rs.getString(3);
				String strName=rs.getString(4);
				String title=rs.getString(5);
				String strHelp=rs.getString(6);
				model.initFunciton(idkey, typeData, strFunction, strName, title, strHelp);
			}
		} catch (SQLException sqle) {
			Log.error("loadFunction",sqle);
		} finally {
			strSQL=null;
			DBUtil.closeRS(pstmt, rs, conn);
		}	
	}
	/**
	 * 此函数用于保存帮助文件
	 * @param model 将帮助文件和主键IDKEY设置给它
	 */
	public static void saveFunctionHelp(AhDataFunction model){
		String strSQL="update As_Function set strHelp=? where idFunction=?";
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1,model.getHelp());
			pstmt.setInt(2, model.getKeyID());
			// The affected-row count is ignored: an id that matches no row changes nothing and
			// raises no error.
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			Log.error("saveFunctionHelp",sqle);
		} finally {
			strSQL=null;
			DBUtil.closeRS(pstmt, null, conn);
		}	
	}
}
