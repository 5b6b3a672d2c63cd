/*
 * Stores list definitions. initListModel reads the ah_List row together with its connection name
 * and its smallest linked menu. initListField builds ListField objects from result column numbers,
 * so FIELD_COLUMNS, those column numbers and getFieldValues must change together. Lists and fields
 * are saved through DesignRowDB.saveRow, while FormWhere and WholeSelect are written separately as
 * CLOBs through PO_LOB. Template files use the DesignRowDB report helpers keyed by the list's
 * default template, and deleteList removes related rows on the caller's connection.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.CommPro;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.listModel.AListModel;
import com.braleria.model.listModel.ListField;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 列表(ah_List)和列表字段(ah_listfield)的存取, 列表的模板文件和删除。
 */
public class ListDB {
	/** ah_listfield 中除主键, idList 和 idSystem 以外的列, 与 getFieldValues 的次序一致(其后为 idList) */
	private static final String FIELD_COLUMNS = "name,title,isShow,lngShowOrder,isFix,lngWidth,format,ailgn"
			+ ",idTypeField,lngOrder,isDesc,strField,lngTotal,isKey,editFieldName,idEditField,refFieldName"
			+ ",valueExpress,lngOtherTotal,lnkLngDisplay,filterRefFieldName,idFilterRefField,idSystemTree"
			+ ",isFontColor,colorCondition,isWholeRow,visibleLogic,fieldLocal,isCanAdvFind,ganttType,idSystemEdit"
			+ ",tableName,columnName,content,isEdit";

	/**
	 * The order must match the values array in saveList and result columns 1 to 16 in
	 * initListModel.
	 */
	private static final String LIST_COLUMNS = "name,title,idType,idEdit,idSystemEdit,idBill,idFind,idRef"
			+ ",idToolbar,typeDataSource,idConn,tableName,userCondition,listType,isAutoLoad,isCanAdvFind";

	/**
	 * 值在 SQL 中的写法: null 为 null, 数值为数字(不是数字时为 null), 日期按数据库类型,
	 * 是否型为 'Y'/'N', 其余为加引号的文字。
	 */
	public static String getSQLValue(Object value, int displayType, int typeDataBase) {
		if (null == value) {
			return "null";
		}
		// Under a numeric display type, a Number keeps its own text, " 12 " parses to "12.0", and
		// "abc" becomes null instead of failing the SQL.
		if (EditType.isNumericType(displayType)) {
			try {
				return value instanceof Number ? value.toString()
						: String.valueOf(Double.parseDouble(value.toString().trim()));
			} catch (NumberFormatException ex) {
				return "null";
			}
		}
		// A Boolean is only checked when the display type is not numeric, and it is written as its
		// Y/N string.
		if (value instanceof Boolean) {
			return DBUtil.TO_STRING(DBUtil.getStringBoolean((Boolean) value));
		}
		if (value instanceof Date) {
			String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
			// Type 0 wraps the timestamp in to_date with a matching mask; any other database type
			// gets the timestamp as a quoted string.
			return typeDataBase == 0 ? "to_date('" + text + "','yyyy-mm-dd hh24:mi:ss')" : "'" + text + "'";
		}
		return DBUtil.TO_STRING(value.toString());
	}

	/* ---------- 列表 ---------- */

	public static void initListModel(AListModel model) {
		// Prefixing each list column with "a." makes result columns 1-16 the LIST_COLUMNS, 17 the
		// connection name (null when idConn matches no ah_conn row, because of the left join), 18
		// FormWhere, 19 WholeSelect and 20 the smallest positive menu id.
		String sql = "select a." + LIST_COLUMNS.replaceAll(",", ",a.") + ",c.NAME,a.FormWhere,a.WholeSelect"
				+ ",(select min(m.idAhMenu) from ah_menu m where m.idAhList=a.idList and m.idSystemSource=a.idSystem"
				+ " and m.idAhMenu>0) from ah_List a left join ah_conn c on c.idkey=a.idConn"
				+ " where a.idList=? and a.idSystem=?";
		// The arguments do not follow column order: the connection name (17) comes before
		// tableName (12). A null menu id arrives as 0 through getInt.
		DesignRowDB.load(sql, rs -> model.initModel(rs.getString(1), rs.getString(2), rs.getInt(3), rs.getInt(4),
				rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getInt(10), rs.getInt(11),
				rs.getString(17), rs.getString(12), getText(rs, 18), getText(rs, 19), rs.getString(13),
				rs.getInt(14), yes(rs, 15), yes(rs, 16), rs.getInt(20)), model.getKeyID(), model.getSystemID());
	}

