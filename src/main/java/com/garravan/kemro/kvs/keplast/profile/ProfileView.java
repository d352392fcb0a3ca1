package com.garravan.kemro.kvs.keplast.profile;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.recipe.framework.KvInput;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import espial.awt.guidef.ButtonDef;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The graph side of a profile: the profile graph and, for a column the stage table hides, a button
 * that sets that value (pressure or velocity) for all stages. The value entered goes to the
 * reference stage (stage 1), which the profile hands on to the other stages.
 */
public class ProfileView extends KvPanel {

	/** Keyboard input whose value the view takes (see setModelValue of its subclasses). */
	class Delegator extends KvInput {
	}

	private KProfile profile;
	private ProfileStage referenceStage;
	private SvPlaus pressurePlaus;
	private SvPlaus velocityPlaus;

	private KvPanel panelButtons = new KvPanel(new GridLayout(1, 0));
	private KvsActionButton buttonPressure = new KvsActionButton();
	private KvsActionButton buttonVelocity = new KvsActionButton();

	/**
	 * The button listeners read referenceStage when clicked, so setReferenceStage must have run
	 * before either button can be pressed.
	 */
	public ProfileView() {
		super(new BorderLayout());
		((ButtonDef)buttonPressure).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showInput(new ProfilePressureDelegator(ProfileView.this, ProfileView.this), referenceStage.kVarPressure);
			}
		});
		((ButtonDef)buttonVelocity).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showInput(new ProfileVelocityDelegator(ProfileView.this, ProfileView.this), referenceStage.kVarVelocity);
			}
		});
		add(panelButtons, BorderLayout.SOUTH);
	}

	public void addProfileGraph(ProfileGraph graph) {
		add(graph, BorderLayout.CENTER);
	}

	/** Shows a button for each value column that the profile's stage table hides. */
	public void setProfile(KProfile profile) {
		this.profile = profile;
		// Removing all buttons first means repeated calls never add a button twice.
		panelButtons.removeAll();
		if (!profile.isPressureVisible()) {
			panelButtons.add(buttonPressure);
		}
		if (!profile.isVelocityVisible()) {
			panelButtons.add(buttonVelocity);
		}
	}

	public void setReferenceStage(ProfileStage stage) {
		referenceStage = stage;
		// A stage without the variable gives the button an empty label.
		buttonPressure.setText(getText(stage.kVarPressure));
		buttonVelocity.setText(getText(stage.kVarVelocity));
	}

	public void setPressurePlaus(SvPlaus plaus) {
		pressurePlaus = plaus;
	}

	public void setVelocityPlaus(SvPlaus plaus) {
		velocityPlaus = plaus;
	}

	/** Takes an entered pressure (in the shown unit) for the reference stage. */
	public void setPressure(Object value) {
		writeValue(referenceStage.kVarPressure, value, pressurePlaus);
	}

	/** Takes an entered velocity (in the shown unit) for the reference stage. */
	public void setVelocity(Object value) {
		writeValue(referenceStage.kVarVelocity, value, velocityPlaus);
	}

	private static String getText(KVariable kVar) {
		// A non-null variable must be a SysVarTextObject, or the cast throws.
		return kVar == null ? "" : ((SysVarTextObject)kVar).getLangText();
	}

	private void showInput(Delegator input, KVariable kVar) {
		// A stage without this variable opens no keyboard.
		if (kVar == null) {
			return;
		}
		input.setDescription(getText(kVar));
		input.showKeyboard();
	}

	/** Writes the value unless it is no number or lies outside the profile's limits. */
	private void writeValue(KVariable kVar, Object value, SvPlaus plaus) {
		if (kVar == null || value == null) {
			return;
		}
		try {
			// The value is parsed from its trimmed string form, so " 12.5 " becomes 12.5. It is
			// converted from the displayed unit to the PLC value before the limit check. The
			// limits are therefore checked in PLC terms.
			Object plcValue = kVar.convertDisplayedValueToPlcValue(Double.valueOf(value.toString().trim()));
			// With no plausibility object set, no limit check is made.
			if (plaus != null && !plaus.isPlausible(((Number)plcValue).doubleValue())) {
				profile.getLogger().warn("Value " + value + " outside the limits of " + kVar.getName());
				return;
			}
			HmiVariableService.getService().writeValidValue(kVar, plcValue, true);
		} catch (Exception ex) {
			profile.getLogger().warn("Value " + value + " not written to " + kVar.getName(), ex);
		}
	}
}
