/*
 * Exercises PVTableModel on a four-row fixture with two columns: a case pair ("apple", "Apple"),
 * two rows with Qty 3, and one null cell. The tests cover single- and two-column sorts, the
 * directions sortToggle steps through, and whole-value, prefix and number searches. They also
 * follow row tracking through sorts, edits and removals, and check the INSERT event that
 * setRowData fires when it grows the table.
 */
package pv.jfcx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

import org.junit.Test;

public class PVTableModelTest
{
  private PVTableModel model()
  {
    return new PVTableModel( new Object[][] {
        { "pear", new Integer( 3)},
        { "apple", new Integer( 7)},
        { "fig", new Integer( 3)},
        { "Apple", null},
      }, new Object[] { "Name", "Qty"});
  }

  private Object[] column( PVTableModel m, int col)
  {
    // The last row passed to getColumnData is inclusive, hence getRowCount()- 1.
    return m.getColumnData( col, 0, m.getRowCount()- 1);
  }

  @Test
  public void sortsOneColumnAscendingWithCase()
  {
    PVTableModel m = model();
    // -1 fills the unused second and third sort slots, the same shape getSortColumns returns.
    m.setSortColumns( 0, -1, -1);
    m.sort();
    // With case on, "Apple" sorts before "apple".
    assertArrayEquals( new Object[] { "Apple", "apple", "fig", "pear"}, column( m, 0));
  }

  @Test
  public void sortsByTwoColumnsWithNullsFirst()
  {
    PVTableModel m = model();
    m.setSortColumns( 1, 0, -1);
    m.sort();
    // Qty sorts first with the null first, giving Apple; the two rows with Qty 3 are then ordered
    // by Name (fig, pear), and apple with 7 comes last.
    assertArrayEquals( new Object[] { "Apple", "fig", "pear", "apple"}, column( m, 0));
  }

  @Test
  public void sortToggleStartsDescendingThenAscends()
  {
    PVTableModel m = model();
    m.setSortingCaseOn( false);
    // With case off, "apple" and "Apple" compare equal and keep their fixture order under the
    // descending sort.
    assertTrue( m.sortToggle( 0, true));
    assertEquals( -1, m.getSortingAt( 0));
    assertArrayEquals( new Object[] { "pear", "fig", "apple", "Apple"}, column( m, 0));
    m.sortToggle( 0, true);
    assertEquals( 1, m.getSortingAt( 0));
    assertEquals( "pear", m.getValueAt( 3, 0));
    // Toggling column 1 makes it the first key and moves column 0 to second place.
    m.sortToggle( 1, true);
    assertArrayEquals( new int[] { 1, 0, -1}, m.getSortColumns());
  }

  @Test
  public void searchesWholeValuesPrefixesAndNumbers()
  {
    PVTableModel m = model();
    assertEquals( 2, m.search( "fig", 0));
    assertEquals( -1, m.search( "fi", 0));
    // The longer form with true accepts the prefix that the two-argument search rejected.
    assertEquals( 2, m.search( "fi", 0, 0, 1, true));
    // The text "3" matches the Integer, and the answer is row 2 even though row 0 also holds 3.
    assertEquals( 2, m.search( "3", 1, 1, 0, false));
    assertEquals( new Point( 1, 1), m.search( new Integer( 7)));
    assertNull( m.search( "plum"));
  }

  @Test
  public void tracksOriginalRowsThroughSortAndEdits()
  {
    PVTableModel m = model();
    m.setRowTracking( true);
    m.setSortColumns( 0, -1, -1);
    m.sort();						// Apple, apple, fig, pear
    // Row 0 now shows Apple, fixture row 3, and fixture row 0 ("pear") has moved to position 3.
    assertEquals( 3, m.getOriginalRow( 0));
    assertEquals( 3, m.getNewPos( 0));
    m.setValueAt( "kiwi", 2, 0);			// "fig", originally row 2
    m.setValueAt( "pear", 3, 0);			// same value: not recorded
    // Only the real change is recorded, as the original row 2 of "fig".
    assertEquals( 1, m.getModVec().size());
    assertEquals( new Integer( 2), m.getModVec().elementAt( 0));
    // Removing the row that showed Apple records its original row 3, and apple (fixture row 1)
    // moves up to row 0.
    m.removeRow( 0);
    assertEquals( 3, m.getRowCount());
    assertEquals( 1, m.getOriginalRow( 0));
    assertEquals( new Integer( 3), m.getModVec().elementAt( 1));
  }

  @Test
  public void newRowAfterDeleteIsRecordedByItsTrackingNumber()
  {
    PVTableModel m = model();
    m.setRowTracking( true);
    m.removeRow( 0);
    // The re-added row gets tracking number 4, after the fixture's 0 to 3, even though one row was
    // deleted.
    m.setRowCount( 4);
    assertEquals( new Integer( 4), m.getModVec().elementAt( 1));
  }

  @Test
  public void nullRowsMovedLastKeepTheirOriginalRows()
  {
    PVTableModel m = model();
    m.setRowTracking( true);
    // With nulls sorted last, the null-Qty row stays at index 3, its fixture row, so the sort
    // records no change in getModVec.
    m.setSortingNulls( true);
    m.setSortColumns( 1, -1, -1);
    m.sort();
    assertEquals( "Apple", m.getValueAt( 3, 0));
    assertEquals( 3, m.getOriginalRow( 3));
    assertTrue( m.getModVec().isEmpty());
  }

  @Test
  public void setRowDataPastTheEndReportsOnlyTheAddedRows()
  {
    PVTableModel m = model();
    final int[] inserted = new int[2];
    m.addTableModelListener( e -> {
      if( e.getType() == TableModelEvent.INSERT)
      {
        inserted[0] = e.getFirstRow();
        inserted[1] = e.getLastRow();
      }
    });
    // Setting row index 5 on a four-row model grows it to six rows, and the INSERT event covers
    // only the new rows 4 and 5.
    m.setRowData( new Vector(), 5);
    assertEquals( 6, m.getRowCount());
    assertArrayEquals( new int[] { 4, 5}, inserted);
  }
}
