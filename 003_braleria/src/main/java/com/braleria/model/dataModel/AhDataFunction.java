package com.braleria.model.dataModel;

/**
 * 一个数据函数(As_Function 的一行); 帮助文本可改后经 TableDB.saveFunctionHelp 保存。
 */
public class AhDataFunction {
	private int m_keyID;
	private String m_title;
	private String m_help;

	public AhDataFunction(int idkey, String title, String help) {
		m_keyID = idkey;
		m_title = title;
		m_help = help;
	}

	public int getKeyID() {
		return m_keyID;
	}

	public String getHelp() {
		return m_help;
	}

	public void setHelp(String value) {
		m_help = value;
	}

	public String toString() {
		return m_title;
	}
}
