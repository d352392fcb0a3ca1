// Stands in for the host toolkit's FromAWT: hands tasks from other threads to the AWT event thread.
package espial.util;

import java.awt.EventQueue;

public final class FromAWT {

    private FromAWT() {
    }

    /** Runs task.run(arg) later on the AWT event thread. */
    public static void runLater(final Runnable2 task, final Object arg) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                task.run(arg);
            }
        });
    }
}
