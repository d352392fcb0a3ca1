package com.garravan.kemro.kvs.keplast.tig.standstillreason;

import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;

import java.util.ResourceBundle;

/**
 * This interface defines the methods the data model of standstill reasons for
 * the TIG has to implement.
 **/
public interface IStandstillTextsDataModel {
	/**
	 * Registers a listener for changes of the data model
	 **/
	public void addChangedListener(DataModelChangeListener listener);
    
    
	/**
	 * Unregisters a listener for changes of the data model. If a listener gets
	 * not unregistered, it may cause a memory leak!
	 **/
	public void removeChangedListener(DataModelChangeListener listener);
    
    
    /**
     * Returns the number of different groups for standstill reasons.
     **/
    public int getNumberOfGroups();
    
    /**
     * Returns the name of a specific group.
     * @param groupIndex the index of the group (!NOT the identifier)
     **/
    public String getGroupName(int groupIndex);
    
    
    /**
     * Returns the ID for a specific group.
     * @param groupIndex the index of the group (!NOT the identifier)
     **/
    public int getGroupId(int groupIndex);
    
    
    /**
     * Returns a specific reason
     * @param groupIndex the index of the group (!NOT the identifier)
     * @param reasonIndex the index of the reason
     **/
    public StandstillReasonText getReason(int groupIndex, int reasonIndex);
    
    
    /**
     * Returns the table model for a specific group.
     * @param index the index of the group (!NOT the identifier)
     **/
    public KvDefaultTableModel getGroupModel(int index);
    
    
    /**
     * Clears the internal model. Needed for reading the data from PLC.
     * The clear method must be called for every data list from PLC.
     **/
    public void clear();
    
    
    /**
     * Adds another standstill reason for a group to the model.
     * @param groupId the id of the group the standstill reason to add belongs to
     * @param reasonId the id of the standstill reason
     * @param reason the standstill reason to add
     **/
    public void addData(int groupId, int reasonId, String reason);
    
    
    /**
     * Called after filling the model to signalize the end of creating the model. 
     **/
    public void addDataFinished();
    
    
    /**
    * Informs the model that the locale has changed, so the column headers of the tables have to be updated
    */
   public void changeLocale(ResourceBundle res);
}
