/*
 * Edit type combo for query conditions that removes the name of type code 71 from the inherited
 * list.
 */
package com.braleria.gui.element.commElement;

import com.braleria.model.baseModel.EditType;

/**
 * 查询条件的编辑类型下拉框: 除二进制(71, 不能查询)外的全部编辑类型
 */
public class ComboxAllFindType extends ComBoxEditType {

	public ComboxAllFindType() {
		removeItem(EditType.getEditTypeName(71));
	}
}
