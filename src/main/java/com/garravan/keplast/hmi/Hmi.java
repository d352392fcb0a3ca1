/*
 * Starts the HMI: it loads the configuration, opens the application with HmiFrame as its main
 * frame at 800 by 600 pixels, then starts the program's plug-ins.
 */
package com.garravan.keplast.hmi;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.keplast.control.motion.MotionProtectWorker;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.kvs.keplast.control.util.AlarmMaskFooler;
import com.garravan.kemro.kvs.keplast.control.util.IOMonUserLevelAdapter;
import com.garravan.kemro.kvs.keplast.control.util.KPOperationModeChangedILogWriter;
import com.garravan.kemro.kvs.keplast.easynet.standstillreason.EasyNetStandstillTextsCtrl;
import com.garravan.kemro.kvs.keplast.util.InjectGraphSupport;
import com.garravan.kemro.kvs.keplast.util.PDPAutoStart;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.keplast.general.util.KPVisibilityChangedHandler;
import com.garravan.keplast.help.KPHelpIdMapperImpl;
import com.garravan.util.Config;

/**
 * Starts the HMI program.
 */
public class Hmi {

    /**
     * The configuration instance is created before the application and every plug-in below.
     */
    public static void main(String[] args) {

        // load the program's configuration
        KvsConfig.getInstance();

        // Start the application (main Frame in mask!) and show
        KvsApplication appl = new KvsApplication("com.garravan.keplast.hmi.HmiFrame");
        appl.setTitle("HMI");
        appl.setSize(800, 600);

        // hand over control to the application class
        appl.start();

        // the program's plug-ins that the host loads at start
        KvHelpBroker.getInstance().setHelpIdMapper(new KPHelpIdMapperImpl());
        // The plug-ins start only after appl.start() has returned. Objects built with new here are
        // not kept, so they act only through their constructors.
        KPVisibilityChangedHandler.getInstance().startRefresh();
        AlarmMaskFooler.activate();
        KUserLogin.activateKeySwitch();
        KPOperationModeChangedILogWriter.start();
        new IOMonUserLevelAdapter();
        PDPAutoStart.getInstance().start();
        InjectGraphSupport.initializeInjectGraph();
        // The motion protect unit comes from the configuration property MotionProtectUnit, or
        // Mold1 when it is not set.
        new MotionProtectWorker(Config.getStringProperty("MotionProtectUnit", "Mold1"));
        new EasyNetStandstillTextsCtrl();
    }
}
