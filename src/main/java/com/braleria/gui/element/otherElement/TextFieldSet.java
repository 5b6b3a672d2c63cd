/*
 * Shows a field on the design canvas as a right-aligned "title:" label, sized to the item's label
 * width and height, to the left of a text box showing the field name.
 */
package com.braleria.gui.element.otherElement;

import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.FieldItem;
import com.braleria.model.panel.IEditElement;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 画布上的一个字段：标签加输入框，设计时不能输入。
 */
public class TextFieldSet extends JPanel implements IEditElement {
	private FieldItem m_item;

	public TextFieldSet(FieldItem item) {
		super(new BorderLayout());
		m_item = item;
		JLabel label = new JLabel(item.getTitle() + ":");
		label.setHorizontalAlignment(JLabel.RIGHT);
		label.setPreferredSize(new Dimension(item.getLabWidth(), item.getHeight()));
		JTextField text = new JTextField(item.getName());
		// The box is neither editable nor focusable, so clicks and tabbing on the canvas never
		// enter it.
		text.setEditable(false);
		text.setFocusable(false);
		add(label, BorderLayout.WEST);
		add(text, BorderLayout.CENTER);
	}

	public AFormItem getItem() {
		return m_item;
	}
}
