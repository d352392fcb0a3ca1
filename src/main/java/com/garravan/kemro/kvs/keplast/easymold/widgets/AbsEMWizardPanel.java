package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Image;
import java.util.Locale;

/**
 * Base for one step of the EasyMold wizard. The button panel, icon and text bundle are static, so
 * every step panel shares them and the last assignment wins.
 */
public abstract class AbsEMWizardPanel extends KvPanel {
    protected static HmiVariableService hmiService = HmiVariableService.getService();
    protected static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.easymold.text.EasyMold_texts";
    protected static KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
    /**
     * Not static, so each step panel instance gets its own reference to the same logger category.
     */
    protected Category CAT = Category.getInstance(AbsEMWizardPanel.class.getName());

    /**
     * Static and shared: setButtonPanel on any step changes the panel used by all steps.
     */
    protected static EMButtonPanel buttonPanel = null;
    protected MenuAction menuActions[] = null;
    protected static Image imgEMW = null;

    public String sStepTitleKey = "noKey";
    protected String helpId = "";
    protected KvsBitmap emwBmp = new KvsBitmap();

    public AbsEMWizardPanel() {
        // Called before the subclass constructor body has run, so createMenuActions must not rely
        // on subclass fields that are initialised in their declarations or constructors.
        createMenuActions();
        // Reloaded on every construction and stored in the shared static, so each new step
        // overwrites the image for all steps.
        imgEMW = PlastImageLoader.loadIcon("com.garravan.kemro.kvs.keplast.easymold.images.easyMoldSymbol48Action.gif");
        emwBmp.setBitmap(imgEMW);
        setBackground(IPlastColors.COL_BG_PANEL);
        KvTitledBorder mainBorder = new KvTitledBorder();
        mainBorder.setTitle(null);
        mainBorder.setOuterInsets(0, 0, 0, 0);
        mainBorder.setInnerInsets(5, 0, 0, 0);
        setBorder(mainBorder);
    }

    /**
     * Replaces the shared static bundle, so the new locale applies to every step panel at once.
     */
    public void changeLocale(Locale locale) {
        textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
    }

    /**
     * should be implemented to set the menu actions of the according panel
     */
    protected abstract void createMenuActions();

    /**
     * sets the button panel to work with
     */
    public void setButtonPanel(EMButtonPanel bPanel) {
        buttonPanel = bPanel;
    }

    /**
     * @return the communication group to serve
     */
    public Integer getCommGroup() {
        // Default is null, meaning the step serves no communication group; subclasses override.
        return null;
    }

    /**
     * called be the Wizard, to show the right helppage
     */
    public String getHelpIDNode() {
        return null;
    }

    /**
     * called by the wizard if copy of window or the info should be hidden
     */
    public void onHide() {
    }

    /**
     * called by the wizard if some initialisation should be done
     */
    public void onShow() {
        // Does nothing until both a button panel is set and the subclass has filled menuActions in
        // createMenuActions.
        if (buttonPanel != null && menuActions != null) {
            buttonPanel.setMenuActionsToPanel(menuActions);
        }
    }

    /**
     * the wizard-qualifier
     * @return true if the step is needed, else false
     */
    public boolean getState() {
        // Base steps report false, so they count as not needed unless overridden.
        return false;
    }

    /**
     * the wizard-qualifier
     * @return true if the step is needed, else false
     */
    public boolean getState2() {
        return false;
    }

    /**
     * the wizard-qualifier
     * @return true if the step is needed, else false
     */
    public boolean getState3() {
        return false;
    }

    /**
     * the wizard-qualifier
     * @return true if the step is needed, else false
     */
    public boolean getState4() {
        return false;
    }

    /**
     * the wizard-qualifier
     * @return true if the step is needed, else false
     */
    public boolean getState5() {
        return false;
    }

    /**
     * if it is needed, that some steps can be resent to initial
     * state, this can be implemented here
     */
    public void reset() {
    }

    /**
     * if it is needed, that some steps can be resent some
     * other state than true/false, this can be implemented here. E.g. countervalue
     */
    public void resetState() {
    }

    /**
     * increments a step counter, if the step has one
     */
    public void incCounter() {
    }

    /**
     * the hotrunner needs this information
     */
    public void setIsHotrunner(boolean set) {
    }

    /**
     * the hotrunner needs this information
     */
    public boolean getIsHotrunner() {
        return false;
    }

    /**
     * sets the hotrunner panel to visible / non visible
     */
    public void setVis(boolean vis) {
    }

    /**
     * sets the correct help id
     * to show in the info panel
     */
    public void setHelpText() {
        // Throws NullPointerException if setButtonPanel was never called. The returned action is
        // discarded; the call only stores helpId as the id the Help button will open.
        buttonPanel.getMenuActionHelp(helpId);
    }

    /**
     * highlights the step label
     **/
    public void setHighlighted() {
    }

    /**
     * should be implemented, if materials have to be imported
     */

    public void importMaterials() {
    }


}
