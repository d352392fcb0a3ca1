package com.garravan.keplast.odc.model.io.core;

import com.garravan.kemro.kvs.keplast.general.util.SystemTxTexts;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChildAction;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.utils.Set;

import java.util.Hashtable;

/**
 * Provides messages in language native to the environment per current setting.
 */
public class CoreMessageProvider implements ICoreMessageProvider
{
	private final Hashtable actionToVariableMap;
	private final Hashtable sequenceNameToVariableMap;
	private final Set multipleInstanceAggregates;

	/**
	 * @param aActionsToVariablesMap
	 * 		a map that maps {@link com.garravan.keplast.odc.model.core.IAction
	 * 		  IAction}s to the corresponding {@link
	 * 		  com.garravan.kemro.plc.variable.KVariable KVariable} that holds the
	 * 		name of the action.
	 * @param aSequenceNameToVariableMap
	 * 		likewise for partial sequences.
	 * @param aMultipleInstanceAggregates
	 * 		aggregates with multiple instances; for these the instance number
	 * 		is added as a suffix.
	 */
	public CoreMessageProvider(Hashtable aActionsToVariablesMap,
	    Hashtable aSequenceNameToVariableMap, Set aMultipleInstanceAggregates)
	{
		actionToVariableMap = aActionsToVariablesMap;
		sequenceNameToVariableMap = aSequenceNameToVariableMap;
		multipleInstanceAggregates = aMultipleInstanceAggregates;
	}

	public String getActionName(IAction aAction)
	{
		// For aggregate id 136 the name comes from the action itself and not from the variable
		// map, and child actions keep their own name.
		if (aAction.getAggregate() != null && aAction.getAggregate().getId() == 136)
		{
			// aggregate 136 uses the action's own name
			return aAction.getName();
		}

		IAction action = aAction;
		// Child actions have no entry of their own, so they share the name of their parent.
		if (action instanceof IChildAction)
		{
			action = ((IChildAction)action).getParent();
		}

		// Every parent action must be in the map; if it is missing, var is null and getKurzText
		// fails.
		KVariable var = (KVariable)actionToVariableMap.get(action);
		return ((SysVarTextObject)var).getKurzText();
	}

	public String getAggregateName(Aggregate aAggregate)
	{
		// The aggregate name text is keyed by "S" followed by the aggregate id, e.g. id 12 gives
		// key "S12".
		String name = SystemTxTexts.getText("S" + aAggregate.getId());

		if (multipleInstanceAggregates.contains(aAggregate))
		{
			// A zero-based instance gets a one-based suffix, e.g. instance 0 of "Core" is shown as
			// "Core1".
			name = name + (aAggregate.getInstance() + 1); // first instance is 1
		}

		return name;
	}

	public String getPartialSequenceName(String aPartialSequenceRefName)
	{
		KVariable var = (KVariable)sequenceNameToVariableMap.get(aPartialSequenceRefName);
		return ((SysVarTextObject)var).getKurzText();
	}
}
