/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * JPV2Calendar uses, plus addAppointment to put lines on a day.
 */
package pv.jfcx;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import pv.util.CalDay;

/**
 * A month calendar with appointment lines per day. Line 0 is the title ("<", month, ">"),
 * line 1 the weekday names, then six weeks of day cells. A day cell shows its number on its
 * first line and the day's appointments below it.
 */
public class JPVCalendar extends JComponent
{
  static final int LINE = 16;			// height of a text line in pixels
  static final int PREV = -2, NEXT = -3;	// hit codes of the title arrows

  /** Shown month (0-11) and year; m_iNum months form a block. */
  int m_iCurM, m_iYear, m_iNum = 1;
  /** Line of a day cell under the mouse, set by hitTest while m_4 has 0x1000000. */
  int m_iLSel;
  /** Last hit code stored by hitTest: a day is (year<<9)|(month<<5)|day, the selected day. */
  int m_hit = -1;
  /** m_3: bits 0-5 lines per appointment, 0x80000 one line per appointment (otherwise a day's
   * appointments share one line), 0x10000 appointments sit at the bottom of the cell.
   * m_4: 0x1000000 makes hitTest find the line. */
  int m_3, m_4;
  /** m_iCTop: 2 plus the lines a day cell reserves above its appointments (the day number).
   * m_iCNum: appointments that fit into a day cell. */
  int m_iCTop = 3, m_iCNum;
  ActionListener m_aLs;
  private final Map m_days = new HashMap();
  private int m_cw, m_ch;			// size of a day cell

/**		K'tor
@param	ml		one line per appointment
*/
public JPVCalendar( boolean ml)
{
  m_3 = 1 | (ml ? 0x80000 : 0);
  Calendar c = Calendar.getInstance();
  m_iCurM = c.get( Calendar.MONTH);
  m_iYear = c.get( Calendar.YEAR);
  setFont( new Font( "Dialog", Font.PLAIN, 12));
  setPreferredSize( new Dimension( 7*120, (2+ 6*4)* LINE));
  enableEvents( AWTEvent.MOUSE_EVENT_MASK);
}

public void addActionListener( ActionListener l)
{
  m_aLs = AWTEventMulticaster.add( m_aLs, l);
}

/**		Adds an appointment line to a day
@param	month	0-11
*/
public void addAppointment( int year, int month, int day, String text)
{
  Integer key = new Integer( (year<<9)|(month<<5)|day);
  CalDay cd = (CalDay) m_days.get( key);
  if( cd==null)
    m_days.put( key, cd = new CalDay());
  cd.add( text);
  repaint();
}

/**		The appointments of a day
@param	hit		day code as returned by hitTest
@return			null when the day has none
*/
CalDay calDay( int hit)
{
  return (CalDay) m_days.get( new Integer( hit));
}

/**		This stand-in opens no drop-down list.
*/
boolean isListOpened()
{
  return false;
}

/**		What lies at x, y
@param	set		store the result in m_hit
@return			a day code, PREV, NEXT or -1
*/
int hitTest( int x, int y, boolean set)
{
  cells();
  int hit = -1;
  if( y < LINE)
    hit = x < 2*LINE ? PREV : (x >= getWidth()- 2*LINE ? NEXT : -1);
  else
  if( y >= 2*LINE && x < 7*m_cw && m_ch > 0)
  {
    int row = (y- 2*LINE)/ m_ch, day = row*7+ x/m_cw- firstWeekday()+ 1;
    if( row < 6 && day >= 1 && day <= days())
    {
      hit = (m_iYear<<9)|(m_iCurM<<5)|day;
      if( (m_4&0x1000000)!=0)
        m_iLSel = (y- 2*LINE- row*m_ch)/ LINE;
    }
  }
  if( set)
    m_hit = hit;
  return hit;
}

/**		A press on an arrow shows the month before or after, a press on a day selects it.
*/
protected void processMouseEvent( MouseEvent e)
{
  if( e.getID()==MouseEvent.MOUSE_PRESSED)
  {
    int hit = hitTest( e.getX(), e.getY(), true);
    if( hit==PREV || hit==NEXT)
    {
      m_iCurM += hit==PREV ? -1 : 1;
      m_iYear += m_iCurM<0 ? -1 : (m_iCurM>11 ? 1 : 0);
      m_iCurM = (m_iCurM+12)%12;
    }
    repaint();
  }
  super.processMouseEvent( e);
}

/**		Cell of a day of the shown month
*/
Rectangle dayBounds( int day)
{
  cells();
  int i = firstWeekday()+ day- 1;
  return new Rectangle( i%7* m_cw, 2*LINE+ i/7* m_ch, m_cw, m_ch);
}

private void cells()
{
  m_cw = getWidth()/7;
  m_ch = (getHeight()- 2*LINE)/6;
  m_iCNum = Math.max( 0, m_ch/LINE- (m_iCTop-2))/ (m_3&0x3f);
}

private Calendar first()
{
  Calendar c = Calendar.getInstance();
  c.clear();
  c.set( m_iYear, m_iCurM, 1);
  return c;
}

private int firstWeekday()
{
  return first().get( Calendar.DAY_OF_WEEK)- Calendar.SUNDAY;
}

private int days()
{
  return first().getActualMaximum( Calendar.DAY_OF_MONTH);
}

protected void paintComponent( Graphics g)
{
  cells();
  g.setColor( Color.white);
  g.fillRect( 0, 0, getWidth(), getHeight());
  g.setColor( Color.black);
  g.setFont( getFont());
  int base = LINE- 4, n = m_3&0x3f;
  String title = new SimpleDateFormat( "MMMM yyyy").format( first().getTime());
  g.drawString( "<", LINE/2, base);
  g.drawString( ">", getWidth()- LINE, base);
  g.drawString( title, (getWidth()- g.getFontMetrics().stringWidth( title))/2, base);
  String[] wd = new DateFormatSymbols().getShortWeekdays();
  for( int i=0; i<7; i++)
    g.drawString( wd[ Calendar.SUNDAY+ i], i*m_cw+ 3, LINE+ base);
  for( int day=1; day<=days(); day++)
  {
    Rectangle r = dayBounds( day);
    Graphics c = g.create( r.x, r.y, r.width, r.height);
    int hit = (m_iYear<<9)|(m_iCurM<<5)|day;
    c.setColor( hit==m_hit ? new Color( 0xc8dcff) : Color.white);
    c.fillRect( 0, 0, r.width, r.height);
    c.setColor( Color.lightGray);
    c.drawRect( 0, 0, r.width-1, r.height-1);
    c.setColor( Color.black);
    c.drawString( String.valueOf( day), 3, base);
    CalDay cd = calDay( hit);
    if( cd!=null)
    {
      // one text for the day, or m_iCNum appointments from m_first, at the bottom when asked
      boolean ml = (m_3&0x80000)!=0;
      int shift = ml && (m_3&0x10000)!=0 ? Math.max( 0, m_iCNum- cd.m_count) : 0;
      for( int k=0; k<(ml ? m_iCNum : 1) && cd.m_first+k<cd.m_count; k++)
      {
        int y = (m_iCTop- 2+ (k+shift)*n)* LINE;
        c.setColor( new Color( 0xffffcc));
        c.fillRect( 2, y+1, r.width-4, n*LINE-2);
        c.setColor( Color.black);
        c.drawString( ml ? cd.itemAt( cd.m_first+k) : cd.toString(), 4, y+ base);
      }
    }
    c.dispose();
  }
}
}
