/*
 * Opens SaveTemplateDialog for the group action of the selected structure. isEnabled requires a
 * structure selection whose begin node is a group begin, which is what lets run cast that begin to
 * GroupBegin; run reads the selection again rather than storing it, so it depends on the selection
 * still matching the one isEnabled checked.
 */
package com.garravan.keplast.odc.panels.actions;

import com.garravan.keplast.odc.model.core.IGroupAction;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.dialogs.SaveTemplateDialog;

/**
 * The SaveTemplateAction allows to save group actions as template.
 */
public class SaveTemplateAction extends GraphPanelAction {

    public SaveTemplateAction(final IGraphPanel graphPanel) {
        super(graphPanel);
    }

    @Override
    public boolean isEnabled() {
        if (!getSelection().isStructureSelected()) {
            return false;
        } else {
            return getSelection().getStructure().getBegin().isGroupBegin();
        }
    }

    @Override
    public void run() {
        final GroupBegin groupBegin =
                (GroupBegin) getSelection().getStructure().getBegin();
        final IGroupAction groupAction = groupBegin.getGroupAction();
        SaveTemplateDialog.show(getGraphPanel(), groupAction, groupBegin);
    }
}
