/*
 * Base for layout items that are stored as XML attributes. Each subclass names its element with
 * getTag and extends writeXml and readXml by calling super first. That way the shared attributes
 * are written and read the same way for every item type.
 */
package com.braleria.model.formItems;

import org.w3c.dom.Element;

/**
 * 界面布局文件中一个项目的公共属性：名称、位置、大小和所属字段组。
 */
public abstract class AFormItem {
	private String m_name = "";
	private int m_x = 0;
	private int m_y = 0;
	private int m_width = 0;
	private int m_height = 0;
	private int m_fieldGroup = 0;

	/** XML中的元素名 */
	abstract String getTag();

	/** 把属性写入XML元素，子类追加自己的属性 */
	void writeXml(Element element) {
		element.setAttribute("name", m_name);
		element.setAttribute("x", String.valueOf(m_x));
		element.setAttribute("y", String.valueOf(m_y));
		element.setAttribute("width", String.valueOf(m_width));
		element.setAttribute("height", String.valueOf(m_height));
		// The field group is stored under the attribute "group", and readXml must use the same
		// name.
		element.setAttribute("group", String.valueOf(m_fieldGroup));
	}

	/** 从XML元素读回属性 */
	void readXml(Element element) {
		// A missing name attribute reads as an empty string, because DOM getAttribute returns ""
		// for absent attributes.
		m_name = element.getAttribute("name");
		m_x = getInt(element, "x");
		m_y = getInt(element, "y");
		m_width = getInt(element, "width");
		m_height = getInt(element, "height");
		m_fieldGroup = getInt(element, "group");
	}

	static int getInt(Element element, String attr) {
		String value = element.getAttribute(attr);
		// A missing attribute reads as 0, and text that is not a number throws
		// NumberFormatException.
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public int getX() {
		return m_x;
	}

	public void setX(int x) {
		m_x = x;
	}

	public int getY() {
		return m_y;
	}

	public void setY(int y) {
		m_y = y;
	}

	public int getWidth() {
		return m_width;
	}

	public void setWidth(int width) {
		m_width = width;
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int height) {
		m_height = height;
	}

	public void setFieldGroup(int fieldGroup) {
		m_fieldGroup = fieldGroup;
	}
}
