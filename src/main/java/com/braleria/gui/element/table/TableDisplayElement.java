/*
 * Shows a TableModel in a scrolling JTable with click-to-sort headers and notifies listeners
 * through one PropertyChangeSupport. Locking columns builds a second JTable that shares the model,
 * the selection model and a wrapped row sorter, and sits in the scroll pane's row header. The
 * locked columns stay in the main table at width 0. Every column rebuild in the main table calls
 * applyLock again, so the lock survives model changes. Row numbers sent to listeners are model
 * indexes, which stay correct after sorting.
 */
package com.braleria.gui.element.table;

import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.panel.ITableDisplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * 显示集合数据的表格. 前几列可以锁定(横向滚动时不动); 选中行时通知 "#TABLESELECT#", 双击时通知
 * "#TABLEDCLICK#", 值都是数据中的行号(Integer), 没有选中为 -1; 数据改变时通知 "#MODELDATASIZE#". 点击列头排序.
 */
public class TableDisplayElement extends JPanel implements ITableDisplay {

	protected JTable m_table;

	/**
	 * 显示锁定列的表格, 没有锁定列时为 null
	 */
	protected JTable m_fixTable = null;

	private JScrollPane m_scroll = null;

	/**
	 * This is the requested count; applyLock clamps it to the column count, and a value of 0 or
	 * less removes the locked table.
	 */
	private int m_lockedColumns = 0;

	/**
	 * Set by uniteTableCell and read by the renderer, which blanks repeated values only in the
	 * locked table.
	 */
	private boolean m_isUnite = false;

	/**
	 * Remembered so that a column rebuild in setModel recreates a sorter only when sorting is
	 * enabled.
	 */
	private boolean m_isSort = true;

	private Window m_window = null;


	private PropertyChangeSupport m_support = new PropertyChangeSupport(this);

	public TableDisplayElement() {
		super(new BorderLayout());
		m_table = createTable();
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.getTableHeader().setReorderingAllowed(false);
		m_table.setAutoCreateRowSorter(true);
		m_table.getSelectionModel().addListSelectionListener(e -> {
			// Only the final selection event fires, so a drag selection sends one #TABLESELECT#
			// rather than one per intermediate step.
			if (!e.getValueIsAdjusting())
				fireTableEvent("#TABLESELECT#");
		});
		// 锁定列的表格与主表格使用同一个排序
		m_table.addPropertyChangeListener("rowSorter", e -> {
			// When the main table gets a new sorter, for example on a model change, the locked
			// table gets a wrapper around that same sorter so both show rows in the same order.
			if (null != m_fixTable)
				m_fixTable.setRowSorter(shared((RowSorter) e.getNewValue()));
		});
		initTable(m_table);
		m_scroll = new JScrollPane(m_table);
		add(m_scroll, BorderLayout.CENTER);
	}

