/*
 * Shows gene sets as rows of a two-column table of name and gene count, kept in step with two
 * shared lists in podCore.pData. posA holds each set's size in row order, and dataA holds the
 * genes of all sets back to back. A set's genes start at the sum of the sizes before it, so table
 * row i and posA index i must refer to the same set. The add, delete and lookup methods rely on
 * that. Selecting a row sends that set's genes to podCore.te.
 */
package Callelix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class setTab extends JPanel implements Serializable{
    public JTable listTable;
    private JScrollPane scrollPane;
    DefaultTableModel model;
    ListSelectionModel sModel;
    /**
     * n supplies default names such as set3. Only newSet resets it.
     */
    public int n=0;
    
    public setTab(){
        System.out.println("Initiating setTab"); 
        model = new DefaultTableModel();
        model.addColumn("name");
        model.addColumn("events");
        listTable=new JTable(model); 
        listTable.setGridColor(Color.LIGHT_GRAY);
        listTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        listTable.getColumnModel().getColumn(1).setPreferredWidth(40);
        scrollPane = new JScrollPane(listTable);
        scrollPane.setPreferredSize(new Dimension(podCore.cSize.width-20,podCore.cSize.height-50));
        add(scrollPane,BorderLayout.WEST);
        sModel=listTable.getSelectionModel();
        sModel.addListSelectionListener(new ListSelectionListener(){
             public void valueChanged(ListSelectionEvent event){
                // getSelectedRow returns -1 while nothing is selected, so that case is skipped.
                int selection=listTable.getSelectedRow();
                if (selection>=0) setSet(selection);
             }
        });
        
        listTable.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    int keyCode = e.getKeyCode();
                  if (keyCode==KeyEvent.VK_DELETE){
                      int[] index=listTable.getSelectedRows();
                      e.consume();
                      // Rows are removed from the highest selected index down, so the lower
                      // indices still to be processed stay valid. Row 0 is never deleted.
                      // Re-selecting it before each step makes the listener load set 0's genes.
                      for (int i=index.length-1;i>=0;i--){
                        listTable.getSelectionModel().setSelectionInterval(0, 0);
                        if (index[i]>0){
                            model.removeRow(index[i]);
                            // sumS is the set's offset in dataA. Removing at sumS, posA[index[i]]
                            // times, takes out the whole block, because each removal shifts the
                            // rest down. With posA {3,2,4}, deleting row 1 removes dataA[3] twice
                            // and leaves posA {3,4}.
                            int sumS=0;
                            for (int j=0;j<index[i];j++){
                                sumS=sumS+Integer.parseInt(podCore.pData.posA.get(j).toString());
                            }
                            for (int k=sumS; k<sumS+Integer.parseInt(podCore.pData.posA.get(index[i]).toString()); k++){
                                podCore.pData.dataA.remove(sumS);
                            }
                            // index[i] is an int, so remove(int index) is picked rather than remove(Object).
                            podCore.pData.posA.remove(index[i]);
                        }
                      }
                  }
                   
                }
            }
        );
    }
    //getter
    public DefaultTableModel getModel(){return model;}
    public JTable getTable(){return listTable;}
    
    
    /**
     * The row, its size in posA and its genes in dataA are appended together, which keeps row and
     * posA indices aligned. An empty fList adds a row of size 0.
     */
    public void addSet(String [] fList){
        n=n+1;
        model.addRow(new Object[]{"set"+n, fList.length});
        listTable.revalidate();
        podCore.pData.posA.add(fList.length); 
        for (int i = 0; i < fList.length; i++) {
            podCore.pData.dataA.add(fList[i]);
        }
    }
    
    public void addSet(String [] fList,String fName){
        n=n+1;
        // An empty name falls back to set plus the counter.
        if (fName.equals("")){
            fName="set"+n;
        }
        model.addRow(new Object[]{fName, fList.length});
        listTable.revalidate();
        podCore.pData.posA.add(fList.length); 
        for (int i = 0; i < fList.length; i++) {
            podCore.pData.dataA.add(fList[i]);
        }
    }
  
    /**
     * Adds only a table row built from fList. posA and dataA are left unchanged.
     */
    public void addRowL(String [] fList){
        n=n+1;
        model.addRow(fList);
        listTable.revalidate();
    }
    /**
     * Replaces the table rows with the pairs in fList but leaves posA and dataA alone, so the
     * caller must restore those separately. n grows by the row count without being reset.
     */
    public void newList(Object [][] fList){
        model.setRowCount(fList.length);
        for (int i = 0; i < fList.length; i++) {
            model.setValueAt(fList[i][0], i, 0);
            model.setValueAt(fList[i][1], i, 1);
            n=n+1;
        }
        listTable.revalidate();
    }
    
    /**
     * Starts over with fList as the single set 0, replacing the counter, the table rows and both
     * lists.
     */
    public void newSet(String [] fList,String fName) {
        n=0;
        model.setNumRows(1);
        listTable.setValueAt(fName, 0, 0);
        listTable.setValueAt(fList.length, 0, 1);
        podCore.pData.posA=new ArrayList <Integer>();
        podCore.pData.dataA=new ArrayList <String>();
        podCore.pData.posA.add(fList.length); 
        for (int i = 0; i < fList.length; i++) {
            podCore.pData.dataA.add(fList[i]);
        }
        // Selected once set 0 exists, since the selection loads its genes into the table.
        sModel.setSelectionInterval(0, 0);
        listTable.revalidate();
    }
    
    public String [] getSetNames(){
        String [] sNames=new String[model.getRowCount()];
        for (int i = 0; i < sNames.length; i++) {
            sNames[i]=model.getValueAt(i, 0).toString();
        }
        return sNames;
    }
    /**
     * sel must be a valid posA index, or get throws IndexOutOfBoundsException. With posA {3,2},
     * set 1 starts at offset 3 and yields dataA[3] and dataA[4].
     */
    public String [] getSet(int sel){
        int setSize=podCore.pData.posA.get(sel);
        int sumSize=0;
        for (int i = 0; i < sel; i++) {
            sumSize=sumSize+podCore.pData.posA.get(i);
        }
        String [] genes=new String [setSize];
        //get genes
        int j=0;
        for (int i = sumSize; i < sumSize+setSize; i++) {
            genes[j]=podCore.pData.dataA.get(i);
            j=j+1;
        }
        return genes;
    }
    public void setSet(int sel){
        int setSize=podCore.pData.posA.get(sel);
        int sumSize=0;
        for (int i = 0; i < sel; i++) {
            sumSize=sumSize+podCore.pData.posA.get(i);
        }
        String [] genes=new String [setSize];
        //get genes
        int j=0;
        for (int i = sumSize; i < sumSize+setSize; i++) {
            genes[j]=podCore.pData.dataA.get(i);
            j=j+1;
        }
        System.out.println("setGenes"+genes.length);
        podCore.te.setGenes(genes);
    }
    
    public Object [] getPosAData(){
        Object [] posAV = new Object[podCore.pData.posA.size()];
        for (int i = 0; i < podCore.pData.posA.size(); i++) {
            posAV[i]= podCore.pData.posA.get(i);
        }
        return posAV;
    }
    public Object [] getDataAData(){
        Object [] dataAV = new Object[podCore.pData.dataA.size()];
        for (int i = 0; i < podCore.pData.dataA.size(); i++) {
            dataAV[i]= podCore.pData.dataA.get(i);
        }
        return dataAV;
    }
    
    /**
     * The row count is read once, because it shrinks with each removeRow(0). posA, dataA and n are
     * untouched. removeAll removes the table's child components, not its rows.
     */
    public void reset(){
        int j=model.getRowCount();
        for (int i = 0; i <j; i++) {
            model.removeRow(0);
        }
        listTable.removeAll();
        listTable.revalidate();
    }
    
    
    /**
     * After a line with the organism's name, rows from 1 onward are written one per line,
     * tab-separated: the name twice, the count, then each gene. A set a with genes x and y gives
     * a, a, 2, x, y.
     */
    public void exportSets(){
        JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
        int returnVal = fc.showSaveDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            // The unescaped dot matches any character, so a path such as reporttxt counts as
            // ending in .txt and gets no suffix.
            if (!f.getPath().matches(".*.txt")){
                f = new File(f.getAbsoluteFile()+".txt");
            }
            
            //save data
            String gNames="";
            // Create file 
            try (FileWriter fstream = new FileWriter(f)){
                BufferedWriter out = new BufferedWriter(fstream);
                out.write(podCore.pData.organism.getName()+"\n");
                for (int i = 1; i < model.getRowCount(); i++) {
                    gNames="";
                    String [] temp=getSet(i);
                    for (int j = 0; j < temp.length; j++) { 
                        gNames=gNames+"\t"+temp[j];
                    }
                    out.write(model.getValueAt(i, 0)+"\t"+model.getValueAt(i, 0)+"\t"+model.getValueAt(i, 1)+gNames+"\n");
                }
                // Closing the BufferedWriter flushes the text. Any exception, including one from
                // getSet, goes to NotificationFrame.
                out.close();
            }catch (Exception e){ new NotificationFrame("ioe_"+e.getMessage()); }
        }
    }
}
