/*
 * A tab mask whose tabs come from a CalibManager once the PLC reports calibration init done. The
 * constructor decides on automatic calibration from whether the machine has any pump, picks the
 * icon and registers for the init flag. valueChanged reads the manager's configuration on the
 * first true value and, once the manager reports init done, installs its tab panels through
 * initMask. bRemoveCommGroupOnShow stays false until the tabs exist and is then set true.
 */
package com.garravan.kemro.kvs.keplast.calibration;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.CalibManager;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.utils.PlastImageLoader;

import java.util.Locale;

/**
 * This is the tab mask for the calibration
 */
public class CalibMask
extends AbsTabMask
implements ValueChangedListener, IConstantsCalibration {

    /**
     * Replaced by changeLocale with the bundle for the new locale.
     */
    protected KPResourceBundle textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts");
    /**
     * Set by initMask, so the configuration is read and the tabs are installed only once.
     */
    private boolean bInited = false;
    CalibManager calibMan = null;

    /**
     * The argument passed here has no effect, because the other constructor overwrites it.
     */
    public CalibMask() {
    	this(  false);
    }

    /**
     * Create this mask. The tabs are set as soon as the calibration
     * configuration has been read.
     * @param bUseAutoCalib not used; automatic calibration is used if the
     * machine has any pump.
     */
    public CalibMask( boolean bUseAutoCalib) {
    	// Overwrites the parameter, so whether any pump exists decides both the manager mode and
    	// the icon.
    	bUseAutoCalib = BaseMachineEquipment.hasAnyPump();

    	calibMan = new CalibManager( bUseAutoCalib);
		// Kept false until initMask has installed the tabs.
		this.bRemoveCommGroupOnShow = false; // NICHT die Restgruppe wegkicken

        this.setTitle(textBundle.getString("lMaskTitle"));

        if( bUseAutoCalib)
	        this.setIconName( PlastImageLoader.getImageNameInt(
	              "com.garravan.kemro.kvs.keplast.calibration.images.iconAutoCalib.gif"));
        else
	        this.setIconName( PlastImageLoader.getImageNameInt(
	                "com.garravan.kemro.kvs.keplast.calibration.images.iconCalibration.gif"));
        this.setDisplayLevel( IPlastUserLevels.LEVEL_STARTUP);
        try {
            String variable = "AutoCalibration1.sv_GlobalCalibStatus.bInitDone";
            // Registration failure adds a notice label and is logged; the mask then never gets
            // tabs.
            HmiVariableService.registerVariable(variable, this);
        } catch (Exception e) {
            add(new KvLabel("Autocalibration not found"));
            LOG_AC.info( (new StringBuffer("AutoCalibMask: ")).append(e.
                     getMessage()).toString());
        }
    }

    /**
     * Runs only after the manager reports init done, so getTabPanels is called on a read
     * configuration.
     */
    private void initMask() {
        this.setTabs( calibMan.getTabPanels());
        bInited = true;
        this.bRemoveCommGroupOnShow = true;
    }

    /**
     * changeLocale.
     *
     * @param locale Locale
     */
    public void changeLocale(Locale locale) {
    	// Superclass handles the tabs first; then this mask reloads its bundle and title for the
    	// locale.
    	super.changeLocale(locale);
        this.textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts", locale);
        setTitle( textBundle.getString("lMaskTitle"));
    }

    /**
     * valueChanged.
     *
     * @param event ValueChangedEvent
     */
    public void valueChanged(ValueChangedEvent event) {
        // Only events with reason 0 are handled.
        if (event.getReason() != 0) {
            return;
        }

        try {
            if (!bInited && event.getVariable().getBooleanValue()) {
                calibMan.readConfiguration();
                // If the manager is not done yet, bInited stays false and the next true value
                // reads the configuration again.
                if( calibMan.getInitDone())
                	initMask();
            }
        } catch (Exception e) {
			if(bDEBUG_AUTO_CALIB)
				e.printStackTrace();
            LOG_AC.error( (new StringBuffer("AutoCalibMask: ")).append(e.
                     getMessage()).toString());
        }
    }
}
