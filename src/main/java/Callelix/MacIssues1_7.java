package Callelix;

import java.awt.Desktop;

/**
 * On macOS podCore leaves File > Preferences and Exit out of its menu; the application menu's
 * Preferences and Quit entries take their place.
 */
public class MacIssues1_7 {
	public MacIssues1_7(){
		Desktop desktop = Desktop.getDesktop();
		desktop.setPreferencesHandler(e -> podCore.pf.setVisible(true));
		desktop.setQuitHandler((e, r) -> System.exit(0));
	}
}
