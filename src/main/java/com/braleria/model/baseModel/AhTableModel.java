/*
 * Holds a list of field descriptors and a list of rows, each row a Vector indexed by field
 * position, and shows them to Swing tables through m_cols, the field positions that appear as
 * columns. setFields and setDisplay rebuild m_cols and fire a structure change, so fields must be
 * set before columns are read. setDataSourceVector fires nothing; loadData is the call that
 * refreshes the table afterwards. Cell reads go through getFieldIndex and rowAt, both overridable,
 * so subclasses can add leading columns or filter rows without changing the storage.
 * changeDataRowModel packs one row into a DataRowModel for lookup results.
 */
package com.braleria.model.baseModel;

import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.lInterface.ILookupModel;
import com.braleria.model.other.DataRowModel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 一组行的表格数据: 字段(IDataSourceField)和行(每行一个 Vector, 第 k 列是第 k 个字段的值)。
 * 显示模式(缺省)下表格的列只有显示的字段, 否则每个字段一列。keyID 是主键字段的序号, -1 为没有。
 */
public class AhTableModel extends AbstractTableModel implements ILookupModel {
	private Vector m_fields = new Vector(10);
	private Vector m_data = new Vector(10);
	/**
	 * When this is -1, getCell returns null for the key, so changeDataRowModel yields key 0.
	 */
	private int m_keyID = -1;
	private int m_lngRefGroup = 0;
	private boolean m_isDisplay = true;
	/** 表格列对应的字段序号 */
	private int[] m_cols = new int[0];

	public Vector getFields() {
		return m_fields;
	}

	public void setFields(Vector fields) {
		// The caller's Vector is kept as given, so later edits to it need another setFields or
		// setDisplay call to rebuild the columns.
		m_fields = null == fields ? new Vector(10) : fields;
		initCols();
	}

	public int getFieldCount() {
		return m_fields.size();
	}

	public FieldModel getFieldModel(int index) {
		if (index < 0 || index >= m_fields.size()) {
			return null;
		}
		return (FieldModel) m_fields.get(index);
	}

	/** 字段名(不分大小写)的序号, 没有时为 -1 */
	public int getFieldColFromName(String name) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			// Every element must be an IDataSourceField with a non-null name; otherwise the cast
			// or the call here throws.
			if (((IDataSourceField) m_fields.get(i)).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public Vector getDataSourceVector() {
		return m_data;
	}

	public void setDataSourceVector(Vector data) {
		// No event is fired; call loadData after replacing the rows.
		m_data = null == data ? new Vector(10) : data;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	/** 参照选择结果所属的字段关联组 */
	public int getLngRefGroup() {
		return m_lngRefGroup;
	}

	/** false 时每个字段都是表格的一列(设计预览), true 时只有显示的字段 */
	public void setDisplay(boolean value) {
		m_isDisplay = value;
		initCols();
	}

	private void initCols() {
		Vector cols = new Vector(m_fields.size());
		for (int i = 0; i < m_fields.size(); i++) {
			// For example, three fields with only the second hidden give m_cols {0, 2} in display
			// mode and {0, 1, 2} otherwise.
			if (!m_isDisplay || ((IDataSourceField) m_fields.get(i)).isShow()) {
				cols.add(new Integer(i));
			}
		}
		m_cols = new int[cols.size()];
		for (int i = 0; i < m_cols.length; i++) {
			m_cols[i] = ((Integer) cols.get(i)).intValue();
		}
		fireTableStructureChanged();
	}

	/** 表格列对应的字段序号 */
	public int getFieldIndex(int col) {
		return col >= 0 && col < m_cols.length ? m_cols[col] : -1;
	}

	/** 数据装入完成, 刷新表格 */
	public void loadData() {
		fireTableDataChanged();
	}

	/** 数据第 row 行第 col 个字段的值, 越界时为 null; 过滤的子类先把表格行换成数据行 */
	public Object getCell(int row, int col) {
		return getItem(row < 0 || row >= m_data.size() ? null : m_data.elementAt(row), col);
	}

	private static Object getItem(Object data, int col) {
		// Rows that are not Vectors and rows shorter than the field list read as null, so short
		// rows are tolerated.
		if (!(data instanceof Vector) || col < 0 || col >= ((Vector) data).size()) {
			return null;
		}
		return ((Vector) data).elementAt(col);
	}

	/** 表格第 row 行的数据行, 越界时为 null; 过滤的子类按映射取 */
	protected Object rowAt(int row) {
		if (row < 0 || row >= m_data.size()) {
			return null;
		}
		return m_data.elementAt(row);
	}

	/** 数据中的第 row 行 */
	public Vector getRow(int row) {
		if (row < 0 || row >= m_data.size()) {
			return null;
		}
		// Unlike getCell, an element that is not a Vector throws ClassCastException here.
		return (Vector) m_data.elementAt(row);
	}

	public Object getValue(int row, String name) {
		// An unknown name gives index -1, so the result is null rather than an exception.
		return getCell(row, getFieldColFromName(name));
	}

	/** 第一行中字段 name 的值 */
	public Object getValue(String name) {
		// With no rows this returns null.
		return getValue(0, name);
	}

	/**
	 * 第 row 行作为参照的选择: 主键值(主键字段的整数值, 没有主键时为 0), 显示文字
	 * (第一个显示的非主键字段)和只含这一行的表格数据。
	 */
	public DataRowModel changeDataRowModel(int row) {
		int key = 0;
		Object keyValue = getCell(row, m_keyID);
		// A Number key such as 12 uses intValue; text such as " 12.7 " parses and truncates to 12;
		// unparsable text leaves 0.
		if (keyValue instanceof Number) {
			key = ((Number) keyValue).intValue();
		} else if (null != keyValue) {
			try {
				key = (int) Double.parseDouble(keyValue.toString().trim());
			} catch (NumberFormatException ex) {
				key = 0;
			}
		}
		String text = "";
		for (int i = 0; i < m_fields.size(); i++) {
			// Only the first shown field other than the key supplies the text; a null cell gives
			// "".
			if (i != m_keyID && ((IDataSourceField) m_fields.get(i)).isShow()) {
				Object value = getCell(row, i);
				text = null == value ? "" : value.toString();
				break;
			}
		}
		// The new model shares this model's field Vector and the row Vector itself, so edits
		// through it change this model's data.
		AhTableModel rowModel = new AhTableModel();
		rowModel.setFields(m_fields);
		Vector data = new Vector(1);
		// An out-of-range row gives a model with no rows.
		if (null != rowAt(row)) {
			data.add(rowAt(row));
		}
		rowModel.setDataSourceVector(data);
		rowModel.setKeyID(m_keyID);
		return new DataRowModel(key, text, rowModel);
	}

	public AhTableModel getTableModel() {
		return this;
	}

	public int getRowCount() {
		return m_data.size();
	}

	public int getColumnCount() {
		return m_cols.length;
	}

	public String getColumnName(int col) {
		int index = getFieldIndex(col);
		// An index of -1 gives an empty header instead of throwing.
		return index < 0 ? "" : ((IDataSourceField) m_fields.get(index)).getTitle();
	}

	public Object getValueAt(int row, int col) {
		// Both steps are overridable, so this line serves filtered rows and shifted columns alike.
		return getItem(rowAt(row), getFieldIndex(col));
	}
}
