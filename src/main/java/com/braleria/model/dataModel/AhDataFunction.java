package com.braleria.model.dataModel;

/**
 * 一个数据函数(As_Function 的一行), 其帮助文本经 TableDB.saveFunctionHelp 保存; 本程序中不建它。
 */
public class AhDataFunction {
	private int m_keyID;
	private String m_help;

	public int getKeyID() {
		return m_keyID;
	}

	public String getHelp() {
		return m_help;
	}
}
