/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * PVTableModel uses.
 */
package pv.util;

import java.text.DateFormat;
import java.util.Date;

public class PVConvert
{
  /** Converts o for comparing: 0 (and types not listed) unchanged, 1 String, 2 lower-case
   * String, 3/4 Number, 6 Date, 7 Boolean. null, and a value that does not convert, give null. */
  public static Object convert( Object o, int type)
  {
    if( o==null)
      return null;
    String s = o.toString().trim();
    try
    {
      switch( type)
      {
        case 1: return o.toString();
        case 2: return o.toString().toLowerCase();
        case 3:
        case 4: return o instanceof Number ? o : Double.valueOf( s);
        case 6: return o instanceof Date ? o : o instanceof Number
                ? new Date( ((Number) o).longValue()) : DateFormat.getDateInstance().parse( s);
        case 7: return o instanceof Boolean ? o : Boolean.valueOf( s);
      }
    }
    catch( Exception e)
    {
      return null;
    }
    return o;
  }

  /** Column letters as in a spreadsheet: 0 A, 25 Z, 26 AA. */
  public static String letters( int i)
  {
    String s = "";
    for( i++; i>0; i = (i-1)/26)
      s = (char) ('A'+(i-1)%26)+ s;
    return s;
  }
}
