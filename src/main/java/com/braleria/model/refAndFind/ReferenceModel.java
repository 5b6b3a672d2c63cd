/*
 * Turns a list definition into a reference lookup, stores it, and at run time finds reference rows
 * that match typed text. ReferenceDB fills a model through initModel and one initFieldModel call
 * per field. createMyObject rebuilds the data source and fields from the owning list. save writes
 * the reference and saveItem then writes its fields under the reference's key. getAjaxRefModel
 * puts a filter into m_ajaxWhere only while ReferenceDB.initRefenceData runs, and getSelectWhole
 * wraps the reference's select with that filter while it is non-empty.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.ReferenceDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;

import java.util.Vector;

/**
 * 参照（ah_reference）和它的字段（ah_referencefield）：由列表生成，运行时按输入的文字查出参照的行。
 * machingModel：0 等于，1 以输入开头，2 包含输入。
 */
public class ReferenceModel extends ADataSourceModel {
	/**
	 * getAjaxRefModel treats any value other than 1 or 2 as an exact match.
	 */
	private int m_machingModel = 0;
	private String m_memo = "";
	private int m_treeModelID = 0;
	private boolean m_isLocal = false;
	private int m_parentID = 0;
	private boolean m_isFilterTree = false;
	private int m_listID = 0;
	private boolean m_isLeafSelect = false;
	private int m_systemIDTree = 0;
	private int m_systemIDList = 0;
	/** 列 isZeroFillNull */
	private boolean m_isInputLoad = false;
	private boolean m_isNeedLoad = false;
	private int m_connID = 0;
	private String m_content = "";
	/** 按输入查参照时加在 select 外的条件 */
	private String m_ajaxWhere = "";

	public ReferenceModel() {
	}

	/** 读入列表 idList（系统 idSystemList）的参照和它的字段 */
	public ReferenceModel(int idList, int idSystemList) {
		m_listID = idList;
		m_systemIDList = idSystemList;
		// The lookup is expected to set m_keyID through initModel; fields are read only when that
		// key is positive, so an unknown list leaves the model without fields.
		ReferenceDB.initRefenceModelFromList(this);
		if (m_keyID > 0) {
			ReferenceDB.initRefenceField(this);
		}
	}

	/** 由 ReferenceDB 装入参照的属性 */
	public void initModel(int idkey, String fromWhere, int machingModel, String memo, String name, int idTreeID,
			String userCondition, boolean isLocal, String wholeSQL, int parentID, String typeCode, String title,
			int idToolbar, boolean isFilterTree, int typeDataSource, String treeModelName, int idfind, int idList,
			String listName, boolean isLeafSelect, int idSystem, int idSystemTree, int idSystemList,
			boolean isZeroFillNull, boolean isNeedLoad, int idConn, String content) {
		m_keyID = idkey;
		// A null and the literal text "null" both become empty; unlike most text here, a real
		// value is kept without trimming.
		m_formWhere = null == fromWhere || fromWhere.equals("null") ? "" : fromWhere;
		m_machingModel = machingModel;
		m_memo = trim(memo);
		m_name = trim(name);
		m_treeModelID = idTreeID;
		m_userCondition = trim(userCondition);
		m_isLocal = isLocal;
		m_selectWhole = clob(wholeSQL);
		m_parentID = parentID;
		m_title = trim(title);
		m_toolbarID = idToolbar;
		m_isFilterTree = isFilterTree;
		m_typeDataSource = typeDataSource;
		m_findID = idfind;
		m_listID = idList;
		m_isLeafSelect = isLeafSelect;
		m_systemID = idSystem;
		m_systemIDTree = idSystemTree;
		m_systemIDList = idSystemList;
		m_isInputLoad = isZeroFillNull;
		m_isNeedLoad = isNeedLoad;
		setConnID(idConn);
		m_content = null == content ? "" : content;
		// State 3 is outside the save codes 0 to 2; createMyObject turns it into 1 so that a later
		// save treats the reference as modified.
		m_state = 3;
	}

	/** 由 ReferenceDB 装入一个字段 */
	public void initFieldModel(int idtypefield, String format, String name, String title, int width, String field,
			int lnkLngDisplay, int lngOrder, boolean isDesc, boolean isFix, boolean isShow, int align, int keyID,
			int showOrder, boolean isFilterLocal, int idParent, boolean isKey, int layerEditID,
			String layerFieldName, int idFilterField, String filterFieldName, int idSystem, int idSystemRef,
			int idSystemEdit, int idEditField, boolean isFontColor, String colorCondition, boolean isWholeRow,
			boolean isCanAdvFind, String content) {
		m_fields.add(new RefenceField(idtypefield, format, name, title, width, field, lnkLngDisplay, lngOrder,
				isDesc, isFix, isShow, align, keyID, showOrder, isFilterLocal, idParent, isKey, layerEditID,
				layerFieldName, idFilterField, filterFieldName, idSystem, idSystemRef, idSystemEdit, idEditField,
				isFontColor, colorCondition, isWholeRow, isCanAdvFind, content));
		// fieldsChanged runs once per added field, so loading N fields calls it N times.
		fieldsChanged();
	}

