/*
 * Drives the cycle simulation mask through its number fields and start button, and checks the
 * values that reach the DummyModel elements. The injection row is found by its label, its duration
 * and reference duration are typed in, and the whole cycle is set to one second. When the button
 * reads Start again, the run is over.
 */
package com.garravan.kemro.kvs.keplast.cycletime;

import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.open;
import static com.garravan.keplast.test.Screens.type;
import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.cycletime.model.CycleModelElement;
import com.garravan.kemro.kvs.keplast.cycletime.model.DummyModel;

import java.util.List;

import org.junit.Test;

/** The simulation of a cycle: its fields feed the dummy model, counting the seconds since start. */
public class CycleSimMaskTest {

    @Test
    public void simulationFeedsTheDummyModel() throws Exception {
        KvMask mask = open(CycleSimMask.class.getName());
        // Stays null if no row has that label, and then the typing below throws.
        List<KvNumFieldStd> fields = null; // start, duration, reference start and duration, last start and duration
        for (KvPanel row : all(mask, KvPanel.class)) {
            List<KvLabel> label = all(row, KvLabel.class);
            if (!label.isEmpty() && "Einspritzen".equals(label.get(0).getText())) {
                fields = all(row, KvNumFieldStd.class);
            }
        }
        type(fields.get(1), "3");
        type(fields.get(3), "2.5");
        List<KvNumFieldStd> whole = all(mask, KvNumFieldStd.class);
        // Takes the whole-cycle field as the third number field from the end of the whole mask, so
        // the test depends on the mask's field order.
        type(whole.get(whole.size() - 3), "1"); // the whole cycle: one second
        CycleModelElement injection = null;
        for (CycleModelElement e : DummyModel.getInstance().getModelElements()) {
            if ("Einspritzen".equals(e.getMovement())) {
                injection = e;
            }
        }
        KvButton button = all(mask, KvButton.class).get(0);
        button.doClick();
        // The reference duration has already been taken over right after the click, before the run
        // ends.
        assertEquals(2.5, injection.getRefValueDuration(), 1e-6);
        // Waits up to 40 times 100 ms for the button label to return to Start.
        for (int i = 0; i < 40 && !"Start".equals(button.getText()); i++) {
            Thread.sleep(100);
        }
        assertEquals("Start", button.getText());
        // With a one-second cycle, the measured injection duration and the whole-cycle duration
        // are both 1.0.
        assertEquals(1.0, injection.getActValueDuration(), 1e-6);
        assertEquals(1.0, DummyModel.getInstance().getWholeCycleElement().getActValueDuration(), 1e-6);
    }
}
