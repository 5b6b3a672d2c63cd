/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * PVTableEditor uses.
 */
package pv.jfcx;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A JTable that starts its PVTableEditors and lets them end editing by a key. */
public class JPVTable extends JTable
{
  /** Bit 0x40000: the mouse is over the editor while it lacks focus (set by PVTableEditor). */
  public int m_1;

public JPVTable( TableModel model)
{
  super( model);
}

/** A key start selects the text; other starts put the caret as the editor's selection style
 * says and give the editor the focus. */
public boolean editCellAt( int row, int col, EventObject e)
{
  if( !super.editCellAt( row, col, e))
    return false;
  if( getCellEditor() instanceof PVTableEditor)
    ((PVTableEditor) getCellEditor()).start( e instanceof KeyEvent ? 1 : 2);
  return true;
}

/** Handles a key sent by the editor as if typed into the table: Enter and Tab stop editing
 * and move on to the next cell, Escape cancels. */
public void stopKey( KeyEvent e)
{
  requestFocus();
  processKeyEvent( e);
}
}
