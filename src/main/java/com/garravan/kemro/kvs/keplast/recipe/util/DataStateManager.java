/*
 * Reads and writes the PLC integer variable system.sv_DataState, and guards writes with a PLC
 * resource lock when the lock variables exist. The constructor resolves the state variable first
 * and fails hard if it is missing. It then tries to build the locks; if that fails, writes go
 * straight to the variable without locking. With locking, a positive state takes the lock before
 * it is written and keeps it, while writing 0 releases the lock afterwards, as does any failed
 * attempt.
 */
package com.garravan.kemro.kvs.keplast.recipe.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.plc.resource.PlcOperationModeAutoLock;
import com.garravan.keplast.plc.resource.PlcResourceLock;
import com.garravan.keplast.utils.UncheckedException;

public class DataStateManager
{


    /**
     * State codes for sv_DataState: 0 is idle, and each data kind has an odd read code and an even
     * write code. writeStateWithLock relies on this through iState % 2.
     */
    public static final int DS_READY                = 0;
    public static final int DS_MOLDDATA_READ        = 1;
    public static final int DS_MOLDDATA_WRITE       = 2;    
    public static final int DS_MACHINEDATA_READ     = 3;
    public static final int DS_MACHINEDATA_WRITE    = 4;    
    public static final int DS_MATERIALDATA_READ    = 5;
    public static final int DS_MATERIALDATA_WRITE   = 6;
    public static final int DS_SEQUENCEDATA_READ   = 7;
    public static final int DS_SEQUENCEDATA_WRITE   = 8;
    
    private static final String sVARIABLE_LOCK_DATA_STATE   = "system.sv_LockDataState";
    private static final String sVARIABLE_DATASTATE         = "system.sv_DataState";

    private Category LOG;

    private KVariable              kVar;

    private PlcResourceLock        dataStateResourceManager;
    private PlcOperationModeAutoLock opModeAutoLock;
    
    /**
     * True only when both lock objects were created; writeState uses it to choose between a locked
     * write and a plain one.
     */
    private boolean lockMgrInitialized;
    
    public DataStateManager()
    {
        LOG = Category.getInstance (DataStateManager.class.getName());
        dataStateResourceManager = null;
        opModeAutoLock           = null;
        lockMgrInitialized       = false;
        // initDataState runs first, so a missing state variable throws before locking is
        // attempted.
        initDataState();
        initLocking();
    }
    
    private void initLocking()
    {
        // Any exception here leaves lockMgrInitialized false, so every later write skips locking.
        // If the second constructor fails, the first lock object stays in its field.
        try
        {
            dataStateResourceManager = new PlcResourceLock(sVARIABLE_LOCK_DATA_STATE);
            opModeAutoLock           = new PlcOperationModeAutoLock();
            lockMgrInitialized       = true;
        }
        catch (Exception e) { LOG.warn("Locking vars not existing in IEC - compatibility mode without locking");};
    }
    
    private void initDataState()
    {
        try
        {
            kVar           = HmiVariableService.getService().getVariable(sVARIABLE_DATASTATE);
        }
        catch (Exception e)
        {
            throw new UncheckedException ("cannot create DataStateManager", e);
        }
    }
    
    public int getState()
    {
        try
        {
            // readValue refreshes kVar from the PLC before its int value is returned.
            HmiVariableService.getService().readValue(kVar);
            return kVar.getIntValue();
        }
        catch (Exception ex)
        {
            throw new UncheckedException ("cannot read variable sv_DataState", ex);
        }
    }        
    
    public void writeState(int iState)
    {
        if (lockMgrInitialized) writeStateWithLock(iState);
        else                    writeVariable(iState);
    }
    
    private void writeStateWithLock(int iState)
    {
        // ok stays false only if an exception escapes before the write completes. The finally
        // block then releases both locks, so a refused lock or a failed write leaves nothing held.
        boolean ok = false;
        try
        {
            // Example: writing 1 with no lock held takes the data state lock and, because 1 % 2 ==
            // 1, also the operation mode lock. Writing 2 takes only the data state lock. If the
            // lock is already held, the new nonzero state is not written at all.
            if (iState > 0)
            {
                if (dataStateResourceManager.hasLock())
                {
                    LOG.warn("DataStateManager: illegal state for writing "+iState+" - already locked");
                    ok = true; // is already locked - nothing to do
                    return;
                }
                // A refused lock throws with ok still false, which reaches the release in finally.
                if (!dataStateResourceManager.tryGetLock()) throw new IllegalStateException("Could not get lock for sv_DataState ("+iState+" to "+sVARIABLE_DATASTATE+")");
                // odd (..._READ) states also lock the operation mode
                if ( (iState % 2) == 1 ) opModeAutoLock.tryGetLock();
            }
            else //iState <= 0
            {
                // A reset with no lock held is skipped without writing, so the variable keeps its
                // current value.
                if (!dataStateResourceManager.hasLock())
                {
                    LOG.warn("DataStateManager: illegal state for writing "+iState+" - already unlocked");
                    ok = true; // is already unlocked - nothing to do
                    return;
                }
            }
            writeVariable(iState);
            ok = true; // job done
        }
        finally
        {
            /*
             * we unlock if it was unlock job
             * OR
             * we could not write the new datastate successfully --> we have to unlock
             */ 
            if (iState == 0 || !ok)
            {
                // Reached after writing 0 or after any failure. A negative state that is written
                // does not pass this test and keeps the locks. The operation mode lock is released
                // here even for even states that never requested it.
                opModeAutoLock.releaseLock();
                dataStateResourceManager.releaseLock();
            }
        }
    }

    private void writeVariable(int state)
    {
        try
        {
            // This is used directly in compatibility mode and as the last step of a locked write.
            // A failure here surfaces unchecked, and in the locked path that triggers the release
            // in finally.
            HmiVariableService.getService().writeValue(kVar, new Integer(state), false);
        }
        catch (Exception ex)
        {
            throw new UncheckedException ("cannot write to sv_DataState", ex);
        }
    }
}
