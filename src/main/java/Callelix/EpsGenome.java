package Callelix;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFileChooser;

/**
 * Asks for a target file, then draws the genome overview, the gene pane and one plot per data pane
 * into an ARGB image and writes it as GIF.
 */
public class EpsGenome {
    public EpsGenome () {

        JFileChooser fc = new JFileChooser(podCore.prefs.get("workDir",""));
        int returnVal = fc.showDialog(fc, "Save as EPS");

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            // Any path not ending in a character followed by "gif" gets ".gif" appended, so "plot"
            // becomes "plot.gif".
            if (!file.getPath().matches(".*.gif$")) {
                file = new File(file.getAbsoluteFile()+".gif");
            }
            try {
                System.out.println("eps draw");
                // Opening this stream already creates or truncates the file, so the early returns
                // below leave it empty; they close it.
                OutputStream outputStream = new FileOutputStream(file);

                // The extra 150 px right of dimX holds the axis ticks (dimX to dimX+5), their
                // labels and the pane name at dimX+50. The 610 px height fits data panes whose yD
                // stays inside it; with yD = 180, 280, ... the fifth pane sits at 580, and
                // anything lower is clipped.
                BufferedImage bi = new BufferedImage(podCore.dimX + 150, 610, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = bi.createGraphics();
                // Paints the whole canvas with the initial colour so the ARGB image is not left
                // transparent.
                g2d.fillRect(0, 0, podCore.dimX + 150, 610);

                // BASIC DRAW PARAMETERS
                g2d.setColor(Color.black);

                Organism organism = podCore.pData.organism;
                String[] eID = podCore.gPane.eID;
                int chrIdx = podCore.gPane.chrIdx;
                int winStart = podCore.gPane.winStart;
                int winEnd = podCore.gPane.winEnd;
                int dimX = podCore.dimX,  scaleF = podCore.scaleF;
                GeneralPath sample = new GeneralPath(), path = new GeneralPath();
                // The search result is unused; it only serves to abort with a notice when organism
                // data, its chrNu or the chromosome field is null.
                try {
                    Arrays.binarySearch(podCore.pData.organism.chrNu, podCore.chrField.getText());
                } catch (NullPointerException e) {
                    outputStream.close();
                    new NotificationFrame("oth_No organism loaded");
                    return;
                }
                // A window more than 100 units before a chromosome's start moves to the end of the
                // previous one, keeping its width. For example, with chrL 500000, scaleF 1000 and
                // width 50, it gives 500..550, which the clamp below turns into 451..501.
                if (winStart < -100 & chrIdx > 1) {
                    chrIdx--;
                    int tmp = winEnd-winStart;
                    winStart = organism.chrL[chrIdx]/scaleF;
                    winEnd = winStart + tmp;

                } else {
                    // A window more than 100 units past the end moves to the next chromosome as
                    // -width..0, which the clamp below turns into 0..width.
                    if (winEnd > organism.chrL[chrIdx]/scaleF + 100 & chrIdx < organism.chrL.length -1) {
                        chrIdx++;
                        int tmp = winEnd-winStart;
                        winEnd = 0;
                        winStart = winEnd - tmp;
                    }
                }
                if (winStart < 0) {
                    int tmp = winEnd-winStart;
                    winStart = 0;
                    winEnd = Math.min(tmp, organism.chrL[chrIdx]/scaleF + 1);
                }

                if (winEnd > organism.chrL[chrIdx]/scaleF + 1) {
                    int tmp = winEnd-winStart;
                    winEnd = organism.chrL[chrIdx]/scaleF + 1;
                    winStart = Math.max(0, winEnd - tmp);
                }
                // The corrected window is written back before the gene pane, because that pane
                // re-reads the chromosome, start and end from these fields.
                podCore.chrField.setText(podCore.pData.organism.chrNu[chrIdx] + "");
                podCore.startField.setText(winStart + "");
                podCore.endField.setText(winEnd + "");
                // main genome drawing (line for the genome)
                int dimN = (int) (dimX / 1.1);                // truncated space between chromosomes = 10
                g2d.setBackground(Color.WHITE);
                g2d.setColor(Color.GRAY);
                // Index 0 is skipped, and chrC[i-1] is the cumulative start of chromosome i. For
                // example, with dimN 1000, sumChrL 4000000, chrC[1] 1000000 and i = 2, x = 250 +
                // 10 = 260.
                for (int i = 1; i < organism.chrL.length; i++) {  // for each chromosome...
                    g2d.drawRect((int) ((double) (organism.chrC[i -1]) * dimN / (organism.sumChrL * 1.0)
                            + (i -1) * 10), 10,
                            // x coordinate = linear position transformed
                            // in scale x offset + 10 for every chrm passed
                        (int) ((double) (organism.chrL [i]) * dimN / (organism.sumChrL * 1.0)), 5);
                    // label length = relative length transformed in lin. scale
                    g2d.drawString(organism.chrNu[i],
                        (int) (organism.chrC[i - 1] / (organism.sumChrL * 1.0) * dimN + (i -1) * 10), 25);
                }
                // highlight selected interval on the main genome
                g2d.setColor(new Color(191, 169, 125));
                // winStart and winEnd are in scaleF units, so they are multiplied back to bases
                // before mapping onto the overview.
                g2d.fillRect((int) ((double) (organism.chrC[chrIdx -1] + winStart * scaleF) * dimN / (organism.sumChrL * 1.0)
                        + (chrIdx -1) * 10), 10,
                        (int) ((double) (winEnd - winStart) * scaleF * dimN / (organism.sumChrL * 1.0)), 6);
                // annotation marks on the axis

                if (eID.length > 0) {
                    for (int i = 0; i < eID.length; i++) {
                        g2d.setColor(new Color(191, 169, 125));
                        // A selected table row without mapping gives a null entry, which is skipped.
                        if (eID[i] == null) {
                            continue;
                        }
                        // Each entry must be "name_start_end" with integer parts. Otherwise
                        // parseInt or the index throws, and only IOException is caught below.
                        String[] tmp = eID[i].split("_");
                        int[] tmpI = new int[] {Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2])};
                        for (int chIdx = 0; chIdx < podCore.pData.organism.chrNu.length; chIdx++) {
                            if (tmp[0].equals(podCore.pData.organism.chrNu[chIdx]) && chIdx > 0) {
                                int strand = 1;
                                // start > end marks the reverse strand; the mark then starts at y
                                // = 10 instead of 0.
                                if (tmpI[0] > tmpI[1]) {
                                    strand = -1;
                                }
                                g2d.fillRect((int) ((double) (tmpI[0] + podCore.pData.organism.chrC[chIdx -1]) * dimN / organism.sumChrL + (chIdx -1) * 10), (1-strand)*5, 1, 15);
                            }
                        }
                    }
                }

        // gene pane drawing
        double squareH = 20;
        new Roman();
        int yD = 80;
        for (int i=0; i < podCore.pData.organism.chrNu.length; i++) {
            if (podCore.pData.organism.chrNu[i].equals(podCore.chrField.getText())) {
                chrIdx = i;
            }
        }
        // Index 0 is not a chromosome; returning here writes no image.
        if (chrIdx < 1) {
            outputStream.close();
            return;
        }
            Object[][] geneData = podCore.pData.getDataAv();
            // PART I - set-up
            g2d.setBackground(Color.WHITE);
            // defining window borders
            winStart = Integer.parseInt(podCore.startField.getText());
            winEnd = Integer.parseInt(podCore.endField.getText());
            // startG and endG are in bases; dividing back by scaleF for the labels restores the
            // window units.
            int startG = winStart*scaleF;
            int endG = winEnd*scaleF;
            g2d.setColor(Color.BLACK);
            g2d.drawString("" + startG/scaleF + "kb", 0, 60 + yD); //left border
            g2d.drawString("" + endG/scaleF + "kb", dimX - 50, 60 + yD); //right border width
            g2d.drawLine(0,30 + yD,dimX,30 + yD);
            g2d.drawLine(0,31 + yD,dimX,31 + yD);
            // PART II - panel for organism genes
            // check each gene row
            for (int i=0;i<geneData.length; i++) {
               // Columns used: 1 chromosome name, 2 start, 3 end, 4 strand (1 or -1).
               if ((podCore.pData.organism.chrNu[chrIdx].equals(geneData[i][1].toString())) &
                       ((Double.parseDouble(geneData[i][2].toString()) > startG &
                        Double.parseDouble(geneData[i][2].toString()) < endG) |
                        (Double.parseDouble(geneData[i][3].toString()) > startG &
                        Double.parseDouble(geneData[i][3].toString()) < endG))) {
                   // now define REAL gene borders on this linear scale (minus the genome start)
                   double startC = (Double.parseDouble(geneData[i][2].toString()) - startG)/(endG - startG);
                   double endC = (Double.parseDouble(geneData[i][3].toString()) - startG)/(endG - startG);
                   // define the real x coordinate on the pane scale (0 to dimX)
                   double squareX = startC * dimX;
                   // transform the strand information (1 or -1) to coordinates
                   double squareY = 20 - (Double.parseDouble(geneData[i][4].toString()))*10;
                   // The +1 keeps a gene of zero span at least one pixel wide.
                   double squareW = (dimX * (endC-startC)+1);
                   squareH = 20;
                   g2d.drawRect((int) squareX, (int) squareY + yD, (int) squareW, (int) squareH);
                 } // ending the sub-loop that plots genes
            } // ending the loop for each gene
            //PART III
            //annotations
            if (eID.length > 0) {
                for (int i = 0; i < eID.length; i++) {
                    g2d.setColor(new Color(191, 169, 125));
                    if (eID[i] == null) {
                        continue;
                    }
                    String[] tmp = eID[i].split("_");
                    if (tmp[0].equals(podCore.pData.organism.chrNu[chrIdx])) {
                        // In window units: with scaleF 1000, 12345 becomes 12.345.
                        double[] tmpI = new double[]{Integer.parseInt(tmp[1])/(double) scaleF, Integer.parseInt(tmp[2])/(double) scaleF};
                        int strand = 1;
                        if (tmpI[0] > tmpI[1]) {
                            strand = -1;
                        }
                        // The strand must be read before sorting, since the sort loses the
                        // original order.
                        Arrays.sort(tmpI);
                        // Only annotations lying strictly inside the window are drawn.
                        if ((tmpI[0] > winStart & tmpI[1] < winEnd)) {
                            double startC = (tmpI[0] - winStart) / (winEnd - winStart);
                            double endC = (tmpI[1] - winStart) / (winEnd - winStart);
                            // define the real x coordinate on the pane scale (0 to dimX)
                            double squareX = (tmpI[0] - winStart) * dimX/(winEnd - winStart);
                            // transform the strand information (1 or -1) to coordinates
                            double squareY = 10;
                            double squareW = (dimX * (tmpI[1] - tmpI[0])/(winEnd - winStart) + 1);
                            g2d.drawRect((int) squareX, (int) squareY + yD + (1 - strand) * 10 + 1, (int) squareW, (int) squareH - 2);
                        } // ending the sub-loop that plots ann.
                    } // ending the loop for each ann.
                }
            }

        // DATA DRAWING PART (the main code)
        g2d.setColor(Color.BLACK);
        for (int i = 0; i < podCore.pData.dPaneA.size(); i++) {
            // Each data pane's baseline is 100 px below the previous one, starting at 180.
            yD+=100;
            int yF = 100; // height for this dPaneA
            // initialize positions array (id), strand ID and intensity
            dataContainer subMArr = podCore.pData.dPaneA.get(i).subMArr;
            double offset = podCore.pData.dPaneA.get(i).offset;
            double oldXM = podCore.pData.dPaneA.get(i).oldXM;
            double oldXP = podCore.pData.dPaneA.get(i).oldXP;
            double oldYM = podCore.pData.dPaneA.get(i).oldYM;
            double oldYP = podCore.pData.dPaneA.get(i).oldYP;
            long[] posA = subMArr.posID;
            int[] strandA = subMArr.strandID;
            double[] intensA = subMArr.intensID;
            g2d.setColor(Color.LIGHT_GRAY);
            g2d.drawLine(0, (int) (yD + offset), dimX +20, (int) (yD +offset));
            int startP = 0;
            int endP = 0;
            // binarySearch needs posA sorted ascending. A found key returns its index; a missing
            // one returns -(insertion)-1. startP is the first position >= startW; the loops stop
            // before endP, so endP is one past the last position <= endW. For example, an
            // insertion point of 5 gives startP 5, and an end found at 10 gives endP 11.
            int idx = Arrays.binarySearch(posA, (int) podCore.pData.dPaneA.get(i).startW);
            startP = idx >= 0 ? idx : -idx - 1;
            idx = Arrays.binarySearch(posA, (int) podCore.pData.dPaneA.get(i).endW);
            endP = idx >= 0 ? idx + 1 : -idx - 1;
            g2d.setColor(podCore.pData.dPaneA.get(i).clabel);
            DecimalFormat df = new DecimalFormat("##.#");
            // Ticks sit at -40, -20, 0 and 20 px from yD. Each label inverts pixel = yD + offset -
            // value*sFactor; for example, with sFactor 10 and offset 0, j = -2 gives 4.0.
            for (int j=-2; j<2; j++) {
                g2d.drawLine(podCore.dimX, yD + j*yF/5, podCore.dimX + 5, yD + j*yF/5);
                double tmp = (-j*yF/5)/podCore.pData.dPaneA.get(i).sFactor + podCore.pData.dPaneA.get(i).offset/podCore.pData.dPaneA.get(i).sFactor;
                g2d.drawString(df.format(tmp) + "", podCore.dimX + 5, yD + j*yF/5 + 5);
            }
            // Points of one strand are joined to the previous point of the same strand. The first
            // segment starts from the pane's stored oldX/oldY. The resets below change only these
            // local copies.
            if (podCore.pData.dPaneA.get(i).type.equals("p")) {

                for (int j = startP; j < endP; j++) {
                    double startC = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW - podCore.pData.dPaneA.get(i).startW) * dimX;
                    if (strandA[j] > -1) {
                        g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
                        g2d.drawLine((int) startC, (int) ((int) (yD + offset) - intensA[j] * podCore.pData.dPaneA.get(i).sFactor), (int) oldXP, (int) oldYP);
                        oldXP = (int) startC;
                        oldYP = (int) ((int) (yD + offset) - intensA[j] * podCore.pData.dPaneA.get(i).sFactor);
                    }

                    if (strandA[j] == -1) {
                        g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
                        g2d.drawLine((int) startC, (int) ((int) (yD + offset) - intensA[j] * podCore.pData.dPaneA.get(i).sFactor), (int) oldXM, (int) oldYM);
                        oldXM = (int) startC;
                        oldYM = (int) ((int) (yD + offset) - intensA[j] * podCore.pData.dPaneA.get(i).sFactor);
                    }
                }
                oldXP = 0;
                oldXM = 0;
                oldYP = (int) (yD + offset) / 2;
                oldYM = (int) (yD + offset) / 2;
            }

            // LINE PLOTTING
            if (podCore.pData.dPaneA.get(i).type.equals("l")) {
                oldXP = 0;
                oldXM = 0;
                // Line plots start from the baseline shifted up by sOffset*sFactor.
                oldYP = (int) (yD + offset - podCore.pData.dPaneA.get(i).sOffset * podCore.pData.dPaneA.get(i).sFactor);
                oldYM = (int) (yD + offset - podCore.pData.dPaneA.get(i).sOffset * podCore.pData.dPaneA.get(i).sFactor);

                sample = new GeneralPath();
                sample.moveTo(0, oldYP);
                path = new GeneralPath();
                path.moveTo(0, oldYP);
                // log2log and lin2lin plot raw intensities, log2lin plots baseT^intensity, and
                // lin2log plots log base baseT. Plus-strand values become vertical spikes in
                // sample.
                if (podCore.pData.dPaneA.get(i).scaleT.equals("log2log") | podCore.pData.dPaneA.get(i).scaleT.equals("lin2lin")) {
                    for (int j = startP; j < endP; j++) {
                        // This scale uses the pane's own dimX rather than podCore.dimX.
                        double startC = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW - podCore.pData.dPaneA.get(i).startW) * podCore.pData.dPaneA.get(i).dimX;

                        if (strandA[j] > -1) {
                            sample.lineTo(startC, oldYP);
                            sample.lineTo((int) startC, (int) (yD + offset) - intensA[j] * podCore.pData.dPaneA.get(i).sFactor);
                            sample.lineTo(startC, oldYP);
                            // running average
                            if (podCore.pData.dPaneA.get(i).aveT > 0) {
                                double sumAve = 0;
                                int sumN = 0;
                                // The window runs from j - aveT/2 up to, but not including, j +
                                // aveT/2, clipped to startP..endP, and takes both strands. With
                                // aveT 5, it covers j-2..j+1. aveT 1 leaves it empty, and no
                                // average point is drawn.
                                for (int k = Math.max(j - podCore.pData.dPaneA.get(i).aveT/2, startP); k < Math.min(j + podCore.pData.dPaneA.get(i).aveT/2, endP); k++) {
                                    sumAve += intensA[k];
                                    sumN++;
                                }
                                if (sumN > 0)
                                    path.lineTo((int) startC - 1, (int) (yD + offset) - sumAve/sumN * podCore.pData.dPaneA.get(i).sFactor);
                            }
                        }
                        if (strandA[j] == -1) {
                            g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
                            g2d.drawLine((int) startC, (int) ((int) (yD + offset) - intensA[j] * podCore.pData.dPaneA.get(i).sFactor), (int) startC, (int) oldYM);
                        }
                    }

                }
                if (podCore.pData.dPaneA.get(i).scaleT.equals("log2lin")) {
                    for (int j = startP; j < endP; j++) {
                        double startC = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW - podCore.pData.dPaneA.get(i).startW) * dimX;

                        if (strandA[j] > -1) {
                            sample.lineTo(startC, oldYP);
                            sample.lineTo((int) startC, (int) (yD + offset) - Math.pow(podCore.pData.dPaneA.get(i).baseT, intensA[j]) * podCore.pData.dPaneA.get(i).sFactor);
                            sample.lineTo(startC, oldYP);
                            // running average
                            if (podCore.pData.dPaneA.get(i).aveT > 0) {
                                double sumAve = 0;
                                int sumN = 0;
                                for (int k = Math.max(j - podCore.pData.dPaneA.get(i).aveT/2, startP); k < Math.min(j + podCore.pData.dPaneA.get(i).aveT/2, endP); k++) {
                                    sumAve += Math.pow(podCore.pData.dPaneA.get(i).baseT, intensA[k]);
                                    sumN++;
                                }
                                if (sumN > 0)
                                    path.lineTo((int) startC - 1, (int) (yD + offset - sumAve/sumN * podCore.pData.dPaneA.get(i).sFactor));
                            }
                        }
                        if (strandA[j] == -1) {
                            g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
                            g2d.drawLine((int) startC, (int) (yD + offset - Math.pow(podCore.pData.dPaneA.get(i).baseT, intensA[j]) * podCore.pData.dPaneA.get(i).sFactor), (int) startC, (int) oldYM);
                        }
                    }

                }
                if (podCore.pData.dPaneA.get(i).scaleT.equals("lin2log")) {
                    for (int j = startP; j < endP; j++) {
                        double startC = (posA[j] - podCore.pData.dPaneA.get(i).startW)/(podCore.pData.dPaneA.get(i).endW - podCore.pData.dPaneA.get(i).startW) * dimX;
                        if (strandA[j] > -1) {
                            g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
                            // A non-positive intensity makes the log -Infinity or NaN before the
                            // int cast.
                            g2d.drawLine((int) startC, (int) (yD + offset - Math.log(intensA[j])/Math.log(podCore.pData.dPaneA.get(i).baseT) * podCore.pData.dPaneA.get(i).sFactor), (int) startC, (int) oldYP);
                        }
                        if (strandA[j] == -1) {
                            g2d.setColor(podCore.pData.dPaneA.get(i).mstrand);
                            g2d.drawLine((int) startC, (int) (yD + offset - Math.log(intensA[j])/Math.log(podCore.pData.dPaneA.get(i).baseT)  * podCore.pData.dPaneA.get(i).sFactor), (int) startC, (int) oldYM);
                        }
                    }
                }
            }

            g2d.setColor(podCore.pData.dPaneA.get(i).clabel);
            g2d.drawString(podCore.pData.dPaneA.get(i).mArr1.mName, podCore.dimX + 50, yD - 15);
            g2d.setColor(podCore.pData.dPaneA.get(i).pstrand);
            // sample and path are filled only in "l" panes and emptied after each pane, so other
            // types draw nothing here.
            g2d.draw(sample);
            g2d.setColor(podCore.pData.dPaneA.get(i).aveLine);
            g2d.draw(path);
            sample = new GeneralPath();
            path = new GeneralPath();
        }

        // The image is written once, after all panes, also when dPaneA is empty. next() throws if
        // no GIF writer exists.
        Iterator<ImageWriter> imageWriters = ImageIO.getImageWritersByFormatName("GIF");
        // get any available writer
        ImageWriter imageWriter = imageWriters.next();
        // create an output stream
        ImageOutputStream ios = ImageIO.createImageOutputStream(outputStream);
        // pass the stream to the writer
        imageWriter.setOutput(ios);
        // write the image to output stream
        imageWriter.write(bi);
        ios.close();
        imageWriter.dispose();
        outputStream.close();
            } catch (IOException ex) {
                new NotificationFrame("ioe"+ex.getMessage());
            }
        }
   }
}
