/*
 * Stand-in for the JFCX component library (not served by any registry): only what pv.jfcx's
 * JPVDayGrid uses.
 */
package pv.jfcx;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JPanel;

/** A panel where the image or colour of an appointment is picked from a JPVDayGrid. */
public class JPVDay extends JPanel
{
  /** Images offered in the first cells of the grid (may be null). */
  Image[] m_imgs;
  /** Selected cell and cell under the mouse, -1 for none. */
  int m_i1 = -1, m_i2 = -1;
  private static final Color[] COLORS = { Color.white, Color.pink, Color.orange, Color.yellow,
    Color.green, Color.cyan, Color.blue, Color.magenta, Color.red, Color.lightGray, Color.gray };

public JPVDay()
{
  super( null);
  JPVDayGrid grid = new JPVDayGrid( this);
  grid.setBounds( 0, 0, 220, 44);
  add( grid);
  setPreferredSize( new Dimension( 220, 44));
}

Color getAppointmentBackground()
{
  return new Color( 0xffffcc);
}

/** Colour i of the palette, repeated when i passes its end. */
Color colorAt( int i)
{
  return COLORS[ i% COLORS.length];
}
}
