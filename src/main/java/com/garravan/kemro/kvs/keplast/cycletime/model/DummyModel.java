/*
 * Stands in for the controller-backed model with six fixed entries and a whole-cycle element. All
 * of them are DummyModelElement instances whose setIdx only stores the index, so no variable
 * service is contacted. getInstance creates and initializes the single instance on first use, and
 * selection changes are published to the model listeners directly.
 */
package com.garravan.kemro.kvs.keplast.cycletime.model;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;

import java.io.IOException;

/**
 * DummyModel als Singleton
 */
public class DummyModel extends CycleDataModel {
	
	/**
	 * Singleton eigene Instanz 
	 */
	private static CycleDataModel m_instance;
	
	private DummyModel() {
		// not accessible!
	}
	/**
	 * liefert die Singleton Instanz des DummyModels
	 * @return DummyModel
	 */
	public static CycleDataModel getInstance() {
		// Creation and init happen only on the first call; later calls return the same instance.
		if( m_instance == null ) {
			m_instance = new DummyModel();
			m_instance.init();
		}
		return m_instance;
	}

	boolean m_init = false;
	public void init() {
		// The flag makes repeated init calls do nothing, so the entries built on the first call
		// are kept.
		if( m_init ) {
			return;
		}
		m_init = true;
		m_modelData = new CycleModelElement[6];
		for(int i = 0; i < m_modelData.length; i++) {
			m_modelData[i] = new DummyModelElement();
			try {
				m_modelData[i].setIdx(i + 1);
			} catch(VartypeException e) {
				e.printStackTrace();
			} catch (VarNotExistException e) {
				e.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (NetworkException e3) {
				e3.printStackTrace();
			}
		}
		m_wholeCycleElement = new DummyModelElement();
		try {
			m_wholeCycleElement.setIdx(10);
		} catch (VartypeException e) {
			e.printStackTrace();
		} catch (VarNotExistException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (NetworkException e3) {
			e3.printStackTrace();
		}
	}
	
	/**
	 * setzt die Positionen der ausgewaehlten Elemente und informiert die Beobachter
	 * @param selectedElements
	 */
	public void setElementsActive(final CycleModelElement[] selectedElements) {
		// Every entry is reset to position 0 with a removed event. The selected ones then get
		// positions 1, 2 and so on in array order, each with an added event.
		for(int i = 0; i < m_modelData.length; i++) {
			m_modelData[i].setPosValue(0);
			CycleModelEvent event = new CycleModelEvent(m_modelData[i]);
			event.setType(CycleModelEvent.ELEMENT_REMOVED);
			fireEvent(event);
		}
		for(int i = 0; i < selectedElements.length; i++) {
			selectedElements[i].setPosValue(i + 1);
			CycleModelEvent event = new CycleModelEvent(selectedElements[i]);
			event.setType(CycleModelEvent.ELEMENT_ADDED);
			fireEvent(event);
		}
	}

}
