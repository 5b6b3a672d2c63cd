package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.io.File;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 编辑界面(ah_edit), 单据(ah_bill)和它们的字段(ah_editField; 处理的字段 ah_processitem 同样存取)
 * 的读写, 编辑界面一条记录的装入, 单据打印模板文件和删除。
 */
public class EditFormDB {
	/** 字段表中除主键, 所属对象和名称以外的列, 与 setField/getField 的次序一致 */
	private static final String FIELD_COLUMNS = "strTitle,strField,idTypeField,lngWidth,lngAlign,format"
			+ ",lngShowOrder,isShow,isForbid,isUnique,uniqueCondition,editColumnName,defaultValue,valueExpress"
			+ ",refType,idReference,refObject,idSystemRef,refFieldName,idRefField,lngRefGroup,wholeCondition"
			+ ",isRefEdit,fieldLocal,lngTotal,lngRowNum,lngRowWidth,isVisible,lngGroup,isKey,minValue,maxValue";
	private static final int FIELD_COUNT = 32;
	private static final String PROCESS_COLUMNS = ",inOutType,lngParameter";

	private static final String EDIT_COLUMNS = "strName,strTitle,strCondition,idConn,tableName"
			+ ",typeDataSource,typeEdit,idType,selectWhole,idToolbar,lngTableRow";

	/* ---------- 编辑界面和单据 ---------- */

	public static void loadEdit(FormModel model) {
		String sql = "select " + EDIT_COLUMNS + ",(select min(m.idAhMenu) from ah_menu m where m.idEdit=a.idEdit"
				+ " and m.idSystemSource=a.idSystem and m.idAhMenu>0) from ah_edit a where idEdit=? and idSystem=?";
		loadHead(model, sql, false);
	}

	public static void loadBill(BillModel model) {
		String sql = "select name,title,strCondition,idConn,tableName,typeDataSource,typeEdit,idType,selectWhole"
				+ ",idToolbar,lngTableRow,0,billType,bodyTableName from ah_bill where idBill=? and idSystem=?";
		loadHead(model, sql, true);
	}

