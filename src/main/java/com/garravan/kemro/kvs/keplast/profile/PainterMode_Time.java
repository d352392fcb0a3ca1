/*
 * Paints pressure and velocity profiles on a graph whose x axis is the running sum of the point
 * lengths in column 0 of each point row, with pressure in column 1 and velocity in column 2.
 * paintProfile draws each chosen curve as a stepped outline two pixels wide, and
 * paintProfileBackground fills the velocity steps down to the bottom of the bounds. The calculated
 * variants instead plot points whose column 0 already holds absolute positions. paintProfile,
 * paintProfileBackground and paintProfileCalculated store their x scale in a field, and
 * paintActValue uses it to place the actual-position marker on the axis of whichever of them ran
 * last.
 */
package com.garravan.kemro.kvs.keplast.profile;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Profile painter whose x axis is the accumulated length of the profile points.
 *
 * @override PainterMode_Time#scalePositionToGraph()
 */
class PainterMode_Time extends ProfileGraphPainter
{
    /**
     * Total x scale of the last profile painted by paintProfile, paintProfileBackground or
     * paintProfileCalculated; it is 0 until one of them runs and is read only by paintActValue.
     */
    private double  dMaxPositionScaleInt = 0;

    // ********************************************************
    /**
     * @see ProfileGraphPainter#paintProfile(Graphics, double[][], double, double, double, int, int, boolean, boolean, Rectangle)
     */
    public void paintProfile(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale,
        int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure, boolean bPaintVelocity, Rectangle bounds)
    {
        //accumulate the relative point lengths to absolute positions
        dMaxPositionScale        = 0;
        // Sized one longer than the points so the loop below can read element i+1 for the last
        // point; element 0 stays 0.
        final double[] profilePointPositionsAbs  = new double[profilePoints.length+1];
        for (int i=0; i<profilePoints.length; i++)
        {
            // Element i+1 holds the end position of point i, the running sum including its own
            // length; lengths 2, 3, 5 give 0, 2, 5, 10, and the last value equals the total scale.
            profilePointPositionsAbs[i+1] = dMaxPositionScale+profilePoints[i][0];
            dMaxPositionScale           += profilePoints[i][0];;
        }
        // The caller's dMaxPositionScale argument is ignored: the scale is the sum of all point
        // lengths, not only those in the painted range, and it is kept for paintActValue.
        dMaxPositionScaleInt = dMaxPositionScale;

        // Pos1 and Pos2 hold the start and end x of the current segment, and the y of the current
        // and previous point's value.
        int iPositionPos1 = 0;
        int iPositionPos2 = 0;
        int iVelocityPos1 = 0;
        int iVelocityPos2 = 0;
        if (bPaintVelocity)
        {
            g.setColor(IProfileColors.COL_VELOCITY);
            // Only points from iMinProfilePoints up to, but not including, iMaxProfilePoints are
            // drawn, while x still uses the scale of the whole profile.
            for ( int i = iMinProfilePoints; i<iMaxProfilePoints; i++ )
            {
                // Keeps the previous point's y so the riser at this segment's start can join the
                // old level to the new one.
                iVelocityPos2 = iVelocityPos1;
                // The segment of point i runs from element i to element i+1 of the running sums
                // above, its start and end position.
                iPositionPos2 = scalePositionToGraph(profilePointPositionsAbs[i+1], dMaxPositionScale, bounds.x, bounds.width);
                // Velocity is column 2 of the point; the superclass maps it to an offset that is
                // added to bounds.y.
                iVelocityPos1 = bounds.y+scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                // The first drawn segment starts at the left edge of the bounds rather than at its
                // scaled start, and takes its own level as the previous one, so no riser is drawn
                // before it.
                if (i==iMinProfilePoints)
                {
                    iPositionPos1 = bounds.x;
                    iVelocityPos2 = iVelocityPos1;
                }
                else
                {
                    iPositionPos1 = scalePositionToGraph(profilePointPositionsAbs[i], dMaxPositionScale, bounds.x, bounds.width);
                }
                // Draws the horizontal step at the new level, then the vertical riser at the
                // segment start from the new level to the previous one.
                g.drawLine(iPositionPos1, iVelocityPos1, iPositionPos2, iVelocityPos1);
                g.drawLine(iPositionPos1, iVelocityPos1, iPositionPos1, iVelocityPos2);
                // For a two-pixel line the riser is repeated one pixel right when the level rose
                // on screen (smaller y) and one pixel left when it fell, and the step is repeated
                // one pixel lower.
                if ( iVelocityPos1 < iVelocityPos2 )
                {
                    iPositionPos1++;
                }
                else
                {
                    iPositionPos1--;
                }
                g.drawLine(iPositionPos1, iVelocityPos2+1, iPositionPos1, iVelocityPos1);
                g.drawLine(iPositionPos1, iVelocityPos1+1, iPositionPos2, iVelocityPos1+1);
            }
        }

        // Pressure repeats the velocity drawing with column 1, the pressure maximum and
        // COL_PRESSURE.
        if (bPaintPressure)
        {
            g.setColor(IProfileColors.COL_PRESSURE);
            int iPressurePos1 = 0;
            int iPressurePos2 = 0;
            for ( int i = iMinProfilePoints; i<iMaxProfilePoints; i++ )
            {
                iPressurePos2 = iPressurePos1;
                iPositionPos2 = scalePositionToGraph(profilePointPositionsAbs[i+1], dMaxPositionScale, bounds.x, bounds.width);
                iPressurePos1 = bounds.y+scaleValueToGraph(profilePoints[i][1], dMaxPressure, bounds.height);
                if (i==iMinProfilePoints)
                {
                    iPositionPos1 = bounds.x;
                    iPressurePos2 = iPressurePos1;
                }
                else
                {
                    iPositionPos1 = scalePositionToGraph(profilePointPositionsAbs[i], dMaxPositionScale, bounds.x, bounds.width);
                }
                g.drawLine(iPositionPos1, iPressurePos1, iPositionPos2, iPressurePos1);
                g.drawLine(iPositionPos1, iPressurePos1, iPositionPos1, iPressurePos2);
                if ( iPressurePos1 < iPressurePos2 )
                {
                    iPositionPos1++;
                }
                else
                {
                    iPositionPos1--;
                }
                g.drawLine(iPositionPos1, iPressurePos1+1, iPositionPos2, iPressurePos1+1);
                g.drawLine(iPositionPos1, iPressurePos2+1, iPositionPos1, iPressurePos1);
            }
        }
    }

