/*
 * Holds a group of query conditions as a Swing table model whose 29 columns each map one
 * FindFieldModel property, so the design wizard edits conditions cell by cell. The constructor
 * loads an existing group through FindDB, which calls initModel and addField. add and delete
 * change the rows and record deletions. save writes the group, and saveItem then writes the
 * deleted and current conditions. At run time the fixed conditions feed the query bar,
 * saveInputFixValue captures their values as parameters, and getFindWhere joins each condition's
 * where fragment.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.baseDB.FindDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;
import com.braleria.model.baseModel.ModelConstant;
import com.braleria.model.iDataSource.IDataSourceField;

import static com.braleria.model.baseModel.ModelUtil.getIndex;
import static com.braleria.model.baseModel.ModelUtil.getInt;
import static com.braleria.model.baseModel.ModelUtil.getItem;
import static com.braleria.model.baseModel.ModelUtil.isTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 一组查询条件(ah_find 及其 ah_findvalue): 设计向导的条件表格, 运行时的过滤条件和存储过程参数。
 * allFindField 是所属列表的字段, 条件从中选择过滤的字段。
 */
public class FindModel extends AbstractTableModel {
	/**
	 * Column indexes, in the same order as TITLES. getValueAt and setValueAt switch on them, and
	 * FIX, the last, is also their default branch.
	 */
	static final int NAME = 0, TITLE = 1, TYPE = 2, WIDTH = 3, FORMAT = 4, ORDER = 5, DEFAULT = 6, FIELD = 7,
			OPERATION = 8, BLANK = 9, INOUT = 10, PARA = 11, SHOW = 12, COMPARE = 13, MATCH = 14, FORBID = 15,
			REFTYPE = 16, REFOBJ = 17, CONDITION = 18, REFFIELD = 19, REFGROUP = 20, REFEDIT = 21, EXPRESS = 22,
			MIN = 23, MAX = 24, BSVISIBLE = 25, BSROW = 26, BSWIDTH = 27, FIX = 28;
	/**
	 * Each text is a key passed to BundleData when shown as a header; the array length sets the
	 * column count.
	 */
	private static final String[] TITLES = {"字段名称", "标题", "编辑类型", "宽度", "格式", "顺序", "缺省值",
			"对应字段", "运算符", "空值查询", "输入输出", "参数位置", "显示", "比较符", "匹配方式", "必输", "参照类型",
			"参照对象", "参照条件", "参照字段", "关联组", "参照可输入", "值表达式", "最小值", "最大值", "BS显示",
			"BS行号", "BS列数", "固定查询"};

	private int m_keyID;
	private int m_systemID;
	private String m_name = "";
	private Vector m_fields = new Vector(10);
	/**
	 * Stored conditions removed by delete, held with state 2 until saveItem writes them.
	 */
	private Vector m_delFields = new Vector(2);
	private Vector m_allFindField;
	/**
	 * -1 means no row is selected. getCurField returns null for it and for any row outside
	 * 0..size-1.
	 */
	private int m_curRow = -1;
	private String m_selectSQL = "";
	/**
	 * Fixed-condition values by name, rebuilt on each saveInputFixValue call.
	 */
	private Map m_paramters = new HashMap(10);

	/**
	 * 读入一组查询条件; idFind 为 0 时是新的一组(保存时取得主键)。
	 */
	public FindModel(int idFind, int idSystem, Vector allFindField) {
		m_keyID = idFind;
		m_systemID = idSystem;
		// A null field list becomes an empty one, so callers of getAllFindField need no null
		// check.
		m_allFindField = null == allFindField ? new Vector(0) : allFindField;
		// Only a positive key loads; 0 or a negative key leaves an empty new group.
		if (idFind > 0) {
			FindDB.loadFind(this);
		}
	}

	/** 由 FindDB 装入 */
	public void initModel(String name) {
		m_name = null == name ? "" : name.trim();
	}

