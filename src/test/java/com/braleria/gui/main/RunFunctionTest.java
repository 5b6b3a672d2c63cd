/*
 * Runs fixture menus 1 to 5 through RunFunction.runMenu and checks that each opens a window of the
 * expected class and title. assertOpens snapshots the open windows first, so only a window new
 * since the call counts, and disposes that window so the next menu starts from the same set.
 */
package com.braleria.gui.main;

import com.braleria.RunDesigns;
import com.braleria.gui.report.AccountReportFrame;
import com.braleria.gui.report.AtotalReportFrame;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class RunFunctionTest {
	@BeforeClass
	public static void start() throws Exception {
		RunDesigns.make();
	}

	// J8: RunFunction.runMenu opens the window of the menu's kind on the menu's design object
	@Test(timeout = 60000)
	public void runMenuOpensTheWindowOfItsKind() throws Exception {
		assertOpens(1, EditFormDialog.class, "item");
		assertOpens(2, ListFrame.class, "tc list");
		assertOpens(3, ProcessRunDialog.class, "add qty");
		assertOpens(4, AccountReportFrame.class, "account");
		assertOpens(5, AtotalReportFrame.class, "total");
	}

	/**
	 * runMenu runs on the Swing thread and is waited for. The last new showing window is checked,
	 * and its title is read as a Frame's or else as a Dialog's.
	 */
	private static void assertOpens(int menu, Class kind, String title) throws Exception {
		List before = Arrays.asList(Window.getWindows());
		SwingUtilities.invokeAndWait(() -> RunFunction.runMenu(menu, false, RunDesigns.SYS, null));
		Window opened = null;
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !before.contains(w)) {
				opened = w;
			}
		}
		assertNotNull("menu " + menu, opened);
		assertEquals(kind, opened.getClass());
		assertEquals(title, opened instanceof Frame ? ((Frame) opened).getTitle() : ((Dialog) opened).getTitle());
		SwingUtilities.invokeAndWait(opened::dispose);
	}
}
