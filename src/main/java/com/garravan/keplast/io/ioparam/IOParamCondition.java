/*
 * Builds the editing panel for one entry of the IOParam.sv_IOParamConditions array. It has a
 * headline with the output's mark, use flag, hardware path and function text, then one row each
 * for the ON and OFF condition with a variable selector, mode, threshold, delay and modulo field.
 * The constructor binds each widget to a variable path built from the condition number, fills both
 * selectors through loadFromXml and registers the panel for the use flag and both condition name
 * variables. Picking an entry makes a listener write the variable's name and a type code from
 * getIOParamDataType into the struct. valueChanged then enables or locks fields, swaps in a time
 * threshold field for TIME, and sets threshold ranges from the variable's plausibility or from
 * setThresHoldPlausMin/Max.
 */
package com.garravan.keplast.io.ioparam;

import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.general.util.SystemTxTexts;
import com.garravan.kemro.kvs.keplast.layout.IKPBeanLayout;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.kemro.kvs.swoszi.SwOsziGlobalConfig;
import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.kvs.widgets.KvsTextField;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.KMultiSplitPanel;
import com.sun.xml.tree.XmlDocument;

import espial.awt.EComponent;
import espial.datasource.list.ListDataSource;
import espial.datasource.list.MutableListDataSource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

/**
 * Widget zur Darstellung der ONon/OFF Bedingugen fuer Output aud PLC oder Slave.
 */

