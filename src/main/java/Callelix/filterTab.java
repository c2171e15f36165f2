package Callelix;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Makes a set of the elements whose value in a chosen table column lies between a minimum and a
 * maximum, and shows them in the table. Columns are offered as podData.addColumn adds them.
 */
public class filterTab extends JPanel {
	private JComboBox<String> colList = new JComboBox<String>();
	private JTextField minField = new JTextField(8);
	private JTextField maxField = new JTextField(8);
	private JButton filterB = new JButton("Filter");

	public filterTab(){
		colList.setName("column");
		minField.setName("min");
		maxField.setName("max");
		filterB.setName("filter");
		JPanel p = new JPanel(new GridLayout(0, 1));
		p.add(new JLabel("Column"));
		p.add(colList);
		p.add(new JLabel("Minimum"));
		p.add(minField);
		p.add(new JLabel("Maximum"));
		p.add(maxField);
		p.add(filterB);
		add(p);
		filterB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				filter();
			}
		});
	}

	public void addAttr(String name){
		colList.addItem(name);
	}

	private void filter(){
		Object col = colList.getSelectedItem();
		if(col==null){
			podCore.progLabel.setText("No column to filter");
			return;
		}
		// A session or organism loaded later may have replaced the table and its columns.
		if(!Arrays.asList(podCore.pData.columnNamesAv).contains(col.toString())){
			podCore.progLabel.setText("column \'"+col+"\' not found");
			return;
		}
		double min, max;
		try{
			min = Double.parseDouble(minField.getText().trim());
			max = Double.parseDouble(maxField.getText().trim());
		}catch(NumberFormatException nE){
			podCore.progLabel.setText("Minimum and maximum must be numbers");
			return;
		}
		// Empty for a non-numeric column; getCol has already said so in the status line.
		double[] vals = podCore.pData.getCol(col.toString());
		if(vals.length==0){
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for(int i=0; i<vals.length; i++){
			if(vals[i]>=min && vals[i]<=max && podCore.pData.dataAv[i][0]!=null){
				names.add(podCore.pData.dataAv[i][0].toString());
			}
		}
		String[] sel = names.toArray(new String[0]);
		podCore.setPanel.addSet(sel, col+" "+minField.getText().trim()+" to "+maxField.getText().trim());
		podCore.te.setGenes(sel);
		podCore.progLabel.setText(sel.length+" elements with "+col+" from "+min+" to "+max);
	}
}
