package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.DecimalFormat2;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;

import java.util.Vector;

/**
 * This class represents a node in a treetable.
 * 
 * It displays the value of a SysVarTextObject, a set- and an actual value.
 * 
 */
public class TigValueTreeTableNode extends KvDefaultTreeTableNode implements ValueChangedListener {

	protected static HmiVariableService hmiService = HmiVariableService.getService();

	private DecimalFormat2[] formats = new DecimalFormat2[] { new DecimalFormat2(3, 0), // integer
			new DecimalFormat2(3, 0)
	};

	// column indices for row data.
	protected final static int COLUMN_TEXT = 0;
	protected final static int COLUMN_SET = 1;
	protected final static int COLUMN_ACT = 2;

	/**
	 * 
	 * Holds the data of a row in the treeTable. <br>
	 * order: <br>
	 * 1. text <br>
	 * 2. set <br>
	 * 3. act <br>
	 * 
	 */
	protected static Object[] isRowData = new Object[] { ((Object)new KvTextItem()), ((Object)new KvTextItem()),
			((Object)new KvTextItem()) };

	// add/remove variable vectors for the common commGroup.
	private Vector addVarVector = null;
	private Vector removeVarVector = null;

	/**
	 * Holds the variable for the first row column
	 */
	private KVariable kvarTxt = null;
	/**
	 * Holds the variable for the second row column
	 */
	private KVariable kvarSet = null;
	/**
	 * Holds the variable for the third row column
	 */
	private KVariable kvarAct = null;
	/**
	 * Use text by value. Otherwise the kurztext of the text object is used.
	 */
	private boolean bTextByValue = false;
	/**
	 * Holds the textstring. It will be used, when no variable is assigned. Maybe used for dynamical changed scrap texts.
	 */
	private String sText = "";

	// tree model to fire node changed event
	private KvDefaultTreeDataModel treeModel;

	/**
	 * 
	 * Standard Constructor
	 * 
	 * @param addVector
	 *            Variablenvector zum zusammenfassen vieler kleiner einzel
	 *            .--Requests in ein Group
	 * @param removeVector
	 *            der Vektor aus dem die Variablen rausgeloescht werden wenn sie
	 *            nicht mehr gebraucht werden. von dort aus werden die Variablen
	 *            syncron aus dem Kommunikationsgroup entfernt. Mit diesem Vektor
	 *            muessen spaeter die Variablen entfernt werden.
	 * @param treeModel
	 * 
	 */
	public TigValueTreeTableNode(Vector addVector, Vector removeVector, KvDefaultTreeDataModel treeModel) {
		// isRowData is static, so every node shares the same three KvTextItem cells;
		// getRenderableData refills them before each render, and the values of one node stay in
		// them only until the next node is rendered.
		super(isRowData);
		// init variable names.
		this.addVarVector = addVector;
		this.removeVarVector = removeVector;
		this.treeModel = treeModel;
	}

	/**
	 * 
	 * Sets the text that should be displayed
	 * 
	 */
	public void setSetText(String sText) {
		this.sText = sText;
	}

	/**
	 * 
	 * If true the textstring of the text system variable is used. Otherwise the
	 * displayed text is build by the kurztext of the text object.
	 * 
	 */
	public void setUseTextByValue(boolean bUseTextByValue) {
		bTextByValue = bUseTextByValue;
	}

	/**
	 * 
	 * Sets the System variable of a text system variable.
	 * 
	 * @param sVarName
	 *            variable name
	 * 
	 */
	public void setVariableText(String sVarName) {
		try {
			// An empty name leaves the current variable and its registration as they are, so ""
			// cannot be used to clear a column.
			if (!"".equals(sVarName)) {
				KVariable oldvar = kvarTxt;
				kvarTxt = hmiService.getVariable(sVarName);
				// The previous variable is handed over so its listener is removed and it is queued
				// for removal from the common communication group.
				registerVariable(kvarTxt, oldvar, (ValueChangedListener) this,
						KVariable.class);
			}
		} catch (Exception e) {
			// A failed lookup or registration is only printed; the node keeps whatever kvarTxt was
			// assigned before the failure.
			e.printStackTrace(System.err);
		}
	}

