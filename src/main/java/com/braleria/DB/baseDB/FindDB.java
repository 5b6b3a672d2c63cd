/*
 * Stores a set of query conditions: ah_find holds the set's name and ah_findvalue holds its
 * conditions, linked by idFind. COLUMNS, getValues and setValues must stay in the same 32-column
 * order, and getValues adds the parent id as the value for idFind. Loading goes through
 * DesignRowDB.load, saving through saveRow's state codes, and deletion through DesignRowDB.delete
 * on the caller's connection, conditions first and then the set.
 */
package com.braleria.DB.baseDB;

import com.braleria.DB.utilDB.DBUtil;
import com.braleria.DB.utilDB.SQLStatementException;
import com.braleria.model.refAndFind.FindFieldModel;
import com.braleria.model.refAndFind.FindModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 查询条件: 一组条件 ah_find, 它的条件 ah_findvalue(按 idFind)。
 */
public class FindDB {
	/** ah_findvalue 中除主键和 idFind 以外的列, 与 getValues/setValues 的次序一致(getValues 其后为 idFind) */
	private static final String COLUMNS = "name,title,idTypeField,lngWidth,format,lngShowOrder,defaultValue"
			+ ",strField,operation,compare,isBlank,inOutType,lngPara,isShow,matchModel,isForbid,refType"
			+ ",idReference,refObject,idSystemRef,refFieldName,idRefField,lngRefGroup,wholeCondition,isRefEdit"
			+ ",valueExpress,minValue,maxValue,isVisible,lngRowNum,lngRowWidth,isFix";
	/**
	 * COUNT is the number of names in COLUMNS, so the idFindValue column selected after them is
	 * read at COUNT + 1 = 33.
	 */
	private static final int COUNT = 32;

	/**
	 * Returns 33 values: the 32 COLUMNS in order, then the parent id that fills idFind. Booleans
	 * are stored as their Y/N strings and ints are boxed.
	 */
	private static Object[] getValues(FindFieldModel f) {
		return new Object[] {f.getName(), f.getTitle(), new Integer(f.getDisplayType()), new Integer(f.getWidth()),
				f.getFormat(), new Integer(f.getShowOrder()), f.getDefaultValue(), f.getField(), f.getOperation(),
				f.getCompare(), yn(f.isBlank()), new Integer(f.getInOutType()), new Integer(f.getLngPara()),
				yn(f.isShow()), new Integer(f.getMathModel()), yn(f.isForbid()), new Integer(f.getRefType()),
				new Integer(f.getRefID()), f.getRefObject(), new Integer(f.getSystemIDRef()), f.getRefFieldName(),
				new Integer(f.getRefFeildID()), new Integer(f.getlngRefGroup()), f.getWholeCondtion(),
				yn(f.isRefEdit()), f.getValueExpress(), f.getMinValue(), f.getMaxValue(), yn(f.isVisible()),
				new Integer(f.getLngRowNum()), new Integer(f.getLngRowWidth()), yn(f.isFix()),
				new Integer(f.getParentID())};
	}

	/** 结果集第 1 列起为 COLUMNS 的各列 */
	private static void setValues(FindFieldModel f, ResultSet rs) throws SQLException {
		f.setName(rs.getString(1));
		f.setTitle(rs.getString(2));
		f.setDisplayType(rs.getInt(3));
		f.setWidth(rs.getInt(4));
		f.setFormat(rs.getString(5));
		f.setShowOrder(rs.getInt(6));
		// Null text from the default value, ref object, whole condition and min/max columns
		// becomes "" and other text is trimmed; the remaining string columns keep null.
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
		DesignRowDB.load("select name from ah_find where idFind=? and idSystem=?",
				rs -> model.initModel(rs.getString(1)), model.getKeyID(), model.getSystemID());
		// Rows with a key of 0 or less are skipped, and ordering by idFindValue after lngShowOrder
		// keeps ties in a fixed order.
		DesignRowDB.load("select " + COLUMNS + ",idFindValue from ah_findvalue"
				+ " where idFindValue>0 and idFind=? and idSystem=? order by lngShowOrder,idFindValue", rs -> {
			FindFieldModel field = new FindFieldModel();
			setValues(field, rs);
			field.setKeyID(rs.getInt(COUNT + 1));
			field.setSystemID(model.getSystemID());
			field.setParentID(model.getKeyID());
			// State 3 marks a loaded condition as unchanged, so saveField leaves it alone until
			// its state is changed.
			field.setState(3);
			model.addField(field);
		}, model.getKeyID(), model.getSystemID());
	}

	/**
	 * 新的一组条件(主键 0)取得主键并插入, 已有的修改名称。
	 */
	public static void saveFind(FindModel model) throws SQLStatementException {
		// A key of 0 or less maps to state 0, so saveRow allocates a new key and inserts; for
		// example, -1 becomes the next system key. Only the name column is written.
		model.setKeyID(DesignRowDB.saveRow(model.getKeyID() <= 0 ? 0 : 1, "ah_find", "name",
				new Object[] {model.getName()}, "idFind", model.getKeyID(), model.getSystemID()));
	}

	/**
	 * 保存一个条件: 状态 0 插入(取得主键), 1 修改, 2 删除; 插入和修改后状态为 3。
	 */
	public static void saveField(FindFieldModel field) throws SQLStatementException {
		int state = field.getState();
		field.setKeyID(DesignRowDB.saveRow(state, "ah_findvalue", COLUMNS + ",idFind", getValues(field), "idFindValue",
				field.getKeyID(), field.getSystemID()));
		// After a delete, state 2 is kept.
		if (state < 2) {
			field.setState(3);
		}
	}

	/**
	 * 删除一组条件和它的条件, 在调用者的连接(事务)上执行。
	 */
	public static void delFind(int idSystem, int idFind, Connection conn) throws SQLException {
		// An idFind of 0 or less means no set exists, and nothing is deleted.
		if (idFind > 0) {
			DesignRowDB.delete(conn, idFind, idSystem,
					"delete from ah_findvalue where idFindValue>0 and idFind=? and idSystem=?",
					"delete from ah_find where idFind=? and idSystem=?");
		}
	}
}
