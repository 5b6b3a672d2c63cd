/*
 * Builds and saves the layout of design-time form panels. initFormXml walks the field groups of a
 * form model and adds one tab PanelItem per group to the FormFile. setEditForm lays out each
 * group's fields in a column grid, or setEditForm2 uses a flowing layout when no row-1 fields give
 * column widths, adding a table and footer fields for a header with a body. readObjectToPanel and
 * readItemToPanel turn stored items back into named Swing components, and tables get blank preview
 * models. saveObjectToXml does the reverse, rewriting a tab's stored objects from the current
 * components.
 */
package com.braleria.design.other;

import com.braleria.design.designGui.Setting.FormPanelData;
import com.braleria.gui.Util.FormDataUtil;
import com.braleria.gui.element.otherElement.ImageEditElement;
import com.braleria.gui.element.otherElement.TableFromElement;
import com.braleria.gui.element.otherElement.TextFieldSet;
import com.braleria.gui.element.otherElement.TreeFormElement;
import com.braleria.gui.mainEdit.CFromDataUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormFieldModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.formItems.FieldItem;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.ImageItem;
import com.braleria.model.formItems.PanelItem;
import com.braleria.model.formItems.TableItem;
import com.braleria.model.formItems.TextItem;
import com.braleria.model.formItems.TreeItem;
import com.braleria.model.panel.IEditElement;
import com.braleria.model.panel.MenuData;
import com.braleria.model.panel.labelElement;

import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * 设计时界面的数据处理工具类
 * 
 */
public class DesignDataUtil extends CFromDataUtil {

	/**
	 * 获取列表汇总的数据表
	 * 
	 * @param formData
	 * @return
	 */
	private static AhTableModel getTableForListReport(FormPanelData formData) {
		// Preview model used when the panel has no form model: the ICreateForm fields as columns
		// and 20 rows of nulls, one null per field.
		AhTableModel tableModel = new AhTableModel();
		Vector tempFields = formData.getICreateForm().getFields();
		tableModel.setFields(tempFields);
		int i = 0;
		int j = 0;
		int m = tempFields.size();
		Vector data = new Vector(10);
		Vector row = null;
		int k = 20;
		for (; i < k; i++) {
			row = new Vector(m);
			for (j = 0; j < m; j++) {
				row.add(null);
			}
			data.add(row);
		}
		tableModel.setDataSourceVector(data);
		tempFields = null;
		data = null;
		row = null;
		return tableModel;
	}

	/**
	 * Preview model for a bill body: headers are the body design fields mapped through
	 * FormDataUtil.getFields, and rows hold one null per original field. The row count is
	 * getTableRow, falling back to 20 when it is zero or negative.
	 */
	private static AhTableModel getTableModel(FormPanelData formData) {
		AhTableModel tableModel = new AhTableModel();
		tableModel.setDisplay(false);
		Vector oldfields = ((BillModel) formData.getFormModel())
				.getDesignFieldModel(true).getFields();
		Vector headFields = FormDataUtil.getFields(oldfields, formData
				.getFormFile());
		Vector data = new Vector(10);
		tableModel.setFields(headFields);
		int j = 0;
		int m = oldfields.size();
		Vector row = null;
		int k = formData.getFormModel().getTableRow();
		if (k <= 0) {
			k = 20;
		}
		int i = 0;
		for (; i < k; i++) {
			row = new Vector(m);
			for (j = 0; j < m; j++) {
				row.add(null);
			}
			data.add(row);
		}
		tableModel.setDataSourceVector(data);
		oldfields = null;
		headFields = null;
		data = null;
		row = null;
		return tableModel;
	}

