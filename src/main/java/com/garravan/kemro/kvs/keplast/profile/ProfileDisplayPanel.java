/*
 * Draws a pressure graph above a speed graph, both over position, from up to 20 points read from
 * an HMI variable structure named through setVariable. setVariable registers one listener on the
 * point count and on each point's values. On a change with reason 0 while the panel is showing, or
 * when onShow runs, updateVariables reads the points and recomputes the maxima, then repaint
 * redraws. paintComponent splits the panel into two plot areas, draws grids and labels with
 * drawAxes and fills one bar per point with drawPoints.
 */
package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>Title: ProfileDisplayPanel</p>
 * <p>Description: Panel showing a pressure and a speed profile over the position</p>
 *
 */

public class ProfileDisplayPanel extends KvPanel {
    BorderLayout borderLayout1 = new BorderLayout();

    private Insets graphicInsets = new Insets(10, 60, 20, 30);
    /**
     * Point data for at most 20 points, matching the 20 registered in setVariable; a larger
     * NoOfPoints throws inside updateVariables, where the exception is printed.
     */
    private double[] PositionPoints = new double[20];
    private double[] SpeedPoints = new double[20];
    private double[] PressurePoints = new double[20];
    private int numberOfPoints;
    private double maxSpeed;
    private double maxPressure;
    private double maxPosition;
    /**
     * Set by setDirection; it mirrors the position labels and, for falling profiles, the bar
     * placement.
     */
    private boolean Direction;
    /**
     * Set by updateVariables: true when the first point's position is above the last one's.
     */
    private boolean PaintDir;
    private String svName;
    private Font font = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Instance used to look up and read values, while registration goes through the static
     * registerVariable.
     */
    HmiVariableService hmi =  HmiVariableService.getService();

