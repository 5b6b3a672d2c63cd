/*
 * Holds a form layout as a list of PanelItem tabs and converts it to and from XML bytes. The byte
 * constructor parses every tab element and lets each PanelItem read itself. toXml builds a form
 * root, lets each tab write into a new tab element and serializes the result with the static
 * toXml. Lookups scan the tabs in list order and return the first match.
 */
package com.braleria.model.formItems;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 一个界面(编辑界面、单据表头或表体、过程参数界面)的布局文件：按字段组分页，每页放置若干项目。
 * 以XML保存：&lt;form&gt;&lt;tab no=.. width=.. height=..&gt;&lt;field .../&gt;...&lt;/tab&gt;&lt;/form&gt;
 */
public class FormFile {
	private Vector m_tabs = new Vector();

	public FormFile() {
	}

	/** 从XML内容读入；内容为空时得到没有页的布局 */
	public FormFile(byte[] xml) throws Exception {
		if (xml == null || xml.length == 0) {
			// Null or empty input leaves the tab list empty instead of reaching the parser.
			return;
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml));
		// getElementsByTagName searches all descendants, so tab elements nested below the root's
		// direct children are read too.
		NodeList tabs = doc.getDocumentElement().getElementsByTagName("tab");
		for (int i = 0; i < tabs.getLength(); i++) {
			PanelItem tab = new PanelItem();
			tab.readXml((Element) tabs.item(i));
			m_tabs.add(tab);
		}
	}

	/** 写成XML内容(UTF-8) */
	public byte[] toXml() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("form");
		doc.appendChild(root);
		for (int i = 0; i < m_tabs.size(); i++) {
			Element tab = doc.createElement("tab");
			((PanelItem) m_tabs.get(i)).writeXml(tab);
			root.appendChild(tab);
		}
		return toXml(doc);
	}

	/** 把XML文档写成UTF-8的内容 */
	public static byte[] toXml(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Output is indented UTF-8, and the declaration the transformer writes lets the byte
		// constructor parse it back with the same encoding.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	public void addTabObject(PanelItem tab) {
		m_tabs.add(tab);
	}

	/** 页号为tabNo的页，没有时为null */
	public PanelItem getTabNo(int tabNo) {
		for (int i = 0; i < m_tabs.size(); i++) {
			PanelItem tab = (PanelItem) m_tabs.get(i);
			// If two tabs share a number, the first one in the list is returned.
			if (tab.getTabNo() == tabNo) {
				return tab;
			}
		}
		return null;
	}

	public Vector getTabs() {
		return m_tabs;
	}

	/** 单据表头上的表体表格，没有时为null */
	public TableItem getTableItem() {
		// Returns the first TableItem found, scanning each tab's objects in order.
		for (int i = 0; i < m_tabs.size(); i++) {
			Vector objs = ((PanelItem) m_tabs.get(i)).getObjects();
			for (int j = 0; j < objs.size(); j++) {
				if (objs.get(j) instanceof TableItem) {
					return (TableItem) objs.get(j);
				}
			}
		}
		return null;
	}
}
