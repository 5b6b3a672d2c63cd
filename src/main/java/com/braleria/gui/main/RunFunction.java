/*
 * Opens the window that a menu entry or a linked action points to. runMenu picks one target by a
 * fixed priority; runTarget does the same for explicit IDs and copies values from a row of another
 * data source into the target's key or find conditions. Both catch every exception, log it and
 * show its message. Frames are sized to fit the screen and centred by show.
 */
package com.braleria.gui.main;

import com.braleria.gui.panel.ArchesFrame;
import com.braleria.gui.panel.IReportPanel;
import com.braleria.gui.report.AccountReportFrame;
import com.braleria.gui.report.AtotalReportFrame;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.Util.Misc;
import com.braleria.model.baseModel.AhTableModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;
import com.braleria.model.dataModel.AhMenu;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;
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
		// The checks run in order process, report, list, edit, so a menu with several objects
		// opens only the first one found.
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
	 * 打开关联操作的目标(窗口同 runMenu), 以数据源 source 的第 row 行为条件: 编辑界面打开主键为行中与主键字段同名的值的记录;
	 * 列表和报表的查询条件取行中同名的值; 处理打开参数窗口.
	 */
	public static void runTarget(JFrame frame, int idSystem, int idEdit, int idList, int idProcess,
			int idReport, AhTableModel source, int row) {
		try {
			// Checked in order edit, list, report, process; only the first positive ID is used.
			if (idEdit > 0) {
				EditField key = new FormModel(idEdit, idSystem, null).getKeyField();
				// Without a key field on the form, or with a null value in the row, the form opens
				// with key 0; a value such as 7.0 becomes 7.
				Object value = null == key ? null : source.getValue(row, key.getName());
				new EditFormDialog(frame, false, idSystem, idEdit, null == value ? 0 : (int) Double
						.parseDouble(value.toString()), null).setOpenState();
			} else if (idList > 0) {
				// 列表窗口建立时按查询条件装载, 所以先设好条件
				AListModel list = new AListModel(idList, idSystem, null);
				setFindForRow(list.getFindCondition(), source, row);
				show(new ListFrame(list));
			} else if (idReport > 0) {
				reportModel report = new reportModel(idReport, idSystem, null);
				// 报表窗口建立时重读字段(查询条件随之重建), 所以建立后再设条件并重新装载
				ArchesFrame window = report.isAccount() ? new AccountReportFrame(report)
						: new AtotalReportFrame(report);
				IReportPanel panel = (IReportPanel) window;
				setFindForRow(panel.getCurDataSource().getFindCondition(), source, row);
				// The report reloads with the new conditions before fillFindValue runs and before
				// the window is shown.
				panel.refurbishData(false);
				panel.fillFindValue();
				show(window);
			} else if (idProcess > 0) {
				new ProcessRunDialog(frame, false, idSystem, idProcess);
			}
		} catch (Exception ex) {
			Log.error("runTarget", ex);
			JOptionPane.showMessageDialog(frame, Misc.message(ex), BundleData.getString("提示信息"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * 查询条件取 source 第 row 行中同名的值, 作为查询参数
	 */
	private static void setFindForRow(FindModel find, AhTableModel source, int row) {
		// Only conditions whose name is a column of source take the row's value; the others keep
		// what they had, and saveInputFixValue runs once after all are set.
		for (int i = 0; i < find.getRowCount(); i++) {
			FindFieldModel field = find.getField(i);
			if (source.getFieldColFromName(field.getName()) >= 0)
				field.setValue(source.getValue(row, field.getName()));
		}
		find.saveInputFixValue();
	}

	/**
	 * 按内容调整大小(不超过屏幕), 居中后显示
	 */
	private static void show(JFrame window) {
		// Example: content packed to 900x1200 on a 1920x1080 screen is cut to 900x1030, keeping 50
		// pixels of height free; the window is then centred on the screen.
		window.pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setSize(Math.min(window.getWidth(), screen.width), Math.min(window.getHeight(),
				screen.height - 50));
		window.setLocationRelativeTo(null);
		window.setVisible(true);
	}
}
