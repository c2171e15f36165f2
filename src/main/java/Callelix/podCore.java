/*
 * Builds and runs the main Swing window: a toolbar of chromosome, start and end fields, a genome
 * view with a scrolling data area, a tabbed control panel, an element table and a status line with
 * a progress bar. Almost all of its state lives in public static fields, so other classes reach
 * the shared data, panels and current window through this class instead of through an instance.
 * The constructor runs three steps in order: initComponents lays out the generated widgets,
 * initMenu builds the menu bar, and setUp creates the data model, views and tabs. After that, menu
 * actions and field listeners drive the views. They read and write the static window coordinates,
 * a serialized session file, the preferences node and the plugins folder.
 */
package Callelix;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * One instance is made in main, but it publishes its widgets and models through static fields, so
 * a second instance would overwrite the state the first one shows.
 */
public class podCore
  extends JFrame
{
    /**
     * Shared data model created in setUp; the coordinate handlers look up chromosome names in its
     * organism's chrNu array.
     */
    public static podData pData;
    public static tePanel te;
    public static setTab setPanel;
    public static filterTab filterPanel;
    public static preTab prePanel;
    /**
     * Starts at 100 by 100 and is replaced in setUp with the size of the tabbed control pane as
     * measured after pack.
     */
    public static Dimension cSize = new Dimension(100, 100);
    public static log logg;
    /**
     * Current view window. All three coordinate handlers write it from the text fields before they
     * validate it, so it can hold values that were never passed to gPane.
     */
    public static int winStart = 0;
    public static int winEnd = 0;
    /**
     * Width in pixels available to the data area. setUp sets it to the inner genome panel width
     * minus 20, and each resize sets it to the frame width minus 270.
     */
    public static int dimX = 1000;
    public static int scaleF = 1000;
    /**
     * Chromosome name of the current window, taken as typed in chrField.
     */
    public static String winChr = "";
    /**
     * User preference node for this package, assigned in setUp; every file chooser opens in the
     * directory stored under the key workDir, with an empty default.
     */
    public static Preferences prefs;
    /**
     * Vertical box that holds the data rows; it is wrapped by dSPane and resized together with it
     * on every frame resize.
     */
    public static JPanel dPane;
    public static JPanel organP;
    public static JPanel pluginPanel;
    /**
     * Scroll pane around dPane whose horizontal scroll bar is disabled, so its width must be kept
     * in step with dimX by the resize handler.
     */
    public static JScrollPane dSPane;
    public static genomePanel gPane;
    
    public static chromosomePanel cPane;
    /**
     * Four colors that other classes can read by index; the two black entries are separate array
     * slots and can be changed one at a time.
     */
    static Color[] samplePalette = {new Color(255,255,255), new Color(0,0,0), new Color(153,153,255), new Color(0,0,0)};
    static Color aveLine = Color.BLUE;
    /**
     * Path of the current session file. Empty means no session has been saved yet, so Save asks
     * for a file; Save as always replaces it.
     */
    static String sessionN = "";
    static PrintStream out1;
    /**
     * Preferences window created hidden at the end of setUp and shown only by the Preferences menu
     * item, which exists only on non-Mac systems.
     */
    public static PrefFrame pf;
    private JFrame organF;
    private JComboBox orgList;
    private JComboBox annotList;
    /**
     * Stays 0 until setUp has created dSPane, dPane, the views and te, then becomes 1; the resize
     * handler checks it because pack in initComponents can fire resize events while those fields
     * are still null.
     */
    private int initiated = 0;
    public static JTextField chrField;
    private JLabel chrL;
    public static JTabbedPane contrPane;
    private JPanel controlPanel;
    private JLabel diffL;
    public static JTextField endField;
    public static JLabel endL;
    public static JPanel gInPanel;
    public static JPanel geneInPanel;
    public static JPanel genePanel;
    public static JPanel genomePanel;
    private JMenuBar jMenuBar1;
    public static JPanel plugPanel;
    private JProgressBar progBar;
    public static JLabel progLabel;
    private JTextField searchField;
    private JLabel searchLabel;
    public static JTextField startField;
    public static JLabel startL;
    
    /**
     * Any Throwable from the three setup steps is printed and reported in a NotificationFrame
     * instead of being thrown, so the constructor still returns a frame that main then makes
     * visible, even if setup was incomplete.
     */
    public podCore()
    {
        try
        {
        initComponents();
        initMenu();
        setUp();
        } catch(Throwable t) {t.printStackTrace();new NotificationFrame();
        }
    }
    
    
    
    /**
     * Creates the widgets and places them with a GroupLayout: a toolbar row at the top, the
     * control panel beside the genome panel, the element panel below them and the progress bar
     * with its label at the bottom. The static widget fields are assigned through this, so later
     * code can reach them without an instance.
     */
    private void initComponents() {
        this.startL = new JLabel();
        this.endL = new JLabel();
        this.startField = new JTextField();
        this.endField = new JTextField();
        this.genomePanel = new JPanel();
        this.gInPanel = new JPanel();
        this.diffL = new JLabel();
        this.chrL = new JLabel();
        this.chrField = new JTextField();
        this.genePanel = new JPanel();
        this.geneInPanel = new JPanel();
        this.controlPanel = new JPanel();
        this.contrPane = new JTabbedPane();
        this.progLabel = new JLabel();
        this.progBar = new JProgressBar();
        this.searchField = new JTextField();
        this.searchLabel = new JLabel();
        this.plugPanel = new JPanel();
        this.jMenuBar1 = new JMenuBar();

        // Closing the window ends the whole process.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Callelix");
        setPreferredSize(new Dimension(1569, 941));
        // Every resize goes to formComponentResized, which recomputes dimX and resizes the inner
        // data panels by hand, because those panels are added later with BoxLayout and sized
        // explicitly.
        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent evt) {
                podCore.this.formComponentResized(evt);
            }
        });
        this.startL.setText("start (kb)");

        this.endL.setText("end (kb)");

        // Pressing Enter in any of the three coordinate fields starts a redraw attempt through
        // that field's own handler; each handler rereads all three fields.
        this.startField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {
                podCore.this.startFieldActionPerformed(evt);
            }
        });
        this.endField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {
                podCore.this.endFieldActionPerformed(evt);
            }
        });
        this.genomePanel.setBackground(new Color(255, 255, 255));
        this.genomePanel.setBorder(BorderFactory.createTitledBorder(null, "Genome", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.PLAIN, 13), new Color(51, 51, 255)));

        // The fixed sizes below are only the initial layout; setUp later gives gInPanel a vertical
        // BoxLayout in place of this empty GroupLayout.
        this.gInPanel.setPreferredSize(new Dimension(1131, 600));
        this.gInPanel.setRequestFocusEnabled(false);
        GroupLayout gInPanelLayout = new GroupLayout(this.gInPanel);
        this.gInPanel.setLayout(gInPanelLayout);
        gInPanelLayout.setHorizontalGroup(gInPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 1326, Short.MAX_VALUE));

        gInPanelLayout.setVerticalGroup(gInPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 640, Short.MAX_VALUE));

        GroupLayout genomePanelLayout = new GroupLayout(this.genomePanel);
        this.genomePanel.setLayout(genomePanelLayout);
        genomePanelLayout.setHorizontalGroup(genomePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(this.gInPanel, GroupLayout.DEFAULT_SIZE, 1326, Short.MAX_VALUE));

        genomePanelLayout.setVerticalGroup(genomePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, this.gInPanel, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE));

        this.diffL.setText(".");

        this.chrL.setText("chr");

        this.chrField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {
                podCore.this.chrFieldActionPerformed(evt);
            }
        });
        this.genePanel.setBackground(new Color(255, 255, 255));
        this.genePanel.setBorder(BorderFactory.createTitledBorder(null, "Selected elements", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.PLAIN, 13), new Color(0, 51, 255)));
        // Hovering over the element panel refreshes the status line with current row counts
        // instead of updating it on every selection change.
        this.genePanel.addMouseListener(new MouseAdapter()
        {
            public void mouseEntered(MouseEvent evt) {
                podCore.this.genePanelMouseEntered(evt);
            }
        });
        this.geneInPanel.setBackground(new Color(255, 255, 255));

        GroupLayout geneInPanelLayout = new GroupLayout(this.geneInPanel);
        this.geneInPanel.setLayout(geneInPanelLayout);
        geneInPanelLayout.setHorizontalGroup(geneInPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 1556, Short.MAX_VALUE));

        geneInPanelLayout.setVerticalGroup(geneInPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 156, Short.MAX_VALUE));

        GroupLayout genePanelLayout = new GroupLayout(this.genePanel);
        this.genePanel.setLayout(genePanelLayout);
        genePanelLayout.setHorizontalGroup(genePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(this.geneInPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        genePanelLayout.setVerticalGroup(genePanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, this.geneInPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        this.controlPanel.setBackground(new Color(255, 255, 255));
        this.controlPanel.setBorder(BorderFactory.createTitledBorder(null, "Control Panel", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.PLAIN, 13), new Color(0, 51, 255)));
        this.controlPanel.setPreferredSize(new Dimension(231, 528));
        this.contrPane.setBackground(new Color(255, 255, 255));

        GroupLayout controlPanelLayout = new GroupLayout(this.controlPanel);
        this.controlPanel.setLayout(controlPanelLayout);
        controlPanelLayout.setHorizontalGroup(controlPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(this.contrPane, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE));

        controlPanelLayout.setVerticalGroup(controlPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, this.contrPane, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE));

        this.progLabel.setText(" ");

        // The search field and its label are hidden at the end of setUp, and all three of its
        // handlers have empty bodies.
        this.searchField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) {
                podCore.this.searchFieldActionPerformed(evt);
            }
        });
        this.searchField.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent evt) {
                podCore.this.searchFieldKeyTyped(evt);
            }

            public void keyReleased(KeyEvent evt) {
                podCore.this.searchFieldKeyReleased(evt);
            }
        });
        this.searchLabel.setText("Search:");

        GroupLayout plugPanelLayout = new GroupLayout(this.plugPanel);
        this.plugPanel.setLayout(plugPanelLayout);
        plugPanelLayout.setHorizontalGroup(plugPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 994, Short.MAX_VALUE));

        plugPanelLayout.setVerticalGroup(plugPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 28, Short.MAX_VALUE));

        // This empty menu bar is installed only for the layout; initMenu later calls setJMenuBar
        // with its own bar and replaces it.
        setJMenuBar(this.jMenuBar1);

        // Content pane layout: the horizontal groups put each row side by side, and the vertical
        // group stacks the toolbar, the control and genome row, the element panel and the status
        // row; diffL sits in its own parallel group at a fixed offset.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(8, 8, 8)
                .add(this.progBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28)
                .add(this.progLabel, GroupLayout.PREFERRED_SIZE, 1167, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(this.chrL)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.chrField, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(this.startL)
                .add(8, 8, 8)
                .add(this.startField, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.endL)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.endField, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .add(44, 44, 44)
                .add(this.searchLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.searchField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(this.plugPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(12, 12, 12))
                .add(layout.createSequentialGroup()
                .add(this.controlPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.genomePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(layout.createSequentialGroup()
                .add(this.genePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(1, 1, 1))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(145, 145, 145)
                .add(this.diffL, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(1266, Short.MAX_VALUE))));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(this.plugPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(this.chrField)
                .add(this.startL)
                .add(this.startField)
                .add(this.chrL)
                .add(this.endL)
                .add(this.endField)
                .add(this.searchLabel)
                .add(this.searchField)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(this.genomePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(this.controlPanel, GroupLayout.DEFAULT_SIZE, 668, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(this.genePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(this.progLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .add(this.progBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(132, 132, 132)
                .add(this.diffL, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(801, Short.MAX_VALUE))));

        // pack sizes the frame from the preferred sizes, and setUp reads the measured sizes of
        // gInPanel and contrPane afterwards.
        pack();
    }
    /**
     * Handles Enter in the end field. It reads all three fields, swaps start and end when they are
     * reversed and passes the window to the genome panel without checking the chromosome name.
     */
    private void endFieldActionPerformed(ActionEvent evt)
    {
        try
        {
            // Both numbers must be plain integers; for example "12.5" or an empty field throws
            // NumberFormatException and the handler returns without redrawing. A failed end parse
            // leaves winStart already set to the new start.
            winStart = Integer.parseInt(this.startField.getText());
            winEnd = Integer.parseInt(this.endField.getText());
            winChr = this.chrField.getText();
        } catch (NumberFormatException ne)
        {
            return;
        }
        // Ensures start is not above end; for example start 500 and end 200 become start 200 and
        // end 500 before drawing.
        if (winStart > winEnd)
        {
            int temp = winStart;
            winStart = winEnd;
            winEnd = temp;
        }
       // winChr goes to the genome panel exactly as typed, with no lookup in the organism's
       // chromosome list.
       gPane.setCoord(winChr, winStart, winEnd);
    }

    /**
     * Handles Enter in the chromosome field. It reads all three fields and redraws only if the
     * typed name is found in the organism's chromosome list; start and end are passed in the order
     * typed, without the swap the other two handlers do.
     */
    private void chrFieldActionPerformed(ActionEvent evt)
    {
        try
        {
            winStart = Integer.parseInt(this.startField.getText());
            winEnd = Integer.parseInt(this.endField.getText());
            winChr = this.chrField.getText();
        } catch (NumberFormatException ne)
        {
            return;
        }
        // Arrays.binarySearch needs chrNu sorted in its natural String order. It returns the index
        // of a match and a negative value when there is no match, and only results above zero lead
        // to a redraw.
        if (Arrays.binarySearch(pData.organism.chrNu, winChr) > 0)
        {
            gPane.setCoord(winChr, winStart, winEnd);
        }
    }
    /**
     * Handles Enter in the start field by combining the other two handlers: it parses all fields,
     * orders start and end, and redraws only when the chromosome name passes the chrNu lookup.
     */
    private void startFieldActionPerformed(ActionEvent evt)
    {
        try
        {
            winStart = Integer.parseInt(this.startField.getText());
            winEnd = Integer.parseInt(this.endField.getText());
            winChr = this.chrField.getText();
        } catch (NumberFormatException ne)
        {
            return;
        }
        // Swaps reversed bounds; start 900 and end 100 become 100 and 900.
        if (winStart > winEnd)
        {
            int temp = winStart;
            winStart = winEnd;
            winEnd = temp;
        }
        // Same lookup rule as in chrFieldActionPerformed: binarySearch on a sorted chrNu, and
        // redraw only when the result is greater than zero.
        if (Arrays.binarySearch(pData.organism.chrNu, winChr) > 0)
        {
            gPane.setCoord(winChr, winStart, winEnd);
        }
    }

    /**
     * Reads both counts from the element table each time, so the text reflects the selection at
     * the moment the pointer enters, for example "120 elements, 3 selected."
     */
    private void genePanelMouseEntered(MouseEvent evt)
    {
        progLabel.setText(te.getAllRowCount() + " elements, " + te.getSelRowCount() + " selected.");
    }

    /**
     * Recomputes the drawing width and resizes the scroll pane, the data panel and the element
     * table to match the frame, then repaints the two genome views so they redraw at the new
     * width.
     */
    private void formComponentResized(ComponentEvent evt)
    {
        // Reserves 270 pixels for the control panel and margins; at the preferred width of 1569
        // this gives dimX = 1299.
        dimX = getWidth() - 270;
        if (initiated != 0)
        {
            // The scroll pane is 20 pixels wider than the data panel inside it, and the data panel
            // takes the frame height minus 110; for example, a frame 941 high gives it 831.
            dSPane.setSize(dimX + 20, dSPane.getHeight());
            dPane.setSize(dimX, getHeight() - 110);
            cPane.repaint();
            gPane.repaint();
            // The element table keeps its height and is made 10 pixels narrower than the frame;
            // revalidate then makes Swing lay it out again at the new width.
            te.setSize(getWidth() - 10, te.getHeight());
            te.revalidate();
        }
    }

    private void searchFieldKeyReleased(KeyEvent evt)
    {
    }

    private void searchFieldKeyTyped(KeyEvent evt)
    {
    }

    private void searchFieldActionPerformed(ActionEvent evt)
    {
    }
    /**
     * Builds a fresh menu bar with File, Edit, Plugins, a Window menu on Mac only, and Help. Most
     * items either open a dialog class or act on the shared static panels. The Plugins menu is
     * filled from the plugins folder at build time, so jars copied into it later appear only after
     * an import or a restart.
     */
    private void initMenu()
    {
        JMenuBar jMenuBar = new JMenuBar();
        JMenu jMenu1 = new JMenu();
        JMenu jMenu2 = new JMenu();
        JMenu jMenu3 = new JMenu();
        JMenuItem NewItem = new JMenuItem();
        JMenuItem NewSItem = new JMenuItem();
        JMenuItem OpenItem = new JMenuItem();
        JMenuItem SaveItem = new JMenuItem();
        JMenuItem CompItem = new JMenuItem();
        JMenuItem ColItem = new JMenuItem();
        JMenuItem AvgItem = new JMenuItem();
        JMenuItem ExpItem = new JMenuItem();
        JMenuItem ImpItem = new JMenuItem();
        
        jMenu1.setText("File");
        NewItem.setText("New set");
        // Menu shortcuts use the platform's own menu key mask, which is Command on Mac and Ctrl
        // elsewhere.
        NewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        NewItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Makes a new set from every gene currently in the element table, whether or not
                // any are selected.
                setPanel.addSet(te.getGenes());
            }
        });
        jMenu1.add(NewItem);
        NewSItem.setText("New set from selection");
        NewSItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        NewSItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // An empty selection gives no new set, only a status message.
                if(te.getSelGenes().length > 0)
                {
                    setPanel.addSet(te.getSelGenes());
                    progLabel.setText("New list added");
                } else {
                    progLabel.setText("No genes selected");
                }
            }
        });
        jMenu1.add(NewSItem);
        
        jMenu1.addSeparator();
        OpenItem.setText("Open session");
        OpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        OpenItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
            // The title loses any previous file name before the chooser opens, so a cancelled or
            // failed open leaves a plain title.
            setTitle("Callelix");
            JFileChooser fc = new JFileChooser(prefs.get("workDir", ""));
            int returnVal = fc.showOpenDialog(podCore.this);
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                String filename = file.getPath();
                sessionSave sIn = null;
                ObjectInputStream in = null;
                // The file input stream is closed by try-with-resources even when reading fails.
                // The object stream wrapped around it is closed explicitly only on success.
                try (FileInputStream fis = new FileInputStream(filename)){
                in = new ObjectInputStream(fis);
                // The file must hold a serialized sessionSave as its first object; any other
                // object type makes this cast throw ClassCastException, which none of the catch
                // clauses below handle.
                sIn = (sessionSave)in.readObject();
                // The object read from the file does nothing until activateSession is called, so
                // the title and status line are updated only after it returns.
                sIn.activateSession();
                setTitle("Callelix " + "(" + file.getName() + ")");
                progLabel.setText("Opened " + file.getPath());
                in.close();
                } catch (IOException ex)
            {
                // Read failures and unknown classes are reported with a prefix ("ioe_", "cnf_")
                // followed by the exception message. Running out of memory on a large session
                // gives a plain "memory" notice instead of ending the program.
                new NotificationFrame("ioe_" + ex.getMessage());
            }catch (ClassNotFoundException ex)
            {
            new NotificationFrame("cnf_" + ex.getMessage());
            }  catch (java.lang.OutOfMemoryError ex)
            {
                new NotificationFrame("memory");
            }
            }
            }
        });
        jMenu1.add(OpenItem);
        SaveItem.setText("Save session");
        SaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        SaveItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                // Only the first save asks for a file; afterwards Save writes straight over the
                // file in sessionN, and cancelling the first dialog aborts the save.
                if (sessionN.equals(""))
                {
                    JFileChooser fc = new JFileChooser(prefs.get("workDir", ""));
                    int returnVal = fc.showSaveDialog(podCore.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        sessionN = fc.getSelectedFile().getPath();
                    } else {
                        return;
                    }
                }
                String saveFileN = sessionN;
                progLabel.setText("Saving session");

                // A new sessionSave is built at the moment of saving and written as one serialized
                // object, the form the Open item reads back.
                sessionSave save1 = new sessionSave();

                // FileNotFoundException is caught before IOException because it is a subclass; it
                // covers paths that cannot be created or opened for writing.
                try (FileOutputStream f_out = new FileOutputStream(saveFileN))
                {
                    ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
                    obj_out.writeObject(save1);
                    obj_out.close();
                    setTitle("Callelix " + "(" + new File(saveFileN).getName() + ")");
                    progLabel.setText("Session saved");
                } catch (FileNotFoundException ex)
                {
                    new NotificationFrame("fnf_" + ex.getMessage());
                } catch (IOException ex)
                {
                    new NotificationFrame("ioe_" + ex.getMessage());
                }
            }
        });
        jMenu1.add(SaveItem);

        // Always asks for a file, even if a session path exists, and makes the chosen file the
        // target of later plain saves.
        JMenuItem saveAsItem = new JMenuItem("Save session as...");
        saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        saveAsItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                File file = new File("");
                JFileChooser fc = new JFileChooser(prefs.get("workDir", ""));
                int returnVal = fc.showSaveDialog(podCore.this);
                if (returnVal == JFileChooser.APPROVE_OPTION)
                {
                    file = fc.getSelectedFile();
                } else {
                    return;
                }
                // sessionN is set before writing, so a failed write still leaves the new path as
                // the target of the next Save.
                sessionN = file.getPath();
                progLabel.setText("Saving session");

                sessionSave save1 = new sessionSave();

                try (FileOutputStream f_out = new FileOutputStream(file.getPath()))
                {
                    ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
                    obj_out.writeObject(save1);
                    obj_out.close();
                    setTitle("Callelix " + "(" + file.getName() + ")");
                    progLabel.setText("Session saved");
                } catch (FileNotFoundException ex)
                {
                    new NotificationFrame("fnf_" + ex.getMessage());
                } catch (IOException ex)
                {
                    new NotificationFrame("ioe_" + ex.getMessage());
                }
            }
        });
        jMenu1.add(saveAsItem);

        
        jMenu1.addSeparator();
        // Each import and export item creates a new dialog or helper object per click, so these
        // windows keep no state between uses.
        JMenu impSmenu = new JMenu("Import");
        JMenuItem impDataItem = new JMenuItem("Data from file");
        impDataItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
        {
            new importData();
        }
        });
        impSmenu.add(impDataItem);
        
        JMenuItem impDataBaseItem = new JMenuItem("Data from database");
        impDataBaseItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                new importDataBase();
            }
        });
        impSmenu.add(impDataBaseItem); 
        
        ImpItem.setText("Annotation (TXT)");
        ImpItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                new ImportTable();
            }
        });
        impSmenu.add(ImpItem);
        jMenu1.add(impSmenu);
        
        JMenu expSmenu = new JMenu("Export");
        
        JMenuItem expDataBaseItem = new JMenuItem("Data to database");
        expDataBaseItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                new exportToDataBase();
            }
        });
        expSmenu.add(expDataBaseItem); 
        
        JMenuItem expSetsItem = new JMenuItem("Sets to file");
        expSetsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                setPanel.exportSets();
            }
        });
        expSmenu.add(expSetsItem); 
        
        ExpItem.setText("Graphics as EPS");
        ExpItem.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent evt)
            {
                new EpsGenome();
            }
        });
        expSmenu.add(ExpItem);
        
        JMenuItem SeqItem = new JMenuItem();
        SeqItem.setText("Element sequences");
        SeqItem.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt){
                // Creates a new QuerySequence for each export instead of reusing one.
                QuerySequence qs = new QuerySequence();
                qs.exportSequences();
            }
        });
        expSmenu.add(SeqItem);
        jMenu1.add(expSmenu);
        
        // The OS name is lower-cased so that one substring test for "mac" detects macOS; on Mac
        // the Preferences and Exit items are left out of the File menu.
        String vers = System.getProperty("os.name").toLowerCase();
        if (vers.indexOf("mac") == -1)
        {
        JMenuItem PrefItem = new JMenuItem("Preferences...");
        PrefItem.addActionListener(new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                pf.setVisible(true);
            }
        });
        jMenu1.add(PrefItem);
        
        JMenuItem ExitItem = new JMenuItem("Exit");
                ExitItem.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt){
                System.exit(0);
            }});
        jMenu1.add(ExitItem);
        }
        
        jMenu2.setText("Edit");
        
        JMenuItem loadListItem = new JMenuItem();
        loadListItem.setText("Load gene set");
        loadListItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        loadListItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
            JFileChooser fc = new JFileChooser(prefs.get("workDir", ""));
            int returnVal = fc.showDialog(podCore.this, "Select file with gene set");

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                try
                {
                    // Reads labels from the chosen file; setPanel stores them as a new set named
                    // after the file, and te then shows them either as elements or as genes.
                    inputArray iA = new inputArray(file.getPath(), "");
                    setPanel.addSet(iA.labels, file.getName());
                    // element labels contain a digit, underscore, digit sequence
                    if(iA.labels[0].matches(".*[0-9]_[0-9].*"))
                    {
                    // The test uses only the first label: a name such as "chr1_2500" contains
                    // digit, underscore, digit and sends the whole list to setElements, while
                    // "BRCA1" does not and sends it to setGenes.
                    te.setElements(iA.labels);
                    } else {
                    te.setGenes(iA.labels);
                    }
                } catch (IOException ex)
                {
                   new NotificationFrame("ioe_" + ex.getMessage());
                }
            }
            }
        });
        jMenu2.add(loadListItem);
        
        CompItem.setText("Compare gene sets");
        CompItem.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt){
                new compGene();

                }
            });
        jMenu2.add(CompItem);
        ColItem.setText("Select color scheme");
        ColItem.addActionListener(new ActionListener()
        {
            
            public void actionPerformed(ActionEvent evt)
            {
                new showSettings("");
                
            }
        });
        jMenu2.add(ColItem);
        
        AvgItem.setText("Average gene plot");
        AvgItem.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent evt)
                {
                new aveGene();
                }
            });
        jMenu2.add(AvgItem);
        
        jMenu3.setText("Plugins");
        JMenuItem PlugManageItem = new JMenuItem();
        JMenuItem PlugUpdateItem = new JMenuItem();
        JMenuItem PlugImportItem = new JMenuItem();
        PlugManageItem.setText("Manage Plugin");
        PlugManageItem.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
            }
        });
        
        // The label ReducePB runs startReduce on a new QuerySequence; it does not import or update
        // plugins.
        PlugUpdateItem.setText("ReducePB");
        PlugUpdateItem.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt){
                new QuerySequence().startReduce();
            }
            });
        // Copies a chosen jar into the local plugins folder, then adds a menu entry and constructs
        // the plugin straight away. The name is taken from the file name by dropping the first 7
        // and last 4 characters, so the file is expected to be named plugin_<name>.jar.
        PlugImportItem.setText("Import Plugin From File");
        PlugImportItem.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt){
                JFileChooser fc = new JFileChooser(prefs.get("workDir", ""));
                int returnVal = fc.showDialog(podCore.this, "Select Plugin JAR file");
                if (returnVal == JFileChooser.APPROVE_OPTION)   
                {
                    File f1 = fc.getSelectedFile();
                    // The copy keeps the original file name, so the per-plugin items that initMenu
                    // builds from the folder list it on the next start.
                    File f2 = new File("plugins" + System.getProperty("file.separator") + fc.getSelectedFile().getName());
                    // Creates the plugins folder relative to the working directory if it is
                    // missing; mkdirs does nothing if the folder already exists.
                    f2.getParentFile().mkdirs();
                    try (InputStream in = new FileInputStream(f1); OutputStream out = new FileOutputStream(f2))
                    {

                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of file;
                    // the last chunk can be shorter, which is why only len bytes are written.
                    while ((len = in.read(buf)) > 0)
                    {
                    out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    // For "plugin_Viewer.jar", dropping 7 characters from the front and 4 from the
                    // end leaves "Viewer". JMenu.add with a String creates a plain item with that
                    // text.
                    jMenu3.add(fc.getSelectedFile().getName().substring(7,fc.getSelectedFile().getName().length() - 4));
                    new CallelixPlugin("plugins" + System.getProperty("file.separator") + fc.getSelectedFile().getName(), fc.getSelectedFile().getName().substring(7,fc.getSelectedFile().getName().length() - 4));

                    }
                    catch (FileNotFoundException ex)
                    {
                    // A missing source or an unwritable destination ends the whole program after
                    // printing the message, whereas other I/O errors are only printed.
                    System.out.println(ex.getMessage() + " in the specified directory.");
                    System.exit(0);
                    }
                    catch (IOException e)
                    {
                    System.out.println(e.getMessage());
                    }
                }

            }
            });
        
        jMenu3.add(PlugImportItem);
        
        // Scans the relative plugins folder once while the menu is built; if the folder is
        // missing, only the import and ReducePB items appear.
        File dir = new File("plugins");
        if (dir.exists())
        {
        String[] possibleD = dir.list(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Only names of the form plugin_*.jar are listed, which the substring(7, length -
                // 4) calls below depend on.
                return name.startsWith("plugin_") && name.endsWith(".jar");
            }
        });
        
        if(possibleD.length > 0)
        {
        JMenuItem[] PlugItems = new JMenuItem[possibleD.length];
        jMenu3.addSeparator();
        for (int i = 0 ; i < possibleD.length ; i++)
        {
        PlugItems[i] = new JMenuItem();
        // The label is the part between "plugin_" and ".jar"; for example "plugin_Stats.jar" shows
        // as "Stats".
        PlugItems[i].setText(possibleD[i].substring(7, possibleD[i].length() - 4));
        // Copied into a final local so that each anonymous listener keeps its own file name.
        final String f = possibleD[i];
        PlugItems[i].addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt){
                // A new CallelixPlugin is created each time the item is clicked, from the jar's
                // path in the plugins folder and the same short name shown in the menu.
                new CallelixPlugin("plugins" + System.getProperty("file.separator") + f,
                                  f.substring(7, f.length() - 4) );
                System.out.println("Loaded plugins" + System.getProperty("file.separator") + f);
            }
            });
        jMenu3.add(PlugItems[i]);
        }
        }
        }
        
        jMenu3.add(PlugUpdateItem);
        
        
        jMenuBar.add(jMenu1);
        jMenuBar.add(jMenu2);
        jMenuBar.add(jMenu3);
        
        // The Window menu is added only on Mac and has no items here.
        if (vers.indexOf("mac") != -1)
        {
            JMenu jMenu3_5 = new JMenu();
            jMenu3_5.setText("Window");
            jMenuBar.add(jMenu3_5);   
        }
        JMenu jMenu5 = new JMenu();
        jMenu5.setText("Help");
        JMenuItem onlineManItem = new JMenuItem();
        onlineManItem.setText("Online manual");
        // F1 opens the manual page in the system browser through java.awt.Desktop.
        onlineManItem.setAccelerator(KeyStroke.getKeyStroke ("F1"));
        onlineManItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
                {
                    try {
                        Desktop desktop = Desktop.getDesktop();
                        try
                        {
                            URI uri = new URI("http://manual.example/index.php/Main_Page");
                            desktop.browse(uri);
                        } catch (URISyntaxException ex)
                            {
                            // Only a malformed URI produces this status text. An IOException from
                            // browse is caught by the outer block and ignored without any message.
                            progLabel.setText("Could not connect to internet.");
                            }
                    } catch (IOException ex) {}
                }

        });
        jMenu5.add(onlineManItem);
        jMenuBar.add(jMenu5);
        setJMenuBar(jMenuBar);
    }
    
