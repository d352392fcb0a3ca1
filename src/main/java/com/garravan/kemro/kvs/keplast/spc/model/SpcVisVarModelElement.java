/*
 * Holds one monitored PLC variable of an SPC chart model, adding warning and tolerance limits, a
 * set mean, alarm actions and monitoring flags to the display data of VisVarModelElement.
 * setVarData takes the limits from a PdSvData, then looks the variable's name up in the settings
 * array named by SpcGlobalConfig. If the name is there it reads that slot's TolAction, WarnAction,
 * ErrMonActive and WarnMonActive entries; if not, it writes the name into the first empty slot,
 * and the 1-based slot number is kept in m_PdmArrayIndex. update rereads those settings for
 * elements that own a slot, takes new limits from incoming data, fires VarModelChangeEvents on the
 * model when something differs and then delegates to the base update. getVarData turns the stored
 * doubles back into PdSvData, and getElementChanges reports differences between two elements as a
 * bit mask.
 */
package com.garravan.kemro.kvs.keplast.spc.model;

import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.pdp.common.ListNode;
import com.garravan.kemro.kvs.pdp.common.VarModelChangeEvent;
import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;

public class SpcVisVarModelElement extends VisVarModelElement
{
    // die Attribute der Elemente
    protected double m_upperWarn;
    /**
     * Limits are held as doubles for every type: for IEC type 14 they are 1 or 0, and for types
     * 11, 12 and 13 and for combi data they are HmiPdpService.INACTIVE.
     */
    protected double m_lowerWarn;
    protected double m_upperTol;
    protected double m_lowerTol;
    /**
     * Action codes copied from the TolAction and WarnAction entries of the settings slot; they
     * change only when a slot matching this variable's name has been read.
     */
    protected int m_warnAction;
    protected int m_tolAction;

    /**
     * Monitoring flags from the ErrMonActive and WarnMonActive entries; they stay false until a
     * matching settings slot has been read.
     */
    protected boolean m_errMonActive = false;
    protected boolean m_warnMonActive = false;

    // Um das erste Update erkennen zu koennen
    protected boolean m_init = false;
    /**
     * Target mean, stored as 1 or 0 when it arrives as a Boolean and as the plain number
     * otherwise; update forces it to 0 for types 11, 12 and 13.
     */
    double m_setMean;

    /**
     * getVarData hands this out as both the mean-value count and the sample count.
     */
    private int m_meanValCnt;  
    /**
     * 1-based slot of this variable in the settings array; 0 means no slot has been matched or
     * claimed yet, and update then skips rereading the settings.
     */
    private int m_PdmArrayIndex = 0;
    /**
     * Profile id, which is only stored and returned through setPId and getPId.
     */
    private int m_profileId;

public SpcVisVarModelElement()
{
	super();
	// The base constructor runs first, so every new element starts hidden, whatever visibility the
	// base class set.
	super.m_visible = false;
}

    /*==========================================================================*
     * PUTROUTINEN
     *==========================================================================*/

    public void setWarnAction(int wAction)
    {
        m_warnAction = wAction;
    }

    public void setTolAction(int tolAction)
    {
        m_tolAction = tolAction;
    }

    public void setUpperTol(double upperTol)
    {
        m_upperTol = upperTol;
    }

    public void setUpperWarn(double upperWarn)
    {
        m_upperWarn = upperWarn;
    }

    public void setLowerTol(double lowerTol)
    {
        m_lowerTol = lowerTol;
    }

    public void setLowerWarn(double lowerWarn)
    {
        m_lowerWarn = lowerWarn;
    }

    public void setSetMean(double setMean)
    {
        m_setMean=setMean;
    }

    public void setErrMonActive(boolean active) {
        m_errMonActive = active;
    }

    public void setWarnMonActive(boolean active) {
        m_warnMonActive = active;
    }

