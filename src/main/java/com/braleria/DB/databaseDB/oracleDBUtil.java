/*
 * Supplies Oracle-specific SQL for the IDBUtil contract in two forms: some methods only build SQL
 * fragments or whole statements as strings for callers to run, while others open a connection
 * through DBConnect, query the Oracle data dictionary (user_* views and the sys.obj$, sys.cdef$,
 * sys.ccol$, sys.col$ base tables) and either return a value or push each row into a model object.
 * The querying methods share one pattern: get a connection, prepare a statement with ? parameters,
 * read the rows, log most SQLExceptions through Log, and hand the statement, result set and
 * connection to DBUtil.closeRS in a finally block. The foreign-key methods reuse one chain of
 * joins that runs from a table holding a referencing constraint to the referenced table and
 * column. The class has no fields, so no state is kept between calls and the methods can be called
 * in any order.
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

/**
 * 数据库工作工具类，此类为Oracle类
 */
public class oracleDBUtil implements IDBUtil
{
    /**
     * 把日期字段转化为指定的日期字符串格式字段
     * @param dateTimeField 日期字段
     * @param dayOnly 是否仅为年月日
     * @return 转化后日期字段
     */
    public String TO_CHARDateField(String dateTimeField, boolean dayOnly)
    {
        // A null field name yields null rather than a to_char call, so callers must check the
        // result before splicing it into SQL.
        if (dateTimeField == null)
        {
            return null;
        }

        StringBuffer dateString = new StringBuffer("to_char(");

        // Example: TO_CHARDateField("INDATE", true) builds to_char(INDATE,'YYYY-MM-DD'); with
        // false it builds to_char(INDATE,'YYYY-MM-DD HH24:MI:SS'), a fixed-width text that sorts
        // in time order.
        if (dayOnly)
        {
            dateString.append(dateTimeField);
            dateString.append(",'YYYY-MM-DD')");
        }
        else
        {
            dateString.append(dateTimeField);
            dateString.append(",'YYYY-MM-DD HH24:MI:SS')");
        }

        return dateString.toString();
    }

    /**
     * 把日期字段转化为时分秒字符串格式字段
     * @param time 日期字段
     * @return 时分秒字符串字段
     */
    public String TO_CHARTimeField(String time)
    {
        // There is no null check here: StringBuffer.append(null) writes the text null, so a null
        // argument gives TO_char(null,'HH24:MI:SS'). Example: time INDATE gives
        // TO_char(INDATE,'HH24:MI:SS').
        StringBuffer dateString = new StringBuffer("TO_char(");
        dateString.append(time);
        dateString.append(",'HH24:MI:SS')");
        return dateString.toString();
    }

    /**
     * 得到所有的表和视图
     * @param isAll 是否包含视图
     * @return 所有的表和视图语句
     */
    public String getAllTableView(boolean isAll)
    {
        // Each row has three columns: the name, a title that falls back to the name when the
        // comment is null, and a flag that is 'N' for tables. The inner join to user_tab_comments
        // keeps only tables that have a row there.
        StringBuffer sql = new StringBuffer("select a.table_name").append(",case when b.comments is null then a.table_name else b.comments end as comments,'N' from user_tables a ")
            .append("join  user_tab_comments b on a.table_name=b.table_name ");
        if(isAll)
        {
            // Views carry their name twice, as name and as title, with the flag 'Y'; union all
            // keeps both branches without removing duplicates.
            sql.append(" union all ").append(" select view_name,view_name,'Y' from user_views ");
        }
        // The ORDER BY sorts the whole union by the first branch's column name, so tables and
        // views come out interleaved by name.
        sql.append(" order by table_name ");
        return sql.toString();
    }

    /**
     * 查询的简化语句，通过对查询语句结果按照字段过滤获得的结果，用于动态下拉列表
     * @param field 字段
     * @param sql 查询的语句
     * @return 简化后的语句
     */
    public String getFindSQL(String field, String sql)
    {
        // Wraps the caller's query so that only the distinct values of one field come back. Oracle
        // numbers rows with ROWNUM before the ORDER BY at the same level is applied, so at most
        // 199 values are kept and only those are then sorted. Example: field CITY over select *
        // from CUSTOMER gives select * from (select distinct CITY from ( select * from CUSTOMER )a
        // ) a where ROWNUM<200 order by CITY.
        return new StringBuffer("select * from (select distinct ")	.append(field).append("  from ( ")
                               .append(sql).append(" )a  ) a where ROWNUM<200 order by ")
                               .append(field).toString();
    }

