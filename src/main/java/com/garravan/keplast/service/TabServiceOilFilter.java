/*
 * Builds a service tab with two side-by-side panels, one for cleaning the oil filter and one for
 * replacing it. Each panel binds its widgets to fields of its own Service1 structure,
 * sv_ServiceDataOilFilterClean or sv_ServiceDataOilFilterReplace. The constructor runs jbInit
 * once. jbInit sets the title and user level, binds and sizes every widget, makes the confirmation
 * fields read-only, and assembles label rows into one box per panel. The two blocks are parallel
 * step for step. changeLocale later reloads the bundle and refreshes only the three titles, and
 * getHelpIDNode supplies a fixed help key.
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
 * Service Maske 'Ölfilter'
 */
public class TabServiceOilFilter extends KTabPanel {
	/**
	 * The logger is created with ServiceMask's class name, so warnings from this tab appear under
	 * that category rather than under this class.
	 */
	protected static final Category CAT = Category
			.getInstance(ServiceMask.class.getName());

	// Ressourcen
	protected static String sRESOURCE_BUNDLE = ServiceMask.sRESOURCE_BUNDLE;

	/**
	 * Loaded for the default locale while the fields are initialised, before the constructor body
	 * runs, so jbInit can read titles from it; changeLocale replaces it with a bundle for the
	 * chosen locale.
	 */
	protected KPResourceBundle textBundle = KPResourceBundle
			.getBundle(sRESOURCE_BUNDLE);

	/**
	 * Root of the tab: its left side holds boxLeft and its right side holds boxRight, and jbInit
	 * hides the separator between them.
	 */
	private KHorizontalSplitPanel panelMain = new KHorizontalSplitPanel();

	/**
	 * Holds only the 'clean' bordered panel; boxRight holds only the 'replace' one.
	 */
	private KBox boxLeft = new KBox(1);

	private KBox boxRight = new KBox(1);

	private KBorderPanelSmall panelOilFilterClean = new KBorderPanelSmall();

	private KBox boxOilFilterClean = new KBox();

	/**
	 * Each of these three row panels gets the shared beanLayout and holds a label, a date/time
	 * field and a hidden unit label, in that order.
	 */
	private KvPanel panelTimeOilFilterClean = new KvPanel();

	private KvPanel panelDateOilFilterClean = new KvPanel();

	private KvPanel panelConfirmedOilFilterClean = new KvPanel();

	private KComboboxText comboboxSDOilFilterCleanType = new KComboboxText();

	private KCheckBoxText chkboxSDOilFilterCleanConfirm = new KCheckBoxText();

	private KNumFieldText numfieldSDOilFilterCleanInterval = new KNumFieldText();

	/**
	 * Shows iPowerOnTimeLastConfirmation and is set read-only in jbInit, unlike the interval and
	 * power-on set fields.
	 */
	private KNumFieldText numfieldSDOilFilterCleanLastConfirmationHours = new KNumFieldText();

	/**
	 * Bound to the same variable as datetimeSDOilFilterCleanTimeForAlarm, so label and field in
	 * one row refer to one value; the same pairing holds for the date and confirmed rows.
	 */
	private KvsShortVarLabel lbTimeOilFilterClean = new KvsShortVarLabel();

	private KvsDateTimeField datetimeSDOilFilterCleanTimeForAlarm = new KvsDateTimeField();

	/**
	 * Never shown: it is added to its row only to fill the third slot and is hidden in jbInit.
	 */
	private KUnitLabelTip unitDummySDOilFilterCleanTimeForAlarm = new KUnitLabelTip();

	private KvsShortVarLabel lbDateOilFilterClean = new KvsShortVarLabel();

	private KvsDateTimeField datetimeSDOilFilterCleanDateToConfirm = new KvsDateTimeField();

	private KUnitLabelTip unitDummySDOilFilterCleanDateToConfirm = new KUnitLabelTip();

	private KvsShortVarLabel lbConfirmedOilFilterClean = new KvsShortVarLabel();

	private KvsDateTimeField datetimeSDOilFilterCleanConfirmed = new KvsDateTimeField();

	private KUnitLabelTip unitDummySDOilFilterCleanConfirmed = new KUnitLabelTip();

	/**
	 * Bound to two variables, iPowerOnTimeSet through setVariable and iPowerOnTimeRemaining
	 * through setVariableAct.
	 */
	private KActSetNumFieldText actsetSDOilFilterCleanPowerOnTimes = new KActSetNumFieldText();

	private KBorderPanelSmall panelOilFilterReplace = new KBorderPanelSmall();

