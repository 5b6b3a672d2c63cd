/*
 * Holds one field's design settings and its current runtime value as plain properties.
 * FormFieldModel reads and writes them as table cells. EditUtil fills value and oldValue at run
 * time, and FormModel compares the two to detect changes. Almost every accessor stores and returns
 * values as given; the exceptions are the trimming in setEditColumName, the blank substitute in
 * getRefFieldName, and setState's rule that keeps new fields new.
 */
package com.braleria.model.billModel;

import com.braleria.model.baseModel.FieldModel;

import java.util.Vector;

/**
 * 编辑界面, 单据和处理的一个字段: 设计属性(存于 ah_editField 或 ah_processitem)和运行时的值。
 * 字段位置 fieldLocal: 0 表头, 1 表尾, 2 表体。
 */
public class EditField extends FieldModel {
	/**
	 * The body location code; FormModel and FormFieldModel test only this value to split body
	 * fields from header and footer fields.
	 */
	public static final int LOCAL_BODY = 2;

	private Object m_value = null;
	private Object m_oldValue = null;
	private boolean m_isChecked = false;
	private boolean m_isForbid = false;
	private boolean m_isUnique = false;
	private String m_uniqueCondition = "";
	private String m_editColumName = "";
	private String m_defaultValue = "";
	private String m_minValue = "";
	private String m_maxValue = "";
	private boolean m_isKey = false;
	private int m_totalModel = 0;
	private int m_refType = 0;
	private int m_refID = 0;
	private String m_refObject = "";
	private int m_idSystemRef = 0;
	/**
	 * Starts as one space, the same placeholder that getRefFieldName returns for a blank name.
	 */
	private String m_refFieldName = " ";
	private int m_idRefField = 0;
	private int m_lngRefGroup = 0;
	private boolean m_isRefEdit = false;
	private String m_wholeCondtion = "";
	private boolean m_isVisible = false;
	private int m_lngRowNum = 0;
	private int m_lngRowWidth = 0;
	private int m_fieldGroup = 0;
	private int m_inOutType = 0;
	private int m_lngPara = 0;

	public Object getValue() {
		return m_value;
	}

	public void setValue(Object value) {
		m_value = value;
	}

	/** 装入或保存时的值, 出错时字段回到它 */
	public Object getOldValue() {
		return m_oldValue;
	}

	public void setOldValue(Object value) {
		m_oldValue = value;
	}

	/** 字段的检查是否已通过(值改变后清除) */
	public boolean isChecked() {
		return m_isChecked;
	}

	public void setChecked(boolean value) {
		m_isChecked = value;
	}

	/** 必须录入 */
	public boolean isForbid() {
		return m_isForbid;
	}

	public void setForbid(boolean value) {
		m_isForbid = value;
	}

	public boolean isUnique() {
		return m_isUnique;
	}

	public void setUnique(boolean value) {
		m_isUnique = value;
	}

	/** 唯一性检查的附加条件 */
	public String getUniqueCondition() {
		return m_uniqueCondition;
	}

	public void setUniqueCondition(String value) {
		m_uniqueCondition = value;
	}

	/** 保存到数据表的列名 */
	public String getEditColumName() {
		return m_editColumName;
	}

	public void setEditColumName(String value) {
		// Null becomes empty text, which FormModel.initField treats as a field not tied to any
		// table column.
		m_editColumName = null == value ? "" : value.trim();
	}

	/** 缺省值: 常量, ##变量## 或 select 语句 */
	public String getDefaultValue() {
		return m_defaultValue;
	}

	public void setDefaultValue(String value) {
		m_defaultValue = value;
	}

	public String getMinValue() {
		return m_minValue;
	}

	public void setMinValue(String value) {
		m_minValue = value;
	}

	public String getMaxValue() {
		return m_maxValue;
	}

	public void setMaxValue(String value) {
		m_maxValue = value;
	}

	/** 数据表的主键列 */
	public boolean isKey() {
		return m_isKey;
	}

	public void setIsKey(boolean value) {
		m_isKey = value;
	}

	/** 单据表体的合计方式(ModelConstant.getReportTotal 的序号) */
	public int getTotalModel() {
		return m_totalModel;
	}

	public void setTotalModel(int value) {
		m_totalModel = value;
	}

