package com.braleria.DB.baseDB;

import com.braleria.DB.DBConnect;
import com.braleria.DB.extend.DataUtil;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.Util.Log;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 查询条件: 一组条件 ah_find, 它的条件 ah_findvalue(按 idFind)。
 */
public class FindDB {
	/** ah_findvalue 中除主键和 idFind 以外的列, 与 getValues/setValues 的次序一致 */
	private static final String COLUMNS = "name,title,idTypeField,lngWidth,format,lngShowOrder,defaultValue"
			+ ",strField,operation,compare,isBlank,inOutType,lngPara,isShow,matchModel,isForbid,refType"
			+ ",idReference,refObject,idSystemRef,refFieldName,idRefField,lngRefGroup,wholeCondition,isRefEdit"
			+ ",valueExpress,minValue,maxValue,isVisible,lngRowNum,lngRowWidth,isFix";
	private static final int COUNT = 32;

	private static Object[] getValues(FindFieldModel f) {
		return new Object[] {f.getName(), f.getTitle(), new Integer(f.getDisplayType()), new Integer(f.getWidth()),
				f.getFormat(), new Integer(f.getShowOrder()), f.getDefaultValue(), f.getField(), f.getOperation(),
				f.getCompare(), yn(f.isBlank()), new Integer(f.getInOutType()), new Integer(f.getLngPara()),
				yn(f.isShow()), new Integer(f.getMathModel()), yn(f.isForbid()), new Integer(f.getRefType()),
				new Integer(f.getRefID()), f.getRefObject(), new Integer(f.getSystemIDRef()), f.getRefFieldName(),
				new Integer(f.getRefFeildID()), new Integer(f.getlngRefGroup()), f.getWholeCondtion(),
				yn(f.isRefEdit()), f.getValueExpress(), f.getMinValue(), f.getMaxValue(), yn(f.isVisible()),
				new Integer(f.getLngRowNum()), new Integer(f.getLngRowWidth()), yn(f.isFix())};
	}

	/** 结果集第 1 列起为 COLUMNS 的各列 */
	private static void setValues(FindFieldModel f, ResultSet rs) throws SQLException {
		f.setName(rs.getString(1));
		f.setTitle(rs.getString(2));
		f.setDisplayType(rs.getInt(3));
		f.setWidth(rs.getInt(4));
		f.setFormat(rs.getString(5));
		f.setShowOrder(rs.getInt(6));
		f.setDefaultValue(trim(rs.getString(7)));
		f.setField(rs.getString(8));
		f.setOperation(rs.getString(9));
		f.setCompare(rs.getString(10));
		f.setBlank(DBUtil.getBoolean(rs.getString(11)));
		f.setInOutType(rs.getInt(12));
		f.setLngPara(rs.getInt(13));
		f.setShow(DBUtil.getBoolean(rs.getString(14)));
		f.setMathModel(rs.getInt(15));
		f.setForbid(DBUtil.getBoolean(rs.getString(16)));
		f.setRefType(rs.getInt(17));
		f.setRefID(rs.getInt(18));
		f.setRefObject(trim(rs.getString(19)));
		f.setSystemIDRef(rs.getInt(20));
		f.setRefFieldName(rs.getString(21));
		f.setRefFeildID(rs.getInt(22));
		f.setLngRefGroup(rs.getInt(23));
		f.setWholeCondtion(trim(rs.getString(24)));
		f.setRefEdit(DBUtil.getBoolean(rs.getString(25)));
		f.setValueExpress(rs.getString(26));
		f.setMinValue(trim(rs.getString(27)));
		f.setMaxValue(trim(rs.getString(28)));
		f.setVisible(DBUtil.getBoolean(rs.getString(29)));
		f.setLngRowNum(rs.getInt(30));
		f.setLngRowWidth(rs.getInt(31));
		f.setFix(DBUtil.getBoolean(rs.getString(32)));
	}

	private static String yn(boolean value) {
		return DBUtil.getStringBoolean(value);
	}

	private static String trim(String value) {
		return null == value ? "" : value.trim();
	}

