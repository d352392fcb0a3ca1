package com.garravan.keplast.io.iochange;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.io.iochange.model.EndPoint;

/**
 * This class is a singleton class and provides some basic functions for IO Change program
 *
 * <b>Products:</b> Keplast <br>
 *
 */

public class IOChangeUtils
{

    private static HmiVariableService hmiService = HmiVariableService.getService();

    /**
     * Lazily created, and getInstance has no synchronization, so it should only be called from one
     * thread.
     */
    private static IOChangeUtils instance = null;

    // all the control-variables on PLC side
    private KVariable kvariTYP;

    private KVariable kvariDIR;

    private KVariable kvariEP;

    private KVariable kvarbTrigger;

    private KVariable kvarIdxOldSave;

    private boolean bTrigger;



    /**
     *
     * private constructor of IOChangeUtils
     *
     */
    @SuppressWarnings("deprecation")
    private IOChangeUtils()
    {

        // If a lookup fails, the exception is only printed and the remaining variables stay null,
        // so a later writeEndpointStruct will fail in its catch block.
        try
        {

            kvariTYP = hmiService.getVariable("system.sv_IOReplaceChangedEndpoint.iTYP");

            kvariDIR = hmiService.getVariable("system.sv_IOReplaceChangedEndpoint.iDIR");

            kvariEP = hmiService.getVariable("system.sv_IOReplaceChangedEndpoint.iEP");

            kvarbTrigger = hmiService.getVariable("system.sv_IOReplaceChangedEndpoint.bTrigger");

            kvarIdxOldSave = hmiService.getVariable("system.sv_IOReplaceChangedEndpoint.iIdxOldSaved");

        }
        catch (Exception ex)
        {

            ex.printStackTrace();
        }
    }



    /**
     *
     * to get an instance of IOChangeUtils
     *
     * @return IOChangeUtils
     */
    public static IOChangeUtils getInstance()
    {
        // The PLC variables are resolved only once, on first use.
        if (instance == null)
        {
            instance = new IOChangeUtils();

        }

        return instance;

    }



    /**
     *
     * write selected endpoint with newly typed-in number into PLC side
     *
     * @param endpoint selected endpoint
     * @param iTypedInNumber newly typed-in number from keypad
     */
    @SuppressWarnings("deprecation")
    public void writeEndpointStruct(EndPoint endpoint, int iTypedInNumber)
    {
        // The flag is toggled on every call, so the PLC sees each write as a new edge even when
        // the same endpoint is written twice in a row.
        bTrigger = !bTrigger;
        try
        {

            // Type, direction and endpoint ID are written before the trigger, so the endpoint
            // fields are already set when the trigger changes.
            hmiService.writeValue(kvariTYP, new Integer(endpoint.getEndpointGroup().getDeviceTypeIdx()));

            hmiService.writeValue(kvariDIR, new Integer(endpoint.getEndpointGroup().getDeviceDirectionIdx()));

            hmiService.writeValue(kvariEP, new Integer(endpoint.getEndpointID()));

            hmiService.writeValue(kvarbTrigger, new Boolean(bTrigger));

            hmiService.writeValue(kvarIdxOldSave, new Integer(endpoint.getIndexOld()));
            
            //write new typed-in number
            hmiService.writeValue(endpoint.getKVarIndexOld(), new Integer(iTypedInNumber));

            //counter the trigger variable
            KVariable kvarTriggerCnt = hmiService.getTempVariable("system.sv_TriggerCnt", false);
            // Read-increment-write, not atomic: e.g. reading 5 writes 6. Concurrent writers can
            // lose a count.
            hmiService.writeValue(kvarTriggerCnt, new Integer(kvarTriggerCnt.getIntValue() + 1));

        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

}
