/*
 * Swing table model over a field Vector, where each row is an EditField and each column is a
 * property code picked by the columns array. The same switch statements therefore serve the edit,
 * bill and process layouts in different orders. getValueAt turns codes and flags into cell values
 * through ModelUtil and the ModelConstant lists. setValueAt converts them back, sets the field
 * state to 1, and fires both a table event and a "#DATACHANGED#" property change. Saving goes
 * through the owning FormModel.
 */
package com.braleria.model.billModel;

import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.ModelConstant;

import static com.braleria.model.baseModel.ModelUtil.getIndex;
import static com.braleria.model.baseModel.ModelUtil.getInt;
import static com.braleria.model.baseModel.ModelUtil.getItem;
import static com.braleria.model.baseModel.ModelUtil.isTrue;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 一组字段(EditField)的表格模型: 设计向导的字段属性表格, 和界面布局用的字段子集。
 * 列的次序由 columns 给出(EDIT_COLUMNS 或 PROCESS_COLUMNS), 向导按列号设置编辑器。
 * 改动的字段状态设为 1, saveItem 经所属模型写回。
 */
public class FormFieldModel extends AbstractTableModel {
	/**
	 * These are property codes, not column positions; m_columns maps each column position to one
	 * of them.
	 */
	static final int NAME = 0, TITLE = 1, TYPE = 2, LOCAL = 3, SHOW = 4, WIDTH = 5, EDITCOL = 6,
			FORBID = 7, UNIQUE = 8, DEFAULT = 9, FORMAT = 10, EXPRESS = 11, TOTAL = 12, REFEDIT = 13,
			REFTYPE = 14, REFOBJ = 15, REFGROUP = 16, REFFIELD = 17, CONDITION = 18, BSVISIBLE = 19,
			BSROW = 20, BSWIDTH = 21, GROUP = 22, INOUT = 23, PARA = 24;
	/**
	 * Indexed by property code, so its order must match the constants above.
	 */
	private static final String[] TITLES = {"字段名称", "标题", "编辑类型", "字段位置", "显示", "列宽",
			"数据库字段", "必输", "唯一", "缺省值", "格式", "值表达式", "合计方式", "参照可输入", "参照类型",
			"参照对象", "关联组", "参照字段", "参照条件", "BS显示", "BS行号", "BS列数", "页签", "输入输出",
			"参数位置"};
	/** 编辑界面和单据的列 */
	static final int[] EDIT_COLUMNS = {NAME, TITLE, TYPE, LOCAL, SHOW, WIDTH, EDITCOL, FORBID, UNIQUE,
			DEFAULT, FORMAT, EXPRESS, TOTAL, REFEDIT, REFTYPE, REFOBJ, REFGROUP, REFFIELD, CONDITION,
			BSVISIBLE, BSROW, BSWIDTH, GROUP};
	/** 处理(过程参数)的列 */
	public static final int[] PROCESS_COLUMNS = {NAME, TITLE, TYPE, INOUT, PARA, WIDTH, LOCAL, SHOW, FORBID,
			DEFAULT, UNIQUE, EXPRESS, REFTYPE, REFOBJ, REFGROUP, REFFIELD, REFEDIT, CONDITION, FORMAT,
			BSVISIBLE, BSROW, BSWIDTH, GROUP};
	private static final String[] IN_OUT = {"输入", "输出", "输入输出"};

	private FormModel m_owner;
	/**
	 * Stored as given: from getSimleFieldModel this is the owner's own list, so additions and
	 * rebuilds appear here once dataChanged fires.
	 */
	private Vector m_fields;
	private int[] m_columns;
	private int m_curRow = -1;
	private PropertyChangeSupport m_support = new PropertyChangeSupport(this);

	FormFieldModel(FormModel owner, Vector fields, int[] columns) {
		m_owner = owner;
		m_fields = fields;
		m_columns = columns;
	}

	public Vector getFields() {
		return m_fields;
	}

	public EditField getField2(int row) {
		return (EditField) m_fields.get(row);
	}