    /**
     * 得到数据库中空字段替换函数
     * @return 替换函数
     */
    public String getIsNull()
    {
        // Returned bare, so callers add their own argument list, for example nvl(REMARK,' ').
        return "nvl";
    }

    /**
     * 得到求字符串长度函数
     * @return 求字符串长度函数
     */
    public String getLen()
    {
        return "length";
    }

    /**
     * 得到拼接字符串函数,如果在地化则为2个"_"
     * @param isLnk 是否在地化
     * @return 拼接字符串函数,如果在地化则为2个"_"
     */
    public String getLikeTwo(boolean isLnk)
    {
        // In a LIKE pattern each _ matches exactly one character, so __ matches any two. With
        // isLnk the result starts with the || operator and a quoted literal, ready to append to a
        // column expression such as CODE||'__'; without it the two underscores go inside a literal
        // the caller is already writing.
        if(isLnk)
            return "||'__'";
        else
            return "__";
    }

    /**
     * 得到拼接字符串联接符号
     * @return 拼接字符串联接符号
     */
    public String getLnk()
    {
        return "||";
    }

    /**
     * 获取与关联表有1对多的字段名称
     * @param BodyTableName 头表名
     * @param tableName 关联表名
     * @param connName 连接名称
     * @return 与关联表有1对多的字段名称
     */
    public String getLnkColumnName(String BodyTableName, String tableName,String connName)
    {
        // Finds the column of the first argument's table that a referencing constraint leads from
        // toward the second argument's table, reading the dictionary base tables of the
        // connection's own schema.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try
        {
            conn = DBConnect.getConn(connName);
            // Join chain: a is the table owning the constraint and b its owner; c holds that
            // table's constraints with type# 4, which name another constraint (rcon#) and object
            // (robj#); d lists c's columns and e names them; f is the referenced constraint's
            // column at the same position and h the referenced table. The left joins keep rows
            // with missing links, but the h.name filter then drops them.
            StringBuffer strSQL = new StringBuffer("select E.NAME ")
                                      .append(" from sys.obj$ a")
                                      .append(" left join sys.user$ b on A.owner#=b.user#")
                                      .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
                                      .append(" left join sys.ccol$ d on c.con#=d.con#")
                                      .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#")
                                      .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
                                      .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
                                      .append(" where b.name=?")
                                      .append(" and a.name=?")
                                      .append(" and h.name=?");
            pstmt = conn.prepareStatement(strSQL.toString());
            // The schema owner is the user name the driver reports for this connection; the table
            // names are upper-cased because unquoted Oracle identifiers are stored in upper case
            // in the dictionary.
            pstmt.setString(1, conn.getMetaData().getUserName());
            pstmt.setString(2, BodyTableName.toUpperCase());
            pstmt.setString(3, tableName.toUpperCase());
            strSQL = null;

            rs = pstmt.executeQuery();
            // Only the first row is read, so when more than one column links the two tables, as
            // with a two-column key, just one is returned, and which one is not fixed because the
            // query has no ORDER BY.
            if (!rs.next())
            {
                return "";
            }
            return rs.getString(1);

        }
        catch (SQLException sqle)
        {
            // A failure is logged and reported as an empty string, the same value as no match, so
            // callers cannot tell the two apart.
            Log.error("loadRefTable", sqle);
            return "";
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
    }

    /**
     * 获得处于未关闭的状态但已经关闭客户端而遗留的工作站数量
     * @param conn 数据库连接
     * @return 处于未关闭的状态但已经关闭客户端而遗留的工作站数量
     */
    public int getLnkWorkstations(Connection conn)
    {
        // Counts the sessions of the configured user that are INACTIVE and report no program name.
        String sql = new StringBuffer("select count(*) from v$session ")
                         .append("where status='INACTIVE' and program is null and username=?")
                         .toString();
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        // 3 is returned unchanged when the query gives no row or throws.
        int count = 3;
        try
        {
            pstmt = conn.prepareStatement(sql);
            // The user name comes from DBConnect's connection object, not from conn, and is
            // upper-cased to match the stored username in v$session.
            pstmt.setString(1, DBConnect.getConnObject().getUserName().toUpperCase());
            rs = pstmt.executeQuery();
            if (rs != null && rs.next())
            {
                count = rs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            Log.error("checkPWD",e);
        }
        finally
        {
            sql = null;
            // The caller's conn is passed to DBUtil.closeRS together with this method's statement
            // and result set, so this call takes over the connection it was given.
            DBUtil.closeRS(pstmt, rs, conn);
        }
        return count;
    }

    /**
     * 获得最大行的SQL语句
     * @param sql SQL语句
     * @return 最大行的SQL语句
     */
    public String getMaxRowWhereSQL(String sql)
    {
        // Example: for a query Q the result is SELECT * FROM (Q) a WHERE ROWNUM<= followed by the
        // value of DBUtil.MAXROWS, which keeps the first MAXROWS rows Q returns, after any ORDER
        // BY inside Q.
        return new StringBuffer("SELECT * FROM (") .append(sql)
                            .append(") a ")	.append("  WHERE ROWNUM<=")
                            .append(DBUtil.MAXROWS).toString();
    }

    /**
     * 获得创建指定索引（ 约束）的字段
     * @param value 索引（约束）名称
     * @param isFK 是否为关联外键
     * @return 创建指定索引（ 约束）的字段
     */
    public static String getMessage(String value, String isFK)
    {
        // Builds a display text for an index or constraint: one entry per column, holding the
        // column comment or, when there is none, the column name, joined by +.
        StringBuffer retValue = new StringBuffer();
        StringBuffer sql = new StringBuffer();
        // isFK must not be null. Y in any case reads the constraint's columns from
        // user_cons_columns, and any other value reads the index's columns from user_ind_columns;
        // UPPER(?) lets the name be passed in any case.
        if (isFK.equalsIgnoreCase("Y"))
        { //是外键

            sql.append("SELECT case when(b.comments is null) then a.column_name else b.comments end as dddd ")
            .append(" FROM user_CONS_COLUMNS a left join user_col_comments b ON a.TABLE_NAME=b.table_name AND a.COLUMN_NAME=b.column_name")
            .append(" WHERE a.CONSTRAINT_NAME=UPPER(?)");

        }
        else
        {

          	sql.append("SELECT case when(b.comments is null) then a.column_name else b.comments end as dddd ")
            .append(" FROM user_ind_columns a left join user_col_comments b ON a.TABLE_NAME=b.table_name AND a.COLUMN_NAME=b.column_name")
              .append(" WHERE a.INDEX_NAME=UPPER(?)");
        }

        // Unlike the instance methods that take connName, this static method uses DBConnect's
        // default connection.
        Connection conn = DBConnect.getConn();
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, value);
            rs = pstmt.executeQuery();
            // No ORDER BY is given, so the column order in the text follows whatever order the
            // dictionary view returns.
            while (rs.next())
            {
            	 retValue.append(rs.getString(1)).append("+");
            }
            sql = null;
        if (retValue.toString().trim().length() > 0)
          {
          	// Drops the trailing + left by the loop. Example: ORDER_ID without a comment and
          	// LINE_NO commented as 行号 give ORDER_ID+行号+, then ORDER_ID+行号; no rows leave the text
          	// empty, and it is returned empty.
          	retValue =new StringBuffer(retValue.toString().substring(0,retValue.length() - 1));
          }
        }
        catch (SQLException e)
        {
        	// On failure the text gathered so far is returned, and it may still end in +.
        	Log.error("getMessage",e);
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
        return retValue.toString();
    }

    /**
     * 获得系统日期间隔10分钟的语句
     * @return 系统日期间隔10分钟的语句
     */
    public String getNUMTODSINTERVAL()
    {
        // Fragment for a WHERE clause on a query with an INDATE date column: it holds when INDATE
        // is at most ten minutes before the database time, so a row stamped 10:00 passes until
        // SYSDATE reaches 10:10. The leading space lets it follow AND directly.
        return " INDATE+NUMTODSINTERVAL(10,'MINUTE')>=SYSDATE";
    }

    /**
     * 获得表的主键
     * @param tableName 表名
     * @return 表的主键
     */
    public String getPKsql(String tableName)
    {
        // Lists the primary-key columns (Constraint_TYPE 'P') of a table in the current schema;
        // upper() makes the name case-insensitive, and the name is placed inside the quotes as
        // given.
        StringBuffer sql = new StringBuffer("Select b.column_name")
                               .append(" From User_ConstraintS a left join user_cons_columns b on a.constraint_name=b.constraint_name")
                            .append(" Where Constraint_TYPE='P' and a.table_name=upper('")
                            .append(tableName).append("')");
        return sql.toString();
    }

    /**
     * 获得父子表关系的SQL语句字段
     * @param tableName 子表表名
     * @param ColumnName 字段名称
     * @param connName 连接名称
     * @return 父子表关系的SQL语句字段
     */
    public String getParentSQL(String tableName, String ColumnName,String connName)
    {
        // Looks up the table and column referenced by one column of a child table and returns a
        // lookup statement against that parent, or an empty string when there is none or the query
        // fails.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String returnSQL = "";
        Connection conn = null;
        try
        {
            conn = DBConnect.getConn(connName);
            String strSQL = new StringBuffer("select H.NAME,G.NAME ")
                                      .append(" from sys.obj$ a")
                                      .append(" left join sys.user$ b on A.owner#=b.user#")
                                      .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
                                      .append(" left join sys.ccol$ d on c.con#=d.con#")
                                      .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#")
                                      .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
                                      .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
                                      .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
                                      .append(" where b.name=?")
                                      .append(" and A.name=?")
                                      .append("  AND e.name=?")
                                      .toString();
            pstmt = conn.prepareStatement(strSQL);
            // The owner name is trimmed, but tableName and ColumnName are bound as given, so they
            // must already match the dictionary's case, normally upper case.
            pstmt.setString(1, conn.getMetaData().getUserName().trim());
            pstmt.setString(2, tableName);
            pstmt.setString(3, ColumnName);
            rs = pstmt.executeQuery();

            if (rs.next())
            {
                String parentTable = rs.getString(1);
                String parentColumn = rs.getString(2);
               // Example: if ORDERS.DEPT_ID references DEPT.ID, the result is select ID from DEPT
               // where isActive='Y' and ID=?; it can only run on a parent table that has an
               // isActive column, and the caller binds the value to look up.
               returnSQL =
                    new StringBuffer("select ").append(parentColumn).append(" from ").append(parentTable).append(" where isActive='Y' and ")
                    .append(parentColumn).append("=?").toString();
            }
            strSQL = null;
        }
        catch (SQLException sqle)
        {
            Log.error("loadRefTable", sqle);
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
        return returnSQL;
    }

    /**
     * 获得服务器名
     * @return 获得服务器名
     */
    public String getServerName()
    {
        // utl_inaddr.get_host_name returns the host name of the database server, read here through
        // the default connection.
        String sql = "select utl_inaddr.get_host_name from dual ";
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        String serverName = "";
        try
        {
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if (rs != null && rs.next())
            {
                serverName = rs.getString(1);
            }
        }
        catch (SQLException e)
        {
            // The error is not logged; the empty string is returned, and the finally block still
            // runs before the method returns.
            return serverName;
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
        return serverName;
    }

    /**
     * 得到系统日期返回字段
     * @return 系统日期返回字段
     */
    public String getSysDate()
    {
        // sysdate is the database server's current date and time, not the client's.
        return "sysdate";
    }

    /**
     * 获得数据库中指定的格式系统时间字符串
     * @param express 格式
     * @param from 从第几位开始
     * @param len 长度
     * @return 数据库中指定的格式系统时间字符串
     */
    public String getSystemDate(String express, int from, int len)
    {
        // express must not be null, since trim() is called on it; a blank format falls back to
        // yyyy-mm-dd.
        if (express.trim().length() == 0)
        {
            express = "yyyy-mm-dd";
            from = 1;
            len = 10;
        }

        StringBuffer sql = new StringBuffer("select to_char(sysdate,?) from dual");
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        Connection conn = DBConnect.getConn();
        String value = null;
        try
        {
            pstmt = conn.prepareStatement(sql.toString());
            // The format mask is bound as a parameter and passed to to_char as a value; for
            // example hh24:mi returns the database clock's hour and minute.
            pstmt.setString(1, express);
            rs = pstmt.executeQuery();
            if (rs != null && rs.next())
            {
                value = rs.getString(1);
            }
        }
        catch (SQLException e)
        {
            Log.error("getSystemDate",e);
            // null is returned both on error and when no row comes back.
            return value;
        }
        finally
        {
            sql = null;
            DBUtil.closeRS(pstmt, rs, conn);
        }
        return value;
    }

    /**
     * 获得指定表的字段
     * @param table 指定的表名
     * @return 指定表的字段
     */
    public String getTableColumn(String table)
    {
        // Returns each column of the table with an iskey flag: Y when the column appears in
        // user_cons_columns under a constraint whose sys.cdef$ entry has type# 2, on the same
        // table in the current schema (userenv('SCHEMAID')), otherwise N.
        StringBuffer sql = new StringBuffer("select a.column_name ")
                            .append(",case when exists(select aoc.name,ao.name,bb.column_name")
                            .append("   from sys.con$ aoc,sys.obj$ ao, sys.cdef$ ac,user_cons_columns bb")
                            .append("   where aoc.con# = ac.con# and  ac.obj# = ao.obj#")
                            .append("   and ao.owner# = userenv('SCHEMAID')")
                            .append("   and ac.type# = 2")
                            .append("   and aoc.name=bb.constraint_name")
                            .append("   and ao.name=a.TABLE_NAME and bb.column_name=a.column_name")
                            .append("  ) then 'Y' else 'N' end as iskey ")
                            .append(" from user_tab_columns a ")
                            .append("where a.table_name=upper('")
                            .append(table).append("')");
        return sql.toString();
    }

    /**
     * 获得指定表的字段详细信息语句
     * @param table 指定表表名
     * @return 指定表的字段详细信息语句
     */
    public String getTableColumns(String table)
    {
        // One row per column, ordered by COLUMN_ID: name, title (comment or name), a numeric
        // typefield code, CHAR_LENGTH, a minimum of 0, a maximum built from precision and scale, a
        // number format, an alignment code, the scale, the iskey flag worked out as in
        // getTableColumn, the column position and the default value.
        StringBuffer sql = new StringBuffer("SELECT a.column_name")
                            .append(",case when b.comments is null then a.column_name else  b.comments end comments")
                            .append(",DECODE(a.data_type,'NUMBER',DECODE(a.DATA_SCALE,0,21,22) ,'FLOAT',22,'DATE',31")
                            .append("  ,'NCHAR',DECODE(a.DATA_LENGTH,1,40,2,40,10),'VARCHAR2',DECODE(a.DATA_LENGTH,1,40,2,40,10)")
                            .append("  ,'CHAR',DECODE(a.DATA_LENGTH,1,40,2,40,10),'NVARCHAR2',DECODE(a.DATA_LENGTH,1,40,2,40,10)")
                            .append("  ,'BLOB',71,10) AS typefield")
                            .append(",a.CHAR_LENGTH,0 AS minStrvalue,POWER(10,DATA_PRECISION-a.DATA_SCALE)-1 AS maxStrValue")
                            .append(",CASE WHEN a.DATA_SCALE>0 THEN '###0.'||RPAD('0',a.DATA_SCALE,'0') ELSE ' ' END AS FORMAT")
                            .append(",DECODE(a.data_type,'NUMBER',4,2) AS AIGN,a.DATA_SCALE")
                            .append(",case when exists(select aoc.name,ao.name,bb.column_name")
                            .append("   from sys.con$ aoc,sys.obj$ ao, sys.cdef$ ac,user_cons_columns bb")
                            .append("   where aoc.con# = ac.con# and  ac.obj# = ao.obj#")
                            .append("   and ao.owner# = userenv('SCHEMAID')")
                            .append("   and ac.type# = 2")
                            .append("   and aoc.name=bb.constraint_name")
                            .append("   and ao.name=a.TABLE_NAME and bb.column_name=a.column_name")
                            .append("  ) then 'Y' else 'N' end as iskey ")
                            .append(",A.COLUMN_ID,A.DATA_DEFAULT")
                            .append(" FROM user_tab_columns a left join user_col_comments b ON a.TABLE_NAME=b.table_name AND a.COLUMN_NAME=b.column_name")
                            .append(" WHERE UPPER(a.TABLE_NAME)=UPPER('")
                            .append(table)
                            .append("')")
                            .append(" ORDER BY A.COLUMN_ID");

        return sql.toString();
    }

    /**
     * 加载关联主键与从表的模型类UnionModel
     * @param tableName 表名称
     * @param fkColumnName 字段名称
     * @param model 关联主键与从表的模型类UnionModel
     * @param connName 连接名称
     */
    public void initUnionModel(String tableName, String fkColumnName,
                               AUnionModel model,String connName)
    {
        // Finds the tables holding a referencing constraint that points at tableName and passes
        // each referencing table and column to model.loadUnionItem, one call per row.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;

        try
        {
            conn = DBConnect.getConn(connName);
            // Uses the same join chain as getLnkColumnName but filters on the referenced table h
            // rather than the owning table a, so it walks the links backwards from parent to
            // children.
            String strSQL = new StringBuffer("select a.name as tablename ")
                                .append(",e.name as colName ")
                                .append(" from sys.obj$ a")
                                .append(" left join sys.user$ b on A.owner#=b.user#")
                                .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
                                .append(" left join sys.ccol$ d on c.con#=d.con#")
                                .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#")
                                .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
                                .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
                                .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
                                .append(" where b.name=?")
                                .append(" and h.name=?")
                                .toString();
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, conn.getMetaData().getUserName());
            pstmt.setString(2, tableName.toUpperCase());
            rs = pstmt.executeQuery();
            // Rows come in no fixed order, and a child linked through several columns, or through
            // several constraints, gives one row and one loadUnionItem call per column.
            while (rs.next())
            {
                String tablename = rs.getString(1);
                String columnname = rs.getString(2);
                model.loadUnionItem(tablename, columnname);
            }
            strSQL = null;
        }
        catch (SQLException sqle)
        {
            Log.error("loadRefTable", sqle);
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
    }

    /**
     * 判断是否为设置日期格式日期
     * @param m_lngCross 对应格式
     * @param strValue 字符串
     * @return 是否为设置日期格式日期
     */
    public boolean isDateFormData(int m_lngCross, String strValue)
    {
        // Checks a value against a date mask by asking Oracle to convert it: when to_date raises
        // an error the statement fails and false is returned.
        StringBuffer sql = new StringBuffer("select to_date(?");
        // m_lngCross 1 uses the mask YYYY-MM and 2 uses YYYY-MM-DD. Any other value leaves the SQL
        // as select to_date(? with no closing part, so preparing it throws and the result is
        // false.
        if (m_lngCross == 1)
        {
            sql.append(",'YYYY-MM') from dual");
        }
        if (m_lngCross == 2)
        {
            sql.append(",'YYYY-MM-DD') from dual");
        }
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            conn = DBConnect.getConn();
            pstmt = conn.prepareStatement(sql.toString());
            pstmt.setString(1, strValue);
            rs = pstmt.executeQuery();
            // The row's value is never read; running the conversion is the test. A month of 13
            // under YYYY-MM makes Oracle raise an error, and any Exception, not only SQLException,
            // counts as not a date.
            rs.next();
        }
        catch (Exception ex)
        {
            return false;
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
        return true;
    }

    /**
     * 加载关联外键的模型类FkTableModel
     * @param tableName 表名称
     * @param model 关联外键的模型类FkTableModel
     * @param connName 连接名称
     */
    public void loadFKTable(String tableName, ATableItem model,String connName)
    {
        // Reads the foreign keys declared on tableName and hands each column pair to
        // model.initFkTableModel.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try
        {
        	conn = DBConnect.getConn(connName);
            // B is each referencing (type R) constraint of the table and C its columns. The
            // referenced table comes from the index A whose name equals the constraint name B
            // refers to, and the referenced column from that index's column D at the same position
            // as C; e supplies COLUMN_ID for ordering.
            StringBuffer strSQL = new StringBuffer("select B.CONSTRAINT_NAME,C.COLUMN_NAME")
            						  .append(",a.TABLE_NAME,D.COLUMN_NAME,b.delete_rule")
            						  .append(" from USER_indexes a,USER_constraints b,user_cons_columns C")
            						  .append(" ,user_ind_columns D,user_tab_columns e ")
            						  .append(" where B.R_CONSTRAINT_NAME=A.INDEX_NAME(+)")
            						  .append(" and B.CONSTRAINT_TYPE='R' AND C.CONSTRAINT_NAME=B.CONSTRAINT_NAME")
            						  .append(" AND D.INDEX_NAME=A.INDEX_NAME AND C.POSITION=D.COLUMN_POSITION")
            						  .append(" and e.TABLE_NAME=b.TABLE_NAME and e.COLUMN_NAME=c.COLUMN_NAME")
            						  .append(" AND b.TABLE_NAME=?")
            						  .append(" ORDER BY e.COLUMN_ID");
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, tableName.toUpperCase());
            rs = pstmt.executeQuery();
            // i counts rows from 1 in COLUMN_ID order and is passed as each key column's ordinal,
            // so the first row gets 1.
            int i = 0;
            while (rs.next())
            {
            	i++;
                String fkName = rs.getString(1);
                String fromColumName = rs.getString(2);
                String toTableName = rs.getString(3);
                String toColumnName = rs.getString(4);
                String del = rs.getString(5);
                boolean isDelCascade = false;
                // Only a delete rule equal to CASCADE, in any case, sets isDelCascade; null, empty
                // and other rules such as NO ACTION leave it false.
                if (null != del && del.trim().length() > 0 &&del.equalsIgnoreCase("CASCADE"))
                {
                	isDelCascade = true;
                }
                model.initFkTableModel(tableName, fkName, fromColumName, toTableName, toColumnName,isDelCascade,i);
            }
        }
        catch (SQLException sqle)
        {
            Log.error("loadRefTable", sqle);
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
    }

    /**
     * 加载对应外键关联的模型类RefTableModel
     * @param tableName 表名称
     * @param model 对应外键关联的模型类RefTableModel
     * @param connName 连接名称
     */
    public void loadRefTable(String tableName, AhRefTable model,String connName)
    {
        // Reads each referencing constraint column of tableName, pairing every table and column
        // with its title, and passes each row to model.initRefTableModel.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try
        {
            conn = DBConnect.getConn(connName);
            // Titles fall back to the bare name when user_tab_comments or user_col_comments has no
            // comment. Because the chain starts from a and uses only left joins, a table with no
            // such constraint still returns one row whose column and link values are null.
            StringBuffer strSQL = new StringBuffer("select a.name as tablename")
                                      .append(",case when i.comments is null then a.name else i.comments end")
                                      .append(",e.name as colName")
                                      .append(",case when k.comments is null then e.name else k.comments end")
                                      .append(",h.name as lnkTableName")
                                      .append(",case when j.comments is null then h.name else j.comments end")
                                      .append(",g.name as lnkColname")
                                      .append(",case when l.comments is null then g.name else l.comments end")
                                      .append(" from sys.obj$ a")
                                      .append(" left join sys.user$ b on A.owner#=b.user#")
                                      .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
                                      .append(" left join sys.ccol$ d on c.con#=d.con#")
                                      .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#")
                                      .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
                                      .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
                                      .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
                                      .append(" left join user_tab_comments i on i.table_name=a.name")
                                      .append(" left join user_tab_comments j on j.table_name=h.name")
                                      .append(" left join user_col_comments k ON a.NAME=k.table_name AND e.NAME=k.column_name")
                                      .append(" left join user_col_comments l ON h.NAME=l.table_name AND g.NAME=l.column_name")
                                      .append(" where b.name=?")
                                      .append(" and a.name=?");
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, conn.getMetaData().getUserName());
            pstmt.setString(2, tableName.toUpperCase());
            rs = pstmt.executeQuery();
            while (rs.next())
            {
                String tablename = rs.getString(1);
                String tableTitle = rs.getString(2);
                String columnname = rs.getString(3);
                String columnTitle = rs.getString(4);
                String tablenameLnk = rs.getString(5);
                // Column 6 holds the referenced table's title, not a column title, and column 7
                // holds the referenced column's name.
                String columnTitleLnk = rs.getString(6);
                String columnnameLnk = rs.getString(7);
                // Note the order of the last three arguments: the referenced column name comes
                // before the value read from column 6.
                model.initRefTableModel(tablename,tableTitle, columnname, columnTitle, tablenameLnk, columnnameLnk,columnTitleLnk);
            }
            strSQL = null;
        }
        catch (SQLException sqle)
        {
            Log.error("loadRefTable", sqle);
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
    }

    /**
     * 加载记录设置存储过程的集合类ProcedureAll
     * @param model 记录设置存储过程的集合类ProcedureAll
     * @param connName 连接名称
     */
    public void loadSP(ProcedureAll model,String connName)
    {
        // Lists the arguments of each object owned by the connection's user whose sys.obj$ type#
        // is 7 or 9, one row per argument, ordered by package, object and argument sequence.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try
        {
            conn = DBConnect.getConn(connName);
             // When procedure$ is set, package_name is o.name and object_name is procedure$; when
             // it is null, package_name is a single space and object_name is o.name.
             StringBuffer strSQL = new StringBuffer( "SELECT decode(a.procedure$,null,' ', o.name) as package_name")
             							   .append(",nvl(a.procedure$,o.name) as object_name")
             							   .append(",a.argument,a.sequence#")
            							   .append(",decode(a.pls_type,'NUMBER',decode(a.SCALE,0,21,22) ,'FLOAT',22,'DATE',31")
            							   .append("     ,'NCHAR',decode(a.LENGTH,1,40,2,40,10),'VARCHAR2',decode(a.LENGTH,1,40,2,40,10)")
            							   .append("   ,'CHAR',decode(a.LENGTH,1,40,2,40,10),'NVARCHAR2',decode(a.LENGTH,1,40,2,40,10)")
										   .append("   ,'BLOB',71,10) as typefield")
										   .append(",decode(in_out,null,'IN',1,'OUT',2,'IN/OUT','Undefined')")
            							   .append(" from sys.obj$ o")
											.append(" left join sys.argument$ a on o.obj# = a.obj# ")
											.append(" left join sys.user$ u  on o.owner# = u.user#  ")
										.append(" where (o.type#=7 OR o.type#=9 )  and u.name=?")
										.append(" order by package_name,object_name,a.sequence#");

            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, conn.getMetaData().getUserName());
            rs = pstmt.executeQuery();
            while (rs.next())
            {
            	String packagename = rs.getString(1);
            	String spName = rs.getString(2);
                String paraName = rs.getString(3);
                int sequence = rs.getInt(4);
                int dataType = rs.getInt(5);
                String inOut = rs.getString(6);
                model.initRefTableModel(packagename, spName,paraName, sequence, dataType,inOut);
            }
        }
        catch (SQLException sqle)
        {
            Log.error("loadSP", sqle);
        }
        finally
        {
            DBUtil.closeRS(pstmt, rs, conn);
        }
    }

    /**
     * 将关联的父表加排他锁
     * @param tableName 子表表名
     * @param ColumnName 子表字段
     * @param conn 连接
     * @param connName 连接名称
     */
    public void lockParentTable(String tableName, String ColumnName,Connection conn,String connName)
    {
        // Finds the parent table referenced by one column of a child table and takes an exclusive
        // lock on it. A passed connection is used for the lookup, and when conn is null one is
        // opened from connName.
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String lockSQL = "";
        try
        {
        	if(null == conn)
                conn = DBConnect.getConn(connName);
            StringBuffer strSQL = new StringBuffer("select H.NAME,G.NAME ")
                                      .append(" from sys.obj$ a")
                                      .append(" left join sys.user$ b on A.owner#=b.user#")
                                      .append(" left join sys.cdef$ c on a.obj#=c.obj# and c.type#=4")
                                      .append(" left join sys.ccol$ d on c.con#=d.con#")
                                      .append(" left join sys.col$ e on e.obj#=a.obj# and e.col#=d.col#")
                                      .append(" left join sys.ccol$ f on c.rcon#=f.con# and f.pos#=d.pos#")
                                      .append(" left join sys.col$ g on  f.obj#=g.obj# and f.col#=g.col#")
                                      .append(" left join sys.obj$ h on f.obj#=h.obj# and h.obj#=c.robj# ")
                                      .append(" where b.name=?")
                                      .append(" and A.name=?")
                                      .append("  AND e.name=?");
            pstmt = conn.prepareStatement(strSQL.toString());
            pstmt.setString(1, conn.getMetaData().getUserName());
            pstmt.setString(2, tableName);
            pstmt.setString(3, ColumnName);
            rs = pstmt.executeQuery();

            // Only the parent in the first matching row is locked. NOWAIT makes Oracle fail at
            // once, instead of waiting, when another session already holds a conflicting lock on
            // that table.
            if (rs.next())
            {
                String parentTable = rs.getString(1);
                lockSQL = new StringBuffer("lock table ").append(parentTable)
                            .append(" in exclusive mode nowait ").toString();
                // The lock statement is run through DataUtil.execSql with an empty second
                // argument, not through conn.
                DataUtil.execSql(lockSQL, "");
                lockSQL = null;
            }
            strSQL = null;
        }
        catch (SQLException sqle)
        {
            Log.error("lockParentTable", sqle);
        }
        finally
        {
            // Whichever connection was used, including one passed in by the caller, is handed to
            // DBUtil.closeRS here.
            DBUtil.closeRS(pstmt, rs, conn);
        }
    }

    /**
     * to_char 函数执行语句
     * @param value 需要操作的字段
     * @return to_char 函数执行语句
     */
    public String to_char(String value)
    {
        // Example: to_char("AMOUNT") gives to_char(AMOUNT), which converts the value with Oracle's
        // default format for its type.
        return new StringBuffer("to_char(")
                   .append(value).append(")").toString();
    }
}
