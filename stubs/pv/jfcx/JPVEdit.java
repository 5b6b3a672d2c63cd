/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * PVTableEditor and AccountReportFrame use. The typed edits (JPVMask, JPVNumeric, JPVDate...)
 * are not part of it.
 */
package pv.jfcx;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A one-line edit field whose value is its text. */
public class JPVEdit extends JTextField
{
  /** Bit fields read by the typed edits; this plain edit does not use them. */
  public int m_1, m_2, m_4;
  private int m_mask, m_max, m_selFocus;

public JPVEdit()
{
  ((AbstractDocument) getDocument()).setDocumentFilter( new DocumentFilter()
  {
    public void replace( FilterBypass fb, int off, int len, String s, AttributeSet a)
      throws BadLocationException
    {
      int room = m_max- fb.getDocument().getLength()+ len;
      if( m_max>0 && s!=null && s.length()>room)
        s = s.substring( 0, Math.max( 0, room));
      fb.replace( off, len, s, a);
    }
    public void insertString( FilterBypass fb, int off, String s, AttributeSet a)
      throws BadLocationException
    {
      replace( fb, off, 0, s, a);
    }
  });
}

/** Whether to format by the default locale: only the typed edits format, so the plain edit
 * ignores it. */
public void setUseLocale( boolean b)
{
}

/** Keys that fire an ActionEvent instead of their usual work: 1 Enter, 2 Tab, 4 Escape.
 * The event's modifiers tell the key: 0 Enter, 5 Tab, 4 Escape. */
public void setActionMask( int mask)
{
  m_mask = mask;
  setFocusTraversalKeysEnabled( (mask&2)==0);
}

/** Longest text allowed, 0 for any. */
public void setMaxLength( int n)
{
  m_max = n;
}

/** false drops the look-and-feel border. */
public void setLAF_Borders( boolean b)
{
  setBorder( b ? UIManager.getBorder( "TextField.border") : null);
}

/** What gaining the focus does: 0 nothing, 1 caret to the end, 2 select all. */
public void setSelectionOnFocus( int n)
{
  m_selFocus = n;
}

public Object getValue()
{
  return getText();
}

public void setValue( Object o)
{
  setText( o==null ? "" : o.toString());
}

/**		Works a key as if typed: 8 backspace, 127 delete, others replace the selection.
@param	all		the key works on the whole text
*/
public void doKey( char c, boolean all)
{
  if( all)
    selectAll();
  int s = getSelectionStart(), e = getSelectionEnd();
  if( s==e && c==8 && s>0)
    s--;
  if( s==e && c==127 && e<getText().length())
    e++;
  select( s, e);
  replaceSelection( c==8 || c==127 ? "" : String.valueOf( c));
}

/** Tells property change listeners of "value" that the value changed. */
public void fireChange()
{
  firePropertyChange( "value", null, getValue());
}

protected void processFocusEvent( FocusEvent e)
{
  super.processFocusEvent( e);
  if( e.getID()==FocusEvent.FOCUS_GAINED && m_selFocus>0)
    select( m_selFocus==2 ? 0 : getText().length(), getText().length());
}

protected void processKeyEvent( KeyEvent e)
{
  int k = e.getKeyCode(), bit = k==KeyEvent.VK_ENTER ? 1 : (k==KeyEvent.VK_TAB ? 2 : (k==KeyEvent.VK_ESCAPE ? 4 : 0));
  if( e.getID()==KeyEvent.KEY_PRESSED && (m_mask&bit)!=0)
  {
    e.consume();
    ActionEvent a = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, getText(), e.getWhen(), bit==1 ? 0 : (bit==2 ? 5 : 4));
    ActionListener[] ls = getActionListeners();
    for( int i=0; i<ls.length; i++)
      ls[i].actionPerformed( a);
    return;
  }
  super.processKeyEvent( e);
}
}
