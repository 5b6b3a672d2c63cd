/*
 * Base for runtime single-record edit models. Subclasses supply the context, the form model, field
 * checking and value filling, and fillValueToCtx copies the form's field values into that context.
 */
package com.braleria.model.editModel;

import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Env;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.ToolBarModel;
import com.braleria.model.refAndFind.ReferenceModel;

import java.util.Properties;
import java.util.Vector;

/**
 * 运行时单记录编辑模型(表单 EditOperaion, 处理 ProcessOperation)的共同操作。
 */
public abstract class AEditModel {

	public abstract Properties getCtx();

	public abstract FormModel getEditModel();

	public abstract boolean checkEditFieldValue(EditField field) throws SQLStatementException;

	public abstract StringBuffer fillEditValue(String nameitem, String value, ReferenceModel model,
			ToolBarModel toolbar, Vector toolbarVector, String pageName, String refName, String refKeyValue);

	/** 把编辑模型各字段的当前值放入上下文 */
	protected void fillValueToCtx() {
		// Copies every field's name, value and display type into the context through Env.putValue,
		// in field order. getCtx is called once per field, so it must keep returning the same
		// Properties.
		FormModel model = getEditModel();
		int size = model.getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField field = model.getField2(i);
			Env.putValue(getCtx(), field.getName(), field.getValue(), field.getDisplayType());
		}
	}
}
