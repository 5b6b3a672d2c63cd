/*
 * Adds row filtering and searching on top of ASelectTableModel by keeping m_rowIDs, a list of
 * indexes into the full data vector for the rows that matched; while it is null every row is shown
 * unmapped. FilterTable stores the columns and search text, then repeatFilterTable rebuilds the
 * list and fires a data-changed event, after which getRowCount, getCell and the selection helpers
 * translate shown-row indexes to data rows through the list. getRealCell and getrows bypass the
 * list and address the full data. Selected rows can be copied out as new AhTableModel instances.
 */
package com.braleria.model.baseModel;

import com.braleria.model.iDataSource.IAReport;
import com.braleria.model.iDataSource.IDataSourceField;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

public class FilterTableModel extends ASelectTableModel {
    /**
     * Data-row indexes in match order, without duplicates; null means no filter, while an empty
     * list means a filter that matched nothing and makes getRowCount 0.
     */
    protected List m_rowIDs = null;
    /**
     * Column specs for matching: each entry is either a FieldModel, looked up by name, or an
     * Integer column index.
     */
    private Vector m_fieldcols = null;
    private String m_FindValue = "";
    /**
     * Match mode passed to getFindValue; -1 leaves the choice to the per-cell rules in
     * repeatFilterTable.
     */
    private int m_findModel = -1;

    public FilterTableModel() {
        m_fieldcols = new Vector(10);
        m_FindValue = "";
        m_findModel = -1;
    }


    /**
     * Keeps the previously set match mode; only the columns and text are replaced.
     */
    public void FilterTable(Vector fieldcols, String FindValue) {
        m_fieldcols = fieldcols;
        m_FindValue = FindValue;
        ClearSelectCol();
        repeatFilterTable();
    }


    public void FilterTable(Vector fieldcols, String FindValue, int findModel) {
        m_fieldcols = fieldcols;
        m_FindValue = FindValue;
        m_findModel = findModel;
        //清空选择
        ClearSelectCol();
        repeatFilterTable();
    }