	/** 列表号所在的(最小的)系统, 没有时为 -1 */
	public static int getListSystemID(int idList) {
		return DesignRowDB.firstInt("select idSystem from ah_List where idList=? order by idSystem", -1, idList);
	}

	/** 长文字列, Oracle 按 CLOB 读 */
	private static String getText(ResultSet rs, int col) throws SQLException {
		// A null column value gives "".
		Object value = CommPro.getTypeDataBase() == 0 ? PO_LOB.get_LOB(rs.getClob(col)) : rs.getString(col);
		return null == value ? "" : value.toString();
	}

	/** 装入列表的字段, 按显示顺序 */
	public static void initListField(AListModel model) {
		// idListField is column 1, so the FIELD_COLUMNS start at column 2, and isEdit, the 35th
		// name, is column 36; the constructor does not take isEdit, so setEdit sets it.
		String sql = "select idListField," + FIELD_COLUMNS + " from ah_listfield"
				+ " where idListField>0 and idList=? and idSystem=? order by lngShowOrder,idListField";
		DesignRowDB.load(sql, rs -> {
			ListField field = new ListField(rs.getInt(1), model.getKeyID(), rs.getString(2), rs.getString(3),
					yes(rs, 4), rs.getInt(5), yes(rs, 6), rs.getInt(7), rs.getString(8), rs.getInt(9),
					rs.getInt(10), rs.getInt(11), yes(rs, 12), rs.getString(13), rs.getInt(14), yes(rs, 15),
					rs.getString(16), rs.getInt(17), rs.getString(18), rs.getString(19), rs.getInt(20),
					rs.getInt(21), rs.getString(22), rs.getInt(23), model.getSystemID(), rs.getInt(24),
					yes(rs, 25), rs.getString(26), yes(rs, 27), rs.getString(28), rs.getInt(29), yes(rs, 30),
					rs.getInt(31), rs.getInt(32), rs.getString(33), rs.getString(34), rs.getString(35));
			field.setEdit(yes(rs, 36));
			model.addField(field);
		}, model.getKeyID(), model.getSystemID());
	}

	private static boolean yes(ResultSet rs, int col) throws SQLException {
		return DBUtil.getBoolean(rs.getString(col));
	}

	/** 新增(状态 0, 取得新主键)或修改列表, 返回主键 */
	public static int saveList(AListModel model) throws SQLStatementException {
		Object[] values = {model.getName(), model.getTitle(), new Integer(model.getParentID()),
				new Integer(model.getEditID()), new Integer(model.getSystemEditID()),
				new Integer(model.getBillID()), new Integer(model.getFindID()), new Integer(model.getRefID()),
				new Integer(model.getToolbarID()), new Integer(model.getTypeDataSource()),
				new Integer(model.getConnID()), model.getTableName(), model.getUserCondition(),
				new Integer(model.getListType()), yn(model.isAutoLoad()), yn(model.isCanAdvFind())};
		// 状态 0 插入, 其余都修改
		int state = Math.min(model.getState(), 1);
		// Because of the Math.min cap, saveList never deletes or skips a row: states 2 and 3 both
		// become an update.
		return DesignRowDB.saveRow(state, "ah_List", LIST_COLUMNS, values, "idList", model.getKeyID(),
				model.getSystemID());
	}

	/** 保存列表的 FormWhere 和 WholeSelect */
	public static void saveFormWhereSelectSQL(AListModel model) {
		// The key and system are written into the SQL as numbers, leaving the CLOB as the only
		// bound parameter in each update.
		String where = " where idList=" + model.getKeyID() + " and idSystem=" + model.getSystemID();
		PO_LOB.saveClob("update ah_List set FormWhere=?" + where, model.getFormWhere());
		PO_LOB.saveClob("update ah_List set WholeSelect=?" + where, model.getWholeSQL());
	}

	/**
	 * 保存一个列表字段: 状态 0 插入(取得主键), 1 修改, 2 删除, 3 不保存。
	 */
	public static void saveField(ListField field) throws SQLStatementException {
		// The state is passed through unchanged, so state 3 writes nothing and the key is returned
		// as it was.
		field.setKeyID(DesignRowDB.saveRow(field.getState(), "ah_listfield", FIELD_COLUMNS + ",idList",
				getFieldValues(field), "idListField", field.getKeyID(), field.getSystemID()));
	}

