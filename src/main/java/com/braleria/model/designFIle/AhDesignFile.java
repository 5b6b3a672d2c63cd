/*
 * Holds one template row, its save state and the ids of the object it belongs to. The constructor
 * sets only the key and the system. initModel then fills the row values and marks the item saved
 * (state 3), and initOther adds the company, file name and file type. setKeyID and setState let
 * the save code assign a new key and move the item between the states listed above.
 */
package com.braleria.model.designFIle;

/**
 * 一个打印或界面模板(ah_designfile 的一行)。
 * state: 0 新增, 1 修改, 2 删除, 3 已保存 (DesignFileDB.saveModelItem)。
 */
public class AhDesignFile {
	private int m_keyID;
	private int m_systemID;
	/**
	 * A new object starts as saved (3), so it reads as unchanged until setState is called.
	 */
	private int m_state = 3;
	private String m_name = "";
	private String m_title = "";
	private boolean m_isReport;
	private int m_reportID;
	private int m_listID;
	private int m_billID;
	private int m_editID;
	private int m_processID;
	private boolean m_isSystem;
	private int m_typeID;
	private boolean m_isDefault;
	/**
	 * Active by default until initModel overwrites it.
	 */
	private boolean m_isActive = true;
	private int m_pageFieldID;
	private int m_orderFieldID;
	private int m_companyID;
	private String m_fileName = "";
	private int m_fileType;

	public AhDesignFile(int idDesignFile, int idSystem) {
		m_keyID = idDesignFile;
		m_systemID = idSystem;
	}

	/** 由 DesignFileDB 装入 */
	public void initModel(int keyID, String name, String title, boolean isReport, int idReport, int idList,
			int idBill, int idEdit, int idProcess, boolean isSystem, int idType, boolean isHaveBodyForm,
			boolean isDefault, boolean isActive, int idPageField, String pageFieldName, String billTitle,
			String listTitle, String reportTitle, boolean isUserReport, int idOrderField, String orderFieldName) {
		// This keyID replaces the key that was passed to the constructor.
		m_keyID = keyID;
		m_name = name;
		m_title = title;
		m_isReport = isReport;
		m_reportID = idReport;
		m_listID = idList;
		m_billID = idBill;
		m_editID = idEdit;
		m_processID = idProcess;
		m_isSystem = isSystem;
		m_typeID = idType;
		m_isDefault = isDefault;
		m_isActive = isActive;
		m_pageFieldID = idPageField;
		m_orderFieldID = idOrderField;
		// Setting 3 again here discards any state set before loading.
		m_state = 3;
	}

	/** 由 AhDesignFileModel 装入的其余属性 */
	void initOther(int idCompany, String fileName, int fileType) {
		m_companyID = idCompany;
		m_fileName = fileName;
		m_fileType = fileType;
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

	public int getState() {
		return m_state;
	}

	public void setState(int value) {
		m_state = value;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean isReport() {
		return m_isReport;
	}

	public int getReportID() {
		return m_reportID;
	}

	public int getListID() {
		return m_listID;
	}

	public int getBillID() {
		return m_billID;
	}

	public int getEditID() {
		return m_editID;
	}

	public int getProcessID() {
		return m_processID;
	}

	public boolean isSystem() {
		return m_isSystem;
	}

	public int getTypeID() {
		return m_typeID;
	}

	public boolean isDefault() {
		return m_isDefault;
	}

	public boolean isActive() {
		return m_isActive;
	}

	/** 分页(表头)字段; 报表模板为报表字段 */
	public int getPageFieldID() {
		return m_pageFieldID;
	}

	public int getOrderFieldID() {
		return m_orderFieldID;
	}

	public int getCompanyID() {
		return m_companyID;
	}

	/** 模板对应的文件名称(STRMEMO) */
	public String getFileName() {
		return m_fileName;
	}

	/** 模板文件类型(FILLROW) */
	public int getFileType() {
		return m_fileType;
	}

	/**
	 * Returns the title, so a template shown as text appears by its title.
	 */
	public String toString() {
		return m_title;
	}
}
