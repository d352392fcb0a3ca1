package com.garravan.keplast.odc;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.keplast.odc.parts.IPart;
import com.garravan.keplast.odc.parts.PartContainer;
import com.garravan.keplast.test.Screens;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The HMI's frame in the root panel, as the HMI start puts it there, on the machine of OdcMachine with an
 * ejector added (component 102: forward move 12, back move 11, a shake move 13), and what a user presses on it.
 */
class OdcScreens {
    static final int[] EJECTOR_FWD = { 102, 1, 12, 12, 1 }, EJECTOR_SHAKE = { 102, 1, 13, 13, 1 };
    static final Container ROOT = KvToolkit.getRoot();

    static {
        try {
            OdcMachine.set("ODC1.sv_ODCDeviceMovements.iCount", 3);
            String device = OdcMachine.DEVICES + "3].";
            Object[][] fields = { { "DeviceId.CompId", 102 }, { "DeviceId.IndexId", 1 }, { "sFuName", "Ejector1" },
                { "iNumberOfMovements", 3 }, { "Movements[1].^MoveId", 12 }, { "Movements[1].^MoveDir", 12 },
                { "Movements[2].^MoveId", 11 }, { "Movements[2].^MoveDir", 11 }, { "Movements[3].^MoveId", 13 },
                { "Movements[3].^MoveDir", 13 }, { "Movements[3].^EditorData.sElementData", "EjectorShake" } };
            for (int i = 0; i < fields.length; i++) {
                OdcMachine.set(device + fields[i][0], fields[i][1]);
            }
            for (int m = 1; m <= 3; m++) {
                OdcMachine.set(device + "Movements[" + m + "].^EditorData.MovementType", m < 3 ? 1 : 2);
                OdcMachine.set(device + "Movements[" + m + "].^EditorData.Direction", 1);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ROOT.setSize(800, 600);
    }

    static void login(String user, String password) {
        KUserLogin.login(user, password);
    }

    /** Shows the mask as its main or sub button does and waits until what it started has ended. */
    static KvMask show(String name) throws Exception {
        if (KvFrame.getInstance().getParent() != ROOT) {
            ROOT.add(KvFrame.getInstance(), BorderLayout.CENTER);
            ROOT.validate();
        }
        KvFrame.getInstance().showMask(name);
        settle();
        return KvFrame.getInstance().getCurrentMask();
    }

    /** Waits until the editor's operations have run and the PLC has told its listeners. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            for (long end = System.currentTimeMillis() + 20000; busy() && System.currentTimeMillis() < end;) {
                Thread.sleep(20);
            }
            Screens.settle();
        }
    }

    private static boolean busy() {
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("ODCLongRunningOperationWorker")) {
                return true;
            }
        }
        return false;
    }

    static <T> List<T> find(Container in, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (int i = 0; i < in.getComponentCount(); i++) {
            Component c = in.getComponent(i);
            if (type.isInstance(c) && c.isVisible()) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** Presses the part that shows the model, in whichever part container of the mask it lies. */
    static void press(Container in, Object model) throws Exception {
        for (PartContainer container : find(in, PartContainer.class)) {
            for (Object o : container.getParts()) {
                IPart part = (IPart) o;
                if (part.getModel() == model) {
                    // a part that is a component hears its presses itself, a lightweight one through its container
                    Component to = part instanceof Component && ((Component) part).getParent() == container ? (Component) part : container;
                    Rectangle r = to == container ? part.getBounds() : new Rectangle(-1, -1);
                    to.dispatchEvent(new MouseEvent(to, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, r.y + 1, 1, false));
                    to.dispatchEvent(new MouseEvent(to, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 1, r.y + 1, 1, false));
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no part shows " + model);
    }

    /** Presses the item of the open popup menu that has the text (the first enabled one for null). */
    static void choose(String text) throws Exception {
        for (KvPopup popup : find(ROOT, KvPopup.class)) {
            for (KvButton item : find(popup, KvButton.class)) {
                if (item.isEnabled() && (text == null || text.equals(item.getText()))) {
                    item.doClick();
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + text);
    }

    static void click(Component c) throws Exception {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        settle();
    }
}
