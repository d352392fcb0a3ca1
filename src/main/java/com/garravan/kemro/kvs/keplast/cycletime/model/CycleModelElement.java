/*
 * Holds the timing values of one movement entry of the CycleTime.sv_AvailableMovements array and
 * passes each change on to its own property listeners. setIdx binds an element to an array index
 * and reads its component id. For ids above 100 it also registers the element on seven time
 * variables. valueChanged then converts each incoming raw value to seconds and routes it to the
 * matching setter. Every setter stores its value and fires through notifyListeners, which reuses
 * one shared event object. Scale, tolerance and position values are set from outside, position
 * only within this package.
 */
package com.garravan.kemro.kvs.keplast.cycletime.model;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.EventListenerList;
import com.garravan.util.MultiResourceBundle;

import java.io.IOException;

/**
 * Properties des Width Hintergrunddaten des Models
 */
public class CycleModelElement implements ValueChangedListener {
	
	/************************ mustersymbolik *******************************/
	private EventListenerList m_listeners;
	/**
	 * EventObjekt das zärend der weiter Verarbeitungskette mitgefuehrt wird
	 * und z.B. den Bezug auf das Model enthaelt
	 */
	private ElementPropertyChangeEvent m_event;
	/************************/
	
	private float m_startScaleValue = 0;
	/**
	 * The scale runs from 0 to 20 until setStartScaleValue or setEndScaleValue overrides it; both
	 * setters also fire an event.
	 */
	private float m_endScaleValue = 20;
	private float m_refValueStart;
 	private float m_refValueDuration;
	private float m_limitValueStart;
	private float m_limitValueDuration;
	private float m_lastValueStart;
	private float m_lastValueDuration;
	private float m_actValueStart;
	private float m_actValueDuration;
	private int m_toleranceValue;

	/**
	 * Sequence number of the movement in the active selection, written through setPosValue; the
	 * data model treats a value above 0 as active and 0 or less as inactive when it picks the
	 * event type.
	 */
	private int m_position;    
	private String m_propKey;
	private int m_idx;
	/**
	 * Konstanten fuer den zugriff auf die Variable
	 */
	protected String m_varPrefix;
	/**
	 * Component id read in setIdx; isWellKnownComp decides on this value alone.
	 */
	private int m_compId;
	private static final String PD_LIMIT = ".pdLimit";
	private static final String REF_DURATION = ".dRefDuration";
	private static final String REF_START_TIME = ".dRefStartTime";
	private static final String LAST_DURATION = ".dLastDuration";
	private static final String LAST_START_TIME = ".dLastStartTime";
	private static final String DURATION = ".dDuration";
	private static final String START_TIME = ".dStartTime";
	
	/************************ mustersymbolik *******************************/
	public void addPropertyChangeListener(final ElementPropertyChangedListener listener) {
		m_listeners.add(ElementPropertyChangedListener.class, listener);
	}

	public void removePropertyChangeListener(final ElementPropertyChangedListener listener) {
		m_listeners.remove(ElementPropertyChangedListener.class, listener);
	}

	protected void fireEvent(ElementPropertyChangeEvent event) {
		synchronized(m_listeners) {
			// The list holds pairs of class and listener, so with two listeners cnt is 4, i takes
			// 2 then 0, and the listeners sit at indices 3 and 1. Each call is wrapped so that an
			// exception in one listener does not keep the others from being notified.
			int cnt = m_listeners.getListenerCount() * 2;
			Object[] tmp = m_listeners.getListenerList();
			for(int i = cnt - 2; i >= 0; i -= 2) {
				try {
					((ElementPropertyChangedListener)tmp[i + 1]).propertyChanged(event);
				} catch(Throwable t) {
					// Fehler in fremden Codeteilen soll uns nicht mit reissen ;)
				}
			}
		}
	}
	/************************ mustersymbolik-ende *******************************/
	public float getScaleStart() {
		return m_startScaleValue;
	}

	public float getScaleEnd() {
		return m_endScaleValue;
	}

	public float getActValueDuration() {
		return m_actValueDuration;
	}

	public void setActValueDuration(float f) {
		m_actValueDuration = f;
		notifyListeners(f, ElementPropertyChangeEvent.ACT_DURATION_VALUE_CHANGED);
	}
	
