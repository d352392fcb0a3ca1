/*
 * Shows and edits the settings of one numbered valve gate as a single row of controls bound to PLC
 * variables, and switches some controls on or off as related variables change. The constructor
 * binds each widget to a field of the gate's ValveGateDataArray entry and adds them in column
 * order to a bean-layout panel, but only when the gate's digital output variable exists; otherwise
 * the row stays empty. It then registers itself as a listener for the gate's open mode, close mode
 * and the machine operation mode, and valueChanged reacts to those three variables.
 */
package com.garravan.keplast.valvegates;

import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.KMultiSplitPanel;

import java.awt.Dimension;

public class ValveGate extends KMultiSplitPanel 
                       implements ValueChangedListener
{
   /**
    * Gate number, used directly as the array index in every variable path built by the
    * constructor.
    */
   private int iValveGate = 0;
   
   private KvLabel labelVGNumber = new KvLabel();
   private KvsCheckBox checkboxVGUse = new KvsCheckBox();
   private KvsMark markDOState = new KvsMark();
   private KvsTextSelectList selectListModeOpen = new KvsTextSelectList();
   private KvsTextSelectList selectListModeClose = new KvsTextSelectList();
   private KvsNumField numfieldStartPos = new KvsNumField();
   private KvsNumField numfieldStopPos = new KvsNumField();
   private KvsNumField numfieldStartDelay = new KvsNumField();
   private KvsNumField numfieldStopDelay = new KvsNumField();
   private KvsCheckBox checkboxHoldUse = new KvsCheckBox();
   private KvsNumField numfieldHoldDelay = new KvsNumField();
   private KvsNumField numfieldHoldActTime = new KvsNumField();
   private KvsCheckBox checkboxForce = new KvsCheckBox(); 
   private KvLabel labelUnitDummy1 = new KvLabel();
   private KvLabel labelUnitDummy2 = new KvLabel();
   private KvLabel labelUnitDummy3 = new KvLabel();
   private KvLabel labelUnitDummy4 = new KvLabel();
   private KvLabel labelUnitDummy5 = new KvLabel();
   private KvLabel labelUnitDummy6 = new KvLabel();
   private KvLabel labelUnitDummy7 = new KvLabel();

   /**
    * Built during field initialization with a reference to this row; it receives the widgets in
    * the constructor and is then placed into the row.
    */
   private KvPanel panelValveGate = new BeanLayoutPanel(this);
 
   /**
    * Both stay null when the gate's output variable does not exist; valueChanged then never
    * matches them, since String.equals(null) is false.
    */
   private String sVarNameVGModeOpen = null;
   private String sVarNameVGModeClose = null;
   /**
    * Always set, so the operation-mode registration is attempted even for gates whose output
    * variable is absent.
    */
   private String sVarNameOperationMode = "system.sv_OperationMode";
 
   public ValveGate(int iValveGate)
   { 
      this.iValveGate = iValveGate;  

      // The label shows the plain decimal gate number, e.g. "9", but it is only added to the panel
      // when the gate exists.
      labelVGNumber.setText(new Integer(this.iValveGate).toString());

      String sVarNameDO = "ValveGate1.do_ValveGate" + iValveGate;
      // All binding and layout depend on this check, so a gate without this output contributes an
      // empty row.
      if(BaseMachineEquipment.doesVariableExist(sVarNameDO))
      {
        panelValveGate.add(labelVGNumber);
        // Open and close mode paths are kept in fields because valueChanged compares incoming
        // variable names against them.
        sVarNameVGModeOpen = "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" + iValveGate + "].OpenMode";
        sVarNameVGModeClose = 
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" + iValveGate + "].CloseMode";
        // The mark displays the state of the gate's digital output.
        markDOState.setVariable(sVarNameDO);
        markDOState.setMarkSize(IPlastConstants.iDEF_MARK_SIZE);
        markDOState.setMarkColor(IPlastColors.COL_FG_MARK);
        checkboxVGUse.setVariable(
              "ValveGate1.sv_ValveGateData" + 
              ".ValveGateDataArray[" + 
              iValveGate + "].bUsed");
        selectListModeOpen.setVariable(sVarNameVGModeOpen);
        selectListModeClose.setVariable(sVarNameVGModeClose);
        numfieldStartPos.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" + 
              iValveGate + "].rStartPos");
        numfieldStopPos.setVariable(
              "ValveGate1.sv_ValveGateData" + 
              ".ValveGateDataArray[" +
              iValveGate + "].rStopPos");
        numfieldStartDelay.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" + 
              iValveGate + "].dStartDelay");
        numfieldStopDelay.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" +
              iValveGate + "].dStopDelay");
        checkboxHoldUse.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" +
              iValveGate + "].bActivOnHold");
        numfieldHoldDelay.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" +
              iValveGate + "].dHoldDelay");
        numfieldHoldActTime.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" +
              iValveGate + "].dHoldActTime");
        checkboxForce.setVariable(
              "ValveGate1.sv_ValveGateData" +
              ".ValveGateDataArray[" + 
              iValveGate + "].bOpenManual");

        ((KvCheckBox)checkboxVGUse).setPreferredSize(
              IPlastConstants.iDEF_CHECKBOX_SIZE, 
              IPlastConstants.iDEF_FIELD_HEIGHT);
        ((KvComboListBox)selectListModeOpen).setPreferredSize(
              IPlastConstants.iDEF_COMBOBOX_WIDTH*2/3, 
              IPlastConstants.iDEF_FIELD_HEIGHT);
        ((KvComboListBox)selectListModeClose).setPreferredSize(
              IPlastConstants.iDEF_COMBOBOX_WIDTH*2/3, 
              IPlastConstants.iDEF_FIELD_HEIGHT);
        
        ((KvCheckBox)checkboxHoldUse).setPreferredSize(
              IPlastConstants.iDEF_CHECKBOX_SIZE, 
              IPlastConstants.iDEF_FIELD_HEIGHT);

        ((KvCheckBox)checkboxForce).setPreferredSize(
              IPlastConstants.iDEF_CHECKBOX_SIZE, 
              IPlastConstants.iDEF_FIELD_HEIGHT);

        // Spacer labels widen the gaps between column groups; their widths are multiples of the
        // field gap, e.g. three gaps here and two for each of the next three.
        labelUnitDummy2.setPreferredSize(PlastConstants.iGAP_FIELD*3, 
                                         IPlastConstants.iDEF_FIELD_HEIGHT);
        labelUnitDummy3.setPreferredSize(PlastConstants.iGAP_FIELD*2, 
                                         IPlastConstants.iDEF_FIELD_HEIGHT);
        labelUnitDummy4.setPreferredSize(PlastConstants.iGAP_FIELD*2, 
                                         IPlastConstants.iDEF_FIELD_HEIGHT);
        labelUnitDummy5.setPreferredSize(PlastConstants.iGAP_FIELD*2, 
                                         IPlastConstants.iDEF_FIELD_HEIGHT);
        labelUnitDummy6.setPreferredSize(PlastConstants.iGAP_FIELD*3, 
                                         IPlastConstants.iDEF_FIELD_HEIGHT);
        labelUnitDummy7.setPreferredSize(PlastConstants.iGAP_FIELD, 
                                         IPlastConstants.iDEF_FIELD_HEIGHT);

        // Add order is the left-to-right column order of the row; labelUnitDummy1 is added last
        // and has no preferred size set.
        panelValveGate.add( markDOState );
        panelValveGate.add( labelUnitDummy2);
        panelValveGate.add( checkboxVGUse );
        panelValveGate.add( labelUnitDummy3);
        panelValveGate.add( selectListModeOpen);
        panelValveGate.add( numfieldStartPos);
        panelValveGate.add( numfieldStartDelay );
        panelValveGate.add( labelUnitDummy4);
        panelValveGate.add( selectListModeClose);
        panelValveGate.add( numfieldStopPos );
        panelValveGate.add( numfieldStopDelay);
        panelValveGate.add( labelUnitDummy5);
        panelValveGate.add( checkboxHoldUse);
        panelValveGate.add( labelUnitDummy7 );
        panelValveGate.add( numfieldHoldDelay );
        panelValveGate.add( numfieldHoldActTime );
        panelValveGate.add( labelUnitDummy6);
        panelValveGate.add( checkboxForce  ); 
        panelValveGate.add( labelUnitDummy1); 
 
      }
      
      add(panelValveGate, "Top"); 
      
      // Registration errors are printed to stderr and not rethrown, so construction still
      // completes.
      try
      {
        
        HmiVariableService.registerVariable(sVarNameVGModeOpen, this);
        HmiVariableService.registerVariable(sVarNameVGModeClose, this);
        HmiVariableService.registerVariable(sVarNameOperationMode, this);
       
      } 
      catch (Exception _ex)
      {
         _ex.printStackTrace(System.err);
      }
   }
 
 
   public void valueChanged(ValueChangedEvent _ev)
   {  
      // Only events with reason 0 are handled; any other reason returns without touching the
      // widgets.
      if(_ev.getReason() != 0)
      {
         return;
      }
      try
      {
         // Each of the three checks runs on its own and compares by variable name; the cast throws
         // if the event variable is not a SysVarTextObject, and the catch below prints that.
         if (((SysVarTextObject)_ev.getVariable()).getName().equals(sVarNameVGModeOpen))
         {
            int iMode = _ev.getVariable().getIntValue();
            // Open mode 1 locks the start position field; any other value, e.g. 0 or 2, enables
            // it.
            if(iMode == 1) 
            {
              numfieldStartPos.setEnabled(false);
            }
            else
            {
              numfieldStartPos.setEnabled(true);
            }
            repaint();
         }  
         if (((SysVarTextObject)_ev.getVariable()).getName().equals(sVarNameVGModeClose))
         {
            int iMode = _ev.getVariable().getIntValue();
            // The same rule applies to the close mode and the stop position field.
            if(iMode == 1) 
            {
              numfieldStopPos.setEnabled(false);
            }
            else
            {
              numfieldStopPos.setEnabled(true);
            }
            repaint();
         }
         if (((SysVarTextObject)_ev.getVariable()).getName().equals(sVarNameOperationMode))
         {
            int iMode = _ev.getVariable().getIntValue();
            // The manual open checkbox is usable only in operation mode 0 and is disabled for
            // every other mode.
            if(iMode == 0) 
            {
              checkboxForce.setEnabled(true);
            }
            else
            {
              checkboxForce.setEnabled(false);
            }
            repaint();
         }

      }
      catch (Exception _ex)
      {
         // Errors are printed to stderr, so no exception leaves valueChanged.
         _ex.printStackTrace(System.err);
      }

   } // valueChanged
  
   
  /**
  * Nested class containing the control elements and implementing IKPBeanLayout.
  */
  protected static class BeanLayoutPanel extends KvPanel implements IKPBeanLayout
  {
      /**
       * Back reference to the row that created this panel.
       */
      final ValveGate owner;

      public BeanLayoutPanel(ValveGate vg)
      {
         // KPBeanLayout positions the widgets that the row adds to this panel.
         super(new KPBeanLayout());
         owner = vg;
      } 

      /**
       * Preferred numeric field size is five sixths of the default field width at the default
       * height; multiplying before dividing keeps precision, e.g. a width of 100 gives 500/6 = 83.
       */
      public Dimension getPreferredSizeNumfield()
      {
         return(new Dimension(  
                     IPlastConstants.iDEF_FIELD_WIDTH*5/6, 
                     IPlastConstants.iDEF_FIELD_HEIGHT));
      }
  }

}
