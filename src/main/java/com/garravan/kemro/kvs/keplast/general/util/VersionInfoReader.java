package com.garravan.kemro.kvs.keplast.general.util;

import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.HWInfo;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;

/**
 * This class supports the reading of the various versions installed on the System
 */

public class VersionInfoReader {
  
  /**
   * instance of the VersionInfoReader class
   */
  private static VersionInfoReader instance = null;
  
  /**
   * versions in detail
   */
  private String sVersionHMICustomer = "ApplMoldMachineHMICustomer - no version info";
  private String sVersionBase = "ApplMoldMachineHMIBase - no version info";
  private String sVersionHMI = "KePlast HMI.KVS - no version info";
  private String sVersionIEC = "KePlast IEC - no version info";
  private String sVersionCustomer = "KePlast Customer - no version info";
  private String sSystemName =  "system name not found";
  private String sCPUSerialNumber = "serial number not found";
    /**
   * device software version
   */
  private String sDeviceSoftware = null;
  
  private String sTmp = null;
  
  /**
   * Returns the shared instance, creating it on first use
   */  
  public static VersionInfoReader getInstance() {
    if (instance == null) {
      instance = new VersionInfoReader();
    }
    return instance;
  }

  /**
   * Just the constructor
   */    
   public VersionInfoReader() {
   // get Versioninfo Customer and Version Info IEC
     try {    
       // Both reads share one try block; if the first fails, the second is skipped and both keep
       // their defaults.
       sVersionIEC = newProductName(((KCatStringObj)HmiIOService.getService().getIOItem(0,"Application.KePlast.IEC.componentVersionString")).getValue());
       sVersionCustomer = newProductName(((KCatStringObj)HmiIOService.getService().getIOItem(0,"BootVis.displayText")).getValue()); 
     } catch (Exception e) {

     }
 
     //get CPU Serial Number
     try { 
       KCatHardwareObj ioOnboard = (KCatHardwareObj)HmiIOService.getService().getIOItem(0, "IO.ONBOARD");
       AbstractDeviceInfo info = HmiIOService.getService().getDeviceInfo(ioOnboard);
       
       HWInfo[] hwInfo = info.getHwInfo();
       // Only the first hardware entry is used; an empty array keeps the default text.
       if (hwInfo.length > 0) {
         sCPUSerialNumber = new StringBuffer("CPU Serial Number: ").append(hwInfo[0].getSerialNumberString()).toString();
       } 
     } catch (Exception e) {
       
     }
 
     try {
         // Stays null when the read fails, unlike the other fields, which keep a default text.
         sDeviceSoftware = new StringBuffer("Device Software: ").append(((KCatStringObj)HmiIOService.getService().getIOItem(0,"System.OS.driversVersion")).getValue()).toString();
     } catch (Exception e) {
         
     }
     
     // get system name
     try {      
        sSystemName = ((KCatStringObj)HmiIOService.getService().getIOItem(0,"Application.KePlast.systemName")).getValue();
     } catch (Exception e) {

     }

     // The generic class is read after the KePlast-specific one, so when both exist it wins; the
     // same order holds for customer and base info below.
     sTmp = newProductName(createVersionInfo("system.hmi.KePlastHMIKVSVersionInfo"));
     if (sTmp != null) {
       sVersionHMI = sTmp;
     }
     
     sTmp = newProductName(createVersionInfo("system.hmi.HMIKVSVersionInfo"));
     if (sTmp != null) {
        sVersionHMI = sTmp;
     }

     sTmp = createVersionInfo("system.hmi.KePlastHMICustomerVersionInfo");
     if (sTmp != null) {
        sVersionHMICustomer = sTmp;
     }
   
     sTmp = createVersionInfo("system.hmi.HMICustomerVersionInfo");
     if (sTmp != null) {
        sVersionHMICustomer = sTmp;
     }
     
     sTmp = createVersionInfo("system.hmi.KePlastHMIBaseVersionInfo");
     if (sTmp != null) {
        sVersionBase = sTmp;
     }
   
     sTmp = createVersionInfo("system.hmi.HMIBaseVersionInfo");
     if (sTmp != null) {
        sVersionBase = sTmp;
     }
   
   }
   
   private String createVersionInfo(String versionInfoClassName) {
     String result = null;
     try {
       Class versionInfoClass = Class.forName(versionInfoClassName);
       // Needs a public no-argument constructor and a public String field sVersionString; any
       // failure leaves the result null.
       result = (String)versionInfoClass.getField("sVersionString").get(versionInfoClass.newInstance());
     } catch (Exception e) {
       // class not available: no version info
     } 
     return result;
   }
    
   private String newProductName(String prodNameOld) {
     
       if (prodNameOld != null && prodNameOld.startsWith("KePlast.")) {
          // Turns the prefix "KePlast." into "KePlast ", e.g. "KePlast.IEC V1" becomes "KePlast
          // IEC V1"; the 8 is the length of "KePlast.".
          String newProd = new StringBuffer("KePlast ").append(prodNameOld.substring(8)).toString();
          return newProd;
       } else {
         return prodNameOld;
       }    
   }

  /**
   * @return String
   */
  public String getVersionInfoCPU() {
    return sCPUSerialNumber;  
  }
  
  /**
   * return the version info of the KePlast HMI
   */
  public String getVersionInfoKePlastHMI() {
    return sVersionHMI;
   }
  
  /**
   * return the version info of the HMI base
   */
  public String getVersionInfoHMIBase() {
    return sVersionBase;
  }
  
  /**
   * return the version info of the HMI customer part
   */
  public String getVersionInfoHMICustomer() {
    return sVersionHMICustomer;
  }

  /**
   * return the version info of IEC
   */
  public String getVersionInfoIEC() {
    return sVersionIEC;
  }
  
  /**
   * return the customer version info (boot display text)
   */
  public String getVersionInfoCustomer() {
    return sVersionCustomer;
  }
  
  /**
   * Returns the version info of the device software, if available
   * @return String the device software version
   */
  public String getVersionInfoDeviceSoftware() {
      return sDeviceSoftware;
  }
  
  public String getSystemName() {
    return sSystemName;
  }

}
