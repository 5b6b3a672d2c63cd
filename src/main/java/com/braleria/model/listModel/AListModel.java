/*
 * Models one list definition and its fields. It is either loaded from the database through ListDB
 * in the constructor or built from an edit form or bill by createMyObject, and it is then saved
 * through ListDB. m_state tracks persistence. The loading constructor sets 3, and createMyObject
 * and saveNewToolbar move the list to 1. save writes only in state 0 or 1 and then sets 3. Fields
 * live in the inherited m_fields vector, and fieldsChanged is called after that vector is rebuilt.
 * The find condition is built on first use from m_findID and the current fields and then cached.
 */
package com.braleria.model.listModel;

import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.refAndFind.FindModel;

import java.io.File;
import java.util.Vector;

/**
 * 列表(ah_List)和它的字段(ah_listfield): 由编辑界面或单据生成, 运行时按查询条件装入数据。
 * listType: 0 编辑界面的列表, 3 单据的列表。
 */
public class AListModel extends ADataSourceModel implements IRunDataSource {
	private int m_parentID = 0;
	private int m_editID = 0;
	private int m_systemEditID = 0;
	private int m_billID = 0;
	private int m_refID = 0;
	private int m_connID = 0;
	private String m_tableName = "";
	private int m_listType = 0;

	public AListModel() {
	}

	/** 读入一个列表和它的字段 */
	public AListModel(int idList, int idSystem, IVisit visit) {
		m_keyID = idList;
		m_systemID = idSystem;
		m_visit = visit;
		// The id, system and visit are set before the ListDB calls, which read this object to know
		// what to load.
		ListDB.initListModel(this);
		ListDB.initListField(this);
		// A freshly loaded list is marked saved, so save does nothing until something changes the
		// state.
		m_state = 3;
	}

	/** 由 ListDB 装入列表的属性 */
	public void initModel(String name, String title, int idType, int idEdit, int idSystemEdit, int idBill,
			int idFind, int idRef, int idToolbar, int typeDataSource, int idConn, String connName, String tableName,
			String formWhere, String selectWhole, String userCondition, int listType, boolean isAutoLoad,
			boolean isCanAdvFind, int idMenu) {
		m_name = trim(name);
		m_title = trim(title);
		m_parentID = idType;
		m_editID = idEdit;
		m_systemEditID = idSystemEdit;
		m_billID = idBill;
		m_findID = idFind;
		m_refID = idRef;
		m_toolbarID = idToolbar;
		m_typeDataSource = typeDataSource;
		m_connID = idConn;
		m_connName = trim(connName);
		m_tableName = trim(tableName);
		// 接在字段之后, 前面留一个空格
		m_formWhere = trim(formWhere).length() == 0 ? "" : " " + trim(formWhere);
		m_selectWhole = trim(selectWhole);
		m_userCondition = trim(userCondition);
		m_listType = listType;
		m_isAutoLoad = isAutoLoad;
		m_isCanAdvFind = isCanAdvFind;
		m_menuID = idMenu;
	}

	/** 由 ListDB 装入一个字段 */
	public void addField(ListField field) {
		m_fields.add(field);
	}

	/**
	 * 由编辑界面(或单据的表头)生成列表: 连接, 数据表, 数据源和每个连数据表列(或高级数据源)的字段;
	 * 主键字段记为列表的主键。
	 */
	public void createMyObject() {
		// A bill id above zero wins over the edit id.
		FormModel form = m_billID > 0 ? new BillModel(m_billID, m_systemEditID, true)
				: new FormModel(m_editID, m_systemEditID, m_visit);
		m_connID = form.getConnID();
		m_connName = form.getConnName();
		m_tableName = form.getTableName();
		m_typeDataSource = form.getTypeDataSource();
		// A simple source (type 0) has no select text and reads straight from the table; for
		// example, table orders gives formWhere " FROM orders". Other types keep the form's select
		// and leave formWhere empty.
		m_selectWhole = m_typeDataSource == 0 ? "" : form.getSelectWhole();
		m_formWhere = m_typeDataSource == 0 ? " FROM " + m_tableName : "";
		// Existing fields are discarded, so earlier field edits are replaced.
		m_fields.removeAllElements();
		int size = form.getFieldCount();
		for (int i = 0; i < size; i++) {
			EditField item = form.getField2(i);
			String column = item.getEditColumName();
			// Body fields are skipped. For a simple source, fields with no table column are also
			// skipped, because they have nothing to select.
			if (item.getFieldLocal() == EditField.LOCAL_BODY || (m_typeDataSource == 0 && column.length() == 0)) {
				continue;
			}
			ListField field = new ListField();
			field.setSystemID(m_systemID);
			field.setName(item.getName());
			field.setTitle(item.getTitle());
			field.setDisplayType(item.getDisplayType());
			// A simple source selects the column itself; other sources select by the field name.
			field.setField(m_typeDataSource == 0 ? column : item.getName());
			field.setWidth(item.getWidth());
			field.setAilgn(item.getAlign());
			field.setFormat(item.getFormat());
			// Key fields are kept but hidden.
			field.setShow(item.isShow() && !item.isKey());
			// Show order starts at 1 and counts only kept fields, so skipped fields leave no gaps.
			field.setShowOrder(m_fields.size() + 1);
			field.setIsKey(item.isKey());
			field.setEditFieldName(column);
			field.setEditFieldID(item.getKeyID());
			field.setSystemEditID(m_systemEditID);
			field.setRefFieldName(item.getRefFieldName());
			field.setTable(m_tableName);
			field.setColumn(column);
			m_fields.add(field);
		}
		fieldsChanged();
		// Only a saved list is marked modified; a new list stays at 0 so that save still inserts
		// it.
		if (m_state == 3) {
			m_state = 1;
		}
	}

