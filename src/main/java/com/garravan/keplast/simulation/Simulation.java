/*
 * Decides whether and where the machine simulation key panel appears, and builds that panel on
 * demand. A single lazily created instance reads the platform, the simulation.load setting and the
 * panel name and hardware path once. loadSimulation then checks, in order, the config flag,
 * separate-window mode, the PLC flag simulation.sv_bSimulate and the panel data before it opens
 * its own Frame. createPanelPanel picks a key panel class by trimming a name built from the panel
 * name until a class loads, and builds that class once with the hardware path. It caches the
 * result for the frame and for SimulationMask. Closing the simulation frame, the main window or
 * the standalone frame unforces every forced button through ButtonCollection.
 */
package com.garravan.keplast.simulation;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.util.KvsConfig;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.simulation.panel.AbsKeyPanel;
import com.garravan.keplast.simulation.util.ButtonCollection;
import com.garravan.keplast.simulation.util.LedActionButtonRenderer;
import com.garravan.keplast.simulation.util.SimulationConstants;
import com.garravan.keplast.utils.PanelUtils;
import com.garravan.util.Config;

import espial.awt.DoubleBufferPanel;
import espial.awt.config.ButtonRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;

public class Simulation extends WindowAdapter {

    /**
     * Shared logger; SimulationUnit also writes its skipped check boxes through it.
     */
    public static Category LOG = Category.getInstance("Simulation");

    /**
     * Set by the first getInstance call; the constructor is private, so every caller shares this
     * object, its settings and its cached key panel.
     */
    private static Simulation instance = null;

    //
    // Panel stuff
    //
    private AbsKeyPanel panelKeyPanel = null;
    /**
     * Index 0 holds the panel name, used to choose the panel class and in window titles; index 1
     * holds the hardware path passed to the panel constructor. loadSimulation opens nothing when
     * either entry is null.
     */
    private String[] sPanelData = null;

    //
    // Simulation window
    //
    protected Container frameSimulation = null;

    //
    // boolean stuff
    //
    /** This variable remembers if the simulation will start in a standalone programm. */
    private static boolean isStandaloneSimulation = false;

    /**
     * This variable remembers, if the simulation will be in an separated window or if the simulation will be in an
     * own "KvUnit"-tab.
     */
    private boolean isSepparateWindowSimulation = false;

    /**
     * This variable remembers if the Simulation Function Unit (PLC-part) of the Simulation exists in the machine
     * equipment.
     */
    private boolean bSimulationFUAvailable = BaseMachineEquipment.doesDeviceExist("simulation");

    /**
     * Copy of the simulation.load setting, which defaults to true; when it is false,
     * loadSimulation returns before touching the PLC.
     */
    private boolean isLoadSimulation = false;

    //
    // Renderers
    //
    private ButtonRenderer buttonRenderer = null;

    //
    // Simulation & Init
    //

    public static Simulation getInstance() {
        if (instance == null) {
            instance = new Simulation();
        }
        return instance;
    }

    /**
     * Reads every setting once, so later changes to simulation.load or to the panel name do not
     * reach this instance. Separate-window mode is off on VxWorks and when the OS type code is 4;
     * in that case SimulationMask shows a SimulationUnit tab instead of this class opening a
     * Frame.
     */
    private Simulation() {

        //
        // look if simulation will be loaded in own window or if it will be in own panel
        //
        isSepparateWindowSimulation = !(KvToolkit.isVxWorks() || (SystemInfo.getOSType() == 4));
        isLoadSimulation = Config.getBooleanProperty("simulation.load", true);

        // One renderer for the whole instance, handed out unchanged by getLedButtonRenderer.
        this.buttonRenderer = new LedActionButtonRenderer();

        //
        // init panel stuff
        //
        sPanelData = new String[2];
        sPanelData[0] = PanelUtils.getPanelName();        // the simulation panel name
        sPanelData[1] = PanelUtils.getPanelHWPath();    // the hardware path to the components
    }

    /**
     * Starts the simulation as standalone programm.
     *
     * @param args String[]
     */
    public static void main(String[] args) {

        // set flag for standalone simulation
        isStandaloneSimulation = true;

        // load keplast-configuration
        KvsConfig.getInstance();

        KvSplashScreen.setSplashPath("com/garravan/keplast/simulation/images/");

        System.setSecurityManager(null);

        // Start the application (main Frame in mask!) and show
        KvsApplication appl = new KvsApplication("com.garravan.keplast.simulation.SimulationFrame");
        // 600x360 is only the starting size; SimulationMask resizes the window to fit the key
        // panel once that panel is built.
        appl.setTitle("Simulation");
        appl.setSize(600, 360);
        appl.setResizable(false);

        // hand over control to the application class
        appl.start();
    }

    /**
     * Fixed in the constructor; it chooses between Simulation's own Frame and the check box tab
     * inside SimulationMask.
     */
    public boolean isSepparateWindow() {
        return isSepparateWindowSimulation;
    }

    /**
     * Reads the static flag that only main sets, so it reports true even for an instance created
     * after main has started the application.
     */
    public boolean isStandalone() {
        return isStandaloneSimulation;
    }

