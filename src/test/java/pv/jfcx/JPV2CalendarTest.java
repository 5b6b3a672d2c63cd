/*
 * Builds a JPV2Calendar showing May 2024, with two appointments on the 15th. The tests dispatch
 * MOUSE_PRESSED events at computed points and check the ActionEvent the calendar fires, kept in
 * `fired`. JUnit makes a new instance for each test, so `fired` starts null every time. Presses
 * are aimed at a line of the 15th's cell, on the header's next-month arrow, or on the whole day
 * when the calendar is built with false.
 */
package pv.jfcx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class JPV2CalendarTest
{
  private ActionEvent fired;

  /** May 2024 with the appointments "A" and "B" on the 15th, cells 4 lines high: the day
   * number and 3 appointment lines. */
  private JPV2Calendar calendar( boolean ml)
  {
    JPV2Calendar cal = new JPV2Calendar( ml);
    cal.m_iYear = 2024;
    cal.m_iCurM = 4;
    // The height is 26 lines: 2 header lines and 6 week rows of 4 lines each, matching the cell
    // layout described above.
    cal.setSize( 700, 2*JPVCalendar.LINE+ 6*4*JPVCalendar.LINE);
    cal.addAppointment( 2024, 4, 15, "A");
    cal.addAppointment( 2024, 4, 15, "B");
    cal.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e)
      {
        fired = e;
      }
    });
    return cal;
  }

  /** Presses line `line` (0 is the day number) of the 15th. */
  private void press( JPV2Calendar cal, int line)
  {
    // The press lands 10 px inside the cell, at the middle of the chosen line: y + line*LINE +
    // LINE/2.
    Rectangle r = cal.dayBounds( 15);
    cal.dispatchEvent( new MouseEvent( cal, MouseEvent.MOUSE_PRESSED, 0L, 0,
        r.x+ 10, r.y+ line*JPVCalendar.LINE+ JPVCalendar.LINE/2, 1, false));
  }

  @Test
  public void pressOnAppointmentLineFiresItsText()
  {
    JPV2Calendar cal = calendar( true);
    press( cal, 2);
    assertEquals( "B", fired.getActionCommand());
    assertEquals( 1, fired.getID());
    // The modifiers pack the date as the STRING flag, year<<9, month<<5 and day. For 2024-4-15
    // that is 1036288 + 128 + 15 with STRING set.
    assertEquals( JPV2Calendar.STRING|(2024<<9)|(4<<5)|15, fired.getModifiers());
    assertEquals( MouseEvent.MOUSE_PRESSED, cal.m_event.getID());
  }

  @Test
  public void pressOnDayNumberOrEmptyLineFiresNothing()
  {
    JPV2Calendar cal = calendar( true);
    press( cal, 0);
    press( cal, 3);
    assertNull( fired);
  }

  @Test
  public void singleLineCalendarFiresWholeDay()
  {
    // When built with false, any line of the day fires all of the day's appointments, joined by ";
    // ".
    press( calendar( false), 1);
    assertEquals( "A; B", fired.getActionCommand());
  }

  @Test
  public void bottomAlignedLinesShiftByFreeSlots()
  {
    JPV2Calendar cal = calendar( true);
    cal.m_3 |= 0x10000;			// "A" and "B" take the last two of three slots
    press( cal, 1);
    assertNull( fired);
    press( cal, 2);
    assertEquals( "A", fired.getActionCommand());
  }

  @Test
  public void pressOnArrowShowsNextMonthWithoutEvent()
  {
    JPV2Calendar cal = calendar( true);
    // The point x 695, y 5 is at the right end of the header of the 700-px-wide calendar. The
    // press there moves m_iCurM from 4 to 5 without firing.
    cal.dispatchEvent( new MouseEvent( cal, MouseEvent.MOUSE_PRESSED, 0L, 0, 695, 5, 1, false));
    assertEquals( 5, cal.m_iCurM);
    assertNull( fired);
  }
}
