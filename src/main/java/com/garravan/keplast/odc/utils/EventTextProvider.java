/*
 * Turns a variable's hardware path into a readable event name. The path is split into an I/O part
 * and an end point, the I/O part's last segment is looked up in the HWName_texts bundle for the
 * frame's locale, and any sub-ID and the end point, with its colon removed, are appended. A
 * failure while fetching or splitting the path is logged and yields an empty string.
 */
package com.garravan.keplast.odc.utils;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.Component;
import java.util.ResourceBundle;

public class EventTextProvider {
  
  /** the log4j logger instance */
  private static final Category LOG = Category.getInstance(EventTextProvider.class.getName());

  public static final String sRESOURCE_BUNDLE = "com.garravan.keplast.odc.text.HWName_texts";
  
  /** 
   * Builds a display name for an event from the hardware path of the given variable.
   * @param kvarHWEndPoint variable of the hardware end point
   * @return the display name, empty if it could not be built
   */
  public static String getNameForEventByHW(KVariable kvarHWEndPoint) {
    StringBuffer result = new StringBuffer();
    
    try {
      String hwPath = HmiVariableService.getService().getHWPath(((SysVarTextObject)kvarHWEndPoint).getName());
      // For "Rack.Module:2.Input:1", the end point is "Input:1", which becomes "Input1", and the
      // I/O part is "Rack.Module:2".
      int separatorIndex = hwPath.lastIndexOf(".");
      String endpointName = hwPath.substring(separatorIndex + 1);
      String iopath = hwPath.substring(0, separatorIndex);
      
      separatorIndex = endpointName.indexOf(":");
      endpointName = new StringBuffer(endpointName.substring(0, separatorIndex)).append(endpointName.substring(separatorIndex + 1)).toString();
      
      String key = null;
      String subID = null;
      
      // With a colon, the text after it is the sub-ID ("2") and the segment between the last dot
      // and the colon is the key ("Module"); without one, the whole I/O part is the key.
      int idxDPoint = iopath.lastIndexOf(":");
      if (idxDPoint > -1) {
        subID  = iopath.substring(idxDPoint +1);      
        key = iopath.substring(iopath.lastIndexOf(".") +1, idxDPoint);
      } else {
        key = iopath;
      }
      
      try {
        ResourceBundle textbundle = ResourceBundle.getBundle(sRESOURCE_BUNDLE, ((Component)KvFrame.getInstance()).getLocale());
        result.append(textbundle.getString(key));
      } catch (Exception ex) {
        LOG.warn("Key not found in resouce!", ex);
        result.append(key);
      }
      
      if (subID != null) {
        result.append(":");
        result.append(subID);
      }
      
      result.append(" ");
      result.append(endpointName);
    } catch (Exception ex) {
      LOG.error(ex);
    }
    return result.toString();
  }

}
