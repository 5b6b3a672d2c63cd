/*
 * Text field with a trailing "..." button that opens a modal chooser and writes the choice back.
 * selectObject picks the row source: the candidate items, the connection's tables for type 2, or a
 * query on the design table from getObjectTable. choose shows the rows and returns the picked
 * index. An item choice fires the item itself, while a database choice stores the object's id and
 * system and fires the id.
 */
package com.braleria.gui.element.editElement;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.TableDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.gui.Util.GuiTools;
import com.braleria.gui.panel.ArchesDialog;
import com.braleria.model.Util.BundleData;
import com.braleria.model.Util.Log;
import com.braleria.model.dataModel.AhTableAll;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * 选择设计对象的文字框, 右边的 "..." 按钮打开选择窗口. 类型: 2 表, 3 报表, 4 列表, 5 处理, 6 参照, 7 编辑, 8 单据,
 * 10 参照字段. 给了候选项目(setRefItems)时从项目中选择; 表类型没有项目时列出连接中的表和视图(AhTable); 其他类型列出设计库中的
 * 对象, 可以用系统号和条件限制. 选中后以控件名通知: 选中的项目, 或对象编号(Integer).
 * 也可以作为表格的单元格编辑器, 单元格的值是文字.
 */
public class SystemTextRef extends JTextField {

	/**
	 * The object type code selects the design table in getObjectTable, and 2 also enables listing
	 * the connection's tables.
	 */
	private int m_typeID = 0;

	/**
	 * 列出对象的系统, 0 为所有系统
	 */
	private int m_systemID = 0;

	/**
	 * Id of the last object chosen from the database; it stays 0 until a choice is made.
	 */
	private int m_keyID = 0;

	private int m_keySystemID = 0;

	private String m_condition = "";

	private String m_connName = "";

	/**
	 * When not null these items are listed instead of querying, even if empty, except for type 2,
	 * where an empty list falls back to the connection's tables.
	 */
	private Vector m_refItems = null;

	/**
	 * @param name 控件名, 也是通知时的属性名
	 * @param window 所在窗口
	 * @param typeID 对象类型
	 * @param systemID 列出对象的系统, 0 为所有系统
	 * @param text 显示的文字
	 * @param condition 列出对象的条件(SQL)
	 */
	public SystemTextRef(String name, Window window, int typeID, int systemID, String text,
			String condition) {
		super(text);
		setName(name);
		setIWindow(window);
		m_typeID = typeID;
		m_systemID = systemID;
		m_keySystemID = systemID;
		m_condition = condition;
		JButton button = new JButton("...");
		// Not focusable, so clicking the button leaves focus in the text field.
		button.setFocusable(false);
		button.setMargin(new Insets(0, 2, 0, 2));
		button.addActionListener(e -> selectObject());
		setLayout(new BorderLayout());
		add(button, BorderLayout.EAST);
		// The right margin equals the button width so typed text does not run under the button.
		setMargin(new Insets(0, 0, 0, button.getPreferredSize().width));
	}

	/**
	 * 设计对象的表, 编号列和显示列
	 */
	private String[] getObjectTable() {
		// Each entry holds the table, id column and display column; type 2 and unknown types
		// return null and are handled in selectObject.
		switch (m_typeID) {
		case 3:
			return new String[] { "ah_report", "idreport", "title" };
		case 4:
			return new String[] { "ah_list", "idlist", "title" };
		case 5:
			return new String[] { "ah_process", "idprocess", "strtitle" };
		case 6:
			return new String[] { "ah_reference", "idreference", "strname" };
		case 7:
			return new String[] { "ah_edit", "idedit", "strtitle" };
		case 8:
			return new String[] { "ah_bill", "idbill", "title" };
		case 10:
			return new String[] { "ah_referencefield", "idreferencefield", "strname" };
		default:
			return null;
		}
	}

