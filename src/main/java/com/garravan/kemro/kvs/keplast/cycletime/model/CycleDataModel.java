package com.garravan.kemro.kvs.keplast.cycletime.model;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.EventListenerList;

import java.io.IOException;

/**
 * Datenmodell das eine Datenquelle aggregiert und etwaige Änderungen über das
 * Observerpattern publiziert<br>
 * <b>ACHTUNG:</b> API muß auch fuer das DummyModel umgesetzt werden!!!
 */
public class CycleDataModel implements ValueChangedListener {

	/**
	 * Modeldaten
	 */
	protected CycleModelElement[] m_modelData;

	public static final String CYCLE_TIME_SV_AVAILABLE_MOVMENTS = "CycleTime.sv_AvailableMovements";

	/**
	 * Listener register fuer Beobachter
	 */
	private EventListenerList m_listeners = new EventListenerList();

	/**
	 * der erste Index
	 */
	private int m_start;

	public void init() {
		HmiVariableService service = HmiVariableService.getService();
		SvNetworkClient client = service.getNetworkClient();
		try {
			// The whole-cycle element is created first so that it exists even if init fails later.
			m_wholeCycleElement = new  WholeCycleModelElement();
			m_wholeCycleElement.setIdx(1);
			// The array bounds of this variable fix both the element count and m_start, the offset
			// used to map PLC indices to m_modelData slots.
			SvArray elemArray = (SvArray) client.getAbsItem(CYCLE_TIME_SV_AVAILABLE_MOVMENTS);
			m_start = elemArray.getLowerBound()[0];
			int end = elemArray.getUpperBound()[0];
			// Inclusive bounds: lower 1 and upper 6 give 6 elements, with PLC index i stored at
			// slot i - m_start.
			int size = end - m_start + 1;
			CycleModelElement[] data = new CycleModelElement[size];
			CycleModelElement elem = null;
			for(int i = m_start; i <= end; i++) {
				elem = new CycleModelElement();
				elem.setIdx(i);
				data[i - m_start] =  elem;
				// Only known components get a position listener; others stay at position 0 and
				// never raise add or remove events.
				if( elem.isWellKnownComp() ) {
					// sich bei der Bewegungsposition als Listener anmelden
					service.getVariable(elem.getVarPrefix() + ".uPosition")
						.addListener(this);
				}
			}
			// The model data is taken over only once every element has been built completely.
			m_modelData = data;
		} catch (NetworkException e) {
			// TODO FEHLERKONZEPT 
			e.printStackTrace();
		} catch (IOException e) {
			// TODO FEHLERKONZEPT 
			e.printStackTrace();
		} catch (VarNotExistException e) {
			// TODO FEHLERKONZEPT 
			e.printStackTrace();
		} catch (VartypeException e) {
			// TODO FEHLERKONZEPT 
			e.printStackTrace();
		}
		// TODO richtige KvsException schmeissen
		if( m_modelData == null ) {
			// After any caught failure the model is left empty rather than null, so getElementCnt
			// and getModelElements still work.
			m_modelData = new CycleModelElement[0];
		}
	}
   
