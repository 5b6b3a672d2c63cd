package com.braleria.model.iDataSource;

import com.braleria.model.refAndFind.FindModel;

import java.util.Vector;

/**
 * 数据源的装载接口(DataSourceDesignDB, ProcedureAndSQLDB): 一方给出 SQL 和连接,
 * 另一方(表格数据)接收行。两方可以是同一个对象。
 */
public interface ILoadDataSource {
	/** 取数的全部 select 语句 */
	String getSelectWhole();

	/** 计算行数用的 select 语句 */
	String getSelectCount();

	/** 存储过程数据源的调用语句 */
	String getWholeSQL();

	IVisit getVisit();

	/** 连接的数据库类型: 0 Oracle, 1 SQL Server */
	int getTypeDataBase();

	/** 数据源类型: 0 简单, 1 高级, 2 存储过程 */
	int getTypeDataSource();

	String getConnName();

	/** 查询条件, 给 $P{名称} 参数提供值 */
	FindModel getFindCondition();

	/** 存储过程的参数 */
	FindModel getProcedureParaModel();

	/** 接收数据的字段个数 */
	int getColumnCount2();

	IDataSourceField getFieldCol2(int index);

	IDataSourceField getFieldModel2(String name);

	/** 开始装载: 清除原有的行 */
	void setStartLoadData();

	/** 结果集中对应上字段的列数 */
	void setRowSize(int size);

	/** 加一个新行并返回它, 第 k 个字段的值放在第 k 列 */
	Vector getNewRow();

	/** 装载完成 */
	void loadData();

	/** 由结果集的列建立字段: 列名, 编辑类型, 列号(从 1 起) */
	void addSQLColumn(String name, int editType, int index);
}
