/*
 * Decides whether a node's action has acceptable property values and caches the answer per action
 * in a Hashtable. Invalidating a node drops its action's entry and that of the nearest preceding
 * group begin. With the bulk validator present, the visible properties are collected, descending
 * into the selected value of choice and list properties, and checked by one
 * HmiVariableService.plausValues call. Any false result, a missing choice value or a network or IO
 * failure makes the action invalid. The visitor methods of the outer class set a shared valid flag
 * that validateProperties reads after each accept.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IChoiceProperty;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.IListProperty;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.core.IPropertyVisitor;
import com.garravan.keplast.odc.model.core.ISelectListProperty;
import com.garravan.keplast.odc.model.core.IStringProperty;
import com.garravan.keplast.odc.model.core.ITextDisplayProperty;
import com.garravan.keplast.odc.model.graph.traversal.BackwardEnumeration;
import com.garravan.keplast.odc.panels.properties.PropertyUtils;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Validates the properties of node actions and caches the result per action.
 */
public class GraphPropertyValidator implements IPropertyVisitor
{

  // MEMBERS

  private final Hashtable actionToBooleanMap;

  /**
   * Result slot written by each visit method and read by validateProperties right after accept.
   */
  private boolean valid;

  private BulkPropertyValidator bulkPropertyValidator;

  // CONSTRUCTION

  public GraphPropertyValidator ()
  {
    actionToBooleanMap = new Hashtable ();
    bulkPropertyValidator = new BulkPropertyValidator ();
  }

  // ELEMENTS

  public boolean isValid ( Node node )
  {
    // Nodes without an action count as valid, and nothing is cached for them.
    IAction action = node.getAction ();
    if ( action == null )
      return true;

    // try cache
    Boolean cachedResult = ( Boolean ) actionToBooleanMap.get ( action );
    if ( cachedResult != null )
      return cachedResult.booleanValue ();

    // calculate
    return isValid ( action );
  }

  public void invalidate ( Node node )
  {
    IAction action = node.getAction ();
    if ( action == null )
      return;

    actionToBooleanMap.remove ( action );

    // also invalidate the nearest preceding group begin
    BackwardEnumeration it = new BackwardEnumeration ( node );
    // The enumeration begins with the node itself, so that element is consumed before the search
    // for predecessors.
    it.nextElement (); // skip node

    while ( it.hasMoreElements () )
    {
      Node predecessor = it.nextNode ();
      if ( predecessor.isGroupBegin () )
      {
        // Only the first group begin found is cleared; any group begin further out keeps its
        // cached result.
        actionToBooleanMap.remove ( predecessor.getAction () );
        break;
      }
    }
  }

  private boolean isValid ( IAction action )
  {
    if ( action == null )
      return true;

    // try cache
    Boolean cachedResult = ( Boolean ) actionToBooleanMap.get ( action );
    if ( cachedResult != null )
      return cachedResult.booleanValue ();

    // calculate
    boolean valid = validateProperties ( action.getProperties () );
    // Failures are cached too, so an action stays invalid until invalidate is called for its node.
    actionToBooleanMap.put ( action, valid ? Boolean.TRUE : Boolean.FALSE );
    return valid;
  }

  private boolean validateProperties ( IProperty[] properties )
  {
    // A null or empty property array is valid without any service call.
    if ( properties == null || properties.length == 0 )
      return true;

    if ( bulkPropertyValidator != null )
      return bulkPropertyValidator.isValid ( properties );

    for ( int i = 0; i < properties.length; i++ )
    {
      IProperty property = properties[ i ];
      // Hidden properties are skipped, and the first failing visible property ends the loop.
      if ( property.isVisible () )
      {
        property.accept ( this );
        if ( !valid )
          return false;
      }
    }

    return true;
  }

  // PROPERTY VISITOR
  
  public void visit ( IProperty property )
  {
    valid = PropertyUtils.isValid ( property );
  }

