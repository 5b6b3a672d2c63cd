/*
 * Deletes a barcode definition row on the caller's connection. The idBarcode>0 guard means ids of
 * 0 or below are never deleted.
 */
package com.braleria.DB.extend;

import com.braleria.DB.baseDB.DesignRowDB;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 条码定义(ah_barcode)的数据存取。
 */
public class BarCodeDB {

	/**
	 * 删除功能所连的条码定义; 在调用者的连接(事务)上执行, 连接不释放。
	 */
	public static void delBarcode(int idSystem, int idBarcode, Connection conn) throws SQLException {
		DesignRowDB.delete(conn, idBarcode, idSystem, " delete from ah_barcode where idBarcode>0 and idBarcode=? and idSystem=?");
	}
}
