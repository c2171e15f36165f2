package Callelix;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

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
