/*
 * Holds a filesystem path together with a display label, and toString returns the label.
 */
package com.garravan.keplast.utils.usb;

public class UsbInfo
{
  String usbPath;
  String displayName;  

  /**
   * The label comes first and the path second, which is the reverse of the field order.
   */
  public UsbInfo(String displayName, String udpDeviceName) {
    this.usbPath = udpDeviceName;
    this.displayName = displayName;
  } 

  public String getPath() {
    return usbPath;
  } 

  public String toString() {
    return displayName;
  } 
}
