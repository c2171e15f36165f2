package Callelix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * One panel per data track. Each paint draws the intensities of the chromosome named in chrField,
 * between the positions in startField and endField. Plus-strand and minus-strand points get
 * separate colours.
 */
public class samplePanel extends JPanel {
    
    public dataContainer mArr1;
    public dataContainer subMArr;
    Organism organism;
    
    //initiate
    String scaleT="log2log"; //lin2lin, lin2log, log2lin, log2log
    int baseT=2;
    int slotB;
    int slotC;
    int scaleF;
    int yTemp;
    int dimX;
    int dimY;
    int yD=30;
    double startG;
    double endG;
    /**
     * Multiplies an intensity into pixels above the baseline. Left-strip clicks scale it by 0.9 or
     * 1.1, and each wheel notch adds or subtracts 1 while it stays above zero.
     */
    double sFactor=3; //scaling factor of Y size
    double offset=15;
    int dataIndex;
    int chr;
    public String type="l";
    //definitions for plotting
    int oldXP=0;
    int oldXM=0;
    /**
     * Only the very first "p" paint starts from this value; after each "p" paint the start point
     * is reset to half the baseline height.
     */
    int oldYP=yD/2;
    int oldYM=yD/2;
    Color bground=podCore.samplePalette[0];
    Color pstrand=podCore.samplePalette[1];
    Color mstrand=podCore.samplePalette[2];
    Color clabel=podCore.samplePalette[3];
    Color aveLine=podCore.aveLine;
    int xline=0;
    double endW=0;
    double startW=0;

    int toggleClick=0;
    
    int[] xArray;
    int[] yArray;
    int[] stArray;
    int[] xArrayP;
    int[] xArrayM;
    int[] yArrayP;
    int[] yArrayM;
    
    int fontSize=10;
    double sOffset=0;
    int aveT=0;
  
   
    Color sepCol=Color.WHITE;
    
    Cursor cursor;
    Component thisComp;
    Point oldPoint;
    // constructor samplePanel ----------------------------------------------
       public samplePanel(dataContainer mArr){
        dataIndex=0;
        mArr1=mArr;
        scaleF=podCore.scaleF;
        dimX=podCore.dimX;
        dimY=80;
        setName(mArr1.mName);
        setFont(new Font("Sans Serif", Font.PLAIN, fontSize)); 
        
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
           
                int x=e.getX();
                int y=e.getY();
                // The left 30-pixel strip is the scale control. A click exactly on the middle row
                // (y == dimY/2) neither shrinks nor grows the scale.
                boolean left=x<30;
                boolean upper=y<dimY/2;
                if (left&upper){
                    sFactor=sFactor*.9;
                    repaint();
                }
                boolean lower=y>dimY/2;
                if (left&lower){
                    sFactor=sFactor*1.1;
                    repaint();
                }
                // At exactly x == 30 a click does nothing. Only clicks to the right open the
                // settings window and flip toggleClick.
                if (x>30){
                    new showSettings(mArr1.mName);
                    if (toggleClick==0){
                        toggleClick=1;
                    }else{toggleClick=0;}
                    repaint();
                }
                boolean down=y==dimY;
                if (down){
                }
            }
            
