package com.braleria.model.Util;

import com.braleria.model.billModel.FormModel;

/**
 * 运行时的单记录编辑面板（表单、处理参数窗口），由编辑模型（EditOperaion、ProcessOperation）驱动。
 */
public interface IEditPanel {
	/** 清除参照编辑框中记下的参照选择 */
	void clearTextFieldRef();

	/** 用模型中各字段的值填充控件；isAll 为 true 时全部控件重新填充，否则只填值有变化的 */
	void fillEditValue(FormModel model, boolean isAll);

	/** 进入（true）或退出编辑状态 */
	void setEditState(boolean isEdit);

	/** 设置一个字段控件的值 */
	void setEditValue(String name, Object value);

	/** 设置一个日期或数值控件的取值界限 */
	void setMaxMinValue(String name, Object value);
}
