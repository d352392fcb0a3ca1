/*
 * Checks individual widgets and a layout against PLC variables whose text formats are set in the
 * network client's settings before any test runs. Radio groups write their variable and follow
 * writes made to it; a blank text gets no button; a ramp binds its fields to the last profile
 * points; a removed unit can still be set; a titled panel and the base layout place their children
 * as expected.
 */
package com.garravan.kemro.kvs.keplast.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.keplast.layout.KvBaseLayoutVplNew;
import com.garravan.kemro.kvs.keplast.widgets.special.KMLRadioButtonGroupText;
import com.garravan.kemro.kvs.keplast.widgets.special.KTwoPlausNumFieldText;
import com.garravan.kemro.kvs.keplast.widgets.special.RampAdjustField2Lines;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.test.Screens;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetRulesTest {

    @BeforeClass
    public static void plc() {
        // An existing persistence folder is kept; otherwise a fresh temporary folder, named with
        // nanoTime, keeps runs apart.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "wid-test-" + System.nanoTime()).getPath());
        }
        // The "text:" format gives one text per value, separated by "|": three texts here, for
        // indices 0 to 2.
        SvNetworkClient.getSettings().setProperty("format.WidTest1.sv_iMode", "text:Off|On|Auto");
        SvNetworkClient.getSettings().setProperty("format.WidTest1.sv_bOn", "text:No|Yes");
        // The middle text is a single blank, which the multi-line group turns into no button.
        SvNetworkClient.getSettings().setProperty("format.WidTest1.sv_iGap", "text:Off| |Auto");
    }

    /** A pressed radio button writes its index (a boolean for BOOL), and a PLC write selects the button. */
    @Test
    public void radioGroupWritesItsVariable() throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        KRadioButtonGroupText group = new KRadioButtonGroupText();
        group.setVariable("WidTest1.sv_iMode");
        KVariable mode = service.getVariable("WidTest1.sv_iMode");
        // One button per text.
        assertEquals(3, group.getComponentCount());
        click(group.getComponent(2));
        // The button's index is written as the value, so the third button writes 2.
        assertEquals(2, mode.getIntValue());
        service.writeValue(mode, Integer.valueOf(1));
        // The PLC write reaches the widget asynchronously, so the test settles before checking the
        // selection.
        Screens.settle();
        assertTrue(((KRadioButtonStd) group.getComponent(1)).isSelected());
        assertFalse(((KRadioButtonStd) group.getComponent(2)).isSelected());

        KRadioButtonGroupText yesNo = new KRadioButtonGroupText();
        yesNo.setVariable("WidTest1.sv_bOn");
        // For a BOOL, the second button writes true and the first writes false.
        click(yesNo.getComponent(1));
        assertTrue(service.getVariable("WidTest1.sv_bOn").getBooleanValue());
        click(yesNo.getComponent(0));
        assertFalse(service.getVariable("WidTest1.sv_bOn").getBooleanValue());
    }

    /** A blank text gets no button; the buttons around it are still shown. */
    @Test
    public void multiLineRadioGroupSkipsABlankText() throws Exception {
        KMLRadioButtonGroupText group = new KMLRadioButtonGroupText();
        group.setVariable("WidTest1.sv_iGap");
        // Three texts with the middle one blank give two buttons.
        assertEquals(2, Screens.all(group, KRadioButtonStd.class).size());
    }

    /** The titled panel lays its content pane out inside its border. */
    @Test
    public void titledPanelLaysOutItsContentPane() {
        KTitledPanel panel = new KTitledPanel();
        panel.getPreferredSize();
        panel.setSize(200, 100);
        // Layout runs on the 200 by 100 size; the content pane must get a positive width inside
        // the border.
        panel.doLayout();
        assertTrue(panel.getContentPane().getWidth() > 0);
    }

    /** A reverted ramp binds its fields to the last points of the profile: 4 points give 17..20. */
    @Test
    public void revertedRampBindsTheLastPoints() throws Exception {
        RampAdjustField2Lines ramp = new RampAdjustField2Lines(true);
        ramp.setVariableProfile("WidTest1.Ramp", "rVelocity");
        // The point count is written after the profile is set, so the fields are bound using the
        // count the PLC holds.
        Screens.plc("WidTest1.Ramp.Profile.iNoOfPoints", 4);
        List<String> bound = new ArrayList<String>();
        for (KvsNumField field : Screens.all(ramp, KvsNumField.class)) {
            bound.add(field.getVariable());
        }
        assertTrue(bound.toString(), bound.contains("WidTest1.Ramp.Profile.Points[17].rVelocity"));
        assertTrue(bound.toString(), bound.contains("WidTest1.Ramp.Profile.Points[20].rVelocity"));
    }

    /** A removed right unit is still there to set, as the left one: setting it does not fail. */
    @Test
    public void removedRightUnitCanStillBeSet() {
        KTwoPlausNumFieldText field = new KTwoPlausNumFieldText();
        field.removeUnitRight();
        // These calls run on a unit that has already been removed; the test passes if they do not
        // throw.
        field.setTextUnitRight("mm");
        field.setUnitVisibleRight(false);
        assertTrue(field.isUnitRemovedRight());
        assertFalse(field.isUnitVisibleRight());
    }

    /** Without buttons the south component sits at the bottom of the container, below the center. */
    @Test
    public void southComponentWithoutButtonsStaysInside() {
        Container panel = new Container();
        panel.setLayout(new KvBaseLayoutVplNew());
        Container center = new Container();
        Container south = new Container();
        south.setPreferredSize(new Dimension(100, 30));
        panel.add(center, KvBaseLayoutVplNew.CENTER);
        panel.add(south, KvBaseLayoutVplNew.SOUTH);
        panel.setSize(400, 300);
        panel.doLayout();
        // The container is 300 high and south's preferred height is 30, so south starts at 300 -
        // 30 = 270 and the center takes the 270 above it.
        assertEquals(270, south.getY());
        assertEquals(270, center.getHeight());
    }

    private static void click(Component c) {
        // One click at (1, 1) is dispatched straight to the component and then settled, so
        // listeners have run before the caller checks.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        Screens.settle();
    }
}
