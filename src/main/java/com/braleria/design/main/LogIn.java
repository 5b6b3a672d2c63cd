/*
 * Starts the design-time client. main prepares the database connection for design mode, clears the
 * local file directory, reloads the client files, then sets up logging, look-and-feel properties
 * and fonts. It then runs the login inherited from ALogin, and only when that succeeds and the
 * connection is up does it open the menu editing frame and start the timer tasks.
 */
package com.braleria.design.main;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.design.mainEdit.MenuEditFrame;
import com.braleria.gui.Util.GuiUtil;
import com.braleria.gui.main.ALogin;
import com.braleria.model.Util.FileUtil;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.define.ClientFileManage;
import com.braleria.thirdModel.TimerTaskManager;

/**
 * 登陆界面
 * 
 */
public class LogIn extends ALogin {

	/**
	 * 根据权限启动相关功能
	 */
	protected void initDesign() {
		// Records in PLAFFile, as "Y" or "N", whether the menu editor allows design.
		if (MenuEditFrame.isCanDesign()) {
			PLAFFile.setDesign("Y");
		} else {
			PLAFFile.setDesign("N");
		}
	}

	/**
	 * 启动主函数
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			DBConnect.setDesign();
			// 清空本地文件目录
			String absPath = FileDataUtil.getFilePath("");
			// The whole local file directory is removed before loadClientFile(true) loads the
			// client files again.
			FileUtil.deleteFilePath(absPath);
			ClientFileManage.getMyObject(null).loadClientFile(true);
			Log.setOutput();
			PLAFFile.initProperties();
			GuiUtil.changeFont();
			LogIn login = new LogIn();
			// The process exits with status 1 when the login is cancelled or the database cannot be reached.
			if (!login.initLogin() || !login.isConnected()) {
				System.gc();
				System.exit(1);
			}
			// Reached only after a successful login with a live connection.
			MenuEditFrame.getMyObject();
			TimerTaskManager.getMyObject().Timer_start();
		} catch (Exception e) {
			// Startup failures are printed only; no exit status is set on this path.
			e.printStackTrace();
		}
	}
}
