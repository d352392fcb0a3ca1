package com.garravan.kemro.kvs.keplast.calibration.autocalib.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.util.Config;

import java.awt.Color;

/**
 * Shared constants for the calibration UI; colors, flags and field width are read from
 * configuration once, when the interface is initialized.
 */
public interface IConstantsCalibration {

	/**
	 * Resource bundle file for calibration UI
	 */
	public final static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts";

	/**
	 * Name of the logger for auto calibration tool
	 */
	public final static Category LOG_AC =
			Category.getInstance("Auto calibration");

	/**
	 * Debug flag for auto calibration, read from the configuration.
	 */
    public final static boolean bDEBUG_AUTO_CALIB =
            Config.getBooleanProperty("AutoCalibrationMask.Debug", false);

	/**
	 * Group ids; each group's characteristic line has its own color property below.
	 */
	public final static int iGROUP_NO_GROUP = 0;
	public final static int iGROUP_TRANSDUCER = 1;
	public final static int iGROUP_PRESSURE = 2;
	public final static int iGROUP_VELOCITY = 3;
	public final static int iGROUP_CLOSEDLOOP = 4;
	public final static int iGROUP_OTHER = 5;
	public final static int iGROUP_LINTAB_ONLY = 6;

	/**
	 * Calibration result states; OK and ERROR have their own indicator colors below.
	 */
	public final static int CALIB_STATE_NONE = 0;
	public final static int CALIB_STATE_RUNNING = 1;
	public final static int CALIB_STATE_OK = 2;
	public final static int CALIB_STATE_ERROR = 3;
	public final static int CALIB_STATE_ABORTED = 4;
	public final static int CALIB_STATE_SKIPPED = 5;


    /** color for background of linearisation table */
    final static Color colLINTAB_BACK =
        KePlastUI.getColorProperty(
                "autocalib.lintab.back.col",
                Color.white);

    /** color for grid inside linearisation table */
    final static Color colLINTAB_GRID =
        KePlastUI.getColorProperty(
                "autocalib.lintab.grid.col",
                Color.gray);

    /** color for line of transdicer characteristics inside linearisation table */
    final static Color colLINTAB_LN_TRANS =
        KePlastUI.getColorProperty(
                "autocalib.lintab.line.trans.col",
                Color.blue);

    /** color for line of pressure characteristics inside linearisation table */
    final static Color colLINTAB_LN_PRESS =
        KePlastUI.getColorProperty(
                "autocalib.lintab.line.press.col",
                Color.red);

    /** color for line of velocity characteristics inside linearisation table */
    final static Color colLINTAB_LN_VEL =
        KePlastUI.getColorProperty(
                "autocalib.lintab.line.vel.col",
                new Color(128, 128, 128));

    /** color for line of other axis characteristics inside linearisation table */
    final static Color colLINTAB_LN_OTHER =
        KePlastUI.getColorProperty(
                "autocalib.lintab.line.other.col",
                Color.blue);

    /** color for line of LTab only characteristics inside linearisation table */
    final static Color colLINTAB_LN_LTAB_ONLY =
        KePlastUI.getColorProperty(
                "autocalib.lintab.line.ltonly.col",
                Color.blue);

    /** color for indicating the result of calibration (OK) */
    final static Color colSTATE_OK =
        KePlastUI.getColorProperty(
                "autocalib.state.ok.col",
                IPlastColors.COL_PLAST_GREEN);

    /** color for indicating the result of calibration (error) */
    final static Color colSTATE_ERROR =
        KePlastUI.getColorProperty(
                "autocalib.state.error.col",
                new Color(204, 51, 51));

    /** if this value is true all editable fields in linearization tables
     * depend in their width on their format*/
    final static boolean bFIELD_SIZE_FORMAT_DEPEND =
        KePlastUI.getBooleanProperty(
        "autocalib.lintab.fields.fmt",
        false);

    /** number of chars of editable form fields in linearization tables */
   final static int bLINTAB_EDIT_FIELD_WIDTH =
        KePlastUI.getIntProperty(
        "autocalib.lintab.fields.width",
        IPlastConstants.iDEF_FIELD_WIDTH);

   // constants describing states of the calibration buttons
   public final static int iBUTTON_STATE_NONE = 0;
   /**
    * Button states of the calibration run; values 0 to 4 must stay distinct, since they are
    * compared as plain ints.
    */
   public final static int iBUTTON_STATE_START = 1;
   public final static int iBUTTON_STATE_STOP = 2;
   public final static int iBUTTON_STATE_PAUSE = 3;
   public final static int iBUTTON_STATE_CONTINUE = 4;
}
