/*
 * Sets up one custom profile stage row from the variable names the caller passes in. The inherited
 * pressure, velocity and position fields are each bound to a variable and enabled or disabled. A
 * limit-switch mark is added if a mark variable is given, and an empty label takes its place if
 * not. The bShowLimitSwitchAtPosition flag decides whether that component is returned for the
 * custom-mark column or put in the position slot.
 */
package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.ELabel;

import java.awt.Component;

public class ProfileStageCustom extends ProfileStage {
	private Component compMarkCustom = null;

	private String sTitleTextBundle = null;
	private String sTitleTextKey = null;

	protected KvsMark markCustom = null;

	private boolean bShowLimitSwitchAtPosition = false;

	public ProfileStageCustom(String sTitleTextBundle, String sTitleTextKey,
			String sStageActiveVariable, String sLimitSwitchMark, String sPressureVariable, String sVelocityVariable,
			String sPositionVariable, boolean bEnablePressure, boolean bEnableVelocity, boolean bEnablePosition,
			boolean bShowLimitSwitchAtPosition) {
		// Only null marks a field as absent for the base stage. An empty name still counts as
		// present, but the checks below leave it unbound.
		super(sPressureVariable != null, sVelocityVariable != null, sPositionVariable != null);
		this.sTitleTextBundle = sTitleTextBundle;
		this.sTitleTextKey = sTitleTextKey;
		this.bShowLimitSwitchAtPosition = bShowLimitSwitchAtPosition;
		super.markActiveStage.setVariable(sStageActiveVariable);

		if (sPressureVariable != null && !sPressureVariable.equals("")) {
			super.numfieldPressure.setVariable(sPressureVariable);
			super.numfieldPressure.setEnabled(bEnablePressure);
		}
		if (sVelocityVariable != null && !sVelocityVariable.equals("")) {
			super.numfieldVelocity.setVariable(sVelocityVariable);
			super.numfieldVelocity.setEnabled(bEnableVelocity);
		}
		if (sPositionVariable != null && !sPositionVariable.equals("")) {
			((KvsNumField)super.numfieldPosition).setVariable(sPositionVariable);
			super.numfieldPosition.setEnabled(bEnablePosition);
		}
		
		if (sLimitSwitchMark != null && !sLimitSwitchMark.equals("")) {
			markCustom = new KvsMark();
			markCustom.setVariable(sLimitSwitchMark);
			markCustom.setMarkColor(IPlastColors.COL_PLAST_GREEN);
			markCustom.setMarkSize(IPlastConstants.iDEF_MARK_SIZE);
			compMarkCustom = markCustom;
		} else {
			// Without a mark variable, an empty ELabel is added instead, so the slot is still
			// filled.
			compMarkCustom = new ELabel();
		}

		this.add(compMarkCustom);
	}

	/**
	 * Overridden with an empty body, so the stage mark is not updated automatically.
	 */
	protected void updateStageMark(boolean bForceUpdate) {
	}

	/**
	 * This getter and getComponentPosition work as a pair. When the flag is true, the mark goes to
	 * the position slot and each call here returns a new empty label. Otherwise the mark goes here
	 * and the base position field is used.
	 */
	public Component getComponentMarkCustom() {
		if(!bShowLimitSwitchAtPosition) {
			return compMarkCustom;
		} else {
			return new ELabel();
		}		
	}
	
	public Component getComponentPosition() {

		if(bShowLimitSwitchAtPosition) {
			return compMarkCustom;
		} else {
			return super.getComponentPosition();
		}
	}

	public String getTextBundle() {
		return sTitleTextBundle;
	}

	public String getTextTitleKey() {
		return sTitleTextKey;
	}
}
