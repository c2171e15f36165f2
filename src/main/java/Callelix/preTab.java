package Callelix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Maps a sample onto the elements of the table: the mean intensity of the probes inside each
 * element becomes a new table column named after the sample. The button is on only while samples
 * are loaded.
 */
public class preTab extends JPanel {
	private JButton mapB = new JButton("Map sample to elements");

	public preTab(){
		mapB.setName("map");
		mapB.setEnabled(false);
		mapB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				map();
			}
		});
		add(mapB);
	}

	public void enableB(){
		mapB.setEnabled(true);
	}

	public void disableB(){
		mapB.setEnabled(false);
	}

	private void map(){
		dataContainer d = dataContainer.choose("Sample to map onto the elements", "Preprocess");
		if(d==null){
			return;
		}
		Object[][] rows = podCore.pData.dataAv;
		// addColumn reads dataAv[0], so there must be at least one element.
		if(rows.length==0){
			podCore.progLabel.setText("No elements to map onto");
			return;
		}
		String[] chrNu = podCore.pData.organism.chrNu;
		// probes of each chromosome, sorted by position, made when first needed
		dataContainer[] byChr = new dataContainer[chrNu.length];
		double[] col = new double[rows.length];
		for(int r=0; r<rows.length; r++){
			// NaN where no probe lies inside the element (or its row lacks chromosome or positions)
			col[r] = Double.NaN;
			if(rows[r][1]==null || rows[r][2]==null || rows[r][3]==null){
				continue;
			}
			int c = Arrays.binarySearch(chrNu, rows[r][1].toString());
			if(c<1){
				continue;
			}
			long start, end;
			try{
				start = Long.parseLong(rows[r][2].toString());
				end = Long.parseLong(rows[r][3].toString());
			}catch(NumberFormatException nE){
				continue;
			}
			if(byChr[c]==null){
				byChr[c] = d.getChr(c);
			}
			long[] pos = byChr[c].posID;
			double sum = 0;
			int n = 0;
			for(int k=firstAtLeast(pos, start); k<pos.length && pos[k]<=end; k++){
				sum += byChr[c].intensID[k];
				n++;
			}
			if(n>0){
				col[r] = sum/n;
			}
		}
		podCore.pData.addColumn(col, d.mName);
		podCore.progLabel.setText(d.mName+" mapped onto "+rows.length+" elements");
	}

	// index of the first position >= key in the ascending array pos (pos.length if none)
	private static int firstAtLeast(long[] pos, long key){
		int lo = 0, hi = pos.length;
		while(lo<hi){
			int m = (lo+hi)>>>1;
			if(pos[m]<key){
				lo = m+1;
			}else{
				hi = m;
			}
		}
		return lo;
	}
}
