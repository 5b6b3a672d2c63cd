package com.braleria.model.iDataSource;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.panel.Waiting;

import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * 运行窗口显示的数据: 按查询条件装载, 清除, 锁定列数。
 */
public interface ITransactDataSource extends TableModel {
	/**
	 * 装载数据; waiter 可以为 null
	 */
	void loadDataSource(boolean isAll, Waiting waiter) throws SQLStatementException;

	void clearData();

	/** 查询参数: 名称 → 值 */
	Map getParamters();

	/** 锁定的列数 */
	int getFix();

	void setFields(Vector fields);
}
