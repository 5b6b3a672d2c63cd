/*
 * Supplies the client id, user, system settings and environment of one visit, and takes the
 * visitor's IP address through setIPAddress.
 */
package com.braleria.model.iDataSource;

import com.braleria.model.Util.MSystemEnv;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;

/**
 * 一次访问(web 会话)的用户和系统参数; 桌面程序不用它(传 null)
 */
public interface IVisit {
	int getClientID();

	int getUserID();

	AUserItem getUserItem();

	AhSystemInit getSystemInit();

	MSystemEnv getEnv();

	void setIPAddress(String value);
}
