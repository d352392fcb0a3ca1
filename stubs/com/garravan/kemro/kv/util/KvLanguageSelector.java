// Stands in for the host framework's KvLanguageSelector: fills a select box with the program's languages (the
// setting "Language", e.g. "en,de"), shown by their names, with the current one selected.
package com.garravan.kemro.kv.util;

import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.util.Config;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvLanguageSelector {

    private final KvPopupComboListBox box;
    private final Vector<Locale> locales = new Vector<Locale>();

    public KvLanguageSelector(KvPopupComboListBox box) {
        this.box = box;
        KvDefaultListModel model = new KvDefaultListModel();
        Locale current = KvLanguageManager.sharedInstance().getLanguage().getLocale();
        int sel = -1;
        for (StringTokenizer tok = getAvailableLanguages(); tok.hasMoreTokens();) {
            Locale l = new Locale(tok.nextToken());
            if (l.getLanguage().equals(current.getLanguage())) {
                sel = locales.size();
            }
            locales.addElement(l);
            model.addData(l.getDisplayLanguage(l));
        }
        box.setModel(model);
        box.setSelectedIndex(sel);
    }

    /** The language codes of the program, from the setting "Language". */
    public static StringTokenizer getAvailableLanguages() {
        return new StringTokenizer(Config.getStringProperty("Language", "en"), ",; ");
    }

    /** Whether a date language of its own is set (setting "DateLanguage"). */
    public static boolean isDateLanguageAvailable() {
        return Config.getStringProperty("DateLanguage", null) != null;
    }

    /** The language selected in the box, the current one while none is. */
    public Locale getSelectedLocale() {
        int i = box.getSelectedIndex();
        return i >= 0 && i < locales.size() ? locales.elementAt(i) : KvLanguageManager.sharedInstance().getLanguage().getLocale();
    }
}
