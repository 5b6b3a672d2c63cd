/*
 * Single instance whose name is this machine's host name, as resolved once by MachineGather.
 */
package com.braleria.model.define;

/**
 * 本机(工作站), 与设置中的时间服务器, 工作流服务器的名称比较
 */
public class AMyWork {
	private static AMyWork m_myObject = null;

	public static synchronized AMyWork getMyWork() {
		if (null == m_myObject) {
			m_myObject = new AMyWork();
		}
		return m_myObject;
	}

	public String getName() {
		return MachineGather.getMyMachine();
	}
}
