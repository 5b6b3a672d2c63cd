/*
 * A tree area in a layout, written under the XML tag tree.
 */
package com.braleria.model.formItems;

/**
 * 布局中的树形区域。
 */
public class TreeItem extends AFormItem {
	String getTag() {
		return "tree";
	}
}
