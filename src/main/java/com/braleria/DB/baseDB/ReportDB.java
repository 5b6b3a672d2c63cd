/*
 * Reads and deletes report definitions. Both loaders go through DesignRowDB.load with the report
 * key and system as integer parameters and read only rows whose isActive is 'Y'. deleteReport
 * removes fields before the report row, then its template files, referencing actions, query
 * conditions and toolbar on the caller's connection, converting any SQLException into
 * SQLStatementException.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.report.reportModel;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 报表定义（ah_report）及其字段（ah_reportField）的存取。
 */
public class ReportDB {

	/**
	 * 删除一个报表：字段、报表行、模板文件、关联动作、查询条件和工具栏。在调用者的连接（事务）上执行。
	 */
	public static void deleteReport(reportModel model, Connection conn) throws SQLStatementException {
		int idReport = model.getKeyID();
		int idSystem = model.getSystemID();
		try {
			DesignRowDB.delete(conn, idReport, idSystem,
					" delete from ah_reportField where idreportField>0 and idReport=? and idSystem=?",
					" delete from ah_Report where idReport>0 and idReport=? and idSystem=?");
			DesignFileDB.delReportFile(idReport, idSystem, conn);
			DesignFileDB.delRefReport(idReport, idSystem, conn);
			// A find id or toolbar id of 0 or less is skipped inside these calls, so reports
			// without one still delete cleanly.
			FindDB.delFind(idSystem, model.getFindID(), conn);
			ToolbarModelDB.delToolbar(model.getToolbarID(), idSystem, 0, 0, 0, 0, 0, conn);
		} catch (SQLException e) {
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		}
	}

	/**
	 * 装入一个有效报表的定义；连接名取自 ah_conn（idConn 为 0 时为缺省连接），菜单为连到它的第一个功能菜单。
	 */
	public static void initReportModel(reportModel model) {
		// Column 13 is the smallest menu id linked to the report in the same system, and getInt
		// turns a null result into 0.
		String sql = "select a.title,a.name,a.typeDataSource,a.wholeSelect,a.idFind,a.idToolbar,c.NAME"
				+ ",a.lngInterval,a.isAutoLoad,a.isAfresh,a.isCanAdvFind,a.typeReport"
				+ ",(select min(m.idAhMenu) from ah_menu m where m.idahReport=a.idReport and m.idSystem=a.idSystem)"
				+ " from ah_Report a left join ah_conn c on c.idkey=a.idConn"
				+ " where a.isActive='Y' and a.idReport=? and a.idSystem=?";
		DesignRowDB.load(sql, rs -> {
			String wholeSelect;
			if (CommPro.getTypeDataBase() == 0) { // 数据库类型0时按CLOB读取
				wholeSelect = String.valueOf(PO_LOB.get_LOB(rs.getClob(4)));
			} else {
				wholeSelect = rs.getString(4);
			}
			// Arguments follow result columns 1 to 13 in order, with Y/N columns converted to
			// booleans.
			model.initModel(rs.getString(1), rs.getString(2), rs.getInt(3), wholeSelect, rs.getInt(5),
					rs.getInt(6), rs.getString(7), rs.getInt(8), DBUtil.getBoolean(rs.getString(9)),
					DBUtil.getBoolean(rs.getString(10)), DBUtil.getBoolean(rs.getString(11)), rs.getInt(12),
					rs.getInt(13));
		}, model.getKeyID(), model.getSystemID());
	}

	/**
	 * 装入报表的有效字段，按显示顺序。
	 */
	public static void initReportField(reportModel model) {
		// Fields are ordered by show order and then by id so ties keep a fixed order, and
		// initFieldModel is called once for each active field with a positive id.
		String sql = "select idreportField,name,title,strField,idtypefield,lngWidth,format,ailgn"
				+ ",lngShowOrder,isShow,isFix,isGroupBy,lngTotal from ah_reportField"
				+ " where isActive='Y' and idreportField>0 and idReport=? and idSystem=? order by lngShowOrder,idreportField";
		DesignRowDB.load(sql, rs -> model.initFieldModel(rs.getInt(1), rs.getString(2), rs.getString(3),
				rs.getString(4), rs.getInt(5), rs.getInt(6), rs.getString(7), rs.getInt(8), rs.getInt(9),
				DBUtil.getBoolean(rs.getString(10)), DBUtil.getBoolean(rs.getString(11)),
				DBUtil.getBoolean(rs.getString(12)), rs.getInt(13)), model.getKeyID(), model.getSystemID());
	}
}
