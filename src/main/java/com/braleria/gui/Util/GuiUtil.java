/*
 * Global Swing appearance settings: replacing the look-and-feel default fonts with FontPlaf fonts,
 * and hiding id columns in tables.
 */
package com.braleria.gui.Util;

import com.braleria.model.Util.FontPlaf;

import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * 界面的公用设置
 */
public class GuiUtil {

	/**
	 * 把 FontPlaf 的字体设为 Swing 的缺省字体: 菜单用菜单字体, 列头和标题用标题字体, 标签和选择框用标签字体, 输入控件和表格用编辑字体,
	 * 其他用系统字体
	 */
	public static void changeFont() {
		FontPlaf plaf = FontPlaf.getFontPlaf();
		Enumeration keys = UIManager.getDefaults().keys();
		// Only FontUIResource entries are replaced, so fonts set directly on components are kept;
		// the prefixes are tested in order, so TableHeader gets the title font before the Table
		// prefix could give it the edit font.
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (!(UIManager.get(key) instanceof FontUIResource))
				continue;
			String name = key.toString();
			Font font;
			if (name.startsWith("Menu") || name.startsWith("PopupMenu")
					|| name.startsWith("CheckBoxMenuItem") || name.startsWith("RadioButtonMenuItem"))
				font = plaf.getMenuFont();
			else if (name.startsWith("TableHeader") || name.startsWith("TitledBorder")
					|| name.startsWith("InternalFrame"))
				font = plaf.getTitleFont();
			else if (name.startsWith("Label") || name.startsWith("CheckBox")
					|| name.startsWith("RadioButton") || name.startsWith("ToolTip"))
				font = plaf.getLabFont();
			else if (name.startsWith("Text") || name.startsWith("FormattedTextField")
					|| name.startsWith("PasswordField") || name.startsWith("EditorPane")
					|| name.startsWith("ComboBox") || name.startsWith("Table")
					|| name.startsWith("List") || name.startsWith("Spinner")
					|| name.startsWith("Tree"))
				font = plaf.getEditFont();
			else
				font = plaf.getSysFont();
			// A null font from FontPlaf leaves the look-and-feel default in place.
			if (null != font)
				UIManager.put(key, new FontUIResource(font));
		}
	}

	/**
	 * 隐藏表格中的编号列: 数据列名以 "id" 开头(不分大小写)的列宽为 0
	 */
	public static void initTable(JTable table, TableModel model) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			String name = model.getColumnName(column.getModelIndex());
			// Names are read through getModelIndex, so hiding still works after the columns are
			// reordered; for example "IDBill" and "identity" both start with "id" once lowercased
			// and are hidden.
			if (null != name && name.toLowerCase().startsWith("id")) {
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
			}
		}
	}

	/**
	 * 把数据放到表格中, 并隐藏编号列
	 */
	public static void initTable2(JTable table, TableModel model) {
		// The model must be set first, because initTable walks the table's current columns.
		table.setModel(model);
		initTable(table, model);
	}
}