/**
 * Builds the parts that depend on sizes measured after pack: the genome and chromosome views, the
 * scrolling data panel, the element table, the three control tabs, the preferences window and the
 * plugin strip. initiated is set before the organism is loaded, so resize handling is already
 * active while the later steps run.
 */
private void setUp()
{   this.setMaximumSize(this.getMaximumSize());
    // Preferences are keyed by this class's package, so every class in Callelix that uses
    // userNodeForPackage shares the same node and its workDir entry.
    prefs = Preferences.userNodeForPackage(this.getClass());
    
    // gInPanel has been sized by pack, so this first dimX comes from its laid-out width minus 20;
    // the first resize event overwrites it with the frame-based value.
    dimX = gInPanel.getWidth() - 20;
    // Replaces the empty GroupLayout from initComponents with a vertical box, so the overview
    // strip stacks above the data scroll pane.
    gInPanel.setLayout(new BoxLayout(gInPanel, BoxLayout.PAGE_AXIS));
    pData = new podData();
    JPanel overP = new JPanel();
    
    
    overP.setLayout(new BoxLayout(overP, BoxLayout.PAGE_AXIS));
    // parseDouble reads "1.6" as 1.6 and newer values such as "17" as 17.0, so any runtime from
    // 1.6 up takes the first branch. The strip is fixed at 110 pixels high in both branches; only
    // its width limits differ.
    if (Double.parseDouble(System.getProperty("java.specification.version")) >= 1.6)
    {
    overP.setMaximumSize(new Dimension(this.getMaximumSize().width, 110));
    overP.setMinimumSize(new Dimension(this.getMinimumSize().width, 110));
    } else {
    overP.setMaximumSize(new Dimension(10000, 110));
    overP.setMinimumSize(new Dimension(200, 110));
            
    }
    
    overP.setBackground(Color.WHITE);
    gPane = new genomePanel();
    cPane = new chromosomePanel();
    // The genome panel sits above the chromosome panel inside the strip, and both are repainted by
    // the resize handler.
    overP.add(gPane);
    overP.add(cPane);
    JScrollPane overSP = new JScrollPane(overP);
    overSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    // The strip itself, not overSP, is added to gInPanel, so the strip has no scroll bars of its
    // own.
    gInPanel.add(overP);
    //Panel with data content
    dPane = new JPanel();
    dPane.setLayout(new BoxLayout(dPane, BoxLayout.PAGE_AXIS));
    // The data panel scrolls only vertically; its width is set by hand from dimX here and on each
    // resize.
    dSPane = new JScrollPane(dPane);
    dSPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    dSPane.setBorder(BorderFactory.createEmptyBorder());
    dSPane.setBackground(Color.WHITE);
    dSPane.setSize(dimX + 20, dSPane.getHeight());
    gInPanel.add(dSPane);
    gInPanel.setBackground(Color.WHITE);
	// The element table starts at the size geneInPanel got from pack and is later resized only in
	// width by the resize handler.
	te = new tePanel();
	te.setSize(geneInPanel.getSize());
	geneInPanel.add(te);
        // Stores the control pane's laid-out size before any tabs are added, for other classes to
        // read.
        cSize = contrPane.getSize();
        setPanel = new setTab();
        contrPane.addTab("Sets", setPanel);
        filterPanel = new filterTab();
        contrPane.addTab("Filter", filterPanel);
        prePanel = new preTab();
        contrPane.addTab("Preprocess", prePanel);
        System.out.println("set up complete");
        // From here on, resize events also resize the inner panels, because every field
        // formComponentResized touches now exists.
        initiated = 1;

// Loads the organism only after the views and tabs exist and after resizing is enabled.
pData.organism.loadOrganism();
searchLabel.setVisible(false);
searchField.setVisible(false);
pf = new PrefFrame();
pf.setVisible(false);
pluginPanel = new JPanel();
pluginPanel.setLayout(new BoxLayout(pluginPanel, BoxLayout.LINE_AXIS));
// Plugins get a horizontal strip in the toolbar row, sized once to plugPanel's laid-out size.
pluginPanel.setSize(plugPanel.getSize());
plugPanel.add(pluginPanel);
}
/**
 * Shows or hides the element panel, its inner panel and the table together, so the bottom area
 * either fully appears or fully disappears.
 */
