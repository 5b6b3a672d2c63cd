package com.braleria.model.lInterface;

/**
 * 运行窗口的列模型(IRunDataSource.getColModel); 本程序中不经它调列宽。
 */
public interface ITableEdit {
}
