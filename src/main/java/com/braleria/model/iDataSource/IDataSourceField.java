package com.braleria.model.iDataSource;

/**
 * 数据源的一个字段(列表字段, 报表字段, 编辑字段, 查询条件): 取数, 排序和显示用到的属性。
 */
public interface IDataSourceField {
	/** 字段名(结果集的列名) */
	String getName();

	String getTitle();

	/** 取数的表达式(select 中 AS 之前的部分) */
	String getField();

	/** 编辑类型(EditType) */
	int getDisplayType();

	int getWidth();

	boolean isShow();

	/** 锁定列 */
	boolean isFix();

	/** 排序的次序, 0 为不排序 */
	int getLngOrder();

	boolean isDesc();

	/** 合计方式, 0 为不合计 */
	int getTotalModel();

	String getValueExpress();

	/** 运行时的值(查询条件, 编辑字段); 设计字段没有值 */
	Object getValue();
}
