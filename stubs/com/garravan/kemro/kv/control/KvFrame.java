// Stands in for the host framework's KvFrame: the one frame of the program, a lightweight panel whose mask
// pane shows one mask at a time. It creates each mask once by its class name and keeps it in its mask table
// (the PLC variables that a mask asks for while it is built join its communication group, refreshed while it shows),
// shows masks (a SecurityException refuses one whose display level the logged-in user is below) with their call-backs,
// tells its mask-change listeners of each shown mask and its visibility listeners of each change of the user, leaves the
// shown mask when the user's level falls below its display level, and sets the program's language. A mask shown
// before stays in the mask pane, hidden, as the host keeps it.
package com.garravan.kemro.kv.control;

import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.UserManager;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KvFrame extends KvPanel {

    private static final Logger LOG = Logger.getLogger(KvFrame.class.getName());
    private static KvFrame instance;

    private final KvPanel maskPane = new KvPanel(new BorderLayout());
    private final Hashtable<String, KvMask> maskTable = new Hashtable<String, KvMask>();
    private final Vector<VisiChangedListener> visiListeners = new Vector<VisiChangedListener>();
    private final Vector<KvMaskChangeListener> maskListeners = new Vector<KvMaskChangeListener>();
    private KvMask currentMask;

    public KvFrame() {
        super(new BorderLayout());
        instance = this;
        setLocale(KvLanguageManager.sharedInstance().getLanguage().getLocale());
        add(maskPane, BorderLayout.CENTER);
        UserManager.getSharedInstance().addUserChangedListener(new UserChangedListener() {
            public void userChanged(UserChangedEvent e) {
                fireVisibilityChanged();
                if (currentMask != null && !currentMask.mayDisplay()) {
                    leaveMask();
                }
            }
        });
    }

    /** The frame (a plain one is made when none was created yet). */
    public static synchronized KvFrame getInstance() {
        if (instance == null) {
            new KvFrame();
        }
        return instance;
    }

    /** The level of the logged-in user, 0 when nobody is logged in. */
    public static int getUserLevel() {
        AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
        return user == null ? 0 : user.getUserLevel();
    }

    public KvPanel getMaskPane() {
        return maskPane;
    }

    /** The masks created so far, by name. */
    public Hashtable getMaskTable() {
        return maskTable;
    }

    /** The mask of that class name, created the first time it is asked for; null when it cannot be made. */
    public KvMask getMaskInstance(String className) {
        if (className == null) {
            return null;
        }
        synchronized (maskTable) {
            KvMask mask = maskTable.get(className);
            if (mask == null) {
                try {
                    Vector vars;
                    KVariable.pushVariablesInMaskTable(null);
                    try {
                        mask = (KvMask) Class.forName(className).getDeclaredConstructor().newInstance();
                    } finally {
                        vars = KVariable.popVariablesInMaskTable();
                    }
                    mask.setName(className);
                    for (int i = 0; vars != null && mask instanceof KvsMask && i < vars.size(); i++) {
                        ((KvsMask) mask).addVariableToCommGroup((KVariable) vars.elementAt(i));
                    }
                    maskTable.put(className, mask);
                } catch (Throwable t) {
                    LOG.log(Level.WARNING, "Could not create mask " + className, t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t);
                    return null;
                }
            }
            return mask;
        }
    }

    public KvMask getCurrentMask() {
        return currentMask;
    }

    public void showMask(String className) {
        showMask(getMaskInstance(className));
    }

    /**
     * Shows the mask in the mask pane: the shown one gets onHide, the new one its call-backs (see KvMask).
     * A mask whose checkAccess refuses (by default: the user is below its display level) is not shown, and when
     * the user is below its display level a SecurityException says so; when its call-backs throw, the former
     * mask comes back. The shown mask asked for again tells the mask-change listeners again; a mask that a
     * listener shows in turn and the user may not see is refused there.
     */
    public void showMask(KvMask mask) {
        if (mask == null) {
            return;
        }
        if (mask == currentMask) {
            fireMaskChanged(mask);
            return;
        }
        if (!mask.checkAccess()) {
            String refusal = "No access to " + mask.getID() + " (user level " + getUserLevel() + ", display level " + mask.getDisplayLevel() + ")";
            if (!mask.mayDisplay()) {
                throw new SecurityException(refusal);
            }
            LOG.info(refusal);
            return;
        }
        KvMask old = currentMask;
        if (old != null) {
            old.onHide();
            old.setVisible(false);
        }
        currentMask = mask;
        mask.setVisible(true);
        maskPane.add(mask, BorderLayout.CENTER);
        maskPane.validate();
        try {
            mask.shown();
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Mask " + mask.getID() + " not shown", e);
            maskPane.remove(mask);
            currentMask = old;
            if (old != null) {
                old.setVisible(true);
                maskPane.add(old, BorderLayout.CENTER);
                maskPane.validate();
                old.onShow();
            }
            return;
        }
        KvHelpBroker.getInstance().setMaskHelpID(mask.getID());
        maskPane.validate();
        maskPane.repaint();
        fireMaskChanged(mask);
    }

    private void fireMaskChanged(KvMask mask) {
        for (KvMaskChangeListener l : new Vector<KvMaskChangeListener>(maskListeners)) {
            try {
                l.maskChanged(mask);
            } catch (SecurityException e) {
                LOG.info(e.getMessage());
            }
        }
    }

    /** Leaves the shown mask, which the logged-in user may no longer see: it is hidden, the mask pane stays empty. */
    protected void leaveMask() {
        currentMask.onHide();
        currentMask.setVisible(false);
        currentMask = null;
        maskPane.repaint();
    }

    /** Takes the mask out of the frame (hiding it when it is shown) and disposes it. */
    public void removeMask(KvMask mask) {
        if (mask == null) {
            return;
        }
        if (mask == currentMask) {
            mask.onHide();
            currentMask = null;
            maskPane.repaint();
        }
        maskPane.remove(mask);
        synchronized (maskTable) {
            maskTable.values().remove(mask);
        }
        mask.dispose();
    }

    public void addMaskChangeListener(KvMaskChangeListener l) {
        if (!maskListeners.contains(l)) {
            maskListeners.addElement(l);
        }
    }

    public void addVisiChangedListener(VisiChangedListener l) {
        if (!visiListeners.contains(l)) {
            visiListeners.addElement(l);
        }
    }

    public void removeVisiChangedListener(VisiChangedListener l) {
        visiListeners.removeElement(l);
    }

    /** Tells every visibility listener the level, name and write permission of the logged-in user. */
    public void fireVisibilityChanged() {
        AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
        VisibilityChangeEvent e = user == null ? new VisibilityChangeEvent(this, 0, "", false)
                : new VisibilityChangeEvent(user, user.getUserLevel(), user.getName(), user.hasWritePermission());
        for (VisiChangedListener l : new Vector<VisiChangedListener>(visiListeners)) {
            try {
                l.visibilityChanged(e);
            } catch (RuntimeException ex) {
                LOG.log(Level.FINE, "visibilityChanged", ex);
            }
        }
    }

    public KvLanguageManager getLanguageManager() {
        return KvLanguageManager.sharedInstance();
    }

    public void setLanguage(Locale locale) {
        setLanguage(locale, locale);
    }

    /** Sets the language of the texts and the one of dates; the masks and all language listeners follow. */
    public void setLanguage(Locale locale, Locale dateLocale) {
        setLocale(locale);
        getLanguageManager().setLanguage(locale, dateLocale);
    }

    /** Hides the shown mask and disposes every mask. */
    protected void dispose() {
        if (currentMask != null) {
            currentMask.onHide();
            maskPane.remove(currentMask);
            currentMask = null;
        }
        synchronized (maskTable) {
            for (Map.Entry<String, KvMask> e : new Hashtable<String, KvMask>(maskTable).entrySet()) {
                e.getValue().dispose();
            }
            maskTable.clear();
        }
    }
}