	/** 参照类型(ModelConstant.getRefType 的序号), 1 为 AJAX 参照 */
	public int getRefType() {
		return m_refType;
	}

	public void setRefType(int value) {
		m_refType = value;
	}

	/** 参照对象(ah_reference)编号 */
	public int getRefID() {
		return m_refID;
	}

	public void setRefID(int value) {
		m_refID = value;
	}

	public String getRefObject() {
		return m_refObject;
	}

	public void setRefObject(String value) {
		m_refObject = value;
	}

	public int getSystemIDRef() {
		return m_idSystemRef;
	}

	public void setSystemIDRef(int value) {
		m_idSystemRef = value;
	}

	/** 参照字段名, 空时为一个空格 */
	public String getRefFieldName() {
		// Null, empty and all-space names all come back as a single space, so a caller that trims,
		// as FormFieldModel does, gets empty text.
		if (null == m_refFieldName || m_refFieldName.trim().length() == 0) {
			return " ";
		}
		return m_refFieldName;
	}

	public void setRefFieldName(String value) {
		m_refFieldName = value;
	}

	/** 参照字段(ah_referencefield)编号 */
	public int getRefFeildID() {
		return m_idRefField;
	}

	public void setRefFeildID(int value) {
		m_idRefField = value;
	}

	/** fields 中关联组 group 里设了参照对象的字段; 没有时为组中的第一个字段, 组不存在时为 null */
	public static EditField getFieldFromRefGroup(Vector fields, int group) {
		// The first member is remembered so a group with no referenced field still returns
		// something.
		EditField first = null;
		for (int i = 0; i < fields.size(); i++) {
			EditField field = (EditField) fields.get(i);
			if (field.getlngRefGroup() == group) {
				// A referenced member wins even when it comes later: group 2 holding A (refID 0)
				// then B (refID 9) gives B.
				if (field.getRefID() > 0) {
					return field;
				}
				if (null == first) {
					first = field;
				}
			}
		}
		return first;
	}

	/** 关联组, 同组字段一起由参照带出; 0 为不关联 */
	public int getlngRefGroup() {
		return m_lngRefGroup;
	}

	public void setLngRefGroup(int value) {
		m_lngRefGroup = value;
	}

	/** 参照框可直接输入 */
	public boolean isRefEdit() {
		return m_isRefEdit;
	}

	public void setRefEdit(boolean value) {
		m_isRefEdit = value;
	}

	/** 参照取数的条件 */
	public String getWholeCondtion() {
		return m_wholeCondtion;
	}

	public void setWholeCondtion(String value) {
		m_wholeCondtion = value;
	}

	/** BS 界面上显示 */
	public boolean isVisible() {
		return m_isVisible;
	}

	public void setVisible(boolean value) {
		m_isVisible = value;
	}

	/** BS 界面上的行号, 0 为未布局 */
	public int getLngRowNum() {
		return m_lngRowNum;
	}

	public void setLngRowNum(int value) {
		m_lngRowNum = value;
	}

	/** BS 界面上占的列数 */
	public int getLngRowWidth() {
		return m_lngRowWidth;
	}

	public void setLngRowWidth(int value) {
		m_lngRowWidth = value;
	}

	/** 界面上的页签号 */
	public int getFieldGroup() {
		return m_fieldGroup;
	}

	public void setFieldGroup(int value) {
		m_fieldGroup = value;
	}

	/** 过程参数: 0 输入, 1 输出, 2 输入输出 */
	public int getInOutType() {
		return m_inOutType;
	}

	public void setInOutType(int value) {
		m_inOutType = value;
	}

	/** 过程参数的位置, 从 1 起 */
	public int getLngPara() {
		return m_lngPara;
	}

	public void setLngPara(int value) {
		m_lngPara = value;
	}

	/**
	 * 新字段(0)被修改时仍是新字段, 其余状态照设。
	 */
	public void setState(int value) {
		// A field in state 0 asked for 1 stays 0, so a field added but never saved keeps its new
		// state through table edits; 2, the state FormModel gives fields queued for deletion,
		// passes through unchanged.
		if (super.getState() == 0 && value == 1) {
			super.setState(0);
		} else {
			super.setState(value);
		}
	}

	public String toString() {
		// The title is what lists and combo boxes show for a field.
		return getTitle();
	}
}
