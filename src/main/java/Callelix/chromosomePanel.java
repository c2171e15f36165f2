/*
 * Paints a strip for the current window. The window bounds from the text fields are multiplied by
 * podCore.scaleF to get genome positions, and each item is mapped linearly onto the panel width.
 * Genes in the table rows on that chromosome are drawn as outlined boxes, and the ids passed to
 * visualize as filled boxes. Nothing is drawn if a field doesn't parse or the window is empty.
 */
package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The genes of the window in chrField, startField and endField (in units of podCore.scaleF),
 * plus strand above the line and minus strand below, with the visualized elements boxed.
 */
public class chromosomePanel extends JPanel {
	String[] eID = new String[0];

	public chromosomePanel() {
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(podCore.dimX, 75));
	}

	public void visualize(String[] ids) {
		eID = ids;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		String chr = podCore.chrField.getText();
		int winStart, winEnd;
		try {
			winStart = Integer.parseInt(podCore.startField.getText());
			winEnd = Integer.parseInt(podCore.endField.getText());
		} catch (NumberFormatException e) {
			return;
		}
		// An empty or reversed window would make the scale divisor below zero or negative.
		if (winEnd <= winStart) {
			return;
		}
		int dimX = podCore.dimX;
		double startG = (double) winStart * podCore.scaleF;
		double endG = (double) winEnd * podCore.scaleF;
		g2d.setColor(Color.BLACK);
		g2d.drawString(winStart + "kb", 0, 70);
		g2d.drawString(winEnd + "kb", dimX - 50, 70);
		g2d.drawLine(0, 30, dimX, 30);
		g2d.drawLine(0, 31, dimX, 31);
		Object[][] geneData = podCore.pData.getDataAv();
		for (int i = 0; i < geneData.length; i++) {
			if (geneData[i][1] == null || !chr.equals(geneData[i][1].toString())) {
				continue;
			}
			double s = Double.parseDouble(geneData[i][2].toString());
			double e = Double.parseDouble(geneData[i][3].toString());
			if (e > startG & s < endG) {
				int x = (int) ((s - startG) / (endG - startG) * dimX);
				// The +1 keeps a gene narrower than a pixel visible.
				int w = (int) ((e - s) / (endG - startG) * dimX) + 1;
				// Strand 1 gives y 10, a box above the line at 30; strand -1 gives y 30, a box
				// below it.
				int y = 20 - Integer.parseInt(geneData[i][4].toString()) * 10;
				g2d.drawRect(x, y, w, 20);
			}
		}
		g2d.setColor(new Color(191, 169, 125));
		for (int i = 0; i < eID.length; i++) {
			if (eID[i] == null) {
				continue;
			}
			String[] tmp = eID[i].split("_");
			if (tmp[0].equals(chr)) {
				double p1 = Double.parseDouble(tmp[1]);
				double p2 = Double.parseDouble(tmp[2]);
				int strand = p1 > p2 ? -1 : 1;
				double s = Math.min(p1, p2);
				double e = Math.max(p1, p2);
				if (e > startG & s < endG) {
					int x = (int) ((s - startG) / (endG - startG) * dimX);
					int w = (int) ((e - s) / (endG - startG) * dimX) + 1;
					// Strand comes from the order of p1 and p2 in chr_p1_p2, and the fill spans y
					// 11 to 29 or 31 to 49, inside the gene outlines.
					g2d.fillRect(x, 11 + (1 - strand) * 10, w, 18);
				}
			}
		}
	}
}
