/*
 * Sends controller writes straight through the services it wraps. SvId writes go to the network
 * client taken from the HmiVariableService once in the constructor, and KVariable and
 * WriteableObject writes go to the HmiVariableService itself along with the infolog flag.
 */
package com.garravan.keplast.odc.model.io;

import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KVariable;

import java.io.IOException;

public class IOService implements IIOService {

      private final SvNetworkClient networkClient;
      private final HmiVariableService hmiService;

      public IOService(HmiVariableService hmiService) {
            this.hmiService = hmiService;
            // The network client is fetched once here, so later changes to the service's client do
            // not reach this object.
            this.networkClient = hmiService.getNetworkClient();
      }

      /**
       * Empty because every write is forwarded at once and nothing is buffered.
       */
      public void flush() {
            // do nothing
      }

      public void writeValue(SvId varId, int valueType, Object value) throws Exception {
            networkClient.writeValue(varId, valueType, value);
      }

      /**
       * Narrows the interface's throws clause to NetworkException and IOException.
       */
      public void writeValues(SvId[] varIds, int[] valueTypes, Object[] values) throws NetworkException, IOException {
            networkClient.writeValues(varIds, valueTypes, values);
      }

      public void writeValue(KVariable variable, Object value, boolean infolog) throws Exception {
            hmiService.writeValue(variable, value, infolog);
      }

      public void writeValidValues(WriteableObject[] vars, boolean infolog) throws Exception {
            hmiService.writeValidValues(vars, infolog);
      }

}
