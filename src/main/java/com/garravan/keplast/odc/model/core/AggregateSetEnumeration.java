package com.garravan.keplast.odc.model.core;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration class for all aggregates, which are contained in a single group aggregate.
 */
public class AggregateSetEnumeration implements Enumeration
{
  /** All aggregates, which belongs the group */
  private Aggregate[] aggregates;

  /** Next index, which should be returned */
  private int index;

  /** Actual group aggregate */
  private AggregateSet set;

  //---------------------------------------------------------------------------
  /**
   * Creates a enumeration given by the aggregate set.
   * @param aggregates the aggregates of the group. It must be ordered,
   * so that the aggregates with the same group aggregates <strong>
   * must be consequtive</strong> !
   */
  public AggregateSetEnumeration(Aggregate[] aggregates)
  {
    // The array is kept as given, not copied; changes to it after construction show up in the
    // enumeration.
    this.aggregates = aggregates;

    index = 0;

    // The first group aggregate is found up front, so hasMoreElements is right before the first
    // nextElement call.
    forward();
  }

  //---------------------------------------------------------------------------
  private void forward()
  {
    // A null set marks the end of the enumeration; aggregates without a group aggregate are
    // skipped.
    set = null;
    while ((set == null) && (index < aggregates.length))
    { // search 'next' group aggregate
      set = aggregates[index].getAggregateSet();
      index++;
    }

    // forward to the next group aggregate (if any)
    while ((index < aggregates.length) &&
           (set == aggregates[index].getAggregateSet()))
    { // skip aggregates with the same group aggregate
      index++;
    }
  }

  //---------------------------------------------------------------------------
  public boolean hasMoreElements()
  {
    if (set != null)
    {
      return (true);
    }

    return (false);
  }

  //---------------------------------------------------------------------------
  public Object nextElement()
  {
    return (nextAggregateSet());
  }

  //---------------------------------------------------------------------------
  public AggregateSet nextAggregateSet()
  {
    if (set == null)
    {
      throw new NoSuchElementException();
    }
    else
    {
      AggregateSet current = set;
      // The set is advanced before it is returned, so the enumeration stays one group ahead of the
      // caller.
      forward();
      return (current);
    }
  }
}
