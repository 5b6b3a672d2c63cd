package com.braleria.model.dataModel;

import java.util.Vector;

/**
 * 全部数据函数(TableDB.loadFunction 填入, 按类型和编号排序): 每行为
 * {编号, 类型, 函数, 名称, 标题, 帮助}(AhDataFunction 只有编号和帮助, 放不下其余的值)。
 */
public class AhDataFunctionAll {
	private Vector m_items = new Vector(20);

	public Vector getAllObject() {
		return m_items;
	}

	public void initFunciton(int idkey, int typeFunction, String function, String name, String title, String help) {
		m_items.add(new Object[] { new Integer(idkey), new Integer(typeFunction), function, name, title, help });
	}
}
