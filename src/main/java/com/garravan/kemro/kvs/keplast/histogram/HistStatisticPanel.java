/*
 * Builds a five-row statistics panel for a histogram mask: a profile chooser, a variable chooser
 * with its current value, the mean, min and max, and the absolute and relative standard deviation,
 * each with a unit label. Choosing a profile stores its type in the config, swaps the variable
 * list between two models supplied from outside (type 0 and type 1), and asks the owning mask to
 * fetch data. Choosing a variable stores its name and fetches as well. The caller pushes computed
 * values in as strings through the setters, and language events relabel the border, the labels and
 * the profile entries. m_actModel is set only by updateVarList, so variable lookups depend on a
 * profile having been applied first.
 */
package com.garravan.kemro.kvs.keplast.histogram;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.pdp.common.ActValueField;
import com.garravan.kemro.kvs.pdp.common.BasicMask;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.histogramm.PdhGlobalConfig;
import com.garravan.kemro.kvs.pdp.histogramm.ProfileNode;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import espial.awt.guidef.ComboBoxDef;
import espial.awt.guidef.LabelDef;
import espial.datasource.list.ListDataSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

public class HistStatisticPanel extends KvPanel implements ActionListener, LanguageChangedListener 
{
   /**
    * Exceptions from construction and from rebinding the variable list are logged here at debug
    * level and not rethrown.
    */
   protected static final Category CAT = Category.getInstance(HistStatisticPanel.class.getName());

   protected GridLayout gridLayout = new GridLayout();
   
   protected KvLabel m_relStdDiffLabel = new KvLabel();
   protected KvLabel m_stdDiffLabel = new KvLabel();
   protected KvLabel m_minLabel = new KvLabel();
   protected KvLabel m_maxLabel = new KvLabel();
   protected KvLabel m_valueLabel = new KvLabel();
   protected KvLabel m_meanLabel = new KvLabel();
   protected KvLabel m_varLabel = new KvLabel();

   protected ActValueField m_relStdDiffField = new ActValueField();
   protected ActValueField m_stdDiffField = new ActValueField();
   protected ActValueField m_minField = new ActValueField();
   protected ActValueField m_maxField = new ActValueField();
      
   protected ActValueField m_meanField = new ActValueField();
   protected ActValueField m_valueField = new ActValueField();
   protected KvTextSelectListStd m_varSelection = new KvTextSelectListStd();
   
   protected KvLabel m_unit1Label = new KvLabel();
   protected KvLabel m_unit2Label = new KvLabel();
   protected KvLabel m_unit3Label = new KvLabel();
   protected KvLabel m_unit4Label = new KvLabel();
   protected KvLabel m_unit5Label = new KvLabel();
   protected KvLabel m_unit6Label = new KvLabel();

   /**
    * Created in jbInit and retitled by languageChanged, so it must exist before the first language
    * event arrives.
    */
   protected  KvTitledBorder border;
   protected KvLabel m_profileLabel = new KvLabel();
   protected KvTextSelectListStd m_profileSelect = new KvTextSelectListStd();
   
   /**
    * Variable list shown for profile type 0; m_pdgModel serves type 1.
    */
   private KvDefaultListModel m_pdpModel;
   private KvDefaultListModel m_pdgModel;
   /**
    * Whichever of the two models updateVarList chose last; m_varSelection displays it and
    * selectVariable searches it.
    */
   private KvDefaultListModel m_actModel;
   /**
    * Stays -1 until a profile is applied, so neither model setter rebinds the chooser before then.
    */
   private int m_actSelectionType = -1;
   
   private HistogramMask m_histPanel;
   
   /**
    * kvpanel, where this panel is located
    * @param panel
    */
   public HistStatisticPanel(HistogramMask panel) 
   {
	   // The language listener is registered only after jbInit has built the border and labels; if
	   // jbInit throws, the error is logged and the listener is never registered.
	   try 
	   {
		   m_histPanel = panel;
		   jbInit();
		   LanguageManager.sharedInstance().addLanguageChangedListener(this);

	   } catch(Exception e) {
		   CAT.debug(null,e);
	   }
	}

   /**
    * Replacing the type-0 model rebinds the chooser only while type 0 is active, which also
    * reselects the first entry and toggles cmd_fetch; otherwise the new model is used on the next
    * switch to type 0.
    */
   public void setPDPVarListModel(KvDefaultListModel model) {
	   m_pdpModel = model;
	   if (m_actSelectionType == 0) {
		   updateVarList(m_actSelectionType);
	   }
   }
   
