package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kvs.pdp.common.TreeFilter;
import com.garravan.kemro.plc.network.SvId;

/**
 * Filter for the SPC compact variable selection tree.
 */
public class SpcTreeFilter extends TreeFilter {

    /**
     * Create a new tree filter.
     * 
     * @param filterList array of SvId, which should NOT be contained in the
     *            tree
     */
    public SpcTreeFilter(SvId[] filterList) {
        super(filterList);
    }

    /**
     * Returns false for the types 19, 20 and 29, otherwise true.
     */
    public boolean isValidType(int type) {
        // Type 19 is the IEC type that SpcCombiMessData and SpcCombiVarData report for combination
        // variables.
        if (type != 19
                && type != 20
                && type != 29) {
            return true;
        } else {
            return false;
        }
    }
}
