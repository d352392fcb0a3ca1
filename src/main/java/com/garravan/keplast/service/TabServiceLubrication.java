/*
 * Builds a service tab that shows two side-by-side groups, grease on the left and lubricating oil
 * on the right, whose widgets are bound by string path to the fields of the controller structures
 * Service1.sv_ServiceDataGrease and Service1.sv_ServiceDataLubOil. The constructor calls jbInit
 * once, and jbInit treats each group the same way: it binds variables, sets preferred sizes, makes
 * the confirmation fields read-only, builds three label-plus-date rows and stacks everything into
 * a vertical box. changeLocale later reloads the shared text bundle and resets only the tab title
 * and the two group titles. getHelpIDNode returns a fixed help node for the tab.
 */
package com.garravan.keplast.service;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KCheckBoxText;
import com.garravan.kemro.kvs.keplast.widgets.KComboboxText;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.special.KActSetNumFieldText;
import com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel;
import com.garravan.kemro.kvs.widgets.KvsDateTimeField;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsShortVarLabel;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.KHorizontalSplitPanel;

import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Locale;

public class TabServiceLubrication extends KTabPanel
{
   //the displayer category for logging/tracing
   protected static final Category CAT = Category.getInstance(ServiceMask.class.getName());

   /**
    * The bundle name is copied from ServiceMask, so this tab reads its titles from the same
    * properties as the mask.
    */
   protected static String sRESOURCE_BUNDLE = ServiceMask.sRESOURCE_BUNDLE;
   /**
    * Loaded with the default locale at construction; changeLocale replaces it with a bundle for
    * the chosen locale.
    */
   protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
 
   /**
    * Holds boxLeft and boxRight as its two halves; jbInit hides the separator between them.
    */
   private KHorizontalSplitPanel panelMain = new KHorizontalSplitPanel();
   private KBox               boxLeft   = new KBox( 1 );
   private KBox               boxRight  = new KBox( 1 );
   
   private KBorderPanelSmall     panelGrease            = new KBorderPanelSmall();
   private KBox                  boxGrease              = new KBox();
   /**
    * Each of these three row panels holds a label, a date/time field and a hidden unit label, all
    * placed by the shared beanLayout.
    */
   private KvPanel               panelTimeGrease        = new KvPanel();
   private KvPanel               panelDateGrease        = new KvPanel();
   private KvPanel               panelConfirmedGrease   = new KvPanel();
   private KComboboxText         comboboxSDGreaseType           = new KComboboxText();
   private KCheckBoxText         chkboxSDGreaseConfirm          = new KCheckBoxText();
   private KNumFieldText         numfieldSDGreaseInterval       = new KNumFieldText();
   private KNumFieldText         numfieldSDGreaseLastConfirmationHours = new KNumFieldText();
   /**
    * Bound to the same variable as datetimeSDGreaseTimeForAlarm, so the row shows that variable's
    * label next to its value.
    */
   private KvsShortVarLabel      lbTimeGrease           = new KvsShortVarLabel();
   private KvsDateTimeField      datetimeSDGreaseTimeForAlarm   = new KvsDateTimeField();
   /**
    * Added to its row and then hidden in jbInit, so the row shows only the label and the field.
    */
   private KUnitLabelTip         unitDummySDGreaseTimeForAlarm   = new KUnitLabelTip();
   private KvsShortVarLabel      lbDateGrease           = new KvsShortVarLabel();
   private KvsDateTimeField      datetimeSDGreaseDateToConfirm  = new KvsDateTimeField();
   private KUnitLabelTip         unitDummySDGreaseDateToConfirm  = new KUnitLabelTip();
   private KvsShortVarLabel      lbConfirmedGrease      = new KvsShortVarLabel();
   private KvsDateTimeField      datetimeSDGreaseConfirmed      = new KvsDateTimeField();
   private KUnitLabelTip         unitDummySDGreaseConfirmed     = new KUnitLabelTip();
   /**
    * Bound to two variables: the setpoint through setVariable and the remaining actual value
    * through setVariableAct.
    */
   private KActSetNumFieldText   actsetSDGreasePowerOnTimes     = new KActSetNumFieldText();
   