	public int getRowCount() {
		return m_fields.size();
	}

	public int getColumnCount() {
		return m_columns.length;
	}

	public String getColumnName(int col) {
		return TITLES[m_columns[col]];
	}

	public Class getColumnClass(int col) {
		// JTable uses these classes to show check boxes for Boolean columns and number editors for
		// Integer columns.
		switch (m_columns[col]) {
			case SHOW: case FORBID: case UNIQUE: case REFEDIT: case BSVISIBLE:
				return Boolean.class;
			case WIDTH: case REFGROUP: case BSROW: case BSWIDTH: case GROUP: case PARA:
				return Integer.class;
			default:
				return Object.class;
		}
	}

	public boolean isCellEditable(int row, int col) {
		// Only the name column is read-only; every other code is editable.
		return m_columns[col] != NAME;
	}

	public Object getValueAt(int row, int col) {
		EditField field = getField2(row);
		switch (m_columns[col]) {
			case NAME: return field.getName();
			case TITLE: return field.getTitle();
			case TYPE: return new Integer(field.getDisplayType());
			// A code outside the list shows as empty text through getItem.
			case LOCAL: return getItem(ModelConstant.getReportFieldLocal(), field.getFieldLocal());
			case SHOW: return Boolean.valueOf(field.isShow());
			case WIDTH: return new Integer(field.getWidth());
			case EDITCOL: return field.getEditColumName();
			case FORBID: return Boolean.valueOf(field.isForbid());
			case UNIQUE: return Boolean.valueOf(field.isUnique());
			case DEFAULT: return field.getDefaultValue();
			case FORMAT: return field.getFormat();
			case EXPRESS: return field.getValueExpress();
			case TOTAL: return getItem(ModelConstant.getReportTotal(), field.getTotalModel());
			case REFEDIT: return Boolean.valueOf(field.isRefEdit());
			case REFTYPE: return getItem(ModelConstant.getRefType(), field.getRefType());
			case REFOBJ: return field.getRefObject();
			case REFGROUP: return new Integer(field.getlngRefGroup());
			case REFFIELD: return field.getRefFieldName().trim();
			case CONDITION: return field.getWholeCondtion();
			case BSVISIBLE: return Boolean.valueOf(field.isVisible());
			case BSROW: return new Integer(field.getLngRowNum());
			case BSWIDTH: return new Integer(field.getLngRowWidth());
			case GROUP: return new Integer(field.getFieldGroup());
			case INOUT: return getItem(IN_OUT, field.getInOutType());
			// The default case serves PARA, the only code not listed above.
			default: return new Integer(field.getLngPara());
		}
	}

	public void setValueAt(Object value, int row, int col) {
		EditField field = getField2(row);
		// Null becomes empty text, which getInt turns into 0 for numeric columns.
		String text = null == value ? "" : String.valueOf(value).trim();
		switch (m_columns[col]) {
			case TITLE: field.setTitle(text); break;
			// An Integer is taken as a type code; text goes through EditType.getEditType.
			case TYPE: field.setDisplayType(value instanceof Integer ? ((Integer) value).intValue()
					: EditType.getEditType(text)); break;
			// Combo edits may arrive as item text or as an index; getIndex accepts both and maps
			// unknown text to 0.
			case LOCAL: field.setFieldLocal(getIndex(ModelConstant.getReportFieldLocal(), value)); break;
			case SHOW: field.setShow(isTrue(value)); break;
			case WIDTH: field.setWidth(getInt(text)); break;
			case EDITCOL: field.setEditColumName(text); break;
			case FORBID: field.setForbid(isTrue(value)); break;
			case UNIQUE: field.setUnique(isTrue(value)); break;
			case DEFAULT: field.setDefaultValue(text); break;
			case FORMAT: field.setFormat(text); break;
			case EXPRESS: field.setValueExpress(text); break;
			case TOTAL: field.setTotalModel(getIndex(ModelConstant.getReportTotal(), value)); break;
			case REFEDIT: field.setRefEdit(isTrue(value)); break;
			case REFTYPE: field.setRefType(getIndex(ModelConstant.getRefType(), value)); break;
			case REFOBJ: field.setRefObject(text); break;
			case REFGROUP: field.setLngRefGroup(getInt(text)); break;
			case REFFIELD: field.setRefFieldName(text); break;
			case CONDITION: field.setWholeCondtion(text); break;
			case BSVISIBLE: field.setVisible(isTrue(value)); break;
			case BSROW: field.setLngRowNum(getInt(text)); break;
			case BSWIDTH: field.setLngRowWidth(getInt(text)); break;
			case GROUP: field.setFieldGroup(getInt(text)); break;
			case INOUT: field.setInOutType(getIndex(IN_OUT, value)); break;
			case PARA: field.setLngPara(getInt(text)); break;
			// NAME and unknown codes return before the state change and the events, so nothing is
			// marked changed.
			default: return;
		}
		field.setState(1);
		fireTableCellUpdated(row, col);
		// Old and new values differ (1 and 2) so PropertyChangeSupport fires every time; equal
		// values would be dropped.
		m_support.firePropertyChange("#DATACHANGED#", 1, 2);
	}

