/*
 * Builds the link-type choices so that an item's index can serve as the type code. setColumnName
 * stores the property name as the component name.
 */
package com.braleria.design.list;

import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.DataSourceConstant;

/**
 * 连接类型下拉框: 项目的序号就是 DataSourceConstant 的 HREF 类型码, 用户选择时通知类型码(Integer)
 */
public class HrefTypeCombox extends ComBoxList {

	public HrefTypeCombox() {
		// The array size assumes HREF_outHref is the largest code. Any slot not assigned by a
		// constant stays null and is still added as an item.
		String[] items = new String[DataSourceConstant.HREF_outHref + 1];
		items[0] = BundleData.getString("自定义");
		items[DataSourceConstant.HREF_PROCESS] = BundleData.getString("处理");
		items[DataSourceConstant.HREF_EDIT] = BundleData.getString("编辑界面");
		items[DataSourceConstant.HREF_BILL] = BundleData.getString("单据");
		items[DataSourceConstant.HREF_List] = BundleData.getString("列表界面");
		items[DataSourceConstant.HREF_REPORT] = BundleData.getString("报表界面");
		items[DataSourceConstant.HREF_outHref] = BundleData.getString("外部连接");
		for (int i = 0; i < items.length; i++) {
			addItem(items[i]);
		}
	}

	/**
	 * 通知时的属性名
	 */
	public void setColumnName(String name) {
		// The name is stored as the component name.
		setName(name);
	}
}
