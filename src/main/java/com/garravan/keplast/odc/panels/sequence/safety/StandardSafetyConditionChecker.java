/*
 * Runs the machine's safety conditions against the sequence shown in a graph panel. The
 * constructor loads the condition factory named in the editor configuration by reflection.
 * checkConditions asks that factory for conditions, binds each one to the panel's aggregates,
 * evaluates them and remembers the failures. getMessageString then passes those failures to the
 * factory to build the user message, so it should be called after checkConditions.
 */
package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.util.Vector;

public class StandardSafetyConditionChecker {

    private Sequence sequence = null;
    private IGraphPanel graphPanel = null;
    
    private ISafetyConditionFactory factory;
    
    private ISafetyCondition[] conditionsNotOk = null;
    
    public StandardSafetyConditionChecker(IGraphPanel graphPanel) {
        this.graphPanel = graphPanel;
        this.sequence = (Sequence)graphPanel.getGraph().getRoot();

        // With no class configured, the factory stays null until setSafetyConditionFactory is
        // called. Any loading or cast failure falls back to the inner factory, which supplies no
        // conditions.
        String className = ODCEditorConfiguration.sStandardSequencerSafetyFactoryClass;
        if (className != null) {
            try {
                Class factoryClass = Class.forName(className);
                factory = (ISafetyConditionFactory)factoryClass.newInstance();
            } catch(Exception e) {
                factory = new SafetyConditionFactoryImpl();
            }
        }
    }

    public boolean checkConditions() {
        
        ISafetyCondition[] conditions = null;
        if( factory != null){
            conditions = factory.getSafetyConditions(graphPanel.getAggregates());
        }
        // No factory or no conditions counts as failure, so the fallback factory always yields
        // false.
        if( conditions == null){
            return false;    
        }
        
        Vector condNotOk = new Vector();
        
        for (int i = 0; i < conditions.length; i++) {
            ISafetyCondition condition =  conditions[i];
            condition.setAggregates(graphPanel.getAggregates());

            // Conditions whose aggregates are missing are skipped; COND_SKIPPED and COND_OK
            // results both pass.
            if( !condition.hasRequiredAddregates() ){
                System.out.println("SkipCondition [missing aggregates]: "+condition);
            } else {
                int iCondResult = condition.checkCondition(sequence);
                if( iCondResult == ISafetyCondition.COND_NOT_OK){
                    condNotOk.addElement(condition);
                }
            }
        }
        boolean bResultOK = condNotOk.isEmpty();
        if( bResultOK ){
            // Cleared on success so the message reflects this run.
            conditionsNotOk  = null;
        } else {
            // The array type is ISafetyCondition, so any ISafetyCondition implementation can be
            // stored.
            conditionsNotOk = new ISafetyCondition[condNotOk.size()];
            condNotOk.copyInto(conditionsNotOk);
        }
        return bResultOK;
    }
    
    public String getMessageString() {
        if( factory != null){
            // Only the extended factory receives the failed conditions; it gets null after a
            // passing check or before any check.
            if (factory instanceof ISafetyConditionFactory2) {
                return ((ISafetyConditionFactory2)factory).getLocalizedMessageString(graphPanel.getMessageProvider(),conditionsNotOk);
            } else {
                return factory.getLocalizedMessageString(graphPanel.getMessageProvider());
            }
        } else {
            return "No message!";
        }
    }
    
    public void setSafetyConditionFactory(ISafetyConditionFactory factory) {
        this.factory = factory;
    }

    private class SafetyConditionFactoryImpl implements ISafetyConditionFactory {
        public String getLocalizedMessageString(IMessageProvider messageProvider) {
            return messageProvider.getString("SafetyDialogImpl.Message"); 
        }
        public ISafetyCondition[] getSafetyConditions(Aggregate[] aggregates) {
            return null;
        }
    }
}
