/*
 * Base for designed data sources. It holds the design fields and settings, builds the SQL and the
 * find model, and hands row loading to a lazily created ListDataSource. getSelectWhole picks the
 * SQL by m_typeDataSource. fieldsChanged must run after m_fields changes, so that the data source
 * gets the new fields and the find model is rebuilt on next use. Each row-receiving method calls
 * getTransactDataSource first, so loading creates the data source when needed.
 */
package com.braleria.model.baseModel;

import com.braleria.DB.baseDB.DataSourceDesignDB;
import com.braleria.model.Util.CommPro;
import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.lInterface.ITableEdit;
import com.braleria.model.refAndFind.FindModel;

import java.util.Vector;

/**
 * 设计好的数据源(列表等): 字段, 连接, 数据源类型和 SQL, 查询条件; 装入的行放在它的
 * ListDataSource 中(接收行的方法都转给它)。
 * typeDataSource: 0 简单(由字段和 FormWhere 生成 select), 1 高级(selectWhole),
 * 2 存储过程(selectWhole 为调用语句, 参数为查询条件)。
 */
public abstract class ADataSourceModel implements IAReport, ITableEdit {
	protected int m_keyID = 0;
	protected int m_systemID = 0;
	/** 0 新增, 1 修改, 3 已保存 */
	protected int m_state = 0;
	protected String m_name = "";
	protected String m_title = "";
	protected String m_connName = "";
	protected int m_typeDataSource = 0;
	/** " FROM ..." 部分 */
	protected String m_formWhere = "";
	protected String m_userCondition = "";
	protected String m_selectWhole = "";
	protected int m_findID = 0;
	protected int m_toolbarID = 0;
	/** 连到它的功能菜单 */
	protected int m_menuID = 0;
	protected boolean m_isAutoLoad = true;
	protected boolean m_isCanAdvFind = false;
	protected IVisit m_visit = null;
	protected Vector m_fields = new Vector(20);
	protected FindModel m_findModel = null;
	private ListDataSource m_dataSource = null;

