/*
 * Configures a recipe mask for sequence data. The constructor sets title, icon and display level
 * and ties the load, save and save-as buttons to enable variables. The overridden hooks give the
 * base mask its variable name, storage, text bundle and data state codes.
 */
package com.garravan.keplast.odc.utils;

import com.garravan.kemro.kvs.keplast.recipe.AbsRecipeMask;
import com.garravan.kemro.kvs.recipe.data.DefaultKPVarGroupStorage;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.odc.IODCEditorImages;

import system.hmi.ODCTeachModeActiveController;

public class SequenceDataMask extends AbsRecipeMask implements IODCEditorImages {
    
    private ODCTeachModeActiveController teachModeActiveController = null;

    public static final String sVAR_SEQUENCEDATANAME = "system.sv_sSequenceData";
    
    protected static final String sRESOUCRE = "com.garravan.keplast.odc.text.SequenceDataMask_texts";

    public SequenceDataMask() {

        super("SequenceData");
        setTitle("Sequence Data");
        setIconName(SEQUENCE_DATA);
        setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);
        // checkAccess guards against null, which this field would be if the base constructor
        // called it before this line.
        teachModeActiveController = new ODCTeachModeActiveController();
        
        setEnabledSV("system.sv_DataActionsEnable.bSequenceDataLoad", buttonLoad);
        setEnabledSV("system.sv_DataActionsEnable.bSequenceDataSave", buttonSave);
        // Save and save-as share one enable variable, so they are always enabled or disabled
        // together.
        setEnabledSV("system.sv_DataActionsEnable.bSequenceDataSave", buttonSaveAs);
    }
    
    public boolean checkAccess() {
        boolean bTeachMode = false;
        if (teachModeActiveController != null) {
            bTeachMode = teachModeActiveController.isTeachMode();
        }
        // Access is denied while teach mode is active whatever the base check says; otherwise the
        // base result decides.
        if (bTeachMode == false && super.checkAccess()) {
            return true;
        }
        return false;
    }

    protected String getVariableDataName() {

        return sVAR_SEQUENCEDATANAME;
    }

    protected AbstractVarGroupStorage getVarGroupStorage() {

        return new DefaultKPVarGroupStorage(null, "VG_SequenceData"); 
    }

    protected String getResourceBundleName() {

        return sRESOUCRE;
    }
    
    protected int getDataStateRead() {

        return 7;
    }
    
    protected int getDataStateWrite() {
        
        return 8;
    }
}
