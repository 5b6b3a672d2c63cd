/*
 * Unrelated static helpers. message turns an exception into text for the user. getExpressDisable
 * joins the two per-field reply maps that EditLogicManger fills into one string.
 * setEditConditonLogic runs the editable and condition rules without a panel. getStringFromHtml
 * escapes or unescapes five HTML characters, and saveMemoryLog logs heap figures.
 */
package com.braleria.model.Util;

import com.braleria.DB.extend.DataUtil;
import com.braleria.model.billModel.EditField;
import com.braleria.model.billModel.FormModel;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * 杂项: 给用户的错误消息, 编辑表单回复的拼接, 超链接中的文字转换, 内存日志
 */
public class Misc {
	/**
	 * 异常给用户看的消息. 违反唯一约束(ORA-00001)或外键(ORA-02291, ORA-02292)时换成约束所在字段的说明.
	 */
	public static String message(Exception ex) {
		String message = ex.getLocalizedMessage();
		if (null == message || message.trim().length() == 0) {
			// With no usable message, toString supplies at least the exception class name.
			return ex.toString();
		}
		boolean isUnique = message.startsWith("ORA-00001");
		if (isUnique || message.startsWith("ORA-02291") || message.startsWith("ORA-02292")) {
			// The constraint name is the first part in parentheses, without the schema prefix
			// after the last dot; "(OWNER.PK_X)" gives "PK_X".
			int from = message.indexOf('(');
			int to = message.indexOf(')', from + 1);
			if (from >= 0 && to > from) {
				String name = message.substring(from + 1, to);
				name = name.substring(name.lastIndexOf('.') + 1);
				// DataUtil.getMessage gets "N" for a unique violation and "Y" for a foreign key; a
				// blank answer keeps the raw message.
				String fields = DataUtil.getMessage(name, isUnique ? "N" : "Y");
				if (fields.trim().length() > 0) {
					return fields + " " + (isUnique ? BundleData.getString("不能重复!")
							: BundleData.getString("关联的数据不正确!"));
				}
			}
		}
		return message;
	}

	/**
	 * 编辑表单对一次字段改变的回复: 按字段顺序, 每个有值或可编辑状态改变的字段一项 "字段名=内容"
	 * (内容如 "value@#$文字", "enable@#$Y", "condition@#$条件"), 各项以 "$#@" 分隔
	 */
	public static String getExpressDisable(Map valueExpress, Map disableExpress, Vector fields) {
		// For each field the value item comes before the state item, so a field can appear twice,
		// as in "A=value@#$5$#@A=enable@#$N".
		StringBuffer buff = new StringBuffer();
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			String name = ((EditField) fields.get(i)).getName();
			appendItem(buff, name, null == valueExpress ? null : valueExpress.get(name));
			appendItem(buff, name, null == disableExpress ? null : disableExpress.get(name));
		}
		return buff.toString();
	}

	private static void appendItem(StringBuffer buff, String name, Object value) {
		if (null == value) {
			return;
		}
		// The separator goes only between items, never at the start.
		if (buff.length() > 0) {
			buff.append("$#@");
		}
		buff.append(name).append("=").append(value);
	}

	/**
	 * 字段 name 改变后计算以它为源的可编辑逻辑和条件逻辑, 结果放入 express(可为 null)
	 *
	 * @param isRef 是否包括同一关联组的字段
	 */
	public static void setEditConditonLogic(String name, Properties ctx, FormModel model, boolean isRef,
			String pageName, Map express) {
		// Editable rules run first, then condition rules, and both write into the same map keyed
		// by target name.
		EditLogicManger.changeEditEnable(name, ctx, null, model, express, pageName, isRef);
		EditLogicManger.changeEditCondition(name, ctx, model, null, express);
	}

	/**
	 * 超链接中保存的文字与普通文字的转换
	 *
	 * @param isFromHtml true 由 HTML 转义的文字还原, false 转义成 HTML
	 * @param isBlank 空格是否与 &amp;nbsp; 互换
	 */
	public static String getStringFromHtml(String text, boolean isFromHtml, boolean isBlank) {
		if (null == text) {
			return "";
		}
		String[][] pairs = { { "&", "&amp;" }, { "<", "&lt;" }, { ">", "&gt;" }, { "\"", "&quot;" },
				{ "'", "&#39;" } };
		String temp = text;
		if (isFromHtml) {
			// &nbsp; is turned back into a space before the other entities are handled.
			if (isBlank) {
				temp = temp.replace("&nbsp;", " ");
			}
			// Entities are unescaped in reverse order, so &amp; comes last: "&amp;lt;" becomes
			// "&lt;", not "<".
			for (int i = pairs.length - 1; i >= 0; i--) {
				temp = temp.replace(pairs[i][1], pairs[i][0]);
			}
		} else {
			// & is escaped first so that the entities produced next are not escaped again; "<"
			// becomes "&lt;".
			for (int i = 0; i < pairs.length; i++) {
				temp = temp.replace(pairs[i][0], pairs[i][1]);
			}
			if (isBlank) {
				// Spaces are replaced after escaping, so the & in &nbsp; is not escaped.
				temp = temp.replace(" ", "&nbsp;");
			}
		}
		return temp;
	}

	/**
	 * 记录内存使用情况
	 *
	 * @param isGC 记录前先回收内存
	 */
	public static void saveMemoryLog(String title, boolean isGC) {
		if (isGC) {
			System.gc();
		}
		Runtime runtime = Runtime.getRuntime();
		// Figures are in whole kilobytes by integer division; used is total minus free.
		long total = runtime.totalMemory() / 1024;
		long free = runtime.freeMemory() / 1024;
		// Logged at level 2, so the line appears only when the debug setting is at least 2.
		Log.outPrint(new StringBuffer(title).append(" total=").append(total).append("K free=").append(free)
				.append("K used=").append(total - free).append("K").toString(), 2);
	}
}