public static void geneShow(boolean tab)
{
    genePanel.setVisible(tab);
    geneInPanel.setVisible(tab);
    te.setVisible(tab);
}
 /**
  * Prints system details to the console, then picks a start-up path by OS and Java version before
  * creating the frame. Each path constructs one of the MacIssues classes, if any, before podCore
  * is created.
  */
 public static void main(String[] args)
 {

    System.out.println("Name of OS: " + System.getProperty("os.name"));
    System.out.println("Version of OS: " + System.getProperty("os.version"));
    System.out.println("Architecture of OS: " + System.getProperty("os.arch"));
    System.out.println("Java class path: " + System.getProperty("java.class.path"));
    System.out.println("Java library path: " + System.getProperty("java.library.path"));
    System.out.println("Java version: " + System.getProperty("java.vm.version") + " " + Double.parseDouble(System.getProperty("java.specification.version")));
    // The lower-cased OS name is used for a substring test: -1 means not Mac, 0 means the name
    // begins with "mac".
    String vers = System.getProperty("os.name").toLowerCase();
    System.out.println("versIndex: " + vers.indexOf("mac"));
    // Non-Mac systems create and show the frame at once with no platform setup.
    if (vers.indexOf("mac") == -1)
    {
        new podCore().setVisible(true);
        return;
    } else if (vers.indexOf("mac") == 0)
    {
        // Asks the macOS look and feel to show menus in the system menu bar; this must be set
        // before the frame and its menu bar are created.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        // Java versions written as "1.8" read as 1.8, and versions such as "11" read as 11.0; both
        // are below 17 and use MacIssues1_5.
        if(Double.parseDouble(System.getProperty("java.specification.version")) < 17)
        {
            new MacIssues1_5();
            new podCore().setVisible(true);
            return;
        }  
    }
    // Reached on Mac with Java 17 or later, and also when "mac" appears later in the OS name. In
    // that second case the frame is shown only if the version is at least 17; otherwise main
    // returns without a window.
    if  (Double.parseDouble(System.getProperty("java.specification.version")) >= 17)
    {        
            new MacIssues1_7();
            new podCore().setVisible(true);
    }
    
} 



}
