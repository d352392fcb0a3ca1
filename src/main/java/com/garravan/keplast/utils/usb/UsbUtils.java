/*
 * Reads the UsbDirectoryList config property and returns a UsbInfo for each listed path that
 * currently exists as a directory, in list order.
 */
package com.garravan.keplast.utils.usb;

import com.garravan.util.Config;

import java.io.File;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

public class UsbUtils
{
  public static UsbInfo[] getCurrentUsbInfo() {
    Vector entries = new Vector();
    try {
      // entries are separated by ';', each entry has the form "path|displayName"
      String directoryList = Config.getStringProperty("UsbDirectoryList");
      StringTokenizer tokens = new StringTokenizer(directoryList, ";");
      while (tokens.hasMoreElements()) {
        String a_sValue = tokens.nextToken();
        int idxSeparator = a_sValue.indexOf("|");
        // For an entry "/mnt/usb1|USB 1", the path is "/mnt/usb1" and the label is "USB 1".
        String usbPath = a_sValue.substring(0, idxSeparator); 
        String displayName = a_sValue.substring(idxSeparator + 1);
        UsbInfo usbInfo = new UsbInfo(displayName, usbPath);
        File f = new File(usbInfo.usbPath);
        // Entries whose path is missing or is a plain file are dropped.
        if (f.exists() && f.isDirectory()) {
          entries.addElement(usbInfo);
        }
      }
    }catch (MissingResourceException e) {
    }
    // If the property is missing, entries stays empty and an empty array, not null, is returned.
    UsbInfo[] usbInfos = new UsbInfo[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      usbInfos[i] = (UsbInfo)entries.elementAt(i);
    }
    return usbInfos;
  }
}
