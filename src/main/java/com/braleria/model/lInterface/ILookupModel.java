/*
 * Exposes the selected reference rows as a single table model.
 */
package com.braleria.model.lInterface;

import com.braleria.model.baseModel.AhTableModel;

/**
 * 参照选择的结果(一行或多行), 编辑模型由它取出对应字段的值。
 */
public interface ILookupModel {
	AhTableModel getTableModel();
}
