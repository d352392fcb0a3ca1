package com.garravan.kemro.kvs.keplast.tig.standstillreason;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeEvent;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;
import com.garravan.util.EventListenerList;

import java.util.ResourceBundle;
import java.util.Vector;

public class StandstillTextsDataModel implements IStandstillTextsDataModel {
	/**
	 * list of listeners for changes in the datamodel
	 **/
	protected EventListenerList listenerList = new EventListenerList();

    /**
     * Groups are reused across reloads: indices below miGroupCountNew were filled in the current
     * load, and the rest are stale until addDataFinished trims them.
     */
    private Vector mDataGroups = new Vector();
    private int miGroupCountNew;
    
    
    private class DataGroup {
        String groupName;
        int grpId;
        KvDefaultTableModel tableModel;
        
        public DataGroup() {
            super();
            this.groupName = null;
            this.grpId = 0;
            tableModel = new KvDefaultTableModel(new String[] {""}, "", new int[1]);
        } 
    }
    
    
    /**
     * Registers a listener for changes of the data model
     **/
    public void addChangedListener(DataModelChangeListener listener) {
        listenerList.add(DataModelChangeListener.class, listener);
    }

    
    /**
     * Unregisters a listener for changes of the data model. If a listener gets
     * not unregistered, it may cause a memory leak!
     **/
    public void removeChangedListener(DataModelChangeListener listener) {
        listenerList.remove(DataModelChangeListener.class, listener);
    }
	
	
	protected void fireModelChanged(int reason) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		DataModelChangeEvent e = null;
		// The listener list stores class/listener pairs, so the loop steps by two from the end.
		// The event object is created only if at least one listener matches.
		for (int i=listeners.length -2; i>=0 ; i-=2) {
			if (listeners[i] == DataModelChangeListener.class) {
				if (e == null) {
					e = new DataModelChangeEvent(this, reason);
				}
				((DataModelChangeListener)listeners[i+1]).stateChanged(e);
			}
		}
	}
	
	
	
	public int getNumberOfGroups() {
		return mDataGroups.size();
	}
	
	
	
	public String getGroupName(int index) {
		return ((DataGroup)mDataGroups.elementAt(index)).groupName;
	}
	
	
	
	public void clear() {
		miGroupCountNew = 0;
	}




	public void addData(int groupId, int reasonId, String reason) {
	
        DataGroup currGroup = null;
        
        // The input must be ordered: a header entry with reason id 0 comes before that group's
        // reasons. For example, (3,0,"Tool") then (3,1,"Worn") makes group "Tool" with id 3 and
        // one row.
        if (reasonId == 0) {
            // reason id 0 starts a new group
            if (mDataGroups.size() < miGroupCountNew + 1) {
                currGroup = new DataGroup();
                mDataGroups.addElement(currGroup);
            } else {
                currGroup = (DataGroup) mDataGroups.elementAt(miGroupCountNew);
                currGroup.tableModel.removeAll();
            }
            currGroup.groupName = reason;
            currGroup.grpId = groupId;
            miGroupCountNew++;
        } else {
            // A reason that arrives before any header goes into a group with an empty name. That
            // group is not counted in miGroupCountNew, so each such entry appends another dummy,
            // and addDataFinished removes them again.
            if (miGroupCountNew == 0) {
                // there was no group, create a dummy group
                currGroup = new DataGroup();
                currGroup.groupName = "";
                mDataGroups.addElement(currGroup);
            } else
                currGroup = (DataGroup)mDataGroups.elementAt(miGroupCountNew - 1);
            currGroup.tableModel.addRow(new Object[] {new StandstillReasonText(reasonId, reason)});
        }
	}
	
	
	
	public void addDataFinished() {
		// This drops groups left over from a longer earlier load. With 5 held and 3 read, the loop
		// removes the last element twice.
		if (mDataGroups.size() > miGroupCountNew) {
			for (int i=miGroupCountNew, len=mDataGroups.size(); i < len; i++) {
				mDataGroups.removeElementAt(mDataGroups.size() - 1);
			}
		}
		// Reason 0 is the only code the mask reacts to with a rebuild of its tabs.
		fireModelChanged(0);
	}
	
	
	
	public KvDefaultTableModel getGroupModel(int index) {
		return ((DataGroup)mDataGroups.elementAt(index)).tableModel;
	}
    
    
    /**
    * Informs the model that the locale has changed, so the column headers of the tables have to be updated
    */
    public void changeLocale(ResourceBundle res) {
        DataGroup d = null;
        for(int i = 0; i < mDataGroups.size(); i++){
            d = (DataGroup)mDataGroups.elementAt(i);
            // set translated Columnheader for each table
            ((KvAbstractTableModel)d.tableModel).setTableHeader(new String[]{res.getString("SSR_COL0")});
        }
        d=  null;
    }

    public int getGroupId(int groupIndex) {
        return ((DataGroup)mDataGroups.elementAt(groupIndex)).grpId;
    }


    public StandstillReasonText getReason(int groupIndex, int reasonIndex) {
        DataGroup grp = (DataGroup)mDataGroups.elementAt(groupIndex);
        // Rows hold a single StandstillReasonText in column 0; reasonIndex is the row index, not
        // the reason id.
        return (StandstillReasonText)grp.tableModel.getValueAt(reasonIndex, 0);
    }
}
