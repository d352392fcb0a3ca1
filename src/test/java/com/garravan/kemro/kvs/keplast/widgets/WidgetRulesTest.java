package com.garravan.kemro.kvs.keplast.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.test.Screens;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetRulesTest {

    @BeforeClass
    public static void plc() {
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "wid-test-" + System.nanoTime()).getPath());
        }
        SvNetworkClient.getSettings().setProperty("format.WidTest1.sv_iMode", "text:Off|On|Auto");
        SvNetworkClient.getSettings().setProperty("format.WidTest1.sv_bOn", "text:No|Yes");
    }

    /** A pressed radio button writes its index (a boolean for BOOL), and a PLC write selects the button. */
    @Test
    public void radioGroupWritesItsVariable() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        KRadioButtonGroupText group = new KRadioButtonGroupText();
        group.setVariable("WidTest1.sv_iMode");
        KVariable mode = service.getVariable("WidTest1.sv_iMode");
        assertEquals(3, group.getComponentCount());
        click(group.getComponent(2));
        assertEquals(2, mode.getIntValue());
        service.writeValue(mode, Integer.valueOf(1));
        Screens.settle();
        assertTrue(((KRadioButtonStd) group.getComponent(1)).isSelected());
        assertFalse(((KRadioButtonStd) group.getComponent(2)).isSelected());

        KRadioButtonGroupText yesNo = new KRadioButtonGroupText();
        yesNo.setVariable("WidTest1.sv_bOn");
        click(yesNo.getComponent(1));
        assertTrue(service.getVariable("WidTest1.sv_bOn").getBooleanValue());
        click(yesNo.getComponent(0));
        assertFalse(service.getVariable("WidTest1.sv_bOn").getBooleanValue());
    }

    private static void click(Component c) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        Screens.settle();
    }
}
