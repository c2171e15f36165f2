package Callelix;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JOptionPane;

/**
 * One data sample: a probe per index, with its chromosome, position, strand (1 or -1) and
 * intensity.
 */
public class dataContainer implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mName;
	public String[] chrID;
	public long[] posID;
	public int[] strandID;
	public double[] intensID;
	public double meanIntens;

	public dataContainer(String mName, String[] chrID, long[] posID, int[] strandID, double[] intensID) {
		this.mName = mName;
		this.chrID = chrID;
		this.posID = posID;
		this.strandID = strandID;
		this.intensID = intensID;
		double sum = 0;
		for (int i = 0; i < intensID.length; i++) {
			sum += intensID[i];
		}
		this.meanIntens = intensID.length > 0 ? sum / intensID.length : 0;
	}

	/**
	 * Asks which loaded sample to use. Null when none is loaded (said in the status line) or the
	 * question is cancelled.
	 */
	static dataContainer choose(String message, String title) {
		dataContainer[] dC = podCore.pData.dC;
		if (dC.length == 0) {
			podCore.progLabel.setText("No data loaded");
			return null;
		}
		String[] names = new String[dC.length];
		for (int i = 0; i < dC.length; i++) {
			names[i] = dC[i].mName;
		}
		Object sel = JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		return sel == null ? null : dC[Arrays.asList(names).indexOf(sel)];
	}

	/**
	 * The probes on chromosome organism.chrNu[i], ascending by position, with the current
	 * intensities of this sample.
	 */
	public dataContainer getChr(int i) {
		String chr = podCore.pData.organism.chrNu[i];
		Integer[] idx = new Integer[posID.length];
		int n = 0;
		for (int k = 0; k < posID.length; k++) {
			if (chr.equals(chrID[k])) {
				idx[n++] = k;
			}
		}
		idx = Arrays.copyOf(idx, n);
		Arrays.sort(idx, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Long.compare(posID[a], posID[b]);
			}
		});
		String[] c = new String[n];
		long[] p = new long[n];
		int[] s = new int[n];
		double[] v = new double[n];
		for (int k = 0; k < n; k++) {
			c[k] = chrID[idx[k]];
			p[k] = posID[idx[k]];
			s[k] = strandID[idx[k]];
			v[k] = intensID[idx[k]];
		}
		return new dataContainer(mName, c, p, s, v);
	}
}
