/*
 * Exercises the mould data recipe mask against files in its first recipe path. The mask is opened
 * once in operation mode 1 and shared by all tests, so files saved by one test stay listed for the
 * others; each test therefore uses its own file names. Helpers save PLC values as a recipe through
 * the mask's recipe manager, select a row by recipe name after refreshing the table, and press a
 * button and then poll the recorded dialog messages. The material data and sequence data masks are
 * driven by the same helpers, with their own mask passed in.
 */
package com.garravan.kemro.kvs.keplast.recipe;

import static com.garravan.keplast.test.Screens.plc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.keplast.recipe.framework.SearchDialog;
import com.garravan.kemro.kvs.keplast.recipe.manager.KePlastRecipeManager;
import com.garravan.kemro.kvs.keplast.tig.dataset.TIGDataSetMask;
import com.garravan.kemro.kvs.recipe.data.AbsKPVarGroupStorage;
import com.garravan.kemro.kvs.recipe.data.DefaultKPVarGroupStorage;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTable;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.service.UnwrittenVarException;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.keplast.odc.utils.SequenceDataMask;
import com.garravan.keplast.test.Screens;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mould data mask: its recipe files on the local drive and the rules they rest on. */
public class RecipeMaskTest {
    /**
     * The two mould values every saved recipe carries, so a load can be checked by their values.
     */
    static final String POS = "Mold1.sv_rMoldOpenPosition", CAV = "Mold1.sv_iCavities";
    static RecipeMask mask;
    static File dir;

    @BeforeClass
    public static void openMask() throws Exception {
        plc("system.sv_OperationMode", 1);
        mask = (RecipeMask) Screens.open(RecipeMask.class.getName());
        // The first recipe path of the mask's configuration; save writes there unless the save
        // path is changed.
        dir = new File((String) mask.cfg.getRecipePaths().elementAt(0));
    }

