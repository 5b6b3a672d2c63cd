/*
 * Adds reference-specific settings to FieldModel: a key flag, local filtering, a layer rule, a
 * filter field, the systems of the reference and of its edit rule, and content text. The long
 * constructor builds a field from loaded values and marks it saved (3). The empty constructor
 * leaves all values at their defaults.
 */
package com.braleria.model.refAndFind;

import com.braleria.model.baseModel.FieldModel;

/**
 * 参照的一个字段（ah_referencefield）。state：0 新增，1 修改，2 删除，3 已保存。
 * 装入时给出的分级规则名、规则的编辑字段和过滤字段名只供设计界面显示，这里不保存。
 */
public class RefenceField extends FieldModel {
	private boolean m_isFilterLocal = false;
	private boolean m_isKey = false;
	/** 分级规则号（au_layerrule），0 为没有 */
	private int m_layerEditID = 0;
	/** 过滤用的树参照字段 */
	private int m_filterField = 0;
	private int m_systemIDRef = 0;
	private int m_systemIDEdit = 0;
	private String m_content = "";

	public RefenceField() {
	}

	public RefenceField(int displayType, String format, String name, String title, int width, String field,
			int lnkLngDisplay, int lngOrder, boolean isDesc, boolean isFix, boolean isShow, int align, int keyID,
			int showOrder, boolean isFilterLocal, int idParent, boolean isKey, int layerEditID,
			String layerFieldName, int filterField, String filterFieldName, int idSystem, int idSystemRef,
			int idSystemEdit, int idEditField, boolean isFontColor, String colorCondition, boolean isWholeRow,
			boolean isCanAdvFind, String content) {
		// The argument order for FieldModel differs from this constructor's own: title comes
		// before name and isShow before isFix, and the last two texts are passed empty. Check both
		// lists when adding a parameter.
		super(displayType, title, name, field, width, align, format, showOrder, lngOrder, isDesc, isShow, isFix,
				isFontColor, colorCondition, isWholeRow, isCanAdvFind, "", "");
		setLnkLngDisplay(lnkLngDisplay);
		setKeyID(keyID);
		setParentID(idParent);
		setSystemID(idSystem);
		m_isFilterLocal = isFilterLocal;
		m_isKey = isKey;
		m_layerEditID = layerEditID;
		m_filterField = filterField;
		m_systemIDRef = idSystemRef;
		m_systemIDEdit = idSystemEdit;
		// Null content becomes empty, so getContent never returns null.
		m_content = null == content ? "" : content;
		setState(3);
	}

	public boolean isFilterLocal() {
		return m_isFilterLocal;
	}

	public boolean isKey() {
		return m_isKey;
	}

	public void setIsKey(boolean value) {
		m_isKey = value;
	}

	public int getLayerEditID() {
		return m_layerEditID;
	}

	public int getFilterField() {
		return m_filterField;
	}

	public int getSystemIDRef() {
		return m_systemIDRef;
	}

	public int getSystemIDEdit() {
		return m_systemIDEdit;
	}

	public String getContent() {
		return m_content;
	}
}