    /**
     * 查找第一条匹配的记录并在表格中选中
     * @param fieldcols Vector
     * @param FindValue String
     * @param findModel int
     * @param table JTable
     * @return int
     */
    public int SearchTable(Vector fieldcols, String FindValue, int findModel,
                           JTable table) {
        boolean isFind = false;
        String value = "";
        int size = getRowCount();
        // With no columns to test nothing can match, so -1 comes back at once.
        if (fieldcols.size() == 0) {
            return -1;
        }
        // This scans the shown (filtered) rows and returns the model row index; the table selects
        // it in column 1 at its view row, which differs when the table is sorted. Entries in
        // fieldcols must be Integers here.
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < fieldcols.size(); j++) {
                int fieldCol = ((Integer) fieldcols.get(j)).intValue();
                value = String.valueOf(getCell(i, fieldCol));
                isFind = getFindValue(value, FindValue, findModel);
                if (isFind) {
                    isFind = false;
                    if (null != table) {
                        table.changeSelection(table.convertRowIndexToView(i), 1, false, false);
                    }
                    return i;
                }
            }
        }
        return -1;
    }


    public void addRowID(int row) {
        // A negative row adds nothing and only fires a data-changed event.
        if (row >= 0) {
            if (null == m_rowIDs) {
                m_rowIDs = new ArrayList();
            }
            // The contains check keeps a row from being listed twice when several of its columns
            // match.
            if (!m_rowIDs.contains(new Integer(row))) {
                m_rowIDs.add(new Integer(row));
            }
        } else {
            this.fireTableDataChanged();
        }
    }

    /**
     * Drops the mapping without firing an event, so a shown table keeps its old row count until
     * something refreshes it.
     */
    public void clearFilter() {
        if (m_rowIDs != null) {
            m_rowIDs.clear();
            m_rowIDs = null;
        }
    }

    //* 复制全部记录,首行为空记录
    public ListDataSource colneMeHaveNullRow() {
        // Builds a threeModelDataSource when any field carries a total, else a plain
        // ListDataSource, holding the full data with the filter ignored.
        ListDataSource newModel = new ListDataSource();
        if (isHaveTotal()) {
            newModel = new threeModelDataSource();
        }
        newModel.setFields(getFields());
        Vector dataVector = getDataSourceVector();
        int size = dataVector.size();
        // The leading null is the empty first record, so n data rows give n+1 entries; the row
        // Vectors themselves are added to the new model.
        newModel.getDataSourceVector().add(null);
        for (int i = 0; i < size; i++) {
            Vector row = (Vector) dataVector.get(i);
            newModel.getDataSourceVector().add(row);
        }
        newModel.setIAReport(getIAReport());
        newModel.loadData();
        return newModel;
    }


    protected void finalize() throws Throwable {
        m_rowIDs = null;
        m_fieldcols = null;
        super.finalize();
    }

    //*******************
    // Table Interface
    //*******************
    public Object getCell(int iRow, int iCol) {
        // Translates the shown row to its data row; a row beyond the filter maps to -1 before
        // reaching the superclass.
        int row = getRowFromMap(iRow);
        return super.getCell(row, iCol);

    }

    /**
     * Returns 0 both when unfiltered and when the filter matched nothing.
     */
    public int getFilterCount() {
        if (m_rowIDs != null) {
            return m_rowIDs.size();
        } else {
            return 0;
        }
    }


    /**
     * Unfiltered, the result is whatever getDataSourceVector returns; filtered, a new vector holds
     * the matched rows in filter order.
     */
    public Vector getFilterVector() {
        Vector dataVector = new Vector(10);
        if (null == m_rowIDs) {
            return getDataSourceVector();
        } else {
            int count = m_rowIDs.size();
            for (int i = 0; i < count; i++) {
                int row = getRowIDReadly(i);
                dataVector.add(getDataSourceVector().get(row));
            }
            return dataVector;
        }
    }


    public IAReport getIAReport() {
        return null;
    }


    /**
     * Addresses the full data directly, ignoring the filter, and returns null for any out-of-range
     * row or column instead of throwing.
     */
    public Object getRealCell(int row, int col) {
        Vector data = getDataSourceVector();
        if (row < 0 || data == null || data.size() <= row) {
            return null;
        }
        data = (Vector) getDataSourceVector().elementAt(row);
        if (col < 0 || data == null || data.size() <= col) {
            return null;
        }
        return data.elementAt(col);
    }

    public Vector getRealRow(int value) {
        // The bound check uses the full data size, while the index is then mapped through the
        // filter; an index past the filter's end maps to -1 and yields null.
        if (value >= 0 && value < this.getDataSourceVector().size()) {
            int row = getRowFromMap(value);
            if (row >= 0 && this.getDataSourceVector().size() != 0) {
                return (Vector) this.getDataSourceVector().elementAt(row);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getRowCount() {
        // Filtered, the count is the number of matched rows, so an empty match list gives 0.
        return (m_rowIDs == null) ? super.getRowCount() : m_rowIDs.size();
    }

    public int getRowFromMap(int row) {
        // Returns -1 for indexes outside the filter, whereas getRowIDReadly throws on them.
        if (m_rowIDs == null) {
            return row;
        } else if (row < 0 || row >= m_rowIDs.size()) {
            return -1;
        } else {
            return ((Number) m_rowIDs.get(row)).intValue();
        }
    }

    public int getRowIDReadly(int value) {
        // A null or empty list counts as no filter and the index is returned as is; otherwise an
        // out-of-range index throws from List.get.
        if (null == m_rowIDs || m_rowIDs.size() == 0) {
            return value;
        } else {
            return ((Integer) m_rowIDs.get(value)).intValue();
        }
    }

    public AhTableModel getSelectModel(int index) {
        // Wraps the one shown row at index into a new AhTableModel sharing this model's fields and
        // key ID.
        AhTableModel selectModel = new AhTableModel();
        selectModel.setFields(getFields());
        selectModel.setDataSourceVector(getSelectRow(index));
        selectModel.setKeyID(getKeyID());
        selectModel.loadData();
        return selectModel;
    }



    /**
     * 返回选择Model
     * @return AhTableModel
     */
    public AhTableModel getSelectModel() {
        // Like the single-row form, but includes every row whose selection-column value is
        // non-blank.
        AhTableModel selectModel = new AhTableModel();
        selectModel.setFields(getFields());
        selectModel.setDataSourceVector(getSelectRows());
        selectModel.setKeyID(getKeyID());
        selectModel.loadData();
        return selectModel;
    }


    private Vector getSelectRow(int index) {
        Vector selectRows = new Vector(10);
        int select = getRowIDReadly(index); //实际行
        selectRows.add(this.getRow(select));
        return selectRows;
    }


    public Vector getSelectRows() {
        Vector selectRows = new Vector(10);
        int size = getRowCount();
        for (int i = 0; i < size; i++) {
            // getSelectColValue is indexed by shown row, and each selected entry is translated
            // through getRowIDReadly before getRow is called.
            String value = String.valueOf(getSelectColValue().elementAt(i));
            if (value.trim().length() > 0) {
                int select = getRowIDReadly(i); //实际行
                selectRows.add(this.getRow(select));
            }
        }
        return selectRows;
    }

    public int getrows() {
        // Size of the full data, ignoring any filter.
        return getDataSourceVector().size();

    }

    public boolean isFilter() {
        // An empty match list also reads as not filtered here, even though getRowCount then
        // reports 0.
        if (m_rowIDs == null || m_rowIDs.size() == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 判断模型对应的Field是否需要合计记录
     * @return boolean
     */
    public boolean isHaveTotal() {
        // True as soon as any field reports a total mode above 0; fields whose model is null are
        // skipped.
        int size = getFields().size();
        IDataSourceField fieldItem = null;
        for (int i = 0; i < size; i++) {
            fieldItem = getFieldModel(i);
            if (null != fieldItem) {
                if (fieldItem.getTotalModel() > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    public void repeatFilterTable() {
        boolean isFind = false;
        String value = "";
        // The search text is stored back uppercased, so later reads of m_FindValue see the
        // uppercase form.
        m_FindValue = m_FindValue.toUpperCase();
        int size = getDataSourceVector().size();
        // With no column specs the existing filter is left as it is and no event fires.
        if (m_fieldcols.size() == 0) {
            return;
        }
        if (null != m_rowIDs) {
            m_rowIDs.clear();
        } else {
            m_rowIDs = new ArrayList();
        }
        if (m_FindValue.trim().length() > 0) {
            // Every data row is tested against every column spec; a row is added on its first
            // matching column and later matches are dropped by addRowID.
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < m_fieldcols.size(); j++) {
                    Object obj = null;
                    int fieldCol = -1;
                    FieldModel field = null;
                    int findModel = m_findModel;
                    Object colObj = m_fieldcols.get(j);
                    // A FieldModel spec supplies its own match mode; -1 there picks mode 0 for a
                    // numeric cell and 1 otherwise.
                    if (colObj instanceof FieldModel) {
                        field = (FieldModel) m_fieldcols.get(j);
                        fieldCol = getFieldColFromName(field.getName());
                        findModel = field.getMathModel();
                        obj = getRealCell(i, fieldCol);
                        if (findModel == -1) {
                            if (obj instanceof java.lang.Number) {
                                findModel = 0;
                            } else {
                                findModel = 1;
                            }
                        }
                    } else {
                        // An Integer spec uses the model-wide mode, overridden to 0 when the cell
                        // is numeric.
                        fieldCol = ((Integer) m_fieldcols.get(j)).intValue();
                        obj = getRealCell(i, fieldCol);
                        if (obj instanceof java.lang.Number) {
                            findModel = 0;
                        }
                    }
                    // A null cell becomes the text null before matching.
                    value = String.valueOf(obj);
                    isFind = getFindValue(value, m_FindValue, findModel);
                    if (isFind) {
                        isFind = false;
                        addRowID(i);
                    }
                }
            }
        } else {
            // Blank search text turns filtering off entirely rather than matching nothing.
            m_rowIDs = null; //取消过滤
        }
        this.fireTableDataChanged(); //刷新表格记录为过滤后的结果
    }


    /**
     * 取映射后的行,映射行越界时移除该映射并按原行号取值
     * @param row int
     * @return Object
     */
    protected Object rowAt(int row) {
        // A mapped index at or past the data size marks a stale mapping: that entry is removed
        // from the list and the unmapped row is read instead.
        int dataRow = getRowFromMap(row);
        // Any exception, including one from that remove when no filter is set, comes back as null.
        try {
            if (dataRow < getrows()) {
                return super.rowAt(dataRow);
            } else {
                m_rowIDs.remove(row);
                return super.rowAt(row);
            }
        } catch (java.lang.Exception ex) {
            return null;
        }

    }
}
