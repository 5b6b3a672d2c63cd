package com.braleria.model.lInterface;

import com.braleria.DB.utilDB.SQLStatementException;

/**
 * 运行窗口上可调列宽的列模型: 记下新的列宽, 再一起保存。
 */
public interface ITableEdit {
	void setWidth(int col, int width);

	void saveWidth() throws SQLStatementException;
}