   public void setPDGVarListModel(KvDefaultListModel model) {
	   m_pdgModel = model;
	   if (m_actSelectionType == 1) {
		   updateVarList(m_actSelectionType);
	   }
   }

   public void setProfileListModel(KvDefaultListModel model) {
	   ((KvPopupComboListBox) m_profileSelect).setModel(model);
   }
   
   public void setMaxValue(String value) {
	   m_maxField.setValue(value);
   }
   
   public void setMeanValue(String value) {
	   m_meanField.setValue(value);
   }
   
   public void setMinValue(String value) {
	   m_minField.setValue(value);
   }
   
   public void setRelStdDiffValue(String value) {
	   m_relStdDiffField.setValue(value);
   }  

   public void setStdDiffValue(String value) {
	   m_stdDiffField.setValue(value);
   } 
   
   public void setValue(String value) {
	   m_valueField.setValue(value);
   }   

   /**
    * Only five unit labels take the caller's unit; the sixth stays "%" for the relative deviation
    * set in jbInit.
    */
   public void setUnitText(String value) {
	   m_unit1Label.setText(value);
	   m_unit2Label.setText(value);
	   m_unit3Label.setText(value);
	   m_unit4Label.setText(value);
	   m_unit5Label.setText(value);
   }   
   
   /**
    * Returns -1 when nothing is selected, the same value m_actSelectionType holds before any
    * profile is applied.
    */
   public int getProfileType() {
	   ProfileNode profile = (ProfileNode) ((KvComboListBox) m_profileSelect).getSelectedItem();
	   if (profile == null) {
		   return -1;
	   }
	   return profile.getType();
   }
   
   public VisVarModelElement getSelectedVar()  {
	   return (VisVarModelElement)((KvComboListBox) m_varSelection).getSelectedItem();
   }
   
   /* Multi Language Support */

   public static String BASE_NAME = "com.garravan.kemro.kvs.pdp.text.pdpMaskTx";

