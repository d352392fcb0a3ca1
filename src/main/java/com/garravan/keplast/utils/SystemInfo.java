package com.garravan.keplast.utils;

import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;

/**
 * <p>
 * Diese Klasse stellt Systeminformationen zur Verfügung.
 * </p>
 * <p>
 * Die Variablen werden nur einmal abgefragt.
 * </p>
 * <p>
 * Es kann angefragt werden, ob die Station lokal ist.
 * </p>
 */
public class SystemInfo {
    
    //static
    /** Eine einzige Instanz der SystemInfo, damit Variablen nur einmal abgefragt werden */
    private static SystemInfo instance = new SystemInfo();

    
    //member variables
    /** Der Rechnername. Wird gecached */
    private String mHostName = null;
    /** Die IP-Adresse, auf der die HMI lauscht. Wird gecached */
    private String mHmiHostAddress = null;
    /** Der Anwendungspfad. Wird gecached */
    private String mApplPath = null;
    /** Der Rootpfad. Wird gecached */
    private String mRootPath = null;
    /** Der Arbeitspfad. Wird gecached */
    private String mWorkPath = null;
    /** Der OS Name. Wird gecached */
    private String mOSName = null;
    
    
    
    /** Liefert true, wenn die Station lokal ist und false, wenn nicht */
    public boolean isLocalStation() {
        // Local means the HMI host name is a loopback form or equals the address of the HMI
        // socket.
        if (getHostName().equals("127.0.0.1")
            || getHostName().equals("localhost")
            || getHostName().equals(getHmiHostAddress())) {
            return true;
        } else {
            return false;
        }
    }
    
    /** Liefert den Anwendungspfad */
    public String getApplPath() {
        if (mApplPath == null) {
            // Cached only after a successful read; getCatalogValue throws on failure, so a failed
            // read is retried on the next call.
            mApplPath = getCatalogValue("System.applPath");
        }
        return mApplPath;
    }

    /** Liefert den Workpfad */

    public String getWorkPath() {
        if (mWorkPath == null) {
            mWorkPath = getCatalogValue("System.workPath");  
        }
        return mWorkPath;
    }

    /** Liefert den Namen des Betriebssystems */

    public String getOSName() {
        if (mOSName == null) {
            mOSName = getCatalogValue("UOS.System");  
        }
        return mOSName;
    }

    /** Liest den String aus dem übergebenen Katalogpfad */
    public String getCatalogValue(String catalogNode) {
        try {
            HmiIOService hmiIOService = HmiIOService.getService();
            // Any failure, including a node that is not a string, is wrapped in an
            // UncheckedException naming the catalog path.
            KCatStringObj value = (KCatStringObj) hmiIOService.getIOItem(0, catalogNode);
            return value.getValue();
        } catch (Exception e) {
            throw new UncheckedException("Couldn't read '" + catalogNode + "' from catalog.", e);
        }
    }

    
    /** Liest den Rootpfad */

    public String getRootPath() {
        if (mRootPath == null) {
            mRootPath = getCatalogValue("System.rootPath");  
        }
        return mRootPath;
    }
    
    /** Liest den Rechnernamen der HMI  */

    private Object getHostName() {
        if (mHostName == null) {
            HmiVariableService hmiVariableService = HmiVariableService.getService();
            // Assumes the variable service also implements HmiService; otherwise a
            // ClassCastException is thrown.
            mHostName = ((HmiService) hmiVariableService).getHostName();  
        }
        return mHostName;
    }
    
    /** Liest die IP des HMI Hosts, nicht die Loopback-Adresse */

    private String getHmiHostAddress() {
        if (mHmiHostAddress == null) {
            try {
                // IP-Adresse wird mittels Connectsocket geliefert. So stellen
                // wir sicher, dass es dieselbe ist, auf der die HMI lauscht.
                mHmiHostAddress = com.garravan.kemro.jni.SystemInfo.getLocalAddress(
                    HmiSystemService.getService().getSocket());
            } catch (Exception e) {
                // egal
            } // end catch
            
            if (mHmiHostAddress == null) {
                // hier checkt man eh nichts mehr.
                mHmiHostAddress = "NoHost";
            }
        }
        
        return mHmiHostAddress;
    }
    
    /** Liefert die einzig zu verwendende Instanz der SystemInfo */
    public static SystemInfo getInstance() {
        return instance;
    }

    
}
