package com.braleria.model.iDataSource;

/**
 * 定时刷新的报表窗口: 定时器每分钟调用一次 setCountTime。
 */
public interface IAutoRepLoad {
	void setCountTime();
}