    // ********************************************************
    /**
     * @see ProfileGraphPainter#paintProfileBackground(Graphics, double[][], double, double, double, int, int, boolean, boolean, Rectangle)
     */
    public void paintProfileBackground(Graphics g, double[][] profilePoints, double dMaxPressure, double dMaxVelocity, double dMaxPositionScale,
        int iMinProfilePoints, int iMaxProfilePoints, boolean bPaintPressure, boolean bPaintVelocity, Rectangle bounds)
    {
        //accumulate the relative point lengths to absolute positions
        dMaxPositionScale         = 0;
        // Same running-sum positions as in paintProfile, again overriding the caller's scale.
        final double[] profilePointPositionsAbs  = new double[profilePoints.length+1];
        for (int i=0; i<profilePoints.length; i++)
        {
            profilePointPositionsAbs[i+1] = dMaxPositionScale+profilePoints[i][0];
            dMaxPositionScale           += profilePoints[i][0];
        }
        dMaxPositionScaleInt = dMaxPositionScale;

        int iPositionPos1 = 0;
        int iPositionPos2 = 0;
        int iVelocityPos1 = 0;
        int iVelocityPos2 = 0;
        // Only velocity is filled here; each point becomes a rectangle from its level down to the
        // bottom of the bounds.
        if (bPaintVelocity)
        {
            g.setColor(IProfileColors.COL_VELOCITY_BG);
            for ( int i = iMinProfilePoints; i<iMaxProfilePoints; i++ )
            {
                iVelocityPos2 = iVelocityPos1;
                iPositionPos2 = scalePositionToGraph(profilePointPositionsAbs[i+1], dMaxPositionScale, bounds.x, bounds.width);
                iVelocityPos1 = bounds.y + scaleValueToGraph(profilePoints[i][2], dMaxVelocity, bounds.height);
                if (i == iMaxProfilePoints-1) //paint last point one pixel broader
                {
                    iPositionPos2++;
                }
                if (i == iMinProfilePoints)
                {
                    iPositionPos1 = bounds.x;
                    iVelocityPos2 = iVelocityPos1;
                }
                else
                {
                    iPositionPos1 = scalePositionToGraph(profilePointPositionsAbs[i], dMaxPositionScale, bounds.x, bounds.width);
                }
                // Height runs from the level to bounds.y+bounds.height; for example, level y 40 in
                // bounds with y 10 and height 100 gives a rectangle 70 pixels high.
                g.fillRect(iPositionPos1, iVelocityPos1, iPositionPos2-iPositionPos1, bounds.y+bounds.height-iVelocityPos1);
            }
        }
    }