	/**
	 * 
	 * Sets the name of the set variable.
	 * 
	 * @param sVarName
	 *            variable name
	 * 
	 */
	public void setVariableSet(String sVarName) {
		try {
			if (!"".equals(sVarName)) {
				KVariable oldvar = kvarSet;
				kvarSet = hmiService.getVariable(sVarName);
				registerVariable(kvarSet, oldvar, (ValueChangedListener) this,
						KVariable.class);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * 
	 * Sets the name of the actual variable.
	 * 
	 * @param sVarName
	 *            variable name
	 * 
	 */
	public void setVariableAct(String sVarName) {
		try {
			if (!"".equals(sVarName)) {
				KVariable oldvar = kvarAct;
				kvarAct = hmiService.getVariable(sVarName);
				registerVariable(kvarAct, oldvar, (ValueChangedListener) this,
						KVariable.class);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Fills the shared row cells with this node's values just before rendering. With no text
	 * variable the stored sText is shown, and a missing set or act variable shows "0".
	 */
	public Object getRenderableData() {
		if (kvarTxt == null) {
			((KvTextItem) isRowData[COLUMN_TEXT]).setName(sText);
		} else {
			// In kurztext mode kvarTxt must really be a SysVarTextObject, or the cast throws
			// ClassCastException while rendering.
			if (bTextByValue) {
				((KvTextItem) isRowData[COLUMN_TEXT]).setName(kvarTxt.getValue().toString());
			} else {
				((KvTextItem) isRowData[COLUMN_TEXT])
						.setName(((SysVarTextObject) kvarTxt).getKurzText());
			}
		}

		if (kvarSet != null) {
			((KvTextItem) isRowData[COLUMN_SET]).setName(kvarSet.getStringValue(formats));
		} else {
			((KvTextItem) isRowData[COLUMN_SET]).setName("0");
		}
		if (kvarAct != null) {
			((KvTextItem) isRowData[COLUMN_ACT]).setName(kvarAct.getStringValue(formats));
		} else {
			((KvTextItem) isRowData[COLUMN_ACT]).setName("0");
		}
		return super.getRenderableData();
	}

	/**
	 * 
	 * Informs about a variable change.
	 * 
	 */
	public void valueChanged(ValueChangedEvent event) {
		// Any change of any of the three variables reports this node as modified, so the model
		// asks for the row data again.
		treeModel.nodeModified((KvTreeNodeInterface) this, 0);
	}

	/**
	 * 
	 * Assign a variable and register at common PLC_Group
	 * 
	 * @param newvar
	 * @param oldvar
	 * @param listener
	 * @param vartyp
	 * @throws VartypeException
	 * 
	 */
	protected void registerVariable(KVariable newvar, KVariable oldvar,
			ValueChangedListener listener, Class vartyp) throws VartypeException {
		// The old variable is unhooked before the new one is hooked, so reassigning the same
		// variable ends with the listener registered once.
		if (oldvar != null) {
			oldvar.remove(ValueChangedListener.class, listener);
			// Null vectors are allowed; then the variable is only (un)listened and the owner must
			// handle group membership itself.
			if ((removeVarVector != null)) {
				removeVarVector.addElement(oldvar);
			}
		}
		if (newvar != null) {
			newvar.addListener(listener, vartyp);
			if ((addVarVector != null)) {
				addVarVector.addElement(newvar);
			}
		}
	}

	/**
	 * 
	 * Unregisters the listeners from the variables, removes variables from
	 * common communication group.
	 * 
	 * Disposes this node.
	 * 
	 */
	public void dispose() {
		// Queues all three variables for group removal; the owner that holds the vector must still
		// send the removal request.
		if (removeVarVector != null) {
			if (kvarTxt != null)
				(removeVarVector).addElement(kvarTxt);
			if (kvarSet != null)
				(removeVarVector).addElement(kvarSet);
			if (kvarAct != null)
				(removeVarVector).addElement(kvarAct);
		}

		// The listener is removed separately from the queuing above, so disposal works even when
		// removeVarVector is null.
		if (kvarTxt != null) {
			kvarTxt.remove(ValueChangedListener.class, this);
		}
		if (kvarSet != null) {
			kvarSet.remove(ValueChangedListener.class, this);
		}
		if (kvarAct != null) {
			kvarAct.remove(ValueChangedListener.class, this);
		}

	}

	protected Vector getAddVarVector() {
		return addVarVector;
	}

	protected Vector getRemoveVarVector() {
		return removeVarVector;
	}

}
