package com.garravan.kemro.kvs.keplast.profile;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * ProfilePainter, defines the minimum setup for a painter class.
 * 
 *
 */
public abstract class ProfileGraphPainter implements IProfileColors {

	/**
	 * <code>colPOSITION</code> arraycolumn 0 = position, 1 = pressure, 2 = velocity <br>
	 * <code>colVALUE</code> arraycolumn 0 = position, 1 = value
	 *  
	 */
	protected static final int colPOSITION = 0;

	protected static final int colPRESSURE = 1;

	protected static final int colVELOCITY = 2;

	protected static final int colVALUE = 1;

	/**
	 * x, p and v hold pixel coordinates shared between subclass paint steps; p1 and v1 start at 0.
	 */
	protected int x1, x2, p1 = 0, p2, v1 = 0, v2;

	/**
	 * Paints the profile.
	 * 
	 * @param g
	 *            the graphics to draw on
	 * @param bounds
	 * 
	 */
	public abstract void paintProfile(Graphics g, double[][] profilePoints,
			double dMaxValueStep, double dMaxPositionStep, double dMaxPosition,
			int iActPoint, int iNumberOfProfilePoints, boolean bIsBackpressureProfile, boolean bFilled,
			Rectangle bounds);
	
	
	public abstract void paintProfileBackground(Graphics g, double[][] profilePoints,
			double dMaxValueStep, double dMaxPositionStep, double dMaxPosition,
			int iActPoint, int iNumberOfProfilePoints, boolean bIsBackpressureProfile, boolean bFilled,
			Rectangle bounds);
	
	/**
	 * Paints the calculated profile.
	 * 
	 * @param g
	 * @param profilePoints
	 * @param iNumberOfPoints
	 * @param dMaxValueStep
	 * @param dMaxPositionStep
	 * @param bounds
	 * 
	 */
	public void paintProfileCalculated(Graphics g, double[][] profilePoints, int iNumberOfPoints,
			double dMaxValueStep, double dMaxPositionStep, Rectangle bounds) {
		// Draws count - 1 segments between consecutive points; with fewer than two points nothing
		// is drawn.
		for (int i = 0; i < iNumberOfPoints - 1; i++) {
			// draw slightly offset points to get a thicker line
			g.drawLine(scalePositionToGraph(
					profilePoints[i][colPOSITION],
					dMaxPositionStep, bounds.x, bounds.width), bounds.y
					+ scaleValueToGraph(profilePoints[i][colVALUE],
							dMaxValueStep, bounds.height), scalePositionToGraph(
									profilePoints[i + 1][colPOSITION],
									dMaxPositionStep, bounds.x, bounds.width), bounds.y
									+ scaleValueToGraph(profilePoints[i + 1][colVALUE],
											dMaxValueStep, bounds.height));
			// The same segment is drawn again one pixel lower, giving a line two pixels thick.
			g.drawLine(scalePositionToGraph(
					profilePoints[i][colPOSITION],
					dMaxPositionStep, bounds.x, bounds.width), bounds.y
					+ scaleValueToGraph(profilePoints[i][colVALUE],
							dMaxValueStep, bounds.height) + 1, scalePositionToGraph(
									profilePoints[i + 1][colPOSITION],
									dMaxPositionStep, bounds.x, bounds.width), bounds.y
									+ scaleValueToGraph(profilePoints[i + 1][colVALUE],
											dMaxValueStep, bounds.height) + 1);
		}
	}
	
	
	/**
	 * Paints the calculated profile background in polygon form.
	 * 
	 * @param g
	 * @param profilePoints
	 * @param iNumberOfPoints
	 * @param dMaxValueStep
	 * @param dMaxPositionStep
	 * @param bounds
	 * 
	 */
	public void paintProfileCalculatedBackground(Graphics g, double[][] profilePoints, int iNumberOfPoints,
			double dMaxValueStep, double dMaxPositionStep, Rectangle bounds) {
				
		if (iNumberOfPoints <= 0) {
			return;
		}
		Polygon p = new Polygon();
		// The polygon starts at the bottom below the last point, then goes to the bottom below the
		// first point, then follows the curve, so the fill closes down to the baseline.
		p.addPoint(scalePositionToGraph(
				profilePoints[iNumberOfPoints - 1][colPOSITION],
				dMaxPositionStep, bounds.x, bounds.width), bounds.y
				+ bounds.height);
		p.addPoint(scalePositionToGraph(
				profilePoints[0][colPOSITION],
				dMaxPositionStep, bounds.x, bounds.width), bounds.y
				+ bounds.height);
		for (int i = 0; i < iNumberOfPoints; i++) {
			p.addPoint(scalePositionToGraph(
					profilePoints[i][colPOSITION],
					dMaxPositionStep, bounds.x, bounds.width), bounds.y
					+ scaleValueToGraph(profilePoints[i][colVALUE],
							dMaxValueStep, bounds.height));
		}
		g.drawPolygon(p);
		g.fillPolygon(p);
	}
	
	
	/**
	 * Paints the active process-values, the actual position and the active value
	 * 
	 * @param g
	 * @param dActValue
	 * @param dActPosition
	 * @param bounds
	 * 
	 */
	public abstract void paintActValue(Graphics g,
			double dActValue, double dActPosition, Rectangle bounds);

	/***************************************************************************
	 * Calculates the height of a profile graph.
	 * 
	 * @param dValue
	 * @param dMaxValue
	 * @param iPaintArea
	 * @return graph point
	 **************************************************************************/
	protected int scaleValueToGraph(double dValue, double dMaxValue, int iPaintArea) {
		// Two pixels are reserved for the border; e.g. height 102 gives a usable range of 100.
		iPaintArea -= 2; // remove bounds
		int iRet = iPaintArea;
		// A maximum of 0 places every point on the baseline and avoids the division.
		if (dMaxValue != 0) {
		    // Y grows downward, so larger values give smaller offsets. E.g. value 50, max 100 and
		    // area 100 gives 100 - 50 = 50.
		    int mmValue = (int) (dValue / dMaxValue * iPaintArea);
			iRet -= mmValue;
			// Negative values are clamped to the baseline. Values above the maximum are not
			// clamped, and can go above the top.
			iRet = Math.min(iRet, iPaintArea);
		}
		return iRet;
	}


	/***************************************************************************
	 * Calculates the width of a profile section point.
	 * 
	 * @param dPoint
	 * @param dMaxPosition
	 * @param x0
	 * @param iPaintArea
	 * @return graph point
	 **************************************************************************/
	protected abstract int scalePositionToGraph(double dPoint, double dMaxPosition, int x0, int iPaintArea);



	private static PainterFactory painterFactory = null;

	/**
	 * Returns the shared painter factory, created on first use.
	 * 
	 * @return painter factory
	 */
	public static PainterFactory getPainterFactory() {
		// Lazy initialisation without synchronisation; concurrent first calls may create separate
		// factories.
		if (painterFactory == null) {
			painterFactory = new PainterFactory();
		}
		return painterFactory;
	}

}