    // ********************************************************
    /**
     * @see ProfileGraphPainter#paintProfileCalculatedBackground(Graphics, double[][], int, double, double, Rectangle)
     */
    public void paintProfileCalculatedBackground(Graphics g, double[][] profilePoints, int iNumberOfPoints,
        double dMaxValue, double dMaxPositionScale, Rectangle bounds)
    {
        // Column 0 holds absolute positions here, and the last point's position becomes the x
        // scale; with no points nothing is drawn.
        if (iNumberOfPoints > 0)
        {
            dMaxPositionScale  = profilePoints[iNumberOfPoints-1][0];
        }
        else
        {
            dMaxPositionScale  = 0;
            return;
        }

        final Polygon polygon = new Polygon();

        for (int i = 0; i < iNumberOfPoints; ++i)
        {
            polygon.addPoint(scalePositionToGraph(profilePoints[i][0], dMaxPositionScale, bounds.x, bounds.width),
                    bounds.y + scaleValueToGraph(profilePoints[i][1], dMaxValue, bounds.height));
        }
        // After the traced points, the polygon drops to the baseline under the last point and
        // returns under the first, so fillPolygon fills the area between the curve and the bottom
        // of the bounds.
        polygon.addPoint(scalePositionToGraph(profilePoints[iNumberOfPoints-1][0], dMaxPositionScale, bounds.x, bounds.width), bounds.y +
            bounds.height);

        polygon.addPoint(scalePositionToGraph(profilePoints[0][0], dMaxPositionScale, bounds.x, bounds.width), bounds.y + bounds.height);

        g.fillPolygon(polygon);
    }

    // ********************************************************
    /**
     * @see ProfileGraphPainter#paintActValue(Graphics, double, double, Rectangle)
     */
    public void paintActValue(Graphics g, double dActualPosition, double dMaxPositionScale, Rectangle bounds)
    {
        g.setColor(IProfileColors.COL_POSITION_ACTUAL);
        // Places a marker two pixels wide using the scale stored by the last paint call instead of
        // the dMaxPositionScale argument, after dividing the actual position by 1000000.
        g.fillRect(scalePositionToGraph(dActualPosition/1000000, dMaxPositionScaleInt, bounds.x, bounds.width), bounds.y, 2, bounds.height);
    }

    // ********************************************************
    /**
     * @see ProfileGraphPainter#paintProfileCalculated(Graphics, double[][], int, double, double, Rectangle)
     */
    public void paintProfileCalculated(Graphics g, double[][] profilePoints, int iNumberOfPoints,
        double dMaxValue, double dMaxPositionScale, Rectangle bounds)
    {
        if (iNumberOfPoints > 0)
        {
            dMaxPositionScale  = profilePoints[iNumberOfPoints-1][0];
        }
        else
        {
            dMaxPositionScale  = 0;
        }
        // Stores the scale so paintActValue places its marker on this profile's axis; with no
        // points it stores 0.
        dMaxPositionScaleInt     = dMaxPositionScale;

        // The superclass draws with the scale recomputed here, not the caller's.
        super.paintProfileCalculated(g, profilePoints, iNumberOfPoints, dMaxValue, dMaxPositionScale, bounds);
    }

    // ********************************************************
    /**
     * Scales a position to a coordinate for graphic painting
     *
     * @override to correct last point
     */
    protected int scalePositionToGraph(double position, double maxPosition, int x, int width)
    {
        // Reserves two pixels on the right so a position equal to maxPosition lands at x+width-2;
        // for example, x 10, width 102 and position 5 of 10 give 10+(int)(0.5*100) = 60. A
        // negative result is clamped to x.
        width  -= 2;
        return x+Math.max((int)(position/maxPosition*width), 0);
    }
}
