/*
 * Data source type combo that reports and accepts type codes rather than list positions, shifting
 * them by one when an empty first item is present.
 */
package com.braleria.gui.element.commElement;

import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.model.Util.BundleData;

/**
 * 数据源类型下拉框: 0 简单数据源, 1 高级数据源, 2 多结果集存储过程. 用户选择时通知类型码(Integer).
 */
public class ComboxDataSourceType extends ComBoxList {

	/**
	 * 第一项为空时为 1
	 */
	private int m_offset = 0;

	/**
	 * @param isHaveNull 第一项为空(不选)
	 */
	public ComboxDataSourceType(String name, boolean isMust, boolean isReadOnly, boolean isHaveNull) {
		super(name, isMust, isReadOnly);
		if (isHaveNull) {
			addItem(null);
			m_offset = 1;
		}
		addItem(BundleData.getString("简单数据源"));
		addItem(BundleData.getString("高级数据源"));
		addItem(BundleData.getString("多结果集存储过程"));
	}

	protected Object getFireValue() {
		// With the empty item present, index 2 fires code 1, and choosing the empty item fires -1.
		return Integer.valueOf(getSelectedIndex() - m_offset);
	}

	/**
	 * 按类型码(Integer)选择
	 */
	public void setValue(Object value) {
		setSelectedIndex(((Integer) value).intValue() + m_offset);
	}
}
