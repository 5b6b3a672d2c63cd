/*
 * Builds a demo window on the Swing event thread: a calendar with two appointments on the current
 * date, and under it an editable table in a scroll pane. A listener prints each action command the
 * calendar fires. Each table column gets its editor before the header listener is attached. A
 * header click finds the model column under the mouse, commits any open edit, then has the model
 * toggle sorting on that column.
 */
package pv.jfcx;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * The component library at work: a calendar with two appointments today (a press on an
 * appointment line prints its text) and a table whose header sorts on a click and whose
 * cells edit on a double click (Enter stores, Escape cancels).
 */
public class JfcxExample
{
  public static void main( String[] args)
  {
    // All components are created and shown inside invokeLater, so every Swing object is touched
    // only on the event dispatch thread.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        Calendar today = Calendar.getInstance();
        // m is Calendar's zero-based month and is passed to addAppointment unchanged.
        int y = today.get( Calendar.YEAR), m = today.get( Calendar.MONTH), d = today.get( Calendar.DAY_OF_MONTH);
        JPV2Calendar cal = new JPV2Calendar();
        cal.addAppointment( y, m, d, "09:00 Team meeting");
        cal.addAppointment( y, m, d, "14:30 Call Mr. Wang");
        cal.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e)
          {
            System.out.println( e.getActionCommand());
          }
        });

        // Each row lines up with the four column names, and Qty holds Integer objects rather than
        // text.
        final PVTableModel model = new PVTableModel( new Object[][] {
            { "Pear", "Rome", new Integer( 3), "B"},
            { "Apple", "Paris", new Integer( 7), "A"},
            { "Fig", "Berlin", new Integer( 5), "C"},
            { "Kiwi", "Madrid", new Integer( 1), "A"},
          }, new Object[] { "Name", "City", "Qty", "Grade"});
        final JPVTable table = new JPVTable( model);
        table.setAutoCreateColumnsFromModel( false);	// sorting keeps the editors below
        JPVChoice city = new JPVChoice();
        String[] cities = { "Berlin", "Madrid", "Paris", "Rome"};
        for( int i=0; i<cities.length; i++)
          city.addItem( cities[i]);
        // Editors are set on TableColumn objects, so each one stays with its column if the header
        // is reordered.
        TableColumnModel cols = table.getColumnModel();
        cols.getColumn( 0).setCellEditor( new PVTableEditor( 1));	// text
        cols.getColumn( 1).setCellEditor( new PVTableEditor( city, 26));	// choice
        cols.getColumn( 2).setCellEditor( new PVTableEditor( 27));	// read-only
        cols.getColumn( 3).setCellEditor( new PVTableEditor( 3));	// one character
        table.getTableHeader().addMouseListener( new MouseAdapter()
        {
          public void mouseClicked( MouseEvent e)
          {
            // columnAtPoint gives a view index, and converting it keeps the click aimed at the
            // right model column after columns are dragged.
            int col = table.convertColumnIndexToModel( table.columnAtPoint( e.getPoint()));
            // The edit is committed first because the editor writes back to the row index where
            // editing began, which would no longer be the same data once the rows are reordered.
            if( table.isEditing())
              table.getCellEditor().stopCellEditing();
            model.sortToggle( col, true);
          }
        });
        JScrollPane sp = new JScrollPane( table);
        sp.setPreferredSize( new Dimension( 700, 110));

        JFrame f = new JFrame( "JFCX example");
        f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
        f.getContentPane().add( cal, BorderLayout.CENTER);
        f.getContentPane().add( sp, BorderLayout.SOUTH);
        // pack sizes the frame from the calendar's preferred size plus the 700 by 110 scroll pane.
        f.pack();
        f.setLocation( 0, 0);
        f.setVisible( true);
      }
    });
  }
}
