/*
 * Popup menu entry titled "Setup" with its own icon, whose main mask is fetched once by class name
 * from the frame at construction and returned by getMainMask.
 */
package system.hmi;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.keplast.widgets.menu.IPopupMask;

public class PopupMaskSetup extends KvsMask implements IPopupMask 
{
	private KvMask	mask = null;
	
	public PopupMaskSetup()
	{
		setShortTitle("Setup");
		setIconName("system.hmi.images.iconSetup.gif");
		mask = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.keplast.mask.SetupMaskVersionInfo");
	}

	public KvMask getMainMask() 
	{
		return mask;
	}
}
