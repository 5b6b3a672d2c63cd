/*
 * Turns one query condition's current value into an SQL where fragment for a given database type.
 * The operator comes from operation, then compare, then "=". The column is the filtered field name
 * or, when that is empty, the condition's own name.
 */
package com.braleria.model.refAndFind;

import com.braleria.DB.MinDB.MinDBUtil;
import com.braleria.DB.baseDB.ListDB;
import com.braleria.DB.utilDB.DBUtil;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.billModel.EditField;

import java.util.Date;

/**
 * 一个查询条件(ah_findvalue), 也用作存储过程的参数(getLngPara, getInOutType)。
 * getField 为它过滤的列表字段名; 运算符 operation 为空时用比较符 compare, 都为空时为 "="。
 * isFix 的条件显示在运行窗口的查询栏上。
 */
public class FindFieldModel extends EditField {
	private String m_operation = "";
	private String m_compare = "";

	public String getOperation() {
		return m_operation;
	}

	public void setOperation(String value) {
		// Null becomes an empty string, so getWhere can test length() without a null check.
		m_operation = null == value ? "" : value.trim();
	}

	public String getCompare() {
		return m_compare;
	}

	public void setCompare(String value) {
		m_compare = null == value ? "" : value.trim();
	}

	public void setReferencefieldID(int value) {
		setRefFeildID(value);
	}

	private boolean isEmpty(Object value) {
		// Text that is only whitespace counts as empty, the same as null.
		return null == value || value.toString().trim().length() == 0;
	}

	/**
	 * 按当前值生成的过滤条件; 值为空且不查空值时为空串。日期按天比较, like 两边加 %,
	 * in 和 between 的值用逗号分隔。
	 */
	public String getWhere(int typeDataBase) {
		Object value = getValue();
		String column = getField().length() > 0 ? getField() : getName();
		if (isEmpty(value)) {
			// An empty value yields "col is null" when blank search is on; otherwise it yields an
			// empty string, which getFindWhere skips.
			return isBlank() ? column + " is null" : "";
		}
		String op = m_operation.length() > 0 ? m_operation : (m_compare.length() > 0 ? m_compare : "=");
		int type = getDisplayType();
		if (EditType.isDateType(type)) {
			column = MinDBUtil.TO_CHARDateField(column, true, typeDataBase);
			// Date columns are compared as day text, so the value is also converted with text type
			// 10.
			type = 10;
		}
		if (op.equalsIgnoreCase("like") || op.equalsIgnoreCase("not like")) {
			return column + " " + op + " " + ListDB.getSQLValue("%" + getText(value) + "%", 10, typeDataBase);
		}
		if (op.equalsIgnoreCase("in") || op.equalsIgnoreCase("between")) {
			// With in, "1, 2,3" gives "col in (A,B,C)"; with between, "1,5" gives "col between A
			// and B". Each letter is the trimmed item converted by ListDB.getSQLValue.
			String[] items = getText(value).split(",");
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					buf.append(op.equalsIgnoreCase("in") ? "," : " and ");
				}
				buf.append(ListDB.getSQLValue(items[i].trim(), type, typeDataBase));
			}
			return op.equalsIgnoreCase("in") ? column + " in (" + buf + ")" : column + " between " + buf;
		}
		return column + " " + op + " " + ListDB.getSQLValue(getText(value), type, typeDataBase);
	}

	/** 值的文字; 日期为 yyyy-MM-dd */
	private String getText(Object value) {
		if (value instanceof Date) {
			return EditType.getNumberFormat(31, value, "");
		}
		if (value instanceof Boolean) {
			return DBUtil.getStringBoolean((Boolean) value);
		}
		return value.toString().trim();
	}
}