    public void setVarData(PdSvData varData)
    {

        // The base class handles the shared fields first; the limits below are then chosen by the
        // variable's IEC type.
        super.setVarData(varData);

	    if(m_variable.getIecType() == 14){
	    	// Type 14 limits arrive as Booleans and are stored as 1 or 0; for example, an upper
	    	// tolerance of true becomes 1.0.
	    	m_upperTol = ((Boolean)varData.getUpperTol()).booleanValue()==true?1:0;
	    	m_lowerTol = ((Boolean)varData.getLowerTol()).booleanValue()==true?1:0;
	    	m_upperWarn = ((Boolean)varData.getUpperWarn()).booleanValue()==true?1:0;
	    	m_lowerWarn = ((Boolean)varData.getLowerWarn()).booleanValue()==true?1:0;
	    }else if(m_variable.getIecType() == 12 || m_variable.getIecType() == 11  ||
                m_variable.getIecType() == 13 || (varData instanceof SpcCombiVarData)){
	    	// Types 11, 12 and 13 and combi data carry no usable limits, so all four are set to
	    	// INACTIVE. The combi check comes last, so combi data of type 14 still takes the
	    	// Boolean branch above.
	    	m_upperTol = HmiPdpService.INACTIVE;
	    	m_lowerTol = HmiPdpService.INACTIVE;
	    	m_upperWarn = HmiPdpService.INACTIVE;
	    	m_lowerWarn = HmiPdpService.INACTIVE;
	    }else{
	    	// Any other type must deliver Number objects; a different class throws
	    	// ClassCastException here, outside the try block below.
	    	m_upperTol = ((Number)varData.getUpperTol()).doubleValue();
	    	m_lowerTol = ((Number)varData.getLowerTol()).doubleValue();
	    	m_upperWarn = ((Number)varData.getUpperWarn()).doubleValue();
	    	m_lowerWarn = ((Number)varData.getLowerWarn()).doubleValue();

	    }

        // Combi Data als Dummy gespeichert keine weiteren Bearbeitungen
	    if((varData instanceof SpcCombiVarData)) return;

	    // The set mean may be a Boolean for any type and maps to 1 or 0; anything else must be a
	    // Number.
	    Object obj = varData.getSetMean();
	    if(obj instanceof Boolean ){
	    	m_setMean = ((Boolean)obj).booleanValue()==true?1:0;
	    }else{
	    	m_setMean = ((Number)obj).doubleValue();
	    }

        // Variable in PdmAlarming eintragen
        try
        {
            // The array name comes from SpcGlobalConfig, and only the length of the getBranches
            // result (depth 1) is used, as the number of slots to scan.
            SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();
            int tolAction = -1;
            int warnAction = -1;

            boolean fVarFound = false;
            HmiVariableService varService = HmiVariableService.getService();

            SvItem[] branch = varService.getNetworkClient()
            		    .getBranches(config.getSpcMonSettingsArrayName(),1);

            for(int ii=0; ii < branch.length; ++ii)
            {
                // Slots are 1-based in the PLC names, so loop index ii reads <array>[ii+1]; for
                // example, ii = 0 reads <array>[1].Variable.
                String vName = config.getSpcMonSettingsArrayName() + "["
                		+ (ii + 1) + "].Variable";
                KVariable pdmVar = varService.getVariable(vName);
                varService.readValue(pdmVar);
            	String str = (String) pdmVar.getValue();
            	// The element's variable must be a SysVarTextObject, whose name is the key stored
            	// in the array; a failed cast ends in the catch below and leaves the element
            	// without a slot.
            	String name = ((SysVarTextObject)(super.m_variable)).getName();

            	// A null entry fails this comparison and the slot is simply skipped.
            	if(!name.equals(str))
            	{
            	    continue;
            	}

            	// The matching slot number is kept so that update and getPdmArrayIndex can use it
            	// later.
            	m_PdmArrayIndex = ii + 1;
            	// lade Einstellungen von TolAction und WarnAction
            	vName = config.getSpcMonSettingsArrayName() + "[" +
            	m_PdmArrayIndex + "].TolAction";
                pdmVar = varService.getVariable(vName);
                tolAction = pdmVar.getIntValue();

                vName = config.getSpcMonSettingsArrayName() + "[" +
                m_PdmArrayIndex + "].WarnAction";
                pdmVar = varService.getVariable(vName);
                warnAction = pdmVar.getIntValue();

            	// Each setting is copied only when it differs from the value already held.
            	if(getTolAction()!= tolAction || getWarnAction()!= warnAction)
            	{
            	    setTolAction(tolAction);
            	    setWarnAction(warnAction);
            	}

                // lade Einstellungen von Errmon und Warnmon
            	boolean errMonActive = false;
                vName = config.getSpcMonSettingsArrayName() + "["
                + m_PdmArrayIndex + "].ErrMonActive";
                pdmVar = varService.getVariable(vName);
                errMonActive = pdmVar.getBooleanValue();

                boolean warnMonActive = false;
                vName = config.getSpcMonSettingsArrayName() + "["
                + m_PdmArrayIndex + "].WarnMonActive";
                pdmVar = varService.getVariable(vName);
                warnMonActive = pdmVar.getBooleanValue();

            	if(isErrMonActive()!= errMonActive || isWarnMonActive()!= warnMonActive)
            	{
            	    setErrMonActive(errMonActive);
                    setWarnMonActive(warnMonActive);
            	}

            	fVarFound = true;
            	// The search stops at the first match, so a name listed in two slots uses the
            	// lower one.
            	break;
            }
            // besorge freies ArrayFeld und trage neue Variable dort ein

            if(!fVarFound)
            {
                // The second pass runs only when no slot holds the name: the first slot whose
                // Variable entry is blank after trimming is claimed.
                for(int ii=0; ii < branch.length; ++ii)
                {
                    String vName = config.getSpcMonSettingsArrayName() + "["
                    		+ (ii + 1) + "].Variable";
                    KVariable pdmVar = varService.getVariable(vName);
                    varService.readValue(pdmVar);
                	String str = (String) pdmVar.getValue();

                	// A null entry throws here, which ends the search in the catch block.
                	if(str.trim().equals(""))
                	{
                	    // setze Variable
                	    pdmVar.setValue(((SysVarTextObject)(super.m_variable)).getName());
                	    // The name is set on the local variable object and also written to the
                	    // PLC, so a later lookup by name finds this slot.
                	    varService.writeValue(pdmVar
                                , ((SysVarTextObject)(super.m_variable)).getName(), false);

                	    // If every slot is taken, m_PdmArrayIndex keeps its previous value and the
                	    // actions and monitoring flags are left unchanged.
                	    m_PdmArrayIndex = ii + 1;

                	    fVarFound = true;
                	    break;
                	}
                }
            }

        }
        catch(Exception e)
        {
            // Any failure in the lookup, whether a service error or a failed cast, is only logged
            // at debug level; the limits and set mean assigned above stay in place.
            CAT.debug("PDP-Info:",e);
	    }

    }