   /**
    * Mirrors the grease group field for field, bound to sv_ServiceDataLubOil instead of
    * sv_ServiceDataGrease.
    */
   private KBorderPanelSmall     panelLubOil            = new KBorderPanelSmall();
   private KBox                  boxLubOil              = new KBox();
   private KvPanel               panelTimeLubOil        = new KvPanel();
   private KvPanel               panelDateLubOil        = new KvPanel();
   private KvPanel               panelConfirmedLubOil   = new KvPanel();
   private KComboboxText         comboboxSDLubOilType           = new KComboboxText();
   private KCheckBoxText         chkboxSDLubOilConfirm          = new KCheckBoxText();
   private KNumFieldText         numfieldSDLubOilInterval       = new KNumFieldText();
   private KNumFieldText         numfieldSDLubOilLastConfirmationHours = new KNumFieldText();
   private KvsShortVarLabel      lbTimeLubOil           = new KvsShortVarLabel();
   private KvsDateTimeField      datetimeSDLubOilTimeForAlarm   = new KvsDateTimeField();
   private KUnitLabelTip         unitDummySDLubOilTimeForAlarm   = new KUnitLabelTip();
   private KvsShortVarLabel      lbDateLubOil           = new KvsShortVarLabel();
   private KvsDateTimeField      datetimeSDLubOilDateToConfirm  = new KvsDateTimeField();
   private KUnitLabelTip         unitDummySDLubOilDateToConfirm  = new KUnitLabelTip();
   private KvsShortVarLabel      lbConfirmedLubOil      = new KvsShortVarLabel();
   private KvsDateTimeField      datetimeSDLubOilConfirmed      = new KvsDateTimeField();
   private KUnitLabelTip         unitDummySDLubOilConfirmed     = new KUnitLabelTip();
   private KActSetNumFieldText   actsetSDLubOilPowerOnTimes     = new KActSetNumFieldText();



   /**
    * One layout instance is shared by all six row panels of both groups.
    */
   KPBeanLayout beanLayout = new KPBeanLayout();

