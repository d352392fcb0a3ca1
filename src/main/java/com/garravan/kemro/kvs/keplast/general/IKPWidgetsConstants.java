/*
 * Adds the IPlastConstants numeric-field size to the inherited IVarLabelConstants, so implementing
 * classes see both.
 */
package com.garravan.kemro.kvs.keplast.general;

import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.IVarLabelConstants;

import java.awt.Dimension;

/**
 * KeplastWidgets constants.
 */
public interface IKPWidgetsConstants extends IVarLabelConstants
{
    public static final Dimension DIMENSION_NUMFIELD = IPlastConstants.dimNUMFIELD_SIZE;

}
