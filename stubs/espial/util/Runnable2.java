// Stands in for the host toolkit's Runnable2: a task that is run with an argument.
package espial.util;

public interface Runnable2 {

    void run(Object arg);
}
