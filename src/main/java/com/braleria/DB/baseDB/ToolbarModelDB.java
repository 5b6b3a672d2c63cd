/*
 * Handles the data for toolbar buttons in ah_toolbarmodel and for report actions in AH_REFACTION.
 * delToolbar deletes on the caller's connection with optional narrowing filters, and newToolbar
 * only allocates a toolbar number without inserting a row. loadButtons and loadDefaultRefAction
 * each take their own connection, let SQLException reach the caller and close their resources in
 * finally.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 工具栏按钮(ah_toolbarmodel)和它们指向的关联操作(AH_REFACTION)的数据存取。
 */
public class ToolbarModelDB {

	/**
	 * 删除一个工具栏的按钮; 其余各编号大于 0 时只删除该列等于它的按钮。
	 * 在调用者的连接(事务)上执行, 连接不释放。
	 */
	public static void delToolbar(int idToolbar, int idSystem, int idButtonModel, int idBusiness,
			int idRefAction, int idModuleOperation, int idSystemSource, Connection conn) throws SQLException {
		// A toolbar id of 0 or less means there is no toolbar, so callers that delete lists,
		// reports or processes without one pass through here without effect.
		if (idToolbar <= 0) {
			return;
		}
		StringBuffer strSQL = new StringBuffer(" delete from ah_toolbarmodel where idToolbar=? and idSystem=?");
		// values and columns are parallel arrays: the entry at each index is the filter value for
		// the column at the same index.
		int[] values = {idButtonModel, idBusiness, idRefAction, idModuleOperation, idSystemSource};
		String[] columns = {"idButtonModel", "idBusiness", "idRefAction", "idModuleOperation", "idSystemSource"};
		for (int i = 0; i < values.length; i++) {
			if (values[i] > 0) {
				// Only positive filters are added, as literal integers rather than placeholders,
				// so the statement still has just its two parameters; for example, idBusiness 5
				// appends " and idBusiness=5".
				strSQL.append(" and ").append(columns[i]).append("=").append(values[i]);
			}
		}
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idToolbar);
			pstmt.setInt(2, idSystem);
			pstmt.executeUpdate();
		} finally {
			// A null connection leaves the caller's connection and transaction open.
			DBUtil.closeRS(pstmt, null, null);
		}
	}

	/**
	 * 新建一个工具栏: 工具栏号由系统的主键分配器给出(与其他设计数据一样), 同一系统中不重复; 返回工具栏号。
	 */
	public static int newToolbar(int idSystem) {
		return DataUtil.getSystemKeyNextNo("ah_toolbarmodel", idSystem, null, -1, -1);
	}

	/**
	 * 工具栏中显示的按钮, 按 lngOrder: 每个为 {Integer 按钮号(IDBUTTONMODEL), 标题, 提示}。
	 */
	public static Vector loadButtons(int idToolbar, int idSystem) throws SQLException {
		Vector buttons = new Vector();
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select idButtonModel,title,tip from ah_toolbarmodel"
					+ " where idToolbar=? and idSystem=? and isVisible='Y' order by lngOrder,idButtonModel");
			pstmt.setInt(1, idToolbar);
			pstmt.setInt(2, idSystem);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each entry is an Object[3]: the boxed button id, then the title and the tip,
				// either of which may be null.
				buttons.add(new Object[] {Integer.valueOf(rs.getInt(1)), rs.getString(2), rs.getString(3)});
			}
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return buttons;
	}

	/**
	 * 报表的缺省关联操作: AH_REFACTION 中以该报表为源的 IDREFACTION 最小的一条。
	 * 返回 {目标系统, 编辑界面, 列表(目标为单据时为单据的列表), 处理, 报表}, 没有时为 null。
	 */
	public static int[] loadDefaultRefAction(int idReport, int idSystem) throws SQLException {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select a.idsystemTo,a.IDEDITTARGET,a.IDLISTTARGET,a.IDPROCESSTARGET"
					+ ",a.IDREPORTTARGET,(select min(l.idList) from ah_List l where a.IDBILLTARGET>0"
					+ " and l.idBill=a.IDBILLTARGET and l.idSystem=a.idsystemTo)"
					+ " from AH_REFACTION a where a.IDREPORT=? and a.idSystem=? order by a.IDREFACTION");
			pstmt.setInt(1, idReport);
			pstmt.setInt(2, idSystem);
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				// The early return still passes through finally, so the connection is closed.
				return null;
			}
			// A positive list target wins; otherwise the bill's list is used, which is 0 when
			// there is none. For example, list target 0 and bill 7 with lists 12 and 15 gives 12.
			int idList = rs.getInt(3) > 0 ? rs.getInt(3) : rs.getInt(6);
			return new int[] {rs.getInt(1), rs.getInt(2), idList, rs.getInt(4), rs.getInt(5)};
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}
}