    /** Waits until the mask shows the message (true) or 10 s passed (false). */
    static boolean message(AbsRecipeMask m, String text) throws InterruptedException {
        // 200 polls of 50 ms give the 10 s limit; messages are recorded as the mask title, ": "
        // and the text.
        for (int i = 0; i < 200; i++) {
            if (KvDialog.getRecordedDialogs().contains(m.getTitle() + ": " + text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static boolean message(String text) throws InterruptedException {
        return message(mask, text);
    }

    static boolean press(AbsRecipeMask m, KvsActionButton button, String message) throws InterruptedException {
        // Clearing first stops a message left by an earlier press from counting for this one.
        KvDialog.getRecordedDialogs().clear();
        button.doClick();
        return message(m, message);
    }

    static boolean press(KvsActionButton button, String message) throws InterruptedException {
        return press(mask, button, message);
    }

    /** Lists the files again and selects the row of the recipe. */
    static void select(String name) {
        select(mask, name);
    }

    static void select(AbsRecipeMask m, String name) {
        // The refresh lists files saved since the last look. Column 0 holds the name without
        // ".xml", so "part1.xml" is found as "part1"; when no row matches, the test fails.
        KvsRecipeTable table = m.recipeFramework.getRecipeTable();
        table.refresh();
        for (int i = 0; i < table.getTable().getModel().getRowCount(); i++) {
            if (name.equals(table.getTable().getModel().getValueAt(i, 0))) {
                table.getTable().selectRow(i);
                return;
            }
        }
        fail(name + " is not listed");
    }

    /** Keeps the mould data as the recipe, as the test mask's data save test does. */
    static void save(String file, double pos, int cav) throws Exception {
        // The PLC values are written before the save, so the file holds exactly these values.
        plc(POS, pos);
        plc(CAV, cav);
        KePlastRecipeManager manager = mask.recipeFramework.getRecipeManager();
        manager.setRecipeName(file, false);
        manager.save();
    }

    @Test
    public void savedRecipeIsListedAndLoadsBack() throws Exception {
        save("part1.xml", 120.5, 4);
        // Each save writes a ".chk" checksum file next to the recipe.
        assertTrue(new File(dir, "part1.xml.chk").exists());
        plc(POS, 80.0);
        select("part1");
        // Loading puts 120.5 and 4 back over the 80 written meanwhile, sets sMoldData to the name
        // without extension, and sets DataState to 0.
        assertTrue(press(mask.buttonLoad, "Data loaded."));
        assertEquals(120.5, ((Number) plc(POS)).doubleValue(), 1e-6);
        assertEquals(4, plc(CAV));
        assertEquals("part1", plc("system.sv_sMoldData"));
        assertEquals(0, plc("system.sv_DataState"));

        // the active recipe is saved over with the data and comment of now
        plc(CAV, 6);
        // Column 3 of the row shows this comment after the save over; the load after it brings
        // back 6, not 1.
        mask.textFieldComment.setText("six cavities");
        assertTrue(press(mask.buttonSave, "Data saved."));
        select("part1");
        KvsRecipeTable table = mask.recipeFramework.getRecipeTable();
        assertEquals("six cavities", table.getTable().getModel().getValueAt(table.getTable().getSelectedRow(), 3));
        plc(CAV, 1);
        assertTrue(press(mask.buttonLoad, "Data loaded."));
        assertEquals(6, plc(CAV));
    }

    /** A recipe saved to another folder than the load folder is the one a restart loads again. */
    @Test
    public void theLastSavedRecipeComesBackFromItsFolder() throws Exception {
        KePlastRecipeManager manager = mask.recipeFramework.getRecipeManager();
        // The save path is switched to a temporary folder and restored in finally, so the other
        // tests keep saving into dir.
        String savePath = manager.getSavePath();
        manager.setSavePath(Files.createTempDirectory("saved").toString(), false);
        try {
            save("part5.xml", 5.0, 5);
        } finally {
            manager.setSavePath(savePath, false);
        }
        // A new manager built from the mask's data name, variable group and storage must report
        // that the last recipe loads again.
        assertTrue(new KePlastRecipeManager(mask.sDataName, manager.getRecipeVargroup(), true, mask.varStorage).lastRecipeLoaded());
    }

    /** A group the PLC cannot read fails the save, as a variable it cannot read does: its values would be old ones. */
    @Test
    public void unreadGroupFailsTheSave() throws Exception {
        // One extra group holds a number variable; the overridden storage adds it to the save,
        // which is expected to throw UnwrittenVarException.
        final Vector unread = new Vector();
        unread.addElement(new KNumber("Mold9.sv_rGone", 9));
        DefaultKPVarGroupStorage storage = new DefaultKPVarGroupStorage() {
            public Vector[] getAdditionalVarGroups() {
                return new Vector[] { unread };
            }
        };
        try {
            storage.save(dir.getPath(), "unread.xml", "VG_MoldData");
            fail("saved as if read");
        } catch (UnwrittenVarException e) {
        }
    }

    @Test
    public void checksumGuardsTheFileAndFollowsIt() throws Exception {
        // Changes the saved cavity count 2 to 8 without updating the ".chk" file, so the load is
        // refused and the cavities keep 3.
        save("part2.xml", 50.0, 2);
        File xml = new File(dir, "part2.xml");
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), "UTF-8").replace(">2<", ">8<").getBytes("UTF-8"));
        plc(CAV, 3);
        select("part2");
        assertTrue(press(mask.buttonLoad, "Data could not be loaded."));
        assertEquals(3, plc(CAV));

        // Renaming moves the checksum file along with the recipe, and Delete removes both files.
        mask.recipeFramework.getRecipeManager().rename("part2.xml", "part3.xml");
        assertTrue(new File(dir, "part3.xml.chk").exists() && !new File(dir, "part2.xml.chk").exists());
        select("part3");
        assertTrue(press(mask.buttonDelete, "File deleted."));
        assertFalse(new File(dir, "part3.xml").exists() || new File(dir, "part3.xml.chk").exists());
    }

    @Test
    public void loadIsRefusedOutsideManualMode() throws Exception {
        // In operation mode 4 the load button is disabled: the click shows no dialog and the
        // cavities stay 7; finally sets mode 1 back for the other tests.
        save("part4.xml", 10.0, 5);
        plc(CAV, 7);
        select("part4");
        plc("system.sv_OperationMode", 4);
        try {
            KvDialog.getRecordedDialogs().clear();
            mask.buttonLoad.doClick();
            assertFalse(mask.buttonLoad.isEnabled());
            assertTrue(KvDialog.getRecordedDialogs().isEmpty());
            assertEquals(7, plc(CAV));
        } finally {
            plc("system.sv_OperationMode", 1);
        }
    }

    @Test
    public void findSelectsTheNextMatch() throws Exception {
        // Selection starts on alpha; searching "ETA" moves it to beta, so the search ignores case.
        save("alpha.xml", 1.0, 1);
        save("beta.xml", 2.0, 2);
        select("alpha");
        mask.buttonFind.doClick();
        SearchDialog dialog = mask.recipeFramework.getSearchDialog();
        Screens.type(Screens.all(dialog, KvTextFieldStd.class).get(0), "ETA");
        Screens.all(dialog, KvsActionButton.class).get(1).doClick();
        KvsRecipeTable table = mask.recipeFramework.getRecipeTable();
        assertEquals("beta", table.getTable().getModel().getValueAt(table.getTable().getSelectedRow(), 0));
    }

    @Test
    public void autoSaveAndLoadRunWithoutTheUser() throws Exception {
        // Starts non-null, so the later null proves that the callback ran and reported no error.
        final Exception[] heard = { new Exception("nothing heard") };
        plc(POS, 33.0);
        plc(CAV, 9);
        KvDialog.getRecordedDialogs().clear();
        mask.autoSaveRecipeAs("auto1.xml", e -> heard[0] = e);
        assertTrue(message("Data saved."));
        assertEquals(null, heard[0]);
        // An automatic save stores the comment "auto saved" with the file.
        assertEquals("auto saved", AbsKPVarGroupStorage.loadDataComment(dir.getPath(), "auto1.xml"));
        plc(CAV, 1);
        KvDialog.getRecordedDialogs().clear();
        mask.autoLoadRecipe("auto1.xml", true, e -> heard[0] = e);
        assertTrue(message("Data loaded."));
        assertEquals(null, heard[0]);
        assertEquals(9, plc(CAV));
    }

    @Test
    public void tigHostShowsItsDataSetsInPlaceOfTheFiles() {
        // The last drive entry shows the TIG data sets in place of the files. They stay visible
        // after another mask is opened and this one reopened, and the first drive hides them.
        mask.driveSelectList.setSelectedIndex(mask.driveSelectList.getModel().getDataCount() - 1);
        TIGDataSetMask dataSets = Screens.all(mask, TIGDataSetMask.class).get(0);
        assertTrue(dataSets.isVisible());
        Screens.open(MaterialDataMask.class.getName());
        Screens.open(RecipeMask.class.getName());
        assertTrue(dataSets.isVisible());
        mask.driveSelectList.setSelectedIndex(0);
        assertFalse(dataSets.isVisible());
    }

    @Test
    public void materialDataLoadsBackUnderItsName() throws Exception {
        // The material data mask saves the back pressure 12.5; its load restores it over 3.0 and
        // sets sMaterialData to "pa66".
        MaterialDataMask material = (MaterialDataMask) Screens.open(MaterialDataMask.class.getName());
        plc("Injection1.sv_rBackPressure", 12.5);
        KePlastRecipeManager manager = material.recipeFramework.getRecipeManager();
        manager.setRecipeName("pa66.xml", false);
        manager.save();
        plc("Injection1.sv_rBackPressure", 3.0);
        select(material, "pa66");
        assertTrue(press(material, material.buttonLoad, "Data loaded."));
        assertEquals(12.5, ((Number) plc("Injection1.sv_rBackPressure")).doubleValue(), 1e-6);
        assertEquals("pa66", plc("system.sv_sMaterialData"));
    }

    /** A sequence data file brings the sequence back; the PLC links it anew and counts its version up for the editors. */
    @Test
    public void sequenceDataLoadsTheSavedSequenceBack() throws Exception {
        // The current sequence is saved as cycle1 before the editor changes it.
        SequenceDataMask sequence = (SequenceDataMask) Screens.open(SequenceDataMask.class.getName());
        KePlastRecipeManager manager = sequence.recipeFramework.getRecipeManager();
        manager.setRecipeName("cycle1.xml", false);
        manager.save();
        // the editor saves a shorter sequence in teach mode: start, mould close, end
        plc("ODC1.sv_iActiveEditors", 1);
        plc("ODC1.sv_iUsedRows", 3);
        plc("ODC1.sv_ODCSequence[1][3].iCompId", 136);
        plc("ODC1.sv_ODCSequence[1][3].iMoveId", 2);
        plc("ODC1.sv_iActiveEditors", 0);
        Screens.settle();
        int version = (Integer) plc("ODC1.sv_iODCSequenceUpdated");
        select(sequence, "cycle1");
        assertTrue(press(sequence, sequence.buttonLoad, "Sequence data loaded."));
        Screens.settle();
        assertEquals(6, plc("ODC1.sv_iUsedRows"));
        assertEquals(101, plc("ODC1.sv_ODCSequence[1][3].iCompId"));
        assertEquals(11, plc("ODC1.sv_ODCSequence[1][3].iMoveId"));
        assertEquals(version + 1, plc("ODC1.sv_iODCSequenceUpdated"));
    }
}
