// Stands in for the host framework's MenuAction: a menu button of a command (its action command) whose text
// comes from a resource bundle key (read again by updateText, in the current language), or is set directly.
package com.garravan.kemro.kv.menu;

import com.garravan.kemro.kv.widgets.KvButton;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MenuAction extends KvButton {

    private final String textKey;
    private final String bundleName;

    /** A menu action of the command, with the text of the key in the bundle (both may be null). */
    public MenuAction(String command, String textKey, String bundleName) {
        super();
        setActionCommand(command);
        this.textKey = textKey;
        this.bundleName = bundleName;
        updateText();
    }

    /** Reads the text of the key again, in the current language (the key itself when it is missing). */
    public void updateText() {
        if (textKey == null) {
            return;
        }
        String text = textKey;
        if (bundleName != null) {
            try {
                text = ResourceBundle.getBundle(bundleName, Locale.getDefault()).getString(textKey);
            } catch (MissingResourceException e) {
                // no text: the key
            }
        }
        setText(text);
    }

    /** The justification of a text of one line. */
    public void setSingleLineJustification(int justification) {
        setJustification(justification);
    }
}
