/*
 * Holds the movement matrix shown by the safety editor: data lists the movements in display order,
 * and cell (row, col) is the row movement's condition on the column movement. It also keeps the
 * PLC words for allowed, to-activate and position-reached movements, tests them against each
 * movement's mask, and notifies MovementStateChangedListeners with a reason code when they change.
 * A net count of edited cells tells SEController whether leaving teach mode must ask to save;
 * applySelections and undoSelections reset it.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.util.EventListenerList;

import java.util.Enumeration;
import java.util.StringTokenizer;

public class SEDataModel {

	/**
	 * Counts addMovement calls and is passed on as each new movement's sequence index.
	 */
	private int idx = 0;

	public SEMovementData[] data = null;

	private int m_MovementAllowedWord = 0;

	private int m_PosReachedWord = 0;

	private int m_MovementToActivate = 0;

	private boolean m_OverrideDefaultSafety = false;

	/**
	 * Net edit count kept by setSelected; only a positive value counts as changed, and the count
	 * can go negative.
	 */
	private int m_ConditionDataChanged = 0;

	protected EventListenerList listenerList = new EventListenerList();

	public SEMovementData addMovement(int iMovementIdx, boolean isSafetyRelevant, String sFUName, int iMoveDir) {
		idx++;
		return SEMovementData.createMovementDataObject(idx, iMovementIdx, isSafetyRelevant, sFUName, iMoveDir);
	}

	/**
	 * Cells between movements with the same function unit name are not editable, and this includes
	 * the diagonal.
	 */
	public boolean isEditable(int row, int col) {
		if (data[row].getFUName().equals(data[col].getFUName()))
			return false;
		return true;

	}

	public boolean isSafetyRelevantMovement(int row) {
		return data[row].isSafetyRelevantMovement();
	}

	public boolean isSelected(int row, int col) {
		return data[row].getCondition(data[col].getSvIdx());
	}

	/**
	 * A cell is blocked when the row already has a condition on the column movement's opposite; a
	 * movement without an opposite is always selectable.
	 */
	public boolean isSelectionAllowed(int row, int col) {
		// get the opposite movement
		SEMovementData om = data[col].getOppositeMovement();
		if (om == null)
			return true;
		// check the condition for opposite movement
		return !data[row].getCondition(om.getSvIdx());
	}

	public void setSelected(int row, int col, boolean sel) {
		if (data[row].setCondition(false, data[col].getSvIdx(), sel)) {
			m_ConditionDataChanged++;
		} else
			m_ConditionDataChanged--;
	}

	public void createDataModel() {
		createDataModel(null);
	}

	/**
	 * Places the movements named in the pipe-separated order first, then the rest in table
	 * enumeration order, and sorts the result; sortIdx 0 marks a movement not yet placed. E.g. "A
	 * | B | A | X" gives A sortIdx 1 and B sortIdx 2, and skips the repeated A and the unknown X.
	 */
	public void createDataModel(String orderDefinition) {
		int i = 0;
		data = new SEMovementData[SEMovementData.movementTable.size()];
		for (Enumeration e = SEMovementData.movementTable.elements(); e.hasMoreElements();) {
			((SEMovementData) e.nextElement()).setSortIdx(0);
		}

		if (orderDefinition != null) {
			StringTokenizer tok = new StringTokenizer(orderDefinition, "|");
			while (tok.hasMoreElements() && i < data.length) {
				data[i] = (SEMovementData) SEMovementData.movementTable.get(((String) tok.nextElement()).trim());
				// Unknown or repeated names leave i unchanged, so their slot is overwritten by the
				// next movement placed.
				if (data[i] != null && data[i].getSortIdx() == 0) {
					data[i].setSortIdx(i + 1);
					i++;
				}
			}
		}

		Enumeration elems = SEMovementData.movementTable.elements();
		SEMovementData elem = null;
		while (elems.hasMoreElements()) {
			elem = (SEMovementData) elems.nextElement();
			if (elem.getSortIdx() == 0) {
				data[i] = elem;
				i++;
			}
		}

		SEMovementSorter.sortArray(data);
	}

	public int getRowCount() {
		return data.length;
	}

	public int getColCount() {
		return data.length;
	}

	public void clearConditions() {
		m_ConditionDataChanged = 0;
		for (int i = 0; i < data.length; i++) {
			getMovement(i).clearConditions();
		}
	}

	public SEMovementData getMovement(int row) {
		return data[row];
	}

	public SEMovementData getMovement(String movementIdentifier) {
		return (SEMovementData) SEMovementData.movementTable.get(movementIdentifier);
	}

	public SEMovementData getMovementPosition(String posReachedVarName) {
		return (SEMovementData) SEMovementData.posReachedTable.get(posReachedVarName);
	}

	// movement allowed word
	public boolean isMovementAllowed(int row) {
		// Allowed needs every bit of the mask set, while reached and to-activate need any one bit;
		// mask 0b0110 with word 0b0100 is not allowed but counts as reached.
		int mask = data[row].getMask();
		if ((m_MovementAllowedWord & mask) == mask)
			return true;
		return false;
	}

	// PosReached word
	public boolean isPosReached(int row) {
		int mask = data[row].getMask();
		if ((m_PosReachedWord & mask) > 0)
			return true;
		return false;
	}

	// MovementToActivate word
	public boolean isMovementToActivate(int row) {
		int mask = data[row].getMask();
		if ((m_MovementToActivate & mask) > 0)
			return true;
		return false;
	}

	public void setMovementAllowedWord(int movementAllowedWord) {
		if (movementAllowedWord != m_MovementAllowedWord) {
			m_MovementAllowedWord = movementAllowedWord;
			fireMovementStateChanged(1);
		}
	}

	public void setMovementToActivateWord(int movementToActivate) {
		if (movementToActivate != m_MovementToActivate) {
			m_MovementToActivate = movementToActivate;
			fireMovementStateChanged(2);
		}
	}

	public void setOverrideDefaultSafety(boolean b) {
		m_OverrideDefaultSafety = b;
		// Reason 1 is fired even when the value is unchanged.
		fireMovementStateChanged(1);
	}

	public boolean getOverrideDefaultSafety() {
		return m_OverrideDefaultSafety;
	}

	/**
	 * svIdx is 1-based: svIdx 1 maps to bit 0 and svIdx 32 to bit 31; Java uses only five bits of
	 * a shift count, so svIdx 33 reuses bit 0. Reason 3 is fired only when the word changes.
	 */
	public void setPosReached(int svIdx, boolean value) {
		int posReachedWord = m_PosReachedWord;
		if (value) {
			posReachedWord |= (1 << (svIdx - 1));
		} else {
			posReachedWord &= (~(1 << (svIdx - 1)));
		}
		if (posReachedWord != m_PosReachedWord) {
			m_PosReachedWord = posReachedWord;
			fireMovementStateChanged(3);
		}
	}

	public void addMovementStateChangedListener(MovementStateChangedListener l) {
		listenerList.add(MovementStateChangedListener.class, l);
	}

	public void removeMovementStateChangedListener(MovementStateChangedListener l) {
		listenerList.remove(MovementStateChangedListener.class, l);
	}

	/**
	 * Reason codes: 1 for the allowed word or the override flag, 2 for the to-activate word, 3 for
	 * the pos-reached word and 4 for undone selections.
	 */
	public void fireMovementStateChanged(int reason) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// The list holds class/listener pairs, so i steps by two and i+1 is the listener; each
			// listener gets its own event.
			if (listeners[i] == MovementStateChangedListener.class) {
				MovementStateChangedEvent e = new MovementStateChangedEvent(this, reason);
				((MovementStateChangedListener) listeners[i + 1]).movementStateChanged(e);
			}
		}
	}

	public boolean isConditionDataChanged() {
		if (m_ConditionDataChanged > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Commits each movement's selection and forgets pending edits without notifying listeners.
	 */
	public void applySelections() {
		m_ConditionDataChanged = 0;
		for (int i = 0; i < data.length; i++) {
			getMovement(i).applySelection();
		}
	}

	public void undoSelections() {
		for (int i = 0; i < data.length; i++) {
			getMovement(i).undoSelection();
		}
		// Reason 4 is fired only when edits were pending.
		if (m_ConditionDataChanged > 0) {
			fireMovementStateChanged(4);
		}
		m_ConditionDataChanged = 0;
	}

}
