/*
 * Groups flat procedure rows into Procedure objects. It depends on the rows of one procedure being
 * next to each other, because only the previous procedure is compared.
 */
package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 一个连接上的全部存储过程(MinDBUtil.loadSP 填入, 行按包, 过程, 参数序号排序)。
 */
public class ProcedureAll {
	private Vector m_procedures = new Vector(20);
	private Procedure m_last = null;

	public void initRefTableModel(String packageName, String spName, String paraName, int sequence,
			int dataType, String inOut) {
		String pack = null == packageName ? "" : packageName.trim();
		// A new Procedure starts when the name or the trimmed package differs from the previous
		// row. A procedure whose rows appear again after another one is added a second time.
		if (null == m_last || !m_last.getName().equals(spName) || !m_last.getPackageName().equals(pack)) {
			m_last = new Procedure(pack, spName);
			m_procedures.add(m_last);
		}
		// 无参数的过程也有一行, 其参数名为空
		if (null != paraName && paraName.trim().length() > 0) {
			m_last.addPara(paraName.trim(), dataType, inOut);
		}
	}

	/** Procedure 的集合 */
	public Vector getProcedures() {
		return m_procedures;
	}
}
