package com.braleria.model.panel;

import com.braleria.model.formItems.AFormItem;

/**
 * 界面设计画布上的一个元素，对应布局文件中的一个项目。
 */
public interface IEditElement {
	/** 元素对应的布局项目 */
	AFormItem getItem();
}
