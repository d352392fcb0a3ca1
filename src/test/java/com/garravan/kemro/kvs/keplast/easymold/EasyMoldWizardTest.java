/*
 * Drives the EasyMold wizard through PLC variables. Every test opens the wizard, and the mask id
 * variable decides which step panel shows in its centre. Buttons write commands that the tests
 * read back from the PLC. step returns the current panel after settle, next presses that panel's
 * first action button, button finds an enabled button by its text anywhere under a container, and
 * end writes command 1 to go back to the first step, mask id 27. The material tests write XML
 * material files into the material folder of the persistence path and check import, listing,
 * saving and deletion through the type and name lists.
 */
package com.garravan.kemro.kvs.keplast.easymold;

import static com.garravan.keplast.test.Screens.all;
import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldMaterialData;
import com.garravan.kemro.kvs.keplast.easymold.masks.EasyMoldWizardMaterial;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.test.Screens;

import espial.awt.guidef.BooleanDef;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The EasyMold wizard as the HMI opens it: its steps, its buttons and its material database. */
public class EasyMoldWizardTest {
    /**
     * MASK_ID holds the shown step's id; TO_PLC holds the command the wizard sends to the PLC and
     * reads 0 once no command is pending.
     */
    static final String MASK_ID = "EasyMold.sv_iMaskId", TO_PLC = "EasyMold.sv_iCmd";
    /**
     * JUnit builds a new instance for each test method, so the wizard is opened anew for every
     * test.
     */
    final EasyMoldWizard wizard = (EasyMoldWizard) Screens.open(EasyMoldWizard.class.getName());

