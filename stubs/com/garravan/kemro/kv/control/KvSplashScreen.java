// Stands in for the host framework's KvSplashScreen: the start-up screen's image folder and status text,
// which go to the log, since the stand-in host shows no splash window.
package com.garravan.kemro.kv.control;

import java.util.logging.Logger;

public class KvSplashScreen {

    private static final Logger LOG = Logger.getLogger(KvSplashScreen.class.getName());

    public static void setSplashPath(String path) {
        LOG.config("Splash images: " + path);
    }

    public static void setText(String s) {
        LOG.info(s);
    }
}
