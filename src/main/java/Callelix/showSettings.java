/*
 * Opens a window for editing the display settings of one loaded sample, picked in a combo box
 * whose entries line up index for index with podCore.pData.dPaneA. Most controls write straight
 * into the selected dPaneA entry as soon as they fire, so there is no separate apply step. OK
 * commits the factor and offset fields, repaints podCore.dPane and hides the window. Switching
 * samples runs the combo listener, which reloads the scale, colors, swatches, factor, offset and
 * average checkbox from the newly selected entry. The static color fields hold the last sample
 * loaded or the last color chosen, and the static getters return them.
 */
package Callelix;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class showSettings extends JFrame{
	private JButton changeColor;
	private Color color = Color.lightGray;
	/**
	 * Field initializers run after the JFrame constructor, so the content pane already exists when
	 * it is captured here; the constructor stacks its rows top to bottom with BoxLayout.
	 */
	private Container c = this.getContentPane();
	private JButton changeBg, changePs, changeMs, changeLa, changeAl;
	private JButton doneB, remB;
	private JTextField fa,of;
	private JComboBox mNames,scaleCB;
	/**
	 * These colors are static, so every open settings window and the getters below share one copy.
	 * They start from the sample palette and follow the last sample shown or selected, or the
	 * last color chosen.
	 */
	static Color bground = podCore.samplePalette[0], pstrand= podCore.samplePalette[1], mstrand= podCore.samplePalette[2], clabel= podCore.samplePalette[3];
	static Color aveLine= podCore.aveLine;
	JCheckBox addAveBox;
	JTextField aaT;
	private JTextArea tBg, tPs, tMs, tLa, tAl;

	public showSettings(String sName) { 
		super("Sample settings");
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		changeBg=new JButton("Background");
		changePs=new JButton("Plus strand");
		changeMs=new JButton("Minus strand");
		changeLa=new JButton("Labels");
		changeAl=new JButton("Average line");
		doneB = new JButton("OK");
		// Combo names come from pData.dC while every setting is read from pData.dPaneA at the same
		// index, so both lists must hold the same samples in the same order, and at least one,
		// because index -1 would reach dPaneA.get below.
		String mNamesC[]=new String[podCore.pData.dC.length];
			for(int i=0;i<mNamesC.length;i++){
				mNamesC[i]=podCore.pData.dC[i].mName;
			}
		mNames = new JComboBox(mNamesC);
		// An empty name keeps the combo's default, the first sample; a name that is not in the
		// list also leaves the first sample selected, since a non-editable JComboBox ignores items
		// it does not hold.
		if(!sName.equals("")){
			mNames.setSelectedItem(sName);
		}
			// This listener uses scaleCB, fa, of, aaT, addAveBox and the swatches, which are created
			// further down.
			// The selection above happens before the listener is added, so it does not fire there;
			// the end of the constructor selects the sample again, once these exist.
			mNames.addActionListener( new ActionListener() {
	             public void actionPerformed(ActionEvent e) {
	            	 			// Nothing is selected once the last sample is removed.
	            	 			if(mNames.getSelectedIndex()<0){return;}
	            	 			scaleCB.setSelectedItem(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).scaleT);
		                        bground= podCore.pData.dPaneA.get(mNames.getSelectedIndex()).bground;
		                        pstrand= podCore.pData.dPaneA.get(mNames.getSelectedIndex()).pstrand;
		                        mstrand= podCore.pData.dPaneA.get(mNames.getSelectedIndex()).mstrand;
		                        clabel= podCore.pData.dPaneA.get(mNames.getSelectedIndex()).clabel;
		                        aveLine= podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveLine;
		                        tBg.setBackground(bground); tPs.setBackground(pstrand); tMs.setBackground(mstrand);
		                        tLa.setBackground(clabel); tAl.setBackground(aveLine);
		                        fa.setText(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).sFactor+"");
		                        of.setText(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).offset+"");
			                
		                        
		                        
		        				if(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveT>0){
		        					aaT.setEnabled(true);
		        					addAveBox.setSelected(true);
		        				}else{
		        					aaT.setEnabled(false);
		        					addAveBox.setSelected(false);
		        				}
	             }
			});
			remB = new JButton("remove");
			// These four strings are the only scale types offered; the choice is stored as text in
			// the sample's scaleT.
			scaleCB= new JComboBox(new String[]{"log2log","log2lin","lin2lin","lin2log"});
			scaleCB.setSelectedItem(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).scaleT);
			scaleCB.addActionListener(new ActionListener(){	             
                public void actionPerformed(ActionEvent e) {                	  
                	podCore.pData.dPaneA.get(mNames.getSelectedIndex()).scaleT =scaleCB.getSelectedItem().toString();
                }
			});
		tBg= new JTextArea("   ");
		tBg.setBackground(bground);
		tBg.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		tPs= new JTextArea("   ");
		tPs.setBackground(pstrand);
		tPs.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		tMs= new JTextArea("   ");
		tMs.setBackground(mstrand);
		tMs.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		tLa= new JTextArea("   ");
		tLa.setBackground(clabel);
		tLa.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		tAl= new JTextArea("   ");
		tAl.setBackground(aveLine);
		tAl.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Blank text area in gray 238,238,238, added above OK only as filler.
		JTextArea tDone = new JTextArea(2,40);
		tDone.setBackground(new Color(238,238,238));
		changeBg.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
              // The chooser opens on the current shared color; the result goes to the static
              // field, the swatch and the selected sample, in that order.
              bground= JColorChooser.showDialog(showSettings.this,"Choose background color",bground);
              // Cancel returns null, and the sample keeps its color.
              if(bground==null){bground=podCore.pData.dPaneA.get(mNames.getSelectedIndex()).bground;}
              tBg.setBackground(bground);
              podCore.pData.dPaneA.get(mNames.getSelectedIndex()).bground=bground;
          }
		});
		// The plus strand, minus strand, label and average line buttons follow the same steps as
		// background: chooser, fallback on cancel, swatch, then the sample.
		changePs.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  pstrand= JColorChooser.showDialog(showSettings.this,"Choose background color",pstrand);
	        	  if(pstrand==null){pstrand=podCore.pData.dPaneA.get(mNames.getSelectedIndex()).pstrand;}
	        	  tPs.setBackground(pstrand);
	        	  podCore.pData.dPaneA.get(mNames.getSelectedIndex()).pstrand=pstrand;
	          }
			});
		changeMs.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  mstrand= JColorChooser.showDialog(showSettings.this,"Choose background color",mstrand);
	        	  if(mstrand==null){mstrand=podCore.pData.dPaneA.get(mNames.getSelectedIndex()).mstrand;}
	        	  tMs.setBackground(mstrand);
	        	  podCore.pData.dPaneA.get(mNames.getSelectedIndex()).mstrand=mstrand;
	          }
			});
		changeLa.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  clabel= JColorChooser.showDialog(showSettings.this,"Choose label color",clabel);
	        	  if(clabel==null){clabel=podCore.pData.dPaneA.get(mNames.getSelectedIndex()).clabel;}
	        	  tLa.setBackground(clabel);
	        	  podCore.pData.dPaneA.get(mNames.getSelectedIndex()).clabel=clabel;
	          }
			});
		changeAl.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  aveLine= JColorChooser.showDialog(showSettings.this,"Choose average line color",aveLine);
	        	  if(aveLine==null){aveLine=podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveLine;}
	        	  tAl.setBackground(aveLine);
	        	  podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveLine=aveLine;
	          }
			});
		doneB.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	  // OK commits both factor and offset, even if Enter was never pressed in either
	        	  // field. A field that does not hold a number leaves its value as it was.
	        	  try {
	        		  podCore.pData.dPaneA.get(mNames.getSelectedIndex()).sFactor=Double.parseDouble(fa.getText());
	        	  } catch (NumberFormatException ex) {
	        		  // not a double
	        	  }
	        	  try {
	        		  podCore.pData.dPaneA.get(mNames.getSelectedIndex()).offset=Double.parseDouble(of.getText());
	        	  } catch (NumberFormatException ex) {
	        		  // not a double
	        	  }
	        	  // Repaints podCore.dPane after the commit; the frame is hidden, not disposed, so
	        	  // the same window object stays alive.
	        	  podCore.dPane.repaint();
	        	  showSettings.this.setVisible(false);
	          }
			});
		remB.addActionListener(new ActionListener(){
	          public void actionPerformed(ActionEvent e) {
	        	// The entry leaves the combo first, so its listener still sees dPaneA aligned.
	        	int rem=mNames.getSelectedIndex();
	        	mNames.removeItemAt(rem);
	        	// The container is removed by the index the entry had in the combo before it was
	        	// taken out.
	        	podCore.pData.removeDataContainer(rem);
	          }
			});
		JPanel scaleS = new JPanel();
		scaleS.add(new JLabel("Sample display: "));
		scaleS.add(new JLabel("factor"));
		fa = new JTextField(5);
		fa.setText(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).sFactor+"");
		scaleS.add(fa);
		scaleS.add(new JLabel("offset"));
		of = new JTextField(5);
		of.setText(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).offset+"");
		scaleS.add(of);
		fa.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent evt) {
		    	// Enter stores the factor at once; there is no try here, so a non-number throws
		    	// NumberFormatException out of the listener and the stored value stays as it was.
		    	podCore.pData.dPaneA.get(mNames.getSelectedIndex()).sFactor=Double.parseDouble(fa.getText());
		    }
		});
		of.addActionListener (new ActionListener () {
		    public void actionPerformed(ActionEvent evt) {
		    	// Same as the factor field, for the offset.
		    	podCore.pData.dPaneA.get(mNames.getSelectedIndex()).offset=Double.parseDouble(of.getText());
			}//changeoffset
		});
			JPanel modifyS = new JPanel();
			modifyS.add(new JLabel("Modify sample by adding "));
			final JTextField mT = new JTextField(5);
			mT.addActionListener (new ActionListener () {
			    public void actionPerformed(ActionEvent evt) {
			       try {
			    	   // Each Enter shifts every intensID value of the sample's mArr1 in place by
			    	   // the typed amount, and the field is not cleared, so entering 2 and
			    	   // pressing Enter twice adds 4 in total; entering -2 undoes one step.
			    	   double d = Double.parseDouble(mT.getText());
			    	   for(int i=0;i<podCore.pData.dPaneA.get(mNames.getSelectedIndex()).mArr1.intensID.length;i++){
			    		   podCore.pData.dPaneA.get(mNames.getSelectedIndex()).mArr1.intensID[i]=podCore.pData.dPaneA.get(mNames.getSelectedIndex()).mArr1.intensID[i]+d;
			    	   }
			       } catch (NumberFormatException ex) {
			          // not a double
			       }
			    }
			});
			modifyS.add(mT);
			JPanel modifyScale = new JPanel();
			modifyScale.add(new JLabel("Set scale center at "));
			final JTextField mST = new JTextField(5);
			// Shows the sample's stored scale center; Enter overwrites sOffset, and a non-number
			// is ignored.
			mST.setText(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).sOffset+"");
			mST.addActionListener (new ActionListener () {
			    public void actionPerformed(ActionEvent evt) {
			       try {
			    	   podCore.pData.dPaneA.get(mNames.getSelectedIndex()).sOffset = Double.parseDouble(mST.getText());
			       } catch (NumberFormatException ex) {
			          // not a double
			       }
			    }
			});
			modifyScale.add(mST);
			JPanel addAveragePane = new JPanel();
				addAveBox = new JCheckBox();
				addAveragePane.add(addAveBox);
				aaT = new JTextField(5);
				// The count field always starts at 100, not at the stored aveT; only the checkbox
				// reflects the sample, checked when aveT is above 0, so a sample with aveT 50
				// still shows 100 here.
				aaT.setText("100");
				if(podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveT>0){
					aaT.setEnabled(true);
					addAveBox.setSelected(true);
				}else{
					aaT.setEnabled(false);
					addAveBox.setSelected(false);
				}
				addAveragePane.add(new JLabel("add average line of # counts:"));
				addAveragePane.add(aaT);
				addAveBox.addActionListener (new ActionListener () {
				    public void actionPerformed(ActionEvent evt) {
				    	// Checking shows the average line controls and stores the typed count,
				    	// e.g. "100" gives aveT 100; if the text is not an integer, the controls
				    	// still appear but aveT keeps its old value.
				    	if(addAveBox.isSelected()){
				       try {
				    		aaT.setEnabled(true);
				    		changeAl.setVisible(true);
							tAl.setVisible(true);
				    		podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveT=Integer.parseInt(aaT.getText());
				       } catch (NumberFormatException ex) {
				          // not an integer
				       }
				    	}else{
				    		aaT.setEnabled(false);
				    		changeAl.setVisible(false);
				    		tAl.setVisible(false);
				    		// Zero is the off state, matching the aveT>0 tests that set the
				    		// checkbox.
				    		podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveT=0;
				    	}
				    }
				});
				// Enter changes the count while the box is checked; the field is disabled
				// otherwise.
				aaT.addActionListener (new ActionListener () {
				    public void actionPerformed(ActionEvent evt) {
				       try {
				    		podCore.pData.dPaneA.get(mNames.getSelectedIndex()).aveT=Integer.parseInt(aaT.getText());
				       } catch (NumberFormatException ex) {
				          // not an integer
				       }
				    }
				});
				// The average line color button and swatch sit in this row and are visible only
				// while the box is checked.
				addAveragePane.add(changeAl);addAveragePane.add(tAl);changeAl.setVisible(addAveBox.isSelected());tAl.setVisible(addAveBox.isSelected());
				
		// Rows are stacked top to bottom: sample choice with remove and scale, factor and offset,
		// then the modify, scale center and average rows, the two color rows, filler and OK.
		JPanel sampleP = new JPanel();
			sampleP.add(mNames); sampleP.add(remB);sampleP.add(scaleCB);
		c.add(sampleP);
		c.add(scaleS); c.add(new JSeparator());
		c.add(modifyS);	c.add(modifyScale);c.add(addAveragePane); c.add(new JSeparator());		
		JPanel colorP1 = new JPanel();JPanel colorP2 = new JPanel();
		colorP1.add(changePs); colorP1.add(tPs); colorP1.add(changeMs); colorP1.add(tMs);
		colorP2.add(changeBg); colorP2.add(tBg); colorP2.add(changeLa); colorP2.add(tLa);
		c.add(colorP1); c.add(colorP2); c.add(tDone); c.add(doneB);
		// Selecting the sample once more runs the listener, so the colors and swatches start from it.
		mNames.setSelectedIndex(mNames.getSelectedIndex());
		// The constructor shows the window itself, so creating a showSettings is enough to open
		// it.
		setSize(460,350);
		setVisible(true);
	}//Constructor

	/**
	 * The getters return the shared static colors, so their values follow whichever settings
	 * window last loaded a sample or chose a color.
	 */
	public static Color getBg() {
		return bground;
	}

	public static Color getPs() {
		return pstrand;
	}

	public static Color getMs() {
		return mstrand;
	}

	public static Color getLa() {
		return clabel;
	}
}
