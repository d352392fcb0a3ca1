package com.garravan.kemro.kvs.keplast.graph;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * <code>LintabDisplay</code> is a collection of points representing x and y value in one diagram,
 * where they are connected by a line
 *
 */
public class LintabDisplay extends KvPanel implements IConstantsCalibration {

	//LINTAB
	public static final String sLINTAB_NOF_POINTS = ".LintabPoints.uNoOfPoints";
	public static final String sLINTAB_POINT = ".LintabPoints.Point[";
	public static final String sPOINT_X = "].rX";
	public static final String sPOINT_Y = "].rY";
	private static final String sUNITVOLT = "Voltage";
	///auto-scale constants - number of grid lines
	private static int m_iYLines = 3;
	private static int m_iXLines = 3;
	
	private int iCrossLineLenght = 7;
	
	//draw-constants
	private double[] m_xPoints = new double[100];
	private double[] m_yPoints = new double[100];
	protected static HmiVariableService m_hmi = HmiVariableService.getService();

	protected String m_sVariableName;
	protected String sTextXAxis = "";
	protected String sTextYAxis = "";

	//variablen
	protected KVariable kVarXAxisUnitOld;
	protected KVariable kVarYAxisUnitOld;
	protected KVariable kVarXAxisUnitNew;
	protected KVariable kVarYAxisUnitNew;
	protected KVariable kVarNoOfPoints;
	protected KVariable[] kVarXPoints;
	protected KVariable[] kVarYPoints; 
	protected ValueChangedListener xUnitChangedListener;
	protected ValueChangedListener yUnitChangedListener;
	protected ValueChangedListener xAxisMaxChangedListener;
	protected ValueChangedListener yAxisMaxChangedListener;

	protected ValueChangedListener lLintabPointsChangedListener;
	protected ValueChangedListener lLintabNOFPointsChangedListener;

	//Farben
	protected Color colLine = colLINTAB_LN_OTHER;

	/**
	 * The metrics follow the font set at construction. setFont refreshes them.
	 */
	private FontMetrics fontMetric = getFontMetrics(getFont());

	//ursprueungliche Werte
	protected double dMaxXValue = Double.MIN_VALUE;
	protected double dMaxYValue = Double.MIN_VALUE;
	protected double dMinXValue = Double.MAX_VALUE;
	protected double dMinYValue = Double.MAX_VALUE;
	//gerundete Werte
	protected int iMaxXPoint;
	protected int iMaxYPoint;
	protected int iMinXPoint;
	protected int iMinYPoint;

	//repaint
	protected int iNumberOfPoints;
	private int iAxisTextWidth = 32;
	private int iAxisTextHeight = 26;
	private int iRightSpace = 15;
	private int iLineSpaceVertical;
	private int iLineSpaceHorizontal;

	protected boolean bNoLintabAvailable = false;
	boolean bXAxisIsVoltage = false;
	boolean bYAxisIsVoltage = false;
	private boolean bAutoScaleMode = false;
	// bAutoActivation: activate the variable group as soon as the number of points changes
	protected boolean bAutoActivation = false;

	private KvEmptyBorder borderMain = new KvEmptyBorder();	
	
	/**
	 * Holds the count variable followed by the X and Y variables of each point, in the order they
	 * are added to the group.
	 */
	protected Vector vectKVariablesPoints = new Vector(22);
	protected Integer variableGroup;
	private int iRefLintabChangedCounter = 0;

