/*
 * Paints a stepped pressure and velocity profile where position grows from left to right, with the
 * first stage anchored at the right edge of the graph. Each loop walks stages iMinProfilePoints to
 * iMaxProfilePoints-1 and also reads row i+1, so profilePoints needs at least iMaxProfilePoints+1
 * rows; column 0 is position, 1 pressure and 2 velocity. The coordinates x1, x2, v1, v2, p1 and p2
 * are inherited fields, and each pass carries the previous stage's level into the next.
 */
package com.garravan.kemro.kvs.keplast.profile;

import java.awt.Graphics;
import java.awt.Rectangle;

class PainterMode_LRDU extends ProfileGraphPainter {

	public void paintProfile(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity,
			double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
			boolean bPaintVelocity, Rectangle bounds) {
		if (bPaintVelocity) {
			g.setColor(IProfileColors.COL_VELOCITY);
			for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
				v2 = v1; // set current v2 to previous one
				x2 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
				v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
				// The first stage has no previous level: setting v2 = v1 makes its riser
				// zero-length, and its step runs from the right edge to the next point.
				if (i == iMinProfilePoints) {
					x1 = bounds.x + bounds.width;
					v2 = v1;
				} else {
					// calculate the actual position, by scaling the position depending on the graphsize
					x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
				}

				g.drawLine(x1, v1, x2, v1);
				g.drawLine(x1, v1, x1, v2);

				// Thickens the line to two pixels: the second horizontal lies one pixel lower, and
				// the second riser sits one pixel to the side chosen by whether the level rose or
				// fell.
				if (v1 > v2) {
					x1++;
				} else {
					x1--;
				}
				g.drawLine(x1, v1 + 1, x2, v1 + 1);
				g.drawLine(x1, v2 + 1, x1, v1);
			}
		}
		if (bPaintPressure) {
			g.setColor(IProfileColors.COL_PRESSURE);
			for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
				p2 = p1; // set current p2 to previous one
				x2 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
				p1 = bounds.y + scaleValueToGraph(profilePoints[i][1], dMaxPressure, bounds.height);
				if (i == iMinProfilePoints) {
					x1 = bounds.x + bounds.width;
					p2 = p1;
				} else {
					// calculate the actual position, by scaling the position depending on the graphsize
					x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
				}

				g.drawLine(x1, p1, x2, p1);
				g.drawLine(x1, p1, x1, p2);
				if (p1 > p2) {
					x1++;
				} else {
					x1--;
				}
				g.drawLine(x1, p1 + 1, x2, p1 + 1);
				g.drawLine(x1, p2 + 1, x1, p1);
			}
		}
	}

	public void paintProfileBackground(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity,
			double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
			boolean bPaintVelocity, Rectangle bounds) {
		if (bPaintVelocity) {
			g.setColor(IProfileColors.COL_VELOCITY_BG);
			for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
				v2 = v1; // set current v2 to previous one
				x2 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
				v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
				if (i == iMinProfilePoints) {
					x1 = bounds.x + bounds.width - 1;
					v2 = v1;
				} else {
					// calculate the actual position, by scaling the position depending on the graphsize
					x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
				}
				// Fills from x2 to x1 inclusive and from the step level down to the bottom of
				// bounds; e.g. x2 = 60 and x1 = 110 give a width of 51.
				g.fillRect(x2, v1, x1 - x2 + 1, bounds.y + bounds.height - v1);
			}
		}
	}

	public void paintActValue(Graphics g, double dActualPosition, double dMaxPositionScale, Rectangle bounds) {
		g.setColor(IProfileColors.COL_POSITION_ACTUAL);
		g.fillRect(Math.max(scalePositionToGraph(dActualPosition, dMaxPositionScale, bounds.x, bounds.width), 0),
				bounds.y, 2, bounds.height);
	}

	/**
	 * Maps a position linearly onto width-2 pixels starting at x; e.g. x = 10, width = 202 and
	 * position 50 of 100 give 10 + 100 = 110. Negative positions clamp to x.
	 */
	protected int scalePositionToGraph(double position, double maxPosition, int x, int width) {
		width = width - 2; // no redrawing of border 
		return x + Math.max((int) ((position / maxPosition) * (width)), 0);
	}
}
