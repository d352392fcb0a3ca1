package com.garravan.kemro.kvs.keplast.spc.data;

import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.UncheckedException;

/**
 * Variable Data Element for combination variables. This class can be used in
 * the GUI tree.
 */
public class SpcCombiVarData extends PdSvData implements Cloneable {

    private PdSvData[] pdData;

    private String combiName;

    private String[] description;

    /**
     * Create a new SpcCombiVarData object.
     * 
     * @param combi name of the combination variable (parent)
     * @param description names of all variables in the combi variable
     * @param varName name of this variable
     * @param pdSvData respective data information
     * @param initChildData true, if a list of child data should be constructed
     */
    public SpcCombiVarData(String combi,
                           String[] description,
                           String varName,
                           PdSvData pdSvData,
                           boolean initChildData) {
        setData(pdSvData);
        combiName = combi;
        this.description = description;
        pdData = new PdSvData[description.length];
        // varName must be one of the description entries, otherwise index -1 throws.
        pdData[getIndex(varName)] = pdSvData;
        if (initChildData) {
            initChildren();
        }
    }

    private SpcCombiVarData() {
        // private constructor for cloning
    }

    private void setData(PdSvData pdSvData) {
        setIecType(pdSvData.getIecType());
        setSvId(pdSvData.getSvId());
        copyAttributes(pdSvData, this);
    }

    private void copyAttributes(PdSvData source, PdSvData target) {
        target.setColor(source.getColor());
        target.setDispScale(source.isDispScale());
        target.setFlMeanValCount(source.getFlMeanValCount());
        target.setLowerLimit(source.getLowerLimit());
        target.setLowerTol(source.getLowerTol());
        target.setLowerWarn(source.getLowerWarn());
        target.setSampleCnt(source.getSampleCnt());
        target.setSetMean(source.getSetMean());
        target.setUpperLimit(source.getUpperLimit());
        target.setUpperTol(source.getUpperTol());
        target.setUpperWarn(source.getUpperWarn());
        target.setVisible(source.isVisible());
    }

    private int getIndex(String varName) {
        for (int i = 0; i < description.length; i++) {
            if (description[i].equals(varName))
                return i;
        }
        return -1;
    }

    public PdSvData[] getData() {
        for (int i = 0; i < pdData.length; i++) {
            // Each child is overwritten with the combination's mean and sample counts before being
            // returned, so the whole group shares one setting. A slot that was never filled throws
            // NullPointerException here.
            pdData[i].setFlMeanValCount(getFlMeanValCount());
            pdData[i].setSampleCnt(getSampleCnt());
        }
        return pdData;
    }

    /**
     * Store the received data with the respective name.
     * 
     * @param varName respective variable name
     * @param pdSvData new data
     */
    public void addData(String varName, PdSvData pdSvData) {
        pdData[getIndex(varName)] = pdSvData;
    }

    /**
     * Set the representative data and copy required attributes.
     */
    public void complete() {
        // Element 0 is the representative variable; the type is then forced to 19 so SpcTreeFilter
        // treats the entry as a combination.
        setData(pdData[0]);
        setIecType(19);
    }

    /**
     * Create a new object and copy the relevant settings.
     */
    public Object clone() {
        SpcCombiVarData newData = new SpcCombiVarData();
        newData.description = description;
        newData.combiName = combiName;
        // The clone shares the same pdData array and description with the original, so addData()
        // on either one changes both.
        newData.pdData = pdData;
        newData.setSvId(getSvId());
        newData.setIecType(getIecType());
        copyAttributes(this, newData);
        return newData;
    }

    private void initChildren() {
        // The loop starts at 1 because slot 0 is the representative variable. Only slots still
        // empty are filled, each with a temporary variable that copies this object's attributes.
        for (int i = 1; i < pdData.length; i++) {
            if (pdData[i] == null) {
                PdSvData tmpChildData = new PdSvData();
                try {
                    KVariable childVar = HmiVariableService.getService()
                            .getTempVariable(description[i], false);
                    tmpChildData.setSvId(childVar.getId());
                    tmpChildData.setIecType(childVar.getIecType());
                    copyAttributes(this, tmpChildData);
                    pdData[i] = tmpChildData;
                } catch (Exception ex) {
                    // The checked service failure is wrapped, so the constructor does not have to
                    // declare it.
                    throw new UncheckedException("Initializing combi child data failed!", ex);
                }
            }
        }
    }
}
