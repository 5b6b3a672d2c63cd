package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 全部数据函数(TableDB.loadFunction 填入, 按类型和编号排序)。
 */
public class AhDataFunctionAll {
	private Vector m_functions = new Vector(20);

	public void initFunciton(int idkey, int typeFunction, String function, String name, String title, String help) {
		m_functions.add(new AhDataFunction(idkey, title, help));
	}

	/** AhDataFunction 的集合 */
	public Vector getFunctions() {
		return m_functions;
	}
}
