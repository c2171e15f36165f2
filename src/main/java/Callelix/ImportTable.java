package Callelix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Asks for a file of "elementId<TAB>description" lines, ids of the form chr_pos1_pos2, adds the
 * elements to the table and as a set named after the file.
 */
public class ImportTable {
	public ImportTable() {
		JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = fc.getSelectedFile();
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> descs = new ArrayList<String>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\t");
					// addElements splits the id at "_" and parses both positions as int
					if (!f[0].trim().matches("[^_]+_\\d{1,9}_\\d{1,9}")) {
						continue;
					}
					ids.add(f[0].trim());
					descs.add(f.length > 1 ? f[1] : "");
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
		if (ids.size() == 0) {
			new NotificationFrame("ioe_" + file.getName() + ": no lines of elementId (chr_pos1_pos2) and description");
			return;
		}
		podCore.pData.addElements(ids.toArray(new String[0]), descs.toArray(new String[0]), file.getName());
		// without an organism loaded the table has no column names yet
		if (podCore.pData.columnNamesAv.length == 0) {
			podCore.pData.columnNamesAv = new String[] {"Systematic name", "Chromosome", "Sequence start", "Sequence end", "Strand", "Description"};
		}
		podCore.te.setTable(podCore.pData.dataAv, podCore.pData.columnNamesAv);
	}
}
