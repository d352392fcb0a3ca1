package com.garravan.keplast.plc.resource;

import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.utils.UncheckedException;

/**
 * Klasse f‚àö‚àÜr ein ResourceLock der SPS. Diese Klasse verwendet ein
 * struct ResourceLock und das dazugeh‚àö¬§rige Protokol.
 * Jede Ressource mu‚àö≈∏ nat‚àö‚àÜrlich ein eigenes struct ResourceLock in der
 * SPS brauchen. 
 *     ( siehe struct ResourceLock )
 *      
 * 
 */
public class PlcResourceLock {
  private HmiVariableService varService;
  private HmiSystemService   sysService;
  private KVariable          varLocked;
  private KVariable          varRequest;
  private KVariable          varResponse;
  private boolean            bLocked;
  private String             resourceVarName;

  
  /**
   * ResourceLock erzeugen. Im Parameter mu‚àö≈∏ der Name des
   * struct ResourceLock der Ressource ins SPS-Projekt √ºbergeben werden.  
   */
  public PlcResourceLock(String resourceVarName) {
    bLocked = false;
    this.resourceVarName = resourceVarName;
    varService = HmiVariableService.getService();
    sysService = HmiSystemService.getService();
    initVars();
  }

  /**
   * Versuchen eine Ressource zu locken.
   */
  public synchronized boolean tryGetLock() {
    // Re-entrant: a holder asking again succeeds without talking to the PLC.
    if( bLocked ){
      // doppelte anmeldung an der Ressource
      return true;
    }
    try{
      int locked = readIntValue( varLocked );
      // An odd iLocked value means the resource is busy.
      if( locked%2==1 ){
        // Ressource bereits in Verwendung
        return false;
      }

      int requestId = getLockRequestId();
      // The PLC answers the winning request in iResponse; a mismatch means another client got it.
      varService.writeValue( varRequest, new Integer(requestId), false );
      if( readIntValue( varResponse )!=requestId ){
        // Ressource bereits vergeben
        return false;
      }

      bLocked = true;
      return true;
    }
    catch(Exception ex){
      // Clears only a lock already held; bLocked is still false here.
      releaseLock();
      throw new UncheckedException("try get ResourceLock for " + resourceVarName +" not possible", ex);
    }
  }
  /**
   * Ressource freigeben.
   */
  public synchronized void releaseLock(){
    if( !bLocked ) return; // doppeltes abmeldung
    try{
      // Writing 0 to iResponse frees the resource for other requesters.
      varService.writeValue( varResponse, new Integer(0), false );
      bLocked = false;
    }
    catch(Exception e){
      throw new UncheckedException("release ResourceLock for "+resourceVarName+" not possible", e);
    }
  }

  /**
   * Haben wir die Ressource locked ?
   */
  public synchronized boolean hasLock(){
    return bLocked;
  }

  private void initVars(){
    try{
      varLocked = varService.getVariable( resourceVarName + ".iLocked" );
      varRequest = varService.getVariable( resourceVarName + ".iRequest" );
      varResponse = varService.getVariable( resourceVarName + ".iResponse" );
    }
    catch(Exception e){
      throw new UncheckedException("creating ResourceLock for "+resourceVarName+" not possible", e);
    }
  }

  private int readIntValue(KVariable variable){
    try{
      varService.readValue(variable);
      return variable.getIntValue();
    }
    catch(Exception e){
      throw new UncheckedException( "cannot read variable " + ((SysVarTextObject)variable).getName(), e );
    }
  }

  private int getLockRequestId(){
    // For example, an id of 0x12345678 gives 0x42345678; the result always has bit 30 set and bits
    // 28 and 29 clear.
    final int CODE = 0x40000000;
    final int MASK = 0x0fffffff;
    
    int tmp = getUniqueId();
    tmp &= MASK;
    tmp |= CODE;
    return tmp;
  }

  private int getUniqueId(){
    int id = sysService.registerPersData( "ResourceLockKePlastHmi" );
    int cntOld = sysService.getPersDataCnt( id );
    int cnt = cntOld;
    // Increments until the counter rises by exactly 1 between reads, so the returned value comes
    // from this caller's own increment.
    while( cnt-cntOld!=1 ){
      cntOld = cnt;
      sysService.incPersDataCnt( id );
      cnt = sysService.getPersDataCnt( id );
    }
    return cnt;
  }
}
