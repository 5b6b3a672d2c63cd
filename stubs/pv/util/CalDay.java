/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * JPV2Calendar and the JPVCalendar stand-in use.
 */
package pv.util;

import java.util.Vector;

/** The appointment lines of one calendar day. */
public class CalDay
{
  /** Number of lines, and the first one shown when not all fit into the day cell. */
  public int m_count, m_first;
  private final Vector m_items = new Vector();

  public void add( String text)
  {
    m_items.addElement( text);
    m_count = m_items.size();
  }

  /** The line at index i, or null when there is none. */
  public String itemAt( int i)
  {
    return i>=0 && i<m_count ? (String) m_items.elementAt( i) : null;
  }

  /** All lines of the day, joined by "; ". */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for( int i=0; i<m_count; i++)
      sb.append( i>0 ? "; " : "").append( itemAt( i));
    return sb.toString();
  }
}
