/*
 * Extends FormModel with a body table. billType decides whether a body exists, and the body table
 * name and a lazily built AhTable are kept alongside the header's. Loading, saving, table listing
 * and field rebuilding go through EditFormDB and the inherited FormModel logic, keyed by idBill.
 * Only a new (0) or changed (1) model is written, after which the state is 3.
 */
package com.braleria.model.billModel;

import com.braleria.DB.baseDB.ToolbarModelDB;
import com.braleria.DB.editDB.EditFormDB;
import com.braleria.DB.extend.TableDB;
import com.braleria.model.dataModel.AhTable;

import java.io.File;
import java.util.Vector;

/**
 * 单据(ah_bill)的模型: 表头表和表体表, 字段存于 ah_editField(idBill)。
 * billType 0 只有表头, 大于 0 有表体。
 */
public class BillModel extends FormModel {
	private int m_billType = 0;
	private String m_bodyTableName = "";
	private AhTable m_bodyAhTable = null;

	public BillModel() {
	}

	/**
	 * 读入一个单据; isLoadField 为 true 时同时读入字段。
	 */
	public BillModel(int idBill, int idSystem, boolean isLoadField) {
		// Keys are set before loadBill so it reads the right row.
		m_keyID = idBill;
		m_systemID = idSystem;
		EditFormDB.loadBill(this);
		if (isLoadField) {
			EditFormDB.loadFields(this, "ah_editField", "idEditField", "strName", "idBill", false);
		}
		// State 3 is set only after loading, so the freshly read bill counts as saved and a later
		// setter moves it to 1.
		m_state = 3;
	}

	/**
	 * Unlike the constructor this always loads fields; FormModel.initField(false) calls it after
	 * emptying the field lists.
	 */
	protected void load() {
		EditFormDB.loadBill(this);
		EditFormDB.loadFields(this, "ah_editField", "idEditField", "strName", "idBill", false);
	}

	/** 由 EditFormDB 装入单据特有的属性 */
	public void initBill(int billType, String bodyTableName) {
		m_billType = billType;
		m_bodyTableName = trim(bodyTableName);
	}

	public void save() throws Exception {
		if (m_state == 0 || m_state == 1) {
			// The returned key replaces m_keyID, so a new bill gets its id here.
			m_keyID = EditFormDB.saveBill(this);
			m_state = 3;
		}
	}

	protected void saveItem() throws Exception {
		EditFormDB.saveFields(this, "ah_editField", "idEditField", "strName", "idBill", false);
	}

	public int getBillType() {
		return m_billType;
	}

	public void setBillType(int value) {
		m_billType = value;
		setChanged();
	}

	public boolean isHaveBody() {
		return m_billType > 0;
	}

	public String getBodyTableName() {
		return m_bodyTableName;
	}

	public void setBodyTableName(String value) {
		m_bodyTableName = trim(value);
		setChanged();
	}

	public void setBodyAhTable(AhTable table) {
		m_bodyAhTable = table;
		if (null != table) {
			// Passing null drops the cached table but keeps the name, so getAhTable(true) later
			// rebuilds it from that name.
			m_bodyTableName = table.getName();
			setChanged();
		}
	}

	protected AhTable getAhTable(boolean isBody) {
		if (!isBody) {
			return super.getAhTable(false);
		}
		// Built from the name on first use; its columns are read through the connection only while
		// it has none.
		if (null == m_bodyAhTable && m_bodyTableName.length() > 0) {
			m_bodyAhTable = new AhTable(m_bodyTableName, m_bodyTableName, false);
		}
		if (null != m_bodyAhTable && m_bodyAhTable.getFields().isEmpty()) {
			TableDB.initTableColumn(m_bodyAhTable, getConnName());
		}
		return m_bodyAhTable;
	}

	/** 表头表和(有表体时)表体表, 视图除外 */
	public Vector getTables() {
		Vector tables = super.getTables();
		if (isHaveBody()) {
			AhTable table = getAhTable(true);
			if (null != table && !table.isView()) {
				tables.add(table);
			}
		}
		return tables;
	}

	/** 表体字段的个数 */
	public int getCountBodyFields() {
		int count = 0;
		for (int i = 0; i < m_fields.size(); i++) {
			if (getField2(i).getFieldLocal() == EditField.LOCAL_BODY) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 准备设计: 已选了数据表但还没有字段时由数据表建立字段。
	 */
	public void setDesign() {
		// Fields are built only when none exist, so existing field settings are never overwritten
		// here.
		if (m_fields.isEmpty() && (getTableName().length() > 0 || m_bodyTableName.length() > 0)) {
			initField(true);
		}
	}

	/**
	 * 单据还没有工具栏时新建一个; 之后保存单据时记下它。
	 */
	public void saveNewToolbar() throws Exception {
		if (m_toolbarID == 0) {
			// The new toolbar id is kept and the bill marked changed, so the next save stores it.
			m_toolbarID = ToolbarModelDB.newToolbar(m_systemID);
			setChanged();
		}
	}

	/** 单据打印格式(缺省报表模板)的 XML 文件 */
	public File getXmlFile() {
		return EditFormDB.getBillFile(this, false);
	}

	/** 单据的 Excel 模版文件 */
	public File getExcleFile2() {
		return EditFormDB.getBillFile(this, true);
	}

	/** 把 Excel 模版文件存入单据的缺省报表模板 */
	public void saveExcle(File file) {
		EditFormDB.saveBillExcel(this, file);
	}
}
