/*
 * Loads a report's rows, filters them in memory through FilterTableModel, and writes edited
 * columns back to the report's table. loadDataSource passes this object to DataSourceDesignDB or
 * ProcedureAndSQLDB; the ILoadDataSource methods setStartLoadData, setRowSize, getNewRow and
 * addSQLColumn are the hooks for filling it. setValueAt records the edited data row in
 * m_changedRows and ticks the table row; editSaveButID later saves only rows that are both changed
 * and ticked, or the current row when none is ticked, and removes each saved row from the set. The
 * SQL and connection getters delegate to m_report and fall back to empty values while it is null.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.baseDB.ProcedureAndSQLDB;
import com.braleria.DB.editDB.ABillBatchDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.CommPro;
import com.braleria.model.dataCheck.EditActionModel;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.ILoadDataSource;
import com.braleria.model.iDataSource.ITransactDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.listModel.ListField;
import com.braleria.model.panel.Waiting;
import com.braleria.model.refAndFind.FindModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * 列表(或报表)运行时的数据: 由所属的列表(IAReport)的 SQL 装入行, 在内存中过滤和查找,
 * 勾选行, 修改可编辑列并保存到列表的数据表。
 * 有可编辑的字段时显示选择列; 修改一行的单元格时该行被勾选。
 */
public class ListDataSource extends FilterTableModel implements ILoadDataSource, ITransactDataSource {
	/**
	 * Source of SQL, table name and edit ID; while it is null, loadDataSource returns at once and
	 * the SQL getters give empty values.
	 */
	private IAReport m_report = null;
	/**
	 * Minimum length of each new row; the field count wins when it is larger.
	 */
	private int m_rowSize = 0;
	/**
	 * -1 means no current row; editSaveButID uses it only when no row is ticked.
	 */
	private int m_selectRow = -1;
	/** 修改过的数据行号 */
	private Set m_changedRows = new HashSet();

	public IAReport getIAReport() {
		return m_report;
	}

	public void setIAReport(IAReport value) {
		m_report = value;
	}

