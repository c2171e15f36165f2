package Callelix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The genome of the organism set in the preferences: its chromosomes, sorted by name with a
 * placeholder "" at index 0, and its genes.
 */
public class Organism implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String[] chrNu = new String[] {""};
	public int[] chrL = new int[] {0};
	/** chrC[i] is where chromosome i ends on the whole genome, so chrC[i-1] is where it starts. */
	public long[] chrC = new long[] {0};
	public long sumChrL = 0;
	/** Rows of {stable id, chromosome, start, end, strand 1 or -1, description}. */
	public Object[][] geneCo2 = new Object[0][6];

	public String getName() {
		return name;
	}

	public String[] getAllGenes() {
		String[] genes = new String[geneCo2.length];
		for (int i = 0; i < genes.length; i++) {
			genes[i] = geneCo2[i][0].toString();
		}
		return genes;
	}

	/**
	 * Reads the chromosomes and genes of the organism and annotation in the preferences from the
	 * Ensembl server, shows the genes in the table and makes them set 0. Without an organism set
	 * nothing is loaded.
	 */
	public void loadOrganism() {
		String org = podCore.prefs.get("organism", "");
		if (org.equals("")) {
			return;
		}
		querySQL q = new querySQL();
		Object[][] cs = q.querySQL_E(new String[] {"coord_system_id", "name"}, "coord_system", true);
		ArrayList<Object> chrSystems = new ArrayList<Object>();
		for (Object[] row : cs) {
			if ("chromosome".equals(row[1])) {
				chrSystems.add(row[0]);
			}
		}
		Object[][] sr = q.querySQL_E(new String[] {"seq_region_id", "name", "length", "coord_system_id"}, "seq_region", true);
		HashMap<Object, String> regionNames = new HashMap<Object, String>();
		HashMap<String, Integer> lengths = new HashMap<String, Integer>();
		for (Object[] row : sr) {
			if (chrSystems.contains(row[3])) {
				regionNames.put(row[0], row[1].toString());
				lengths.put(row[1].toString(), ((Number) row[2]).intValue());
			}
		}
		String[] names = lengths.keySet().toArray(new String[0]);
		Arrays.sort(names);
		chrNu = new String[names.length + 1];
		chrL = new int[names.length + 1];
		chrC = new long[names.length + 1];
		chrNu[0] = "";
		for (int i = 1; i < chrNu.length; i++) {
			chrNu[i] = names[i - 1];
			chrL[i] = lengths.get(names[i - 1]);
			chrC[i] = chrC[i - 1] + chrL[i];
		}
		sumChrL = chrC[chrC.length - 1];

		Object[][] genes = q.querySQL_E(new String[] {"stable_id", "seq_region_id", "seq_region_start", "seq_region_end", "seq_region_strand", "description"}, "gene", true);
		ArrayList<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] g : genes) {
			String chr = regionNames.get(g[1]);
			if (chr != null) {
				rows.add(new Object[] {g[0].toString(), chr, ((Number) g[2]).intValue(), ((Number) g[3]).intValue(),
						((Number) g[4]).intValue() < 0 ? -1 : 1, g[5] == null ? "" : g[5].toString()});
			}
		}
		geneCo2 = rows.toArray(new Object[0][]);
		name = org;
		podCore.pData.dataAv = geneCo2;
		podCore.pData.columnNamesAv = new String[] {"Systematic name", "Chromosome", "Sequence start", "Sequence end", "Strand", "Description"};
		podCore.te.setTable(podCore.pData.dataAv, podCore.pData.columnNamesAv);
		podCore.setPanel.newSet(getAllGenes(), name);
		podCore.progLabel.setText(name + ": " + (chrNu.length - 1) + " chromosomes, " + geneCo2.length + " genes");
	}
}
