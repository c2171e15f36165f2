/*
 * Shows genomic elements in a table, one row per element with name, chromosome, start, end, strand
 * and description, backed by the mutable arrays of TableModel2. Rows come from setElements, which
 * parses strings of the form chromosome_position_position, from setGenes, which copies matching
 * rows of podCore.pData.dataAv, or from setTable. Selecting rows turns each into a position string
 * whose position order encodes the strand, and passes the array to podCore.cPane and
 * podCore.gPane. Clicking the scroll pane moves the table into its own large frame, and closing
 * that frame returns it to podCore.geneInPanel.
 */
package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.Arrays;
import java.util.regex.PatternSyntaxException;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class tePanel extends JPanel implements Serializable {
		JTable table;
		/**
		 * tm1 backs the table; tm2 only wraps pData.dataAv so setGenes can scan it.
		 */
		TableModel2 tm1 = new TableModel2();
		TableModel2 tm2 = new TableModel2();
		JScrollPane scrollPane;

		public tePanel(){
			// One empty six-column row exists so the width loop below can reach columns 0 to 5;
			// its strand is neither 1 nor -1, so it yields no position.
			tm1.data =new Object[][]{{"","","","","",""}};
			tm1.columnNames=new String[]{"Systematic name","Chromosome","Sequence start","Sequence end","Strand","Description"};			
			table = new JTable( tm1);
			table.setGridColor(Color.LIGHT_GRAY);
			// Reads java.specification.version, for example "1.6" gives 1.6 and "17" gives 17.0.
			if(Double.parseDouble(System.getProperty("java.specification.version"))>=1.6){
			table.setAutoCreateRowSorter(true);
			TableColumn column = null;
				for (int i = 0; i < 6; i++) {
					column = table.getColumnModel().getColumn(i);
					if (i == 5) {
						column.setPreferredWidth(200); //description column is wider
					}else {
						column.setPreferredWidth(10);
					}
				}
			}
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {    
				public void valueChanged(ListSelectionEvent event)    {  
					// Selected rows are view indices; converting them to model indices keeps the
					// right data rows when the table is sorted.
					int[] selection = table.getSelectedRows();
					for(int i=0;i<selection.length;i++){
						  selection[i] = table.convertRowIndexToModel(selection[i]);
					  }					
					String[] gArray = new String[selection.length];
					for(int i=0; i<selection.length;i++){					
						if(tm1.data[selection[i]][0]!=null){
						// Strand 1 gives chromosome_start_end and -1 gives chromosome_end_start,
						// e.g. chromosome II, start 100, end 500, strand -1 gives II_500_100;
						// equals(1) only matches an Integer, and other rows leave a null in
						// gArray.
						if(tm1.data[selection[i]][4].equals(1)){gArray[i] = tm1.data[selection[i]][1].toString()+"_"+tm1.data[selection[i]][2]+"_"+tm1.data[selection[i]][3];}
						if(tm1.data[selection[i]][4].equals(-1)){gArray[i] = tm1.data[selection[i]][1].toString()+"_"+tm1.data[selection[i]][3]+"_"+tm1.data[selection[i]][2];}
						}}				
					// Both views get the same array, nulls included; the status label counts view
					// rows, e.g. "40 elements, 3 selected."
					podCore.cPane.visualize(gArray);podCore.gPane.visualize(gArray);podCore.progLabel.setText(table.getRowCount()+" elements, "+ table.getSelectedRowCount()+" selected.");
		        	}});
			new ExcelAdapter(table);
			scrollPane= new JScrollPane(table);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.add(scrollPane);
			// A Swing component has only one parent, so adding the scroll pane to the new frame
			// takes it out of this panel. Closing the frame puts it back into geneInPanel. A click
			// while the pane is in its own frame leaves it there.
			scrollPane.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(final MouseEvent e) {
					if(!(SwingUtilities.getWindowAncestor(scrollPane) instanceof podCore))return;
					JFrame tableF=new JFrame();
					tableF.add(scrollPane);
					podCore.geneInPanel.removeAll();
					tableF.setSize(new Dimension(1000,1000));
					tableF.setVisible(true);
					podCore.geneShow(false);
					tableF.addWindowListener(new WindowAdapter(){
					public void windowClosing(WindowEvent e) {
						podCore.geneShow(true);
						podCore.geneInPanel.add(scrollPane);
						// The returned pane is sized 240 pixels wider than podCore.dSPane and 200
						// high.
						scrollPane.setSize(podCore.dSPane.getWidth()+240,200);
						e.getWindow().dispose();}});}});
			}
					
		public void reset(){
			// JTable.removeAll drops child components, not rows; the rows go by replacing data
			// with an empty array and firing the change, while the column names stay.
			table.removeAll();
			tm1.data = new Object[0][];
			tm1.fireTableDataChanged();
		}
		private void filterTable(Object filt1,int colC){
		RowFilter<TableModel2, Object> rf = null;
		// A pattern that does not compile ends the method with nothing changed.
		try {rf = RowFilter.regexFilter(filt1.toString(), colC);} catch (PatternSyntaxException e) {
	        return;}
	    if(Double.parseDouble(System.getProperty("java.specification.version"))>15){
		TableRowSorter sorter = new TableRowSorter(tm1);
	    sorter.setRowFilter(rf);}
		}
		/**
		 * Builds a position string for every model row in model order, ignoring sorting; start and
		 * end pass through Integer.parseInt, so text like 0100 becomes 100. Rows with a null name
		 * or another strand stay null, so the array length always equals the row count.
		 */
		public String[] getPoss(){
			int tmp=tm1.getRowCount();
			String[] gArray = new String[tmp];
			for(int i=0; i<tmp;i++){
				if(tm1.data[i][0]!=null){
				if(tm1.data[i][4].equals(1)){
					gArray[i] = tm1.data[i][1].toString()+"_"+Integer.parseInt(tm1.data[i][2].toString())+"_"+Integer.parseInt(tm1.data[i][3].toString());
				}
				if(tm1.data[i][4].equals(-1)){
					gArray[i] = tm1.data[i][1].toString()+"_"+Integer.parseInt(tm1.data[i][3].toString())+"_"+Integer.parseInt(tm1.data[i][2].toString());
				}}
			}
			return gArray;
		}
		
		public String[] getSelGenes(){
			// Names of the selected rows in view order; rows with a null name are skipped and the
			// array is trimmed, so 3 selected rows with one null name give 2 names.
			int[] selection = table.getSelectedRows();
			for(int i=0;i<selection.length;i++){
				  selection[i] = table.convertRowIndexToModel(selection[i]);
			  }
			String[] gArray = new String[selection.length];int m=0;
			for(int i=0; i<selection.length;i++){
				if(tm1.data[selection[i]][0]!=null)gArray[m++] = tm1.data[selection[i]][0].toString();
			}
			return Arrays.copyOf(gArray, m);
		}
		
		public String[] getGenes(){
			// One slot per model row, null where the name is null, unlike getSelGenes, which
			// compacts.
			String[] tmp=new String[tm1.getRowCount()];
			for(int i=0;i<tm1.getRowCount();i++){
				if(tm1.data[i][0]!=null)tmp[i]=tm1.data[i][0].toString();
			}
			return tmp;
		}
		
		public void setElements(String[] tmp){
			Object[][] tmpO = new Object[tmp.length][6];int[] tempI;
			for(int i=0;i< tmp.length;i++){
				// A string such as IV_900_200 becomes chromosome IV, start 200, end 900, strand
				// -1, with the whole string as the name; equal positions also give -1, and a
				// string with no underscore leaves an all-null row.
				if(tmp[i].contains("_")){
					String temp[] = tmp[i].split("_");
					tempI=new int[]{Integer.parseInt(temp[1]),Integer.parseInt(temp[2])};
					tmpO[i][2] = Math.min(tempI[0], tempI[1]);
					tmpO[i][3] = Math.max(tempI[0], tempI[1]);
					if(tempI[0]<tempI[1])tmpO[i][4]= 1;
					else tmpO[i][4]= -1;
					tmpO[i][1] = temp[0];tmpO[i][0]=tmp[i];
					tmpO[i][5]="";
				}
			}
			tm1.data = tmpO;
			tm1.fireTableDataChanged();
		}
		
		/**
		 * Other column names rebuild the columns from the model, so the headers show the new names.
		 */
		public void setTable(Object[][] dataNs, String[] colNs){
			boolean same = Arrays.equals(tm1.columnNames, colNs);
			tm1.data = dataNs;
			tm1.columnNames = colNs;
				// View columns are added for model indices the table lacks; surplus columns are
				// not removed here.
				while(table.getColumnCount()<colNs.length){
					table.addColumn(new TableColumn(table.getColumnCount()));
				}
			if(same)tm1.fireTableDataChanged();else tm1.fireTableStructureChanged();
		}
		
		/**
		 * Looks up each name in pData.dataAv by column 0. Matches are packed from the top in input
		 * order, and the row arrays are shared, not copied. The total is capped at tmp.length
		 * rows; unused rows stay null. The missing count is the number of names not placed.
		 */
		public void setGenes(String[] tmp){
			tm2.data = podCore.pData.dataAv;
		    tm2.columnNames = podCore.pData.columnNamesAv;
			// i is the current table's column count; placed rows keep their own length from
			// dataAv.
			int i = tm1.getColumnCount();
			int j = tmp.length;
			Object[][] tmpO = new Object[j][i];int l=0;int o=0;int m=0;String notFound="";
		    for(int n=0;n<tmp.length;n++){
		    	o=0;
		    	// Once j rows are filled, later names are not searched and count as missing.
		    	if(l<j){
		    		for(int k=0;k<tm2.getRowCount();k++){
		    			// A name found in several dataAv rows fills a slot for each, so names a
		    			// and b, with a listed twice, fill both slots with a and report b missing.
		    			if ((tm2.data[k][0].toString() == null) ? (tmp[n] == null) : (tm2.data[k][0].toString().equals(tmp[n]) & l<j)) {
		    				tmpO[l]=tm2.data[k];
		    				o=1;l++;}}
		    	}
		    	// notFound collects the missing names, separated by spaces, for the status label.
		    	if(o==0){notFound = notFound+tmp[n]+" ";m++;}
		    }if(m>0){podCore.progLabel.setText("Missing mapping information for "+m+" element(s): "+notFound);}
		    else{podCore.progLabel.setText("Mapping information for all element(s) ");}
			tm1.data = tmpO;
			tm1.fireTableDataChanged();
		}
		
		public int getAllRowCount(){
			// Counts rows as the table view sees them.
			return table.getRowCount();
		}
		
		public int getSelRowCount(){
			return table.getSelectedRowCount();
		}

		/**
		 * The panel replaces columnNames and data directly, so each replacement has to be followed
		 * by a fire call, as the methods above do.
		 */
		class TableModel2 extends AbstractTableModel{
			public String[] columnNames = new String[0];
			public Object[][] data = new Object[0][];
			public int getColumnCount() {return columnNames.length;}
			public int getRowCount() {return data.length;}
			public String getColumnName(int col) {return columnNames[col];}
			public Object getValueAt(int row, int col) {return data[row][col];}
			/**
			 * Name and chromosome columns are read-only and the other cells are editable;
			 * setValueAt writes into the row array itself, which for rows placed by setGenes is
			 * the same array held in pData.dataAv.
			 */
			public boolean isCellEditable(int row, int col) {if(col<2)return false;else return true;}
			public void setValueAt(Object value, int row, int col) {data[row][col] = value;fireTableCellUpdated(row, col);}
		}
}
