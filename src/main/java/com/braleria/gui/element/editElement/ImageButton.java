/*
 * Label that draws a scaled image behind its text and switches images through setImageName.
 */
package com.braleria.gui.element.editElement;

import com.braleria.model.panel.iconFactory;

import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * 以图片为背景的文字标签, 向导用它显示各步骤的状态
 */
public class ImageButton extends JLabel {

	private String m_imageName;

	public ImageButton(String text, String imageName) {
		super(text);
		m_imageName = imageName;
	}

	public void setImageName(String imageName) {
		m_imageName = imageName;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// The image is stretched to the full label size, and then the UI delegate paints the text
		// over it; the background fill runs only when the label is opaque.
		g.drawImage(iconFactory.getUser16ImageIcon(m_imageName).getImage(), 0, 0, getWidth(),
				getHeight(), this);
		ui.paint(g, this);
	}
}
