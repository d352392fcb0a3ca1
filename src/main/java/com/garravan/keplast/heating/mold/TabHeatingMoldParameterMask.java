/*
 * Builds a tab panel for a range of mold heating zones. The left side holds a column of row
 * labels, a grid of HotrunnerZone views and a column of units. The right side holds a read-only
 * power group box and a button that opens HeatingQuickSetDialog. The constructor does all the
 * wiring, resolving PLC variables through the shared HmiVariableService from paths built from the
 * device name and zone index. Row labels, units and the quick set button's input level come from
 * zone 1, while the power values come from the first zone of this tab; changeLocale later
 * refreshes the bundle texts.
 */
package com.garravan.keplast.heating.mold;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.KHorizontalSplitPanel;

import espial.awt.ELabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class TabHeatingMoldParameterMask extends KTabPanel implements IVariableNamesHeatingMold, ActionListener {
	/**
	 * Logging category keyed on AbsHeatingMoldSettingsMask's class name; changeLocale writes its
	 * warnings here.
	 */
	protected static final Category CAT = Category.getInstance(AbsHeatingMoldSettingsMask.class.getName());
	/**
	 * Shares the bundle name with AbsHeatingMoldSettingsMask, so texts here come from the same
	 * bundle as that class.
	 */
	public static String sRESOURCE_BUNDLE = AbsHeatingMoldSettingsMask.sRESOURCE_BUNDLE;
	
	/**
	 * Loaded for the default locale when the object is created; changeLocale replaces it with the
	 * bundle for the new locale.
	 */
	protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
	
	/**
	 * Static, so one service instance serves every tab, and every variable lookup in the
	 * constructor goes through it.
	 */
	private static HmiVariableService hmiService = HmiVariableService.getService();
	
	/** quick set layout */
	public final static int iQUICKSET_UNIT_WIDTH = 20;

	/**
	 * Number of grid cells for zones on one tab; the constructor always adds exactly this many
	 * cells, padding with empty labels when the range is shorter.
	 */
	public final static int iMAX_ZONES_ON_TAB = 8;
	
	/**
	 * Grid that holds the zone views, sized by iMAX_ZONES_ON_TAB.
	 */
	private KvsGridLayout		gridLayoutHotrunners = new KvsGridLayout(1, iMAX_ZONES_ON_TAB);
	/**
	 * Stacks the power, current and voltage panels inside brdpanelPower in the order they are
	 * added.
	 */
	private KvsGridLayout 		gridLayoutBrdpanelPower = new KvsGridLayout(3,1);
	
	private KActionButton		actionButtonQuickSet = new KActionButton();
	private KvPanel			panelQuickSet = new KvPanel();
	
	private KvPanel			panelHotrunners = new KvPanel();
	private KvPanel			panelZoneUnits = new KvPanel();
	
	private KvPanel			panelHotrunnersLabels = new KvPanel();
	private KvPanel     panelHotrunnersUnits = new KvPanel();
	private KvPanel			panelHotrunnersLabelsTop = new KvPanel();
	private KvPanel			panelHotrunnersLabelsBottom = new KvPanel();

	private KBorderPanelSmall	brdpanelPower = new KBorderPanelSmall();
	
	private KLabelTip     				shortVarLabelPwrPower = new KLabelTip();
	private KLabelTip       			shortVarLabelPwrVolt  = new KLabelTip();
	private KLabelTip       			shortVarLabelPwrCurr  = new KLabelTip();
	
	/**
	 * Each power field reports the fixed IPlastConstants.dimNUMFIELD_SIZE as its preferred size
	 * whatever its content, so layouts size all three fields alike.
	 */
	private KvsNumField 				numfieldPwrPower = new KvsNumField() {
		public Dimension getPreferredSize() {
				return IPlastConstants.dimNUMFIELD_SIZE;		
		}
	};
	private KvsNumField 				numfieldPwrVolt  = new KvsNumField() {
		public Dimension getPreferredSize() {
				return IPlastConstants.dimNUMFIELD_SIZE;		
		}
	};
	
	private KvsNumField 				numfieldPwrCurr  = new KvsNumField() {
		public Dimension getPreferredSize() {
				return IPlastConstants.dimNUMFIELD_SIZE;		
		}
	};	
	
	private KUnitLabelTip     unitVarLabelPwrPower = new KUnitLabelTip();
	private KUnitLabelTip     unitVarLabelPwrVolt  = new KUnitLabelTip();
	private KUnitLabelTip     unitVarLabelPwrCurr  = new KUnitLabelTip();
	
	private KUnitLabelTip unitZoneAct = new KUnitLabelTip();
	private KUnitLabelTip unitZoneSet = new KUnitLabelTip();
	private KUnitLabelTip unitZoneTolPos = new KUnitLabelTip();
	private KUnitLabelTip unitZoneTolNeg = new KUnitLabelTip();
	private KUnitLabelTip unitZoneOut     = new KUnitLabelTip();

	private KLabelTip     labelChanel = new KLabelTip();
	private KShortVarLabelTip  labelShortOnOff = new KShortVarLabelTip();
	private KShortVarLabelTip  labelShortName = new KShortVarLabelTip();
	private KLabelTip     labelShortAct = new KLabelTip();
	private KLabelTip     labelShortSet = new KLabelTip();
	private KLabelTip     labelShortTolPos = new KLabelTip();
	private KLabelTip     labelShortTolNeg = new KLabelTip();
	private KLabelTip     labelShortOut = new KLabelTip();
	private KShortVarLabelTip  labelShortInc = new KShortVarLabelTip();
	
	private KvPanel       panelPwrPower = new KvPanel();
	private KvPanel       panelPwrVolt  = new KvPanel();
	private KvPanel       panelPwrCurr  = new KvPanel();

	/**
	 * Dereferenced power group variables for power, voltage and current; each stays null when its
	 * lookup fails, and its field then shows "---".
	 */
	private KVariable		kvarInGroupPW;
	private KVariable		kvarInGroupVO;
	private KVariable		kvarInGroupCU;

	/**
	 * Zone 1's visible set value variable, used to initialise the quick set button's visibility
	 * controller.
	 */
	private KVariable		kvarFirstZoneSet;

	/**
	 * @uml.dependency   supplier="com.garravan.keplast.heating.mold.HotrunnerZone"
	 */
	private HotrunnerZone[] hotrunnerZones = null;
	
	/**
	 * Splits the tab into panelLeft, which holds the zone grid, and panelQuickSet, which holds the
	 * power display and the button.
	 */
	private KHorizontalSplitPanel	panelMain = new KHorizontalSplitPanel();
	private KvPanel					panelLeft = new KvPanel();
	
	private KvPanel					panelRightDummy = new KvPanel();
	
// --- CONSTRUCTORS -----

	public TabHeatingMoldParameterMask(String sDeviceName, int iStart, int iEnd) {
		
		// Standard Variable für die linke Spalte
		String sFirstZoneElement1 = sDeviceName + ".sv_ZoneArray[" + 1;
		
		// Prefix of the first zone on this tab. For example, device "Mold" with iStart 9 gives
		// "Mold.sv_ZoneArray[9", and each lookup appends the closing bracket and member path.
		String sFirstZoneElementTab = sDeviceName + ".sv_ZoneArray[" + iStart;
		
		add(panelMain, BorderLayout.CENTER);
		
		panelMain.add(panelQuickSet, "Right");
		panelMain.add(panelLeft, "Left");
		panelLeft.add(panelHotrunnersLabels, BorderLayout.WEST);
		panelLeft.add(panelHotrunners, BorderLayout.CENTER);
		panelLeft.add(panelHotrunnersUnits, BorderLayout.EAST);
		panelMain.setPercentMiddle(700, 180);
			
		// Gives the west label column a preferred width of 50 and the east unit column a width of
		// 20.
		panelHotrunnersLabels.setPreferredSize(50, 0);
		panelHotrunnersUnits.setPreferredSize(20, 0);

		panelHotrunners.setLayout(gridLayoutHotrunners);
		
		// Creates one HotrunnerZone per index from iStart to iEnd inclusive, stored at i - iStart.
		// For example, iStart 9 and iEnd 16 give 8 entries with zone 9 at index 0. If iEnd is
		// below iStart - 1, the size is negative and construction throws.
		hotrunnerZones = new HotrunnerZone[iEnd - iStart + 1];
		for (int i=iStart; i<=iEnd; i++) {
			
			hotrunnerZones[i-iStart] = new HotrunnerZone(sDeviceName, i);
			
		}
		
		// Adds zones in array order, then empty ELabels until iMAX_ZONES_ON_TAB cells exist. A tab
		// with 3 zones therefore gets 5 blank cells, and its zone cells keep the size they have on
		// a full tab.
		for (int i=0; i<iMAX_ZONES_ON_TAB; i++) {
			if (i<hotrunnerZones.length) {
				panelHotrunners.add(hotrunnerZones[i]);
			} else {
				panelHotrunners.add(new ELabel());
			}
		}
		
		// set tab title
		if (iStart == iEnd) {
			// A single-zone tab is titled by its number, for example "5", while a range becomes "9
			// - 16".
			sTabTitle = "" + iStart;	
		}
		else {		
			sTabTitle = iStart + " - " + iEnd;
		}
		
		// ( panelQuickSet -> panelRightDummy(actionButtonQuickSet(+)) -> brdpanelPower(+) );
				
		brdpanelPower.setTitleString(textBundle.getString("lTxtPower"));
		
		// The power group values are display-only.
		numfieldPwrPower.setEditable(false);
		numfieldPwrCurr.setEditable(false);
		numfieldPwrVolt.setEditable(false);
				
		try {
			// Each power group variable is a pointer. The first lookup resolves the pointer
			// member, and the second appends "^" to its name to reach the pointed-to value, which
			// the field and unit label then bind to. The three lookups fail independently, so a
			// missing current variable still leaves power and voltage working.
			String	variable = sFirstZoneElementTab + "].Data^.pPowerGroup^.prInGroupPWI";
			try {
				kvarInGroupPW = hmiService.getVariable(variable);
				kvarInGroupPW = hmiService.getVariable(kvarInGroupPW.getName() + "^");
				numfieldPwrPower.setVariable(kvarInGroupPW);
				numfieldPwrPower.setPreferredSize(IPlastConstants.dimNUMFIELD_SIZE);
				shortVarLabelPwrPower.setText(textBundle.getString("lTxtPowerPwr"));
				unitVarLabelPwrPower.setVariable(kvarInGroupPW.getName());
			}
			catch (Exception ex) {
				// On failure the field shows "---" with justification 2, and the row's short label
				// text is never set.
				numfieldPwrPower.setJustification(2);
				numfieldPwrPower.setValue("---");
			}

			variable = sFirstZoneElementTab + "].Data^.pPowerGroup^.prInGroupCUI";
			try {
				kvarInGroupCU = hmiService.getVariable(variable);
				kvarInGroupCU = hmiService.getVariable(kvarInGroupCU.getName() + "^");
				numfieldPwrCurr.setVariable(kvarInGroupCU);
				numfieldPwrCurr.setPreferredSize(IPlastConstants.dimNUMFIELD_SIZE);
				shortVarLabelPwrCurr.setText(textBundle.getString("lTxtPowerCurr"));
				unitVarLabelPwrCurr.setVariable(kvarInGroupCU.getName());
			}
			catch (Exception ex) {
				numfieldPwrCurr.setJustification(2);
				numfieldPwrCurr.setValue("---");
			}
			
			variable = sFirstZoneElementTab + "].Data^.pPowerGroup^.prInGroupVOI";
			try {
				kvarInGroupVO = hmiService.getVariable(variable);
				kvarInGroupVO = hmiService.getVariable(kvarInGroupVO.getName() + "^");
				numfieldPwrVolt.setVariable(kvarInGroupVO);
				numfieldPwrVolt.setPreferredSize(IPlastConstants.dimNUMFIELD_SIZE);
				shortVarLabelPwrVolt.setText(textBundle.getString("lTxtPowerVolt"));
				unitVarLabelPwrVolt.setVariable(kvarInGroupVO.getName());
			}
			catch (Exception ex) {
				numfieldPwrVolt.setJustification(2);
				numfieldPwrVolt.setValue("---");
			}			
			

		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// --- Activate button QuickSet ---------------
		try {
			// Die erste Zone setzt das InputLevel des Quick Set Buttons.
			kvarFirstZoneSet = hmiService.getVariable(sFirstZoneElement1 + "].DataRetain^.rSetValVis");  
			actionButtonQuickSet.getVisiController().init(kvarFirstZoneSet);
		} catch (Exception ex) {
			// Fallback when zone 1's variable cannot be resolved or the controller init throws: a
			// fixed input level of 4 is set directly on the button.
			actionButtonQuickSet.setInputLevel(4);
		}
		
		// Labels and units and layout for Power Settings
		
		panelPwrPower.setLayout(new KPBeanLayout());
		((KPBeanLayout)panelPwrPower.getLayout()).setUnitWidth(iQUICKSET_UNIT_WIDTH);
		panelPwrCurr.setLayout(new KPBeanLayout());
		((KPBeanLayout)panelPwrCurr.getLayout()).setUnitWidth(iQUICKSET_UNIT_WIDTH);
		panelPwrVolt.setLayout(new KPBeanLayout());
		((KPBeanLayout)panelPwrVolt.getLayout()).setUnitWidth(iQUICKSET_UNIT_WIDTH);
		
		// Only the power label gets a preferred width of iQUICKSET_UNIT_WIDTH, while the current
		// and voltage labels use width 0. Every row receives its label, field and unit in that
		// order.
		shortVarLabelPwrPower.setPreferredSize(iQUICKSET_UNIT_WIDTH, IPlastConstants.iDEF_LINE_HEIGHT);
		shortVarLabelPwrPower.setCentered(false);
		unitVarLabelPwrPower.setCentered(false);
		panelPwrPower.add(shortVarLabelPwrPower);
		panelPwrPower.add(numfieldPwrPower);
		panelPwrPower.add(unitVarLabelPwrPower);

		shortVarLabelPwrCurr.setPreferredSize(0, IPlastConstants.iDEF_LINE_HEIGHT);
		shortVarLabelPwrCurr.setCentered(false);
		unitVarLabelPwrCurr.setCentered(false);
		panelPwrCurr.add(shortVarLabelPwrCurr);
		panelPwrCurr.add(numfieldPwrCurr);
		panelPwrCurr.add(unitVarLabelPwrCurr);

		shortVarLabelPwrVolt.setPreferredSize(0, IPlastConstants.iDEF_LINE_HEIGHT);
		shortVarLabelPwrVolt.setCentered(false);
		unitVarLabelPwrVolt.setCentered(false);
		panelPwrVolt.add(shortVarLabelPwrVolt);
		panelPwrVolt.add(numfieldPwrVolt);
		panelPwrVolt.add(unitVarLabelPwrVolt);

		unitVarLabelPwrVolt.setPreferredSize(0, iQUICKSET_UNIT_WIDTH);
		
		brdpanelPower.add(panelPwrPower);
		brdpanelPower.add(panelPwrCurr);
		brdpanelPower.add(panelPwrVolt);
		
		// The rows were added before this layout is set; the three-row grid then places power,
		// current and voltage in add order.
		brdpanelPower.setLayout(gridLayoutBrdpanelPower);
		
		// Labels for Names of Settings
		labelChanel.setPreferredSize(0, IPlastConstants.iDEF_LINE_HEIGHT);
		labelChanel.setText(textBundle.getString("lTxtChanel"));
		labelChanel.setCentered(false);
		// The on/off, name and increment labels take their text from zone 1 variable paths instead
		// of bundle keys, and changeLocale does not touch them.
		labelShortOnOff.setVariable(sFirstZoneElement1 + "].DataRetain^.bUsed");
		labelShortOnOff.setCentered(false);
		labelShortName.setVariable(sFirstZoneElement1 + "].DataRetain^.iName");
		labelShortName.setCentered(false);
		labelShortAct.setPreferredSize(0, IPlastConstants.iDEF_LINE_HEIGHT);
		labelShortAct.setText(textBundle.getString("lTxtTemperature"));
		labelShortAct.setCentered(false);
		labelShortSet.setText(textBundle.getString("lTxtSetTemp"));
		labelShortSet.setCentered(false);
		labelShortTolPos.setText(textBundle.getString("lTxtUpperTol"));
		labelShortTolPos.setCentered(false);
		labelShortTolNeg.setText(textBundle.getString("lTxtLowerTol"));
		labelShortTolNeg.setCentered(false);
		labelShortOut.setText(textBundle.getString("lTxtOutput"));
		labelShortOut.setCentered(false);
		labelShortInc.setVariable(sFirstZoneElement1 + "].Data^.bUseIncTemperature");
		labelShortInc.setCentered(false);
		
		// The top grid holds three name rows and is anchored north. The bottom grid holds six
		// value rows and is anchored south, matching the six-row unit grid on the east side.
		panelHotrunnersLabelsTop.setLayout(new KvsGridLayout(3, 1));
		panelHotrunnersLabelsTop.add(labelChanel);
		panelHotrunnersLabelsTop.add(labelShortOnOff);
		panelHotrunnersLabelsTop.add(labelShortName);

		panelHotrunnersLabelsBottom.setLayout(new KvsGridLayout(6, 1));

		panelHotrunnersLabelsBottom.add(labelShortAct);
		panelHotrunnersLabelsBottom.add(labelShortSet);
		panelHotrunnersLabelsBottom.add(labelShortTolPos);
		panelHotrunnersLabelsBottom.add(labelShortTolNeg);
		panelHotrunnersLabelsBottom.add(labelShortOut);
		panelHotrunnersLabelsBottom.add(labelShortInc);

		panelHotrunnersLabels.add(panelHotrunnersLabelsTop, BorderLayout.NORTH);
		panelHotrunnersLabels.add(panelHotrunnersLabelsBottom, BorderLayout.SOUTH);

		// Labels for units
		panelHotrunnersUnits.add(panelZoneUnits, BorderLayout.SOUTH);
		
		unitZoneAct.setPreferredSize(0, IPlastConstants.iDEF_LINE_HEIGHT);
		// Unit labels are bound to zone 1's variables; the actual temperature uses the
		// dereferenced prActTemp pointer.
		unitZoneAct.setVariable(sFirstZoneElement1 + "].Data^.prActTemp^");
		unitZoneAct.setCentered(false);
		unitZoneSet.setVariable(sFirstZoneElement1 + "].DataRetain^.rSetValVis");
		unitZoneSet.setCentered(false);
		unitZoneTolPos.setVariable(sFirstZoneElement1 + "].DataRetain^.rUpperTolVis");
		unitZoneTolPos.setCentered(false);
		unitZoneTolNeg.setVariable(sFirstZoneElement1 + "].DataRetain^.rLowerTolVis");
		unitZoneTolNeg.setCentered(false);
		unitZoneOut.setVariable(sFirstZoneElement1 + "].Data^.rOutputValue");
		unitZoneOut.setCentered(false);
		
		// Dummy Panel rechts: enthält Leistungsanzeige und QuickSet Button
		panelRightDummy.setBackground(panelRightDummy.getBackground());
		// Vertical flow with a gap of 10 between the power box and the quick set button.
		KvVerticalFlowLayout flowlayoutRight = new KvVerticalFlowLayout(0);
		flowlayoutRight.setVgap(10);
		panelRightDummy.setLayout(flowlayoutRight);
		panelRightDummy.add(brdpanelPower);
		panelRightDummy.add(actionButtonQuickSet);
		panelQuickSet.add(panelRightDummy, BorderLayout.NORTH);

		// Units for Settings
		
		panelZoneUnits.add(unitZoneAct);
		panelZoneUnits.add(unitZoneSet);
		panelZoneUnits.add(unitZoneTolPos);
		panelZoneUnits.add(unitZoneTolNeg);
		panelZoneUnits.add(unitZoneOut);
		// Damit die Höhe von dem InOut intervall label passt
		panelZoneUnits.add(new ELabel());

		// Six rows: the five units plus the empty label. As with the power box, the layout is set
		// after the children are added.
		panelZoneUnits.setLayout(new KvsGridLayout(6, 1));
		
		actionButtonQuickSet.setText(textBundle.getString("lQuickSet"));
		// The button width is the default field width minus the shadow width.
		actionButtonQuickSet.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH - PlastConstants.iSHADOW_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT);
		// This tab is the only listener registered here, so actionPerformed runs on quick set
		// clicks.
		actionButtonQuickSet.addActionListener(this);
				
	}

	/**
	 * Reloads the bundle for the given locale after the superclass update, then re-reads the
	 * bundle-driven texts in order. If a lookup throws, the warning is logged, and the labels
	 * after it keep their previous text.
	 */
	public void changeLocale(Locale locale) {
		super.changeLocale(locale);
		try {
			textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);

			labelChanel.setText(textBundle.getString("lTxtChanel"));
			
			labelShortAct.setText(textBundle.getString("lTxtTemperature"));

			labelShortSet.setText(textBundle.getString("lTxtSetTemp"));
			
			labelShortTolPos.setText(textBundle.getString("lTxtUpperTol"));

			labelShortTolNeg.setText(textBundle.getString("lTxtLowerTol"));
			
			labelShortOut.setText(textBundle.getString("lTxtOutput"));

			actionButtonQuickSet.setText(textBundle.getString("lQuickSet"));

		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}
	}
	
	@Override
	public String getHelpIDNode()
	{
		// Constant help node, the same whatever the device or zone range.
		return "general";
	}

	/**
	 * Creates a new HeatingQuickSetDialog for every event and shows it; the event itself is not
	 * inspected.
	 */
	public void actionPerformed(ActionEvent e) {
		
		HeatingQuickSetDialog qsDialog = new HeatingQuickSetDialog();
		qsDialog.showDialog();
	}
}
