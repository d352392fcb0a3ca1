/*
 * Plots a linear table of X/Y points held in PLC variables named under a base variable name, as a
 * grid with value labels and a blue polyline. setVariable registers listeners for the point count
 * and each point; onShow reads the count and all points in one bulk read, and later value changes
 * update single points. The point arrays, the count and the rounded axis maxima are shared state
 * between the readers and paint. The axis captions come from the first point's short text and
 * unit, set in valueChanged.
 */
package com.garravan.kemro.kvs.keplast.graph;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import espial.awt.borders.LineBorder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

public class XYLintabDisplay extends KvPanel implements ValueChangedListener
{
	private Category CAT;

	/**
	 * Variable names are built as base name + sLINTAB_POINT + 1-based index + sPOINT_X or
	 * sPOINT_Y.
	 */
	public static final String sLINTAB_NOF_POINTS = ".LintabPoints.uNoOfPoints";	
	public static final String sLINTAB_POINT = ".LintabPoints.Point[";
	public static final String sPOINT_X = "].rX";
	public static final String sPOINT_Y = "].rY";
	/**
	 * Subtracting this from a digit character gives the digit's value.
	 */
	private static final int iASCII_TO_NUMBER = 48;

	private static int m_iYLines = 5;
	private static int m_iXLines = 10;
	private static int m_iXHelpLines = 2;
	/**
	 * These margins leave room around the plot area for the value labels and captions.
	 */
	private Insets graphicInsets = new Insets(50, 100, 70, 100);
	/**
	 * Indexes here are the 1-based indexes from the variable names, minus one.
	 */
	private double[] m_xPoints = new double[100];
	private double[] m_yPoints = new double[100];
	private int iNumberOfPoints;
    private double maxXPoint;
	private double maxYPoint;
	private String m_sVariableName;
	private String m_sTextX = "";
	private String m_sTextY = "";
	private static HmiVariableService m_hmi = HmiVariableService.getService();

	public XYLintabDisplay()
	{
		super();
        setBorder(new LineBorder());
	}



    public void paint(java.awt.Graphics g)
	{
		super.paint(g);
		int w = this.getSize().width;
		int h = this.getSize().height;
		int cornerLeft = graphicInsets.left;
		int cornerRight = w - graphicInsets.right;
		int cornerTop = graphicInsets.top;
		int cornerBottom = h - graphicInsets.bottom;
		// Draws only when the width exceeds the left and right margins, which total 200 pixels.
		if (w > graphicInsets.left + graphicInsets.right)
		{
			drawAxes(g, cornerLeft, cornerRight, cornerTop, cornerBottom);
			drawPoints(g, cornerLeft, cornerRight, cornerTop, cornerBottom);
		}
    }


    void drawAxes(Graphics g, int cl, int cr, int ct, int cb)
	{
		// The division is done in integers before the result becomes a double, so the spacing is
		// truncated: a plot area 183 pixels high gives 36.
		double dSpaceY = (cb - ct)/m_iYLines;
		for (int i = 0; i <= m_iYLines; i++)
		{
			g.setColor(Color.gray);
			g.drawLine(cl, (int)(cb - i*dSpaceY), cr, (int)(cb - i*dSpaceY));
			g.setColor(Color.black);
			// Each label is i fifths of the rounded Y maximum.
			double valueY = i * (maxYPoint / m_iYLines);
			g.drawString("" + valueY, cl - 50, (int)(cb - i*dSpaceY + 5));
		}

		double dSpaceX = (cr - cl)/m_iXLines;
		for (int i = 0; i <= m_iXLines; i++)
		{
			g.setColor(Color.gray);
			g.drawLine((int)(cl + i*dSpaceX), cb, (int)(cl + i*dSpaceX), ct);
			// Only every second vertical line gets a label, at i = 0, 2, ... 10.
			if(0 == i % m_iXHelpLines)
			{
				g.setColor(Color.black);
				double valueX = i * (maxXPoint / m_iXLines);
				g.drawString(""+valueX, (int)(cl + i*dSpaceX - 10), cb + 20);
			}
		}
		g.drawString(m_sTextX, (int)(cr - dSpaceX) - 30, cb + 40);
		g.drawString(m_sTextY, cl - 70, (int)(ct + dSpaceX/2 - 40));

	}

