/*
 * Two-label status bar in a BorderLayout: the record count sits on the west side and any
 * caller-supplied text on the east side.
 */
package com.braleria.gui.panel;

import com.braleria.model.Util.BundleData;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 窗口底部的状态栏: 左边是记录数, 右边是当前位置
 */
public class StatusPanel extends JPanel {

	/**
	 * A single space gives the label its font height before any text is set, so the bar is not
	 * collapsed.
	 */
	private JLabel m_totalLabel = new JLabel(" ");

	private JLabel m_lineLabel = new JLabel(" ");

	public StatusPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		add(m_totalLabel, BorderLayout.WEST);
		add(m_lineLabel, BorderLayout.EAST);
	}

	/**
	 * 显示记录总数
	 */
	public void setTotalRow(int count) {
		// Only the prefix is translated; a count of 10 ends with ": 10".
		m_totalLabel.setText(BundleData.getString("记录数") + ": " + count);
	}

	/**
	 * 显示当前位置, 例如 "(3/10)"
	 */
	public void setTotalAndSelectedLine2(String message) {
		m_lineLabel.setText(message);
	}
}
