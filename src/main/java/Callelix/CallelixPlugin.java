package Callelix;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the class name from the plugin jar at jarPath and makes it with its no-argument
 * constructor; a plugin that is a Component is shown in the plugin panel.
 */
public class CallelixPlugin {
	public CallelixPlugin(String jarPath, String name) {
		try {
			// the loader stays open, since the plugin may load more of its classes later
			URLClassLoader loader = new URLClassLoader(new URL[] {new File(jarPath).toURI().toURL()}, CallelixPlugin.class.getClassLoader());
			Object plugin = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
			if (plugin instanceof Component) {
				podCore.pluginPanel.add((Component) plugin);
				podCore.pluginPanel.revalidate();
				podCore.pluginPanel.repaint();
				podCore.plugPanel.revalidate();
				podCore.plugPanel.repaint();
			}
			podCore.progLabel.setText("Loaded plugin " + name);
		} catch (ClassNotFoundException e) {
			new NotificationFrame("cnf_" + e.getMessage());
		} catch (InvocationTargetException e) {
			new NotificationFrame("oth_" + e.getCause());
		} catch (Exception | LinkageError e) {
			new NotificationFrame("oth_" + e.toString());
		}
	}
}
