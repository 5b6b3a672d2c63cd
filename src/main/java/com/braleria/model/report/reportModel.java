/*
 * Defines a report and rewrites its query when the user groups it. ReportDB fills the definition
 * through initModel and, when initField runs, the columns through initFieldModel. getGroups picks
 * the grouped columns, and getSelectWhole, getFields, getFindWhere and getOrderBy all work from
 * it, so the SQL, the columns shown and the sort order stay in step. For account reports,
 * getTransactDataSource returns one AccountReportSource, which splits rows by the first groupable
 * field.
 */
package com.braleria.model.report;

import com.braleria.DB.baseDB.ReportDB;
import com.braleria.model.baseModel.ADataSourceModel;
import com.braleria.model.baseModel.ListDataSource;
import com.braleria.model.iDataSource.IRunDataSource;
import com.braleria.model.iDataSource.IVisit;
import com.braleria.model.report.transact.AccountReportSource;

import java.util.Vector;

/**
 * 报表（ah_report）和它的字段（ah_reportField）。
 * typeReport：0 汇总报表（可选一、二级分组，其余字段按合计方式汇总），1 对账报表（按第一个可分组字段逐个账户显示）。
 * 分组时报表的 select 外套一层 group by，查询条件加在分组之前。
 */
public class reportModel extends ADataSourceModel implements IRunDataSource {
	/** 合计方式对应的聚合函数 */
	private static final String[] TOTALS = { "", "sum", "avg", "max", "min", "count" };

	/** 自动刷新的间隔（计时器的次数），0 为不刷新 */
	private int m_interval = 0;
	private int m_typeReport = 0;
	/** 每次装载前重读字段定义 */
	private boolean m_isAfresh = false;
	/**
	 * Created on first use and kept; initField gives it the reloaded fields.
	 */
	private AccountReportSource m_accountSource = null;

	/** 读入报表的定义；字段由 initField 读入 */
	public reportModel(int idReport, int idSystem, IVisit visit) {
		m_keyID = idReport;
		m_systemID = idSystem;
		m_visit = visit;
		ReportDB.initReportModel(this);
		// State 3 marks the report as loaded from the database.
		m_state = 3;
	}

	/** 由 ReportDB 装入报表的属性 */
	public void initModel(String title, String name, int typeDataSource, String wholeSelect, int idFind,
			int idToolbar, String connName, int interval, boolean isAutoLoad, boolean isAfresh,
			boolean isCanAdvFind, int typeReport, int idMenu) {
		m_title = trim(title);
		m_name = trim(name);
		m_typeDataSource = typeDataSource;
		m_selectWhole = null == wholeSelect || wholeSelect.equals("null") ? "" : wholeSelect.trim();
		m_findID = idFind;
		m_toolbarID = idToolbar;
		m_connName = trim(connName);
		m_interval = interval;
		m_isAutoLoad = isAutoLoad;
		m_isAfresh = isAfresh;
		m_isCanAdvFind = isCanAdvFind;
		m_typeReport = typeReport;
		m_menuID = idMenu;
	}

	/** 由 ReportDB 装入一个字段 */
	public void initFieldModel(int keyID, String name, String title, String field, int displayType, int width,
			String format, int align, int showOrder, boolean isShow, boolean isFix, boolean isGroupBy,
			int totalModel) {
		reportField item = new reportField(displayType, title, name, field, width, align, format, showOrder, isShow,
				isFix, isGroupBy, totalModel);
		item.setKeyID(keyID);
		item.setSystemID(m_systemID);
		item.setParentID(m_keyID);
		m_fields.add(item);
	}

	/** isLoad 为 true（或还没有字段）时由库重读字段，分组随之清除 */
	public void initField(boolean isLoad) {
		// With isLoad false and fields present, nothing is reloaded; a reload creates new field
		// objects, so any group selection is lost.
		if (isLoad || m_fields.isEmpty()) {
			m_fields.removeAllElements();
			ReportDB.initReportField(this);
			fieldsChanged();
			if (null != m_accountSource) {
				m_accountSource.setFields(m_fields);
			}
		}
	}