	/** 由 FindDB 装入一个条件 */
	public void addField(FindFieldModel field) {
		m_fields.add(field);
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

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = null == value ? "" : value.trim();
	}

	/** 所属列表的字段 */
	public Vector getAllFindField() {
		return m_allFindField;
	}

	public FindFieldModel getField(int index) {
		return (FindFieldModel) m_fields.get(index);
	}

	/** 名称(不分大小写)对应的条件, 没有时为 null */
	public FindFieldModel getField(String name) {
		for (int i = 0; i < m_fields.size(); i++) {
			// The first match wins, so when names are duplicated the later conditions are never
			// found by name.
			if (getField(i).getName().equalsIgnoreCase(name)) {
				return getField(i);
			}
		}
		return null;
	}

	public void setCurRow(int row) {
		m_curRow = row;
	}

	/** 当前行的条件, 没有时为 null */
	public FindFieldModel getCurField() {
		return m_curRow >= 0 && m_curRow < m_fields.size() ? getField(m_curRow) : null;
	}

	/** 关联组中设了参照对象的条件; 没有时为组中的第一个, 组不存在时为 null */
	public FindFieldModel getFieldFromRefGroup(int group) {
		return (FindFieldModel) EditField.getFieldFromRefGroup(m_fields, group);
	}

	/** 加一个新条件到末尾 */
	public void add() {
		// The name, title and order come from the row count. With two rows the new condition
		// becomes "find3", with the translated title plus 3 and order 3. It starts as fixed, so it
		// shows on the query bar. Its parent is the current key, which is 0 for an unsaved group
		// until saveItem sets it.
		FindFieldModel field = new FindFieldModel();
		field.setSystemID(m_systemID);
		field.setParentID(m_keyID);
		field.setName("find" + (m_fields.size() + 1));
		field.setTitle(BundleData.getString("查询条件") + (m_fields.size() + 1));
		field.setShowOrder(m_fields.size() + 1);
		field.setFix(true);
		m_fields.add(field);
		fireTableRowsInserted(m_fields.size() - 1, m_fields.size() - 1);
	}

	/** 删去一行; 已保存的条件在 saveItem 时从库中删除 */
	public void delete(int row) {
		if (row < 0 || row >= m_fields.size()) {
			return;
		}
		FindFieldModel field = (FindFieldModel) m_fields.remove(row);
		// A condition still in state 0 was never stored, so it is simply dropped. Any other state
		// is marked deleted and kept for saveItem.
		if (field.getState() != 0) {
			field.setState(2);
			m_delFields.add(field);
		}
		fireTableRowsDeleted(row, row);
	}

	/** 保存这组条件(新的一组取得主键) */
	public void save() throws SQLStatementException {
		// Call this before saveItem. saveItem copies m_keyID into every condition, so a new
		// group's conditions need the key this call obtains.
		FindDB.saveFind(this);
	}

	/** 保存改动过的和删去的条件 */
	public void saveItem() throws SQLStatementException {
		for (int i = 0; i < m_delFields.size(); i++) {
			// Deletions are written first, and the list is emptied so a second call does not write
			// them again.
			FindDB.saveField((FindFieldModel) m_delFields.get(i));
		}
		m_delFields.removeAllElements();
		for (int i = 0; i < m_fields.size(); i++) {
			FindFieldModel field = getField(i);
			// Every current condition is written, whatever its state, after its parent and system
			// are refreshed.
			field.setParentID(m_keyID);
			field.setSystemID(m_systemID);
			FindDB.saveField(field);
		}
	}

	/** 按次序给条件设 BS 布局: 每行三个条件 */
	public void setBs() {
		for (int i = 0; i < m_fields.size(); i++) {
			FindFieldModel field = getField(i);
			field.setVisible(true);
			// Three conditions per row: indexes 0-2 go on row 1 and 3-5 on row 2, each one column
			// wide. State 1 marks each one changed.
			field.setLngRowNum(i / 3 + 1);
			field.setLngRowWidth(1);
			field.setState(1);
		}
		fireTableDataChanged();
	}

