/*
 * Lets forms and query bars set a control's value without knowing the control's type.
 */
package com.braleria.model.Util;

/**
 * 运行时表单或查询条件栏中的编辑控件：可从外部设置其值。
 */
public interface AEditor {
	/** 必输项为空时提示的前缀，后接字段标题 */
	String strMandatory = BundleData.getString("必须录入") + ":";

	void setValue(Object value);
}
