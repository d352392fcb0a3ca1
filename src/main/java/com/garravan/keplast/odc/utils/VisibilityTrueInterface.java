/*
 * A visibility control that reports its target as always enabled and always visible, with no state
 * or conditions.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.util.VisibilityCtrlInterface;

public class VisibilityTrueInterface implements VisibilityCtrlInterface {

    /* (non-Javadoc)
     * @see com.garravan.util.VisibilityCtrlInterface#isEnabled()
     */
    public boolean isEnabled() {

        return true;
    }

    /* (non-Javadoc)
     * @see com.garravan.util.VisibilityCtrlInterface#isVisible()
     */
    public boolean isVisible() {

        return true;
    }

}
