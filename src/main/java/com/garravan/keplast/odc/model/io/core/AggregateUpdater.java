/*
 * Finds, rather than creates, the actions already held by a given set of aggregates as a device
 * visit walks the elements. The constructor indexes the aggregates by their index.
 * getAggregate(Device) picks the aggregate for a device and clears the action cache. Each
 * parent-action lookup goes through getAction, which on first use builds a map from (id, dir) to
 * action for that aggregate. Child actions are taken from their parent's children array by
 * instance number. All actions of one aggregate must be fetched before the next aggregate is
 * selected, because the cache is not keyed by aggregate.
 */
package com.garravan.keplast.odc.model.io.core;

import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CombinedPlastAction;
import com.garravan.keplast.odc.model.core.ControlChildAction;
import com.garravan.keplast.odc.model.core.ControlParentAction;
import com.garravan.keplast.odc.model.core.DelayTimeDurationChildAction;
import com.garravan.keplast.odc.model.core.DelayTimeDurationParentAction;
import com.garravan.keplast.odc.model.core.EventChildAction;
import com.garravan.keplast.odc.model.core.EventParentAction;
import com.garravan.keplast.odc.model.core.GroupChildAction;
import com.garravan.keplast.odc.model.core.GroupParentAction;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IDurationAction;
import com.garravan.keplast.odc.model.core.IEventAction;
import com.garravan.keplast.odc.model.core.MoveAndDurationAction;
import com.garravan.keplast.odc.model.core.MovementAction;
import com.garravan.keplast.odc.model.core.MovementChildAction;
import com.garravan.keplast.odc.model.core.MovementParentAction;
import com.garravan.keplast.odc.model.core.ShakeAction;
import com.garravan.keplast.odc.model.io.CombinedPlastElement;
import com.garravan.keplast.odc.model.io.ControlElement;
import com.garravan.keplast.odc.model.io.DelayTimeDurationElement;
import com.garravan.keplast.odc.model.io.Device;
import com.garravan.keplast.odc.model.io.Element;
import com.garravan.keplast.odc.model.io.EventElement;
import com.garravan.keplast.odc.model.io.GroupElement;
import com.garravan.keplast.odc.model.io.MoveAndDurationElement;
import com.garravan.keplast.odc.model.io.MovementElement;
import com.garravan.keplast.odc.model.io.ShakeElement;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Updates a set of core aggregates (provided at constructor time) with the
 * actions matching the visited device elements.
 */
public class AggregateUpdater extends AggregateExtractor
{
	// maps device indices (a.k.a. devices ids) to Aggregates
	private Hashtable indexToAggregateMap;
	// maps action identifiers (id and direction) to IActions
	private Hashtable currentActions;

	/**
	 * Initiate a new <code>AggregateUpdater</code>.
	 *
	 * @param aRanges
	 *            movement ranges of devices.
	 * @param aMessageProvider
	 *            {@link com.garravan.keplast.odc.utils.IMessageProvider
	 *            IMessageProvider} used to provide messages.
	 * @param aAggregates
	 *            the set of aggregates to be updated.
	 */
	public AggregateUpdater(MovementRangeCalculator aRanges,
	    IMessageProvider aMessageProvider, Aggregate[] aAggregates)
	{
		super(aRanges, aMessageProvider);
		indexToAggregateMap = createAggregateMap(aAggregates);
	}

	/**
	 * Keys each aggregate by its getIndex() value; if two aggregates share an index, the one later
	 * in the array replaces the earlier one, and an empty array gives an empty map so every lookup
	 * returns null.
	 */
	private Hashtable createAggregateMap(Aggregate[] aAggregates)
	{
		Hashtable map = new Hashtable();
		for (int i = 0; i < aAggregates.length; i++)
		{
			Aggregate aggregate = aAggregates[i];
			map.put(new Integer(aggregate.getIndex()), aggregate);
		}

		return map;
	}

	private Aggregate getAggregate(int index)
	{
		// Clearing here keeps getAction from answering with actions of the previously selected
		// aggregate.
		currentActions = null; // reset current actions
		// An index with no aggregate yields null.
		return (Aggregate)indexToAggregateMap.get(new Integer(index));
	}

	protected Aggregate getAggregate(Device device) throws VartypeException
	{
		// Device indices are one higher than aggregate indices: a device with index 3 is matched
		// to the aggregate whose getIndex() is 2.
		return getAggregate(device.index-1);
	}

	protected IDurationAction getDurationAction(Aggregate aggregate, Element element) throws VartypeException
	{
		// Like the other typed getters, casts whatever getAction finds: no matching action gives
		// null, while an action of a different class throws ClassCastException.
		return (IDurationAction)getAction(aggregate, element);
	}

	protected IEventAction getEventAction(Aggregate aggregate,
	    EventElement element) throws VartypeException
	{
		return (IEventAction)getAction(aggregate, element);
	}