    public ProfileDisplayPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setLayout(borderLayout1);

    }

    public void paint(Graphics g)
    {
        super.paint(g);
        // Draws the graphs directly after the superclass paint, so they appear on top of whatever
        // it painted.
        paintComponent(g);
    }

    public void paintComponent(Graphics g)
    {
        // Paints the child components first so the graphs are drawn over them.
        super.paintComponents(g);
        g.setFont(font);

        // determine size of complete panel
        int panelWidth = this.getSize().width;
        int panelHeight = this.getSize().height;

        // determine coordinates of upper graphic
        int UpperGraphicCornerLeft = graphicInsets.left;
        int UpperGraphicCornerRight = panelWidth - graphicInsets.right;
        int UpperGraphicCornerTop = graphicInsets.top;
        // The height below the top inset is halved: the upper plot ends 20 pixels above the
        // midline, and the lower one starts 20 pixels below it plus the top inset, leaving room
        // for the upper x labels. For a height of 400 this gives 10 to 170 and 220 to 380.
        int UpperGraphicCornerBottom = (panelHeight - graphicInsets.bottom) / 2 - 20;

        // determine coordinates of lower graphic
        int LowerGraphicCornerLeft = graphicInsets.left;
        int LowerGraphicCornerRight = panelWidth - graphicInsets.right;
        int LowerGraphicCornerTop = graphicInsets.top + (panelHeight - graphicInsets.bottom) / 2 + 20;
        int LowerGraphicCornerBottom = panelHeight - graphicInsets.bottom;

        // check if there is enough space to paint
		if (panelWidth > graphicInsets.left + graphicInsets.right)
		{
			// draw axes
            drawAxes(g,
                     UpperGraphicCornerLeft,
                     UpperGraphicCornerRight,
                     UpperGraphicCornerTop,
                     UpperGraphicCornerBottom,
                     LowerGraphicCornerLeft,
                     LowerGraphicCornerRight,
                     LowerGraphicCornerTop,
                     LowerGraphicCornerBottom);

            //draw points
            drawPoints(g,
                       UpperGraphicCornerLeft,
                       UpperGraphicCornerRight,
                       UpperGraphicCornerTop,
                       UpperGraphicCornerBottom,
                       LowerGraphicCornerTop,
                       LowerGraphicCornerBottom);
        }
    }

    /**
     * Draws a five-band value grid and a ten-band position grid for each plot, labelling every
     * second position line; texts come from a bundle for the current user's locale.
     */
    void drawAxes(Graphics g,
                   int UpperCornerLeft,
                   int UpperCornerRight,
                   int UpperCornerTop,
                   int UpperCornerBottom,
                   int LowerCornerLeft,
                   int LowerCornerRight,
                   int LowerCornerTop,
                   int LowerCornerBottom )
    {
        Locale locale = HmiUserService.getService().getCurrentUser().getLocale();
        ResourceBundle textBundle=ResourceBundle.getBundle("com.immdemo.beans.text.ProfileDisplayPanel_texts",locale);
        double spaceY = ((double)(UpperCornerBottom - UpperCornerTop)) / 5.0;
        double valueY;

        // draw upper Y-axis
        for(int i = 0;i < 6;i++)
        {
            g.setColor(Color.gray);
            g.drawLine(UpperCornerLeft,(int) (UpperCornerBottom - i * spaceY),
                        UpperCornerRight,(int) (UpperCornerBottom - i * spaceY));
            g.setColor(Color.black);
            valueY = (int)(((double)i * spaceY / ((double)(UpperCornerBottom - UpperCornerTop))*maxPressure)*100)/100.0;
            g.drawString(""+valueY,
                       (int) (UpperCornerLeft - 50),
                       (int) (UpperCornerBottom - i * spaceY + 5));
        }
        g.drawString(textBundle.getString("Pressure"),
                        UpperCornerLeft - 60,
                        (int)(UpperCornerTop + spaceY/2 + 5));

        // draw upper X-axis
        double spaceX = ((double)(UpperCornerRight - UpperCornerLeft)) / 10.0;
        double valueX;
        for(int i = 0;i < 11;i++)
        {
          g.setColor(Color.gray);
          g.drawLine((int) (UpperCornerLeft + i * spaceX),
                     UpperCornerBottom,
                     (int) (UpperCornerLeft + i * spaceX),
                     UpperCornerTop);

          if(i%2 == 0)
            {
              g.setColor(Color.black);
              valueX = (int)(((double)i * spaceX / ((double)(UpperCornerRight - UpperCornerLeft))*maxPosition)*100)/100.0;
              // With Direction set, labels are placed leftward from the right edge, so 0 sits at
              // the right; the grid lines do not change.
              if(!Direction)
              {
                  g.drawString(""+valueX,
                                (int) (UpperCornerLeft + i * spaceX - 10),
                                UpperCornerBottom + 20);
              }
              else
              {
                  g.drawString(""+valueX,
                               (int) (UpperCornerRight - i * spaceX - 10),
                               UpperCornerBottom + 20);
              }
            }
        }

        // The axis title sits one grid step left of the right edge, on the baseline of the numeric
        // labels.
        g.drawString(textBundle.getString("Position"),
                     (int)(UpperCornerRight - spaceX),
                     UpperCornerBottom + 20);

        // draw lower Y-axis
        spaceY = ((double)(LowerCornerBottom - LowerCornerTop)) / 5.0;

        // The lower grid repeats the upper one with maxSpeed.
        for(int i = 0;i < 6;i++)
        {
            g.setColor(Color.gray);
            g.drawLine(LowerCornerLeft,
                       (int) (LowerCornerBottom - i * spaceY),
                       LowerCornerRight,
                       (int) (LowerCornerBottom - i * spaceY));
            g.setColor(Color.black);

            valueY = (int)(((double)i * spaceY / ((double)(LowerCornerBottom - LowerCornerTop))*maxSpeed)*100)/100.0;
            g.drawString(""+valueY,
                         (int) (LowerCornerLeft - 50),
                         (int) (LowerCornerBottom - i * spaceY + 5));
        }
        g.drawString(textBundle.getString("Speed"),
                     LowerCornerLeft - 60,
                     (int)(LowerCornerTop + spaceY/2 + 5));

        // draw lower X-axis
        spaceX = ((double)(LowerCornerRight - LowerCornerLeft)) / 10.0;

        for(int i = 0;i < 11;i++)
        {
            g.setColor(Color.gray);
            g.drawLine((int) (LowerCornerLeft + i * spaceX),
                       LowerCornerBottom,
                       (int) (LowerCornerLeft + i * spaceX),
                       LowerCornerTop);

            if(i%2 == 0)
            {
                g.setColor(Color.black);
                valueX = (int)(((double)i * spaceX / ((double)(LowerCornerRight - LowerCornerLeft))*maxPosition)*100)/100.0;
                if(!Direction)
                {
                    g.drawString(""+valueX,
                                 (int) (LowerCornerLeft + i * spaceX - 10),
                                 LowerCornerBottom + 20);
                }
                else
                {
                    g.drawString(""+valueX,
                                 (int) (LowerCornerRight - i * spaceX - 10),
                                 LowerCornerBottom + 20);
                }
            }
        }
        g.drawString(textBundle.getString("Position"),
                    (int)(LowerCornerRight - spaceX),
                    LowerCornerBottom + 20);
    }

    /**
     * Draws a 20-pixel cross with an 8-pixel dot centred on (x, y), and the localized point label
     * with its number 20 pixels below.
     */
    void drawPointMark(Graphics g, int x, int y, int PointNr)
    {
        g.drawLine(x - 10,
                 y,
                 x + 10,
                 y);
        g.drawLine(x,
                 y - 10,
                 x,
                 y + 10);
        g.fillOval(x - 4,
              y - 4,
              8, 8);
        Locale locale = HmiUserService.getService().getCurrentUser().getLocale();
        ResourceBundle textBundle=ResourceBundle.getBundle("com.immdemo.beans.text.ProfileDisplayPanel_texts",locale);
        g.drawString(textBundle.getString("Point")+PointNr,
                   x - 20,
                   y + 20);
    }

    void drawPoints(Graphics g,
                    int UpperCornerLeft,
                    int UpperCornerRight,
                    int UpperCornerTop,
                    int UpperCornerBottom,
                    int LowerCornerTop,
                    int LowerCornerBottom
                    )
    {
        // Scales are value units per pixel; they stay 1.0 with no points.
        double xscale = 1.0;
        double yscale1 = 1.0;
        double yscale2 = 1.0;
        // For example, maxPosition 200 over a 400-pixel plot gives 0.5, so position 50 maps to 100
        // pixels.
        if (numberOfPoints > 0)
        {
            xscale = maxPosition/ (UpperCornerRight - UpperCornerLeft);
            yscale1 = maxPressure/ (UpperCornerBottom - UpperCornerTop);
            yscale2 = maxSpeed/ (LowerCornerBottom - LowerCornerTop);
        }
        // A zero maximum gives a zero scale and skips all bars, so no division by zero happens
        // below.
        if ((xscale != 0) && (yscale1 != 0) && (yscale2 != 0))
        {

            // Each block spans from point i to point i+1, so the last point only closes the
            // block before it.
            for (int i = 0; i < numberOfPoints - 1; i++)
            {
                // Bar height uses point i's pressure for the upper plot (blue) and its speed for
                // the lower plot (red); the speed bar reuses the upper x range because both plots
                // share the same left and right edges.
                if(PaintDir)
                {
                    if(Direction)
                    {
                        // Falling profile with Direction set: x is right minus the position in
                        // pixels, so the maximum sits at the left. For example, with left 60, a
                        // 400-pixel width, scale 0.5 and positions 200 and 100, the bar runs from
                        // 60 to 260.
                        int UpperPointX1 = UpperCornerLeft +
                                           (int)(maxPosition/ xscale) - (int) (PositionPoints[i] / xscale);
                        int UpperPointY1Pressure = (int) (UpperCornerBottom -
                                                 (PressurePoints[i] / yscale1));
                        int LowerPointY1Speed = (int) (LowerCornerBottom -
                                                 (SpeedPoints[i] / yscale2));
                        int UpperPointX2 = UpperCornerLeft +
                                          (int)(maxPosition/ xscale) - (int) (PositionPoints[i+1] / xscale);

                        g.setColor(Color.blue);
                        g.fillRect(UpperPointX1,
                                   UpperPointY1Pressure,
                                   (UpperPointX2 - UpperPointX1),
                                   (UpperCornerBottom - UpperPointY1Pressure));
                        g.setColor(Color.red);
                        g.fillRect(UpperPointX1,
                                   LowerPointY1Speed,
                                   (UpperPointX2 - UpperPointX1),
                                   (LowerCornerBottom - LowerPointY1Speed));
                        g.setColor(Color.black);
                    }
                    else
                    {
                        // Falling profile without Direction: the bar is mirrored so position grows
                        // from the left edge; with the same numbers, X0 = 60, X1 = 60 and X2 =
                        // 260, so the bar starts at 460-260+60 = 260, is 200 wide, and covers
                        // positions 100 to 200 at the right.
                        int UpperPointX0 =UpperCornerRight - (int) (PositionPoints[0] / xscale);
                        int UpperPointX1 = UpperCornerRight - (int) (PositionPoints[i] / xscale);
                        int UpperPointY1Pressure = (int) (UpperCornerBottom - (PressurePoints[i] / yscale1));
                        int LowerPointY1Speed = (int) (LowerCornerBottom - (SpeedPoints[i] / yscale2));
                        int UpperPointX2 = UpperCornerRight - (int) (PositionPoints[i+1] / xscale);

                        g.setColor(Color.blue);
                        g.fillRect(UpperCornerRight - UpperPointX2 + UpperPointX0,
                                  UpperPointY1Pressure,
                                   (UpperPointX2 - UpperPointX1),
                                   (UpperCornerBottom - UpperPointY1Pressure));
                        g.setColor(Color.red);
                        g.fillRect(UpperCornerRight - UpperPointX2 + UpperPointX0,
                                  LowerPointY1Speed,
                                   (UpperPointX2 - UpperPointX1),
                                   (LowerCornerBottom - LowerPointY1Speed));
                        g.setColor(Color.black);
                    }
                }
                else
                {
                    // Rising or flat profile, regardless of Direction: x is measured leftward from
                    // the right edge, and the bar spans from point i+1's x to point i's x.
                    int UpperPointX1 = UpperCornerRight - (int) (PositionPoints[i] / xscale);
                    int UpperPointY1Pressure = (int) (UpperCornerBottom -
                                                 (PressurePoints[i] / yscale1));
                    int LowerPointY1Speed = (int) (LowerCornerBottom -
                                                 (SpeedPoints[i] / yscale2));
                    int UpperPointX2 = UpperCornerRight - (int) (PositionPoints[i+1] / xscale);
                    g.setColor(Color.blue);
                    g.fillRect(UpperPointX2,
                               UpperPointY1Pressure,
                               (UpperPointX1 - UpperPointX2),
                               (UpperCornerBottom - UpperPointY1Pressure));
                    g.setColor(Color.red);
                    g.fillRect(UpperPointX2,
                               LowerPointY1Speed,
                               (UpperPointX1 - UpperPointX2),
                               (LowerCornerBottom - LowerPointY1Speed));
                    g.setColor(Color.black);
                }
            }
        }
    }

    /**
     * Stores the name for updateVariables and registers a single listener on NoOfPoints and on
     * startPos, speed and press of Points[1] to Points[20], whose indices are 1-based.
     */
    public void setVariable(String name)
    {
        try
        {
            svName = name;
            ValueChangedListener listener = new ValueChangedListener()
            {
                public void valueChanged(ValueChangedEvent e)
                {
                    // Events with any reason other than 0 are ignored.
                    if(e.getReason() != 0)
                    {
                        return;
                    }
                    try
                    {
                        // Hidden panels skip updates, so onShow must read the values when the
                        // panel appears.
                        if (ProfileDisplayPanel.this.isShowing())
                        {
                            updateVariables();
                            repaint();
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            };

            HmiVariableService.registerVariable(name+".NoOfPoints",listener);

            for(int j=0;j<=19;j++)
            {
                HmiVariableService.registerVariable(name+".Points["+(j+1)+"].startPos",listener);
                HmiVariableService.registerVariable(name+".Points["+(j+1)+"].speed",listener);
                HmiVariableService.registerVariable(name+".Points["+(j+1)+"].press",listener);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void updateVariables()
    {
        try
        {
            // The count decides how many points are looked up; each group of values is then
            // fetched with a single readValues call.
            numberOfPoints = hmi.getVariable(svName+".NoOfPoints").getIntValue();

            KVariable[] PositionPointsKVar = new KVariable[numberOfPoints];
            KVariable[] SpeedPointsKVar = new KVariable[numberOfPoints];
            KVariable[] PressurePointsKVar = new KVariable[numberOfPoints];

            for(int i=0;i<numberOfPoints;i++)
            {
                PositionPointsKVar[i]=hmi.getVariable(svName+".Points["+(i+1)+"].startPos");
                SpeedPointsKVar[i]=hmi.getVariable(svName+".Points["+(i+1)+"].speed");
                PressurePointsKVar[i]=hmi.getVariable(svName+".Points["+(i+1)+"].press");
            }

            hmi.readValues(PositionPointsKVar);
            hmi.readValues(SpeedPointsKVar);
            hmi.readValues(PressurePointsKVar);

            for(int i=0;i<numberOfPoints;i++)
            {
                // Negative start positions are clamped to 0.
                PositionPoints[i] = Math.max(PositionPointsKVar[i].getDoubleValue(),0.0);
                SpeedPoints[i] = SpeedPointsKVar[i].getDoubleValue();
                PressurePoints[i] = PressurePointsKVar[i].getDoubleValue();
            }

            // The axis maximum is the larger of the two end positions, not of all points; with a
            // count of 0 this indexing throws, the exception is printed, and the earlier maxima
            // remain.
            maxPosition = Math.max(PositionPoints[0], PositionPoints[numberOfPoints -1]);
            if(PositionPoints[0] > PositionPoints[numberOfPoints -1])
            {
                // slope down if the first Pos is bigger than the last Pos
                // method to calc. the xAxis differs
                PaintDir = true;
            }
            else
            {
                PaintDir = false;
            }

            // Maxima restart at 0, so negative speeds or pressures never raise them.
            maxSpeed = 0;
            maxPressure = 0;

            for (int i = 0; i < numberOfPoints; i++) {
                maxSpeed = Math.max(SpeedPoints[i], maxSpeed);
                maxPressure = Math.max(PressurePoints[i], maxPressure);
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setDirection(boolean dir)
    {
        // Read only when painting, so a change shows at the next repaint.
        Direction = dir;
    }

    /**
     * Reads the current values and repaints, covering changes skipped while the panel was hidden.
     */
    public void onShow() {
        updateVariables();
        repaint();
  }
}