   /**
    * Width is the default field width plus three field gaps; for example, with a width of 80 and a
    * gap of 5 it comes to 95.
    */
   private Dimension dimPrefSizeField         = new Dimension((IPlastConstants.iDEF_FIELD_WIDTH + 3 * PlastConstants.iGAP_FIELD), IPlastConstants.iDEF_FIELD_HEIGHT);
   /**
    * Two normal fields plus the gap between them; with the example above this is 2 * 95 + 5 = 195.
    * It must be declared after dimPrefSizeField, because field initializers run in order and would
    * otherwise read a null dimension.
    */
   private Dimension dimPrefSizeFieldTime     = new Dimension(2 * dimPrefSizeField.width + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
   /**
    * Same numbers as dimPrefSizeFieldTime; it sizes the two read-only date fields of each group.
    */
   private Dimension dimPrefSizeFieldDate     = new Dimension(2 * dimPrefSizeField.width + PlastConstants.iGAP_FIELD, IPlastConstants.iDEF_FIELD_HEIGHT);
    

/**
 * Constructor loads title from properties file and initiate gui
 */
   public TabServiceLubrication()
   {
      super();
      // All widgets are already created by the field initializers, so jbInit only configures and
      // arranges them.
      jbInit();
   }

   /**
    * This method initializes the gui visually
    */
   private void jbInit()
   {
      //set title of this tab
      sTabTitle = textBundle.getString("lTitleTabService1");
      // Assigns the tab the process-expert user level from IPlastUserLevels.
      this.setDisplayLevel(IPlastUserLevels.LEVEL_PROCESS_EXPERT);
   
      // The split panel fills the centre of this tab; "Left" and "Right" below are the constraints
      // given to KHorizontalSplitPanel.
      this.add(panelMain, BorderLayout.CENTER);
      panelMain.add(boxLeft, "Left");
      panelMain.add(boxRight, "Right");
      panelMain.setVisibleSeparator(false);
      
    //-------------------------------------------------------------------------
   // Panel Left
   //-------------------------------------------------------------------------
      boxLeft.add(panelGrease);
      // Both group panels are placed in their columns first and filled further down; the same keys
      // are set again in changeLocale, so keep the two places in sync.
      boxRight.add(panelLubOil);
      
      panelGrease.setTitleString(textBundle.getString("lTitleGrease"));

      // Path strings are not checked at compile time; the oil block below uses the same field
      // names, so a renamed field must be changed in both blocks.
      comboboxSDGreaseType.setVariable("Service1.sv_ServiceDataGrease.Type");
      chkboxSDGreaseConfirm.setVariable("Service1.sv_ServiceDataGrease.bConfirm");
      numfieldSDGreaseInterval.setVariable("Service1.sv_ServiceDataGrease.iInterval");

      lbTimeGrease.setVariable("Service1.sv_ServiceDataGrease.dTimeForAlarm");
      datetimeSDGreaseTimeForAlarm.setVariable("Service1.sv_ServiceDataGrease.dTimeForAlarm");
      lbDateGrease.setVariable("Service1.sv_ServiceDataGrease.dDateToConfirm");
      datetimeSDGreaseDateToConfirm.setVariable("Service1.sv_ServiceDataGrease.dDateToConfirm");
      lbConfirmedGrease.setVariable("Service1.sv_ServiceDataGrease.dLastConfirmation");
      datetimeSDGreaseConfirmed.setVariable("Service1.sv_ServiceDataGrease.dLastConfirmation");    
      
      // The same widget shows the set value of power-on hours and the hours remaining.
      actsetSDGreasePowerOnTimes.setVariable("Service1.sv_ServiceDataGrease.iPowerOnTimeSet");
      actsetSDGreasePowerOnTimes.setVariableAct("Service1.sv_ServiceDataGrease.iPowerOnTimeRemaining");
      // Filled from the controller only; it is made read-only a few lines down.
      numfieldSDGreaseLastConfirmationHours.setVariable("Service1.sv_ServiceDataGrease.iPowerOnTimeLastConfirmation");
      
      //-------------------------------------------------------------------------
      // set preferred size
      //-------------------------------------------------------------------------
      comboboxSDGreaseType.setPreferredSizeField(dimPrefSizeFieldTime);
      // The combobox gets the double-width size, not the single field size.
      numfieldSDGreaseInterval.setPreferredSizeNumField(dimPrefSizeField);
      datetimeSDGreaseTimeForAlarm.setPreferredSize(dimPrefSizeFieldTime);
      datetimeSDGreaseDateToConfirm.setPreferredSize(dimPrefSizeFieldDate);
      datetimeSDGreaseConfirmed.setPreferredSize(dimPrefSizeFieldDate);
      actsetSDGreasePowerOnTimes.setPreferredSizeNumField(dimPrefSizeField);
      numfieldSDGreaseLastConfirmationHours.setPreferredSizeNumField(dimPrefSizeField);
            
      //-------------------------------------------------------------------------
      // some modifications to layout
      //-------------------------------------------------------------------------
      datetimeSDGreaseDateToConfirm.setEditable(false);
      // Only the two confirmation date fields are made read-only and set to mode 0; the alarm time
      // field keeps its defaults and stays editable.
      datetimeSDGreaseDateToConfirm.setMode(0);
      datetimeSDGreaseConfirmed.setEditable(false);
      datetimeSDGreaseConfirmed.setMode(0);
      numfieldSDGreaseLastConfirmationHours.setEditable(false);
      // Hiding the unit labels leaves each row with just its label and value.
      unitDummySDGreaseTimeForAlarm.setVisible(false);
      unitDummySDGreaseDateToConfirm.setVisible(false);
      unitDummySDGreaseConfirmed.setVisible(false);

      //-------------------------------------------------------------------------
      // the labels
      //-------------------------------------------------------------------------
      lbTimeGrease.setCentered(false);
      lbDateGrease.setCentered(false);
      lbConfirmedGrease.setCentered(false);
      
      // Each row panel gets the shared beanLayout before its three children are added.
      panelTimeGrease.setLayout( beanLayout );
      panelTimeGrease.add( lbTimeGrease );
      panelTimeGrease.add( datetimeSDGreaseTimeForAlarm );
      panelTimeGrease.add( unitDummySDGreaseTimeForAlarm );
      panelDateGrease.setLayout( beanLayout );
      panelDateGrease.add( lbDateGrease );
      panelDateGrease.add( datetimeSDGreaseDateToConfirm );
      panelDateGrease.add( unitDummySDGreaseDateToConfirm );
      panelConfirmedGrease.setLayout( beanLayout );
      panelConfirmedGrease.add( lbConfirmedGrease );
      panelConfirmedGrease.add( datetimeSDGreaseConfirmed );
      panelConfirmedGrease.add( unitDummySDGreaseConfirmed );
      
      // The order of these adds sets the top-to-bottom order of the group, with the confirm
      // checkbox last.
      boxGrease.add( comboboxSDGreaseType );
      boxGrease.add( numfieldSDGreaseInterval );
      boxGrease.add( panelTimeGrease );
      boxGrease.add( panelDateGrease );
      boxGrease.add( panelConfirmedGrease );
      boxGrease.add( actsetSDGreasePowerOnTimes );
      boxGrease.add( numfieldSDGreaseLastConfirmationHours );
      boxGrease.add( chkboxSDGreaseConfirm );
      
      // Placing the box at NORTH keeps it at the top of the bordered panel instead of stretching
      // it over the free height.
      panelGrease.add( boxGrease, BorderLayout.NORTH );
      
      // The oil group repeats every grease step against sv_ServiceDataLubOil.
      panelLubOil.setTitleString(textBundle.getString("lTitleLubOil"));


      comboboxSDLubOilType.setVariable("Service1.sv_ServiceDataLubOil.Type");
      chkboxSDLubOilConfirm.setVariable("Service1.sv_ServiceDataLubOil.bConfirm");
      numfieldSDLubOilInterval.setVariable("Service1.sv_ServiceDataLubOil.iInterval");
      
      lbTimeLubOil.setVariable("Service1.sv_ServiceDataLubOil.dTimeForAlarm");
      datetimeSDLubOilTimeForAlarm.setVariable("Service1.sv_ServiceDataLubOil.dTimeForAlarm");
      lbDateLubOil.setVariable("Service1.sv_ServiceDataLubOil.dDateToConfirm");
      datetimeSDLubOilDateToConfirm.setVariable("Service1.sv_ServiceDataLubOil.dDateToConfirm");
      lbConfirmedLubOil.setVariable("Service1.sv_ServiceDataLubOil.dLastConfirmation");
      datetimeSDLubOilConfirmed.setVariable("Service1.sv_ServiceDataLubOil.dLastConfirmation");      
      
      actsetSDLubOilPowerOnTimes.setVariable("Service1.sv_ServiceDataLubOil.iPowerOnTimeSet");
      actsetSDLubOilPowerOnTimes.setVariableAct("Service1.sv_ServiceDataLubOil.iPowerOnTimeRemaining");
      numfieldSDLubOilLastConfirmationHours.setVariable("Service1.sv_ServiceDataLubOil.iPowerOnTimeLastConfirmation");

      //-------------------------------------------------------------------------
      // set preferred size
      //-------------------------------------------------------------------------
      comboboxSDLubOilType.setPreferredSizeField(dimPrefSizeFieldTime);
      numfieldSDLubOilInterval.setPreferredSizeNumField(dimPrefSizeField);
      datetimeSDLubOilTimeForAlarm.setPreferredSize(dimPrefSizeFieldTime);
      datetimeSDLubOilDateToConfirm.setPreferredSize(dimPrefSizeFieldDate);
      datetimeSDLubOilConfirmed.setPreferredSize(dimPrefSizeFieldDate);
      actsetSDLubOilPowerOnTimes.setPreferredSizeNumField(dimPrefSizeField);
      numfieldSDLubOilLastConfirmationHours.setPreferredSizeNumField(dimPrefSizeField);

      //-------------------------------------------------------------------------
      // some modifications to layout
      //-------------------------------------------------------------------------
      datetimeSDLubOilDateToConfirm.setEditable(false);
      datetimeSDLubOilConfirmed.setEditable(false);
      numfieldSDLubOilLastConfirmationHours.setEditable(false);
      unitDummySDLubOilTimeForAlarm.setVisible(false);
      unitDummySDLubOilDateToConfirm.setVisible(false);
      unitDummySDLubOilConfirmed.setVisible(false);
      // Set after the visibility changes, unlike in the grease block, but the two fields end up
      // with the same settings as their grease counterparts.
      datetimeSDLubOilDateToConfirm.setMode(0);
      datetimeSDLubOilConfirmed.setMode(0);
      
      //-------------------------------------------------------------------------
      // the labels
      //-------------------------------------------------------------------------
      lbTimeLubOil.setCentered(false);
      lbDateLubOil.setCentered(false);
      lbConfirmedLubOil.setCentered(false);
      
      panelTimeLubOil.setLayout( beanLayout );
      panelTimeLubOil.add( lbTimeLubOil );
      panelTimeLubOil.add( datetimeSDLubOilTimeForAlarm );
      panelTimeLubOil.add( unitDummySDLubOilTimeForAlarm );
      panelDateLubOil.setLayout( beanLayout );
      panelDateLubOil.add( lbDateLubOil );
      panelDateLubOil.add( datetimeSDLubOilDateToConfirm );
      panelDateLubOil.add( unitDummySDLubOilDateToConfirm );
      panelConfirmedLubOil.setLayout( beanLayout );
      panelConfirmedLubOil.add( lbConfirmedLubOil );
      panelConfirmedLubOil.add( datetimeSDLubOilConfirmed );
      panelConfirmedLubOil.add( unitDummySDLubOilConfirmed );
      
      boxLubOil.add( comboboxSDLubOilType );
      boxLubOil.add( numfieldSDLubOilInterval );
      boxLubOil.add( panelTimeLubOil );
      boxLubOil.add( panelDateLubOil );
      boxLubOil.add( panelConfirmedLubOil );
      boxLubOil.add( actsetSDLubOilPowerOnTimes );
      boxLubOil.add( numfieldSDLubOilLastConfirmationHours );
      boxLubOil.add( chkboxSDLubOilConfirm );
      
      panelLubOil.add( boxLubOil, BorderLayout.NORTH );
      
   }//jbInit



   /**
    * Change Locale
    * @param locale
    */
   protected void changeLocale(Locale locale)
   {
      try
      {
         // If getBundle throws, textBundle keeps the old locale; if a later getString throws, the
         // bundle has already been replaced but the remaining titles keep their old text.
         textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);

         //set title of this tab
         sTabTitle = textBundle.getString("lTitleTabService1");
         panelGrease.setTitleString(textBundle.getString("lTitleGrease"));
         panelLubOil.setTitleString(textBundle.getString("lTitleLubOil"));
      }
      catch (Exception ex)
      {
         // Only the exception's localized message is logged, not its stack trace, and the
         // exception does not propagate to the caller.
         CAT.warn(ex.getLocalizedMessage());
      }
   }//changeLocale


   //unique Id for help system !
   public String getHelpIDNode()
   {
      // The help id is a constant and does not change with the locale.
      return "GreaseLub";
   }

}