	/** 选作分组的字段：先第一分组，再第二分组 */
	private Vector getGroups() {
		// For example, if A has a cross flag, B has a group flag and C has both, the result is [A,
		// C, B], because C is not added twice; more than two fields can be returned.
		Vector groups = new Vector(2);
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			if (((reportField) m_fields.get(i)).getImageCross() > 0) {
				groups.add(m_fields.get(i));
			}
		}
		for (int i = 0; i < size; i++) {
			reportField field = (reportField) m_fields.get(i);
			if (field.getImageGroup() > 0 && !groups.contains(field)) {
				groups.add(field);
			}
		}
		return groups;
	}

	/** 显示的字段：不分组时为全部字段，分组时为分组字段和有合计方式的字段 */
	public Vector getFields() {
		Vector groups = getGroups();
		if (groups.isEmpty()) {
			// Without groups the method returns the live field list, not a copy.
			return m_fields;
		}
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			reportField field = (reportField) m_fields.get(i);
			// Total modes outside 1 to 5 are skipped, so such fields disappear from a grouped
			// report; appending here changes only the fresh vector from getGroups.
			if (!groups.contains(field) && field.getTotalModel() > 0 && field.getTotalModel() < TOTALS.length) {
				groups.add(field);
			}
		}
		return groups;
	}

	/** 分组时：select 分组字段, 汇总字段 from (报表的 select) where 查询条件 group by 分组字段 */
	public String getSelectWhole() {
		String sql = super.getSelectWhole();
		Vector groups = getGroups();
		// Without groups or with an empty select, the query is used unchanged.
		if (groups.isEmpty() || sql.trim().length() == 0) {
			return sql;
		}
		StringBuffer groupBy = new StringBuffer();
		for (int i = 0; i < groups.size(); i++) {
			groupBy.append(i > 0 ? "," : "").append(((reportField) groups.get(i)).getName());
		}
		StringBuffer select = new StringBuffer("SELECT ").append(groupBy);
		Vector fields = getFields();
		// Starts after the group fields because getFields lists group fields first and total
		// fields after them.
		for (int i = groups.size(); i < fields.size(); i++) {
			reportField field = (reportField) fields.get(i);
			select.append(",").append(TOTALS[field.getTotalModel()]).append("(").append(field.getName())
					.append(") AS ").append(field.getName());
		}
		select.append(" FROM (").append(sql).append(") g");
		// The base condition is used because this class's getFindWhere returns empty while
		// grouping.
		String find = super.getFindWhere();
		if (find.trim().length() > 0) {
			select.append(" WHERE ").append(find);
		}
		return select.append(" GROUP BY ").append(groupBy).toString();
	}

	/** 分组时查询条件已在 getSelectWhole 中 */
	public String getFindWhere() {
		// This prevents the condition from being applied a second time outside the grouped query,
		// where the original columns no longer exist.
		return getGroups().isEmpty() ? super.getFindWhere() : "";
	}

	/** 分组时按分组字段排序 */
	public String getOrderBy() {
		Vector groups = getGroups();
		if (groups.isEmpty()) {
			return super.getOrderBy();
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < groups.size(); i++) {
			buf.append(i > 0 ? "," : "").append(((reportField) groups.get(i)).getName());
		}
		return buf.toString();
	}

	/** 对账报表的数据按账户（第一个可分组字段）分页 */
	public ListDataSource getTransactDataSource() {
		// Summary reports use the base data source.
		if (!isAccount()) {
			return super.getTransactDataSource();
		}
		if (null == m_accountSource) {
			Vector groupBy = getGroupByVector();
			// With no groupable field the account name is empty, and AccountReportSource then
			// treats all rows as one account.
			String account = groupBy.isEmpty() ? "" : ((reportField) groupBy.get(0)).getName();
			m_accountSource = new AccountReportSource(account);
			m_accountSource.setFields(m_fields);
			m_accountSource.setIAReport(this);
		}
		return m_accountSource;
	}

	/** 由结果集的列加字段（已有同名字段时不加） */
	public void addSQLColumn(String name, int editType, int index) {
		if (null != getFieldModel2(name)) {
			return;
		}
		// The title, name and column are all the result column's name; width is 80, alignment 0,
		// show order is the column index, the field is not groupable and has no total.
		reportField field = new reportField(editType, name, name, name, 80, 0, "", index, true, false, false, 0);
		field.setSystemID(m_systemID);
		field.setParentID(m_keyID);
		m_fields.add(field);
		fieldsChanged();
	}

	/* ---------- IRunDataSource ---------- */

	/** 可分组的字段 */
	public Vector getGroupByVector() {
		Vector groupBy = new Vector(2);
		int size = m_fields.size();
		for (int i = 0; i < size; i++) {
			// This flag marks a field as groupable and does not depend on the cross or group
			// selection.
			if (((reportField) m_fields.get(i)).isGroupBy()) {
				groupBy.add(m_fields.get(i));
			}
		}
		return groupBy;
	}

	/* ---------- 属性 ---------- */

	/** 报表不修改数据表 */
	public String getTableName() {
		return "";
	}

	public int getEditID() {
		return 0;
	}

	public int getInterval() {
		return m_interval;
	}

	public boolean isAfresh() {
		return m_isAfresh;
	}

	/** 对账报表（typeReport 1）在 AccountReportFrame 中运行，其余在 AtotalReportFrame 中 */
	public boolean isAccount() {
		return m_typeReport == 1;
	}
}