   /**
	* Constructor of a LintabDarstellung
	*/
	public LintabDisplay() {
		borderMain.setOuterInsets(5, 5, 10, 5);
		setBorder(borderMain);
		xUnitChangedListener = new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				// Reasons 2 and 3 refresh the unit text and the voltage flag. setUnitLintab fires
				// reason 2 itself to trigger this immediately.
				if (e.getReason() == 2
					|| e.getReason() == 3) {
					sTextXAxis = kVarXAxisUnitNew.getUnit().getUnitText();
					if (bDEBUG_AUTO_CALIB) System.out.println("AC: X - Unit changed to " + sTextXAxis);
					bXAxisIsVoltage = kVarXAxisUnitNew.getUnit().getName().equals(sUNITVOLT);
				}
			}
		};
		yUnitChangedListener = new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				if (e.getReason() == 2
					||e.getReason() == 3) {
					sTextYAxis = kVarYAxisUnitNew.getUnit().getUnitText();
					if (bDEBUG_AUTO_CALIB) System.out.println("AC: Y - Unit changed to " + sTextYAxis);
					bYAxisIsVoltage = kVarYAxisUnitNew.getUnit().getName().equals(sUNITVOLT);
				}
			}
		};
		xAxisMaxChangedListener = new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				// Reasons 1 and 3 are ignored, and only other reasons take over a new maximum.
				if ((e.getReason() == 3)
					|| (e.getReason() == 1))
					return;

				try {
					KVariable kvar = e.getVariable();
					dMaxXValue = kvar.convertPlcValueToDisplayedValue(kvar.getValue()).doubleValue();
					// Rounds the maximum up to the next multiple of ten for the axis label. For
					// example 23.4 gives 30, 30 gives 30, and -5 gives 0.
					iMaxXPoint = (int) Math.ceil(dMaxXValue / 10) * 10;

					if (bDEBUG_AUTO_CALIB) System.out.println("AC: X - Axis max changed to " + dMaxXValue + " [MaxPoint: " + iMaxXPoint + "]");

					if (isShowing()) {
						repaint();
					}
				}
				catch (Exception ex) {
					if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
					LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
				}
			}
		};
		yAxisMaxChangedListener = new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				if ((e.getReason() == 3)
					|| (e.getReason() == 1))
					return;

				try {
					KVariable kvar = e.getVariable();
					dMaxYValue = kvar.convertPlcValueToDisplayedValue(kvar.getValue()).doubleValue();
					iMaxYPoint = (int) Math.ceil(dMaxYValue / 10) * 10;
					if (bDEBUG_AUTO_CALIB) System.out.println("AC: Y - Axis max changed to " + dMaxYValue + " [MaxPoint: " + iMaxYPoint + "]");

					if (isShowing()) {
						repaint();
					}
				}
				catch (Exception ex) {
					if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
					LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
				}
			}
		};
		lLintabPointsChangedListener = new ValueChangedListener() {
			public void valueChanged(ValueChangedEvent e) {
				// Only reason 0 updates points. Updates are applied only while the panel is
				// showing, and readVariablesOnShow catches up on show.
				if (e.getReason() != 0)
					return;

				try {
					if (bDEBUG_AUTO_CALIB) System.out.println("AC: Lintab points changed");

					if (isShowing()) {
						updateVariables(e);
						repaint();
					}
				}
				catch (Exception ex) {
					if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
					LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
				}
			}
		};
		lLintabNOFPointsChangedListener = new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent e) {
					// Only reason 0 rebuilds the point registrations.
					if (e.getReason() != 0)
						return;
					try {
						// The group list is rebuilt from scratch whenever the point count changes.
						// The count variable comes first, then one X and one Y variable per point,
						// named with 1-based indices.
						vectKVariablesPoints.removeAllElements();
						vectKVariablesPoints.addElement(kVarNoOfPoints);

						iNumberOfPoints = e.getVariable().getIntValue();

						if (bDEBUG_AUTO_CALIB) System.out.println("AC: Number of points changed to " + iNumberOfPoints);

						for (int j = 0; j < iNumberOfPoints; j++) {
							HmiVariableService.registerVariable(
								m_sVariableName + sLINTAB_POINT + (j+1) + sPOINT_X,
								lLintabPointsChangedListener);
							HmiVariableService.registerVariable(
								m_sVariableName + sLINTAB_POINT + (j+1) + sPOINT_Y,
								lLintabPointsChangedListener);
							vectKVariablesPoints.addElement(m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (j+1) + sPOINT_X));
							vectKVariablesPoints.addElement(m_hmi.getVariable(m_sVariableName + sLINTAB_POINT + (j+1) + sPOINT_Y));
						}
						m_hmi.addVariablesToGroup(variableGroup,vectKVariablesPoints);

						// Activation happens here only when auto activation is set. Otherwise the
						// group stays inactive until onShow.
						if (bAutoActivation)
							m_hmi.activateGroup(variableGroup);
					}
					catch (Exception ex) {
						if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
						LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
					}
				}
		};
		try {
			// The group is keyed by this panel's hash code, so each display instance owns its own
			// group. If this fails, variableGroup stays null.
			variableGroup = m_hmi.addGroup(String.valueOf(this.hashCode()),vectKVariablesPoints);
		}catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
		}
	}
	
	/** 
	 * Set the variable of the Lintab. Register Changelistener
	 */
	public void setVariableLintab(String sVariable)
	{
		m_sVariableName = sVariable;
		try {
			kVarNoOfPoints = m_hmi.getVariable(m_sVariableName + sLINTAB_NOF_POINTS );
			// Listening on the point count drives registration of every point variable.
			HmiVariableService.registerVariable(kVarNoOfPoints, null, lLintabNOFPointsChangedListener, KNumber.class);
			if (bAutoScaleMode)
			{
				setUnitLintab(sVariable);
			}
		}
		catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
		}
	}

	/**
	 * Method to use an additional SysVar for the max value of the XAxis
	 * param String sVariable: the name of the variable which should be inserted
	 */
	public void setVariableMaxValueXAxis(String sVariable) {
		try {
			HmiVariableService.registerVariable(sVariable, xAxisMaxChangedListener);
		}
		catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
		}
	}

	/**
	 * Method to use an additional SysVar for the max value of the YAxis
	 * param String sVariable: the name of the variable which should be inserted
	 */
	public void setVariableMaxValueYAxis(String sVariable){
		try {
			HmiVariableService.registerVariable(sVariable, yAxisMaxChangedListener);
		}
		catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
		}
	}

	/**
	 * Registers a listener on the variable that names the referenced lintab
	 * param String sVariable: the name of the variable which should be inserted
	 */
	public void setVariableReferencedLintab(String sVariable) {
		try {
			HmiVariableService.registerVariable(sVariable,
					new ValueChangedListener() {
				public void valueChanged(ValueChangedEvent e) {
					if (e.getReason() != 3){
						bNoLintabAvailable = false;
						referencedLintabChanged(e);
					}
				}
			});
		}
		catch(Exception ex) {
			// If registration throws, the flag marks that no referenced lintab is available. A
			// later event with a reason other than 3 clears it.
			bNoLintabAvailable = true;
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
		}
	}

	/**
	 * Sets the Unit of the lintab points
	 * @param name the variable to read the values from
	 */
	public void setUnitLintab(String name) {
		//liegen in m_hmi.getNewCompositList() alle Variablen vor?
		try {
			kVarXAxisUnitNew = m_hmi.getVariable( name + sLINTAB_POINT + 1 + sPOINT_X);
			HmiVariableService.registerVariable(
				kVarXAxisUnitNew,
				kVarXAxisUnitOld,
				xUnitChangedListener,
				KNumber.class);
			// The current variable is remembered so the next call can pass it as the previous one
			// when registering the replacement.
			kVarXAxisUnitOld = kVarXAxisUnitNew;
			// Firing reason 2 makes the unit listener read the unit text at once instead of
			// waiting for a change.
			kVarXAxisUnitNew.fireValueChanged(2);
		
			kVarYAxisUnitNew = m_hmi.getVariable( name + sLINTAB_POINT  + 1 + sPOINT_Y);
			HmiVariableService.registerVariable(
					kVarYAxisUnitNew,
					kVarYAxisUnitOld,
					yUnitChangedListener,
					KNumber.class);
			kVarYAxisUnitOld = kVarYAxisUnitNew;
			kVarYAxisUnitNew.fireValueChanged(2);
		}
		catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
		}
	}

	/**
	 * This method is called whenever the referencedLintab variable changes. Here all
	 * functionalities for the referenced Lintab happen.
	 * @param e The ValueChangedEvent of the referenced Lintab Variable
	 */
	protected void referencedLintabChanged(ValueChangedEvent e) {
		try {
			iRefLintabChangedCounter ++;

			String sNewLintab = ((SysVarTextObject)e.getVariable()).getName();

			if (bDEBUG_AUTO_CALIB) System.out.println("AC: Referenced Lintab changed to " + sNewLintab);

			KVariable tmpvar = m_hmi.getVariable(sNewLintab);
			//the first value at startup is ignored
			if (iRefLintabChangedCounter > 1)
			{
				m_hmi.readValue(tmpvar);
				setUnitLintab(tmpvar.getStringValue());
			}
		}
		catch(Exception ex) {
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.error(m_sVariableName + ": " + ex.getMessage());
		}
	}
	
	/**
	 * Generate Coordinate System (axes, grid, labels)
	 * and calls the method for drawing the lintab points and the lines
	 */
	public void paint(Graphics g) {
		super.paint(g);
		int w = this.getSize().width - 1; // Breite des Panels
		int h = this.getSize().height - 1; // Hoehe des Panels

		//x,y-Axis-Texts
		iAxisTextWidth = getTextWidthY();
		//size lines
		iLineSpaceVertical = (h - 2 * iAxisTextHeight) / (m_iYLines + 1);
		iLineSpaceHorizontal = (w - iRightSpace - iAxisTextWidth) / (m_iXLines+1);

		//background
		g.setColor(isEnabled()? colLINTAB_BACK: Color.lightGray);
		g.fillRect(iAxisTextWidth,
				   iAxisTextHeight,
				   (iLineSpaceHorizontal)*(m_iXLines + 1),
				   (iLineSpaceVertical)*(m_iYLines + 1));
		//axis
		g.setColor(isEnabled()? colLINTAB_GRID: Color.gray);
		g.drawRect(iAxisTextWidth,
				   iAxisTextHeight,
				   (iLineSpaceHorizontal)*(m_iXLines + 1),
				   (iLineSpaceVertical)*(m_iYLines + 1));
		//rest axis
		drawAxes(g,
				 iAxisTextWidth,
				 iAxisTextHeight,
				 iAxisTextWidth + (iLineSpaceHorizontal)*(m_iYLines + 1),
				 iAxisTextHeight + (iLineSpaceVertical)*(m_iYLines + 1));
		
		// When disabled, only the grid and the placeholder labels are drawn, and no points.
		if (!isEnabled())
			return;
		
		// The clip keeps lines and crosses from points outside the axis range inside the grid
		// rectangle.
		g.setClip(iAxisTextWidth,
				  iAxisTextHeight,
				  (iLineSpaceHorizontal)*(m_iXLines + 1),
				  (iLineSpaceVertical)*(m_iYLines + 1));
		
		drawPoints(g,
				   iAxisTextWidth,
				   iAxisTextHeight,
				   (iLineSpaceHorizontal)*(m_iYLines + 1),
				   (iLineSpaceVertical)*(m_iYLines + 1));
	}

	/**
	 * Draws the Grid, Axis, Text on the Axis (unit, max and min Values
	 * @param g given by paint
	 * @param grLeft left corner of grid
	 * @param grTop top corner of grid
	 * @param grWitdh right corner of grid
	 * @param grHeight bottom corner of grid
	 */
	void drawAxes(Graphics g, int grLeft, int grTop, int grWitdh, int grHeight)
	{
		//Horizontal Lines
		g.setColor(isEnabled()? colLINTAB_GRID: Color.gray);
		for(int i = 1; i <= m_iYLines; i++ )
		{
			g.drawLine(grLeft,
					   grTop  + (iLineSpaceVertical)*i,
					   grWitdh,
					   grTop + (iLineSpaceVertical)*i);
		}
		
		//Vertical Lines
		for(int i = 1; i <= m_iXLines; i++ )
		{
			g.drawLine(grLeft + (iLineSpaceHorizontal)*i,
					   grTop,
					   grLeft + (iLineSpaceHorizontal)*i,
					   grHeight);
		}
		
		if (isEnabled()) 
		{ // Wenn keine Lintab, dann brauchen wir auch keine Zahlenwerte
			g.setColor(Color.black);
			//text
			if (iMinYPoint == iMinXPoint)
			{
				//text on x-axis positive or negative
				g.drawString(
						iMinYPoint + "",
						iAxisTextWidth -
						fontMetric.stringWidth(iMinYPoint + "") - 3,
						fontMetric.getHeight() + grHeight);
			}
			else
			{ // die Achsenwerte sind unterschiedlich, also auch Werte an X-Achse eintragen
				g.drawString(
						iMinYPoint + "",
						iAxisTextWidth -
						fontMetric.stringWidth(iMinYPoint + "") - 3,
						grHeight);
				g.drawString(
						iMinXPoint + "",
						iAxisTextWidth,
						fontMetric.getHeight() + grHeight);
			}
			g.drawString(iMaxYPoint + "",
						 iAxisTextWidth -
						 fontMetric.stringWidth(iMaxYPoint + "") - 3,
						 iAxisTextHeight + fontMetric.getHeight() / 2 - 2);
			g.drawString((iMaxYPoint+iMinYPoint)/2 + "",
						 iAxisTextWidth -
						 fontMetric.stringWidth((iMaxYPoint+iMinYPoint)/2 + "") - 3,
						 iAxisTextHeight - fontMetric.getHeight() / 2 + grHeight / 2 + 3);
			g.drawString(iMaxXPoint + " " + sTextXAxis,
					 	getSize().width -
					 	fontMetric.stringWidth(iMaxXPoint + " " + sTextXAxis) - 4, fontMetric.getHeight() + grHeight);
			g.drawString((iMaxXPoint+iMinXPoint)/2 + "",
					 	grWitdh / 2 - fontMetric.stringWidth((iMaxXPoint+iMinXPoint)/2 + "") / 2 + 17,
					 	fontMetric.getHeight() + grHeight);
			g.drawString(sTextYAxis,
					 	iAxisTextWidth -
					 	fontMetric.stringWidth(sTextYAxis) - 3, fontMetric.getHeight() - 3);			
		}
		else
		{   // wir haben keine Lintab?
			// -> zum besseren Verstaendnis wird ein Raster dargestellt, das nur Standardunits beinhaltet
			g.setColor(Color.gray);
			g.drawString("0",
					iAxisTextWidth -
					fontMetric.stringWidth("0") - 3,
					fontMetric.getHeight() + grHeight);
			g.drawString("100",
					iAxisTextWidth -
					fontMetric.stringWidth("100") - 3,
					iAxisTextHeight + fontMetric.getHeight() / 2 - 2);
			g.drawString("50",
					iAxisTextWidth -
					fontMetric.stringWidth("50") - 3,
					iAxisTextHeight - fontMetric.getHeight() / 2 + grHeight / 2 + 3);
			g.drawString("10 V",
					this.getSize().width -
					fontMetric.stringWidth("10 V") - 4, fontMetric.getHeight() + grHeight);
			g.drawString("5",
					grWitdh / 2 - fontMetric.stringWidth("5") / 2 + 17,
					fontMetric.getHeight() + grHeight);
			g.drawString("mm",
					iAxisTextWidth -
					fontMetric.stringWidth("mm") - 3, fontMetric.getHeight() - 3);
		}
	}
	
	/**
	 * Draws the lintab small Crosses
	 * param Graphics g given by paint()
	 * param int x,y the coordinates of the mark
	 */
	void drawPointMark(Graphics g, int x, int y)
	{
		// The cross extends iCrossLineLenght pixels to each side, so its full size is twice that
		// plus one.
		g.drawLine(x - iCrossLineLenght,y,x + iCrossLineLenght,y);
		g.drawLine(x,y - iCrossLineLenght,x,y + iCrossLineLenght);
	}
	
	/**
	 * Draws the Points and Lines into the Graphgrid
	 * param Graphics g given by paint()
	 * param int leftspace, topspace the Offset of the drawingarea
	 * param int width, height the size of the drawingarea
	 */
	void drawPoints(Graphics g, int leftspace, int topspace, int witdh, int height)
	{
		int x1,x2,y1,y2;
		// Pixels per unit. For example a width of 244 over a range 0..30 gives about 8.13 px per
		// unit.
		double iScaleX = (double)witdh / (iMaxXPoint - iMinXPoint);
		double iScaleY = (double)height / (iMaxYPoint - iMinYPoint);

		// Drawing is skipped when either scale is exactly zero, as happens for a zero width or
		// height.
		if (iScaleX != 0 && iScaleY != 0)
		{
			//set LineColor
			g.setColor(colLine);

			//HERE ARE THE POINTS DRAWN
			for (int i = 0; i < iNumberOfPoints; i++)
			{
				x1 = leftspace + (int) ((m_xPoints[i] - iMinXPoint) * iScaleX);
				// Screen y grows downward, so the value is subtracted from the bottom edge of the
				// drawing area.
				y1 = topspace + height - (int)((m_yPoints[i] - iMinYPoint) * iScaleY);

				// The last point has no successor, so it gets only its cross and no connecting
				// line.
				if (i != iNumberOfPoints-1)
				{
				    x2 = leftspace + (int) ((m_xPoints[i + 1] - iMinXPoint) * iScaleX);
					y2 = topspace + height - (int)((m_yPoints[i + 1] - iMinYPoint) * iScaleY);
					//draws the lines
					g.drawLine(x1, y1, x2, y2);
				}	
				//draws the crosses
				drawPointMark(g,x1,y1);
			}
		}
	}

	/**
	 * reads the not-linked points of the lintab once
	 */
	public void readVariablesOnShow() {
		try {
			// These arrays are sized by the current count, but the drawing arrays hold a fixed 100
			// points. The count is assumed to stay within that.
			KVariable[] xPointsKVar = new KVariable[iNumberOfPoints];
			KVariable[] yPointsKVar = new KVariable[iNumberOfPoints];

			for (int i = 0; i < iNumberOfPoints; i++) {
				xPointsKVar[i] = m_hmi.getVariable(
							m_sVariableName + sLINTAB_POINT + (i+1) +
							sPOINT_X);
				yPointsKVar[i] = m_hmi.getVariable(
							m_sVariableName + sLINTAB_POINT + (i+1) +
							sPOINT_Y);
			}

			m_hmi.readValues(xPointsKVar);
			m_hmi.readValues(yPointsKVar);

			for (int i = 0; i < iNumberOfPoints; i++) {
				m_xPoints[i] = xPointsKVar[i].convertPlcValueToDisplayedValue(
							xPointsKVar[i].getValue()).doubleValue();
				m_yPoints[i] = yPointsKVar[i].convertPlcValueToDisplayedValue(
							yPointsKVar[i].getValue()).doubleValue();
			}

			// The minima are recomputed before autoscaling, because both are needed before the
			// next paint.
			updateMinValues();

			if (bAutoScaleMode)
				autoScale();
		}
		catch (Exception ex) {
			if (bDEBUG_AUTO_CALIB)
				ex.printStackTrace();
			LOG_AC.warn(m_sVariableName + ": " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Set the Min-Values entire and with rounded values to 0-axis
	 */
	void updateMinValues()
	{
		// With no points the loop does nothing, so both minima end up 0 after the clamp below.
		double xMin = Double.MAX_VALUE;
		double yMin = Double.MAX_VALUE;

		for (int i = 0; i < iNumberOfPoints; i++) {
			xMin = Math.min(xMin, m_xPoints[i]);
			yMin = Math.min(yMin, m_yPoints[i]);
		}

		//Minvalue = 0 if Minvalue > 0
		dMinXValue = Math.min(xMin,0);
		dMinYValue = Math.min(yMin,0);

		//Minvalue rounded down to tens
		iMinXPoint = (int)Math.floor(dMinXValue / 10 ) * 10;
		iMinYPoint = (int)Math.floor(dMinYValue / 10 ) * 10;

		if (bDEBUG_AUTO_CALIB) System.out.println("AC: updated min values to min_x: " + iMinXPoint + ", min_y: " + iMinYPoint); 
	}

	/**
	 * gives the changed Point/K value to the paint-Array
	 * @param e the ValueChangedEvent of the changed Lintabpoint
	 */
	void updateVariables(ValueChangedEvent e) {
		try {
			KVariable kVar = (KVariable)e.getSource();
			int iArrayElement = 0;

			String sChangedSV = kVar.getName();

			if (!sChangedSV.equals(m_sVariableName + sLINTAB_NOF_POINTS)) {
				int iBracketStartPos = sChangedSV.lastIndexOf("[");
				int iBracketEndPos = sChangedSV.lastIndexOf("]");

				// Parses the decimal digits between the last "[" and "]" of the variable name. For
				// example "...Point[12].rX" yields 12. Point names are 1-based, so the array slot
				// is one less.
				for(int i=0;i<iBracketEndPos-iBracketStartPos-1;i++)
					iArrayElement = iArrayElement * 10 +
								(sChangedSV.charAt(iBracketStartPos+1+i) - '0');

				// The last two characters of the name ("rX" or "rY") decide which coordinate array
				// receives the new value. Any other suffix is treated as Y.
				if (sChangedSV.substring(sChangedSV.length() - 2).equals("rX"))
					m_xPoints[iArrayElement-1] = kVar.convertPlcValueToDisplayedValue(kVar.getValue()).doubleValue();
				else
					m_yPoints[iArrayElement-1] = kVar.convertPlcValueToDisplayedValue(kVar.getValue()).doubleValue();

				updateMinValues();
				if (bAutoScaleMode)	autoScale();
			}
			else // the number of lintabpoints has been changed, update them.
			{
				// Only the count is taken over here. Point registrations are rebuilt by the count
				// listener.
				iNumberOfPoints = m_hmi.getVariable(m_sVariableName + sLINTAB_NOF_POINTS).getIntValue();
			}
		}
		catch (Exception ex)
		{
			if (bDEBUG_AUTO_CALIB) ex.printStackTrace();
			LOG_AC.warn(m_sVariableName + ": " + ex.getMessage());
		}
	}

	/**
	 * Set the Max-Values from the point values, rounded up to a multiple of 10
	 * (at least 10). A voltage axis whose maximum is below 10.5 is trimmed to 10.
	 */
	private void autoScale()
	{
        // Starting at 0 means negative-only data still gives a positive maximum.
        double xMax = 0;
		double yMax = 0;
		boolean bTrimmX = false;
		boolean bTrimmY = false;

		//get the maximum values
		for (int i = 0; i < iNumberOfPoints; i++)
		{
			xMax = Math.max(xMax, m_xPoints[i]);
			yMax = Math.max(yMax, m_yPoints[i]);
		}

		//enlarge values to a multiple of 10
		//To trim the axis use only if the point is less than 10% larger and unit is voltage
		xMax = Math.max(xMax, 10);
		yMax = Math.max(yMax, 10);
		// A voltage axis whose maximum lies under 10.5 is held at 10, so 10.3 V shows as 10
		// instead of jumping to 20. Other units, or values of 10.5 and above, round up to the next
		// ten.
		bTrimmX = bXAxisIsVoltage && (xMax < 10.5) ? true : false;
		bTrimmY = bYAxisIsVoltage && (yMax < 10.5) ? true : false;

		if (bTrimmX) {
			iMaxXPoint = 10;
		}
		else {
			iMaxXPoint = (int)Math.ceil(xMax / 10) * 10;
		}
		if (bTrimmY) {
			iMaxYPoint = 10;
		}
		else {
			iMaxYPoint = (int)Math.ceil(yMax / 10) * 10;
		}
	}

	/**
	 * Set if max and min values should be extracted out of set K values
	 * true if max depends on the last set values. Max will then be updated
	 * with every set k-Value / point value. false if third party max and
	 * min values will be given to this instance.
	 * @param b true: extract max from given lintab values, false: read them.
	 */
	public void setAutoScaleMode(boolean b)
	{
		bAutoScaleMode = b;
		// Units can only be fetched once a lintab name is set. Otherwise setVariableLintab applies
		// them later.
		if (bAutoScaleMode && (m_sVariableName != null)) setUnitLintab(m_sVariableName);
	}

	/**
	 * The group is activated before the one-time read, so later changes are delivered. The repaint
	 * then shows the values just read.
	 */
	public void onShow() {
		m_hmi.activateGroup(variableGroup);
		readVariablesOnShow();
		repaint();
	}

 	/**
 	 * Deactivating the group stops point updates while the panel is hidden.
 	 */
 	public void onHide() {
		//Damit die Variablen nicht permanent weiter
		//bearbeitet werden, wenn das Panel nicht sichtbar ist
		m_hmi.deactivateGroup(variableGroup);
 	}
 
	public void setFont(Font f) {
		super.setFont(f);
		fontMetric = getFontMetrics(f);
	}

	/**
	 * A fixed preferred size of 300 by 300 px, independent of the font.
	 */
	public Dimension getPreferredSize() {
		return (new Dimension(300, 300));
	}

	/**
	 * Set LineColor
	 * @param col
	 */
	public void setLineColor(Color col) {
		colLine = col;
	}

	/**
	 * Returns the actual Line Color
	 * @return Col
	 */
	public Color getLineColor() {
		return colLine;
	}

	/**
	 * get the auto activation state
	 * @return boolean
	 */
	public boolean isBAutoActivation() {
		return bAutoActivation;
	}

	/**
	 * set the auto activation state
	 * @param autoActivation boolean
	 */
	public void setBAutoActivation(boolean autoActivation) {
		bAutoActivation = autoActivation;
	}

	/**
	 * textWidth2 the width of the y int values + space (8 pixel)
	* @return int the width of the Y numbers
	 */
	private int getTextWidthY() {
		//the width of the y int values + space (8 pixel)
		int textWidth2 = 0;
		
		// The margin fits the widest of the Y maximum, the Y minimum and the Y unit text, plus 8
		// px. When disabled it fits the placeholder labels instead.
		if (isEnabled())
		{
			textWidth2 =
				Math.max(
					Math.max(
						fontMetric.stringWidth(iMaxYPoint+""),
						fontMetric.stringWidth(iMinYPoint+"")),
					fontMetric.stringWidth(sTextYAxis))+8;
		}
		else
		{
			textWidth2 =
				Math.max(
					fontMetric.stringWidth("100"),
					fontMetric.stringWidth("mm"))+8;
		}
		
		return textWidth2;
	}

	/**
	 * Defines the length of one half line of cross from its midsection
	 * @param i
	 */
	public void setCrossLineLenght(int i) {
		iCrossLineLenght = i;
	}	
}
