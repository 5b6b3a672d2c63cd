/*
 * Represents one menu row and the ids of the design objects it links to. The constructor stores
 * the menu and system ids, makes the source system equal to the system, and then calls load. The
 * row callback in load overwrites every linked field, and until it runs the fields keep the
 * initial values set here. Changes made through the setters reach the database only when save
 * passes the whole object to AMenuTreeDB.updateMenu.
 */
package com.braleria.model.dataModel;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.baseDB.DesignRowDB;


/**
 * 一个功能菜单(ah_menu 的一行)和它所连的设计对象: 列表, 报表, 处理, 编辑, 单据, 条码, 参照, 工具栏。
 * 构造时读入该行, save 经 AMenuTreeDB.updateMenu 写回对象连接。
 */
public class AhMenu {
	private int m_keyID;
	private int m_systemID;
	private int m_sourceSystemID = 0;
	private String m_iconName = "";
	private String m_href = "";
	private int m_typeOperation = 0;
	private int m_reportID = 0;
	private int m_listID = 0;
	private int m_refID = 0;
	private int m_processID = 0;
	private int m_editID = 0;
	private int m_billID = 0;
	private int m_barcodeID = 0;
	private int m_toolbarID = 0;

	public AhMenu(int idMenu, int idSystem) {
		m_keyID = idMenu;
		m_systemID = idSystem;
		// The source system starts as the menu's own system and stays that way unless the row
		// gives idSystemSource.
		m_sourceSystemID = idSystem;
		load();
	}

	private void load() {
		// The column order must match the indexes read below, from 1 for idSystemSource to 12 for
		// idToolbar; className is the column that fills m_href.
		String strSQL = "select idSystemSource,iconName,className,typeOperation,idahReport"
				+ ",idAhList,idAhRef,idAhProcess,idEdit,idBill,idBarcode,idToolbar"
				+ " from ah_menu where idAhMenu=? and idSystem=?";
		DesignRowDB.load(strSQL, rs -> {
			m_sourceSystemID = rs.getInt(1);
			m_iconName = trim(rs.getString(2));
			m_href = trim(rs.getString(3));
			m_typeOperation = rs.getInt(4);
			m_reportID = rs.getInt(5);
			m_listID = rs.getInt(6);
			m_refID = rs.getInt(7);
			m_processID = rs.getInt(8);
			m_editID = rs.getInt(9);
			m_billID = rs.getInt(10);
			m_barcodeID = rs.getInt(11);
			m_toolbarID = rs.getInt(12);
		}, m_keyID, m_systemID);
	}

	/**
	 * Turns a null column into an empty string, so the icon and href getters never return null.
	 */
	private static String trim(String value) {
		return value == null ? "" : value.trim();
	}

	public void save() throws Exception {
		AMenuTreeDB.updateMenu(this);
	}

	public int getKeyID() {
		return m_keyID;
	}

	public int getSystemID() {
		return m_systemID;
	}

	public int getSourceSystemID() {
		return m_sourceSystemID;
	}

	public void setSourceSystemID(int value) {
		m_sourceSystemID = value;
	}

	public String getIconName() {
		return m_iconName;
	}

	/** 菜单的链接(ah_menu.className) */
	public String getHref() {
		return m_href;
	}

	public int getTypeOperation() {
		return m_typeOperation;
	}

	public void setTypeOperation(int value) {
		m_typeOperation = value;
	}

	public int getReportID() {
		return m_reportID;
	}

	public void setReportID(int value) {
		m_reportID = value;
	}

	public int getListID() {
		return m_listID;
	}

	public void setListID(int value) {
		m_listID = value;
	}

	public int getRefID() {
		return m_refID;
	}

	public int getProcessID() {
		return m_processID;
	}

	public void setProcessID(int value) {
		m_processID = value;
	}

	public int getEditID() {
		return m_editID;
	}

	public void setEditID(int value) {
		m_editID = value;
	}

	public int getBillID() {
		return m_billID;
	}

	public void setBillID(int value) {
		m_billID = value;
	}

	public int getBarcodeID() {
		return m_barcodeID;
	}

	public int getToolbarID() {
		return m_toolbarID;
	}
}
