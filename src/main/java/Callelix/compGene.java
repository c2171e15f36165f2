/*
 * Builds a window that compares gene sets from podCore.setPanel and tests one set against GO terms
 * loaded from a tab-separated file. Selecting two rows of the shared sets table enables compare.
 * Compare adds a row of set sizes and a hypergeometric p-value, and fills a combo box that can add
 * the union, the intersection or either difference back as a new set. After a GO file is activated
 * from the menu, selecting one row enables enrichment. Enrichment runs getSign for every loaded
 * term against a chosen background and shows the rows that pass the filters in a new tab. goTA,
 * goNA and goGsA are filled together and read by index, and getGOs writes the very file format
 * that the activate menu item reads back.
 */
package Callelix;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jsc.distributions.Hypergeometric;

class compGene extends JFrame {
    private Container c;

    private JScrollPane listPane;
    private JScrollPane resPane;

    private JTable allLists;
    private JTable resTable;

    private JButton compareB;
    private JButton goB;
    private JButton goSB;

    private JLabel overlapL;

    private JComboBox newList;

    /**
     * Row indices of allLists as last reported by its selection listener; compare reads the first
     * two entries and enrichment reads the first.
     */
    private int[] selection;

    private String[] listItems;

    private JPanel expPane; // for the tabbed pane and setComboBox
    private JPanel resLPane;

    private DefaultTableModel dtm;

    private JTextField goT;

    private JTextField enrichValT;
    private JTextField pValT;
    private JTextField nSelT;

    private JTabbedPane tabbedPane;

    /**
     * Becomes true once a GO file has been read; the selection listener checks it, so the
     * enrichment button turns on at the next single-row selection, not at once.
     */
    private boolean goLoaded = false;

    private JProgressBar progBar;

    /**
     * Parallel lists: index i of goTA, goNA and goGsA is one GO term's ID, name and genes. goGA is
     * replaced by a new list for each line read, so every term keeps its own gene list.
     */
    ArrayList<String> goTA = new ArrayList<String>();
    ArrayList<String> goNA = new ArrayList<String>();
    ArrayList<String> goGA = new ArrayList<String>();
    ArrayList<ArrayList<String>> goGsA = new ArrayList<ArrayList<String>>();

    private drawPanel drPane;

