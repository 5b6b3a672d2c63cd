/*
 * Draws a two-row grid of 20 cells, 22 pixels square, for the owning JPVDay, and keeps the
 * selected cell in day.m_i1 and the hovered cell in day.m_i2; mouse handling writes those fields
 * and repaints at once.
 */
package pv.jfcx;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import pv.util.PVBorder;

class JPVDayGrid extends Component
{
  private final JPVDay day;

/**		K'tor
@param	jpv day
*/
JPVDayGrid ( JPVDay jpv)
{
	day = jpv;
}

/**
@param	g		Graphix. Null -> free
*/
public void 
paint( Graphics g)
{
  // Mouse events are enabled here, so the grid reacts to the mouse only after its first paint.
  enableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
  boolean free = g==null;
  if( free && (g=getGraphics())==null)
    return;
  int i = -1, color=0xffc0c0c0, n=day.m_imgs==null ? 0 : day.m_imgs.length;
  Rectangle r = new Rectangle();
  while( ++i<20)
  {
    r.x = (i%10)* 22;
    r.y = (i/10)* 22;
    r.height = 22;
    r.width = 22;
    PVBorder.draw( g, r, day.m_i1==i ? 0x088026 : (day.m_i2==i ? 0x130011 : 0x1F803F), getBackground());
  if( !free)
  {
    g.setColor( i<= n ? day.getAppointmentBackground() : day.colorAt( i- n));
    g.fillRect( r.x, r.y, 18, 18);
    if( i<n && day.m_imgs[ i]!=null)
      g.drawImage( day.m_imgs[ i], r.x, r.y, 18, 18, this);
  }
  }
  if( free)
    g.dispose();
}

/**		User selection
@param	e		Event
*/
protected void 
processEvent( AWTEvent e)
{
  if( e instanceof MouseEvent)
  {
    MouseEvent me = (MouseEvent) e;
    // Cell index from position: x=50, y=30 gives 50/22 + (30/22)*10 = 2 + 10 = 12.
    int i = me.getX()/22+ (me.getY()/22)*10;

    // press
    if( me.getID()==MouseEvent.MOUSE_PRESSED && i>=0 && i<20)
    {
      // A single press on the cell that is already selected clears the selection; a double press
      // keeps it.
      if( day.m_i1==i && me.getClickCount()<2)
        i = -1;
      day.m_i1 = i;
      paint( null);
    }
    // exit
    if( me.getID()==MouseEvent.MOUSE_EXITED)
      i = -1;
    // hover
    if( me.getID()==MouseEvent.MOUSE_MOVED||me.getID()==MouseEvent.MOUSE_EXITED)
    {
      if( i<0 || i>=20)
        i=-1;
      if( i!=day.m_i2)
      {
        day.m_i2 = i;
        paint( null);
      }
    }
  }
}
}
