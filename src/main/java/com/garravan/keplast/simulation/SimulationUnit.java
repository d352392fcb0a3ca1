/*
 * Builds a grid of check boxes that drive simulation PLC variables from the HMI. The first box,
 * bound to simulation.sv_bSimulate, is always added. Each other box is added only when looking up
 * its probe variable, a machine input, does not throw; it is then bound to the matching
 * simulation.sv_Force variable. The fixed order of the add calls sets each box's grid cell. A box
 * whose probe fails stays null and takes no cell, so later boxes move up.
 */
package com.garravan.keplast.simulation;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.KCheckBoxText;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.awt.GridLayout;

public class SimulationUnit extends KvPanel{

    /**
     * Fetched once when the panel is built; it serves only the existence probes below.
     */
    HmiVariableService hmiService = HmiVariableService.getService();
    private KCheckBoxText chkboxStartSimu = new KCheckBoxText();
    /**
     * Each optional box field stays null when its probe lookup throws, so any code reading these
     * fields must expect null.
     */
    private KCheckBoxText chkboxSGMold = null;
    private KCheckBoxText chkboxSGNozzle = null;
    private KCheckBoxText chkboxSGRear = null;
    private KCheckBoxText chkboxEmergencyStop = null;
    private KCheckBoxText chkboxOilFilterOK = null;
    private KCheckBoxText chkboxNozzleLimitFSwitch = null;
    private KCheckBoxText chkboxLubPreArr = null;
    private KCheckBoxText chkboxEjectorBack = null;

    private KCheckBoxText chkboxCore1Out = null;
    private KCheckBoxText chkboxCore1In = null;
    private KCheckBoxText chkboxCore2Out = null;
    private KCheckBoxText chkboxCore2In = null;
    private KCheckBoxText chkboxCore3Out = null;
    private KCheckBoxText chkboxCore3In = null;
    private KCheckBoxText chkboxCore4Out = null;
    private KCheckBoxText chkboxCore4In = null;


    private KCheckBoxText chkboxMoldClosed = null;

    /**
     * With rows fixed at 4, GridLayout ignores the 8 columns set below and uses ceil(count / 4)
     * columns. All 18 boxes give 5 columns, and 9 boxes give 3; gaps are 5 pixels both ways.
     */
    private GridLayout gridLayoutMain = new GridLayout();

