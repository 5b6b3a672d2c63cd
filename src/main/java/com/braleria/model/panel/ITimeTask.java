package com.braleria.model.panel;

/**
 * 定时任务: 定时器每分钟调用一次 TimeTask, 间隔由 au_task 设定
 */
public interface ITimeTask {
	void TimeTask();

	String getName();

	void setInterval(int value);
}
