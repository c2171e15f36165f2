package Callelix;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Asks for a loaded sample and a table name, creates that table in the user's database with the
 * columns chromosome, position, strand and intensity, and writes every probe of the sample to it.
 */
public class exportToDataBase {
	public exportToDataBase() {
		dataContainer dc = dataContainer.choose("Sample to export", "Export to database");
		if (dc == null) {
			return;
		}
		String table = JOptionPane.showInputDialog("Name of the new table");
		if (table == null) {
			return;
		}
		table = table.trim();
		// a table name cannot be a parameter, so only plain names are taken
		if (!table.matches("[A-Za-z0-9_]+")) {
			podCore.progLabel.setText("Table name may only hold letters, digits and _");
			return;
		}
		querySQL q = new querySQL();
		Connection con = null;
		try {
			Class.forName(q.driver);
			con = DriverManager.getConnection(q.connectionUrl, q.userName, q.password);
			con.createStatement().executeUpdate("CREATE TABLE `" + table
					+ "` (chromosome VARCHAR(255), position BIGINT, strand INT, intensity DOUBLE)");
			con.setAutoCommit(false);
			PreparedStatement ps = con.prepareStatement("INSERT INTO `" + table
					+ "` (chromosome, position, strand, intensity) VALUES (?, ?, ?, ?)");
			for (int i = 0; i < dc.posID.length; i++) {
				ps.setString(1, dc.chrID[i]);
				ps.setLong(2, dc.posID[i]);
				ps.setInt(3, dc.strandID[i]);
				ps.setDouble(4, dc.intensID[i]);
				ps.addBatch();
				if (i % 10000 == 9999) {
					ps.executeBatch();
				}
			}
			ps.executeBatch();
			con.commit();
			podCore.progLabel.setText("Exported " + dc.posID.length + " probes of " + dc.mName + " to table " + table);
		} catch (SQLException e) {
			System.out.println("SQL Exception: " + e.toString());
			new NotificationFrame("sql_" + e.toString());
		} catch (ClassNotFoundException e) {
			new NotificationFrame("cnf_" + e.getMessage());
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
	}
}