	public void clearBs() {
		// Hides every condition from the BS layout, zeroes its row and width, and again marks each
		// one changed.
		for (int i = 0; i < m_fields.size(); i++) {
			FindFieldModel field = getField(i);
			field.setVisible(false);
			field.setLngRowNum(0);
			field.setLngRowWidth(0);
			field.setState(1);
		}
		fireTableDataChanged();
	}

	/** 显示在查询栏上的条件 */
	public Vector getFixFind() {
		// A new vector on each call, in row order, so changes to it do not affect the rows.
		Vector fixs = new Vector(m_fields.size());
		for (int i = 0; i < m_fields.size(); i++) {
			if (getField(i).isFix()) {
				fixs.add(getField(i));
			}
		}
		return fixs;
	}

	/** 记下查询栏上输入的值, 作为查询参数(名称 → 值) */
	public void saveInputFixValue() {
		// The map is cleared first, so a condition whose value became null drops out. Names keep
		// their original case.
		m_paramters.clear();
		Vector fixs = getFixFind();
		for (int i = 0; i < fixs.size(); i++) {
			FindFieldModel field = (FindFieldModel) fixs.get(i);
			if (null != field.getValue()) {
				m_paramters.put(field.getName(), field.getValue());
			}
		}
	}

	public Map getParamters() {
		return m_paramters;
	}

	/** 存储过程执行后留下的 select */
	public String getSelectSQL() {
		return m_selectSQL;
	}

	public void setSelectSQL(String value) {
		m_selectSQL = null == value ? "" : value;
	}

