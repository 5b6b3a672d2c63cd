/*
 * Edits a form model's data source: table or select mode, the access table, the select statement
 * and the load condition. The constructor loads the connection's tables into a combo box, selects
 * the model's table by name regardless of case, and fills the inputs from the model. Check
 * test-runs the assembled SQL wrapped so that it returns no rows, and OK calls apply to copy the
 * inputs back into the model and then closes.
 */
package com.braleria.design.dsDesign;

import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.extend.TableDB;
import com.braleria.design.database.TableModelDailog;
import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.element.editElement.CommButton;
import com.braleria.gui.panel.ArchesFrame;
import com.braleria.model.Util.BundleData;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.dataModel.AhTableAll;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 数据源设计：编辑界面或单据的数据源——数据表或高级数据源的select语句，以及装入记录的条件。
 * "检查"在模型的连接上试运行数据源；"确定"把修改放回模型，由向导保存。
 */
public class DataMainFrame extends ArchesFrame {
	private FormModel m_model;
	private JRadioButton m_isTable = new JRadioButton(BundleData.getString("数据表"));
	private JRadioButton m_isSelect = new JRadioButton(BundleData.getString("高级数据源"));
	private JComboBox m_table;
	private JTextArea m_select = new JTextArea();
	private JTextArea m_condition = new JTextArea(3, 40);

	/**
	 * @param type 所设计对象的类型，3为编辑界面或单据
	 * @param model 数据源所属的模型
	 */
	public DataMainFrame(int type, FormModel model) {
		m_model = model;
		setTitle(BundleData.getString("数据源设计") + " - " + model.getTitle());
		AhTableAll all = new AhTableAll();
		TableDB.initTable(all, true, model.getConnName());
		Vector tables = all.getTables();
		m_table = new JComboBox(tables);
		m_table.setRenderer(TableModelDailog.TABLE_RENDERER);
		// Starts with nothing selected, then selects any table whose name matches the model's
		// table regardless of case; if several match, the last one wins. With no match the combo
		// box stays empty, and getTableName falls back to the model's table name.
		m_table.setSelectedIndex(-1);
		for (int i = 0; i < tables.size(); i++) {
			if (((AhTable) tables.get(i)).getName().equalsIgnoreCase(model.getTableName())) {
				m_table.setSelectedIndex(i);
			}
		}
		ButtonGroup group = new ButtonGroup();
		group.add(m_isTable);
		group.add(m_isSelect);
		// Data source type 0 means table mode; any other value selects select mode.
		m_isTable.setSelected(model.getTypeDataSource() == 0);
		m_isSelect.setSelected(model.getTypeDataSource() != 0);
		m_select.setText(model.getSelectWhole());
		m_condition.setText(model.getCondition());

		JPanel top = new JPanel(new GridLayout(2, 1));
		JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(new JLabel(BundleData.getString("数据源类型") + ":"));
		typePanel.add(m_isTable);
		typePanel.add(m_isSelect);
		top.add(typePanel);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JLabel(BundleData.getString("数据存取表") + ":"), BorderLayout.WEST);
		tablePanel.add(m_table, BorderLayout.CENTER);
		top.add(tablePanel);
		JPanel center = new JPanel(new BorderLayout());
		center.add(new JLabel(BundleData.getString("select语句") + ":"), BorderLayout.NORTH);
		center.add(new JScrollPane(m_select), BorderLayout.CENTER);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(new JLabel(BundleData.getString("条件") + ":"), BorderLayout.NORTH);
		bottom.add(new JScrollPane(m_condition), BorderLayout.CENTER);
		bottom.add(getButtonPanel(), BorderLayout.SOUTH);
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(640, 480));
		panel.add(top, BorderLayout.NORTH);
		panel.add(center, BorderLayout.CENTER);
		panel.add(bottom, BorderLayout.SOUTH);
	}

	private JPanel getButtonPanel() {
		// OK runs apply and then dispose. The Check button is inserted at index 0, so it appears
		// before the buttons the panel already holds.
		JPanel panel = GuiTools.getOkCancelPanel(() -> {
			apply();
			dispose();
		}, this);
		JButton button = new CommButton(BundleData.getString("检查"));
		button.addActionListener(e -> check());
		panel.add(button, 0);
		return panel;
	}

	private String getTableName() {
		AhTable table = (AhTable) m_table.getSelectedItem();
		// With nothing selected, the model's current table name is used.
		return table == null ? m_model.getTableName() : table.getName();
	}

	/** 数据源的查询语句：数据表或select语句，加上条件 */
	private String getSQL() {
		// Example: table mode with table ORDERS and condition qty>0 gives "select * from (select *
		// from ORDERS) a where qty>0". A condition that is blank after trimming leaves the
		// statement unchanged. In select mode the statement is used exactly as typed.
		String sql = m_isTable.isSelected() ? "select * from " + getTableName() : m_select.getText();
		String condition = m_condition.getText().trim();
		if (condition.length() > 0) {
			sql = "select * from (" + sql + ") a where " + condition;
		}
		return sql;
	}

	private void check() {
		String message = BundleData.getString("数据源正确");
		int type = JOptionPane.INFORMATION_MESSAGE;
		try {
			// Wrapping with where 1=2 makes the database run the statement without returning any
			// rows. Only an SQLException is caught, and its localized message goes to an error
			// dialog.
			DataUtil.exeSQLCheck("select * from (" + getSQL() + ") a where 1=2", m_model.getConnName());
		} catch (SQLException ex) {
			message = ex.getLocalizedMessage();
			type = JOptionPane.ERROR_MESSAGE;
		}
		JOptionPane.showMessageDialog(this, message, BundleData.getString("提示信息"), type);
	}

	/** 修改放回模型；换了数据表时按新表的列重建字段 */
	private void apply() {
		// Select mode is stored as 1.
		m_model.setTypeDataSource(m_isTable.isSelected() ? 0 : 1);
		m_model.setSelectWhole(m_select.getText());
		// The select text and the condition are stored as typed, while getSQL trims the condition
		// only when it builds the statement.
		m_model.setCondition(m_condition.getText());
		AhTable table = (AhTable) m_table.getSelectedItem();
		// Fields are rebuilt only when a table is selected whose name differs, regardless of case,
		// from the current one. Otherwise the existing fields are kept.
		if (table != null && !table.getName().equalsIgnoreCase(m_model.getTableName())) {
			m_model.setAhTable(table);
			m_model.initField(true);
		}
	}

	public void disposePanel() {
		m_model = null;
	}
}
