/*
 * Shows a small borderless window centred on its owner with one centred label. Long-running
 * loading code can update that label while it still holds the event thread.
 */
package com.braleria.model.panel;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * 装载数据时显示的等待窗口, 显示当前的进度文字; 用完后 dispose
 */
public class Waiting extends JWindow {

	private JLabel m_label = new JLabel(" ", JLabel.CENTER);

	public Waiting(Window owner) {
		super(owner);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(10, 20, 10, 20)));
		panel.add(m_label, BorderLayout.CENTER);
		setContentPane(panel);
		setSize(300, 60);
		setLocationRelativeTo(owner);
		// The constructor already makes the window visible; callers only call setText and finally
		// dispose.
		setVisible(true);
	}

	/**
	 * 显示进度文字, 立即重画(装载数据时事件线程忙)
	 */
	public void setText(String text) {
		m_label.setText(text);
		// Painting the label's whole area at once makes the new text appear before the event
		// thread is free to handle the repaint that setText queued.
		m_label.paintImmediately(0, 0, m_label.getWidth(), m_label.getHeight());
	}
}
