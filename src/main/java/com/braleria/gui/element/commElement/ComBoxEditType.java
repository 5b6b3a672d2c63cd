/*
 * Combo box of EditType names whose setSelectedItem accepts either a name or an Integer type code,
 * turning the code into its name before selecting.
 */
package com.braleria.gui.element.commElement;

import com.braleria.model.baseModel.EditType;

import javax.swing.JComboBox;

/**
 * 编辑类型下拉框, 项目为 EditType 的类型名称; 选择类型码(Integer)时选中其名称
 */
public class ComBoxEditType extends JComboBox {

	public ComBoxEditType() {
		super(EditType.getEditTypeNames());
	}

	public void setSelectedItem(Object item) {
		if (item instanceof Integer)
			item = EditType.getEditTypeName(((Integer) item).intValue());
		super.setSelectedItem(item);
	}
}
