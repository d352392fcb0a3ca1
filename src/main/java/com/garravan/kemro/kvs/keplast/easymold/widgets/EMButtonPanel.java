/*
 * Builds the wizard's row of buttons and drives the wizard through one shared PLC integer,
 * EasyMold.sv_iCommand. Each getMenuAction getter creates its button once and wires it to write a
 * command code from EMConstants. Wizard pages pass their chosen buttons to setMenuActionsToPanel
 * in onShow, which rebuilds the row. Writing Next, Prev or Material disables most buttons until
 * the variable reads CMD_NOTHING again, which valueChanged detects before re-enabling them. The
 * help button shows the help id last passed to getMenuActionHelp.
 */
package com.garravan.kemro.kvs.keplast.easymold.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.EasyMoldWizard;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class EMButtonPanel extends KvPanel implements ValueChangedListener {

    /**
     * The getters create these buttons on first use and then reuse them, so every wizard page
     * showing e.g. Next shares one instance and its enabled state.
     */
    private MenuAction maNext = null;
    private MenuAction maHelp = null;
    private MenuAction maPrev = null;
    private MenuAction maRetry = null;
    private MenuAction maEnd = null;
    private MenuAction maMaterial = null;
    private MenuAction maReturn = null;

    private EasyMoldWizard parent;

    private static HmiVariableService hmiService = HmiVariableService.getService();
    private static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.easymold.text.EasyMold_texts";
    private KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
    private Category CAT = Category.getInstance(AbsEMWizardPanel.class.getName());

    /**
     * This stays null if the lookup in jbInit fails, and then every write command method does
     * nothing.
     */
    private KVariable kvarCommand = null;
    /**
     * The Help button reads this when clicked; every getMenuActionHelp call overwrites it.
     */
    private String shelpId = "";

    public EMButtonPanel(EasyMoldWizard parent) {
        this.parent = parent;
        jbInit();
    }

    private void jbInit() {
        // The layout is one row of six grid cells, with a preferred height of 38.
        this.setLayout(new KvsGridLayout(1, 6));
        this.setPreferredSize(-1, 38);
        // A failed lookup is only logged. kvarCommand then stays null and no listener is
        // registered, so valueChanged is never called.
        try {
            kvarCommand = hmiService.getVariable("EasyMold.sv_iCommand");
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
            CAT.error(ex.toString());
        }
        if (kvarCommand != null) {
            kvarCommand.addListener(this);
        }
    }


    /**
      * Enable the MenuActions that will be added to the panel
      * @param ma (Contains MenuActions that will be enabled)
      *                     A null value can be added as well to the array (this will create empty space)
      */
    public void setMenuActionsToPanel(MenuAction[] ma) {
        // A null array is logged and the current buttons stay in place. Otherwise all children are
        // removed and the row is rebuilt in array order.
        if (ma != null) {
            this.removeAll();
            for (int i=0;i<ma.length;i++) {
                if (ma[i] != null) {
                    this.add(ma[i]);
                    // Every entry after the first gets flag 4096 and every entry before the last
                    // gets 16384. With three actions, index 0 gets 16384, index 1 gets both calls
                    // and index 2 gets 4096. Null entries become a blank KvLabel with no flags,
                    // but they still count as positions.
                    if (i > 0 && i < ma.length) ma[i].setRenderFlags(4096L);
                    if (i < ma.length-1) ma[i].setRenderFlags(16384L);
                }
                else {
                    this.add(new KvLabel());
                }
            }
        }
        else {
            CAT.error("EMButtonPanel: empty MenuAction[] set");
        }
    }

    /**
     * Each call returns a new, already disabled action, usable as a placeholder in a button array.
     */
    public MenuAction getMenuActionDisabled() {
        MenuAction ma = new MenuAction(null,null,null) {
             public void setEnabled(boolean state) {
                 super.setEnabled(state);
             }
        };
        ma.setEnabled(false);
        return ma;
    }

    /**
     * The first call creates the button with the localized Next label, and a click writes
     * CMD_NEXT. getMenuActionStart uses the same maNext field, so whichever of the two runs first
     * decides the label.
     */
    public MenuAction getMenuActionNext() {
        if (maNext == null) {
            maNext = new MenuAction(null,null,null);
            maNext.setText(textBundle.getString("lEMTextButtonNext"));
            maNext.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             writeCommandNext();
                                         }
            }) ;
        }
        return maNext;
    }

    public MenuAction getMenuActionPrev() {
        if (maPrev == null) {
            maPrev = new MenuAction(null,null,null);
            maPrev.setText(textBundle.getString("lEMTextButtonBack"));
            maPrev.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             writeCommandPrev();
                                         }
            }) ;
        }
        return maPrev;
    }


    public MenuAction getMenuActionEnd() {
        if (maEnd == null) {
            maEnd = new MenuAction(null,null,null);
            maEnd.setText(textBundle.getString("lEMTextButtonEnd"));
            maEnd.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            writeCommandEnd();
                                        }
            }) ;

        }
        return maEnd;
    }

    /**
     * This button carries the Back label, but a click writes CMD_END, not CMD_PREV.
     */
    public MenuAction getMenuActionReturn() {
        if (maReturn == null) {
            maReturn = new MenuAction(null,null,null);
            maReturn.setText(textBundle.getString("lEMTextButtonBack"));
            maReturn.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                            writeCommandEnd();
                                        }
            }) ;

        }
        return maReturn;
    }


    public MenuAction getMenuActionRetry() {
        if (maRetry == null) {
            maRetry = new MenuAction(null,null,null);
            maRetry.setText(textBundle.getString("lEMTextButtonRetry"));
            maRetry.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              writeCommandRetry();
                                          }
            }) ;

        }
        return maRetry;
    }

    /**
     * helpId is stored on every call, even when the button already exists, so a click shows the id
     * from the most recent call. AbsEMWizardPanel.setHelpText relies on this to switch the help
     * page per step.
     */
    public MenuAction getMenuActionHelp(String helpId) {
        shelpId = helpId;
        if (maHelp == null) {
            maHelp = new MenuAction(null,null,null);
            maHelp.setText(textBundle.getString("lEMTextButtonHelp"));
            maHelp.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             doHelpAction();
                                         }
            }) ;
        }
        return maHelp;
    }

    public MenuAction getMenuActionStart() {
        if (maNext == null) {
            maNext = new MenuAction(null,null,null);
            maNext.setText(textBundle.getString("lEMTextButtonStart"));
            maNext.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent e) {
                                             writeCommandNext();
                                         }
            }) ;
        }
        return maNext;
    }

    public MenuAction getMenuActionMaterial() {
        if (maMaterial == null) {
            maMaterial = new MenuAction(null,null,null);
            maMaterial.setText(textBundle.getString("lEMTextButtonMaterial"));
            maMaterial.addActionListener(new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                 writeCommandMaterial();
                                             }
            }) ;
        }
        return maMaterial;
    }


    private void doHelpAction() {
        KvHelpBroker.getInstance().showHelp(shelpId);
    }

    /**
     * After writing CMD_MAT, the buttons are disabled through enableAllMenuActions(false) until
     * valueChanged sees CMD_NOTHING. If the write throws, the error is logged and the buttons stay
     * as they were.
     */
    protected void writeCommandMaterial() {
        if (kvarCommand != null) {
            try {
                hmiService.writeValidValue(kvarCommand, new Integer(EMConstants.CMD_MAT), false);
                enableAllMenuActions(false);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }
    
    

    private void writeCommandNext() {
        if (kvarCommand != null) {
            try {
                hmiService.writeValidValue(kvarCommand, new Integer(EMConstants.CMD_NEXT), false);
                enableAllMenuActions(false);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }

    protected void writeCommandPrev() {
        if (kvarCommand != null) {
            try {
                hmiService.writeValidValue(kvarCommand, new Integer(EMConstants.CMD_PREV), false);
                enableAllMenuActions(false);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }

    /**
     * End and Retry write their code and then enable the buttons instead of waiting for the PLC to
     * answer.
     */
    protected void writeCommandEnd() {
        if (kvarCommand != null) {
            try {
                hmiService.writeValidValue(kvarCommand, new Integer(EMConstants.CMD_END), false);
                enableAllMenuActions(true);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }

    protected void writeCommandRetry() {
        if (kvarCommand != null) {
            try {
                hmiService.writeValidValue(kvarCommand, new Integer(EMConstants.CMD_RETRY), false);
                enableAllMenuActions(true);
            }
            catch (Exception ex) {
                CAT.error(ex.toString());
            }
        }
    }

    /**
     * Only CMD_NOTHING matters here: it enables the buttons again, and any other value is ignored.
     * A value that cannot be read as an int is logged.
     */
    public void valueChanged(ValueChangedEvent event) {
        try {
            if (event.getVariable().getIntValue() == EMConstants.CMD_NOTHING) {
                enableAllMenuActions(true);
                if (this.isShowing()) {
                    this.repaint();
                }
            }
        }
        catch (VartypeException ex) {
            CAT.error(ex.toString());
        }
    }

    /**
     * This works on the panel's current children, not on the action fields. When there are at
     * least two children, the first and the second-to-last are always enabled and the rest follow
     * bEnabled. With five children and false, children 0 and 3 are enabled and 1, 2 and 4 are
     * disabled. A row with a single child is left unchanged.
     */
    private void enableAllMenuActions(boolean bEnabled) {
        Component[] comp = getComponents();
        if (comp.length>1)
            comp[0].setEnabled(true);
        for (int i=1;i<comp.length;i++){
            if (i==comp.length-2 && comp.length>1){
                comp[i].setEnabled(true);
            } else{
                comp[i].setEnabled(bEnabled);
            }
        }
        this.repaint();
    }

    /**
     * The texts are reloaded for the new locale and only buttons already created are relabelled;
     * maReturn gets the Back text again. An exception is logged as a warning and stops the
     * relabelling, so buttons after the failing one keep their old labels.
     */
    public void changeLocale(Locale locale) {
        try {
            this.textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
            if (maHelp != null)
                maHelp.setText(textBundle.getString("lEMTextButtonHelp"));
            if (maNext != null)
                maNext.setText(textBundle.getString("lEMTextButtonNext"));
            if (maEnd != null)
                maEnd.setText(textBundle.getString("lEMTextButtonEnd"));
            if (maPrev != null)
                maPrev.setText(textBundle.getString("lEMTextButtonBack"));
            if (maRetry != null)
                maRetry.setText(textBundle.getString("lEMTextButtonRetry"));
            if (maReturn != null)
                maReturn.setText(textBundle.getString("lEMTextButtonBack"));
        }
        catch (Exception ex) {
            CAT.warn(ex.getMessage());
        }
    }

    protected EasyMoldWizard getParentWizard() {
        return parent;
    }

}