    /**
     * Settles first so the panel reflects the latest PLC writes, then takes the CENTER component
     * of the wizard's BorderLayout.
     */
    AbsEMWizardPanel step() {
        Screens.settle();
        return (AbsEMWizardPanel) ((BorderLayout) wizard.getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

    /**
     * Only enabled buttons match: a disabled button with the same text is skipped, and the first
     * enabled one found is returned; when there is none, an AssertionError is thrown.
     */
    static KvButton button(Container c, String text) {
        for (KvButton b : all(c, KvButton.class)) {
            if (text.equals(b.getText()) && b.isEnabled()) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The green Next button of the shown step. */
    void next() {
        all(step(), KvsActionButton.class).get(0).doClick();
    }

    /** Back to the first step, as End does. */
    void end() throws Exception {
        // Writing command 1 is what End does; the assertion checks that the first step, 27, is
        // shown.
        plc("EasyMold.sv_iCommand", 1);
        assertEquals(27, plc(MASK_ID));
    }

    /**
     * Checks both the step id and that sv_iCommand has been taken back to 0.
     */
    void assertStep(int id) throws Exception {
        assertEquals(id, plc(MASK_ID));
        assertEquals(0, plc("EasyMold.sv_iCommand"));
    }

    @Test
    public void buttonsWriteTheirCommandAndTheStepsFollow() throws Exception {
        end();
        assertEquals("EasyMoldWizardBaseMaterialPanel", step().getClass().getSimpleName());
        // From step 27, Next leads to step 28 and sets the wizard's start flag.
        next();
        assertStep(28);
        assertEquals(Boolean.TRUE, plc("EasyMold.sv_Start_EasyMoldWizard"));
        button(wizard, "Back").doClick();
        assertStep(27);
        next();
        // Finds the check box bound to IsHotrunner; clicking it writes TRUE, which makes the hot
        // runner's start condition count.
        Screens.click(Screens.find(step(), KvsCheckBox.class, "EasyMold.sv_EasyMold_Inputs.IsHotrunner"));
        assertEquals(Boolean.TRUE, plc("EasyMold.sv_EasyMold_Inputs.IsHotrunner"));
        next();
        // The following Next reaches step 1 and sends command 14.
        assertStep(1);
        assertEquals(14, plc(TO_PLC));
        // the start conditions: every box, the hot runner's too as the mould has one
        List<KvDialogCheckBox> boxes = all(step(), KvDialogCheckBox.class);
        // Ticks every start condition except box 5; Next must then stay on step 1 until that box
        // is ticked too.
        for (int i = 0; i < boxes.size(); i++) {
            ((BooleanDef) boxes.get(i)).setState(i != 5);
        }
        next();
        assertStep(1);
        ((BooleanDef) boxes.get(5)).setState(true);
        // With all boxes ticked, Next reaches step 32 and sends command 17.
        next();
        assertStep(32);
        assertEquals(17, plc(TO_PLC));
        // End returns to step 27 and clears the pending command to 0.
        button(wizard, "End").doClick();
        assertEquals(27, plc(MASK_ID));
        assertEquals(0, plc(TO_PLC));
    }

    @Test
    public void thePlcSetsTheStepAndTheQualityAnswerGoesBack() throws Exception {
        end();
        // As the PLC would: command 2, mask id 5 and state 2 make the StartMachine1 panel show.
        plc(TO_PLC, 2);
        plc(MASK_ID, 5);
        plc("EasyMold.sv_iState", 2);
        assertEquals("EasyMoldWizardStartMachine1Panel", step().getClass().getSimpleName());
        next();
        // Next from that panel reaches step 13, the quality question.
        assertStep(13);
        // Preset to false so that the Yes click is seen setting it to TRUE, while the mask id
        // returns to 5.
        plc("EasyMold.sv_bQualityDecision", false);
        button(wizard, "Yes").doClick();
        assertEquals(5, plc(MASK_ID));
        assertEquals(Boolean.TRUE, plc("EasyMold.sv_bQualityDecision"));
        // the optimising command goes to the PLC, which takes the press (the command back to 0)
        assertEquals(3, plc(TO_PLC));
        assertEquals(2, plc("EasyMold.sv_iCommand"));
        // Clears the command, as the PLC does on taking it, so the 3 does not stay for later
        // tests.
        plc(TO_PLC, 0);
    }

    /** A NOK report while not charging shows step 10; a next press there goes back to the first step. */
    @Test
    public void nextOnTheNokStepGoesBackToTheStart() throws Exception {
        end();
        // Command 4 with state 13 is the NOK report while not charging, and step 10 shows.
        plc(TO_PLC, 4);
        plc("EasyMold.sv_iState", 13);
        assertStep(10);
        // Command 2 is the Next press on step 10: it returns to step 27 and clears both the
        // command and the state to 0.
        plc("EasyMold.sv_iCommand", 2);
        assertStep(27);
        assertEquals(0, plc(TO_PLC));
        assertEquals(0, plc("EasyMold.sv_iState"));
    }

    @Test
    public void materialImportedListedSavedAndDeleted() throws Exception {
        // A temporary material file: group PP, name Hostalen, melt temperature from 200 to 240.
        File source = File.createTempFile("material", ".xml");
        FileWriter w = new FileWriter(source);
        w.write("<MATDATA>\n <MAT_GROUP group=\"PP\"/>\n <MAT_NAME name=\"Hostalen\"/>\n <MELT_TEMP min_val=\"200\" max_val=\"240\"/>\n"
            + " <MOLD_TEMP min_val=\"20\" max_val=\"60\"/>\n <DEMOLD_TEMP max_val=\"90\"/>\n <MELT_VEL val=\"400\"/>\n <TEMP_DIFFUS val=\"0.5\"/>\n</MATDATA>\n");
        w.close();
        end();
        // Material on step 27 opens step 9. The chooser then returns the temp file, and
        // "Selective" in the root dialog stores it in the material folder under the same file
        // name.
        button(wizard, "Material").doClick();
        assertStep(9);
        KvFileChooserDialog.setTestFile(source);
        button(wizard, "Import").doClick();
        button(KvToolkit.getRoot(), "Selective").doClick();
        File stored = new File(HmiSystemService.getService().getPersitencePath() + "material/" + source.getName());
        assertTrue(stored.isFile());

        end();
        button(wizard, "Material").doClick();
        List<KvTextSelectListStd> lists = all(step(), KvTextSelectListStd.class);
        // Selecting PP fills the name list with Hostalen. rMaxMeltTemp takes max_val 240, and the
        // typical melt temperature is the midpoint: (200 + 240) / 2 = 220.
        select(lists, "PP");
        assertEquals("Hostalen", ((KvComboListBox) lists.get(1)).getSelectedItem());
        assertEquals(240.0, ((Number) plc("EasyMold.sv_NewMaterial.rMaxMeltTemp")).doubleValue(), 1e-3);
        assertEquals(220.0, ((Number) plc("EasyMold.sv_EasyMold_MeltTemperature.rTypical")).doubleValue(), 1e-3);

        // The new maximum 260 is saved through the Material dialog. Reading the stored file back
        // gives "260.0" at index 2, and PP with Hostalen stays listed and selected.
        plc("EasyMold.sv_NewMaterial.rMaxMeltTemp", 260.0f);
        button(wizard, "Material").doClick();
        button(KvToolkit.getRoot(), "Save").doClick();
        assertEquals("260.0", new EasyMoldMaterialData("", "").ImportMaterialFull(stored.getPath())[2]);
        assertTrue(types(lists).contains("PP"));
        assertEquals("Hostalen", ((KvComboListBox) lists.get(1)).getSelectedItem());

        // PP is selected again before Delete, which removes both the stored file and PP from the
        // type list.
        select(lists, "PP");
        button(wizard, "Material").doClick();
        button(KvToolkit.getRoot(), "Delete").doClick();
        assertFalse(stored.exists());
        assertFalse(types(lists).contains("PP"));
    }

    /**
     * Copies the type combo's model entries in order; the first list is the type combo.
     */
    static List<Object> types(List<KvTextSelectListStd> lists) {
        List<Object> types = new ArrayList<Object>();
        for (int i = 0; i < ((KvComboListBox) lists.get(0)).getModel().getSize(); i++) {
            types.add(((KvComboListBox) lists.get(0)).getModel().getElementAt(i));
        }
        return types;
    }

    /** Selects the material type as the user does: its names follow, the first of them selected. */
    static void select(List<KvTextSelectListStd> lists, String type) {
        // The type combo is the first list; selecting it as a user would fills the name list.
        KvComboListBox types = (KvComboListBox) lists.get(0);
        // Every match sets the index, so a type listed twice ends on its last entry; an unknown
        // type leaves the selection as it was.
        for (int i = 0; i < types.getModel().getSize(); i++) {
            if (type.equals(types.getModel().getElementAt(i))) {
                types.setSelectedIndex(i);
            }
        }
    }

    @Test
    public void theMaterialStepSetsTypicalValuesFromTheMaterial() throws Exception {
        // The material folder is created first so the export can write the ABS file into it.
        File dir = new File(HmiSystemService.getService().getPersitencePath() + "material/");
        dir.mkdirs();
        new EasyMoldMaterialData("", "").ExportMaterial(dir.getPath() + "/", "", "ABS", "Novodur", 220, 260, 40, 80, 95, 500, 0.1);
        // The screw's maximum rotation of 30 caps the plasticize velocity at 10 × 30 = 300.
        plc("Injection1.sv_rMaxRotationPlast", 30.0f);
        end();
        step().reset();
        List<KvTextSelectListStd> lists = all(step(), KvTextSelectListStd.class);
        select(lists, "ABS");
        // For ABS the melt limits 220 and 260 give the midpoint 240; the velocity check below
        // takes the material's 500 and is capped at 300.
        assertEquals(240.0, ((Number) plc("EasyMold.sv_EasyMold_MeltTemperature.rTypical")).doubleValue(), 1e-3);
        assertEquals(85.0, ((Number) plc("EasyMold.sv_EasyMold_EjectTemperature.rTypical")).doubleValue(), 1e-3);
        assertEquals(40.0, ((Number) plc("EasyMold.sv_EasyMold_MoldTemperature.rTypical")).doubleValue(), 1e-3);
        // the material's velocity, at most ten times the screw's maximum rotation
        assertEquals(300.0, ((Number) plc("EasyMold.sv_EasyMold_PlasticizeVelocity.rTypical")).doubleValue(), 1e-3);
    }

    @Test
    public void theMaterialScreenStartsTheWizard() throws Exception {
        // Opened as its own screen; the start flag is preset to false so that "Weiter" is seen
        // setting it.
        EasyMoldWizardMaterial material = (EasyMoldWizardMaterial) Screens.open(EasyMoldWizardMaterial.class.getName());
        plc("EasyMold.sv_Start_EasyMoldWizard", false);
        button(material, "Weiter").doClick();
        assertEquals(Boolean.TRUE, plc("EasyMold.sv_Start_EasyMoldWizard"));
    }
}
