package com.garravan.keplast.odc.model.core;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.io.DeviceList;
import com.garravan.keplast.odc.model.io.DeviceListImporter;
import com.garravan.keplast.odc.model.io.VariableAccessException;
import com.garravan.keplast.odc.model.io.graph.MetaData;
import com.garravan.keplast.odc.model.templates.TemplateModel;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Enumeration;

/**
 * Plastify model
 */
public class CoreModel
{
  /**
   * Separate bits that can be combined; DEFAULT_GRAPH_FLAGS sets all three, 1|2|4 = 7.
   */
  public final static int NEED_ACTION_DURATION_FLAG = 1;
  public final static int NEED_ACTION_ATTACHMENT_ICON_FLAG = 1 << 1;
  public final static int NEED_ACTION_DIRECTION_FLAG = 1 << 2;
  public final static int DEFAULT_GRAPH_FLAGS = 
    NEED_ACTION_DURATION_FLAG | NEED_ACTION_ATTACHMENT_ICON_FLAG | 
    NEED_ACTION_DIRECTION_FLAG;
  
  public final static int DEFAULT_FLOW_GRAPH_FLAGS = 0;
  
  /** Flags */
  private final int flags;
  
 
  /** Device list cache */
  private DeviceList deviceList;
  
  /** Meta data cache */
  private MetaData metaData;
  
  /** Message provider */
  private IMessageProvider messageProvider;
  
  /** Container of the aggregates */
  private Aggregate[] aggregates;

  /** Aggregate of the gripper-device */
  private Aggregate odcAggregate;

  /** Group action of the gripper-device */
  private IGroupAction groupAction;
  
  /** Main loop running the gripper device */
  private IControlAction loopAction;
  
  /** Condition action */
  private IControlAction conditionAction;
  
  private TemplateModel templateModel;
  
  public CoreModel(int flags)
  {
    this.flags = flags;
    templateModel = new TemplateModel();
  }
  
  public int getFlags()
  {
    return(flags);
  }
  
  public static boolean isFlagSet(int flags, int testMask)
  {
    // True if any bit of testMask is set, not only when all of them are set.
    if ((flags & testMask) != 0)
    {
      return(true);
    }
    
    return(false);
  }
  
  public DeviceList getDeviceList() throws VariableAccessException
  {
    // With caching turned off, every call reads a fresh device list and nothing is stored.
    if (ODCEditorConfiguration.DEBUG_CACHE_DEVICE_LIST == false)
    {
      return(createDeviceList());
    }
    
    if (deviceList == null)
    {
      deviceList = createDeviceList();
    }
    else
    {
      // A cached list is updated in place, so callers that hold the earlier reference see the new
      // values.
      refreshDeviceList(deviceList);
    }
    return(deviceList);
  }
  
  private DeviceList createDeviceList() throws VariableAccessException
  {
    DeviceListImporter importer = new DeviceListImporter(flags);
    return(importer.getDeviceList());
  }

  private void refreshDeviceList(DeviceList list) throws VariableAccessException
  {
    DeviceListImporter importer = new DeviceListImporter(flags);
    importer.update(list);
  }
  
  public MetaData getMetaData(DeviceList deviceList) throws VariableAccessException
  {
    if (ODCEditorConfiguration.DEBUG_CACHE_DEVICE_LIST == false)
    {
      return(createMetaData(deviceList));
    }
    
    // Cached metadata is built once and never refreshed; later calls ignore the deviceList
    // argument.
    if (metaData == null)
    {
      metaData = createMetaData(deviceList);
    }
    
    return (metaData);
  }
  
  private MetaData createMetaData(DeviceList deviceList) throws VariableAccessException
  {
    MetaData metaData = new MetaData();
    deviceList.accept(metaData);
    return(metaData);
  }
  
  /**
   * Sets the message provider, which resolves Strings for ressource keywords
   */
  public void setMessageProvider(IMessageProvider messageProvider)
  {
    this.messageProvider = messageProvider;
  }
 
  /**
   * Returns the message provider, which resolves Strings for ressource keywords
   */
  public IMessageProvider getMessageProvider()
  {
    return(messageProvider);
  }
  
  /**
   * Sets all aggregates of the current file
   */
  public void setAggregates(Aggregate[] aggregates)
  {
    this.aggregates = aggregates;
    // The order matters: findGroupAction and extractControlActions both read odcAggregate, so it
    // must be set first.
    odcAggregate = findODCAggregate();
    groupAction = findGroupAction();
    extractControlActions();
  }
  
  /**
   * Returns all aggregates of the current file
   */
  public Aggregate[] getAggregates()
  {
    return(aggregates);
  }
  
  /**
   * Returns the aggregate to handle the gripper device.
   * @return The aggregate to handle the gripper device or <code>null</code>
   * if the file contains no gripper-device.
   */
  public Aggregate getODCAggregate()
  {
    return(odcAggregate);
  }
  
  /**
   * Returns the GroupAction-Object
   */
  public IGroupAction getGroupAction()
  {
    return (groupAction);
  }
  
  /**
   * Returns the loop-Object
   */
  public IControlAction getLoopAction()
  {
    return (loopAction);
  }

  /**
   * Returns the Condition-Object
   */
  public IControlAction getConditionAction()
  {
    return (conditionAction);
  }
  
  public void setTemplateModel(TemplateModel templateModel)
  {
    this.templateModel = templateModel;
  }
  
  public TemplateModel getTemplateModel()
  {
    return(templateModel);
  }
  
  /**
   * Search the aggregate, which is isODC() and return it.
   * @return The aggregate for the gripper device or <code>null</code> if it was
   * not found.
   */
  private Aggregate findODCAggregate()
  {
    int i;
    // If several aggregates are ODC, the first one wins; a null array throws NullPointerException.
    for (i = 0; i < aggregates.length; i++)
    {
      Aggregate aggregate = aggregates[i];
      if (aggregate.isODC())
      {
        return(aggregate);
      }
    }   
    return(null);
  }
  
  /**
   * Search the GroupAction and return it.
   * @return The GroupAction-Object for the main ODC-action.
   */
  IGroupAction findGroupAction()
  {
    if (odcAggregate == null)
    {
      return(null);
    }
    
    IAction action;
    Enumeration it = odcAggregate.getActions().elements();
    while (it.hasMoreElements())
    {
      action = (IAction)it.nextElement();                      
      // The first group action in enumeration order is returned.
      if (action instanceof IGroupAction)
      {
        return((IGroupAction)action);
      }
    }
    return (null);
  }

  /**
   * Method for detect the Condition- and Loop-Object.
   */
  private void extractControlActions()
  {
    IControlAction controlAction;
    // Both are reset first, so a kind that the new aggregates lack is null and keeps nothing from
    // an earlier setAggregates.
    conditionAction = null;
    loopAction = null;
    if (odcAggregate == null)
    {
      return;
    }
    Enumeration it = odcAggregate.getActions().elements();
    while (it.hasMoreElements())
    {
      Object object = it.nextElement();
      if (object instanceof IControlAction)
      {
        controlAction = (IControlAction)object;
        // If several actions share a kind, the last one in enumeration order wins.
        if (controlAction.getControlKind() == ControlKind.CONDITION)
        {
          conditionAction = controlAction;
        }
        else if (controlAction.getControlKind() == ControlKind.LOOP)
        {
          loopAction = controlAction;
        }
      }
    }
  }
}