	/************ Observertrigger bei Änderung der Daten ********************/
	/**
	 * Listener fuer die Bewegungsdaten
	 */
	public void valueChanged(final ValueChangedEvent event) {
		KVariable variable = (KVariable)event.getSource();
		String name = ((SysVarTextObject)variable).getName();
		// The name has the form prefix[n].uPosition; the search for ']' starts at the prefix
		// length, so the digits run from just after '[' up to that bracket.
		int idx = name.indexOf(']', CYCLE_TIME_SV_AVAILABLE_MOVMENTS.length());
		int arrayIdx = Integer.parseInt(name.substring(CYCLE_TIME_SV_AVAILABLE_MOVMENTS.length() + 1, idx));
		// Converts the PLC index back to a slot; an index outside the bounds read in init throws
		// ArrayIndexOutOfBoundsException.
		CycleModelElement elem = m_modelData[arrayIdx - m_start];
		int oldPos = elem.getPosition();
		try {
			int newPos = variable.getIntValue();
			elem.setPosValue(newPos);
			CycleModelEvent modelEvent = new CycleModelEvent(elem);
			// A position of 1 or more counts as shown: a change from 0 to 3 is an add, from 3 to 0
			// a remove, and from 2 to 5 a change.
			if( oldPos < 1 && newPos > 0 ) {
				modelEvent.setType(CycleModelEvent.ELEMENT_ADDED);
			} else if( oldPos > 0 && newPos < 1 ) {
				modelEvent.setType(CycleModelEvent.ELEMENT_REMOVED);
			} else {
				modelEvent.setType(CycleModelEvent.ELEMENT_CHANGED);
			}
			fireEvent(modelEvent);
		} catch (VartypeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hinzufuegen von Beobachtern fuer die Modeldaten
	 * @param listener
	 */
	public void addModelListener(final CycleModelListener listener) {
        // New listeners are given an ELEMENT_ADDED event for every currently positioned element,
        // in position order, so they start in step with the model.
        m_listeners.add(CycleModelListener.class, listener);
        // beim hinzufuegen eines Listeners informiere ihn ueber den aktuellen Zusatnd
		CycleModelElement[] tmp = getModelElements();
		int cnt = getElementCnt();
		for(int i = 0; i < cnt; i++) {
			if( tmp[i].getPosition() > 0 ) {
                CycleModelEvent event = new CycleModelEvent(tmp[i]);
				event.setType(CycleModelEvent.ELEMENT_ADDED);
                listener.modelChanged(event);
			}
		}
	}
	
	/**
	 * Entfernen von Beobachtern fuer die Modeldaten
	 * @param listener
	 */
	public void removeModelListener(final CycleModelListener listener) {
       m_listeners.remove(CycleModelListener.class, listener);
	}
   
	/**
	 * ausloesen von Modelaenderungen 
	 * @param event
	 */
	protected void fireEvent(final CycleModelEvent event) {
        synchronized(m_listeners) {
            // The list holds pairs of class and listener, so the listener sits at each odd index;
            // it is walked backwards from the last pair.
            int cnt = m_listeners.getListenerCount() * 2;
			Object[] tmp = m_listeners.getListenerList();
			for(int i = cnt - 2; i >= 0; i -= 2) {
				// A failing listener is ignored so the remaining listeners still receive the
				// event.
				try {
					((CycleModelListener)tmp[i + 1]).modelChanged(event);
				} catch(Throwable t) {
					// Fehler in fremden Codeteilen sollen uns nicht mit reissen ;)
				}
	        }
        }
	}
	
	/**
	 * Liefert die Anzahl der Elemente
	 * @return Anzahl Elemente
	 */
	public int getElementCnt() {
		return m_modelData.length;
	}

	/**
	 * Trigger uPlc Aktion Akt = Ref. Setzen der Referenzeinlernflag im Dataflowfeld der Smpsteuerung
	 */
	public void setActToRef() {
		try {
			HmiVariableService service = HmiVariableService.getService();
			KBoolean bVar = (KBoolean)service.getVariable("CycleTime.sv_bNewReference");
			service.writeValidValue(bVar, Boolean.TRUE, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * setzt den Anfangswert der Messskala fuer alle Elemente auf den uebergebene Wert
	 * @param value
	 */
	public void setStartScalevalue(final float value) {
		int cnt = getElementCnt();
		m_wholeCycleElement.setStartScaleValue(value);
		for (int i = 0; i < cnt; i++) {
			if (m_modelData[i] != null) {
				m_modelData[i].setStartScaleValue(value);
			}
		}
	}
	
	/**
	 * setzt den Endwert der Messskala fuer alle Elemente auf den uebergebene Wert
	 * @param value
	 */
	public void setEndScalevalue(final float value) {
		int cnt = getElementCnt();
		m_wholeCycleElement.setEndScaleValue(value);
		for (int i = 0; i < cnt; i++) {
			if (m_modelData[i] != null) {
				m_modelData[i].setEndScaleValue(value);
			}
		}
	}

	protected CycleModelElement m_wholeCycleElement;
	public CycleModelElement getWholeCycleElement() {
		return m_wholeCycleElement;
	}
	
	/**
	 * erzeugt ein nach Position sortiertes Array von allen Elementen und liefert es zurueck
	 * @return nach Position sortiertes Array aller Elemente
	 */
	public CycleModelElement[] getModelElements() {
		// The caller gets a sorted copy; the order of m_modelData itself, which matches the PLC
		// index, is left unchanged.
		CycleModelElement[] tmp = new CycleModelElement[m_modelData.length];		
		System.arraycopy(m_modelData, 0, tmp, 0, m_modelData.length);
		// sortieren
		if( tmp.length > 1 ) {
			new Sorter(this).sort(tmp);
		}
		return tmp;
	}

	private int m_tolValue;
	/**
	 * setzt den Toleranzwert fuer alle Elemente auf den uebergebenen Wert
	 * @param value
	 */
	public void setToleranceValue(final int value) {
		m_tolValue = value;
		int cnt = getElementCnt();
		m_wholeCycleElement.setToleranceValue(value);
		for(int i = 0; i < cnt; i++) {
			// Unlike the scale setters, this loop has no null check and relies on every slot being
			// filled.
			m_modelData[i].setToleranceValue(value);
		}
	}

	/**
	 * starten einer Plc Aktion zum countern der Werte 
	 * @param selectedElements
	 */
	public void setElementsActive(final CycleModelElement[] selectedElements) {
		HmiVariableService service = HmiVariableService.getService();
		int cnt = m_modelData.length;
		for (int i = 0; i < cnt; i++) {
			// First every element's position is reset to 0, then the selection is written with
			// positions 1..n in array order, so the earlier elements are shown first.
			try {
				service.writeValue(
					service.getVariable(m_modelData[i].getVarPrefix() + ".uPosition"),
					new Integer(0), 
					false);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		cnt = selectedElements.length;
		for(int i = 0; i < cnt; i++) {
			try {
				service.writeValue(
					service.getVariable(selectedElements[i].getVarPrefix() + ".uPosition"),
					new Integer(i + 1), 
					false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Setting this flag last tells the PLC that the new selection has been written in
			// full.
			KBoolean bVar = (KBoolean)service.getVariable("CycleTime.sv_bSelectionSorted");
			service.writeValidValue(bVar, Boolean.TRUE, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static class Sorter extends AbstractTreeSort {
		final CycleDataModel model;
		
		Sorter(final CycleDataModel model) {
			this.model = model;
		}

		/**
		 * Strict less-than: elements with equal positions compare as not less, so their relative
		 * order is left to AbstractTreeSort.
		 */
		protected boolean compare(Object a, Object b) {
			CycleModelElement elemA = (CycleModelElement)a;
			CycleModelElement elemB = (CycleModelElement)b;
			double posA = elemA.getPosition();
			double posB = elemB.getPosition();

			if (posA < posB)
				return true;
			else
				return false;
		}
	}
	/**
	 * @return Returns the m_tolValue.
	 */
	public int getToleranceValue() {
		return m_tolValue;
	}
}
