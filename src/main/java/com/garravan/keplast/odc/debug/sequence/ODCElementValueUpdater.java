/*
 * Keeps one ODCElement in step with three controller variables. The constructor looks up the step
 * state by the element's original column and row, and the activation flag and active time by
 * movement number, then subscribes to all three. valueChanged copies each changed value into the
 * matching element field and calls the single registered ODCChangeListener. The sequence entry
 * panel reads state and dActiveTime from the same element when it paints. removeVariables
 * unsubscribes and drops every reference.
 */
package com.garravan.keplast.odc.debug.sequence;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.debug.ODCChangeListener;

public class ODCElementValueUpdater implements ValueChangedListener {

	private KVariable kvarStepState = null;
	private KVariable kvarActivated = null;
	private KVariable kvarActiveTime = null;
	private ODCElement odcElement = null;

	ODCChangeListener m_listener;

	/**
	 * If looking up or subscribing either of the first two variables fails, the error is printed,
	 * construction continues and the failed references stay null. The active time is handled in
	 * its own try, so a failure there does not affect the other two.
	 */
	public ODCElementValueUpdater(ODCElement odcElement, int movenr) {

		this.odcElement = odcElement;

		HmiVariableService hmiService = HmiVariableService.getService();

		try {
			// registrieren
			kvarStepState = hmiService.getVariable(new StringBuffer("ODC1.sv_ODCSequenceInt[").append(odcElement.iOriginalColumn).append("]").append(
					"[").append(odcElement.iOriginalRow).append("].StepState").toString());
			kvarActivated = hmiService.getVariable(new StringBuffer("system.sv_MovementsAvailable[").append(movenr).append("].pMovementData^.pbActivated^").toString());

			kvarStepState.addListener(this);
			kvarActivated.addListener(this);

		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			// aktive Zeit registrieren
			kvarActiveTime = hmiService.getVariable(new StringBuffer("system.sv_MovementsAvailable[").append(movenr).append("].pMovementData^.pdActiveTimeAct^").toString());
			kvarActiveTime.addListener(this);
		} catch(Exception e) {
		}
	}

	public void valueChanged(ValueChangedEvent event) {
		// Only events whose reason is 0 update the element; events with any other reason are
		// ignored.
		if (event.getReason() != 0)
			return;
		try {
			KVariable kvar = event.getVariable();

			if (kvar.equals(kvarStepState)) {
				int val = kvarStepState.getIntValue();
				odcElement.state = val;
				fireChangeEvent();
			}
			else if (kvar.equals(kvarActivated)) {
				// The element stores the inverse, so an activation value of true gives
				// bDeactivated false.
				odcElement.bDeactivated = !kvarActivated.getBooleanValue();
				fireChangeEvent();
			}
			else if (kvar.equals(kvarActiveTime)) {
				odcElement.dActiveTime = kvarActiveTime.convertPlcValueToDisplayedValue(kvarActiveTime.getValue()).doubleValue();
				fireChangeEvent();
			}

		} catch (Exception ex) {ex.printStackTrace();}

	}

	public void removeVariables() {
		if (kvarStepState != null)
			kvarStepState.remove(ValueChangedListener.class, this);
		if (kvarActivated != null)
			kvarActivated.remove(ValueChangedListener.class, this);
		if (kvarActiveTime != null)
			kvarActiveTime.remove(ValueChangedListener.class, this);

		kvarStepState = null;
		kvarActivated = null;
		kvarActiveTime = null;
		odcElement = null;
		m_listener = null;
	}

	protected void fireChangeEvent( ) {
		if (m_listener != null)
			m_listener.stateChanged();
	}

	public void setListener( ODCChangeListener listener ) {
		m_listener = listener;
	}

}
