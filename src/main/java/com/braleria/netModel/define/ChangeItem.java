/*
 * Mutable record for one change definition, used as a row of ChangeItemModel. getValue and
 * setValue map table columns 0 to 3 onto the command, key field, company and tables, and
 * getFieldModel loads the field pairs on first use. Key 0 marks a row not yet inserted, and
 * ChangeItemModel.saveItem assigns the real key through setKeyID.
 */
package com.braleria.netModel.define;

/**
 * 一条远端请求转化定义(ah_changeitem的一行)：某功能菜单收到某公司的请求时，按哪个操作、
 * 以哪个关键字段转化到哪些数据表。操作为UPDATA时还要设置关联字段(ChangeFieldModel)。
 */
public class ChangeItem {
	private int m_keyID = 0;
	private int m_systemID = 0;
	private int m_menuID = 0;
	private int m_billID = 0;
	private String m_menuTitle = "";
	private String m_command = "";
	private String m_keyField = "";
	private String m_company = "";
	private String m_tables = "";
	private ChangeFieldModel m_fieldModel = null;

	public ChangeItem(int keyID, int systemID, int menuID, int billID, String menuTitle,
			String command, String keyField, String company, String tables) {
		m_keyID = keyID;
		m_systemID = systemID;
		m_menuID = menuID;
		m_billID = billID;
		// Null strings become empty strings here, and setValue does the same, so getValue never
		// returns null.
		m_menuTitle = menuTitle == null ? "" : menuTitle;
		m_command = command == null ? "" : command;
		m_keyField = keyField == null ? "" : keyField;
		m_company = company == null ? "" : company;
		m_tables = tables == null ? "" : tables;
	}

	/** 第col列的值：0操作，1关键字段，2公司，3数据表 */
	Object getValue(int col) {
		switch (col) {
		case 0:
			return m_command;
		case 1:
			return m_keyField;
		case 2:
			return m_company;
		// Any column other than 0, 1 or 2 falls through to the tables field; setValue uses the
		// same mapping.
		default:
			return m_tables;
		}
	}

	void setValue(int col, Object value) {
		String text = value == null ? "" : String.valueOf(value);
		switch (col) {
		case 0:
			m_command = text;
			break;
		case 1:
			m_keyField = text;
			break;
		case 2:
			m_company = text;
			break;
		default:
			m_tables = text;
		}
	}

	public int getKeyID() {
		return m_keyID;
	}

	void setKeyID(int value) {
		m_keyID = value;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getMenuID() {
		return m_menuID;
	}

	public int getBillID() {
		return m_billID;
	}

	public String getMenuTitle() {
		return m_menuTitle;
	}

	public String getCommand() {
		return m_command;
	}

	/** UPDATA操作的关联字段，第一次取时从数据库装入 */
	public ChangeFieldModel getFieldModel() throws Exception {
		// Cached after the first load, so later calls return the same model with its unsaved
		// edits; if the load throws, the cache stays null and the next call tries again.
		if (m_fieldModel == null) {
			m_fieldModel = new ChangeFieldModel(this);
		}
		return m_fieldModel;
	}
}
