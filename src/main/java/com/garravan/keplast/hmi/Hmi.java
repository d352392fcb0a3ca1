package com.garravan.keplast.hmi;

import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.util.KvsConfig;

/**
 * Starts the HMI program.
 */
public class Hmi {

    public static void main(String[] args) {

        // load keplast-configuration
        KvsConfig.getInstance();

        // Start the application (main Frame in mask!) and show
        KvsApplication appl = new KvsApplication("com.garravan.keplast.hmi.HmiFrame");
        appl.setTitle("HMI");
        appl.setSize(800, 600);

        // hand over control to the application class
        appl.start();
    }
}
