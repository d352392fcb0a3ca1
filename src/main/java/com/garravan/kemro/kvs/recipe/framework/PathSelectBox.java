package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;

import espial.datasource.ReadWriteAccess;
import espial.datasource.list.ListDataSource;
import espial.datasource.list.MutableListDataSource;

import java.util.Enumeration;

/**
 * Selection box for the configured recipe paths, optionally with a TIG host entry.
 */
public class PathSelectBox extends KvAbstractSelectListStd {
    protected static String TIGHOST = "TIG Host";
    private boolean bTIGActive = false;

    /**
     * List model that appends the TIG host as last entry.
     */
	private static class PathSelectModel extends KvDefaultListModel
	{
	    final PathSelectBox owner;

	    public PathSelectModel(PathSelectBox box)
	    {
	        this.owner = box;
	    }

	    public int getDataCount()
	    {
	    	// One extra row is reported past the stored paths; that last index always maps to the
	    	// TIG host entry.
	    	return super.getDataCount() + 1;
	    }

		public int indexOf(Object obj)
		{
			// TIGHOST is matched by value with equals, so any equal string finds the last index.
			if (TIGHOST.equals(obj))
			{
				return getDataCount()-1;
			}
			return super.indexOf(obj);
		}

		public Object getData(int i)
		{
			return i == (getDataCount()-1)? TIGHOST :super.getData(i);
		}

		public int indexOfRef(Object object)
		{
			if (TIGHOST.equals(object))
			{
				return getDataCount()-1;
			}
			return super.indexOfRef(object);
		}
	}

    private int iChangeCounter = 0;

    KvsRecipeCfg  cfg;

    /**
     * Creates a new PathSelectBox object.
     */
    public PathSelectBox()
    {
        this(false);
    }

    /**
     * Creates a new PathSelectBox object.
     */
    public PathSelectBox(boolean bTIGActive)
    {
        this.bTIGActive = bTIGActive;
        if (bTIGActive == true) setModel(new PathSelectModel(this));
    }

    /**
     * Checks whether the TIG host entry is selected.
     */
    public boolean isTIGHostSelected()
    {
        // The TIG entry is always the last index, so it is only reported while the TIG model is
        // active.
        if (bTIGActive == true
            && super.getSelectedIndex() == ((ListDataSource)this.getModel()).getDataCount()-1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void initControl()
    {
    }


    /**
     * Method to force the combobox to update its content.
     */
    public void showPopup()
    {
       checkForModelUpdate();
       super.showPopup();
    }

    /**
     * Get the selected path, without any \ no drive
     */
    public String getSelectedPath()
    {
       int iDrvId = super.getSelectedIndex();
       // Indexes past the configured paths give null; this covers the TIG entry, whose index
       // equals the path count.
       if (iDrvId < 0 || iDrvId >= cfg.getRecipePaths().size())
         return null;
       else
         return (String)cfg.getRecipePaths().elementAt(iDrvId);
    }

    /**
     * Check, if drive of selected path exists.
     */
    public boolean selectedDriveExists()
    {
        try
        {
           // A null drive also means the TIG entry, which counts as existing.
           if (getSelectedDrive() == null) return isTIGHostSelected();
           else
           {
               if (isTIGHostSelected()==true)
               {
                   return true;
               }
               else
               {
                   if (FileUtils.dirExists(getSelectedDrive()) == false) return false;
                   else                               return true;
               }
           }
        }
        catch (Exception e) { return false; }
    }

    /**
     * Getting the selected drive, root of path
     */
    public String getSelectedDrive()
    {
       int iDrvId = super.getSelectedIndex();
       // This assumes the drive roots and the path names share the same order and indexing.
       if (iDrvId < 0 || iDrvId >= cfg.getRecipeDriveRoots().size())
         return null;
       else
         return (String)cfg.getRecipeDriveRoots().elementAt(iDrvId);
    }

    /**
     * Returns the selected index
     */
    public int getSelectedIndex()
    {
        return super.getSelectedIndex();
    }

    /**
     * Sets the configuration object
     */
    public void setConfig(KvsRecipeCfg c)
    {
		cfg = c;
		iChangeCounter = c.getStateChanged() + 1;
    	// cfg must be set before showPopup or the path getters are called, otherwise they throw a
    	// NullPointerException.
    	checkForModelUpdate();
    }


    /**
     * Checks configuration for new content.
     */
    private void checkForModelUpdate()
    {
    	int chg = cfg.getStateChanged();
       	// The list is rebuilt only when the config's change counter moves, so repeated popups cost
       	// nothing.
       	if( iChangeCounter != chg )
    	{
            // The old selection is kept by value so it can be restored after the rebuild if the
            // same name still exists.
            Object oldSelection = this.getSelectedItem();

    	    KvListModelInterface model = this.getModel();
            ((ReadWriteAccess)model).writeBegin();
            ( (MutableListDataSource)model ).removeAll();
            Enumeration names = cfg.getRecipePathNames().elements();
            while (names.hasMoreElements())
            {
                ( (MutableListDataSource)model ).addData( names.nextElement() );
            }
            ((ReadWriteAccess)model).writeFinish();

            int index = -1;
            if (oldSelection!=null)
            {
                index = (( ListDataSource )model).indexOf(oldSelection);
            }

            if (index > -1)
            {
                this.setSelectedIndex(index);
            }
            else
            {
            	// If the old entry has disappeared the first entry is selected; on an empty list
            	// index 0 may hold the TIG entry or nothing.
            	this.setSelectedIndex(0);
            }
        }
        // The counter is stored after the rebuild, so the next call skips until the config changes
        // again.
        iChangeCounter = chg;
    }
}
