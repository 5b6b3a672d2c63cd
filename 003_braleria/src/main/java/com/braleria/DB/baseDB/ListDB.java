package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 列表(ah_List)和列表字段(ah_listfield)的存取, 列表的模板文件和删除。
 */
public class ListDB {
	/** ah_listfield 中除主键, idList 和 idSystem 以外的列, 与 getFieldValues 的次序一致 */
	private static final String FIELD_COLUMNS = "name,title,isShow,lngShowOrder,isFix,lngWidth,format,ailgn"
			+ ",idTypeField,lngOrder,isDesc,strField,lngTotal,isKey,editFieldName,idEditField,refFieldName"
			+ ",valueExpress,lngOtherTotal,lnkLngDisplay,filterRefFieldName,idFilterRefField,idSystemTree"
			+ ",isFontColor,colorCondition,isWholeRow,visibleLogic,fieldLocal,isCanAdvFind,ganttType,idSystemEdit"
			+ ",tableName,columnName,content,isEdit";
	private static final int FIELD_COUNT = 35;

	private static final String LIST_COLUMNS = "name,title,idType,idEdit,idSystemEdit,idBill,idFind,idRef"
			+ ",idToolbar,typeDataSource,idConn,tableName,userCondition,listType,isAutoLoad,isCanAdvFind";
	private static final int LIST_COUNT = 16;

	/**
	 * 值在 SQL 中的写法: null 为 null, 数值为数字(不是数字时为 null), 日期按数据库类型,
	 * 是否型为 'Y'/'N', 其余为加引号的文字。
	 */
	public static String getSQLValue(Object value, int displayType, int typeDataBase) {
		if (null == value) {
			return "null";
		}
		if (EditType.isNumericType(displayType)) {
			try {
				return value instanceof Number ? value.toString()
						: String.valueOf(Double.parseDouble(value.toString().trim()));
			} catch (NumberFormatException ex) {
				return "null";
			}
		}
		if (value instanceof Boolean) {
			return DBUtil.TO_STRING(DBUtil.getStringBoolean((Boolean) value));
		}
		if (value instanceof Date) {
			String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
			return typeDataBase == 0 ? "to_date('" + text + "','yyyy-mm-dd hh24:mi:ss')" : "'" + text + "'";
		}
		return DBUtil.TO_STRING(value.toString());
	}

	/* ---------- 列表 ---------- */