    public compGene(){

        super("Compare gene sets");

        this.setUpMenu();

        c = getContentPane();

        c.setLayout(new BoxLayout(c,BoxLayout.PAGE_AXIS));

        JPanel iniPane = new JPanel();
        iniPane.setLayout(new BoxLayout(iniPane,BoxLayout.LINE_AXIS));

        expPane = new JPanel();
        expPane.setLayout(new BoxLayout(expPane,BoxLayout.PAGE_AXIS));

        c.add(new JLabel("Select two sets:"));

        overlapL = new JLabel();

        // The table shares the set panel's model and no row sorter is set on it, so selected row
        // numbers are model row numbers and are passed to podCore.setPanel.getSet unchanged.
        allLists = new JTable(podCore.setPanel.getModel());

        // The model starts with one empty row that is removed next, leaving an empty table with
        // the seven result columns.
        dtm = new DefaultTableModel(new Object[][] {new Object[] {}},new String[]{"set A","set B","union (A+B)", "intersection (C)", "unique A", "unique B", "p (enrichment)"});
        dtm.removeRow(0);
        resTable = new JTable(dtm);
        resTable.setGridColor(Color.LIGHT_GRAY);
        // Reads the Java specification version as a number and enables row sorting from 1.6 up.
        if(!(Double.parseDouble(System.getProperty("java.specification.version")) < 1.6)){
            resTable.setAutoCreateRowSorter(true);
        }
        resPane = new JScrollPane(resTable);
        resPane.setMaximumSize(new Dimension(1000,400));


        resLPane = new JPanel();
        resLPane.setLayout(new BoxLayout(resLPane,BoxLayout.PAGE_AXIS));

        listPane = new JScrollPane(allLists);
        listPane.setMaximumSize(new Dimension(200,100));

        listItems = new String[]{"--New list--"};
        newList = new JComboBox(listItems);
        goB = new JButton("calc enrichment");
        goSB = new JButton("show set");

        tabbedPane = new JTabbedPane();
        tabbedPane.addTab("sets",resPane);
        tabbedPane.setMnemonicAt(0,KeyEvent.VK_1);

        // Exactly two selected rows enable compare; exactly one enables enrichment, and only after
        // a GO file is loaded.
        allLists.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                selection = allLists.getSelectedRows();
                if (selection.length == 2){
                    compareB.setEnabled(true);
                } else {compareB.setEnabled(false);}

                if ((selection.length == 1) & goLoaded ){
                    goB.setEnabled(true);
                 } else{ goB.setEnabled(false);}

                }});


        compareB = new JButton("compare");
        compareB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {


                        String[] listA = podCore.setPanel.getSet(selection[0]);
                        String[] listB = podCore.setPanel.getSet(selection[1]);

                        // Duplicate names within a list collapse in the hash sets, so every count
                        // below is of distinct names.
                        Set<String> s1 = new HashSet<String>(Arrays.asList(listA));
                        Set<String> s2 = new HashSet<String>(Arrays.asList(listB));

                        // Copies of the sets give the union A+B, the intersection C, and the names
                        // found only in A and only in B.
                        Set<String> union = new HashSet(s1);
                        union.addAll(s2);
                        Set<String> intersection = new HashSet(s1);
                        intersection.retainAll(s2);
                        Set<String> difference = new HashSet(s1);
                        difference.removeAll(s2);
                        Set<String> difference2 = new HashSet(s2);
                        difference2.removeAll(s1);

                // The population is every gene of the loaded organism, not the background chosen
                // for enrichment.
                int populationSize = podCore.pData.organism.getAllGenes().length;
                int sampleSize = union.size();
                int markedItems1 = s1.size();
                int markedItems2 = s2.size();
                // The sample size is the distinct size of set A. The first distribution takes the
                // roles the other way round: B is the sample and A the marked set.
                sampleSize = s1.size();
                int selectedItems = intersection.size();
                // The Venn panel gets the distinct sizes of A and B and their overlap.
                drPane.setParams(markedItems1,markedItems2, selectedItems);

                // this is hypergeometric
                try{
                // If building or evaluating a distribution throws IllegalArgumentException, the
                // catch adds the same row with an empty p cell and reports the failure in
                // podCore.progLabel.
                Hypergeometric HypG = new Hypergeometric(markedItems2,populationSize,markedItems1);
                Hypergeometric HypG2 = new Hypergeometric(sampleSize,populationSize,markedItems2);


                DecimalFormat df = new DecimalFormat("#.###E0");

                // The p column shows the larger of the two upper-tail values P(X >= overlap), one
                // for each choice of marked set, in scientific notation.
                dtm.insertRow(dtm.getRowCount(),new Object []{allLists.getValueAt(selection[0], 0),allLists.getValueAt(selection[1], 0), union.size(), intersection.size(), difference.size(), difference2.size(), df.format(Math.max( 1 - HypG.cdf(selectedItems - 1) ,  1 - HypG2.cdf(selectedItems - 1) ))}); //e-value in intersection or in other

                }catch(IllegalArgumentException iae){

                dtm.insertRow(dtm.getRowCount(),new Object []{allLists.getValueAt(selection[0], 0),allLists.getValueAt(selection[1], 0), union.size(), intersection.size(), difference.size(), difference2.size(), ""});
                podCore.progLabel.setText("Could not calculate p-value");
                
                }

                // Array copies of the four sets are made here because the combo box listener below
                // keeps using them after this handler returns; each compare makes new arrays.
                String[] unionS = new String[union.size()];
                union.toArray(unionS);
                String[] interS = new String[intersection.size()];
                intersection.toArray(interS);
                String[] diff1S = new String[difference.size()];
                difference.toArray(diff1S);
                String[] diff2S = new String[difference2.size()];
                difference2.toArray(diff2S);

                // Index 0 holds the pair label and falls to the default branch below, so choosing
                // it adds nothing; indices 1 to 4 line up with union, intersection and the two
                // unique sets.
                listItems = new String[]{allLists.getValueAt(selection[0], 0)+", "+allLists.getValueAt(selection[1], 0), "union("+ allLists.getValueAt(selection[0], 0)+", "+allLists.getValueAt(selection[1], 0)+")", "intersect(" + allLists.getValueAt(selection[0], 0)+", "+allLists.getValueAt(selection[1], 0)+")", "unique "+allLists.getValueAt(selection[0], 0)+"(not in " + allLists.getValueAt(selection[1], 0) +")","unique "+allLists.getValueAt(selection[1], 0)+" (not in " + allLists.getValueAt(selection[0], 0)+")" };

                newList.removeAllItems();
                for (int i = 0; i < listItems.length;i++){
                    newList.addItem(listItems[i]);
                }
                // Listeners from earlier compares are removed first; each holds the arrays of its
                // own pair, and left attached they would add their sets too whenever an item is
                // chosen.
                for (ActionListener l : newList.getActionListeners()) newList.removeActionListener(l);
                newList.addActionListener (new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    int i = newList.getSelectedIndex();

               // The new set is named by the chosen item's text, e.g. "union(X, Y)" for sets named
               // X and Y.
               switch (i) {
                    case 1: {podCore.setPanel.addSet(unionS, listItems[i]); break;}
                    case 2: {podCore.setPanel.addSet(interS, listItems[i]); break;}
                    case 3: {podCore.setPanel.addSet(diff1S, listItems[i]); break;}
                    case 4: {podCore.setPanel.addSet(diff2S,listItems[i]); break;}
                    default: {}
                }

                }});

                
                 // newList is already in expPane; Swing takes a component out of its old parent
                 // before adding it, so this moves it to the end rather than adding a second copy.
                 expPane.add(newList);
                 expPane.revalidate();
        }
        });

        drPane = new drawPanel();
        drPane.setSize(200,100);


        // Default text of the GO term field; choosing a row in an enrichment tab replaces it.
        goT = new JTextField("GO:0007126");

        goSB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            // Only an ID present in goTA does anything; the genes of its first match are copied
            // into a new set named by the ID.
            if (goTA.contains(goT.getText())){
                    int a = goTA.indexOf(goT.getText());
                    String[] gNames = new String[goGsA.get(a).size()];
                    for (int i = 0; i < gNames.length; i++){
                        gNames[i] = goGsA.get(a).get(i);
                    }
                    podCore.setPanel.addSet(gNames,goT.getText());
                }
                
        }});

        JPanel enrichAdvPane = new JPanel();

        JCheckBox enrichShow = new JCheckBox();
        enrichShow.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
           if (enrichShow.isSelected()){ enrichAdvPane.setVisible(true);}
           if (!enrichShow.isSelected()){ enrichAdvPane.setVisible(false);}

             // The checkbox only toggles the settings panel; validate lays the window out again so
             // the panel's space is given or freed.
             c.validate();   
        }});

        enrichAdvPane.setVisible(false);
        TitledBorder title = BorderFactory.createTitledBorder("Settings enrichment");
        enrichAdvPane.setBorder(title);

        enrichAdvPane.add(new JLabel("Background set: "));

        // Filled once here from the set model in row order, so item i is row i, and the selected
        // index is later passed to getSet as the background set.
        JComboBox bgSet = new JComboBox();
            for (int i = 0; i < podCore.setPanel.getModel().getRowCount(); i++){
                bgSet.addItem(podCore.setPanel.getModel().getValueAt(i,0));
            }

        // Choices are the column names of podCore.te.table; the chosen index is used as a column
        // of geneCo2 when enrichment maps names, and index 0 keeps names as they are.
        JComboBox identifiers = new JComboBox();
            for (int i = 0; i < podCore.te.table.getColumnCount(); i++){
                identifiers.addItem(podCore.te.table.getColumnName(i));
            }

        // Default filters: at least 5 selected genes in a term, enrichment of at least 2.0, and a
        // p-value of at most 0.05.
        nSelT = new JTextField(5);
        nSelT.setText("5");

        enrichValT = new JTextField(5);
        enrichValT.setText("2.0");

        pValT = new JTextField(5);
        pValT.setText("0.05");

        enrichAdvPane.add(bgSet);
        enrichAdvPane.add(new JLabel("Identifier: "));
        enrichAdvPane.add(identifiers);
        enrichAdvPane.add(new JLabel("Threshold Filter: "));
        enrichAdvPane.add(new JLabel("# in sel"));
        enrichAdvPane.add(nSelT);
        enrichAdvPane.add(new JLabel("Enrichment"));
        enrichAdvPane.add(enrichValT);
        enrichAdvPane.add(new JLabel("P-value"));
        enrichAdvPane.add(pValT);
        

        JPanel goPane = new JPanel();
        goPane.add(goT);
        goPane.add(goSB);
        goPane.add(goB);
        goB.setEnabled(false);
        goPane.add(enrichShow);
        goPane.add(new JLabel("Show settings"));
        compareB.setEnabled(false);
        iniPane.add(listPane);
        iniPane.add(compareB);
        iniPane.add(drPane);
        c.add(iniPane);
        c.add(goPane);
        c.add(enrichAdvPane);
        expPane.add(tabbedPane);
        expPane.add(newList);
        c.add(expPane);

       goB.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {

        // The single placeholder row only fixes the eight columns and is removed right after the
        // model is built.
        Object[][] tmpO = new Object[1][8];
        tmpO[0][2] = 0.0;
        tmpO[0][3] = 0.0;
        tmpO[0][4] = 0.0;
        tmpO[0][5] = 0.0;
        tmpO[0][6] = 0.0;
        tmpO[0][7] = 0.0;
               
                DefaultTableModel dtmG = new DefaultTableModel(tmpO,new String[]{"ID","desc","ratio sel","ratio all", "# in sel", "# in all", "enrichment", "p-value"});
                dtmG.removeRow(0);
                final JTable resTableG = new JTable(dtmG);
                TableColumn column = null;

       // Widths are set for columns 0 to 6; column 7, the p-value, keeps the default width.
       for (int i = 0; i < 7; i++) {
    column = resTableG.getColumnModel().getColumn(i);
    if (i == 1){
        column.setPreferredWidth(200); //description column is wider
    } else {
        column.setPreferredWidth(30);
    }
}

                // Choosing a result row copies its ID into goT, so show set can add that term's
                // genes. getSelectedRow and getValueAt both work in view rows, so this holds after
                // sorting.
                resTableG.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                int selectionT = resTableG.getSelectedRow();
                if (selectionT >= 0){
                goT.setText(resTableG.getValueAt(selectionT, 0).toString());
                }
                }});


                 resTableG.setGridColor(Color.LIGHT_GRAY);

                 // Same version check as for the sets table; a version string such as "17" parses
                 // as 17.0 and also enables sorting.
                 if(!(Double.parseDouble(System.getProperty("java.specification.version")) < 1.6)){
                    resTableG.setAutoCreateRowSorter(true);
                 }

                 // The selected set is the sample and the bgSet choice the background; both are
                 // read when the button is pressed.
                 String[] listA = podCore.setPanel.getSet(selection[0]);
                 String[] listBg = podCore.setPanel.getSet(bgSet.getSelectedIndex());

                
                 /*Identifier checking*/
                 if (identifiers.getSelectedIndex() != 0){

                    // Each name is looked up in column 0 of geneCo2 and replaced by the chosen
                    // column's value; the last matching row wins, and a name with no match becomes
                    // an empty string.
                    String[] listAN = new String[listA.length];
                    for (int i = 0; i < listAN.length; i++){
                        listAN[i] = "";
                        for (int j = 0; j < podCore.pData.organism.geneCo2.length;j++){
                            if (Objects.equals(podCore.pData.organism.geneCo2[j][0], listA[i])){
                                listAN[i] = podCore.pData.organism.geneCo2[j][identifiers.getSelectedIndex()].toString();
                            }

                        }
                    }
                    listA = listAN;
                 }
                                 

                 Object[] newRow;

                 // Each loaded term's genes are copied to an array and scored by getSign; a scored
                 // row reaches the tab only if it passes every filter.
                 for (int i = 0; i < goTA.size(); i++){
                     String[] listB = new String[goGsA.get(i).size()];
                     for (int j = 0; j < goGsA.get(i).size(); j++){
                           listB[j] = goGsA.get(i).get(j);
                         }
                     newRow = getSign(listA, listB, listBg, goTA.get(i), goNA.get(i));
                     // With an empty p-value field no row is added. Otherwise a row needs p from 0
                     // up to the limit, and enrichment and selected count at or above their
                     // limits; the -1 p of a failed calculation fails the first test.
                     if (!pValT.getText().equals("")){
                   if ((Double.parseDouble(newRow[7].toString())>=0) & (Double.parseDouble(newRow[7].toString()) <= Double.parseDouble(pValT.getText())) & (Double.parseDouble(newRow[6].toString()) >= Double.parseDouble(enrichValT.getText())) & (Double.parseDouble(newRow[4].toString())) >= Double.parseDouble(nSelT.getText())) dtmG.addRow(newRow);


                     
           }}


                JScrollPane resPaneG = new JScrollPane(resTableG);

                // The tab is named after the selected set and is shown at once.
                tabbedPane.addTab(allLists.getValueAt(selection[0], 0).toString(),resPaneG);
                tabbedPane.setSelectedIndex(tabbedPane.getTabCount()-1);

      }});


        this.setSize(1000, 500);
        this.setVisible(true);

    }


    /**
     * Orders numeric strings: it returns 1 only when the first parses to a strictly larger value;
     * equal values and any text that does not parse give -1.
     */
    class doubleComparator implements Comparator <String>{
        public int compare (String sig1, String sig2){
        try{
        double sig1Pos = Double.parseDouble(sig1);
        double sig2Pos = Double.parseDouble(sig2);
        if (sig1Pos > sig2Pos){
        return 1;   
        }else{
            return -1;
        }
        }catch(NumberFormatException e){
            return -1;
        }
    }
    }


    /**
     * Scores one GO term against a sample: listA, the sample, and listB, the term's genes, are
     * first cut down to the background, and their overlap is tested with a hypergeometric
     * distribution built from sample size, background size and term size. A and B are the term's
     * ID and name and pass straight into the row. Example: background 1000, 50 sample genes, 20
     * term genes and 5 shared give ratio sel 0.1, ratio all 0.02, counts 5 and 20, and enrichment
     * 0.1/20*1000 = 5.
     */
    public Object[] getSign(String[] listA, String[] listB, String listBg[], String A, String B ){

        Set<String> s2 = new HashSet<String>(Arrays.asList(listB));
        Set<String> s1 = new HashSet<String>(Arrays.asList(listA));

        Set<String> bg = new HashSet<String>(Arrays.asList(listBg));

        Set<String> s1A = new HashSet<String>(s1);	//	intersection of s1 and background
        Set<String> s2B = new HashSet<String>(s2);

        s1A.retainAll(bg);

        s2B.retainAll(bg);

        Set<String> intersection = new HashSet(s1A);
        intersection.retainAll(s2B); //common members of both sets within the background

        
        // Names outside the background are dropped from both sets, so they count toward no size
        // here.
        int populationSize = bg.size();
        int markedItems1 = s2B.size();
        int sampleSize = s1A.size();
        int selectedItems = intersection.size();

        try{
        Hypergeometric HypG = new Hypergeometric(sampleSize,populationSize,markedItems1);
        // A decimal point in every locale, because the enrichment filter reads these values back
        // with Double.parseDouble.
        DecimalFormatSymbols dot = DecimalFormatSymbols.getInstance(Locale.ROOT);
        DecimalFormat df = new DecimalFormat("#.###", dot);
        DecimalFormat df1 = new DecimalFormat("#.############################", dot);
        DecimalFormat df2 = new DecimalFormat("#.############################################################################", dot);
        // The p-value P(X >= overlap) is one minus the cumulative probability just below the
        // overlap count. If 28 decimal places round it to "0", it is formatted again with 76
        // places so very small values still show digits. It stays "0" only below that.
        String pval = df1.format((1-HypG.cdf(selectedItems - 1)));
        if (pval.equals("0")){
            pval = df2.format((1-HypG.cdf(selectedItems - 1)));
        }

        // Enrichment equals ratio sel divided by ratio all, computed as
        // (selected/sample)/marked*population; the three ratio columns use at most three decimals.
        return new Object[]{A,B,df.format((((double)selectedItems)/sampleSize)),df.format(((double)markedItems1)/populationSize),selectedItems,markedItems1,df.format(((((double)selectedItems)/sampleSize)/markedItems1)*populationSize),pval};

        }catch(IllegalArgumentException iae){
        // In this branch p is -1, so the enrichment filter drops the row; the other columns hold
        // integer quotients when marked and population counts are positive, and raw counts
        // otherwise.
        podCore.progLabel.setText("Could not calculate p-value");

        if ((markedItems1 > 0)&(populationSize > 0)){
        return new Object[]{A,B,selectedItems/markedItems1, sampleSize/populationSize,(intersection.size()), selectedItems, markedItems1, -1};
        }
        else{
            return new Object[]{A,B,selectedItems, sampleSize, (intersection.size()), selectedItems, markedItems1, -1};
        }

        }}




    /**
     * Builds the GeneSets menu. Fetch GO asks for an NCBI taxon number and runs getGOs on a new
     * thread, with progBar shown in its dialog. The activate item reads a GO file into the
     * parallel lists.
     */
    private void setUpMenu() {
		JMenuBar jMenuBar = new JMenuBar();


		JMenu jMenu1 = new JMenu();
		JMenu jMenu2 = new JMenu();
		JMenu jMenu3 = new JMenu();

		JMenuItem GOItem = new JMenuItem();
		JMenuItem actItem = new JMenuItem();
	    progBar = new JProgressBar();


		jMenu1.setText("GeneSets");

		GOItem.setText("Fetch GO");
		GOItem.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e){
                       JFrame sureF = new JFrame();
                       sureF.setSize(330,150);
                       JPanel sureP = new JPanel();
                        JTextArea organT = new JTextArea("4896");
                
                        JButton cont = new JButton("Continue");
                        cont.addActionListener(new ActionListener() {
                         public void actionPerformed(ActionEvent e) {
                        // The queries run off the event thread, so the window and the progress bar
                        // stay live; the dialog closes when they are done.
                        cont.setEnabled(false);
                        new Thread(new Runnable() {
                        public void run() {
                        getGOs(organT.getText());
                        SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                        sureF.setVisible(false);
                        }});
                        }}).start();
                         }});

                        JButton canc = new JButton("Cancel");
                        canc.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                        sureF.setVisible(false);
                        }});
                        sureP.add(new JLabel("NCBI Organism # : "));
                        sureP.add(organT);
                        sureP.add(new JLabel(" (e.g.4896 for S.pombe) "));
                        sureP.add(new JLabel("This will take a long time (several hours)"));

                        sureP.add(cont);
                        sureP.add(canc);
                        sureP.add(progBar);
                        sureF.add(sureP);
                        sureF.setVisible(true);

			}});


                jMenu1.add(GOItem);
                actItem.setText("Activate database (GO, other)");

                actItem.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e){
                        
                        try{
                            File file = new File("");
                            // The chooser opens in the saved workDir preference, the folder getGOs
                            // writes its files to.
                            JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));

                            int returnVal = fc.showOpenDialog(compGene.this);

                            if (returnVal == JFileChooser.APPROVE_OPTION){
                                file = fc.getSelectedFile();
                                FileReader fstream = new FileReader(file);
                                try (BufferedReader in = new BufferedReader(fstream)){

                                // The first line is skipped; getGOs writes the organism name
                                // there.
                                in.readLine();
                                String str;

                                while ((str = in.readLine()) != null) {
                                    // Fields per line are GO ID, name, gene count, then the genes;
                                    // the count field is not read, and genes are taken from field
                                    // 3 on.
                                    String[] tmp = str.split("\t");
                                    // Entries are appended, so a second activated file adds its
                                    // terms after the first, and show set uses the first match of
                                    // an ID.
                                    goTA.add(tmp[0]);
                                    goNA.add(tmp[1]);

                                    goGA = new ArrayList<String>();
                                        for (int k = 3; k < tmp.length; k++){
                                            goGA.add(tmp[k]);}

                                        goGsA.add(goGA);

                               }in.close();
                                System.out.println("Activated GO");
                                goLoaded = true;

                               }catch(IOException ex){
                                // Read errors and a missing file are reported in a
                                // NotificationFrame, with the message prefixed by ioe_ or fnf_.
                                new NotificationFrame("ioe_" + ex.getMessage());
                           }}
                        }catch(FileNotFoundException ex){new NotificationFrame("fnf_" + ex.getMessage());}

                    }
                });
                jMenu1.add(actItem);



		jMenuBar.add(jMenu1);

		setJMenuBar(jMenuBar);}





 /**
  * Queries the GO term IDs and names for one NCBI taxon through querySQL, then the genes of each
  * term, and writes one tab-separated line per term to workDir + organism + "GO.txt", the format
  * the activate item reads. It runs on a worker thread from the fetch dialog, so progress reaches
  * progBar through invokeLater. Input that is not all digits after trimming returns before any
  * query: " 4896 " is accepted as 4896, "48a" is not.
  */
 public void getGOs(String orgN){

        // the organism number is put into the SQL text, so only plain digits are accepted
        if (orgN == null || !orgN.trim().matches("\\d+")){
            return;
        }
        orgN = orgN.trim();

        querySQL q = new querySQL();

        // IDs and names come from two queries with the same joins and grouping; entry k of each is
        // taken as the same term.
        String [] allGOs = q.queryGO("term.acc","term INNER JOIN association ON (term.id=association.term_id) INNER JOIN gene_product ON (association.gene_product_id=gene_product.id) INNER JOIN species ON (gene_product.species_id=species.id) where species.ncbi_taxa_id="+orgN+" GROUP BY term.acc, term.name");
        String [] allGOts = q.queryGO("term.name","term INNER JOIN association ON (term.id=association.term_id) INNER JOIN gene_product ON (association.gene_product_id=gene_product.id) INNER JOIN species ON (gene_product.species_id=species.id) where species.ncbi_taxa_id="+orgN+" GROUP BY term.acc, term.name");

       try (FileWriter fstream = new FileWriter(podCore.prefs.get("workDir", "")+podCore.prefs.get("organism", "")+"GO.txt");
        BufferedWriter out = new BufferedWriter(fstream)){

        // The first line is the organism preference, which the activate item skips.
        out.write(podCore.prefs.get("organism", "") +"\n");

        for (int k = 0; k < allGOs.length; k++){
            
            // The guard skips a term that has no name entry at its index; the newline below is
            // still written for every k.
            if (((allGOs.length > k)&(allGOts.length > k))){
                // Percent done before term k, e.g. k = 50 of 200 gives 25; the final copy carries
                // the value into the posted task.
                final int done = ((k*100))/(allGOs.length);
                SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                progBar.setValue(done);
                }});
                // Genes are joined through graph_path with term1 as this term and term2 as the
                // annotated term; the line gets ID, name, gene count and then the genes, all
                // tab-separated.
                String[] gNames = q.queryGO("dbxref.xref_key","dbxref INNER JOIN gene_product ON (gene_product.dbxref_id=dbxref.id) INNER JOIN association ON (association.gene_product_id=gene_product.id) INNER JOIN graph_path ON (graph_path.term2_id=association.term_id) INNER JOIN term ON (term.id=graph_path.term1_id) INNER JOIN species ON (gene_product.species_id=species.id) WHERE term.acc='"+allGOs[k]+"' and species.ncbi_taxa_id="+orgN);
                out.write(allGOs[k]+"\t"+allGOts[k]+"\t"+gNames.length);

                for (String temp : gNames){
                out.write("\t"+temp);
                }}


                out.write("\n");
                

        }
        

          out.close();

        }catch(IOException ex){
       new NotificationFrame("ioe_" + ex.getMessage());
        }

 }