	/**
	 * 设置字段: 主键字段为第一个 isKey 的列表字段; 有可编辑的字段时显示选择列。
	 */
	public void setFields(Vector fields) {
		// super.setFields rebuilds the columns before the select column is toggled;
		// setHaveSelectCol fires a second structure event only if the flag changes.
		super.setFields(fields);
		int key = -1;
		boolean isEdit = false;
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			Object field = getFields().get(i);
			if (field instanceof ListField) {
				// Only the first key field counts; if no ListField is a key, the key stays -1.
				if (key < 0 && ((ListField) field).isKey()) {
					key = i;
				}
				isEdit = isEdit || ((ListField) field).isEdit();
			}
		}
		setKeyID(key);
		setHaveSelectCol(isEdit);
	}

	/* ---------- ILoadDataSource: SQL 一方来自所属的列表 ---------- */

	public String getSelectWhole() {
		return null == m_report ? "" : m_report.getSelectWhole();
	}

	public String getSelectCount() {
		return null == m_report ? "" : m_report.getSelectCount();
	}

	public String getWholeSQL() {
		return null == m_report ? "" : m_report.getWholeSQL();
	}

	public IVisit getVisit() {
		return null == m_report ? null : m_report.getVisit();
	}

	public int getTypeDataBase() {
		return null == m_report ? CommPro.getTypeDataBase() : m_report.getTypeDataBase();
	}

	public int getTypeDataSource() {
		return null == m_report ? 0 : m_report.getTypeDataSource();
	}

	public String getConnName() {
		return null == m_report ? "" : m_report.getConnName();
	}

	public FindModel getFindCondition() {
		return null == m_report ? null : m_report.getFindCondition();
	}

	public FindModel getProcedureParaModel() {
		return null == m_report ? null : m_report.getProcedureParaModel();
	}

	/* ---------- ILoadDataSource: 接收行 ---------- */

	public int getColumnCount2() {
		return getFields().size();
	}

	public IDataSourceField getFieldCol2(int index) {
		return (IDataSourceField) getFields().get(index);
	}

	public IDataSourceField getFieldModel2(String name) {
		int index = getFieldColFromName(name);
		return index < 0 ? null : getFieldCol2(index);
	}

	public void setStartLoadData() {
		// Resets the filter, selections, pending edits and current row so that none refers to rows
		// of the old data; no table event is fired here, while clearData calls loadData
		// afterwards.
		clearFilter();
		ClearSelectCol();
		m_changedRows.clear();
		m_selectRow = -1;
		setDataSourceVector(new Vector(100));
	}

	public void setRowSize(int size) {
		m_rowSize = size;
	}

	/** 新行有每个字段一列(至少 rowSize 列), 初值为 null */
	public Vector getNewRow() {
		// For example, 5 fields and rowSize 7 give a row of 7 nulls, and rowSize 0 gives 5.
		int size = Math.max(m_rowSize, getFields().size());
		Vector row = new Vector(size);
		// setSize fills the row with nulls, so the loader can set any index below size in any
		// order.
		row.setSize(size);
		getDataSourceVector().add(row);
		return row;
	}

	/** 结果集的列没有对应字段时加一个显示的字段 */
	public void addSQLColumn(String name, int editType, int index) {
		if (getFieldColFromName(name) < 0) {
			// Copies the field list and goes through setFields, so the columns, key and select
			// column are recomputed; the added field is shown, width 80, with show order equal to
			// index.
			Vector fields = new Vector(getFields());
			fields.add(new FieldModel(editType, name, name, name, 80, 0, "", index, 0, false, true, false,
					false, "", false, false, "", ""));
			setFields(fields);
		}
	}

	/* ---------- ITransactDataSource ---------- */

	/**
	 * 由所属列表装载数据; isFind 为 true 时按查询条件过滤。存储过程数据源先执行过程。
	 */
	public void loadDataSource(boolean isFind, Waiting waiter) throws SQLStatementException {
		if (null == m_report) {
			return;
		}
		if (null != waiter) {
			waiter.setText(BundleData.getString("开始查询"));
		}
		// Type 2 is first tried as a stored procedure; if that returns false, the two-argument
		// loader runs instead.
		if (m_report.getTypeDataSource() == 2) {
			if (!ProcedureAndSQLDB.getSQLProcedure(m_report, this)) {
				DataSourceDesignDB.loadDataSource(m_report, this);
			}
		} else {
			// Without isFind no where clause is passed, so all rows load; the order comes from the
			// report in both cases.
			String filter = isFind ? m_report.getFindWhere() : "";
			DataSourceDesignDB.loadDataSource(m_report, this, 0, 0, filter, m_report.getOrderBy());
		}
	}

	public void clearData() {
		setStartLoadData();
		loadData();
	}

	/** 查询条件中保存的输入值 */
	public Map getParamters() {
		FindModel find = getFindCondition();
		// Gives an empty map when there is no find condition.
		return null == find ? new HashMap(2) : find.getParamters();
	}

	/** 锁定的列数: 显示的锁定字段, 有选择列时加上它 */
	public int getFix() {
		int count = 0;
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			IDataSourceField field = getFieldCol2(i);
			if (field.isShow() && field.isFix()) {
				count++;
			}
		}
		// Two shown fixed fields plus the select column give 3; with no fixed field the result is
		// 0, so the select column alone is not locked.
		return count > 0 && isHaveSelectCol() ? count + 1 : count;
	}

	/* ---------- 修改和保存 ---------- */

	public boolean isCellEditable(int row, int col) {
		// The select column is checked first; otherwise the field behind the column decides, and
		// getFieldIndex already allows for the select column offset.
		if (super.isCellEditable(row, col)) {
			return true;
		}
		// getFieldModel returns null for index -1, so instanceof is false and the cell is
		// read-only.
		Object field = getFieldModel(getFieldIndex(col));
		return field instanceof ListField && ((ListField) field).isEdit();
	}

	public void setValueAt(Object value, int row, int col) {
		if (isHaveSelectCol() && col == 0) {
			super.setValueAt(value, row, col);
			return;
		}
		if (!isCellEditable(row, col)) {
			return;
		}
		// The filtered table row is mapped to its data row so the value lands in storage, while
		// the update event and the selection use the table row.
		int dataRow = getRowFromMap(row);
		getRow(dataRow).set(getFieldIndex(col), value);
		m_changedRows.add(new Integer(dataRow));
		fireTableCellUpdated(row, col);
		if (isHaveSelectCol()) {
			// Ticking the edited row lets editSaveButID pick it up when some rows are ticked.
			setSelect(row, true);
		}
	}

	/** 当前选中的表格行 */
	public void setSelectRow(int row) {
		m_selectRow = row;
	}

	/**
	 * 列表的保存按钮: 把勾选的(没有勾选时为当前选中的)修改过的行的可编辑列写回列表的数据表,
	 * 前后执行列表编辑界面的保存动作。返回保存的主键, 用逗号分隔; 没有保存时为空串。
	 */
	public String editSaveButID(int butID, int idSystem) throws SQLStatementException {
		// The cast expects the key field to be a ListField; with no key, getFieldModel gives null
		// and the exception below is thrown.
		ListField keyField = (ListField) getFieldModel(getKeyID());
		String table = null == m_report ? "" : m_report.getTableName();
		if (null == keyField || keyField.getEditFieldName().trim().length() == 0 || table.length() == 0) {
			throw new SQLStatementException(BundleData.getString("未设置主键或主键设置不正确!"), 2000);
		}
		Vector items = EditActionModel.getEditActionModel().getEditActions(m_report.getEditID(), idSystem);
		// If any row is ticked, only ticked rows are candidates; otherwise only m_selectRow is.
		boolean isTicked = getSelectRows().size() > 0;
		StringBuffer keys = new StringBuffer();
		int size = getRowCount();
		for (int i = 0; i < size; i++) {
			Integer dataRow = new Integer(getRowFromMap(i));
			if (!m_changedRows.contains(dataRow) || (isTicked ? !isHaveSelect(i) : i != m_selectRow)) {
				continue;
			}
			String updateColValue = getUpdateColValue(i);
			Object key = getValue(i, keyField.getName());
			// Rows with no editable column or a null key are skipped and stay in m_changedRows.
			if (updateColValue.length() == 0 || null == key) {
				continue;
			}
			// Key text such as "42.0" becomes 42; non-numeric text throws NumberFormatException
			// out of this method.
			int idkey = (int) Double.parseDouble(key.toString().trim());
			ABillBatchDB.saveEditObject(items.size() > 0 ? items : null, new Properties(), table, updateColValue,
					keyField.getEditFieldName().trim(), keyField.getName(), this, "", idkey, String.valueOf(idkey),
					i, true);
			// Removed only after the save returns, so a thrown exception leaves this row pending
			// and returns none of the keys saved so far.
			m_changedRows.remove(dataRow);
			if (keys.length() > 0) {
				keys.append(",");
			}
			// Saving keys 3 and 8 returns "3,8".
			keys.append(idkey);
		}
		return keys.toString();
	}

	/** 一行的可编辑列: "列=值,列=值" */
	private String getUpdateColValue(int row) {
		StringBuffer buf = new StringBuffer();
		int size = getFields().size();
		for (int i = 0; i < size; i++) {
			Object item = getFields().get(i);
			if (!(item instanceof ListField)) {
				continue;
			}
			ListField field = (ListField) item;
			String column = field.getEditFieldName().trim();
			// Key fields, fields that are not editable and fields without a column name never
			// enter the update list.
			if (!field.isEdit() || field.isKey() || column.length() == 0) {
				continue;
			}
			if (buf.length() > 0) {
				buf.append(",");
			}
			// For editable columns QTY and PRICE the result reads "QTY=v1,PRICE=v2", where each
			// value is rendered by ListDB.getSQLValue from the edit type and the database type.
			buf.append(column).append("=").append(
					ListDB.getSQLValue(getCell(row, i), field.getDisplayType(), getTypeDataBase()));
		}
		return buf.toString();
	}
}