	/**
	 * Returns 36 values: the 35 FIELD_COLUMNS in order, then the parent id that fills idList.
	 */
	private static Object[] getFieldValues(ListField f) {
		return new Object[] {f.getName(), f.getTitle(), yn(f.isShow()), new Integer(f.getShowOrder()), yn(f.isFix()),
				new Integer(f.getWidth()), f.getFormat(), new Integer(f.getAlign()), new Integer(f.getDisplayType()),
				new Integer(f.getLngOrder()), yn(f.isDesc()), f.getField(), new Integer(f.getTotalModel()),
				yn(f.isKey()), f.getEditFieldName(), new Integer(f.getEditFieldID()), f.getRefFieldName(),
				f.getValueExpress(), new Integer(f.getOtherTotal()), new Integer(f.getLnkLngDisplay()),
				f.getFilterFieldName(), new Integer(f.getFilterRefFieldID()), new Integer(f.getSystemIDTree()),
				yn(f.isFontColor()), f.getColorCondition(), yn(f.isWholeRow()), f.getVisibleLogic(),
				new Integer(f.getFieldLocal()), yn(f.isCanAdvFind()), new Integer(f.getGanttType()),
				new Integer(f.getSystemEditID()), f.getTable(), f.getColumn(), f.getContent(), yn(f.isEdit()),
				new Integer(f.getParentID())};
	}

	private static String yn(boolean value) {
		return DBUtil.getStringBoolean(value);
	}

	/* ---------- 模板文件 ---------- */

	/** 列表的缺省报表模板, 没有时为 0 */
	private static int getListDesignFile(AListModel model) {
		// min() always returns one row, and getInt turns its null into 0 when there is no default
		// template, so 0 means no template to the report helpers.
		return DesignRowDB.firstInt("select min(idDesignFile) from ah_designfile where idList=? and idSystem=?"
				+ " and isReport='Y' and isDefault='Y' and idDesignFile>0", 0, model.getKeyID(), model.getSystemID());
	}

	/**
	 * 列表缺省报表模板的文件: isExcel 为 true 时取 Excel 模版, 否则取报表 XML;
	 * 还没有模板时为本地缓存目录下一个尚不存在的文件。
	 */
	public static File getListFile(AListModel model, boolean isExcel) {
		return DesignRowDB.getReportFile(getListDesignFile(model), model.getName(), model.getSystemID(), isExcel);
	}

	/** 把 Excel 模版文件存入列表的缺省报表模板, 还没有模板时新建一个 */
	public static void saveListExcel(AListModel model, File file) {
		// The template is looked up on each call; a new one is owned through the idList column.
		DesignRowDB.saveReportExcel("idList", model.getKeyID(), getListDesignFile(model), model.getName(),
				model.getTitle(), model.getSystemID(), file);
	}

	/* ---------- 删除 ---------- */

	/**
	 * 删除列表: 字段, 列表行, 多页签和页签间的连接, 模板文件, 引用它的动作, 查询条件和工具栏。
	 * 在调用者的连接(事务)上执行。
	 */
	public static void deleteList(AListModel model, Connection conn) throws SQLException, SQLStatementException {
		int idList = model.getKeyID();
		int idSystem = model.getSystemID();
		// Field rows are deleted before the list row, followed by the tabs sourced from this list
		// and the tab links where the list is the source or the target, each bound to idList and
		// idSystem.
		DesignRowDB.delete(conn, idList, idSystem, "delete from ah_listfield where idListField>0 and idList=? and idSystem=?",
				"delete from ah_List where idList>0 and idList=? and idSystem=?",
				"delete from AH_MULTIFORM where idTab>0 and idListSource=? and idSystem=?",
				"delete from Ah_MultlLnk where idTabLnk>0 and idList=? and idSystem=?",
				"delete from Ah_MultlLnk where idTabLnk>0 and idListTrage=? and idSystem=?");
		DesignFileDB.delListFile(idList, idSystem, conn);
		DesignFileDB.delRefList(idList, idSystem, conn);
		// A find id of 0 or less and a toolbar id of 0 or less are skipped inside these calls.
		FindDB.delFind(idSystem, model.getFindID(), conn);
		// All filter ids are 0, so every button of the list's toolbar is deleted.
		ToolbarModelDB.delToolbar(model.getToolbarID(), idSystem, 0, 0, 0, 0, 0, conn);
	}
}
