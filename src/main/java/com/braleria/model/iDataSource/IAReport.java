package com.braleria.model.iDataSource;

/**
 * 数据所属的列表或报表: 装载数据的 SQL, 连同查询条件生成的过滤和字段的排序。
 */
public interface IAReport extends ILoadDataSource {
	/** 由查询条件的值生成的过滤条件(按字段名), 没有时为空串 */
	String getFindWhere();

	/** 按字段名的排序, 没有时为空串 */
	String getOrderBy();

	/** 列表修改的数据表 */
	String getTableName();

	/** 列表对应的编辑界面, 0 为没有 */
	int getEditID();
}
