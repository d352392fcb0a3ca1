/*
 * Undoable command that switches the graph between two aggregate view snapshots: execute applies
 * the new one, undo applies the old one, and both then lay out the panel again so the changed
 * visibility and enablement show. The old snapshot has to be taken from the aggregates before the
 * new settings are applied, or undo has nothing to restore.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.keplast.odc.commands.Command;
import com.garravan.keplast.odc.panels.IGraphPanel;

/**
 * Command zum Setzen ausgewählter Aggregate-Settings
 */
public class ApplyAggregateViewSettingsCommand extends Command {

    private final IGraphPanel panel;
    private final AggregateViewSettings settings;
    private final AggregateViewSettings oldSettings;
    
    /**
     * Konstruktor
     * @param aGraphPanel
     * @param aSettings Neue Settings
     * @param aOldSettings alte Settings
     */
    public ApplyAggregateViewSettingsCommand(IGraphPanel aGraphPanel,
                                             AggregateViewSettings aSettings,
                                             AggregateViewSettings aOldSettings) {
        this.panel = aGraphPanel;
        this.settings = aSettings;
        this.oldSettings = aOldSettings;
    }
    
    /**
     * @see com.garravan.keplast.odc.commands.ICommand#execute()
     */
    public void execute() {
        settings.apply();
        panel.layoutGraph(true);
    }

    /**
     * @see com.garravan.keplast.odc.commands.Command#undo()
     */
    public void undo() {
        oldSettings.apply();
        panel.layoutGraph(true);
    }
}