	void drawPointMark(Graphics g, int x, int y, int PointNr)
	{
		g.drawLine(x-10, y, x+10, y);
		g.drawLine(x, y-10, x, y+10);
		g.fillOval(x-4, y-4, 8, 8);
		g.drawString("Point" + PointNr, x-20, y+20);
	}

	void drawPoints(Graphics g, int cl, int cr, int ct, int cb)
	{
		double dXScale = 1;
		double dYScale = 1;
		if(iNumberOfPoints > 0)
		{
			// Scales are data units per pixel: a maximum X of 50 across 500 pixels gives 0.1, so x
			// = 20 lands 200 pixels right of cl.
			dXScale = maxXPoint / (cr - cl);
			// The sign of the last Y value chooses whether the first Y value or the rounded
			// maximum sets the vertical range.
			if(m_yPoints[iNumberOfPoints-1] > 0)
				dYScale = Math.max(maxYPoint, m_yPoints[0]) / (cb - ct);
			else
				dYScale = Math.min(maxYPoint, m_yPoints[0]) / (cb - ct);
		}
		// A zero scale, for example before any maximum has been computed, would make the divisions
		// below meaningless, so nothing is drawn.
		if( dXScale == 0 || dYScale == 0 )
		{
			return;
		}
		g.setColor(Color.blue);
		for (int i = 0; i < iNumberOfPoints - 1; i++)
		{
			int xPoint1 = cl + (int)(m_xPoints[i]/dXScale);
			int yPoint1 = (int) (cb - m_yPoints[i]/dYScale);
			int xPoint2 = cl + (int)(m_xPoints[i+1]/dXScale);
			int yPoint2 = (int) (cb - m_yPoints[i+1]/dYScale);

			// Each segment joins point i to i+1; the loop stops before the last index, so no
			// neighbour past the last point is read.
			if(i != iNumberOfPoints - 1)
			{
				g.drawLine(xPoint1, yPoint1, xPoint2, yPoint2);
			}
		}
	}

	// registers variables and listener
	public void setVariable(String sVarName)
	{
		try
		{
			m_sVariableName = sVarName;

            // This listener reacts only to reason 0, and only while the panel is showing.
            ValueChangedListener listener = new ValueChangedListener() {
                public void valueChanged(ValueChangedEvent e) {
                    if (e.getReason() != 0) {
                        return;
                    }
                    try {
                        if (isShowing()) {
                            updateVariables(e);
                            repaint();
                        }
                    } catch (Exception ex) {
                    }
                }
            };

			// The panel itself listens to the first point so that valueChanged can fill in the
			// axis captions.
			m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (1) + sPOINT_X).addListener(this);
			m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (1) + sPOINT_Y).addListener(this);

