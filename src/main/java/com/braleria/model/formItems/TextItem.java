/*
 * A text item in a layout; it stores its text and two flags, written as the attribute values Y or
 * N after the base-class attributes.
 */
package com.braleria.model.formItems;

import org.w3c.dom.Element;

/**
 * 布局中的一段文字：标题(大字)或标签。
 */
public class TextItem extends AFormItem {
	private String m_text = "";
	private boolean m_isTitle = false;
	private boolean m_isLab = true;

	String getTag() {
		return "text";
	}

	void writeXml(Element element) {
		super.writeXml(element);
		element.setAttribute("text", m_text);
		element.setAttribute("isTitle", m_isTitle ? "Y" : "N");
		element.setAttribute("isLab", m_isLab ? "Y" : "N");
	}

	void readXml(Element element) {
		super.readXml(element);
		m_text = element.getAttribute("text");
		// Any value other than exactly Y, including a missing attribute, reads as false, so a
		// missing isLab loses the default true.
		m_isTitle = "Y".equals(element.getAttribute("isTitle"));
		m_isLab = "Y".equals(element.getAttribute("isLab"));
	}

	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		m_text = text;
	}

	public boolean isTitle() {
		return m_isTitle;
	}

	public boolean isLab() {
		return m_isLab;
	}
}
