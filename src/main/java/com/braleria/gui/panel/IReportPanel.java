/*
 * The contract ArchesFrame relies on to forward FIND, REFRESH and the default action to a report
 * window.
 */
package com.braleria.gui.panel;

import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.panel.ITableDisplay;

/**
 * 报表窗口: 查询条件控件, 数据源和显示数据的表格
 */
public interface IReportPanel {

	/**
	 * 按查询参数设置查询条件控件的值
	 */
	void fillFindValue();

	/**
	 * 按查询条件控件的值设置查询参数
	 */
	void saveFindValue();

	/**
	 * 重新装载数据
	 */
	void refurbishData(boolean isEditLoad);

	IRunDataSource getCurDataSource();

	ITableDisplay getTablePanel();
}
