/*
 * Holds a session's samples and its annotation table, and keeps the shared interface in podCore in
 * step with them. Samples sit in a fixed-size array dC that is rebuilt one slot larger or smaller
 * on each add or remove, alongside a list of sample panels. After each change, the sample pane is
 * emptied and refilled in list order, then revalidated and repainted. The table dataAv, with
 * headers in columnNamesAv, gains rows in addElements and columns in addColumn, and getCol and
 * getColString read a column back by its name.
 */
package Callelix;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;

public class podData implements Serializable{
	// calleLix data array
	
	public Organism organism;
	/**
	 * Samples in insertion order; index i here matches index i of dPaneA, which
	 * removeDataContainer relies on to drop both together.
	 */
	public dataContainer[] dC;

	/**
	 * Table rows; as filled by addElements, the first six columns hold ID, prefix, lower position,
	 * upper position, direction (1 or -1) and description, and added columns follow.
	 */
	public Object[][] dataAv;
	/**
	 * One header name per column of dataAv; addColumn grows both together.
	 */
	public String[] columnNamesAv;
	
	public ArrayList<String> dataA;
	public ArrayList<Integer> posA;
	public ArrayList<samplePanel> dPaneA = new ArrayList<samplePanel>();
	
	private static final long serialVersionUID = 1553232272L;
	/**
	 * Starts with empty arrays and lists so lengths can be read before any data is loaded.
	 */
	public podData(){
		this.dC = new dataContainer[0];
		this.dataAv = new Object[0][0];
		this.columnNamesAv = new String[0];

		this.dataA = new ArrayList<String>(0);
		this.posA = new ArrayList<Integer>(0);
		this.organism = new Organism();
	}
	public Object[][] getDataAv(){
		return this.dataAv;
	}		
	public void addDataContainer(dataContainer dc1){

		// Copies every existing entry into an array one slot longer and puts the new sample last.
		dataContainer[] dcC = new dataContainer[this.dC.length+1];
		for(int i=0; i<this.dC.length; i++){
			dcC[i] = this.dC[i];
		}
		dcC[this.dC.length] = dc1;
		this.dC = dcC;
		
		samplePanel sPA = new samplePanel(dc1);
		// Caps the panel at the current width of podCore.dSPane and at its own dimY plus one in
		// height.
		sPA.setMaximumSize(new Dimension(podCore.dSPane.getWidth(),sPA.dimY+1));
		this.dPaneA.add(sPA);
		// Refilling the whole pane from dPaneA keeps the on-screen order equal to the list order.
		podCore.dPane.removeAll();
		for(int i=0; i<this.dPaneA.size(); i++){
			podCore.dPane.add(this.dPaneA.get(i));
		}
		podCore.dPane.revalidate();
		podCore.dPane.repaint();

		// At least one sample now exists, so the control is enabled; removeDataContainer disables
		// it again when none remain.
		podCore.prePanel.enableB();
		podCore.progLabel.setText("");
		System.out.println("Added new sample: "+dc1.mName);
	}
	
