// Stands in for the host framework's KvLanguageManager: the shared language manager of the framework, which
// tells its listeners of each language change in the order they were added, those added "first" before all;
// a listener that fails is logged and the others are told all the same.
package com.garravan.kemro.kv.util;

import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import java.util.Locale;
import java.util.Vector;

public class KvLanguageManager extends LanguageManager {

    private final Vector<LanguageChangedListener> listeners = new Vector<LanguageChangedListener>();
    private int firstCount;
    /** A plain manager that was shared before this one; its listeners still hear each change. */
    private final LanguageManager former;

    private KvLanguageManager(LanguageManager former) {
        this.former = former;
        if (former != null) {
            super.setLanguage(former.getLanguage().getLocale(), former.getDateLanguage().getLocale());
        }
    }

    /** The shared manager; installs itself as the shared LanguageManager too. */
    public static synchronized KvLanguageManager sharedInstance() {
        synchronized (LanguageManager.class) {
            if (!(instance instanceof KvLanguageManager)) {
                instance = new KvLanguageManager(instance);
            }
            return (KvLanguageManager) instance;
        }
    }

    public void addLanguageChangedListener(LanguageChangedListener l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /** Adds a listener that hears each change before the ones added normally. */
    public void addLanguageChangedListenerFirst(LanguageChangedListener l) {
        if (!listeners.contains(l)) {
            listeners.insertElementAt(l, firstCount++);
        }
    }

    public void removeLanguageChangedListener(LanguageChangedListener l) {
        int i = listeners.indexOf(l);
        if (i >= 0) {
            listeners.removeElementAt(i);
            if (i < firstCount) {
                firstCount--;
            }
        }
    }

    public void setLanguage(Locale locale, Locale dateLocale) {
        super.setLanguage(locale, dateLocale);
        LanguageChangedEvent e = new LanguageChangedEvent(this, locale);
        for (LanguageChangedListener l : new Vector<LanguageChangedListener>(listeners)) {
            try {
                l.languageChanged(e);
            } catch (RuntimeException ex) {
                // a failing listener does not keep the others from hearing of the change
                java.util.logging.Logger.getLogger(KvLanguageManager.class.getName()).log(java.util.logging.Level.WARNING, "language changed listener failed", ex);
            }
        }
        if (former != null) {
            former.setLanguage(locale, dateLocale);
        }
    }
}
