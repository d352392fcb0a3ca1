/*
 * Builds the row of column headings that sits above RampAdjustField1Line: a blank placeholder,
 * numbered labels 1 to iMAX_RAMPSTAGE, each 42 wide, and an end label. The end label text is fixed
 * at design time and otherwise comes from GlobalTextMan. changeLocale reloads only the end label
 * for the given locale; the number labels are plain digits.
 */
package com.garravan.kemro.kvs.keplast.widgets.special;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.kvs.keplast.general.util.GlobalTextMan;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;

import java.beans.Beans;
import java.util.Locale;

/**
 * Zeichnet die nummeriert Ueberschriften fuer das Rampenprofile.
 */
public class RampAdjustField1LineHeader extends KvPanel implements IKPWidgetsConstants {

	protected KPBeanLayout beanLayout = new KPBeanLayout(true);

	private KLabelTip textLabelEnd = new KLabelTip();
	private KLabelTip [] stepLabels = new KLabelTip[RampAdjustField1Line.iMAX_RAMPSTAGE];
	/**
	 * Erzeugt die Ueberschriften
	 */
	public RampAdjustField1LineHeader() {
		setLayout(beanLayout);
		// At design time the text is "End" rather than a lookup by key.
		textLabelEnd.setText(Beans.isDesignTime() ? "End" : GlobalTextMan.getText("lEndProfile"));
		int fieldWidth = 42;
		add(new ELabel());		//Damit TextLabel End sich mit den RampLabel deckt
		for (int i = 0; i < stepLabels.length; i++) {
			// Numbering starts at 1 to match the point numbers the stage fields bind to.
			stepLabels[i] = new KLabelTip((i+1)+"");
			stepLabels[i].setCentered(true);
			stepLabels[i].setPreferredSize(fieldWidth , IPlastConstants.iDEF_FIELD_HEIGHT);
			add(stepLabels[i]);
		}
		textLabelEnd.setPreferredSize((fieldWidth), IPlastConstants.iDEF_FIELD_HEIGHT);
		add(textLabelEnd);
		
		// Keeps the layout width but uses the same fixed line height as RampAdjustField1Line.
		setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
	}
	
	public void changeLocale(Locale locale) {
		textLabelEnd.setText(GlobalTextMan.getText("lEndProfile", locale));
	}
}