    public void setInit(boolean isInit)
    {
        m_init = isInit;
    }

/*==========================================================================*
 * GETROUTINEN
 *==========================================================================*/

    public int getWarnAction()
    {
        return m_warnAction;
    }

    public int getTolAction()
    {
        return m_tolAction;
    }

    public double getUpperTol()
    {
        return m_upperTol;
    }

    public double getUpperWarn()
    {
        return m_upperWarn;
    }

    public double getLowerTol()
    {
        return m_lowerTol;
    }

    public double getLowerWarn()
    {
        return m_lowerWarn;
    }

    public double getSetMean()
    {
        return m_setMean;
    }

    public int getPdmArrayIndex()
    {
        // Returns 0 until setVarData has matched or claimed a settings slot.
        return m_PdmArrayIndex;
    }

    public boolean isErrMonActive()
    {
        return m_errMonActive;
    }

    public boolean isWarnMonActive()
    {
        return m_warnMonActive;
    }

	public PdSvData getVarData()
	{
		// Builds the data object that goes back to the PLC side from this element's current state.
		PdSvData varData = null;

		if(m_varData instanceof SpcCombiVarData) //Dummy SpcCombiVarData um Combi Vars einzupflegen
		{
        	// Combi data is filled in on a clone of the stored object rather than through the base
        	// getVarData, and its four limits are always reported as INACTIVE, whatever the fields
        	// hold.
        	varData = (SpcCombiVarData)((SpcCombiVarData)m_varData).clone();

	        varData.setDispScale(m_dispScale);
	        varData.setVisible(isVisible());
	        varData.setSvId(m_variable.getId());
	        varData.setIecType(m_variable.getIecType());

        	varData.setUpperLimit(new Double(m_upper));
        	varData.setLowerLimit(new Double(m_lower));

            varData.setSetMean(new Double(m_setMean));
            varData.setUpperTol(new Double(HmiPdpService.INACTIVE));
           	varData.setLowerTol(new Double(HmiPdpService.INACTIVE));
            varData.setUpperWarn(new Double(HmiPdpService.INACTIVE));
            varData.setLowerWarn(new Double(HmiPdpService.INACTIVE));
		}
		else
		{
			// Other data starts from the base result. Type 14 values go back as Booleans where any
			// stored value above 0 means true; the lower limits also map INACTIVE explicitly to
			// false.
			varData = super.getVarData();

			if(m_variable.getIecType() == 14){
		        varData.setUpperTol(new Boolean(m_upperTol>0?true:false));
		        varData.setLowerTol(m_lowerTol==HmiPdpService.INACTIVE?new Boolean(false):new Boolean(m_lowerTol>0?true:false));

                varData.setUpperWarn(new Boolean(m_upperWarn>0?true:false));
		        varData.setLowerWarn(m_lowerWarn==HmiPdpService.INACTIVE?new Boolean(false):new Boolean(m_lowerWarn>0?true:false));

                varData.setSetMean(new Boolean(m_setMean>0?true:false));


	    	}else{
    	    	varData.setUpperTol(new Double(m_upperTol));
        		varData.setLowerTol(new Double(m_lowerTol));

    	    	varData.setUpperWarn(new Double(m_upperWarn));
        		varData.setLowerWarn(new Double(m_lowerWarn));
                varData.setSetMean(new Double(m_setMean));
        	}
		}

        // Both counters take m_meanValCnt, and the colour is taken from the element's index.
        varData.setFlMeanValCount(m_meanValCnt);
        varData.setSampleCnt(m_meanValCnt);
		varData.setColor(getIdx());

        return varData;
    }

