/*
 * Converts layout items into canvas components and back again. The add methods build an element
 * from an item, name it after the item and place it at the item's position. The save methods copy
 * an element's current bounds into the item it holds and add that item to a page. A field element
 * is made as wide as its label plus its input, and saveField subtracts the label width again so
 * the stored width covers only the input. getFields picks the table body columns in layout order.
 */
package com.braleria.gui.Util;

import com.braleria.gui.element.otherElement.ImageEditElement;
import com.braleria.gui.element.otherElement.TableFromElement;
import com.braleria.gui.element.otherElement.TextFieldSet;
import com.braleria.gui.element.otherElement.TreeFormElement;
import com.braleria.model.billModel.EditField;
import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.FieldItem;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.ImageItem;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.formItems.TableItem;
import com.braleria.model.formItems.TextItem;
import com.braleria.model.formItems.TreeItem;
import com.braleria.model.panel.IEditElement;
import com.braleria.model.panel.labelElement;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * 布局项目与画布元素之间的转换：由项目生成元素(add...)，由元素写回项目(save...)。
 */
public class FormDataUtil {

	/**
	 * Width is passed in separately because a field element spans both its label and its input.
	 */
	private static JComponent place(JComponent comp, AFormItem item, int width) {
		comp.setName(item.getName());
		comp.setBounds(item.getX(), item.getY(), width, item.getHeight());
		return comp;
	}

	/** 元素的位置和大小写回它的项目，项目放入页中 */
	private static AFormItem save(JComponent comp, PanelItem panelItem) {
		// The component must implement IEditElement; its own item is updated in place and that
		// same object is added to the page.
		AFormItem item = ((IEditElement) comp).getItem();
		item.setX(comp.getX());
		item.setY(comp.getY());
		item.setWidth(comp.getWidth());
		item.setHeight(comp.getHeight());
		panelItem.addObject(item);
		return item;
	}

	public static JComponent addFieldInPanel(FieldItem item) {
		// Example: a label width of 80 and a field width of 120 give an element 200 wide.
		return place(new TextFieldSet(item), item, item.getLabWidth() + item.getWidth());
	}

	/** 自动布局时把一个字段放到页上 */
	public static void addFieldInPanel(EditField field, PanelItem panelItem, int height,
			int width, int x, int y, int labWidth, int index) {
		FieldItem item = new FieldItem();
		item.setName(field.getName());
		item.setTitle(field.getTitle());
		item.setFieldGroup(field.getFieldGroup());
		item.setHeight(height);
		item.setWidth(width);
		item.setX(x);
		item.setY(y);
		item.setLabWidth(labWidth);
		item.setIndex(index);
		panelItem.addObject(item);
	}

	public static JComponent addImageInPanel(ImageItem item) {
		return place(new ImageEditElement(item), item, item.getWidth());
	}

	/** 标题用大号粗体，标签文字靠右 */
	public static JComponent addTextInPanel(TextItem item, boolean isTitle, boolean isLab) {
		labelElement label = new labelElement(item);
		if (isTitle) {
			label.setFont(label.getFont().deriveFont(Font.BOLD, 18f));
		}
		if (isLab) {
			label.setHorizontalAlignment(JLabel.RIGHT);
		}
		return place(label, item, item.getWidth());
	}

	public static JComponent addTreeInPanel(TreeItem item) {
		return place(new TreeFormElement(item), item, item.getWidth());
	}

	public static JComponent addTableInPanel(TableItem item) {
		return place(new TableFromElement(item), item, item.getWidth());
	}

	public static void saveField(TextFieldSet element, PanelItem panelItem) {
		FieldItem item = (FieldItem) save(element, panelItem);
		// The element's width still includes the label: with label 80 and element width 200 the
		// stored width becomes 120, which addFieldInPanel turns back into 200.
		item.setWidth(item.getWidth() - item.getLabWidth());
	}

	public static void saveImage(ImageEditElement element, PanelItem panelItem) {
		save(element, panelItem);
	}

	public static void saveText(labelElement element, PanelItem panelItem) {
		save(element, panelItem);
	}

	public static void saveTable(TableFromElement element, PanelItem panelItem) {
		save(element, panelItem);
	}

	public static void saveTree(TreeFormElement element, PanelItem panelItem) {
		save(element, panelItem);
	}

	/**
	 * 表体表格显示的字段：按布局中表格记录的列次序取出；布局没有记录列时取全部显示字段。
	 */
	public static Vector getFields(Vector fields, FormFile formFile) {
		Vector result = new Vector();
		TableItem table = formFile.getTableItem();
		// A layout with no table item is treated like a table with no recorded columns.
		Vector names = table == null ? new Vector() : table.getColNames();
		// The outer loop runs over the recorded names to keep the layout's column order; a name
		// with no matching field is skipped, and every field with that name is added.
		for (int i = 0; i < names.size(); i++) {
			for (int j = 0; j < fields.size(); j++) {
				EditField field = (EditField) fields.get(j);
				if (field.getName().equals(names.get(i))) {
					result.add(field);
				}
			}
		}
		// Fallback used only when no names are recorded; if names exist but none match, the result
		// stays empty.
		if (names.isEmpty()) {
			for (int j = 0; j < fields.size(); j++) {
				EditField field = (EditField) fields.get(j);
				if (field.isShow()) {
					result.add(field);
				}
			}
		}
		return result;
	}
}
