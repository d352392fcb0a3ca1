package com.garravan.kemro.kvs.keplast.calibration;

import static com.garravan.keplast.test.Screens.absent;
import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.open;
import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets.IdentDeviceDisplay;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.widgets.IdentSpeedDeviceDisplay;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.kvs.widgets.KvsTextField;

import java.util.List;

import org.junit.Test;

/** The identification of the drive ramps with the movement of the PLC settings (the mould). */
public class AutoIdentRampMaskTest {
    private static final String IDENT = "AutoCalibration1.sv_GlobalIdentStatus.";

    /** Start sets bStart; cancel writes command 2 and clears it; the PLC's state switches buttons and text. */
    @Test
    public void startAndCancelTheIdentification() throws Exception {
        assertTrue(KUserLogin.login("startup", "4444"));
        try {
            plc(IDENT + "Status", 0);
            AutoIdentRampMask mask = (AutoIdentRampMask) open(AutoIdentRampMask.class.getName());
            assertEquals(1, all(mask, IdentDeviceDisplay.class).size());
            List<AutoIdentRampMask.StartCancelButton> buttons = all(mask, AutoIdentRampMask.StartCancelButton.class);
            buttons.get(0).doClick();
            assertEquals(Boolean.TRUE, plc(IDENT + "bStart"));
            plc(IDENT + "iMaxStep", 4);
            plc(IDENT + "iCurrentStep", 1);
            plc(IDENT + "Status", 1);
            assertFalse(buttons.get(0).isEnabled());
            assertEquals("Running: step 1 of 4", all(mask, KvsTextField.class).get(0).getText());
            buttons.get(1).doClick();
            assertEquals(2, ((Number) plc(IDENT + "Command")).intValue());
            assertEquals(Boolean.FALSE, plc(IDENT + "bStart"));
            plc(IDENT + "Status", 4);
            assertTrue(buttons.get(0).isEnabled());
            assertFalse(buttons.get(1).isEnabled());
            assertEquals("Identification cancelled", all(mask, KvsTextField.class).get(0).getText());
        } finally {
            KUserLogin.logout();
        }
    }

    /** A device without a forward ramp still has its retry button set the device's redo flag. */
    @Test
    public void retryOfADeviceWithoutARamp() throws Exception {
        absent("Mold2.sv_IdentRamp.prMaxRampFwd^");
        IdentDeviceDisplay device = new IdentDeviceDisplay("Mold2.sv_IdentRamp");
        device.getRedoCommStruct().getRedoButton().doClick();
        assertEquals(Boolean.TRUE, plc("Mold2.sv_IdentRamp.bRedo"));
    }

    /** A device whose status or name the PLC lacks still gets its row, so the mask can be built. */
    @Test
    public void deviceWithoutStatusOrNameIsStillBuilt() {
        absent("Mold3.sv_IdentRamp.Status", "Mold4.sv_IdentRamp.bNameDummy", "Mold3.sv_IdentSpeed.Status", "Mold4.sv_IdentSpeed.bNameDummy");
        assertEquals(11, new IdentDeviceDisplay("Mold3.sv_IdentRamp").getComponentCount());
        assertEquals(11, new IdentDeviceDisplay("Mold4.sv_IdentRamp").getComponentCount());
        assertEquals(9, new IdentSpeedDeviceDisplay("Mold3.sv_IdentSpeed").getComponentCount());
        assertEquals(9, new IdentSpeedDeviceDisplay("Mold4.sv_IdentSpeed").getComponentCount());
    }
}
