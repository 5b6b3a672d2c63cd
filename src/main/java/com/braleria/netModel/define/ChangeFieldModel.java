/*
 * Table model over the field pairs of one change definition. The constructor reads them from
 * ah_changefield ordered by lngOrder; edits, adds and deletes change only the rows in memory and
 * fire table events; save replaces the whole stored set. ChangeItem.getFieldModel creates it and
 * ChangeFieldDialog edits it.
 */
package com.braleria.netModel.define;

import com.braleria.DB.DBConnect;
import com.braleria.DB.utilDB.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * UPDATA转化定义的关联字段(ah_changefield)：本地字段与远端请求中的字段一一对应。
 */
public class ChangeFieldModel extends AbstractTableModel {
	private static final String[] COLUMNS = {"字段", "远端字段"};
	private ChangeItem m_item;
	/** 每行 {字段, 远端字段} */
	private Vector m_rows = new Vector();

	/**
	 * Package-private, so it is created through ChangeItem.getFieldModel; a database error
	 * propagates out of the constructor after closeRS has run in finally.
	 */
	ChangeFieldModel(ChangeItem item) throws Exception {
		m_item = item;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select fieldName,remoteField from ah_changefield"
					+ " where idSystem=? and idChangeItem=? order by lngOrder");
			pstmt.setInt(1, item.getSystemID());
			pstmt.setInt(2, item.getKeyID());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				m_rows.add(new String[] {rs.getString(1), rs.getString(2)});
			}
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	public int getRowCount() {
		return m_rows.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	public Object getValueAt(int row, int col) {
		return ((String[]) m_rows.get(row))[col];
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}

	public void setValueAt(Object value, int row, int col) {
		((String[]) m_rows.get(row))[col] = value == null ? "" : String.valueOf(value);
		fireTableCellUpdated(row, col);
	}

	public void addNew() {
		m_rows.add(new String[] {"", ""});
		fireTableRowsInserted(m_rows.size() - 1, m_rows.size() - 1);
	}

	public void delete(int row) {
		// Out-of-range rows, including -1 for no selection, are ignored.
		if (row >= 0 && row < m_rows.size()) {
			m_rows.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	/** 整体替换该定义的关联字段；定义本身须已保存 */
	public void save() throws Exception {
		// Key 0 means the definition has not been inserted yet, so its pairs would have no parent
		// key; the exception message is what the dialog shows.
		if (m_item.getKeyID() == 0) {
			throw new Exception("请先保存转化定义");
		}
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			// Every stored pair is deleted first and the current rows are then inserted with
			// lngOrder 0, 1, 2 in row order, which is the order the constructor reads back.
			pstmt = conn.prepareStatement("delete from ah_changefield where idSystem=? and idChangeItem=?");
			pstmt.setInt(1, m_item.getSystemID());
			pstmt.setInt(2, m_item.getKeyID());
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = conn.prepareStatement("insert into ah_changefield(idSystem,idChangeItem,lngOrder"
					+ ",fieldName,remoteField) values (?,?,?,?,?)");
			for (int i = 0; i < m_rows.size(); i++) {
				String[] row = (String[]) m_rows.get(i);
				pstmt.setInt(1, m_item.getSystemID());
				pstmt.setInt(2, m_item.getKeyID());
				pstmt.setInt(3, i);
				pstmt.setString(4, row[0]);
				pstmt.setString(5, row[1]);
				pstmt.executeUpdate();
			}
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}
}
