/*
 * Popup menu entry titled "Sequencer" whose main mask is the editor mask. The constructor looks
 * the mask up once from the frame, and getMainMask returns that reference.
 */
package system.hmi;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.keplast.widgets.menu.IPopupMask;

public class PopupMaskSequencer extends KvsMask implements IPopupMask 
{
	private KvMask	mask = null;
	
	public PopupMaskSequencer()
	{
		setShortTitle("Sequencer");
		setIconName("com.garravan.keplast.odc.images.iconMonitor.gif");
		mask = KvFrame.getInstance().getMaskInstance("com.garravan.keplast.odc.EditorMask");
	}

	public KvMask getMainMask() 
	{
		return mask;
	}

}