    /**
     * Fixed when the instance is built, from whether the machine equipment lists a "simulation"
     * device.
     */
    public boolean hasSimulationFU() {
        return bSimulationFUAvailable;
    }

    //
    // init stuff
    //
    public void waitForInitializationOnSimulation() {
        // Only the separate-window setup waits. The loop polls sv_bInitDone at most ten times, 500
        // ms apart, so startup stalls about five seconds at worst and then goes on even if the PLC
        // never reported ready.
        if (isSepparateWindow()) {
            try {
                // The first test uses the value the variable already holds; readValue inside the
                // loop fetches a fresh value before each re-test.
                KVariable kvarInitDone = HmiVariableService.getService().getVariable("system.sv_bInitDone");
                boolean initDone = kvarInitDone.getBooleanValue();
                int tryCount = 0;
                while (initDone == false && tryCount < 10) {
                    LOG.warn("IEC not initialized (\"sv_bInitDone=FALSE\"), wait 500ms!");
                    KvSplashScreen.setText("Waiting for initiatization...");
                    Thread.sleep(500);
                    HmiVariableService.getService().readValue(kvarInitDone);
                    initDone = kvarInitDone.getBooleanValue();
                    tryCount++;
                }

                if (initDone == false) {
                    LOG.error("Application not initialized! Start anyway.");
                }
            } catch (Exception ex) {
                // Any failure, such as a missing variable or an interrupted sleep, is only logged,
                // and the caller carries on as if initialization had finished.
                LOG.warn("Could not wait for initialization on simulation!", ex);
            }
        }
    }

    /**
     * Synchronized on the instance so that two concurrent callers cannot each build a frame. Every
     * early return leaves frameSimulation untouched and, except the tab-mode return, logs the
     * reason.
     */
    public synchronized void loadSimulation() {

        if (isLoadSimulation == false) {
            LOG.info("\"simulation.load=false\" -> Simulation window will not start.");
            return;
        }

        if (!isSepparateWindow()) {
            return;
        }

        boolean bSimulationActive = false;
        try {
            KVariable kvarSimulate = HmiVariableService.getService().getVariable("simulation.sv_bSimulate");

            // 0. check if already true
            bSimulationActive = kvarSimulate.getBooleanValue();
            // A cached false may be stale, so one fresh read is made before deciding; a cached
            // true is accepted as is.
            if (bSimulationActive == false) {
                // 1. read again, maybe already there
                HmiVariableService.getService().readValue(kvarSimulate);
                bSimulationActive = kvarSimulate.getBooleanValue();
            }
        } catch (Exception e) {
            // Any exception, including a missing sv_bSimulate variable, is treated as simulation
            // switched off.
            LOG.info("Could not read \"sv_bSimulate\" -> Simulation window will not start.");
            return;
        }

        if (bSimulationActive == false) {
            LOG.info("Simulation deactivated -> Simulation window will not start.");
            return;
        }

        if ((sPanelData == null) ||
                (sPanelData[0] == null) ||
                (sPanelData[1] == null)) {
            LOG.warn("No panel found!");
            return;
        } else {
            LOG.info(new StringBuffer().append("Found panel: \"").append(sPanelData[0]).append("\"").toString());
        }

        // add this as main windowlistener, but after KvsApplication
        checkAddTOMainWindowListener();

        // Reuses a panel already built by an earlier call or by SimulationMask. A null result
        // means no matching class was found or its constructor failed, and no frame is opened.
        KvPanel kpanel = createPanelPanel();
        if (kpanel == null) {
            return;
        }

        // The Frame is kept in a Container field, hence the casts below. killSimulationFrame
        // clears it, so a later call builds a fresh frame around the same cached panel.
        frameSimulation = new Frame("Simulation");
        //
        // dbl-buffering the simulation panel.
        //
        boolean doublebufOn = Config.getBooleanProperty("DoubleBuffer", true);
        // DoubleBuffer defaults to true; the BorderLayout on the wrapper lets the key panel fill
        // the DoubleBufferPanel.
        if (doublebufOn) {
            DoubleBufferPanel dbp = new DoubleBufferPanel();
            dbp.setLayout(new BorderLayout());
            dbp.add(kpanel);
            frameSimulation.add(dbp);
        } else {
            frameSimulation.add(kpanel);
        }

        ((Frame) frameSimulation).setResizable(false);
        ((Frame) frameSimulation).addWindowListener(new WindowAdapter() {

            // Closing this frame only hides it and releases forced buttons; the application keeps
            // running.
            public void windowClosing(WindowEvent e) {
                killSimulationFrame(e);
            }
        });

        ((Frame) frameSimulation).setTitle(new StringBuffer().append("Simulation - ").append(sPanelData[0]).toString());
        // special position for horizontal panels
        if (PlastConstants.isHorizontal()) {
            // Places the frame below the root component, one screen height plus 4 pixels lower:
            // with the root at (0, 0) and a screen 600 pixels high, the frame lands at (0, 604).
            Dimension size = KvToolkit.getScreenSize();
            Point pos = ((Component) KvToolkit.getRoot()).getLocationOnScreen();
            frameSimulation.setLocation(pos.x, pos.y + 4 + size.height);
        }

        frameSimulation.setBackground(SimulationConstants.colPANEL_STANDALONE_BG);

        ((Frame) frameSimulation).pack();
        // pack has already sized the non-resizable frame to the panel's preferred size before it
        // is shown.
        frameSimulation.setVisible(true);
    }