    public boolean isInit()
    {
        return m_init;
    }

    /**
	 * Vergleicht dieses Elemment mit einen anderen
	 */
	public boolean equals(Object obj)
	{
		// Two elements are equal when their variable ids match, whether the other object is an
		// element or a ListNode; any other object falls back to the base comparison.
		if(this == obj) return true;

		if(obj instanceof SpcVisVarModelElement){
    		return ((SpcVisVarModelElement)obj).getVariable().getId().equals(getVariable().getId());
        }else if(obj instanceof ListNode){
    		return ((ListNode)obj).getVariable().getId().equals(getVariable().getId());
        }

        return super.equals(obj);
	}

	/**
	 * Liefert den Hashcode dieses Objektes
	 * @return ein Hashcode
	 */
	public int hashCode()
	{
        // The hash comes from the variable id, the same value that equals() uses.
        return getVariable().getId().hashCode();
	}

    /**
     * Uebernimmt die PDM-Einstellungen und die Grenzwerte aus den neuen Daten
     *
     * @param data neue Daten
     * @param model Modell, das ueber Aenderungen informiert wird
     * @param idx Index des Elements
     * @return Ergebnis der Basisklasse
     */
    public boolean update(PdSvData data,VisVarModel model,int idx)
    {
        // Settings are reread only for elements that own a slot, because m_PdmArrayIndex stays 0
        // when setVarData found none.
        if(m_PdmArrayIndex>0)
        {
            // aktuelle PDM-Settings für diese Variable laden und prufen
            int tolAction = -1;
            int warnAction = -1;
            boolean errMonActive = false;
            boolean warnMonActive = false;

            try{
                HmiVariableService varService = HmiVariableService.getService();

                SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();

                SvItem[] branch = varService.getNetworkClient()
                		       .getBranches(config.getSpcMonSettingsArrayName(), 1);

                // The slot is searched by name again, comparing each Variable entry against this
                // variable's name as setVarData does.
                for(int ii=0; ii < branch.length; ++ii)
                {
                    String vName = config.getSpcMonSettingsArrayName() +
                    "[" + (ii + 1) + "].Variable";
                    KVariable pdmVar = varService.getVariable(vName);
                    varService.readValue(pdmVar);
                    String str = (String) pdmVar.getValue();

                    String name = ((SysVarTextObject)(super.m_variable)).getName();

                    if(name.equals(str))
                    {
        //lade Einstellungen von TolAction und WarnAction
                        vName = config.getSpcMonSettingsArrayName() + "["
                        + (ii + 1) + "].TolAction";
                        pdmVar = varService.getVariable(vName);
                        // Each entry is refreshed with readValue before its value is taken.
                        varService.readValue(pdmVar);
                        tolAction = pdmVar.getIntValue();

                        vName = config.getSpcMonSettingsArrayName() + "["
                        + (ii + 1) + "].WarnAction";
                        pdmVar = varService.getVariable(vName);
                        varService.readValue(pdmVar);
                        warnAction = pdmVar.getIntValue();

                        // lade Einstellungen von Errmon und Warnmon
                        vName = config.getSpcMonSettingsArrayName() + "["
                        + (m_PdmArrayIndex) + "].ErrMonActive";
                        pdmVar = varService.getVariable(vName);
                        varService.readValue(pdmVar);
                        errMonActive = pdmVar.getBooleanValue();

                        vName = config.getSpcMonSettingsArrayName() + "["
                        + (m_PdmArrayIndex) + "].WarnMonActive";
                        pdmVar = varService.getVariable(vName);
                        varService.readValue(pdmVar);
                        warnMonActive = pdmVar.getBooleanValue();

                        // All four settings are copied together, and event code 10 is fired only
                        // when at least one of them differs, so an unchanged settings array fires
                        // no event.
                        if(getTolAction() != tolAction || getWarnAction()!= warnAction
                        || isErrMonActive()!= errMonActive || isWarnMonActive()!= warnMonActive)
                        {
                            setTolAction(tolAction);
                            setWarnAction(warnAction);
                            setErrMonActive(errMonActive);
                            setWarnMonActive(warnMonActive);
                            VarModelChangeEvent event = new VarModelChangeEvent(this,10);
                            model.fireModelChanged(event);
                        }

                        break;
                    }

                }
            }
            catch (Exception e)
            {
                // A failure here is only logged, and the limit update below still runs.
                CAT.debug("SPC-Info:",e);
            }
        }

        // New limits are compared with the stored ones, and the comparison for each type mirrors
        // the conversion done in setVarData.
        int iecType = getVariable().getIecType();
		if(iecType == 14 ){
            // For type 14 the incoming set mean is taken as a Boolean (1/0) or a Number, as in
            // setVarData. The limits are compared as 1/0 against the stored doubles.
            if(getSetMean() != (data.getSetMean() instanceof Boolean ? (((Boolean)data.getSetMean()).booleanValue()?1:0) : ((Number)data.getSetMean()).doubleValue()) ||
               getLowerWarn() != (((Boolean)data.getLowerWarn()).booleanValue()==true?1:0) ||
               getUpperWarn() != (((Boolean)data.getUpperWarn()).booleanValue()==true?1:0) ||
               getLowerTol() != (((Boolean)data.getLowerTol()).booleanValue()==true?1:0) ||
               getUpperTol() != (((Boolean)data.getUpperTol()).booleanValue()==true?1:0)){

                // On any difference, all five values are stored and event code 4 is fired once;
                // for example, an incoming LowerWarn of true against a stored 0.0 triggers one
                // event.
                setLowerTol (((Boolean)data.getLowerTol()).booleanValue()==true?1:0);
        		setUpperTol (((Boolean)data.getUpperTol()).booleanValue()==true?1:0);

        		setLowerWarn (((Boolean)data.getLowerWarn()).booleanValue()==true?1:0);
        		setUpperWarn (((Boolean)data.getUpperWarn()).booleanValue()==true?1:0);

                setSetMean ( data.getSetMean() instanceof Boolean ? (((Boolean)data.getSetMean()).booleanValue()?1:0) : ((Number)data.getSetMean()).doubleValue());
                VarModelChangeEvent event = new VarModelChangeEvent(this,4);
                model.fireModelChanged(event);
            }

        }else if(iecType == 12 || iecType == 11 ||
                 iecType == 13  ){
        	// For types 11, 12 and 13 the limits are reset to INACTIVE and the mean to 0 on every
        	// call, and no event is fired.
        	setLowerTol (HmiPdpService.INACTIVE);
        	setUpperTol (HmiPdpService.INACTIVE);
        	setLowerWarn (HmiPdpService.INACTIVE);
        	setUpperWarn (HmiPdpService.INACTIVE);
            setSetMean ( 0 );
		}else if(getSetMean() != ((Number)data.getSetMean()).doubleValue() ||
                 getLowerWarn() != ((Number)data.getLowerWarn()).doubleValue() ||
                 getUpperWarn() != ((Number)data.getUpperWarn()).doubleValue() ||
                 getLowerTol() != ((Number)data.getLowerTol()).doubleValue() ||
                 getUpperTol() != ((Number)data.getUpperTol()).doubleValue()){
        		// Any other type compares the Number values as doubles and, on any difference,
        		// stores all five values and fires event code 4 once.
        		setLowerTol (((Number)data.getLowerTol()).doubleValue());
        		setUpperTol (((Number)data.getUpperTol()).doubleValue());
        		setLowerWarn (((Number)data.getLowerWarn()).doubleValue());
        		setUpperWarn (((Number)data.getUpperWarn()).doubleValue());
                setSetMean ( ((Number)data.getSetMean()).doubleValue());
                VarModelChangeEvent event = new VarModelChangeEvent(this,4);
                model.fireModelChanged(event);
        }

        // The base update always runs last, and its result is what this method returns.
        return super.update(data,model,idx);
    }


