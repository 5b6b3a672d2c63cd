/*
 * Records workstation and version pairs in two parallel Vectors that grow together. loadData then
 * lists the workstations whose version sorts below AOperationLogDB.VERSION and logs them.
 */
package com.braleria.model.extModel;

import com.braleria.DB.utilDB.AOperationLogDB;
import com.braleria.model.Util.Log;

import java.util.Vector;

/**
 * 各工作站使用的程序版本(取自操作日志): 找出版本低于当前版本的工作站
 */
public class AVisionModel {
	private Vector m_workstations = new Vector(5);
	private Vector m_visions = new Vector(5);
	private Vector m_oldWorkstations = new Vector(2);

	public void initVision(String workstation, String vision) {
		m_workstations.add(workstation);
		m_visions.add(null == vision ? "" : vision);
	}

	/**
	 * 全部读入后, 记下版本低于 AOperationLogDB.VERSION 的工作站并写入日志
	 */
	public void loadData() {
		// Cleared first, so repeated calls do not add the same workstations again.
		m_oldWorkstations.removeAllElements();
		for (int i = 0; i < m_workstations.size(); i++) {
			// This is plain string order, so "1.10" sorts below "1.9". A null version was stored
			// as empty, and an empty version sorts below any non-empty one.
			if (((String) m_visions.get(i)).compareTo(AOperationLogDB.VERSION) < 0) {
				m_oldWorkstations.add(m_workstations.get(i));
			}
		}
		if (m_oldWorkstations.size() > 0) {
			Log.outPrint("old version: " + m_oldWorkstations, 1);
		}
	}
}
