package com.garravan.keplast.test;

import static org.junit.Assert.assertSame;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.keplast.control.user.KUserLogin;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.service.HmiVariableService;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The HMI as the screen tests use it: a frame, the service user logged in through the program's login, masks
 * opened through the frame, the PLC's variables, and a user who finds fields by their variable and types into them.
 */
public final class Screens {
    static {
        // Runs once when the class loads, so the persistence folder is set before the tests first
        // use a service through these helpers.
        if (System.getProperty("plc.persistence") == null) {
            System.setProperty("plc.persistence", new File(System.getProperty("java.io.tmpdir"), "screens-" + System.nanoTime()).getPath());
        }
    }

    private Screens() {
    }

    /** Names (variables or function units) that the PLC lacks; to be set before anything asks for them. */
    public static void absent(String... names) {
        // Appends to the names already set, so several calls add up.
        StringBuilder b = new StringBuilder(SvNetworkClient.getSettings().getProperty("absent", ""));
        for (String n : names) {
            b.append(',').append(n);
        }
        SvNetworkClient.getSettings().setProperty("absent", b.toString());
    }

    /** A new frame of the HMI (a frame of its own shows only the masks opened in it). */
    public static KvFrame frame() {
        return new KvsFrame();
    }

    /** Opens the mask as its button does, with the service user logged in, once the PLC has told it its values. */
    public static KvMask open(String maskClass) {
        if (!(KvFrame.getInstance() instanceof KvsFrame)) {
            frame();
        }
        // Logs in only below level 8, so a user already at 8 or above stays logged in.
        if (KvFrame.getUserLevel() < 8) {
            KUserLogin.login("service", "3333");
        }
        KvFrame.getInstance().showMask(maskClass);
        // Settles before reading the current mask, so the mask has had its values.
        settle();
        KvMask mask = KvFrame.getInstance().getCurrentMask();
        // The shown mask must be the frame's instance for that class, not another one left over.
        assertSame(maskClass, KvFrame.getInstance().getMaskInstance(maskClass), mask);
        return mask;
    }

    /** The PLC's value, once the listeners have been told of every value written so far (and have written theirs). */
    public static Object plc(String name) throws Exception {
        settle();
        return HmiVariableService.getService().getVariable(name).getValue();
    }

    /** Writes the value as the PLC does, and waits until its listeners have been told. */
    public static void plc(String name, Object value) throws Exception {
        HmiVariableService service = HmiVariableService.getService();
        service.writeValue(service.getVariable(name), value);
        settle();
    }

    /** Waits until the PLC has told the listeners of every value written so far (and of what they wrote in turn). */
    public static void settle() {
        // An array, so the lambda can write the result.
        boolean[] idle = new boolean[1];
        // Repeats because handling events may post new ones; it stops only at a moment the queue
        // is empty.
        do {
            try {
                // asked on the event thread, so that no event is being handled while the queue is looked at
                java.awt.EventQueue.invokeAndWait(() -> idle[0] = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null);
            } catch (Exception e) {
                // invokeAndWait called on the event thread throws an Error, not an Exception, so
                // this must not run there.
                throw new AssertionError(e);
            }
        } while (!idle[0]);
    }

    /** The components of the type under c, in the order they were added. */
    public static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            // A matching container is searched too, so nested matches follow their parent (depth
            // first).
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The component of the type under c that shows the variable. */
    public static <T> T find(Container c, Class<T> type, String variable) throws Exception {
        for (T t : all(c, type)) {
            // Reflection, because the widget types share no interface for getVariable; a type
            // without it throws. The first match wins.
            if (variable.equals(t.getClass().getMethod("getVariable").invoke(t))) {
                return t;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " of " + variable);
    }

    /** A user's click on the component, and the PLC's answer to what it wrote. */
    public static void click(Component c) {
        // A click at (1,1) with click count 1.
        c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        settle();
    }

    /** Enters the text into the field as its keyboard does when the user confirms it (the field may refuse it). */
    public static void type(Component field, String text) throws Exception {
        java.lang.reflect.Method accept = null;
        // Walks up the superclasses until one declares acceptInput.
        for (Class<?> c = field.getClass(); accept == null; c = c.getSuperclass()) {
            try {
                accept = c.getDeclaredMethod("acceptInput", String.class);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        // acceptInput need not be public.
        accept.setAccessible(true);
        accept.invoke(field, text);
        settle();
    }
}
