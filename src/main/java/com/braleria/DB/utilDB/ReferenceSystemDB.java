/*
 * Maps a program-side reference number to an ah_reference id and tests whether text is numeric.
 */
package com.braleria.DB.utilDB;

import com.braleria.DB.baseDB.DesignRowDB;


/**
 * 系统引用: 程序中用编号指定的引用(as_referencesystem: 编号 → 公共系统(-1)中的 ah_reference)
 */
public class ReferenceSystemDB {
	/**
	 * 编号对应的引用; 没有登记时为 0
	 */
	public static int getReferenceID(int idReferenceSystem) {
		return DesignRowDB.firstInt("select idreference from as_referencesystem where idreferencesystem=?", 0,
				idReferenceSystem);
	}

	/**
	 * 是否为数字(整数或小数)
	 */
	public static boolean isNumber(String value) {
		try {
			// The text is trimmed before parsing. A null value throws NullPointerException, which
			// is caught here and yields false.
			Double.parseDouble(value.trim());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
