/*
 * Captures the live session from podCore into a serialisable snapshot and writes it to a file, and
 * copies a snapshot's fields back into podCore. saveS builds a fresh snapshot with the no-argument
 * constructor and serialises it with ObjectOutputStream. activateSession reverses the assignments.
 * The String constructor with "new" clears the live data instead.
 */
package Callelix;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class sessionSave implements Serializable{
        private Object [] dataAV = new Object[0];
      	private Object [] posAV = new Object[0];
        private Color [] prefColors = new Color[4];
        private Organism organism;
        private dataContainer [] datacontainer=new dataContainer[0];
        private Object [][] dataAv = new Object[0][0];
        private Object [][] setAV = new Object[0][0];
        private String [] columnNamesAv =new String[0];
        private String fileDir="";
        private String workDir="";
        private ArrayList <String> dataA;
        private ArrayList <Integer> posA;
        private Object [][] setM;

        /**
         * The fields keep references to the live podCore objects rather than copies, so the file
         * holds the state at the moment it is written. Only the first two columns of each
         * set-table row are kept in setM.
         */
        public sessionSave(){
            workDir=podCore.prefs.get("workDir", "");
            prefColors=podCore.samplePalette;
            dataA = podCore.pData.dataA;
            posA = podCore.pData.posA;
            datacontainer=podCore.pData.dC;
            dataAv=podCore.pData.dataAv;
            columnNamesAv=podCore.pData.columnNamesAv;
            setM=new Object [podCore.setPanel.model.getRowCount()] [2];
                for (int i = 0; i < setM.length; i++) {
                    setM[i]=new Object []  {podCore.setPanel.model.getValueAt(i, 0),podCore.setPanel.model.getValueAt(i, 1)};
                } 
            organism=podCore.pData.organism;
            }
        /**
         * Any argument other than "new" changes nothing. With "new", the data containers are
         * cleared, all panels are removed from dPane and the set table is emptied.
         */
        public sessionSave(String s){
            if (s.equals("new")){
                podCore.samplePalette=prefColors;
                podCore.pData.clearDataContainer();
                podCore.dPane.removeAll();
                podCore.setPanel.reset();
            }
        }

  

        /**
         * The steps run in this order. A failure part-way leaves the earlier steps applied and is
         * only reported on progLabel. The organism is assigned last.
         */
        public void activateSession(){
        System.out.println("activate Session");
            try {
                podCore.prefs.put("workDir",workDir);
                podCore.samplePalette=prefColors;
                for (dataContainer dC: datacontainer) { 
                    podCore.pData.addDataContainer(dC);
                }
                podCore.te.setTable(dataAv,columnNamesAv);
                podCore.pData.dataAv=dataAv;
                podCore.pData.columnNamesAv=columnNamesAv;
                System.out.println("dC length: "+datacontainer.length);
                podCore.pData.dataA=dataA;
                podCore.pData.posA=posA;
                System.out.println("sets added: "+setM.length);
                podCore.setPanel.newList(setM);
                
                podCore.pData.organism=organism;
            } catch (Exception evt){
                podCore.progLabel.setText("Could not activate session");
                System.out.println("Could not activate session");
            }
            

        }
        /**
         * If the dialog is cancelled, the name stays empty and opening the stream fails with
         * FileNotFoundException. A new snapshot is written rather than this instance.
         */
        public void saveS(String sessionN){
            // The chosen file's whole path is kept; fileDir is always "".
            if (sessionN.equals("")){
                
                JFileChooser fc = new JFileChooser(workDir);
                int returnVal = fc.showSaveDialog(null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    sessionN=fc.getSelectedFile().getPath();
                }
            }
            String saveFileN=sessionN;
            podCore.progLabel.setText("Saving session");
            sessionSave save1=new sessionSave();
            // Every object reachable from the snapshot must be Serializable. Otherwise writeObject
            // throws NotSerializableException, an IOException, which ends in the I/O branch.
            try (FileOutputStream f_out = new FileOutputStream (fileDir+saveFileN)) {
                // Write object with ObjectOutputStream
                ObjectOutputStream obj_out = new ObjectOutputStream (f_out);
                // Write object out to disk
                obj_out.writeObject ( save1 );
                obj_out.close();
                podCore.progLabel.setText("Session saved");
            }
            catch(FileNotFoundException invalid){
                podCore.progLabel.setText("Session not saved. File not found exception");
            }
            catch(IOException invalid){
                podCore.progLabel.setText("Session not saved. I/O exception");
            }
        }
    }
