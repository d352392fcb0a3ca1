/*
 * Holds one curve's display settings as public mutable fields: color, optional variable, y range,
 * description, and a type from the three CURVETYPE constants with a constant value and its
 * previous value.
 */
package com.garravan.keplast.widgets.chart.data;

import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;

public class CurveInfo
{
    
    public static final int CURVETYPE_NO         = 0;
    
    public static final int CURVETYPE_DATA       = 1;
    
    public static final int CURVETYPE_CONSTVALUE = 2;
    
    public Color     color           = IPlastColors.COL_GREEN_DARKER;
    
    public KVariable variable        = null;
    
    public Range     yRange          = new Range();
    
    public int       curveType       = CURVETYPE_NO;
    
    public float     fConstValue     = 0.0f;
    
    public float     fConstValueOld  = 0.0f;
    
    public String    descriptionText = null;
    
}
