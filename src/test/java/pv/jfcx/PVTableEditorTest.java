/*
 * Checks the value each PVTableEditor hands back for several editor codes and components, and that
 * Enter ends an edit on a real table. roundTrip loads a value with getTableCellEditorComponent and
 * reads getCellEditorValue back. The last test starts editing in a JPVTable, types into the
 * editor's JPVEdit and sends Enter, so the value must reach the model.
 */
package pv.jfcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

import org.junit.Test;

public class PVTableEditorTest
{
  /**
   * The table argument is null, so these editors must load a value without a JTable.
   */
  private Object roundTrip( PVTableEditor ed, Object value)
  {
    ed.getTableCellEditorComponent( null, value, false, 0, 0);
    return ed.getCellEditorValue();
  }

  @Test
  public void textEditorGivesText()
  {
    assertEquals( "abc", roundTrip( new PVTableEditor( 1), "abc"));
    // A null cell comes back as an empty string, not null.
    assertEquals( "", roundTrip( new PVTableEditor( 1), null));
  }

  @Test
  public void charEditorsGiveCharacterOrNull()
  {
    assertEquals( new Character( 'x'), roundTrip( new PVTableEditor( 3), "x"));
    // Empty text gives null, not a Character.
    assertNull( roundTrip( new PVTableEditor( 2), ""));
  }

  @Test
  public void numericTypeWithoutNumericEditFallsBackToText()
  {
    // Code 7 still builds a JPVEdit, and the Integer 12 comes back as the String "12".
    PVTableEditor ed = new PVTableEditor( 7);
    assertTrue( ed.m_comp instanceof JPVEdit);
    assertEquals( "12", roundTrip( ed, new Integer( 12)));
  }

  @Test
  public void comboAndChoiceGiveTheirValue()
  {
    assertEquals( "b", roundTrip( new PVTableEditor( new JComboBox( new Object[] { "a", "b"}), 26), "b"));
    assertEquals( "Rome", roundTrip( new PVTableEditor( new JPVChoice(), 26), "Rome"));
  }

  @Test
  public void toggleGivesBoolean()
  {
    // The text "TRUE" maps to Boolean.TRUE, and a null cell maps to Boolean.FALSE.
    assertEquals( Boolean.TRUE, roundTrip( new PVTableEditor( 21), "TRUE"));
    assertEquals( Boolean.FALSE, roundTrip( new PVTableEditor( 21), null));
  }

  @Test
  public void enterInTheEditStopsEditingIntoTheModel()
  {
    PVTableModel m = new PVTableModel( new Object[][] { { "a"}, { "b"}}, new Object[] { "Name"});
    JPVTable t = new JPVTable( m);
    PVTableEditor ed = new PVTableEditor( 1);
    t.getColumnModel().getColumn( 0).setCellEditor( ed);
    assertTrue( t.editCellAt( 0, 0));
    JPVEdit edit = (JPVEdit) ed.m_comp;
    edit.doKey( 'z', false);				// caret at the end: "az"
    // The Enter press goes straight to processKeyEvent, so no focus or visible window is needed.
    edit.processKeyEvent( new KeyEvent( edit, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, (char) 10));
    assertFalse( t.isEditing());
    assertEquals( "az", m.getValueAt( 0, 0));
  }
}
