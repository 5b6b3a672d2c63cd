/*
 * Appends one extra row after the rows of ListDataSource and fills it with a summary for each
 * field. The first shown field's column holds the total label, and each other column holds a sum,
 * average, maximum, minimum or count. These are computed over the base rows on every read. The
 * extra row is never editable.
 */
package com.braleria.model.baseModel;

import com.braleria.model.Util.BundleData;
import com.braleria.model.iDataSource.IDataSourceField;

/**
 * 带合计行的列表数据: 表格的最后一行按各字段的合计方式(ModelConstant.getReportTotal:
 * 1 合计, 2 平均, 3 最大, 4 最小, 5 计数)汇总当前显示的行。
 */
public class threeModelDataSource extends ListDataSource {

	public int getRowCount() {
		// With 4 data rows this reports 5, and isTotalRow then matches row 4, which equals
		// super.getRowCount().
		return super.getRowCount() + 1;
	}

	private boolean isTotalRow(int row) {
		return row == getRowCount() - 1;
	}

	public boolean isCellEditable(int row, int col) {
		return !isTotalRow(row) && super.isCellEditable(row, col);
	}

	public Object getValueAt(int row, int col) {
		if (!isTotalRow(row)) {
			return super.getValueAt(row, col);
		}
		int index = getFieldIndex(col);
		if (index < 0) {
			// A column with no field gives null in column 0 and empty text elsewhere.
			return col == 0 ? null : "";
		}
		if (index == getFirstShowField()) {
			return BundleData.getString("合计");
		}
		return getTotal(index);
	}

	private int getFirstShowField() {
		for (int i = 0; i < getFields().size(); i++) {
			if (((IDataSourceField) getFields().get(i)).isShow()) {
				return i;
			}
		}
		return -1;
	}

	/** 字段 index 在显示的行上的合计值, 不合计的字段为 null */
	private Object getTotal(int index) {
		int model = ((IDataSourceField) getFields().get(index)).getTotalModel();
		if (model <= 0) {
			return null;
		}
		int size = super.getRowCount();
		double total = 0;
		int count = 0;
		// 最大, 最小也用于日期和文字
		Comparable limit = null;
		for (int i = 0; i < size; i++) {
			Object value = getCell(i, index);
			if (null == value) {
				continue;
			}
			count++;
			// Max and min work on any Comparable, so dates and text get a limit too; a value
			// replaces the limit only when strictly beyond it, e.g. 3, 7, 5 with model 3 gives 7.
			if ((model == 3 || model == 4) && value instanceof Comparable) {
				int comp = null == limit ? 0 : ((Comparable) value).compareTo(limit);
				if (null == limit || (model == 3 ? comp > 0 : comp < 0)) {
					limit = (Comparable) value;
				}
			}
			// Count counts every non-null cell, while sum and average add only Number cells;
			// average divides by that same non-null count, so 4, 6 and "x" give 10/3.
			if (model == 5 || !(value instanceof Number)) {
				continue;
			}
			total += ((Number) value).doubleValue();
		}
		if (model == 5) {
			return new Integer(count);
		}
		if (model == 3 || model == 4) {
			return limit;
		}
		if (model == 2) {
			// An empty column averages to 0.0 instead of dividing by zero.
			return new Double(count == 0 ? 0 : total / count);
		}
		return new Double(total);
	}
}