	/**
	 * All setters share the one m_event instance, so a listener receives the same object every
	 * time and its type and value are overwritten by the next change; a listener that must keep a
	 * value has to read it during the call.
	 */
	private void notifyListeners(final float f, final int type) {
		m_event.setType(type);
		m_event.setValue(f);
		fireEvent(m_event);
	}

	public float getActValueStart() {
		return m_actValueStart;
	}

	public void setActValueStart(final float f) {
		m_actValueStart= f;
		notifyListeners(f, ElementPropertyChangeEvent.ACT_START_VALUE_CHANGED);
	}

	public float getLastValueDuration() {
		return m_lastValueDuration;
	}

	public void setLastValueDuration(final float f) {
		m_lastValueDuration = f;
		notifyListeners(f, ElementPropertyChangeEvent.LAST_DURATION_VALUE_CHANGED);
	}

	public float getLastValueStart() {
		return m_lastValueStart;
	}

	public void setLastValueStart(final float f) {
		m_lastValueStart= f;
		notifyListeners(f, ElementPropertyChangeEvent.LAST_START_VALUE_CHANGED);
	}

	public float getLimitValueDuration() {
		return m_limitValueDuration;
	}

	public void setLimitValueDuration(final float f) {
		m_limitValueDuration = f;
		notifyListeners(f, ElementPropertyChangeEvent.LIMIT_DURATION_VALUE_CHANGED);
	}

	public float getLimitValueStart() {
		return m_limitValueStart;
	}

	public void setLimitValueStart(final float f) {
		m_limitValueStart = f;
		notifyListeners(f, ElementPropertyChangeEvent.LIMIT_START_VALUE_CHANGED);
	}

	public float getRefValueDuration() {
		return m_refValueDuration;
	}

	public void setRefValueDuration(final float f) {
		m_refValueDuration = f;
		notifyListeners(f, ElementPropertyChangeEvent.REF_DURATION_VALUE_CHANGED);
	}

	public float getRefValueStart() {
		return m_refValueStart;
	}

	public void setRefValueStart(final float f) {
		m_refValueStart = f;
		notifyListeners(f, ElementPropertyChangeEvent.REF_START_VALUE_CHANGED);
	}

	public void setStartScaleValue(final float value) {
		m_startScaleValue = value;
		notifyListeners(value, ElementPropertyChangeEvent.START_SCALE_VALUE_CHANGED);
	}
	
	public void setEndScaleValue(final float value) {
		m_endScaleValue = value;
		notifyListeners(value, ElementPropertyChangeEvent.END_SCALE_VALUE_CHANGED);
	}
    
	public CycleModelElement() {
		m_listeners = new EventListenerList();
		m_event = new ElementPropertyChangeEvent(this);
	}
	