	/** 有值的条件生成的过滤条件, 用 and 连接 */
	public String getFindWhere(int typeDataBase) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < m_fields.size(); i++) {
			String where = getField(i).getWhere(typeDataBase);
			if (where.length() > 0) {
				// Empty fragments are skipped and the rest are joined by " and ", for example "a =
				// 1 and b is null". With no values at all the result is empty.
				buf.append(buf.length() > 0 ? " and " : "").append(where);
			}
		}
		return buf.toString();
	}

	/* ---------- 表格 ---------- */

	public int getRowCount() {
		return m_fields.size();
	}

	public int getColumnCount() {
		return TITLES.length;
	}

	public String getColumnName(int col) {
		return BundleData.getString(TITLES[col]);
	}

	public Class getColumnClass(int col) {
		switch (col) {
			// Boolean columns let JTable show check boxes, and Integer columns get number editing
			// and right alignment.
			case BLANK: case SHOW: case FORBID: case REFEDIT: case BSVISIBLE: case FIX:
				return Boolean.class;
			case WIDTH: case ORDER: case PARA: case MATCH: case REFGROUP: case BSROW: case BSWIDTH:
				return Integer.class;
			default:
				return Object.class;
		}
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}

	public Object getValueAt(int row, int col) {
		FindFieldModel field = getField(row);
		switch (col) {
			case NAME: return field.getName();
			case TITLE: return field.getTitle();
			// The type column shows the edit type's name; setValueAt accepts either that name or
			// an Integer.
			case TYPE: return EditType.getEditTypeName(field.getDisplayType());
			case WIDTH: return new Integer(field.getWidth());
			case FORMAT: return field.getFormat();
			case ORDER: return new Integer(field.getShowOrder());
			case DEFAULT: return field.getDefaultValue();
			case FIELD: return field.getField();
			case OPERATION: return field.getOperation();
			case BLANK: return Boolean.valueOf(field.isBlank());
			case INOUT: return new Integer(field.getInOutType());
			case PARA: return new Integer(field.getLngPara());
			case SHOW: return Boolean.valueOf(field.isShow());
			case COMPARE: return field.getCompare();
			case MATCH: return new Integer(field.getMathModel());
			case FORBID: return Boolean.valueOf(field.isForbid());
			case REFTYPE: return getItem(ModelConstant.getRefType(), field.getRefType());
			case REFOBJ: return field.getRefObject();
			case CONDITION: return field.getWholeCondtion();
			case REFFIELD: return field.getRefFieldName().trim();
			case REFGROUP: return new Integer(field.getlngRefGroup());
			case REFEDIT: return Boolean.valueOf(field.isRefEdit());
			case EXPRESS: return field.getValueExpress();
			case MIN: return field.getMinValue();
			case MAX: return field.getMaxValue();
			case BSVISIBLE: return Boolean.valueOf(field.isVisible());
			case BSROW: return new Integer(field.getLngRowNum());
			case BSWIDTH: return new Integer(field.getLngRowWidth());
			default: return Boolean.valueOf(field.isFix());
		}
	}

	public void setValueAt(Object value, int row, int col) {
		FindFieldModel field = getField(row);
		// Null becomes an empty string, and every text is trimmed before it is stored.
		String text = null == value ? "" : String.valueOf(value).trim();
		switch (col) {
			case NAME: field.setName(text); break;
			case TITLE: field.setTitle(text); break;
			case TYPE: field.setDisplayType(value instanceof Integer ? ((Integer) value).intValue()
					: EditType.getEditType(text)); break;
			case WIDTH: field.setWidth(getInt(text)); break;
			case FORMAT: field.setFormat(text); break;
			case ORDER: field.setShowOrder(getInt(text)); break;
			case DEFAULT: field.setDefaultValue(text); break;
			// setFindField runs before the state is set below, so its test for state 0 still sees
			// whether the row is new.
			case FIELD: setFindField(field, value); break;
			case OPERATION: field.setOperation(text); break;
			case BLANK: field.setBlank(isTrue(value)); break;
			case INOUT: field.setInOutType(getInt(text)); break;
			case PARA: field.setLngPara(getInt(text)); break;
			case SHOW: field.setShow(isTrue(value)); break;
			case COMPARE: field.setCompare(text); break;
			case MATCH: field.setMathModel(getInt(text)); break;
			case FORBID: field.setForbid(isTrue(value)); break;
			case REFTYPE: field.setRefType(getIndex(ModelConstant.getRefType(), value)); break;
			case REFOBJ: field.setRefObject(text); break;
			case CONDITION: field.setWholeCondtion(text); break;
			case REFFIELD: field.setRefFieldName(text); break;
			case REFGROUP: field.setLngRefGroup(getInt(text)); break;
			case REFEDIT: field.setRefEdit(isTrue(value)); break;
			case EXPRESS: field.setValueExpress(text); break;
			case MIN: field.setMinValue(text); break;
			case MAX: field.setMaxValue(text); break;
			case BSVISIBLE: field.setVisible(isTrue(value)); break;
			case BSROW: field.setLngRowNum(getInt(text)); break;
			case BSWIDTH: field.setLngRowWidth(getInt(text)); break;
			default: field.setFix(isTrue(value)); break;
		}
		// Any edit marks the row changed (1) and repaints just that row.
		field.setState(1);
		fireTableRowsUpdated(row, row);
	}

	/** 选了列表字段时取它的名称, 并补上空的名称, 标题和类型 */
	private static void setFindField(FindFieldModel field, Object value) {
		if (value instanceof IDataSourceField) {
			IDataSourceField item = (IDataSourceField) value;
			field.setField(item.getName());
			// Title and type are copied only when the title is empty or the row is new, so an
			// edited condition keeps its own title and type.
			if (field.getTitle().length() == 0 || field.getState() == 0) {
				field.setTitle(item.getTitle());
				field.setDisplayType(item.getDisplayType());
			}
		} else {
			// Any other value, such as typed text, is stored as its string.
			field.setField(null == value ? "" : value.toString());
		}
	}
}
