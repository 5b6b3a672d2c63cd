/*
 * Copies changed rows of flagged tables from the database reached through DBConnect into a second
 * Oracle database, which is opened from the host, port, name, user and password set on the one
 * shared instance. InOutDate opens that target connection, calls a stored procedure that disables
 * constraints, and walks the ah_table rows marked for synchronising. For each table it deletes the
 * target rows whose key is at or above the table's EDITMINKEY, re-reads those rows from the
 * source, batch-inserts them and commits. It then raises EDITMINKEY to 9999999999, so the table
 * drops out of the next listing. At the end constraints are re-enabled and the static connection
 * is closed and cleared, so each call reconnects.
 */
package com.braleria.DB;

import com.braleria.DB.editDB.AEditField;
import com.braleria.DB.editDB.AEditRow;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.baseModel.DataSourceConstant;
import com.braleria.model.define.ClientFileManage;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;

public class DBInOutConnect {

	private static DBInOutConnect conObject = null;
	/**
	 * Target connection used by every write and by the constraint calls; initConnect sets it and
	 * InOutDate nulls it when done.
	 */
	private static Connection conn = null;
	private String m_DBName;
	private String m_UserName;
	private String m_PWD;
	/**
	 * Last driver-load or connect failure, which testDatabase returns.
	 */
	private Exception m_dbException = null;
	private String m_host ="";
	private String m_port = "";

	private DBInOutConnect() {
		m_DBName = "";
		m_UserName = "";
		m_PWD = "";
	}
/**
 * 通过数据库导入
 */	
	public void InOutDate() {
		try {
			if( conn == null ){
				conn = initConnect();
			}
			this.setConstraintTrigger(false);//将约束设置为不可用
			inoutData();
			this.setConstraintTrigger(true);//将约束设置为可用
		} catch( Exception ex) {
			Log.error("InOutDate", ex);
			if( conn != null ) this.setConstraintTrigger(true);//出错时也恢复约束
		} finally {
			// Closing and nulling here makes the next InOutDate or initConnect open a fresh
			// connection.
			if( conn != null ) {
				try {
					conn.close();
					conn = null;
				}catch(Exception ex) {
				}
			}
		}
	}

	/**
	 * 析构函数
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		conn = null;
		conObject = null;
		m_dbException = null;
	}

	/**
	 * 单一对象
	 */
	public static DBInOutConnect getConnObject() {
		// The setters must be called on this instance before initConnect reads the fields.
		if( conObject == null )
			conObject = new DBInOutConnect();
		return conObject;
	}

	/**
	 * Turns the current row into a parameterised insert plus its typed values; columns A,B,C of
	 * table T give " insert into T( A,B,C) values(?,?,?)". Returns null when the result set has no
	 * columns.
	 */
	private static AEditRow getInsertRow(String tableName,ResultSet rs) throws SQLException {
		AEditRow editRow = new AEditRow(0,0);
		try{
		  ResultSetMetaData rsd = rs.getMetaData();
		  int cols = rsd.getColumnCount();
		  StringBuffer colNams = new StringBuffer();
		  StringBuffer values = new StringBuffer();
		  for( int j = 1 ; j <= cols ; j ++ ) {

			  String colName = rsd.getColumnName(j);
			  int type = rsd.getColumnType(j);
			  int width = rsd.getColumnDisplaySize(j);
			  int precision = rsd.getScale(j);
			  // The edit type is derived from the JDBC type, display size and scale, and is kept
			  // with the value so the row can bind it later.
			  int editType = DataSourceConstant.changeDataBaseTypeToEditType(type,width,precision);
			  Object value = rs.getObject(j);
			  colNams.append(colName).append(",");
			  values.append("?,");
			  AEditField editfield = new AEditField(colName,editType,value);
			  editRow.addEditField(editfield);
		  }
		  rsd = null;
		  // Drops the trailing comma left by the loop.
		  if( colNams.length() > 0 ) colNams = new StringBuffer(colNams.substring(0,colNams.length()-1));
		  if( values.length() > 0 ) values = new StringBuffer(values.substring(0,values.length()-1));

		  if( values.length() > 0  ) {
			  String strSQL = new StringBuffer(" insert into ").append(tableName).append("( ").append(colNams).append(
					  ") values(").append(values).append(")").toString();
			  editRow.setSQL(strSQL);
			  return editRow;
		  }
		  else {
			  return null;
		  }
		}catch(SQLException ex){
			// A failed read goes to the caller, which rolls the table back.
			throw ex;
		}
	}
	private void inOutOneTable(String tableName,String keyName,int editMinKey,String condtion) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			// The delete and the inserts are committed or rolled back together.
			conn.setAutoCommit(false);
			//删除记录
			String delSql = new StringBuffer("delete from ").append(tableName).append(" where ").append(keyName)
			  .append(">=").append(editMinKey).toString();

