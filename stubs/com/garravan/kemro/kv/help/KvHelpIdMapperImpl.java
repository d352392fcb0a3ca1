// Stands in for the host framework's KvHelpIdMapperImpl: maps a help id to the help file that a help map
// bundle names for it, falling back to the id's parents ("a.b.c", then "a.b", then "a").
package com.garravan.kemro.kv.help;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class KvHelpIdMapperImpl {

    /** The help file of the id, null when neither it nor a parent is in the bundle. */
    public String getHelpFilePath(String helpId, ResourceBundle helpMapBundle) {
        String id = helpId;
        while (id != null && helpMapBundle != null) {
            try {
                return helpMapBundle.getString(id);
            } catch (MissingResourceException e) {
                int dot = id.lastIndexOf('.');
                id = dot > 0 ? id.substring(0, dot) : null;
            }
        }
        return null;
    }
}
