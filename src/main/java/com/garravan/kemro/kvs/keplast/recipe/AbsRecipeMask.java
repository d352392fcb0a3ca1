package com.garravan.kemro.kvs.keplast.recipe;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.recipe.framework.KePlastRecipeFramework;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.keplast.recipe.util.RecipeDriveWatchdog;
import com.garravan.kemro.kvs.recipe.data.AbsKPVarGroupStorage;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTable;
import com.garravan.kemro.kvs.recipe.framework.PathSelectBox;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedEvent;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedListener;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.utils.UncheckedException;
import com.garravan.util.Worker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Locale;

/**
 * This is an abstract Mask class for recipes.
 * It is configured via constructor with the data name; subclasses
 * provide the resource bundle, the variable names and the storage.
 * 
 * @see   	 com.garravan.kemro.kvs.keplast.recipe.framework.KePlastRecipeFramework  
 */
public abstract class AbsRecipeMask extends KvsMask implements
        OperationModeChangedListener {

    /** logger */
    protected Category cat = null;

    /** resource Bundle */
    protected KPResourceBundle textBundle;

    /** Name of variable data name (rmx) */
    protected String sDataName = null;

    /** recipe framework */
    protected KePlastRecipeFramework recipeFramework = null;

    /** configuration */
    protected KvsRecipeCfg cfg = null;

    /** Select list for drive and paths */
    protected PathSelectBox driveSelectList = null;

    // Layout
    /** Grid layout for buttons */
    private KvsGridLayout layoutButtonPanel = new KvsGridLayout(1, 0, 0, 0);

    private KvTitledBorder borderHeader = new KvTitledBorder();

    /** panel for header section (several fields) */
    private KvPanel panelHeader = null;

    /** panel for buttons */
    private KvPanel panelButtons = null;

    /** panel for local mask definition */
    private KvPanel panelLocal = null;

    /** the fields at top of the Mask */
    private KvLabel labelActiveData = null;
    private KvLabel labelComment = null;
    private KvLabel labelDrive = null;
    private KvsTextField textFieldActiveData = null;
    protected KvsTextField textFieldComment = null;

    /** western Panel in Header Field (Mask) */
    private KvPanel panelHeaderWest = null;

    /** center Panel in Header Field (Mask) */
    private KvPanel panelHeaderCenter = null;
    private KvPanel panelHeaderCenter1 = null;
    private KvPanel panelHeaderCenter11 = null;

    /** panel for card layout */
    protected KvPanel panelCard = null;

    /** card layout of the card panel */
    protected CardLayout cardLayout = null;

    /** Recipe buttons: Load, Rename,.... */
    protected KDataActionButton buttonLoad = new KDataActionButton();

    protected KDataActionButton buttonSave = new KDataActionButton();

    protected KDataActionButton buttonSaveAs = new KDataActionButton();

    protected KvsActionButton buttonDelete = new KvsActionButton();

    protected KvsActionButton buttonRename = new KvsActionButton();

    protected KvsActionButton buttonFind = new KvsActionButton();

    /** progress Monitor */
    protected KvProgressMonitor progMonitor;

    /** Storage for mask variables to save/load */
    protected AbstractVarGroupStorage varStorage = null;

    /** listener for Save and SaveAs button */
    protected ActionListener listenerSaveAs = null;

    /** Button ID for response to dialog */
    protected int buttonID = 0;

    /** flag if table has got selected element */
    boolean bTableElementSelected = false;

    /** operation mode */
    protected int iOperationMode = -1;

    /** when driver is in manual operation busy state */
    protected boolean manualOpBusy = false;

    /** previously selected drive/path index */
    protected int iDriveSelIdxOld = -1;

    /**
     * Constructor for creating Recipe Mask
     * 
     * @param sDataName
     *            data name of the recipe
     */
    public AbsRecipeMask(String sDataName) {
        this(sDataName, null);
    }

    /**
     * Constructor for creating recipe Mask
     * 
     * @param sDataName
     *            data name of the recipe
     * @param dselect
     *            Instance for drive select list.
     */
    public AbsRecipeMask(String sDataName, PathSelectBox dselect) {

        // store the given drive select list (may be null)
        driveSelectList = dselect;

        this.sDataName = sDataName;

        // Runs before any subclass constructor body, so the abstract getters called from here may
        // only use state that does not depend on subclass fields initialised in their own
        // constructor or field initialisers.
        jbInit();
    }

    protected void setEnabledSV(String key, KDataActionButton button) {
        button.setEnabledSV(key);
    }

    /** Abstract method name of variable data name (in external class) */
    protected abstract String getVariableDataName();

    /** Abstract method name of Ressource Bundle Name (in external class) */
    protected abstract String getResourceBundleName();

    /** Abstract method: data state for reading */
    protected abstract int getDataStateRead();

    /** Abstract method: data state for writing */
    protected abstract int getDataStateWrite();

    /** Abstract method get Storage class (of external class) */
    protected abstract AbstractVarGroupStorage getVarGroupStorage();

    /**
     * Init method of mask: is called by constructor
     */
    private void jbInit() {

        // logger
        cat = Category.getInstance(this.getClass().getName());

        // first read resource-Bundle, then make layout:
        textBundle = KPResourceBundle.getBundle(getResourceBundleName());

        // recipe paths
        cfg = new KvsRecipeCfg("RecipePaths_"
                + sDataName.toLowerCase(Locale.ENGLISH));

        // check if a drive select class is already present or
        // create a new one
        if (driveSelectList == null) {
            driveSelectList = new PathSelectBox();
        }

        // creating panels:
        cardLayout = new CardLayout();
        panelCard = new KvPanel(cardLayout);

        panelLocal = new KvPanel();
        panelButtons = new KvPanel(layoutButtonPanel);
        panelButtons.add(buttonLoad);
        panelButtons.add(buttonSave);
        panelButtons.add(buttonSaveAs);
        panelButtons.add(buttonDelete);
        panelButtons.add(buttonRename);
        panelButtons.add(buttonFind);

        if (PlastConstants.isVPL3()) {
            panelButtons.setBackground(KvConstants.COL_BG_CONTROL);
        }

        buttonLoad.setRenderFlags(16384L);
        buttonSave.setRenderFlags(20480L);
        buttonSaveAs.setRenderFlags(20480L);
        buttonDelete.setRenderFlags(20480L);
        buttonRename.setRenderFlags(20480L);
        buttonFind.setRenderFlags(4096L);

        // Recipe-Table-view:
        panelLocal.add(panelButtons, BorderLayout.SOUTH);
        try {
            // Storage must be fetched before createRecipeFramework, because the default framework
            // is built from varStorage and would otherwise receive null.
            this.varStorage = getVarGroupStorage();
            this.recipeFramework = createRecipeFramework();
            KvsRecipeTable table = recipeFramework.getRecipeTable();
            if (varStorage instanceof AbsKPVarGroupStorage) {
                AbsKPVarGroupStorage st = (AbsKPVarGroupStorage) varStorage;
                table.getTableModel().setRecipeVarGroupName(st.getVarGroupName());
            }
            // Index 0 is the first configured recipe path; load and save both start there,
            // matching the drive select box, which also treats index 0 as its fall-back entry.
            recipeFramework.setLoadPath(0, false);
            // default path for save:
            recipeFramework.setSavePath(0, false);
            // add space border:
            table.setBorder(new KvEmptyBorder(5, 5, 5, 5));
            panelLocal.add(table, BorderLayout.CENTER);

            // set filename:
            recipeFramework.getRecipeManager()
                    .addFilenameChangedListener(
                            new FilenameChangedListener() {
                                public void filenameChanged(
                                        FilenameChangedEvent e) {
                                    // Every file name change in the recipe manager is mirrored
                                    // into the HMI variable shown in the active data field and
                                    // reloads the comment.
                                    AbsRecipeMask.this.setFileName(e);
                                }
                            });

        } catch (Exception ex) {
            // Any failure while building the storage, framework or table aborts construction of
            // the whole mask; without the framework the mask has no table and no button listeners.
            throw new UncheckedException("creating recipe framework failed",
                    ex);
        }

        // Header section:
        panelHeader = new KvPanel(new BorderLayout(5, 5));
        panelHeaderWest = new KvPanel(new KvsGridLayout(2, 1, 5, 5));
        panelHeaderCenter = new KvPanel(new KvsGridLayout(2, 1, 5, 5));
        panelHeaderCenter1 = new KvPanel(new BorderLayout(5, 5));
        panelHeaderCenter11 = new KvPanel(new BorderLayout(5, 5));
        panelHeaderCenter.add(panelHeaderCenter1);

        labelActiveData = new KvLabel("Active data:");
        labelActiveData.setJustification(32);
        labelComment = new KvLabel("Comment:");
        labelComment.setJustification(32);

        labelDrive = new KvLabel("Drive:");
        labelDrive.setJustification(33);

        // Header fields
        textFieldActiveData = new KvsTextField();
        textFieldComment = new KvsTextField();

        textFieldActiveData.setEditable(false);
        textFieldActiveData.setVariable(getVariableDataName());

        textFieldComment.setDescription(textBundle.getString("txtComment"));

        panelHeaderCenter.add(textFieldComment);

        // create layout for these elements (center)
        panelHeaderCenter1.add(textFieldActiveData, BorderLayout.CENTER);
        panelHeaderCenter1.add(panelHeaderCenter11, BorderLayout.EAST);
        panelHeaderCenter11.add(labelDrive, BorderLayout.WEST);
        panelHeaderCenter11.add(driveSelectList, BorderLayout.EAST);

        driveSelectList.setConfig(cfg);
        // Drive changes are routed through actionPerformedDriveSelect, which only repoints the
        // framework when the selected index really changed.
        driveSelectList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AbsRecipeMask.this.actionPerformedDriveSelect(e);
            }
        });

        // create layout for these elements (west)
        panelHeaderWest.add(labelActiveData);
        panelHeaderWest.add(labelComment);

        panelHeader.add(panelHeaderWest, BorderLayout.WEST);
        panelHeader.add(panelHeaderCenter, BorderLayout.CENTER);

        // border: title
        borderHeader.setSides(true, false, false, false);
        borderHeader.setTitle(null);
        borderHeader.setInnerInsets(PlastConstants.getMASK_CONTENT_GAP(),
                PlastConstants.getMASK_CONTENT_GAP(), 0, PlastConstants
                        .getMASK_CONTENT_GAP());
        borderHeader.setOuterInsets(0, 0, 0, 0);
        panelHeader.setBorder(borderHeader);

        // main background panel (local):
        panelCard.add(panelLocal, "LOC");
        if (PlastConstants.isVPL3()) {
            this.setLayout(new BorderLayout(0, KvConstants.MASK_SECTION_SPACE_V));
        } else {
            this.setLayout(new BorderLayout(0,
                    PlastConstants.getMASK_CONTENT_GAP() / 2));
        }

        panelCard.setBorder(new KvEmptyBorder(0, 0, 0, 0));

        // add to this-panel:
        this.add(panelCard);
        this.add(panelHeader, "North");

        // add listener on table selection for button enabling
        recipeFramework.getRecipeTable().addTableSelectionListener(
                new KvTableSelectionListenerInterface() {
                    public void valueChanged(KvTableSelectionEvent e) {
                        KvTable table = (KvTable) e.getSource();
                        AbsRecipeMask.this
                                .tableSelectionChanged(table
                                        .getSelectedObjects().length > 0);
                    }
                });

        // get old file name and comment to display:
        String filename = textFieldActiveData.getText();
        if (filename != null) {
            if (!filename.equals("") && !filename.startsWith("---")) {
                // Names are stored without extension in the variable but the recipe manager works
                // with file names, so ".xml" is appended; the check ignores case, so "A.XML" is
                // left as it is.
                if (!filename.toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
                    filename = filename + ".xml";
                }
                // Passed false as in the other framework calls, so restoring the name here is not
                // treated like a user action.
                recipeFramework.getRecipeManager().setRecipeName(filename,
                        false);
            }
        }

        // create the listeners of the recipe buttons
        createButtonListeners();

        readActualCommentToTextField(textFieldActiveData.getText());

        OperationModeAdmin.getInstance().addListener(this);

        // Starts with no table selection, so Rename, Delete and Load begin disabled until a row is
        // selected.
        tableSelectionChanged(false);
        Locale locale = KvsUserManager.getSharedInstance().getCurrentUser()
                .getLocale();
        // Texts are set here for the current user's locale; the constructor only creates widgets
        // with placeholder or empty texts.
        changeLocale(locale);
    }

    /**
     * The selection of the table has been changed and the buttons have to be
     * enabled/disabled.
     * 
     * @param selected
     *            true if an elemented is selected.
     */
    protected void tableSelectionChanged(boolean selected) {
        // The panel is repainted only when the selection state actually flips and the mask is
        // visible, which avoids repaints on every selection event.
        boolean changed = (selected != bTableElementSelected);
        bTableElementSelected = selected;
        // Save needs a current recipe name, not a table selection; it stays disabled until a
        // recipe has been loaded or saved once.
        buttonSave.setEnabled(recipeFramework.getRecipeManager().getRecipeName() != null);
        // Load additionally depends on the operation mode, so it goes through the shared check
        // instead of plain selection.
        setButtonEnabledForOpMode(buttonLoad);
        buttonRename.setEnabled(bTableElementSelected);
        buttonDelete.setEnabled(bTableElementSelected);
        // repaint
        if (changed && isShowing()) {
            panelButtons.repaint();
        }
    }

    /**
     * if we do layout: recalc widths of table. If a column of extID is present,
     * column of actual comment is truncated.
     */
    public void doLayout() {
        doLayout(false, false);
    }

    /**
     * Recalculation of the table columns.
     * 
     * @param showIDColumn0
     *            true if the ID-column #0 should be shown
     * @param showIDColumn1
     *            true if the ID-column #1 should be shown.
     */
    public void doLayout(boolean showIDColumn0, boolean showIDColumn1) {
        // Column widths are in pixels. The fixed columns keep their widths; the rest of the mask
        // width, less the table insets and the scroll button, is split 45 % to the name column and
        // 55 % to the comment column, each with a lower limit.
        Insets ins = recipeFramework.getRecipeTable().getInsets();
        int[] w;
        if (showIDColumn0) {
            if (showIDColumn1) {
                w = new int[] { 70, 70, 200, 150, 80, 60 };
                // calculate width for name and comment
                int wRest = this.getSize().width
                        - (w[0] + w[1] + w[3] + w[4] + ins.left + ins.right + KvConstants.SCROLL_BUT_W);

                // Example for four columns at width 1000 with zero insets and a scroll button of
                // 20: wRest = 1000 - (150 + 80 + 20) = 750, name = max(200, 337) = 337, comment =
                // max(200, 413) = 413.
                w[2] = Math.max(200, wRest * 45 / 100);
                // With a narrow mask both minimums win, so the sum of the widths can exceed the
                // visible width and the table then needs horizontal scrolling.
                w[5] = Math.max(100, wRest - w[2]);
            } else {
                w = new int[] { 70, 200, 150, 80, 130 };
                // calculate width for name and comment
                int wRest = this.getSize().width
                        - (w[0] + w[2] + w[3]
                                + ins.left + ins.right + KvConstants.SCROLL_BUT_W);

                w[1] = Math.max(200, wRest * 45 / 100);
                w[4] = Math.max(100, wRest - w[1]);
            }
        } else {
            w = new int[] { 200, 150, 80, 200 };
            // calculate width for name and comment
            int wRest = this.getSize().width
                    - (w[1] + w[2]  + ins.left + ins.right + KvConstants.SCROLL_BUT_W);

            w[0] = Math.max(200, wRest * 45 / 100);
            w[3] = Math.max(200, wRest - w[0]);
        }

        // Widths must be handed to the table before super.doLayout so the children are laid out
        // with the new preferred sizes.
        recipeFramework.getRecipeTable().setPreferredWidths(w);
        super.doLayout();
    }

    /** The listener of Save and Save As; its save worker reaches the mask through it. */
    abstract class SaveAction implements ActionListener {
        final AbsRecipeMask mask = AbsRecipeMask.this;
    }

    /**
     * Creates the action listeners of the recipe buttons.
     */
    private void createButtonListeners() {
        listenerSaveAs = new SaveAction() {
            public void actionPerformed(ActionEvent e) {
                boolean saveAs = e.getSource().equals(
                        AbsRecipeMask.this.buttonSaveAs);
                // saving runs in its own worker thread
                Worker worker = new RecipeSaveWorker(this, saveAs);
                worker.start();
            }
        };
        // One listener serves both buttons; it tells them apart by comparing the event source with
        // buttonSaveAs.
        buttonSaveAs.addActionListener(listenerSaveAs);
        buttonSave.addActionListener(listenerSaveAs);

        buttonLoad.addActionListener(new RecipeLoadButtonListener(this));

        buttonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                try {
                    // Guards against a click arriving after the selection was cleared, since
                    // delete and rename act on the selected table row.
                    if (!AbsRecipeMask.this.bTableElementSelected) {
                        return;
                    }
                    // Delete and rename fail with an error dialog when the selected drive has
                    // disappeared.
                    checkPreparePath();
                    if (AbsRecipeMask.this.recipeFramework.delete()) {
                        // The deleted row is gone, so the flag is cleared at once instead of
                        // waiting for a selection event.
                        AbsRecipeMask.this.bTableElementSelected = false;
                        AbsRecipeMask.this.showInfoMessage("delete_ok");
                    }
                } catch (final Exception ex) {
                    AbsRecipeMask.this.showErrorMessage("delete_nok");
                }
            }
        });

        buttonRename.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                try {
                    if (!AbsRecipeMask.this.bTableElementSelected) {
                        return;
                    }
                    checkPreparePath();
                    AbsRecipeMask.this.recipeFramework.rename();
                } catch (final Exception ex) {
                    AbsRecipeMask.this.showErrorMessage("rename_nok");
                }
            }
        });

        buttonFind.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                AbsRecipeMask.this.recipeFramework.search();
            }
        });

    }

    // checks that the selected drive exists and creates the selected path
    final void checkPreparePath() throws IOException, NetworkException {
        // A missing drive resets the box to index 0 before the exception, so the next action
        // starts from the fall-back entry.
        if (!this.driveSelectList.selectedDriveExists()) {
            this.driveSelectList.setSelectedIndex(0);
            throw new IOException("Drive is not available "
                    + this.driveSelectList.getSelectedDrive());
        }
        // Index 0 is never created; every other selected path is created, including parent folders
        // if the flag means that, before it is used.
        if (this.driveSelectList.getSelectedIndex() != 0) {
            FileUtils.createDir(this.driveSelectList.getSelectedPath(), true);
        }
    }

    // hmi -method as a listener of actual data manager: for fileName
    protected void setFileName(FilenameChangedEvent e) {
        final String sText = e.getNewFileName();

        String sFileName = sText;
        // Cuts at the first ".xml" anywhere in the name, so "a.xml.bak" becomes "a"; the check is
        // case sensitive, unlike the ones that append the extension.
        if (sText.indexOf(".xml") > -1) {
            sFileName = sText.substring(0, sText.indexOf(".xml"));
        }
        try {
            super.hmiService.writeValue(super.hmiService
                    .getVariable(getVariableDataName()), sFileName, false);
        } catch (final Exception ex) {
            // A failed write to the HMI variable is only logged; the comment is still refreshed.
            KvsMask.CAT.warn(ex.getMessage());
        }

        readActualCommentToTextField();
    }

    // hmi - method for stat var for comment
    protected void readActualCommentToTextField() {

        if (varStorage instanceof AbsKPVarGroupStorage) {
            // (re-)activate textfield:
            this.textFieldComment.setEnabled(true);
            AbsKPVarGroupStorage store = (AbsKPVarGroupStorage) this.varStorage;
            this.textFieldComment
                    .setText(store.getDataComment());
        } else {
            // With storage of another type no comment is available, and this disables the whole
            // mask, not just the comment field.
            this.setEnabled(false);
        }
    }

    /**
     * Reads the comment of the given file into the comment field.
     * @param filename Name of file to get comment from
     */
    protected void readActualCommentToTextField(String filename) {

        // A null or empty name means no active recipe; the comment field then keeps what it had.
        if (filename == null || filename.equals("")) {
            return;
        }
        if (varStorage instanceof AbsKPVarGroupStorage) {
            if (!filename.toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
                filename += ".xml";
            }
            // The folder is the configured recipe path at the current load index, so the comment
            // is read from the drive selected for loading.
            String sFullFileName= (String)cfg.getRecipePaths().elementAt(
                                   recipeFramework.getLoadPath());
                    
            String n = null;
            try {
                n = AbsKPVarGroupStorage.loadDataComment(sFullFileName,filename);
            } catch (Exception e) {
                // do NOT show an error message!!
            }
            // A comment that could not be read leaves the field unchanged and its enabled state
            // untouched.
            if (n != null) {
                // (re-)activate textfield:
                this.textFieldComment.setEnabled(true);
                this.textFieldComment.setText(n);
            }
        } else {
            this.setEnabled(false);
        }
    }

    protected void showInfoMessage(String keyText) {
        KvMessageDialog.showInfoMessage(this.textBundle.getString(keyText),
                this.textBundle.getString("this.setTitle"), false,
                new KvDialogInfoInterface() {
                    public boolean getPressedOption(int butID) {
                        return true;
                    }
                });
    }

    protected void showErrorMessage(String keyText) {
        KvMessageDialog.showErrorMessage(this.textBundle.getString(keyText),
                this.textBundle.getString("this.setTitle"), false,
                new KvDialogInfoInterface() {
                    public boolean getPressedOption(int butID) {
                        return true;
                    }
                });
    }

    protected boolean askYesNoQuestion(String keyQuestion) {
        return askYesNoQuestion(keyQuestion, null, null);
    }

    protected boolean askYesNoQuestion(String keyQuestion, String sReplace1,
            String sReplace2) {
        // The dialog is modal; its callback stores the pressed button in buttonID before the check
        // below reads it.
        KvMessageDialog.showQuestionMessage(this.textBundle.getString(
                keyQuestion, sReplace1, sReplace2), this.textBundle
                .getString("this.setTitle"), true, new KvDialogInfoInterface() {
            public boolean getPressedOption(int id) {
                AbsRecipeMask.this.buttonID = id;
                return true;
            }
        });

        // Only button 0 counts as yes; any other id, including a closed dialog, counts as no.
        if (buttonID == 0) {
            // yes selected
            return true;
        } else {
            return false;
        }
    }

    // hmi - action DRIVE select: refresh path info
    public void actionPerformedDriveSelect(java.awt.event.ActionEvent e) {
        // setLoadPath and setSavePath always follow the box index, so the two paths are always the
        // same drive.
        if (this.driveSelectList.getSelectedIndex() != iDriveSelIdxOld) {
            this.recipeFramework.setLoadPath(this.driveSelectList
                    .getSelectedIndex(), false);
            this.recipeFramework.setSavePath(this.driveSelectList
                    .getSelectedIndex(), false);
            this.recipeFramework.getRecipeTable().refresh();
            this.recipeFramework.getRecipeTable().repaint();
        }
        // Updated even when nothing changed, so the next event compares against the current index.
        iDriveSelIdxOld = this.driveSelectList.getSelectedIndex();
    }

    /**
     * Creates the recipe framework.
     * 
     * @return recipe framework
     */
    protected KePlastRecipeFramework createRecipeFramework() throws Exception {
        return new KePlastRecipeFramework(sDataName, varStorage, false);
    }

    /**
     * Checks whether the given recipe button should be enabled or not.
     * 
     * @param button
     *            the button to be updated.
     */
    protected void setButtonEnabledForOpMode(final KvsActionButton button) {
        setButtonEnabledForOpMode(button, false);
    }

    /**
     * Checks whether the given recipe button should be enabled or not.
     * 
     * @param button
     *            the button to be updated.
     * @param ignoreTableElementSelection
     *            true if the table element selection is not used to enable the
     *            button. It uses only the operation mode.
     */
    protected void setButtonEnabledForOpMode(final KvsActionButton button,
            final boolean ignoreTableElementSelection) {
        // Needs a selected row unless told to ignore it, and only operation modes 0 and 1 allow
        // it; the initial mode -1 keeps the button disabled until the first mode event.
        boolean enabled = (this.bTableElementSelected || ignoreTableElementSelection)
                && (this.iOperationMode == 1 || this.iOperationMode == 0);
        button.setEnabled(enabled);
    }

    /**
     * changes locale acc to Mask
     */
    protected void changeLocale(Locale locale) {
        super.changeLocale(locale);
        this.recipeFramework.changeLocale(locale);
        // The bundle is reloaded for the new locale so every later dialog uses the same language
        // as the labels.
        this.textBundle = KPResourceBundle.getBundle(getResourceBundleName(),
                locale);
        this.setTitle(textBundle.getString("this.setTitle"));
        buttonSaveAs.setText(textBundle.getString("btnSaveAs.setText"));
        buttonLoad.setText(textBundle.getString("btnLoad.setText"));
        buttonSave.setText(textBundle.getString("btnSave.setText"));
        buttonDelete.setText(textBundle.getString("btnDelete.setText"));
        buttonRename.setText(textBundle.getString("btnRename.setText"));
        buttonFind.setText(textBundle.getString("btnFind.setText"));

        // Invalidated because the longer or shorter translated texts change the preferred sizes of
        // the header panels.
        panelHeaderWest.invalidate();
        panelHeaderCenter.invalidate();
        panelHeaderCenter1.invalidate();
        panelHeaderCenter11.invalidate();
        labelDrive.invalidate();
        labelActiveData.setText(textBundle.getString("lActiveData"));
        labelDrive.setText(textBundle.getString("Drive"));
        labelComment.setText(textBundle.getString("txtComment"));
        textFieldComment.setDescription(textBundle.getString("txtComment"));
    }

    public void operationModeChanged(final OperationModeChangedEvent event) {

        this.iOperationMode = event.getMode();
        // A mode change only affects Load; the other buttons depend on selection or recipe name
        // alone.
        setButtonEnabledForOpMode(this.buttonLoad);
    }

    /**
     * Overrides the showing method
     */
    public void onShow() {
        super.onShow();
        // The drive watchdog only refreshes while the mask is visible; onHide stops it again.
        RecipeDriveWatchdog.getInstance().startRefresh();
        // get select into go back state:
        if (!this.driveSelectList.selectedDriveExists()) {
            this.driveSelectList.setSelectedIndex(0);
        }

        if (recipeFramework != null) {
            this.recipeFramework.getRecipeTable().refresh();
        }
    }

    /**
     * Stops the refresh of the recipe file list.
     */
    public void onHide() {
        super.onHide();
        RecipeDriveWatchdog.getInstance().stopRefresh();
    }

    public KePlastRecipeFramework getRecipeFramework() {
        return this.recipeFramework;
    }
}
