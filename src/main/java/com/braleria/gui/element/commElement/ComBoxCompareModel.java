/*
 * Combo model listing the six comparison operators for a query condition's compare value.
 */
package com.braleria.gui.element.commElement;

import javax.swing.DefaultComboBoxModel;

/**
 * 查询条件与比较值之间的比较运算符; 表格单元格的值为运算符文字
 */
public class ComBoxCompareModel extends DefaultComboBoxModel {

	public ComBoxCompareModel() {
		super(new Object[] { "=", "<>", ">", ">=", "<", "<=" });
	}
}
