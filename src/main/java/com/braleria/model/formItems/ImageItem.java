/*
 * Layout item stored as an "image" element that has only the shared attributes.
 */
package com.braleria.model.formItems;

/**
 * 布局中的图片字段(显示类型71)。
 */
public class ImageItem extends AFormItem {
	String getTag() {
		return "image";
	}
}