	/** CLOB 列读成的文字，空值读成 "null" */
	private static String clob(String value) {
		// For example, null gives "", "null" gives "", and "  select a from t " gives "select a
		// from t".
		return null == value || value.equals("null") ? "" : value.trim();
	}

	/**
	 * 由所属列表生成参照：数据源、连接和列表的字段（主键字段不显示）。已保存的参照改为待修改。
	 */
	public void createMyObject() {
		// m_listID, m_systemIDList and m_visit must be set before this call, because they choose
		// which list is read.
		AListModel list = new AListModel(m_listID, m_systemIDList, m_visit);
		m_typeDataSource = list.getTypeDataSource();
		// getSelect puts FormWhere right after the column list, so it starts with a space
		m_formWhere = list.getFormWhere().trim().length() == 0 ? "" : " " + list.getFormWhere().trim();
		m_selectWhole = list.getWholeSQL();
		m_userCondition = list.getUserCondition();
		setConnID(list.getConnID());
		// All earlier fields are dropped and rebuilt from the list columns in column order.
		m_fields.removeAllElements();
		int size = list.getColumnCount();
		for (int i = 0; i < size; i++) {
			ListField item = (ListField) list.getFieldCol(i);
			RefenceField field = new RefenceField();
			field.setSystemID(m_systemID);
			field.setName(item.getName());
			field.setTitle(item.getTitle());
			field.setField(item.getField());
			field.setDisplayType(item.getDisplayType());
			field.setWidth(item.getWidth());
			field.setAilgn(item.getAlign());
			field.setFormat(item.getFormat());
			// Key columns stay hidden even when the list shows them.
			field.setShow(item.isShow() && !item.isKey());
			field.setShowOrder(item.getShowOrder());
			field.setFix(item.isFix());
			field.setIsKey(item.isKey());
			// State 0 marks each rebuilt field as new for saveItem.
			field.setState(0);
			m_fields.add(field);
		}
		fieldsChanged();
		// Only a loaded reference (state 3) becomes 1; a reference in state 0 stays 0, so save
		// still inserts it.
		if (m_state == 3) {
			m_state = 1;
		}
	}

	/** 保存参照的属性：状态 0 新增（取得主键），1 修改，2 删除 */
	public void save() throws SQLStatementException {
		ReferenceDB.saveReferenceModel(this);
	}

	/** 保存字段（删除的字段存后移出）以及 FormWhere 和 WHOLESELECT */
	public void saveItem() throws SQLStatementException {
		// The loop walks backwards so that removing entry i does not shift entries not yet
		// visited.
		for (int i = m_fields.size() - 1; i >= 0; i--) {
			RefenceField field = getField(i);
			// The parent key is copied here so that fields pick up the key save() obtained; for a
			// new reference, call save before saveItem.
			field.setParentID(m_keyID);
			field.setSystemID(m_systemID);
			// The state is read before saveField, and a deleted field is removed from the list by
			// that captured value.
			int state = field.getState();
			ReferenceDB.saveField(field);
			if (state == 2) {
				m_fields.remove(i);
			}
		}
		fieldsChanged();
		// FormWhere and the whole select are written after the fields, both under this reference's
		// key and system.
		ReferenceDB.saveFormWhere(m_keyID, m_formWhere, m_systemID);
		ReferenceDB.saveSelectSQL(m_keyID, m_selectWhole, m_systemID);
	}

