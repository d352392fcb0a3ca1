/*
 * Keeps the active standstill reason in step between the PLC and the mask's display. A chosen
 * reason is looked up in the shared data model, its group id and number are written to two PLC
 * variables, and "group / text" is shown. A single listener watches both variables and blanks the
 * display when either reports 0.
 */
package com.garravan.kemro.kvs.keplast.tig.standstillreason;

import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.utils.UncheckedException;

public class TIGStandStillReasonCtrl {
	private final static String sVarNameActStandStillReasonGrp = "TIG.sv_TIG.machineStatus.iStandstillReasonGrp";
	private final static String sVarNameActStandStillReasonNo = "TIG.sv_TIG.machineStatus.iStandstillReasonNo";
	private IStandstillTextsDataModel dataModel;
    private TIGStandStillReasonMask view;
    private KVariable kVarActStandStillReasonGrp = null;
    private KVariable kVarActStandStillReasonNo = null;
    
    
    /**
     * Registration wraps a VartypeException in an unchecked exception, so a failure ends
     * construction of the controller with that exception.
     */
    public TIGStandStillReasonCtrl(TIGStandStillReasonMask view, IStandstillTextsDataModel model) {
    	try {
	    	dataModel = model;
            this.view = view;
            kVarActStandStillReasonGrp = HmiVariableService.getService().registerVariable(sVarNameActStandStillReasonGrp, actReasonChangedListener);
            kVarActStandStillReasonNo = HmiVariableService.getService().registerVariable(sVarNameActStandStillReasonNo, actReasonChangedListener);
	    } catch (VartypeException e) {
			throw new UncheckedException("" , e);
        }
    }
    
    /**
     * changes the active standstillreason and writes it into the PLC 
     */
    void setActReason(int tabId, int tableLine) {
        // The tab index serves as the group index and the table row as the reason index, because
        // the mask builds one tab per group in model order.
        String groupName = dataModel.getGroupName(tabId);
        StandstillReasonText reason = dataModel.getReason(tabId, tableLine);
        int groupId = dataModel.getGroupId(tabId);
        int no = reason.getNumber();
        try {
            HmiVariableService.getService().writeValue(kVarActStandStillReasonGrp, new Integer(groupId));
            HmiVariableService.getService().writeValue(kVarActStandStillReasonNo, new Integer(no));
        	// The display is updated only after both writes return without an exception; on
        	// failure the exception is printed and the display keeps its old text.
        	actReasonChanged(groupName, reason.getText());
        } catch (Exception ex) {
            ex.printStackTrace();
  		}
    }    
    
    	
	private ValueChangedListener actReasonChangedListener = new ValueChangedListener() {
    	public void valueChanged(ValueChangedEvent e) {
   			try { 		
    			if (e.getVariable().getIntValue() == 0) clearActReason();
    		} catch (VartypeException ex) { ex.printStackTrace(); }
        }
    };
    
    public void clearActReason() { 
 		actReasonChanged("",""); 		
 	}
	
	public void actReasonChanged(String groupName, String reason) {
		String s = groupName + " / " + reason; 
      	// With both parts empty, s is " / ", which trims to "/", so the view gets an empty string
      	// instead of a lone slash.
      	if(s.trim().equals("/")) s = ""; 
      		this.view.setReason(s);
  	}
			
}
