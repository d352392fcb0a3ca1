/*
 * Popup menu entry titled "Robot"; no icon is set and getMainMask returns null, so no mask is
 * linked.
 */
package system.hmi;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.keplast.widgets.menu.IPopupMask;

public class PopupMaskRobot extends KvsMask implements IPopupMask 
{
	public PopupMaskRobot()
	{
		setShortTitle("Robot");
	}

	public KvMask getMainMask() 
	{
		return null;
	}

}
