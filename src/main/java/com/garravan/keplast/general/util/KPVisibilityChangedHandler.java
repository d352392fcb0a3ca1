/*
 * Keeps one shared cache of PLC variables keyed by name and turns their value changes into a
 * frame-wide visibility refresh. Callers register variables through
 * getInstance().registerVariable. startRefresh then puts the cached variables into one
 * communication group and activates it. Variables registered after that are added to the existing
 * group directly. Value changes only reach KvFrame.fireVisibilityChanged once a group exists.
 */
package com.garravan.keplast.general.util;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KPVisibilityChangedHandler extends Hashtable implements ValueChangedListener {

	private static KPVisibilityChangedHandler instance = null;
	/**
	 * Id of the communication group. It stays null until startRefresh creates the group, and
	 * valueChanged ignores changes while it is null.
	 */
	private Integer commGroup = null;
	
	private KPVisibilityChangedHandler() {
        super();
    }

	public void startRefresh() {
		if (commGroup == null) {
			// Snapshot of the cached variables, so the group is created with every variable
			// registered so far.
			Vector variables = new Vector(super.size());
			for (Enumeration varEnum = super.elements(); varEnum.hasMoreElements();) {
				variables.addElement(varEnum.nextElement());
            }
			try {            	
				commGroup = HmiVariableService.getService().addGroup("KPVisi", variables);
            } catch (Exception ex) {
            	ex.printStackTrace(System.err);
            }
		}
		HmiVariableService.getService().activateGroup(commGroup);
	}
	
	public static KPVisibilityChangedHandler getInstance() {
		if (instance == null)
			instance = new KPVisibilityChangedHandler();
		return instance;
	}
	
	public KVariable registerVariable(String variable) throws Exception {
		// Each name is fetched from the service and subscribed to once; a repeated call returns
		// the cached variable.
		KVariable kvar = (KVariable) super.get(variable);
		if (kvar == null) {
			kvar = HmiVariableService.getService().getVariable(variable);
			super.put(variable, kvar);
			kvar.addListener(this);
			if (commGroup != null)
				HmiVariableService.getService().addVariablesToGroup(commGroup, new KVariable[] {kvar});
		}
		return kvar;
	}
	
	public void valueChanged(ValueChangedEvent event) {
	  // reason 0: the variable's value has changed
	  if (event.getReason() == 0) {
	  	if (commGroup != null)
	  		KvFrame.getInstance().fireVisibilityChanged();
	  }	  
	}
}
