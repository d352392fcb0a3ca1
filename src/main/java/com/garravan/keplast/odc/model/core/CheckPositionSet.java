package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.model.graph.CheckPosition;
import com.garravan.keplast.odc.model.graph.Node;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A conditon set has the same behaviour as a
 * <code>Hashtable</code>, but uses for every condition
 * the node object as unique keyword.
 */
public class CheckPositionSet implements Cloneable 
{
  /** Hashtable which holds the conditions */
  private Hashtable set = new Hashtable();

  /**
   * Constructs an empty condition set.
   * Use the <code>add</code> methods to add condition to the set.
   */
  public CheckPositionSet()
  {
  }

  /**
   * Constructs an empty condition set and add the condition
   * <code>element</code> to the set.
   * Use the <code>add</code> methods to add additional condition to the set.
   */
  public CheckPositionSet(CheckPosition element)
  {
    this();
    add (element);
  }

  /**
   * Returns the number of conditions in the set
   */
  public int size()
  {
    // The size counts nodes, since each node holds at most one condition.
    return (set.size());
  }
  
  /**
   * Returns true if a condition is contained with a given node
   * @param node  node object that will be used as reference by this function
   * @return      true if a condition is contained with the given node
   *              and false in any other case
   */
  public boolean hasConditionWithNode(Node node)
  {
    // iterate over all conditions and search for given node
    CheckPositionSetEnumeration en = elements();
    while (en.hasMoreElements())
    {
      CheckPosition chkpos = en.nextCheckPosition();
      // A linear scan over all conditions; it throws NullPointerException if a stored condition
      // has no node.
      if (chkpos.getNode().equals(node))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if this condition set is empty.
   */
  public boolean isEmpty()
  {
    if (set.size() == 0)
    {
      return (true);
    }
    else
    {
      return (false);
    }
  }

  /**
   * Clears this set, so that it contains no conditions. 
   * This method does nothing if the set is empty.
   */
  public void clear()
  {
    set.clear();
  }

  /**
   * Adds the condition to this set. A condition already stored for the
   * same node is replaced.
   * @param object the condition which will be added to the set.
   * @return a reference to this <code>CheckPositionSet</code> object.
   */
  public CheckPositionSet add(CheckPosition object)
  {
    // The node is the key, so a second condition for the same node replaces the first, and a null
    // node makes Hashtable throw NullPointerException.
    set.put (object.getNode(), object);
    return(this);
  }

  /**
   * Removes the condition <code>object</code> from this collection, 
   * if it is present.
   * @param object condition that will be removed from the set.
   * @return a reference to this <code>CheckPositionSet</code> object.
   */
  public CheckPositionSet remove(CheckPosition object)
  {
    // Removal goes by node only, so any condition for that node is removed, even one that is not
    // equal to the argument.
    return(remove(object.getNode()));
  }
  
  /**
   * Removes a condition from this collection, which belongs to the
   * given node, if it is present.
   * @param node node whose condition will be removed from the set.
   * @return a reference to this <code>CheckPositionSet</code> object.
   */
  public CheckPositionSet remove(Node node)
  {
    set.remove(node);
    return(this);
  }
  

  /**
   * Returns true if this set contains a condition for the node of the
   * specified condition.
   * @param object condition element whose presence in this set is to 
   * be tested.
   * @return true if this set contains the specified element.
   */
  public boolean contains(CheckPosition object)
  {
    // Only the node is compared, not the condition values; use equals on get() for a full
    // comparison.
    return(contains(object.getNode()));
  }
  
  /**
   * Returns true if this set contains a condition for the specified node.
   * @param node node whose condition presence in this set is to be tested.
   * @return true if this set contains a condition for the specified node.
   */
  public boolean contains(Node node)
  {
    return(set.containsKey(node));
  }

  /**
   * Returns an enumeration over the elements in this
   * <code>CheckPositionSet</code> object.
   * @return an enumeration of the elements in this condition set.
   * @see Enumeration
   */
  public CheckPositionSetEnumeration elements()
  {
    return(new CheckPositionSetEnumeration(set.elements()));
  }

  /**
   * Returns the hashcode of the set.
   */
  public int hashCode()
  {
    // The hash code comes from the Hashtable, which agrees with equals as long as CheckPosition
    // equality agrees with its hashCode.
    return(set.hashCode());
  }

  /**
   * Returns the condition which is associated with the node of <code>chkpos</code>
   * @param chkpos an object that specifies a condition of the set
   * @return the condition of the set, when it is contained 
   * in the set. Return <code>null</code> in any other case
   */
  public Object get(CheckPosition chkpos)
  {
    return(set.get(chkpos.getNode()));
  }
  
  /**
   * Compares this Collection with the specified object for equality.
   * Return true, if <code>object</code> is a <code>CheckPositionSet</code>
   * object. The two sets must contain the same elements.
   * @return true if the specified object is equal to this collection.
   */
  public boolean equals(Object object)
  {
    // check type of actual element
    if (!(object instanceof CheckPositionSet))
    {
      // For any other type, identity comparison from Object applies.
      return(super.equals(object));
    }
    
    // compare size of the sets
    CheckPositionSet actSet = (CheckPositionSet)object;
    // Equal sizes plus every node of this set being found in the other set with an equal condition
    // means both sets hold the same node-to-condition pairs.
    if (size() != actSet.size()) 
    {
      return(false);
    }    

    // compare all elements of both sets    
    CheckPositionSetEnumeration it = elements();
    while (it.hasMoreElements())
    {
      CheckPosition chkpos = it.nextCheckPosition();
      
      // check, if actual condition is contained in both sets
      if (!actSet.contains(chkpos))
      {
        return(false);
      }
      
      // both conditions are the same ?
      if (!actSet.get(chkpos).equals(chkpos))
      {
        // no: the sets are different
        return(false);
      }
    }
    return(true);
  }

  /**
   * Clones this set and returns the cloned object.
   * This object can be casted to this set type
   */
  public Object clone()
  {
    try
    {
      CheckPositionSet copy = (CheckPositionSet)super.clone();
      // The Hashtable is copied shallowly: the clone has its own map but shares the CheckPosition
      // objects, so updatePositionsByRange on one affects the other.
      copy.set = (Hashtable)set.clone();
      return(copy);
    }
    catch (CloneNotSupportedException cloneNotSupported)
    { // actual object can always be cloned.
      // Cannot happen, since this class implements Cloneable.
      throw new InternalError();
    }
  }
  
  /**
   * Update all Checkpositions of the set with the value of the range.
   * The range will be evaluated and the values of the checkpositions
   * will be set to the best suiting values within the range.
   */
  public void updatePositionsByRange()
  {
    CheckPositionSetEnumeration conditions = elements();
    while (conditions.hasMoreElements())
    {
      CheckPosition condition = conditions.nextCheckPosition();
      // The conditions are changed in place; the node keys stay the same, so the table stays
      // consistent.
      condition.updatePositionByRange();
    }  
  }
}
