/*
 * Shows a TableItem on the design canvas as a scrollable JTable whose columns keep their order and
 * do not stretch with the viewport. setModel applies the item's stored widths to the new columns.
 * getItem copies back any widths the user has dragged, so the layout is written into the item each
 * time getItem is called.
 */
package com.braleria.gui.element.otherElement;

import com.braleria.model.formItems.AFormItem;
import com.braleria.model.formItems.TableItem;
import com.braleria.model.panel.IEditElement;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * 画布上的单据表体表格。列的次序是布局记录的次序，列宽可以在设计时拖动修改。
 */
public class TableFromElement extends JScrollPane implements IEditElement {
	private TableItem m_item;
	private JTable m_table = new JTable();

	public TableFromElement(TableItem item) {
		m_item = item;
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.getTableHeader().setReorderingAllowed(false);
		setViewportView(m_table);
	}

	/** 放入表格模型，并按布局记录设置列宽 */
	public void setModel(TableModel model) {
		m_table.setModel(model);
		TableColumnModel columns = m_table.getColumnModel();
		// Only columns that exist in both the model and the item are touched. For example, 5 model
		// columns and 3 stored names set the widths of columns 0 to 2 only.
		int count = Math.min(columns.getColumnCount(), m_item.getColNames().size());
		for (int i = 0; i < count; i++) {
			columns.getColumn(i).setPreferredWidth(m_item.getColWidth(i));
		}
	}

	/** 把当前列宽写回布局项目 */
	public AFormItem getItem() {
		TableColumnModel columns = m_table.getColumnModel();
		int count = Math.min(columns.getColumnCount(), m_item.getColNames().size());
		for (int i = 0; i < count; i++) {
			m_item.setColWidth(i, columns.getColumn(i).getWidth());
		}
		return m_item;
	}
}
