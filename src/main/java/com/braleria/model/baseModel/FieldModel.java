/*
 * Holds one field's design settings as plain properties and exposes them through IDataSourceField.
 * Each String setter trims and turns null into "", so the text getters never return null, and the
 * full constructor routes its text arguments through the same setters. cloneMe copies the settings
 * into another instance field by field, so a new property must also be added there to be copied.
 */
package com.braleria.model.baseModel;

import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;

import java.util.Properties;

/**
 * 字段的设计属性, 列表字段(ListField), 查询条件(FindFieldModel)和编辑字段(EditField)共用。
 * state: 0 新增, 1 修改, 2 删除, 3 已保存。
 * 对齐 align: 0 左, 1 中, 2 右。匹配方式 mathModel: -1 按值的类型, 0 相等, 1 包含, 2 开头。
 */
public class FieldModel implements IDataSourceField {
	/**
	 * Record key of this field; 0 until assigned, and copied by cloneMe.
	 */
	private int m_keyID = 0;
	/**
	 * System this field belongs to; copied along with the key.
	 */
	private int m_systemID = 0;
	private int m_parentID = 0;
	/**
	 * Not copied by cloneMe, so a cloned target keeps its own state, for example 0 for a fresh
	 * FieldModel.
	 */
	private int m_state = 0;
	/**
	 * Edit-type code as listed in EditType; 10, text, unless set.
	 */
	private int m_displayType = 10;
	/**
	 * Every text property starts as "" and stays non-null through trimming setters, so callers can
	 * call trim or length without a null check.
	 */
	private String m_title = "";
	private String m_name = "";
	private String m_field = "";
	private int m_width = 80;
	/**
	 * Alignment code as in the class comment; 0, left, by default.
	 */
	private int m_align = 0;
	private String m_format = "";
	private int m_showOrder = 0;
	private int m_lngOrder = 0;
	private boolean m_isDesc = false;
	/**
	 * Shown by default; AhTableModel in display mode and ListDataSource.getFix both read this flag
	 * through isShow.
	 */
	private boolean m_isShow = true;
	/**
	 * ListDataSource.getFix counts the fields that are both shown and fixed to work out the locked
	 * columns.
	 */
	private boolean m_isFix = false;
	private boolean m_isFontColor = false;
	private String m_colorCondition = "";
	private boolean m_isWholeRow = false;
	private boolean m_isCanAdvFind = false;
	private String m_table = "";
	private String m_column = "";
	private boolean m_isEdit = false;
	/**
	 * -1 leaves the match mode to the value's type; 0, 1 and 2 force equal, contains and
	 * starts-with.
	 */
	private int m_mathModel = -1;
	private boolean m_isBlank = false;
	private int m_fieldLocal = 0;
	private String m_visibleLogic = "";
	private int m_lnkLngDisplay = 0;
	private int m_otherTotal = 0;
	private String m_valueExpress = "";

	/**
	 * Leaves every property at its default: text type 10, width 80, shown, match mode -1 and state
	 * 0.
	 */
	public FieldModel() {
	}

	/**
	 * Text arguments go through their setters, so they are trimmed and null becomes ""; settings
	 * not passed in, such as edit, blank, match mode and state, keep their defaults.
	 */
	public FieldModel(int displayType, String title, String name, String field, int width, int align,
			String format, int showOrder, int lngOrder, boolean isDesc, boolean isShow, boolean isFix,
			boolean isFontColor, String colorCondition, boolean isWholeRow, boolean isCanAdvFind,
			String table, String column) {
		m_displayType = displayType;
		setTitle(title);
		setName(name);
		setField(field);
		m_width = width;
		m_align = align;
		setFormat(format);
		m_showOrder = showOrder;
		m_lngOrder = lngOrder;
		m_isDesc = isDesc;
		m_isShow = isShow;
		m_isFix = isFix;
		m_isFontColor = isFontColor;
		setColorCondition(colorCondition);
		m_isWholeRow = isWholeRow;
		m_isCanAdvFind = isCanAdvFind;
		setTable(table);
		setColumn(column);
	}

	/**
	 * Used by every String setter: null becomes "", and other text loses leading and trailing
	 * white space.
	 */
	private static String trim(String value) {
		return null == value ? "" : value.trim();
	}