	private static void loadHead(FormModel model, String sql, boolean isBill) {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				model.initModel(rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4), rs.getString(5),
						rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getString(9), rs.getInt(10), rs.getInt(11),
						rs.getInt(12));
				if (isBill) {
					((BillModel) model).initBill(rs.getInt(13), rs.getString(14));
				}
			}
		} catch (SQLException e) {
			Log.error("EditFormDB.loadHead", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/** 新增(状态 0, 取新主键)或修改编辑界面, 返回主键 */
	public static int saveEdit(FormModel model) throws SQLException {
		return saveHead(model, "ah_edit", "idEdit", EDIT_COLUMNS, 0);
	}

	/** 新增或修改单据, 返回主键 */
	public static int saveBill(BillModel model) throws SQLException {
		int key = saveHead(model, "ah_bill", "idBill", "name,title,strCondition,idConn,tableName,typeDataSource"
				+ ",typeEdit,idType,selectWhole,idToolbar,lngTableRow,billType,bodyTableName", 2);
		return key;
	}

	private static int saveHead(FormModel model, String table, String keyColumn, String columns, int extra)
			throws SQLException {
		Connection conn = DBConnect.getConn();
		int key = model.getKeyID();
		String[] names = columns.split(",");
		StringBuffer sql = new StringBuffer();
		if (model.getState() == 0) {
			key = DataUtil.getSystemKeyNextNo(table, model.getSystemID(), conn, -1, -1);
			conn = DBConnect.getConn();
			sql.append("insert into ").append(table).append("(").append(columns).append(",").append(keyColumn)
					.append(",idSystem) values(");
			for (int i = 0; i < names.length; i++) {
				sql.append("?,");
			}
			sql.append("?,?)");
		} else {
			sql.append("update ").append(table).append(" set ");
			for (int i = 0; i < names.length; i++) {
				sql.append(i == 0 ? "" : ",").append(names[i]).append("=?");
			}
			sql.append(" where ").append(keyColumn).append("=? and idSystem=?");
		}
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, model.getName());
			pstmt.setString(2, model.getTitle());
			pstmt.setString(3, model.getCondition());
			pstmt.setInt(4, model.getConnID());
			pstmt.setString(5, model.getTableName());
			pstmt.setInt(6, model.getTypeDataSource());
			pstmt.setInt(7, model.getTypeEdit());
			pstmt.setInt(8, model.getParentID());
			pstmt.setString(9, model.getSelectWhole());
			pstmt.setInt(10, model.getToolbarID());
			pstmt.setInt(11, model.getTableRow());
			int index = 12;
			if (extra > 0) {
				BillModel bill = (BillModel) model;
				pstmt.setInt(index++, bill.getBillType());
				pstmt.setString(index++, bill.getBodyTableName());
			}
			pstmt.setInt(index++, key);
			pstmt.setInt(index, model.getSystemID());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw e;
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
		return key;
	}

	/* ---------- 字段 ---------- */

	/**
	 * 读入对象的字段(按显示顺序), 加到模型, 状态为已保存。
	 */
	public static void loadFields(FormModel model, String table, String keyColumn, String nameColumn,
			String parentColumn, boolean isProcess) {
		String sql = "select " + keyColumn + "," + nameColumn + "," + FIELD_COLUMNS + (isProcess ? PROCESS_COLUMNS : "")
				+ " from " + table + " where " + parentColumn + "=? and idSystem=? and " + keyColumn
				+ ">0 order by lngShowOrder," + keyColumn;
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				EditField field = new EditField();
				field.setName(trim(rs.getString(2)));
				int i = 3;
				field.setTitle(trim(rs.getString(i++)));
				field.setField(trim(rs.getString(i++)));
				field.setDisplayType(rs.getInt(i++));
				field.setWidth(rs.getInt(i++));
				field.setAilgn(rs.getInt(i++));
				field.setFormat(trim(rs.getString(i++)));
				field.setShowOrder(rs.getInt(i++));
				field.setShow(DBUtil.getBoolean(rs.getString(i++)));
				field.setForbid(DBUtil.getBoolean(rs.getString(i++)));
				field.setUnique(DBUtil.getBoolean(rs.getString(i++)));
				field.setUniqueCondition(trim(rs.getString(i++)));
				field.setEditColumName(rs.getString(i++));
				field.setDefaultValue(trim(rs.getString(i++)));
				field.setValueExpress(trim(rs.getString(i++)));
				field.setRefType(rs.getInt(i++));
				field.setRefID(rs.getInt(i++));
				field.setRefObject(trim(rs.getString(i++)));
				field.setSystemIDRef(rs.getInt(i++));
				field.setRefFieldName(trim(rs.getString(i++)));
				field.setRefFeildID(rs.getInt(i++));
				field.setLngRefGroup(rs.getInt(i++));
				field.setWholeCondtion(trim(rs.getString(i++)));
				field.setRefEdit(DBUtil.getBoolean(rs.getString(i++)));
				field.setFieldLocal(rs.getInt(i++));
				field.setTotalModel(rs.getInt(i++));
				field.setLngRowNum(rs.getInt(i++));
				field.setLngRowWidth(rs.getInt(i++));
				field.setVisible(DBUtil.getBoolean(rs.getString(i++)));
				field.setFieldGroup(rs.getInt(i++));
				field.setIsKey(DBUtil.getBoolean(rs.getString(i++)));
				field.setMinValue(trim(rs.getString(i++)));
				field.setMaxValue(trim(rs.getString(i++)));
				if (isProcess) {
					field.setInOutType(rs.getInt(i++));
					field.setLngPara(rs.getInt(i));
				}
				model.addField(field);
				field.setKeyID(rs.getInt(1));
				field.setState(3);
			}
		} catch (SQLException e) {
			Log.error("EditFormDB.loadFields", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * 写回对象的全部字段: 新字段(状态 0)取新主键插入, 其余按当前次序更新; 移去的字段删除。
	 */
	public static void saveFields(FormModel model, String table, String keyColumn, String nameColumn,
			String parentColumn, boolean isProcess) throws SQLException {
		String columns = FIELD_COLUMNS + (isProcess ? PROCESS_COLUMNS : "");
		int count = FIELD_COUNT + (isProcess ? 2 : 0);
		StringBuffer insert = new StringBuffer("insert into ").append(table).append("(").append(columns)
				.append(",").append(nameColumn).append(",").append(parentColumn).append(",").append(keyColumn)
				.append(",idSystem) values(");
		StringBuffer update = new StringBuffer("update ").append(table).append(" set ");
		String[] names = columns.split(",");
		for (int i = 0; i < count; i++) {
			insert.append("?,");
			update.append(names[i]).append("=?,");
		}
		insert.append("?,?,?,?)");
		update.append(nameColumn).append("=?,").append(parentColumn).append("=? where ").append(keyColumn)
				.append("=? and idSystem=?");
		Vector fields = model.getFields();
		PreparedStatement pstmt = null;
		Connection conn = null;
		try {
			for (int k = 0; k < fields.size(); k++) {
				EditField field = (EditField) fields.get(k);
				boolean isNew = field.getState() == 0 || field.getKeyID() <= 0;
				if (isNew) {
					field.setKeyID(DataUtil.getSystemKeyNextNo(table, model.getSystemID(), null, -1, -1));
				}
				field.setShowOrder(k + 1);
				conn = DBConnect.getConn();
				pstmt = conn.prepareStatement(isNew ? insert.toString() : update.toString());
				int i = 1;
				pstmt.setString(i++, field.getTitle());
				pstmt.setString(i++, field.getField());
				pstmt.setInt(i++, field.getDisplayType());
				pstmt.setInt(i++, field.getWidth());
				pstmt.setInt(i++, field.getAlign());
				pstmt.setString(i++, field.getFormat());
				pstmt.setInt(i++, field.getShowOrder());
				pstmt.setString(i++, DBUtil.getStringBoolean(field.isShow()));
				pstmt.setString(i++, DBUtil.getStringBoolean(field.isForbid()));
				pstmt.setString(i++, DBUtil.getStringBoolean(field.isUnique()));
				pstmt.setString(i++, field.getUniqueCondition());
				pstmt.setString(i++, field.getEditColumName());
				pstmt.setString(i++, field.getDefaultValue());
				pstmt.setString(i++, field.getValueExpress());
				pstmt.setInt(i++, field.getRefType());
				pstmt.setInt(i++, field.getRefID());
				pstmt.setString(i++, field.getRefObject());
				pstmt.setInt(i++, field.getSystemIDRef());
				pstmt.setString(i++, field.getRefFieldName().trim());
				pstmt.setInt(i++, field.getRefFeildID());
				pstmt.setInt(i++, field.getlngRefGroup());
				pstmt.setString(i++, field.getWholeCondtion());
				pstmt.setString(i++, DBUtil.getStringBoolean(field.isRefEdit()));
				pstmt.setInt(i++, field.getFieldLocal());
				pstmt.setInt(i++, field.getTotalModel());
				pstmt.setInt(i++, field.getLngRowNum());
				pstmt.setInt(i++, field.getLngRowWidth());
				pstmt.setString(i++, DBUtil.getStringBoolean(field.isVisible()));
				pstmt.setInt(i++, field.getFieldGroup());
				pstmt.setString(i++, DBUtil.getStringBoolean(field.isKey()));
				pstmt.setString(i++, field.getMinValue());
				pstmt.setString(i++, field.getMaxValue());
				if (isProcess) {
					pstmt.setInt(i++, field.getInOutType());
					pstmt.setInt(i++, field.getLngPara());
				}
				pstmt.setString(i++, field.getName());
				pstmt.setInt(i++, model.getKeyID());
				pstmt.setInt(i++, field.getKeyID());
				pstmt.setInt(i, model.getSystemID());
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, conn);
				pstmt = null;
				field.setParentID(model.getKeyID());
				field.setSystemID(model.getSystemID());
				field.setState(3);
			}
			Vector dels = model.getDelFields();
			for (int k = 0; k < dels.size(); k++) {
				EditField field = (EditField) dels.get(k);
				if (field.getKeyID() <= 0) {
					continue;
				}
				conn = DBConnect.getConn();
				pstmt = conn.prepareStatement("delete from " + table + " where " + keyColumn + "=? and idSystem=?");
				pstmt.setInt(1, field.getKeyID());
				pstmt.setInt(2, model.getSystemID());
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, conn);
				pstmt = null;
			}
			model.fieldsSaved();
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	private static String trim(String value) {
		return null == value ? "" : value.trim();
	}

	/* ---------- 运行时的记录 ---------- */

	/**
	 * 按模型的条件装入一条记录: 表头字段中连数据表列(或高级数据源中同名列)的取得其值,
	 * 值和旧值相同; 没有记录时各值为 null。
	 */
	public static void loadData(FormModel model) throws SQLStatementException {
		Vector fields = new Vector(20);
		StringBuffer select = new StringBuffer();
		for (int i = 0; i < model.getFieldCount(); i++) {
			EditField field = model.getField2(i);
			field.setValue(null);
			field.setOldValue(null);
			field.setChecked(false);
			if (field.getFieldLocal() == EditField.LOCAL_BODY) {
				continue;
			}
			if (model.getTypeDataSource() == 1 && model.getSelectWhole().length() > 0) {
				fields.add(field);
			} else if (field.getEditColumName().length() > 0) {
				select.append(select.length() == 0 ? "" : ",").append(field.getEditColumName()).append(" as ")
						.append(field.getName());
				fields.add(field);
			}
		}
		String source;
		if (model.getTypeDataSource() == 1 && model.getSelectWhole().length() > 0) {
			source = model.getSelectWhole();
		} else if (select.length() > 0 && model.getTableName().length() > 0) {
			source = "select " + select + " from " + model.getTableName();
		} else {
			return;
		}
		String sql = "select * from (" + source + ") a";
		if (model.getCondition().length() > 0) {
			sql += " where " + model.getCondition();
		}
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = DBConnect.getConn(model.getConnName());
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				for (int i = 0; i < fields.size(); i++) {
					EditField field = (EditField) fields.get(i);
					Object value = readValue(rs, field.getName(), field.getDisplayType(), model.getTypeDataBase());
					field.setValue(value);
					field.setOldValue(value);
				}
			}
		} catch (SQLException e) {
			Log.error(sql);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/** 按显示类型读一列; 空值为 null, 文字去掉首尾空格 */
	static Object readValue(ResultSet rs, String name, int type, int typeDataBase) throws SQLException {
		Object obj = null;
		try {
			obj = rs.getObject(name);
		} catch (SQLException e) {
			// 数据源中没有这一列
			return null;
		}
		if (null == obj) {
			return null;
		}
		if (EditType.isInt(type)) {
			return new Integer(rs.getInt(name));
		} else if (EditType.isAmount(type)) {
			return new Double(rs.getDouble(name));
		} else if (EditType.isBoolean(type)) {
			return Boolean.valueOf(DBUtil.getBoolean(rs.getString(name)));
		} else if (EditType.isDateType(type)) {
			return rs.getTimestamp(name);
		} else if (obj instanceof Clob) {
			return typeDataBase == 0 ? String.valueOf(PO_LOB.get_LOB(obj)) : rs.getString(name).trim();
		} else if (obj instanceof String) {
			return ((String) obj).trim();
		}
		return obj;
	}

	/* ---------- 单据的打印模板文件 ---------- */

	/** 单据的缺省报表模板(ah_designfile 行), 没有时为 0 */
	private static int getBillDesignFile(BillModel model) {
		String sql = "select idDesignFile from ah_designfile where idBill=? and idSystem=? and isReport='Y'"
				+ " and idDesignFile>0 order by isDefault desc,idDesignFile";
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int id = 0;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				id = rs.getInt(1);
			}
		} catch (SQLException e) {
			Log.error("getBillDesignFile", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
		return id;
	}

	/**
	 * 单据缺省报表模板的文件: isExcel 为 true 时取 Excel 模版, 否则取报表 XML;
	 * 还没有模板时为本地缓存目录下一个尚不存在的文件。
	 */
	public static File getBillFile(BillModel model, boolean isExcel) {
		int id = getBillDesignFile(model);
		if (id > 0) {
			return isExcel ? DesignFileDB.getReportExecleFile(id, model.getName(), model.getSystemID())
					: DesignFileDB.getReportXmlFile(id, model.getName(), model.getSystemID());
		}
		return new File(FileDataUtil.getFilePath(""), model.getName() + (isExcel ? ".xls" : ".xml"));
	}

	/**
	 * 把 Excel 模版文件存入单据的缺省报表模板, 还没有模板时新建一个。
	 */
	public static void saveBillExcel(BillModel model, File file) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			int id = getBillDesignFile(model);
			if (id == 0) {
				id = DataUtil.getSystemKeyNextNo("ah_designfile", model.getSystemID(), null, -1, -1);
				conn = DBConnect.getConn();
				pstmt = conn.prepareStatement("insert into ah_designfile(idDesignFile,idSystem,idBill,name,title"
						+ ",strMemo,isReport,isDefault,isActive,isSystem) values(?,?,?,?,?,?,'Y','Y','Y','N')");
				pstmt.setInt(1, id);
				pstmt.setInt(2, model.getSystemID());
				pstmt.setInt(3, model.getKeyID());
				pstmt.setString(4, model.getName());
				pstmt.setString(5, model.getTitle());
				pstmt.setString(6, model.getName() + ".xls");
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, conn);
			}
			conn = DBConnect.getConn();
			pstmt = conn.prepareStatement("update ah_designfile set bodyXmlFile=? where idDesignFile=? and idSystem=?");
			pstmt.setBytes(1, data);
			pstmt.setInt(2, id);
			pstmt.setInt(3, model.getSystemID());
			pstmt.executeUpdate();
		} catch (Exception e) {
			Log.error("saveBillExcel", e);
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/* ---------- 删除 ---------- */

	/**
	 * 删除编辑界面, 它的字段, 界面文件和引用它的动作。
	 */
	public static void deleteFrom(int idSystem, int idEdit, Connection conn) throws SQLException, SQLStatementException {
		String[] sqls = {" delete from ah_editField where idEditField>0 and idEdit=? and idSystem=?",
				" delete from ah_edit where idEdit>0 and idEdit=? and idSystem=?"};
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < sqls.length; i++) {
				pstmt = conn.prepareStatement(sqls[i]);
				pstmt.setInt(1, idEdit);
				pstmt.setInt(2, idSystem);
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, null);
				pstmt = null;
			}
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
		DesignFileDB.delRefEdit(idEdit, idSystem, conn);
		DesignFileDB.delEditFile(idEdit, idSystem, conn);
	}
}
