/*
 * Table model over the change definitions of one menu, edited in memory and written back by
 * saveItem. load records the system, menu and bill used for new rows and calls loadItems, which
 * refills the rows from ah_changeitem joined to ah_menu for the titles. delete moves rows to a
 * pending list that saveItem removes together with their field pairs, and cell edits fire a
 * "#DATACHANGED#" property change to registered listeners.
 */
package com.braleria.netModel.define;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.Util.Log;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * 一个功能菜单的远端请求转化定义表格：每行一条ChangeItem，可增加、删除、编辑后保存到ah_changeitem。
 */
public class ChangeItemModel extends AbstractTableModel {
	private static final String[] COLUMNS = {"操作", "关键字段", "公司", "数据表"};
	/**
	 * The select column order fixes the indexes read in loadItems: column 9 is the menu title from
	 * the left join, null when no menu matches, and ChangeItem turns that into an empty string.
	 */
	private static final String SELECT = "select a.idChangeItem,a.idSystem,a.idMenu,a.idBill"
			+ ",a.command,a.keyField,a.company,a.tableNames,b.title from ah_changeitem a"
			+ " left join ah_menu b on b.idAhMenu=a.idMenu and b.idSystem=a.idSystem";
	Vector m_items = new Vector();
	/**
	 * Removed rows wait here until saveItem deletes them from the database.
	 */
	private Vector m_deleted = new Vector();
	private int m_curRow = -1;
	private int m_systemID = 0;
	private int m_menuID = 0;
	private int m_billID = 0;
	private PropertyChangeSupport m_listeners = new PropertyChangeSupport(this);

	/** 装入满足where条件(参数为整数)的转化定义 */
	void loadItems(String where, int[] paras) throws Exception {
		// Pending deletes and the current row are cleared on every load, so deletions not yet
		// saved are dropped when another menu is loaded.
		m_items.removeAllElements();
		m_deleted.removeAllElements();
		m_curRow = -1;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// where is appended as SQL text, so it must start with a space and have one ? for each
			// entry in paras, bound as ints in order.
			pstmt = conn.prepareStatement(SELECT + where + " order by a.idSystem,a.idMenu,a.idChangeItem");
			for (int i = 0; i < paras.length; i++) {
				pstmt.setInt(i + 1, paras[i]);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				m_items.add(new ChangeItem(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4),
						rs.getString(9), rs.getString(5), rs.getString(6), rs.getString(7),
						rs.getString(8)));
			}
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		fireTableDataChanged();
	}

	/** 装入一个功能菜单的转化定义；菜单为0(系统或类别节点)时为空表 */
	void load(int idSystem, int idMenu, int idBill) throws Exception {
		m_systemID = idSystem;
		m_menuID = idMenu;
		m_billID = idBill;
		loadItems(" where a.idSystem=? and a.idMenu=?", new int[] {idSystem, idMenu});
	}

	public int getRowCount() {
		return m_items.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	public Object getValueAt(int row, int col) {
		return ((ChangeItem) m_items.get(row)).getValue(col);
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}

	public void setValueAt(Object value, int row, int col) {
		((ChangeItem) m_items.get(row)).setValue(col, value);
		fireTableCellUpdated(row, col);
		// The old and new values 1 and 2 differ because PropertyChangeSupport does not fire when
		// they are equal.
		m_listeners.firePropertyChange("#DATACHANGED#", 1, 2);
	}

	public void setCurRow(int row) {
		m_curRow = row;
	}

	/** 当前行的转化定义，没有当前行时为null */
	public ChangeItem getCurField() {
		// An index out of range, such as a row left after a delete shrinks the list, gives null
		// instead of throwing.
		return m_curRow < 0 || m_curRow >= m_items.size() ? null : (ChangeItem) m_items.get(m_curRow);
	}

	public void addNew() {
		// Menu id 0 means a system or category node was loaded, which holds no definitions, so no
		// row is added.
		if (m_menuID == 0) {
			return;
		}
		// New rows start with key 0, which saveItem treats as an insert, and default to the UPDATA
		// operation.
		m_items.add(new ChangeItem(0, m_systemID, m_menuID, m_billID, "", "UPDATA", "", "", ""));
		fireTableRowsInserted(m_items.size() - 1, m_items.size() - 1);
	}

	public void delete(int row) {
		if (row < 0 || row >= m_items.size()) {
			return;
		}
		m_deleted.add(m_items.remove(row));
		fireTableRowsDeleted(row, row);
	}

	/** 删除、新增、修改一起写入数据库 */
	public void saveItem() throws Exception {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < m_deleted.size(); i++) {
				ChangeItem item = (ChangeItem) m_deleted.get(i);
				// Field pairs are deleted before their definition, so no ah_changefield row is
				// left for a removed item.
				pstmt = conn.prepareStatement("delete from ah_changefield where idSystem=? and idChangeItem=?");
				pstmt.setInt(1, item.getSystemID());
				pstmt.setInt(2, item.getKeyID());
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = conn.prepareStatement("delete from ah_changeitem where idSystem=? and idChangeItem=?");
				pstmt.setInt(1, item.getSystemID());
				pstmt.setInt(2, item.getKeyID());
				pstmt.executeUpdate();
				pstmt.close();
			}
			// Pending deletes are cleared only after all of them have run; an exception earlier
			// leaves them queued for the next save.
			m_deleted.removeAllElements();
			for (int i = 0; i < m_items.size(); i++) {
				ChangeItem item = (ChangeItem) m_items.get(i);
				if (item.getKeyID() == 0) {
					// The new key comes from DataUtil.getSystemKeyNextNo for the item's system and
					// is stored on the item, so the next save updates the row instead of inserting
					// it again.
					item.setKeyID(DataUtil.getSystemKeyNextNo("ah_changeitem", item.getSystemID(), conn, -1, -1));
					pstmt = conn.prepareStatement("insert into ah_changeitem(command,keyField,company,tableNames"
							+ ",idSystem,idChangeItem,idMenu,idBill) values (?,?,?,?,?,?,?,?)");
					// Insert and update use placeholders 1 to 6 in the same order, so the code
					// below fills both; only the insert also takes menu and bill at 7 and 8.
					pstmt.setInt(7, item.getMenuID());
					pstmt.setInt(8, item.getBillID());
				} else {
					pstmt = conn.prepareStatement("update ah_changeitem set command=?,keyField=?,company=?"
							+ ",tableNames=? where idSystem=? and idChangeItem=?");
				}
				for (int col = 0; col < 4; col++) {
					pstmt.setString(col + 1, String.valueOf(item.getValue(col)));
				}
				pstmt.setInt(5, item.getSystemID());
				pstmt.setInt(6, item.getKeyID());
				pstmt.executeUpdate();
				pstmt.close();
			}
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/** 公司(as_company的名称)，供第2列选择 */
	public Vector getCompanys() {
		Vector items = new Vector();
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select COMPANY_NAME from as_company order by IDCOMPANY");
			rs = pstmt.executeQuery();
			while (rs.next()) {
				items.add(rs.getString(1));
			}
		} catch (SQLException e) {
			// A query error is logged, and the companies read so far are returned instead of an
			// exception.
			Log.error("getCompanys", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return items;
	}

	/** 可选的操作，供第0列选择 */
	public Vector getOperations() {
		Vector items = new Vector();
		items.add("INSERT");
		items.add("UPDATA");
		items.add("DELETE");
		return items;
	}

	public void addUpdateDataListener(PropertyChangeListener l) {
		m_listeners.addPropertyChangeListener(l);
	}
}
