/*
 * A toolbar window for editing one form record through an EditOperaion, with the FormPanel as its
 * edit panel. Toolbar button names come back as property-change names and are dispatched to new,
 * update, save, cancel and exit. Saving first pushes pending input from the panel, then runs the
 * value checks, saves, points the form at the saved key and refreshes the list that opened the
 * window. A changed-data flag in the context is cleared after save and cancel.
 */
package com.braleria.gui.main;

import com.braleria.gui.panel.AToolBar;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.gui.panel.IReportPanel;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Env;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.editModel.EditOperaion;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 运行时的表单窗口: 编辑界面的一条记录(EditOperaion). 新增, 修改, 保存(先做必输、唯一和数据检查), 取消, 退出.
 */
class EditFormDialog extends ArchesDialog {

	private EditOperaion m_operation;

	private FormPanel m_panel;

	private IReportPanel m_list;

	/**
	 * @param idKey 记录的主键; 0 时按界面的条件装入
	 * @param list 打开本窗口的列表, 保存后刷新它; 没有时为 null
	 */
	EditFormDialog(JFrame parent, boolean modal, int idSystem, int idEdit, int idKey,
			IReportPanel list) {
		super(parent, modal);
		m_list = list;
		m_operation = new EditOperaion(idSystem, idEdit, null, idKey, "");
		// The operation is linked to this window's context and listener and to the panel, and the
		// panel starts with every control disabled.
		m_operation.setCtx(ctx);
		m_operation.addUpdateDataListener(this);
		m_panel = new FormPanel(m_operation, this);
		m_operation.setEditPanel(m_panel);
		m_panel.setEditState(false);
		setTitle(m_operation.getEditModel().getTitle());
		AToolBar toolbar = getToolbar();
		toolbar.addButton("NEW", BundleData.getString("新增"), "", null, this);
		toolbar.addButton("UPDATE", BundleData.getString("修改"), "", null, this);
		// The SAVE button is tied to the #DATACHANGED# context key, which clearDataChanged resets
		// to 0.
		toolbar.addButton("SAVE", BundleData.getString("保存"), "#DATACHANGED#", null, this);
		toolbar.addButton("CANCEL", BundleData.getString("取消"), "", null, this);
		toolbar.addButton("EXIT", BundleData.getString("退出"), "", null, this);
		changeToolbarEnable2(null);
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(m_panel, BorderLayout.CENTER);
	}

	/**
	 * 新增一条记录: 各字段取缺省值, 进入编辑
	 */
	void addNew() {
		m_operation.addNew();
	}

	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		String name = e.getPropertyName();
		if ("NEW".equals(name)) {
			addNew();
		} else if ("UPDATE".equals(name)) {
			m_operation.updateData();
		} else if ("SAVE".equals(name)) {
			save();
		} else if ("CANCEL".equals(name)) {
			// 重新装入记录, 放弃输入
			try {
				// Reloading uses the form's current condition, which save sets to the saved key. A
				// load error is logged and cancelling continues.
				m_operation.getEditModel().LoadData();
			} catch (Exception ex) {
				Log.error("cancel", ex);
			}
			m_operation.cancelOperation();
			clearDataChanged();
		} else if ("EXIT".equals(name)) {
			dispose();
		}
	}

	private void save() {
		// Text still in a focused box has not reached the model yet, so it is committed before the
		// checks.
		m_panel.commitAll();
		try {
			m_operation.checkSaveValue(0, 0);
			if (m_operation.saveEditData()) {
				// 以后取消时装入刚保存的记录
				FormModel model = m_operation.getEditModel();
				// For example, key field "id" with value 42 gives the condition "id=42".
				model.setCondition(model.getKeyField().getName() + "="
						+ model.getKeyField().getValue());
				clearDataChanged();
				// Reloading the list is skipped when the window was not opened from a list.
				if (null != m_list)
					m_list.refurbishData(true);
				JOptionPane.showMessageDialog(this, BundleData.getString("保存成功!"), BundleData
						.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	private void clearDataChanged() {
		Env.setContext(ctx, "#DATACHANGED#", 0);
		changeToolbarEnable2("#DATACHANGED#");
	}

	public void disposePanel() {
		// Removes the update listener that the constructor registered on the operation.
		m_operation.removeUpdateDataListener(this);
	}
}
