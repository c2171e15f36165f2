/*
 * Builds and immediately shows a small Swing window that explains a failure to the user. The coded
 * constructor reads a short error code at the start of its argument and picks a matching set of
 * messages. Where the code is followed by text, that text goes into the heading. The no-argument
 * constructor shows a generic message instead. Both stack a heading panel, a separator, a detail
 * panel, another separator and a footer panel in one outer panel, add it to the content pane, size
 * the frame and make it visible, so callers only need to construct it.
 */
package Callelix;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A NotificationFrame is a special frame that notifies the user about problems
 * that might have occured.
 */
public class NotificationFrame extends JFrame
{
  /**
   * Set by a field initializer, which Java runs right after the JFrame super constructor returns,
   * so the content pane already exists. Both constructors add their finished outer panel here.
   */
  private Container content = getContentPane();
/**
 * Constructor for details on the error that has happened.
 * The following parameters can be used:
 * - "fnf" -> FileNotFoundException
 * - "cnf" -> ClassNotFoundException
 * - "ioe" -> IOException
 * - "sql" -> SQLException
 * - "oth" -> other errors
 * - "memory" -> Out of memory exception
 */
  public NotificationFrame(String err) {
    // The argument must be non-null. It must also be at least three characters long, because
    // substring(0,3) is evaluated for every check after the "memory" one. A shorter string throws
    // StringIndexOutOfBoundsException before the frame is shown.
    super("Notification");
    JPanel panel = new JPanel();
    // PAGE_AXIS stacks the children top to bottom in the order they are added, which gives the
    // heading, separator, detail, separator, footer sequence used in every branch.
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    // Only the exact string "memory" matches here, and it carries no extra text. Its first three
    // letters "mem" match none of the later prefixes, so only this block runs for it.
    if (err.equals("memory")) {
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
      JPanel detailPanel = new JPanel();
      detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
      JPanel footerPanel = new JPanel();
      footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
      Runtime runtime = Runtime.getRuntime();
      // totalMemory is the heap currently reserved, divided by 1024 twice using integer division.
      // For example, 268435456 bytes gives 262144 then 256 MB.
      headingPanel.add(new JLabel("Not enough memory in Java (currently " + (int)(runtime.totalMemory()/1024/1024) + "MB)."));
      detailPanel.add(new JLabel("Try loading a smaller dataset or "));
      detailPanel.add(new JLabel("starting up at the console with more memory allocated"));
      detailPanel.add(new JLabel("(e.g. for 1GB, change directory to where callelix.jar "));
      detailPanel.add(new JLabel("is located and type 'java -jar -Xmx1G callelix.jar')"));
      footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
      panel.add(headingPanel);
      panel.add(new JSeparator());
      panel.add(detailPanel);
      panel.add(new JSeparator());
      panel.add(footerPanel);
    }
    // The checks are separate ifs rather than an else chain, but the codes differ, so at most one
    // block fills the panel. An unrecognised code leaves the outer panel empty, and the frame
    // still appears, blank.
    if (err.substring(0,3).equals("sql")) {
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
      JPanel detailPanel = new JPanel();
      detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
      JPanel footerPanel = new JPanel();
      footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
      headingPanel.add(new JLabel("SQL exception"));
      // Text from index 27 to the end is shown, so an sql argument must be at least 27 characters
      // long or substring throws. For a 30-character argument, only its last 3 characters appear.
      headingPanel.add(new JLabel(err.substring(27,err.length())));
      detailPanel.add(new JLabel("You may need to: "));
      detailPanel.add(new JLabel("i) change database settings in Preferences,"));
      detailPanel.add(new JLabel("ii) check that your computer accepts network interactions,"));
      detailPanel.add(new JLabel("iii) check with database administrator that you are allowed access."));
      footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
      panel.add(headingPanel);
      panel.add(new JSeparator());
      panel.add(detailPanel);
      panel.add(new JSeparator());
      panel.add(footerPanel);
    }
    if (err.substring(0,3).equals("ioe")) {
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
      JPanel detailPanel = new JPanel();
      detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
      JPanel footerPanel = new JPanel();
      footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
      headingPanel.add(new JLabel("Could not read file (I/O exception)"));
      // Index 4 skips the three-letter code and the one character after it, so "ioe bad.csv" shows
      // "bad.csv". An argument of exactly four characters gives an empty label. Exactly three
      // characters throws, because begin index 4 is past the length 3.
      headingPanel.add(new JLabel(err.substring(4,err.length())));
      detailPanel.add(new JLabel("Please verify the integrity of the file."));
      detailPanel.add(new JLabel("Possibly the file has the wrong format."));
      detailPanel.add(new JLabel("For a more detailed log, start up Callelix at the console and repeat procedure."));
      footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
      panel.add(headingPanel);
      panel.add(new JSeparator());
      panel.add(detailPanel);
      panel.add(new JSeparator());
      panel.add(footerPanel);
    }
    if (err.substring(0,3).equals("cnf")) {
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
      JPanel detailPanel = new JPanel();
      detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
      JPanel footerPanel = new JPanel();
      footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
      headingPanel.add(new JLabel("Class Not Found"));
      // Same index-4 rule as the I/O branch: the character after "cnf" is dropped and the rest is
      // shown.
      headingPanel.add(new JLabel(err.substring(4,err.length())));
      detailPanel.add(new JLabel("Please verify the integrity of the file."));
      detailPanel.add(new JLabel("Possibly the file has been generated by a different version of Callelix."));
      detailPanel.add(new JLabel("For a more detailed log, start up Callelix at the console and repeat procedure."));
      footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
      panel.add(headingPanel);
      panel.add(new JSeparator());
      panel.add(detailPanel);
      panel.add(new JSeparator());
      panel.add(footerPanel);
    }
    if (err.substring(0,3).equals("fnf")) {
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
      JPanel detailPanel = new JPanel();
      detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
      JPanel footerPanel = new JPanel();
      footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
      headingPanel.add(new JLabel("File Not Found"));
      // Same index-4 rule: "fnf" plus one character are dropped and the remainder, if any, is
      // shown.
      headingPanel.add(new JLabel(err.substring(4,err.length())));
      detailPanel.add(new JLabel("Please verify the location of the file."));
      detailPanel.add(new JLabel("For a more detailed log, start up Callelix at the console and repeat procedure."));
      footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
      panel.add(headingPanel);
      panel.add(new JSeparator());
      panel.add(detailPanel);
      panel.add(new JSeparator());
      panel.add(footerPanel);
    }
    if (err.substring(0,3).equals("oth")) {
      JPanel headingPanel = new JPanel();
      headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
      JPanel detailPanel = new JPanel();
      detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
      JPanel footerPanel = new JPanel();
      footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
      headingPanel.add(new JLabel("Error"));
      headingPanel.add(new JLabel(err.substring(4,err.length())));
      // The empty label takes a row of its own, placing a blank line above the console hint in the
      // detail section.
      detailPanel.add(new JLabel(""));
      detailPanel.add(new JLabel("For a more detailed log, start up Callelix at the console and repeat procedure."));
      footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
      panel.add(headingPanel);
      panel.add(new JSeparator());
      panel.add(detailPanel);
      panel.add(new JSeparator());
      panel.add(footerPanel);
    }
    // Added once, after all checks. setSize fixes the frame at 600 by 250 pixels whatever the
    // content, and setVisible(true) shows it from inside the constructor.
    content.add(panel);
    setSize(600,250);
    setVisible(true);
  }
  public NotificationFrame() {
    // Used when no error code is available. It shows fixed generic text only, has no input that
    // could make it throw, and uses a larger 650 by 350 frame to fit its extra detail lines.
    super("Notification");
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
    JPanel headingPanel = new JPanel();
    headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.PAGE_AXIS));
    JPanel detailPanel = new JPanel();
    detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
    JPanel footerPanel = new JPanel();
    footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.PAGE_AXIS));
    headingPanel.add(new JLabel("Something has gone wrong."));
    detailPanel.add(new JLabel("For a more detailed log, start up Callelix at the console and repeat procedure."));
    detailPanel.add(new JLabel("(change directory to where callelix.jar is"));
    detailPanel.add(new JLabel("located and type java -jar callelix.jar)"));
    footerPanel.add(new JLabel("The Callelix-team apologizes for any inconvenience."));
    panel.add(headingPanel);
    panel.add(new JSeparator());
    panel.add(detailPanel);
    panel.add(new JSeparator());
    panel.add(footerPanel);
    content.add(panel);
    setSize(650, 350);
    setVisible(true);
  }
}
