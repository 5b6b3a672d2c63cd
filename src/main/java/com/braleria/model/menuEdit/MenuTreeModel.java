/*
 * Holds one category row of the function tree as plain fields with getters and setters, and tracks
 * its edit state so saving code can tell new, changed, deleted and stored rows apart. The full
 * constructor builds a row from loaded values and marks it stored (3). The empty constructor
 * leaves every field at its default and the state at 0, new.
 */
package com.braleria.model.menuEdit;

/**
 * 功能树上的一个类别节点(ah_type 的一行); 类别编号为 0 的节点代表系统本身(as_system)。
 * state: 0 新增, 1 修改, 2 删除, 3 已保存 (AMenuTreeDB.saveType)。
 */
public class MenuTreeModel {
	private int m_keyID = 0;
	private String m_typeCode = "";
	private String m_name = "";
	private String m_memo = "";
	private int m_systemID = 0;
	private String m_myCode = "";
	private int m_lngOrder = 0;
	private boolean m_isActive = true;
	private int m_state = 0;

	public MenuTreeModel() {
	}

	public MenuTreeModel(int idkey, String typeCode, String name, String memo, int idSystem,
			String myCode, int lngOrder, boolean isActive) {
		m_keyID = idkey;
		m_typeCode = typeCode;
		m_name = name;
		m_memo = memo;
		m_systemID = idSystem;
		m_myCode = myCode;
		m_lngOrder = lngOrder;
		m_isActive = isActive;
		m_state = 3;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public void setKeyID(int value) {
		m_keyID = value;
	}

	/** 系统编码加类别编码, 树按它分层 */
	public String getTypeCode() {
		return m_typeCode;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = value;
	}

	public String getMemo() {
		return m_memo;
	}

	public void setMemo(String value) {
		m_memo = value;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public void setSystemID(int value) {
		m_systemID = value;
	}

	/** 类别自身的编码(每层两位) */
	public String getMyCode() {
		return m_myCode;
	}

	public void setMyCode(String value) {
		m_myCode = value;
	}

	public int getLngOrder() {
		return m_lngOrder;
	}

	public boolean isActive() {
		return m_isActive;
	}

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	/**
	 * The default tree renderer labels a node with toString, so a node shows its name.
	 */
	public String toString() {
		return m_name;
	}
}
