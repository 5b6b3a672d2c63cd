/*
 * Writes a default JasperReports jrxml for a list model, but only when the model's XML file does
 * not exist yet, so an existing file is never overwritten. It builds a DOM with a landscape page
 * of 842 by 595 and a column width of 802, one String field declaration for each shown field, and
 * title, column-header and detail bands. FormFile.toXml serialises the document before it is
 * written.
 */
package com.braleria.design.designGui.Setting;

import com.braleria.model.formItems.FormFile;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.listModel.AListModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 列表的标题格式：列表还没有报表格式文件时，按列表标题和显示字段生成一个缺省的报表XML
 * (iReport的jrxml：标题、列头、明细各一行)，供打印格式设计使用。
 */
public class TitleDataUtil {

	public static void initFormXml(AListModel model) throws Exception {
		File file = model.getXmlFile();
		// An existing file is left unchanged.
		if (file.exists()) {
			return;
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element report = doc.createElement("jasperReport");
		report.setAttribute("name", model.getName());
		report.setAttribute("pageWidth", "842");
		report.setAttribute("pageHeight", "595");
		report.setAttribute("orientation", "Landscape");
		report.setAttribute("columnWidth", "802");
		doc.appendChild(report);
		Vector fields = new Vector();
		// Only shown fields are declared and laid out, in model order, and every one is declared
		// as java.lang.String.
		for (int i = 0; i < model.getFields().size(); i++) {
			IDataSourceField field = (IDataSourceField) model.getFields().get(i);
			if (field.isShow()) {
				fields.add(field);
				Element declare = doc.createElement("field");
				declare.setAttribute("name", field.getName());
				declare.setAttribute("class", "java.lang.String");
				report.appendChild(declare);
			}
		}
		Element title = addBand(report, "title", 40);
		// The title spans the full 802 width at a height of 30, inside a band 40 high.
		addText(title, "staticText", 0, 802, 30, model.getTitle());
		Element header = addBand(report, "columnHeader", 20);
		Element detail = addBand(report, "detail", 20);
		// x is the running sum of the widths, and a width of 0 or less becomes 80. Example: widths
		// 100, 0 and 60 put the columns at x 0, 100 and 180.
		int x = 0;
		for (int i = 0; i < fields.size(); i++) {
			IDataSourceField field = (IDataSourceField) fields.get(i);
			int width = field.getWidth() > 0 ? field.getWidth() : 80;
			addText(header, "staticText", x, width, 20, field.getTitle());
			// The detail cell holds the expression $F{name}, which refers to the field declared
			// above.
			addText(detail, "textField", x, width, 20, "$F{" + field.getName() + "}");
			x += width;
		}
		// Missing parent directories are created before the write.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), FormFile.toXml(doc));
	}

	private static Element addBand(Element report, String name, int height) {
		// Each band is wrapped in an element named after its section, for example columnHeader
		// containing band height="20", and appended after the field declarations in call order.
		Element section = report.getOwnerDocument().createElement(name);
		Element band = report.getOwnerDocument().createElement("band");
		band.setAttribute("height", String.valueOf(height));
		section.appendChild(band);
		report.appendChild(section);
		return band;
	}

	/** 静态文字(staticText)或字段表达式(textField) */
	private static void addText(Element band, String type, int x, int width, int height, String text) {
		Document doc = band.getOwnerDocument();
		Element element = doc.createElement(type);
		Element position = doc.createElement("reportElement");
		position.setAttribute("x", String.valueOf(x));
		// Every element sits at y 0 inside its band.
		position.setAttribute("y", "0");
		position.setAttribute("width", String.valueOf(width));
		position.setAttribute("height", String.valueOf(height));
		element.appendChild(position);
		// staticText gets a text child and textField gets a textFieldExpression child. The content
		// goes into CDATA, so characters such as < and & need no escaping.
		Element content = doc.createElement("staticText".equals(type) ? "text" : "textFieldExpression");
		content.appendChild(doc.createCDATASection(text));
		element.appendChild(content);
		band.appendChild(element);
	}
}
