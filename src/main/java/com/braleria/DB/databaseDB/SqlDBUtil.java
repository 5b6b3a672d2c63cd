/*
 * Supplies the SQL Server form of the IDBUtil operations: SQL fragments for dates, string
 * concatenation, LIKE patterns and row limits, plus catalog queries on sysobjects, syscolumns,
 * sysforeignkeys and sysproperties. Methods that only return text leave execution to the caller.
 * Methods that run a query open a connection through DBConnect, usually by connection name, and
 * close it in finally through DBUtil.closeRS. getLnkWorkstations is the exception: it closes the
 * connection the caller passes in. Values written straight into SQL text go through escapeLiteral,
 * while lookup names are bound as parameters. The loaders push each catalog row into the given
 * model object.
 */
package com.braleria.DB.databaseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlDBUtil implements IDBUtil {

	/**
	 * Style 120 gives yyyy-mm-dd hh:mi:ss. With dayOnly, varchar(10) keeps only the first 10
	 * characters, the yyyy-mm-dd part; otherwise varchar(20) keeps the whole 19-character value.
	 */
	public String TO_CHARDateField(String dateTimeField, boolean dayOnly) {
		if (dateTimeField == null) {
			return null;
		}
		StringBuffer dateString = new StringBuffer("convert(");
		if (dayOnly) {
			dateString.append("varchar(10),");
			dateString.append(dateTimeField);
			dateString.append(",120)");
		} else {
			dateString.append("varchar(20),");
			dateString.append(dateTimeField);
			dateString.append(",120)");
		}
		return dateString.toString();
	}
	/**
	 * Style 108 yields hh:mi:ss. The argument is inserted as an SQL expression, not as a quoted
	 * literal.
	 */
	public String TO_CHARTimeField(String time) {
		StringBuffer dateString = new StringBuffer("convert(varchar(20),");
		dateString.append(time);
		dateString.append(",108)");
		return dateString.toString();
	}
	public String getAllTableView(boolean isAll) {
		// The description comes from the sysproperties row with smallid 0, falling back to the
		// object name. The third column is 'N' for tables and 'Y' for views.
		StringBuffer sql = new StringBuffer(
				"select a.name,case when b.value is null then cast(a.name as varchar) else cast(b.value as varchar) end as commits")
				.append(",case when a.xtype='U' then'N' else 'Y' end as YY  ")
				.append(" from sysobjects a left join sysproperties b on  a.id=b.id and b.smallid=0 ")
				.append(" where a.xtype='U'");
		if (isAll) {
			// Views are added with OR onto the xtype='U' filter, so with isAll the result lists
			// tables and views together.
			sql.append("  or a.xtype='V'");
		}
		sql.append(" order by a.name ");
		return sql.toString();
	}
	public String getFindSQL(String field, String sql) {
		// The given query is wrapped as derived table a. At most 200 distinct values of field are
		// returned, sorted by that field, for use in a pick list.
		return new StringBuffer("select distinct top 200 ").append(field)
				.append("  from ( ").append(sql).append(" )a order by ").append(field).toString();
	}
	public String getIsNull() {
		return "isNull";
	}
	public String getLen() {
		return "len";
	}
	/**
	 * Two underscores form a LIKE pattern that matches exactly two characters. With isLnk, the
	 * pattern comes back as a concatenation suffix, so it can be appended to a column expression.
	 */
	public String getLikeTwo(boolean isLnk) {
		if (isLnk) {
			return "+'__'";
		}
		return "__";
	}
	public String getLnk() {
		return "+";
	}
	public String getLnkColumnName(String BodyTableName, String tableName, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			// Finds the foreign-key column of BodyTableName that references tableName by joining
			// the foreign-key constraint in sysobjects to sysforeignkeys and reading the child
			// column name from syscolumns.
			StringBuffer strSQL = new StringBuffer("select e.name ")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
					.append(" where a.name=?")
					.append(" and d.name=?");
			pstmt = conn.prepareStatement(strSQL.toString());
			// Both names are upper-cased before binding, so the match depends on how the server
			// collation compares case.
			pstmt.setString(1, BodyTableName.toUpperCase());
			pstmt.setString(2, tableName.toUpperCase());
			strSQL = null;
			rs = pstmt.executeQuery();
			// Only the first matching column is returned; an empty string means no link, and the
			// same is returned after a logged SQL error.
			if (!rs.next()) {
				return "";
			}
			return rs.getString(1);
		} catch (SQLException sqle) {
			Log.error("getLnkColumnName", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return "";
	}

	/**
	 * Counts the server processes attached to the database named by the default connection object,
	 * not by conn itself.
	 */
	public int getLnkWorkstations(Connection conn) {
		String DBName = DBConnect.getConnObject().getDBName();
		String sql = new StringBuffer(
				"select count(*) from master..sysprocesses ")
				.append("where dbid in (select dbid from master..sysdatabases ")
				.append("    where name=?)")
				.toString();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// 3 is returned if the query gives no row or fails.
		int count = 3;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, DBName);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			Log.error("checkPWD", e);
		} finally {
			sql = null;
			// The caller's connection is closed here, so conn cannot be reused after this call.
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return count;
	}
	public String getMaxRowWhereSQL(String sql) {
		// DBUtil.MAXROWS caps the wrapped query through TOP; no ORDER BY is added, so which rows
		// survive is up to the server.
		return new StringBuffer("SELECT top ")
		.append(DBUtil.MAXROWS).append(" * FROM (")
		.append(sql).append(") a ")
		.toString();
	}
	public String getNUMTODSINTERVAL() {
		// The condition holds for rows whose INDATE lies 10 or fewer minute boundaries before now,
		// since datediff(mi) counts minute boundaries crossed.
		return " datediff(mi,INDATE,getdate())<=10";
	}
	public String getPKsql(String tableName) {
		// The query joins sysindexes to the table's columns, filters the index status with bit
		// 0x800, and uses index_col to name each key column position up to keycnt. The table name
		// is inlined after quote escaping.
		StringBuffer sql = new StringBuffer(
				"select c.name ")
				.append(" from\tsysindexes i, syscolumns c, sysobjects o, syscolumns c1" )
				.append(" where   o.id = c.id  and o.id = i.id" )
				.append(" and (i.status & 0x800) = 0x800  ")
				.append(" and c1.colid <= i.keycnt and c1.id = o.id ")
				.append(" AND o.name ='").append(escapeLiteral(tableName)).append("' and c.name = index_col ('")
				.append(escapeLiteral(tableName))
				.append("' , i.indid, c1.colid) ");
		return sql.toString();
	}
	public String getParentSQL(String tableName, String ColumnName,
			String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String returnSQL = "";
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			// Looks up which table and column the given column references through a foreign key.
			String strSQL = new StringBuffer("select D.NAME,f.name ")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
					.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")
					.append(" where A.name=?")
					.append("  AND e.name=?")
					.toString();
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, tableName);
			pstmt.setString(2, ColumnName);
			strSQL = null;
			rs = pstmt.executeQuery();
			if (rs.next()) {
				String parentTable = rs.getString(1);
				String parentColumn = rs.getString(2);
				// Only the first foreign key found is used. The returned query still holds a ? for
				// the parent key value, so the caller must bind it. The parent table must have an
				// isActive column.
				returnSQL = new StringBuffer("select ").append(parentColumn)
						.append(" from ").append(parentTable)
						.append(" where isActive='Y' and ").append(parentColumn)
						.append("=?").toString();
			}
		} catch (SQLException sqle) {
			Log.error("getParentSQL", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return returnSQL;
	}
	public String getServerName() {
		// Returns the empty string if no row comes back or a SQL error occurs.
		String sql = "select @@SERVERNAME ";
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		String serverName = "";
		try {
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				serverName = rs.getString(1);
			}
		} catch (SQLException e) {
			
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return serverName;
	}
	public String getSysDate() {
		return " getdate()";
	}
	public String getSystemDate(String express, int from, int len) {
		// If express is blank, from and len reset to 1 and 10, giving yyyy-mm-dd; otherwise
		// express itself is not used.
		if (express.trim().length() == 0) {
			express = "yyyy-mm-dd";
			from = 1;
			len = 10;
		}
		// The server date is formatted with style 120 and cut with substring; for example from=1,
		// len=7 keeps yyyy-mm.
		StringBuffer sql = new StringBuffer("select substring(convert(varchar(20),getdate(),120),")
		.append(from).append(",").append(len).append(")");
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = DBConnect.getConn();
		String value = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				value = rs.getString(1);
			}
		} catch (SQLException e) {
			Log.error("getSystemDate", e);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}
	public String getTableColumn(String table) {
		// Lists every column of the table with 'Y' when it is a key column of the table's PK
		// constraint, found through sysindexes and sysindexkeys, and 'N' otherwise.
		StringBuffer sql = new StringBuffer("select a.name ")
		.append(",case when aa.id is null then 'N' else 'Y' end as dd ")
		.append(" from syscolumns a join sysobjects b on a.id=b.id")
		.append(" left join sysobjects e on e.xtype='PK' and e.parent_obj=b.id ")
		.append(" left join sysindexes c on e.name=c.name and a.id=c.id")
		.append(" left join sysindexkeys aa on c.indid=aa.indid and aa.id=b.id and aa.colid=a.colid")
		.append(" where b.name='").append(escapeLiteral(table))
		.append("'");
		return sql.toString();
	}

	public String getTableColumns(String table) {
		// Returns one row per column in colid order: name, title from sysproperties or the name, a
		// numeric type code from the server type name, length, two blank columns, a '###0.00'
		// format for numeric types with a positive scale, alignment 4 for numeric types and 2
		// otherwise, scale, key flag, colid and default text.
		StringBuffer sql = new StringBuffer(
				"select a.name,isnull(cast(d.value as varchar),cast(a.name as varchar))as title")
				.append(",case when c.name in ('int','smallint','tinyint') then 21")
				.append("  when c.name in ('decimal','float','money','numeric','smallmoney','real') then 22 ")
				.append("  when c.name in ('datetime','smalldatetime','timestamp') then 31")
				.append("  when c.name in ('ntext','binary','image','text') then 71")
				.append("  when c.name in ('ntext','binary','image','text') then 40")
				.append("  when c.name in ('varchar','nchar','char','nvarchar') and a.length<=2 then 40")
				.append(" else 10 end typefield ").append(",a.length,' ',' '")
				.append(",case when a.xscale>0 and c.name in ('decimal','float','money','numeric','smallmoney','real') then '###0.00' else ' ' end as sformat")
				.append(",case when c.name in ('int','smallint','tinyint','decimal','float','money','numeric','smallmoney','real') then 4 else 2 end as ailgn")
				.append(",a.xscale")
				.append(",case when aa.id is null then 'N' else 'Y' end as iskey")
				.append(",a.colid, f.TEXT")
				.append(" from syscolumns a join sysobjects b on a.id=b.id ")
				.append(" join systypes c on a.xtype=c.xtype and c.xtype =c.xusertype ")
				.append(" left join sysproperties d on d.id=a.id and a.colid=d.smallid")
				.append(" left join syscomments f on a.cdefault=f.id")
				.append(" left join sysobjects ee on ee.xtype='PK' and ee.parent_obj=b.id")
				.append(" left join sysindexes cc on ee.name=cc.name and a.id=cc.id")
				.append(" left join sysindexkeys aa on cc.indid=aa.indid and aa.id=b.id and aa.colid=a.colid")
				.append(" where upper(b.name)=upper('").append(escapeLiteral(table)).append("')")
				.append(" order by a.colid");
		return sql.toString();

	}
	public void initUnionModel(String tableName, String fkColumnName, AUnionModel model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			// Finds every child table whose foreign key references tableName. The table name is
			// bound unchanged, without upper-casing.
			String strSQL = new StringBuffer("select a.name,e.name ")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
					.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")
					.append(" where d.name=?").toString();
			pstmt = conn.prepareStatement(strSQL);
			pstmt.setString(1, tableName);
			strSQL = null;
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String tablename = rs.getString(1);
				String columnname = rs.getString(2);
				// Each child table and its foreign-key column go to the model, one call per
				// foreign-key column.
				model.loadUnionItem(tablename,columnname);
			}
		} catch (SQLException sqle) {
			Log.error("loadRefTable", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	public boolean isDateFormData(int m_lngCross, String strValue) {
		// Asks the server to convert the value to datetime; success means the text is a valid
		// date.
		StringBuffer sql = new StringBuffer("select convert(datetime,'");
		if (m_lngCross == 1) {
			// With m_lngCross equal to 1, "-01" is appended, so a yyyy-mm value gains a day part
			// before conversion.
			strValue = new StringBuffer(strValue).append("-01").toString();
		}
		sql.append(escapeLiteral(strValue)).append("')");
		try {
			DataUtil.execSql(sql.toString(), "");
			return true;
		} catch (Exception ex) {

		}
		return false;
	}
	public void loadFKTable(String tableName, ATableItem model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			// Lists each outgoing foreign key of the table: constraint name, local column,
			// referenced table and column, and whether it cascades on delete.
			StringBuffer strSQL = new StringBuffer("select b.name,e.name,d.name,f.name")
					.append(",ObjectProperty(b.id,'CnstIsDeleteCascade') ")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
					.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")
					.append(" where a.name=?");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, tableName.toUpperCase());
			rs = pstmt.executeQuery();
			int i = 0;
			while (rs.next()) {
				// i is the 1-based position of the row and is passed to the model as its order.
				i++;
				String fkName = rs.getString(1);
				String fromColumName = rs.getString(2);
				String toTableName = rs.getString(3);
				String toColumnName = rs.getString(4);
				int del = rs.getInt(5);
				boolean isDelCascade = false;
				// ObjectProperty returns 1 for a delete-cascade constraint; any other value,
				// including a NULL read as 0, counts as non-cascading.
				if (del == 1) {
					isDelCascade = true;
				}
				model.initFkTableModel(tableName,fkName, fromColumName, toTableName, toColumnName, isDelCascade, i);
			}
		} catch (SQLException sqle) {
			Log.error("loadFKTable", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	public void loadRefTable(String tableName, AhRefTable model, String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			// Each foreign key of the table yields its own table and column titles from
			// sysproperties, falling back to the names, plus the referenced table, column and
			// column title.
			StringBuffer strSQL = new StringBuffer(
					"select a.name,case when i.value is null then cast(a.name as varchar) else cast(i.value as varchar) end")
					.append(",e.name,case when k.value is null then cast(e.name as varchar) else cast(k.value as varchar) end")
					.append(" ,d.name,f.name,case  when l.value is null then cast(f.name as varchar) else cast(l.value as varchar) end")
					.append(" from sysobjects a join sysobjects b on a.id=b.parent_obj and b.xtype='F'")
					.append(" join sysforeignkeys c on b.id=c.constid")
					.append(" join sysobjects d on c.rkeyid=d.id")
					.append(" join syscolumns e on a.id=e.id and c.fkey=e.colid")
					.append(" join syscolumns f on d.id=f.id and c.rkey=f.colid")
					.append(" left join sysproperties i on a.id=i.id and i.smallid=0")
					.append(" left join sysproperties j on d.id=j.id and j.smallid=0")
					.append(" left join sysproperties k on e.id=k.id and k.smallid=e.colid")
					.append(" left join sysproperties l on f.id=l.id and l.smallid=f.colid")
					.append(" where a.name=?");
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, tableName.toUpperCase());
			strSQL = null;
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String tablename = rs.getString(1);
				String tableTitle = rs.getString(2);
				String columnname = rs.getString(3);
				String columnTitle = rs.getString(4);
				String tablenameLnk = rs.getString(5);
				String columnnameLnk = rs.getString(6);
				String columnTitleLnk = rs.getString(7);
				model.initRefTableModel(tablename,tableTitle,columnname,columnTitle,tablenameLnk,columnnameLnk,columnTitleLnk);
			}
		} catch (SQLException sqle) {
			Log.error("loadRefTable", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	public void loadSP(ProcedureAll model,String connName) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			// The left join keeps procedures without parameters as one row with null parameter
			// fields. Rows are sorted by procedure and then by parameter order, and each parameter
			// type becomes the same numeric codes as in getTableColumns.
			StringBuffer strSQL = new StringBuffer("select b.name,a.name,a.colorder")
					.append(",case when isoutparam=1 then 'OUT'else'IN' end as inout")
					.append(",case when c.name in ('int','smallint','tinyint') then 21")
					.append("   when c.name in ('decimal','float','money','numeric','smallmoney','real') then 22 ")
					.append("   when c.name in ('datetime','smalldatetime','timestamp') then 31")
					.append("   when c.name in ('ntext','binary','image','text') then 71")
					.append("   when c.name in ('ntext','binary','image','text') then 40")
					.append("   when c.name in ('varchar','nchar','char','nvarchar') and a.length<=2 then 40")
					.append("   else 10 end typefield")
					.append(" from sysobjects b left join syscolumns a  on a.id=b.id ")
					.append(" left join systypes c on a.xtype=c.xtype")
					.append(" where b.xtype='P'")
					.append(" order by b.name,a.colorder");
			pstmt = conn.prepareStatement(strSQL.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Procedures are not grouped into packages here, so every row gets an empty
				// package name.
				String packagename = "";
				String spName = rs.getString(1);
				String paraName = rs.getString(2);
				int sequence = rs.getInt(3);
				String inOut = rs.getString(4);
				int dataType = rs.getInt(5);
				// A parameterless procedure has a null name here; otherwise the @ prefix is
				// stripped, so a parameter @id becomes id.
				if(null !=paraName){
					paraName = paraName.replaceAll("@", "");
				}
				
				model.initRefTableModel(packagename,spName,paraName,sequence,dataType,inOut);
			}
		} catch (SQLException sqle) {
			Log.error("loadOneSP", sqle);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
	public void lockParentTable(String tableName, String ColumnName, Connection conn,String connName) {

	}

	public String to_char(String value) {
		return value;
	}

	/**
	 * Doubles each single quote so the value stays inside a quoted SQL literal; for example a'b
	 * becomes a''b, and null stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
