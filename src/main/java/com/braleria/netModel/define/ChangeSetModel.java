/*
 * Backs the remote-request conversion definition screen. getMenuTree builds a fresh MenuTreeAll of
 * systems, types and menus from AMenuTreeDB on each call. getDefineModel reloads one shared
 * ChangeItemModel for the chosen menu and returns it as the table model. getFields lists a table's
 * column names as text.
 */
package com.braleria.netModel.define;

import com.braleria.DB.baseDB.AMenuTreeDB;
import com.braleria.DB.extend.TableDB;
import com.braleria.model.Util.Log;
import com.braleria.model.billModel.EditField;
import com.braleria.model.dataModel.AhTable;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.menuEdit.MenuTreeAll;

import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * 远端请求转化定义：左边系统、类别、功能菜单的树，右边所选功能菜单的转化定义。
 */
public class ChangeSetModel {
	/**
	 * This one item model is reused by every getDefineModel call, so any table already bound to it
	 * sees each reload.
	 */
	private ChangeItemModel m_itemModel = new ChangeItemModel();

	/** @param visit 访问者，桌面程序为null */
	public ChangeSetModel(IVisit visit) {
	}

	/** 系统、类别和功能菜单，供树显示 */
	public MenuTreeAll getMenuTree() {
		MenuTreeAll all = new MenuTreeAll();
		AMenuTreeDB.loadAllType(all);
		AMenuTreeDB.loadAllMenu(all);
		return all;
	}

	/** 装入一个功能菜单的转化定义并返回其表格；非菜单节点(idMenu为0)得到空表 */
	public TableModel getDefineModel(int idSystem, int idType, int idMenu, String menuTitle, int idBill) {
		try {
			m_itemModel.load(idSystem, idMenu, idBill);
		} catch (Exception ex) {
			// A failed load is only logged, and the same model is still returned with whatever it
			// holds.
			Log.error("getDefineModel", ex);
		}
		return m_itemModel;
	}

	public ChangeItemModel getChangeItemModel() {
		return m_itemModel;
	}

	/** 数据表的全部字段名，以逗号分隔 */
	public String getFields(String tableName) {
		AhTable table = new AhTable(tableName, tableName.trim(), false);
		TableDB.initTableColumn(table, null);
		StringBuffer buff = new StringBuffer();
		Vector fields = table.getFields();
		for (int i = 0; i < fields.size(); i++) {
			// A comma goes before every name except the first, so the fields ID and NAME give
			// "ID,NAME". A table with no fields gives an empty string.
			if (buff.length() > 0) {
				buff.append(",");
			}
			buff.append(((EditField) fields.get(i)).getName());
		}
		return buff.toString();
	}
}
