/*
 * Shows an image field on the design canvas as a centred label of the item's name inside an etched
 * border. getItem returns the same ImageItem that was passed in.
 */
package com.braleria.gui.element.otherElement;

import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.ImageItem;
import com.braleria.model.panel.IEditElement;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * 画布上的图片字段，设计时只显示带边框的字段名。
 */
public class ImageEditElement extends JLabel implements IEditElement {
	private ImageItem m_item;

	public ImageEditElement(ImageItem item) {
		super(item.getName(), JLabel.CENTER);
		m_item = item;
		setBorder(BorderFactory.createEtchedBorder());
	}

	public AFormItem getItem() {
		return m_item;
	}
}
