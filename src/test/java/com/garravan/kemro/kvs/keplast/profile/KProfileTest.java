package com.garravan.kemro.kvs.keplast.profile;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.keplast.test.Screens;

import org.junit.Test;

/** The profile editor: a pressure entered on its graph side holds for every stage when the table hides it. */
public class KProfileTest {
    static final String P = "Inject1.Profile.";

    @Test
    public void pressureEnteredOnTheViewHoldsForAllStages() throws Exception {
        Screens.absent(P + "Points[1].rBackPressure");
        plc(P + "iNoOfPoints", 3);
        KProfile profile = KProfile.getInstance("Inject1", false, true);
        profile.setVariableActPosition("Injection1.sv_rScrewPosition");
        assertTrue(profile.enableProfile());
        profile.refreshProfile();
        assertEquals(3, profile.getProfileStages().length);

        ProfileView view = profile.getPanelView();
        new ProfileViewClosure(view, view).setModelValue("50");
        for (int i = 1; i <= 3; i++) {
            assertEquals(50.0, ((Number) plc(P + "Points[" + i + "].rPressure")).doubleValue(), 1e-6);
        }
    }
}
