/*
 * Builds database-specific SQL fragments and runs small probe queries against a named or default
 * connection. Most methods pick an IDBUtil through getDBUtil and forward to it: type 0 gives the
 * oracleDBUtil instance, any other value gives the SqlDBUtil one, and -1 is first resolved through
 * CommPro. Methods that take a connName look up the type for that connection, so the dialect
 * matches the database being queried. The expression helpers wrap a caller's expression in a query
 * on dual, run it, and release the statement, result set and connection in finally through
 * DBUtil.closeRS. getUserGroupSQL only assembles menu SQL text and never executes it.
 */
package com.braleria.DB.MinDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.databaseDB.IDBUtil;
import com.braleria.DB.databaseDB.SqlDBUtil;
import com.braleria.DB.databaseDB.oracleDBUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MinDBUtil {
	/**
	 * 指定时间格式化Oracle表达式（格式：YYYY-MM-DD）
	 *
	 * @param dayField
	 *                day日期字段
	 * @param typeDataBase
	 * @return
	 */
	public static String TO_CHARDateField(String dayField, int typeDataBase) {
		// Forwards with dayOnly set to true, so the chosen IDBUtil produces its day-only format.
		return TO_CHARDateField(dayField, true, typeDataBase);
	}

	/**
	 * 指定时间格式化Oracle表达式（格式：YYYY-MM-DD或EEE,dd-MMM-yyyy HH:MM:SS）
	 *
	 * @param dateTimeField
	 *                day日期字段
	 * @param typeDataBase
	 * @return
	 */
	public static String TO_CHARDateField(String dateTimeField, boolean dayOnly, int typeDataBase) {
		return getDBUtil(typeDataBase).TO_CHARDateField(dateTimeField, dayOnly);
	}

	/**
	 * 指定时间格式化Oracle表达式（格式：YYYY-MM-DD）
	 *
	 * @param time
	 * @param typeDataBase
	 * @return
	 */
	public static String TO_CHARTimeField(String time, int typeDataBase) {
		return getDBUtil(typeDataBase).TO_CHARTimeField(time);
	}

	/**
	 * 验证表达式
	 *
	 * @param express
	 * @return
	 */
	public static String checkExpress(String express, String connName) {
		// An empty string means the expression passed; any SQLException replaces it with the
		// driver's localized message, so callers test for emptiness.
		String message = "";
		// The expression goes verbatim into the select list, e.g. "1+2" gives "select (1+2) from
		// dual"; only preparing and executing must succeed, and the rows are never read.
		StringBuffer sql = new StringBuffer("select (").append(express).append(") from dual");

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
		} catch (SQLException e) {
			message = e.getLocalizedMessage();
		} finally {
			sql = null;
			// Runs on both the success and failure paths, so the connection is handed back even
			// when the expression fails to parse.
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return message;
	}

	/**
	 * 验证表达式
	 *
	 * @param express
	 * @return
	 */
	public static String checkLogicExpress(String express, String connName) {
		String message = "";
		// The expression is used as a condition, e.g. "1=1" gives "select * from dual where 1=1";
		// a condition that is merely false still returns "", because only errors produce a
		// message.
		StringBuffer sql = new StringBuffer("select * from dual where ").append(express);

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
		} catch (SQLException e) {
			message = e.getLocalizedMessage();
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return message;
	}

	/**
	 * 执行算术表达式，返回表达式运行结果
	 *
	 * @param express
	 * @param isInt
	 * @return
	 */
	public static Object exeArithmeticExpress(String express, boolean isInt, String connName) {
		StringBuffer sql = new StringBuffer("select (").append(express).append(") from dual");
		if (isInt) {
			// In int mode the expression is rounded to zero decimals first, e.g. "7/2" becomes
			// "select (round(7/2,0)) from dual" and yields 4.
			sql = new StringBuffer(" select (round(").append(express).append(",0)) from dual");
		}
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Object value = null;
		Connection conn = null;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql.toString());
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			// Only the first column of the first row is read; with no row the result stays null.
			if (rs != null && rs.next()) {
				if (isInt) {
					// A SQL NULL comes back from getInt as 0, so a null result reads as Integer 0
					// in int mode.
					value = new Integer(rs.getInt(1));
				} else {
					Object obj = rs.getObject(1);
					// Any numeric driver type, such as BigDecimal, is normalised to Double; a
					// Timestamp is not a java.sql.Date, so it falls to the last branch and is
					// returned as is.
					if (obj instanceof Number) {
						value = new Double(rs.getDouble(1));
					} else if (obj instanceof Date) {
						value = rs.getDate(1);
					} else {
						value = obj;
					}
				}

			}
		} catch (SQLException e) {
			// The error is logged and null is returned, which callers cannot tell apart from an
			// empty result.
			Log.error("exeArithmeticExpress", e);
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 执行逻辑表达式，false验证不通过
	 *
	 * @param express
	 * @return
	 */
	public static boolean exeLogicExpress(String express, String connName) {
		StringBuffer sql = new StringBuffer("select * from dual where ").append(express);

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection conn = null;
		// Stays false unless the condition keeps dual's single row; SQL errors are swallowed by
		// the empty catch, so an invalid expression also reads as false.
		boolean value = false;
		try {
			conn = DBConnect.getConn(connName);
			pstmt = conn.prepareStatement(sql.toString());
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				value = true;
			}
		} catch (SQLException e) {
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 执行逻辑表达式，false验证不通过
	 *
	 * @param express
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 *             ,Exception
	 */
	public static boolean exeLogicExpress2(String express, String connName) throws Exception {
		StringBuffer sql = new StringBuffer("select * from dual where ").append(express);

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		// Obtained outside the try, so an exception from getConn reaches the caller directly.
		Connection conn = DBConnect.getConn(connName);
		boolean value = false;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				value = true;
			}
		} catch (SQLException e) {
			// Unlike exeLogicExpress, the SQLException is rethrown after finally has closed the
			// resources. This lets the caller tell a false condition from an invalid one.
			throw e;
		} finally {
			sql = null;
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return value;
	}

	/**
	 * 取得该数据库中所有的表名和视图名Array(keyName,tableName)
	 *
	 * @param isAll
	 *                true：查询所有的表（echo视图无主键）
	 * @return 取第一列的值
	 */
	public static String getAllTableView(boolean isAll, int typeDataBase) {
		return getDBUtil(typeDataBase).getAllTableView(isAll);
	}

	// 按数据库类型返回DBUtil，-1表示使用当前默认数据库类型，0为Oracle，其他为SqlServer
	private static IDBUtil getDBUtil(int type) {
		if (type == -1) {
			type = CommPro.getTypeDataBase();
		}
		// Every value other than 0, including 1 or an unexpected 5, falls through to the SqlDBUtil
		// instance.
		if (type == 0) {
			return m_oracleDBUtil;
		} else {
			return m_sqlDBUtil;
		}
	}

	/**
	 * 返回当前的oracle数据库时间（DATE）
	 *
	 * @return
	 */
	public static java.util.Date getDate() {

		// getSysDate(-1) inserts the default database's current-time function, so the query
		// returns the server's clock rather than the client's.
		String sql = new StringBuffer("select ").append(getSysDate(-1)).append(" from dual ").toString();

		ResultSet rs = null;
		PreparedStatement pstmt = null;
		java.util.Date sysDate = null;
		Connection conn = null;
		try {
			// Uses the default connection, not a named one, matching the -1 type used to build the
			// SQL.
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			Log.outPrint(sql.toString(), 4);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				// Read as a timestamp so the time of day is kept; on an SQLException or an empty
				// result the method returns null.
				sysDate = new java.util.Date(rs.getTimestamp(1).getTime());
			}
		} catch (SQLException e) {
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}

		return sysDate;
	}

	/**
	 * 按序号后开始截取limit表示截取多少个sql.substr(sql, pos, limit),
	 *
	 * @param field
	 * @param sql
	 * @return
	 */
	public static String getFindSQL(String field, String sql, int typeDataBase) {
		return getDBUtil(typeDataBase).getFindSQL(field, sql);
	}

	/**
	 * 是否为空的函数
	 *
	 * @param typeDataBase
	 * @return
	 */
	public static String getIsNull(int typeDataBase) {
		return getDBUtil(typeDataBase).getIsNull();
	}

	/**
	 * 字符串长度 lenth()
	 *
	 * @return
	 */
	public static String getLen(int typeDataBase) {
		return getDBUtil(typeDataBase).getLen();
	}

	/**
	 * 模糊查询参数名称如 '%'+:paraName+'%' 或:paraName+'%'
	 *
	 * @param isLnk
	 *                true得到'%'+:paraName+'%'，否则得到:paraName+'%'
	 * @return
	 */
	public static String getLikeTwo(boolean isLnk, int typeDataBase) {
		return getDBUtil(typeDataBase).getLikeTwo(isLnk);
	}

	/**
	 * 需要用到Concat()函数则使用该函数标示
	 *
	 * @return
	 */
	public static String getLnk(int typeDataBase) {
		return getDBUtil(typeDataBase).getLnk();
	}

	/**
	 * 常量名称lnk(BodyTableName,tableName)
	 *
	 * @param BodyTableName
	 * @param tableName
	 * @return
	 */
	public static String getLnkColumnName(String BodyTableName, String tableName, String connName) {
		// The type is derived from the connection name, so the helper's dialect matches the
		// connection it will query.
		int type = CommPro.getTypeDataBase(connName);
		return getDBUtil(type).getLnkColumnName(BodyTableName, tableName, connName);
	}

	/**
	 * @param conn
	 * @return 局域网机器数
	 */
	public static int getLnkWorkstations(Connection conn) {
		// Uses the default database type even though a specific connection is passed in.
		return getDBUtil(-1).getLnkWorkstations(conn);
	}

	/**
	 * 取得最大行数的通配符
	 *
	 * @param sql
	 * @return
	 */
	public static String getMaxRowWhereSQL(String sql, int typeDataBase) {
		return getDBUtil(typeDataBase).getMaxRowWhereSQL(sql);
	}

	/**
	 * Oracle返回时间间隔
	 *
	 * @return
	 */
	public static String getNUMTODSINTERVAL() {
		return getDBUtil(-1).getNUMTODSINTERVAL();
	}

	/**
	 * 查询一个表的主键，所有的时间转换成数字如
	 * "FACTORYCODE,EYRDM,EYINCREMENT,convert(varchar(20),EYDMMM,20)"
	 * ,"convert(varchar(20),EYDMMM,20)"的作用是防止数据库类型不匹配，只是转换了日期
	 *
	 * @param typeDataBase
	 * @param tableName
	 * @return
	 */
	public static String getPKsql(int typeDataBase, String tableName) {
		return getDBUtil(typeDataBase).getPKsql(tableName);
	}

	/**
	 * 定位ColumnName父类表组名
	 *
	 * @param tableName
	 * @param ColumnName
	 * @return
	 */
	public static String getParentSQL(String tableName, String ColumnName, String connName) {
		int type = CommPro.getTypeDataBase(connName);
		return getDBUtil(type).getParentSQL(tableName, ColumnName, connName);
	}

	/**
	 * 返回服务器名称
	 *
	 * @return
	 */
	public static String getServerName() {
		return getDBUtil(-1).getServerName();
	}

	/**
	 * oracle返回当前系统时间的函数，如果是SqlServer则返回getDate（）
	 *
	 * @param typeDataBase
	 * @return
	 */
	public static String getSysDate(int typeDataBase) {
		return getDBUtil(typeDataBase).getSysDate();
	}

	/**
	 * MySql数据库
	 *
	 * @return
	 */
	public static String getSystemDate(String express, int from, int len) {
		return getDBUtil(-1).getSystemDate(express, from, len);
	}

	/**
	 * 取表名的所有字段
	 *
	 * @param table
	 * @return
	 */
	public static String getTableColumn(String table, int typeDataBase) {
		return getDBUtil(typeDataBase).getTableColumn(table);
	}

	/**
	 * 取表名的所有字段
	 *
	 * @param table
	 * @return
	 */
	public static String getTableColumns(String table, int typeDataBase) {
		return getDBUtil(typeDataBase).getTableColumns(table);
	}

	/**
	 * 制作系统菜单增加idtype类,属性idtype,typeCode,idSystem,fileImage,boolean isEdit
	 *
	 * @param idUser
	 * @param idGroup
	 * @param isSuperuser
	 * @return
	 */
	public static String getUserGroupSQL(int idUser, int idGroup, boolean isSuperuser) {
		StringBuffer strSQL = new StringBuffer();
		// Used only as the threshold in "typeoperation>1" on the ah_menu joins, not for sorting.
		int orderby = 1;
		// The branches are tested in order: superuser, then user and group both 0, then any
		// nonzero user, then a positive group. With idUser 0 and a negative idGroup, none match
		// and "" is returned.
		if (isSuperuser) {
			// Lists every active type outside systems 0 and -1 with no permission join; fileCount
			// counts ah_file rows of the same system and type with IDMENU=0.
			strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(",b.idSystem,b.lngOrder,'N',b.fileData,b.fileImage")
					.append(",(select count(c.idsystem) from ah_file c where" + " c.idsystem=b.idsystem and "
							+ "b.idtype=c.idMenuTree and " + "c.IDMENU=0) as fileCount")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" where b.isActive='Y' and a.idsystem not in (0,")
					.append(-1).append(") and b.idtype!=0 ")
					.append(" order by b.lngOrder ");
		} else if (idUser == 0 && idGroup == 0) {
			// First half: types with an ah_menu row whose typeoperation exceeds 1, marked 'N'.
			// Second half: types with no ah_menu row that have a longer typeCode in the same
			// system, built as the prefix plus getLnk plus '__%', marked 'Y'. The trailing 0 keeps
			// both halves at ten columns for the union.
			strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(" ,b.idSystem as idsystem,b.lngOrder as lngorder,'N',b.fileData,b.fileImage,0")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" join ah_menu d on d.idtype=b.idtype and d.idsystem=b.idsystem ")
					.append("and d.typeoperation>" + orderby).append(" where b.isActive='Y' and a.idsystem not in (0,")
					.append(-1).append(") and b.idtype!=0 ").append(" union all")
					.append(" select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(" ,b.idSystem,b.lngOrder,'Y',b.fileData,b.fileImage,0")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode")
					.append(getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)").append(" and not exists(")
					.append("select d.idsystem from ah_menu d" + " where d.idtype=b.idtype and "
							+ "d.idsystem=b.idsystem)")
					.append(" and a.idsystem not in (0,").append(-1)
					.append(") and b.idtype!=0 and b.isActive='Y' ").append(" order by idSystem,lngOrder");
		} else if (idUser != 0) {
			// Same shape as the previous branch, but the first half only keeps menus granted
			// through Ar_GroupMenu, either to a group linked to idUser in ar_lnkUserGroup or to
			// idUser directly through d.IDuser.
			strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(" ,b.idSystem as idsystem,b.lngOrder as lngorder,'N',b.fileData,b.fileImage,0")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" join ah_menu c on c.idtype=b.idtype and c.idsystem=b.idsystem")
					.append(" and c.typeoperation>" + orderby)
					.append(" join Ar_GroupMenu d on c.IDAHMENU=d.AH_MENU_ID and c.idSystemSource=d.idSystem")
					.append(" where b.isActive='Y' and a.idsystem not in (0,")
					.append(-1).append(") and b.idtype!=0 ")
					.append(" and (exists(select ar_user_id from " + " ar_lnkUserGroup e"
							+ " where e.AR_GROUP_ID=d.AR_GROUP_ID and AR_USER_ID=")
					.append(idUser).append(")").append("   or d.IDuser=").append(idUser).append(")")
					.append(" union all").append(" select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(" ,b.idSystem,b.lngOrder,'Y',b.fileData,b.fileImage,0")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode")
					.append(getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)").append(" and not exists(")
					.append("select d.idsystem from ah_menu d" + " where d.idtype=b.idtype and "
							+ "d.idsystem=b.idsystem)")
					.append(" and a.idsystem not in (0,").append(-1)
					.append(") and b.idtype!=0 and b.isActive='Y' ").append(" order by idSystem,lngOrder");
		} else if (idGroup > 0) {
			// Reached only when idUser is 0 and idGroup is positive. The join on ar_lnkUserGroup
			// can repeat a row once per group member, and distinct collapses those repeats.
			strSQL = new StringBuffer("select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(" ,b.idSystem as idsystem,b.lngOrder as lngorder,'N',b.fileData,b.fileImage,0")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" join ah_menu c on c.idtype=b.idtype and c.idsystem=b.idsystem ")
					.append("and c.typeoperation>" + orderby)
					.append(" join Ar_GroupMenu d on c.IDAHMENU=d.AH_MENU_ID and c.idSystemSource=d.idSystem")
					.append(" join ar_lnkUserGroup e" + " on   e.AR_GROUP_ID=d.AR_GROUP_ID")
					.append(" where b.isActive='Y' and a.idsystem not in (0,")
					.append(-1).append(") and b.idtype!=0 ")
					.append(" and e.AR_GROUP_ID=").append(idGroup).append(" union all")
					.append(" select distinct b.idtype,b.typeCode,b.name,a.systemcode")
					.append(" ,b.idSystem,b.lngOrder,'Y',b.fileData,b.fileImage,0")
					.append(" from AH_type b join as_system a on a.idsystem=b.idsystem ")
					.append(" where exists(select d.typeCode from AH_type d where d.typeCode like b.typeCode")
					.append(getLnk(-1)).append("'__%' and d.idsystem=b.idsystem)").append(" and not exists(")
					.append("select d.idsystem from ah_menu d" + " where d.idtype=b.idtype and "
							+ "d.idsystem=b.idsystem)")
					.append(" and a.idsystem not in (0,").append(-1)
					.append(") and b.idtype!=0 and b.isActive='Y' ").append(" order by idSystem,lngOrder");
		}
		// The generated SQL is logged at level 3 before being returned.
		Log.outPrint(strSQL.toString(), 3);
		return strSQL.toString();
	}

	/**
	 * 初始化字表要求的单表model AUnionModel
	 */
	public static void initUnionModel(String tableName, String fkColumnName, AUnionModel model, String connName) {
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).initUnionModel(tableName, fkColumnName, model, connName);
	}

	/**
	 * 字符串转换成日期
	 *
	 * @param m_lngCross
	 * @param strValue
	 * @return
	 */
	public static boolean isDateFormData(int m_lngCross, String strValue) {
		return getDBUtil(-1).isDateFormData(m_lngCross, strValue);
	}

	/**
	 *
	 * @param dataType
	 *                Oracle或Sql类型
	 * @return
	 */
	public static boolean isString(String dataType) {
		// A case-insensitive match against five distinct names (CHAR is tested twice), e.g.
		// "varchar2" gives true, while "NCHAR" or "TEXT" give false; dataType must not be null.
		if (!dataType.equalsIgnoreCase("CHAR") && !dataType.equalsIgnoreCase("CHAR")
				&& !dataType.equalsIgnoreCase("NVARCHAR") && !dataType.equalsIgnoreCase("VARCHAR")
				&& !dataType.equalsIgnoreCase("NVARCHAR2") && !dataType.equalsIgnoreCase("VARCHAR2"))
			return false;
		return true;
	}

	/**
	 * 计算字符串长度
	 *
	 * @param value
	 * @return
	 */
	public static String length(String value) {
		// Concatenates the default database's length function name with the value in parentheses,
		// e.g. getLen(-1) followed by "(name)".
		return new StringBuffer(getLen(-1)).append("(").append(value).append(")").toString();
	}

	/**
	 * 解析FKColumn，把对象传递进去
	 *
	 * @param tableName
	 * @param model
	 * @param connName
	 */
	public static void loadFKTable(String tableName, ATableItem model, String connName) {
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).loadFKTable(tableName, model, connName);
	}

	/**
	 * 解析RefId，把对象传递进去
	 *
	 * @param tableName
	 * @param model
	 * @param connName
	 */
	public static void loadRefTable(String tableName, AhRefTable model, String connName) {
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).loadRefTable(tableName, model, connName);
	}

	/**
	 * 解析存储过程
	 *
	 * @param model
	 * @param connName
	 */
	public static void loadSP(ProcedureAll model, String connName) {
		int type = CommPro.getTypeDataBase(connName);
		getDBUtil(type).loadSP(model, connName);
	}

	/**
	 * 定位父类表,ExecuteUpdate没有自动提交，其他有自动提交
	 *
	 * @param tableName
	 * @param ColumnName
	 * @param conn
	 * @param type
	 * @param connName
	 */
	public static void lockParentTable(String tableName, String ColumnName, Connection conn, int type,
			String connName) {
		// Unlike the neighbouring loaders, the type comes from the caller rather than from
		// connName, and the caller's own conn is passed on.
		getDBUtil(type).lockParentTable(tableName, ColumnName, conn, connName);
	}

	/**
	 * 字符串转换
	 *
	 * @param value
	 * @return
	 */
	public static String to_char(String value) {
		return getDBUtil(-1).to_char(value);
	}

	/**
	 * Shared instance returned by getDBUtil for type 0; created once at class initialisation and
	 * reused by every dispatch.
	 */
	private static IDBUtil m_oracleDBUtil = new oracleDBUtil();

	/**
	 * Shared instance returned for every type other than 0, after -1 has been resolved.
	 */
	private static IDBUtil m_sqlDBUtil = new SqlDBUtil();
}
