/*
 * Builds a tab that shows and edits the oil cooler's service data, with each widget bound to a
 * variable under Service1.sv_ServiceDataOilCooler. The constructor runs jbInit, which sets the tab
 * title and user level, splits the main panel into a left and a right box, and fills a titled
 * border panel in the left box. That panel holds the type combobox, the interval field, three
 * label and date-time rows, the power-on time fields and the confirm checkbox. Texts come from a
 * resource bundle named by ServiceMask, and changeLocale reloads that bundle and refreshes the two
 * titles.
 */
package com.garravan.keplast.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KCheckBoxText;
import com.garravan.kemro.kvs.keplast.widgets.KComboboxText;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.special.KActSetNumFieldText;
import com.garravan.kemro.kvs.widgets.KvsDateTimeField;
import com.garravan.kemro.kvs.widgets.KvsShortVarLabel;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.KHorizontalSplitPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Locale;

/**
 * Die Klasse visualisiert die Servicedaten des Ölkühlers. 
 */

public class TabServiceOilCooler extends KTabPanel
{
    protected static final Category CAT = Category.getInstance(ServiceMask.class.getName());
    
    /**
     * Taken from ServiceMask, so both use the same bundle name; it is static and not final, so it
     * is shared by every instance.
     */
    protected static String sRESOURCE_BUNDLE = ServiceMask.sRESOURCE_BUNDLE;

    /**
     * Loaded during field initialisation with the default locale; changeLocale replaces it with a
     * bundle for the chosen locale.
     */
    protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

	//{{DECLARE_CONTROLS
	private KHorizontalSplitPanel panelMain = new KHorizontalSplitPanel();

	// vertical boxes
	private KBox boxLeft = new KBox(1);
	private KBox boxRight = new KBox(1);
	
	private KBorderPanelSmall panelOilCooler = new KBorderPanelSmall();
	private KBox boxOilCooler = new KBox();
	
	/**
	 * Each of these three row panels holds a label, a date-time field and a hidden unit label, in
	 * that order, laid out by beanLayout.
	 */
	private KvPanel panelTimeOilCooler = new KvPanel();
	private KvPanel panelDateOilCooler = new KvPanel();
    private KvPanel panelConfirmedOilCooler = new KvPanel();
		
	private KComboboxText comboboxSDOilCoolerType = new KComboboxText();
	private KCheckBoxText chkboxSDOilCoolerConfirm = new KCheckBoxText();
	private KNumFieldText numfieldSDOilCoolerInterval = new KNumFieldText();
	private KNumFieldText numfieldSDOilCoolerLastConfirmationHours = new KNumFieldText();
	
	private KvsShortVarLabel lbTimeOilCooler = new KvsShortVarLabel();
	private KvsDateTimeField datetimeSDOilCoolerTimeForAlarm = new KvsDateTimeField();
	private KUnitLabelTip unitDummySDOilCoolerTimeForAlarm = new KUnitLabelTip();
	private KvsShortVarLabel lbDateOilCooler = new KvsShortVarLabel();
	private KvsDateTimeField datetimeSDOilCoolerDateToConfirm = new KvsDateTimeField();
	private KUnitLabelTip unitDummySDOilCoolerDateToConfirm = new KUnitLabelTip();
	private KvsShortVarLabel lbConfirmedOilCooler = new KvsShortVarLabel();
	private KvsDateTimeField datetimeSDOilCoolerConfirmed = new KvsDateTimeField();
	private KUnitLabelTip unitDummySDOilCoolerConfirmed = new KUnitLabelTip();
	/**
	 * Bound to two variables in jbInit: the set value and the actual remaining value.
	 */
	private KActSetNumFieldText actsetSDOilCoolerPowerOnTimes = new KActSetNumFieldText();
	
	/**
	 * One layout instance is shared by all three row panels.
	 */
	KPBeanLayout beanLayout = new KPBeanLayout();
	