	/**
	 * rem must be a valid index into dC; an out-of-range value throws at the first read, before
	 * anything changes.
	 */
	public void removeDataContainer(int rem){
		String mName = this.dC[rem].mName;
		System.out.println(mName+" "+this.dC.length+" "+this.dPaneA.size());
		// Copies all entries except index rem; with three samples and rem=1, entries 0 and 2 land
		// at 0 and 1.
		dataContainer[] dcC = new dataContainer[this.dC.length-1];
		int j=0;
		for(int i=0; i<this.dC.length; i++){
			if(i!=rem){
				System.out.println(i);
				dcC[j] = this.dC[i];
				j++;
			}
		}
		this.dC = dcC;
		// Removes by index, so the panel at the same position as the dropped sample goes too.
		this.dPaneA.remove(rem);
		podCore.dPane.removeAll();
		for(int i=0; i<this.dPaneA.size(); i++){
			podCore.dPane.add(this.dPaneA.get(i));
		}
		podCore.dPane.revalidate();
		podCore.dPane.repaint();

		if(this.dC.length==0){
			podCore.prePanel.disableB();
		}
		
		podCore.progLabel.setText("");
		System.out.println("Removed sample: "+mName);
	}
	/**
	 * Resets samples and panels only; podCore.dPane and the table are not touched.
	 */
	public void clearDataContainer(){
		this.dC = new dataContainer[0];
		this.dPaneA.clear();
	}
	/**
	 * The column is accepted only with one value per row; otherwise a message is printed and
	 * nothing changes. The table needs at least one row, since its width is read from dataAv[0].
	 */
	public void addColumn(Object[] newCol, String newColName){

		if(newCol.length==this.dataAv.length){
			// A 3x6 table becomes 3x7: existing cells are copied and each row's new value goes in
			// index 6.
			Object[][] newData = new Object[this.dataAv.length][this.dataAv[0].length+1];
			String[] newColNames = new String[this.columnNamesAv.length+1];
			for(int i=0; i<this.dataAv.length; i++){
				for(int j=0; j<this.dataAv[0].length; j++){
					newData[i][j] = this.dataAv[i][j];
					newData[i][this.dataAv[0].length] = newCol[i];
				}
			}
			for(int j=0; j<this.dataAv[0].length; j++){
				newColNames[j] = this.columnNamesAv[j];
			}
			newColNames[this.dataAv[0].length] = newColName;
			this.dataAv = newData;
			this.columnNamesAv = newColNames;
			// After the swap, the filter panel learns the new name and the table view is handed
			// the new arrays.
			podCore.filterPanel.addAttr(newColName);
		podCore.te.setTable(this.dataAv, this.columnNamesAv);
			System.out.println("Added new: "+newColName);
		}else{
			System.out.println(newColName+" of different size ("+newCol.length+") compared to expected ("+this.dataAv.length+").");
		}
	}
	/**
	 * Same as the Object version; each double is stored boxed as a Double.
	 */
	public void addColumn(double[] newCol, String newColName){

		if(newCol.length==this.dataAv.length){
			Object[][] newData = new Object[this.dataAv.length][this.dataAv[0].length+1];
			String[] newColNames = new String[this.columnNamesAv.length+1];
			for(int i=0; i<this.dataAv.length; i++){
				for(int j=0; j<this.dataAv[0].length; j++){
					newData[i][j] = this.dataAv[i][j];
					newData[i][this.dataAv[0].length] = newCol[i];
				}
			}
			for(int j=0; j<this.dataAv[0].length; j++){
				newColNames[j] = this.columnNamesAv[j];
			}
			newColNames[this.dataAv[0].length] = newColName;
			this.dataAv = newData;
			this.columnNamesAv = newColNames;
			podCore.filterPanel.addAttr(newColName);
		podCore.te.setTable(this.dataAv, this.columnNamesAv);
			System.out.println("Added new: "+newColName);
		}else{
			System.out.println(newColName+" of different size ("+newCol.length+") compared to expected ("+this.dataAv.length+").");
		}
	}
	/**
	 * Same as the Object version; strings are stored as given.
	 */
	public void addColumn(String[] newCol, String newColName){

		if(newCol.length==this.dataAv.length){
			Object[][] newData = new Object[this.dataAv.length][this.dataAv[0].length+1];
			String[] newColNames = new String[this.columnNamesAv.length+1];
			for(int i=0; i<this.dataAv.length; i++){
				for(int j=0; j<this.dataAv[0].length; j++){
					newData[i][j] = this.dataAv[i][j];
					newData[i][this.dataAv[0].length] = newCol[i];
				}
			}
			for(int j=0; j<this.dataAv[0].length; j++){
				newColNames[j] = this.columnNamesAv[j];
			}
			newColNames[this.dataAv[0].length] = newColName;
			this.dataAv = newData;
			this.columnNamesAv = newColNames;
			podCore.filterPanel.addAttr(newColName);
		podCore.te.setTable(this.dataAv, this.columnNamesAv);
			System.out.println("Added new: "+newColName);
		}else{
			System.out.println(newColName+" of different size ("+newCol.length+") compared to expected ("+this.dataAv.length+").");
		}
	}
	/**
	 * Same as the Object version; each int is stored boxed as an Integer.
	 */
	public void addColumn(int[] newCol, String newColName){

		if(newCol.length==this.dataAv.length){
			Object[][] newData = new Object[this.dataAv.length][this.dataAv[0].length+1];
			String[] newColNames = new String[this.columnNamesAv.length+1];
			for(int i=0; i<this.dataAv.length; i++){
				for(int j=0; j<this.dataAv[0].length; j++){
					newData[i][j] = this.dataAv[i][j];
					newData[i][this.dataAv[0].length] = newCol[i];
				}
			}
			for(int j=0; j<this.dataAv[0].length; j++){
				newColNames[j] = this.columnNamesAv[j];
			}
			newColNames[this.dataAv[0].length] = newColName;
			this.dataAv = newData;
			this.columnNamesAv = newColNames;
			podCore.filterPanel.addAttr(newColName);
		podCore.te.setTable(this.dataAv, this.columnNamesAv);
			System.out.println("Added new: "+newColName);
		}else{
			System.out.println(newColName+" of different size ("+newCol.length+") compared to expected ("+this.dataAv.length+").");
		}
	}
	/**
	 * Null, infinite and NaN cells leave 0.0 in their slot, an unknown name gives an all-zero
	 * array of row length, and any unparsable cell ends the call with an empty array.
	 * columnNamesAv must be non-empty, since index 0 is read first.
	 */
	public double[] getCol(String colN){
		double[] colD = new double[dataAv.length];
		int i=0, j, k=0;
		double dT=0d;
		System.out.println("length: "+colD.length);
		while((!this.columnNamesAv[i].equals(colN))&(i<this.columnNamesAv.length-1)){
			i++;
		}
		System.out.println("column: "+i);
		// The scan can stop on the last column without a match, so the name is checked again here.
		if(this.columnNamesAv[i].equals(colN)){
			for(j=0; j<colD.length; j++){
				if(this.dataAv[j][i]==null){
					continue;
				}
				try{
					// Parsing the text form accepts Double and Integer cells and numeric strings
					// alike; "12" becomes 12.0.
					dT = Double.parseDouble(this.dataAv[j][i].toString());
				}catch(NumberFormatException nE){
					System.out.println("column \'"+colN+"\' contains non-numerical data");
					podCore.progLabel.setText("column \'"+colN+"\' contains non-numerical data");
					return new double[0];
				}
				if((!Double.isInfinite(dT))&(!Double.isNaN(dT))){
					colD[j] = dT;
				}
			}
			
		}else{
			System.out.println("column \'"+colN+"\' not found");
		}
		return colD;
	}		
	/**
	 * Uses the same lookup as getCol; null cells stay null and an unknown name gives an array of
	 * nulls.
	 */
	public String[] getColString(String colN){
		String[] colD = new String[dataAv.length];
		int i=0, j, k=0;
		System.out.println("length: "+colD.length);
		while((!this.columnNamesAv[i].equals(colN))&(i<this.columnNamesAv.length-1)){
			i++;
		}
		System.out.println("column: "+i);
		if(this.columnNamesAv[i].equals(colN)){
			for(j=0; j<colD.length; j++){
				if(this.dataAv[j][i]!=null){
					colD[j] = this.dataAv[j][i].toString();
				}
			}
			
		}else{
			System.out.println("column \'"+colN+"\' not found");
		}
		return colD;
	}
	/**
	 * Delegates with an empty set name.
	 */
	public void addElements(String[] eID, String[] descS){
		this.addElements(eID,descS,"");
	}
	/**
	 * Appends one row per ID to both organism.geneCo2 and dataAv, then registers the IDs as a set
	 * under name. descS must be at least as long as eID; IDs without an underscore leave their new
	 * rows empty.
	 */
	public void addElements(String[] eID, String[] descS, String name){
		Object[][] tmpO, tmpN;
		// Existing rows are reused as they are, and new rows follow them.
		if(this.organism.geneCo2.length>0){
			tmpO = new Object[eID.length+this.organism.geneCo2.length][6];
			for(int i=0; i<this.organism.geneCo2.length; i++)
				tmpO[i] = this.organism.geneCo2[i];
		}
		else
			tmpO = new Object[eID.length][6];

		if(this.dataAv.length>0){
			// The width is the larger of the current width and six, so columns added earlier keep
			// their place.
			tmpN = new Object[eID.length+this.dataAv.length][Math.max(this.dataAv[0].length,6)];
			for(int i=0; i<this.dataAv.length; i++)
				tmpN[i] = this.dataAv[i];
		}
		else
			tmpN = new Object[eID.length][6];

		// element IDs of the form prefix_pos1_pos2; the order of the positions gives the direction
		for(int i=0; i<eID.length; i++){
			if(eID[i].contains("_")){
				String[] temp = eID[i].split("_");
				// For "chr_500_200", prefix is chr, lower 200, upper 500, direction -1;
				// non-integer positions throw NumberFormatException.
				int[] tempI = new int[]{Integer.parseInt(temp[1]), Integer.parseInt(temp[2])};
				tmpO[i+this.organism.geneCo2.length][2] = Math.min(tempI[0],tempI[1]);
				tmpO[i+this.organism.geneCo2.length][3] = Math.max(tempI[0],tempI[1]);
				if(tempI[0] < tempI[1])
					tmpO[i+this.organism.geneCo2.length][4] = 1;
				else
					tmpO[i+this.organism.geneCo2.length][4] = -1;
				tmpO[i+this.organism.geneCo2.length][1] = temp[0];
				tmpO[i+this.organism.geneCo2.length][0] = eID[i];
				tmpO[i+this.organism.geneCo2.length][5] = descS[i];
	
				// The dataAv row mirrors the six geneCo2 values; any wider columns stay null.
				tmpN[i+this.dataAv.length][0] = eID[i];
				tmpN[i+this.dataAv.length][1] = temp[0];
				tmpN[i+this.dataAv.length][2] = tmpO[i+this.organism.geneCo2.length][2];
				tmpN[i+this.dataAv.length][3] = tmpO[i+this.organism.geneCo2.length][3];
				tmpN[i+this.dataAv.length][4] = tmpO[i+this.organism.geneCo2.length][4];
				tmpN[i+this.dataAv.length][5] = descS[i];
			}
		}
		// Both arrays are replaced only after every ID has parsed, so a failure leaves them
		// unchanged.
		this.organism.geneCo2 = tmpO;
		this.dataAv = tmpN;
		podCore.setPanel.addSet(eID, name);
	}
}
