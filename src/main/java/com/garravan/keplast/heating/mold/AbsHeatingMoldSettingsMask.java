/*
 * Builds a settings screen for one mold-heating device whose fields are bound to controller
 * variables named after that device. The subclass supplies the device name through getDeviceName,
 * and the constructor stores it before jbInit runs so that every variable path can use it as a
 * prefix. jbInit lays out a top row with general settings beside a weekly auto-heating schedule.
 * Below that row it places the inherited tab panel, with one zone tab per six zones reported by
 * the controller. changeLocale reloads the text bundle and reapplies the translated titles and
 * labels set in jbInit.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.AbsTabMask;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.keplast.widgets.special.KCheckTimeFieldText;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.special.KStartButtonMarkText;

import java.awt.GridLayout;
import java.util.Locale;

public abstract class AbsHeatingMoldSettingsMask extends AbsTabMask implements
		IVariableNamesHeatingMold {

	/**
	 * Static and shared by the field initializer below and changeLocale, which reloads the same
	 * bundle for a new locale.
	 */
	protected static String sRESOURCE_BUNDLE = "com.garravan.keplast.heating.mold.text.HeatingMoldMask_texts"; //$NON-NLS-1$
	/**
	 * Replaced by changeLocale, so text lookups after a locale change use the new bundle.
	 */
	protected KPResourceBundle textBundle = KPResourceBundle
			.getBundle(sRESOURCE_BUNDLE);

	/**
	 * Used only by changeLocale, to log failed text reloads as warnings.
	 */
	protected final static Category CAT = Category
			.getInstance(AbsHeatingMoldSettingsMask.class
					.getName());

	private KNumFieldText numfieldMaxTemp = new KNumFieldText();

	private KNumFieldText numfieldKeepWarmTemp = new KNumFieldText();

	private KNumFieldText numfieldEvaporationTemp = new KNumFieldText();

	private KNumFieldText numfieldEvaporationTime = new KNumFieldText();

	private KNumFieldText numfieldIncreaseTemp = new KNumFieldText();

	/**
	 * Set once in the constructor and prefixed to every variable path, for example
	 * "HeatingMold1.sv_rMaxTemperature".
	 */
	private String sDeviceName;

	private KCheckTimeFieldText chkTimeField1 = new KCheckTimeFieldText(); // Monday

	private KCheckTimeFieldText chkTimeField2 = new KCheckTimeFieldText(); // Tuesday

	private KCheckTimeFieldText chkTimeField3 = new KCheckTimeFieldText(); // Wednesday

	private KCheckTimeFieldText chkTimeField4 = new KCheckTimeFieldText(); // Thursday

	private KCheckTimeFieldText chkTimeField5 = new KCheckTimeFieldText(); // Friday

	private KCheckTimeFieldText chkTimeField6 = new KCheckTimeFieldText(); // Saturday

	private KCheckTimeFieldText chkTimeField7 = new KCheckTimeFieldText(); // Sunday

	private KvPanel panelActStart = new KvPanel();

	private KvLabel labelStart = new KvLabel();

	private KBorderPanelSmall brdpanelModeSetupZones = new KBorderPanelSmall();

	/**
	 * GridLayout(0,1) gives one column with as many rows as components, so each add stacks a new
	 * row.
	 */
	private KBorderPanelSmall brdpanelGeneralSetting = new KBorderPanelSmall(
			new GridLayout(0,1));

	private KBorderPanelSmall brdpanelAutoHeating = new KBorderPanelSmall(
			new GridLayout(0,1));

	/**
	 * One row with two equal columns, separated horizontally by the mask gap: general settings on
	 * the left, auto heating on the right.
	 */
	private KvPanel panelNorth = new KvPanel(new GridLayout(1, 2, PlastConstants
			.getMASK_CONTENT_GAP(), 0));

	private KStartButtonMarkText markActivateUse = new KStartButtonMarkText();

	private KStartButtonMarkText markActivateStandby = new KStartButtonMarkText();

	private KStartButtonMarkText markButtonOptimizeHeat = new KStartButtonMarkText();

	public AbsHeatingMoldSettingsMask() {
		super();
		// Must come before jbInit, which reads sDeviceName. getDeviceName runs before any subclass
		// constructor body, so an override must not rely on subclass instance fields.
		this.sDeviceName = getDeviceName();
		jbInit();
	}

	/**
	 * @return name of the heating device whose variables are shown
	 */
	protected abstract String getDeviceName();

	/**
	 * Builds the layout, binds each widget to its variable, sets the texts and finally adds the
	 * zone tabs. The number of tabs is read from the controller once, so a later change in zone
	 * count is not reflected.
	 */
	private void jbInit() {
		this.setTitle(textBundle.getString("lMaskTitleLongHotrunnerSettings"));
		this.setDisplayLevel(IPlastUserLevels.LEVEL_PRODUCTION);

		this.setSize(711, 504);

		this.setLayout(new java.awt.BorderLayout(0, PlastConstants
				.getMASK_CONTENT_GAP()));

		// tabPanel is not declared here. It is taken out of the mask and placed inside the titled
		// zone panel, which then takes the CENTER area.
		this.remove(tabPanel);
		brdpanelModeSetupZones.add(tabPanel);

		this.add(panelNorth, java.awt.BorderLayout.NORTH);

		panelNorth.add(brdpanelGeneralSetting);
		panelNorth.add(brdpanelAutoHeating);

		this.add(brdpanelModeSetupZones, java.awt.BorderLayout.CENTER);

		// ---------------------------------------------------------------
		// title strings
		// ---------------------------------------------------------------
		brdpanelModeSetupZones.setTitleString(textBundle
				.getString("lModeSetup"));
		brdpanelGeneralSetting.setTitleString(textBundle
				.getString("lHotrunnerGeneral"));
		brdpanelAutoHeating.setTitleString(textBundle.getString("lAutoHeat"));

		// ----------------------------------------------------------------
		// general settings
		// ----------------------------------------------------------------
		markActivateUse.setVariable(sDeviceName + ".sv_bHeatingUsed"); //$NON-NLS-1$
		markActivateStandby
				.setVariable(sDeviceName + ".sv_bKeepWarmActive"); //$NON-NLS-1$

		numfieldKeepWarmTemp
				.setVariable(sDeviceName + ".sv_rStandByTempVis"); //$NON-NLS-1$
		numfieldKeepWarmTemp.setText(textBundle.getString("lTxtStandby"));

		numfieldMaxTemp.setVariable(sDeviceName + ".sv_rMaxTemperature"); //$NON-NLS-1$

		markButtonOptimizeHeat.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_bRunOptimization");
		numfieldEvaporationTemp.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_rEvaporationTemp");
		numfieldEvaporationTime.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_dEvaporationTime");
		numfieldIncreaseTemp.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_rIncTemperature");

		brdpanelGeneralSetting.add(markActivateUse);
		brdpanelGeneralSetting.add(numfieldMaxTemp);
		brdpanelGeneralSetting.add(numfieldMaxTemp);
		brdpanelGeneralSetting.add(numfieldKeepWarmTemp);
		brdpanelGeneralSetting.add(markActivateStandby);
		brdpanelGeneralSetting.add(numfieldEvaporationTemp);
		brdpanelGeneralSetting.add(numfieldEvaporationTime);
		brdpanelGeneralSetting.add(numfieldIncreaseTemp);
		brdpanelGeneralSetting.add(markButtonOptimizeHeat);

		// ----------------------------------------------------------------
		// auto heating settings
		// ----------------------------------------------------------------
		labelStart.setText(GlobalTextMan.getText("lStart")); //$NON-NLS-1$
		// time fields
		chkTimeField1.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[1].dTimeToActivate");
		chkTimeField2.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[2].dTimeToActivate");
		chkTimeField3.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[3].dTimeToActivate");
		chkTimeField4.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[4].dTimeToActivate");
		chkTimeField5.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[5].dTimeToActivate");
		chkTimeField6.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[6].dTimeToActivate");
		chkTimeField7.setVariable(sDeviceName //$NON-NLS-1$
				+ ".sv_AutoHeatingSettings[7].dTimeToActivate");
		// chkboxfields
		chkTimeField1.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[1].bActivate"); //$NON-NLS-1$
		chkTimeField2.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[2].bActivate"); //$NON-NLS-1$
		chkTimeField3.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[3].bActivate"); //$NON-NLS-1$
		chkTimeField4.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[4].bActivate"); //$NON-NLS-1$
		chkTimeField5.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[5].bActivate"); //$NON-NLS-1$
		chkTimeField6.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[6].bActivate"); //$NON-NLS-1$
		chkTimeField7.setVariableChkBox(sDeviceName
				+ ".sv_AutoHeatingSettings[7].bActivate"); //$NON-NLS-1$

		// labels text
		chkTimeField1.setText(textBundle.getString("lMon")); //$NON-NLS-1$
		chkTimeField2.setText(textBundle.getString("lTue")); //$NON-NLS-1$
		chkTimeField3.setText(textBundle.getString("lWed")); //$NON-NLS-1$
		chkTimeField4.setText(textBundle.getString("lThu")); //$NON-NLS-1$
		chkTimeField5.setText(textBundle.getString("lFri")); //$NON-NLS-1$
		chkTimeField6.setText(textBundle.getString("lSat")); //$NON-NLS-1$
		chkTimeField7.setText(textBundle.getString("lSun")); //$NON-NLS-1$

		// enable of fields
		chkTimeField1.setEnableFieldByCheckBox(true);
		chkTimeField2.setEnableFieldByCheckBox(true);
		chkTimeField3.setEnableFieldByCheckBox(true);
		chkTimeField4.setEnableFieldByCheckBox(true);
		chkTimeField5.setEnableFieldByCheckBox(true);
		chkTimeField6.setEnableFieldByCheckBox(true);
		chkTimeField7.setEnableFieldByCheckBox(true);
		// place check boxes left
		chkTimeField1.setCheckBoxLeft(true);
		chkTimeField2.setCheckBoxLeft(true);
		chkTimeField3.setCheckBoxLeft(true);
		chkTimeField4.setCheckBoxLeft(true);
		chkTimeField5.setCheckBoxLeft(true);
		chkTimeField6.setCheckBoxLeft(true);
		chkTimeField7.setCheckBoxLeft(true);

		// add components
		labelStart.setPreferredSize(IPlastConstants.iDEF_TIMEFIELD_WIDTH
				+ PlastConstants.iGAP_FIELD,
				IPlastConstants.iDEF_LINE_HEIGHT);
		panelActStart.add(labelStart, java.awt.BorderLayout.EAST);

		// Added first, so the start label forms the top row of the one-column grid, above the
		// seven day rows.
		brdpanelAutoHeating.add(panelActStart);
		// time fields with check boxes
		brdpanelAutoHeating.add(chkTimeField1);
		brdpanelAutoHeating.add(chkTimeField2);
		brdpanelAutoHeating.add(chkTimeField3);
		brdpanelAutoHeating.add(chkTimeField4);
		brdpanelAutoHeating.add(chkTimeField5);
		brdpanelAutoHeating.add(chkTimeField6);
		brdpanelAutoHeating.add(chkTimeField7);

		// the parameter masks
		// get how many tabs we need (6 zones per page)
		int iAvailableZones = 0;
		// Any failure to read the zone count leaves iAvailableZones at 0, which yields no zone
		// tabs at all.
		try {
			iAvailableZones = HmiVariableService.getService().getVariable(
					sDeviceName + ".sv_iZonesAvailable").getIntValue(); //$NON-NLS-1$ 
		} catch (Exception e) {
			// default = 0;
		}
		int iZonesOnTab = 6;
		// Rounds up so a partial page still gets a tab. For example, 14 zones gives ceil(14/6.0) =
		// 3 tabs, and 12 zones gives exactly 2.
		int tabCount = (int) Math.ceil((double) iAvailableZones / iZonesOnTab);

		int i, iStart = 1, iEnd = 1;
		for (i = 0; i < tabCount; i++) {
			iStart = i * iZonesOnTab + 1;
			iEnd = iStart + iZonesOnTab - 1;
			// Only the last tab can overshoot. With 14 zones, i=2 gives iStart=13 and iEnd=18, so
			// the tab covers 13 to 14 and the loop stops. With 12 zones this branch is never
			// taken, and the last tab covers 7 to 12.
			if (iEnd > iAvailableZones) {
				this
						.addTab(new TabHeatingMoldModeSetup(sDeviceName,
								iStart, iAvailableZones)); // last tab takes the remaining zones
				break;
			}
			this.addTab(new TabHeatingMoldModeSetup(sDeviceName, iStart, iEnd)); // full tab of zones
		}
	}

	/**
	 * Reloads the bundle for the given locale and reapplies only the texts that jbInit set.
	 * Variable bindings and zone tabs are untouched. The start label is re-read through
	 * GlobalTextMan rather than textBundle.
	 */
	protected void changeLocale(Locale locale) {
		try {
			textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);

			this.setTitle(textBundle
					.getString("lMaskTitleLongHotrunnerSettings"));
			// title strings
			brdpanelModeSetupZones
					.setTitleString(textBundle.getString("lModeSetup"));
			brdpanelGeneralSetting.setTitleString(textBundle
					.getString("lHotrunnerGeneral"));
			brdpanelAutoHeating
					.setTitleString(textBundle.getString("lAutoHeat"));

			labelStart.setText(GlobalTextMan.getText("lStart")); //$NON-NLS-1$
			// labels text
			chkTimeField1.setText(textBundle.getString("lMon")); //$NON-NLS-1$
			chkTimeField2.setText(textBundle.getString("lTue")); //$NON-NLS-1$
			chkTimeField3.setText(textBundle.getString("lWed")); //$NON-NLS-1$
			chkTimeField4.setText(textBundle.getString("lThu")); //$NON-NLS-1$
			chkTimeField5.setText(textBundle.getString("lFri")); //$NON-NLS-1$
			chkTimeField6.setText(textBundle.getString("lSat")); //$NON-NLS-1$
			chkTimeField7.setText(textBundle.getString("lSun")); //$NON-NLS-1$

			numfieldKeepWarmTemp.setText(textBundle
					.getString("lTxtStandby"));
		} catch (Exception ex) {
			// A missing bundle or key is only logged. Texts assigned before the failure keep their
			// new values, and the rest stay in the old language.
			CAT.warn(ex.getLocalizedMessage());
		}
	}
}
