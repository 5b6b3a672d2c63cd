/*
 * Keeps one instance per visit in a WeakHashMap, so an entry can be dropped once its visit is no
 * longer referenced. A null visit is a valid key and shares one instance.
 */
package com.braleria.model.define;

import com.braleria.DB.utilDB.FileDataUtil;
import com.braleria.model.iDataSource.IVisit;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 客户端文件管理: 每个访问(null 为桌面程序)一个对象, 持有客户记录并准备本地文件目录. 不用数据库.
 */
public class ClientFileManage {
	private static Map m_objects = new WeakHashMap(2);

	private ClientFileModel m_clientFileModel = new ClientFileModel();

	public static synchronized ClientFileManage getMyObject(IVisit visit) {
		ClientFileManage myObject = (ClientFileManage) m_objects.get(visit);
		if (null == myObject) {
			myObject = new ClientFileManage();
			m_objects.put(visit, myObject);
		}
		return myObject;
	}

	/**
	 * 建立本地文件目录(设计文件的缓存)并重新建立客户记录
	 */
	public void loadClientFile(boolean isDesign) {
		new File(FileDataUtil.getFilePath("")).mkdirs();
		// Each call builds a new client record, and references obtained earlier still point to the
		// previous one.
		m_clientFileModel = new ClientFileModel();
	}

	public ClientFileModel getClientFileModel() {
		return m_clientFileModel;
	}
}
