package com.garravan.kemro.kvs.keplast.easymold.widgets;

/**
 * Default EMWizard Panel
 */
 public class DefaultEMWizardPanel extends AbsEMWizardPanel {    

    /**
     * the default panel has no menu actions
     */
    protected void createMenuActions() {
    }
}
