package com.braleria;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Drives the program's Swing windows in tests: runs code on the event thread, finds components and answers the
 * modal windows that appear meanwhile (option panes with {@link #reply}, other windows with a handler).
 */
public final class Ui {
	/** The option the next option panes are answered with */
	public static volatile int reply = JOptionPane.OK_OPTION;
	/** The messages of the option panes answered so far */
	public static final Vector<String> messages = new Vector<String>();
	private static final List<Object[]> handlers = new Vector<Object[]>();
	private static Timer timer;

	private Ui() {
	}

	public interface Action {
		void run() throws Exception;
	}

	/** Runs the action on the event thread and waits for it; its exception is thrown here. */
	public static void edt(Action action) throws Exception {
		start();
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw error[0];
		}
	}

	/** Clicks the button whose text starts with text, on the event thread. */
	public static void click(Container root, String text) throws Exception {
		AbstractButton button = null;
		for (AbstractButton b : all(root, AbstractButton.class)) {
			if (b.getText() != null && b.getText().startsWith(text)) {
				button = b;
			}
		}
		AbstractButton found = button;
		edt(() -> found.doClick());
	}

	/** The components of a class under root, in tree order. */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/** The first component of a class with the given name under root. */
	public static <T extends Component> T named(Container root, Class<T> type, String name) {
		for (T c : all(root, type)) {
			if (name.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	/** Handles the next showing window of the class (on the event thread), once. */
	public static void onWindow(Class<? extends Window> type, Consumer<Window> handler) {
		handlers.add(new Object[] {type, handler});
	}

	/** Whether a window of the class is showing. */
	public static boolean showing(Class<? extends Window> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Starts answering windows (edt does it too). */
	public static synchronized void start() {
		if (timer != null) {
			return;
		}
		timer = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing()) {
					continue;
				}
				for (Object[] h : handlers) {
					if (((Class<?>) h[0]).isInstance(w)) {
						handlers.remove(h);
						@SuppressWarnings("unchecked")
						Consumer<Window> handler = (Consumer<Window>) h[1];
						handler.accept(w);
						return;
					}
				}
				if (w instanceof JDialog) {
					for (JOptionPane pane : all(((JDialog) w).getContentPane(), JOptionPane.class)) {
						messages.add(String.valueOf(pane.getMessage()));
						pane.setValue(Integer.valueOf(reply));
						return;
					}
				}
			}
		});
		timer.start();
	}
}
