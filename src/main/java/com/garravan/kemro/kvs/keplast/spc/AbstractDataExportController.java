/*
 * Keeps an SpcDataModel of variable and id columns in step with the mask's variable model, and
 * turns incoming process data into rows that subclasses write out through addNewData. Model change
 * events add, remove or reorder columns. While enabled, dataChanged builds one row per data index,
 * with column 0 holding a combined counter value. m_oldValue carries the previous row's first
 * column from one row to the next, and is cleared whenever the columns change or reset is called.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.keplast.spc.model.SpcDataModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcFirstColNumber;
import com.garravan.kemro.kvs.keplast.spc.model.SpcObject;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatisticModel;
import com.garravan.kemro.kvs.pdp.common.VarModelChangeEvent;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

public abstract class AbstractDataExportController {

	protected Category CAT;
	/**
	 * Gates dataChanged: while false, incoming data is ignored, including the forwarding to the
	 * statistic model.
	 */
	protected boolean m_enabled = false;
	protected int m_format;
	protected int m_separator;
	protected SpcDataModel m_dataModel;
	/**
	 * Copy of column 0 from the previous row; null means the next row starts a new sequence.
	 */
	protected SpcFirstColNumber m_oldValue;
	protected SpcMask m_mask;
	/**
	 * When non-null, receives each data event handled while enabled, before any rows are built.
	 */
	protected SpcStatisticModel m_statModel;

	/**
	 * Builds the columns from the mask's current elements in array order, then reads format
	 * (default 0) and separator (default 2) from configuration.
	 */
	protected AbstractDataExportController(SpcMask mask) {
		CAT = Category.getInstance(this.getClass().getName());
		m_mask = mask;
		VisVarModelElement[] elements = mask.getVisVarModel().getModelElements();
		m_dataModel = new SpcDataModel();

		for (int i = 0; i < elements.length; i++) {
			addVariable(elements[i]);
		}
		m_format = Config.getIntProperty("PdpLogFormat", 0);
		m_separator = Config.getIntProperty("PdpLogSeparator", 2);
	} // END Constructors

	public void setEnabled(boolean en) {
		m_enabled = en;
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	/**
	 * Unknown event types are ignored; an event or source of the wrong type throws inside the try
	 * and is only logged at debug level.
	 */
	public void stateChanged(KChangeEvent ev) {
		try {
			VarModelChangeEvent event = (VarModelChangeEvent) ev;
			Object obj = ((EventObject) event).getSource();
			switch (event.getType()) {
				// elements added
				case 0 :
					addElements((Vector) obj);
					m_oldValue = null;
					break;
				// elements removed
				case 1 :
					removeElements((Vector) obj);
					m_oldValue = null;
					break;
				// index of a single element changed
				case 8 :
					// A reorder keeps the same set of columns, so m_oldValue is left as it is.
					changeOrder((VisVarModelElement) ((EventObject) event).getSource());
					break;
				// indexes of all elements changed
				case 9 :
					// The old elements are removed before the new ones are added, so addVariable
					// places the new ones in a model that no longer holds the old ones.
					removeElements(event.getRemoveVector());
					addElements((Vector) event.getAddVector());
					m_oldValue = null;
					break;
			}
		} catch (Exception ex) {
			CAT.debug("PDP-Info:", ex);
		}

	}

	/**
	 * Moves the element's column to the element's index; after the removal, that index is used
	 * directly if it is still inside the model, otherwise the column is appended. E.g. size 5 with
	 * a column at 1 that wants 4: removal leaves size 4, 4 is not below 4, so the column is
	 * appended at index 4.
	 */
	private void changeOrder(VisVarModelElement element) {
		SpcObject help = new SpcObject(element.getVariable().getId(), null, element.getVarData() instanceof SpcCombiVarData);
		int idx = m_dataModel.indexOfId(help);
		if (idx != element.getIdx()) {
			//Variable umreihen
			SpcObject varToMove = m_dataModel.getVarAt(idx);
			SpcObject idToMove = m_dataModel.getIdAt(idx);
			m_dataModel.removeElementAt(idx);
			if (m_dataModel.size() > element.getIdx()) {
				int insertIdx = element.getIdx();
				m_dataModel.insertElementsAt(varToMove, idToMove, insertIdx);
				return;
			} else
				{
					m_dataModel.addElements(varToMove, idToMove);
					return;
				}
		}
	}

	/**
	 * One probe object is reused for every lookup; elements whose id is not in the model are
	 * skipped.
	 */
	private void removeElements(Vector obj) {
		SpcObject help = new SpcObject(null, null, false);
		java.util.Enumeration enumeration = obj.elements();
		while (enumeration.hasMoreElements()) {
			VisVarModelElement element = (VisVarModelElement) enumeration.nextElement();
			help.setParams(element.getVariable().getId(), null);

			if (m_dataModel.containsId(help)) {

				int idx = m_dataModel.indexOfId(help);
				m_dataModel.removeElementAt(idx);

			}

		}
	}

	private void addElements(Vector obj) {
		Enumeration enumeration = obj.elements();
		while (enumeration.hasMoreElements()) {
			VisVarModelElement element = (VisVarModelElement) enumeration.nextElement();
			addVariable(element);
		}
	}

	/**
	 * Places the column by role. The SPC counter (the time variable when the profile measures
	 * time) goes to 0, or to 1 when the defect counter holds column 0. The defect counter goes to
	 * 0, or updates the second parameter of an existing column-0 entry instead of inserting. Any
	 * other variable goes to its own index, raised to at least 2 and capped at the model size:
	 * index 0 in a model of size 3 becomes 2, and index 7 becomes 3.
	 */
	protected void addVariable(VisVarModelElement element) {
		SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();

		int idx = 0;
		boolean insertElement = false;
		SpcObject varElement = null;
		SpcObject idElement = null;

		// is it SPC counter
		SvId compareId;
		if (m_mask.getProfileSettings().isTimeMeasure())
			compareId = ((PdGlobalConfig) config).getTimeVariable().getId();
		else
			compareId = config.getSpcPostProductionCounter().getId();
		SvId elementId = element.getVariable().getId();

		if (elementId.equals(compareId)) {
			if ((m_dataModel.size() > 0) && m_dataModel.getIdAt(0).equals(config.getDefectCounterId()))
				idx = 1;
			else
				idx = 0;
			varElement = new SpcObject(element.getVariable(), null, element.getVarData() instanceof SpcCombiVarData);
			idElement = new SpcObject(elementId, null, element.getVarData() instanceof SpcCombiVarData);
			insertElement = true;
		}
		// or Error counter ?
		else if (elementId.equals(config.getDefectCounterId())) {
			idx = 0;

			boolean elementExists = false;

			// is the defect counter already in dataModel?
			if (m_dataModel.size() > 0) {
				SpcObject tmpId = m_dataModel.getIdAt(0);
				SpcObject tmpVar = m_dataModel.getVarAt(0);
				if (tmpId.equals(config.getDefectCounterId())) {
					tmpId.setParam2(elementId);
					tmpVar.setParam2(element.getVariable());
					elementExists = true;
				}
			}
			if (!elementExists) {
				insertElement = true;
				if (elementId.equals(config.getDefectCounterId())) {
					varElement = new SpcObject(element.getVariable(), null, element.getVarData() instanceof SpcCombiVarData);
					idElement = new SpcObject(elementId, null, element.getVarData() instanceof SpcCombiVarData);
				} else {
					varElement = new SpcObject(null, element.getVariable(), element.getVarData() instanceof SpcCombiVarData);
					idElement = new SpcObject(null, elementId, element.getVarData() instanceof SpcCombiVarData);
				}
			}
		} else {
			insertElement = true;
			varElement = new SpcObject(element.getVariable(), null, element.getVarData() instanceof SpcCombiVarData);
			idElement = new SpcObject(elementId, null, element.getVarData() instanceof SpcCombiVarData);
			idx = element.getIdx();
			if (idx <= 1)
				idx = 2;
			if (idx > m_dataModel.size()) {
				idx = m_dataModel.size();
			}
		}
		if (insertElement) {
			m_dataModel.insertElementsAt(varElement, idElement, idx);
		}
	} // END addVariable()

	/**
	 * Inform this component that a new Process Data record is/are available
	 */
	public void dataChanged(PdDataChangedEvent ev) {
		synchronized (this) {
			// change only for measuring...
			if (!isEnabled())
				return;
			SpcObject help = new SpcObject(null, null, false);
			if (m_statModel != null)
				m_statModel.spcDataChanged(ev);

			try {
				// The event source must be a PdMessData array; anything else throws and is logged
				// below.
				PdMessData[] newData = (PdMessData[]) ((EventObject) ev).getSource();
				if (newData.length == 0) {
					return;
				}

				// current entry (note: this function has to be synchronized!)
				Object[] row = new Object[m_dataModel.size()];

				// one row per data index
				int rowDataCnt = newData.length > 0 ? newData[0].getData().length : 0;
				// The row array is reused across data indexes, so a column not updated at index j
				// keeps its value from j-1, and column 0 stays the same mutated object. The row
				// count comes from the first record's data length, and the isEnabled check lets
				// setEnabled(false) stop the loop between rows.
				for (int j = 0; j < rowDataCnt && isEnabled(); j++) {
					// all changed values
					for (int i = 0; i < newData.length; i++) {
						// same variable?
						SvId id = newData[i].getSvId();
						// Defect counter records are looked up under the configured defect counter
						// id; ids not found give -1 and their values are dropped.
						if (id.equals(((SpcGlobalConfig) SpcGlobalConfig.getInstance()).getDefectCounterId()))
							help.setParams(((SpcGlobalConfig) SpcGlobalConfig.getInstance()).getDefectCounterId(), null);
						else
							help.setParams(newData[i].getSvId(), null);
						int idx = m_dataModel.indexOfId(help);

						// Column 0 merges the counter and the defect counter into one
						// SpcFirstColNumber, created on first use; defect counter data goes to
						// setDefData and everything else to setCtrlData.
						if (idx == 0) // actual SPC counter
							{
							SpcFirstColNumber value = (SpcFirstColNumber) row[0];
							if (value == null) {
								value = new SpcFirstColNumber();
								row[0] = value;
							}

							if (id.equals(((SpcGlobalConfig) SpcGlobalConfig.getInstance()).getDefectCounter().getId())) {
								value.setDefData((Number) newData[i].getData()[j]);
							} else
								value.setCtrlData((Number) newData[i].getData()[j]);
						} else if ((idx > -1) && (idx < row.length)) {
							row[idx] = newData[i].getData()[j];
						}
					}

					// On the first row after a reset or a column change, the previous value is
					// seeded from the current one, so both are equal for that row.
					if (m_oldValue == null)
						m_oldValue = new SpcFirstColNumber((SpcFirstColNumber) row[0]);

					addNewData(row); // add the row to next row

					// A copy is taken because row[0] is mutated again on the next data index.
					m_oldValue = new SpcFirstColNumber((SpcFirstColNumber) row[0]);
				}
			}
			catch (Exception ex) {
				// Any failure ends processing of this event; rows already passed to addNewData
				// stay written.
				CAT.debug("PDP-Info:", ex);
			} catch (Throwable t) {
				CAT.debug(null, t);
			}
		}
	}

	/**
	 * Add next data.
	 */
	protected abstract void addNewData(Object[] rowData);

	/**
	 * Reset all data would be written (empty file and restart)
	 */
	public void reset() {
		// Clears only the previous first-column value, so the next row begins a new sequence;
		// columns and settings are kept.
		m_oldValue = null;
	}

	public int getFormat() {
		return m_format;
	}

	public void setFormat(int format) {
		m_format = format;
	}

	public int getSeparator() {
		return m_separator;
	}

	public void setSeparator(int separator) {
		m_separator = separator;
	}

	public abstract void start();

	public abstract void stop();

} // END AbstractDataExportController
