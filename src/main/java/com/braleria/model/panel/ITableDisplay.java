package com.braleria.model.panel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * 显示集合数据的表格面板
 */
public interface ITableDisplay {

	/**
	 * 设置表格的数据
	 * 
	 * @param model 数据
	 * @param isNew true: 按新数据重建列
	 */
	void setModel(TableModel model, boolean isNew);

	/**
	 * 合并锁定列中上下相同的单元格
	 */
	void uniteTableCell();

	JTable getTable();
}
