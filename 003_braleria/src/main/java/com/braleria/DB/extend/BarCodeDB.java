package com.braleria.DB.extend;

import com.braleria.DB.utilDB.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 条码定义(ah_barcode)的数据存取。
 */
public class BarCodeDB {

	/**
	 * 删除功能所连的条码定义; 在调用者的连接(事务)上执行, 连接不释放。
	 */
	public static void delBarcode(int idSystem, int idBarcode, Connection conn) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(" delete from ah_barcode where idBarcode>0 and idBarcode=? and idSystem=?");
			pstmt.setInt(1, idBarcode);
			pstmt.setInt(2, idSystem);
			pstmt.executeUpdate();
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
	}
}