public class IOParamCondition extends KMultiSplitPanel
                              implements ValueChangedListener
{
    // Hmi service
    private static HmiVariableService hmiService = HmiVariableService.getService();

    //----------------------Object variables---------------------
    private KvPanel            panelParameters      = new KvPanel(new KvsGridLayout(0,1));

    /**
     * Row captions for the ON and OFF rows; their texts come from updateTexte.
     */
    private KvLabel            labelON              = new KvLabel();
    private KvLabel            labelOFF             = new KvLabel();
    /**
     * Heading above the variable selectors, sized to the selector width so the column lines up;
     * text from updateTexte.
     */
    private KvLabel            labelSVName          = new KvLabel();
    /**
     * Column headings that the constructor binds to the Modus, rThreshold, dSetDelayTime and
     * iSetModulo members of OnOffConditions[1]; the OFF row has no headings of its own and shares
     * these.
     */
    private KShortVarLabelTip   labelMode            = new KShortVarLabelTip();
    private KShortVarLabelTip   labelThreshold       = new KShortVarLabelTip();
    private KShortVarLabelTip   labelModulo          = new KShortVarLabelTip();
    private KShortVarLabelTip   labelDelay           = new KShortVarLabelTip();
    /**
     * Unit labels placed after the delay fields in each row; updateTexte sets them to s.
     */
    private KvLabel            labelUnitDelayON     = new KvLabel();
    private KvLabel            labelUnitDelayOFF    = new KvLabel();
    /**
     * Unit labels placed right after the threshold slot; hidden at construction and shown only
     * while the row's variable has type code 16 (TIME).
     */
    private KvLabel            labelUnitTHTimeON    = new KvLabel();
    private KvLabel            labelUnitTHTimeOFF    = new KvLabel();
    /**
     * Its variable is the name read from sDOName, not the path of that name.
     */
    private KvsMark             markDOState          = new KvsMark();
    /**
     * Bound to bIsUsed; valueChanged enables or locks the condition fields from this flag.
     */
    private KvsTextSelectList  selectListUseNotUse  = new KvsTextSelectList();
    /**
     * Shows the hardware path read once in the constructor; read-only.
     */
    private KvsTextField        textfieldHWPath      = new KvsTextField();
    /**
     * Bound to the condition's sDOFunction member.
     */
    private KvsTextField        textfieldFunctionality = new KvsTextField();

    // select list for ON condition
    private KvsTextSelectList  selectListSVON        = new IOParamSvOnSelectList(this);
    /**
     * Created in the constructor and attached to selectListSVON only after all widgets are placed.
     */
    private ActionListener listenerSelectListSVON;
    
    // select list for OFF condition
    private KvsTextSelectList  selectListSVOFF       = new IOParamSvOffSelectList(this);
    /**
     * OFF counterpart of listenerSelectListSVON, writing to the OnOffConditions[2] variables.
     */
    private ActionListener listenerSelectListSVOFF;

    /**
     * Mode selectors bound to Modus of condition [1] (ON) and [2] (OFF); both are constructed with
     * this panel as argument.
     */
    private KvsTextSelectList  selectListModeON      = new IOParamModeOnSelectList(this);
    private KvsTextSelectList  selectListModeOFF     = new IOParamModeOffSelectList(this);
    
    /**
     * Numeric threshold fields bound to rThreshold; each sits at index 4 of its row panel except
     * while that row's variable is of type TIME.
     */
    private KvsNumField         numfieldThresholdON  = new KvsNumField();
    private KvsNumField         numfieldThresholdOFF = new KvsNumField();
    /**
     * Time threshold fields bound to dThresholdTime; they are in no row until valueChanged puts
     * one into index 4 for a TIME variable.
     */
    private KvsNumField         numfieldThresholdTimeON = new KvsNumField();
    private KvsNumField         numfieldThresholdTimeOFF = new KvsNumField();
    /**
     * Delay fields bound to dSetDelayTime; made editable only when the condition is used and a
     * variable is matched.
     */
    private KvsNumField         numfieldDelayON      = new KvsNumField();
    private KvsNumField         numfieldDelayOFF     = new KvsNumField();
    /**
     * Modulo fields bound to iSetModulo; same editable rule as the delay fields.
     */
    private KvsNumField         numfieldModuloON     = new KvsNumField();
    private KvsNumField         numfieldModuloOFF    = new KvsNumField();

    //-------------------Layout---------------
    // The different panels and boxes in this class are used
    // to design an equal layout on all Pages, independently of the special fields.
    private KBox               boxHeadLine          = new KBox(0);
    /**
     * Holds the column headings and spacers in the same order as the condition rows so the heading
     * columns sit over their fields.
     */
    private KBox               boxLabels            = new KBox(0);

    /**
     * Mark on the WEST side, the use flag, path and function box on the EAST side.
     */
    private KvPanel            panelHeadLine        = new KvPanel( new BorderLayout() );
    private KvPanel            panelLabels          = new KvPanel();
    /**
     * Row panels for ON and OFF; their child order matters because valueChanged replaces the child
     * at index 4.
     */
    private KvPanel            panelONCondition     = new BeanLayoutPanel(this);
    private KvPanel            panelOFFCondition    = new BeanLayoutPanel(this);
    /**
     * Empty BeanLayoutPanel added as the last row of panelParameters.
     */
    private KvPanel            panelDummy           = new BeanLayoutPanel(this);

    /**
     * KvPanel laid out by KPBeanLayout which, as an IKPBeanLayout, reports the default numeric
     * field size to that layout.
     */
    protected static class BeanLayoutPanel extends KvPanel implements IKPBeanLayout
    {
        final IOParamCondition condition;
        public BeanLayoutPanel(final IOParamCondition condition)
        {
            super( new KPBeanLayout() );
            this.condition = condition;
        }

        /**
         * Returns a new Dimension of the default field width and height on each call.
         */
        public Dimension getPreferredSizeNumfield()
        {
            return new Dimension( IPlastConstants.iDEF_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT );
        }
    }
    
    /**
     * Fixed-width spacer labels; the Unit, Gap and End dummies in boxLabels stand in for the unit
     * labels and gaps of the condition rows so both line up.
     */
    private KvLabel            labelUnitDummyLabel  = new KvLabel();
    private KvLabel            labelUnitDummyUnit   = new KvLabel();
    private KvLabel            labelEndDummy1       = new KvLabel();
    private KvLabel            labelEndDummy2       = new KvLabel();
    private KvLabel            labelEndDummy3       = new KvLabel();
    private KvLabel            labelUnitDummy1      = new KvLabel();
    private KvLabel            labelUnitDummy2      = new KvLabel();
    private KvLabel            labelGapADummy1      = new KvLabel();
    private KvLabel            labelGapADummy2      = new KvLabel();
    private KvLabel            labelGapADummy3      = new KvLabel();
    private KvLabel            labelGapBDummy1      = new KvLabel();
    private KvLabel            labelGapBDummy2      = new KvLabel();
    private KvLabel            labelGapBDummy3      = new KvLabel();
    
    //--------------------Variables--------------
    private String             sVarNameDO             = null;
    /**
     * Value read from sDOName and used as the variable of markDOState; stays null if the read in
     * the constructor fails.
     */
    private String             sNameDO                = null;
    /**
     * Full path of the condition's bIsUsed flag; valueChanged compares event names with it.
     */
    private String             sVarNameUseNotUse      = null;
    /**
     * Full paths of sSVName for the ON condition (index 1) and the OFF condition (index 2);
     * valueChanged compares event names with them.
     */
    private String             sVarNameONSVName       = null;
    private String             sVarNameOFFSVName      = null;
    /**
     * Full paths of SVDataType, which holds the code from getIOParamDataType for the chosen
     * variable.
     */
    private String             sVarNameONSVDataType   = null;
    private String             sVarNameOFFSVDataType  = null;
    /**
     * Resolved variable for sDOName; read once in the constructor.
     */
    private KVariable          kvarDOSVName           = null;
    /**
     * Resolved in the constructor; the listeners write the names and type codes, and valueChanged
     * re-reads the type codes on each event.
     */
    private KVariable          kvarONSVName           = null;
    private KVariable          kvarOFFSVName          = null;
    private KVariable          kvarONSVDataType       = null;
    private KVariable          kvarOFFSVDataType      = null;
    /**
     * Plausibility of the variable last picked in the ON selector; null until the ON listener
     * assigns it, and while null valueChanged uses setThresHoldPlausMin/Max instead.
     */
    private SvPlaus            plausONSV              = null;
    private SvPlaus            plausOFFSV             = null;
        
    // hold the numbers of the writed conditions
    int iConditionNumber;
    
    // for special cases change the modus field for ON condition
    boolean bShowChangeModeON;    
    // for special cases change the modus field for OFF condition
    boolean bShowChangeModeOFF;     
    //----------------------------------------------------------
    //                     PUBLIC METHODS
    //----------------------------------------------------------

    /**
     * Konstruktor
     * 
     * @param iConditionNumber the number of the condition of the kind digital output with RT. 
     */
    public IOParamCondition(int iConditionNumber)
    {
        // Index into sv_IOParamConditions; every path below is built with it, so 3 gives
        // IOParam.sv_IOParamConditions[3].bIsUsed.
        this.iConditionNumber = iConditionNumber;
        
        // Name of variabls with samevalues for every DO, own (displayed) text of the DO
        sVarNameDO            = new StringBuffer( "IOParam.sv_IOParamConditions["            ).append( iConditionNumber ).append( "].sDOName"                  ).toString();
        // Variable to have a DO in Use or not 
        sVarNameUseNotUse     = new StringBuffer( "IOParam.sv_IOParamConditions["            ).append( iConditionNumber ).append( "].bIsUsed"                  ).toString();
        // ON SVName
        sVarNameONSVName      = new StringBuffer( "IOParam.sv_IOParamConditions["            ).append( iConditionNumber ).append( "].OnOffConditions[1].sSVName" ).toString();
        // OFF SVName
        sVarNameOFFSVName     = new StringBuffer( "IOParam.sv_IOParamConditions["            ).append( iConditionNumber ).append( "].OnOffConditions[2].sSVName" ).toString();
        // Throughout this class OnOffConditions[1] is the ON condition and [2] the OFF condition.
        sVarNameONSVDataType  = new StringBuffer( "IOParam.sv_IOParamConditions["            ).append( iConditionNumber ).append( "].OnOffConditions[1].SVDataType" ).toString();
        sVarNameOFFSVDataType  = new StringBuffer( "IOParam.sv_IOParamConditions["           ).append( iConditionNumber ).append( "].OnOffConditions[2].SVDataType" ).toString();
        
        // Stays null if reading the hardware path fails.
        String             sHWPath;        


        sHWPath               = null;

        // All lookups share one try block: once one throws, the later ones are skipped, their
        // fields stay null, and the empty catch lets construction go on.
        try 
        {
            //------General variables of the actual iDOIndex------
            // The text "HW-Path" of the actual DO
            KVariable kvarHWPath = hmiService.getVariable( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].sDOHWPath" ).toString() );
            // The path is read once here and never refreshed while the panel exists.
            hmiService.readValue(kvarHWPath);               
            // The prefix IO.ONBOARD. is 11 characters long, so substring(11) keeps what follows:
            // IO.ONBOARD.X becomes X; paths without the prefix are shown whole.
            sHWPath = kvarHWPath.getStringValue();
            // Cut "IO.ONBOARD." from Path
            if ( sHWPath.startsWith( "IO.ONBOARD." ) )
                sHWPath = sHWPath.substring( 11 );
            //The actual name of the digital output for the mark
            kvarDOSVName = hmiService.getVariable( sVarNameDO );
            // The current value is needed here because it becomes the variable name of markDOState
            // below.
            hmiService.readValue(kvarDOSVName);
            sNameDO = kvarDOSVName.getStringValue();
            // The ON and OFF Variable for the selectlists
            kvarONSVName = hmiService.getVariable( sVarNameONSVName );
            // Only resolved here; the listeners write these name variables and events on them
            // drive valueChanged.
            kvarOFFSVName = hmiService.getVariable( sVarNameOFFSVName );
            // Variables for special case settings of the fields
            kvarONSVDataType = hmiService.getVariable( sVarNameONSVDataType );
            // Resolved here; valueChanged reads them at the start of each event.
            kvarOFFSVDataType = hmiService.getVariable( sVarNameOFFSVDataType );
            //------------------------------------------------------
        } 
        catch (Exception e) 
        {
        }

        // Models of the SV select lists
        KvListModelInterface modelON = ((KvPopupComboListBox) selectListSVON).getModel();
        // Each selector has its own model, so loadFromXml reads the same file once for ON and once
        // for OFF.
        KvListModelInterface modelOFF = ((KvPopupComboListBox) selectListSVOFF).getModel();

        
        //-----------------Die Bloecke zusammenbauen--------
        // Normal panels
        this.add                ( panelParameters,    "Top"          );
                
        //-----------------Parameter new handling--------
        setVisibleSeparators( false, false, false );
        
        //---------------------DO   Variables-----------------------
        markDOState.setVariable  (sNameDO);
        // Size and colour of the output's state mark.
        markDOState.setMarkSize  (IPlastConstants.iDEF_MARK_SIZE)	;
        // Mark colour from the shared plast colour set.
        markDOState.setMarkColor(IPlastColors.COL_FG_MARK);

        // enable or disable this condition
        selectListUseNotUse.setVariable     (sVarNameUseNotUse);

        // A fixed text rather than a variable binding, so later path changes do not show.
        textfieldHWPath.setText             (sHWPath);
        // The path is for display only.
        textfieldHWPath.setEditable         (false);

        // Function text bound to the condition's sDOFunction member.
        textfieldFunctionality.setVariable    ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].sDOFunction" ).toString() );

        //-----------------Ende Konfiguration und Beschriftung----------------------------
        loadFromXml (modelON);
        
        // Writes the ON selection into the struct: the empty entry clears type code and name; a
        // real variable stores its plausibility in plausONSV, then its type code, then its name.
        listenerSelectListSVON = new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                // Every entry loadFromXml puts into the model is a VariableItem, so this cast
                // matches the model contents.
                VariableItem item = (VariableItem) ((KvComboListBox) selectListSVON).getSelectedItem();
                try {
                    // A null variable marks the first, empty entry of the list.
                    if (item.getVariable() == null)
                    {
                        // The type code is written before the name; valueChanged reads the type
                        // code when it handles the name change.
                        hmiService.writeValue(kvarONSVDataType, new Integer(0));
                        // An empty name matches no list entry, so valueChanged then locks the ON
                        // fields.
                        hmiService.writeValue(kvarONSVName, new String(""));
                    }
                    else
                    {
                        // read the plausibilities of the chosen SV for the setting of the threshold fields
                        plausONSV = hmiService.getPlaus(item.getVariable());
                        // write the data type number of the chosen SV
                        hmiService.writeValue(kvarONSVDataType, new Integer(getIOParamDataType(item.getVariable().getDataType())));
                        // write the Var name in the strukt
                        hmiService.writeValue(kvarONSVName, new String(item.getVariable().getName()));
                    }

                } catch (Exception ex) {
                    // A failing call skips the writes after it; the error is only printed.
                    ex.printStackTrace(System.err);
                }			
            }
        };
        
        
        // Same file read again to fill the OFF selector's model.
        loadFromXml (modelOFF);

        // Mirrors the ON listener for the OFF selector, using the OnOffConditions[2] variables and
        // plausOFFSV.
        listenerSelectListSVOFF = new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                VariableItem item = (VariableItem) ((KvComboListBox) selectListSVOFF).getSelectedItem();
                try {
                    // A null variable marks the first, empty entry.
                    if (item.getVariable() == null)
                    {
                        // The type code is written before the name, as in the ON listener.
                        hmiService.writeValue(kvarOFFSVDataType, new Integer(0));
                        hmiService.writeValue(kvarOFFSVName, new String(""));
                    }
                    else
                    {
                        // read the plausibilities of the chosen SV for the setting of the threshold fields
                        plausOFFSV = hmiService.getPlaus(item.getVariable());
                      // write the data type number of the chosen SV
                        hmiService.writeValue(kvarOFFSVDataType, new Integer(getIOParamDataType(item.getVariable().getDataType())));
                        // write the Var name in the strukt 
                        hmiService.writeValue(kvarOFFSVName, new String(item.getVariable().getName()));

                    }

                } catch (Exception ex) {
                    // Failures are only printed; the writes after the failing one do not happen.
                    ex.printStackTrace(System.err);
                }			
            }
        };
        
        
        // The headings are bound to the ON condition's variables only.
        labelMode.setVariable                 ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].Modus" ).toString() );
        labelThreshold.setVariable            ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].rThreshold" ).toString() );
        labelDelay.setVariable                ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].dSetDelayTime" ).toString() );
        labelModulo.setVariable               ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].iSetModulo" ).toString() );
        // Modus of condition [1] for ON and [2] for OFF.
        selectListModeON.setVariable          ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].Modus" ).toString() );
        selectListModeOFF.setVariable         ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[2].Modus" ).toString() );
        // Each field gets the matching member of OnOffConditions[1] for ON and [2] for OFF.
        numfieldThresholdON.setVariable       ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].rThreshold" ).toString() );
        numfieldThresholdOFF.setVariable      ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[2].rThreshold" ).toString() );
        // dThresholdTime is used instead of rThreshold while the row's variable is of type TIME.
        numfieldThresholdTimeON.setVariable   ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].dThresholdTime" ).toString() );
        numfieldThresholdTimeOFF.setVariable  ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[2].dThresholdTime" ).toString() );
        // dSetDelayTime per condition.
        numfieldDelayON.setVariable           ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].dSetDelayTime" ).toString() );
        numfieldDelayOFF.setVariable          ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[2].dSetDelayTime" ).toString() );
        // iSetModulo per condition.
        numfieldModuloON.setVariable          ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[1].iSetModulo" ).toString() );
        numfieldModuloOFF.setVariable         ( new StringBuffer( "IOParam.sv_IOParamConditions[" ).append( iConditionNumber ).append( "].OnOffConditions[2].iSetModulo" ).toString() );
                
        //---------------------Prefered Size-----------------------        
        selectListUseNotUse.setPreferredSize    (IPlastConstants.iDEF_COMBOBOX_WIDTH * 3 / 5, IPlastConstants.iDEF_FIELD_HEIGHT / 2 );
        // Headline widths are fixed multiples of the default field width, at half the field
        // height.
        textfieldHWPath.setPreferredSize        (IPlastConstants.iDEF_FIELD_WIDTH * 7, IPlastConstants.iDEF_FIELD_HEIGHT / 2 );
        textfieldFunctionality.setPreferredSize  (IPlastConstants.iDEF_FIELD_WIDTH * 8 / 3, IPlastConstants.iDEF_FIELD_HEIGHT / 2 );

        
        // Variable selectors are twice a combo box wide; labelSVName below uses the same width so
        // the heading sits over them.
        selectListSVON.setPreferredSize          (IPlastConstants.iDEF_COMBOBOX_WIDTH * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        selectListSVOFF.setPreferredSize         (IPlastConstants.iDEF_COMBOBOX_WIDTH * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        // Mode selectors are four fifths of a combo box wide, matching labelMode.
        selectListModeON.setPreferredSize        (IPlastConstants.iDEF_COMBOBOX_WIDTH * 4/5, IPlastConstants.iDEF_FIELD_HEIGHT );
        selectListModeOFF.setPreferredSize       (IPlastConstants.iDEF_COMBOBOX_WIDTH * 4/5, IPlastConstants.iDEF_FIELD_HEIGHT );

        // Heading widths mirror the widgets below them in the rows.
        labelSVName.setPreferredSize             (IPlastConstants.iDEF_COMBOBOX_WIDTH  * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelMode.setPreferredSize               (IPlastConstants.iDEF_COMBOBOX_WIDTH  * 4 / 5, IPlastConstants.iDEF_FIELD_HEIGHT );
        // The threshold and delay headings are a field plus two gaps wide and modulo a field plus
        // three gaps, so each spans its field and the spacers after it.
        labelThreshold.setPreferredSize          (IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelDelay.setPreferredSize              (IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD * 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelModulo.setPreferredSize             (IPlastConstants.iDEF_FIELD_WIDTH + PlastConstants.iGAP_FIELD * 3, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummyLabel.setPreferredSize     (IPlastConstants.iDEF_UNIT_FIELD_WIDTH, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummyUnit.setPreferredSize      (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        // One third of a unit width, the space the unit labels after threshold and delay take in
        // the rows.
        labelUnitDummy1.setPreferredSize         (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 3, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelUnitDummy2.setPreferredSize         (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 3, IPlastConstants.iDEF_FIELD_HEIGHT );
        // End spacers close the heading row and both condition rows with the same width.
        labelEndDummy1.setPreferredSize          (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelEndDummy2.setPreferredSize          (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelEndDummy3.setPreferredSize          (IPlastConstants.iDEF_UNIT_FIELD_WIDTH / 2, IPlastConstants.iDEF_FIELD_HEIGHT );
        // Gap spacers of iGAP_FIELD; each row and the heading row has one before delay and one
        // before modulo.
        labelGapADummy1.setPreferredSize         (PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelGapADummy2.setPreferredSize         (PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelGapADummy3.setPreferredSize         (PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelGapBDummy1.setPreferredSize         (PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelGapBDummy2.setPreferredSize         (PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );
        labelGapBDummy3.setPreferredSize         (PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT );

        //---------------------panelHeadLine-----------------------------------
        boxHeadLine.add(selectListUseNotUse);
        // Use flag, hardware path and function text in this order.
        boxHeadLine.add(textfieldHWPath);
        boxHeadLine.add(textfieldFunctionality);
        // Mark on the left, the box on the right.
        panelHeadLine.add(markDOState,     BorderLayout.WEST );
        panelHeadLine.add(boxHeadLine,      BorderLayout.EAST );
        
        
        //---------------------panelLabes-----------------------------------
        boxLabels.add(labelSVName);
        // Heading order matches the rows: name, mode, threshold, unit, gap, delay, unit, gap,
        // modulo, end.
        boxLabels.add(labelMode);
        boxLabels.add(labelThreshold);
        boxLabels.add(labelUnitDummy1);
        boxLabels.add(labelGapADummy1);
        boxLabels.add(labelDelay);
        boxLabels.add(labelUnitDummy2);
        boxLabels.add(labelGapBDummy1);
        boxLabels.add(labelModulo);
        boxLabels.add(labelEndDummy1);
        // The heading box is placed with the EAST constraint.
        panelLabels.add( boxLabels, BorderLayout.EAST );
        
        
        //-------------------panelONCondition, panelOFFCondition------------------        
        panelONCondition.add(KPBeanLayout.getUnitfieldDummy());
        // Child indices are 0 unit dummy, 1 caption, 2 variable selector, 3 mode selector, 4
        // threshold field; valueChanged removes and re-adds index 4, so inserting children before
        // it would move that slot.
        panelONCondition.add(labelON);
        panelONCondition.add(selectListSVON);
        panelONCondition.add(selectListModeON);
        panelONCondition.add(numfieldThresholdON);
        // Index 5: the hidden time unit label directly after the threshold slot.
        panelONCondition.add(labelUnitTHTimeON);
        panelONCondition.add(labelGapADummy2);
        // Delay field, its unit label, then a gap before the modulo field.
        panelONCondition.add(numfieldDelayON);
        panelONCondition.add(labelUnitDelayON);
        panelONCondition.add(labelGapBDummy2);
        panelONCondition.add(numfieldModuloON);
        panelONCondition.add(labelEndDummy2);


        // Same child order as the ON row, so index 4 is again the threshold slot.
        panelOFFCondition.add(KPBeanLayout.getUnitfieldDummy());
        panelOFFCondition.add(labelOFF);
        panelOFFCondition.add(selectListSVOFF);
        panelOFFCondition.add(selectListModeOFF);
        panelOFFCondition.add(numfieldThresholdOFF);
        // Index 5: the hidden time unit label for the OFF row.
        panelOFFCondition.add(labelUnitTHTimeOFF);
        panelOFFCondition.add(labelGapADummy3);
        panelOFFCondition.add(numfieldDelayOFF);
        panelOFFCondition.add(labelUnitDelayOFF);
        panelOFFCondition.add(labelGapBDummy3);
        panelOFFCondition.add(numfieldModuloOFF);
        panelOFFCondition.add(labelEndDummy3);

        
        //-------------------------PanelParameters---------------------------
        panelParameters.add(panelHeadLine);
        // Rows stacked in panelParameters: headline, headings, ON row, OFF row, empty row.
        panelParameters.add(panelLabels);
        panelParameters.add(panelONCondition);
        panelParameters.add(panelOFFCondition);
        panelParameters.add(panelDummy);
                
        // Listeners are attached only after both models are filled and every widget is placed.
        selectListSVON.addActionListener(listenerSelectListSVON);
        selectListSVOFF.addActionListener(listenerSelectListSVOFF);
		
		((EComponent)labelUnitTHTimeON).setVisible(false);
        ((EComponent)labelUnitTHTimeOFF).setVisible(false);
        
        // valueChanged acts on events of these three variables only; any other name matches none
        // of its branches.
        try
        {
            // Set Handler and value change listener for all used DO's, useNotUse will initialize all other
            HmiVariableService.registerVariable ( sVarNameUseNotUse, this );
            // additional registration for setting special fiels 
            HmiVariableService.registerVariable( sVarNameONSVName, this );
            // Registering both name variables lets valueChanged pick the matching list entry and
            // set field states for the stored choice.
            HmiVariableService.registerVariable( sVarNameOFFSVName, this );
        }
        catch ( Exception ex )
        {
            // A failed registration is only printed; the panel is still built but valueChanged may
            // not be driven.
            ex.printStackTrace( System.err );
        }
        
    } // end constructor    


    /**
     * Ignores every event whose reason is not 0. For the use flag it enables or locks all
     * condition widgets; for each name variable it finds the list entry with that name, selects it
     * and sets the mode selector, threshold field, delay and modulo from the type code and the use
     * flag, or selects the empty entry and locks the row when no entry matches.
     */
    public void valueChanged(ValueChangedEvent event)
    {
    	// only react on reason 0
        if ( event.getReason() != 0 )
        {
            return;
        }

        // One try covers all three branches.
        try
        {
            // Both type codes and bIsUsed are re-read on each event so the branches use current
            // values, including a code a listener has just written.
            hmiService.readValue( kvarONSVDataType );
            hmiService.readValue( kvarOFFSVDataType );
            KVariable kvarUseNotUse = hmiService.getVariable( sVarNameUseNotUse );
            hmiService.readValue( kvarUseNotUse );
            // The name branches use this stored flag, since their event carries a name, not the
            // flag.
            boolean bUsed = kvarUseNotUse.getBooleanValue();
        	// the condition used or not used
            if ( ((SysVarTextObject) event.getVariable()).getName().equals(sVarNameUseNotUse) )
            {	
                // The flag from the event itself; the use-flag branch sets all selectors and
                // threshold fields from it.
                boolean value = event.getVariable().getBooleanValue();
                // working only if digital output is checked as used
                ((KvAbstractSelectListStd)selectListSVON).setEnabled       (value);
                ((KvAbstractSelectListStd)selectListSVOFF).setEnabled      (value);
                ((KvAbstractSelectListStd)selectListModeON).setEnabled        (value);
                ((KvAbstractSelectListStd)selectListModeOFF).setEnabled       (value);
                
                numfieldThresholdON.setEditable                         ( value );
                numfieldThresholdTimeON.setEditable                     ( value );                 
                numfieldThresholdOFF.setEditable                        ( value );
                numfieldThresholdTimeOFF.setEditable                    ( value ); 
                // check for modus change state
                if ( value )
                {
                    // With the condition used, a BOOL variable (code 1 in getIOParamDataType) gets
                    // no threshold, so both ON threshold fields are locked again.
                    if ( kvarONSVDataType.getValue().equals( new Integer( 1 )) )
                    { 
                        numfieldThresholdON.setEditable                     ( false );
                        numfieldThresholdTimeON.setEditable                 ( false );
                    }
                    // the same for OFF condition setting
                    if ( kvarOFFSVDataType.getValue().equals( new Integer( 1 )) )
                    {
                        numfieldThresholdOFF.setEditable                    ( false );
                        numfieldThresholdTimeOFF.setEditable                ( false );
                    }
                }

                // Delay and modulo follow the flag alone, without regard to the type code.
                numfieldDelayON.setEditable                         ( value );                
                numfieldDelayOFF.setEditable                        ( value );
                numfieldModuloON.setEditable                        ( value );                
                numfieldModuloOFF.setEditable                       ( value );
                
                // Repaint so the changed enabled states show.
                this.repaint();
            }
            
            // Check if the same variablename of the ON struct is choosen in the complete fucntionlist            
            if ( ((SysVarTextObject) event.getVariable()).getName().equals(sVarNameONSVName) )
            {					
                // For a name event the value is the stored variable name.
                String value = event.getVariable().getStringValue();
                boolean isValueFound = false;
                
                // mark it in the actual filtered selectlist
                for ( int iIndex = 0; iIndex < ((ListDataSource) ((KvPopupComboListBox) selectListSVON ).getModel()).getDataCount(); iIndex++ )
                {
                    // getElementAt yields a VariableItem whose equals compares a String with the
                    // variable's full name, so this finds the entry for the stored name; the empty
                    // entry at index 0 never matches, since its variable is null and equals then
                    // falls back to identity.
                    if ( ((KvPopupComboListBox) selectListSVON ).getModel().getElementAt(iIndex).equals(value))
                    {
                        ((KvComboListBox)selectListSVON).setSelectedItem( ((KvPopupComboListBox) selectListSVON ).getModel().getElementAt(iIndex));
                        // Only the first matching entry is selected.
                        isValueFound = true;
                        
                        break;
                    }
                }
                // SVON found => enable mode, new threshold field, delay and modulo if the condition is used
                if (isValueFound)
                {
                    ((KvAbstractSelectListStd)selectListModeON).setEnabled(bUsed); 
                    // for binary modus disable thresholds            
                    if( kvarONSVDataType.getValue().equals( new Integer( 1 )) )
                    {    // BOOL modus					
                        // The BOOL branch leaves index 4 as it is and only locks both threshold
                        // fields.
                        numfieldThresholdON.setEditable             	( false );
                        numfieldThresholdTimeON.setEditable         	( false );
                        // BOOL is one of the types with bShowChangeModeON set to true.
                        bShowChangeModeON = true;
                    }
                    else if ( kvarONSVDataType.getValue( ).equals( new Integer( 16 )))
                    {    // TIME modus => show the time threshold field
					
                        ((Container)panelONCondition).remove( 4 );
                        ((Container)panelONCondition).add( numfieldThresholdTimeON, 4 );
                        // Index 4 now holds numfieldThresholdTimeON, editable only when the
                        // condition is used, with the s unit label shown after it.
                        numfieldThresholdTimeON.setEditable( bUsed );
                        ((EComponent)labelUnitTHTimeON).setVisible(true);
                        
                        // TIME never gets the mode change flag.
                        bShowChangeModeON = false;
                    }
                    else
                    {    // all other modus
					
                        ((Container)panelONCondition).remove( 4 );
                        ((Container)panelONCondition).add( numfieldThresholdON, 4 );
                        // read and set the plaus from the choosen ON digital HW output
                        if ( plausONSV == null )
                        {
                            // No plausibility from the listener, as when a stored name is matched
                            // before anything is picked: the range follows the type code, so code
                            // 11 (USINT) gives 0.0 to 255.0 and code 2 (BYTE) gives -128.0 to
                            // 127.0.
                            double min = setThresHoldPlausMin( new Integer( kvarONSVDataType.getValue().toString() ));
                            double max = setThresHoldPlausMax( new Integer( kvarONSVDataType.getValue().toString() ));
						    
                            // One-element min and max arrays make a single range.
                            numfieldThresholdON.setPlausibilityRanges( new SvPlaus( new double[]{min}, new double[]{max} ) );
                        }
                        else 
                        {
                            // The plausibility read from the variable picked in the ON listener.
                            numfieldThresholdON.setPlausibilityRanges(plausONSV);
                        }
                        // no change mode for REAL and LREAL outputs
                        if ( kvarONSVDataType.getValue().equals( new Integer( 14 )) ||
                                kvarONSVDataType.getValue().equals( new Integer( 15 )) )
                            bShowChangeModeON = false;
                        else
                            bShowChangeModeON = true;
                        		                        
                        // Numeric threshold editable only when the condition is used.
                        numfieldThresholdON.setEditable(bUsed);
                        ((EComponent)labelUnitTHTimeON).setVisible(false);
                    }
                    // Delay and modulo follow bUsed in all three type branches.
                    numfieldDelayON.setEditable      ( bUsed );                	
                    numfieldModuloON.setEditable     ( bUsed );
                    // update the gui after changes of serveval widgets
                    panelONCondition.validate();
                    // validate lays out the row again after the index 4 swap, then repaint shows
                    // it.
                    this.repaint();
                }
                else
                { // No SV selected => mode and fields inactive
                	((KvComboListBox) selectListSVON ).setSelectedItem( ((KvPopupComboListBox ) selectListSVON ).getModel().getElementAt(0) ); 
                    ((KvAbstractSelectListStd)selectListModeON).setEnabled(false);
                    // No entry matched, such as an empty name or a name not in the XML list: the
                    // empty entry is shown and every ON field is locked whatever bUsed says.
                    numfieldThresholdON.setEditable      ( false );
                    numfieldThresholdTimeON.setEditable  ( false );
                    numfieldDelayON.setEditable          ( false );
                    numfieldModuloON.setEditable         ( false );
        			// Repaint to show the locked state.
        			this.repaint();
                }
                
            }
            
            // Check if the same variablename of the OFF struct is choosen in the complete functionlist
            if ( ((SysVarTextObject) event.getVariable()).getName().equals(sVarNameOFFSVName) )
            {					
                // Same handling as the ON branch, for the OFF name and OFF widgets.
                String value = event.getVariable().getStringValue();
                // Set only when an OFF entry has this name.
                boolean isValueFound = false;
                
                // mark it in the selectlist
                for ( int iIndex = 0; iIndex < ((ListDataSource) ((KvPopupComboListBox) selectListSVOFF ).getModel()).getDataCount(); iIndex++ )
                {
                    // VariableItem.equals matches the String against the variable's full name;
                    // index 0 never matches.
                    if ( ((KvPopupComboListBox) selectListSVOFF ).getModel().getElementAt(iIndex).equals(value))
                    {
                        ((KvComboListBox)selectListSVOFF).setSelectedItem( ((KvPopupComboListBox) selectListSVOFF ).getModel().getElementAt(iIndex));
                        // Only the first match is used.
                        isValueFound = true;
                        
                        // Stop after the first match.
                        break;
                    }
                }
                // SVOFF found => enable mode, new threshold field, delay and modulo if the condition is used
                if (isValueFound)
                {
                    ((KvAbstractSelectListStd)selectListModeOFF).setEnabled(bUsed);
                    // special cases BOOL and TIME
                    if( kvarOFFSVDataType.getValue().equals( new Integer( 1 )) )
                    {    // BOOL modus					
                        // BOOL locks both OFF threshold fields and leaves index 4 as it is.
                        numfieldThresholdTimeOFF.setEditable     	( false );
                        numfieldThresholdOFF.setEditable         	( false );
                        // BOOL keeps the mode change flag.
                        bShowChangeModeOFF = true;
                    }
                    else if( kvarOFFSVDataType.getValue().equals( new Integer( 16 )))
                    {
                        ((Container)panelOFFCondition).remove( 4 );
                        ((Container)panelOFFCondition).add( numfieldThresholdTimeOFF, 4 );
                        // Index 4 now holds the time threshold field; editable only when used.
                        numfieldThresholdTimeOFF.setEditable( bUsed );
                        ((EComponent)labelUnitTHTimeOFF).setVisible(true);
                        
                        // TIME never gets the mode change flag.
                        bShowChangeModeOFF = false;
                    }
                    else
                    {
                        // all other modus
                        ((Container)panelOFFCondition).remove( 4 );
                        ((Container)panelOFFCondition).add( numfieldThresholdOFF, 4 );
                        // read and set the plaus from the choosen OFF digital HW output
                        if ( plausOFFSV == null )
                        {
                            // Without a plausibility from the OFF listener the range comes from
                            // the type code, as for ON.
                            double min = setThresHoldPlausMin( new Integer( kvarOFFSVDataType.getValue().toString() ));
                            double max = setThresHoldPlausMax( new Integer( kvarOFFSVDataType.getValue().toString() ));
						    
                            // One-element min and max arrays make a single range.
                            numfieldThresholdOFF.setPlausibilityRanges( new SvPlaus( new double[]{min}, new double[]{max} ) );
                        }
                        else 
                        {
                            // The plausibility read in the OFF listener.
                            numfieldThresholdOFF.setPlausibilityRanges(plausOFFSV);
                        }
                        
                        // no change mode for REAL and LREAL outputs
                        if ( kvarOFFSVDataType.getValue().equals( new Integer( 14 )) ||
                                kvarOFFSVDataType.getValue().equals( new Integer( 15 )) )
                            bShowChangeModeOFF = false;
                        else
                            bShowChangeModeOFF = true;
                        		                        
                        // Numeric OFF threshold editable only when the condition is used.
                        numfieldThresholdOFF.setEditable(bUsed);
                        ((EComponent)labelUnitTHTimeOFF).setVisible(false);
                    }
                    // Delay and modulo follow bUsed.
                    numfieldDelayOFF.setEditable( bUsed );                	
                    numfieldModuloOFF.setEditable( bUsed );
                    // Lay the row out again after the index 4 swap.
                    panelOFFCondition.validate();
                    // Repaint to show the new field states.
                    this.repaint();
                }
                else
                {  
                	((KvComboListBox) selectListSVOFF ).setSelectedItem( ((KvPopupComboListBox ) selectListSVOFF ).getModel().getElementAt(0) ); 
                    ((KvAbstractSelectListStd)selectListModeOFF).setEnabled(false);
                    // Every OFF field is locked whatever bUsed says.
                    numfieldThresholdOFF.setEditable      ( false );
                    // The time threshold field is locked too, even if it is not in the row.
                    numfieldThresholdTimeOFF.setEditable  ( false );
                    // Delay and modulo follow the locked row.
                    numfieldDelayOFF.setEditable          ( false );
                    numfieldModuloOFF.setEditable         ( false );
        			// Repaint to show the locked state.
        			this.repaint();
                }
            }
        }
        catch ( Exception ex )
        {
            // A failure in one branch skips the rest of this event's handling and is only printed.
            ex.printStackTrace( System.err );
        }
        
    }
    
    /**
     * Überschreibt die Tabellenbeschriftungen.
     *
     * @param textBundle
     */
    public void updateTexte( KPResourceBundle textBundle )
    {
        // Caption texts come from the bundle by key; the field values are untouched.
        labelON.setText         ( textBundle.getString( "lParamON"           ));
        labelOFF.setText        ( textBundle.getString( "lParamOFF"          ));
        labelSVName.setText     ( textBundle.getString( "lParamSysVar"       ));

        // The unit s is a fixed text, not taken from the bundle.
        labelUnitDelayON.setText  ( "s"               );
        labelUnitDelayOFF.setText ( "s"               );
        labelUnitTHTimeON.setText ( "s"               );
        labelUnitTHTimeOFF.setText( "s"               );
    }
    
    /** Load Var list from xml config file */
    final void loadFromXml (KvListModelInterface model) {
    	
        // Full name of the variable list file to read.
        String             m_fileName;

        // The file is IOParam under the variable group folder; the model is then cleared and given
        // an empty entry first, so index 0 is always the no-variable choice the listeners and
        // valueChanged rely on.
        m_fileName = new StringBuffer( String.valueOf( SwOsziGlobalConfig.pathForVarGroups ) ).append( "/IOParam" ).toString();

        ((MutableListDataSource)model).removeAll();
        ((MutableListDataSource)model).addData(new VariableItem( null ));
        // The file is read through the system service.
        HmiSystemService systemService = HmiSystemService.getService();

        try
        {
            // Reads and parses the list file into a document.
            XmlDocument doc = systemService.readData( m_fileName );
            // The first child of the document's first child is the first entry; the loop walks its
            // siblings and reads only those named VAR.
            Node xmlRoot    = doc.getFirstChild().getFirstChild();
            if (xmlRoot != null)
            {
                // The walk starts at the first entry.
                Node node = xmlRoot;

                // Each sibling is visited once, until getNextSibling returns null.
                do {
                    // Guards the name comparison against a null name.
                    if (node.getNodeName() != null) {
                        // Only elements named VAR add an entry.
                        if (node.getNodeName().equals("VAR")) {
                            // The text node that holds the variable name.
                            Node child = node.getFirstChild();
                            // The variable name is the node value of the element's first child,
                            // that is its text.
                            final String varName = child.getNodeValue();
                            
                            // Check if SV name in Memoy 
                            if ( BaseMachineEquipment.doesVariableExist( varName ))
                            {
                                ((MutableListDataSource)model).addData(new VariableItem( hmiService.getVariable( varName )));
                            }
                        }
                    }

                    // Move on to the next sibling.
                    node = node.getNextSibling();
                } while (node != null);
            }
        } 
        catch (Exception ex)
        {
            // On a failure the model keeps the empty entry and any variables added before it.
            ex.printStackTrace(System.err);
        }
    } // end loadFromXML

    /**
     * Maps a string (such as "INT") to an integer value (such as 6).
     *
     *  @param sDataType as String
     *  @return iDataType as int
     */
    
    protected int getIOParamDataType( String sDataType )
    {
        // Codes: BOOL 1, BYTE to LWORD 2 to 5, integer types 6 to 13, REAL 14, LREAL 15, TIME 16;
        // the match ignores case, so lreal also gives 15.
        if ( sDataType.equalsIgnoreCase( "BOOL" )) return 1;
        if ( sDataType.equalsIgnoreCase( "BYTE" )) return 2;
        if ( sDataType.equalsIgnoreCase( "WORD" )) return 3;
        if ( sDataType.equalsIgnoreCase( "DWORD" )) return 4;
        if ( sDataType.equalsIgnoreCase( "LWORD" )) return 5;

        // Integer types take codes 6 to 13.
        if ( sDataType.equalsIgnoreCase( "INT" )) return 6;
        if ( sDataType.equalsIgnoreCase( "UINT" )) return 7;
        if ( sDataType.equalsIgnoreCase( "DINT" )) return 8;
        if ( sDataType.equalsIgnoreCase( "UDINT" )) return 9;
        if ( sDataType.equalsIgnoreCase( "SINT" )) return 10;
        if ( sDataType.equalsIgnoreCase( "USINT" )) return 11;
        if ( sDataType.equalsIgnoreCase( "LINT" )) return 12;
        if ( sDataType.equalsIgnoreCase( "ULINT" )) return 13;

        // REAL and LREAL are the two codes valueChanged exempts from the mode change flag.
        if ( sDataType.equalsIgnoreCase( "REAL" )) return 14;
        if ( sDataType.equalsIgnoreCase( "LREAL" )) return 15;

        // Code 16 is the case valueChanged treats as a time threshold.
        if ( sDataType.equalsIgnoreCase( "TIME" )) return 16;

        // Any other name gives 0, the same code the listeners write for the empty entry.
        return 0;
    }
    
    
    /**
     * Returns the plausibility Minimum of a SV with the given data type as double.
     *
     * @param iDataType data type number
     * @return <code>double</code> plausibility minimum
     */
    
    protected double setThresHoldPlausMin( Integer iDataType )
    {
        // The default 0.0 also holds for codes 0, 1 (BOOL), 16 (TIME) and any code not listed.
        double retVal = 0.0;
        
        // Switches on the type code from getIOParamDataType.
        switch( iDataType.intValue() )
        {
        // Codes 2 and 10 start at -128.0, the unsigned codes 7, 9, 11 and 13 at 0.0, and all other
        // listed codes at -9999.9.
        case 2:
            retVal = -128.0;
            break;
        case 3:
            retVal = -9999.9;
            break;
        case 4:
            retVal = -9999.9;
            break;
        case 5:
            retVal = -9999.9;
            break;
        case 6:
            retVal = -9999.9;
            break;
        case 7:
            retVal = 0.0;
            break;
        case 8:
            retVal = -9999.9;
            break;
        case 9:
            retVal = 0.0;
            break;
        case 10:
            retVal = -128.0;
            break;
        case 11:
            retVal = 0.0;
            break;
        case 12:
            retVal = -9999.9;
            break;
        case 13:
            retVal = 0.0;
            break;
        case 14:
            retVal = -9999.9;
            break;
        case 15:
            retVal = -9999.9;
            break;
        // exclude TIME, has no plausibility
        }
        // With setThresHoldPlausMax this gives one range; code 7 (UINT) yields 0.0 to 9999.9.
        return retVal;
    }
    
    /**
     * Returns the plausibility Maximum of a SV with the given data type as double.
     *
     * @param iDataType data type number
     * @return <code>double</code> plausibility maximum
     */
    
    protected double setThresHoldPlausMax( Integer iDataType )
    {
        // Unlisted codes, including 1 and 16, end at 0.0, so with the minimum their range is 0.0
        // to 0.0.
        double retVal = 0.0;
        // Same type codes as setThresHoldPlausMin.
        switch( iDataType.intValue() )
        {
        // Codes 2 and 10 end at 127.0 and code 11 at 255.0; all other listed codes end at 9999.9.
        case 2:
            retVal = 127.0;
            break;
        case 3:
            retVal = 9999.9;
            break;
        case 4:
            retVal = 9999.9;
            break;
        case 5:
            retVal = 9999.9;
            break;
        case 6:
            retVal = 9999.9;
            break;
        case 7:
            retVal = 9999.9;
            break;
        case 8:
            retVal = 9999.9;
            break;
        case 9:
            retVal = 9999.9;
            break;
        case 10:
            retVal = 127.0;
            break;
        case 11:
            retVal = 255.0;
            break;
        case 12:
            retVal = 9999.9;
            break;
        case 13:
            retVal = 9999.9;
            break;
        case 14:
            retVal = 9999.9;
            break;
        case 15:
            retVal = 9999.9;
            break;
        }
        // Upper bound for the code given.
        return retVal;
    }

    // --- helper classes -----
    private class VariableItem 
    {    	
        /**
         * The entry's variable; null for the empty first entry.
         */
        private KVariable kvar       = null;
        /**
         * True when system.sv_NumberOfDevices for the component is above 1; toString then puts the
         * device before the name.
         */
        private boolean   bMoreThanOne = false;
        /**
         * Stays -1 when any lookup fails, as for the null variable, whose getFunctionUnit call
         * throws and is caught.
         */
        private int       iComponentId = -1;
        /**
         * Device index within the component; also -1 until read.
         */
        private int       iIndexId     = -1;

        /**
         * Wraps a variable and reads its device ids so toString can name the device.
         */
        public VariableItem(KVariable var) {
            // Kept even if the lookups below fail.
            kvar = var;
            try {
                // Temporary variables under the variable's function unit give the component id and
                // the index id.
                KVariable kvarTemp = hmiService.getTempVariable(var.getFunctionUnit() + ".sv_DeviceId.CompId", false);
                iComponentId = kvarTemp.getIntValue();
                // Same function unit, index id member.
                kvarTemp = hmiService.getTempVariable(var.getFunctionUnit() + ".sv_DeviceId.IndexId", false);
                iIndexId = kvarTemp.getIntValue();
                // Device count for this component id.
                kvarTemp = hmiService.getTempVariable("system.sv_NumberOfDevices[" + iComponentId + "]", false);
                // Two or more devices of the component give true.
                bMoreThanOne = kvarTemp.getIntValue() > 1;
            } catch (Exception ex) {}
        }

        /**
         * Null for the empty entry, which the listeners treat as no variable.
         */
        public KVariable getVariable() {
            return kvar;
        }

        /**
         * The text shown in the selector.
         */
        public String toString() {
            // The empty entry shows as an empty string.
            if (kvar != null) {
            	String retText = "";
            	// Only with more than one device: component 3 with index 2 gives the system text
            	// for key S3, then 2: before the short text.
            	if (bMoreThanOne) {
            		// The prefix names the device.
            		retText = SystemTxTexts.getText("S"+iComponentId)+iIndexId+": ";
                }
                // The variable's short text follows the prefix.
                return retText+((SysVarTextObject)kvar).getKurzText()+"";
            } 
            	// Only the empty entry reaches this line.
            	return "";
        }

        /**
         * A String argument matches when it equals the variable's full name, which valueChanged
         * uses to find the stored name in the list; any other argument falls back to identity.
         */
        public boolean equals(Object o)  {
            if (o instanceof String && kvar != null) {
                // Compares with the full name, not with the shown short text.
                return ((String)o).equals( ((SysVarTextObject)kvar).getName() );
            }
            // Identity comparison from Object.
            return super.equals(o);
        }
    } 	

}
