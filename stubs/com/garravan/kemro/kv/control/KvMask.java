// Stands in for the host framework's KvMask: a screen of the program, shown by the frame in its mask pane.
// Life cycle: a mask builds itself when created (a mask with an onInit() calls it itself, the frame does not);
// the first showing calls onFirstShow(), every showing onShow(), every hiding onHide();
// a language change calls languageChanged and with it changeLocale; removing it from the frame calls dispose().
// The frame shows it only when checkAccess() allows (by default: the logged-in user reaches its display
// level); mayInput() tells whether the user also reaches its input level. A mask may name a PLC resource
// that it locks while shown; releaseResourceLock() gives it back.
package com.garravan.kemro.kv.control;

import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.event.ResourceEvent;
import com.garravan.kemro.plc.event.ResourceListener;
import com.garravan.kemro.plc.service.HmiResourceService;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KvMask extends KvPanel implements LanguageChangedListener {

    private static final Logger LOG = Logger.getLogger(KvMask.class.getName());

    protected KvMaskAction maskAction;
    private String title;
    private String shortTitle;
    private String iconName;
    private Image icon;
    private boolean shownOnce;
    private long openTime;
    /** Name of the PLC resource the mask locks while it is shown (null: none); a subclass sets it. */
    protected String resourceLock;
    private boolean locked;
    private final ResourceListener lockHolder = new ResourceListener() {
        public void resourceLost(ResourceEvent e) {
            locked = false;
        }
    };

    public KvMask() {
        super(new BorderLayout());
        setName(getClass().getName());
        KvLanguageManager.sharedInstance().addLanguageChangedListener(this);
    }

    /** Builds the mask; a subclass calls it from its constructor (the frame does not). */
    protected void initialize() {
    }

    /** The name the frame knows the mask by (its class name unless the frame gave another). */
    public String getID() {
        return getName();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title != null ? title : getID();
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getShortTitle() {
        return shortTitle != null ? shortTitle : getTitle();
    }

    /** The icon of the mask's change button, by its dotted class-path name. */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }

    /** The icon of the mask's change button, as an image. */
    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }

    /** Finishes building the mask; here a mask is complete once it is created. */
    public void completeMask() {
    }

    /** Builds the mask; a subclass calls it from its constructor (the frame does not). */
    public void onInit() throws Exception {
    }

    /** Called before the mask is shown the first time (after onInit, before onShow). */
    public void onFirstShow() throws Exception {
    }

    /** Called each time the mask is shown. */
    public void onShow() {
    }

    /** Called each time the mask is hidden (another mask is shown or it is removed). */
    public void onHide() {
    }

    protected void changeLocale(Locale locale) {
        setLocale(locale);
        repaint();
    }

    public void languageChanged(LanguageChangedEvent e) {
        changeLocale(e.getLocale());
    }

    /** Called when the frame drops the mask. */
    protected void dispose() {
        KvLanguageManager.sharedInstance().removeLanguageChangedListener(this);
        visiChangedListeners(this, false);
    }

    /** Shows this mask in the frame. */
    public void showMask() {
        KvFrame.getInstance().showMask(this);
    }

    /** True while the frame shows this mask. */
    public boolean isShowing() {
        return KvFrame.getInstance().getCurrentMask() == this || super.isShowing();
    }

    /** Asked before the mask is shown; the plain check: the logged-in user reaches its display level. */
    public boolean checkAccess() {
        return mayDisplay();
    }

    /** Whether the logged-in user may see the mask. */
    public boolean mayDisplay() {
        return KvFrame.getUserLevel() >= getDisplayLevel();
    }

    /** Whether the logged-in user may edit the mask. */
    public boolean mayInput() {
        return mayDisplay() && KvFrame.getUserLevel() >= getInputLevel();
    }

    /** Milliseconds the last showing took (at least 1); 0 while the mask is being shown or was never shown. */
    public long getOpenTime() {
        return openTime;
    }

    /** Runs the call-backs of a showing; the frame calls it after it put the mask into its pane. */
    void shown() {
        long start = System.nanoTime();
        openTime = 0;
        completeMask();
        if (resourceLock != null && !locked) {
            locked = HmiResourceService.getService().requestResource(resourceLock, lockHolder);
        }
        if (!shownOnce) {
            shownOnce = true;
            registerVisiChangedListeners();
            try {
                onFirstShow();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "onFirstShow of " + getID(), e);
            }
        }
        onShow();
        openTime = Math.max(1, (System.nanoTime() - start + 999999) / 1000000);
    }

    /** Registers every component of the mask that listens to user level changes with the frame. */
    public void registerVisiChangedListeners() {
        visiChangedListeners(this, true);
    }

    /** Adds (or removes) every component under c that listens to user level changes to (from) the frame. */
    private void visiChangedListeners(Container c, boolean add) {
        for (Component child : c.getComponents()) {
            if (child instanceof VisiChangedListener) {
                if (add) {
                    KvFrame.getInstance().addVisiChangedListener((VisiChangedListener) child);
                } else {
                    KvFrame.getInstance().removeVisiChangedListener((VisiChangedListener) child);
                }
            }
            if (child instanceof Container) {
                visiChangedListeners((Container) child, add);
            }
        }
    }

    /** Makes the action of the mask's change button; the plain one shows the mask (a refusal is logged). */
    protected void createMaskAction() {
        maskAction = new KvMaskAction(KvFrame.getInstance().getMaskPane()) {
            protected void onInvoke(ActionEvent e) {
                try {
                    showMask();
                } catch (SecurityException x) {
                    LOG.info(x.getMessage());
                }
            }
        };
    }

    public KvMaskAction getMaskAction() {
        if (maskAction == null) {
            createMaskAction();
        }
        return maskAction;
    }

    /** Gives back the PLC resource that the mask locked when it was shown. */
    public void releaseResourceLock() {
        if (locked) {
            locked = false;
            HmiResourceService.getService().releaseResource(resourceLock);
        }
    }
}
