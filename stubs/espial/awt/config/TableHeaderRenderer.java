// Stands in for the host toolkit's table header renderer: gives the insets of a table header button.
package espial.awt.config;

import java.awt.Component;
import java.awt.Insets;

public interface TableHeaderRenderer {

    /** A new Insets object each call, which the caller may change. */
    Insets getTHButtonInsets(long flags, Component owner);
}