	private KBox boxOilFilterReplace = new KBox();

	private KvPanel panelTimeOilFilterReplace = new KvPanel();

	private KvPanel panelDateOilFilterReplace = new KvPanel();

	private KvPanel panelConfirmedOilFilterReplace = new KvPanel();

	private KComboboxText comboboxSDOilFilterReplaceType = new KComboboxText();

	private KCheckBoxText chkboxSDOilFilterReplaceConfirm = new KCheckBoxText();

	private KNumFieldText numfieldSDOilFilterReplaceInterval = new KNumFieldText();

	private KNumFieldText numfieldSDOilFilterReplaceLastConfirmationHours = new KNumFieldText();

	private KvsShortVarLabel lbTimeOilFilterReplace = new KvsShortVarLabel();

	private KvsDateTimeField datetimeSDOilFilterReplaceTimeForAlarm = new KvsDateTimeField();

	private KUnitLabelTip unitDummySDOilFilterReplaceTimeForAlarm = new KUnitLabelTip();

	private KvsShortVarLabel lbDateOilFilterReplace = new KvsShortVarLabel();

	private KvsDateTimeField datetimeSDOilFilterReplaceDateToConfirm = new KvsDateTimeField();

	private KUnitLabelTip unitDummySDOilFilterReplaceDateToConfirm = new KUnitLabelTip();

	private KvsShortVarLabel lbConfirmedOilFilterReplace = new KvsShortVarLabel();

	private KvsDateTimeField datetimeSDOilFilterReplaceConfirmed = new KvsDateTimeField();

	private KUnitLabelTip unitDummySDOilFilterReplaceConfirmed = new KUnitLabelTip();

	private KActSetNumFieldText actsetSDOilFilterReplacePowerOnTimes = new KActSetNumFieldText();

	/**
	 * A single layout instance is shared by all six row panels in both blocks, so any change to
	 * its settings affects every row at once.
	 */
	KPBeanLayout beanLayout = new KPBeanLayout();

	// Bevorzugte Feldgröße: Feldbreite plus dreifacher Feldabstand
	private Dimension dimPrefSizeField = new Dimension(IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD
			* 3, IPlastConstants.iDEF_FIELD_HEIGHT);

	// Wird für das Zeitfeld und die Auswahlbox verwendet
	private Dimension dimPrefSizeFieldTime = new Dimension((dimPrefSizeField.width * 2)
			+ PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);

	// Wird für das Tagesfeld verwendet
	private Dimension dimPrefSizeFieldDate = new Dimension((dimPrefSizeField.width * 2)
			+ PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);

	/**
	 * All widget setup happens here through jbInit; the tab is complete once construction returns.
	 */
	public TabServiceOilFilter() {
		jbInit();
	}

	private void jbInit() {
		// Uses the same key that changeLocale reads again, so the tab title follows a later locale
		// switch.
		sTabTitle = textBundle.getString("lTitleTabService2");

		// Assigns the process-expert level constant as this tab's display level.
		setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);
		// The CENTER constraint lets the split panel take the tab's whole body.
		add(panelMain, BorderLayout.CENTER);

		panelMain.add(boxLeft, "Left");
		panelMain.add(boxRight, "Right");
		panelMain.setVisibleSeparator(false);

		boxLeft.add(panelOilFilterClean);
		boxRight.add(panelOilFilterReplace);

		//-------------------------------------------------------------------------------
		// BLOCK: Panel 'Ölfilter Reinigen'
		//-------------------------------------------------------------------------------
		panelOilFilterClean.setTitleString(textBundle.getString("lTitleOilFilterClean"));

