/*
 * Writes an info-log entry for each operation-mode change on a local station. start creates the
 * single instance, which registers itself with OperationModeAdmin and seeds one reusable entry
 * with the current mode as its old state. Each later change fills in the user name and new mode,
 * writes the entry, then moves the new mode into the old state so the next entry starts from it.
 */
package com.garravan.kemro.kvs.keplast.control.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.ILogEntryOperatingModeChange;
import com.garravan.kemro.plc.network.ILogEntryUser;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.util.UserManager;

public class KPOperationModeChangedILogWriter implements OperationModeChangedListener
{
  /**
  * create a logger
  */
  protected static final Category LOG = Category.getInstance(KPOperationModeChangedILogWriter.class.getName());
  /**
   * Reused for every write; between events its old state holds the mode last reported.
   */
  private ILogEntryOperatingModeChange iLogEntry = null;
  private static KPOperationModeChangedILogWriter instance = null;
  private static boolean bEnabled = false;
  
  private KPOperationModeChangedILogWriter()
  {
    OperationModeAdmin.getInstance().addListener( this );
    iLogEntry = new ILogEntryOperatingModeChange();
		iLogEntry.setOldState( OperationModeAdmin.getInstance().getOperationMode() );
    bEnabled = true;
  }
  
  /**
   * Returns true when logging is active, false on a remote station, where no instance is created;
   * repeated calls keep the single instance and only log that it is already running.
   */
  public static boolean start()
  {
  	  boolean bReturn = false;
  	  
      if ( HmiSystemService.getService().isLocalStation() )
      {
          if ( bEnabled == true )
          {
            LOG.info( "Already running" );
          }
         
          if ( instance == null )
          {
            instance = new KPOperationModeChangedILogWriter();
          }
          
          bEnabled = true ;
          bReturn = true;
      }
      else
      {
      	LOG.info( "Operation mode logging will not start because this is no local station" );
      	bReturn = false;	
      }
			      
      return( bReturn );
  }  
  
  /**
   * writes an info log entry with the old and new operation mode
   */
  public void operationModeChanged( OperationModeChangedEvent oModeChEvent )
  {
    if ( bEnabled == true )
    {
        ((ILogEntryUser) iLogEntry).setUserName( UserManager.getSharedInstance().getCurrentUser().getName() );
        int iNewOperationMode = oModeChEvent.getMode();
        iLogEntry.setNewState( iNewOperationMode );
        HmiInfologService.getService().writeEntry( iLogEntry );
        // Chains the transitions: modes 1, then 2, then 3 give entries 1→2 and 2→3.
        iLogEntry.setOldState( iNewOperationMode );
    }
  }
}// KPOperationModeChangedILogWriter
