/*
 * Loads the standstill reason texts from a PLC array of structs into a StandstillTextsDataModel.
 * The base class gets the names of the change flag, length and array variables and the struct
 * members; buildModel receives one vector per member, in that order, and replays the elements into
 * the model.
 */
package com.garravan.kemro.kvs.keplast.tig.standstillreason;

import com.garravan.kemro.kvs.keplast.tig.vartextlist.AbstractVarTextListDataModel;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

import java.util.Vector;

public class TIGStandstillTextsCtrl extends AbstractVarTextListDataModel {

    private IStandstillTextsDataModel mModel = new StandstillTextsDataModel();

    public TIGStandstillTextsCtrl() {
        super("TIG.sv_TIGHmi.machineStatus.bStandStillReasonTextsChanged",
            "TIG.sv_TIGHmi.machineStatus.iStandStillReasonTextsLength",
            "TIG.sv_TIG.machineStatus.StandstillReasonTexts",
                // members of the struct
                new String[] {"sText", "iGrp", "iNo"});
        
        try {
            // Loads the current list once at construction; a failure here is only printed.
            listChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Called when the array on the PLC side has changed.
     * @param dataVectors the 3 data Vectors holding the return values of the array elements
     */
    protected void buildModel(Vector[] dataVectors) {
        mModel.clear();
        
        KVariable kVarTemp = null;
        int groupId = 0;
        int reasonId = 0;
        String text = null;
        
        // Element order matters: a reason number of 0 starts a group named by its text, and later
        // entries join the most recent group, so (1,0,"Mold") then (1,1,"Clean") gives group
        // "Mold" with one row.
        for (int i=0, laenge = dataVectors[0].size(); i < laenge; i++) {
            // An element whose value cannot be read is skipped, and the remaining elements are
            // still added.
            try {
                kVarTemp = (KVariable) dataVectors[0].elementAt(i);
                text = kVarTemp.getStringValue();
    
                kVarTemp = (KVariable) dataVectors[1].elementAt(i);
                groupId = kVarTemp.getIntValue();
                
                kVarTemp = (KVariable) dataVectors[2].elementAt(i);
                reasonId = kVarTemp.getIntValue();
                
                mModel.addData(groupId, reasonId, text);
            } catch (VartypeException ex) { ex.printStackTrace(); }
        }
        
        mModel.addDataFinished();
    }


    public IStandstillTextsDataModel getDataModel() {
        return mModel;
    }
}
