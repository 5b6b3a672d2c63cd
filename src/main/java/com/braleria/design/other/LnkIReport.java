/*
 * Passes a list's or bill's report title and its data source field names to the iReport designer
 * through the shared MainFrame.getMap() parameters, under the keys "Report" and "Fields"; a later
 * call replaces the earlier value of the same key.
 */
package com.braleria.design.other;

import com.braleria.model.billModel.BillModel;
import com.braleria.model.iDataSource.IDataSourceField;
import com.braleria.model.listModel.AListModel;

import it.businesslogic.ireport.gui.MainFrame;

import java.util.Vector;

/**
 * 报表设计器(iReport)与列表、单据的连接：告诉设计器正在设计谁的报表，以及报表可用的数据源字段。
 * 都放在设计器的启动参数MainFrame.getMap()中，须在创建设计器窗口之前调用。
 */
public class LnkIReport {

	public static void setListModel(AListModel model) {
		MainFrame.getMap().put("Report", model.getTitle());
	}

	public static void setBillModel(BillModel model) {
		MainFrame.getMap().put("Report", model.getTitle());
	}

	public static void setDataSouce(AListModel model) {
		MainFrame.getMap().put("Fields", getNames(model.getFields()));
	}

	public static void setDataSouce(BillModel model) {
		MainFrame.getMap().put("Fields", getNames(model.getFields()));
	}

	/**
	 * Collects getName() of each field in order; every element must be an IDataSourceField or the
	 * cast fails.
	 */
	private static Vector getNames(Vector fields) {
		Vector names = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			names.add(((IDataSourceField) fields.get(i)).getName());
		}
		return names;
	}
}