    /**
     * Removing the application's own listener and adding it back after this one registers this
     * instance first. Where listeners are notified in registration order, buttons are unforced
     * before the application handles the close.
     */
    private void checkAddTOMainWindowListener() {
        KvsApplication appl = KvsApplication.getInstance();
        appl.removeWindowListener(appl);
        appl.addWindowListener(this);
        appl.addWindowListener(appl);
    }

    /*
     * Simulation panel stuff
     */
    private static Class absKeyPanelClass;
    /**
     * Class objects are cached in static fields so each forName lookup runs once per JVM; both
     * resolve fixed class names.
     */
    private static Class stringClass;

    /**
     * Builds the key panel at most once per instance and returns the cached object on later calls.
     * Precondition: sPanelData[0] must be non-null, because it is read without a check.
     */
    public AbsKeyPanel createPanelPanel() {

        if (panelKeyPanel == null) {
            AbsKeyPanel panel = null;
            Class<?> panelClass = absKeyPanelClass;
            if (panelClass == null) {
                try {
                    panelClass = Class.forName("com.garravan.keplast.simulation.panel.AbsKeyPanel");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                absKeyPanelClass = panelClass;
            }
            String absPanelName = panelClass.getName();
            // Keeps the package of AbsKeyPanel including its trailing dot, so candidate panel
            // classes are looked up in that package.
            String searchClassName = absPanelName.substring(0, absPanelName.lastIndexOf('.') + 1);
            // Lower bound for trimming: the package prefix plus 10 characters, that is "Panel"
            // plus at least the first five characters of the panel name.
            int iStart = searchClassName.length() + 10;
            // Hyphens cannot appear in a Java class name, so they become underscores before the
            // name is used.
            String sPanelDataTmp = sPanelData[0].replace('-', '_');
            searchClassName = new StringBuffer(searchClassName).append("Panel").append(sPanelDataTmp).toString();
            //
            // find another panel (closest match)
            //
            Class<?> clazz = null;
            // Tries the full name first, then drops one trailing character at a time until a class
            // loads. For panel name "AB123-X" it tries PanelAB123_X, then PanelAB123_, then
            // PanelAB123, and stops there at the bound.
            for (int index = searchClassName.length(); index >= iStart; index--) {
                String _clazzName = searchClassName.substring(0, index);
                try {
                    clazz = Class.forName(_clazzName);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                break;
            }
            // Nothing is cached when no class matched, so each later call repeats the whole
            // search.
            if (clazz == null) {
                return null;
            }
            Class<?>[] paramTypes = new Class[1];
            Class<?> stringType = stringClass;
            if (stringType == null) {
                try {
                    stringType = Class.forName("java.lang.String");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                stringClass = stringType;
            }
            paramTypes[0] = stringType;
            Constructor<?> constructor;
            try {
                constructor = clazz.getConstructor(paramTypes);
                // The chosen class needs a public constructor taking one String, which receives
                // the hardware path; the new object must also be an AbsKeyPanel.
                panel = (AbsKeyPanel) constructor.newInstance(new String[] { sPanelData[1] });
            } catch (Exception ex) {
                // A missing constructor, a constructor that throws or an object of the wrong type
                // is caught here. panelKeyPanel stays null, so the next call tries again.
                LOG.info("Could not create panel", ex);
            }
            panelKeyPanel = panel;
        }
        return panelKeyPanel;
    }

    /**
     * Releases every forced button, then detaches this listener from the Frame that sent the
     * event, if any. SimulationFrame.dispose passes null, so only the buttons are released.
     */
    protected void unforcePanelButtons(WindowEvent e) {
        ButtonCollection.unforceAllButtons();
        if (e != null) {
            Object o = e.getSource();
            if (o instanceof Frame) {
                ((Frame) o).removeWindowListener(this);
            }
        }
    }

    /**
     * Hides the frame and drops the reference; the cached key panel survives for the next
     * loadSimulation.
     */
    protected void killSimulationFrame(WindowEvent e) {
        unforcePanelButtons(e);
        if (frameSimulation != null) {
            frameSimulation.setVisible(false);
            frameSimulation = null;
        }
    }

    // Overwrite windowClosing of main window in order to unforce all forced buttons.
    public void windowClosing(WindowEvent e) {
        // Runs for the main application window through the listener that
        // checkAddTOMainWindowListener registers.
        unforcePanelButtons(e);
    }

    /**
     * Returns the single renderer made in the constructor, shared by every caller.
     */
    public ButtonRenderer getLedButtonRenderer() {
        return buttonRenderer;
    }

}
