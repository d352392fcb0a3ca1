/*
 * Integration tests that each start a plug-in or host adapter, drive it through PLC variables or
 * synthetic mouse events, and check the effect in PLC variables, the info log, user levels or
 * written files. The class setup picks a persistence directory and makes sure the shared frame is
 * a KvsFrame, because several tests fetch masks from it. write calls Screens.settle after every
 * PLC write so listeners have run before the assertions. Nothing here resets written values
 * between tests.
 */
package com.garravan.kemro.kvs.keplast.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.alarm.AlarmMask;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.kvs.keplast.control.motion.MotionProtectWorker;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.kvs.keplast.control.util.AlarmMaskFooler;
import com.garravan.kemro.kvs.keplast.control.util.IOMonUserLevelAdapter;
import com.garravan.kemro.kvs.keplast.control.util.KPOperationModeChangedILogWriter;
import com.garravan.kemro.kvs.keplast.util.InjectGraphSupport;
import com.garravan.kemro.kvs.keplast.util.PDPAutoStart;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.service.HmiApService;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.test.Screens;
import com.garravan.util.Config;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class HostPlugInsTest {

    @BeforeClass
    public static void plc() {
        // A persistence directory given on the command line is kept; otherwise nanoTime gives each
        // run its own directory.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "plugin-test-" + System.nanoTime()).getPath());
        }
        // The check means a second setup in the same JVM does not build another frame.
        if (!(KvFrame.getInstance() instanceof KvsFrame)) {
            new KvsFrame();
        }
    }

    private static KVariable var(String name) throws Exception {
        return HmiVariableService.getService().getVariable(name);
    }

    private static void write(String name, Object value) throws Exception {
        HmiVariableService.getService().writeValue(var(name), value);
        Screens.settle();
    }

    private static void click(Component c, int... ids) {
        // The size makes the event point (5, 5) fall inside the component. The ids are sent in the
        // order given, each with BUTTON1 and a click count of 1.
        c.setSize(20, 20);
        for (int id : ids) {
            c.dispatchEvent(new MouseEvent(c, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    /** Both confirm buttons of the host's alarm mask set the PLC's confirm flag. */
    @Test
    public void alarmConfirmSetsTheFlag() throws Exception {
        AlarmMaskFooler.activate();
        AlarmMask alarms = (AlarmMask) KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.alarm.AlarmMask");
        for (String command : new String[] { "alarmConfirm", "alarmConfirmAll" }) {
            // Clearing the flag before each command shows that this command, not the one before
            // it, set the flag.
            write("OperationMode1.sv_bAlarmConfirmVis", Boolean.FALSE);
            // The menu action is cast to a Component so it can receive the synthetic press and
            // release.
            click((Component) alarms.getMenuBar().getMenuAction(command), MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
            assertTrue(command, var("OperationMode1.sv_bAlarmConfirmVis").getBooleanValue());
        }
    }

    /** Each change of the operating mode goes into the PLC's info log with the old and the new mode. */
    @Test
    public void operationModeChangesLogged() throws Exception {
        assertTrue(KPOperationModeChangedILogWriter.start());
        // After two changes, the last log entry checked is the one for the change from 2 to 4.
        write("system.sv_OperationMode", Integer.valueOf(2));
        write("system.sv_OperationMode", Integer.valueOf(4));
        Vector log = HmiInfologService.getService().getEntries();
        assertTrue(log.lastElement().toString(), log.lastElement().toString().endsWith("operating mode 2 -> 4"));
    }

    /** Forcing in the IO monitor is allowed from the service level on. */
    @Test
    public void ioMonitorForcingByUserLevel() {
        // The adapter is built only for its effect; no reference to it is kept.
        new IOMonUserLevelAdapter();
        IOMon iomon = (IOMon) KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.diag.iomon.IOMon");
        try {
            KUserLogin.login("setter", "2222");
            assertFalse(iomon.isForceEnabled());
            KUserLogin.login("service", "3333");
            assertTrue(iomon.isForceEnabled());
        } finally {
            KUserLogin.logout();
        }
        // After logout, forcing is off again, so the check also holds when the level goes down.
        assertFalse(iomon.isForceEnabled());
    }

    /** The print button prints the shown mask when it is released (the program's mouse adapter). */
    @Test
    public void printButtonPrintsTheMask() throws Exception {
        PrinterSettings settings = PrinterSettings.getSettings();
        // Prints go to a directory under the test persistence path; the finally block puts the old
        // print directory back.
        File old = settings.getPrintDir(), dir = new File(System.getProperty("plc.persistence"), "prints");
        settings.setPrintDir(dir);
        try {
            KvsFrame frame = (KvsFrame) KvFrame.getInstance();
            frame.showMask("com.garravan.kemro.kvs.diag.iomon.IOMon");
            KvButton print = new KvButton();
            frame.setPrintButton(print);
            // Only a release is sent, which matches the claim that printing happens on release.
            click(print, MouseEvent.MOUSE_RELEASED);
            // Polls up to 100 times every 50 ms, about 5 s in all, because the file may appear
            // only after the click has returned.
            for (int i = 0; i < 100 && !new File(dir, "IOMon_1.png").isFile(); i++) {
                Thread.sleep(50);
            }
            assertTrue(new File(dir, "IOMon_1.png").isFile());
        } finally {
            settings.setPrintDir(old);
        }
    }

    /** The motion protection keeps its curve in the PLC's profile, and recalculates on request. */
    @Test
    public void motionProtectionCurve() throws Exception {
        // Gives the PLC variable the type STRING for the network client before its name is
        // written.
        com.garravan.kemro.plc.network.SvNetworkClient.getSettings().setProperty("type.Mold2.sv_MotionProtectData.Name", "STRING");
        write("Mold2.sv_MotionProtectData.Name", "MotionProtectMold");
        new MotionProtectWorker("Mold2");
        HmiApService ap = HmiApService.getService();
        assertEquals(1, ap.getCurveIds(ap.getProfileId("MotionProtectMold")).length);
        write("Mold2.sv_MotionProtectComm.bDoRecalc", Boolean.TRUE);
        // Reads back bDoRecalc after the write has settled; the test expects the worker to have
        // reset it.
        assertFalse(var("Mold2.sv_MotionProtectComm.bDoRecalc").getBooleanValue());
    }

    /** The recorder profiles of the setting start with the program (a name the PLC lacks is skipped); the IEC's inject graph is initialised at each init. */
    @Test
    public void recordersStartAndInjectGraphInitialises() throws Exception {
        // Two profile names separated by "|"; start returns 1 because only the first profile
        // exists in the PLC.
        Config.writeProperty("PDPAutoStart", "SwOsziProfile_Inject | NoSuchProfile");
        assertEquals(1, PDPAutoStart.getInstance().start());
        InjectGraphSupport.initializeInjectGraph();
        assertTrue(var("PDP1.sv_bInitInjectGraph").getBooleanValue());
        // Clearing the flag and then setting sv_bInitDone false and true again shows the graph is
        // initialised again on init, not left over from the direct call.
        write("PDP1.sv_bInitInjectGraph", Boolean.FALSE);
        write("system.sv_bInitDone", Boolean.FALSE);
        assertFalse(var("PDP1.sv_bInitInjectGraph").getBooleanValue());
        write("system.sv_bInitDone", Boolean.TRUE);
        assertTrue(var("PDP1.sv_bInitInjectGraph").getBooleanValue());
    }
}
