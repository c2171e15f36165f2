/*
 * Drives the compare-gene-sets window, the average gene plot, track painting and mouse handling,
 * and the sample settings window through their Swing components. Each test then checks tables, set
 * contents, scale factors and pixel colours against values worked out by hand. Static helpers find
 * windows and components by type and text, click, type and pick colours. They also build small
 * dataContainers whose probe layout makes the expected pixels and statistics easy to derive;
 * track() shows 0 to 2 kb of chromosome I, so pixel columns follow from positions. Each test adds
 * its own sets or samples and disposes the windows it opened.
 */
package Callelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The analysis windows: compare gene sets with GO, average gene plot, sample settings and tracks. */
public class AnalysisTest extends WindowTest {

	/** The newest showing window of the type that passes the check, waiting for it. */
	static <T extends Window> T window(Class<T> type, Predicate<T> ok) throws Exception {
		// Polls up to 200 times with 100 ms between tries, so a window has about 20 seconds to
		// appear before the test fails.
		for (int i = 0; i < 200; i++) {
			T t = edt(() -> {
				T last = null;
				// Keeps the last match in the order getWindows gives rather than the first, so a
				// still-showing earlier window of the same type does not hide a new one.
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing() && ok.test(type.cast(w))) {
						last = type.cast(w);
					}
				}
				return last;
			});
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed up");
	}

	static <T extends Component> T find(Container w, Class<T> type, Predicate<T> ok) throws Exception {
		return edt(() -> {
			// Returns the first match in the order all(w) yields, and fails at once without
			// waiting when none matches.
			for (Component c : all(w)) {
				if (type.isInstance(c) && ok.test(type.cast(c))) {
					return type.cast(c);
				}
			}
			throw new AssertionError("no such " + type.getSimpleName());
		});
	}

	static void press(Container w, String text) throws Exception {
		AbstractButton b = find(w, AbstractButton.class, x -> text.equals(x.getText()));
		edt(() -> b.doClick());
	}

	/** The component placed off places after the label with the text, in the label's panel. */
	static Component next(Container w, String label, int off) throws Exception {
		JLabel l = find(w, JLabel.class, x -> label.equals(x.getText()));
		return edt(() -> {
			List<Component> cs = Arrays.asList(l.getParent().getComponents());
			// The offset counts inside the label's own parent only: -1 is the component just
			// before the label, 1 the one just after. An offset that leaves the panel throws from
			// List.get.
			return cs.get(cs.indexOf(l) + off);
		});
	}

	/** Clicks the check box placed before the label. */
	static void tick(Container w, String label) throws Exception {
		AbstractButton b = (AbstractButton) next(w, label, -1);
		edt(() -> b.doClick());
	}

	static void type(Container w, String label, String text) throws Exception {
		JTextField f = (JTextField) next(w, label, 1);
		edt(() -> f.setText(text));
	}

	static <T> JComboBox<T> combo(Container w, Object item) throws Exception {
		return find(w, JComboBox.class, c -> ((javax.swing.DefaultComboBoxModel<?>) c.getModel()).getIndexOf(item) >= 0);
	}

	/** Presses a button that opens a colour chooser, and picks the colour. */
	static void pick(Container w, String button, Color c) throws Exception {
		AbstractButton b = find(w, AbstractButton.class, x -> button.equals(x.getText()));
		// The click is queued with invokeLater rather than run through edt, so this thread can go
		// on to wait for the chooser while the click's handler runs.
		SwingUtilities.invokeLater(b::doClick);
		JColorChooser cc = waitFor(JColorChooser.class);
		edt(() -> cc.setColor(c));
		press(SwingUtilities.getWindowAncestor(cc), "OK");
	}

	/** The component painted twice (the track takes its background during a paint). */
	static BufferedImage image(JComponent c) throws Exception {
		return edt(() -> {
			// The image takes the component's current size, so the component must already be laid
			// out; a width or height of 0 makes the BufferedImage constructor throw.
			BufferedImage b = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(b.getGraphics());
			c.paint(b.getGraphics());
			return b;
		});
	}

	/** The highest row of the colour in column x, or -1. */
	static int top(BufferedImage im, int x, Color col) {
		// Scans from the top down, so the result is the bar's top edge; for example, a value-10
		// probe on a baseline of 45 at 3 px per unit gives 15.
		for (int y = 0; y < im.getHeight(); y++) {
			if (im.getRGB(x, y) == col.getRGB()) {
				return y;
			}
		}
		return -1;
	}

	static int row(String set) throws Exception {
		// lastIndexOf gives the newest of several sets that share a name, or -1 when there is
		// none.
		return edt(() -> Arrays.asList(podCore.setPanel.getSetNames()).lastIndexOf(set));
	}

	static void addSet(String name, String... genes) throws Exception {
		edt(() -> podCore.setPanel.addSet(genes, name));
	}

	/**
	 * A track on chromosome I shown from 0 to 2 kb: probes at 100 (+), 700 (+, intensity v) and
	 * 1500 (-).
	 */
	static samplePanel track(String name, double v) throws Exception {
		// Only the 700 bp probe carries v at a pixel column the tests read. The 1500 bp probe is
		// on the minus strand, and the 100 bp probe always has 1.
		dataContainer d = new dataContainer(name, new String[] {"I", "I", "I"}, new long[] {100, 700, 1500}, new int[] {1, 1, -1}, new double[] {1, v, v});
		edt(() -> {
			podCore.pData.addDataContainer(d);
			// The view is set to chromosome I, 0 to 2, before revalidating, so the new track lays
			// out for that window.
			podCore.chrField.setText("I");
			podCore.startField.setText("0");
			podCore.endField.setText("2");
			podCore.dPane.revalidate();
		});
		samplePanel sp = edt(() -> podCore.pData.dPaneA.get(podCore.pData.dPaneA.size() - 1));
		// Waits for a real width, since image() needs a laid-out size.
		until(() -> sp.getWidth() > 0);
		return sp;
	}

	static int x700() {
		// Maps 700 bp of the 2000 bp window to a pixel column; with a dimX of 1000 this would be
		// 350.
		return (int) (700 / 2000.0 * podCore.dimX);
	}

	/**
	 * Probes every 10 bp along I, II and III with a small repeating noise; bump is added in the
	 * 500 bp after each gene's start and the 300 bp after its end (strand-aware).
	 */
	static dataContainer profile(String name, double bump) {
		String[] chrs = {"I", "II", "III"};
		// n is the total probe count. Chromosome h spans (4 - h) * 10000 bp with a probe every 10
		// bp, so 4000 + 3000 + 2000 = 9000, and k runs over all of them.
		int n = 9000, k = 0;
		String[] c = new String[n];
		long[] p = new long[n];
		int[] s = new int[n];
		double[] v = new double[n];
		for (int h = 0; h < 3; h++) {
			for (int x = 5; x < (4 - h) * 10000; x += 10, k++) {
				c[k] = chrs[h];
				p[k] = x;
				s[k] = 1;
				// (k * 7 % 11) / 10 is a noise from 0.0 to 1.0 that repeats every 11 probes and is
				// the same in every profile.
				v[k] = (k * 7 % 11) / 10.0;
				for (Object[] g : podCore.pData.organism.geneCo2) {
					// d0 and d1 are strand-aware offsets from the gene's start and end. For a plus
					// gene the start is g[2] and the end g[3]; for a minus gene the two swap and
					// the sign flips. For example, a minus gene with g[3] 3000 and a probe at 2800
					// gives d0 = -1 * (2800 - 3000) = 200, inside the 500 bp.
					int str = (Integer) g[4], d0 = str * (x - (Integer) g[str == 1 ? 2 : 3]), d1 = str * (x - (Integer) g[str == 1 ? 3 : 2]);
					if (g[1].equals(chrs[h]) && (d0 >= 0 && d0 < 500 || d1 >= 0 && d1 < 300)) {
						v[k] += bump;
					}
				}
			}
		}
		return new dataContainer(name, c, p, s, v);
	}

	@Test
	public void compareTwoSetsAndTurnPartsIntoSets() throws Exception {
		addSet("A", "SPAC1.01", "SPAC1.02c", "SPAC1.03", "SPAC1.04c");
		addSet("B", "SPAC1.03", "SPAC1.04c", "SPAC1.05", "SPAC1.05");
		// The property is restored in finally even when the window never shows, so later tests see
		// the real version.
		String vm = System.setProperty("java.vm.version", "17+35"); // a release build: no dot
		compGene cg;
		try {
			menu(win, "Edit", "Compare gene sets");
			cg = window(compGene.class, w -> true);
		} finally {
			System.setProperty("java.vm.version", vm);
		}
		JTable lists = find(cg, JTable.class, t -> t.getModel() == podCore.setPanel.getModel());
		JTable res = find(cg, JTable.class, t -> t.getColumnCount() == 7);
		int a = row("A"), b = row("B");
		// The interval a..b covers just A and B, because B was added directly after A.
		edt(() -> lists.setRowSelectionInterval(a, b));
		// Expected columns 2 to 5 are union 5, shared 2, only A 2 (SPAC1.01 and SPAC1.02c) and
		// only B 1 (SPAC1.05). The duplicate SPAC1.05 in B counts once.
		press(cg, "compare");
		// 12 genes; A 4, B 3 distinct, 2 shared: P(X>=2) for n=4, M=3 = (3*36 + 1*9)/C(12,4) = 117/495
		assertEquals(Arrays.asList("A", "B", 5, 2, 2, 1, "2.364E-1"), edt(() -> Arrays.asList(
				res.getValueAt(0, 0), res.getValueAt(0, 1), res.getValueAt(0, 2), res.getValueAt(0, 3), res.getValueAt(0, 4), res.getValueAt(0, 5), res.getValueAt(0, 6))));
		BufferedImage venn = image(find(cg, compGene.drawPanel.class, d -> true));
		assertEquals(Color.BLACK.getRGB(), venn.getRGB(70, 60));
		assertEquals(Color.BLACK.getRGB(), venn.getRGB(320, 60));

		// The parts combo is found by the item it holds; selecting union(A, B) appends that part
		// as a new set, which row() then locates.
		JComboBox<?> parts = combo(cg, "union(A, B)");
		edt(() -> parts.setSelectedItem("union(A, B)"));
		int u = row("union(A, B)");
		assertEquals(Arrays.asList("SPAC1.01", "SPAC1.02c", "SPAC1.03", "SPAC1.04c", "SPAC1.05"), sorted(u));

		// a second pair: its list adds only its own part, once
		edt(() -> lists.setRowSelectionInterval(b, u));
		press(cg, "compare");
		int before = row("union(A, B)");
		// For the pair B and union(A, B), index 4 is expected to be the part unique to union(A,
		// B). The asserts check that exactly one set was appended, with that name and with A's
		// genes outside B.
		edt(() -> parts.setSelectedIndex(4));
		assertEquals(before + 1, (int) edt(() -> podCore.setPanel.getModel().getRowCount() - 1));
		assertEquals("unique union(A, B) (not in B)", podCore.setPanel.getSetNames()[before + 1]);
		assertEquals(Arrays.asList("SPAC1.01", "SPAC1.02c"), sorted(before + 1));
		edt(() -> cg.dispose());
	}

	@Test
	public void statisticsThatCannotBeComputedAreReported() throws Exception {
		String[] many = new String[13];
		for (int i = 0; i < many.length; i++) {
			many[i] = "X" + i;
		}
		addSet("many", many);
		menu(win, "Edit", "Compare gene sets");
		compGene cg = window(compGene.class, w -> true);
		JTable lists = find(cg, JTable.class, t -> t.getModel() == podCore.setPanel.getModel());
		int m = row("many");
		edt(() -> {
			// Row 0 is whichever set comes first in the list, selected together with the 13-gene
			// set.
			lists.setRowSelectionInterval(0, 0);
			lists.addRowSelectionInterval(m, m);
		});
		press(cg, "compare"); // 13 marked items in a population of 12
		JTable res = find(cg, JTable.class, t -> t.getColumnCount() == 7);
		// The p-value column holds an empty string rather than a number when the statistic fails.
		assertEquals(Arrays.asList(25, ""), edt(() -> Arrays.asList(res.getValueAt(0, 2), res.getValueAt(0, 6))));
		assertEquals("Could not calculate p-value", podCore.progLabel.getText());
		edt(() -> cg.dispose());

		// Two plus-strand probes on I, at 1100 and 1200 with intensities 1 and 2, give a mean of
		// 1.5 and too few values per window for a confidence interval.
		dataContainer few = new dataContainer("few", new String[] {"I", "I"}, new long[] {1100, 1200}, new int[] {1, 1}, new double[] {1, 2});
		edt(() -> podCore.pData.addDataContainer(few));
		menu(win, "Edit", "Average gene plot");
		aveGene ag = window(aveGene.class, w -> true);
		menu(ag, "Edit", "Add statistics");
		// Before any plot exists, Add statistics only writes to the status label, so the test
		// waits for that text.
		until(() -> "First draw a plot".equals(podCore.progLabel.getText()));
		tick(ag, "new plot"); // the first line makes a plot all the same
		draw(ag, "few", 1, 1); // windows with fewer than 2 values have no confidence interval
		assertEquals("Less than 2 data values", podCore.progLabel.getText());
		// Even with the notice, the draw leaves exactly one line on the plot.
		assertEquals(1, (int) edt(() -> ag.plotPane.nLines.size()));
		// windows past the last probe stay empty; the first probe (+99 from SPAC1.01, 1 - mean 1.5) counts
		assertEquals(170, draw(ag, "few", 1, 0).yarray[55]);
		// The rows of podCore.te.tm1 are saved before setElements replaces them with one contig.
		// They are put back with fireTableDataChanged after the draw, so later tests see the
		// original rows.
		Object[][] genes = edt(() -> podCore.te.tm1.data);
		edt(() -> podCore.te.setElements(new String[] {"AB325691_101_900"})); // a contig, no chromosome
		aveGene.PolyLine none = draw(ag, "few", 1, 0);
		edt(() -> {
			podCore.te.tm1.data = genes;
			podCore.te.tm1.fireTableDataChanged();
		});
		assertTrue(Arrays.stream(none.yarray).allMatch(y -> y == 85)); // no probes: 0 everywhere
		edt(() -> ag.dispose());
	}

	static List<String> sorted(int set) throws Exception {
		// Sorted so the comparison does not depend on the order the set stores its genes in.
		String[] s = edt(() -> podCore.setPanel.getSet(set));
		Arrays.sort(s);
		return Arrays.asList(s);
	}

	@Test
	public void fetchGoShowSetAndEnrichment() throws Exception {
		addSet("mix", "SPAC1.01", "SPAC1.02c", "SPBC2.01", "SPAC1.04c");
		menu(win, "Edit", "Compare gene sets");
		compGene cg = window(compGene.class, w -> true);
		menu(cg, "GeneSets", "Fetch GO");
		// The fetch asks for confirmation in a plain JFrame, told apart from other frames by its
		// Continue button.
		JFrame ask = window(JFrame.class, f -> all(f).stream().anyMatch(c -> c instanceof AbstractButton && "Continue".equals(((AbstractButton) c).getText())));
		AbstractButton cont = find(ask, AbstractButton.class, b -> "Continue".equals(b.getText()));
		assertTrue(edt(() -> { // the fetch leaves the event thread free: the dialog is still up
			cont.doClick();
			return ask.isShowing();
		}));
		// Waits for the dialog to close before reading the file the fetch writes.
		until(() -> !ask.isShowing());
		File go = new File(work, "schizosaccharomyces_pombeGO.txt");
		List<String> lines = Files.readAllLines(go.toPath());
		// The first line holds the organism name; each later line holds a term id, name, gene
		// count and genes, tab-separated.
		assertEquals("schizosaccharomyces_pombe", lines.get(0));
		assertTrue(lines.contains("GO:0006412\ttranslation\t5\tSPAC1.04c\tSPAC1.05\tSPBC2.03\tSPBC2.04c\tSPCC3.02c"));
		assertTrue(lines.contains("GO:0007126\tmeiotic nuclear division\t4\tSPAC1.01\tSPAC1.02c\tSPBC2.01\tSPCC3.01"));
		// a parent term holds its descendants' genes too
		assertTrue(lines.contains("GO:0007049\tcell cycle\t6\tSPAC1.01\tSPAC1.02c\tSPBC2.01\tSPCC3.01\tSPAC1.03\tSPBC2.02c"));

		menu(cg, "GeneSets", "Activate database (GO, other)");
		choose(go);
		// Waits until goGsA holds three entries before showing a set.
		until(() -> cg.goGsA.size() == 3);
		press(cg, "show set");
		assertEquals(Arrays.asList("SPAC1.01", "SPAC1.02c", "SPBC2.01", "SPCC3.01"), sorted(row("GO:0007126")));

		tick(cg, "Show settings");
		// With these limits only GO:0007126 is listed. Cell cycle also holds three of mix's genes,
		// but it has 6 of the 12, so P(X>=3) = (20 * 6 + 15) / 495 ≈ 0.27, above 0.1. Translation
		// holds only SPAC1.04c.
		type(cg, "# in sel", "3");
		type(cg, "P-value", "0.1");
		JTable lists = find(cg, JTable.class, t -> t.getModel() == podCore.setPanel.getModel());
		int mix = row("mix");
		edt(() -> lists.setRowSelectionInterval(mix, mix));
		Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY); // a decimal comma
		try {
			press(cg, "calc enrichment");
		} finally {
			Locale.setDefault(Locale.Category.FORMAT, Locale.getDefault());
		}
		JTabbedPane tabs = find(cg, JTabbedPane.class, t -> true);
		assertEquals("mix", edt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
		JTable terms = (JTable) edt(() -> ((javax.swing.JScrollPane) tabs.getSelectedComponent()).getViewport().getView());
		// only meiosis passes: 3 of mix's 4 against 4 of 12, enrichment (3/4)/(4/12),
		// p = P(X>=3) = (C(4,3)*C(8,1) + C(4,4))/C(12,4) = 33/495 = 1/15
		assertEquals(1, (int) edt(() -> terms.getRowCount()));
		assertEquals("GO:0007126", edt(() -> terms.getValueAt(0, 0)));
		assertEquals(3, edt(() -> terms.getValueAt(0, 4)));
		// 2.25 is (3/4) / (4/12). Both values are parsed with Double.parseDouble, so they must
		// read back with a decimal point even though a German locale was set while they were
		// computed.
		assertEquals(2.25, Double.parseDouble(edt(() -> terms.getValueAt(0, 6)).toString()), 1e-9);
		assertEquals(1 / 15.0, Double.parseDouble(edt(() -> terms.getValueAt(0, 7)).toString()), 1e-12);
		edt(() -> cg.dispose());
	}

	static aveGene.PolyLine draw(aveGene ag, String sample, int pos, int bars) throws Exception {
		edt(() -> {
			// pos and bars are combo indices. The line returned is the plot's last one, the one
			// just drawn.
			ag.dataList.setSelectedItem(sample);
			ag.posList.setSelectedIndex(pos);
			ag.errorBars.setSelectedIndex(bars);
		});
		press(ag, "draw");
		return edt(() -> ag.plotPane.nLines.get(ag.plotPane.nLines.size() - 1));
	}

	/** Summed pixel length of the error bars. */
	static int spread(aveGene.PolyLine l) {
		int s = 0;
		for (int i = 0; i < l.ll.length; i++) {
			s += Math.abs(l.ll[i] - l.ul[i]);
		}
		return s;
	}

	@Test
	public void averagePlotLinesStatisticsAndEps() throws Exception {
		// bump adds 1 near every gene start and end; flat adds nothing, so only bump shows peaks.
		dataContainer bump = profile("bump", 1), flat = profile("flat", 0);
		String[] chr = new String[480];
		long[] pos = new long[480];
		int[] st = new int[480];
		for (int i = 0; i < 480; i++) { // every 200 bp from each gene's start on: the genes share offsets
			// i / 40 picks genes 0 to 11, with 40 probes each, so the 480 probes sit at offsets 0,
			// 200, ... 7800 bp from each gene start, in the gene's direction.
			Object[] g = podCore.pData.organism.geneCo2[i / 40];
			int str = st[i] = (Integer) g[4];
			chr[i] = (String) g[1];
			pos[i] = (Integer) g[str == 1 ? 2 : 3] + str * 200 * (i % 40);
		}
		edt(() -> {
			podCore.pData.addDataContainer(bump);
			podCore.pData.addDataContainer(flat);
			podCore.pData.addDataContainer(new dataContainer("ties", chr, pos, st, new double[480]));
		});
		menu(win, "Edit", "Average gene plot");
		aveGene ag = window(aveGene.class, w -> true);
		type(ag, "max", "1.5");
		// ties, where all intensities are 0 and all genes share offsets, is only drawn, with no
		// assert, so the draw has to finish.
		draw(ag, "ties", 1, 0);
		// window k covers -1000 + 20k bp: k 62 is +240..+260, k 25 is -525..-475
		aveGene.PolyLine end = draw(ag, "bump", 2, 0);
		// With position index 2, window 57 (+140 to +160 from the end) lies in bump's 300 bp after
		// gene ends, and window 80 lies beyond it. A smaller y is higher on screen, so the bumped
		// window must sit over 50 px higher.
		assertTrue(end.yarray[57] < end.yarray[80] - 50); // +150 after the end against +600
		int[] s = new int[5];
		// Error-bar indices 1 to 4 are redrawn on start-aligned bump; index 0 (no bars) is
		// skipped, so s[0] stays 0.
		for (int bars = 1; bars <= 4; bars++) {
			aveGene.PolyLine l = draw(ag, "bump", 1, bars);
			assertTrue(l.yarray[62] < l.yarray[25] - 50);
			s[bars] = spread(l);
		}
		// CI 99 % is about 2.7 SEM, SDx2 twice SD, SEM SD over the root of about 60 values
		assertEquals(2.0, s[3] / (double) s[2], 0.05);
		// s[2] / s[4] should be near sqrt(60) ≈ 7.7, allowing 1.5 either way.
		assertEquals(Math.sqrt(60), s[2] / (double) s[4], 1.5);
		assertEquals(2.7, s[1] / (double) s[4], 0.3);
		menu(ag, "Edit", "Add statistics"); // on a plot of one line
		JFrame one = window(JFrame.class, f -> "Add statistics".equals(f.getTitle()));
		press(one, "Go");
		edt(() -> one.dispose());
		// Painting after the one-line statistics run only has to succeed.
		image(ag.plotPane);

		tick(ag, "new plot");
		// Picks blue for the next line, so the EPS export below finds a second colour besides red.
		pick(ag, "color", Color.BLUE);
		aveGene.PolyLine second = draw(ag, "flat", 1, 0);
		aveGene.plotAvg plot = ag.plotPane;
		assertEquals(2, (int) edt(() -> plot.nLines.size()));
		// flat has no bump, so window 62 (+240 to +260) and window 25 (-525 to -475) differ by
		// less than 10 px.
		assertTrue(Math.abs(second.yarray[62] - second.yarray[25]) < 10);

		menu(ag, "Edit", "Add statistics");
		JFrame stats = window(JFrame.class, f -> "Add statistics".equals(f.getTitle()));
		// Sets the second combo of the statistics window to index 1; skip(1) relies on the order
		// in which all(stats) yields the combos.
		edt(() -> ((JComboBox<?>) all(stats).stream().filter(c -> c instanceof JComboBox).skip(1).findFirst().get()).setSelectedIndex(1));
		press(stats, "Go");
		edt(() -> stats.dispose());
		BufferedImage im = image(plot);
		// the strip under the axis: red where the lines differ (p near 0), dark where they barely do
		Color hit = new Color(im.getRGB(second.xarray[62] + 1, 200)), same = new Color(im.getRGB(second.xarray[25] + 1, 200));
		assertTrue(hit.toString(), hit.getRed() == 255 && hit.getGreen() > 10);
		assertTrue(same.toString(), same.getRed() < 30);

		menu(ag, "Edit", "Export as EPS");
		choose(new File(work, "average"));
		File eps = new File(work, "average.eps");
		// Waits for a non-empty file, since the export can finish after the menu call returns.
		until(() -> eps.length() > 0);
		String text = new String(Files.readAllBytes(eps.toPath()));
		assertTrue(text.startsWith("%!PS-Adobe"));
		assertTrue(text.contains("1.0 0.0 0.0 setrgbcolor") && text.contains("0.0 0.0 1.0 setrgbcolor")); // both lines
		assertTrue(text.trim().endsWith("%%EOF"));
		edt(() -> ag.dispose());
	}

	@Test
	public void trackStripClicksWheelAndSettings() throws Exception {
		// clk has intensity 10 at 700 bp and clk2 has 1. Both start with factor 3, as
		// other.sFactor shows at the end.
		samplePanel sp = track("clk", 10), other = track("clk2", 1);
		assertEquals(15, top(image(sp), x700(), Color.BLACK)); // baseline 45 - 10 * 3
		assertEquals(42, top(image(sp), (int) (100 / 2000.0 * podCore.dimX), Color.BLACK)); // the window's first probe, 45 - 1 * 3
		// A click at y 10 takes sFactor from 3 to 2.7, and one at y 70 takes it from 2.7 to 2.97
		// (2.7 * 1.1). The 10 bar then tops at 45 - 10 * 2.7 = 18.
		edt(() -> sp.dispatchEvent(new MouseEvent(sp, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false)));
		assertEquals(2.7, sp.sFactor, 1e-9);
		assertEquals(18, top(image(sp), x700(), Color.BLACK));
		edt(() -> sp.dispatchEvent(new MouseEvent(sp, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 70, 1, false)));
		assertEquals(2.97, sp.sFactor, 1e-9);
		// A wheel rotation of -1 lowers the factor by 1, from 2.97 to 1.97, and the bar top 45 -
		// 10 * 1.97 = 25.3 is drawn at 25.
		edt(() -> sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 40, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertEquals(1.97, sp.sFactor, 1e-9);
		assertEquals(25, top(image(sp), x700(), Color.BLACK));
		// A click at x 300 opens the settings window, already set to the clicked sample and its
		// factor 1.97.
		edt(() -> sp.dispatchEvent(new MouseEvent(sp, MouseEvent.MOUSE_CLICKED, 0, 0, 300, 40, 1, false)));
		showSettings ss = window(showSettings.class, w -> true);
		JComboBox<?> names = combo(ss, "clk");
		assertEquals("clk", names.getSelectedItem());
		assertEquals(1.97, Double.parseDouble(((JTextField) next(ss, "factor", 1)).getText()), 1e-9);
		edt(() -> names.setSelectedItem("clk2"));
		press(ss, "OK"); // clk2 keeps its own factor
		assertEquals(3, other.sFactor, 1e-9);
		edt(() -> ss.dispose());
	}

	static void release(samplePanel p, int x, int y) throws Exception {
		edt(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false)));
	}

	@Test
	public void tracksMoveWhenReleasedAboveOrBelow() throws Exception {
		samplePanel a = track("mva", 1), b = track("mvb", 1);
		samplePanel c = track("mvc", 1), d = track("mvd", 1);
		// The four tracks made here are the last four components of dPane, so the list shows only
		// their order.
		Callable<List<String>> last4 = () -> Arrays.stream(podCore.dPane.getComponents()).skip(podCore.dPane.getComponentCount() - 4).map(Component::getName).toList();
		release(b, 100, b.dimY + 10); // below b: the track there, c, goes last
		assertEquals(Arrays.asList("mva", "mvb", "mvd", "mvc"), edt(last4));
		until(() -> d.getY() < c.getY()); // and shows so
		edt(() -> a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 40, 1, false)));
		release(a, 100, -5); // above, not pressed in the strip: nothing moves
		edt(() -> d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 40, 1, false)));
		release(d, 10, -5); // above, pressed in d's strip: d goes last
		assertEquals(Arrays.asList("mva", "mvb", "mvc", "mvd"), edt(last4));
	}

	@Test
	public void sampleSettingsChangeTheTrack() throws Exception {
		samplePanel sp = track("set", 2);
		menu(win, "Edit", "Select color scheme");
		showSettings ss = window(showSettings.class, w -> true);
		// names is the combo holding the sample's name, and scale the one holding log2lin.
		JComboBox<?> names = combo(ss, "set"), scale = combo(ss, "log2lin");
		edt(() -> names.setSelectedItem("set"));
		int x = x700();
		assertEquals(39, top(image(sp), x, Color.BLACK)); // 45 - 2 * 3
		edt(() -> scale.setSelectedItem("log2lin"));
		assertEquals(33, top(image(sp), x, Color.BLACK)); // 45 - 2^2 * 3
		// Under log2log the bar is again at 39, as the green check below shows.
		edt(() -> scale.setSelectedItem("log2log"));

		pick(ss, "Plus strand", Color.GREEN);
		pick(ss, "Background", Color.YELLOW);
		AbstractButton bg = find(ss, AbstractButton.class, b -> "Background".equals(b.getText()));
		SwingUtilities.invokeLater(bg::doClick);
		// A second Background chooser is cancelled, and the pixel at x + 20, row 70 must still be
		// yellow.
		press(SwingUtilities.getWindowAncestor(waitFor(JColorChooser.class)), "Cancel"); // keeps yellow
		BufferedImage im = image(sp);
		assertEquals(39, top(im, x, Color.GREEN));
		assertEquals(Color.YELLOW.getRGB(), im.getRGB(x + 20, 70));
		assertEquals(-1, top(im, x, Color.BLUE));
		// Ticking the box sets aveT to 100, and the blue line sits near 45 - (5/3) * 3 = 40.
		tick(ss, "add average line of # counts:");
		assertEquals(100, sp.aveT);
		assertEquals(40, top(image(sp), x, Color.BLUE), 1); // at the mean 5/3 of the three probes

		JTextField add = (JTextField) next(ss, "Modify sample by adding ", 1);
		edt(() -> {
			add.setText("1");
			// postActionEvent fires the field's action listeners, so the add is applied without
			// pressing OK.
			add.postActionEvent();
		});
		assertEquals(36, top(image(sp), x, Color.GREEN)); // 45 - 3 * 3
		JTextField center = (JTextField) next(ss, "Set scale center at ", 1);
		edt(() -> center.postActionEvent());
		assertEquals(36, top(image(sp), x, Color.GREEN)); // the added 1 is not added again
		type(ss, "factor", "6");
		type(ss, "offset", "25");
		// The screen position is read after scrolling the track into view, so the Robot samples
		// the track's own pixels.
		Point at = edt(() -> {
			sp.scrollRectToVisible(new Rectangle(0, 0, 10, sp.getHeight()));
			return sp.getLocationOnScreen();
		});
		press(ss, "OK");
		im = image(sp);
		assertEquals(37, top(im, x, Color.GREEN)); // 25 + 30 - 3 * 6
		assertEquals(Color.LIGHT_GRAY.getRGB(), im.getRGB(x + 20, 55));
		Robot screen = new Robot();
		until(() -> screen.getPixelColor(at.x + x + 20, at.y + 55).equals(Color.LIGHT_GRAY)); // also on screen

		// The sample is kept before remove, so the test can check that it left dC.
		dataContainer d = sp.mArr1;
		press(ss, "remove");
		assertFalse(Arrays.asList(podCore.pData.dC).contains(d));
		assertFalse(podCore.pData.dPaneA.contains(sp));
		assertEquals(null, sp.getParent());
		assertEquals(-1, ((javax.swing.DefaultComboBoxModel<?>) names.getModel()).getIndexOf("set")); // the combo stays aligned with dPaneA
		// The old screen spot loses its yellow background once the track is gone.
		until(() -> !screen.getPixelColor(at.x + x + 20, at.y + 70).equals(Color.YELLOW));
		edt(() -> ss.dispose());
	}
}
