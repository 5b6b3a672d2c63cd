/*
 * Models one stored procedure: its package, its name and its ordered parameters. ProcedureAll adds
 * the parameters in row order. getWholeSQL turns them into call text with one placeholder each.
 * setPara turns each parameter into an EditField on a ProcessMode, in the same order as the
 * placeholders.
 */
package com.braleria.model.dataModel;

import com.braleria.model.billModel.EditField;
import com.braleria.model.process.ProcessMode;

import java.util.Vector;

/**
 * 数据库中的一个存储过程及其参数(ProcedureAll 按 MinDBUtil.loadSP 的行建立)。
 */
public class Procedure {
	private String m_packageName;
	private String m_name;
	/** 每个参数: {名称, 数据类型, 输入输出("IN", "OUT", "IN/OUT")} */
	private Vector m_paras = new Vector(5);

	public Procedure(String packageName, String name) {
		// A null package becomes empty, so getWholeSQL can test its length without a null check.
		m_packageName = null == packageName ? "" : packageName.trim();
		m_name = name;
	}

	void addPara(String paraName, int dataType, String inOut) {
		m_paras.add(new Object[]{paraName, new Integer(dataType), inOut});
	}

	public String getPackageName() {
		return m_packageName;
	}

	public String getName() {
		return m_name;
	}

	/** 参数, 每个 {名称, 数据类型, 输入输出} */
	public Vector getParas() {
		return m_paras;
	}

	/**
	 * 调用文本, 每个参数一个问号, 如 "PKG.P(?,?)"。
	 */
	public String getWholeSQL() {
		StringBuffer sql = new StringBuffer();
		if (m_packageName.length() > 0) {
			sql.append(m_packageName).append(".");
		}
		sql.append(m_name).append("(");
		for (int i = 0; i < m_paras.size(); i++) {
			// For example, package PKG, name P and two parameters give "PKG.P(?,?)"; no package
			// and no parameters give "P()".
			sql.append(i == 0 ? "?" : ",?");
		}
		return sql.append(")").toString();
	}

	/**
	 * 把参数作为过程字段放入模型: 名称和标题取参数名, 参数位置从 1 起,
	 * 输入 0, 输出 1, 输入输出 2。
	 */
	public void setPara(ProcessMode model) {
		int size = m_paras.size();
		for (int i = 0; i < size; i++) {
			Object[] para = (Object[]) m_paras.get(i);
			// The direction is compared in upper case. Anything other than OUT or IN/OUT,
			// including a null shown as "null", counts as input 0.
			String inOut = String.valueOf(para[2]).toUpperCase();
			int inOutType = 0;
			if (inOut.equals("OUT")) {
				inOutType = 1;
			} else if (inOut.equals("IN/OUT")) {
				inOutType = 2;
			}
			EditField field = new EditField();
			field.setName(String.valueOf(para[0]));
			field.setTitle(String.valueOf(para[0]));
			field.setField(String.valueOf(para[0]));
			field.setDisplayType(((Integer) para[1]).intValue());
			field.setInOutType(inOutType);
			// Positions start at 1 and follow the order of the placeholders in getWholeSQL.
			field.setLngPara(i + 1);
			field.setShow(true);
			model.addField(field);
		}
	}

	public String toString() {
		return getWholeSQL();
	}
}
