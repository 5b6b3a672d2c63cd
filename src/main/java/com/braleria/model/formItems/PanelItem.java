/*
 * Holds one page of a layout (a tab number, a panel size and the items placed on it) and moves it
 * to and from an XML element. writeXml sets the three integer attributes and appends one child
 * element per item. Each child is named by the item's getTag and filled by the item's own
 * writeXml. readXml reads the same attributes back and rebuilds the item list from the child
 * elements, choosing the item class by tag name.
 */
package com.braleria.model.formItems;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 布局文件中的一页(一个字段组)：页号、面板大小和放在上面的项目。
 */
public class PanelItem {
	private int m_tabNo = 0;
	private int m_width = 0;
	private int m_height = 0;
	private Vector m_objects = new Vector();

	void writeXml(Element element) {
		element.setAttribute("no", String.valueOf(m_tabNo));
		element.setAttribute("width", String.valueOf(m_width));
		element.setAttribute("height", String.valueOf(m_height));
		for (int i = 0; i < m_objects.size(); i++) {
			AFormItem item = (AFormItem) m_objects.get(i);
			Element child = element.getOwnerDocument().createElement(item.getTag());
			item.writeXml(child);
			element.appendChild(child);
		}
	}

	void readXml(Element element) {
		m_tabNo = AFormItem.getInt(element, "no");
		m_width = AFormItem.getInt(element, "width");
		m_height = AFormItem.getInt(element, "height");
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Whitespace text and comments between children are skipped; only element children can
			// become items.
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String tag = node.getNodeName();
			AFormItem item = null;
			if ("field".equals(tag)) {
				item = new FieldItem();
			} else if ("image".equals(tag)) {
				item = new ImageItem();
			} else if ("text".equals(tag)) {
				item = new TextItem();
			} else if ("table".equals(tag)) {
				item = new TableItem();
			} else if ("tree".equals(tag)) {
				item = new TreeItem();
			}
			// A child whose tag matches none of the five known names is dropped, so it does not
			// survive a read followed by a write.
			if (item != null) {
				item.readXml((Element) node);
				m_objects.add(item);
			}
		}
	}

	public int getTabNo() {
		return m_tabNo;
	}

	public void setTabNo(int tabNo) {
		m_tabNo = tabNo;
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

	/** 页上的项目：FieldItem、ImageItem、TextItem、TableItem、TreeItem */
	public Vector getObjects() {
		// Returns the live vector, so changes made through it change this page.
		return m_objects;
	}

	public void addObject(Object item) {
		m_objects.add(item);
	}
}