		// From here to the power-on fields, every widget in the 'clean' block is bound by path to
		// a field of Service1.sv_ServiceDataOilFilterClean; the replace block repeats this with
		// sv_ServiceDataOilFilterReplace.
		comboboxSDOilFilterCleanType.setVariable("Service1.sv_ServiceDataOilFilterClean.Type");
		chkboxSDOilFilterCleanConfirm.setVariable("Service1.sv_ServiceDataOilFilterClean.bConfirm");
		numfieldSDOilFilterCleanInterval
				.setVariable("Service1.sv_ServiceDataOilFilterClean.iInterval");
		lbTimeOilFilterClean.setVariable("Service1.sv_ServiceDataOilFilterClean.dTimeForAlarm");
		datetimeSDOilFilterCleanTimeForAlarm
				.setVariable("Service1.sv_ServiceDataOilFilterClean.dTimeForAlarm");
		lbDateOilFilterClean.setVariable("Service1.sv_ServiceDataOilFilterClean.dDateToConfirm");
		datetimeSDOilFilterCleanDateToConfirm
				.setVariable("Service1.sv_ServiceDataOilFilterClean.dDateToConfirm");
		lbConfirmedOilFilterClean
				.setVariable("Service1.sv_ServiceDataOilFilterClean.dLastConfirmation");
		datetimeSDOilFilterCleanConfirmed
				.setVariable("Service1.sv_ServiceDataOilFilterClean.dLastConfirmation");
		// The act/set field takes the editable set value here and the remaining power-on time
		// through setVariableAct just below.
		actsetSDOilFilterCleanPowerOnTimes
				.setVariable("Service1.sv_ServiceDataOilFilterClean.iPowerOnTimeSet");
		actsetSDOilFilterCleanPowerOnTimes
				.setVariableAct("Service1.sv_ServiceDataOilFilterClean.iPowerOnTimeRemaining");
		numfieldSDOilFilterCleanLastConfirmationHours
				.setVariable("Service1.sv_ServiceDataOilFilterClean.iPowerOnTimeLastConfirmation");

		// Feldbreite einstellen
		comboboxSDOilFilterCleanType.setPreferredSizeField(dimPrefSizeFieldTime);
		// Widths follow from the field declarations. Take a field width of W=100 and a gap of G=5:
		// the plain size is W+3G=115. The time size and the date size are both 2*115+5=235. The
		// type combobox uses the wider time size, and all three date/time fields use 235.
		numfieldSDOilFilterCleanInterval.setPreferredSizeNumField(dimPrefSizeField);
		datetimeSDOilFilterCleanTimeForAlarm.setPreferredSize(dimPrefSizeFieldTime);
		datetimeSDOilFilterCleanDateToConfirm.setPreferredSize(dimPrefSizeFieldDate);
		datetimeSDOilFilterCleanConfirmed.setPreferredSize(dimPrefSizeFieldDate);
		actsetSDOilFilterCleanPowerOnTimes.setPreferredSizeNumField(dimPrefSizeField);
		numfieldSDOilFilterCleanLastConfirmationHours.setPreferredSizeNumField(dimPrefSizeField);

		// Nicht editierbare Felder
		datetimeSDOilFilterCleanConfirmed.setEditable(false);
		// The confirmed and date-to-confirm fields get the same setEditable(false) plus setMode(0)
		// pair; the time-for-alarm field is left editable.
		datetimeSDOilFilterCleanConfirmed.setMode(0);
		datetimeSDOilFilterCleanDateToConfirm.setEditable(false);
		datetimeSDOilFilterCleanDateToConfirm.setMode(0);

		// Only the last-confirmation hours become read-only; the interval and the power-on set
		// value stay editable.
		numfieldSDOilFilterCleanLastConfirmationHours.setEditable(false);

		// Einheitenfelder sind im Anzeigebereich weggeblendet
		unitDummySDOilFilterCleanTimeForAlarm.setVisible(false);
		// Hiding rather than omitting the unit labels keeps each row at three components for
		// beanLayout, matching other rows built the same way.
		unitDummySDOilFilterCleanDateToConfirm.setVisible(false);
		unitDummySDOilFilterCleanConfirmed.setVisible(false);

		///////////////
		// Zeile 'Tag und Uhrzeit' fuer Wartungsfall 'Ölfilter Reinigen'
		///////////////
		// Ausnahme
		lbTimeOilFilterClean.setCentered(false);
		// setCentered(false) on the label above is the local exception noted in the comment; the
		// row then receives label, date/time field and hidden unit, in that order.
		panelTimeOilFilterClean.setLayout(beanLayout);
		panelTimeOilFilterClean.add(lbTimeOilFilterClean);
		panelTimeOilFilterClean.add(datetimeSDOilFilterCleanTimeForAlarm);
		panelTimeOilFilterClean.add(unitDummySDOilFilterCleanTimeForAlarm);
		///////////////
		// Zeile 'Datum zur Bestaetigung' fuer Wartungsfall 'Ölfilter Reinigen'
		///////////////
		// Ausnahme
		lbDateOilFilterClean.setCentered(false);
		// Same three-part row as the time row, for the date still awaiting confirmation.
		panelDateOilFilterClean.setLayout(beanLayout);
		panelDateOilFilterClean.add(lbDateOilFilterClean);
		panelDateOilFilterClean.add(datetimeSDOilFilterCleanDateToConfirm);
		panelDateOilFilterClean.add(unitDummySDOilFilterCleanDateToConfirm);
		///////////////
		// Zeile 'Letzte Bestaetigung' fuer Wartungsfall 'Ölfilter Reinigen'
		///////////////
		// Ausnahme
		lbConfirmedOilFilterClean.setCentered(false);
		// Same three-part row again, for the last confirmation date.
		panelConfirmedOilFilterClean.setLayout(beanLayout);
		panelConfirmedOilFilterClean.add(lbConfirmedOilFilterClean);
		panelConfirmedOilFilterClean.add(datetimeSDOilFilterCleanConfirmed);
		panelConfirmedOilFilterClean.add(unitDummySDOilFilterCleanConfirmed);