   /**
    * Every entry of the profile model is cast to ProfileNode and retitled in place: type 0 gets
    * protocolTitle, type 1 gets graphicTitle, and other types keep their text. The border and the
    * fixed labels are then reloaded with the keys jbInit uses; the unit labels are left alone.
    */
   public void languageChanged(LanguageChangedEvent ev)
   {
	   // Änderung der Spracheinstellung
   	 // 0) je nach Sprachumstellung müssen auch die lokalen Profilbezeichnungen angepasst werden
   	Object obj;
   	ProfileNode pdp;
   	KvDefaultListModel pdpListe = (KvDefaultListModel) ((KvPopupComboListBox) m_profileSelect).getModel();
   	String txt;
   	int i;
   	for (i = 0; i < pdpListe.getSize(); i++) {
   		obj = pdpListe.getElementAt(i);
   		pdp = (ProfileNode)obj;
   		switch (pdp.getType()) {
	   		case 0 :
	   			txt = MultiResourceBundle.getStringResource(BASE_NAME, "protocolTitle");
		   		pdp.setText(txt);
		   		break;
	   		case 1:
	   			txt = MultiResourceBundle.getStringResource(BASE_NAME, "graphicTitle");
		   		pdp.setText(txt);
		   		break;
	   		default:
   				break;
   		}
   	}
   	
   	 // 1) als Titel Group Box 
	 border.setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "statisticLabel"));
     m_relStdDiffLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "diffLabelRel"));
     m_stdDiffLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "diffLabelAbs"));
     m_minLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "minValueLabel"));
     m_maxLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "maxValueLabel"));
	 m_valueLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "isValueLabel"));
	 m_meanLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "meanValueLabel"));
     m_varLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "varLabel"));
     m_profileLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "profilLabel"));
   }
	/* end of Multi Language Support */

   public void actionPerformed(ActionEvent ev) {
	   Object source = ev.getSource();
	   // A profile change with no selected item does nothing; otherwise the type is persisted as
	   // PdhProfile before the list is swapped and data is fetched.
	   if(source.equals(m_profileSelect)) {
		   ProfileNode profile = (ProfileNode) ((KvComboListBox) m_profileSelect).getSelectedItem();
		   if (profile != null) {
			   Config.writeIntProperty("PdhProfile", profile.getType());
			   updateVarList (profile.getType());
			   m_histPanel.fetchData();
		   }
		   return;		   	
	   } else if(source.equals(m_varSelection)) {
		   // With no variable selected, PdhVar is cleared to an empty string, and data is still
		   // fetched in either case.
		   if (getSelectedVar() != null) {
			   // The variable name comes from casting the element's variable to SysVarTextObject.
			   Config.writeProperty("PdhVar", ((SysVarTextObject)getSelectedVar().getVariable()).getName());
		   } else {
			   Config.writeProperty("PdhVar", "");   
		   }
		   m_histPanel.fetchData();
		   return;
	   }	   	   	   
   }

   /**
    * setzt das Profil in der Profilauswahl
    * @param typ vorgegebener Profiltyp 
    */
	public void selectProfile(int typ) {
	  	KvListModelInterface profiles = ((KvPopupComboListBox) m_profileSelect).getModel();
	  	int cnt = profiles.getSize();
	  	for(int i = 0; i < cnt; i++)
	   {
		 if(((ProfileNode)((ListDataSource) profiles).getData(i)).getType() == typ) 
		 {
	   	 ((KvComboListBox) m_profileSelect).setSelectedIndex(i);
		   	 break;
		}
	  }
   }

	/**
	 * setzt die Variable in der Variablenauswahl
	 * @param id vorgegebene SVID
	 */
 	public void selectVariable(SvId id) {
	  if (id == null) {
	   return;
	  }
	  int cnt = m_actModel.getSize();
	  for(int i = 0; i < cnt; i++)
	  {
		if(((VisVarModelElement)m_actModel.getData(i)).getVariable().getId().equals(id)) {
	   	((KvComboListBox) m_varSelection).setSelectedIndex(i);
	   	break;
	  	}
	  }
   }	

   private void jbInit() 
   {
	   // One column, one ElementPane per row; the order of the adds below fixes the rows: profile,
	   // variable and value, mean, min and max, then the deviations.
	   gridLayout.setRows(5);
	     gridLayout.setColumns(1);
	     this.setLayout(gridLayout);
	   
	     border = new KvTitledBorder(MultiResourceBundle.getStringResource(BASE_NAME, "statisticLabel"));
     
	     m_relStdDiffLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "diffLabelRel"));
	     m_stdDiffLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "diffLabelAbs"));
	     m_minLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "minValueLabel"));
	     m_maxLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "maxValueLabel"));
		 m_valueLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "isValueLabel"));
		 m_meanLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "meanValueLabel"));
	     m_varLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "varLabel"));
	     this.setBorder(border);
	     m_profileLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "profilLabel"));
	     
	     m_meanField.setPreferredColumns(15);
		 m_maxField.setPreferredColumns(15);
		 m_relStdDiffField.setPreferredColumns(15);
		 m_valueField.setPreferredColumns(15);
		 m_minField.setPreferredColumns(15);
		 m_stdDiffField.setPreferredColumns(15);

		 m_profileSelect.addActionListener(this);
		 // Both choosers share the input level from PdhGlobalConfig and are registered with the
		 // frame as visibility listeners.
		 m_profileSelect.setInputLevel(PdhGlobalConfig.getInstance().getLevel2());
		 KvFrame.getInstance().addVisiChangedListener(m_profileSelect);
		 m_varSelection.addActionListener(this);
		 m_varSelection.setInputLevel(PdhGlobalConfig.getInstance().getLevel2());
		 KvFrame.getInstance().addVisiChangedListener(m_varSelection);
		
		 // Three fixed decimals with no forced integer digit, so 1.5 shows as 1.500 and 0.25 as
		 // .250.
		 m_stdDiffField.setFormat(new DecimalFormat("#.000"));
		 
		 m_profileLabel.setJustification(7);

		 ElementPane element = new ElementPane(this,m_profileLabel, null, null, m_profileSelect, null, null, null);
		 this.add(element);
		 
		 m_varLabel.setJustification(7);
		 m_unit1Label.setJustification(7);
		 element = new ElementPane(this,m_varLabel, null, null, m_varSelection, null, m_valueField, m_unit1Label);
		 this.add(element);

		 m_meanLabel.setJustification(7);
		 m_unit2Label.setJustification(7);
		 // The first three slots are empty, so the mean label goes to slot c4, which widens
		 // because c5 is null.
		 element = new ElementPane(this,null, null, null, m_meanLabel, null, m_meanField, m_unit2Label);
		 this.add(element);

		 m_minLabel.setJustification(7);
		 m_unit3Label.setJustification(7);
		 m_maxLabel.setJustification(7);
		 m_unit4Label.setJustification(7);
		 
		 element = new ElementPane(this,m_minLabel, m_minField, m_unit3Label, m_maxLabel, null, m_maxField, m_unit4Label);
		 this.add(element);

		 m_unit6Label.setText("%");
		 m_stdDiffLabel.setJustification(7);
		 m_unit5Label.setJustification(7);
		 m_relStdDiffLabel.setJustification(7);
		 m_unit6Label.setJustification(7);
		 
		 element = new ElementPane(this,m_stdDiffLabel, m_stdDiffField, m_unit5Label, m_relStdDiffLabel, null, m_relStdDiffField, m_unit6Label);
	     this.add(element);
   }
  
   /**
    * An unknown type is still recorded in m_actSelectionType but keeps the previous m_actModel.
    */
   private void updateVarList(int profileType) {
	   m_actSelectionType = profileType;
	   switch (profileType) {
	   	case 0 :
	   		m_actModel = m_pdpModel;
		   	break;
	   	case 1 :
		   m_actModel = m_pdgModel;
		   	break;
	   	default :
		   	break;
	   }
	   try {
		   ((KvPopupComboListBox) m_varSelection).setModel(m_actModel);
		   
		   // An empty list clears the selection and disables cmd_fetch; otherwise the first entry
		   // is selected and cmd_fetch is enabled. Any exception from this rebinding is logged at
		   // debug level.
		   if(m_actModel.isEmpty()) {
			   ((KvComboListBox) m_varSelection).setSelectedIndex(-1);
			   ((MenuController)(((BasicMask)m_histPanel).getMenuController())).disableMenu("cmd_fetch");
		   } else {
			   ((KvComboListBox) m_varSelection).setSelectedIndex(0);	// ersten Eintrag wählen
			   ((BasicMask)m_histPanel).getMenuController().enableMenu("cmd_fetch");
		   }
	   } catch (Exception e) {
		  CAT.debug(null,e);
	   }
   }
  
   /**
    * Holds up to seven components in fixed slots from left to right, skipping any null ones; each
    * row prefers 540 by 30.
    */
   static class ElementPane extends KvPanel
  {
    final HistStatisticPanel owner;
    
    ElementPane(HistStatisticPanel owner
            ,Component c1
            ,Component c2
            ,Component c3
            ,Component c4
            ,Component c5
            ,Component c6
            ,Component c7
            )
    {
        this.owner = owner;
        setLayout(new KRatioLayout());
        if(c1 != null)this.add("0,0;24,100",c1);
        if(c2 != null)this.add("25,10;15,80",c2);
        if(c3 != null)this.add("41,0;7,100",c3);
        // Without c5, c4 widens from 12 to 28, so it ends at 49+28=77, where c5 would have ended
        // (62+15).
        if(c4 != null) {
        	if (c5 != null) {
        		this.add("49,0;12,100",c4);
        	} else {
        		this.add("49,0;28,100",c4);
        	}
        }
        if(c5 != null)this.add("62,0;15,100",c5);
        if(c6 != null)this.add("78,10;15,80",c6);
        if(c7 != null)this.add("94,0;5,100",c7);
        
        this.setPreferredSize(new Dimension(540,30));
    }
  }
  
  /**
   * Returns the list currently shown, which is null until a profile has been applied.
   */
  KvDefaultListModel getCurrentVarModel() {
	  return m_actModel;
  }
  
  /**
   * Selects the first entry of the current list.
   */
  public void selectVarIfEmptySelection() {
	  ((KvComboListBox) m_varSelection).setSelectedIndex(0);	// ersten Eintrag wählen
  }

  public void clearVarSelection() {
	  ((KvComboListBox) m_varSelection).setSelectedIndex(-1);
  }

  /**
   * Resets all six value fields to "0" and repaints, leaving both choosers and the unit labels
   * unchanged.
   */
  public void clear() {
	  m_maxField.setValue("0");
	  m_meanField.setValue("0");
	  m_minField.setValue("0");
	  m_relStdDiffField.setValue("0");
	  m_stdDiffField.setValue("0");
	  m_valueField.setValue("0");
	  
	  this.repaint();
  }

}
