package com.garravan.keplast.odc.model.graph;

import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;

/**
 * Instances of this class represent check positions. Each check position
 * belongs to a specific ProvideConditionNode. A CheckPosition has a value in
 * physical positions as double and a value in position units of the aggregate.
 */
public class CheckPosition
{
    private final ProvideConditionNode node;
    private int position;
    private final double physicalPosition;

    /**
     * Creates a CheckPosition object.
     * 
     * @param node the node the CheckPosition belongs to
     * @param position the position in position units of the aggregate
     * @param physicalPosition the physical position
     */
    public CheckPosition(ProvideConditionNode node, int position, double physicalPosition)
    {
        this.node = node;
        this.position = position;
        this.physicalPosition = physicalPosition;
    }

    /**
     * Return the node of the CheckPosition.
     * 
     * @return the node of the CheckPosition
     */
    public ProvideConditionNode getNode()
    {
        return node;
    }

    /**
     * Returns the position in position units of the aggregate.
     * 
     * @return returns the position in position units of the aggregate.
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Returns the physical position for this CheckPosition
     * 
     * @return returns the physical position for this CheckPosition
     */
    public double getPhysicalPosition()
    {
        return physicalPosition;
    }

    /**
     * Returns the position in display units (e.g. °C) of the CheckPosition.
     * 
     * @return returns the position in display units (e.g. °C) of the
     *         CheckPosition.
     */
    public double getDisplayPosition()
    {
        KVariable kvarConvert = getNode().getConditionAction().getTargetValue();

        if (kvarConvert != null)
        {
            // Converts the PLC value into the unit shown to the user.
            return kvarConvert.convertPlcValueToDisplayedValue(new Double(getPhysicalPosition())).doubleValue();
        }

        // without target value the physical position is returned unconverted
        return getPhysicalPosition();
    }

    /**
     * Returns the VARIABLE's unit as string.
     * 
     * @return VARIABLE's unit as string.
     */
    public String getUnit()
    {
        // Like getDisplayPosition, this handles a missing target value.
        KVariable targetValue = getNode().getConditionAction().getTargetValue();
        KUnit unit = targetValue == null ? null : targetValue.getUnit();

        if (unit == null)
        {
            return "";
        }
        else
        {
            return unit.getUnitText();
        }
    }

    /**
     * Compares node, position and physical position of the given object with
     * this ones.
     * 
     * @return boolean if its equal.
     */
    public boolean equals(Object object)
    {
        // The node is compared by identity and the physical position with ==, so two values that
        // differ only by rounding are unequal; hashCode is not overridden.
        if (!(object instanceof CheckPosition)) return false;
        CheckPosition condition = (CheckPosition) object;
        if (node == condition.node
                && position == condition.position
                && physicalPosition == condition.physicalPosition)
            return true;
        return false;
    }

    public static CheckPosition createDefaultFor(ProvideConditionNode node)
    {
        IProvideConditionAction action = node.getConditionAction();

        double physicalPosition;

        try
        {
            // When the target value cannot be read as a double, the aggregate's minimum physical
            // position is used as the default.
            physicalPosition = action.getTargetValue().getDoubleValue();
        }
        catch (VartypeException e)
        {
            physicalPosition = action.getAggregate().getMinimumPhysicalPosition();
        }
        // The position is always derived from the physical position, so both stay consistent at
        // creation.
        int position = action.getAggregate().toPosition(physicalPosition);
        return new CheckPosition(node, position, physicalPosition);
    }

    /**
     * Matches the position by the phisical position
     */
    public void updatePositionByRange()
    {
        if (node != null)
        {
            // Only the position is recomputed; the physical position is kept, so a changed
            // aggregate range moves the position and not the physical value.
            position = node.getAggregate().toPosition(physicalPosition);
        }
    }

}