	/** 由高级数据源的结果集列加字段(已有同名字段时不加) */
	public void addSQLColumn(String name, int editType, int index) {
		addColumnField(new ListField(), name, editType, index);
	}

	/** 保存列表的属性: 状态 0 新增(取得主键), 1 修改; 之后为 3 */
	public void save() throws SQLStatementException {
		if (m_state == 0 || m_state == 1) {
			// The key returned by saveList becomes the list's id, which saveItem then gives to
			// every field.
			m_keyID = ListDB.saveList(this);
			m_state = 3;
		}
	}

	/** 保存改动过的字段 */
	public void saveItem() throws SQLStatementException {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			ListField field = (ListField) m_fields.get(i);
			// Each field gets this list's current id and system before its own save, so for a new
			// list save must run before saveItem.
			field.setParentID(m_keyID);
			field.setSystemID(m_systemID);
			field.save();
		}
	}

	/** 保存 FormWhere 和 selectWhole(长文字) */
	public void saveFormWhereSelectSQL() {
		ListDB.saveFormWhereSelectSQL(this);
	}

	/** 列表还没有工具栏时新建一个 */
	public void saveNewToolbar() throws Exception {
		// Runs only when no toolbar exists; the new id marks the list modified so the next save
		// stores it.
		if (m_toolbarID == 0) {
			m_toolbarID = ToolbarModelDB.newToolbar(m_systemID);
			m_state = 1;
		}
	}

	/**
	 * 查询条件; isReload 为 true 时由库重新读入(列表的 idFind 改变后)。
	 */
	public FindModel getFindCondition(boolean isReload) {
		// The fields vector is handed to the new FindModel, so a reload sees the current fields.
		if (isReload || null == m_findModel) {
			m_findModel = new FindModel(m_findID, m_systemID, m_fields);
			// A find definition that has no id yet takes the list's name.
			if (m_findModel.getKeyID() == 0) {
				m_findModel.setName(m_name);
			}
		}
		return m_findModel;
	}

	public FindModel getFindCondition() {
		return getFindCondition(false);
	}

	/** 列表打印格式(缺省报表模板)的 XML 文件 */
	public File getXmlFile() {
		// Both file getters use ListDB.getListFile; the flag selects the Excel template (true) or
		// the print XML (false).
		return ListDB.getListFile(this, false);
	}

	/** 列表的 Excel 模版文件 */
	public File getExcleFile2() {
		return ListDB.getListFile(this, true);
	}

	public void saveExcle(File file) {
		ListDB.saveListExcel(this, file);
	}

	/* ---------- IRunDataSource ---------- */

	public void setAutoLoad(boolean value) {
		m_isAutoLoad = value;
	}

	/** isLoad 为 true(或还没有字段)时由库重读字段 */
	public void initField(boolean isLoad) {
		// Reloading replaces all fields; an empty field list is reloaded even when isLoad is
		// false.
		if (isLoad || m_fields.isEmpty()) {
			m_fields.removeAllElements();
			ListDB.initListField(this);
			fieldsChanged();
		}
	}

	/** 列表没有分组字段 */
	public Vector getGroupByVector() {
		// Returns a new empty vector on each call.
		return new Vector(0);
	}

	/* ---------- 属性 ---------- */

	public String getTableName() {
		return m_tableName;
	}

	/** 所属的类型 */
	public int getParentID() {
		return m_parentID;
	}

	public void setParentID(int value) {
		m_parentID = value;
	}

	public int getEditID() {
		return m_editID;
	}

	public void setEditID(int value) {
		m_editID = value;
	}

	public int getSystemEditID() {
		return m_systemEditID;
	}

	public void setSystemEditID(int value) {
		m_systemEditID = value;
	}

	public int getBillID() {
		return m_billID;
	}

	public void setBillID(int value) {
		m_billID = value;
	}

	/** 由列表生成的参照对象 */
	public int getRefID() {
		return m_refID;
	}

	public void setRefID(int value) {
		m_refID = value;
	}

	public int getConnID() {
		return m_connID;
	}

	public int getListType() {
		return m_listType;
	}

	public void setListType(int value) {
		m_listType = value;
	}
}