	/**
	 * 装入一组条件的名称和它的条件(按显示顺序)。
	 */
	public static void loadFind(FindModel model) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Connection conn = DBConnect.getConn();
		try {
			pstmt = conn.prepareStatement("select name from ah_find where idFind=? and idSystem=?");
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			if (rs.next()) {
				model.initModel(rs.getString(1));
			}
			DBUtil.closeRS(pstmt, rs, null);
			pstmt = conn.prepareStatement("select " + COLUMNS + ",idFindValue from ah_findvalue"
					+ " where idFindValue>0 and idFind=? and idSystem=? order by lngShowOrder,idFindValue");
			pstmt.setInt(1, model.getKeyID());
			pstmt.setInt(2, model.getSystemID());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				FindFieldModel field = new FindFieldModel();
				setValues(field, rs);
				field.setKeyID(rs.getInt(COUNT + 1));
				field.setSystemID(model.getSystemID());
				field.setParentID(model.getKeyID());
				field.setState(3);
				model.addField(field);
			}
		} catch (SQLException e) {
			Log.error("FindDB.loadFind", e);
		} finally {
			DBUtil.closeRS(pstmt, rs, conn);
		}
	}

	/**
	 * 新的一组条件(主键 0)取得主键并插入, 已有的修改名称。
	 */
	public static void saveFind(FindModel model) throws SQLStatementException {
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		int idFind = model.getKeyID();
		try {
			if (idFind <= 0) {
				idFind = DataUtil.getSystemKeyNextNo("ah_find", model.getSystemID(), null, -1, -1);
				pstmt = conn.prepareStatement("insert into ah_find(name,idFind,idSystem) values(?,?,?)");
			} else {
				pstmt = conn.prepareStatement("update ah_find set name=? where idFind=? and idSystem=?");
			}
			pstmt.setString(1, model.getName());
			pstmt.setInt(2, idFind);
			pstmt.setInt(3, model.getSystemID());
			pstmt.executeUpdate();
			model.setKeyID(idFind);
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * 保存一个条件: 状态 0 插入(取得主键), 1 修改, 2 删除; 插入和修改后状态为 3。
	 */
	public static void saveField(FindFieldModel field) throws SQLStatementException {
		int state = field.getState();
		if (state > 2) {
			return;
		}
		Connection conn = DBConnect.getConn();
		PreparedStatement pstmt = null;
		int idKey = field.getKeyID();
		try {
			if (state == 2) {
				pstmt = conn.prepareStatement("delete from ah_findvalue where idFindValue>0 and idFindValue=? and idSystem=?");
				pstmt.setInt(1, idKey);
				pstmt.setInt(2, field.getSystemID());
				pstmt.executeUpdate();
				return;
			}
			if (state == 0) {
				idKey = DataUtil.getSystemKeyNextNo("ah_findvalue", field.getSystemID(), null, -1, -1);
				StringBuffer marks = new StringBuffer();
				for (int i = 0; i < COUNT; i++) {
					marks.append("?,");
				}
				pstmt = conn.prepareStatement("insert into ah_findvalue(" + COLUMNS + ",idFind,idFindValue,idSystem)"
						+ " values(" + marks + "?,?,?)");
			} else {
				pstmt = conn.prepareStatement("update ah_findvalue set " + COLUMNS.replaceAll(",", "=?,")
						+ "=?,idFind=? where idFindValue=? and idSystem=?");
			}
			Object[] values = getValues(field);
			for (int i = 0; i < COUNT; i++) {
				pstmt.setObject(i + 1, values[i]);
			}
			pstmt.setInt(COUNT + 1, field.getParentID());
			pstmt.setInt(COUNT + 2, idKey);
			pstmt.setInt(COUNT + 3, field.getSystemID());
			pstmt.executeUpdate();
			field.setKeyID(idKey);
			field.setState(3);
		} catch (SQLException e) {
			DataUtil.clearPK(e, conn);
			throw new SQLStatementException(e.getLocalizedMessage(), e.getErrorCode());
		} finally {
			DBUtil.closeRS(pstmt, null, conn);
		}
	}

	/**
	 * 删除一组条件和它的条件, 在调用者的连接(事务)上执行。
	 */
	public static void delFind(int idSystem, int idFind, Connection conn) throws SQLException {
		if (idFind <= 0) {
			return;
		}
		String[] sqls = {"delete from ah_findvalue where idFindValue>0 and idFind=? and idSystem=?",
				"delete from ah_find where idFind=? and idSystem=?"};
		PreparedStatement pstmt = null;
		try {
			for (int i = 0; i < sqls.length; i++) {
				pstmt = conn.prepareStatement(sqls[i]);
				pstmt.setInt(1, idFind);
				pstmt.setInt(2, idSystem);
				pstmt.executeUpdate();
				DBUtil.closeRS(pstmt, null, null);
				pstmt = null;
			}
		} finally {
			DBUtil.closeRS(pstmt, null, null);
		}
	}
}