            HmiVariableService.registerVariable(m_sVariableName + sLINTAB_NOF_POINTS, listener);
			// Registers points 1 to 99, together with the count registered above.
			for(int j = 0; j < 99; j++)
			{
				HmiVariableService.registerVariable(m_sVariableName + sLINTAB_POINT + (j + 1) + sPOINT_X, listener);
				HmiVariableService.registerVariable(m_sVariableName + sLINTAB_POINT + (j + 1) + sPOINT_Y, listener);
			}
		} catch (Exception e)
		{
		}
	}

	private void readVariablesOnShow()
	{
		try
		{
			// The count sizes the variable arrays; all X values and then all Y values are fetched
			// in two bulk reads. Any exception is logged as a warning.
			iNumberOfPoints = m_hmi.getVariable(m_sVariableName + sLINTAB_NOF_POINTS).getIntValue();
			KVariable[] xPointsKVar = new KVariable[iNumberOfPoints];
			KVariable[] yPointsKVar = new KVariable[iNumberOfPoints];
			for(int i = 0; i< iNumberOfPoints; i++)
			{
				xPointsKVar[i] = m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (i + 1) + sPOINT_X);
				yPointsKVar[i] = m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (i + 1) + sPOINT_Y);
			}
			m_hmi.readValues(xPointsKVar);
			m_hmi.readValues(yPointsKVar);
			for(int i = 0; i < iNumberOfPoints; i++)
			{
				m_xPoints[i] = xPointsKVar[i].getDoubleValue();
				m_yPoints[i] = yPointsKVar[i].getDoubleValue();
			}
            maxXPoint = getRoundedXMax();
            maxYPoint = getRoundedYMax();
        } catch(Exception ex) {
            getLogger().warn(ex.getLocalizedMessage());
		}
	}

	void updateVariables(ValueChangedEvent e)
	{
		try
		{
			KVariable kVar = (KVariable)e.getSource();
			String sChangedSV = ((SysVarTextObject)  kVar).getName();
			// A count change updates only the count; the maxima keep their old values until a
			// point changes.
			if(true == sChangedSV.equals(m_sVariableName + sLINTAB_NOF_POINTS))
			{
				iNumberOfPoints = m_hmi.getVariable(m_sVariableName + sLINTAB_NOF_POINTS).getIntValue();
			} else
			{
				int iArrayElement;
				// Parses the index between the last brackets: for "Point[12].rX" the two
				// characters give 1 * 10 + 2 = 12, and for "Point[7]" the single digit gives 7.
				int iBracketStartPos = sChangedSV.lastIndexOf("[") + 1;
				int iBracketEndPos = sChangedSV.lastIndexOf("]");
				if(iBracketEndPos - iBracketStartPos >= 2)
				{
					int iElement10 =  sChangedSV.charAt(iBracketStartPos) - iASCII_TO_NUMBER;
					int iElement1 = sChangedSV.charAt(iBracketEndPos - 1) - iASCII_TO_NUMBER;
					iArrayElement = iElement10 * 10 + iElement1;
				} else
				{
					iArrayElement = sChangedSV.charAt(iBracketStartPos) - iASCII_TO_NUMBER;
				}
				// Names ending in "rX" go to the X array; every other name goes to the Y array.
				if(true == sChangedSV.substring(sChangedSV.length()-2).equals("rX"))
				{
					m_xPoints[iArrayElement - 1] = kVar.getDoubleValue();
				}else
				{
					m_yPoints[iArrayElement - 1] = kVar.getDoubleValue();
				}
				maxXPoint = getRoundedXMax();
                maxYPoint = getRoundedYMax();
            }
        } catch(Exception ex) {
            getLogger().warn(ex.getLocalizedMessage());
		}
	}
	
	private double getRoundedXMax()
	{
		// Takes the last point as the X maximum and rounds it up to a multiple of 5 (10 lines /
		// 2): 23 gives ceil(4.6) * 5 = 25.
		return(Math.ceil(m_xPoints[iNumberOfPoints-1] / (m_iXLines/m_iXHelpLines)))* (m_iXLines/m_iXHelpLines);
	}
	
	private double getRoundedYMax()
	{
		// Rounds the last Y value up to a multiple of 5: 42 gives 45, and -12 gives ceil(-2.4) * 5
		// = -10.
		if(m_yPoints[iNumberOfPoints-1] > 0)
		{
			return(Math.ceil(m_yPoints[iNumberOfPoints-1] / m_iYLines)) * m_iYLines;
		}else
		{
			return(Math.ceil(m_yPoints[iNumberOfPoints-1] / m_iYLines)) * m_iYLines;
		}
	}

	public void onShow()
	{
		readVariablesOnShow();
        repaint();
	}
	
	public void setTextXAxis(String s) {m_sTextX = s;}
	public void setTextYAxis(String s) {m_sTextY = s;}
	
	public void valueChanged(ValueChangedEvent event) {
		// Events with reason 1 or 2 leave the captions unchanged.
		if (event.getReason() == 2 || event.getReason() == 1) {
			return;
		}
		try {
			// axis captions from short text and unit of the first point
			KVariable kVar = m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (1) + sPOINT_X);
			// Captions take the form "short text [ unit ]".
			m_sTextX = ((SysVarTextObject)kVar).getKurzText() + " [ " + kVar.getUnit().getUnitText() + " ]";
			kVar = m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (1) + sPOINT_Y);
			m_sTextY = ((SysVarTextObject)kVar).getKurzText() + " [ " + kVar.getUnit().getUnitText() + " ]";
		} catch (Exception e) {

		}
	}
	
    /**
     * The logger is created on first use, and its name includes the variable name that is current
     * at that moment.
     */
    private Category getLogger() {
        if (CAT == null) {
            CAT = Category.getInstance(XYLintabDisplay.class.getName()+"_"+m_sVariableName);
        }
        return CAT;
    }
       
}