/**
 * Panel drawing two fixed overlapping ellipses labelled A, C and B. They span x 70 to 220 and 170
 * to 320, so C at x 190 sits in the overlap.
 */
public class drawPanel extends JPanel{

    int is = 0;
    int s1 = 140;
    int s2 = 140;
    
    public void drawPanel(){}

    /**
     * Sizes are scaled to shares of 280 with a floor of 10, and the overlap to a share of 50;
     * max(..., 1) avoids dividing by zero when both sets are empty. Example: s1 30, s2 10, inter 5
     * give 210, 70 and 6 in integer division.
     */
    public void setParams(int s1, int s2, int inter){

        is = inter*50/Math.max(s1+s2,1);
        this.s1 = Math.max(s1*280/Math.max(s1+s2,1),10);
        this.s2 = Math.max(s2*280/Math.max(s1+s2,1),10);
    }

    public void paintComponent (Graphics g){

         super.paintComponent(g);
         Graphics2D g2d = (Graphics2D)g;
         g2d.setColor(Color.BLACK);
         g2d.drawOval(140-70, 10, 150, 100);
         g2d.drawOval(140+30, 10, 150, 100);
         g2d.drawString("A", 140-10, 60);
         g2d.drawString("C", 140+50, 60);
         g2d.drawString("B", 140+110, 60);
         setBackground(Color.WHITE);

        
    }

}
}
