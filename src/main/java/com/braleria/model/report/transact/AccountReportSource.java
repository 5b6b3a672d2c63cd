/*
 * Splits the loaded rows into accounts by the value of one column and shows one account at a time.
 * loadData records each account's row numbers in order of first appearance. The Move methods
 * change m_curRow, an index into m_accounts, and showAccount rebuilds the row filter with
 * clearFilter and addRowID before it fires a table change.
 */
package com.braleria.model.report.transact;

import com.braleria.model.baseModel.ListDataSource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 对账报表的数据：装入的行按账户字段的值分成账户（按首次出现的次序），表格每次只显示当前账户的行。
 * 没有账户字段时全部行为一个账户。
 */
public class AccountReportSource extends ListDataSource {
	private String m_accountName;
	/** 每个账户的数据行号（Vector of Integer） */
	private Vector m_accounts = new Vector(10);
	private int m_curRow = 0;

	public AccountReportSource(String accountName) {
		m_accountName = accountName;
	}

	/** 装入完成：分出账户，显示第一个 */
	public void loadData() {
		m_accounts.removeAllElements();
		Map accounts = new LinkedHashMap();
		// The column is -1 when the account name matches no field, so every row gets the key ""
		// and all rows form one account.
		int col = getFieldColFromName(m_accountName);
		int size = getDataSourceVector().size();
		for (int i = 0; i < size; i++) {
			// String.valueOf turns a null cell into "null", so null cells form one account; for
			// example, values A, B, A give accounts [0, 2] and [1].
			String key = col < 0 ? "" : String.valueOf(getRealCell(i, col));
			Vector rows = (Vector) accounts.get(key);
			if (null == rows) {
				rows = new Vector(10);
				accounts.put(key, rows);
				m_accounts.add(rows);
			}
			rows.add(new Integer(i));
		}
		// A reload always returns to the first account.
		m_curRow = 0;
		showAccount();
	}

	/** 当前账户的序号（从 0 起） */
	public int getCurRow() {
		return m_curRow;
	}

	/** 账户数 */
	public int getCount() {
		return m_accounts.size();
	}

	public void MoveTop() {
		m_curRow = 0;
		showAccount();
	}

	public void MoveBottom() {
		// With no accounts, the index stays at 0.
		m_curRow = Math.max(0, m_accounts.size() - 1);
		showAccount();
	}

	public void MoveNext() {
		// At the last account the index stays put, but the view is still redrawn.
		if (m_curRow < m_accounts.size() - 1) {
			m_curRow++;
		}
		showAccount();
	}

	public void MovePre() {
		if (m_curRow > 0) {
			m_curRow--;
		}
		showAccount();
	}

	/** 只显示当前账户的行 */
	private void showAccount() {
		clearFilter();
		// When there are no accounts, the filter is cleared and no rows are added.
		if (m_curRow < m_accounts.size()) {
			Vector rows = (Vector) m_accounts.get(m_curRow);
			for (int i = 0; i < rows.size(); i++) {
				addRowID(((Integer) rows.get(i)).intValue());
			}
		}
		fireTableDataChanged();
	}
}