	public static void initListModel(AListModel model) {
		String sql = "select a." + LIST_COLUMNS.replaceAll(",", ",a.") + ",c.NAME,a.FormWhere,a.WholeSelect"
				+ ",(select min(m.idAhMenu) from ah_menu m where m.idAhList=a.idList and m.idSystemSource=a.idSystem"
				+ " and m.idAhMenu>0) from ah_List a left join ah_conn c on c.idkey=a.idConn"
				+ " where a.idList=? and a.idSystem=?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				model.initModel(rs.getString(1), rs.getString(2), rs.getInt(3), rs.getInt(4), rs.getInt(5),
						rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11),
						rs.getString(17), rs.getString(12), getText(rs, 18), getText(rs, 19), rs.getString(13),
						rs.getInt(14), DBUtil.getBoolean(rs.getString(15)), DBUtil.getBoolean(rs.getString(16)),
						rs.getInt(20));
			}
		} catch (SQLException e) {
			Log.error("ListDB.initListModel", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/** 列表号所在的(最小的)系统, 没有时为 -1 */
	public static int getListSystemID(int idList) {
		int idSystem = -1;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement("select idSystem from ah_List where idList=? order by idSystem");
			pstmt.setInt(1, idList);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				idSystem = rs.getInt(1);
			}
		} catch (SQLException e) {
			Log.error("ListDB.getListSystemID", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return idSystem;
	}

	/** 长文字列, Oracle 按 CLOB 读 */
	private static String getText(ResultSet rs, int col) throws SQLException {
		Object value = CommPro.getTypeDataBase() == 0 ? PO_LOB.get_LOB(rs.getClob(col)) : rs.getString(col);
		return null == value ? "" : value.toString();
	}

	/** 装入列表的字段, 按显示顺序 */
	public static void initListField(AListModel model) {
		String sql = "select idListField," + FIELD_COLUMNS + " from ah_listfield"
				+ " where idListField>0 and idList=? and idSystem=? order by lngShowOrder,idListField";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				ListField field = new ListField(rs.getInt(1), model.getKeyID(), rs.getString(2), rs.getString(3),
						yes(rs, 4), rs.getInt(5), yes(rs, 6), rs.getInt(7), rs.getString(8), rs.getInt(9),
						rs.getInt(10), rs.getInt(11), yes(rs, 12), rs.getString(13), rs.getInt(14), yes(rs, 15),
						rs.getString(16), rs.getInt(17), rs.getString(18), rs.getString(19), rs.getInt(20),
						rs.getInt(21), rs.getString(22), rs.getInt(23), model.getSystemID(), rs.getInt(24),
						yes(rs, 25), rs.getString(26), yes(rs, 27), rs.getString(28), rs.getInt(29), yes(rs, 30),
						rs.getInt(31), rs.getInt(32), rs.getString(33), rs.getString(34), rs.getString(35));
				field.setEdit(yes(rs, 36));
				field.setVisit(model.getVisit());
				model.addField(field);
			}
		} catch (SQLException e) {
			Log.error("ListDB.initListField", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	private static boolean yes(ResultSet rs, int col) throws SQLException {
		return DBUtil.getBoolean(rs.getString(col));
	}

	/** 新增(状态 0, 取得新主键)或修改列表, 返回主键 */
	public static int saveList(AListModel model) throws SQLStatementException {
		int idList = model.getKeyID();
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			if (model.getState() == 0) {
				idList = DataUtil.getSystemKeyNextNo("ah_List", model.getSystemID(), null, -1, -1);
				pstmt = conn.prepareStatement("insert into ah_List(" + LIST_COLUMNS + ",idList,idSystem)"
						+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			} else {
				pstmt = conn.prepareStatement("update ah_List set " + LIST_COLUMNS.replaceAll(",", "=?,")
						+ "=? where idList=? and idSystem=?");
			}
			Object[] values = {model.getName(), model.getTitle(), new Integer(model.getParentID()),
					new Integer(model.getEditID()), new Integer(model.getSystemEditID()),
					new Integer(model.getBillID()), new Integer(model.getFindID()), new Integer(model.getRefID()),
					new Integer(model.getToolbarID()), new Integer(model.getTypeDataSource()),
					new Integer(model.getConnID()), model.getTableName(), model.getUserCondition(),
					new Integer(model.getListType()), DBUtil.getStringBoolean(model.isAutoLoad()),
					DBUtil.getStringBoolean(model.isCanAdvFind())};
			for (int i = 0; i < LIST_COUNT; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			pstmt.setInt(LIST_COUNT + 1, idList);
			pstmt.setInt(LIST_COUNT + 2, model.getSystemID());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
		return idList;
	}

	/** 保存列表的 FormWhere 和 WholeSelect */
	public static void saveFormWhereSelectSQL(AListModel model) {
		String where = " where idList=" + model.getKeyID() + " and idSystem=" + model.getSystemID();
		PO_LOB.saveClob("update ah_List set FormWhere=?" + where, model.getFormWhere());
		PO_LOB.saveClob("update ah_List set WholeSelect=?" + where, model.getWholeSQL());
	}

	/**
	 * 保存一个列表字段: 状态 0 插入(取得主键), 1 修改, 2 删除, 3 不保存。
	 */
	public static void saveField(ListField field) throws SQLStatementException {
		int state = field.getState();
		if (state > 2) {
			return;
		}
		int idKey = field.getKeyID();
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		try {
			if (state == 2) {
				pstmt = conn.prepareStatement("delete from ah_listfield where idListField>0 and idListField=? and idSystem=?");
				pstmt.setInt(1, idKey);
				pstmt.setInt(2, field.getSystemID());
				pstmt.executeUpdate();
				return;
			}
			if (state == 0) {
				idKey = DataUtil.getSystemKeyNextNo("ah_listfield", field.getSystemID(), null, -1, -1);
				StringBuffer marks = new StringBuffer();
				for (int i = 0; i < FIELD_COUNT; i++) {
					marks.append("?,");
				}
				pstmt = conn.prepareStatement("insert into ah_listfield(" + FIELD_COLUMNS + ",idList,idListField,idSystem)"
						+ " values(" + marks + "?,?,?)");
			} else {
				pstmt = conn.prepareStatement("update ah_listfield set " + FIELD_COLUMNS.replaceAll(",", "=?,")
						+ "=?,idList=? where idListField=? and idSystem=?");
			}
			Object[] values = getFieldValues(field);
			for (int i = 0; i < FIELD_COUNT; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			pstmt.setInt(FIELD_COUNT + 1, field.getParentID());
			pstmt.setInt(FIELD_COUNT + 2, idKey);
			pstmt.setInt(FIELD_COUNT + 3, field.getSystemID());
			pstmt.executeUpdate();
			field.setKeyID(idKey);
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	private static Object[] getFieldValues(ListField f) {
		return new Object[] {f.getName(), f.getTitle(), yn(f.isShow()), new Integer(f.getShowOrder()), yn(f.isFix()),
				new Integer(f.getWidth()), f.getFormat(), new Integer(f.getAlign()), new Integer(f.getDisplayType()),
				new Integer(f.getLngOrder()), yn(f.isDesc()), f.getField(), new Integer(f.getTotalModel()),
				yn(f.isKey()), f.getEditFieldName(), new Integer(f.getEditFieldID()), f.getRefFieldName(),
				f.getValueExpress(), new Integer(f.getOtherTotal()), new Integer(f.getLnkLngDisplay()),
				f.getFilterFieldName(), new Integer(f.getFilterRefFieldID()), new Integer(f.getSystemIDTree()),
				yn(f.isFontColor()), f.getColorCondition(), yn(f.isWholeRow()), f.getVisibleLogic(),
				new Integer(f.getFieldLocal()), yn(f.isCanAdvFind()), new Integer(f.getGanttType()),
				new Integer(f.getSystemEditID()), f.getTable(), f.getColumn(), f.getContent(), yn(f.isEdit())};
	}

	private static String yn(boolean value) {
		return DBUtil.getStringBoolean(value);
	}

	/* ---------- 模板文件 ---------- */

	/** 列表的缺省报表模板, 没有时为 0 */
	private static int getListDesignFile(AListModel model) {
		int id = 0;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select min(idDesignFile) from ah_designfile where idList=? and idSystem=?"
					+ " and isReport='Y' and isDefault='Y' and idDesignFile>0");
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				id = rs.getInt(1);
			}
		} catch (SQLException e) {
			Log.error("getListDesignFile", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return id;
	}

	/**
	 * 列表缺省报表模板的文件: isExcel 为 true 时取 Excel 模版, 否则取报表 XML;
	 * 还没有模板时为本地缓存目录下一个尚不存在的文件。
	 */
	public static File getListFile(AListModel model, boolean isExcel) {
		int id = getListDesignFile(model);
		if (id > 0) {
			return isExcel ? DesignFileDB.getReportExecleFile(id, model.getName(), model.getSystemID())
					: DesignFileDB.getReportXmlFile(id, model.getName(), model.getSystemID());
		}
		return new File(FileDataUtil.getFilePath(""), model.getName() + (isExcel ? ".xls" : ".xml"));
	}

	/** 把 Excel 模版文件存入列表的缺省报表模板, 还没有模板时新建一个 */
	public static void saveListExcel(AListModel model, File file) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			int id = getListDesignFile(model);
			conn = DBConnect.getConn();
			if (id == 0) {
				id = DataUtil.getSystemKeyNextNo("ah_designfile", model.getSystemID(), null, -1, -1);
				pstmt = conn.prepareStatement("insert into ah_designfile(idDesignFile,idSystem,idList,name,title"
						+ ",strMemo,isReport,isDefault,isActive,isSystem) values(?,?,?,?,?,?,'Y','Y','Y','N')");
				pstmt.setInt(1, id);
				pstmt.setInt(2, model.getSystemID());
				pstmt.setInt(3, model.getKeyID());
				pstmt.setString(4, model.getName());
				pstmt.setString(5, model.getTitle());
				pstmt.setString(6, model.getName() + ".xls");
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, null);
			}
			pstmt = conn.prepareStatement("update ah_designfile set bodyXmlFile=? where idDesignFile=? and idSystem=?");
			pstmt.setBytes(1, data);
			pstmt.setInt(2, id);
			pstmt.setInt(3, model.getSystemID());
			pstmt.executeUpdate();
		} catch (Exception e) {
			Log.error("saveListExcel", e);
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/* ---------- 删除 ---------- */

	/**
	 * 删除列表: 字段, 列表行, 多页签和页签间的连接, 模板文件, 引用它的动作, 查询条件和工具栏。
	 * 在调用者的连接(事务)上执行。
	 */
	public static void deleteList(AListModel model, Connection conn) throws SQLException, SQLStatementException {
		int idList = model.getKeyID();
		int idSystem = model.getSystemID();
		String[] sqls = {"delete from ah_listfield where idListField>0 and idList=? and idSystem=?",
				"delete from ah_List where idList>0 and idList=? and idSystem=?",
				"delete from AH_MULTIFORM where idTab>0 and idListSource=? and idSystem=?",
				"delete from Ah_MultlLnk where idTabLnk>0 and (idList=? or idListTrage=?) and idSystem=?"};
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < sqls.length; i++) {
				pstmt = conn.prepareStatement(sqls[i]);
				pstmt.setInt(1, idList);
				pstmt.setInt(2, i == 3 ? idList : idSystem);
				if (i == 3) {
					pstmt.setInt(3, idSystem);
				}
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, null);
				pstmt = null;
			}
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
		DesignFileDB.delListFile(idList, idSystem, conn);
		DesignFileDB.delRefList(idList, idSystem, conn);
		FindDB.delFind(idSystem, model.getFindID(), conn);
		ToolbarModelDB.delToolbar(model.getToolbarID(), idSystem, 0, 0, 0, 0, 0, conn);
	}
}
