/*
 * Paints a stepped pressure and velocity profile with position growing from left to right and the
 * first stage starting at the left edge. For each stage i in [iMinProfilePoints,
 * iMaxProfilePoints), it draws a horizontal step from the scaled position of row i to that of row
 * i+1, at the height of row i's value. It adds a riser from the previous stage's height, so
 * profilePoints needs iMaxProfilePoints+1 rows. Column 0 holds position, 1 pressure and 2
 * velocity, and the working coordinates are inherited fields that carry the previous height
 * between passes.
 */
package com.garravan.kemro.kvs.keplast.profile;

import java.awt.Graphics;
import java.awt.Rectangle;

class PainterMode_LRUD extends ProfileGraphPainter
{

    public void paintProfile(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
            boolean bPaintVelocity, Rectangle bounds) {
        if (bPaintVelocity) {
            g.setColor(IProfileColors.COL_VELOCITY);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                // Saves the previous stage's height before v1 is overwritten; the riser is drawn
                // between the two.
                v2 = v1; // set current v2 to previous one
                v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                x2 = scalePositionToGraph(profilePoints[i+1][0], dMaxPositionScale, bounds.x, bounds.width);
                
                // Index 0 starts at bounds.x and gets no riser, because v2 is set equal to v1.
                if (i == 0) {
                    x1 = bounds.x;
                    v2 = v1;
                } else {
                    // calculate the actual position, by scaling the position depending on the graphsize
                    x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }

                g.drawLine(x1, v1, x2, v1);
                g.drawLine(x1, v1, x1, v2);

                // Doubles the stroke: the extra horizontal sits one pixel lower, and the extra
                // riser sits one pixel right when the new level lies higher on screen (v1 < v2),
                // otherwise one pixel left.
                if (v1 < v2) {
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
                p1 = bounds.y + scaleValueToGraph(profilePoints[i][1], dMaxPressure, bounds.height);
                x2 = scalePositionToGraph(profilePoints[i+1][0], dMaxPositionScale, bounds.x, bounds.width);
                
                if (i == 0) {
                    x1 = bounds.x;
                    p2 = p1;
                } else {
                    // calculate the actual position, by scaling the position depending on the graphsize
                    x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }

                g.drawLine(x1, p1, x2, p1);
                g.drawLine(x1, p1, x1, p2);

                if (p1 < p2) {
                    x1++;
                } else {
                    x1--;
                }
                g.drawLine(x1, p1 + 1, x2, p1 + 1);
                g.drawLine(x1, p2 + 1, x1, p1);

            }
        }
    }

    public void paintProfileBackground(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
            boolean bPaintVelocity, Rectangle bounds) {
        // just paint the background for these shapes
        // not for the pressure
        if (bPaintVelocity) {
            g.setColor(IProfileColors.COL_VELOCITY_BG);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                v2 = v1; // set current v2 to previous one
                v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                x2 = scalePositionToGraph(profilePoints[i+1][0], dMaxPositionScale, bounds.x, bounds.width);

                if (i == 0) {
                    x1 = bounds.x;
                    v2 = v1;
                } else {
                    // calculate the actual position, by scaling the position depending on the graphsize
                    x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }
                // Fills columns x1 through x2 inclusive, from the step height to the bottom of
                // bounds; e.g. x1 = 40 and x2 = 90 fill a width of 51 pixels.
                g.fillRect(x1, v1, x2 - x1 + 1, bounds.y + bounds.height - v1);
            }
        }

    }

    /**
     * Draws a 2-pixel-wide bar over the full graph height at the scaled actual position.
     */
    public void paintActValue(Graphics g, double dActualValue, double dMaxPositionScale, Rectangle bounds) {
        g.setColor(IProfileColors.COL_POSITION_ACTUAL);
        g.fillRect(Math.max(scalePositionToGraph(dActualValue, dMaxPositionScale, bounds.x, bounds.width), 0), bounds.y, 2, bounds.height);
    }

    /**
     * Linear map onto width-2 pixels starting at x, clamped so positions below zero land on x;
     * e.g. x = 0, width = 102 and position 30 of 60 give 50.
     */
    protected int scalePositionToGraph(double position, double maxPosition, int x, int width) {
        width = width - 2;  // no redrawing of border
        return x + Math.max((int) ((position / maxPosition) * (width)), 0);
    }
}
