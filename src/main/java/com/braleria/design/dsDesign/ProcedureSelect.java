/*
 * Lists the stored procedures that MinDBUtil.loadSP loads for a connection, next to a read-only
 * parameter table that follows the list selection. The constructor shows the dialog itself. When
 * modal is true it therefore returns only after the dialog closes, and the caller can then read
 * getSelectProcedure.
 */
package com.braleria.design.dsDesign;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.gui.Util.GuiTools;
import com.braleria.model.Util.BundleData;
import com.braleria.model.dataModel.Procedure;
import com.braleria.model.dataModel.ProcedureAll;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * 选择存储过程：左边列出连接上的全部存储过程，右边是所选过程的参数。确定或双击后关闭，
 * getSelectProcedure()返回所选过程，取消时为null。
 */
public class ProcedureSelect extends JDialog {
	private JList m_list;
	/**
	 * Three columns: parameter, type and direction. Each row is taken directly from one entry of
	 * the selected procedure's parameter list.
	 */
	private DefaultTableModel m_paras = new DefaultTableModel(new Object[] {
			BundleData.getString("参数"), BundleData.getString("类型"), BundleData.getString("输入输出")}, 0);
	private Procedure m_select = null;

	public ProcedureSelect(JDialog parent, boolean modal, String connName) {
		super(parent, BundleData.getString("选择存储过程"), modal);
		ProcedureAll all = new ProcedureAll();
		MinDBUtil.loadSP(all, connName);
		m_list = new JList(all.getProcedures());
		m_list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showParas();
			}
		});
		m_list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					ok();
				}
			}
		});
		JTable paraTable = new JTable(m_paras);
		// Disabled, so the parameter cells can be neither edited nor selected.
		paraTable.setEnabled(false);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_list),
				new JScrollPane(paraTable));
		split.setDividerLocation(280);
		JPanel buttons = GuiTools.getOkCancelPanel(this::ok, this);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 420);
		setLocationRelativeTo(parent);
		// With modal true, the constructor blocks here until the dialog is disposed.
		setVisible(true);
	}

	private void showParas() {
		// The rows are cleared first, so clearing the selection leaves the table empty.
		m_paras.setRowCount(0);
		Procedure procedure = (Procedure) m_list.getSelectedValue();
		if (procedure == null) {
			return;
		}
		Vector paras = procedure.getParas();
		for (int i = 0; i < paras.size(); i++) {
			// Each parameter entry must be an Object[] whose values line up with the three
			// columns.
			m_paras.addRow((Object[]) paras.get(i));
		}
	}

	private void ok() {
		// With nothing selected, OK leaves the dialog open and the result is null.
		m_select = (Procedure) m_list.getSelectedValue();
		if (m_select != null) {
			dispose();
		}
	}

	public Procedure getSelectProcedure() {
		return m_select;
	}
}
