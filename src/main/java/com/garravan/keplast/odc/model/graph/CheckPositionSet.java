package com.garravan.keplast.odc.model.graph;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CheckPositionSet stores CheckPositions in a datastructure like a set. Each
 * ProvideConditionNode is allowed to have only one condition in a set. So we
 * identicate the a given CheckPosition by its ProvideConditionNode.
 */
public class CheckPositionSet implements Cloneable
{
    /**
     * Keyed by the ProvideConditionNode, so each node holds at most one CheckPosition and adding
     * another for the same node replaces it.
     */
    private Hashtable set = new Hashtable();

    /**
     * Creates an empty CheckPositionSet.
     */
    public CheckPositionSet()
    {
    }

    /**
     * Creates a CheckPositionSet with a single condition.
     * 
     * @param element to be stored in the CheckPositionSet.
     */
    public CheckPositionSet(CheckPosition element)
    {
        this();
        add(element);
    }

    /**
     * Returns the size of the CheckPositionSet.
     * 
     * @return returns the size of the CheckPositionSet.
     */
    public int size()
    {
        return set.size();
    }

    /**
     * Checks if the underlying CheckPositionSet contains any CheckPosition,
     * that matchs the given node.
     * 
     * @param node is the node to be searched.
     * @return true, if the CheckPositionSet contains the given node otherwise
     *         false.
     */
    public boolean hasConditionWithNode(Node node)
    {
        for (Enumeration en = elements(); en.hasMoreElements();)
        {
            // Compares by node only; this walks all entries where contains(Node) would use the key
            // directly.
            if (((CheckPosition) en.nextElement()).getNode().equals(node))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the CheckPositionSet is empty.
     * 
     * @return true, if the underlying CheckPositionSet is empty otherwise false.
     */
    public boolean isEmpty()
    {
        if (set.size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * clears the CheckPositionSet.
     */
    public void clear()
    {
        set.clear();
    }

    /**
     * Adds the given object to the CheckPositionSet. If the given object(can be
     * identicated by its ProvideConditionNode) already exists in the
     * CheckPositionSet, it will be overriden.
     * 
     * @param object to be added.
     * 
     * @return returns the CheckPositionSet.
     */
    public CheckPositionSet add(CheckPosition object)
    {
        set.put(object.getNode(), object);
        return this;
    }

    /**
     * Removes the given object from the CheckPositionSet.
     * 
     * @param object is the object to be removed.
     * 
     * @return returns the CheckPositionSet.
     */
    public CheckPositionSet remove(CheckPosition object)
    {
        return remove(object.getNode());
    }

    /**
     * Removes the given node from the CheckPositionSet.
     * 
     * @param node is the node to be deleted.
     * 
     * @return returns the CheckPositionSet.
     */
    public CheckPositionSet remove(Node node)
    {
        set.remove(node);
        return this;
    }

    /**
     * Checks if the CheckPositionSet contains the given CheckPosition.
     * 
     * @param object to be searched.
     * @return is true, if the CheckPositionSet contains the given object
     *         otherwise false.
     */
    public boolean contains(CheckPosition object)
    {
        // True when any CheckPosition for the same node is stored, even one with other position
        // values.
        return contains(object.getNode());
    }

    /**
     * Checks if the CheckPositionSet has a CheckPosition with the given node.
     * 
     * @param node to be searched.
     * @return is true, if the CheckPositionSet has a CheckPosition with the
     *         given node otherwise false.
     */
    public boolean contains(Node node)
    {
        return set.containsKey(node);
    }

    /**
     * Returns the underlying CheckPositionSet as enumeration.
     * 
     * @return returns the underlying CheckPositionSet as enumeration.
     */
    public CheckPositionSetEnumeration elements()
    {
        return new CheckPositionSetEnumeration(set.elements());
    }

    /**
     * Returns the hashcode for this object, called on the internal
     * hashtable-object.
     * 
     * @return returns the hashcode for this object.
     */
    public int hashCode()
    {
        // Matches equals only as far as Hashtable's own hashCode follows CheckPosition equality.
        return set.hashCode();
    }

    /**
     * Returns the underlying object by the given key, so in comparison to a
     * hashtable this method addresses the object by the CheckPosition not its
     * ProvideConditionNode.
     */
    public Object get(CheckPosition chkpos)
    {
        return set.get(chkpos.getNode());
    }

    /**
     * Checks, if the CheckPositionSet is equal to the given object. If the
     * given object is no CheckPositionSet, the super method will be called.
     * 
     * @param object to be compared with this one.
     * 
     * @return true if the given object is equal to this CheckPositionSet,
     *         otherwise false.
     */
    public boolean equals(Object object)
    {
        // only check for equals if other is a checkPositionSet
        if (!(object instanceof CheckPositionSet)) return super.equals(object);
        // Equal sets need the same size and, for every node, an equal CheckPosition; the order of
        // entries does not matter.
        CheckPositionSet actSet = (CheckPositionSet) object;

        // the sets are not equal, if their size differs
        if (size() != actSet.size()) return false;

        // let the checkPosition-equal decide
        for (CheckPositionSetEnumeration it = elements(); it.hasMoreElements();)
        {
            CheckPosition chkpos = it.nextCheckPosition();

            // the sets aren't equal, if a CheckPosition of this set is missing
            // in the argument set or differs from the one there
            if (!actSet.contains(chkpos) || !actSet.get(chkpos).equals(chkpos)) return false;
        }

        return true;
    }

    /**
     * Returns a copy of the underlying CheckPositionSet. The CheckPositions
     * themselves are shared with the original.
     * 
     * @return returns a copy of the underlying CheckPositionSet.
     */
    public Object clone()
    {
        try
        {
            CheckPositionSet copy = (CheckPositionSet) super.clone();
            // Clones the table so adding or removing in the copy does not touch the original; the
            // CheckPositions stay shared, so updatePositionsByRange on either one changes both.
            copy.set = (Hashtable) set.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // cannot happen, the class is Cloneable
            throw new InternalError();
        }
    }

    /**
     * Calls the updatePositionByRange() method on all CheckPositions in the
     * set. (results in reevaluation of the position value)
     */
    public void updatePositionsByRange()
    {
        for (CheckPositionSetEnumeration conditions = elements(); conditions.hasMoreElements();)
        {
            conditions.nextCheckPosition().updatePositionByRange();
        }
    }
}