	/**
	 * Turns null into "" and trims anything else; setName and setTitle use it, so those values
	 * never hold null or surrounding spaces.
	 */
	protected static String trim(String value) {
		return null == value ? "" : value.trim();
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public void setSystemID(int value) {
		m_systemID = value;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = trim(value);
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String value) {
		m_title = trim(value);
	}

	public String getConnName() {
		return m_connName;
	}

	public int getTypeDataSource() {
		return m_typeDataSource;
	}

	public void setTypeDataSource(int value) {
		m_typeDataSource = value;
	}

	public String getFormWhere() {
		return m_formWhere;
	}

	public String getUserCondition() {
		return m_userCondition;
	}

	public int getFindID() {
		return m_findID;
	}

	public void setFindID(int value) {
		m_findID = value;
	}

	public IVisit getVisit() {
		return m_visit;
	}

	/* ---------- 列表和报表的 IRunDataSource ---------- */

	public int getToolbarID() {
		return m_toolbarID;
	}

	public int getMenuID() {
		return m_menuID;
	}

	public boolean isCanAdvFind() {
		return m_isCanAdvFind;
	}

	public boolean isHaveFind() {
		return getFindCount() > 0;
	}

	public int getFindCount() {
		// Without a find id above 0, no find model is created and the count is 0; otherwise it is
		// the row count of the find condition.
		return m_findID > 0 ? getFindCondition().getRowCount() : 0;
	}

	public boolean isAutoLoad() {
		return m_isAutoLoad;
	}

	public IDataSourceField getField(int index) {
		return getFieldCol(index);
	}

	public ITableEdit getColModel() {
		return this;
	}

	public Vector getFields() {
		return m_fields;
	}

	public int getColumnCount() {
		return m_fields.size();
	}

	public IDataSourceField getFieldCol(int index) {
		return (IDataSourceField) m_fields.get(index);
	}

	public int getTypeDataBase() {
		// The database type is looked up from the connection name on every call.
		return CommPro.getTypeDataBase(m_connName);
	}

	/** 简单数据源由字段生成, 存储过程为过程执行后留下的 select, 高级数据源为 selectWhole */
	public String getSelectWhole() {
		// Type 0 is built from the fields by DataSourceDesignDB. Type 2 takes its select from the
		// procedure parameter model, which is the same FindModel. Any other type returns the
		// stored m_selectWhole.
		if (m_typeDataSource == 0) {
			return DataSourceDesignDB.getSelect(this);
		}
		if (m_typeDataSource == 2) {
			return getProcedureParaModel().getSelectSQL();
		}
		return m_selectWhole;
	}

	public String getSelectCount() {
		// The count query is the same text as the full select.
		return getSelectWhole();
	}

	public String getWholeSQL() {
		// Returns the stored text whatever the type, unlike getSelectWhole.
		return m_selectWhole;
	}

	/** 查询条件(第一次用时装入) */
	public FindModel getFindCondition() {
		if (null == m_findModel) {
			// Built from the find id, the system id and the current fields; fieldsChanged resets
			// it to null.
			m_findModel = new FindModel(m_findID, m_systemID, m_fields);
		}
		return m_findModel;
	}

	public FindModel getProcedureParaModel() {
		return getFindCondition();
	}

	public String getFindWhere() {
		return getFindCondition().getFindWhere(getTypeDataBase());
	}

	/** 排序次序大于 0 的字段, 按次序: "名称 [desc],..." */
	public String getOrderBy() {
		// Insertion sort on getLngOrder that places a field after others of equal order, so ties
		// keep field order. With A=2, B=1 and C=2 descending, the result is "B,A,C desc".
		StringBuffer buf = new StringBuffer();
		Vector sorted = new Vector(m_fields.size());
		for (int i = 0; i < m_fields.size(); i++) {
			IDataSourceField field = getFieldCol(i);
			// Fields with an order of 0 or less are not sorted on; when there are none, the result
			// is an empty string.
			if (field.getLngOrder() <= 0) {
				continue;
			}
			int index = 0;
			while (index < sorted.size()
					&& ((IDataSourceField) sorted.get(index)).getLngOrder() <= field.getLngOrder()) {
				index++;
			}
			sorted.add(index, field);
		}
		for (int i = 0; i < sorted.size(); i++) {
			IDataSourceField field = (IDataSourceField) sorted.get(i);
			buf.append(i > 0 ? "," : "").append(field.getName()).append(field.isDesc() ? " desc" : "");
		}
		return buf.toString();
	}

	/**
	 * 运行时的数据; 有合计字段时带合计行。
	 */
	public ListDataSource getTransactDataSource() {
		if (null == m_dataSource) {
			boolean isTotal = false;
			for (int i = 0; i < m_fields.size(); i++) {
				// Any field with getTotalModel above 0 selects threeModelDataSource. The class is
				// chosen only on first creation, so later field changes do not switch it.
				isTotal = isTotal || getFieldCol(i).getTotalModel() > 0;
			}
			m_dataSource = isTotal ? new threeModelDataSource() : new ListDataSource();
			m_dataSource.setFields(m_fields);
			// The data source keeps a reference back to this model as its report.
			m_dataSource.setIAReport(this);
		}
		return m_dataSource;
	}

	/** 由结果集的列加字段 field(已有同名字段时不加): 名称, 标题和取数都为列名 */
	protected void addColumnField(FieldModel field, String name, int editType, int index) {
		// The duplicate check goes through the data source's field list, which creates the data
		// source if needed.
		if (null != getFieldModel2(name)) {
			return;
		}
		field.setSystemID(m_systemID);
		field.setName(name);
		field.setTitle(name);
		field.setField(name);
		field.setDisplayType(editType);
		// The show order is the column index that is passed in.
		field.setShowOrder(index);
		m_fields.add(field);
		fieldsChanged();
	}

	/** 字段改变后让数据也换成新的字段 */
	protected void fieldsChanged() {
		if (null != m_dataSource) {
			// An existing data source is given the current field vector; the find model is dropped
			// and rebuilt on next use.
			m_dataSource.setFields(m_fields);
		}
		m_findModel = null;
	}

	/* ---------- 接收行: 转给 ListDataSource ---------- */

	public int getColumnCount2() {
		return getTransactDataSource().getColumnCount2();
	}

	public IDataSourceField getFieldCol2(int index) {
		return getTransactDataSource().getFieldCol2(index);
	}

	public IDataSourceField getFieldModel2(String name) {
		return getTransactDataSource().getFieldModel2(name);
	}

	public void setStartLoadData() {
		getTransactDataSource().setStartLoadData();
	}

	public void setRowSize(int size) {
		getTransactDataSource().setRowSize(size);
	}

	public Vector getNewRow() {
		return getTransactDataSource().getNewRow();
	}

	public void loadData() {
		getTransactDataSource().loadData();
	}
}
