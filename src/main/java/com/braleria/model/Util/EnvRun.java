/*
 * Single-method callback that takes one named value per call.
 */
package com.braleria.model.Util;

/**
 * 接收一行查询结果的各列值(DataUtil.execExpress)
 */
public interface EnvRun {
	void setNameValue(String name, Object value);
}
