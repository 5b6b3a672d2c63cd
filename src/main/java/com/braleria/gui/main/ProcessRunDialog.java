/*
 * Runs a configured process from a parameter form. The constructor builds a ProcessMode with this
 * dialog's ctx, wraps it in a ProcessOperation and links it both ways with a FormPanel, then
 * either shows the dialog or, when the process hides its form, executes at once and disposes.
 * EXECUTE and EXIT clicks arrive through propertyChange.
 */
package com.braleria.gui.main;

import com.braleria.gui.panel.AToolBar;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.gui.process.AOSCommand;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Misc;
import com.braleria.model.editModel.ProcessOperation;
import com.braleria.model.process.ProcessMode;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 运行一个处理(ProcessOperation): 参数窗口显示缺省值和值表达式的结果; 执行时先做检查, 存储过程的输出参数回填到窗口,
 * 操作系统命令在后台运行. 处理设为不显示参数界面时直接执行.
 */
class ProcessRunDialog extends ArchesDialog {

	private ProcessOperation m_operation;

	private FormPanel m_panel;

	ProcessRunDialog(JFrame parent, boolean modal, int idSystem, int idProcess) {
		super(parent, modal);
		// ctx is set on the model before ProcessOperation is built from it, and the operation gets
		// its panel only after the panel exists.
		ProcessMode model = new ProcessMode(idProcess, idSystem, null);
		model.setCtx(ctx);
		m_operation = new ProcessOperation(model, true);
		m_panel = new FormPanel(m_operation, this);
		m_operation.setEditPanel(m_panel);
		setTitle(model.getTitle());
		AToolBar toolbar = getToolbar();
		toolbar.addButton("EXECUTE", BundleData.getString("执行"), "", null, this);
		toolbar.addButton("EXIT", BundleData.getString("退出"), "", null, this);
		JPanel panel = (JPanel) getContentPane();
		panel.setLayout(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(m_panel, BorderLayout.CENTER);
		if (model.isShow()) {
			setOpenState();
		} else {
			// Processes with a hidden form still report success or errors in message dialogs
			// before the dialog is disposed.
			execute();
			dispose();
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		if ("EXECUTE".equals(e.getPropertyName())) {
			execute();
		} else if ("EXIT".equals(e.getPropertyName())) {
			dispose();
		}
	}

	private void execute() {
		// Field values are committed first, so checkSaveValue and ExeProces see what was typed; if
		// the check throws, the process is not run and the exception text is shown.
		m_panel.commitAll();
		try {
			m_operation.checkSaveValue(0, 0);
			String command = m_operation.ExeProces();
			// A null or blank command means there is nothing to run on the operating system.
			if (null != command && command.trim().length() > 0)
				new AOSCommand(command).start();
			JOptionPane.showMessageDialog(this, BundleData.getString("执行成功!"), BundleData
					.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Empty: this dialog has nothing extra to release when dispose calls it.
	 */
	public void disposePanel() {
	}
}
