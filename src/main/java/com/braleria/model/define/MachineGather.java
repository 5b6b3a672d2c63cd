/*
 * Looks up the local host name on the first call, under the class lock. If the lookup fails it
 * stores "localhost" and never tries again.
 */
package com.braleria.model.define;

import java.net.InetAddress;

/**
 * 本工作站的标识: 计算机名, 首次取得后保留
 */
public class MachineGather {
	private static String m_machine = null;

	public static synchronized String getMyMachine() {
		if (null == m_machine) {
			try {
				m_machine = InetAddress.getLocalHost().getHostName();
			} catch (Exception ex) {
				m_machine = "localhost";
			}
		}
		return m_machine;
	}
}
