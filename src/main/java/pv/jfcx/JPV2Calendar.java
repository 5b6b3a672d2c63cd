package pv.jfcx;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import pv.util.CalDay;

public class JPV2Calendar extends JPVCalendar
{
  public static final int STRING=0x18000000;
  
  public MouseEvent m_event = null;
  
/**		K'tor
*/
public JPV2Calendar()
{
  this( true);
}

/**		K'tor
@param	ml		multi line
*/
public 
JPV2Calendar( boolean ml)
{
  super( ml);
}

/**		On a mouse press within the same month, fires an action event with the hit line
*/
protected void processMouseEvent( MouseEvent e)
{
  // Month block before the press, rounded down to a multiple of m_iNum (m_iCurM 7, m_iNum 3 gives
  // 6). If super scrolls to another block, no event fires.
  int ma = m_iCurM/ m_iNum* m_iNum;
  super.processMouseEvent( e);
  if( ma == m_iCurM/ m_iNum* m_iNum && (!isListOpened())
      && e.getID() == MouseEvent.MOUSE_PRESSED)
  {
    String s = getCustomLine( e);
    m_event = e;
    // The event id is the resolved line, and the modifiers carry STRING plus the low 23 bits of
    // m_hit.
    if( s != null && m_aLs != null)
      m_aLs.actionPerformed(
           new ActionEvent( this, m_iLSel, s, STRING|(m_hit&0x7fffff)));
  }
}

/**		Liefert die angeklickte zB. Zeile oder null
@param	e		Event
@return			String oder null
*/
String getCustomLine( MouseEvent e)
{
  int n = m_3&0x3f;
  m_4 |= 0x1000000;
  m_iLSel = -1;
  int hit = hitTest( e.getX(), e.getY(), true);
  m_4 &= ~0x1000000;

  CalDay cd = m_iLSel>=0 ? calDay( hit) : null;

  // resolve multiple
  int i = cd!=null ? cd.m_count : 0;
  if( i>0)
  {
    m_iLSel -= m_iCTop- 2;							// skip reserved line
    if( m_iLSel>= 0)
    if( (m_3&0x80000)==0)
    { // normal
      m_iLSel = 0;
      return cd.toString();
    }
    else
    {
      m_iLSel /= n;
      if( (m_3&0x10000)!=0)
      {
        // With fewer items than m_iCNum, the line shifts down by the shortfall: 3 items, m_iCNum 5
        // and line 1 give -1, so null is returned.
        i -= m_iCNum;
        if( i<0)
          m_iLSel += i;
        if( m_iLSel<0)
          return null;
      }
      m_iLSel += cd.m_first;
      return cd.itemAt( m_iLSel);
    }
  }
  return null;
}

}