	/** 有带分级规则的字段时为树形参照 */
	public boolean isTree() {
		// The reference is a tree when any field has a positive layer edit id; with no fields the
		// result is false.
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			if (getField(i).getLayerEditID() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按输入查出参照的行：refKeyValue 不为空时按主键字段取该行；否则 value 按匹配方式和 refFieldName
	 * 列（不是参照的字段时为第一个显示的字段）比较；value 和 refKeyValue 都为空时不加条件。
	 * wholeCondition 为字段的取数条件，一并加上。refName 为输入的参照编辑框，isRefEdit 为它可否自由输入，
	 * 查询时不用。
	 */
	public AhTableModel getAjaxRefModel(String value, String wholeCondition, boolean isRefEdit,
			String refFieldName, String refName, String refKeyValue) {
		StringBuffer where = new StringBuffer();
		int keyIndex = getKeyIndex();
		// A non-blank key value wins over the typed value, but only when some field is marked as
		// key; the key value is trimmed first.
		if (null != refKeyValue && refKeyValue.trim().length() > 0 && keyIndex >= 0) {
			where.append(getField(keyIndex).getName()).append("=").append(literal(refKeyValue.trim()));
		} else if (null != value && value.trim().length() > 0) {
			// When refFieldName matches no field and no field is shown, column is empty and the
			// typed value adds no condition.
			String column = getMatchColumn(refFieldName);
			if (column.length() > 0) {
				String text = value.trim();
				where.append(column);
				// For example, " ab " gives "col like 'ab%'" in mode 1, "col like '%ab%'" in mode
				// 2, and "col='ab'" otherwise; a quote in the text is doubled by literal.
				if (m_machingModel == 1) {
					where.append(" like ").append(literal(text + "%"));
				} else if (m_machingModel == 2) {
					where.append(" like ").append(literal("%" + text + "%"));
				} else {
					where.append("=").append(literal(text));
				}
			}
		}
		// For example, "code='A1'" plus a wholeCondition of "x>0" gives "code='A1' and (x>0)"; the
		// condition alone gives "(x>0)".
		if (null != wholeCondition && wholeCondition.trim().length() > 0) {
			where.append(where.length() > 0 ? " and " : "").append("(").append(wholeCondition).append(")");
		}
		m_ajaxWhere = where.toString();
		// The finally block clears the filter even if loading throws, so later calls to
		// getSelectWhole are not filtered by a stale condition.
		try {
			ReferenceDB.initRefenceData(this);
		} finally {
			m_ajaxWhere = "";
		}
		AhTableModel result = new AhTableModel();
		result.setFields(m_fields);
		// The result gets a new Vector that holds the same row objects, so adding or removing rows
		// in it does not change this model's list.
		result.setDataSourceVector(new Vector(getTransactDataSource().getDataSourceVector()));
		// keyIndex is -1 when no field is marked as key.
		result.setKeyID(keyIndex);
		result.loadData();
		return result;
	}

	/** 查参照时在参照的 select 外加上输入的条件 */
	public String getSelectWhole() {
		String sql = super.getSelectWhole();
		// With no pending filter or an empty select, the base select is returned unchanged.
		if (m_ajaxWhere.length() == 0 || sql.trim().length() == 0) {
			return sql;
		}
		// For example, "select code,name from t" with the filter "code='A1'" becomes "select *
		// from (select code,name from t) a where code='A1'".
		return "select * from (" + sql + ") a where " + m_ajaxWhere;
	}

	/**
	 * Returns the field name that matches refFieldName, ignoring case and using the field's own
	 * spelling; otherwise it returns the first shown field, or "" when no field is shown.
	 */
	private String getMatchColumn(String refFieldName) {
		int size = m_fields.size();
		String first = "";
		for (int i = 0; i < size; i++) {
			IDataSourceField field = getFieldCol(i);
			if (null != refFieldName && field.getName().equalsIgnoreCase(refFieldName.trim())) {
				return field.getName();
			}
			if (first.length() == 0 && field.isShow()) {
				first = field.getName();
			}
		}
		return first;
	}

	/**
	 * Returns the index of the first field marked as key, or -1 when no field is marked.
	 */
	private int getKeyIndex() {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			if (getField(i).isKey()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Wraps the text in single quotes and doubles each inner quote; for example, O'Neil becomes
	 * 'O''Neil'.
	 */
	private static String literal(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	public RefenceField getField(int index) {
		return (RefenceField) m_fields.get(index);
	}

	/** 由结果集的列加字段（已有同名字段时不加） */
	public void addSQLColumn(String name, int editType, int index) {
		RefenceField field = new RefenceField();
		// A column added from a result set is shown by default before addColumnField receives it.
		field.setShow(true);
		addColumnField(field, name, editType, index);
	}

	/** 参照不修改数据表 */
	public String getTableName() {
		return "";
	}

	public int getEditID() {
		return 0;
	}

	/**
	 * An id of 0 skips the ah_conn query and leaves the connection name empty.
	 */
	private void setConnID(int value) {
		m_connID = value;
		m_connName = value == 0 ? ""
				: DataUtil.execString("select NAME from ah_conn where idkey=" + value, "").trim();
	}

	public int getConnID() {
		return m_connID;
	}

	public int getMachingModel() {
		return m_machingModel;
	}

	public String getMemo() {
		return m_memo;
	}

	public int getTreeModelID() {
		return m_treeModelID;
	}

	public boolean isLocal() {
		return m_isLocal;
	}

	/** 所属的类型 */
	public int getParentID() {
		return m_parentID;
	}

	public void setParentID(int value) {
		m_parentID = value;
	}

	public boolean isFilterTree() {
		return m_isFilterTree;
	}

	public int getListID() {
		return m_listID;
	}

	public void setListID(int value) {
		m_listID = value;
	}

	public boolean isLeafSelect() {
		return m_isLeafSelect;
	}

	public int getSystemIDTree() {
		return m_systemIDTree;
	}

	public int getSystemIDList() {
		return m_systemIDList;
	}

	public void setSystemIDList(int value) {
		m_systemIDList = value;
	}

	public boolean isInputLoad() {
		return m_isInputLoad;
	}

	public boolean isNeedLoad() {
		return m_isNeedLoad;
	}

	public String getContent() {
		return m_content;
	}
}
