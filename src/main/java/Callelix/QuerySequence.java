package Callelix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.swing.JFileChooser;

/**
 * Chromosome sequences from the Ensembl server's dna table, read when first needed: exports the
 * sequences of the table's elements and reduces the GC bias of probes.
 */
public class QuerySequence {
	private HashMap<String, String> seqs;

	public QuerySequence() {
	}

	/** Chromosome name to sequence. */
	private HashMap<String, String> getSeqs() {
		if (seqs == null) {
			querySQL q = new querySQL();
			Object[][] dna = q.querySQL_E(new String[] {"seq_region_id", "sequence"}, "dna", true);
			Object[][] sr = q.querySQL_E(new String[] {"seq_region_id", "name"}, "seq_region", true);
			HashMap<String, String> names = new HashMap<String, String>();
			for (Object[] row : sr) {
				names.put(row[0].toString(), row[1].toString());
			}
			seqs = new HashMap<String, String>();
			for (Object[] row : dna) {
				String name = names.get(row[0].toString());
				if (name != null && row[1] != null) {
					seqs.put(name, row[1] instanceof byte[] ? new String((byte[]) row[1], StandardCharsets.US_ASCII) : row[1].toString());
				}
			}
		}
		return seqs;
	}

	/**
	 * Writes the elements of the table as FASTA to a chosen file; keys chr_a_b are on the minus
	 * strand unless a < b (as in tePanel), and those are written reverse-complemented.
	 */
	public void exportSequences() {
		JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
		if (fc.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		String[] poss = podCore.te.getPoss();
		String[] genes = podCore.te.getGenes();
		int n = 0, missing = 0;
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			try {
				for (int i = 0; i < poss.length; i++) {
					if (poss[i] == null || genes[i] == null) {
						continue;
					}
					// the chromosome name may itself hold "_", so the positions are the last two parts
					int j = poss[i].lastIndexOf('_');
					int k = poss[i].lastIndexOf('_', j - 1);
					long a = Long.parseLong(poss[i].substring(k + 1, j));
					long b = Long.parseLong(poss[i].substring(j + 1));
					String seq = getSeqs().get(poss[i].substring(0, k));
					long s = Math.max(1, Math.min(a, b));
					long e = seq == null ? 0 : Math.min(seq.length(), Math.max(a, b));
					if (s > e) {
						missing++;
						continue;
					}
					String sub = seq.substring((int) s - 1, (int) e);
					out.write(">" + genes[i] + "\n" + (a < b ? sub : revComp(sub)) + "\n");
					n++;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			new NotificationFrame("ioe_" + e.getMessage());
			return;
		}
		podCore.progLabel.setText("Wrote " + n + " sequences to " + file.getName() + (missing > 0 ? ", " + missing + " without sequence" : ""));
	}

	private static String revComp(String s) {
		StringBuilder r = new StringBuilder(s.length());
		for (int i = s.length() - 1; i >= 0; i--) {
			char c = s.charAt(i);
			switch (c) {
				case 'A': c = 'T'; break;
				case 'T': c = 'A'; break;
				case 'C': c = 'G'; break;
				case 'G': c = 'C'; break;
				case 'a': c = 't'; break;
				case 't': c = 'a'; break;
				case 'c': c = 'g'; break;
				case 'g': c = 'c'; break;
				default: break;
			}
			r.append(c);
		}
		return r.toString();
	}

	/**
	 * Reduces the probe bias of a chosen sample: the probes are grouped by the G+C count of the 25
	 * bases from their position, the mean of each group is subtracted and the overall mean added
	 * back. The result is added as the sample "name reducedPB".
	 */
	public void startReduce() {
		dataContainer dc = dataContainer.choose("Sample to reduce", "ReducePB");
		if (dc == null) {
			return;
		}
		int len = dc.intensID.length;
		// GC group of each probe, -1 where its chromosome has no sequence there
		int[] gc = new int[len];
		double[] sum = new double[26];
		int[] cnt = new int[26];
		double total = 0;
		for (int i = 0; i < len; i++) {
			total += dc.intensID[i];
			String seq = getSeqs().get(dc.chrID[i]);
			if (seq == null || dc.posID[i] < 1 || dc.posID[i] > seq.length()) {
				gc[i] = -1;
				continue;
			}
			int s = (int) dc.posID[i] - 1;
			int e = Math.min(seq.length(), s + 25);
			for (int k = s; k < e; k++) {
				char c = Character.toUpperCase(seq.charAt(k));
				if (c == 'G' || c == 'C') {
					gc[i]++;
				}
			}
			sum[gc[i]] += dc.intensID[i];
			cnt[gc[i]]++;
		}
		double mean = len > 0 ? total / len : 0;
		double[] red = new double[len];
		for (int i = 0; i < len; i++) {
			red[i] = gc[i] < 0 ? dc.intensID[i] : dc.intensID[i] - sum[gc[i]] / cnt[gc[i]] + mean;
		}
		podCore.pData.addDataContainer(new dataContainer(dc.mName + " reducedPB", dc.chrID, dc.posID, dc.strandID, red));
	}
}
