/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * PVTableEditor and AccountReportFrame use, plus addItem to fill the list.
 */
package pv.jfcx;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** An edit with a button that drops down a list of items; picking one puts it in the edit. */
public class JPVChoice extends JComponent
{
  /** Bit 0x40000000: a key was typed into the editor while the choice had the focus
   * (set by PVTableEditor). */
  public int m_1;
  private final JPVEdit m_edit = new JPVEdit();
  private final JPopupMenu m_list = new JPopupMenu();

public JPVChoice()
{
  setLayout( new BorderLayout());
  add( m_edit, BorderLayout.CENTER);
  JButton b = new JButton( "\u25bc");
  b.setFocusable( false);
  b.addActionListener( new ActionListener()
  {
    public void actionPerformed( ActionEvent e)
    {
      m_list.show( JPVChoice.this, 0, getHeight());
    }
  });
  add( b, BorderLayout.EAST);
}

public void addItem( final Object item)
{
  JMenuItem mi = new JMenuItem( String.valueOf( item));
  mi.addActionListener( new ActionListener()
  {
    public void actionPerformed( ActionEvent e)
    {
      setValue( item);
    }
  });
  m_list.add( mi);
}

public JPVEdit getEditor()
{
  return m_edit;
}

public Object getValue()
{
  return m_edit.getValue();
}

public void setValue( Object o)
{
  m_edit.setValue( o);
}

/** The focus goes to the editor. */
public void requestFocus()
{
  m_edit.requestFocus();
}
}
