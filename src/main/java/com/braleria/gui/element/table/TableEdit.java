/*
 * Extends the display table with cell editing and per-column editors. Cells are editable only
 * after setIsData(false), and even then only where the model allows it. Editors set by
 * setColumnType go into both the main table and the locked table. stopEditor commits or discards
 * any open edit in either table before the data is used.
 */
package com.braleria.gui.element.table;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * 可编辑的表格: 按数据模型允许编辑单元格, 列可以指定下拉选择的编辑器
 */
public class TableEdit extends TableDisplayElement {

	/**
	 * 显示数据时不可编辑; 编辑设计数据(字段属性等)时为 false
	 */
	private boolean m_isData = true;

	public void setIsData(boolean isData) {
		m_isData = isData;
	}

	/**
	 * Read by the table's isCellEditable, so switching this flag takes effect on the next edit
	 * attempt.
	 */
	protected boolean isEditable() {
		return !m_isData;
	}

	/**
	 * 指定列的编辑器
	 * 
	 * @param col 列号
	 * @param type 编辑类型, 26 为下拉选择, 其他类型使用缺省编辑器
	 * @param editor 下拉框(JComboBox), 下拉项目(ComboBoxModel) 或文字框(例如 SystemTextRef)
	 */
	public void setColumnType(int col, int type, Object editor) {
		// Any type other than 26 returns without installing anything, so the column keeps its
		// current editor.
		if (type != 26)
			return;
		TableCellEditor cellEditor;
		if (editor instanceof ComboBoxModel)
			cellEditor = new DefaultCellEditor(new JComboBox((ComboBoxModel) editor));
		else if (editor instanceof JComboBox)
			cellEditor = new DefaultCellEditor((JComboBox) editor) {
				{
					// 下拉项目重新填入(例如获得焦点时)也发出动作事件; 只有用户用鼠标或按键选择时才结束编辑
					final EditorDelegate choice = delegate;
					((JComboBox) editorComponent).removeActionListener(choice);
					((JComboBox) editorComponent).addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (EventQueue.getCurrentEvent() instanceof InputEvent)
								choice.actionPerformed(e);
						}
					});
				}
			};
		else
			cellEditor = new DefaultCellEditor((JTextField) editor);
		// The same editor instance goes into both tables. Column indexes match because locked
		// columns keep their index in the main table and start at 0 in the locked table.
		m_table.getColumnModel().getColumn(col).setCellEditor(cellEditor);
		if (null != m_fixTable && col < m_fixTable.getColumnCount())
			m_fixTable.getColumnModel().getColumn(col).setCellEditor(cellEditor);
	}

	/**
	 * 数据中的值; row 小于 0 时为 null
	 */
	public Object getValueAt(int row, int col) {
		// row is a model row, as returned by getCurRow, so -1 for "no selection" yields null.
		return row < 0 ? null : getModel().getValueAt(row, col);
	}

	/**
	 * 结束正在进行的编辑
	 * 
	 * @param isSave true 保存编辑的值, false 放弃
	 */
	public void stopEditor(boolean isSave) {
		JTable[] tables = { m_table, m_fixTable };
		for (int i = 0; i < tables.length; i++) {
			// Both tables are checked because either one may hold the active editor; the locked
			// table is skipped when there is none.
			if (null != tables[i] && tables[i].isEditing()) {
				if (isSave)
					tables[i].getCellEditor().stopCellEditing();
				else
					tables[i].getCellEditor().cancelCellEditing();
			}
		}
	}
}
