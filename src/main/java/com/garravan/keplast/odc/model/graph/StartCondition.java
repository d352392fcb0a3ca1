/*
 * Describes where a condition-providing node must be before a dependent step may start. It stores
 * the node, a position in steps, a physical position and whether a reference is used. When a
 * reference is used, `getPosition` reads the action's reference position on every call and ignores
 * the stored steps. The display position and unit both come from the action's target variable when
 * it exists. `createDefaultFor` builds a numeric condition from that target value.
 * `updatePositionByRange` recomputes the step value from the stored physical position.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;

public class StartCondition
{
	private final ProvideConditionNode node;
	/**
	 * Not final, because `updatePositionByRange` rewrites it.
	 */
	private int position;
	private final double physicalPosition;
	private final boolean bReferenceUsed;

	public StartCondition(
		final ProvideConditionNode node,
		final int positionSteps,
		final double positionValue,
		final boolean booleanConditionUsed )
	{
		this.node = node;
		this.position = positionSteps;
		this.physicalPosition = positionValue;
		this.bReferenceUsed = booleanConditionUsed;
	}

	public ProvideConditionNode getNode()
	{
		return node;
	}

	public int getPosition()
	{
		if( isReferenceUsed() )
		{
			// Reads the action's reference position on each call, so changes to it show up without
			// rebuilding this object.
			return node.getConditionAction().getPositionConditionReference();
		}

		return position;
	}

	
	public boolean isReferenceUsed()
	{
		return bReferenceUsed;
	}

	
	public double getPhysicalPosition()
	{
		return physicalPosition;
	}


	public double getDisplayPosition()
	{
		final KVariable kvarConvert = getNode().getConditionAction().getTargetValue();
		
		if( kvarConvert != null )
		{
			// Converts from the PLC value to the displayed value through the target variable.
			// Without a target variable, the raw physical position is returned.
			return kvarConvert.convertPlcValueToDisplayedValue( new Double(getPhysicalPosition()) ).doubleValue();
		}
		
		return getPhysicalPosition();
	}

	
	public String getUnit()
	{
		// Like getDisplayPosition, this checks getTargetValue for null.
		final KVariable kvarTarget = getNode().getConditionAction().getTargetValue();
		final KUnit unit = (kvarTarget != null) ? kvarTarget.getUnit() : null;
		
		if( unit == null )
		{
			return "";
		}
		
		return unit.getUnitText();
	}	
	

	/**
	 * The node is compared by identity, and the physical positions are compared with exact `==`.
	 * So two positions that differ only by rounding are not equal.
	 */
	public boolean equals( Object obj )
	{
		if( !(obj instanceof StartCondition) )
		{
			return false;
		}

		final StartCondition other = (StartCondition) obj;
		
		if(
			(this.node == other.node) &&
			(this.position == other.position) &&
			(this.physicalPosition == other.physicalPosition) &&
			(this.bReferenceUsed == other.bReferenceUsed) )
		{
			return true;
		}
		
		return false;
	}


	public static StartCondition createDefaultFor( ProvideConditionNode node )
	{
		final IProvideConditionAction action = node.getConditionAction();
		double physicalPosition;
		
		try
		{
			// Starts from the action's current target value.
			physicalPosition = action.getTargetValue().getDoubleValue();
		}
		catch( VartypeException e )
		{
			// If the target value cannot be read as a number, the aggregate's minimum physical
			// position is used instead. This requires the action to have an aggregate.
			physicalPosition = action.getAggregate().getMinimumPhysicalPosition();
		}

		// Derives the step position from the physical position with the aggregate's own
		// conversion.
		final int position = action.getAggregate().toPosition( physicalPosition );
		
		return new StartCondition( node, position, physicalPosition, false /* always numeric */ );
	}

	
	public void updatePositionByRange()
	{
		if( node != null )
		{
			// Uses the node's aggregate, not the action's. The stored physical position is kept
			// and only the steps change.
			position = node.getAggregate().toPosition( physicalPosition );
		}
	}	
}
