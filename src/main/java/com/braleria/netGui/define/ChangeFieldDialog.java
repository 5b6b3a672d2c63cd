/*
 * Swing dialog, modal when asked, that edits a ChangeFieldModel's local-to-remote field pairs in a
 * JTable. Add and delete change only the model's rows in memory, and nothing reaches the database
 * until the save button calls the model's save. The constructor builds the buttons, lays out the
 * table above the button bar and then shows itself, so for a modal dialog the caller is blocked
 * inside the constructor until the dialog closes.
 */
package com.braleria.netGui.define;

import com.braleria.gui.element.editElement.CommButton;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Misc;
import com.braleria.netModel.define.ChangeFieldModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * UPDATA转化定义的关联字段：本地字段与远端字段的对应，可增加、删除后保存。
 */
public class ChangeFieldDialog extends JDialog {
	private JTable m_table;
	private ChangeFieldModel m_model;

	public ChangeFieldDialog(JDialog parent, boolean modal, ChangeFieldModel model) {
		super(parent, BundleData.getString("关联字段"), modal);
		m_model = model;
		m_table = new JTable(model);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(button("增加", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_model.addNew();
			}
		}));
		buttons.add(button("删除", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, and the model's delete
				// ignores that.
				m_model.delete(m_table.getSelectedRow());
			}
		}));
		buttons.add(button("保存", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		}));
		buttons.add(button("退出", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		getContentPane().add(new JScrollPane(m_table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(450, 300);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Button labels go through BundleData.getString before use, as the dialog title does.
	 */
	private JButton button(String text, ActionListener action) {
		JButton button = new CommButton(BundleData.getString(text));
		button.addActionListener(action);
		return button;
	}

	private void save() {
		if (m_table.isEditing()) {
			// Commits a cell that is still being edited so the typed value reaches the model
			// before it is written; otherwise that last edit would not be saved.
			m_table.getCellEditor().stopCellEditing();
		}
		try {
			m_model.save();
			JOptionPane.showMessageDialog(this, BundleData.getString("保存成功"),
					BundleData.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
