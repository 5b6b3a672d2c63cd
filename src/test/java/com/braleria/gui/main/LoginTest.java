/*
 * Drives LogIn's modal login dialog from a second thread, then closes the designer's main window
 * and checks the stored log-out time. initLogin blocks while the dialog is up, so it runs on its
 * own thread while the test polls Window.getWindows for the dialog. Design mode and the current
 * user are process-wide, so the first test saves the design flag and restores it at the end.
 */
package com.braleria.gui.main;

import com.braleria.TestDB;
import com.braleria.design.main.LogIn;
import com.braleria.design.mainEdit.MenuEditFrame;
import com.braleria.model.Util.PLAFFile;
import com.braleria.model.mainModel.AhSystemInit;
import com.braleria.model.organ.AUserItem;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.swing.*;
import java.awt.*;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class LoginTest {
	@BeforeClass
	public static void start() throws Exception {
		TestDB.start();
	}

	// J1: the login window of LogIn refuses with AUserDB's message and stays, then accepts SUPERUSER/super
	@Test
	public void loginRefusesThenAccepts() throws Exception {
		final LogIn login = new LogIn();
		// The array lets the login thread hand back its result.
		final boolean[] result = new boolean[1];
		AUserItem before = AhSystemInit.getMy(null).getUserItem();
		boolean wasDesign = PLAFFile.isDesign();
		// Cleared first, so the later isDesign check proves the login turned it on.
		PLAFFile.setDesign("N");
		Thread thread = new Thread(() -> result[0] = login.initLogin());
		thread.start();
		JDialog found = null;
		// Polls for up to 100 × 100 ms. The login dialog is the showing modal JDialog with exactly
		// one password field.
		for (int i = 0; i < 100 && null == found; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()
						&& find((JDialog) w, JPasswordField.class).size() == 1) {
					found = (JDialog) w;
				}
			}
		}
		assertNotNull("login dialog", found);
		final JDialog dialog = found;

		assertEquals("密码错误!", submit(dialog, "SUPERUSER", "wrong"));
		assertTrue(dialog.isShowing());
		// An empty account is refused with 无此帐号!.
		assertEquals("无此帐号!", submit(dialog, "", "x"));
		assertTrue(dialog.isShowing());

		fill(dialog, "SUPERUSER", "super");
		// invokeLater leaves this thread free to go on and join the login thread.
		SwingUtilities.invokeLater(() -> button(dialog, "确定").doClick());
		thread.join(10000);
		assertFalse(thread.isAlive());
		assertTrue(result[0]);
		assertFalse(dialog.isShowing());
		assertTrue("initDesign ran", PLAFFile.isDesign());
		AUserItem user = AhSystemInit.getMy(null).getUserItem();
		assertNotSame(before, user);
		// SUPERUSER has key -1, the ar_user row the next test updates.
		assertEquals(-1, user.getKeyID());
		assertEquals("SUPERUSER", user.getName());
		PLAFFile.setDesign(wasDesign ? "Y" : "N");
	}

	// J18: closing the designer's main window (系统 > 退出 closes it too) records the user's log-out time
	@Test
	public void closingMainWindowSavesLogOutTime() throws Exception {
		// OUTDATE is cleared, so a non-null value afterwards shows that closing wrote it.
		TestDB.exec("update ar_user set OUTDATE=null where AR_USER_ID=-1");
		SwingUtilities.invokeAndWait(() -> {
			MenuEditFrame frame = MenuEditFrame.getMyObject();
			// Every window listener gets windowClosing, as a real close would deliver it.
			for (WindowListener l : frame.getWindowListeners()) {
				l.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
			frame.dispose();
		});
		assertNotNull(TestDB.value("select OUTDATE from ar_user where AR_USER_ID=-1"));
	}

	/** Fills the fields, clicks OK and returns the text of the message dialog that appears (closing it). */
	private static String submit(JDialog dialog, String account, String pwd) throws Exception {
		fill(dialog, account, pwd);
		SwingUtilities.invokeLater(() -> button(dialog, "确定").doClick());
		// Polls up to 10 s for another showing dialog with a single JOptionPane. It answers OK,
		// waits until the dialog is gone and returns the message.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w != dialog && w instanceof JDialog && w.isShowing()) {
					List<JOptionPane> panes = find((JDialog) w, JOptionPane.class);
					if (panes.size() == 1) {
						JOptionPane pane = panes.get(0);
						SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
						while (w.isShowing()) {
							Thread.sleep(50);
						}
						return String.valueOf(pane.getMessage());
					}
				}
			}
		}
		fail("no message dialog");
		return null;
	}

	private static void fill(JDialog dialog, String account, String pwd) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (JTextField field : find(dialog, JTextField.class)) {
				field.setText(field instanceof JPasswordField ? pwd : account);
			}
		});
	}

	/**
	 * Throws an AssertionError naming the missing text rather than returning null.
	 */
	private static JButton button(JDialog dialog, String text) {
		for (JButton b : find(dialog, JButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * Collects nested components as well, in depth-first order.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}
}
