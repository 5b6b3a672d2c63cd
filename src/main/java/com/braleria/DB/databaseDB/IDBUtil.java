/*
 * Declares the database-dialect contract: most methods return SQL text fragments or statements for
 * the target database. The load and init methods fill a passed model from the catalog of the named
 * connection. getLnkWorkstations and lockParentTable work on a connection given by the caller. The
 * interface holds no state or constants.
 */
package com.braleria.DB.databaseDB;

import com.braleria.model.dataModel.ATableItem;
import com.braleria.model.dataModel.AhRefTable;
import com.braleria.model.dataModel.ProcedureAll;
import com.braleria.model.editModel.AUnionModel;

import java.sql.Connection;

/**
 * 数据库方言: Oracle(oracleDBUtil)和 SQL Server(SqlDBUtil)的 SQL 片段, 目录查询和装入
 */
public interface IDBUtil {
	String TO_CHARDateField(String dateTimeField, boolean dayOnly);

	String TO_CHARTimeField(String time);

	String getAllTableView(boolean isAll);

	String getFindSQL(String field, String sql);

	String getIsNull();

	String getLen();

	String getLikeTwo(boolean isLnk);

	String getLnk();

	String getLnkColumnName(String BodyTableName, String tableName, String connName);

	int getLnkWorkstations(Connection conn);

	String getMaxRowWhereSQL(String sql);

	String getNUMTODSINTERVAL();

	String getPKsql(String tableName);

	String getParentSQL(String tableName, String ColumnName, String connName);

	String getServerName();

	String getSysDate();

	String getSystemDate(String express, int from, int len);

	String getTableColumn(String table);

	String getTableColumns(String table);

	void initUnionModel(String tableName, String fkColumnName, AUnionModel model, String connName);

	boolean isDateFormData(int m_lngCross, String strValue);

	void loadFKTable(String tableName, ATableItem model, String connName);

	void loadRefTable(String tableName, AhRefTable model, String connName);

	void loadSP(ProcedureAll model, String connName);

	void lockParentTable(String tableName, String ColumnName, Connection conn, String connName);

	String to_char(String value);
}
