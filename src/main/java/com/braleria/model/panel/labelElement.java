/*
 * Wraps a TextItem as a JLabel on the design canvas. The label starts from the item's text and
 * copies its current text back into the item whenever the item is requested.
 */
package com.braleria.model.panel;

import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.TextItem;

import javax.swing.JLabel;

/**
 * 画布上的一段文字(标题或标签)。
 */
public class labelElement extends JLabel implements IEditElement {
	private TextItem m_item;

	public labelElement(TextItem item) {
		super(item.getText());
		m_item = item;
	}

	/** 文字可能已在设计器中修改，返回前写回项目 */
	public AFormItem getItem() {
		m_item.setText(getText());
		return m_item;
	}
}
