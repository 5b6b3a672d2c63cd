/*
 * Records that one conversion definition was uploaded to a selected target. It inserts a row into
 * ah_fromatup holding the item's system, a new key, the item's key, the target text and the
 * current time. The returned text is the message shown to the user.
 */
package com.braleria.netModel.define;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.AhTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

/**
 * 交互格式上传：记录把一个交互格式(转化定义)上传给所选对象(ah_fromatup)。
 */
public class FromatUp {

	/**
	 * @param select 在参照中选中的上传对象(一行)
	 * @param item 要上传的交互格式
	 * @return 给用户的提示
	 */
	public static String setUpdate(AhTableModel select, ChangeItem item) throws Exception {
		// Without an item nothing is written, and the prompt is returned instead.
		if (item == null) {
			return "请先选择交互格式";
		}
		StringBuffer target = new StringBuffer();
		// Joins every column of the first selected row with single spaces, so the values 3 and
		// Shop give "3 Shop". An empty selection leaves the target empty.
		for (int col = 0; select.getRowCount() > 0 && col < select.getColumnCount(); col++) {
			target.append(col > 0 ? " " : "").append(select.getValueAt(0, col));
		}
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			// The new key comes from the per-system key sequence of ah_fromatup and is taken on
			// the same connection as the insert.
			int idkey = DataUtil.getSystemKeyNextNo("ah_fromatup", item.getSystemID(), conn, -1, -1);
			pstmt = conn.prepareStatement("insert into ah_fromatup(idSystem,idFromatUp,idChangeItem"
					+ ",target,dtmUp) values (?,?,?,?,?)");
			pstmt.setInt(1, item.getSystemID());
			pstmt.setInt(2, idkey);
			pstmt.setInt(3, item.getKeyID());
			pstmt.setString(4, target.toString());
			pstmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			pstmt.executeUpdate();
		} finally {
			// The statement and the connection are handed to DBUtil.closeRS whether or not the
			// insert succeeded. An exception still propagates to the caller.
			DBUtil.closeRS(pstmt, null, conn);
		}
		return "交互格式[" + item.getMenuTitle() + " " + item.getCommand() + "]已上传到[" + target + "]";
	}
}
