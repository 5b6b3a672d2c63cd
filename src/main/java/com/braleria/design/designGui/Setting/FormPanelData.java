/*
 * Holds one designer canvas's state: the form model, the field model that supplies its elements,
 * the shared layout file, and the canvas size. Each size setter pushes both dimensions into the
 * inherited panel's preferred size, so the enclosing scroll pane follows it.
 */
package com.braleria.design.designGui.Setting;

import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormFieldModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.formItems.FormFile;
import com.braleria.model.formItems.TableItem;
import com.braleria.model.panel.MenuData;

import java.awt.Dimension;
import java.util.Vector;

/**
 * 界面设计器中一页画布的数据：画布大小、所设计的界面模型、它的字段模型和布局文件。
 */
public class FormPanelData extends MenuData {
	private FormModel m_formModel;
	private FormFieldModel m_fieldModel;
	private FormFile m_formFile;
	private int m_width = 0;
	private int m_height = 0;

	public FormPanelData(FormModel formModel, FormFieldModel fieldModel, FormFile formFile) {
		m_formModel = formModel;
		m_fieldModel = fieldModel;
		m_formFile = formFile;
		// setWidth runs while the height is still 0, so the preferred size is briefly 830 by 0
		// until setHeight sets 830 by 500.
		setWidth(830);
		setHeight(500);
	}

	public FormModel getFormModel() {
		return m_formModel;
	}

	/** 画布上字段的来源 */
	public FormFieldModel getICreateForm() {
		return m_fieldModel;
	}

	public FormFile getFormFile() {
		return m_formFile;
	}

	public int getWidth() {
		return m_width;
	}

	public void setWidth(int width) {
		m_width = width;
		getPanel().setPreferredSize(new Dimension(m_width, m_height));
	}

	public int getHeight() {
		return m_height;
	}

	public void setHeight(int height) {
		m_height = height;
		getPanel().setPreferredSize(new Dimension(m_width, m_height));
	}

	/** 单据表头上的表体表格按单据表体的显示字段建立列 */
	public void initTableCol() {
		// Does nothing when the layout has no table item.
		TableItem table = m_formFile.getTableItem();
		if (table == null) {
			return;
		}
		// The columns are rebuilt from scratch. Each body field marked to show gets one 80 px
		// column in field order, and hidden fields are skipped.
		table.clearCols();
		Vector fields = m_formModel.getDesignFieldModel(true).getFields();
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			if (field.isShow()) {
				table.addCol(field.getName(), 80);
			}
		}
	}
}
