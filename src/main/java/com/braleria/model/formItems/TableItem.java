/*
 * Keeps a body table's columns as two parallel vectors, field names and widths, in display order.
 * After the base-class attributes it writes each name and width pair as a col child element.
 * readXml clears the columns before reading, so reading replaces the columns rather than adding to
 * them.
 */
package com.braleria.model.formItems;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 布局中的单据表体表格，记录表格的列(字段名)和列宽，按显示顺序。
 */
public class TableItem extends AFormItem {
	private Vector m_colNames = new Vector();
	private Vector m_colWidths = new Vector();

	String getTag() {
		return "table";
	}

	void writeXml(Element element) {
		super.writeXml(element);
		for (int i = 0; i < m_colNames.size(); i++) {
			Element col = element.getOwnerDocument().createElement("col");
			col.setAttribute("name", String.valueOf(m_colNames.get(i)));
			col.setAttribute("width", String.valueOf(m_colWidths.get(i)));
			element.appendChild(col);
		}
	}

	void readXml(Element element) {
		super.readXml(element);
		clearCols();
		// getElementsByTagName searches all descendants, not only direct children.
		NodeList cols = element.getElementsByTagName("col");
		for (int i = 0; i < cols.getLength(); i++) {
			Element col = (Element) cols.item(i);
			addCol(col.getAttribute("name"), getInt(col, "width"));
		}
	}

	public void clearCols() {
		m_colNames.removeAllElements();
		m_colWidths.removeAllElements();
	}

	public void addCol(String name, int width) {
		m_colNames.add(name);
		m_colWidths.add(new Integer(width));
	}

	/** 列的字段名，按显示顺序 */
	public Vector getColNames() {
		return m_colNames;
	}

	/**
	 * The index is shared by both vectors; addCol and clearCols keep them the same length.
	 */
	public int getColWidth(int col) {
		return ((Integer) m_colWidths.get(col)).intValue();
	}

	public void setColWidth(int col, int width) {
		m_colWidths.set(col, new Integer(width));
	}
}
