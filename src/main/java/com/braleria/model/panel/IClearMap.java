package com.braleria.model.panel;

/**
 * 缓存: 由定时器定期清除
 */
public interface IClearMap {
	void clearMap();
}
