/*
 * Defines link-type codes and converts between java.sql.Types and the edit-type codes listed in
 * EditType: one direction for reading result-set columns, the other for registering procedure
 * output parameters. The two switches are not inverses, because several SQL types fold into one
 * edit type and edit types 10, 40 and 80 all map back to VARCHAR.
 */
package com.braleria.model.baseModel;

import java.sql.Types;

/**
 * 数据源用的常量: 连接(href)的对象类型码, 以及数据库列类型和编辑类型(EditType)的换算。
 */
public class DataSourceConstant {
	public static final int HREF_PROCESS = 1;
	public static final int HREF_EDIT = 2;
	public static final int HREF_BILL = 3;
	public static final int HREF_List = 4;
	public static final int HREF_REPORT = 5;
	/** 外部连接, 也是最大的类型码 */
	public static final int HREF_outHref = 6;

	/**
	 * 由结果集的列类型(java.sql.Types), 显示宽度和小数位数得到编辑类型。
	 * CHAR(1) 为是否型, 没有小数的 NUMBER 为整数。
	 */
	public static int changeDataBaseTypeToEditType(int sqlType, int size, int scale) {
		switch (sqlType) {
			case Types.CHAR:
			case Types.NCHAR:
				// A CHAR(1) column, such as a Y/N flag, becomes boolean 40; CHAR(10) stays text
				// 10.
				return size == 1 ? 40 : 10;
			case Types.BIT:
			case Types.BOOLEAN:
				return 40;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				return 21;
			case Types.NUMERIC:
			case Types.DECIMAL:
				// NUMERIC(10,0) gives integer 21 and NUMERIC(10,2) gives decimal 22; the size
				// argument plays no part here.
				return scale == 0 ? 21 : 22;
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return 22;
			case Types.DATE:
				return 31;
			case Types.TIME:
				return 32;
			case Types.TIMESTAMP:
				return 33;
			case Types.BLOB:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return 71;
			default:
				// Types not listed, including VARCHAR and CLOB, fall back to text 10.
				return 10;
		}
	}

	/**
	 * 编辑类型对应的列类型(java.sql.Types), 用于登记存储过程的输出参数。
	 */
	public static int changeEditTypeToDataBaseType(int editType) {
		switch (editType) {
			case 21:
				return Types.INTEGER;
			case 22:
				return Types.DOUBLE;
			case 31:
				return Types.DATE;
			case 32:
				return Types.TIME;
			case 33:
				return Types.TIMESTAMP;
			case 71:
				return Types.BLOB;
			default:
				// Text 10, boolean 40 and lookup 80 all land here, so such parameters are
				// registered as VARCHAR.
				return Types.VARCHAR;
		}
	}
}
