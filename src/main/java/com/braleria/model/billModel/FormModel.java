/*
 * Central model for an edit form: design properties, the ordered field list and the runtime values
 * of one record, loaded and saved through EditFormDB. The state moves from 3 (saved) to 1 when a
 * setter calls setChanged. save writes only in states 0 and 1, then sets 3. At design time the
 * wizard table from getSimleFieldModel shares m_fields, and initField rebuilds that list from
 * table columns, queueing dropped fields in m_delFields for saveItem. At run time setDefaultValue
 * fills values through EditUtil, and isChange compares them with old values.
 */
package com.braleria.model.billModel;

import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.extend.TableDB;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.IEditPanel;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.mainModel.AConnItem;
import com.braleria.model.mainModel.AConnModel;

import java.util.Properties;
import java.util.Vector;

/**
 * 编辑界面(ah_edit)的模型: 设计属性, 字段(ah_editField)和运行时一条记录的值。
 * state: 0 新增, 1 修改, 3 已保存。typeDataSource: 0 数据表, 1 高级数据源(selectWhole)。
 */
public class FormModel {
	/**
	 * Database id; 0 until the first save assigns one.
	 */
	protected int m_keyID = 0;
	protected int m_systemID = 0;
	protected int m_state = 0;
	protected String m_name = "";
	protected String m_title = "";
	protected String m_condition = "";
	protected int m_connID = 0;
	protected String m_tableName = "";
	protected int m_typeDataSource = 0;
	protected int m_typeEdit = 0;
	protected int m_parentID = 0;
	protected String m_selectWhole = "";
	protected int m_toolbarID = 0;
	protected int m_tableRow = 0;
	private int m_menuID = 0;
	/** 字段, 按显示顺序 */
	protected Vector m_fields = new Vector(20);
	/** 已移去, 保存时要删除的字段 */
	protected Vector m_delFields = new Vector(2);
	/**
	 * Header table, built lazily from m_tableName by getAhTable and cached.
	 */
	private AhTable m_ahTable = null;
	/**
	 * Created on the first getSimleFieldModel call; addField and initField notify it only once it
	 * exists.
	 */
	private FormFieldModel m_simpleFieldModel = null;
	private Properties m_ctx = null;
	private IVisit m_visit = null;

	public FormModel() {
	}

	/**
	 * 读入一个编辑界面及其字段。
	 */
	public FormModel(int idEdit, int idSystem, IVisit visit) {
		// Keys and visit are set before load so EditFormDB reads the right rows; state 3 comes
		// after loading, marking the form as saved.
		m_keyID = idEdit;
		m_systemID = idSystem;
		m_visit = visit;
		load();
		m_state = 3;
	}

	/** 由库中读入设计属性和字段 */
	protected void load() {
		EditFormDB.loadEdit(this);
		EditFormDB.loadFields(this, "ah_editField", "idEditField", "strName", "idEdit", false);
	}

	/**
	 * 由 EditFormDB 装入设计属性。
	 */
	public void initModel(String name, String title, String condition, int idConn, String tableName,
			int typeDataSource, int typeEdit, int idType, String selectWhole, int idToolbar, int tableRow,
			int idMenu) {
		// Text is trimmed and null becomes empty, so later length checks need no null test;
		// setChanged is not called, so loading leaves the state alone.
		m_name = trim(name);
		m_title = trim(title);
		m_condition = trim(condition);
		m_connID = idConn;
		m_tableName = trim(tableName);
		m_typeDataSource = typeDataSource;
		m_typeEdit = typeEdit;
		m_parentID = idType;
		m_selectWhole = trim(selectWhole);
		m_toolbarID = idToolbar;
		m_tableRow = tableRow;
		m_menuID = idMenu;
	}

	protected static String trim(String value) {
		return null == value ? "" : value.trim();
	}

	/** 加一个字段到末尾 */
	public void addField(EditField field) {
		// The field takes this form's system and key ids as they are now; for a form never saved
		// the key is still 0.
		field.setSystemID(m_systemID);
		field.setParentID(m_keyID);
		m_fields.add(field);
		if (null != m_simpleFieldModel) {
			m_simpleFieldModel.dataChanged();
		}
	}