	/**
	 * Width is the default field width plus three gaps; with a width of 80 and a gap of 4, for
	 * example, it is 80 + 12 = 92.
	 */
	private Dimension dimPrefSizeField = new Dimension(IPlastConstants.iDEF_FIELD_WIDTH + (PlastConstants.iGAP_FIELD * 3), IPlastConstants.iDEF_FIELD_HEIGHT);
	/**
	 * Two standard field widths plus one gap: with the numbers above, 2 * 92 + 4 = 188, so a wide
	 * field lines up with two normal fields side by side.
	 */
	private Dimension dimPrefSizeFieldTime = new Dimension((dimPrefSizeField.width * 2) + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
	private Dimension dimPrefSizeFieldDate = new Dimension((dimPrefSizeField.width * 2) + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
	//}}

	public TabServiceOilCooler()
	{
		// Field initialisers have already run before the constructor body, so every widget jbInit
		// touches exists.
		jbInit();
	}

	private void jbInit()
	{
		// Must use the same key as changeLocale so the title matches after a language change.
		this.sTabTitle = textBundle.getString("lTitleTabService3");

		setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);

		add(panelMain, BorderLayout.CENTER);
		
		// The string constraints place the two boxes in the split panel's halves.
		panelMain.add(boxLeft, "Left");
		panelMain.add(boxRight, "Right");
		
		panelMain.setVisibleSeparator(false);
		
		boxLeft.add(panelOilCooler);
		
		panelOilCooler.setTitleString(textBundle.getString("lTitleOilCooler"));		
		
		comboboxSDOilCoolerType.setVariable("Service1.sv_ServiceDataOilCooler.Type");
		chkboxSDOilCoolerConfirm.setVariable("Service1.sv_ServiceDataOilCooler.bConfirm");
		numfieldSDOilCoolerInterval.setVariable("Service1.sv_ServiceDataOilCooler.iInterval");
		// The label and the date-time field of this row are bound to the same variable; the other
		// two rows follow the same pattern.
		lbTimeOilCooler.setVariable("Service1.sv_ServiceDataOilCooler.dTimeForAlarm");
		datetimeSDOilCoolerTimeForAlarm.setVariable("Service1.sv_ServiceDataOilCooler.dTimeForAlarm");
		lbDateOilCooler.setVariable("Service1.sv_ServiceDataOilCooler.dDateToConfirm");
		datetimeSDOilCoolerDateToConfirm.setVariable("Service1.sv_ServiceDataOilCooler.dDateToConfirm");
		lbConfirmedOilCooler.setVariable("Service1.sv_ServiceDataOilCooler.dLastConfirmation");
		datetimeSDOilCoolerConfirmed.setVariable("Service1.sv_ServiceDataOilCooler.dLastConfirmation");
		// The set value is entered here, while the next line binds the remaining time shown beside
		// it.
		actsetSDOilCoolerPowerOnTimes.setVariable("Service1.sv_ServiceDataOilCooler.iPowerOnTimeSet");
		actsetSDOilCoolerPowerOnTimes.setVariableAct("Service1.sv_ServiceDataOilCooler.iPowerOnTimeRemaining");
		numfieldSDOilCoolerLastConfirmationHours.setVariable("Service1.sv_ServiceDataOilCooler.iPowerOnTimeLastConfirmation");
		
		comboboxSDOilCoolerType.setPreferredSizeField(dimPrefSizeFieldTime);
		numfieldSDOilCoolerInterval.setPreferredSizeNumField(dimPrefSizeField);
		datetimeSDOilCoolerTimeForAlarm.setPreferredSize(dimPrefSizeFieldTime);
		datetimeSDOilCoolerDateToConfirm.setPreferredSize(dimPrefSizeFieldDate);
		datetimeSDOilCoolerConfirmed.setPreferredSize(dimPrefSizeFieldDate);
		actsetSDOilCoolerPowerOnTimes.setPreferredSizeNumField(dimPrefSizeField);
		numfieldSDOilCoolerLastConfirmationHours.setPreferredSizeNumField(dimPrefSizeField);
		
		// The confirmation due date, the last confirmation date and the hours at last confirmation
		// are display-only.
		datetimeSDOilCoolerDateToConfirm.setEditable(false);
		datetimeSDOilCoolerDateToConfirm.setMode(0);
		datetimeSDOilCoolerConfirmed.setEditable(false);
		datetimeSDOilCoolerConfirmed.setMode(0);
		numfieldSDOilCoolerLastConfirmationHours.setEditable(false);
		
		// The unit labels only fill the third slot of each row and stay hidden.
		unitDummySDOilCoolerTimeForAlarm.setVisible(false);
		unitDummySDOilCoolerDateToConfirm.setVisible(false);
		unitDummySDOilCoolerConfirmed.setVisible(false);
		
		lbTimeOilCooler.setCentered(false);
		lbDateOilCooler.setCentered(false);
		lbConfirmedOilCooler.setCentered(false);
		
		panelTimeOilCooler.setLayout(beanLayout);
		panelTimeOilCooler.add(lbTimeOilCooler);
		panelTimeOilCooler.add(datetimeSDOilCoolerTimeForAlarm);
		panelTimeOilCooler.add(unitDummySDOilCoolerTimeForAlarm);
		
		panelDateOilCooler.setLayout(beanLayout);
		panelDateOilCooler.add(lbDateOilCooler);
		panelDateOilCooler.add(datetimeSDOilCoolerDateToConfirm);
		panelDateOilCooler.add(unitDummySDOilCoolerDateToConfirm);
		
		panelConfirmedOilCooler.setLayout(beanLayout);
		panelConfirmedOilCooler.add(lbConfirmedOilCooler);
		panelConfirmedOilCooler.add(datetimeSDOilCoolerConfirmed);
		panelConfirmedOilCooler.add(unitDummySDOilCoolerConfirmed);
		
		// Adding order sets the top-to-bottom order of the fields in the box.
		boxOilCooler.add(comboboxSDOilCoolerType);
		boxOilCooler.add(numfieldSDOilCoolerInterval);
		boxOilCooler.add(panelTimeOilCooler);
		boxOilCooler.add(panelDateOilCooler);
		boxOilCooler.add(panelConfirmedOilCooler);
		boxOilCooler.add(actsetSDOilCoolerPowerOnTimes);
		boxOilCooler.add(numfieldSDOilCoolerLastConfirmationHours);
		boxOilCooler.add(chkboxSDOilCoolerConfirm);
		
		// Placing the box in NORTH keeps the fields at their preferred height at the top of the
		// bordered panel.
		panelOilCooler.add(boxOilCooler, BorderLayout.NORTH);
	}

	/**
	* Ändert die Sprache der Ansicht.
	* @param locale Locale-Objekt der neuen Sprache
	*/
	protected void changeLocale(Locale locale)
	{
		// Any exception, for example a missing bundle or key, is only logged as a warning. If
		// getBundle fails, the old bundle stays in use. If a getString call fails after that, the
		// new bundle is kept but the titles may be only partly updated.
		try
		{
			// get new text resource bundle
	 		textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);

            sTabTitle = textBundle.getString("lTitleTabService3");
			panelOilCooler.setTitleString(textBundle.getString("lTitleOilCooler"));		
		}
		catch(Exception e)
		{
			CAT.warn(e.getLocalizedMessage());
		}
	}
	
    /**
     * Returns a fixed key that names this tab's help entry.
     */
    public String getHelpIDNode()
    {
        return "OilCooler";
    }
}
