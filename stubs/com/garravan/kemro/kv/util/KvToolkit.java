// Stands in for the host framework's KvToolkit: plain answers about the platform (from the JVM and the
// settings), the root panel that the frame and the dialogs live in, and the rendering toolkit (the class the
// setting "RenderingToolkit" names).
package com.garravan.kemro.kv.util;

import com.garravan.espresso.awt.config.rtk.KvRenderingToolkit;
import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.util.Config;

import espial.awt.KvRootPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class KvToolkit {

    private static KvRenderingToolkit renderingToolkit;

    public static boolean isVxWorks() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("vxworks");
    }

    public static synchronized KvRenderingToolkit getRenderingToolkit() {
        if (renderingToolkit == null) {
            String name = Config.getStringProperty("RenderingToolkit",
                    "com.garravan.espresso.awt.config.rtk.vpl2.KvRenderingToolkitVpl2");
            try {
                renderingToolkit = (KvRenderingToolkit) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                renderingToolkit = new KvRenderingToolkit();
            }
        }
        return renderingToolkit;
    }

    public static boolean isVpl() {
        return getRenderingToolkit() instanceof KvRenderingToolkitVpl;
    }

    /** The display size: the settings "ScreenWidth" and "ScreenHeight", else the screen's (800x600 without one). */
    public static Dimension getScreenSize() {
        Dimension d = GraphicsEnvironment.isHeadless() ? new Dimension(800, 600) : Toolkit.getDefaultToolkit().getScreenSize();
        return new Dimension(Config.getIntProperty("ScreenWidth", d.width), Config.getIntProperty("ScreenHeight", d.height));
    }

    /** The root panel (made when there is none yet). */
    public static synchronized Container getRoot() {
        KvRootPanel root = KvRootPanel.getRootPanel();
        return root != null ? root : new KvRootPanel();
    }

    /** The number of modal dialogs open on the root panel. */
    public static int getModalDialogCount() {
        return ((KvRootPanel) getRoot()).getModalDialogCount();
    }
}