	protected EventParentAction getEventParentAction(Aggregate aggregate,
	    EventElement element) throws VartypeException
	{
		return (EventParentAction)getAction(aggregate, element);
	}

	protected EventChildAction getEventChildAction(EventParentAction parent,
	    EventElement element, int instance) throws VartypeException
	{
		// The instance number is a direct position in the parent's children, so instance 0 is the
		// first child; a number at or past the children count throws
		// ArrayIndexOutOfBoundsException.
		return (EventChildAction)parent.getChildren()[instance];
	}

	protected MovementAction getMovementAction(Aggregate aggregate,
	    MovementElement element, double min, double max) throws VartypeException
	{
		return (MovementAction)getAction(aggregate, element);
	}

	protected MovementParentAction getMovementParentAction(
	    Aggregate aggregate, MovementElement element, double min, double max) throws VartypeException
	{
		return (MovementParentAction)getAction(aggregate, element);
	}

	protected MovementChildAction getMovementChildAction(
	    MovementParentAction parent, MovementElement element, int instance, MovementElement.InstanceData iData, double min, double max) throws VartypeException
	{
		return (MovementChildAction)parent.getChildren()[instance];
	}

	protected DelayTimeDurationParentAction getDelayTimeDurationParentAction(
	    Aggregate aggregate, DelayTimeDurationElement element) throws VartypeException
	{
		return (DelayTimeDurationParentAction)getAction(aggregate, element);
	}

	protected DelayTimeDurationChildAction getDelayTimeDurationChildAction(
	    DelayTimeDurationParentAction parent, DelayTimeDurationElement element,
	    int instance, DelayTimeDurationElement.InstanceData iData) throws VartypeException
	{
		return (DelayTimeDurationChildAction)parent.getChildren()[instance];
	}

	protected ShakeAction getShakeAction(Aggregate aggregate,
	    ShakeElement element, double min, double max) throws VartypeException
	{
		return (ShakeAction)getAction(aggregate, element);
	}

	protected ControlParentAction getControlParentAction(Aggregate aggregate,
	    ControlElement element) throws VartypeException
	{
		return (ControlParentAction)getAction(aggregate, element);
	}

	protected ControlChildAction getControlChildAction(ControlParentAction parent, int instance)
	{
	    return (ControlChildAction)parent.getChildren()[instance];
	}

	@Override
	protected CombinedPlastAction getCombinedPlastAction(Aggregate aggregate,
			CombinedPlastElement element, double min, double max) throws VartypeException
	{
	    return (CombinedPlastAction)getAction(aggregate, element);
	}

	@Override
	protected GroupParentAction getGroupParentAction(Aggregate aggregate,
			GroupElement element) throws VartypeException
	{
	    return (GroupParentAction)getAction(aggregate, element);
	}

	@Override
	protected GroupChildAction getGroupChildAction(GroupParentAction parent,
			int instance)
	{
		return (GroupChildAction)parent.getChildren()[instance];
	}

	@Override
	protected MoveAndDurationAction getMovementAndDurationAction(
			Aggregate aggregate, MoveAndDurationElement element, double min,
			double max) throws VartypeException
	{
		return (MoveAndDurationAction)getAction(aggregate, element);
	}

	/**
	 * The aggregate argument is read only when the cache is empty; after that the lookup uses the
	 * map built since the last getAggregate call.
	 */
	protected IAction getAction(Aggregate aggregate, Element element)
	{
		if (currentActions == null)
		{
			Hashtable map = new Hashtable();
			// If the aggregate holds two actions with the same id and direction, the later one in
			// enumeration order wins.
			for (Enumeration e = aggregate.getActions().elements(); e.hasMoreElements();)
			{
				IAction action = (IAction)e.nextElement();
				ActionIdentifier key = new ActionIdentifier(action.getId(), action.getDir());
				map.put(key, action);
			}
			currentActions = map;
		}

		// A fresh key object works for lookup because ActionIdentifier compares by value; no match
		// returns null.
		return (IAction)currentActions.get(new ActionIdentifier(element.id,
		    element.dir));
	}

	/**
	 * Value key pairing an action id with its direction, so the same id in two directions maps to
	 * two different actions.
	 */
	private static class ActionIdentifier
	{
		private int id;
		private int dir;

		public ActionIdentifier(int aId, int aDir)
		{
			id = aId;
			dir = aDir;
		}

		public int hashCode()
		{
			// Moves the id into the upper bits and mixes in the direction, e.g. id 3, dir 1 gives
			// 196608 ^ 1 = 196609; equal keys always get equal hashes.
			return (id << 16) ^ dir;
		}

		public boolean equals(Object o)
		{
			ActionIdentifier other = (ActionIdentifier)o;
			// Keys are equal only when both id and direction match.
			if (this.id == other.id && this.dir == other.dir)
			{
				return true;
			}

			return false;
		}
	}
}
