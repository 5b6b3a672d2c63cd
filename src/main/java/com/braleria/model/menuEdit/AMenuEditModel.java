/*
 * Holds one menu entry of the function tree: its id, category, names, memo, order, system, active
 * flag, home value, operation type and edit state. Construction always yields a saved entry, with
 * state 3 and a target system equal to the current one.
 */
package com.braleria.model.menuEdit;

/**
 * 功能树上的一个功能菜单(ah_menu 的一行)。
 * state: 0 新增(复制到新系统), 1 修改, 2 删除, 3 已保存 (AMenuTreeDB.saveMenu)。
 * systemIDNew 是保存时要移到的系统, 缺省等于当前系统。
 */
public class AMenuEditModel {
	private int m_keyID = 0;
	private int m_typeID = 0;
	private String m_typeCode = "";
	private String m_name = "";
	private String m_title = "";
	private String m_memo = "";
	/**
	 * Besides the key, active flag, home value and state, this sort order is the only field with a
	 * setter.
	 */
	private int m_lngOrder = 0;
	private int m_systemID = 0;
	/**
	 * No setter in this class changes it, so it stays equal to m_systemID.
	 */
	private int m_systemIDNew = 0;
	private boolean m_isActive = true;
	private int m_lngHome = 0;
	private int m_typeOperation = 0;
	private int m_state = 0;

	public AMenuEditModel(int idkey, int idType, String typeCode, String name, String title,
			String memo, int lngOrder, int idSystem, boolean isActive, int lngHome, int typeOperation) {
		m_keyID = idkey;
		m_typeID = idType;
		m_typeCode = typeCode;
		m_name = name;
		m_title = title;
		m_memo = memo;
		m_lngOrder = lngOrder;
		m_systemID = idSystem;
		m_systemIDNew = idSystem;
		m_isActive = isActive;
		m_lngHome = lngHome;
		m_typeOperation = typeOperation;
		m_state = 3;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	public int getTypeID() {
		return m_typeID;
	}

	/** 所属类别的系统编码加类别编码 */
	public String getTypeCode() {
		return m_typeCode;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public String getMemo() {
		return m_memo;
	}

	public int getLngOrder() {
		return m_lngOrder;
	}

	public void setLngOrder(int value) {
		m_lngOrder = value;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getSystemIDNew() {
		return m_systemIDNew;
	}

	public boolean isActive() {
		return m_isActive;
	}

	public void setActive(boolean value) {
		m_isActive = value;
	}

	public int getLngHome() {
		return m_lngHome;
	}

	public void setLngHome(int value) {
		m_lngHome = value;
	}

	public int getTypeOperation() {
		return m_typeOperation;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	/**
	 * The tree displays the title, not the name.
	 */
	public String toString() {
		return m_title;
	}
}
