/*
 * Immutable holder for one check rule's expression, message and error level, built by
 * DataCheckModel and read by DataCheck.checkDataRule.
 */
package com.braleria.model.dataCheck;

/**
 * 数据检查规则：一条逻辑表达式（字段写作 @字段名@），不成立时给出提示信息。
 * 错误级别 lngErr 不小于 0 的规则拒绝保存；小于 0 的规则只是警告，确认后（checkNo>0）不再检查。
 */
public class DataChckRule {
	private String m_express;
	private String m_message;
	private int m_lngErr;

	public DataChckRule(String express, String message, int lngErr) {
		m_express = express;
		m_message = message;
		m_lngErr = lngErr;
	}

	public String getExpress() {
		return m_express;
	}

	public String getMessage() {
		return m_message;
	}

	public int getLngErr() {
		return m_lngErr;
	}
}
