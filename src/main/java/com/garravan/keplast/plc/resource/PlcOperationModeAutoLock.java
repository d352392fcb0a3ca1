/*
 * Raises or lowers a PLC counter that locks the automatic operation mode, guarded by a PLC
 * resource lock. tryGetLock and releaseLock both go through doLock. doLock does nothing if the
 * state already matches and refuses when the last reported mode is above 1. Otherwise it polls the
 * resource lock for about three seconds, adjusts the counter and then lets the resource lock go. A
 * lock is undone again if the PLC mode read right after the write is above 1.
 */
package com.garravan.keplast.plc.resource;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.utils.UncheckedException;

/**
 * Klasse f√ºr die schreibene Sperre von Operationmode Auto.
 *
 */
public class PlcOperationModeAutoLock {
  
  /**
   * Last mode from OperationModeAdmin events; it stays 0 until the first event arrives.
   */
  protected int                   iOperationMode;
  private   PlcResourceLock       opModeAutoLock;
  /**
   * True while this instance has added one to the counter, so repeated lock or unlock calls change
   * the counter only once.
   */
  private   boolean               isLocked;

  private HmiVariableService service          = HmiVariableService.getService();
  private KVariable          kVarOpMode       = null;
  private KVariable          kVarLockCnt       = null;
  

public PlcOperationModeAutoLock(){
    opModeAutoLock = new PlcResourceLock("system.sv_LockOperationModeAuto.sResourceLock");
    initOpModeListener();
    initVars();
  }

  /**
   * Versuche OperationModeAuto zu sperren
   */
  public void tryGetLock(){
    doLock(true);
  }
  
  /**
   * Entriegle OperationModeAuto
   */
  public void releaseLock(){
    doLock(false);
  }
  
  private void initVars(){
    try{
      kVarOpMode = service.getVariable( "system.sv_OperationMode" );      
      kVarLockCnt = service.getVariable( "system.sv_LockOperationModeAuto.iLockCounter" );      
    }
    catch(Exception e){
      throw new UncheckedException("PlcOperatioModeAutoLock init variables failed", e);
    }
  }  


  private void initOpModeListener(){
    OperationModeAdmin.getInstance().addListener( new OperationModeChangedListener(){
								      public void operationModeChanged( OperationModeChangedEvent e ) {
									iOperationMode = e.getMode();
								      }
								    }
						);
  }
  
  
  /**
   * synchronized so two callers cannot both pass the isLocked check and change the counter twice.
   */
  private synchronized void doLock(boolean lock){
    // wenn schon gelockt oder geentriegt nur return
    if( isLocked==lock ) return;
    
    // bei Betriebsart groesser 1 nicht locken
	if( iOperationMode>1){
    	throw new IllegalStateException( "PlcOperationModeAutoLock: " +
    							 (lock ? "lock" : "unlock") +
    							 " not possible in operationmode " +
    							 iOperationMode );
    }


    // locken bzw. entriegeln
	try{
	
		// 3 sek. versuchen ein ResourceLock zu erhalten
		for(int i=0; i<30; ++i){
		  // Thirty tries 100 ms apart give about three seconds; an interrupt only cuts one sleep
		  // short.
		  if(opModeAutoLock.tryGetLock()) break;
		  try{ Thread.sleep(100); }catch(InterruptedException e){}
		} 
		// wenn gescheitert Exception
		if( !opModeAutoLock.hasLock() ){
		  throw new IllegalStateException("PlcOperationModeAutoLock: cannot " + (lock ? "lock" : "unlock") );
		}
		
		setLockCounter(lock);
		
	}
	finally{
	  // Runs also when getting the lock failed; releaseLock returns at once when nothing is held.
	  opModeAutoLock.releaseLock();
	}
  }

  private void setLockCounter(boolean lock){
    try{
      // Read before writing so the counter moves by one from the PLC's current value; e.g. 2
      // becomes 3 on lock and 1 on unlock.
      service.readValue( kVarLockCnt );
      int lockCnt = kVarLockCnt.getIntValue();
      if( lock ){
        service.writeValue( kVarLockCnt, new Integer(lockCnt+1) );
        isLocked = true;      
        // bei Betriebsart groesser 1 nicht locken:
        // Variable wieder auf alten Zustand setzen und Exception werfen
        service.readValue( kVarOpMode );
        // Second check against the PLC's own mode: if it rose above 1 in the meantime, the old
        // count is written back and the lock is refused.
        if( kVarOpMode.getIntValue()>1){
          service.writeValue( kVarLockCnt, new Integer(lockCnt) );
          isLocked = false;      
        	throw new IllegalStateException( "PlcOperationModeAutoLock: " +
        							 (lock ? "lock" : "unlock") +
        							 " not possible in operationmode " +
        							 kVarOpMode.getIntValue() );
        }
      }
      else{
        service.writeValue( kVarLockCnt, new Integer(lockCnt-1) );
        isLocked = false;      
      }
    }
    catch(Exception e){
      // Every exception in the try, including the IllegalStateException above, reaches callers
      // wrapped in an UncheckedException.
      throw new UncheckedException("PlcOperationModeAutoLock cannot setLockCounter", e );
    }
  }
}
