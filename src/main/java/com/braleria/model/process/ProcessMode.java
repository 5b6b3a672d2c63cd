/*
 * Models a process definition as a FormModel. Loading reads the process row through ProcessDB,
 * which calls initProcess, and then the parameter fields through EditFormDB. Saving writes the
 * process row, and saveItem writes the parameter fields. getDosCommand builds command text from
 * the current field values, and clearAllField queues every field for deletion.
 */
package com.braleria.model.process;

import com.braleria.DB.baseDB.ProcessDB;
import com.braleria.DB.editDB.EditFormDB;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormFieldModel;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.iDataSource.IVisit;

/**
 * 处理(ah_Process)的模型: 要执行的过程或命令, 参数字段存于 ah_processitem。
 * typeProcess: 0 存储过程, 1 和 2 操作系统命令。
 */
public class ProcessMode extends FormModel {
	// 不在声明处赋初值: 父类构造时经 load 已装入它们
	private String m_processCommand;
	private int m_typeProcess;
	private boolean m_isLock;
	private boolean m_isShow;

	public ProcessMode() {
		m_processCommand = "";
		m_isShow = true;
	}

	/**
	 * 读入一个处理及其参数字段。
	 */
	public ProcessMode(int idProcess, int idSystem, IVisit visit) {
		super(idProcess, idSystem, visit);
		// If load did not call initProcess, the command is still null here and becomes empty.
		// m_isShow then stays false, unlike the empty constructor's true.
		if (null == m_processCommand) {
			m_processCommand = "";
		}
	}

	protected void load() {
		ProcessDB.loadProcess(this);
		EditFormDB.loadFields(this, "ah_processitem", "idProcessItem", "itemName", "idProcess", true);
	}

	/** 由 ProcessDB 装入处理特有的属性 */
	public void initProcess(String command, int typeProcess, boolean isLock, boolean isShow) {
		m_processCommand = trim(command);
		m_typeProcess = typeProcess;
		m_isLock = isLock;
		m_isShow = isShow;
	}

	public void save() throws Exception {
		// Only the new (0) or changed (1) states write the row. The returned key replaces m_keyID,
		// so a new process gets its database key, and the state becomes saved (3).
		if (m_state == 0 || m_state == 1) {
			m_keyID = ProcessDB.saveProcess(this);
			m_state = 3;
		}
	}

	protected void saveItem() throws Exception {
		EditFormDB.saveFields(this, "ah_processitem", "idProcessItem", "itemName", "idProcess", true);
	}

	protected int[] getFieldColumns() {
		return FormFieldModel.PROCESS_COLUMNS;
	}

	/** 过程的调用文本, 如 "P(?,?)" */
	public String getProcessCommand() {
		return m_processCommand;
	}

	public void setProcessCommnad(String value) {
		m_processCommand = trim(value);
		setChanged();
	}

	public int getTypeProcess() {
		return m_typeProcess;
	}

	/** 执行时要占用过程, 不许别的用户同时执行 */
	public boolean isLock() {
		return m_isLock;
	}

	/** 运行时先显示参数界面 */
	public boolean isShow() {
		return m_isShow;
	}

	public void setShow(boolean value) {
		m_isShow = value;
		setChanged();
	}

	/** 操作系统命令: 命令文本中的 @字段名@ 换成字段的值 */
	public String getDosCommand() {
		String command = m_processCommand;
		for (int i = 0; i < getFieldCount(); i++) {
			EditField field = getField2(i);
			Object value = field.getValue();
			// Replacement is literal and applied once per field, in field order. With command
			// "copy @src@ @dst@", src "a.txt" and dst null, the result is "copy a.txt ".
			command = command.replace("@" + field.getName() + "@", null == value ? "" : String.valueOf(value));
		}
		return command;
	}

	public IDataSourceField getField(int index) {
		return getField2(index);
	}

	/** 参数字段的表格模型 */
	public FormFieldModel getProcessFieldModel() {
		return getSimleFieldModel();
	}

	/** 移去全部参数字段, 保存时删除 */
	public void clearAllField() {
		// Each field is marked deleted (2) and moved into the deleted list before the list is
		// emptied. The table is then told its data changed, so it redraws empty.
		for (int i = 0; i < m_fields.size(); i++) {
			EditField field = getField2(i);
			field.setState(2);
			m_delFields.add(field);
		}
		m_fields.removeAllElements();
		getSimleFieldModel().fireTableDataChanged();
	}
}
