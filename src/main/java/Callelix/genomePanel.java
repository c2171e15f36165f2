package Callelix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Arrays;

import javax.swing.JPanel;

/**
 * Overview of the whole genome: one bar per chromosome, the current window highlighted and the
 * visualized elements marked. chrIdx is the chromosome index, winStart and winEnd the window start
 * and end in units of podCore.scaleF.
 */
public class genomePanel extends JPanel {
	public String[] eID = new String[0];
	public int chrIdx = 1;
	public int winStart = 0;
	public int winEnd = 0;

	public genomePanel() {
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(podCore.dimX, 35));
	}

	public void setCoord(String chr, int s, int e) {
		int i = Arrays.binarySearch(podCore.pData.organism.chrNu, chr);
		if (i > 0) {
			chrIdx = i;
		}
		winStart = s;
		winEnd = e;
		fixWindow();
		podCore.gPane.repaint();
		podCore.cPane.repaint();
		podCore.dPane.repaint();
	}

	public void visualize(String[] ids) {
		eID = ids;
		repaint();
	}

	/**
	 * A window more than 100 units before a chromosome's start moves to the end of the previous
	 * one, more than 100 past its end to the start of the next; then it is clamped to the
	 * chromosome. The result is written back to the fields.
	 */
	private void fixWindow() {
		Organism organism = podCore.pData.organism;
		int scaleF = podCore.scaleF;
		if (chrIdx >= organism.chrL.length) {
			return;
		}
		if (winStart < -100 & chrIdx > 1) {
			chrIdx--;
			int tmp = winEnd - winStart;
			winStart = organism.chrL[chrIdx] / scaleF;
			winEnd = winStart + tmp;
		} else if (winEnd > organism.chrL[chrIdx] / scaleF + 100 & chrIdx < organism.chrL.length - 1) {
			chrIdx++;
			int tmp = winEnd - winStart;
			winEnd = 0;
			winStart = winEnd - tmp;
		}
		if (winStart < 0) {
			int tmp = winEnd - winStart;
			winStart = 0;
			winEnd = Math.min(tmp, organism.chrL[chrIdx] / scaleF + 1);
		}
		if (winEnd > organism.chrL[chrIdx] / scaleF + 1) {
			int tmp = winEnd - winStart;
			winEnd = organism.chrL[chrIdx] / scaleF + 1;
			winStart = Math.max(0, winEnd - tmp);
		}
		podCore.chrField.setText(organism.chrNu[chrIdx]);
		podCore.startField.setText(winStart + "");
		podCore.endField.setText(winEnd + "");
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Organism organism = podCore.pData.organism;
		if (organism.chrNu.length < 2 || chrIdx >= organism.chrNu.length) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		int scaleF = podCore.scaleF;
		int dimN = (int) (podCore.dimX / 1.1);
		double sum = organism.sumChrL * 1.0;
		g2d.setColor(Color.GRAY);
		for (int i = 1; i < organism.chrL.length; i++) {
			int x = (int) (organism.chrC[i - 1] * dimN / sum + (i - 1) * 10);
			g2d.drawRect(x, 10, (int) (organism.chrL[i] * dimN / sum), 5);
			g2d.drawString(organism.chrNu[i], x, 25);
		}
		g2d.setColor(new Color(191, 169, 125));
		g2d.fillRect((int) ((organism.chrC[chrIdx - 1] + (double) winStart * scaleF) * dimN / sum + (chrIdx - 1) * 10), 10,
				(int) ((double) (winEnd - winStart) * scaleF * dimN / sum), 6);
		for (int i = 0; i < eID.length; i++) {
			if (eID[i] == null) {
				continue;
			}
			String[] tmp = eID[i].split("_");
			int chIdx = Arrays.asList(organism.chrNu).indexOf(tmp[0]);
			if (chIdx > 0) {
				int p1 = Integer.parseInt(tmp[1]);
				int strand = p1 > Integer.parseInt(tmp[2]) ? -1 : 1;
				g2d.fillRect((int) ((p1 + organism.chrC[chIdx - 1]) * dimN / sum + (chIdx - 1) * 10), (1 - strand) * 5, 1, 15);
			}
		}
	}
}