	/**
	 * 生成表格; 列重建后重新锁定, 单元格的值不能保存时在窗口上显示原因
	 */
	private JTable createTable() {
		return new JTable() {
			/**
			 * 数据改变(装载, 翻页)时通知 "#MODELDATASIZE#", 值为数据的行数
			 */
			public void tableChanged(TableModelEvent e) {
				super.tableChanged(e);
				// The locked table is built by this same method and shares the model, so only the
				// main table sends the notice. While the JTable constructor runs, m_table is still
				// null, so no notice is sent then. The value is the model's row count.
				if (this == m_table)
					m_support.firePropertyChange(new PropertyChangeEvent(TableDisplayElement.this,
							"#MODELDATASIZE#", null, Integer.valueOf(getModel().getRowCount())));
			}

			/**
			 * 列宽可以设为 0 以隐藏该列
			 */
			public void createDefaultColumnsFromModel() {
				super.createDefaultColumnsFromModel();
				// Columns created by default have a minimum width above 0; lowering it lets
				// applyLock shrink a column to nothing.
				for (int i = 0; i < getColumnCount(); i++) {
					getColumnModel().getColumn(i).setMinWidth(0);
				}
				// Rebuilt columns lose their zero widths, so the lock is redone. The check also
				// skips this during construction, before m_scroll exists.
				if (this == m_table)
					applyLock();
			}

			public boolean isCellEditable(int row, int column) {
				// Editing needs both the subclass's permission and the model's agreement for that
				// cell.
				return isEditable() && super.isCellEditable(row, column);
			}

			public void setValueAt(Object value, int row, int column) {
				// When the model refuses a value by throwing a RuntimeException, its message is
				// shown in a dialog over m_window instead of the exception escaping the edit.
				try {
					super.setValueAt(value, row, column);
				} catch (RuntimeException ex) {
					JOptionPane.showMessageDialog(m_window, Misc.message(ex), BundleData
							.getString("提示信息"), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
	}

	/**
	 * 是否可以编辑单元格; 显示用的表格不可以
	 */
	protected boolean isEditable() {
		return false;
	}

	/**
	 * 设置表格的列头, 子类可以换成其他的列头
	 */
	protected void initHeader(JTable table) {
	}

	/**
	 * 主表格和锁定列表格共同的设置: 列头, 合并单元格的显示, 双击通知
	 */
	private void initTable(JTable table) {
		initHeader(table);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// For merging, a locked-table cell equal to the cell just above it in view order
				// is drawn empty. For example, view rows "East", "East", "West" show as "East",
				// "", "West". The first row is never blanked.
				if (m_isUnite && t == m_fixTable && row > 0 && null != value
						&& value.equals(t.getValueAt(row - 1, column)))
					value = "";
				// 按字段的显示类型和格式显示(日期不显示为时间戳)
				if (t.getModel() instanceof AhTableModel) {
					// The view column is mapped to the model column and then to the model's field.
					// When a field is found, the value is formatted by its display type and
					// format; otherwise it is shown as is.
					AhTableModel model = (AhTableModel) t.getModel();
					FieldModel field = model.getFieldModel(model.getFieldIndex(t
							.convertColumnIndexToModel(column)));
					if (null != field)
						value = EditType.getNumberFormat(field.getDisplayType(), value, field
								.getFormat());
				}
				return super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row,
						column);
			}
		});
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click sends #TABLEDCLICK#, carrying the same model row
				// that getCurRow returns.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
					fireTableEvent("#TABLEDCLICK#");
			}
		});
	}

	private void fireTableEvent(String name) {
		// The old value is null, so PropertyChangeSupport delivers the event even when the row
		// number has not changed.
		m_support.firePropertyChange(new PropertyChangeEvent(this, name, null, Integer
				.valueOf(getCurRow())));
	}

	/**
	 * 把前 m_lockedColumns 列移到锁定列表格中: 主表格中这些列宽为 0, 列序号不变
	 */
	private void applyLock() {
		// First the previous lock is undone. Main-table columns still hidden (max width 0) get
		// back an unlimited max width and the width the user last gave them in the old locked
		// table. After a column rebuild the new columns are not hidden, so nothing is copied.
		JTable old = m_fixTable;
		for (int i = 0; null != old && i < old.getColumnCount() && i < m_table.getColumnCount(); i++) {
			TableColumn column = m_table.getColumnModel().getColumn(i);
			if (column.getMaxWidth() == 0) {
				column.setMaxWidth(Integer.MAX_VALUE);
				column.setPreferredWidth(old.getColumnModel().getColumn(i).getPreferredWidth());
			}
		}
		m_fixTable = null;
		// For example, asking to lock 3 columns of a 2-column table locks 2. A count of 0 or less,
		// or a table with no columns, removes the row header and its corner.
		int count = Math.min(m_lockedColumns, m_table.getColumnCount());
		if (count <= 0) {
			m_scroll.setRowHeaderView(null);
			m_scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
			return;
		}
		JTable fix = createTable();
		// Automatic column creation is turned off before the model is set, so the locked table
		// holds only the copies added below and not every model column.
		fix.setAutoCreateColumnsFromModel(false);
		fix.setModel(m_table.getModel());
		// Sharing the selection model keeps the same row selected in both tables.
		fix.setSelectionModel(m_table.getSelectionModel());
		fix.setRowSorter(shared(m_table.getRowSorter()));
		fix.setRowHeight(m_table.getRowHeight());
		fix.getTableHeader().setReorderingAllowed(false);
		fix.setComponentPopupMenu(m_table.getComponentPopupMenu());
		// Each locked column is copied with its model index, width, renderer, editor and header.
		// The original stays in the main table at width 0, so main-table column indexes do not
		// shift.
		for (int i = 0; i < count; i++) {
			TableColumn column = m_table.getColumnModel().getColumn(i);
			TableColumn copy = new TableColumn(column.getModelIndex(), column.getPreferredWidth(),
					column.getCellRenderer(), column.getCellEditor());
			copy.setHeaderValue(column.getHeaderValue());
			fix.addColumn(copy);
			column.setMaxWidth(0);
			column.setPreferredWidth(0);
		}
		m_fixTable = fix;
		initTable(fix);
		// The row-header viewport takes the locked table's full width, so the locked columns never
		// scroll sideways.
		fix.setPreferredScrollableViewportSize(fix.getPreferredSize());
		m_scroll.setRowHeaderView(fix);
		m_scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, fix.getTableHeader());
	}

	/**
	 * 锁定列表格用的排序: 即主表格的排序, 但数据的改变只由主表格通知它一次(通知两次时删除行出错)
	 */
	private static RowSorter shared(final RowSorter sorter) {
		if (null == sorter)
			return null;
		// Queries, sort changes and listener registration go straight to the real sorter, so the
		// locked table keeps the same order and repaints on its sort events. The model-change
		// callbacks do nothing because the main table already passes every model change to the
		// real sorter.
		return new RowSorter() {
			public Object getModel() {
				return sorter.getModel();
			}

			public void toggleSortOrder(int column) {
				sorter.toggleSortOrder(column);
			}

			public int convertRowIndexToModel(int index) {
				return sorter.convertRowIndexToModel(index);
			}

			public int convertRowIndexToView(int index) {
				return sorter.convertRowIndexToView(index);
			}

			public void setSortKeys(List keys) {
				sorter.setSortKeys(keys);
			}

			public List getSortKeys() {
				return sorter.getSortKeys();
			}

			public int getViewRowCount() {
				return sorter.getViewRowCount();
			}

			public int getModelRowCount() {
				return sorter.getModelRowCount();
			}

			public void addRowSorterListener(RowSorterListener l) {
				sorter.addRowSorterListener(l);
			}

			public void removeRowSorterListener(RowSorterListener l) {
				sorter.removeRowSorterListener(l);
			}

			public void modelStructureChanged() {
			}

			public void allRowsChanged() {
			}

			public void rowsInserted(int firstRow, int endRow) {
			}

			public void rowsDeleted(int firstRow, int endRow) {
			}

			public void rowsUpdated(int firstRow, int endRow) {
			}

			public void rowsUpdated(int firstRow, int endRow, int column) {
			}
		};
	}

	/**
	 * 锁定前 count 列
	 */
	public void setLockedColumns(int count) {
		// The lock applies at once, and later column rebuilds reapply the same count.
		m_lockedColumns = count;
		applyLock();
	}

	public JTable getTable() {
		return m_table;
	}

	public TableModel getModel() {
		return m_table.getModel();
	}

	public void setModel(TableModel model) {
		setModel(model, false);
	}

	/**
	 * @param isNew 数据的列已改变, 重建表格的列
	 */
	public void setModel(TableModel model, boolean isNew) {
		// A different model makes JTable rebuild the columns and, when auto sorting is on, create
		// a new sorter. With the same model and isNew, the old sorter is dropped first and the
		// columns are rebuilt, which redoes the lock. A fresh sorter is then created only if
		// sorting is enabled.
		if (model != m_table.getModel()) {
			m_table.setModel(model);
		} else if (isNew) {
			m_table.setRowSorter(null);
			m_table.createDefaultColumnsFromModel();
			m_table.setAutoCreateRowSorter(m_isSort);
		}
	}

	/**
	 * 是否可以点击列头排序
	 */
	public void setEnableSortData(boolean isSort) {
		m_isSort = isSort;
		// Turning sorting on installs a new sorter at once. Turning it off also removes the
		// current sorter, which returns the rows to model order.
		m_table.setAutoCreateRowSorter(isSort);
		if (!isSort)
			m_table.setRowSorter(null);
	}

	/**
	 * 锁定列中上下相邻的相同值只显示一次
	 */
	public void uniteTableCell() {
		m_isUnite = true;
		repaint();
	}

	/**
	 * 选中行在数据中的行号, 没有选中为 -1
	 */
	public int getCurRow() {
		int row = m_table.getSelectedRow();
		// The selected view row is converted to a model index. For example, after sorting, view
		// row 0 may be model row 5, so 5 is returned.
		return row < 0 ? -1 : m_table.convertRowIndexToModel(row);
	}

	/**
	 * 显示的行数
	 */
	public int getRowSize() {
		// This counts view rows, whereas #MODELDATASIZE# carries the model's row count.
		return m_table.getRowCount();
	}

	public void setPopupMenu(JPopupMenu popup) {
		m_table.setComponentPopupMenu(popup);
		// applyLock copies the main table's menu into every new locked table; this call covers the
		// locked table that exists now.
		if (null != m_fixTable)
			m_fixTable.setComponentPopupMenu(popup);
	}

	/**
	 * 表格的数据所属的数据源
	 */
	public void setCurDataSource(IRunDataSource dataSource) {
	}

	/**
	 * 所在窗口, 单元格的值不能保存时在其上显示原因
	 */
	public void setIWindow(Window window) {
		// With a null window, JOptionPane falls back to its default frame.
		m_window = window;
	}

	public void addTablePropertyListener(PropertyChangeListener l) {
		m_support.addPropertyChangeListener(l);
	}
}
