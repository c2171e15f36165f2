package Callelix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

/**
 * Starts the real main window against the local stand-in database (stubs/db.sh) and answers its
 * dialogs as a user would. Each test class runs in a JVM of its own.
 */
public abstract class WindowTest {
	protected static podCore win;
	protected static File work;

	@BeforeClass
	public static void startWindow() throws Exception {
		work = new File("work").getAbsoluteFile();
		work.mkdirs();
		Preferences p = Preferences.userNodeForPackage(podCore.class);
		p.clear();
		for (String k : new String[] {"ensemblServer", "ebiServer", "goServer"}) {
			p.put(k, "localhost:3306");
		}
		p.put("server", "localhost");
		p.put("port", "3306");
		p.put("database", "callelix");
		p.put("userN", "callelix");
		p.put("pwd", "callelix");
		p.put("organism", "schizosaccharomyces_pombe");
		p.put("annotation", "74_2");
		p.put("workDir", work.getPath() + File.separator);
		edt(() -> {
			win = new podCore();
			win.setVisible(true);
		});
		assertTrue("no notice at start", notices().isEmpty());
	}

	/** Runs r on the event thread and waits for it. */
	protected static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	protected static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> v = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				v.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return v.get();
	}

	/** Clicks a menu item of the frame by its path of texts, without waiting for it to finish. */
	protected static void menu(javax.swing.JFrame f, String... path) throws Exception {
		AbstractButton item = edt(() -> {
			Component[] cs = f.getJMenuBar().getComponents();
			JMenuItem found = null;
			for (String t : path) {
				found = null;
				for (Component c : cs) {
					if (c instanceof JMenuItem && t.equals(((JMenuItem) c).getText())) {
						found = (JMenuItem) c;
					}
				}
				if (found instanceof JMenu) {
					cs = ((JMenu) found).getMenuComponents();
				}
			}
			return found;
		});
		assertNotNull("menu item " + String.join(" > ", path), item);
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Waits for an open file chooser and approves it with the file. */
	protected static void choose(File file) throws Exception {
		JFileChooser fc = waitFor(JFileChooser.class);
		edt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** Waits for an open option pane, types or picks the answer and presses OK. */
	protected static void answer(Object value) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		edt(() -> {
			for (Component c : all(pane)) {
				if (c instanceof JTextField && c.isShowing()) {
					((JTextField) c).setText(value.toString());
				}
				if (c instanceof JComboBox) {
					((JComboBox<?>) c).setSelectedItem(value);
				}
			}
			for (Component c : all(pane)) {
				if (c instanceof AbstractButton && "OK".equals(((AbstractButton) c).getText())) {
					((AbstractButton) c).doClick();
				}
			}
		});
	}

	/** The first showing component of the type in any window, waiting up to 20 s for one. */
	protected static <T extends Component> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			T t = edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing()) {
						for (Component c : all(w)) {
							if (type.isInstance(c) && c.isShowing()) {
								return type.cast(c);
							}
						}
					}
				}
				return null;
			});
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed up");
	}

	/** Waits until the check holds on the event thread, up to 20 s. */
	protected static void until(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (edt(check)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("condition not reached");
	}

	protected static List<Component> all(Container c) {
		List<Component> out = new ArrayList<Component>();
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) {
				out.addAll(all((Container) k));
			}
		}
		return out;
	}

	/** The showing notification frames. */
	protected static List<Frame> notices() throws Exception {
		return edt(() -> {
			List<Frame> out = new ArrayList<Frame>();
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "Notification".equals(f.getTitle())) {
					out.add(f);
				}
			}
			return out;
		});
	}

	protected static File write(String name, String text) throws IOException {
		File f = new File(work, name);
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}
}
