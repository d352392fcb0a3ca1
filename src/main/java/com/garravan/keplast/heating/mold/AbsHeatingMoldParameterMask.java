/*
 * Builds a tabbed mold heating parameter mask in which each tab covers up to eight consecutive
 * zones of one device. The subclass supplies the device name, which the constructor reads first.
 * jbInit then queries that device's sv_iZonesAvailable variable and adds one
 * TabHeatingMoldParameterMask per block of zones. changeLocale lets the base class handle the
 * locale, then reloads the text bundle and refreshes the title.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.util.Locale;

/**
 * Mold heating parameter mask, split into tabs of eight zones each.
 */

public abstract class AbsHeatingMoldParameterMask extends AbsTabMask implements IVariableNamesHeatingMold {
	protected static final Category CAT = Category.getInstance(AbsHeatingMoldParameterMask.class.getName());
	
    public static String sRESOURCE_BUNDLE = "com.garravan.keplast.heating.mold.text.HeatingMoldMask_texts";
    protected KPResourceBundle textBundle		= KPResourceBundle.getBundle(sRESOURCE_BUNDLE);  
    
    private String sDeviceName;
    

    /**
     * @throws Exception
     */
    public AbsHeatingMoldParameterMask() throws Exception {
        super();
        // getDeviceName runs during this constructor, before the subclass's own field
        // initializers, so it must not rely on them.
        sDeviceName = getDeviceName();
        jbInit();
    }

    protected abstract String getDeviceName();
    
    private void jbInit() {
        setTitle(textBundle.getString("lMaskTitleLongHRParameter"));
        int iAvailableZones = 0;
        try {
            // If the lookup or read fails, the count stays 0 and no tab is added.
            iAvailableZones = HmiVariableService.getService().getVariable(sDeviceName + ".sv_iZonesAvailable").getIntValue();                
        } catch (Exception ex) { /* no zones available */}

        // For example, 20 zones gives ceil(2.5) = 3 tabs.
        int iNumberOfTabs = (int) Math.ceil((double) iAvailableZones / 8.0);
        int iStart = 1;
        int iEnd = 1;
        for (int i = 0; i < iNumberOfTabs; i++) {
            iStart = (8 * i) + 1;
            iEnd = iStart + 8 - 1;
            // With 20 zones the tabs cover 1-8 and 9-16; for the third tab iEnd is 24, which is at
            // least 20, so it is cut to 17-20. With 16 zones the second tab has iEnd 16 and is
            // also added through this branch as 9-16.
            if (iEnd >= iAvailableZones) {
                addTab(new TabHeatingMoldParameterMask(sDeviceName, iStart, iAvailableZones));
                break;
            } else {
                addTab(new TabHeatingMoldParameterMask(sDeviceName, iStart, iEnd));
            }
        }

    }

    protected void changeLocale(Locale p_locale) {
        super.changeLocale(p_locale);
        try {
            // A failure is logged as a warning, and the title keeps its previous text.
            textBundle	= KPResourceBundle.getBundle(sRESOURCE_BUNDLE, p_locale);
            setTitle(textBundle.getString("lMaskTitleLongHRParameter"));
        } catch (Exception ex) {
            CAT.warn(ex.getLocalizedMessage());
        }

    }

}
