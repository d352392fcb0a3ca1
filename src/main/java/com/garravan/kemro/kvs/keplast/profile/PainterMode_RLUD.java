/*
 * Paints a stepped pressure and velocity profile mirrored so that position 0 lies at the right and
 * larger positions move left. For each stage i in [iMinProfilePoints, iMaxProfilePoints), x2 is
 * the stage's own start and x1 is the scaled position of row i+1, so the array needs
 * iMaxProfilePoints+1 rows. The first stage starts at the right edge. Column 0 holds position, 1
 * pressure and 2 velocity, and the inherited coordinate fields carry the previous stage's height
 * into each pass.
 */
package com.garravan.kemro.kvs.keplast.profile;

import java.awt.Graphics;
import java.awt.Rectangle;

class PainterMode_RLUD extends ProfileGraphPainter {

    public void paintProfile(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
            boolean bPaintVelocity, Rectangle bounds) {
        if (bPaintVelocity) {
            g.setColor(IProfileColors.COL_VELOCITY);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                v2 = v1; // set current v2 to previous one
                x1 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
                v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                // For the first stage, x2 is the right border and v2 = v1, so no riser is drawn.
                if (i == iMinProfilePoints) {
                    x2 = bounds.x + bounds.width;
                    v2 = v1;
                } else {
                    // calculate the actual position, by scaling the position depending on the graphsize
                    x2 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }

                g.drawLine(x1, v1, x2, v1);
                // The riser sits at x2, the stage start, and joins the previous height v2 to the
                // new height v1.
                g.drawLine(x2, v1, x2, v2);

                // Thickens to two pixels: the riser is repeated one pixel right if the level
                // dropped on screen (v1 > v2), otherwise one pixel left.
                if (v1 > v2) {
                    x2++;
                } else {
                    x2--;
                }
                g.drawLine(x1, v1 + 1, x2, v1 + 1);
                g.drawLine(x2, v2 + 1, x2, v1);
            }
        }
        if (bPaintPressure) {
            g.setColor(IProfileColors.COL_PRESSURE);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                p2 = p1; // set current p2 to previous one
                x1 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
                p1 = bounds.y + scaleValueToGraph(profilePoints[i][1], dMaxPressure, bounds.height);
                if (i == iMinProfilePoints) {
                    x2 = bounds.x + bounds.width;
                    p2 = p1;
                } else {
                    // calculate the actual position, by scaling the position depending on the graphsize
                    x2 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }

                g.drawLine(x1, p1, x2, p1);
                g.drawLine(x2, p2, x2, p1);
                if (p1 > p2) {
                    x2++;
                } else {
                    x2--;
                }
                g.drawLine(x1, p1 + 1, x2, p1 + 1);
                g.drawLine(x2, p2 + 1, x2, p1);
            }
        }
    }

    public void paintProfileBackground(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
            boolean bPaintVelocity, Rectangle bounds) {

        if (bPaintVelocity) {
            g.setColor(IProfileColors.COL_VELOCITY_BG);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                v2 = v1; // set current v2 to previous one
                x1 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
                v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);

                if (i == iMinProfilePoints) {
                    x2 = bounds.x + bounds.width;
                    v2 = v1;
                } else {
                    // calculate the actual position, by scaling the position depending on the graphsize
                    x2 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }
                // Width x2 - x1 excludes column x2, so neighbouring stages meet without
                // overlapping. With mirroring, x1 <= x2 as long as positions increase from row to
                // row.
                g.fillRect(x1, v1, x2 - x1, bounds.y + bounds.height - v1);
            }
        }
    }

    public void paintActValue(Graphics g, double dActualPosition, double dMaxPositionScale, Rectangle bounds) {
        g.setColor(IProfileColors.COL_POSITION_ACTUAL);
        // The result equals the scaled position but is capped at bounds.width; e.g. with bounds.x
        // = 10 and width = 202, position 50 of 100 maps to 110 and stays, while position 0 maps to
        // 210 and is cut to 202.
        g.fillRect(bounds.width - Math.max(bounds.width - scalePositionToGraph(dActualPosition, dMaxPositionScale, bounds.x, bounds.width), 0), bounds.y, 2, bounds.height);
    }

    /**
     * Mirrored linear map with no clamping, x + (width-2) - fraction*(width-2); e.g. x = 10 and
     * width = 202 give 210 for position 0, 160 for 25 of 100 and 10 for 100.
     */
    protected int scalePositionToGraph(double position, double maxPosition, int x, int width) {
        width = width - 2;  // no redrawing of border
        return x + width - (int) ((position / maxPosition) * (width));
    }
}
