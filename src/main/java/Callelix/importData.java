/*
 * Lets the user pick a file and reads each tab-separated line whose second, third and fourth
 * fields parse as a long, an int and a double. The four fields go into parallel lists. The lists
 * are then copied into arrays for one new dataContainer named after the file. A file that cannot
 * be opened or read, or that has no such line, shows a notice and adds nothing.
 */
package Callelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Asks for a tab-separated file of "chromosome position strand intensity" lines and adds it as one
 * sample named after the file. Lines that do not parse, such as a header, are skipped.
 */
public class importData {
	public importData() {
		// The chooser starts in the directory stored under the workDir preference.
		JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		ArrayList<String> chr = new ArrayList<String>();
		ArrayList<Long> pos = new ArrayList<Long>();
		ArrayList<Integer> strand = new ArrayList<Integer>();
		ArrayList<Double> intens = new ArrayList<Double>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\t");
					if (f.length < 4) {
						continue;
					}
					try {
						// All three numbers are parsed before any list grows, so a line that fails
						// on its intensity still leaves the four lists the same length. A header
						// line, for example, fails at its position field and is skipped whole.
						long p = Long.parseLong(f[1].trim());
						int s = Integer.parseInt(f[2].trim());
						double v = Double.parseDouble(f[3].trim());
						chr.add(f[0].trim());
						pos.add(p);
						strand.add(s);
						intens.add(v);
					} catch (NumberFormatException e) {
					}
				}
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			new NotificationFrame("fnf_" + e.getMessage());
			return;
		} catch (IOException e) {
			new NotificationFrame("ioe_" + e.getMessage());
			return;
		}
		if (chr.size() == 0) {
			new NotificationFrame("ioe_" + file.getName() + ": no lines of chromosome, position, strand and intensity");
			return;
		}
		long[] p = new long[pos.size()];
		int[] s = new int[p.length];
		double[] v = new double[p.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = pos.get(i);
			s[i] = strand.get(i);
			v[i] = intens.get(i);
		}
		podCore.pData.addDataContainer(new dataContainer(file.getName(), chr.toArray(new String[0]), p, s, v));
	}
}
