package com.garravan.kemro.kvs.keplast.profile;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws with positions increasing from right to left. scalePositionToGraph mirrors the position,
 * so the first stage starts at the right, where position 0 lies.
 */
class PainterMode_RLDU extends ProfileGraphPainter {

    public void paintProfile(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale, int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure,
            boolean bPaintVelocity, Rectangle bounds) {
        if (bPaintVelocity) {
            g.setColor(IProfileColors.COL_VELOCITY);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                v2 = v1; // Set current v2 to previous one
                v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                x2 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
                if (i == iMinProfilePoints) {
                    x1 = scalePositionToGraph(0, dMaxPositionScale, bounds.x, bounds.width);
                    v2 = v1;
                } else {
                    // Calculate the actual position, by scaling the position depending on the graphsize
                    x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }
                
                g.drawLine(x1, v1, x2, v1);
                // The vertical edge is drawn from v2 to v1, the reverse of the other modes. This
                // gives the same pixels.
                g.drawLine(x1, v2, x1, v1);
                if (v1 < v2) {
                    x1++;
                } else {
                    x1--;
                }
                g.drawLine(x1, v2 + 1, x1, v1);
                g.drawLine(x1, v1 + 1, x2, v1 + 1);
            }
        }
        if (bPaintPressure) {
            g.setColor(IProfileColors.COL_PRESSURE);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                p2 = p1; // Set current p2 to previous one
                p1 = bounds.y + scaleValueToGraph(profilePoints[i][1], dMaxPressure, bounds.height);
                x2 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
                if (i == iMinProfilePoints) {
                    x1 = scalePositionToGraph(0, dMaxPositionScale, bounds.x, bounds.width);
                    p2 = p1;
                } else {
                    // Calculate the actual position, by scaling the position depending on the graphsize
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
        if (bPaintVelocity) {
            g.setColor(IProfileColors.COL_VELOCITY_BG);
            for (int i = iMinProfilePoints; i < iMaxProfilePoints; i++) {
                v2 = v1; // Set current v2 to previous one
                v1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                x2 = scalePositionToGraph(profilePoints[i + 1][0], dMaxPositionScale, bounds.x, bounds.width);
                // Widens the last stage by one pixel so its fill meets the edge it ends at.
                if (i == iMaxProfilePoints - 1) {
                    x2++;
                }
                if (i == iMinProfilePoints) {
                    x1 = scalePositionToGraph(0, dMaxPositionScale, bounds.x, bounds.width);
                    v2 = v1;
                } else {
                    // Calculate the actual position, by scaling the position depending on the graphsize
                    x1 = scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width);
                }
                // The fill spans from x1 to x2. Because of mirroring, x2 may be left of x1, so the
                // fill starts at the smaller of the two.
                g.fillRect(Math.min(x1, x2), v1, Math.abs(x2 - x1) + 2 - 1, bounds.y + bounds.height - v1); // +2 -1: because the right side is at
                                                                                    // the end
            }
        }
    }

    public void paintActValue(Graphics g, double dActualPosition, double dMaxPositionScale, Rectangle bounds) {
        g.setColor(IProfileColors.COL_POSITION_ACTUAL);
        // This reflects the scaled x around bounds.width and clamps it. Any x at or beyond
        // bounds.width becomes bounds.width.
        g.fillRect(bounds.width - Math.max(bounds.width - scalePositionToGraph(dActualPosition, dMaxPositionScale, bounds.x, bounds.width), 0), bounds.y, 2, bounds.height);
    }

    protected int scalePositionToGraph(double position, double maxPosition, int x, int width) {
        width = width - 2; // no redrawing of border
        // Mirrored mapping with no clamp. For width 100 and position 0 this gives x + 98. Position
        // maxPosition gives x. Positions above maxPosition go left of x.
        return x + width - (int) ((position / maxPosition) * (width));
    }
}
