/*
 * Reads and writes the design definitions of edit forms and bills together with their field rows.
 * It also loads one runtime record into a form, handles a bill's report template file, and deletes
 * an edit form. Column lists are kept in constants so that the select order in loadFields and the
 * value order in saveFields line up with the same names. loadHead and saveHead share the 11 header
 * columns common to edit forms and bills. The row-level reading, saving and deleting is delegated
 * to DesignRowDB with callbacks and ordered value arrays.
 */
package com.braleria.DB.editDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.MinDB.PO_LOB;
import com.braleria.DB.baseDB.DesignFileDB;
import com.braleria.DB.baseDB.DesignRowDB;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.BillModel;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.io.File;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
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
	/**
	 * Appended only for process fields, after the common field columns, both when reading and when
	 * writing.
	 */
	private static final String PROCESS_COLUMNS = ",inOutType,lngParameter";

	private static final String EDIT_COLUMNS = "strName,strTitle,strCondition,idConn,tableName"
			+ ",typeDataSource,typeEdit,idType,selectWhole,idToolbar,lngTableRow";

	/* ---------- 编辑界面和单据 ---------- */

	public static void loadEdit(FormModel model) {
		// The 12th selected value is the lowest positive menu id that points at this edit form in
		// the same system. It is null when no such menu exists.
		String sql = "select " + EDIT_COLUMNS + ",(select min(m.idAhMenu) from ah_menu m where m.idEdit=a.idEdit"
				+ " and m.idSystemSource=a.idSystem and m.idAhMenu>0) from ah_edit a where idEdit=? and idSystem=?";
		loadHead(model, sql, false);
	}

	public static void loadBill(BillModel model) {
		// A literal 0 fills the 12th slot so the shared initModel call reads the same positions.
		// billType and bodyTableName follow as columns 13 and 14.
		String sql = "select name,title,strCondition,idConn,tableName,typeDataSource,typeEdit,idType,selectWhole"
				+ ",idToolbar,lngTableRow,0,billType,bodyTableName from ah_bill where idBill=? and idSystem=?";
		loadHead(model, sql, true);
	}

	private static void loadHead(FormModel model, String sql, boolean isBill) {
		// Positions 1 to 12 must stay in step with both select lists. Only bills read positions 13
		// and 14.
		DesignRowDB.load(sql, rs -> {
			model.initModel(rs.getString(1), rs.getString(2), rs.getString(3), rs.getInt(4), rs.getString(5),
					rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getString(9), rs.getInt(10), rs.getInt(11),
					rs.getInt(12));
			if (isBill) {
				((BillModel) model).initBill(rs.getInt(13), rs.getString(14));
			}
		}, model.getKeyID(), model.getSystemID());
	}

	/** 新增(状态 0, 取新主键)或修改编辑界面, 返回主键 */
	public static int saveEdit(FormModel model) throws SQLException {
		return saveHead(model, "ah_edit", "idEdit", EDIT_COLUMNS);
	}

	/** 新增或修改单据, 返回主键 */
	public static int saveBill(BillModel model) throws SQLException {
		return saveHead(model, "ah_bill", "idBill", "name,title,strCondition,idConn,tableName,typeDataSource"
				+ ",typeEdit,idType,selectWhole,idToolbar,lngTableRow,billType,bodyTableName",
				new Integer(model.getBillType()), model.getBodyTableName());
	}

	/** columns 的前 11 列取自 FormModel, 其后的取 extra */
	private static int saveHead(FormModel model, String table, String keyColumn, String columns, Object... extra)
			throws SQLException {
		int key = model.getKeyID();
		if (model.getState() == 0) {
			// State 0 takes a new key per system before saving. Any other state updates the row
			// under the model's existing key.
			key = DataUtil.getSystemKeyNextNo(table, model.getSystemID(), null, -1, -1);
		}
		// These 11 values follow the first 11 names in the columns list. The bill's billType and
		// bodyTableName come through extra, so the order of the column list must match exactly.
		Vector values = new Vector(Arrays.asList(new Object[] {model.getName(), model.getTitle(),
				model.getCondition(), new Integer(model.getConnID()), model.getTableName(),
				new Integer(model.getTypeDataSource()), new Integer(model.getTypeEdit()),
				new Integer(model.getParentID()), model.getSelectWhole(), new Integer(model.getToolbarID()),
				new Integer(model.getTableRow())}));
		values.addAll(Arrays.asList(extra));
		DesignRowDB.save(model.getState() == 0, table, columns, values.toArray(), keyColumn, key, model.getSystemID());
		return key;
	}

	/* ---------- 字段 ---------- */

	/**
	 * 读入对象的字段(按显示顺序), 加到模型, 状态为已保存。
	 */
	public static void loadFields(FormModel model, String table, String keyColumn, String nameColumn,
			String parentColumn, boolean isProcess) {
		// Rows with a key of 0 or below are excluded. Rows are ordered by show order, then by key,
		// so equal show orders keep a stable order.
		String sql = "select " + keyColumn + "," + nameColumn + "," + FIELD_COLUMNS + (isProcess ? PROCESS_COLUMNS : "")
				+ " from " + table + " where " + parentColumn + "=? and idSystem=? and " + keyColumn
				+ ">0 order by lngShowOrder," + keyColumn;
		DesignRowDB.load(sql, rs -> {
			EditField field = new EditField();
			field.setName(trim(rs.getString(2)));
			// Columns 1 and 2 are the key and the name. Every later getter increments i, so each
			// setter below must follow the order of FIELD_COLUMNS.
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
				// The last index is read without incrementing because nothing follows it.
				field.setLngPara(rs.getInt(i));
			}
			model.addField(field);
			field.setKeyID(rs.getInt(1));
			// State 3 marks the field as stored, the same state saveFields assigns after writing.
			field.setState(3);
		}, model.getKeyID(), model.getSystemID());
	}

	/**
	 * 写回对象的全部字段: 新字段(状态 0)取新主键插入, 其余按当前次序更新; 移去的字段删除。
	 */
	public static void saveFields(FormModel model, String table, String keyColumn, String nameColumn,
			String parentColumn, boolean isProcess) throws SQLException {
		// The name and parent columns are appended after the field and process columns. The values
		// are added in that same order below.
		String columns = FIELD_COLUMNS + (isProcess ? PROCESS_COLUMNS : "") + "," + nameColumn + "," + parentColumn;
		Vector fields = model.getFields();
		for (int k = 0; k < fields.size(); k++) {
			EditField field = (EditField) fields.get(k);
			// A field with state 0 or a key of 0 or below is inserted under a new key. All others
			// are updated by their key.
			boolean isNew = field.getState() == 0 || field.getKeyID() <= 0;
			if (isNew) {
				field.setKeyID(DataUtil.getSystemKeyNextNo(table, model.getSystemID(), null, -1, -1));
			}
			// Show order is rewritten from the list position. Reordering the model's vector is
			// therefore enough to change the stored order, for example the third field gets 3.
			field.setShowOrder(k + 1);
			Vector values = new Vector(Arrays.asList(new Object[] {field.getTitle(), field.getField(),
					new Integer(field.getDisplayType()), new Integer(field.getWidth()), new Integer(field.getAlign()),
					field.getFormat(), new Integer(field.getShowOrder()), yn(field.isShow()), yn(field.isForbid()),
					yn(field.isUnique()), field.getUniqueCondition(), field.getEditColumName(),
					field.getDefaultValue(), field.getValueExpress(), new Integer(field.getRefType()),
					new Integer(field.getRefID()), field.getRefObject(), new Integer(field.getSystemIDRef()),
					field.getRefFieldName().trim(), new Integer(field.getRefFeildID()),
					new Integer(field.getlngRefGroup()), field.getWholeCondtion(), yn(field.isRefEdit()),
					new Integer(field.getFieldLocal()), new Integer(field.getTotalModel()),
					new Integer(field.getLngRowNum()), new Integer(field.getLngRowWidth()), yn(field.isVisible()),
					new Integer(field.getFieldGroup()), yn(field.isKey()), field.getMinValue(), field.getMaxValue()}));
			if (isProcess) {
				values.add(new Integer(field.getInOutType()));
				values.add(new Integer(field.getLngPara()));
			}
			values.add(field.getName());
			values.add(new Integer(model.getKeyID()));
			DesignRowDB.save(isNew, table, columns, values.toArray(), keyColumn, field.getKeyID(), model.getSystemID());
			field.setParentID(model.getKeyID());
			field.setSystemID(model.getSystemID());
			field.setState(3);
		}
		Vector dels = model.getDelFields();
		for (int k = 0; k < dels.size(); k++) {
			EditField field = (EditField) dels.get(k);
			// Removed fields that never received a key were never stored, so they are skipped.
			if (field.getKeyID() > 0) {
				DesignRowDB.deleteRow(table, keyColumn, field.getKeyID(), model.getSystemID());
			}
		}
		// Called only after all saves and deletes have run.
		model.fieldsSaved();
	}

	private static String yn(boolean value) {
		return DBUtil.getStringBoolean(value);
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
		// Every field, including body fields, is cleared first. A missing record or an early
		// return therefore leaves all values null instead of stale ones.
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
			// With an advanced data source, every header field is read by name from the custom
			// select. Without one, only fields that have a column are selected, under the field's
			// name as alias.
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
		// The source is wrapped so the condition can use field names. For example, fields Name
		// (column strName) and Qty (column lngQty) on table T with condition "Qty>0" give "select
		// * from (select strName as Name,lngQty as Qty from T) a where Qty>0".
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
			// Only the first row is used. If there are several, the rest are ignored.
			if (rs.next()) {
				for (int i = 0; i < fields.size(); i++) {
					EditField field = (EditField) fields.get(i);
					Object value = readValue(rs, field.getName(), field.getDisplayType(), model.getTypeDataBase());
					field.setValue(value);
					// Setting the old value equal to the new one marks the loaded record as
					// unchanged.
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
		// The untyped read first checks for SQL null and for a missing column. A typed read of the
		// same column then follows.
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
			// A Clob is read through PO_LOB when typeDataBase is 0, and through getString
			// otherwise.
			return typeDataBase == 0 ? String.valueOf(PO_LOB.get_LOB(obj)) : rs.getString(name).trim();
		} else if (obj instanceof String) {
			return ((String) obj).trim();
		}
		return obj;
	}

	/* ---------- 单据的打印模板文件 ---------- */

	/** 单据的缺省报表模板(ah_designfile 行), 没有时为 0 */
	private static int getBillDesignFile(BillModel model) {
		// Rows with the higher isDefault value come first, and ties go to the lowest id, so one
		// template is chosen consistently.
		return DesignRowDB.firstInt("select idDesignFile from ah_designfile where idBill=? and idSystem=?"
				+ " and isReport='Y' and idDesignFile>0 order by isDefault desc,idDesignFile", 0, model.getKeyID(),
				model.getSystemID());
	}

	/**
	 * 单据缺省报表模板的文件: isExcel 为 true 时取 Excel 模版, 否则取报表 XML;
	 * 还没有模板时为本地缓存目录下一个尚不存在的文件。
	 */
	public static File getBillFile(BillModel model, boolean isExcel) {
		return DesignRowDB.getReportFile(getBillDesignFile(model), model.getName(), model.getSystemID(), isExcel);
	}

	/**
	 * 把 Excel 模版文件存入单据的缺省报表模板, 还没有模板时新建一个。
	 */
	public static void saveBillExcel(BillModel model, File file) {
		DesignRowDB.saveReportExcel("idBill", model.getKeyID(), getBillDesignFile(model), model.getName(),
				model.getTitle(), model.getSystemID(), file);
	}

	/* ---------- 删除 ---------- */

	/**
	 * 删除编辑界面, 它的字段, 界面文件和引用它的动作。
	 */
	public static void deleteFrom(int idSystem, int idEdit, Connection conn) throws SQLException, SQLStatementException {
		// The field rows are deleted before the edit row. Both statements guard with id>0 and run
		// on the caller's connection.
		DesignRowDB.delete(conn, idEdit, idSystem,
				" delete from ah_editField where idEditField>0 and idEdit=? and idSystem=?",
				" delete from ah_edit where idEdit>0 and idEdit=? and idSystem=?");
		DesignFileDB.delRefEdit(idEdit, idSystem, conn);
		DesignFileDB.delEditFile(idEdit, idSystem, conn);
	}
}
