/*
 * Adapts one editor component to a JTable: the constructor picks or builds the component from a
 * type code, getTableCellEditorComponent loads the cell value into it, start selects text or
 * requests focus once per session, and doEvent ends the session and tells CellEditorListeners it
 * stopped or was canceled. All state sits in m_0: type in bits 0-4, selection style in bits 8-9,
 * clicks to start in bits 10-11, an editing flag 0x1000 and a cancel flag 0x2000.
 */
package pv.jfcx;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
* Editor for table cells.
**/
public class PVTableEditor implements TableCellEditor,Serializable,
															MouseListener,ActionListener,FocusListener
{
	int		 m_0;						// bits
	public Component m_comp;			// editor component
	protected EventListenerList m_ls;		// listeners
	public transient JPVTable m_table;

/**		
		@shortdesc	Constructor for type 1
*/
public 
PVTableEditor()
{
  this( null, 1);
}

/**		
		@shortdesc	Constructor
	@param		type	type of editor
		@see		#getType_int
*/
public 
PVTableEditor( int type)
{
  this( null, type);
}

/**		
		@shortdesc	Constructor
	@param		comp	editor component
	@param		type	type of editor
		@see		#getType_int

		@longdesc
		If comp is JPVEdit, it is used; otherwise the edit class for the type is created.
*/
public 
PVTableEditor( Component comp, int type)
{
	// Only the low five bits count as the type; 0x800 sets clicks to start to 2.
	type &= 0x1f;
	m_0 = type |0x800;
	m_ls = new EventListenerList();

	// Types 21, 27 and 28 use a hidden JLabel, and m_0 holds only the type, so clicks to start is
	// 0; type 21 keeps a boolean in the label's enabled state.
	if( type==27 || type==28 || type==21)
	{
		comp = new JLabel();
		comp.setVisible( false);
		m_0 = type;
	}

	if( type==26)
	{
		if( !(comp instanceof JComboBox) && !(comp instanceof JPVChoice))
			comp = new JComboBox();
		// Escape on a JComboBox calls actionPerformed, which cancels editing for type 26.
		if( comp instanceof JComboBox)
		{
			((JComboBox) comp).registerKeyboardAction( this,
				KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0, true),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}
	m_comp = comp;
	boolean bNew = !(comp instanceof JPVEdit);
	// Types up to 20, or any type given a JPVEdit, are built as a JPVEdit; a supplied JPVEdit is
	// kept and no class is loaded for it.
	if( type <= 20 || !bNew)
	{
	m_0 = 0;	

	if( bNew)
		comp = null;
	JPVEdit edit = (JPVEdit) comp;
	String klass = null;
	switch( type)
	{
		case 1:
			m_0=256; break;
		case 4:
		case 5:
		case 6:
			klass="Mask"; break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			klass="Numeric"; break;
		case 15:
			klass="Currency"; break;
		case 16:
		case 17:
			klass="Date"; break;
		case 18:
		case 19:
			klass="DatePlus"; break;
		case 20:
			klass = "Time"; 
			break;
	}
	if( bNew && klass!=null)
	try
	{
		// The edit class is loaded by name; on failure, or with no class for the type, a plain
		// JPVEdit is used below and types above 3 become 0.
		edit = (JPVEdit) Class.forName( "pv.jfcx.JPV"+klass).newInstance();
		// Bits 12-13 of m_4 get 19 - type: 2 for type 17, 0 for type 19.
		if( type==17 || type==19)
			edit.m_4 = (edit.m_4& ~(3<<12))|((19-type)<<12);
		edit.setUseLocale( true);
	}
	catch( Exception exc)
	{}
	if( edit==null)
	{
		edit = new JPVEdit();
		if( type>3)
			type = 0;
	}
	edit.setActionMask( 5);
	if( type==3)
		edit.setMaxLength( 1);
	if( type>=7 && type<=14)
	{
		m_0 = 256;
		if( type < 11)
			edit.m_2 |= 1<<27;
		// Value for bits 22-24 of m_4: type 8 gives 4, 9 gives 5, 11 gives 6, 14 gives 7; type 7
		// is forced to 2, 10 to 1, and 12 and 13 to 0.
		int n = (type+1)/2;
		if( type < 8)
			n = 2;
		if( type==10)
			n = 1;
		if( type==12 || type==13)
			n = 0;
		edit.m_4 = (edit.m_4&~(7<<22))|(n<<22);
	}
	if( type==4 || type==5)
		edit.m_2 = (edit.m_2&~(3<<30))|((type-3)<<30);
	// m_0 is 0 or 256 here, so selection style ends as 0 or 1 and clicks to start as 2.
	m_0 |= type|0x800;
	int n;
	// Types 7-15 add 8192, types 0-6 other than 3 add nothing, and type 3 and types 16-20 add
	// 4096.
	if( type < 16 && type!=3)
		n = type>= 7 ? 8192 : 0;
	else
		n = 4096;
	edit.m_1 = (edit.m_1&~0x40)|(n|0x3050024);
	edit.setLAF_Borders( false);
	edit.setBorder( new LineBorder( Color.black));
	edit.addActionListener( this);
	edit.addFocusListener( this);
	edit.addMouseListener( this);
	m_comp = edit;}
}

/**		
*/
public void actionPerformed( ActionEvent e)
{
  int n=KeyEvent.VK_ENTER;
  // The action becomes a key for m_table.stopKey: Enter by default, Tab for modifiers 5, and
  // Escape with the cancel flag for modifiers 4 or for any action on combo box type 26.
  if( getType()==26)
  {
    m_0 |= 0x2000;
    n = KeyEvent.VK_ESCAPE;
  }
  else
  if( e.getModifiers()==5)
    n=KeyEvent.VK_TAB;
  else
  if( e.getModifiers()==4)
  {
    m_0 |= 0x2000;
    n = KeyEvent.VK_ESCAPE;
  }
  if( m_table!=null)
    m_table.stopKey( new KeyEvent(
      m_table, KeyEvent.KEY_PRESSED, 0L, 0, n, (char) n));

}

public void focusGained( FocusEvent e)
{
}

/**		->stopCellEditing
*/
public void focusLost( FocusEvent e)
{
	stopCellEditing();
}

public void 
mouseClicked( MouseEvent e)
{
}
public void 
mouseReleased( MouseEvent e)
{
}

public void 
mouseEntered( MouseEvent e)
{
  doMouse( e, 0x40000);
}
public void 
mousePressed( MouseEvent e)
{
  doMouse( e, 0x40000);
}
public void 
mouseExited( MouseEvent e)
{
  doMouse( e, 0);
}

/**
 * Only when the source lacks focus: entering or pressing sets bit 0x40000 of the table's m_1, and
 * leaving clears it.
 */
void doMouse( MouseEvent e, int mouse)
{
  Object s = e.getSource();
  if( s instanceof JComponent && !((JComponent) s).hasFocus())
  {
    if( m_table!=null)
      m_table.m_1 = (m_table.m_1&~0x40000)|mouse;
  }
}

/**		setSelectionStyle
@param	n		selection style
*/
public void 
setSelectionStyle( int n)
{
  m_0 = (m_0&~0x300)|((n&3)<<8);
}

/**		getSelectionStyle
*/
public int 
getSelectionStyle()
{
  return (m_0>>8)&3;
}

/**		Called by JTable, when key and edit character.
*/
public void 
tableKey( KeyEvent e, boolean b)
{
  int n = getType();
  if( n!=0 && (n<=21||n==26))
  {
    // For type 21 a space stops editing, which flips the stored boolean; any other key cancels.
    if( n==21)
    {
      doEvent( e.getKeyChar()==' ');
      e.consume();
      return;
    }
    // The key code is used when there is no key char, so Delete and Backspace still pass; other
    // keys need a char of 32 or above and must not be action keys.
    n = e.getKeyChar();
    if( n==0)
      n = e.getKeyCode();
    if( n==KeyEvent.VK_DELETE||n==KeyEvent.VK_BACK_SPACE || (!e.isActionKey() && n>=32))
    {
      if( Character.isDefined( (char) n) && (m_comp instanceof JPVEdit || m_comp instanceof JPVChoice))
      {
	if( m_comp instanceof JPVChoice)
	{
          ((JPVEdit) ((JPVChoice) m_comp).getEditor()).setSelectionOnFocus( 0);
  	  ((JPVEdit) ((JPVChoice) m_comp).getEditor()).doKey( (char) n, false);
	  ((JPVEdit) ((JPVChoice) m_comp).getEditor()).fireChange();
          if( ((JPVChoice) m_comp).hasFocus())
  	    ((JPVChoice) m_comp).m_1 |= 0x40000000;
	}
	else
	{
          ((JPVEdit) m_comp).doKey( (char) n, false);
	  ((JPVEdit) m_comp).fireChange();
          if( ((JPVEdit) m_comp).hasFocus())
  	    ((JPVEdit) m_comp).m_1 |= 0x40000000;
	}
      }
    }
  }
}

/**		get type
@return			type of edit
*/
public int 
getType()
{
  return m_0&0x1f;
}

/**		select text
@param		mode	bit 1: select all, >1: request focus
*/
public void 
start( int mode)
{
  // Runs once per edit session: 0x1000 is set at the end and cleared only by doEvent.
  if( (m_0&0x1000)==0)
  {
    if( m_comp instanceof JPVEdit)
    {
      JPVEdit ed = (JPVEdit) m_comp;
      int n = getSelectionStyle();
      if( (mode&1)!=0)
        n=2;
      // Date and time types with empty text get a text typed in and then deleted through doKey
      // before the selection is made.
      if( getType()>=16 && getType()<=20&&ed.getText().length()==0)
      {
	ed.setText( "1-1-10");
        ed.select( 0, 1000);
	ed.doKey( (char)KeyEvent.VK_DELETE, true);
      }
      if( mode>1)
        ed.requestFocus();
      // Style 0 gives select(0,0), style 1 gives select(1000,1000), and style 2 or mode bit 1
      // gives select(0,2000).
      ed.select( (n&1)*1000, n*1000)
      ;
    }
    else
    if( m_comp instanceof JPVChoice)
    {
      m_comp.requestFocus();
    }
    else
    if( m_comp instanceof JComboBox)
    {
      m_comp.requestFocus();
    }
  }
  m_0 |= 0x1000;
}

/**		get value
*/
public Object 
getCellEditorValue()
{
  Object o = null;
  int n = getType();
  // Reading the value first ends editing as stopped, unless the cancel flag is set.
  doEvent( true);
  if( n==21)
    o = new Boolean( m_comp.isEnabled());
  else
  if( m_comp instanceof JComboBox)
    o = ((JComboBox) m_comp).getSelectedItem();
  else
  if( m_comp instanceof JPVChoice)
    o = ((JPVChoice) m_comp).getValue();
  else
  if( m_comp instanceof JPVEdit)
  {
    o = ((JPVEdit) m_comp).getValue();
    if( n==1)
      o = o==null ? "" : o;
    else
    if( n<=6)
    {
      if( o==null)
        o = null;
      else
      if( o.toString().length()==0)
        o=null;
      else
      if( n==3)
        o = new Character( ((String) o).charAt( 0));
    }
  }
  return o;
}

/**		setClicksToStart
@param	n		clicks to start editing
*/
public void 
setClicksToStart( int n)
{
  m_0 = (m_0&~0xc00)|((n&3)<<10);
}

/**		getClicksToStart
@return		clicks to start editing
*/
public int 
getClicksToStart()
{
  return (m_0>>10)&3;
}

public boolean 
isCellEditable( EventObject e)
{
	if( getType()>=27)
		return false;
	// A mouse event starts editing only at exactly the set click count, 2 by default; type 21 and
	// other events always start it.
	if( getType()!=21 && e instanceof MouseEvent)
    return ((MouseEvent) e).getClickCount() == getClicksToStart();
  return true;
}

public boolean 
shouldSelectCell( EventObject e)
{
  return false;
}

/*		->doEvent
*/
public boolean 
stopCellEditing()
{
  return doEvent( true);
}

/**		->doEvent
*/
public void cancelCellEditing()
{
  doEvent( false);
}

/**		notify CellEditorListeners
*/
protected boolean 
doEvent( boolean bStop)
{
	if( (m_0&0x1000)==0)
		return true;
  if( ((m_0&0x2000)!=0))
    bStop = false;
  if(getType()==21)
    if( bStop)
      m_comp.setEnabled( !m_comp.isEnabled());
  // Clears both the editing and cancel flags, so the next session starts fresh.
  m_0 &= 0xffffcfff; // not EDITING
  Object[] o = m_ls.getListenerList();
  ChangeEvent e = new ChangeEvent( this);
  // Class and listener pairs are walked from the end, so the last added listener is told first.
  for( int i=o.length-2; i>=0; i-=2)
    if( o[i]==CellEditorListener.class) {
    if( bStop)
      ((CellEditorListener) o[i+1]).editingStopped( e);
    else
      ((CellEditorListener) o[i+1]).editingCanceled( e);
  }
  return true;
}

public void addCellEditorListener( CellEditorListener e)
{
  if( e!=null)
    m_ls.add( CellEditorListener.class, e);
}

public void removeCellEditorListener( CellEditorListener e)
{
  if( e!=null)
    m_ls.remove( CellEditorListener.class, e);
}

/**	Prepare edit
*/
public Component 
getTableCellEditorComponent( JTable t, Object value, boolean b, int n1, int n2)
{
  if( t instanceof JPVTable)
    m_table = (JPVTable) t;
  if( getType()==21)
  {
    if( value==null)
      value = "";
    // Type 21 is true only for a value whose text equals true ignoring case; null counts as false.
    m_comp.setEnabled( value.toString().equalsIgnoreCase( "true"));
  }				
  if( m_comp instanceof JComboBox)
    ((JComboBox) m_comp).setSelectedItem( value);				
  if( m_comp instanceof JPVChoice)
    ((JPVChoice) m_comp).setValue( value);
  if( m_comp instanceof JPVEdit)
    ((JPVEdit) m_comp).setValue( value);
  return m_comp;
}

}
