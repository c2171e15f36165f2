/*
 * Builds a window that averages the signal intensities of one loaded dataset around a set of
 * genomic sites and plots the averages as lines with optional error bars. On draw, the form values
 * are copied into the start, end, window and step fields. draw then collects every probe near each
 * site as an (intensity, offset) pair sorted by offset, and plotAvg.plotNew turns those pairs into
 * sliding-window means, scales them to pixels and keeps them as a PolyLine. A plot can collect
 * several such lines; one menu item runs a per-window two-sample t-test between two of them and
 * paints the result as a colored strip, and another writes the plot to an EPS file. plotAvg reads
 * start, end, window and step from the enclosing frame when it computes, so those fields must be
 * set before plotNew or compareSets is called.
 */
package Callelix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import jsc.independentsamples.TwoSampleTtest;
import jsc.onesample.NormalMeanCI;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

public class aveGene extends javax.swing.JFrame {

	static int s;
	static int e;
	private String[] geneInt;
	private String[] genePos;
	private javax.swing.JPanel imPanel;
	private javax.swing.JPanel pbPanel;
	/**
	 * Last result of draw: rows of {intensity, offset from site}, sorted by offset.
	 */
	private double[][] intPos;
	String idM;
	String idT;
	/**
	 * Index in podCore.pData.dC of the dataset last passed to draw; plotNew uses it for the line's
	 * label.
	 */
	int dI;
	int minORF=0;
	int maxORF=300;
	/**
	 * Offsets in bp relative to each site, upstream negative. With step they set the window count
	 * (end - start) / step, which is 200 for these defaults.
	 */
	int	start=-1000;
	int	end=3000;
	/**
	 * Width in bp of each averaging window and spacing of window centers; avgArray2 and
	 * compareSets raise a window below 2 to 2.
	 */
	int window=50;
	int step=20;
	/**
	 * Number of ids containing an underscore in the last draw, shown as n in the line label; ids
	 * whose chromosome is not found are counted too.
	 */
	int dim1;
	/**
	 * At 1, plotNew takes the y range from the line's own means instead of the min and max fields.
	 */
	int advanced = 0;
	JLabel startL;
	JLabel endL;
	JLabel maxL;
	JLabel minL;
	JTextField startT;
	JTextField endT;
	JTextField windowT;
	JTextField stepT;
	JTextField minT = new JTextField("-0.5");
	JTextField maxT = new JTextField("0.5");
	JTextField cCI = new JTextField("0.99");
	JComboBox dataList;
	JComboBox errorBars;
	JComboBox posList;
	private javax.swing.JCheckBox newP;
	private javax.swing.JCheckBox normP;

	/**
	 * 0 measures from the first coordinate in each id and 1 from the second, matching the start
	 * and end entries of posList.
	 */
	int gp = 0;
	JScrollPane sPane;
	/**
	 * Current plot; null until the first draw, which both menu items check before using it.
	 */
	plotAvg plotPane;
	/**
	 * Color given to the next line drawn; lines already plotted keep their own.
	 */
	Color colGF = java.awt.Color.RED;

