/*
 * Shows a modal account-and-password dialog and checks the input with AUserDB.checkPWD. A result
 * of 0 stores the user item in SystemEnv and AhSystemInit, then calls the subclass's initDesign
 * before the dialog closes. Any other result, or an SQLStatementException, shows an error while
 * the dialog stays open. initLogin reports whether a login succeeded.
 */
package com.braleria.gui.main;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.AUserDB;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.SystemEnv;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

import javax.swing.*;
import java.awt.*;

/**
 * 登陆窗口: 帐号和密码由 AUserDB.checkPWD 验证; 验证不通过时显示其消息, 窗口保留.
 */
public abstract class ALogin {
	private int m_count = 0;
	private boolean m_isOK = false;

	/**
	 * 登陆成功后调用
	 */
	protected abstract void initDesign();

	/**
	 * 数据库是否可以连接
	 */
	public boolean isConnected() {
		// A null result from testDatabase counts as connected.
		return DBConnect.getConnObject().testDatabase() == null;
	}

	/**
	 * 显示登陆窗口, 直到登陆成功或取消
	 */
	public boolean initLogin() {
		final JDialog dialog = new JDialog((Frame) null, BundleData.getString("登录"), true);
		final JTextField account = new JTextField(16);
		final JPasswordField pwd = new JPasswordField(16);
		JPanel panel = new JPanel(new GridLayout(2, 2, 4, 4));
		panel.add(new JLabel(BundleData.getString("帐号")));
		panel.add(account);
		panel.add(new JLabel(BundleData.getString("密码")));
		panel.add(pwd);
		JButton ok = new JButton(BundleData.getString("确定"));
		JButton cancel = new JButton(BundleData.getString("取消"));
		ok.addActionListener(e -> {
			// initDesign runs inside this handler, while the dialog is still showing, and only a
			// successful check closes it.
			if (checkUser(dialog, account.getText(), new String(pwd.getPassword()))) {
				m_isOK = true;
				dialog.dispose();
			}
		});
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(panel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		((JComponent) dialog.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The OK button is the default button, so pressing Enter in either field tries to log in.
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		// The dialog is modal, so this call blocks until OK succeeds or Cancel or the window close
		// disposes the dialog.
		dialog.setVisible(true);
		return m_isOK;
	}

	private boolean checkUser(Component parent, String account, String pwd) {
		AUserItem userItem = new AUserItem();
		String message = BundleData.getString("登录失败!");
		try {
			// The attempt counter is incremented before each check, so the first call passes 1.
			if (AUserDB.checkPWD(userItem, account, pwd, ++m_count, null, "", false, "") == 0) {
				SystemEnv.setUserItem(userItem);
				AhSystemInit.getMy(null).setUserItem(userItem);
				initDesign();
				return true;
			}
		} catch (SQLStatementException e) {
			// The exception's message replaces the generic failure text shown below.
			message = e.getMessage();
		}
		JOptionPane.showMessageDialog(parent, message, BundleData.getString("登录"), JOptionPane.ERROR_MESSAGE);
		return false;
	}
}
