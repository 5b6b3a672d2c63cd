/*
 * Combo model of the equality, like, not like and in operators for text query conditions.
 */
package com.braleria.gui.element.commElement;

import javax.swing.DefaultComboBoxModel;

/**
 * 文字字段查询条件可用的运算符; 表格单元格的值为运算符文字
 */
public class ComboxStringOperationModel extends DefaultComboBoxModel {

	public ComboxStringOperationModel() {
		super(new Object[] { "=", "<>", "like", "not like", "in" });
	}
}