  public void visit ( IChoiceProperty property )
  {
    valid = PropertyUtils.isValid ( property );
    if ( !valid )
      return;

    // Only the properties of the currently selected choice are checked, recursively through
    // validateProperties.
    IChoiceValue choice = property.findChoiceValue ( property.getValue () );
    valid = validateProperties ( choice.getProperties () );
  }

  public void visit ( IListProperty property )
  {
    valid = PropertyUtils.isValid ( property );
    if ( !valid )
      return;

    IChoiceValue choice = property.findChoiceValue ( property.getValue () );
    valid = validateProperties ( choice.getProperties () );
  }

  public void visit ( ISelectListProperty property )
  {
    valid = PropertyUtils.isValid ( property );
  }

  public void visit ( IStringProperty property )
  {
    valid = PropertyUtils.isValid ( property );
  }

  public void visit ( ITextDisplayProperty property )
  {
    valid = PropertyUtils.isValid ( property );
  }

  // INNER CLASSES

  private static class BulkPropertyValidator implements IPropertyVisitor
  {

    // MEMBERS

    private Vector list;
    private boolean valid;

    // CONSTRUCTION

    public BulkPropertyValidator ()
    {
      // One list is reused across calls, starting with a capacity of 50.
      list = new Vector ( 50 );
    }

    // OPERATIONS

    public boolean isValid ( IProperty[] properties )
    {
      // Clears the entries and flag left by the previous call, since the same instance serves
      // every validation.
      list.removeAllElements ();
      valid = true;

      recordAll ( properties );
      return isListValid ();
    }

    private boolean isListValid ()
    {
      // valid is false here when a choice or list property had no choice value matching its
      // current value.
      if ( !valid )
        return false;

      int size = list.size ();
      // When nothing was recorded, no service call is made.
      if ( size == 0 )
        return true;

      WriteableObject[] writebaleObjects = new WriteableObject[ size ];
      list.copyInto ( writebaleObjects );
      // let the HMI variable service check all recorded values at once
      boolean[] validResults = null;
      try
      {
        // Results are read by position, and a single false entry fails the whole set.
        validResults = HmiVariableService.getService ().plausValues ( writebaleObjects );
      }
      catch ( NetworkException e )
      {
        // A network failure is reported as invalid instead of being propagated.
        return false;
      }
      catch ( IOException e )
      {
        return false;
      }

      for ( int i = 0; i < validResults.length; i++ )
      {
        if ( !validResults[ i ] )
          return false;
      }
      return true;
    }

    private void record ( IProperty property )
    {
      // Each entry pairs the property's variable with its current value for the plausibility
      // check.
      list.addElement ( new WriteableObject ( property.getVariable (), property.getValue () ) );
    }

    private void recordAll ( IProperty[] properties )
    {
      if ( properties == null )
        return;

      // Recording stops once a missing choice value has set valid to false.
      for ( int i = 0; valid && i < properties.length; i++ )
      {
        IProperty property = properties[ i ];
        if ( property.isVisible () )
          properties[ i ].accept ( this );
      }
    }

    // PROPERTY VISITOR

    public void visit ( IProperty property )
    {
      record ( property );
    }

    public void visit ( IChoiceProperty property )
    {
      IChoiceValue choice = property.findChoiceValue ( property.getValue () );
      if ( choice == null )
      {
        valid = false;
        return;
      }
      record ( property );
      // The choice property is recorded first, then the visible properties of its selected choice.
      recordAll ( choice.getProperties () );
    }

    public void visit ( IListProperty property )
    {
      IChoiceValue choice = property.findChoiceValue ( property.getValue () );
      if ( choice == null )
      {
        valid = false;
        return;
      }
      record ( property );
      recordAll ( choice.getProperties () );
    }

    public void visit ( ISelectListProperty property )
    {
      record ( property );
    }

    public void visit ( IStringProperty property )
    {
      record ( property );
    }

    public void visit ( ITextDisplayProperty property )
    {
      record ( property );
    }

  }

}
