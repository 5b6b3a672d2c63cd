/*
 * Combo model of the six comparison operators plus between, for date query conditions.
 */
package com.braleria.gui.element.commElement;

import javax.swing.DefaultComboBoxModel;

/**
 * 日期字段查询条件可用的运算符; 表格单元格的值为运算符文字
 */
public class ComboxDateOperationModel extends DefaultComboBoxModel {

	public ComboxDateOperationModel() {
		super(new Object[] { "=", "<>", ">", ">=", "<", "<=", "between" });
	}
}
