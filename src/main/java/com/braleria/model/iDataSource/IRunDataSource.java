/*
 * Describes a run window such as a list or report: its title, its toolbar and menu ids, its find
 * conditions, its fields and the table model that loads its data. Callers read the fields one by
 * one through getColumnCount and getField, or all at once through getFields.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.refAndFind.FindModel;

import java.util.Vector;

/**
 * 运行窗口(列表, 报表)的定义: 标题, 工具栏, 查询条件, 字段和数据。
 */
public interface IRunDataSource {
	String getTitle();

	int getSystemID();

	int getToolbarID();

	int getMenuID();

	/** 可用高级查询 */
	boolean isCanAdvFind();

	/** 窗口上有查询条件栏 */
	boolean isHaveFind();

	int getFindID();

	/** 查询条件的个数 */
	int getFindCount();

	/** 打开窗口时自动装载数据 */
	boolean isAutoLoad();

	FindModel getFindCondition();

	void initField(boolean isAll);

	int getColumnCount();

	IDataSourceField getField(int index);

	Vector getFields();

	/** 可用于分组的字段 */
	Vector getGroupByVector();

	ITransactDataSource getTransactDataSource();

	/** 列宽可以保存的列模型 */
	ITableEdit getColModel();
}
