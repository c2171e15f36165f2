package Callelix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a list of labels from a text file: the first field of each non-empty line, or the whole
 * line when the separator is "".
 */
public class inputArray {
	public String[] labels;

	public inputArray(String path, String separator) throws IOException {
		ArrayList<String> l = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				l.add(separator.equals("") ? line : line.split(separator)[0]);
			}
		} finally {
			in.close();
		}
		labels = l.toArray(new String[0]);
	}
}
