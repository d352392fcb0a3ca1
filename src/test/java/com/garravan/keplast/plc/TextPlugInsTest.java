/*
 * Puts the unit and texts of test variables into the network client's settings, then checks text
 * handling: alarm text placeholders, variable texts with array index and device number, the alarm
 * help fallback, and standstill reasons loaded from a jar and loaded again when a PLC variable
 * changes. The setup runs once before all tests, so the settings exist before any variable is
 * asked for.
 */
package com.garravan.keplast.plc;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kvs.keplast.easynet.standstillreason.EasyNetStandstillTextsCtrl;
import com.garravan.kemro.kvs.keplast.tig.standstillreason.IStandstillTextsDataModel;
import com.garravan.kemro.plc.alarm.AbstractAlarm;
import com.garravan.kemro.plc.alarm.HmiAlarm;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.help.KPHelpIdMapperImpl;
import com.garravan.keplast.test.Screens;
import com.garravan.keplast.utils.SystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextPlugInsTest {

    @BeforeClass
    public static void plc() {
        // A persistence path given from outside is kept; otherwise a new temporary directory per
        // run is used, named by nanoTime.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "text-test-" + System.nanoTime()).getPath());
        }
        SvNetworkClient.getSettings().setProperty("varunit.TextTest1.sv_rPressure", "Pressure");
        // A text setting holds the short and the long text, split by the bar, as the assertions
        // below read them.
        SvNetworkClient.getSettings().setProperty("text.TextTest1.sv_rPressure", "Pressure|Injection pressure");
        // The key with empty brackets serves every index. For Heating2.sv_rZone[3], %n becomes 3
        // and %f becomes 2, while the trailing % is kept as it is.
        SvNetworkClient.getSettings().setProperty("text.Heating2.sv_rZone[]", "Zone %n|Zone %n of heating %f, 100%");
    }

    /** Alarm texts get the unit and texts of the variables their parameters name; other placeholders stay. */
    @Test
    public void alarmTextsShowVariables() throws Exception {
        // With every parameter naming the pressure variable, %1vs gives its short text "Pressure",
        // %2vl its long text "Injection pressure" and %1vu its unit "bar". %3vs and %x stay as
        // written, as the expected text shows.
        AbstractAlarm.Definition d = new AbstractAlarm.Definition("Injection.Pressure", "%1vs above %2vl in %1vu, %3vs, %x");
        HmiAlarm alarm = new HmiAlarm(d, new int[0], new Object[] { "TextTest1.sv_rPressure", "TextTest1.sv_rPressure", "TextTest1.sv_rPressure" });
        alarm.loadText();
        assertEquals("Pressure above Injection pressure in bar, %3vs, %x", alarm.getAlarmText());
    }

    /** Variable texts get the array index and the device number of the variable's name. */
    @Test
    public void variableTextsGetIndices() throws Exception {
        KVariable zone = HmiVariableService.getService().getVariable("Heating2.sv_rZone[3]");
        assertEquals("Zone 3", zone.getKurzText());
        assertEquals("Zone 3 of heating 2, 100%", zone.getLangText());
    }

    /** The help of an alarm without an entry of its own is the default alarm help, not the alarm mask's. */
    @Test
    public void alarmHelpFallsBackToTheDefault() {
        KvHelpBroker broker = KvHelpBroker.getInstance();
        broker.setHelpIdMapper(new KPHelpIdMapperImpl());
        broker.showHelp("com.garravan.kemro.kvs.alarm.AlarmMask");
        assertEquals("help/alarmMask.html", broker.getShownHelpFile());
        // The alarm mask's help is shown for the mask itself, but an alarm id below it that has no
        // entry of its own gets the default alarm help.
        broker.showHelp("com.garravan.kemro.kvs.alarm.AlarmMask.Pressure");
        assertEquals("help/alarmDefault.html", broker.getShownHelpFile());
    }

    /** Standstill reasons come from the jar of the PLC and are read again when the PLC says so; a broken jar leaves the placeholders. */
    @Test
    public void standstillReasonsFromTheJar() throws Exception {
        File jar = new File(SystemInfo.getInstance().getApplPath(), "standstill/texts.jar");
        // Group A lists reasons 12 and 13, so reason index 1 is R_13, whose text is "Mould
        // change".
        writeJar(jar, "12, 13");
        IStandstillTextsDataModel model = new EasyNetStandstillTextsCtrl().getDataModel();
        assertEquals(1, model.getNumberOfGroups());
        assertEquals("Mould", model.getGroupName(0));
        assertEquals("Mould change", model.getReason(0, 1).getText());
        // The x is not a reason number, so after the reload the model falls back to its
        // placeholder group name and reason text.
        writeJar(jar, "12, x");
        KVariable trigger = HmiVariableService.getService().getVariable("EasyNet.sv_ENCom.machineStatus.iStandstillReasonTextsChanged");
        // The model reads the jar again only after this variable is written, and settle waits
        // until its listener has run.
        HmiVariableService.getService().writeValue(trigger, Integer.valueOf(1));
        Screens.settle();
        assertEquals("unknown", model.getGroupName(0));
        assertEquals("no reasons loaded!", model.getReason(0, 0).getText());
    }

    /**
     * Writes the reason list and its texts as two properties entries, overwriting the jar of an
     * earlier call; the parent directory is made first for a run with no such folder yet.
     */
    private static void writeJar(File jar, String reasons) throws Exception {
        jar.getParentFile().mkdirs();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("EasyNetStandstillReasons.properties"));
        out.write(("Groups = A\nGroup_A = " + reasons + "\n").getBytes("ISO-8859-1"));
        out.putNextEntry(new JarEntry("EasyNetStandstillReasonsTexts.properties"));
        out.write("Group_A = Mould\nR_12 = Mould cleaning\nR_13 = Mould change\n".getBytes("ISO-8859-1"));
        out.close();
    }
}
