/*
 * Lists the templates of the graph panel's core template model in a single-select table, with an
 * icon column and a name column, and lets the user rename or delete the selected template. Table
 * selection events store the selected row and template, and that template decides whether both
 * buttons are enabled. Renaming opens a keyboard input whose later values come back through
 * renameTemplate(String), which rejects duplicate names, renames through the storage, replaces the
 * model entry and refills the table. Deleting asks for confirmation, then removes the template
 * from the storage, the model and the table, in that order. The constructor is private, so dialogs
 * are created through the static show method.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.recipe.framework.KvInput;
import com.garravan.keplast.odc.model.templates.Template;
import com.garravan.keplast.odc.model.templates.TemplateModel;
import com.garravan.keplast.odc.model.templates.TemplateStorage;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.flow.layout.FlowGraphViewSettings;
import com.garravan.keplast.odc.utils.IMessageProvider;

import espial.awt.borders.LineBorder;
import espial.awt.guidef.ButtonDef;
import espial.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ManageTemplatesDialog extends KvDialog {

    private final IGraphPanel graphPanel;
    private final TemplateModel templateModel;
    private final FlowGraphViewSettings viewSettings;
    private final TemplateStorage storage;
    private final Color indicatorColor;
    private final KvDefaultTableModel tableModel;
    private final KvTable table;
    private final KvButton renameButton;
    private final KvButton deleteButton;
    private int selectedRow;
    private Template selectedTemplate;

    private ManageTemplatesDialog(IGraphPanel graphPanel) {

        super(0, graphPanel.getMessageProvider().getString(
                "ManageTemplatesDialog.Title"), true);

        this.graphPanel = graphPanel;
        this.templateModel = graphPanel.getCoreModel().getTemplateModel();
        this.viewSettings = new FlowGraphViewSettings();
        this.storage = new TemplateStorage();
        // The icon renderer's indicator colour is plain red when the core model has no ODC
        // aggregate; otherwise it is the insert menu's progress bar colour for that aggregate.
        this.indicatorColor = graphPanel.getCoreModel().getODCAggregate() == null ? new Color(
                255, 0, 0) : graphPanel.getInsertMenu().getProgressBarColor(
                graphPanel.getCoreModel().getODCAggregate());
        setSize(600, 450);
        KvPanel content = new KvPanel();
        content.setLayout(new BorderLayout());

        table = new KvTable();
        table.setMultipleSelect(false);
        // Rows are three pixels taller than an action icon, and the first column below gets the
        // same width, so each icon cell has room around the icon.
        table.setRowHeight(viewSettings.getActionSettings().getHeight() + 3);

        String[] headers = new String[] {
                "",
                getMessageProvider().getString(
                        "ManageTemplatesDialog.NameColumn") };

        tableModel = new KvDefaultTableModel(headers, null, new int[] {
                viewSettings.getActionSettings().getHeight() + 3, 430 });
        table.setModel(tableModel);
        table.setColumnDataRenderer(new TemplateIconDataRenderer(viewSettings
                .getActionSettings().getWidth(), viewSettings
                .getActionSettings().getHeight(), indicatorColor,
                viewSettings.getCategoryIndicatorWidth()), 0);
        table.setColumnDataRenderer(new TemplateFileAndDescriptionDataRenderer(), 1);

        fill(tableModel);

        ((KvPanel)table.getScrollPanel()).setBorder(new LineBorder());
        content.add(table.getScrollPanel(), BorderLayout.CENTER);

        KvPanel buttonPanel = new KvPanel();
        buttonPanel.setLayout(new GridBagLayout());

        content.add(buttonPanel, BorderLayout.EAST);

        GridBagConstraints top = new GridBagConstraints();
        top.insets = new Insets(2, 5, 2, 0);
        top.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the grid row after each button, so the rename button sits above the
        // delete button.
        top.gridwidth = GridBagConstraints.REMAINDER;

        renameButton = new KvButton(getMessageProvider().getString(
                "ManageTemplatesDialog.Rename"));
        buttonPanel.add(renameButton, top);

        deleteButton = new KvButton(getMessageProvider().getString(
                "ManageTemplatesDialog.Delete"));
        buttonPanel.add(deleteButton, top);

        getContent().add(content);

        installListeners();
        // No row is selected yet, so both buttons start disabled.
        updateEnablement(null);
    }

    private IMessageProvider getMessageProvider() {

        return graphPanel.getMessageProvider();
    }

    private void installListeners() {

        table
                .addTableSelectionListener(new KvTableSelectionListenerInterface() {
                    public void valueChanged(KvTableSelectionEvent event) {

                        // Because the table is single-select, the event's first index is the
                        // selected row; a negative index means nothing is selected.
                        selectionChanged(((KvListSelectionEvent)event).getFirstIndex());
                    }
                });

        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                renameTemplate();
            }
        });

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                removeTemplate();
            }
        });
    }

    private void fill(KvDefaultTableModel tableModel) {
        Template[] templates = templateModel.getTemplates();
        for (int i = 0; i < templates.length; i++) {
            Template template = templates[i];
            // Each cell holds the same Template object, so the renderers draw from it and
            // selectionChanged can read it back from column 0.
            tableModel.addRow(new Object[] { template, template, template });
        }
    }

    protected void selectionChanged(int row) {

        this.selectedRow = row;
        if (row >= 0) {
            // A negative row, such as -1 when the selection is cleared, sets the template to null,
            // which disables both buttons.
            this.selectedTemplate = (Template)tableModel.getRowAt(row)[0];
        } else {
            this.selectedTemplate = null;
        }
        updateEnablement(selectedTemplate);
    }

    protected void renameTemplate() {

        // RenameTemplateInput takes its first setModelValue as the initial value, so the next line
        // seeds the current file name and later entries are routed to renameTemplate(String);
        // selectedTemplate is non-null here because the button is only enabled with a selection.
        KvInput input = new RenameTemplateInput(this);
        input.setDescription(getMessageProvider().getString(
                "ManageTemplatesDialog.RenameTitle"));
        input.setModelValue(selectedTemplate.getFileName());
        input.showKeyboard();
    }

    final boolean renameTemplate(String newFileName) {

        // The boolean goes back to the input: true for an unchanged name, false only when another
        // template already uses the new file name.
        if (selectedTemplate.getFileName().equals(newFileName)) {
            // no change
            return true;
        }

        if (templateModel.findTempalteByFileName(newFileName) != null) {
            // filename exists
            KvMessageDialog.showErrorMessage(getMessageProvider().getString(
                    "ManageTemplatesDialog.FileExistsMessage"),
                    getMessageProvider().getString(
                            "ManageTemplatesDialog.FileExistsTitle"), true,
                    null);
            return false;

        }

        if (!storage.rename(selectedTemplate, newFileName)) {
            KvMessageDialog.showErrorMessage(getMessageProvider().getString(
                    "ManageTemplatesDialog.RenameErrorMessage"),
                    getMessageProvider().getString(
                            "ManageTemplatesDialog.RenameErrorTitle"), true,
                    null);
            // When the storage rename fails, an error is shown but true is still returned, and the
            // model and table keep the old template.
            return true;
        }

        // The template is replaced rather than changed: the new one copies name, description and
        // icon and takes only the new file name.
        templateModel.removeTemplate(selectedTemplate);
        Template newTemplate = new Template(selectedTemplate.getName(),
                selectedTemplate.getDescription(), selectedTemplate
                        .getActionIcon(), newFileName);

        templateModel.addTemplate(newTemplate);

        // The table is rebuilt from the model, and the model's indexOf is then used as the table
        // row; this relies on fill adding rows in getTemplates order.
        tableModel.removeAll();
        fill(tableModel);
        selectedRow = templateModel.indexOf(newTemplate);
        table.setSelectionInterval(selectedRow, selectedRow);
        selectedTemplate = newTemplate;

        // selectedTemplate now refers to the renamed template.
        updateEnablement(selectedTemplate);

        return true;
    }

    protected void removeTemplate() {

        // Storage removal runs only after confirmation, and a storage failure returns before the
        // model or the table change, so both still list the template.
        if (!removeConfirmed()) {
            return;
        }
        if (!storage.remove(selectedTemplate)) {
            KvMessageDialog.showErrorMessage(getMessageProvider().getString(
                    "ManageTemplatesDialog.DeleteErrorMessage"),
                    getMessageProvider().getString(
                            "ManageTemplatesDialog.DeleteErrorTitle"), true,
                    null);
            return;
        }

        templateModel.removeTemplate(selectedTemplate);
        // selectedRow still matches the table here because the selection was taken from this
        // table. After the row is removed, the table and its scroll panel are laid out again so
        // the shorter list is shown.
        tableModel.removeRowAt(selectedRow);
        table.invalidate();
        table.getScrollPanel().validate();
        // Minus one is the same no-selection value that selectionChanged stores for a cleared
        // selection.
        selectedRow = -1;
        selectedTemplate = null;
        updateEnablement(selectedTemplate);
    }

    private boolean removeConfirmed() {

        // A one-element array lets the anonymous callback write a result that the final local can
        // carry out. The value is read right after showQuestionMessage returns, so a cancel or an
        // answer that has not arrived yet counts as not confirmed.
        final boolean[] confirmed = new boolean[1];
        KvMessageDialog.showQuestionMessage(getMessageProvider()
                .getString(
                        "ManageTemplatesDialog.DeleteMessage",
                        selectedTemplate.getFileName()), getMessageProvider()
                .getString("ManageTemplatesDialog.DeleteTitle"), true,
                new KvDialogInfoInterface() {
                    public boolean getPressedOption(int option) {

                        // Option 0 counts as confirmation; every other option counts as refusal.
                        confirmed[0] = (option == 0);
                        return true;
                    }
                });
        return confirmed[0];
    }

    /**
     * The parameter hides the field, so callers pass the template that should decide enablement;
     * null disables both buttons.
     */
    private void updateEnablement(Template selectedTemplate) {

        // not enabled ==> no object selected
        boolean enabled = selectedTemplate != null;
        renameButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        renameButton.repaint();
        deleteButton.repaint();
    }

    public static void show(IGraphPanel graphPanel) {
        // Each call builds a new dialog, so the table always reflects the template model at the
        // moment it opens.
        ManageTemplatesDialog manageTemplatesDialog = new ManageTemplatesDialog(
                graphPanel);
        manageTemplatesDialog.showDialog();
    }

}