	/**
	 * Shows the frame with its menu first, then adds the form only when at least one dataset is
	 * loaded.
	 */
	public aveGene() {
        super("Gene average plots");
 		setUpMenu();
		imPanel = new javax.swing.JPanel();
		imPanel.setBackground(java.awt.Color.WHITE);
        imPanel.setSize(500, 500); 
       	imPanel.setVisible(true);
        setBackground(java.awt.Color.WHITE);
        setSize(800, 500);	 // initial size 
        setVisible(true);
		startT = new JTextField(start+"");
		endT = new JTextField(end+"");
		windowT = new JTextField(window+"");
		stepT = new JTextField(step+"");
		
		JLabel dataL = new JLabel("data");
		startL = new JLabel("start");
		endL = new JLabel("end");
		maxL = new JLabel("max");
		minL = new JLabel("min");
		JLabel windowL = new JLabel("window");
		JLabel stepL = new JLabel("step");
		errorBars = new JComboBox(new String[] {
				"-no errorbar-",
				"CI","SD","SDx2","SEM"});
		
		newP = new javax.swing.JCheckBox();
		newP.setSelected(true);
		JLabel newL = new JLabel("new plot");
		
		normP = new javax.swing.JCheckBox();
		normP.setSelected(true);
		JLabel normL = new JLabel("normalize");

		// Without any dataset the form is not built and the frame holds only the menu.
		if (podCore.pData.dC.length > 0) {
			String[] dataStrings = new String[podCore.pData.dC.length + 1];
			dataStrings[0] = "--data--";
			for (int i = 0; i < podCore.pData.dC.length; i++)
				dataStrings[i + 1] = podCore.pData.dC[i].mName;
			dataList = new JComboBox(dataStrings);
			// Index 0 is the placeholder, so the first real dataset and "start" are preselected.
			dataList.setSelectedIndex(1);
			posList = new JComboBox(new String[] { "--pos--",
					"start", "end", });
			posList.setSelectedIndex(1);

			JButton changeC = new JButton("color");
			changeC.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					colGF = JColorChooser.showDialog(imPanel,
							"Choose background color", colGF);
					changeC.setBackground(colGF);
				}
			});

			JButton drawB = new JButton("draw");
			drawB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Parsed on every click; non-numeric text throws NumberFormatException out of
					// the listener and nothing is drawn.
					start = Integer.parseInt(startT.getText());
					end = Integer.parseInt(endT.getText());
					window = Integer
							.parseInt(windowT.getText());
					step = Integer.parseInt(stepT.getText());
					// The "--data--" and "--pos--" placeholders choose nothing to draw.
					if ((dataList.getSelectedIndex() < 1) | (posList.getSelectedIndex() < 1))
						return;
					gp = posList.getSelectedIndex() - 1;
					try {
						intPos = draw(dataList.getSelectedIndex() - 1);
					} catch (OutOfMemoryError ex) {
						System.out.println("out of memory");
						new NotificationFrame("memory");
						return;
					}

					// Unchecked means the new average is added as another line on the current
					// plot. Without a plot yet, a new one is made.
					if (newP.isSelected() || plotPane == null)
						plotPane = new plotAvg();
					// The color must be set before plotNew, because plotNew builds the PolyLine
					// with whatever color is current.
					plotPane.setColor(colGF);
					plotPane.plotNew(intPos);
					// A new wrapper is added on each draw. Swing removes a component from its old
					// parent when it is added elsewhere, so a reused plotPane moves into this
					// wrapper.
					javax.swing.JPanel pbPanel = new javax.swing.JPanel();
					pbPanel.add(plotPane);
					pbPanel.setBackground(java.awt.Color.WHITE);
					imPanel.add(pbPanel);
					imPanel.revalidate();
				}
			});

	    JPanel lPane = new JPanel();
	    JPanel sePane = new JPanel();
	    JPanel lPane0 = new JPanel();
	    JPanel lPane1 = new JPanel();
	    JPanel lPane2 = new JPanel();
	    JPanel lPane3 = new JPanel();
	    JPanel lPane4 = new JPanel();
	    JPanel lPane5 = new JPanel();
	    JPanel lPane6 = new JPanel();
		lPane1.add(startL);
		lPane2.add(endL);
		lPane3.add(minL);
		lPane4.add(maxL);
		lPane5.add(windowL);
		lPane6.add(stepL);
		lPane0.add(dataList);
		lPane0.add(posList);
		lPane1.add(startT);
		lPane2.add(endT);
		lPane2.add(errorBars);
		lPane2.add(cCI);
		lPane3.add(minT);
		lPane4.add(maxT);
		lPane5.add(windowT);
		lPane6.add(stepT);
		lPane.add(lPane0);
		lPane.add(lPane1);
		lPane.add(lPane2);
		sePane.add(lPane3);
		sePane.add(lPane4);
		sePane.add(lPane5);
		sePane.add(lPane6);
		sePane.add(normP);
		sePane.add(normL);
		sePane.add(newP);
		sePane.add(newL);
		sePane.add(changeC);
		sePane.add(drawB);
		JPanel instPane = new JPanel();
	    instPane.setLayout(new BoxLayout(instPane,BoxLayout.PAGE_AXIS));
	    instPane.add(lPane);
	    instPane.add(sePane);
		instPane.add(new JSeparator());
		imPanel.add(instPane);
		add(imPanel);
		setVisible(true);

		} 
		else
		{
			podCore.progLabel.setText("First load dataset");
		}
	}

	/**
	 * Collects, for every site id of the form name_a_b from podCore.te.getPoss(), the probes of
	 * dataset dI that lie from start to end around the chosen coordinate, widened by half a
	 * window, and returns them as {intensity, offset} rows sorted by offset. Sets this.dI and
	 * dim1, which plotNew reads for the label. Returns an empty array when there are no ids.
	 */
	public double[][] draw(int dI) {
		this.dI=dI;
		dataContainer orgDat = podCore.pData.dC[dI];
		// One container per chrNu entry after index 0; orgDatS[c] holds chromosome c+1, which is
		// why a name match at chrNu[ch] maps to ch - 1.
		dataContainer[] orgDatS = new dataContainer[podCore.pData.organism.chrNu.length - 1];
		for (int i = 0; i < orgDatS.length; i++)
			orgDatS[i] = orgDat.getChr(i + 1);
		// Parallel lists: entry i of Inte and Posi together form one output row.
		ArrayList<Double> Inte = new ArrayList<Double>();
		ArrayList<Long> Posi = new ArrayList<Long>();
		dim1 = 0;

		String[] eID = podCore.te.getPoss();

		int[] startP = new int[eID.length];
		int[] endP = new int[eID.length];
		int[] startM = new int[eID.length];
		int[] endM = new int[eID.length];
		// Both coordinates parsed from each id; gp picks which one is the site.
		int[][] tmpI = new int[eID.length][2];
		System.out.println("Average of " + eID.length);
		if (eID.length > 0) {
			for (int j = 0; j < eID.length; j++) {
				if (eID[j]!=null && eID[j].contains("_")) {
					dim1++;
					// An id needs at least two underscores with numeric second and third parts, or
					// the indexing or Integer.parseInt throws.
					String[] tmp = eID[j].split("_");
					tmpI[j] = new int[] { Integer.parseInt(tmp[1]),
							Integer.parseInt(tmp[2]) };
					int chr = -1;
					// chr starts at -1 and is overwritten on a name match. The last matching chrNu
					// entry wins. An id on no known chromosome adds no probes.
					for (int ch = 1; ch < podCore.pData.organism.chrNu.length; ch++) {
						if (podCore.pData.organism.chrNu[ch].equals(tmp[0]))
							chr = ch - 1;
					}
					if (chr >= 0) {
						// feature on the reverse strand when its start lies after its end
						int str = 1;
						if (tmpI[j][0] > tmpI[j][1])
							str = -1;
						if (str >= 0) {
							// indexAt gives the index of the key, or of the first probe after it
							// when the key is absent. The search bounds are widened by window/2 on
							// each side so the first and last sliding windows are filled. For
							// example, with start -1000, end 3000, window 50 and a site at 10000,
							// positions 8975 to 13025 are searched.
							startP[j] = indexAt(
									orgDatS[chr].posID, tmpI[j][gp] + start
											- window / 2);
							endP[j] = indexAt(
									orgDatS[chr].posID, tmpI[j][gp] + end
											+ window / 2);
							for (int k = startP[j]; k < endP[j]; k++) {
								// A key past the last probe gives posID.length, and this guard
								// keeps k inside the array.
								if(k<orgDatS[chr].posID.length) {
									// Forward strand: offset is probe minus site, so probes
									// upstream of the site get negative offsets.
									Posi.add(orgDatS[chr].posID[k]
										- tmpI[j][gp]);
									// With normalize checked, the dataset's meanIntens is
									// subtracted from each intensity.
									if (normP.isSelected())
										Inte.add(orgDatS[chr].intensID[k]
												- orgDat.meanIntens);
									else
										Inte.add(orgDatS[chr].intensID[k]);
								}
							}
						}
						if (str < 0) {
							// On the reverse strand the range is mirrored around the site and
							// walked downwards, both ends included. The stored offset is site minus
							// probe, so upstream stays negative on both strands.
							startP[j] = indexAt(
									orgDatS[chr].posID, tmpI[j][gp] - end
											- window / 2);
							endP[j] = indexAt(
									orgDatS[chr].posID, tmpI[j][gp] - start
											+ window / 2);
							for (int k = endP[j]; k >= startP[j]; k--) {
								if(k<orgDatS[chr].posID.length) {
									Posi.add(tmpI[j][gp]
										- orgDatS[chr].posID[k]);
									if (normP.isSelected())
										Inte.add(orgDatS[chr].intensID[k]
												- orgDat.meanIntens);
									else
										Inte.add(orgDatS[chr].intensID[k]);
								}
							}
						}
					}
				}
			}

			// Packed as {intensity, offset} rows because the comparator sorts on column 1 and
			// avgArray2 needs ascending offsets to slide its windows.
			double[][] intPos1 = new double[Inte.size()][2];
			for (int i = 0; i < Inte.size(); i++) {
				intPos1[i][0] = Inte.get(i);
				intPos1[i][1] = Posi.get(i);
			}

			// Arrays.sort on objects is stable, so rows with equal offsets keep the order they
			// were added in.
			Arrays.sort(intPos1, new intposComparator());
			return intPos1;
		}
		// No ids at all gives an empty result and leaves dim1 at 0.
		return new double[0][0];
	}

	/**
	 * The index of pos in the sorted positions, or where it would be inserted when absent.
	 */
	static int indexAt(long[] posID, long pos) {
		int i = Arrays.binarySearch(posID, pos);
		// posID must be sorted ascending. For {100, 200, 300}: pos 200 gives 1, pos 250 gives
		// binarySearch's -3 and so 2, and pos 400 gives 3, the array length. With repeated
		// positions, the index of any one of them may come back.
		return i < 0 ? -i - 1 : i;
	}

	/**
	 * Orders rows by offset ascending and ignores intensity; equal offsets compare as 0.
	 */
	class intposComparator implements Comparator<double[]> {
		public int compare(double[] l1, double[] l2) {
			if (l1[1] < l2[1])
				return -1;
			else if (l1[1] > l2[1])
				return 1;
			return 0;
		}
	}

	/**
	 * Builds the Edit menu with two items, each needing a drawn plot: one opens a dialog to
	 * compare two plotted lines window by window, the other exports the current plot as EPS.
	 */
	private void setUpMenu() {
		JMenuBar jMenuBar = new JMenuBar();
		JMenu jMenu1 = new JMenu();
		JMenu jMenu2 = new JMenu();
		JMenu jMenu3 = new JMenu();
		JMenuItem EpsItem = new JMenuItem();
		JMenuItem CompItem = new JMenuItem();
		jMenu1.setText("Edit");

		CompItem.setText("Add statistics");
		CompItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (plotPane == null) {
					podCore.progLabel.setText("First draw a plot");
					return;
				}
				// Each click opens a new dialog. Its sample lists are copied from nDesc at this
				// point, so lines drawn later appear only in a dialog opened afterwards.
				final JFrame statsF = new JFrame("Add statistics");
				JPanel statsP = new JPanel();
				statsP.setLayout(new BoxLayout(statsP,BoxLayout.PAGE_AXIS));
				
				JPanel st1 = new JPanel();
				JPanel st2 = new JPanel();
				JPanel st3 = new JPanel();
				st3.setLayout(new BoxLayout(st3,BoxLayout.PAGE_AXIS));
				JPanel st31 = new JPanel();
				JPanel st32 = new JPanel();
				
				// The two boxes act as alternatives: checking one clears the other. Unchecking
				// leaves neither checked and keeps the last signLevel.
				final JCheckBox contC = new JCheckBox();
				final JCheckBox distC = new JCheckBox();
				final JTextField st3F = new JTextField(2);
				st3F.setText("10");
				contC.setSelected(true);
				distC.setSelected(false);
				
				contC.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (contC.isSelected()) {
							// signLevel 0 makes paintComponent shade the strip by p-value instead
							// of applying a threshold.
							plotPane.setSignificance(0.0);
							distC.setSelected(false);
						}

					}
				});
				
				distC.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (distC.isSelected()) {
							try {
								plotPane.setSignificance(Double.parseDouble(st3F
										.getText()));
							} catch (NumberFormatException nfe1) {
								// Unparseable threshold text is replaced by 10 and used, so the
								// field shows the value in effect.
								st3F.setText("10");
								plotPane.setSignificance(Double.parseDouble(st3F
										.getText()));
							}

							contC.setSelected(false);
						}
					}
					});
				
				final JButton stB = new JButton("Go");
				
				st31.add(contC);
				st31.add(new JLabel("continuous spectrum"));
				st32.add(distC);
				st32.add(new JLabel("p-value treshold: 1E-"));
				st32.add(st3F);
				st3.add(st31);
				st3.add(st32);
				st3.add(stB);
				String[] nDescA = new String[plotPane.nDesc.size()];
				for (int i = 0; i < nDescA.length; i++)
					nDescA[i] = plotPane.nDesc.get(i);
				final JComboBox st1F = new JComboBox(nDescA);
				final JComboBox st2F = new JComboBox(nDescA);
				
				stB.addActionListener(new ActionListener() {      
		            @Override
		            public void actionPerformed(ActionEvent e) {
						// The threshold is re-read because the text may have changed after the box
						// was checked; here bad text gives 0, the continuous shading, and the
						// field keeps what was typed.
						if (distC.isSelected())
							try {
								plotPane.setSignificance(Double.parseDouble(st3F
										.getText()));
							} catch (NumberFormatException nfe2) {
								plotPane.setSignificance(0.0);
							}

						// compareSets uses the start, end, window and step set by the last draw or
						// export, not necessarily those the two lines were drawn with.
						plotPane.compareSets(st1F.getSelectedItem().toString(),
								st2F.getSelectedItem().toString());
						plotPane.repaint();
					}
				});	
				
				st3F.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Enter in the threshold field acts as Go.
						stB.doClick();
					}
	            });
				
	
				st1.add(new JLabel("1st sample"));
				st1.add(st1F);
				st2.add(new JLabel("2nd sample"));
				st2.add(st2F);
				statsP.add(st1);
				statsP.add(st2);
				statsP.add(new JSeparator());
				statsP.add(st3);
				statsF.add(statsP);
				statsF.setSize(500, 250);
				statsF.setVisible(true);
			}
		});
		jMenu1.add(CompItem);

		EpsItem.setText("Export as EPS");

		EpsItem.addActionListener(new ActionListener() {

		        @Override

		        public void actionPerformed(ActionEvent e) {
					if (plotPane == null) {
						podCore.progLabel.setText("First draw a plot");
						return;
					}

					// Reads the fields the same way as the draw button, with the same exception on
					// non-numeric text.
					start = Integer.parseInt(startT.getText());
					end = Integer.parseInt(endT.getText());
					window = Integer
							.parseInt(windowT.getText());
					step = Integer.parseInt(stepT.getText());
					gp = posList.getSelectedIndex() - 1;
					// A placeholder chooses no data; the plot is exported as it is.
					if ((dataList.getSelectedIndex() > 0) & (posList.getSelectedIndex() > 0))
						intPos = draw(dataList.getSelectedIndex() - 1);
					// drawEps renders the lines already stored in plotPane, so the intPos just
					// computed does not appear in the file.
					plotPane.drawEps();
		        }

		    });

		jMenu1.add(EpsItem);
		
		jMenuBar.add(jMenu1);
		setJMenuBar(jMenuBar);

}

	/**
	 * Panel holding one or more averaged lines. Each plotNew appends a label, the raw rows and a
	 * PolyLine to three index-aligned lists; paintComponent and drawEps walk these lists together,
	 * and compareSets looks lines up by label.
	 */
	public class plotAvg extends JPanel {
		private Color colG;
		private int[] xarray;
		private int[] yarray;
		private int[] llarray;
		private int[] ularray;
		private int xCoord;
		private int yCoord;
		private double[] yTarray;
		/**
		 * Rows 0, 1 and 2 of the last avgArray2 result: window means and the two error limits.
		 */
		private double[] llArray;
		private double[] ulArray;
		/**
		 * One t-test result per window, set by compareSets; empty until statistics are added,
		 * which hides the strip.
		 */
		private double[] xStat;
		double max;
		double min;
		/**
		 * 0 selects continuous shading of the strip; above 0 it is the -log10 p threshold.
		 */
		double signLevel = 0.0;
		/**
		 * Taken from the frame when the panel is made and used only for axis labels, so later
		 * lines added to this panel keep the first range on the axis.
		 */
		int s = start;
		int e = end;
		int lineW = 2;
		String n;
		ArrayList<String> nDesc = new ArrayList();
		ArrayList<PolyLine> nLines = new ArrayList();
		ArrayList<double[][]> nIntArr = new ArrayList();

		public plotAvg() {
			// The plot area is 300 by 200 px. yCoord - 30 = 170 is the x-axis line, matching the
			// 170 px scale in plotNew, and the margins leave room for labels and legend.
			xCoord = 300;
			yCoord = 200;
			int xMarg = 100;
			int yMarg = 60;
			setPreferredSize(new Dimension(xCoord + xMarg, yCoord + yMarg));
			setFont(new Font("Sans Serif", Font.PLAIN, 12));
			xStat = new double[0];
		}

		/**
		 * Averages intArr with avgArray2, maps the means and limits onto the plot area and appends
		 * the result as a new PolyLine, together with its label and raw rows.
		 */
		public void plotNew(double[][] intArr) {
			// Label: dataset name, the first column of the selected row in listTable (row 0 when
			// none is selected), and n from the last draw.
			if (podCore.setPanel.listTable.getSelectedRow() >= 0)
				n = podCore.pData.dC[dI].mName + " "
						+ podCore.setPanel.listTable.getValueAt(
								podCore.setPanel.listTable.getSelectedRow(),0)
						+ ", n=" + dim1;
			else
				n = podCore.pData.dC[dI].mName + " "
						+ podCore.setPanel.listTable.getValueAt(0,
								0) + ", n=" + dim1;
			nDesc.add(n);
			nIntArr.add(intArr);
			double[][] allArray = avgArray2(intArr);
			yTarray = allArray[0];
			llArray = allArray[1];
			ulArray = allArray[2];
			// Fresh arrays on every call, so each stored PolyLine keeps its own coordinates when
			// further lines are added.
			xarray = new int[yTarray.length];
			yarray = new int[yTarray.length];
			llarray = new int[yTarray.length];
			ularray = new int[yTarray.length];
			if (advanced==1) {
				double[] sYT = yTarray.clone();
				Arrays.sort(sYT);
				min = sYT[0];
				max = sYT[sYT.length - 1];
			} else {
				min = Double
						.parseDouble(minT.getText());
				max = Double
						.parseDouble(maxT.getText());
			}
			for (int i = 0; i < yTarray.length; i++) {
				// Spreads windows evenly over 300 px: with 200 windows, window i is at i * 300 /
				// 200, so window 1 is at x 1 and window 199 is at x 298.
				xarray[i] = i * xCoord / yTarray.length;
				if (!Double.isNaN(yTarray[i])) {
					// Higher values go up: v = max gives 0, v = min gives 170, and with min -0.5
					// and max 0.5 a value of 0 gives 85. Values outside min..max fall outside
					// 0..170, and NaN windows keep 0.
					yarray[i] = (int) ((1 - ((yTarray[i] - min) / (max - min))) * 170);
					llarray[i] = (int) ((1 - ((llArray[i] - min) / (max - min))) * 170);
					ularray[i] = (int) ((1 - ((ulArray[i] - min) / (max - min))) * 170);
				}
			}
			nLines.add(new PolyLine(xarray, yarray, llarray, ularray, colG));

		}

		public void setColor(Color col) {
			colG = col;
		}

		void setSignificance(double level) {
			signLevel = level;
		}

		/**
		 * Finds both labels in nDesc, with the last match winning and 0 used when nothing matches.
		 * Cuts both sets into the same windows as avgArray2 and stores each window's t-test result
		 * in xStat, which paintComponent draws as a strip.
		 */
		void compareSets(String set1, String set2) {
			int s1 = 0;
			int s2 = 0;
			for (int i = 0; i < nDesc.size(); i++) {
				if (nDesc.get(i).equals(set1))
					s1 = i;
				if (nDesc.get(i).equals(set2))
					s2 = i;
			}
			double[][] ia1 = nIntArr.get(s1);
			double[][] ia2 = nIntArr.get(s2);

			// Same window count as avgArray2, so the strip has one bar per plotted point when the
			// settings are unchanged.
			int moveL = (end - start) / step;
			double[] moveAvg = new double[moveL];
			double[] moveAvg2 = new double[moveL];
			if (window < 2)
				window = 2;

			int startPos = 0;
			int startPos2 = 0;
			ArrayList<Double> movAA1 = new ArrayList<Double>();
			ArrayList<Double> movAA2 = new ArrayList<Double>();

			for (int k = 0; k < moveL; k++) {
				movAA1 = new ArrayList<Double>();
				movAA2 = new ArrayList<Double>();
				// Both sets are sorted by offset and window centers increase, so each start index
				// only moves forward and is never reset.
				if (ia1.length > 0)
					while (startPos < ia1.length && ia1[startPos][1] < start + k * step - window / 2)
						startPos++;
				for (int l = startPos; l < ia1.length; l++) {

					if ((ia1[l][1] >= start + k * step - window / 2) & (ia1[l][1] < start
							+ k * step + window / 2)) {

						movAA1.add(ia1[l][0]);
					}
					if (ia1[l][1] >= start + k * step + window / 2)
						break;
				}
				if (ia2.length > 0)
					while (startPos2 < ia2.length && ia2[startPos2][1] < start + k * step - window / 2)
						startPos2++;
				for (int l = startPos2; l < ia2.length; l++) {

					if ((ia2[l][1] >= start + k * step - window / 2) & (ia2[l][1] < start
							+ k * step + window / 2)) {

						movAA2.add(ia2[l][0]);
					}
					if (ia2[l][1] >= start + k * step + window / 2)
						break;
				}
				double[] movAve1 = new double[movAA1.size()];
				double[] movAve2 = new double[movAA2.size()];
				for (int i = 0; i < movAve1.length; i++)
					movAve1[i] = movAA1.get(i);
				for (int i = 0; i < movAve2.length; i++)
					movAve2[i] = movAA2.get(i);
				TwoSampleTtest tt = new TwoSampleTtest(
						movAve1, movAve2);
				moveAvg2[k] = tt.getSP();
			}

			xStat = moveAvg2;
		}

		/**
		 * Returns three rows of length (end - start) / step: row 0 holds each window's mean and
		 * rows 1 and 2 its error limits, as chosen in errorBars. Window k takes offsets in [start
		 * + k*step - window/2, start + k*step + window/2). With start -1000, step 20 and window
		 * 50, window 0 is [-1025, -975) and window 1 is [-1005, -955), so windows overlap when
		 * window exceeds step. Input must be sorted by offset.
		 */
		public double[][] avgArray2(double[][] toBeSummed) {
			int moveL = (end - start) / step;
			double[] moveAvg = new double[moveL];
			double[][] moveAvg2 = new double[3][moveL];
			double[] moveAvg3 = new double[moveL];
			// Keeps window / 2 at least 1 so every window spans at least 2 bp; this writes the
			// frame's own window field.
			if (window < 2)
				window = 2;
			// No error bars: all three rows get the mean, so the bars drawn later have zero
			// length. An empty window stays 0.
			if (errorBars.getSelectedIndex() == 0) {

				int startPos = 0;
				int m = 0;
				double tmpAve = 0.0;
				for (int k = 0; k < moveL; k++) {
					m = 0;
					tmpAve = 0.0;
					// Skips rows left of the window; because centers increase, startPos carries
					// over to the next window.
					if (toBeSummed.length > 0)
						while (startPos < toBeSummed.length && toBeSummed[startPos][1] < start + k * step
								- window / 2)
							startPos++;
					for (int l = startPos; l < toBeSummed.length; l++) {

						if ((toBeSummed[l][1] >= start + k * step - window
								/ 2)
								& (toBeSummed[l][1] < start + k * step
										+ window / 2)) {
							tmpAve += toBeSummed[l][0];
							m += 1;
						}
						// A row past the window's right edge ends the scan, since all later rows
						// lie further right.
						if (toBeSummed[l][1] >= start + k * step + window / 2)
							break;
					}
					if (m > 0) {
						moveAvg2[0][k] = tmpAve / m;
						moveAvg2[1][k] = tmpAve / m;
						moveAvg2[2][k] = tmpAve / m;
					}
				}
			}
			// A window with fewer than 2 values keeps 0 in all three rows, as an empty window does
			// above, and the later windows go on. The catch ends the loop, so after a confidence
			// level that is not a number every window keeps 0.
			try {
				int startPos = 0;
				if (errorBars.getSelectedIndex() == 1) {
					ArrayList<Double> movAA = new ArrayList<Double>();

					for (int k = 0; k < moveL; k++) {
						movAA = new ArrayList<Double>();
						int m = 0;
						double tmpAve = 0.0;
						if (toBeSummed.length > 0)
							while (startPos < toBeSummed.length && toBeSummed[startPos][1] < start + k * step
									- window / 2)
								startPos++;
						for (int l = startPos; l < toBeSummed.length; l++) {

							if ((toBeSummed[l][1] >= start + k * step - window
									/ 2)
									& (toBeSummed[l][1] < start + k * step
											+ window / 2)) {
								movAA.add(toBeSummed[l][0]);
							}
							if (toBeSummed[l][1] >= start + k * step + window / 2)
								break;
						}
						double[] movAve = new double[movAA.size()];
						for (int i = 0; i < movAve.length; i++)
							movAve[i] = movAA.get(i);
						if (movAve.length < 2) {
							podCore.progLabel.setText("Less than 2 data values");
							continue;
						}
						// Rows 1 and 2 get the lower and upper confidence limits at the level
						// typed in cCI, such as 0.99.
						NormalMeanCI movCI = new NormalMeanCI(movAve,
								Double.parseDouble(cCI
										.getText()));
						moveAvg2[0][k] = movCI.getMean();
						moveAvg2[1][k] = movCI.getLowerLimit();
						moveAvg2[2][k] = movCI.getUpperLimit();
					}
				}

				if ((errorBars.getSelectedIndex() == 2)
						| (errorBars.getSelectedIndex() == 3)
						| (errorBars.getSelectedIndex() == 4)) {
					// sd and sem choose the spread: SD gives 1 x sd, SDx2 gives 2 x sd, and SEM
					// gives sd / sqrt(n). For mean 0.2, sd 0.1 and n 4, SEM puts 0.25 in row 1 and
					// 0.15 in row 2; here row 1 is the upper limit, unlike in the CI branch.
					int sd = 1;
					int sem = 0;
					if (errorBars.getSelectedIndex() == 3)
						sd = 2;
					if (errorBars.getSelectedIndex() == 4) {
						sd = 0;
						sem = 1;
					}

					ArrayList<Double> movAA = new ArrayList<Double>();

					for (int k = 0; k < moveL; k++) {
						movAA = new ArrayList<Double>();
						int m = 0;
						double tmpAve = 0.0;
						if (toBeSummed.length > 0)
							while (startPos < toBeSummed.length && toBeSummed[startPos][1] < start + k * step
									- window / 2)
								startPos++;
						for (int l = startPos; l < toBeSummed.length; l++) {

							if ((toBeSummed[l][1] >= start + k * step - window
									/ 2)
									& (toBeSummed[l][1] < start + k * step
											+ window / 2)) {
								movAA.add(toBeSummed[l][0]);
							}
							if (toBeSummed[l][1] >= start + k * step + window / 2)
								break;
						}
						double[] movAve = new double[movAA.size()];
						for (int i = 0; i < movAve.length; i++)
							movAve[i] = movAA.get(i);
						if (movAve.length < 2) {
							podCore.progLabel.setText("Less than 2 data values");
							continue;
						}
						// Only the mean and sd of NormalMeanCI are used in this branch.
						NormalMeanCI movCI = new NormalMeanCI(movAve,
								Double.parseDouble(cCI
										.getText()));
						moveAvg2[0][k] = movCI.getMean();
						moveAvg2[1][k] = movCI.getMean()
								+ (movCI.getSd() * sd + sem * movCI.getSd()
										/ Math.sqrt(movAve.length));
						moveAvg2[2][k] = movCI.getMean()
								- (movCI.getSd() * sd + sem * movCI.getSd()
										/ Math.sqrt(movAve.length));
					}
				}
			} catch (IllegalArgumentException evt) {
				podCore.progLabel.setText("Less than 2 data values");
				System.out.println("Less than 2 data values");
			}
			;
			return moveAvg2;
		}

		/**
		 * Draws the axes, a gray zero line and every stored line with its legend swatch. Then it
		 * adds error bars, labels and axis numbers, and once compareSets has run, the statistics
		 * strip below the axis.
		 */
		public void paintComponent(Graphics g) {
			Graphics2D g2d = (Graphics2D) g;

			g2d.setFont(new Font("Sans Serif", Font.PLAIN, 12));
			boolean verbose = true;

			g2d.drawLine(0, yCoord - 30, xCoord, yCoord - 30);
			g2d.drawLine(0, yCoord - 30, 0, 0);
			g2d.setColor(Color.GRAY);
			// zeroL is the fraction of the 170 px height, from the top, at which 0 falls: min -0.5
			// and max 0.5 give 0.5, putting the gray line at y 85.
			double zeroL = max / (max - min);
			g2d.drawLine(0, (int) ((yCoord - 30) * zeroL), xCoord,
					(int) ((yCoord - 30) * zeroL));

			int a = 0;
			g2d.setStroke(new BasicStroke(lineW));
			for (PolyLine se : nLines) {
				// Each line gets a legend row one font height plus 5 px below the previous one,
				// starting under the plot at yCoord.
				a += g2d.getFontMetrics().getHeight() + 5;
				g2d.setColor(se.col);
				g2d.drawPolyline(se.xarray, se.yarray, se.xarray.length);

				g2d.drawLine(0, yCoord + a - 5, 30, yCoord + a - 5);
			}

			a = 0;
			g2d.setStroke(new BasicStroke(1));
			int j = 0;
			for (PolyLine se : nLines) {
				a += g2d.getFontMetrics().getHeight() + 5;
				g2d.setColor(se.col);
				for (int i = 0; i < se.xarray.length; i++) {
					// Vertical strokes go from the mean to each limit; both are drawn, so the
					// order of ll and ul does not matter.
					g2d.drawLine(se.xarray[i], se.yarray[i], se.xarray[i],
							se.ll[i]);
					g2d.drawLine(se.xarray[i], se.yarray[i], se.xarray[i],
							se.ul[i]);
				}
				g2d.setColor(Color.BLACK);
				// j walks nDesc in step with nLines, relying on the two lists being index-aligned.
				g2d.drawString(nDesc.get(j), 33, yCoord + a);
				j++;
			}

			DecimalFormat df = new DecimalFormat("##.##");
			g2d.drawString("Position relative to genomic site (bp)", xCoord / 4,
					yCoord - 5);
			g2d.drawString("" + df.format(s), 0, yCoord - 15);
			g2d.drawString("" + df.format(e), xCoord, yCoord - 15);
			// Tick labels use int arithmetic: s -1000 and e 3000 give 1000 in the middle, 0 at a
			// quarter and 2000 at three quarters.
			g2d.drawString("" + df.format(((e + s) / 2)), xCoord / 2, yCoord
					- 15);
			g2d.drawString("" + df.format(((e + 3 * s) / 4)), xCoord / 4,
					yCoord - 15);
			g2d.drawString("" + df.format(((3 * e + s) / 4)), xCoord / 4 * 3,
					yCoord - 15);

			
			g2d.drawString("" + df.format(min), 0, yCoord - 31);
			g2d.drawString("" + df.format(max), 0, 10);
			
			
			if (verbose) {
				if (xStat.length > 0) {
					for (int i = 0; i < xStat.length; i++) {
						if (signLevel > 0.0) {
							// Above the threshold a window is orange; a threshold of 10 marks p
							// below 1E-10.
							if (-Math.log10(xStat[i]) > signLevel) {
								g2d.setColor(new Color(255, 200, 70));
							} else {
								g2d.setColor(new Color(0, 0, 0));
							}
						} else {
							// Continuous shading: p = 1E-5 gives col 5 and col2 50, so the color
							// is (50, 5, 1); smaller p gives redder bars, up to 255.
							int col = Math.max(0, Math.min(255,
									(int) -Math.log10(xStat[i])));
							int col2 = Math.max(0, Math.min(255,
									(int) -Math.log10(xStat[i]) * 10));
							// For p = 0, -log10 is infinite and the int cast gives
							// Integer.MAX_VALUE. Times 10 that overflows to a negative int, which
							// clamps to 0, so red is set to 255 here.
							if (xStat[i] == 0)
								col2 = 255;
							g2d.setColor(new Color(col2, col, col / 4));
						}
						// X positions and bar width come from the first plotted line, which exists
						// whenever xStat is non-empty.
						g2d.drawRect(nLines.get(0).xarray[i], yCoord - 5,
								nLines.get(0).xarray[1]
										- nLines.get(0).xarray[0], 10);
						g2d.fillRect(nLines.get(0).xarray[i], yCoord - 5,
								nLines.get(0).xarray[1]
										- nLines.get(0).xarray[0], 10);
					}
				}
			}
		}
		
		/**
		 * Asks for a file, starting in the workDir preference, and writes the same plot as
		 * paintComponent to it as EPS. The plot is shifted 30 px right and 10 px down to make room
		 * for the y labels, and tick marks are added on both axes.
		 */
		void drawEps() {
			System.out.println("eps draw");
			int shift = 30;
			int shiftY = 10;
			JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir", ""));
			int returnVal = fc.showDialog(this, "Save as EPS");
			File file;
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile();
				// .eps is appended when the chosen path does not match the pattern; a cancelled
				// dialog returns without writing.
				if (!file.getPath().matches(".*.eps$"))
					file = new File(file.getAbsoluteFile() + ".eps");
			}
			else
				return;
			// try-with-resources closes the stream whether drawing ends normally or with an
			// IOException.
			try (OutputStream outputStream = new FileOutputStream(file)) {
				Graphics2D g2d = new EpsGraphics("Average plot", outputStream, -100, -100,
						xCoord + 100, yCoord + 100, ColorMode.COLOR_RGB);
			
			g2d.setFont(new Font("Sans Serif", Font.PLAIN, 12));

			g2d.drawLine(shift, yCoord - 30+shiftY, xCoord+shift, yCoord - 30+shiftY);
			g2d.drawLine(shift, yCoord - 30+shiftY, shift, shiftY);
			g2d.setColor(Color.GRAY);
			double zeroL = max / (max - min);
			g2d.drawLine(shift, (int) ((yCoord - 30) * zeroL)+shiftY, xCoord+shift,
					(int) ((yCoord - 30) * zeroL)+shiftY);

			int a = 0;
			g2d.setStroke(new BasicStroke(lineW));
			for (PolyLine se : nLines) {
				a += g2d.getFontMetrics().getHeight() + 5;
				g2d.setColor(se.col);
				int[] ses = new int[se.xarray.length];
				int[] sesY = new int[se.xarray.length];
				for (int sh=0;sh<se.xarray.length;sh++) {
					ses[sh]=se.xarray[sh]+shift;
					sesY[sh]=se.yarray[sh]+shiftY;
				}
				g2d.drawPolyline(ses, sesY, se.xarray.length);

				g2d.drawLine(0, yCoord + a - 5+shiftY, 30, yCoord + a - 5+shiftY);
			}

			a = 0;
			g2d.setStroke(new BasicStroke(1));
			int j = 0;
			for (PolyLine se : nLines) {
				a += g2d.getFontMetrics().getHeight() + 5;
				g2d.setColor(se.col);
				for (int i = 0; i < se.xarray.length; i++) {
					g2d.drawLine(se.xarray[i]+shift, se.yarray[i]+shiftY, se.xarray[i]+shift,
							se.ll[i]+shiftY);
					g2d.drawLine(se.xarray[i]+shift, se.yarray[i]+shiftY, se.xarray[i]+shift,
							se.ul[i]+shiftY);
				}
				g2d.setColor(Color.BLACK);
				g2d.drawString(nDesc.get(j), 33, yCoord + a+shiftY);
				j++;
			}

			g2d.setColor(Color.BLACK);
			// X axis ticks
			g2d.drawLine(shift,yCoord - 30+shiftY, shift,yCoord - 30+3+shiftY);
			g2d.drawLine(xCoord/2+shift,yCoord - 30+shiftY,xCoord/2+shift,yCoord - 30+3+shiftY);
			g2d.drawLine(xCoord/4+shift,yCoord - 30+shiftY,xCoord/4+shift,yCoord - 30+3+shiftY);
			g2d.drawLine(xCoord/4*3+shift,yCoord - 30+shiftY,xCoord/4*3+shift,yCoord - 30+3+shiftY);
			g2d.drawLine(xCoord+shift,yCoord - 30+shiftY,xCoord+shift,yCoord - 30+3+shiftY);
			// Y axis ticks
			g2d.drawLine(shift-3, yCoord - 30+shiftY, shift, yCoord - 30+shiftY);
			g2d.drawLine(shift-3, shiftY, shift, shiftY);
			g2d.drawLine(shift-3, (int) ((yCoord - 30) * zeroL)+shiftY, shift,
					(int) ((yCoord - 30) * zeroL)+shiftY);
			g2d.setColor(Color.BLACK);

			DecimalFormat df = new DecimalFormat("##.##");
			g2d.drawString("" + df.format(min), 0, yCoord - 25+shiftY);
			g2d.drawString("" + df.format(max), 0, 5+shiftY);

			g2d.drawString("Position relative to genomic site (bp)", xCoord / 4+shift, yCoord
					- 2+shiftY);
			g2d.drawString("" + df.format(s), shift-15, yCoord - 15+shiftY);
			g2d.drawString("" + df.format(e), xCoord+shift-15, yCoord - 15+shiftY);
			g2d.drawString("" + df.format(((e + s) / 2)), xCoord / 2+shift-15, yCoord
					- 15+shiftY);
			g2d.drawString("" + df.format(((e + 3 * s) / 4)), xCoord / 4+shift-15,
					yCoord - 15+shiftY);
			g2d.drawString("" + df.format(((3 * e + s) / 4)), xCoord / 4 * 3+shift-15,
					yCoord - 15+shiftY);
			
			
			g2d.drawLine(shift-3, (int) ((yCoord - 30) * zeroL)+shiftY, shift,
					(int) ((yCoord - 30) * zeroL)+shiftY);
			g2d.drawString("Position relative to genomic site (bp)", xCoord / 4+shift, yCoord
					- 2+shiftY);
			
			// Same strip coloring rules as paintComponent, shifted like the rest of the export.
			if (xStat.length > 0) {
				for (int i = 0; i < xStat.length; i++) {
					if (signLevel > 0.0) {
						if (-Math.log10(xStat[i]) > signLevel) {
							g2d.setColor(new Color(255, 200, 70));
						} else {
							g2d.setColor(Color.BLACK);
						}
					} else {
						int col = Math.max(0, Math.min(255,
								(int) -Math.log10(xStat[i])));
						int col2 = Math.max(0, Math.min(255,
								(int) -Math.log10(xStat[i]) * 10));
						if (xStat[i] == 0)
							col2 = 255;
						g2d.setColor(new Color(col2, col, col / 4));
					}
					g2d.drawRect(nLines.get(0).xarray[i]+shift, yCoord-2+shiftY,
							nLines.get(0).xarray[1]
									- nLines.get(0).xarray[0], 10);
					g2d.fillRect(nLines.get(0).xarray[i]+shift, yCoord-2+shiftY,
							nLines.get(0).xarray[1]
									- nLines.get(0).xarray[0], 10);
				}
			}

			g2d.toString(); }  catch (IOException ex) {
				// A write failure is reported in a NotificationFrame, with the message prefixed by
				// ioe_.
				new NotificationFrame("ioe_"+ex.getMessage());
			}
		}
	}

	/**
	 * Pixel coordinates of one plotted line and its color; the arrays are stored as passed,
	 * without copying.
	 */
	public class PolyLine {
		int[] xarray;
		int[] yarray;
		int[] ll;
		int[] ul;
		Color col;

		/**
		 * Leaves ll and ul null. paintComponent and drawEps read both for every line, and plotNew
		 * builds lines only with the five-argument constructor.
		 */
		public PolyLine(int[] x, int[] y, Color col) {
			xarray = x;
			yarray = y;
			this.col = col;
		}

		public PolyLine(int[] x, int[] y, int[] ll, int[] ul, Color col) {
			xarray = x;
			yarray = y;
			this.ll = ll;
			this.ul = ul;
			this.col = col;
		}
	}
}
