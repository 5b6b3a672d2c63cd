/*
 * Holds one report column together with its grouping settings: whether it may be grouped, its
 * total mode, and the two flags that reportModel reads to pick the first and second group. The
 * base FieldModel gets fixed values for every attribute a report column does not set.
 */
package com.braleria.model.report;

import com.braleria.model.baseModel.FieldModel;

/**
 * 报表的一个字段（ah_reportField）。可分组的字段可被选为第一分组（imageCross）或第二分组（imageGroup），
 * 分组后其余字段中有合计方式的按它汇总（1 合计，2 平均，3 最大，4 最小，5 计数）。
 */
public class reportField extends FieldModel {
	private boolean m_isGroupBy = false;
	private int m_totalModel = 0;
	/**
	 * reportModel treats any value above 0 in this field or m_imageGroup as selected.
	 */
	private int m_imageCross = 0;
	private int m_imageGroup = 0;

	public reportField(int displayType, String title, String name, String field, int width, int align,
			String format, int showOrder, boolean isShow, boolean isFix, boolean isGroupBy, int totalModel) {
		// All base attributes beyond the fixed order come in as constants, so report columns never
		// carry those settings.
		super(displayType, title, name, field, width, align, format, showOrder, 0, false, isShow, isFix, false, "",
				false, false, "", "");
		m_isGroupBy = isGroupBy;
		m_totalModel = totalModel;
	}

	public boolean isGroupBy() {
		return m_isGroupBy;
	}

	public int getTotalModel() {
		return m_totalModel;
	}

	public int getImageCross() {
		return m_imageCross;
	}

	public void setImageCross(int value) {
		m_imageCross = value;
	}

	public int getImageGroup() {
		return m_imageGroup;
	}

	public void setImageGroup(int value) {
		m_imageGroup = value;
	}

	/** 分组下拉框中显示标题 */
	public String toString() {
		return getTitle();
	}
}