            public void mousePressed(MouseEvent e) {
                if (e.getX()<30){
                    // Only presses in the left strip record oldPoint, which mouseReleased uses
                    // when the button is let go above the panel. Every release clears it.
                    thisComp = podCore.dPane.getComponentAt(e.getPoint());
                    oldPoint = e.getPoint();
                }
            }
            public void mouseReleased(MouseEvent e) {
                // Removing and re-adding a component appends it, so the component at that point
                // moves to the last position in dPane, laid out again so the new order shows. The
                // points are this panel's, so they are converted to dPane's before the look-up.
                if (e.getY()<0&oldPoint!=null){
                    Point p = SwingUtilities.convertPoint(samplePanel.this, oldPoint, podCore.dPane);
                    Component newComp = podCore.dPane.getComponentAt(p);
                    podCore.dPane.remove(podCore.dPane.getComponentAt(p));
                    podCore.dPane.add(newComp);
                    podCore.dPane.revalidate();
                    System.out.println("-");
                }
                Point p = SwingUtilities.convertPoint(samplePanel.this, e.getPoint(), podCore.dPane);
                if (e.getY()>dimY&podCore.dPane.getComponentAt(p) instanceof samplePanel){
                    Component newComp = podCore.dPane.getComponentAt(p);
                    podCore.dPane.remove(podCore.dPane.getComponentAt(p));
                    podCore.dPane.add(newComp);
                    podCore.dPane.revalidate();
                    System.out.println("+");
                }
                oldPoint=null;
            }
        });
        
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                cursor=Cursor.getDefaultCursor();
                sepCol=Color.WHITE;
                // The crosshair shows only on the bottom row (dimY-1 for a panel dimY high) or in
                // the left strip. sepCol lights the border so the grab zone is visible.
                if (e.getY()>=(dimY-1)|e.getX()<30){
                    cursor=Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
                    sepCol=Color.lightGray;
                }
                samplePanel.this.setCursor(cursor);
            }
            public void mouseDragged(MouseEvent e){
                // The cursor set in mouseMoved decides whether a drag resizes. The new dimY is
                // read back by getPreferredSize, so repainting dPane lets the height follow the
                // pointer.
                if (cursor.getType()==Cursor.CROSSHAIR_CURSOR&e.getX()>30){
                    dimY=e.getY();
                    System.out.print(podCore.dPane.getComponentAt(new Point(e.getX(),(e.getY()-1))).getName());
                    podCore.dPane.repaint();
                }
            }
        });
        addMouseWheelListener(new MouseWheelListener() {
          public void mouseWheelMoved(MouseWheelEvent e) {
             // getWheelRotation is positive when the wheel turns toward the user, so that
             // direction enlarges the plot. A notch that would take sFactor to zero or below is
             // ignored.
             if (sFactor+e.getWheelRotation()>0){
                 sFactor+=e.getWheelRotation();
             }
             repaint();
          }
        });
       }
        
        
        
    // getter setter  ---------------------------------------------------
    public void setType(String type){this.type=type;}
    /**
     * The width always follows gInPanel. The height is the drag-adjustable dimY.
     */
    public Dimension getPreferredSize() {
        dimX=podCore.gInPanel.getWidth();
        Dimension dim = new Dimension(dimX, dimY);
        return dim;
    }
    
    public void paintComponent(Graphics g){
        try{
       
        organism= podCore.pData.organism;
        // Nothing is drawn until an organism with a name is loaded.
        if (organism.name!=null){    
        //scale factors
        scaleF=podCore.scaleF;
        dimX=podCore.dimX;

        super.paintComponent(g);
        setBackground(bground);
        Graphics2D g2d=(Graphics2D) g;
        g2d.setColor(sepCol);
        g2d.drawRect(0,0,dimX, dimY); 
        int tmpS=0;
        int tmpE=0;
        //parse from string
        try { 
                // If a field fails to parse, any value parsed before it stays, and the rest remain
                // 0.
                tmpS=Integer.parseInt(podCore.startField.getText());
                tmpE=Integer.parseInt(podCore.endField.getText());
        } catch( NumberFormatException nfe) { 
        }
        
        // The field values are in units of scaleF positions. For example, 12 with scaleF 1000
        // gives 12000.
        startW=tmpS*scaleF;
        endW=tmpE*scaleF;
        chr=-1;
        // chr ends as the last index whose name equals chrField, or -1 if none match, in which
        // case nothing is plotted.
        for (int i = 0; i < podCore.pData.organism.chrNu.length; i++) {
            if ((podCore.pData.organism.chrNu[i]).equals(podCore.chrField.getText())){
                chr=i;
            }
        }
        if (chr>-1&chr<organism.chrNu.length){    
            subMArr=mArr1.getChr(chr);
            //data for mapping
            long [] posA=subMArr.posID;
            int [] strandA=subMArr.strandID;
            double [] intensA=subMArr.intensID;
            
            //draw offset line
            g2d.setColor(Color.LIGHT_GRAY);
            // Baseline for zero intensity: yD+offset, which is 45 pixels with the defaults.
            g2d.drawLine(0, (int) (yD+offset), dimX, (int) (yD+offset)); 

            int startP=0;   
            int endP=0;
            
            // binarySearch needs posA sorted ascending. A hit at k gives k. A miss returns
            // -(insertion)-1, which gives the insertion point. Either way startP indexes the first
            // position at or after startW: for {10,20,30}, startW 15 gives -2, so startP is 1.
            int k = Arrays.binarySearch(posA, (int) startW);
            startP = k >= 0 ? k : -k - 1;
            // A hit at k gives k+1, so a point exactly at endW is drawn. A miss at insertion point
            // i gives i. The loops stop before endP, so for {10,20,30} with endW 25, endP is 2 and
            // indices 0 and 1 are drawn.
            k = Arrays.binarySearch(posA, (int) endW);
            endP = k >= 0 ? k + 1 : -k - 1;
            g2d.setColor(clabel);
            DecimalFormat df = new DecimalFormat("##.#");
            //y-axis ticks and labels
            for (int j = -4; j <4; j++) {
                // Ticks sit 15 pixels apart. A tick is skipped when its label baseline (y+5) would
                // not clear the font height at the top.
                if(yD+j*yD/2+5>fontSize){
                    g2d.drawLine(0, yD+j*yD/2, 5, yD+j*yD/2);
                    // This inverts the plotting: (baseline - y)/sFactor. With defaults, the tick
                    // at y=15 reads (45-15)/3 = 10.
                    double tmp=(-j*yD/2/sFactor+offset/sFactor);
                    g2d.drawString(df.format(tmp)+"", 6, yD+j*yD/2+5);
                }
            }
            
            // In "p" mode consecutive points of each strand are joined. The previous point of each
            // strand is carried in oldX/oldY. Strand values below -1 are drawn on neither.
            if (type.equals("p")){
                for (int j = startP; j <endP; j++) {
                    // Pixel x of a position. With startW 1000, endW 2000, dimX 500 and position
                    // 1500, x is 250. This is double arithmetic, so equal start and end raise no
                    // exception.
                    double startC=(((posA[j]-startW)/(endW-startW))*dimX);
                    if (strandA[j]>-1){
                        g2d.setColor(pstrand);
                        // The baseline is truncated to int before subtracting. Intensity 2 at
                        // sFactor 3 lands at y=39.
                        g2d.drawLine((int) startC, (int) ((int) (yD+offset)-intensA[j]*sFactor), oldXP, oldYP); 
                        oldXP=(int) startC;
                        oldYP=(int) ((int) (yD+offset)-intensA[j]*sFactor);
                    }
                    if (strandA[j]==-1){
                        g2d.setColor(mstrand);
                        g2d.drawLine((int) startC, (int) ((int) (yD+offset)-intensA[j]*sFactor), oldXM, oldYM); 
                        oldXM=(int) startC;
                        oldYM=(int) ((int) (yD+offset)-intensA[j]*sFactor);
                    }
                    
                }
                // This reset makes the next paint start its lines from the left edge.
                oldXP=0;
                oldXM=0;
                oldYP=(int) (yD+offset)/2;
                oldYM=(int) (yD+offset)/2;
            }
            // In "l" mode each point is a vertical bar from its value to the baseline, lowered by
            // sOffset*sFactor.
            if (type.equals("l")){
                oldXP=0;
                oldXM=0;
                oldYP=(int) (yD+offset-sOffset*sFactor);
                oldYM=(int) (yD+offset-sOffset*sFactor);
                // log2log and lin2lin plot the stored value as is. log2lin raises baseT to it, so
                // 3 becomes 8 with base 2. lin2log takes log base baseT, so 8 becomes 3.
                if (scaleT.equals("log2log")|scaleT.equals("lin2lin")){
                    for (int j = startP; j <endP; j++) {
                        double startC=(((posA[j]-startW)/(endW-startW))*dimX);
                        if (strandA[j]>-1){
                            g2d.setColor(pstrand);
                            g2d.drawLine((int) startC, (int) ((int) (yD+offset)-intensA[j]*sFactor), (int) startC, oldYP); 
                            // The moving average uses indices j-aveT/2 up to j+aveT/2 exclusive,
                            // clipped to the drawn range. aveT 4 covers j-2..j+1. Points of both
                            // strands enter the average, but it is drawn only at plus-strand
                            // points, and not where the range is empty (aveT 1).
                            if (aveT>0){
                                double sumAve=0;
                                int sumN=0;
                                for (int i = Math.max(j-aveT/2, startP); i < Math.min(j+aveT/2, endP); i++) {
                                    sumAve=sumAve+intensA[i];
                                    sumN++;
                                }
                                g2d.setColor(aveLine);
                                if (sumN>0)
                                    g2d.drawOval((int) startC-1, (int) (yD+offset-sumAve/sumN*sFactor), 1, 1);
                            }
                        }
                        if (strandA[j]==-1){
                            g2d.setColor(mstrand);
                            g2d.drawLine((int) startC, (int) ((int) (yD+offset)-intensA[j]*sFactor), (int) startC, oldYM); 
                        }
                    }
                }
                if (scaleT.equals("log2lin")){
                    for (int j = startP; j <endP; j++) {
                        double startC=(((posA[j]-startW)/(endW-startW))*dimX);
                        if (strandA[j]>-1){
                            g2d.setColor(pstrand);
                            g2d.drawLine((int) startC, (int) (yD+offset-Math.pow(baseT,intensA[j])*sFactor), (int) startC, oldYP); 
                            if (aveT>0){
                                double sumAve=0;
                                int sumN=0;
                                for (int i = Math.max(j-aveT/2, startP); i < Math.min(j+aveT/2, endP); i++) {
                                    sumAve=sumAve+Math.pow(baseT,intensA[i]);
                                    sumN++;
                                }
                                g2d.setColor(aveLine);
                                if (sumN>0)
                                    g2d.drawOval((int) startC-1, (int) (yD+offset-sumAve/sumN*sFactor), 1, 1);
                            }
                        }
                        if (strandA[j]==-1){
                            g2d.setColor(mstrand);
                            g2d.drawLine((int) startC, (int) (yD+offset-Math.pow(baseT,intensA[j])*sFactor), (int) startC, oldYM); 
                        }
                    }
                }
                if (scaleT.equals("lin2log")){
                    for (int j = startP; j <endP; j++) {
                        double startC=(((posA[j]-startW)/(endW-startW))*dimX);
                        if (strandA[j]>-1){
                            g2d.setColor(pstrand);
                            g2d.drawLine((int) startC, (int) (yD+offset-Math.log(intensA[j])/Math.log(baseT)*sFactor), (int) startC, oldYP); 
                        }
                        if (strandA[j]==-1){
                            g2d.setColor(mstrand);
                            g2d.drawLine((int) startC, (int) (yD+offset-Math.log(intensA[j])/Math.log(baseT)*sFactor), (int) startC, oldYM); 
                        }
                    }
                }
            }
            g2d.setColor(clabel);
            // The track name is drawn at the top left, with its baseline at fontSize.
            g2d.drawString(mArr1.mName, 0,fontSize);       
        }
    }
        }catch (java.lang.OutOfMemoryError ex){
            // On OutOfMemoryError the panel stays partly drawn and the user is notified.
            System.out.println("out of memory");
            new NotificationFrame("memory");
        } 
    }//end paintComponent
    
    /**
     * Holds the given arrays by reference; nothing is copied.
     */
    public class PolyLine{
        int [] xarray; 
        int [] yarray;
        Color col;
            public PolyLine(int [] x, int [] y, Color col){
                xarray=x;
                yarray=y;
                this.col=col;
            }
    }
    
 
}//end class samplePanel