	/**
	 * liefert den Namen der Bewegungsart
	 * @return Name der Bewegungsart
	 */
	public String getMovement() {
		// Builds the label from the resource text for m_propKey, the device index and the short
		// text of the MoveId variable, separated by spaces; if the variable lookup fails, the
		// exception is printed and the label is returned without the short text.
		StringBuffer name = new StringBuffer();
		name.append(MultiResourceBundle.getStringResource("system.hmi.text.systemtx", m_propKey));
		name.append(' ');
		name.append(m_idx);
		name.append(' ');
		HmiVariableService service = HmiVariableService.getService();
		try {
			KVariable variable = service.getVariable(m_varPrefix + ".pMoveData^.MoveId");
			name.append(((SysVarTextObject)variable).getKurzText());
		} catch (VartypeException e) {
			e.printStackTrace();
		} catch (VarNotExistException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return name.toString();
	}
	
	/**
	 * handelt es sich um eine bekannte Komponente
	 * @return well known
	 */
	public boolean isWellKnownComp() {
		// Only ids strictly greater than 100 count, so 101 yields true and 100 yields false.
		if(m_compId > 100)  return true;
		return false;
	}

	/**
	 * Copies the current actual start and duration into the reference values locally, firing the
	 * start event before the duration event; nothing is written to the controller here.
	 */
	public void setActToRef() {
		setRefValueStart(m_actValueStart);
		setRefValueDuration(m_actValueDuration);
	}

	public int getToleranceValue() {
		return m_toleranceValue;
	}
	
	public void setToleranceValue(final int value) {
		m_toleranceValue = value;
		notifyListeners(value, ElementPropertyChangeEvent.TOLERANCE_CHANGED);
	}
	
	/************************* Implementierung des Listeners *****************/
	/**
	 * setzt den Index im Bewegungsarray und meldet sich bei bekannten Komponenten
	 * an den Zeitvariablen als Listener an
	 */
	void setIdx(final int index) throws VartypeException, VarNotExistException, IOException, NetworkException {
		KVariable variable = null;
		HmiVariableService service = HmiVariableService.getService();
		// With index 3 the prefix becomes CycleTime.sv_AvailableMovements[3], and every variable
		// suffix below is appended to it.
		m_varPrefix = "CycleTime.sv_AvailableMovements" + '[' + index + ']';
		// The component id is read first through a temporary variable, because it decides whether
		// anything else is read or registered.
		variable = service.getTempVariable(m_varPrefix + ".DeviceId.CompId", service.getNetworkClient().getAbsItem(m_varPrefix + ".DeviceId.CompId"), false);
		m_compId = variable.getIntValue();
		// Elements that are not well known stop here, so their key, device index and listeners
		// stay unset and they never receive time updates.
		if( !isWellKnownComp() ) {
			return;
		}
		// A char plus a String concatenates, so a component id text of 150 gives the key S150.
		m_propKey = 'S' + variable.getStringValue();
		variable = service.getVariable(m_varPrefix + ".DeviceId.IndexId");
		m_idx = variable.getIntValue();
 		
		// listener anmelden!
		variable = service.getVariable(m_varPrefix + START_TIME);
		// The element registers itself on all seven time variables, and each later change arrives
		// in valueChanged.
		variable.addListener(this);
		variable = service
			.getVariable(m_varPrefix + DURATION);
		variable.addListener(this);
		variable = service
			.getVariable(m_varPrefix + LAST_START_TIME);
		variable.addListener(this);
		variable = service
			.getVariable(m_varPrefix + LAST_DURATION);
		variable.addListener(this);
		variable = service
			.getVariable(m_varPrefix + REF_START_TIME);
		variable.addListener(this);
		variable = service
			.getVariable(m_varPrefix + REF_DURATION);
		variable.addListener(this);
		variable = service
			.getVariable(m_varPrefix + PD_LIMIT);
		variable.addListener(this);
	}

	/**
	 * The suffix checks cannot overlap: each suffix starts with a dot directly before its own
	 * segment, so .dDuration does not match a name ending in .dLastDuration. A read error leaves
	 * the stored value unchanged and fires nothing.
	 */
	public void valueChanged(final ValueChangedEvent event) {
		KVariable variable = (KVariable)event.getSource();
		String varName = ((SysVarTextObject)variable).getName();
		try {
			// ticks in s umrechen!
			if( varName.endsWith(START_TIME) ) {
				// Dividing by 1000000 turns a raw value of 2500000 into 2.5 seconds; the .pdLimit
				// variable feeds only the limit duration.
				setActValueStart((float)variable.getDoubleValue() /	1000000);
			} else if( varName.endsWith(DURATION) ) {
				setActValueDuration((float)variable.getDoubleValue() / 1000000);
			} else if( varName.endsWith(LAST_START_TIME) ) {
				setLastValueStart((float)variable.getDoubleValue() /	1000000);
			} else if( varName.endsWith(LAST_DURATION) ) {
				setLastValueDuration((float)variable.getDoubleValue() /	1000000);
			} else if( varName.endsWith(REF_START_TIME) ) {
				setRefValueStart((float)variable.getDoubleValue() /	1000000);
			} else if( varName.endsWith(REF_DURATION) ) {
				setRefValueDuration((float)variable.getDoubleValue() /	1000000);
			} else if( varName.endsWith(PD_LIMIT) ) {
				setLimitValueDuration((float)variable.getDoubleValue() / 1000000);
			}
		} catch (VartypeException e) {
			// Wert bleibt unveraendert
		}
	}
	
	/**
	 * Only stores the position and fires no property event; the data model publishes the resulting
	 * model event itself.
	 */
	void setPosValue(int position) {
		m_position = position;
	}
	
	public int getPosition() {
		return m_position;
	}
	
	/**
	 * Used by the data model to address the .uPosition variable of this entry.
	 */
	String getVarPrefix() {
		return m_varPrefix;
	}
	/************************* Implementierung des Listeners-Ende*****************/

	public String toString() {
		// Each string conversion goes through getMovement and therefore reads the MoveId variable
		// again.
		return getMovement();
	}

	public void setNewPos(int position) {
		// ohne Funktion
	}
}