	/**
	 * 把本字段的设计属性复制到 target(键, 系统, 状态, 运行环境除外)。
	 */
	public void cloneMe(FieldModel target) {
		// Copies the key, system and parent IDs as well; only m_state is left out, so the target
		// keeps its own state. A null target throws NullPointerException at the first call.
		target.setKeyID(m_keyID);
		target.setSystemID(m_systemID);
		target.setParentID(m_parentID);
		target.setDisplayType(m_displayType);
		target.setTitle(m_title);
		target.setName(m_name);
		target.setField(m_field);
		target.setWidth(m_width);
		target.setAilgn(m_align);
		target.setFormat(m_format);
		target.setShowOrder(m_showOrder);
		target.setLngOrder(m_lngOrder);
		target.setDesc(m_isDesc);
		target.setShow(m_isShow);
		target.setFix(m_isFix);
		target.setFontColor(m_isFontColor);
		target.setColorCondition(m_colorCondition);
		target.setWholeRow(m_isWholeRow);
		target.setCanAdvFind(m_isCanAdvFind);
		target.setTable(m_table);
		target.setColumn(m_column);
		target.setEdit(m_isEdit);
		target.setMathModel(m_mathModel);
		target.setBlank(m_isBlank);
		target.setFieldLocal(m_fieldLocal);
		target.setVisibleLogic(m_visibleLogic);
		target.setLnkLngDisplay(m_lnkLngDisplay);
		target.setOtherTotal(m_otherTotal);
		target.setValueExpress(m_valueExpress);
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

	/** 所属对象(列表, 查询, 编辑界面)的编号 */
	public int getParentID() {
		return m_parentID;
	}

	public void setParentID(int value) {
		m_parentID = value;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	public int getDisplayType() {
		return m_displayType;
	}

	public void setDisplayType(int value) {
		m_displayType = value;
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String value) {
		m_title = trim(value);
	}

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = trim(value);
	}

	public String getField() {
		return m_field;
	}

	public void setField(String value) {
		m_field = trim(value);
	}

	public int getWidth() {
		return m_width;
	}

	public void setWidth(int value) {
		m_width = value;
	}

	public int getAlign() {
		return m_align;
	}

	public void setAilgn(int value) {
		m_align = value;
	}

	public String getFormat() {
		return m_format;
	}

	public void setFormat(String value) {
		m_format = trim(value);
	}

	public int getShowOrder() {
		return m_showOrder;
	}

	public void setShowOrder(int value) {
		m_showOrder = value;
	}

	public int getLngOrder() {
		return m_lngOrder;
	}

	public void setLngOrder(int value) {
		m_lngOrder = value;
	}

	public boolean isDesc() {
		return m_isDesc;
	}

	public void setDesc(boolean value) {
		m_isDesc = value;
	}

	public boolean isShow() {
		return m_isShow;
	}

	public void setShow(boolean value) {
		m_isShow = value;
	}

	public boolean isFix() {
		return m_isFix;
	}

	public void setFix(boolean value) {
		m_isFix = value;
	}

	/** 按 colorCondition 给字体着色 */
	public boolean isFontColor() {
		return m_isFontColor;
	}

	public void setFontColor(boolean value) {
		m_isFontColor = value;
	}

	public String getColorCondition() {
		return m_colorCondition;
	}

	public void setColorCondition(String value) {
		m_colorCondition = trim(value);
	}

	/** 着色用于整行 */
	public boolean isWholeRow() {
		return m_isWholeRow;
	}

	public void setWholeRow(boolean value) {
		m_isWholeRow = value;
	}

	/** 可用于高级查询 */
	public boolean isCanAdvFind() {
		return m_isCanAdvFind;
	}

	public void setCanAdvFind(boolean value) {
		m_isCanAdvFind = value;
	}

	/** 字段取自的数据表 */
	public String getTable() {
		return m_table;
	}

	public void setTable(String value) {
		m_table = trim(value);
	}

	/** 字段取自的数据表列 */
	public String getColumn() {
		return m_column;
	}

	public void setColumn(String value) {
		m_column = trim(value);
	}

	/** 列表中可直接修改 */
	public boolean isEdit() {
		return m_isEdit;
	}

	public void setEdit(boolean value) {
		m_isEdit = value;
	}

	public int getMathModel() {
		return m_mathModel;
	}

	public void setMathModel(int value) {
		m_mathModel = value;
	}

	/** 空值也参与(查询条件为空时不忽略) */
	public boolean isBlank() {
		return m_isBlank;
	}

	public void setBlank(boolean value) {
		m_isBlank = value;
	}

	/** 字段位置(ModelConstant.getReportFieldLocal 的序号) */
	public int getFieldLocal() {
		return m_fieldLocal;
	}

	public void setFieldLocal(int value) {
		m_fieldLocal = value;
	}

	/** 显示条件 */
	public String getVisibleLogic() {
		return m_visibleLogic;
	}

	public void setVisibleLogic(String value) {
		m_visibleLogic = trim(value);
	}

	/** 连接显示方式 */
	public int getLnkLngDisplay() {
		return m_lnkLngDisplay;
	}

	public void setLnkLngDisplay(int value) {
		m_lnkLngDisplay = value;
	}

	/** 另一种合计方式(分组小计) */
	public int getOtherTotal() {
		return m_otherTotal;
	}

	public void setOtherTotal(int value) {
		m_otherTotal = value;
	}

	public String getValueExpress() {
		return m_valueExpress;
	}

	public void setValueExpress(String value) {
		m_valueExpress = trim(value);
	}

	public int getTotalModel() {
		// Fixed at 0, which is the first option, no total, in ModelConstant.getReportTotal,
		// whatever the other settings are.
		return 0;
	}

	public Object getValue() {
		// Returns null here, since this class holds design settings and no row value.
		return null;
	}

	/**
	 * The argument is dropped, because this class keeps no visit or context.
	 */
	public void setVisit(IVisit value) {
	}

	public void setCtx(Properties value) {
	}
}
