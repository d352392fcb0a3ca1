// Stands in for the host framework's KvHelpBroker: keeps the help id of the shown mask and records each help
// id it is asked to show, with the help file that the help id mapper finds for it in the help map bundle
// (base name from the setting "HelpMapBundle"); the stand-in host has no help viewer.
package com.garravan.kemro.kv.help;

import com.garravan.util.Config;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class KvHelpBroker {

    private static final Logger LOG = Logger.getLogger(KvHelpBroker.class.getName());
    private static KvHelpBroker instance;

    private KvHelpIdMapperImpl mapper = new KvHelpIdMapperImpl();
    private String maskHelpID;
    private String shownHelpID;
    private String shownHelpFile;

    public static synchronized KvHelpBroker getInstance() {
        if (instance == null) {
            instance = new KvHelpBroker();
        }
        return instance;
    }

    public void setHelpIdMapper(KvHelpIdMapperImpl mapper) {
        this.mapper = mapper;
    }

    public void setMaskHelpID(String id) {
        maskHelpID = id;
    }

    /** Shows the help of the id (the shown mask's when it is null). */
    public void showHelp(String id) {
        shownHelpID = id != null ? id : maskHelpID;
        shownHelpFile = null;
        String bundle = Config.getStringProperty("HelpMapBundle", null);
        if (bundle != null && mapper != null && shownHelpID != null) {
            try {
                shownHelpFile = mapper.getHelpFilePath(shownHelpID, ResourceBundle.getBundle(bundle, Locale.getDefault()));
            } catch (Exception e) {
                // no help map: no file
            }
        }
        LOG.info("Help " + shownHelpID + (shownHelpFile != null ? " -> " + shownHelpFile : ""));
    }

    /** The help file found for it, null when none. */
    public String getShownHelpFile() {
        return shownHelpFile;
    }
}
