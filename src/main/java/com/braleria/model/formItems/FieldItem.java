/*
 * Adds a title, a label width and an index to the shared item attributes, under the element name
 * "field".
 */
package com.braleria.model.formItems;

import org.w3c.dom.Element;

/**
 * 布局中的一个输入字段：左边标签，右边输入框。宽度是输入框的宽度，不含标签。
 */
public class FieldItem extends AFormItem {
	private String m_title = "";
	/**
	 * A new item starts with a label width of 70. readXml sets 0 when the labWidth attribute is
	 * missing, because getInt defaults to 0.
	 */
	private int m_labWidth = 70;
	private int m_index = 0;

	String getTag() {
		return "field";
	}

	void writeXml(Element element) {
		super.writeXml(element);
		element.setAttribute("title", m_title);
		element.setAttribute("labWidth", String.valueOf(m_labWidth));
		element.setAttribute("index", String.valueOf(m_index));
	}

	void readXml(Element element) {
		super.readXml(element);
		m_title = element.getAttribute("title");
		m_labWidth = getInt(element, "labWidth");
		m_index = getInt(element, "index");
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public int getLabWidth() {
		return m_labWidth;
	}

	public void setLabWidth(int labWidth) {
		m_labWidth = labWidth;
	}

	public void setIndex(int index) {
		m_index = index;
	}
}
