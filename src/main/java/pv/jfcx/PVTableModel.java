package pv.jfcx;

import java.awt.Button;
import java.awt.Point;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import pv.util.PVConvert;

/**
 * Table model based on javax.swing.table.DefaultTableModel that adds an optional
 * row number or row letter first column, sorting by up to three columns, searching
 * and tracking of the original row positions.
 */
public class PVTableModel extends DefaultTableModel {
    /**
     * A priority selects the 20-bit entry of m_sort at bit 20*priority.
     */
    public static final int PRIMARY=0, SECONDARY=1, TERTIARY=2;
    public static final int AUTO=0;
    /** Reserved table model event type code for sorting start. */
    public static final int SORT_START = 16;	
    /** Reserved table model event type code for sorting end. */
    public static final int SORT_END = 17;		
    /** Reserved table model event type code for sorting a column start. */
    public static final int SORT_COL_START = 18;	
    /** Reserved table model event type code for sorting a column end. */
    public static final int SORT_COL_END = 20;		
    /**
     * Three 20-bit sort entries, see setSortingAt.
     */
    long m_sort;
    /**
     * Bits: 0-1 first column style, 8 fire column sort events, 0x30 max sort depth, 64 priority
     * change blocked, 0x300 auto column class, 0x400 case off, 0x800 nulls last, 0x1000 set only
     * while the primary column sorts.
     */
    int m_flags;
    /**
     * Focused row followed through sorting and passed as first row of SORT_END; -1 when none.
     */
    transient int m_foc=-1;

    protected boolean m_rowTracking = false, m_delRowPlaceHolder=true;
    protected Vector m_posVec, m_modVec;
    protected transient boolean m_sorting = false;
    protected int m_nextFreeTrackRow=0;

    public PVTableModel() {
        this(8,5);
    }

    public PVTableModel(int iRows, int iCols) {
        this(new Vector(iRows), new Vector(iCols));
        setColumnCount(iCols);
        setRowCount(iRows);
    }

    public PVTableModel(Vector names, int iRows) {
        this(new Vector(iRows), names);
        setRowCount(iRows);
    }

    public PVTableModel(Object[][] data, Object[] names) {
        this(convertToVector(data), convertToVector(names));
    }

    /** The arguments are used directly without replication. */
    public PVTableModel(Vector data, Vector names) {
        m_flags = 16|32|256; // max sort depth 3, auto column class 1
        // All bits set puts 0x7fff in every column field, so no priority has a sort column.
        m_sort=-1l;
        setDataVector(data, names);
    }

    /** When true, deleted rows keep their original row numbers and a modified row
     * is recorded only once in the modVec. */
    public void setDelRowPlaceHolder(boolean val) {
        m_delRowPlaceHolder = val;
    }

    public boolean getDelRowPlaceHolder() {
        return m_delRowPlaceHolder;
    }

    /** Starts or stops row tracking. The posVec holds for each row the row number
     * it originally had. */
    public void setRowTracking(boolean rowTracking) {
        if ((m_rowTracking = rowTracking) == true) {
            int rows = m_nextFreeTrackRow = getRowCount();
            if (m_posVec == null) {
                m_modVec = new Vector();
                m_posVec = new Vector();
            }
            int i = m_posVec.size();
            // Existing entries are kept; posVec is only padded with identity positions or cut to
            // the row count.
            if (rows > i) for ( ; i < rows; i++) m_posVec.addElement(new Integer(i));
            if (rows < i) for ( ; i > rows; i--) m_posVec.removeElementAt(i - 1);
        }
    }

    public boolean getRowTracking() {
        return m_rowTracking;
    }

    public void setPosVec(Vector vec) {
        m_posVec = vec;
    }

    public Vector getPosVec() {
        return m_posVec;
    }

    public void setModVec(Vector vec) {
        m_modVec = vec;
    }

    public Vector getModVec() {
        return m_modVec;
    }

    /** This only works when row tracking is active. If not, or row is invalid, returns -1.
     * The row parameter should of course be a row contained in the model. */
    public int getOriginalRow(int row) {
        return m_rowTracking && row >= 0 && row < m_posVec.size() ? ((Integer)m_posVec.elementAt(row)).intValue() : -1;
    }