    /**
     * An exception escaping jbInit is only printed; the panel keeps whatever boxes were added
     * before it.
     */
    public SimulationUnit() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception{
        gridLayoutMain.setColumns(8);
        gridLayoutMain.setRows(4);
        gridLayoutMain.setHgap(5);
        gridLayoutMain.setVgap(5);
        this.setLayout(gridLayoutMain);

        // Always present: it toggles the same simulation.sv_bSimulate flag that
        // Simulation.loadSimulation reads before opening its separate window.
        chkboxStartSimu.setVariable("simulation.sv_bSimulate");
        chkboxStartSimu.setCheckBoxLeft(true);
        this.add(chkboxStartSimu);

        // Simulation Safety-Gate Mold
        try {

            // Only the exception matters and the returned variable is dropped. A failed lookup
            // skips the mold gate box and logs that it is not mounted.
            hmiService.getVariable("SafetyGateMold1.di_Closed");    // test if exists

            // The box is bound and added only after the probe succeeded, so it never points at a
            // force variable for a gate the machine lacks.
            chkboxSGMold = new KCheckBoxText();
            chkboxSGMold.setCheckBoxLeft(true);
            chkboxSGMold.setVariable("simulation.sv_ForceSGMoldClose");
            this.add(chkboxSGMold);
        } catch (Exception e) {
            Simulation.LOG.info("SafetyGateMoldNotMounted");
        }

        // Simulation Safety-Gate Nozzle
        try {

            // Probes the nozzle safety gate input; on success the box forces
            // sv_ForceSGNozzleClose.
            hmiService.getVariable("SafetyGateNozzle1.di_Closed");    // test if exists

            chkboxSGNozzle = new KCheckBoxText();
            chkboxSGNozzle.setCheckBoxLeft(true);
            chkboxSGNozzle.setVariable("simulation.sv_ForceSGNozzleClose");
            this.add(chkboxSGNozzle);
        } catch (Exception e) {
            Simulation.LOG.info("SafetyGateNozzleNotMounted");
        }

        // Simulation Safety-Gate Rear
        try {

            // Same pattern for the rear safety gate, forcing sv_ForceSGRearClose.
            hmiService.getVariable("SafetyGateRear1.di_Closed");    // test if exists

            chkboxSGRear = new KCheckBoxText();
            chkboxSGRear.setCheckBoxLeft(true);
            chkboxSGRear.setVariable("simulation.sv_ForceSGRearClose");
            this.add(chkboxSGRear);
        } catch (Exception e) {
            Simulation.LOG.info("SafetyGateRearNotMounted");
        }

        // Simulation Emergency Stop
        try {

            // The emergency stop input lives under OperationMode1; when it exists, the box forces
            // sv_ForceEmergencyStop.
            hmiService.getVariable("OperationMode1.di_EmergencyStop");    // test if exists

            chkboxEmergencyStop = new KCheckBoxText();
            chkboxEmergencyStop.setCheckBoxLeft(true);
            chkboxEmergencyStop.setVariable("simulation.sv_ForceEmergencyStop");
            this.add(chkboxEmergencyStop);
        } catch (Exception e) {
            Simulation.LOG.info("EmergencyStopNotMounted");
        }

        // Filter
        try {

            // Probes the oil filter OK input of OilMaintenance1 and binds the box to
            // sv_ForceOilFilterOK.
            hmiService.getVariable("OilMaintenance1.di_OilFilterOK");    // test if exists

            chkboxOilFilterOK = new KCheckBoxText();
            chkboxOilFilterOK.setCheckBoxLeft(true);
            chkboxOilFilterOK.setVariable("simulation.sv_ForceOilFilterOK");
            this.add(chkboxOilFilterOK);
        } catch (Exception e) {
            Simulation.LOG.info("OilFilterNotMounted");
        }

        // Nozzle Limit Switch
        try {

            // Probes the forward limit switch of Nozzle1; the box forces
            // sv_ForceLimitSwitchNozzleFwd.
            hmiService.getVariable("Nozzle1.di_LimitSwitchFwd");    // test if exists

            chkboxNozzleLimitFSwitch = new KCheckBoxText();
            chkboxNozzleLimitFSwitch.setCheckBoxLeft(true);
            chkboxNozzleLimitFSwitch.setVariable("simulation.sv_ForceLimitSwitchNozzleFwd");
            this.add(chkboxNozzleLimitFSwitch);
        } catch (Exception e) {
            Simulation.LOG.info("LimitSwitchNozzleFwdNotMounted");
        }


        // LubPressureAchived
        try {

            // Probes the lubrication pressure input of Lubrication1; the box forces
            // sv_ForceLubPreAchieved.
            hmiService.getVariable("Lubrication1.di_LubPressureAchieved");    // test if exists

            chkboxLubPreArr = new KCheckBoxText();
            chkboxLubPreArr.setCheckBoxLeft(true);
            chkboxLubPreArr.setVariable("simulation.sv_ForceLubPreAchieved");
            this.add(chkboxLubPreArr);
        } catch (Exception e) {
            Simulation.LOG.info("SensorLubPreAchivedNotMounted");
        }

        // Ejector Back
        try {

            // The log text differs from the others, but the test is the same: a missing
            // Ejector1.di_EjectorBwd skips the box.
            hmiService.getVariable("Ejector1.di_EjectorBwd");    // test if exists

            chkboxEjectorBack = new KCheckBoxText();
            chkboxEjectorBack.setCheckBoxLeft(true);
            chkboxEjectorBack.setVariable("simulation.sv_ForceEjectorBack");
            this.add(chkboxEjectorBack);
        } catch (Exception e) {
            Simulation.LOG.info("EjectorBackNotConfigured");
        }

        //******************************************************************************************
        // Simulation Core
        //******************************************************************************************

        // Core 1 Out
        try {
            // Cores 1 to 4 follow one pattern, Out before In, each probing CoreN.di_CoreOut or
            // CoreN.di_CoreIn. A core with only one of its inputs present shows only that box.
            hmiService.getVariable("Core1.di_CoreOut");    // test if exists

            chkboxCore1Out = new KCheckBoxText();
            chkboxCore1Out.setCheckBoxLeft(true);
            chkboxCore1Out.setVariable("simulation.sv_ForceCore1Out");
            this.add(chkboxCore1Out);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core1Out not linked");
        }

        // Core 1 In
        try {
            // Core 1 In is independent of Core 1 Out; either can be present without the other.
            hmiService.getVariable("Core1.di_CoreIn");    // test if exists

            chkboxCore1In = new KCheckBoxText();
            chkboxCore1In.setCheckBoxLeft(true);
            chkboxCore1In.setVariable("simulation.sv_ForceCore1In");
            this.add(chkboxCore1In);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core1In not linked");
        }


        // Core 2 Out
        try {
            // Core 2 boxes land after whatever Core 1 boxes were added; missing ones leave no
            // empty cell.
            hmiService.getVariable("Core2.di_CoreOut");    // test if exists

            chkboxCore2Out = new KCheckBoxText();
            chkboxCore2Out.setCheckBoxLeft(true);
            chkboxCore2Out.setVariable("simulation.sv_ForceCore2Out");
            this.add(chkboxCore2Out);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core2Out not linked");
        }

        // Core 2 In
        try {
            // Binds sv_ForceCore2In when Core2.di_CoreIn exists.
            hmiService.getVariable("Core2.di_CoreIn");    // test if exists

            chkboxCore2In = new KCheckBoxText();
            chkboxCore2In.setCheckBoxLeft(true);
            chkboxCore2In.setVariable("simulation.sv_ForceCore2In");
            this.add(chkboxCore2In);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core2In not linked");
        }


        // Core 3 Out
        try {
            // Core 3 Out is probed and bound the same way as cores 1 and 2.
            hmiService.getVariable("Core3.di_CoreOut");    // test if exists

            chkboxCore3Out = new KCheckBoxText();
            chkboxCore3Out.setCheckBoxLeft(true);
            chkboxCore3Out.setVariable("simulation.sv_ForceCore3Out");
            this.add(chkboxCore3Out);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core3Out not linked");
        }

        // Core 3 In
        try {
            // Binds sv_ForceCore3In when Core3.di_CoreIn exists.
            hmiService.getVariable("Core3.di_CoreIn");    // test if exists

            chkboxCore3In = new KCheckBoxText();
            chkboxCore3In.setCheckBoxLeft(true);
            chkboxCore3In.setVariable("simulation.sv_ForceCore3In");
            this.add(chkboxCore3In);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core3In not linked");
        }


        // Core 4 Out
        try {
            // Core 4 is the highest core number handled; further cores get no box.
            hmiService.getVariable("Core4.di_CoreOut");    // test if exists

            chkboxCore4Out = new KCheckBoxText();
            chkboxCore4Out.setCheckBoxLeft(true);
            chkboxCore4Out.setVariable("simulation.sv_ForceCore4Out");
            this.add(chkboxCore4Out);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core4Out not linked");
        }

        // Core 4 In
        try {
            // Binds sv_ForceCore4In when Core4.di_CoreIn exists.
            hmiService.getVariable("Core4.di_CoreIn");    // test if exists

            chkboxCore4In = new KCheckBoxText();
            chkboxCore4In.setCheckBoxLeft(true);
            chkboxCore4In.setVariable("simulation.sv_ForceCore4In");
            this.add(chkboxCore4In);
        } catch (Exception e) {
            Simulation.LOG.info("DI Core4In not linked");
        }


        //******************************************************************************************
        // Simulation Mold
        //******************************************************************************************
        // Mold 1 Closed
        try {
            // Added last, so it takes the final filled cell. With all 18 boxes present in 5
            // columns, cells 1 to 15 fill rows 1 to 3, and this box sits in row 4, column 3.
            hmiService.getVariable("Mold1.di_MoldClosed");    // test if exists

            chkboxMoldClosed = new KCheckBoxText();
            chkboxMoldClosed.setCheckBoxLeft(true);
            chkboxMoldClosed.setVariable("simulation.sv_ForceMoldClosed");
            this.add(chkboxMoldClosed);
        } catch (Exception e) {
            Simulation.LOG.info("DI MoldClosed not linked");
        }

    }
}
