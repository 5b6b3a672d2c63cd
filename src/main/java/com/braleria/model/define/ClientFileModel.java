/*
 * Holds one client record whose workstation limit starts at Integer.MAX_VALUE and has no setter.
 */
package com.braleria.model.define;

/**
 * 客户端的客户记录: 许可的工作站数
 */
public class ClientFileModel {
	private ClientItem m_client = new ClientItem();

	public ClientItem getClient() {
		return m_client;
	}

	public static class ClientItem {
		// 没有许可文件时不限工作站数
		private int m_lngWorkstation = Integer.MAX_VALUE;

		public int getLngWorkstation() {
			return m_lngWorkstation;
		}
	}
}
