package com.braleria.gui.main;

import com.braleria.gui.report.AccountReportFrame;
import com.braleria.gui.report.AtotalReportFrame;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.report.reportModel;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * 运行一个设计好的功能菜单: 处理打开参数窗口, 报表打开对账报表或汇总报表窗口, 有列表(编辑界面或单据的列表)时打开列表窗口,
 * 单记录编辑(或只有编辑界面时)打开表单窗口.
 */
public class RunFunction {

	/** 单记录编辑的功能类型 */
	private static final int TYPE_SINGLE = 6;

	/**
	 * @param menuId 菜单
	 * @param isModal 表单和处理窗口为模式窗口
	 * @param systemId 菜单所在的系统
	 * @param frame 父窗口
	 */
	public static void runMenu(int menuId, boolean isModal, int systemId, JFrame frame) {
		try {
			AhMenu menu = new AhMenu(menuId, systemId);
			// 菜单连着的对象在来源系统中
			int idSystem = menu.getSourceSystemID();
			if (menu.getProcessID() > 0) {
				new ProcessRunDialog(frame, isModal, idSystem, menu.getProcessID());
			} else if (menu.getReportID() > 0) {
				reportModel report = new reportModel(menu.getReportID(), idSystem, null);
				if (report.isAccount()) {
					show(new AccountReportFrame(report));
				} else {
					show(new AtotalReportFrame(report));
				}
			} else if (menu.getListID() > 0 && menu.getTypeOperation() != TYPE_SINGLE) {
				show(new ListFrame(new AListModel(menu.getListID(), idSystem, null)));
			} else if (menu.getEditID() > 0) {
				new EditFormDialog(frame, isModal, idSystem, menu.getEditID(), 0, null).setOpenState();
			} else {
				JOptionPane.showMessageDialog(frame, BundleData.getString("该功能还没有可运行的对象!"),
						BundleData.getString("提示信息"), JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			Log.error("runMenu", ex);
			JOptionPane.showMessageDialog(frame, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 按内容调整大小(不超过屏幕), 居中后显示
	 */
	private static void show(JFrame window) {
		window.pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setSize(Math.min(window.getWidth(), screen.width), Math.min(window.getHeight(),
				screen.height - 50));
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