	/** 保存改动过的字段 */
	public void saveItem() throws Exception {
		// The owner writes all of its fields, even when this model holds only a subset from
		// getDesignFieldModel.
		m_owner.saveItem();
	}

	public void setCurRow(int row) {
		m_curRow = row;
	}

	/** 当前选中行的字段, 未选中时为 null */
	public EditField getCurRow() {
		if (m_curRow < 0 || m_curRow >= m_fields.size()) {
			return null;
		}
		return getField2(m_curRow);
	}

	/**
	 * 按字段次序给显示的字段设 BS 布局: 每行三个字段, 各占一列; 表体字段另起行号。
	 */
	public void setBs() {
		int[] counts = new int[3];
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			// Counters are 0 for the header, 1 for the footer and 2 for the body; any other
			// location counts with the header.
			int local = field.getFieldLocal() == EditField.LOCAL_BODY ? 2 : field.getFieldLocal() == 1 ? 1 : 0;
			if (field.isShow()) {
				field.setVisible(true);
				// Three shown fields per row, so the fifth shown field of a location gets row
				// 4/3+1 = 2.
				field.setLngRowNum(counts[local] / 3 + 1);
				field.setLngRowWidth(1);
				counts[local]++;
			} else {
				field.setVisible(false);
				field.setLngRowNum(0);
				field.setLngRowWidth(0);
			}
			// Every field, shown or hidden, is marked changed so a later save writes the new
			// layout.
			field.setState(1);
		}
		fireTableDataChanged();
	}

	/** 清除全部字段的 BS 布局 */
	public void clearBs() {
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			EditField field = getField2(i);
			field.setVisible(false);
			field.setLngRowNum(0);
			field.setLngRowWidth(0);
			field.setState(1);
		}
		fireTableDataChanged();
	}

	/** 数据存取表(单据表头表)的列名, 供选择字段的数据库字段 */
	public Vector getEditFields() {
		return m_owner.getEditFields(false);
	}

	/** 按字段位置取列名: 表体字段取表体表的列, 其余取表头表的列 */
	public Vector getEditFields(int local) {
		return m_owner.getEditFields(local == EditField.LOCAL_BODY);
	}

	/** 关联组中设了参照对象的字段; 没有时为组中的第一个字段, 组不存在时为 null */
	public EditField getFieldFromRefGroup(int group) {
		return EditField.getFieldFromRefGroup(m_fields, group);
	}

	/** 所属单据有表体 */
	public boolean isHaveBody() {
		return m_owner.isHaveBody();
	}

	/** 字段增删后刷新表格并通知监听者 */
	void dataChanged() {
		fireTableDataChanged();
		m_support.firePropertyChange("#DATACHANGED#", 1, 2);
	}

	public synchronized void addUpdateDataListener(PropertyChangeListener l) {
		m_support.addPropertyChangeListener(l);
	}
}