	public int getElementChanges(VisVarModelElement element)
	{
		// Builds a bit mask of differences: 2 for scale, 0x10 for index, 4 for any warning or
		// tolerance limit, and 8 for the set mean or any settings value. The element passed in
		// must be an SpcVisVarModelElement for the casts below to work. For example, a different
		// upper scale together with a different set mean gives 2 | 8 = 10.
		int result = 0;

		if(getLowerScale()!= element.getLowerScale() ||
		   getUpperScale()!= element.getUpperScale()){
			result |= 2;
		}

        if(getIdx()!= element.getIdx() ){
        	result |= 0x10;
        }

        if(	getLowerWarn()!= ((SpcVisVarModelElement)element).getLowerWarn()	||
            getUpperWarn()!= ((SpcVisVarModelElement)element).getUpperWarn()	||
            getLowerTol()!= ((SpcVisVarModelElement)element).getLowerTol()		||
            getUpperTol()!= ((SpcVisVarModelElement)element).getUpperTol()){
        	result |= 4;
        }

        if(	getSetMean()!= ((SpcVisVarModelElement)element).getSetMean()){
        	result |= 8;
        }

        if(	getTolAction() != ((SpcVisVarModelElement)element).getTolAction()  ||
            getWarnAction() != ((SpcVisVarModelElement)element).getWarnAction() ||
            isErrMonActive() != ((SpcVisVarModelElement)element).isErrMonActive() ||
            isWarnMonActive() != ((SpcVisVarModelElement)element).isWarnMonActive()){
            // This shares bit 8 with the set mean, so the mask alone cannot tell a settings change
            // from a mean change.
            result |= 8;
        }

		return result;
	}

    public int getMeanValCnt()
    {
        // Returns the count that getVarData reports as both the mean-value count and the sample
        // count.
        return m_meanValCnt;
    }

    public void setMeanValCnt(int cnt)
    {
        m_meanValCnt = cnt;
    }

    public int getPId()
    {
        // Returns the profile id stored by setPId, or 0 if none was set.
        return m_profileId;
    }

    public void setPId(int pId)
    {
        m_profileId = pId;
    }

}
