/*
 * Holds one row of a safety condition: the device's component and index ids, the move ids that the
 * row depends on, optional instance numbers, and one position-reached KVariable per dependency.
 * setPosReachedVariables resolves the variable names and subscribes this object to each variable.
 * Each change with reason 0 re-reads all of them and notifies the single ODCChangeListener.
 * isSubConditionValid then combines the values, and removeVariables unsubscribes and drops the
 * listener. setPosReachedVariables must run before the methods that walk posReachedVariables.
 */
package com.garravan.keplast.odc.debug.safety;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.debug.ODCChangeListener;
import com.garravan.keplast.odc.debug.ODCHelper;

import java.util.Vector;

public class ODCSafetyElement implements ValueChangedListener
{
	/**
	 * Written directly by ODCSafetyReader from the device's CompId and IndexId and used only to
	 * build the display name.
	 */
	int componentId;
	int indexId;
	/**
	 * Integer move ids, one added per position-reached variable the reader collected, in the order
	 * the bits were scanned.
	 */
	private Vector moveIds;
	/**
	 * Filled by the reader only for instanceable movements; when it is empty, getConditionVector
	 * adds no instance suffix.
	 */
	private Vector instanceNumbers;
	int moveDir;

	private KVariable[] posReachedVariables;

	private ODCChangeListener m_listener;

	public void valueChanged(ValueChangedEvent event)
	{
		// Events with any other reason are ignored: no re-read and no notification.
		if (event.getReason() != 0)
		{
			return;
		}

		try
		{
			if (posReachedVariables != null)
			{
				// Reading all variables in one call refreshes the values that isSubConditionValid
				// and getBooleanConditionVector later take from the KVariable objects.
				HmiVariableService.getService().readValues(posReachedVariables);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Runs even if the read threw, so the listener repaints with whatever values are held.
		fireChangeEvent();
	}

	public void setMoveId(Vector moveIds)
	{
		this.moveIds = moveIds;
	}

	public void removeVariables()
	{
		for (int i = 0; i < this.posReachedVariables.length; i++)
		{
			KVariable variable = this.posReachedVariables[i];
			// The listener class is resolved by name once and cached in the static field, then
			// passed with this to deregister the subscription made in setPosReachedVariables.
			variable.remove(valueChangedListenerClass != null ? valueChangedListenerClass
					: (valueChangedListenerClass = ODCSafetyElement.lookupClass("com.garravan.kemro.plc.event.ValueChangedListener"))
							, this);
		}

		// Dropping the listener stops any later fireChangeEvent from reaching the dialog.
		m_listener = null;
	}

	protected void fireChangeEvent()
	{
		if (m_listener != null)
		{
			m_listener.stateChanged();
		}
	}

	public String getDisplayName()
	{
		return ODCHelper.getMovementTextShort(componentId, indexId);
	}

	public String getDisplayNameMovement(int moveId)
	{
		return ODCHelper.getMovementTextShort(moveId);
	}

	public Vector getConditionVector()
	{
		Vector v = new Vector();

		for (int i = 0; i < moveIds.size(); i++)
		{
			int moveId = ((Integer) moveIds.elementAt(i)).intValue();
			String moveIdString = getDisplayNameMovement(moveId);

			if (instanceNumbers.size() > 0)
			{
				// Example: move id 5 with instance number 3 gives the short text for 5 followed by
				// " 3".
				moveIdString += " " + instanceNumbers.elementAt(i);
			}

			v.addElement(moveIdString);
		}

		return v;
	}

	public Vector getBooleanConditionVector()
	{
		Vector v = new Vector();
		boolean value;

		for (int i = 0; i < posReachedVariables.length; i++)
		{
			try
			{
				// An entry whose read throws VartypeException is skipped, so the result can be
				// shorter than posReachedVariables.
				value = posReachedVariables[i].getBooleanValue();
				v.addElement(new Boolean(value));
			}
			catch (VartypeException e)
			{
				e.printStackTrace();
			}
		}
		return v;
	}

	public void setListener(ODCChangeListener listener)
	{
		m_listener = listener;
	}

	public void setPosReachedVariables(Vector posReachedVector)
	{
		posReachedVariables = new KVariable[posReachedVector.size()];

		String[] variableNames = new String[posReachedVector.size()];

		for (int i = 0; i < posReachedVector.size(); i++)
		{
			variableNames[i] = (String) posReachedVector.elementAt(i);

			try
			{
				posReachedVariables[i] = HmiVariableService.getService().getVariable(
						(String) posReachedVector.elementAt(i));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Subscription happens only after every name has been looked up, so valueChanged can fire
		// for any of them once this loop runs.
		for (int i = 0; i < posReachedVariables.length; i++)
		{
			posReachedVariables[i].addListener(this);
		}
	}

	public KVariable[] getPosReachedVariables()
	{
		return posReachedVariables;
	}

	/**
	 * Acts as an OR: true as soon as one variable reads true; false when none do, when the array
	 * is empty, or when a read throws.
	 */
	public boolean isSubConditionValid()
	{
		try
		{
			for (int i = 0; i < posReachedVariables.length; i++)
			{
				if (posReachedVariables[i].getBooleanValue())
					return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public void setInstanceNumbers(Vector instanceNumbers)
	{
		this.instanceNumbers = instanceNumbers;
	}

	// Resolves a class by name; a missing class is reported as NoClassDefFoundError.
	static Class lookupClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	/**
	 * Filled lazily by removeVariables through lookupClass.
	 */
	static Class valueChangedListenerClass;
}
