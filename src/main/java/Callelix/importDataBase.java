package Callelix;

import javax.swing.JOptionPane;

/**
 * Asks for a table of the user's database and adds its columns chromosome, position, strand and
 * intensity as one sample named after the table.
 */
public class importDataBase {
	public importDataBase() {
		String table = JOptionPane.showInputDialog("Table to import");
		if (table == null || table.trim().equals("")) {
			return;
		}
		table = table.trim();
		querySQL q = new querySQL();
		String[] chr = q.querySQL("chromosome", table, "");
		if (chr.length == 0) {
			return;
		}
		long[] pos = q.querySQL("position", table, 0L);
		int[] strand = q.querySQL("strand", table, 0);
		double[] intens = q.querySQL("intensity", table, 0d);
		// querySQL shows its own notice on errors and then returns an empty array
		if (pos.length != chr.length || strand.length != chr.length || intens.length != chr.length) {
			return;
		}
		podCore.pData.addDataContainer(new dataContainer(table, chr, pos, strand, intens));
	}
}
