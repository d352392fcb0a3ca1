/*
 * Takes a snapshot of the enabled, visible and collapsed flags of a fixed array of aggregates when
 * constructed, lets a dialog edit that snapshot per aggregate, and writes it back to the
 * aggregates with apply. Every lookup goes through a hashtable keyed by aggregate, so the setters
 * and getters only work for aggregates from the constructor's array; any other aggregate yields a
 * null setting and a NullPointerException. Two snapshots can be compared as a whole with equals,
 * or only on their enabled flags with hasEnablementChanged.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.AggregateSet;

import java.util.Hashtable;

/**
 * Hält die aktuellen Einstellungen bzgl. Darstellung der Aggregate fest.
 */
public class AggregateViewSettings {

    /**
     * Vorhalten aller Einstellungen für ein Aggregat
     */
    protected static class Setting {
        protected boolean enabled;
        protected boolean visible;
        protected boolean collapsed;

        /**
         * Compares the three flags one by one; two settings are equal only when all three match.
         */
        public boolean equals(Object obj) {
            Setting s = (Setting)obj;
            if (enabled == s.enabled && 
                visible == s.visible &&
                collapsed == s.collapsed)
                return true;
            return false;
        };
    }

    private Aggregate[] aggregates;
    private Hashtable aggregateToSettingMap; // Key: Aggregate, Value: Setting
    
    public AggregateViewSettings(Aggregate[] aggregates) {
        this.aggregates = aggregates;
        aggregateToSettingMap = new Hashtable();
        // The flags are read once, here, so later changes made directly on the aggregates are not
        // seen by this snapshot.
        extractSettings(aggregates);
    }

    /**
     * Füllt die aktuellen Settings ein
     */
    private void extractSettings(Aggregate[] aAggregates) {
        for (int i = 0; i < aAggregates.length; i++) {
            Aggregate aggregate = aAggregates[i];
            Setting setting = new Setting();
            setting.enabled = aggregate.isEnabled();
            setting.visible = aggregate.isVisible();
            setting.collapsed = aggregate.isCollapsed();
            aggregateToSettingMap.put(aggregate, setting);
        }
    }

    /**
     * Wendet alle Einstellungen auf den Graphen an
     */
    public void apply() {
        for (int i = 0; i < aggregates.length; i++) {
            Aggregate aggregate = aggregates[i];
            Setting setting = getSetting(aggregate);
            
            aggregate.setEnabled(setting.enabled);
            aggregate.setVisible(setting.visible);

            AggregateSet set = aggregate.getAggregateSet();
            // Collapsing is stored per aggregate but written per set, so when several aggregates
            // share a set, the last one in array order decides; for example, flags true then false
            // for two members leave the set expanded.
            if (set != null) set.setCollapsed(setting.collapsed); // Nur an Set
        }
    }

    /**
     * Liefert die Settings für ein Aggregat
     */
    private Setting getSetting(Aggregate aggregate) {
        return (Setting)aggregateToSettingMap.get(aggregate);
    }

    public boolean isEnabled(Aggregate aggregate) {
        return getSetting(aggregate).enabled;
    }

    public void setEnabled(Aggregate aggregate, boolean enabled) {
        getSetting(aggregate).enabled = enabled;
    }

    public boolean isVisible(Aggregate aggregate) {
        return getSetting(aggregate).visible;
    }
    
    public void setVisible(Aggregate aggregate, boolean visible) {
        getSetting(aggregate).visible = visible;
    }

    /**
     * Marks every member of the set, so each member must have been in the constructor's array, or
     * its lookup returns null.
     */
    public void setCollapsed(AggregateSet set, boolean collapsed) {
        Aggregate[] aggs = set.getAggregates();
        for (int i=0; i<aggs.length; i++) {
            getSetting(aggs[i]).collapsed = collapsed;
        }
    }

    public boolean isCollapsed(Aggregate aggregate) {
        return getSetting(aggregate).collapsed;
    }

    /**
     * Liefert true, wenn sich ein Aggregate mit den 
     * neuen Settings umaktiviert hat (Enabling/Disabling)
     * @param otherSettings
     */
    public boolean hasEnablementChanged(AggregateViewSettings otherSettings) {
        // Expects otherSettings to hold an entry for every aggregate in this array and stops at
        // the first differing enabled flag.
        for (int i = 0; i < aggregates.length; i++) {
            Aggregate aggregate = aggregates[i];
            Setting setting = this.getSetting(aggregate);
            Setting otherSetting = otherSettings.getSetting(aggregate);
            
            if (setting.enabled != otherSetting.enabled)
                return true;
        }
        return false;
    }
    
    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof AggregateViewSettings)) return false;
        Hashtable newSettings = ((AggregateViewSettings)obj).aggregateToSettingMap;
        // With equal sizes, finding an entry in the other map for each of this array's aggregates
        // means both maps hold the same keys.
        if (aggregateToSettingMap.size() != newSettings.size()) return false;
        for (int i = 0; i < aggregates.length; i++) {
            Aggregate aggregate = aggregates[i];
            Setting setting = this.getSetting(aggregate);
            Setting otherSetting = (Setting)newSettings.get(aggregate);
            if (otherSetting == null) return false;
            if (!setting.equals(otherSetting)) return false;
        }
        return true; // Gleiche Maps
    }
}
