package com.braleria.gui.panel;

import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.panel.ITableDisplay;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * 报表窗口: 查询条件控件, 数据源和显示数据的表格
 */
public interface IReportPanel {

	/**
	 * 清空查询条件控件
	 */
	void clearFindValue();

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

	ITableEdit getColModel();

	/**
	 * 查询条件控件, 以控件名为键
	 */
	Map getComponent();

	IRunDataSource getCurDataSource();

	ListDataSource getDataSource();

	FormModel getFormModel();

	AhTableModel getSelectModel();

	ITableDisplay getTablePanel();

	void setHaveSelectCol(boolean value);

	void setModel(TableModel model);

	void setTableEditValue();
}