	private void selectObject() {
		Vector items = m_refItems;
		if (!isHaveRef() && m_typeID == 2) {
			AhTableAll all = new AhTableAll();
			TableDB.initTable(all, false, m_connName);
			items = all.getTables();
		}
		Vector rows = new Vector();
		String[] titles;
		String[] object = getObjectTable();
		if (null != items) {
			titles = new String[] { BundleData.getString("名称") };
			for (int i = 0; i < items.size(); i++) {
				// Arrays.asList on a single object gives a one-column row that holds the item.
				rows.add(new Vector(Arrays.asList(items.get(i))));
			}
		} else if (null != object) {
			titles = new String[] { BundleData.getString("编号"), BundleData.getString("系统"),
					BundleData.getString("名称") };
			// Example for type 4, system 3 and a condition: select idlist,idsystem,title from
			// ah_list where idlist>0 and idsystem=? and (condition) order by idsystem,idlist.
			StringBuffer sql = new StringBuffer("select ").append(object[1]).append(",idsystem,")
					.append(object[2]).append(" from ").append(object[0]).append(" where ")
					.append(object[1]).append(">0");
			// The placeholder is added only when m_systemID > 0, which matches the parameter bound
			// in query.
			if (m_systemID > 0)
				sql.append(" and idsystem=?");
			if (null != m_condition && m_condition.trim().length() > 0)
				sql.append(" and (").append(m_condition).append(")");
			sql.append(" order by idsystem,").append(object[1]);
			rows = query(sql.toString());
		} else {
			// With no candidates and no design table there is nothing to list, so no dialog is
			// shown.
			return;
		}
		int row = choose(rows, titles);
		// Closing the dialog, or pressing OK with no row selected, gives -1 and changes nothing.
		if (row < 0)
			return;
		Vector data = (Vector) rows.get(row);
		Object value;
		if (null != items) {
			value = data.get(0);
			setText(String.valueOf(value));
		} else {
			// Database rows are id, system and name in query order; the ids are read through
			// Number so any integer type the driver returns is accepted.
			m_keyID = ((Number) data.get(0)).intValue();
			m_keySystemID = ((Number) data.get(1)).intValue();
			setText(null == data.get(2) ? "" : String.valueOf(data.get(2)));
			value = Integer.valueOf(m_keyID);
		}
		GuiTools.fireChange(this, null, value);
		// 作为单元格编辑器时结束编辑
		postActionEvent();
	}

	/**
	 * 在设计库中执行查询, 每行为一个 Vector; 有系统号时为 SQL 的参数
	 */
	private Vector query(String sql) {
		Vector rows = new Vector();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement(sql);
			if (m_systemID > 0)
				pstmt.setInt(1, m_systemID);
			rs = pstmt.executeQuery();
			// Each row keeps all selected columns in order; on SQLException the error is logged
			// and the rows read so far are returned, possibly none.
			int count = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Vector row = new Vector(count);
				for (int i = 1; i <= count; i++) {
					row.add(rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException ex) {
			Log.error(sql);
			Log.error("SystemTextRef", ex);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return rows;
	}

	/**
	 * 在模式窗口中列出各行, 双击或确定选中
	 * 
	 * @return 选中的行, 没有选中为 -1
	 */
	private int choose(Vector rows, String[] titles) {
		// Uses the window stored by setIWindow first and falls back to the field's ancestor
		// window.
		Window owner = (Window) getClientProperty(GuiTools.IWINDOW);
		if (null == owner)
			owner = SwingUtilities.getWindowAncestor(this);
		final JDialog dialog = new JDialog(owner, BundleData.getString("选择"),
				Dialog.ModalityType.APPLICATION_MODAL);
		final JTable table = new JTable(new DefaultTableModel(rows, new Vector(Arrays
				.asList(titles))) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		final int[] result = { -1 };
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					result[0] = table.getSelectedRow();
					dialog.dispose();
				}
			}
		});
		JButton ok = new JButton(BundleData.getString("确定"));
		ok.addActionListener(e -> {
			result[0] = table.getSelectedRow();
			dialog.dispose();
		});
		dialog.getRootPane().setDefaultButton(ok);
		dialog.add(new JScrollPane(table), BorderLayout.CENTER);
		dialog.add(ok, BorderLayout.SOUTH);
		dialog.setSize(450, 350);
		dialog.setLocationRelativeTo(this);
		// setVisible blocks until the application-modal dialog is disposed, so result is read only
		// after a choice or a close.
		dialog.setVisible(true);
		return result[0];
	}

	public void setTypeID(int typeID) {
		m_typeID = typeID;
	}

	/**
	 * 列出对象的条件(SQL), 例如 " idReference=12 and idSystem=3"
	 */
	public void setCondition(String condition) {
		m_condition = condition;
	}

	/**
	 * 列出表和视图时使用的连接
	 */
	public void setConnName(String connName) {
		m_connName = connName;
	}

	/**
	 * 候选项目
	 */
	public void setRefItems(Vector items) {
		m_refItems = items;
	}

	public boolean isHaveRef() {
		return null != m_refItems && m_refItems.size() > 0;
	}

	/**
	 * 显示文字(toString)等于当前文字的候选项目, 没有为 null
	 */
	public Object getSelectObject() {
		String text = getText().trim();
		// Matching ignores case and surrounding spaces on both sides, and the first match is
		// returned.
		for (int i = 0; isHaveRef() && i < m_refItems.size(); i++) {
			if (String.valueOf(m_refItems.get(i)).trim().equalsIgnoreCase(text))
				return m_refItems.get(i);
		}
		return null;
	}

	/**
	 * 选中对象的编号
	 */
	public int getKeyID() {
		return m_keyID;
	}

	/**
	 * 选中对象的系统
	 */
	public int getSystemID() {
		return m_keySystemID;
	}

	/**
	 * 显示值, 不通知
	 */
	public void setValue(Object value) {
		setText(null == value ? "" : String.valueOf(value));
	}

	public void setIWindow(Window window) {
		putClientProperty(GuiTools.IWINDOW, window);
	}

	public void setTabIndex(int index) {
		putClientProperty(ArchesDialog.TAB_INDEX, Integer.valueOf(index));
	}
}