			  pstmt = conn.prepareStatement(delSql);
			  System.out.println(delSql);
			  pstmt.executeUpdate();
			  delSql = null;
			  DBUtil.closeRS(pstmt,rs,null);

			// With key ID, editMinKey 100 and condition X=1 the select reads " where ID>=100 and
			// X=1", while the delete drops every target row with ID>=100 whatever the condition.
			String where = new StringBuffer(" where ").append(keyName).append(">=").append(editMinKey)
				.toString();

			// The condition is appended as raw SQL, and only when it is not blank.
			if( condtion != null && condtion.trim().length() > 0 )
				where = new StringBuffer(where).append(" and ").append(condtion)
				  .toString();

	    	String selectSQL = new StringBuffer(" select * from ").append(tableName).append(where).toString();
			  pstmt = DBConnect.getConn().prepareStatement(selectSQL);
			  System.out.println(selectSQL);
			  rs = pstmt.executeQuery();
			  insertOneRecode(tableName,rs);
			  //增加记录
			  selectSQL = null;
			  DBUtil.closeRS(pstmt,rs,true);
			  // The marker update runs only after the commit; if it fails it is ignored, and the
			  // next run copies the same rows again.
			  conn.commit();
			  String sql = new StringBuffer(" update ah_table set EDITMINKEY=9999999999 ")
				  .append(" where tablename='").append(tableName).append("'").toString();
			  try {
				DataUtil.execSql(sql, "");
				sql = null;
			} catch (Exception ex) {
			}
		}catch(SQLException ex) {
			try {
				conn.rollback();
			}catch(Exception ex1) {
			}

		}finally{
			DBUtil.closeRS(pstmt,rs,null);
		}
	}
	public Connection initConnect() {
		// A blank user name makes it load the property and client files before the URL is built.
		if (m_UserName.trim().length() == 0) {
			PLAFFile.initProperties();
			ClientFileManage.getMyObject(null).loadClientFile(false);
		}
		// Host h, port p and name N give "jdbc:oracle:thin:@h:p:N".
		String connect = new StringBuffer("jdbc:oracle:thin:@").append(m_host).append(":").append(m_port).append(":").append(m_DBName).toString();
		String user = m_UserName;
		String password = m_PWD;
		String dirver = "oracle.jdbc.driver.OracleDriver";
		// Cleared first so that a failed attempt returns null.
		conn = null;
		initConnect(dirver, connect, user, password);
		return conn;
	}

	/**
	 * On a missing driver or a refused connection it stores the exception and returns false; on
	 * success the connection starts in auto-commit mode.
	 */
	private boolean initConnect(String driver, String connect, String user,
								String password) {
		try {
			Class.forName(driver); // 加载JDBC驱动程序
		} catch (ClassNotFoundException e) {
			m_dbException = e;
			return false;
		}
		try {
			Properties pro = new Properties();
			pro.put("useUnicode", "true");
			pro.put("characterEncoding", "gb2312");
			pro.put("user", user);
			pro.put("password", password);

			pro.put("SelectMethod","cursor");
			pro.put("charSet","GBK");

			conn = DriverManager.getConnection(connect, pro);
			conn.setAutoCommit(true);
			return true;
		} catch (SQLException e) {
			Log.error("initConnect", e);
			m_dbException = e;
			return false;
		}
	}
	private void inoutData() {
		// The key name is the smallest primary-key column name of each table; only non-view tables
		// flagged for sync whose EDITMINKEY is below 9999999999 are listed.
		String strSQL = new StringBuffer(" select b.tablename,b.EDITMINKEY,b.INSERTCONDI")
							.append(",(select min(STRNAME) from ah_column a where ISPRIMAYKEY='Y' ")
							.append("and a.idtable=b.idtable and a.idsystem=b.idsystem) as keyname")
							.append(" from ah_table b ")
							.append(" where ISSYNCHRO='Y' and ISVIEW='N' and EDITMINKEY<9999999999")
						.toString();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// This local variable hides the static conn: the ah_table listing and each table's select
		// read this database through DBConnect; the delete and insert write the other database
		// through the static conn.
		Connection conn = DBConnect.getConn();
		try {
			System.out.println(strSQL);
			pstmt = conn.prepareStatement(strSQL);
			rs = pstmt.executeQuery();
			conn.setAutoCommit(false);
			// inOutOneTable catches its own SQLException, so one failing table does not stop the
			// rest.
			while(rs.next()) {
				//获取记录
				String tablename = rs.getString(1);
				int minEditKey = rs.getInt(2);
				String condition = rs.getString(3);
				String keyName = rs.getString(4);
				// 处理数据同步
				this.inOutOneTable(tablename,keyName, minEditKey, condition);
			}
		}catch(SQLException sqle) {
			// An error while reading the listing ends the loop for all remaining tables.
			Log.error("loadAttributeModel",sqle);
		}finally {
			strSQL = null;
			try{ conn.setAutoCommit(true); }catch(Exception ex) {}
			DBUtil.closeRS(pstmt,rs,conn);
		}
	}
	private void insertOneRecode(String tableName,ResultSet rs) throws SQLException{
		PreparedStatement pstmt = null;
		try{
			int i = 0;
			String insertSQL = "";
			// The statement is prepared once from the first row's SQL and reused for later rows,
			// since all rows from one select share the same columns.
			while( rs.next() ) {
				AEditRow aeditRow = getInsertRow(tableName,rs);
				insertSQL =aeditRow.getSQL();
				if( ++i ==1)
					pstmt = conn.prepareStatement(insertSQL);
				pstmt = DBUtil.getStatement(pstmt,aeditRow);
				pstmt.addBatch();
			}
			//提交
			System.out.println(insertSQL);
			// With no source rows nothing is executed, yet the caller still commits the delete.
			if(null!=pstmt)
				pstmt.executeBatch();
		}catch(SQLException ex) {
			//错误码为0时忽略异常
			if( ex.getErrorCode() == 0 ) {
				  	return;
			  }
			  throw ex;
		}finally {
			DBUtil.closeRS(pstmt,null,null);
		}
	}