	/**
	 * 保存设计属性: 状态 0 新增(取得新的主键), 1 修改; 之后状态为 3。
	 */
	public void save() throws Exception {
		if (m_state == 0 || m_state == 1) {
			// The returned key replaces m_keyID, so a new form gets its id here.
			m_keyID = EditFormDB.saveEdit(this);
			m_state = 3;
		}
	}

	/** 保存改动过的字段和要删除的字段 */
	protected void saveItem() throws Exception {
		EditFormDB.saveFields(this, "ah_editField", "idEditField", "strName", "idEdit", false);
	}

	/** 保存后的字段: 删除表移空, 其余为已保存 */
	public void fieldsSaved() {
		// Only the delete list is emptied; field states are not touched.
		m_delFields.removeAllElements();
	}

	public Vector getDelFields() {
		return m_delFields;
	}

	public int getKeyID() {
		return m_keyID;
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
		setChanged();
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String value) {
		m_title = trim(value);
		setChanged();
	}

	/** 单记录编辑或装入记录的条件 */
	public String getCondition() {
		return m_condition;
	}

	public void setCondition(String value) {
		m_condition = trim(value);
		setChanged();
	}

	public int getConnID() {
		return m_connID;
	}

	public void setConnID(int value) {
		m_connID = value;
		setChanged();
	}

	/** 连接名称, 缺省连接为空串 */
	public String getConnName() {
		// Searches the shared connection list by id; an id with no match gives empty text, which
		// stands for the default connection.
		Vector conns = AConnModel.getConns();
		for (int i = 0; i < conns.size(); i++) {
			AConnItem item = (AConnItem) conns.get(i);
			if (item.getKeyID() == m_connID) {
				return item.getName();
			}
		}
		return "";
	}

	public int getTypeDataBase() {
		return CommPro.getTypeDataBase(getConnName());
	}

	/** 数据存取表 */
	public String getTableName() {
		return m_tableName;
	}

	public void setTableName(String value) {
		m_tableName = trim(value);
		setChanged();
	}

	public void setAhTable(AhTable table) {
		m_ahTable = table;
		if (null != table) {
			m_tableName = table.getName();
			setChanged();
		}
	}

	public int getTypeDataSource() {
		return m_typeDataSource;
	}

	public void setTypeDataSource(int value) {
		m_typeDataSource = value;
		setChanged();
	}

	public int getTypeEdit() {
		return m_typeEdit;
	}

	public void setTypeEdit(int value) {
		m_typeEdit = value;
		setChanged();
	}

	/** 所属类别 */
	public int getParentID() {
		return m_parentID;
	}

	public void setParentID(int value) {
		m_parentID = value;
		setChanged();
	}

	/** 高级数据源的 select 语句 */
	public String getSelectWhole() {
		return m_selectWhole;
	}

	public void setSelectWhole(String value) {
		m_selectWhole = trim(value);
		setChanged();
	}

	public int getToolbarID() {
		return m_toolbarID;
	}

	/** 设计时表格预览的行数 */
	public int getTableRow() {
		return m_tableRow;
	}

	/** 连到本界面的功能菜单, 没有时为 0 */
	public int getMenuID() {
		return m_menuID;
	}

	/** 已保存的模型改了属性后要再保存 */
	protected void setChanged() {
		// A new model (0) stays 0 and a changed one stays 1; only a saved one flips to 1.
		if (m_state == 3) {
			m_state = 1;
		}
	}

	public Properties getCtx() {
		return m_ctx;
	}

	public void setCtx(Properties value) {
		m_ctx = value;
	}

	public IVisit getVisit() {
		return m_visit;
	}

	/* ---------- 字段 ---------- */

	public Vector getFields() {
		return m_fields;
	}

	public int getFieldCount() {
		return m_fields.size();
	}

	public EditField getField2(int index) {
		return (EditField) m_fields.get(index);
	}

	public IDataSourceField getFieldModel(int index) {
		return getField2(index);
	}