	/**
	 * 初始化单据对象的方法
	 * 
	 * @param editModel
	 *            FormModel 单据模型
	 * @param formitems
	 *            FormFile 单据模型对应的ITEMS文件对象
	 * @param isBody
	 *            boolean 在初始化单据的时候，是要对哪个模型初始化．true为body区．
	 * @param isHaveBody
	 *            boolean 在初始化单据的时候，是否只有表头模型
	 */
	public static void initFormXml(FormModel editModel, FormFile formitems,
			boolean isBody, boolean isHaveBody, FormPanelData formPanel) {
		FormFieldModel fieldModel = null;
		Vector groups = null;
		PanelItem panelItem = null;
		try {
			// For a header that has a body (isHaveBody true, isBody false) the loop runs once with
			// group 0; otherwise there is one pass per entry of getFieldGroups2.
			int size = 1;
			if (isBody || !isHaveBody) {
				groups = editModel.getFieldGroups2();
				size = groups.size();
			}
			int group = 0;
			for (int i = 0; i < size; i++) {
				group = 0;
				if (groups != null) {
					group = ((Integer) groups.get(i)).intValue();
				}
				if (isBody) {
					fieldModel = editModel.getDesignFieldModel(true, group);
				} else {
					fieldModel = editModel.getDesignFieldModel(false, group);
				}
				panelItem = new PanelItem();
				panelItem.setTabNo(group);
				// Each pass adds a new tab to the FormFile before setEditForm fills it and sets
				// the panel height.
				formitems.addTabObject(panelItem);
				setEditForm(fieldModel, formPanel, panelItem, isHaveBody,
						isBody, group);
				if (isHaveBody) {
					formPanel.initTableCol();
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and not rethrown; tabs added before the failure stay in
			// formitems.
			Log.error("initFormXml", e);
		} finally {
			fieldModel = null;
			groups = null;
			panelItem = null;
		}
	}

	/**
	 * 初始化并布局总单据编辑的
	 * 
	 * @param editModel
	 *            MenuData
	 */
	public static void readItemToPanel(MenuData editModel, PanelItem panelItem) {
		Vector objs = panelItem.getObjects();
		int size = objs.size();
		Object obj = null;
		JComponent comp = null;
		for (int j = 0; j < size; j++) {
			obj = objs.get(j);
			comp = null;
			// Dispatch by item type; any item that is not a field, image or text item is cast to
			// TreeItem.
			if ((obj instanceof FieldItem)) {
				comp = FormDataUtil.addFieldInPanel((FieldItem) obj);
			} else {
				if ((obj instanceof ImageItem)) {
					comp = FormDataUtil.addImageInPanel((ImageItem) obj);
				} else {
					if ((obj instanceof TextItem)) {
						TextItem item = (TextItem) obj;
						comp = FormDataUtil.addTextInPanel(item, item.isTitle(),
								item.isLab());
					} else {
						comp = FormDataUtil.addTreeInPanel((TreeItem) obj);
					}
				}
			}
			// Only non-null components are registered, keyed by their Swing name.
			if (null != comp) {
				editModel.insertGuiObject(comp.getName(), comp);
			}
		}
	}

	/**
	 * 初始化并布局单据编辑界面
	 * 
	 * @param editModel
	 *            FormPanelData
	 */
	public static void readObjectToPanel(FormPanelData editModel,
			PanelItem panelItem) {
		Vector objs = panelItem.getObjects();
		int size = objs.size();
		Object obj = null;
		JComponent comp = null;
		for (int j = 0; j < size; j++) {
			obj = objs.get(j);
			comp = null;
			if ((obj instanceof FieldItem)) {
				comp = FormDataUtil.addFieldInPanel((FieldItem) obj);
			} else {
				if ((obj instanceof ImageItem)) {
					comp = FormDataUtil.addImageInPanel((ImageItem) obj);
				} else {
					if ((obj instanceof TableItem)) {
						comp = FormDataUtil.addTableInPanel((TableItem) obj);
						// Tables get a blank preview model: body fields when a form model exists,
						// otherwise the list-report model.
						if (editModel.getFormModel() != null) {
							((TableFromElement) comp)
									.setModel(DesignDataUtil
											.getTableModel(editModel));
						} else {
							((TableFromElement) comp)
									.setModel(DesignDataUtil
											.getTableForListReport(editModel));
						}
					} else {
						if ((obj instanceof TextItem)) {
							TextItem item = (TextItem) obj;
							comp = FormDataUtil.addTextInPanel(item, item
									.isTitle(), item.isLab());
						} else {
							comp = FormDataUtil.addTreeInPanel((TreeItem) obj);
						}
					}
				}
			}
			if (null != comp) {
				editModel.insertGuiObject(comp.getName(), comp);
			}
		}
	}

	/**
	 * 添加面板上各项目的属性.
	 * 
	 * @param editModel
	 *            FormPanelData
	 * @param formitems
	 *            FormFile
	 */
	public static void saveObjectToXml(FormPanelData editModel,
			FormFile formitems, int group) {
		Vector names = editModel.getGuiObjectNameVector();
		Map elements = editModel.getGuiObjectMap();
		int size = names.size();
		// Nothing is saved when the FormFile has no tab for this group.
		PanelItem panelItem = formitems.getTabNo(group);
		if (null == panelItem) {
			return;
		}
		panelItem.setWidth(editModel.getWidth());
		panelItem.setHeight(editModel.getHeight());
		// Stored objects are cleared only when there is at least one component; with none, the old
		// objects stay but width and height are still updated.
		if (size > 0) {
			panelItem.getObjects().removeAllElements();
		}
		IEditElement element = null;
		String name = null;
		for (int i = 0; i < size; i++) {
			// Components are saved in name-vector order. An element that is not a field set,
			// image, label or table is cast to TreeFormElement.
			name = String.valueOf(names.get(i));
			element = (IEditElement) elements.get(name);
			if ((element instanceof TextFieldSet)) {
				FormDataUtil.saveField((TextFieldSet) element, panelItem);
			} else {
				if ((element instanceof ImageEditElement)) {
					FormDataUtil.saveImage((ImageEditElement) element,
							panelItem);
				} else {
					if ((element instanceof labelElement)) {
						FormDataUtil.saveText((labelElement) element, panelItem);
					} else if ((element instanceof TableFromElement)) {
						FormDataUtil.saveTable((TableFromElement) element,
								panelItem);
					} else {
						FormDataUtil.saveTree((TreeFormElement) element,
								panelItem);
					}
				}
			}
		}
		names = null;
		elements = null;
	}

	/**
	 * Grid layout for one field group. Grid columns come from row 1, each column is oneWidth wide,
	 * and fields are placed row by row at 35-pixel steps.
	 */
	private static void setEditForm(FormFieldModel fieldModel,
			FormPanelData formPanel, PanelItem panelItem, boolean isHaveBody,
			boolean isBody, int groupID) {
		Vector fields = fieldModel.getFields();
		int size = fields.size();
		EditField fieldItem = null;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int labWidth = 0;
		int index = 0;
		int tempX = 0;
		int tempY = 0;
		int tempIndex = 0;
		// Usable width is the panel width less a 30-pixel margin.
		int towidth = formPanel.getWidth() - 30;
		int oneWidth = 100;
		int colNum = 0;
		int toCols = 0;
		int local = -1;

		// Adds up the column widths of the visible fields on row 1 that share the location of the
		// first such field; that sum is the number of grid columns.
		for (int i = 0; i < size; i++) {
			fieldItem = (EditField) fields.get(i);
			if ((fieldItem.isVisible()) && (fieldItem.getLngRowNum() == 1)) {
				if (local == -1) {
					local = fieldItem.getFieldLocal();
				}
				if (local == fieldItem.getFieldLocal()) {
					toCols += fieldItem.getLngRowWidth();
				}
			}
		}
		// With no visible row-1 fields at that location, the flowing layout is used instead.
		if (toCols == 0) {
			setEditForm2(fieldModel, formPanel, panelItem, isHaveBody, isBody,
					groupID);
			return;
		}
		oneWidth = 170;
		if (toCols != 0) {
			// Example: panel width 630 gives towidth 600; with 4 columns, 600 / 4 = 150, minus 10,
			// gives oneWidth 140.
			oneWidth = new Double(new Double(towidth).doubleValue() / toCols).intValue() - 10;
		}
		int i = 0;
		colNum = 1;
		// Placement uses getField2 and isShow, while the column count above used fields.get and
		// isVisible.
		for (; i < size; i++) {
			fieldItem = fieldModel.getField2(i);
			if ((fieldItem.isShow()) && (local == fieldItem.getFieldLocal())) {
				x = 0;
				y = 0;
				width = 0;
				height = 0;
				labWidth = 0;
				index = 0;
				tempIndex++;
				// Any change of row number, not only an increase, starts a new line at x 20 and 35
				// pixels lower.
				if (colNum != fieldItem.getLngRowNum()) {
					colNum = fieldItem.getLngRowNum();
					tempX = 20;
					tempY += 35;
				}
				// With oneWidth 140, a one-column field gets a 70-wide input after its 70-wide
				// label; a two-column field gets 70 + 140 = 210.
				if (fieldItem.getLngRowWidth() == 1) {
					width = oneWidth - 70;
				} else {
					width = oneWidth - 70 + (fieldItem.getLngRowWidth() - 1)
							* oneWidth;
				}
				// x, y and height were just reset, so this block runs for every placed field. It
				// sets label 70 and height 25, and falls back to x 20 and y 40 while these are
				// still zero.
				if ((x == 0) && (y == 0) && (height == 0)) {
					if (labWidth == 0) {
						labWidth = 70;
					}
					if (height == 0) {
						height = 25;
					}
					if (index == 0) {
						index = tempIndex;
					}
					x = tempX;
					if (x == 0) {
						x = 20;
						tempX = x;
					}
					if (tempY == 0) {
						tempY = 40;
					}
					y = tempY;
					// The next field starts after this label and input plus a 10 gap: 20 + 10 + 70
					// + 70 = 170 for a one-column field with oneWidth 140.
					tempX = tempX + 10 + width + labWidth;
				}
				// Display type 71 is stored as an ImageItem with the same geometry; other fields
				// go through addFieldInPanel with tempIndex as their order index.
				if (fieldItem.getDisplayType() == 71) {
					ImageItem imageEdit = new ImageItem();
					imageEdit.setName(fieldItem.getName());
					imageEdit.setFieldGroup(groupID);
					imageEdit.setHeight(height);
					imageEdit.setWidth(width);
					imageEdit.setX(x);
					imageEdit.setY(y);
					panelItem.addObject(imageEdit);
				} else {
					FormDataUtil.addFieldInPanel(fieldItem, panelItem, height,
							width, x, y, labWidth, tempIndex);
				}
			}
		}
		// For a header with a body, a 280-high table named tabView spans the grid 35 below the
		// last line. Footer fields are placed under it.
		if ((isHaveBody) && (!isBody)) {
			TableItem tableItem = new TableItem();
			tableItem.setHeight(280);
			tableItem.setName("tabView");
			tableItem.setFieldGroup(groupID);
			tableItem.setWidth(towidth - 10);
			tableItem.setX(20);
			tableItem.setY(tempY + 35);
			panelItem.addObject(tableItem);
			// Example: last line at y 110 puts the table at 145, and the footer starts from 145 +
			// 280 + 10 = 435.
			tempY = tempY + 35 + tableItem.getHeight() + 10;
			tempY = setFootFields(fields, oneWidth, panelItem, tempY);
		}
		// A 45-pixel bottom margin is added, and the panel height follows the laid-out content.
		tempY += 45;
		formPanel.setHeight(tempY);
	}

	/**
	 * Flowing layout. Every shown field gets a 100-wide input, a 70-wide label and height 25,
	 * placed left to right from (20, 40) and wrapping 35 lower.
	 */
	private static void setEditForm2(FormFieldModel fieldModel,
			FormPanelData formPanel, PanelItem panelItem, boolean isHaveBody,
			boolean isBody, int groupID) {
		int size = fieldModel.getFields().size();
		EditField fieldItem = null;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int labWidth = 0;
		int index = 0;
		int tempX = 0;
		int tempY = 0;
		int tempIndex = 0;
		for (int i = 0; i < size; i++) {
			fieldItem = fieldModel.getField2(i);
			if (fieldItem.isShow()) {
				x = 0;
				y = 0;
				width = 0;
				height = 0;
				labWidth = 0;
				index = 0;
				tempIndex++;
				if ((x == 0) && (y == 0)
						&& ((width == 0) || (height == 0))) {
					if (width == 0) {
						width = 100;
					}
					if (labWidth == 0) {
						labWidth = 70;
					}
					if (height == 0) {
						height = 25;
					}
					if (index == 0) {
						index = tempIndex;
					}
					x = tempX;
					if (x == 0) {
						x = 20;
						tempX = x;
					}
					if (tempY == 0) {
						tempY = 40;
					}
					y = tempY;
					// Checked after placing the field, so it only moves the next one. Example:
					// panel width 800 gives a limit of 600. tempX goes 20, 200, 380, 560, and 560
					// + 180 = 740 passes the limit, so four fields fit per line.
					if (tempX + 10 + width + labWidth > formPanel.getWidth() - 200) {
						tempX = 20;
						tempY += 35;
					} else {
						tempX = tempX + 10 + width + labWidth;
					}
				}
				if (fieldItem.getDisplayType() == 71) {
					ImageItem imageEdit = new ImageItem();
					imageEdit.setName(fieldItem.getName());
					imageEdit.setFieldGroup(groupID);
					imageEdit.setHeight(height);
					imageEdit.setWidth(width);
					imageEdit.setX(x);
					imageEdit.setY(y);
					panelItem.addObject(imageEdit);
				} else {
					FormDataUtil.addFieldInPanel(fieldItem, panelItem, height,
							width, x, y, labWidth, tempIndex);
				}
			}
		}
		// For a header with a body, a fixed 600 by 300 tabView table is added 35 below the last
		// line.
		if ((isHaveBody) && (!isBody)) {
			TableItem tableItem = new TableItem();
			tableItem.setHeight(300);
			tableItem.setName("tabView");
			tableItem.setFieldGroup(groupID);
			tableItem.setWidth(600);
			tableItem.setX(20);
			tableItem.setY(tempY + 35);
			panelItem.addObject(tableItem);
		}
	}

	/**
	 * Lays out shown fields with field location 1 by the same grid rules as setEditForm. It
	 * continues from the given tempY and returns the y of its last line.
	 */
	private static int setFootFields(Vector fields, int oneWidth,
			PanelItem panelItem, int tempY) {
		EditField fieldItem = null;
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int labWidth = 0;
		int index = 0;
		int tempX = 0;
		int tempIndex = 0;

		int colNum = 0;

		int size = fields.size();
		// A first footer field on row 1 stays on the incoming tempY; each later row change moves
		// 35 lower.
		colNum = 1;
		for (int i = 0; i < size; i++) {
			fieldItem = (EditField) fields.get(i);
			if ((fieldItem.isShow())
					&& (1 == fieldItem.getFieldLocal())) {
				x = 0;
				y = 0;
				width = 0;
				height = 0;
				labWidth = 0;
				index = 0;
				tempIndex++;
				if (colNum != fieldItem.getLngRowNum()) {
					colNum = fieldItem.getLngRowNum();
					tempX = 20;
					tempY += 35;
				}
				if (fieldItem.getLngRowWidth() == 1) {
					width = oneWidth - 70;
				} else {
					width = oneWidth - 70 + (fieldItem.getLngRowWidth() - 1)
							* oneWidth;
				}
				if ((x == 0) && (y == 0) && (height == 0)) {
					if (labWidth == 0) {
						labWidth = 70;
					}
					if (height == 0) {
						height = 25;
					}
					if (index == 0) {
						index = tempIndex;
					}
					x = tempX;
					if (x == 0) {
						x = 20;
						tempX = x;
					}
					if (tempY == 0) {
						tempY = 40;
					}
					y = tempY;
					tempX = tempX + 10 + width + labWidth;
				}
				// Every footer field goes through addFieldInPanel, whatever its display type.
				FormDataUtil.addFieldInPanel(fieldItem, panelItem, height,
						width, x, y, labWidth, tempIndex);
			}
		}
		return tempY;
	}

}
