/*
 * Dialog that shows a reference model's data source in a JTable and re-filters it on every text
 * edit. In single mode, OK or a double click takes the selected row; in multi mode the source's
 * check column is switched on and OK takes all checked rows. ok closes the dialog only when it
 * obtained a selection.
 */
package com.braleria.gui.refence;

import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.refAndFind.ReferenceModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 参照选择：列出参照的数据行，可按输入的文字过滤；确定或双击选中。多选时勾选各行。
 * 选中的行由getSelectData()取得，取消时为null。
 */
public class RefenceDialog extends ArchesDialog {
	private ListDataSource m_data;
	private boolean m_isMulti;
	private JTable m_table;
	private JTextField m_find = new JTextField(20);
	/**
	 * Stays null until ok obtains a selection.
	 */
	private AhTableModel m_select = null;

	/**
	 * @param model 已装入数据的参照
	 * @param findText 过滤文字的初值
	 * @param isMulti 是否多选
	 */
	public RefenceDialog(JDialog parent, boolean modal, ReferenceModel model, String findText, boolean isMulti) {
		super(parent, modal);
		setTitle(model.getTitle());
		m_isMulti = isMulti;
		m_data = model.getTransactDataSource();
		// Set before the JTable is created, so the table's first columns already include the check
		// column when isMulti is true.
		m_data.setHaveSelectCol(isMulti);
		m_table = new JTable(m_data);
		m_table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click confirms only in single mode.
				if (e.getClickCount() == 2 && !m_isMulti) {
					ok();
				}
			}
		});
		m_find.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Both inserts and removals re-filter over all fields with the whole current text;
				// changedUpdate is for attribute changes, which leave the text unchanged.
				m_data.FilterTable(m_data.getFields(), m_find.getText());
			}

			public void removeUpdate(DocumentEvent e) {
				m_data.FilterTable(m_data.getFields(), m_find.getText());
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		// Set after the listener is attached, so a non-empty initial text filters the rows at
		// once.
		m_find.setText(findText);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(BundleData.getString("查找") + ":"));
		top.add(m_find);
		JPanel buttons = GuiTools.getOkCancelPanel(this::ok, this);
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(500, 400));
		panel.add(top, BorderLayout.NORTH);
		panel.add(new JScrollPane(m_table), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
	}

	private void ok() {
		if (m_isMulti) {
			// Multi mode ignores the table selection and takes the checked rows.
			m_select = m_data.getSelectModel();
		} else if (m_table.getSelectedRow() >= 0) {
			// The view index is passed as it is; no row sorter is set on this JTable.
			m_select = m_data.getSelectModel(m_table.getSelectedRow());
		}
		// With no row selected in single mode, or a null result in multi mode, the dialog stays
		// open.
		if (m_select != null) {
			dispose();
		}
	}

	/** 选中的行 */
	public AhTableModel getSelectData() {
		return m_select;
	}

	/**
	 * Only drops the references; the rows of the data source are not cleared here.
	 */
	public void disposePanel() {
		m_data = null;
		m_table = null;
	}
}
