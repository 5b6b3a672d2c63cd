package com.braleria.model.baseModel;

import com.braleria.model.Util.BundleData;

/**
 * 设计向导下拉框的选项: 数组的序号就是保存的代码。
 */
public class ModelConstant {
	/** 编辑方式, 序号同编辑状态: 0 新增, 1 修改, 2 删除, 3 查看 */
	public static String[] getEditMode() {
		return getStrings(new String[] {"新增", "修改", "删除", "查看"});
	}

	/** 编辑方式名称的序号, 不认识时为查看(3) */
	public static int getEditMode(String value) {
		String[] modes = getEditMode();
		for (int i = 0; i < modes.length; i++) {
			if (modes[i].equals(value)) {
				return i;
			}
		}
		return 3;
	}

	/** 参照类型: 0 对话框参照, 1 AJAX 参照(输入时匹配), 2 下拉参照, 3 多选参照 */
	public static String[] getRefType() {
		return getStrings(new String[] {"普通参照", "AJAX参照", "下拉参照", "多选参照"});
	}

	/** 合计方式: 0 不合计, 1 合计, 2 平均, 3 最大, 4 最小, 5 计数 */
	public static String[] getReportTotal() {
		return getStrings(new String[] {"不合计", "合计", "平均", "最大", "最小", "计数"});
	}

	/** 字段位置: 0 表头, 1 表尾, 2 表体 */
	public static String[] getReportFieldLocal() {
		return getStrings(new String[] {"表头", "表尾", "表体"});
	}

	/** 单据类型: 0 只有表头, 1 表头加表体, 2 表头加明细(打印格式带明细表单, 见 DesignFileDB) */
	public static String[] getTypeBill() {
		return getStrings(new String[] {"单表", "主从表", "表头明细"});
	}

	private static String[] getStrings(String[] keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = BundleData.getString(keys[i]);
		}
		return values;
	}
}