    /** Use this if a certain row has been moved and you have to find it again. */
    public int getNewPos(int row) {
        return m_posVec.indexOf(new Integer(row));
    }

    /** Adds the original row number of the given row to the modVec. */
    public void addModRow(int row) {
        Integer i = new Integer(getOriginalRow(row));
        if (m_delRowPlaceHolder && m_modVec.contains(i)) return; // record each row only once
        m_modVec.addElement(i);
    }

    /** Method not really meant to be used outside.
     * Allows to set the internal next row index when row tracking is switched from off
     * to on for further row adding operations.
     */
    public void setNextFreeTrackRow(int row) {
        m_nextFreeTrackRow = row;
    }

    /** Returns the nextFreeTrackRow for outside purposes. Especially can be used to
     * check, which highest row number is already used. */
    public int getNextFreeTrackRow() {
        return m_nextFreeTrackRow;
    }

    /** 0 is no special first column, 1 shows one-based row numbers and 3 row letters
     * in the first column. Any other style than 0 makes the first column read-only
     * and reports java.awt.Button as its class.
     */
    public void setFirstColumnStyle(int style) {
        m_flags = m_flags & ~3 | style & 3;
        fireTableStructureChanged();
    }

    public int getFirstColumnStyle() {
        return m_flags & 3;
    }

