/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * JPVDayGrid uses.
 */
package pv.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PVBorder
{
  /** Draws a 2-pixel border inside r and shrinks r to the area inside it. The low four bits of
   * style give the kind: 1 raised, 6 lowered, any other a flat border in bg. */
  public static void draw( Graphics g, Rectangle r, int style, Color bg)
  {
    int kind = style&0xf;
    Color tl = kind==1 ? Color.white : kind==6 ? Color.gray : bg;
    Color br = kind==1 ? Color.gray : kind==6 ? Color.white : bg;
    for( int i=0; i<2; i++)
    {
      g.setColor( tl);
      g.drawLine( r.x, r.y, r.x+r.width-1, r.y);
      g.drawLine( r.x, r.y, r.x, r.y+r.height-1);
      g.setColor( br);
      g.drawLine( r.x, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
      g.drawLine( r.x+r.width-1, r.y, r.x+r.width-1, r.y+r.height-1);
      r.grow( -1, -1);
    }
  }
}
