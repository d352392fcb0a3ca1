/*
 * Inverts the parent: enabled only while the sequence is not editor-controlled.
 */
package system.hmi;

public class ODCEditDisabledController extends ODCEditEnabledController {

    public boolean isEnabled()
    {

    	return !super.isEnabled();

    }

}