		///////////////
		// BLOCK: Feldgruppe
		///////////////
		boxOilFilterClean.add(comboboxSDOilFilterCleanType);
		// The box receives, in order, the type combobox, the interval, the three date rows,
		// power-on times, last-confirmation hours, and the confirm checkbox last.
		boxOilFilterClean.add(numfieldSDOilFilterCleanInterval);
		boxOilFilterClean.add(panelTimeOilFilterClean);
		boxOilFilterClean.add(panelDateOilFilterClean);
		boxOilFilterClean.add(panelConfirmedOilFilterClean);
		boxOilFilterClean.add(actsetSDOilFilterCleanPowerOnTimes);
		boxOilFilterClean.add(numfieldSDOilFilterCleanLastConfirmationHours);
		boxOilFilterClean.add(chkboxSDOilFilterCleanConfirm);
		// Added under the NORTH constraint of the bordered panel, after the box has all its
		// children.
		panelOilFilterClean.add(boxOilFilterClean, BorderLayout.NORTH);

		//-------------------------------------------------------------------------------
		// BLOCK: Panel 'Oelfilter Auswechseln'
		//-------------------------------------------------------------------------------
		panelOilFilterReplace.setTitleString(textBundle.getString("lTitleOilFilterReplace"));

		// The replace block from here on mirrors the clean block, with every path taken from
		// Service1.sv_ServiceDataOilFilterReplace; keep both blocks in step when adding or moving
		// a field.
		comboboxSDOilFilterReplaceType.setVariable("Service1.sv_ServiceDataOilFilterReplace.Type");
		chkboxSDOilFilterReplaceConfirm
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.bConfirm");
		numfieldSDOilFilterReplaceInterval
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.iInterval");
		lbTimeOilFilterReplace
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.dTimeForAlarm");
		datetimeSDOilFilterReplaceTimeForAlarm
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.dTimeForAlarm");
		lbDateOilFilterReplace
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.dDateToConfirm");
		datetimeSDOilFilterReplaceDateToConfirm
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.dDateToConfirm");
		lbConfirmedOilFilterReplace
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.dLastConfirmation");
		datetimeSDOilFilterReplaceConfirmed
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.dLastConfirmation");
		actsetSDOilFilterReplacePowerOnTimes
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.iPowerOnTimeSet");
		actsetSDOilFilterReplacePowerOnTimes
				.setVariableAct("Service1.sv_ServiceDataOilFilterReplace.iPowerOnTimeRemaining");
		numfieldSDOilFilterReplaceLastConfirmationHours
				.setVariable("Service1.sv_ServiceDataOilFilterReplace.iPowerOnTimeLastConfirmation");

		// Feldbreite einstellen
		comboboxSDOilFilterReplaceType.setPreferredSizeField(dimPrefSizeFieldTime);
		// Same sizing as the clean block: plain size for numeric fields, wider size for the
		// combobox and date/time fields.
		numfieldSDOilFilterReplaceInterval.setPreferredSizeNumField(dimPrefSizeField);
		datetimeSDOilFilterReplaceTimeForAlarm.setPreferredSize(dimPrefSizeFieldTime);
		datetimeSDOilFilterReplaceDateToConfirm.setPreferredSize(dimPrefSizeFieldDate);
		datetimeSDOilFilterReplaceConfirmed.setPreferredSize(dimPrefSizeFieldDate);
		actsetSDOilFilterReplacePowerOnTimes.setPreferredSizeNumField(dimPrefSizeField);
		numfieldSDOilFilterReplaceLastConfirmationHours.setPreferredSizeNumField(dimPrefSizeField);

		// Nicht editierbare Felder
		datetimeSDOilFilterReplaceDateToConfirm.setEditable(false);
		// Same read-only treatment as in the clean block, in a different call order with the same
		// result.
		datetimeSDOilFilterReplaceDateToConfirm.setMode(0);
		datetimeSDOilFilterReplaceConfirmed.setEditable(false);
		datetimeSDOilFilterReplaceConfirmed.setMode(0);

