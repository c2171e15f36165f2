/*
 * Drives the real main window through its start, navigation, gene table selection, gene sets,
 * preferences, filter and sample mapping, checking drawn output pixel by pixel. The tests run in
 * name order and share state: each acts on the window and the static podCore parts left by earlier
 * ones, such as the current chromosome window and the rows of the sets table. Helpers paint a
 * component into an off-screen image and scan one pixel column for a colour. The inherited helpers
 * run work on the event thread, click menus without waiting and poll until a condition holds.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main window's own jobs: start, navigation, selection, sets, preferences, filter, preprocess. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest extends WindowTest {
	/**
	 * Compared exactly, with no tolerance, against painted pixels, where it marks the current
	 * window and the selected element.
	 */
	static final Color MARK = new Color(191, 169, 125);

	/**
	 * Painting happens on the event thread into an image of the component's current size. A
	 * component with zero width or height makes the BufferedImage constructor throw.
	 */
	static BufferedImage paint(JComponent c) throws Exception {
		return edt(() -> {
			BufferedImage im = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(im.getGraphics());
			return im;
		});
	}

	/** Whether any pixel of column x between the rows has the colour. */
	static boolean column(BufferedImage im, int x, int y0, int y1, Color col) {
		// y1 is exclusive, so y0 >= y1 finds nothing and returns false.
		for (int y = y0; y < y1; y++) {
			if (im.getRGB(x, y) == col.getRGB()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * All three fields are set in one event-thread task before the action fires, so the handler
	 * sees them together. target picks whose action handler runs.
	 */
	static void enter(String chr, String start, String end, JTextField target) throws Exception {
		edt(() -> {
			podCore.chrField.setText(chr);
			podCore.startField.setText(start);
			podCore.endField.setText(end);
			target.postActionEvent();
		});
	}

	@Test
	public void a_startLoadsTheOrganism() throws Exception {
		assertTrue(win.isShowing());
		Organism o = podCore.pData.organism;
		assertArrayEquals(new String[] {"", "I", "II", "III"}, o.chrNu);
		assertEquals(90000, o.sumChrL);
		assertEquals(70000, o.chrC[2]);
		// the gene on a contig is no chromosome's
		assertEquals(12, podCore.te.getAllRowCount());
		assertFalse(Arrays.asList(podCore.te.getGenes()).contains("SPCTG.01"));
		assertEquals("schizosaccharomyces_pombe", podCore.setPanel.getModel().getValueAt(0, 0));
		assertEquals(12, podCore.setPanel.getSet(0).length);
		// No sample is loaded yet; h_ shows the button enabled once one is added.
		assertFalse(edt(() -> button(podCore.prePanel, "map").isEnabled()));
	}

	@Test
	public void a_startsWhereTheVmVersionHasAPlus() throws Exception {
		// a runtime's first release names itself so, e.g. "17+35"
		String v = System.getProperty("java.vm.version");
		// Kept so the new window can be told apart from it and disposed afterwards.
		podCore old = win;
		System.setProperty("java.vm.version", "17+35");
		try {
			edt(() -> podCore.main(new String[0]));
		} finally {
			// Restored in finally so a failure in main cannot leave the property changed for later
			// tests.
			System.setProperty("java.vm.version", v);
		}
		// get() throws if no other podCore frame is showing. win is reassigned so the inherited
		// helpers act on the new window.
		win = edt(() -> (podCore) Arrays.stream(java.awt.Frame.getFrames()).filter(f -> f instanceof podCore && f != old && f.isShowing()).findFirst().get());
		edt(old::dispose);
		assertTrue(notices().isEmpty());
		assertEquals(12, podCore.te.getAllRowCount());
	}

	@Test
	public void b_navigateShowsWindowGenesAndTracks() throws Exception {
		edt(() -> podCore.pData.addDataContainer(new dataContainer("track", new String[] {"II", "II", "I"},
				new long[] {10000, 6000, 10000}, new int[] {1, -1, 1}, new double[] {8, 8, 8})));
		// Start and end are given reversed; the asserts show the window is stored as 5-20.
		enter("II", "20", "5", podCore.endField);
		assertEquals("5", podCore.startField.getText());
		assertEquals("20", podCore.endField.getText());
		assertEquals(2, podCore.gPane.chrIdx);
		int dimX = podCore.dimX;
		// The overview's width, e.g. dimX 1100 gives dimN 1000.
		int dimN = (int) (dimX / 1.1);
		// the window 5-20 kb of II is marked on the overview
		BufferedImage g = paint(podCore.gPane);
		// II:12 kb is 52000 of the 90000 overview bases, offset by 10 pixels: with dimN 1000 that
		// is 577 + 10 = 587. 65000 in the next line falls at 732, outside the window.
		assertTrue(column(g, (int) ((40000 + 12000) * (double) dimN / 90000) + 10, 10, 16, MARK));
		assertFalse(column(g, (int) ((40000 + 25000) * (double) dimN / 90000) + 10, 10, 16, MARK));
		// SPBC2.03 (12001-12600, plus strand) is in the gene pane, SPBC2.04c (25001-27000) is not
		BufferedImage c = paint(podCore.cPane);
		// The gene pane maps 5000-20000 onto dimX: 12300 lies 7300/15000 across, e.g. 535 of 1100.
		assertTrue(column(c, (int) ((12300 - 5000) / 15000.0 * dimX), 0, 30, Color.BLACK));
		assertFalse(column(c, (int) ((18000 - 5000) / 15000.0 * dimX), 0, 30, Color.BLACK));
		// the track draws its probe at 10 kb of II, and nothing of the one on I
		samplePanel s = podCore.pData.dPaneA.get(0);
		BufferedImage t = paint(s);
		// 10000 lies a third of the way across the 5-20 kb window.
		int x = (int) ((10000 - 5000) / 15000.0 * dimX);
		assertTrue(column(t, x, 0, s.getHeight(), Color.BLACK));
		// Removed so h_ finds the sample it adds at index 0.
		edt(() -> podCore.pData.removeDataContainer(0));
	}

	@Test
	public void c_windowRules() throws Exception {
		// past the chromosome's end the window is clamped, keeping its width
		enter("III", "10", "40", podCore.startField);
		assertEquals("III", podCore.chrField.getText());
		assertEquals("0", podCore.startField.getText());
		assertEquals("21", podCore.endField.getText());
		// more than 100 kb before the start moves to the end of the previous chromosome
		enter("III", "-150", "-140", podCore.endField);
		assertEquals("II", podCore.chrField.getText());
		assertEquals("21", podCore.startField.getText());
		assertEquals("31", podCore.endField.getText());
		// an unknown chromosome is not taken
		enter("X", "1", "2", podCore.chrField);
		// Still II from the step before.
		assertEquals(2, podCore.gPane.chrIdx);
	}

	@Test
	public void d_selectionMarksElementsAndCopiesAndPastes() throws Exception {
		// I 0-20 kb, so SPAC1.02c lies inside the gene pane.
		enter("I", "0", "20", podCore.endField);
		JTable table = podCore.te.table;
		edt(() -> {
			table.setRowSelectionInterval(1, 1);
			table.setColumnSelectionInterval(0, 5);
		});
		// SPAC1.02c, I 4001-5200 minus strand
		assertArrayEquals(new String[] {"I_5200_4001"}, podCore.gPane.eID);
		int dimN = (int) (podCore.dimX / 1.1);
		assertTrue(column(paint(podCore.gPane), (int) (5200 * (double) dimN / 90000), 10, 25, MARK));
		// 4500, inside the element, over 20000 bases of window, e.g. 247 of 1100 pixels.
		assertTrue(column(paint(podCore.cPane), (int) (4500 / 20000.0 * podCore.dimX), 21, 40, MARK));
		// The platform's shortcut modifier, so the table's own copy and paste bindings are found.
		int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		edt(() -> {
			table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask)).actionPerformed(new ActionEvent(table, 0, "Copy"));
		});
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// One tab-separated line per row, ending in a newline.
		assertEquals("SPAC1.02c\tI\t4001\t5200\t-1\tmeiotic cohesin\n", copied);
		// pasted into row 3 from its first column: name and chromosome are not editable
		edt(() -> {
			table.setRowSelectionInterval(3, 3);
			table.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask)).actionPerformed(new ActionEvent(table, 0, "Paste"));
		});
		// Row 3 takes start and description from the paste but keeps its own name.
		assertEquals("SPAC1.04c", table.getValueAt(3, 0));
		assertEquals("4001", table.getValueAt(3, 2));
		assertEquals("meiotic cohesin", table.getValueAt(3, 5));
	}

	@Test
	public void e_setsFromTableAndSelection() throws Exception {
		JTable sets = podCore.setPanel.listTable;
		edt(() -> {
			// Set 0 is chosen and no gene row selected, so the first request only reports and adds
			// nothing.
			sets.setRowSelectionInterval(0, 0);
			podCore.te.table.clearSelection();
		});
		menu(win, "File", "New set from selection");
		// menu does not wait for the click, so the status text is polled.
		until(() -> "No genes selected".equals(podCore.progLabel.getText()));
		int before = edt(() -> sets.getRowCount());
		edt(() -> podCore.te.table.setRowSelectionInterval(2, 3));
		menu(win, "File", "New set from selection");
		until(() -> sets.getRowCount() == before + 1);
		String[] chosen = podCore.setPanel.getSet(before);
		assertEquals(2, chosen.length);
		// With set 0 chosen the table holds all 12 genes, which become the new set.
		menu(win, "File", "New set");
		until(() -> sets.getRowCount() == before + 2);
		assertEquals(12, podCore.setPanel.getSet(before + 1).length);
		// choosing a set shows its genes
		edt(() -> sets.setRowSelectionInterval(before, before));
		assertEquals(2, podCore.te.getAllRowCount());
		assertArrayEquals(chosen, podCore.te.getGenes());
		// Delete removes the chosen sets but set 0
		edt(() -> {
			// Rows 0 to before are chosen; set 0 stays, and the "New set" row moves to index 1,
			// leaving two rows.
			sets.setRowSelectionInterval(0, before);
			sets.dispatchEvent(new KeyEvent(sets, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(2, (int) edt(() -> sets.getRowCount()));
		assertEquals("schizosaccharomyces_pombe", sets.getValueAt(0, 0));
		assertEquals(12, podCore.setPanel.getSet(1).length);
	}

	@Test
	public void f_preferencesListOrganismsAndReload() throws Exception {
		menu(win, "File", "Preferences...");
		until(() -> podCore.pf.isShowing());
		JComboBox<?> org = (JComboBox<?>) named(podCore.pf, "organism");
		JComboBox<?> ann = (JComboBox<?>) named(podCore.pf, "annotation");
		assertEquals(1, org.getItemCount());
		assertEquals("schizosaccharomyces_pombe", org.getItemAt(0));
		// both servers list the annotation: it is offered once
		assertEquals(1, ann.getItemCount());
		assertEquals("74_2", edt(() -> ann.getSelectedItem()));
		edt(() -> {
			org.setSelectedIndex(0);
			((JTextField) named(podCore.pf, "workDir")).setText(work.getPath() + "/x/");
			// Cut down to one entry so the length of 4 below proves that OK reloaded the organism.
			podCore.pData.organism.chrNu = new String[] {""};
			((JButton) named(podCore.pf, "OK")).doClick();
		});
		assertFalse(podCore.pf.isShowing());
		assertEquals(work.getPath() + "/x/", podCore.prefs.get("workDir", ""));
		assertEquals("74_2", podCore.prefs.get("annotation", ""));
		assertEquals(4, podCore.pData.organism.chrNu.length);
		assertEquals(12, podCore.te.getAllRowCount());
		// without an organism nothing is loaded
		podCore.prefs.put("organism", "");
		// With the organism preference empty the loaded organism is left as it was.
		edt(() -> podCore.pData.organism.loadOrganism());
		assertEquals(4, podCore.pData.organism.chrNu.length);
		assertEquals("schizosaccharomyces_pombe", podCore.pData.organism.getName());
		// Restored for the later tests.
		podCore.prefs.put("organism", "schizosaccharomyces_pombe");
	}

	@Test
	public void g_filterMakesASetOfTheRange() throws Exception {
		// Row i scores i, so min 2 and max 4 pick rows 2, 3 and 4.
		double[] score = new double[podCore.pData.dataAv.length];
		for (int i = 0; i < score.length; i++) {
			score[i] = i;
		}
		edt(() -> podCore.pData.addColumn(score, "score"));
		JComboBox<?> col = (JComboBox<?>) named(podCore.filterPanel, "column");
		int sets = podCore.setPanel.listTable.getRowCount();
		edt(() -> {
			col.setSelectedItem("score");
			((JTextField) named(podCore.filterPanel, "min")).setText("two");
			button(podCore.filterPanel, "filter").doClick();
		});
		assertEquals(sets, podCore.setPanel.listTable.getRowCount());
		edt(() -> {
			((JTextField) named(podCore.filterPanel, "min")).setText("2");
			((JTextField) named(podCore.filterPanel, "max")).setText("4");
			button(podCore.filterPanel, "filter").doClick();
		});
		assertEquals(sets + 1, podCore.setPanel.listTable.getRowCount());
		// Column 0 of dataAv holds gene names; both bounds are inclusive.
		String[] expected = {(String) podCore.pData.dataAv[2][0], (String) podCore.pData.dataAv[3][0], (String) podCore.pData.dataAv[4][0]};
		assertArrayEquals(expected, podCore.setPanel.getSet(sets));
		assertArrayEquals(expected, podCore.te.getGenes());
		// a table of other column names shows them in its header
		String[] other = podCore.pData.columnNamesAv.clone();
		other[6] = "rank";
		edt(() -> podCore.te.setTable(podCore.pData.dataAv, other));
		assertEquals("rank", edt(() -> podCore.te.table.getColumnModel().getColumn(6).getHeaderValue()));
		// Put back so the later tests see the usual header.
		edt(() -> podCore.te.setTable(podCore.pData.dataAv, podCore.pData.columnNamesAv));
	}

	@Test
	public void h_preprocessMapsASampleOntoTheElements() throws Exception {
		// probes inside SPAC1.01 (I 1001-2500) and SPAC1.03 (I 9001-11000), one outside all genes
		edt(() -> podCore.pData.addDataContainer(new dataContainer("chip", new String[] {"I", "I", "I", "I"},
				new long[] {2000, 1500, 10000, 3000}, new int[] {1, 1, -1, 1}, new double[] {2, 4, 7, 100})));
		JButton map = edt(() -> button(podCore.prePanel, "map"));
		assertTrue(map.isEnabled());
		edt(() -> podCore.setPanel.newSet(podCore.pData.organism.getAllGenes(), "all"));
		int cols = podCore.pData.columnNamesAv.length;
		// doClick opens a modal dialog; run through invokeAndWait it would block until answer,
		// which runs on this thread, closed the dialog.
		java.awt.EventQueue.invokeLater(map::doClick);
		answer("chip");
		until(() -> podCore.pData.columnNamesAv.length == cols + 1);
		assertEquals("chip", podCore.pData.columnNamesAv[cols]);
		double[] mean = edt(() -> podCore.pData.getCol("chip"));
		// SPAC1.01 holds the probes at 2000 and 1500, values 2 and 4, giving mean 3. SPAC1.03
		// holds only the minus-strand probe at 10000, value 7. SPAC1.02c holds none, and the probe
		// at 3000 falls outside all genes.
		assertEquals(3.0, mean[0], 1e-9);
		assertEquals(7.0, mean[2], 1e-9);
		assertEquals(0.0, mean[1], 1e-9);
		edt(() -> podCore.pData.removeDataContainer(0));
		// With its only sample gone the button is disabled again.
		assertFalse(map.isEnabled());
	}

	static java.awt.Component named(java.awt.Container c, String name) {
		// Searches depth first and returns the first component with that name.
		for (java.awt.Component k : all(c)) {
			if (name.equals(k.getName())) {
				return k;
			}
		}
		throw new AssertionError("no component " + name);
	}

	static JButton button(java.awt.Container c, String name) {
		return (JButton) named(c, name);
	}
}