    /** Simply sets the vector without the column names, sets number of rows accordingly. 
     */
    public void setData(Vector data) {
        this.dataVector = (data == null) ? new Vector() : data;
        // For an empty vector the event covers rows 0 to -1.
        fireTableChanged(new TableModelEvent(this, 0, getRowCount()-1,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        // Every row becomes unmoved and modified, and new rows are numbered after the last one.
        if (this.m_rowTracking) { // reset position vector
            m_posVec = new Vector();
            m_modVec = new Vector();
            int i = -1;
            while (++i < this.dataVector.size()) {
                m_posVec.addElement(new Integer(i));
                m_modVec.addElement(new Integer(i));
            }
            m_nextFreeTrackRow = this.dataVector.size();
        }
    }

    public void setDataVector(Vector data, Vector names) {
        columnIdentifiers = (names == null) ? new Vector() : names;
        fireTableStructureChanged();
        setData(data);
    }

    /** Sets given column count, whereas their content and column names are kept. 
     * The number of rows remains untouched. */
    public void setColumnCount(int count) {
        int old = getColumnCount();
        if (count >= 0 && count != old) {
            // New columns get null identifiers, which getColumnName shows as letters. Rows are not
            // changed; cells past a row's end read as null.
            if (count >= old) while (old++ < count) colAdd(null);
            else colSetSize(count);
            fireTableStructureChanged();
        }
    }

    /** Sets the row count, adding empty rows or dropping rows at the end. */
    public void setRowCount(int count) {
        int old = getRowCount();
        if (count >= 0 && count != old) {
            if (count >= old) {
                // Runs count-old times; the new rows are null entries, not vectors.
                for (int i = old; i++ < count; ) rowAdd(null);
                fireTableRowsInserted(old, count-1);
            } else {
                rowSetSize(count);
                fireTableRowsDeleted(count, old-1);
            }
        }
    }

    public void setNumRows(int count) {
        setRowCount(count);
    }

    public void addColumn(Object name) {
        addColumn(name, (Vector)null);
    }

    public void addColumn(Object name, Vector data) {
        int iCols = getColumnCount();
        colAdd(name);
        if (data != null) {
            int i = data.size();
            int iRows = getRowCount();
            // Copies min(data size, row count) values; extra data is dropped and the remaining
            // rows stay empty.
            if (iRows > i) i = (iRows = i);
            i = -1;
            while (++i < iRows) setValueAt(data.elementAt(i), i, iCols);
        }
        fireTableStructureChanged();
    }

    public void addColumn(Object name, Object[] data) {
        addColumn(name, convertToVector(data));
    }

    public void addRow(Vector data) {
        insertRow(-1, data);
    }

    public void addRow(Object[] data) {
        insertRow(-1, convertToVector(data));
    }

    public void insertRow(int i, Vector data) {
        int iNum = getRowCount();
        // A negative index appends. An index past the end first pads with null rows, for which no
        // insert event is fired.
        if (i < 0) i = iNum;
        while (iNum++ < i) rowAdd(null);
        rowInsAt(data, i);
        fireTableRowsInserted(i, i);
    }

    public void insertRow(int i, Object[] data) {
        insertRow(i, convertToVector(data));
    }

    public void removeRow(int i) {
        int iNum = getRowCount();
        // An index past the end removes the last row; a negative index or an empty model removes
        // nothing.
        if (i >= iNum) i = iNum-1;
        if (i >= 0) {
            rowDelAt(i);
            fireTableRowsDeleted(i, i);
        }
    }

    /** Sets the row data at given index. 
     *	If the index lies out of range, rows are added up to the index.
     */
    public void setRowData(Object data, int index) {
        if (index >= 0) {
            int i = getRowCount();
            if (i <= index) {
                int old = i;
                while (i++ <= index) rowAdd(null);
                fireTableRowsInserted(old, index);
            }
            rowSetAt(data, index);
            fireTableRowsUpdated(index, index);
        }
    }

    /** Returns a reference! */
    public Vector getRowData(int i) {
        return (i < getRowCount() && i >= 0) ? (Vector)rowAt(i) : null;
    }

    /** Returns null if out of bounds.
     * Uses the flags offset if present.
     */
    public Object getCell(int row, int col) {
        Vector r = getRowData(row);
        // With style 1 or 3 (bit 0 set), view column c reads data element c-1; the generated
        // column 0 has no data.
        col -= (m_flags & 1);
        return (r == null) ? null : (col < r.size() && col >= 0) ? r.elementAt(col) : null;
    }

    /** Returns false if row or col is negative, no other bad checking. 
     * Uses the flags offset if present.
     */
    public boolean setCell(Object value, int row, int col) {
        col -= (m_flags & 1);
        if (col >= 0 && row >= 0) {
            if (row >= getRowCount()) setRowCount(row + 1);
            Vector r = (Vector)rowAt(row);
            // Rows added by setRowCount stay null until a cell is set; here a row vector is
            // created and padded with nulls up to col.
            if (r == null) rowSetAt(r = new Vector(col + 1), row);
            int i = r.size();
            while (i++ <= col) r.addElement(null);
            Object oldval = r.elementAt(col);
            r.setElementAt(value, col);
            // row modified
            if (m_rowTracking) {
                // A null old value counts as "", so writing "" into an empty cell is not recorded
                // as a modification.
                if (oldval == null) oldval="";
                if (!oldval.equals(value)) addModRow(row);
            }
            return true;
        }
        return false;
    }

    public Object[] getColumnData(int index, int start, int end) {
        // end is inclusive: start 2 and end 4 give 3 values. index is a view column, shifted like
        // getCell.
        Object c[] = new Object[end-start+1];
        int i = start;
        while (start <= end) c[start-i] = getCell(start++, index);
        return c;
    }

    public static Vector toVector(Object[]data) {
        return convertToVector(data);
    }
    public void setColumnData(Object[] data, int index, int start, int end) {
        // data is indexed by row number, not by offset from start, so it needs at least end+1
        // elements; start 5 reads data[5].
        start = start-1;
        while (++start <= end) setCell(data[start], start, index);
        fireTableDataChanged();
    }

    /** Moves the rows from start (inclusive) to end (inclusive) to toIndex.
     */
    public void moveRow(int start, int end, int toIndex) {
    	 int i = getRowCount();
    	 if (start < 0) start=0;
    	 if (end >= i) end=i-1;
    	 if (end < start) end = start;
    	 if (toIndex < 0) toIndex = 0;
    	 if (toIndex > i) toIndex = i;
    	 // Nothing moves when toIndex lies within start..end+1. toIndex counts positions before
    	 // the move: with rows 0-4, moving 0-1 to 4 gives 2,3,0,1,4, and moving 3-4 to 0 gives
    	 // 3,4,0,1,2.
    	 if (start < i && (toIndex < start || toIndex > end+1)) {
        	// Rows are taken one at a time from the block end. When moving down, end and toIndex
        	// both step back because each removal shifts later rows up.
        	while (start <= end) {
    		 Object row = rowAt(end);
        		rowDelAt(end);
        		if (toIndex > start) {
        			end--;
        			toIndex--;
        		} else start++;
    		 	rowInsAt(row, toIndex);
        	}
        	fireTableDataChanged();
    	 }
    }

    /** 0: no automatic column class, 1: class of the value in the first row,
     * 2 and 3: class of the first non-null value, flag for the getColumnClass() method. */
    public void setAutoColumnClass(int style) {
        m_flags = m_flags & ~0x300 | (style&3) << 8;
    }

    public int getAutoColumnClass() {
        return (m_flags >> 8) & 3;
    }

    public void setMaxSortDepth(int columns) {
        // Only 0-3 fit; 0 makes sortToggle return false without sorting.
        m_flags = m_flags & ~0x30 | (columns&3) << 4;
    }

    public int getMaxSortDepth() {
        return (m_flags >> 4) & 3;
    }

    /** When disabled (flag 64), sortToggle(.) does not move a column to the primary sort priority.
     */
    public void setAllowChangeSortPriority(boolean enable) {
        // Bit 64 set means blocked, so it is set first and cleared when enabled.
        m_flags|=64;
        if (enable) m_flags&=~64;
    }

    public boolean getAllowChangeSortPriority() {
        return (m_flags & 64) == 0;
    }

    /** When enabled, rows with null values in the primary sort column are moved to the end. */
    public void setSortingNulls(boolean enable) {
        m_flags&=~0x800;
        if (enable) m_flags|=0x800;
    }

    public boolean getSortingNulls() {
        return (m_flags & 0x800) != 0;
    }

    public void setSortingCaseOn(boolean enable) {
        // Bit 0x400 set means case off; sortColumn then detects string columns as type 2 instead
        // of 1.
        m_flags|=0x400;
        if (enable) m_flags&=~0x400;
    }

    public boolean getSortingCaseOn() {
        return (m_flags & 0x400) == 0;
    }

    /** Turns on and off firing of the SORT_COL_START and SORT_COL_END table change
     * events. */
    public void setFireSort(boolean enable) {
        m_flags &= ~8;
        if (enable) m_flags |= 8;
    }

    public boolean getFireSort() {
        return (m_flags & 8) != 0;
    }

    /** Returns the sort columns in priority order (PRIMARY to TERTIARY), -1 where no column is set. */
    public int[] getSortColumns() {
        int[]list = new int[3];
        int i = -1;
        while (++i < 3) {
            // 0x7fff marks a free priority.
            list[i] = (int)(m_sort >> (20*i)) & 0x7fff;
            if (list[i] == 0x7fff) list[i] = -1;
        }
        return list;
    }

    public boolean isAscending(int priority) {
        return (m_sort >> (priority * 20) & 0x8000) != 0;
    }

    public int getSortingAt(int column) {
        int i = -1;
        while (++i < 3) {
            int c;
            // -1 for descending, 1 for ascending, 0 when the column is no sort column.
            if (((c = (int)(m_sort >> (20*i))) & 0x7fff) == column) return (c&0x8000) == 0 ? -1 :  1;
        }
        return 0;
    }

    /** Sets ascending sort columns for the three priorities.
     */
    public void setSortColumns(int primary, int secondary, int tertiary) {
        setSortingAt(primary, PRIMARY, true, 0);
        setSortingAt(secondary, SECONDARY, true, 0);
        setSortingAt(tertiary, TERTIARY, true, 0);
    }

    /** Each priority uses 20 bits: 15 bits column index, 1 bit direction and 3 bits data type.
     */
    public void setSortingAt(int column, int priority, boolean ascend, int type) {
        if (priority >= 0 && priority < 3) {
            // All 20 bits of the priority are cleared first, so the old direction and type cannot
            // leak into the new entry.
            m_sort &= ~(((long)0xfffff) << (priority*20));
            // Each priority p uses the bits from 20*p: bits 0-14 hold the column, bit 15 is set
            // for ascending, bits 16-18 hold the type. A column of -1 masks to 0x7fff, which every
            // reader treats as no column.
            m_sort |= (((long)column & 0x7fff | (ascend ? 0x8000 : 0) | ((long)type & 7) << 16)) << (priority*20);
        }
    }

    public void sort() {
        int i = getMaxSortDepth()-1;
        while (++i < 3) m_sort|=((long)0xfffff) << (20*i);
        int key1, key2, key3;
        sort((key1=(int)m_sort) & 0x7fff, (key1 & 0x8000) != 0, (key1 >> 16) & 7,
                (key2=(int)(m_sort >> 20)) & 0x7fff, (key2 & 0x8000) != 0, (key2 >> 16) & 7,
                (key3=(int)(m_sort >> 40)) & 0x7fff, (key3 & 0x8000) != 0, (key3 >> 16) & 7
                );
    }

    /** Toggles the direction of a sort column or adds it as sort column, then sorts.
     * Returns false if nothing was sorted.
     */
    public boolean sortToggle(int column, boolean primary) {
        int i = -1;
        int iMax = getMaxSortDepth();
        if (iMax == 0) return false;
        while (++i < iMax) {
            int iCol;
            if (((iCol = (int)(m_sort >> (20*i))) & 0xfffff & 0x7fff) == column) {
                if ((iCol & 0x8000) == 0) m_sort |=  ((long)0x8000) << (i*20);
                else m_sort &= ~(((long)0x8000) << (i*20));
                break;
            }
            // A free priority takes the column with the direction bit clear, so it sorts
            // descending, and with type 0, so the type comes from the values.
            if ((iCol & 0xfffff & 0x7fff) == 0x7fff) {
                m_sort = m_sort & ~(((long)0xfffff) << (i*20)) | (long)column << (i*20);
                break;
            }
        }
        // The column, found or added at priority i, becomes primary. With i of 1 the old primary
        // becomes secondary and the tertiary stays put. Otherwise all entries move down one
        // priority and the tertiary drops off. The primary slot receives only the column index, so
        // its direction bit and type are zero.
        if (primary && getAllowChangeSortPriority()) {
            if (i != 0) {
                if (i == 1) m_sort = m_sort & ~0xffffffffffL | (m_sort&0xfffffL) << 20; else m_sort<<=20;
                m_sort|=column;
            }
        } else if (i == iMax) return false;
        sort();
        return true;
    }

    /** Compares any two values that are contained in one column. Null values sort
     * before all others. */
    protected int comp(Object o1, Object o2, int type) {
        if (o1 == null)  return (o2 == null ? 0 : -1); else if (o2 == null) return 1;
        // Types up to 2, including 0, compare strings; 3 and 4 compare numbers as doubles; 6
        // compares dates; 7 puts false before true. Type 5 and any other type treat all non-null
        // values as equal.
        if (type <= 2) return o1.toString().compareTo(o2.toString());
        else if (type <= 4) {
            double d1 = ((Number)o1).doubleValue(), d2 = ((Number)o2).doubleValue();
            return (d1 == d2) ? 0 : (d1 > d2) ? 1 : -1;
        } else if (type == 6) {
            long l1 = ((Date)o1).getTime(), l2 = ((Date)o2).getTime();
            return (l1 == l2) ? 0 : (l1 > l2) ? 1 : -1;
        } else if (type == 7) {
            boolean b1 = ((Boolean)o1).booleanValue(), b2 = ((Boolean)o2).booleanValue();
            return (b1 == b2) ? 0 : b1 ? 1 : -1;
        }
        return 0;
    }

    /** Returns the last row index, not the row count. */
    public int getDataSourceLen() {
        return getRowCount()-1;
    }

    /**
     * Sorts by at most three columns. A column below 0 or of 0x7fff and more is not sorted.
     * A type of 0 takes the data type from the column values.
     */
    public void sort(int col1, boolean ascend1, int type1, int col2, boolean ascend2, int type2, int col3, boolean ascend3, int type3) {
        fire(-1, -1, col1, SORT_START);
        int iStart = 0, iEnd=0, iLen = getDataSourceLen();
        // first/one column
        if (col1 >= 0 && col1 < 0x7fff) {
            // The nulls-last flag 0x800 is copied into 0x1000 for the primary column only, so the
            // nested sorts of equal-value runs never move null rows.
            m_flags |= (m_flags << 1) & 0x1000;
            type1 = sortColumn(col1, ascend1, type1, 0, iLen);
            m_flags &= ~0x1000;
        }
        // 2 columns
        if (col2 >= 0 && col2 < 0x7fff) {
            // Segmentation first column
            while (iStart < iLen) {
                // Values are converted with the type that sortColumn returned, so runs are found
                // with the same comparison the sort used.
                Object o = PVConvert.convert(getCell(iStart, col1), type1);
                // find equal ends
                while (iEnd < iLen && comp(o, PVConvert.convert(getCell(iEnd+1, col1), type1), type1) == 0) iEnd++;
                // Each run of rows with equal primary values, e.g. rows 3-5, is sorted by the
                // secondary and tertiary columns. Single-row runs are skipped.
                if (iEnd > iStart) type2 = sort2Columns(col2, ascend2, type2, col3, ascend3, type3, iStart, iEnd);
                iStart = ++iEnd;
            }
        }
        fire(m_foc, -1, col1, SORT_END);
    }

    public int sort2Columns(int col1, boolean ascend1, int type1, int col2, boolean ascend2, int type2, int start, int end) {
        int iStart = start, iEnd=iStart;
        type1 = sortColumn(col1, ascend1, type1, start, end);
        // 3 columns
        if (col2 >= 0 && col2 < 0x7fff) {
            // Segmentation first column
            while (iStart < end) {
                Object  o = PVConvert.convert(getCell(iStart, col1), type1);
                // find equal ends, sort when equal ends match
                while (iEnd < end && comp(o, PVConvert.convert(getCell(iEnd+1, col1), type1), type1) == 0) iEnd++;
                if (iEnd > iStart) type2 = sortColumn(col2, ascend2, type2, iStart, iEnd);
                iStart = ++iEnd;
            }
        }
        return type1;
    }

    public int sortColumn(int column, boolean ascend, int type, int start, int end) {
        // A single row needs no sorting; the type is returned unchanged and may still be 0.
        if (start == end) return type;
        if (getFireSort()) fire(start, end, column, SORT_COL_START);
        // While this is set, rowSetAt, rowDelAt and rowAdd do not track the rows they move; posVec
        // is moved here together with them.
        m_sorting = true;
        int first = start;
        // cache the column values
        Object col[] = getColumnData(column, start, end);
        int pos = end-start+1;
        // start becomes first-1, so the loop below visits first to end-1; cached values are
        // indexed by row-first.
        --start;
        // take the type from the last non-null value and convert the cached values
        while (true) {
            Object ci;
            if (pos-- <= 0) break;
            else if (type == 0 && (ci=col[pos]) != null)
                if (ci instanceof Number) type = 3;
                else if (ci instanceof Date) type = 6;
                else if (ci instanceof Boolean) type = 7;
                else type = getSortingCaseOn() ? 1 : 2;
            col[pos] = PVConvert.convert(col[pos], type);
        }
        int iCom = 0;
        while (start++ < end) {
            pos = start;
            Object ci = col[start-first], cii;
            // find the smallest (or largest when descending) remaining element
            int ii = start;
            while (++ii <= end) {
                cii = col[ii-first];
                // Selection sort. When ascending, a smaller later value replaces the candidate;
                // when descending, a larger one does; equal values never do. The order of equal
                // rows is not kept, and the cost grows with the square of the range length.
                if ((iCom = comp(ci, cii, type)) != 0) if (ascend == (iCom > 0)) { ci = cii; pos = ii; }
            }
            // exchange
            if (pos > start) {
                // Only the displaced value needs to go to pos in the cache; the slot at start is
                // not read again.
                col[pos - first] = col[start - first];
                cii = rowAt(start);
                // posVec is swapped together with the rows, so each row keeps its original row
                // number.
                if (m_rowTracking) {
                    Object obj = m_posVec.elementAt(start);
                    m_posVec.setElementAt(m_posVec.elementAt(pos), start);
                    m_posVec.setElementAt(obj, pos);
                }
                rowSetAt(rowAt(pos), start);
                rowSetAt(cii, pos);
                if (m_foc == pos) m_foc = start; else if (m_foc == start) m_foc = pos;
            }
        }
        // move the leading rows with null values to the end
        if ((m_flags & 0x1000) != 0) if (getCell(end, column) != null) {
            for (pos = 0; getCell(pos, column) == null && pos < end; pos++);
            // The focused row shifts up by the number of moved rows, clamped to 0.
            if (m_foc >= 0) if ((m_foc -= pos) < 0) m_foc=0;
            while (pos-- > 0) {
                Object ci = rowAt(0);
                rowDelAt(0);
                rowAdd(ci);
                if (m_rowTracking) m_posVec.addElement(m_posVec.remove(0));
            }
        }
        m_sorting = false;
        // Tests bits 4 and 8, while the start event tests only bit 8.
        if ((m_flags & 12) != 0) fire(first, end, column, SORT_COL_END);
        return type;
    }

    void fire(int i, int j, int c, int t) {
        // Listener exceptions are dropped, so the reserved event types cannot break off a sort.
        try {
            fireTableChanged(new TableModelEvent(this, i, j, c, t));
        } catch (Exception ex) {}
    }


    /** Allows to make some changes directly on the elementary Object list level. */
    protected Object colAt(int index) {
        return columnIdentifiers.elementAt(index);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void colAdd(Object name) {
        columnIdentifiers.addElement(name);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void colSetSize(int count) {
        columnIdentifiers.setSize(count);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected Object rowAt(int index) {
        return getDataVector().elementAt(index);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void rowSetAt(Object data, int index) {
        // Rows swapped by sorting are not recorded as modified.
        if (m_rowTracking && !m_sorting) addModRow(index);
        getDataVector().setElementAt(data, index);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void rowAdd(Object data) {
        if (m_rowTracking && !m_sorting) {
            m_posVec.addElement(new Integer(m_nextFreeTrackRow));
            addModRow(m_posVec.size()-1);
            m_nextFreeTrackRow++;
        }
        getDataVector().addElement(data);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void rowInsAt(Object data, int index) {
        if (m_rowTracking) {
            m_posVec.insertElementAt(new Integer(m_nextFreeTrackRow), index);
            addModRow(index);
            m_nextFreeTrackRow++;
        }
        getDataVector().insertElementAt(data, index);
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void rowSetSize(int count) {
        getDataVector().setSize(count);
        if (m_rowTracking) {
            if (m_posVec.size() > count) for (int i=m_posVec.size(); i > count; i--) {
                addModRow(m_posVec.size()-1);
                m_posVec.removeElementAt(m_posVec.size()-1);
            } else for (int i=m_posVec.size(); i <= count; i++) {
                m_posVec.addElement(new Integer(m_nextFreeTrackRow));
                addModRow(m_posVec.size()-1);
                m_nextFreeTrackRow++;
            }
        }
    }

    /** Allows to make some changes directly on the elementary Object list level. */
    protected void rowDelAt(int index) {
        if (m_rowTracking && !m_sorting) {
            addModRow(index);
            int deletedOrig = getOriginalRow(index);
            m_posVec.removeElementAt(index);
            if (!m_delRowPlaceHolder) {
                int val;
                // Without place holders, original numbers above the deleted one close the gap, and
                // new rows continue after the remaining count.
                for (int i = 0; i < m_posVec.size(); i++) if ((val = ((Integer)m_posVec.elementAt(i)).intValue()) > deletedOrig)
                    m_posVec.setElementAt(new Integer(val-1), i);
                // must reset our index from beginning
                m_nextFreeTrackRow = m_posVec.size();
            }
        }
        getDataVector().removeElementAt(index);
    }


    /** Searches the column from row start for a value equal to cell, both converted by type
     * (type 0 takes the type from the column values, as with PVConvert).
     * If part is true, string values starting with cell are matched.
     * Returns the row found or -1. */
    public int search(Object cell, int column, int start, int type, boolean part) {
        Object old = cell;
        if (start < 0) start = 0; // make negative start 0 strictly
        int i = start-1, iEnd = getRowCount();
        // Partial matching applies only to string types and a non-null value.
        if (part && (type > 2 || cell == null)) part = false;
        if (type != 0) cell = PVConvert.convert(cell, type);
        // A non-null value that converts to null for the given type matches nothing.
        if (old == null || cell != null) {
            while (++i < iEnd) {
                Object ci = getCell(i, column);
                // Type 0 is resolved once, from the first non-null cell, and the search value is
                // converted to it. String columns use type 1.
                if (type == 0) if (ci != null) {
                    if (ci instanceof Number) type = 3;
                    else if (ci instanceof Date) type = 6;
                    else if (ci instanceof Boolean) type = 7;
                    else type = 1;
                    if (part) part = type == 1;
                    cell = PVConvert.convert(cell, type);
                    if (old != null && cell == null) return -1; // cannot compare any non-null item with a null-type search value
                }
                if (part) {
                    if (ci != null) if (((String)PVConvert.convert(ci, type)).startsWith((String)cell, 0)) return i;
                } else if ((cell == null) == (ci == null)) {
                    if (comp(cell, PVConvert.convert(ci, type), type) == 0) return i;
                }
            }
        }
        return -1;
    }

    public int search(Object cell, int column) {
        return search(cell, column, 0, 0, false);
    }

    /** Searches column by column from start (x: row, y: column). When found, start holds
     * the found cell, otherwise x is set to the row count. */
    public boolean search(Object cell, Point start, int type, boolean incremental) {
        if (start != null) {
            // Decremented so the loop starts at start.y; later columns start at row 0.
            start.y--;
            while (++start.y < getColumnCount()) {
                if ((start.x = search(cell, start.y, start.x, type, incremental)) >= 0) return true;
                start.x = 0;
            }
            // On failure y equals the column count and x the row count.
            start.x = getRowCount();
            return false;
        }
        return false;
    }

    /** Searches column by column from start (x: row, y: column). */
    public boolean search(Object cell, Point start) {
        return search(cell, start, 0, false);
    }

    public Point search(Object cell) {
        Point p = new Point(0, 0);
        return search(cell, p) ? p : null;
    }

    public Class getColumnClass(int index) {
        if (index == 0 && getFirstColumnStyle() != 0) return Button.class;
        int i = getAutoColumnClass();
        if (i > 0) {
            Object o = getCell(0, index);
            // With style 2 or 3, a null in row 0 starts a scan for the first non-null value.
            if (o == null && i > 1) for (i = 0; i < getRowCount() && (o=getCell(i, index)) == null; i++);
            if (o != null) return o.getClass();
        }
        return super.getColumnClass(index);
    }

    public int getRowCount() {
        return getDataVector().size();
    }

    public int getColumnCount() {
        return columnIdentifiers.size();
    }

    /** Returns the column identifier, or a letter name when none is set. */
    public String getColumnName(int index) {
        if (index >= 0 && index < getColumnCount()) {
            Object o = colAt(index);
            if (o != null) return o.toString();
            // With a generated first column, column 0 shows "" and unnamed columns are lettered
            // from index-1, so column 1 gets the first letter.
            if (getFirstColumnStyle() != 0) if (index-- == 0) return "";
            return PVConvert.letters(index);
        } else return "";
    }

    public boolean isCellEditable(int row, int col) {
        return col != 0 || getFirstColumnStyle() == 0;
    }

    /** Returns the one-based row number (style 1) or the row letters (style 3) in the first column. */
    public Object getValueAt(int row, int col) {
        Object o=getCell(row, col);
        if (col == 0) switch (col = getFirstColumnStyle()) {
            // Style 1 shows row 0 as "1". Style 2 falls through and shows the stored cell.
            case 1: return String.valueOf(row+1);
            case 3: return PVConvert.letters(row);
        }
        return o;
    }

    public void setValueAt(Object value, int row, int col) {
        if (setCell(value, row, col)) fireTableCellUpdated(row, col);
    }
}
