package com.garravan.kemro.kvs.keplast.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.util.KvsMaskList;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;

import java.util.Enumeration;

/**
 * extension of KvsMaskChangeButton for variant mask management
 */
public class KvsMaskChangeButtonVariant extends KvsMaskChangeButton
{
	/** Category for output */
	private static Category CAT = Category.getInstance(KvsMaskChangeButtonVariant.class.getName());

	/**
	 * set a new variant mask at this button
	 * @param key variable defining variant
	 * @param base base mask ID
	 */
	public void setMaskVariant(String key, String base)
	{
		setMask(KvsMaskList.getInstance().getMaskVariant(key, base));
	}

	/**
	 * add new sub mask
	 * @param id ID of submask to be added
	 */
	public void addSubMask(String id)
	{
		// Ids that resolve to no mask are ignored and nothing is added.
		KvsMask mask = (KvsMask) KvFrame.getInstance().getMaskInstance(id);
		if (mask != null) this.addSubMask(mask);
	}

	/**
	 * add new sub mask
	 * @param id ID of submask to be added
	 * @param pos index, where the submask is added
	 */
	public void addSubMask(String id, int pos)
	{
		KvsMask mask = (KvsMask) KvFrame.getInstance().getMaskInstance(id);
		if (mask != null) this.addSubMask(mask, pos);
	}

	/**
	 * add new variant sub mask
	 * @param key variable defining variant
	 * @param base base ID of submask to be added
	 */
	public void addSubMaskVariant(String key, String base)
	{
		// Variant id is turned into a mask id first; if no mask instance exists, the call does
		// nothing.
		KvsMask mask = (KvsMask) KvFrame.getInstance().getMaskInstance(KvsMaskList.getInstance().getMaskVariant(key, base));
		if (mask != null) this.addSubMask(mask);
	}

	/**
	 * add new variant sub mask
	 * @param key variable defining variant
	 * @param base base ID of submask to be added
	 * @param pos index, where the submask is added
	 */
	public void addSubMaskVariant(String key, String base, int pos)
	{
		KvsMask mask = (KvsMask) KvFrame.getInstance().getMaskInstance(KvsMaskList.getInstance().getMaskVariant(key, base));
		if (mask != null) this.addSubMask(mask, pos);
	}

	/**
	 * add new submask to the sub-mask menu of the button
	 * @param mask new submask
	 */
	public void addSubMask(KvsMask mask)
	{
		// Sub mask goes to this button's own mask; with no mask instance the call does nothing and
		// the menu flag stays unchanged.
		KvsMask maskAct = null;

		try
		{
			maskAct = (KvsMask) this.getMaskInstance();
			if (maskAct != null)
			{
				// Menu flag is set before adding, so the button opens a menu and does not change
				// straight to the mask.
				this.setOpenMenu(true);
				maskAct.addSubMask(mask);
			}
		}
		catch (Exception ex)
		{
			// Failures are shown to the user and logged, never thrown.
			KvMessageDialog.showException(ex, false, null);
			CAT.error("Error in installing submasks - " + ex.getMessage());
		}
	}

	/**
	 * add new submask to the sub-mask menu of the button
	 * @param mask new submask
	 * @param pos index, where the submask is added
	 */
	public void addSubMask(KvsMask mask, int pos)
	{
		KvsMask maskAct = null;

		try
		{
			maskAct = (KvsMask) this.getMaskInstance();
			if (maskAct != null)
			{
				this.setOpenMenu(true);
				maskAct.addSubMask(mask, pos);
			}
		}
		catch (Exception ex)
		{
			KvMessageDialog.showException(ex, false, null);
			CAT.error("Error in installing submasks - " + ex.getMessage());
		}
	}

	/**
	 * get a list of the element of the sub-mask menu
	 * @return list of sub masks
	 */
	public Enumeration getSubMasks()
	{
		KvsMask mask = (KvsMask) this.getMaskInstance();
		if (mask != null) return mask.getSubMasks();
		// Null, not an empty enumeration, when the button has no mask instance.
		return null;
	}

	/**
	 * remove submask
	 * @param mask submask to be removed
	 */
	public void removeSubMask(KvsMask mask)
	{
		KvsMask maskInstance = (KvsMask) getMaskInstance(); 
		
		if (maskInstance != null)
			maskInstance.removeSubMask(mask);
	}

	/**
 	 * set display level of this mask
 	 * @param level display level
 	 */
	public void setMaskDisplayLevel(int level)
	{
 		KvMask mask;

		try
		{
 			mask = this.getMaskInstance();
			// No null check here, so a missing mask ends up in the catch block and is only logged.
			mask.setDisplayLevel(level);
		}
		catch (Exception ex)
		{
			CAT.error("Error in setting display level - " + ex.getMessage());
		}
	}
    
}
