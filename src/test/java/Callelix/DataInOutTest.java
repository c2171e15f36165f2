/*
 * Exercises file and database import, annotation and gene-set loading, set export, EPS graphics
 * export and session save and restore. Each test drives the main window's menus, answers their
 * dialogs, and then checks samples, table rows, sets, written files and image pixels. The tests
 * run in name order from a_ to g_, because later ones use state left by earlier ones. The first f_
 * test leaves a single track that the second removes, and g_ replaces the window. Small helpers
 * read notices, set indices, table model rows and sample names.
 */
package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** File > Import / Export, sessions and Edit > Load gene set, through the menus and their dialogs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DataInOutTest extends WindowTest {
	/** Waits for a notice, closes it and gives its text. */
	static String notice() throws Exception {
		// Waits up to about 20 seconds for a notice, then requires exactly one, so a notice left
		// over from an earlier step fails the test.
		for (int i = 0; i < 200 && notices().isEmpty(); i++) {
			Thread.sleep(100);
		}
		List<Frame> n = notices();
		assertEquals(1, n.size());
		return edt(() -> {
			// The labels are read after dispose, which does not remove a frame's components.
			n.get(0).dispose();
			return all(n.get(0)).stream().filter(c -> c instanceof JLabel).map(c -> ((JLabel) c).getText()).collect(Collectors.joining(" "));
		});
	}

	static int set(String name) {
		// indexOf gives the first set of that name, or -1 if none.
		return Arrays.asList(podCore.setPanel.getSetNames()).indexOf(name);
	}

	static List<Object> modelRow(int r) throws Exception {
		return edt(() -> {
			Object[] o = new Object[6];
			for (int k = 0; k < 6; k++) {
				// Reads the model rather than the view, so any sorting of the table does not
				// change which row is read.
				o[k] = podCore.te.table.getModel().getValueAt(r, k);
			}
			return Arrays.asList(o);
		});
	}

	static String[] names() {
		return Arrays.stream(podCore.pData.dC).map(d -> d.mName).toArray(String[]::new);
	}

	@Test
	public void a_dataFromFileBecomesATrackOfTheWindow() throws Exception {
		MainWindowTest.enter("I", "0", "20", podCore.endField);
		int n = podCore.pData.dC.length;
		File f = write("dio_probes.txt", "chromosome\tposition\tstrand\tintensity\nI\t1000\t1\t2\nI\t5000\t1\t10\nII\t5000\t-1\t4\nI\t12000\t-1\t6\n");
		menu(win, "File", "Import", "Data from file");
		choose(f);
		until(() -> podCore.pData.dC.length == n + 1);
		dataContainer d = podCore.pData.dC[n];
		assertEquals("dio_probes.txt", d.mName);
		assertArrayEquals(new String[] {"I", "I", "II", "I"}, d.chrID);
		assertArrayEquals(new long[] {1000, 5000, 5000, 12000}, d.posID);
		assertArrayEquals(new int[] {1, 1, -1, -1}, d.strandID);
		assertArrayEquals(new double[] {2, 10, 4, 6}, d.intensID, 0);
		samplePanel sp = podCore.pData.dPaneA.get(n);
		until(() -> sp.isShowing() && sp.getWidth() > 0);
		// the probe at 5 kb of I is drawn
		assertTrue(MainWindowTest.column(MainWindowTest.paint(sp), (int) (5000 / 20000.0 * podCore.dimX), 0, sp.getHeight(), Color.BLACK));

		menu(win, "File", "Import", "Data from file");
		// The only data line has x as its position, so no probe parses and a notice naming the
		// file appears instead of a new sample.
		choose(write("dio_empty.txt", "chromosome\tposition\tstrand\tintensity\nI\tx\t1\t2\n"));
		assertTrue(notice().contains("dio_empty.txt"));
		assertEquals(n + 1, podCore.pData.dC.length);
	}

	@Test
	public void b_sampleGoesToTheDatabaseAndBack() throws Exception {
		// A nanoTime suffix gives a fresh table each run, and the finally block drops it even when
		// an assert fails.
		String table = "dio_" + System.nanoTime();
		dataContainer d = new dataContainer("dbs", new String[] {"I", "II", "III"}, new long[] {100, 20000, 7}, new int[] {1, -1, 1}, new double[] {1.5, -2.25, 1e-3});
		edt(() -> podCore.pData.addDataContainer(d));
		int n = podCore.pData.dC.length;
		try {
			menu(win, "File", "Export", "Data to database");
			// The export asks two questions: first the sample, then the table name.
			answer("dbs");
			answer(table);
			until(() -> podCore.progLabel.getText().startsWith("Exported"));
			menu(win, "File", "Import", "Data from database");
			answer(table);
			until(() -> podCore.pData.dC.length == n + 1);
			// asking the GO server first leaves the same instance on the user's database
			querySQL q = new querySQL();
			q.queryGO("term.acc", "term");
			assertArrayEquals(d.chrID, q.querySQL("chromosome", table, ""));
		} finally {
			// Drops the table directly over JDBC, so no table is left behind.
			try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/callelix", "callelix", "callelix")) {
				c.createStatement().executeUpdate("DROP TABLE IF EXISTS `" + table + "`");
			}
		}
		// The imported sample is named after the table and matches the exported arrays exactly,
		// doubles included with delta 0.
		dataContainer r = podCore.pData.dC[n];
		assertEquals(table, r.mName);
		assertArrayEquals(d.chrID, r.chrID);
		assertArrayEquals(d.posID, r.posID);
		assertArrayEquals(d.strandID, r.strandID);
		assertArrayEquals(d.intensID, r.intensID, 0);

		menu(win, "File", "Import", "Data from database");
		answer(table);
		// Importing the dropped table shows the database error and adds no sample.
		assertTrue(notice().contains("doesn't exist"));
		assertEquals(n + 1, podCore.pData.dC.length);
	}

	@Test
	public void c_annotationLinesBecomeElementsAndASet() throws Exception {
		int rows = podCore.pData.dataAv.length;
		menu(win, "File", "Import", "Annotation (TXT)");
		// Each element name reads chromosome_a_b. Start and end become the smaller and larger
		// number, with strand -1 when the first is larger, as II_8000_7000 gives 7000, 8000, -1.
		choose(write("dio_ann.txt", "I_3000_3500\tpromoter A\nII_8000_7000\tenhancer B\n"));
		until(() -> podCore.te.getAllRowCount() == rows + 2);
		assertArrayEquals(new String[] {"I_3000_3500", "II_8000_7000"}, podCore.setPanel.getSet(set("dio_ann.txt")));
		assertEquals(Arrays.asList("I_3000_3500", "I", 3000, 3500, 1, "promoter A"), modelRow(rows));
		assertEquals(Arrays.asList("II_8000_7000", "II", 7000, 8000, -1, "enhancer B"), modelRow(rows + 1));
	}

	@Test
	public void d_geneSetShowsGenesOrElements() throws Exception {
		menu(win, "Edit", "Load gene set");
		// NOPE1 matches no gene: it stays in the set but yields null from getGenes, and the status
		// line names it.
		choose(write("dio_genes.txt", "SPAC1.01\nSPBC2.03\nNOPE1\n"));
		until(() -> set("dio_genes.txt") > 0);
		assertArrayEquals(new String[] {"SPAC1.01", "SPBC2.03", "NOPE1"}, podCore.setPanel.getSet(set("dio_genes.txt")));
		assertEquals(Arrays.asList("SPAC1.01", "SPBC2.03", null), Arrays.asList(podCore.te.getGenes()));
		assertEquals("Missing mapping information for 1 element(s): NOPE1 ", podCore.progLabel.getText());
		// a set from chosen rows takes their names; a set of all rows, the missing one too, shows them again
		int n = podCore.setPanel.getSetNames().length;
		// Rows 1 and 2 hold SPBC2.03 and the unmapped NOPE1, yet the new set gets only SPBC2.03.
		edt(() -> podCore.te.table.setRowSelectionInterval(1, 2));
		menu(win, "File", "New set from selection");
		until(() -> podCore.setPanel.getSetNames().length == n + 1);
		assertArrayEquals(new String[] {"SPBC2.03"}, podCore.setPanel.getSet(n));
		menu(win, "File", "New set");
		until(() -> podCore.setPanel.getSetNames().length == n + 2);
		edt(() -> podCore.setPanel.listTable.setRowSelectionInterval(n, n));
		// Selecting the new full set shows all three genes again, with NOPE1 as null.
		edt(() -> podCore.setPanel.listTable.setRowSelectionInterval(n + 1, n + 1));
		assertEquals(Arrays.asList("SPAC1.01", "SPBC2.03", null), Arrays.asList(podCore.te.getGenes()));

		menu(win, "Edit", "Load gene set");
		// Element names instead of genes: I_2000_1500 becomes row 1 with start 1500, end 2000,
		// strand -1 and an empty description.
		choose(write("dio_elements.txt", "III_100_900\nI_2000_1500\n"));
		until(() -> set("dio_elements.txt") > 0);
		assertArrayEquals(new String[] {"III_100_900", "I_2000_1500"}, podCore.te.getGenes());
		assertEquals(Arrays.asList("I_2000_1500", "I", 1500, 2000, -1, ""), modelRow(1));
		assertEquals(2, podCore.setPanel.getSet(set("dio_elements.txt")).length);
	}

	@Test
	public void e_setsGoToAFile() throws Exception {
		edt(() -> podCore.setPanel.addSet(new String[] {"SPAC1.01", "SPCC3.01"}, "dio_pair"));
		File out = new File(work, "dio_sets.txt");
		// The old file is deleted so that the wait below only ends for this export.
		out.delete();
		menu(win, "File", "Export", "Sets to file");
		// The name is given without an extension, and the export writes dio_sets.txt.
		choose(new File(work, "dio_sets"));
		until(() -> out.length() > 0);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("schizosaccharomyces_pombe", lines.get(0));
		// The organism name is on line one, the line count equals the set count, and the newest
		// set comes last as name, name, count and genes.
		assertEquals(podCore.setPanel.getSetNames().length, lines.size());
		assertEquals("dio_pair\tdio_pair\t2\tSPAC1.01\tSPCC3.01", lines.get(lines.size() - 1));
	}

	@Test
	public void f_graphicsDrawTheTracksOfTheWindow() throws Exception {
		edt(() -> {
			// All samples are removed first, so eps is the first and only track.
			while (podCore.pData.dC.length > 0) {
				podCore.pData.removeDataContainer(0);
			}
			podCore.pData.addDataContainer(new dataContainer("eps", new String[] {"I", "I", "I"}, new long[] {1000, 5000, 9000}, new int[] {1, 1, -1}, new double[] {1, 10, 5}));
		});
		MainWindowTest.enter("I", "0", "20", podCore.endField);
		samplePanel sp = podCore.pData.dPaneA.get(0);
		// Waits until the track holds its data for the 20 kb window before exporting.
		until(() -> sp.subMArr != null && sp.endW == 20000);
		BufferedImage im = eps("dio_genome");
		assertNotNull(im);
		// the first track's baseline is at 180 + 15: plus probe 10 up to 165, minus probe 5 down from 180
		int x5 = (int) (5000 / 20000.0 * podCore.dimX), x9 = (int) (9000 / 20000.0 * podCore.dimX);
		assertEquals(Color.BLACK.getRGB(), im.getRGB(x5, 170));
		assertEquals(new Color(153, 153, 255).getRGB(), im.getRGB(x9, 188));
		assertFalse(Color.BLACK.getRGB() == im.getRGB(x5 + 20, 170));
	}

	static BufferedImage eps(String name) throws Exception {
		// The old gif is deleted so the wait sees this export; the export writes a gif beside the
		// chosen name, and it is returned decoded.
		File gif = new File(work, name + ".gif");
		gif.delete();
		menu(win, "File", "Export", "Graphics as EPS");
		choose(new File(work, name));
		until(() -> gif.length() > 0);
		return ImageIO.read(gif);
	}

	@Test
	public void f_graphicsDrawTheTracksOfTheWindowOnChromosomeTwo() throws Exception {
		edt(() -> {
			podCore.pData.removeDataContainer(0);
			// Appends II_10600_10100 under dio_last, giving the table's last row, checked below.
			podCore.pData.addElements(new String[] {"II_10600_10100"}, new String[] {""}, "dio_last");
		});
		MainWindowTest.enter("II", "0", "11", podCore.endField);
		// no track: the image is still written
		assertNotNull(eps("dio_empty"));
		edt(() -> {
			podCore.pData.addDataContainer(new dataContainer("two", new String[] {"II", "II", "II"}, new long[] {2000, 6000, 11000}, new int[] {1, 1, 1}, new double[] {4, 4, 4}));
			// Marks the element II_3400_5000, with null as the first entry.
			podCore.gPane.visualize(new String[] {null, "II_3400_5000"});
		});
		until(() -> podCore.pData.dPaneA.get(0).endW == 11000);
		BufferedImage im = eps("dio_two");
		// w converts bp to pixels for the 0 to 11 kb window.
		double w = podCore.dimX / 11000.0;
		int black = Color.BLACK.getRGB(), mark = MainWindowTest.MARK.getRGB();
		// gene SPBC2.01, 2001-3000 plus strand, boxed from y 90; SPBC2.03 at 12001 lies past the window
		assertEquals(black, im.getRGB((int) (2950 * w), 90));
		assertFalse(MainWindowTest.column(im, (int) (12001 * w), 85, 135, Color.BLACK));
		// the table's last row, 10100-10600 minus strand, boxed down to y 130
		assertEquals(black, im.getRGB((int) (10350 * w), 130));
		// the element 3400-5000 from y 91, in window units
		assertFalse(mark == im.getRGB((int) (3200 * w), 91));
		assertEquals(mark, im.getRGB((int) (4900 * w), 91));
		// the probe at 6000 (4 up to 183) is drawn, with the window ending on the probe at 11000
		assertEquals(black, im.getRGB((int) (6000 * w), 185));
	}

	@Test
	public void g_sessionComesBackAfterARestart() throws Exception {
		// Three files: first comes from Save session with no name yet, second from Save session
		// as, and third from a direct saveS("").
		File dir = new File(work, "dio_sessions"), first = new File(dir, "first.ser"), second = new File(dir, "second.ser"), third = new File(dir, "third.ser");
		dir.mkdirs();
		first.delete();
		second.delete();
		third.delete();
		edt(() -> {
			podCore.pData.addDataContainer(new dataContainer("kept", new String[] {"II"}, new long[] {300}, new int[] {-1}, new double[] {4}));
			podCore.setPanel.addSet(new String[] {"SPAC1.03"}, "dio_kept");
			podCore.progLabel.setText("");
		});
		menu(win, "File", "Save session");
		choose(first);
		until(() -> "Session saved".equals(podCore.progLabel.getText()));
		assertTrue("saved where chosen", first.length() > 0);
		assertEquals("Callelix (first.ser)", win.getTitle());
		menu(win, "File", "Save session as...");
		choose(second);
		until(() -> win.getTitle().equals("Callelix (second.ser)"));
		edt(() -> {
			podCore.setPanel.addSet(new String[] {"SPBC2.03", "SPCC3.01"}, "dio_later");
			podCore.progLabel.setText("");
		});
		menu(win, "File", "Save session"); // writes the named session again, no dialog
		until(() -> "Session saved".equals(podCore.progLabel.getText()));
		// saveS runs later on the event thread, leaving this thread free to answer its chooser
		// with third.
		javax.swing.SwingUtilities.invokeLater(() -> {
			podCore.progLabel.setText("");
			new sessionSave().saveS("");
		});
		choose(third);
		until(() -> "Session saved".equals(podCore.progLabel.getText()));
		// The file must hold a serialized sessionSave object.
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(third))) {
			assertTrue(in.readObject() instanceof sessionSave);
		}
		List<String> sets = Arrays.asList(podCore.setPanel.getSetNames());
		String[] samples = names();
		int rows = podCore.pData.dataAv.length;

		// A new podCore stands in for a restart; it must start with no notice and without
		// dio_later.
		edt(() -> {
			win.dispose();
			win = new podCore();
			win.setVisible(true);
		});
		assertTrue(notices().isEmpty());
		assertEquals(-1, set("dio_later"));
		menu(win, "File", "Open session");
		// second was written again by the plain Save session after dio_later was added, so it
		// holds that set too.
		choose(second);
		until(() -> podCore.progLabel.getText().startsWith("Opened"));
		assertArrayEquals(samples, names());
		assertEquals(sets, Arrays.asList(podCore.setPanel.getSetNames()));
		assertArrayEquals(new String[] {"SPBC2.03", "SPCC3.01"}, podCore.setPanel.getSet(set("dio_later")));
		// After opening, the table must have as many rows as before the restart.
		assertEquals(rows, podCore.te.getAllRowCount());
		until(() -> podCore.pData.dPaneA.get(samples.length - 1).isShowing());
		// a new session clears sets and tracks: a sample added then is the only one shown
		edt(() -> new sessionSave("new"));
		assertEquals(0, podCore.setPanel.listTable.getRowCount());
		edt(() -> podCore.pData.addDataContainer(new dataContainer("fresh", new String[] {"I"}, new long[] {5}, new int[] {1}, new double[] {1})));
		assertEquals(1, podCore.pData.dPaneA.size());
		assertEquals(1, podCore.dPane.getComponentCount());
	}
}
