package com.garravan.keplast.odc.panels.sequence.safety;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.utils.IMessageProvider;

/**
 * A rule that one aggregate's movement needs another aggregate in a given position.
 */
public interface ISafetyCondition {

    public static final int COND_NOT_OK = 0;
    public static final int COND_OK = 1;
    /**
     * COND_SKIPPED means the rule does not apply to this sequence; the checker does not count it
     * as a failure.
     */
    public static final int COND_SKIPPED = 2;
    
    /**
     * set the related aggregates of this condition
     * @param aggregates aggregates which are used by the machine
     */
    public void setAggregates(Aggregate[] aggregates);
    
    /**
     *  Test if the required aggregates are used by machine 
     * @return true: all required aggregate are used by machine, false: otherwise
     */
    public boolean hasRequiredAddregates();
    
    
    /**
     * check condition
     * @param sequence actual sequence
     * @return  COND_OK, COND_NOT_OK or COND_SKIPPED 
     */
    public int checkCondition(Sequence sequence );
    
    /**
     * get the error message of the condition
     * @return the error message
     */
    public String getTranslatedErrorMessage(IMessageProvider messageProvider);
}
