/*
 * Reacts to the system.sv_bInitDone variable: once it reports true with reason 0, the listener
 * writes TRUE to PDP1.sv_bInitInjectGraph and logs that the IEC blocks were initialized.
 * initializeInjectGraph is static, and each call builds and registers another listener. Errors
 * when registering or when writing are logged and not thrown, so startup continues either way.
 */
package com.garravan.kemro.kvs.keplast.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;

public class InjectGraphSupport
{
   private static final Category LOG =
      Category.getInstance(InjectGraphSupport.class.getName());

   public InjectGraphSupport() { }

   public static void initializeInjectGraph()
   {
      try
      {
         final KVariable kvarInitDone =
            HmiVariableService.getService().getVariable("system.sv_bInitDone");
         
         ValueChangedListener listener = new ValueChangedListener()
         {
            public void valueChanged(ValueChangedEvent e)
            {
               // only react to reason 0
               if (e.getReason() != 0)
                  return;
               try
               {
                  if (e.getVariable().getBooleanValue())
                  {
                     // The target variable is fetched afresh each time the listener fires and the
                     // flag reads true.
                     KVariable kVarInitInjectGraph =
                        HmiVariableService.getService().getTempVariable(
                           "PDP1.sv_bInitInjectGraph", null, false);
                     HmiVariableService.getService().writeValue(
                        kVarInitInjectGraph, Boolean.TRUE, false);
                     
                     LOG.info("Init IEC blocks for InjectGraph");
                  }
               }
               catch (Exception ex)
               {
                  LOG.error("Init IEC blocks for InjectGraph failed - ", ex);
               }
            }
         };
         // The init-done variable is registered as a KBoolean, which getBooleanValue in the
         // listener reads.
         HmiVariableService.registerVariable(
            kvarInitDone, null, listener, KBoolean.class);
      }
      catch (Exception ex)
      {
         LOG.error("Could not register system.sv_bInitDone", ex);
         ex.printStackTrace(System.err);
      }
   }
}
