package Callelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JComponent;
import javax.tools.ToolProvider;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Sequences read from the Ensembl stand-in (element export, ReducePB) and plug-ins from jars. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SequencePluginTest extends WindowTest {
	/** The 100-base pattern of stubs/standin.sql: chromosome I repeats it, II repeats it reversed. */
	static final String P = "GCGGCCGCATCGGCGCGCCGTAGGCGCCGG" + "ATTTAATATTAAGCTATTAATATAAATTTA"
			+ "ACGTACGTTGCAACGTAGCTAGCATG" + "CCATGGAATTCCAA";
	static final File PLUG = new File("plugins", "plugin_SeqPlug.jar");

	static {
		// the program is started from a folder that holds plugins/
		new File("plugins").mkdirs();
		PLUG.delete();
	}

	static String revComp(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			b.append("TGCA".charAt("ACGT".indexOf(c)));
		}
		return b.reverse().toString();
	}

	@Test
	public void a_exportWritesTheElementsAsFasta() throws Exception {
		File out = new File(work, "elements.fa");
		out.delete();
		menu(win, "File", "Export", "Element sequences");
		choose(out);
		until(() -> podCore.progLabel.getText().startsWith("Wrote"));
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(24, lines.size());
		String chrI = P.repeat(400), chrII = new StringBuilder(P).reverse().toString().repeat(300);
		// SPAC1.01 is I 1001-2500 plus strand, SPBC2.02c II 7001-9500 minus strand
		assertEquals(chrI.substring(1000, 2500), lines.get(lines.indexOf(">SPAC1.01") + 1));
		assertEquals(revComp(chrII.substring(7000, 9500)), lines.get(lines.indexOf(">SPBC2.02c") + 1));
	}

	@Test
	public void a_ensemblRowsStayWholeWhenRepeatsAreDropped() throws Exception {
		// I, II and III share coord_system_id 1: no row is repeated whole, so all four stay
		Object[][] r = new querySQL().querySQL_E(new String[] {"coord_system_id", "name"}, "seq_region", false);
		assertEquals("[[1, I], [1, II], [1, III], [2, AB325691]]", java.util.Arrays.deepToString(r));
	}

	@Test
	public void b_reducePBTakesOutTheGcGroupMeans() throws Exception {
		// the 25 bases from 7 and 196 of I hold 20 G/C, from 31 and 137 two (from 8, 197, 32, 138:
		// 19, 20, 2, 3); 50000 lies past the end of I and keeps its value
		edt(() -> podCore.pData.addDataContainer(new dataContainer("chip", new String[] {"I", "I", "I", "I", "I"},
				new long[] {7, 196, 31, 137, 50000}, new int[] {1, -1, 1, -1, 1}, new double[] {10, 20, 3, 5, 7})));
		menu(win, "Plugins", "ReducePB");
		answer("chip");
		until(() -> podCore.pData.dC.length == 2);
		dataContainer r = podCore.pData.dC[1];
		assertEquals("chip reducedPB", r.mName);
		// group means 15 and 4, overall mean 9
		assertArrayEquals(new double[] {4, 14, 8, 10, 7}, r.intensID, 1e-9);
	}

	@Test
	public void c_importedPluginShowsAndIsListedAtNextStart() throws Exception {
		File src = new File(work, "plug/SeqPlug.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "public class SeqPlug extends javax.swing.JLabel { public SeqPlug() { super(\"seq plug\"); } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		File jar = new File(work, PLUG.getName());
		try (JarOutputStream j = new JarOutputStream(new FileOutputStream(jar))) {
			j.putNextEntry(new JarEntry("SeqPlug.class"));
			j.write(Files.readAllBytes(new File(src.getParentFile(), "SeqPlug.class").toPath()));
		}
		// the import makes plugins/ where it is missing
		PLUG.getParentFile().delete();
		menu(win, "Plugins", "Import Plugin From File");
		choose(jar);
		until(() -> podCore.pluginPanel.getComponentCount() == 1);
		assertTrue(PLUG.isFile());
		Component c = podCore.pluginPanel.getComponent(0);
		assertEquals("SeqPlug", c.getClass().getName());
		// seen in the window's plug-in bar, not merely added to it
		until(() -> c.isShowing() && !((JComponent) c).getVisibleRect().isEmpty());
		// a new start lists the plug-in, and choosing it loads it into the new window's bar
		podCore next = edt(() -> new podCore());
		menu(next, "Plugins", "SeqPlug");
		until(() -> podCore.pluginPanel.getComponentCount() == 1);
		assertEquals("SeqPlug", podCore.pluginPanel.getComponent(0).getClass().getName());
		edt(next::dispose);
		// other classes' windows start in the same folder
		PLUG.delete();
	}
}
