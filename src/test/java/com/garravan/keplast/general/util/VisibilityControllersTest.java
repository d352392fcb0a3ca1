/*
 * Checks the enabling rules that the visibility handler applies to PLC variables. A check box
 * bound to the program-switch variable and the visibility objects of three other variables must
 * turn on or off as the editor count, automatic cycle, device activation and program-switch flags
 * are written. Each write goes through the HMI variable service and then waits for the screens to
 * settle, so the handler's refresh has run before the next assertion.
 */
package com.garravan.keplast.general.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.test.Screens;
import com.garravan.util.VisibilityCtrlInterface;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class VisibilityControllersTest {

    @BeforeClass
    public static void plc() {
        // Unless a store location is given, the PLC store goes to a new temp directory, so values
        // written here don't carry into other runs.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "visi-test-" + System.nanoTime()).getPath());
        }
        KPVisibilityChangedHandler.getInstance().startRefresh();
    }

    /**
     * Writes through the same service the widgets read from, then settles so the visibility
     * refresh has been applied.
     */
    private static void write(String name, Object value) throws Exception {
        HmiVariableService.getService().writeValue(HmiVariableService.getService().getVariable(name), value);
        Screens.settle();
    }

    private static KvsCheckBox box(String variable) {
        KvsCheckBox box = new KvsCheckBox();
        box.setVariable(variable);
        // The box hears visibility changes only through this registration with the frame.
        KvFrame.getInstance().addVisiChangedListener(box);
        return box;
    }

    private static VisibilityCtrlInterface ctrl(String variable) throws Exception {
        // The visibility object comes straight from the variable, so rules can be checked without
        // a widget.
        return HmiVariableService.getService().getVariable(variable).getVisibilityClass();
    }

    /** The program switch may be changed while no editor is open and no automatic cycle runs; the field follows at once. */
    @Test
    public void programSwitchFollowsEditorsAndCycle() throws Exception {
        KvsCheckBox box = box("system.sv_bUseProgramSwitches");
        write("ODC1.sv_iActiveEditors", Integer.valueOf(1));
        assertFalse(box.isEnabled());
        write("ODC1.sv_iActiveEditors", Integer.valueOf(0));
        assertTrue(box.isEnabled());
        write("system.sv_bAutoCycleRunning", Boolean.TRUE);
        assertFalse(box.isEnabled());
        write("system.sv_bAutoCycleRunning", Boolean.FALSE);
        assertTrue(box.isEnabled());
    }

    /** Without program switches the sequence editor controls the machine: its fields are editable, the others not. */
    @Test
    public void editorControlledFields() throws Exception {
        VisibilityCtrlInterface edit = ctrl("ODC1.sv_SafetyHMICom.bOverrideDefaultSafety");
        VisibilityCtrlInterface noEdit = ctrl("ODC1.sv_SafetyHMICom.iRestoreDefault");
        VisibilityCtrlInterface device = ctrl("ValveGate1.sv_ValveGateData.ValveGateDataArray[2].bUsed");
        // At the start, the override field is editable, the restore field is not, and the valve
        // gate field follows its activated device.
        assertTrue(edit.isEnabled() && !noEdit.isEnabled() && device.isEnabled());
        write("ValveGate1.sv_bDeviceActivated", Boolean.FALSE);
        assertFalse(device.isEnabled());
        write("system.sv_bUseProgramSwitches", Boolean.TRUE);
        // With program switches on, the two editor fields swap roles, and the device field is
        // enabled again although its device is still deactivated.
        assertTrue(!edit.isEnabled() && noEdit.isEnabled() && device.isEnabled());
        write("system.sv_bUseProgramSwitches", Boolean.FALSE);
        write("ValveGate1.sv_bDeviceActivated", Boolean.TRUE);
        assertTrue(device.isEnabled());
    }
}