//启用或禁用表的约束
	private void setConstraintTrigger(boolean value) {
		  CallableStatement cstmt = null;
		  try {
			  // A failure of either procedure call is swallowed; the SQL is printed only after a
			  // successful call.
			  String SQL = "{CALL AH_AHDISABLE()}";
			  if( value )
				  SQL = "{CALL AH_AHENABLE()}";
			  cstmt = conn.prepareCall(SQL, ResultSet.TYPE_FORWARD_ONLY,
									   ResultSet.CONCUR_READ_ONLY);
			 cstmt.executeUpdate();
			 System.out.println(SQL);
		  } catch (SQLException e) {
		  } finally {
			  DBUtil.closeRS(cstmt,null,null);
		  }
	  }
	public void setDBName(String value) {
		this.m_DBName = value;
	}


	public void setHost(String value) {
		this.m_host = value;
	}

	public void setPWD(String value) {
		this.m_PWD = value;
	}
	public void setPort(String value) {
		this.m_port = value;
	}

	public void setUserName(String value) {
		this.m_UserName = value;
	}
	/**
	 * Replaces the static connection with a new one and returns only the connect error; a
	 * getMetaData failure is logged, and null is returned.
	 */
	public Exception testDatabase() {
		m_dbException = null;
		Connection conn = initConnect();
		if (conn != null) {

			try {
				conn.getMetaData();
			}
			catch (Exception e) {
				Log.error("testDatabase", e);
				System.err.println(e);
			}

		}
		return m_dbException;
	}
}