	/** 按名称(不分大小写)取字段, 没有时为 null */
	public EditField getField(String name) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			if (field.getName().equalsIgnoreCase(name)) {
				return field;
			}
		}
		return null;
	}

	/** 按字段编号取字段, 没有时为 null */
	public EditField getFieldFormID(int idField) {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			if (field.getKeyID() == idField) {
				return field;
			}
		}
		return null;
	}

	/** 表头的主键字段, 没有时为 null */
	public EditField getKeyField() {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			// The first key field outside the body wins; footer fields count as header fields.
			if (field.isKey() && field.getFieldLocal() != EditField.LOCAL_BODY) {
				return field;
			}
		}
		return null;
	}

	/* ---------- 运行 ---------- */

	/** 按条件装入一条记录到字段的值, 没有记录时各值为 null */
	public void LoadData() throws Exception {
		EditFormDB.loadData(this);
	}

	/** 有字段的值与装入时不同 */
	public boolean isChange() {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			Object value = field.getValue();
			Object old = field.getOldValue();
			// Null equals only null; other values compare with equals, so Integer 1 against Double
			// 1.0 counts as a change.
			if (null == value ? null != old : !value.equals(old)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 新增记录时清空各值并设缺省值, 计算界限和值表达式; 给了面板则把界限交给它。
	 */
	public void setDefaultValue(boolean isNew, IEditPanel panel) {
		String connName = getConnName();
		// Only a new record is cleared first; a loaded record still has defaults applied to fields
		// that define one.
		if (isNew) {
			EditUtil.setInitDefaultValue(m_fields, m_ctx, connName);
		}
		EditUtil.setNewDefaultValue(m_fields, m_ctx, connName);
		EditUtil.setMaxMinValue(m_fields, m_ctx, connName);
		// Runs last so expressions see default values already set.
		EditUtil.setValueExpress(m_fields, m_ctx, connName);
		if (null != panel) {
			int size = m_fields.size();
			for (int i = 0; i < size; i++) {
				EditField field = getField2(i);
				// Only maximum limits are passed on, so a field with just a minimum is skipped.
				if (field.getMaxValue().length() > 0) {
					panel.setMaxMinValue(field.getName(), field.getMaxValue());
				}
			}
		}
	}

	/* ---------- 设计 ---------- */

	/** 向导的字段属性表格 */
	public FormFieldModel getSimleFieldModel() {
		if (null == m_simpleFieldModel) {
			// Cached so every caller shares one table model and its listeners.
			m_simpleFieldModel = new FormFieldModel(this, m_fields, getFieldColumns());
		}
		return m_simpleFieldModel;
	}

	protected int[] getFieldColumns() {
		return FormFieldModel.EDIT_COLUMNS;
	}

	/** 数据源设计器编辑的模型: 本模型的数据存取表, 高级数据源语句和字段 */
	public FormModel getDataSourceDesignModel() {
		return this;
	}

	/** 字段用到的页签号, 由小到大 */
	public Vector getFieldGroups2() {
		Vector groups = new Vector(2);
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			Integer group = new Integer(getField2(i).getFieldGroup());
			if (!groups.contains(group)) {
				int k = 0;
				// Insertion keeps the list ascending without duplicates: groups 2, 0, 2, 1 give
				// [0, 1, 2], and no fields gives [0].
				while (k < groups.size() && ((Integer) groups.get(k)).intValue() < group.intValue()) {
					k++;
				}
				groups.add(k, group);
			}
		}
		if (groups.isEmpty()) {
			groups.add(new Integer(0));
		}
		return groups;
	}

	/** 界面布局用的字段: 表体或表头(含表尾)的全部字段 */
	public FormFieldModel getDesignFieldModel(boolean isBody) {
		return getDesignFieldModel(isBody, -1);
	}

	/** 界面布局用的字段: 表体或表头(含表尾)中页签为 group 的字段; group 为 -1 时不分页签 */
	public FormFieldModel getDesignFieldModel(boolean isBody, int group) {
		Vector fields = new Vector(20);
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			// Only the body location is tested, so footer fields fall with the header; a group of
			// -1 keeps every page.
			if ((field.getFieldLocal() == EditField.LOCAL_BODY) == isBody
					&& (group < 0 || field.getFieldGroup() == group)) {
				fields.add(field);
			}
		}
		// A new Vector holding the same field objects, so property edits reach this form's fields
		// but adds and removals do not; it is not cached.
		return new FormFieldModel(this, fields, getFieldColumns());
	}

	/** 有表体 */
	public boolean isHaveBody() {
		// A plain form has no body; BillModel overrides this.
		return false;
	}

	/** 数据源背后的数据表(视图除外) */
	public Vector getTables() {
		Vector tables = new Vector(2);
		AhTable table = getAhTable(false);
		if (null != table && !table.isView()) {
			tables.add(table);
		}
		return tables;
	}

	/** 表头(isBody 为 false)或表体的数据表, 列未装入时由库装入 */
	protected AhTable getAhTable(boolean isBody) {
		// Built once from the name and cached; columns are read through the connection only while
		// the table has none.
		if (null == m_ahTable && m_tableName.length() > 0) {
			m_ahTable = new AhTable(m_tableName, m_tableName, false);
		}
		if (null != m_ahTable && m_ahTable.getFields().isEmpty()) {
			TableDB.initTableColumn(m_ahTable, getConnName());
		}
		return m_ahTable;
	}

	/** 数据表的列名 */
	protected Vector getEditFields(boolean isBody) {
		Vector names = new Vector(20);
		AhTable table = getAhTable(isBody);
		if (null != table) {
			Vector columns = table.getFields();
			for (int i = 0; i < columns.size(); i++) {
				// Column entries are EditField objects, and only their names are returned.
				names.add(((EditField) columns.get(i)).getName());
			}
		}
		return names;
	}

	/**
	 * isTable 为 true 时按数据表的列重建字段: 已有的同列字段保留它的设置, 新列加为新字段,
	 * 表中已没有的列的字段移去(保存时删除); 为 false 时由库重读字段。
	 */
	public void initField(boolean isTable) {
		if (!isTable) {
			// Rereading drops unsaved field edits and pending deletions before load.
			m_fields.removeAllElements();
			m_delFields.removeAllElements();
			load();
		} else {
			Vector fields = new Vector(20);
			// Header columns come first and body columns after, so the rebuilt order follows the
			// table columns rather than the old display order.
			mergeFields(fields, getAhTable(false), 0);
			if (isHaveBody()) {
				mergeFields(fields, getAhTable(true), EditField.LOCAL_BODY);
			}
			// 不连数据表列的字段(计算字段)留下
			for (int i = 0; i < m_fields.size(); i++) {
				EditField field = getField2(i);
				// An unmatched field with no column name is kept, after the table fields; one with
				// a column name gets state 2 and is queued for deletion.
				if (!fields.contains(field) && field.getEditColumName().length() == 0) {
					fields.add(field);
				} else if (!fields.contains(field)) {
					field.setState(2);
					m_delFields.add(field);
				}
			}
			// Contents are replaced in place because FormFieldModel instances hold this same
			// Vector.
			m_fields.removeAllElements();
			m_fields.addAll(fields);
		}
		if (null != m_simpleFieldModel) {
			m_simpleFieldModel.dataChanged();
		}
	}

	private void mergeFields(Vector fields, AhTable table, int local) {
		if (null == table) {
			return;
		}
		Vector columns = table.getFields();
		for (int i = 0; i < columns.size(); i++) {
			EditField column = (EditField) columns.get(i);
			EditField field = null;
			for (int j = 0; j < m_fields.size() && null == field; j++) {
				EditField old = getField2(j);
				// Matched by column name, ignoring case, only on the same side (body or
				// header/footer), so header and body columns with one name stay separate fields.
				if (old.getEditColumName().equalsIgnoreCase(column.getEditColumName())
						&& (old.getFieldLocal() == EditField.LOCAL_BODY) == (local == EditField.LOCAL_BODY)) {
					field = old;
				}
			}
			if (null == field) {
				field = new EditField();
				String name = column.getName();
				// 表头和表体有同名列时表体字段名前加表名
				if (null != getField(name) || isNameUsed(fields, name)) {
					name = table.getName() + "_" + name;
				}
				field.setName(name);
				// The column name is used both as the field's source column and as its save
				// column.
				field.setField(column.getEditColumName());
				field.setEditColumName(column.getEditColumName());
				field.setTitle(column.getTitle());
				field.setDisplayType(column.getDisplayType());
				field.setWidth(column.getWidth());
				field.setAilgn(column.getAlign());
				field.setFormat(column.getFormat());
				field.setIsKey(column.isKey());
				field.setMinValue(column.getMinValue());
				field.setMaxValue(column.getMaxValue());
				field.setShow(column.isShow());
				field.setFieldLocal(local);
				field.setSystemID(m_systemID);
				field.setParentID(m_keyID);
			}
			// A matched old field is reused as the same object, keeping its settings and state.
			fields.add(field);
		}
	}

	private static boolean isNameUsed(Vector fields, String name) {
		for (int i = 0; i < fields.size(); i++) {
			if (((EditField) fields.get(i)).getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