		// As in the clean block, only the last-confirmation hours become read-only among the
		// numeric fields.
		numfieldSDOilFilterReplaceLastConfirmationHours.setEditable(false);

		// Einheitenfelder sind im Anzeigebereich weggeblendet
		unitDummySDOilFilterReplaceTimeForAlarm.setVisible(false);
		// Hidden unit labels keep the replace rows at three components, like the clean rows.
		unitDummySDOilFilterReplaceDateToConfirm.setVisible(false);
		unitDummySDOilFilterReplaceConfirmed.setVisible(false);

		///////////////
		// Zeile 'Tag und Uhrzeit' fuer Wartungsfall 'Oelfilter Auswechseln'
		///////////////
		// Ausnahme
		lbTimeOilFilterReplace.setCentered(false);
		// Row panels here share the same beanLayout instance as the clean rows.
		panelTimeOilFilterReplace.setLayout(beanLayout);
		panelTimeOilFilterReplace.add(lbTimeOilFilterReplace);
		panelTimeOilFilterReplace.add(datetimeSDOilFilterReplaceTimeForAlarm);
		panelTimeOilFilterReplace.add(unitDummySDOilFilterReplaceTimeForAlarm);
		///////////////
		// Zeile 'Datum zur Bestaetigung' fuer Wartungsfall 'Oelfilter Auswechseln'
		///////////////
		// Ausnahme
		lbDateOilFilterReplace.setCentered(false);
		panelDateOilFilterReplace.setLayout(beanLayout);
		panelDateOilFilterReplace.add(lbDateOilFilterReplace);
		panelDateOilFilterReplace.add(datetimeSDOilFilterReplaceDateToConfirm);
		panelDateOilFilterReplace.add(unitDummySDOilFilterReplaceDateToConfirm);
		///////////////
		// Zeile 'Letzte Bestaetigung' fuer Wartungsfall 'Oelfilter Auswechseln'
		///////////////
		// Ausnahme
		lbConfirmedOilFilterReplace.setCentered(false);
		panelConfirmedOilFilterReplace.setLayout(beanLayout);
		panelConfirmedOilFilterReplace.add(lbConfirmedOilFilterReplace);
		panelConfirmedOilFilterReplace.add(datetimeSDOilFilterReplaceConfirmed);
		panelConfirmedOilFilterReplace.add(unitDummySDOilFilterReplaceConfirmed);

		///////////////
		// BLOCK: Feldgruppe
		///////////////
		boxOilFilterReplace.add(comboboxSDOilFilterReplaceType);
		// Same component order as boxOilFilterClean, so both panels line up row for row.
		boxOilFilterReplace.add(numfieldSDOilFilterReplaceInterval);
		boxOilFilterReplace.add(panelTimeOilFilterReplace);
		boxOilFilterReplace.add(panelDateOilFilterReplace);
		boxOilFilterReplace.add(panelConfirmedOilFilterReplace);
		boxOilFilterReplace.add(actsetSDOilFilterReplacePowerOnTimes);
		boxOilFilterReplace.add(numfieldSDOilFilterReplaceLastConfirmationHours);
		boxOilFilterReplace.add(chkboxSDOilFilterReplaceConfirm);
		// Completes the right half; boxRight was already attached to panelMain earlier in jbInit.
		panelOilFilterReplace.add(boxOilFilterReplace, BorderLayout.NORTH);
	}

	/**
	 * Re-reads only the tab title and the two panel titles; bindings, sizes and labels set
	 * elsewhere are left untouched.
	 */
	protected void changeLocale(Locale locale) {
		try {
			// textBundle is assigned only if getBundle returns. If it throws, the old bundle
			// stays. If a later getString throws, the titles set before it keep their new text and
			// the rest stay old.
			textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
			sTabTitle = textBundle.getString("lTitleTabService2");

			panelOilFilterClean.setTitleString(textBundle.getString("lTitleOilFilterClean"));
			panelOilFilterReplace.setTitleString(textBundle.getString("lTitleOilFilterReplace"));
		}
		catch (Exception ex) {
			// Any failure is logged as a warning with just the localized message, and the method
			// returns normally.
			CAT.warn(ex.getLocalizedMessage());
		}
	}

	/**
	 * Returns a constant key for help lookup, independent of locale.
	 */
	public String getHelpIDNode() {
		return "OilFilter";
	}

}
