package com.garravan.kemro.kvs.keplast.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.test.Screens;
import com.garravan.util.UserManager;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class KUserLoginTest {

    @BeforeClass
    public static void plc() {
        // Each run gets a fresh persistence directory unless one is given from outside.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "login-test-" + System.nanoTime()).getPath());
        }
    }

    @After
    public void logout() throws Exception {
        // The last test turns the simulation off, so every test ends with it back on and nobody
        // logged in.
        write("simulation.sv_bSimulate", Boolean.TRUE);
        KUserLogin.logout();
    }

    private static void write(String name, Object value) throws Exception {
        HmiVariableService.getService().writeValue(HmiVariableService.getService().getVariable(name), value);
        Screens.settle();
    }

    private static int level() {
        return UserManager.getSharedInstance().getCurrentUser().getUserLevel();
    }

    /** A login needs the user's password; a wrong one or an unknown user is refused and nobody stays logged in. */
    @Test
    public void loginNeedsThePassword() {
        // The shared manager must be the program's own, or the levels below would not apply.
        assertTrue(UserManager.getSharedInstance() instanceof KPUserManager);
        assertFalse(KUserLogin.login("setter", "1111"));
        assertFalse(KUserLogin.login("intruder", "2222"));
        // An empty user name is refused like an unknown one.
        assertFalse(KUserLogin.login("", "2222"));
        // Level 0 means nobody is logged in.
        assertEquals(0, level());
        assertTrue(KUserLogin.login("setter", "2222"));
        // The setter has level 6.
        assertEquals(6, level());
        KUserLogin.logout();
        assertEquals(0, level());
    }

    /** The levels of a mask stay in force: the version info mask takes input from the start-up level on. */
    @Test
    public void maskLevelsFollowTheUser() {
        KvMask info = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.keplast.mask.SetupMaskVersionInfo");
        KUserLogin.login("service", "3333");
        // The service level may see the mask but not edit it; the start-up level may do both.
        assertTrue(info.mayDisplay());
        assertFalse(info.mayInput());
        KUserLogin.login("startup", "4444");
        assertTrue(info.mayInput());
    }

    /** The key switch logs the configured user in and out; a screen above his level is left. */
    @Test
    public void keySwitchLogsInAndOut() throws Exception {
        // The key switch is activated before the variable is written, so the switch is seen.
        KUserLogin.activateKeySwitch();
        KUserLogin.login("service", "3333");
        KvMask tools = KvFrame.getInstance().getMaskInstance("com.garravan.keplast.test.ToolsMask");
        tools.showMask();
        assertTrue(tools.isShowing());
        // Turning the key on replaces the logged-in service user with the configured operator,
        // level 4.
        write("system.di_Keyswitch", Boolean.TRUE);
        Screens.settle();
        assertEquals("operator", UserManager.getSharedInstance().getCurrentUser().getName());
        assertEquals(4, level());
        assertFalse("Tools (level 8) is left", tools.isShowing());
        write("system.di_Keyswitch", Boolean.FALSE);
        Screens.settle();
        // Turning the key off logs out completely, to level 0.
        assertEquals(0, level());
    }

    /** Without the simulation, a PC (no controller) logs users in without write access. */
    @Test
    public void pcWithoutSimulationLogsInReadOnly() throws Exception {
        assertTrue(KUserLogin.login("setter", "2222"));
        assertTrue(UserManager.getSharedInstance().getCurrentUser().hasWritePermission());
        // The login still succeeds and keeps level 6, but without write permission.
        write("simulation.sv_bSimulate", Boolean.FALSE);
        assertTrue(KUserLogin.login("setter", "2222"));
        assertFalse(UserManager.getSharedInstance().getCurrentUser().hasWritePermission());
        assertEquals(6, level());
    }
}
