/*
 * Builds an editor tab for a linearisation table held in controller variables under one base name.
 * The left side is a scrolling grid of point rows, each with a stage number, X and Y fields, add
 * and remove buttons and an optional force checkbox. The right side is a graph of the same table.
 * setVariable must run first: it stores the base name that every row and the add and remove
 * methods use to build paths such as base + ".LintabPoints.Point[i].rX", and it subscribes to the
 * point count. A change in that count makes valueChanged rebuild the rows through updateTable,
 * which also refills the polling group vectVariables that the rows add to. Once setForceOutput has
 * resolved an analog output, checking a row forces that output to the row's X or Y value.
 */
package com.garravan.kemro.kvs.keplast.calibration.autocalib;

import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.graph.LintabDisplay;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.KNumFieldText;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLongVarLabelTip;
import com.garravan.kemro.kvs.keplast.widgets.simple.KUnitLabelTip;
import com.garravan.kemro.kvs.widgets.KvsAbstractVarLabel;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.kvs.widgets.KvsNumField;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.KHorizontalSplitPanel;
import com.garravan.keplast.widgets.KTitledMultiSplitPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.util.Vector;

public class LintabEditPanel extends KTabPanel implements ValueChangedListener
                                                       , IConstantsCalibration
{
   /**
    * Shared by every instance; LintabPoint also reaches hmiVarService through the class name when
    * it registers its own variables.
    */
   protected static HmiVariableService hmiVarService     = HmiVariableService.getService();
   protected static HmiIOService       hmiIOService      = HmiIOService.getService();

   /**
    * fireForceChanged uses these to choose whether a row's X value (FORCE_X) or Y value (FORCE_Y)
    * is sent as the force value; any other setting sends nothing.
    */
   public    static final int             FORCE_X              = 0;
   public    static final int             FORCE_Y              = 1;

   protected static       String          sRESOURCE_BUNDLE     = "com.garravan.kemro.kvs.keplast.calibration.text.Calibration_texts";
   /**
    * Not final, because changeLocale loads it again and reapplies the table title and the points
    * label.
    */
   protected              KPResourceBundle textBundle          = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

   private KHorizontalSplitPanel panelMain             = new KHorizontalSplitPanel();
   private KvsGridLayout         gridLayoutTable       = new KvsGridLayout();
   private KvPanel               panelActVoltage       = new KvPanel();
   private KTitledMultiSplitPanel panelWest            = new KTitledMultiSplitPanel();


   private KvPanel               panelTable            = new KvPanel();
   /**
    * Set by setVariable and null before it; valueChanged, updateTable, addLintabPoint and
    * removeLintabPoint all read it.
    */
   private KVariable             kVarNoOFPoints;
   private KVariable             kVarTransducerValue;
   private KVariable             kvarTabTitle;

   private KLongVarLabelTip      labelLintabTitle      = new KLongVarLabelTip();

   private LintabDisplay         lintabDisplay         = new LintabDisplay();
   private KvScrollPanel         scrollPaneTable       = null;
   private KvPanel               panelTableLayout      = new KvPanel();
   private KvPanel               panelLeft             = new KvPanel();
   private KvPanel               panelRight            = new KvPanel();
   private KvPanel               panelRightTop         = new KvPanel();
   private KvPanel               panelRightBottom      = new KvPanel();

   private KNumFieldText         numfieldNOfPoints     = new KNumFieldText();
   private KvsNumField           numFieldActVoltage    = new KvsNumField();
   private KLongVarLabelTip      labelTextActVoltage   = new KLongVarLabelTip();
   private KUnitLabelTip         unitLabelActVoltage   = new KUnitLabelTip();

   private KPBeanLayout          beanLayoutActVoltage  = new KPBeanLayout();


   /**
    * When null, setActVoltage leaves the actual-voltage row off the left panel.
    */
   protected String sActVoltageName;

   /**
    * enableForce becomes true only after setForceOutput resolves a KCatAnalogData, and rows read
    * it through isForcible when they are built, so a checkbox appears only in rows created after
    * that point.
    */
   protected boolean            enableForce     = false;
   protected String             sOutputToForce  = "";
   protected KCatAnalogData     analogDataForced = null;
   protected int                forceDimension  = FORCE_Y;

   protected String sLintabName;
   /**
    * Resource key for the table title, read by the constructor and by changeLocale.
    */
   private       String      sKeyTable             = "ltxtLintab";

   String sMsgBoxAOForceTitle      = "ltxtAOForceTitle";
   String sMsgBoxAOForceText       = "ltxtAOForceQuestion";


   /**
    * Variables polled through commGroup: updateTable clears the vector, adds the count and
    * transducer variables, and then each new LintabPoint constructor appends its X and Y variables
    * before the vector is added to the group.
    */
   protected Vector vectVariables= new Vector(21);
   /**
    * Last point count seen. It starts at 0, so the first notification of a non-zero count triggers
    * a rebuild.
    */
   private int iNoOfPoints;

   /**
    * Lays out the table, count field and graph, then creates the polling group. No rows exist
    * until setVariable and a count notification arrive.
    */
   public LintabEditPanel()
   {
      panelTable.setLayout(gridLayoutTable);
      panelWest.setTitleString( textBundle.getString( sKeyTable ) );
      lintabDisplay.setAutoScaleMode(true);

      panelTableLayout.add(panelTable, BorderLayout.NORTH);
      scrollPaneTable = new KvScrollPanel(panelTableLayout, false);
      panelWest.add(scrollPaneTable, "Top");

      scrollPaneTable.setPreferredSize(null);

      panelRight.add(panelRightTop, BorderLayout.NORTH);
      panelRight.add(lintabDisplay);
      panelRight.add(panelRightBottom, BorderLayout.SOUTH);
      panelRightTop.setPreferredSize(1, 45);
      panelRightBottom.setPreferredSize(1, 45);
      panelRightTop.add(labelLintabTitle, BorderLayout.SOUTH);

      panelWest.add( numfieldNOfPoints, "TitleRight" );
      numfieldNOfPoints.setPreferredSize(140,23);
      numfieldNOfPoints.setShowShadow(false);
      numfieldNOfPoints.setText(textBundle.getString( "lTxtPoints" ));
      numfieldNOfPoints.setPreferredSizeNumField( new Dimension( 40, 21 ) );
      numfieldNOfPoints.removeUnit();
      numfieldNOfPoints.setJustificationText( 33 );

      panelLeft.add(panelWest);

      scrollPaneTable.showHScrollbar(false);

      add(panelMain, BorderLayout.CENTER);
      panelMain.setPercentMiddle(55,45);

      panelMain.add(panelLeft,  "Left");
      panelMain.add(panelRight, "Right");


      try
      {
         // The group is keyed by this instance's hashCode string and starts with the empty vector;
         // updateTable replaces its contents later. A failure here is swallowed and printed only
         // in debug mode.
         commGroup = hmiVarService.addGroup(String.valueOf(hashCode()),vectVariables);
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   /**
    * Binds the count field to the table and subscribes this panel to the count variable. No rows
    * are built here; they appear once valueChanged sees a count that differs from iNoOfPoints.
    */
   public  void setVariable(String sVariable)
   {
         sLintabName = sVariable;
         lintabDisplay.setVariableLintab(sLintabName);

      try
      {
         numfieldNOfPoints.setVariable(sVariable+".LintabPoints.uNoOfPoints");
      }
      catch (Exception e) {e.printStackTrace();}

      numfieldNOfPoints.setText(textBundle.getString( "lTxtPoints" ));
      numfieldNOfPoints.setPreferredSize(140,23);

      try
      {
         kVarNoOFPoints = hmiVarService.getVariable(sVariable + ".LintabPoints.uNoOfPoints");
         // Registering this panel as listener is what routes count changes into valueChanged.
         HmiVariableService.registerVariable(kVarNoOFPoints,null, this, KNumber.class);
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }

   }

   /**
    * Removes any earlier actual-voltage row first, so repeated calls never stack duplicates, and a
    * null sensor name leaves the row hidden. The label shows sLabelVariable if given, otherwise
    * the sensor variable itself.
    */
   public void setActVoltage(String sSensorVariable, String sLabelVariable)
   {
      panelActVoltage.removeAll();
      panelLeft.remove(panelActVoltage);
      sActVoltageName = sSensorVariable;

      if (sActVoltageName != null)
      {
         panelActVoltage.setLayout(beanLayoutActVoltage);
         panelActVoltage.add(labelTextActVoltage);

         panelActVoltage.add(numFieldActVoltage);
         panelActVoltage.add(unitLabelActVoltage);

         panelActVoltage.setPreferredSize(1, 45);

         labelTextActVoltage.setJustification(32);
         unitLabelActVoltage.setJustification(32);
         unitLabelActVoltage.setCentered(false);

         numFieldActVoltage.setEditable(false);
         numFieldActVoltage.setPreferredSize(IPlastConstants.iDEF_FIELD_WIDTH,
                                             IPlastConstants.iDEF_FIELD_HEIGHT);
         // The fixed field width is applied only when format-dependent field sizing is switched
         // off.
         if (bFIELD_SIZE_FORMAT_DEPEND == false)
         {
            beanLayoutActVoltage.setFieldWidth(bLINTAB_EDIT_FIELD_WIDTH);
         }

         try
         {
            panelLeft.add(panelActVoltage, BorderLayout.NORTH);

            if (sLabelVariable != null) labelTextActVoltage.setVariable(sLabelVariable);
            else labelTextActVoltage.setVariable(sActVoltageName);

            numFieldActVoltage.setVariable(sActVoltageName);
            unitLabelActVoltage.setVariable(sActVoltageName);

            
            try
            {
               // The table is rebuilt so that the transducer variable joins the polling group. If
               // the lookup throws, kVarTransducerValue keeps its earlier value and neither the
               // reset nor the rebuild runs.
               kVarTransducerValue = hmiVarService.getVariable(sActVoltageName);
               forceReset();
               updateTable();
            }
            catch (Exception e)
            {
               if (bDEBUG_AUTO_CALIB) e.printStackTrace();
            }
         }
         catch(Exception e)
         {
            if (bDEBUG_AUTO_CALIB) e.printStackTrace();
         }
      }
   }

   /**
    * Acts only on events whose reason is 0 and that come from the count variable, and only when
    * the count really changed, so a repeated notification of the same count does not rebuild.
    * Example: addLintabPoint raises the count from 5 to 6; 5 differs from 6, so iNoOfPoints
    * becomes 6, forcing is released and six rows are built.
    */
   public void valueChanged(ValueChangedEvent vcevent)
   {
      if (vcevent.getReason() != 0) return;
      try
      {
         if (
               vcevent.getVariable().equals(kVarNoOFPoints)
               &&
               (iNoOfPoints != kVarNoOFPoints.getIntValue())
            )
         {
            iNoOfPoints = kVarNoOFPoints.getIntValue();
            // Forcing is released before the rows that hold the checkbox states are discarded.
            forceReset();
            updateTable();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   public void setLineColor(java.awt.Color col)
   {
      lintabDisplay.setLineColor(col);
   }

   public java.awt.Color getLineColor()
   {
      return lintabDisplay.getLineColor();
   }

   /**
    * Order matters here. Old rows are unbound and the group emptied, the vector is refilled with
    * the count and optional transducer variables, the new rows append their X and Y variables
    * while they are constructed, and only then is the vector added back to the group. Example:
    * three points with a transducer give count, transducer and three X/Y pairs, eight entries in
    * all.
    */
   private void updateTable()
   {
      // The cast holds because updateTable is the only place that adds to panelTable, and it adds
      // only LintabPoint rows.
      for (int i=0; i<panelTable.getComponentCount(); i++)
      {
         ((LintabPoint)panelTable.getComponent(i)).removeVariables();
      }
      panelTable.removeAll();
      try
      {
         hmiVarService.removeVariablesFromGroup(commGroup,vectVariables);
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }

      vectVariables.removeAllElements();
      vectVariables.addElement(kVarNoOFPoints);
      if (kVarTransducerValue != null)
      {
         vectVariables.addElement(kVarTransducerValue);
      }
      // A count of 0 gives zero grid rows and no LintabPoint.
      gridLayoutTable.setRows(iNoOfPoints);

      // Rows are numbered from 1, so no row is built for stage 0.
      for (int i=1; i<=iNoOfPoints; i++)
      {
         panelTable.add(new LintabPoint(this, i));
      }

      try
      {
         hmiVarService.addVariablesToGroup(commGroup,vectVariables);
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
      panelMain.validate();
      // Repainting is skipped while the panel is off screen; validate has already laid it out.
      if (panelMain.isShowing())
      {
         panelMain.repaint();
      }

   }

   public boolean isForcible()
   {
      return enableForce;
   }

   public void setForceDimension(int xy)
   {
      forceDimension = xy;
   }

   public int getForceDimension()
   {
      return forceDimension;
   }

   /**
    * With null, any active force is released before the output is forgotten. Otherwise the name is
    * looked up as a mapped IO item, and only an analog item enables forcing. forceReset runs
    * before the new item replaces the old one, so the old output is released, and the rebuild
    * gives every row a checkbox. A non-analog result leaves the earlier state unchanged; an
    * exception clears it.
    */
   public void setForceOutput(String sOutputToForce)
   {
      this.sOutputToForce = sOutputToForce;
      if (this.sOutputToForce == null)
      {
         disableForceOutput();
         analogDataForced = null;
         enableForce = false;
      }
      else
      {
         try
         {
            KCatBaseObj dataObject = hmiIOService.getMappedIOItem(0, this.sOutputToForce);
            if (dataObject instanceof KCatAnalogData)
            {
               forceReset();
               analogDataForced = (KCatAnalogData)dataObject;
               enableForce = true;
               updateTable();
            }
         }
         catch (Exception e)
         {
            analogDataForced = null;
            enableForce = false;
            if (bDEBUG_AUTO_CALIB) e.printStackTrace();
         }
      }
   }


   /**
    * Called from a row when its checkbox changes. All other rows are unchecked, so at most one row
    * stays checked. For the row with the matching stage, a checked box forces the output to dForce
    * and an unchecked box releases it.
    */
   protected void forceChanged(int iStage, double dForce)
   {
      LintabPoint tabPoint;
      for (int i=0;i<panelTable.getComponentCount(); i++)
      {
         if ( panelTable.getComponents()[i] instanceof LintabPoint )
         {
            tabPoint = (LintabPoint)panelTable.getComponents()[i];
            if (iStage != tabPoint.getStage())
            {
               tabPoint.setForceState(false);
            }
            else
            {
               if (tabPoint.getForceState())
               {
                  enableForceOutput(dForce);
               }
               else
               {
                  disableForceOutput();
                  }
               }
            }
         }
      }

   /**
    * Unchecks every row and releases the output. It is used before the rows or the forced output
    * are replaced.
    */
   protected void forceReset()
   {
      LintabPoint tabPoint;
      for (int i=0;i<panelTable.getComponentCount(); i++)
      {
         if ( panelTable.getComponents()[i] instanceof LintabPoint )
         {
            tabPoint = (LintabPoint)panelTable.getComponents()[i];
            tabPoint.setForceState(false);
         }
      }
      disableForceOutput();
   }

   /**
    * The value is narrowed to float for the IO item. A failed write is only logged, and
    * fireValueChanged still runs so that local listeners see the force state. An exception outside
    * the write clears analogDataForced, after which both enableForceOutput and disableForceOutput
    * do nothing.
    */
   protected void enableForceOutput(double dForce)
   {
      try
      {
         if (analogDataForced != null)
         {
            analogDataForced.setForceValue((float)dForce);
            ((KCatEndpoint)analogDataForced).activateForce();

            try
            {
               hmiIOService.writeIOItem(analogDataForced);
            }
            catch(Exception e)
            {
               if (bDEBUG_AUTO_CALIB) e.printStackTrace();
            }
            analogDataForced.fireValueChanged();
         }
      }
      catch (Exception e)
      {
         analogDataForced = null;
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   /**
    * Mirrors enableForceOutput: it deactivates forcing, writes the item, notifies listeners, and
    * drops the item on an unexpected exception.
    */
   protected void disableForceOutput()
   {
      try
      {
         if (analogDataForced != null)
         {
            ((KCatEndpoint)analogDataForced).deactivateForce();
            try
            {
               hmiIOService.writeIOItem(analogDataForced);
            }
            catch(Exception e)
            {
               if (bDEBUG_AUTO_CALIB) e.printStackTrace();
            }
            analogDataForced.fireValueChanged();
         }
      }
      catch (Exception e)
      {
         analogDataForced = null;
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   /**
    * Inserts a zeroed point after stage iStageBefore by moving every higher point up one slot, all
    * in one writeValues call. The count change then reaches valueChanged, which rebuilds the rows.
    * Example: 3 points, iStageBefore 1, new count 4, array size 2*(4-1+1)+1 = 9. The loop runs for
    * i = 4, 3, 2: slots 1-2 write Point[4] onto itself, slots 3-4 copy Point[3] to Point[4], slots
    * 5-6 copy Point[2] to Point[3], and index2 ends at 5.
    */
   public void addLintabPoint(int iStageBefore)
   {
      KVariable kVarX    = null;
      KVariable kVarY    = null;
      KVariable kVarXCurrent = null;
      KVariable kVarYCurrent = null;
      int iNewCount = 0;
      int index2 = 0;

      try
      {
         iNewCount = kVarNoOFPoints.getIntValue() + 1;
         // The walk starts at the new last slot, one past the current count; each step writes into
         // the slot held from the step before.
         kVarXCurrent =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + iNewCount + "].rX");
         kVarYCurrent =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + iNewCount + "].rY");

         WriteableObject[] writeables = new WriteableObject[2*(iNewCount-iStageBefore+1)+1];

         // slot 0 holds the new point count, the shifted points follow from slot 1
         for (int i = iNewCount, index1 = 1; i > iStageBefore; i--, index1 += 2)
         {
            try
            {
               kVarX =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + i + "].rX");
               kVarY =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + i + "].rY");
               writeables[index1]     = new WriteableObject(kVarXCurrent, new Double(kVarX.getDoubleValue()));
               writeables[index1 + 1] = new WriteableObject(kVarYCurrent, new Double(kVarY.getDoubleValue()));

               kVarXCurrent = kVarX;
               kVarYCurrent = kVarY;
               index2 = index1;
            }
            catch (VartypeException vartypeException)
            {
               if (bDEBUG_AUTO_CALIB) vartypeException.printStackTrace();
            }
         }

         // After the loop, kVarXCurrent and kVarYCurrent point at stage iStageBefore+1, the slot
         // that was copied upward, so the new zero point lands there. In the example these are
         // slots 7-8, which set Point[2] to zero.
         writeables[index2 + 2] = new WriteableObject(kVarXCurrent, new Double(0));
         writeables[index2 + 3] = new WriteableObject(kVarYCurrent, new Double(0));

         writeables[0]          = new WriteableObject(kVarNoOFPoints, new Integer(iNewCount));
         try
         {
            hmiVarService.writeValues(writeables, false);
         }
         catch (Exception e)
         {
            if (bDEBUG_AUTO_CALIB) e.printStackTrace();
         }
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   /**
    * Deletes stage iStage by copying each higher point down one slot and lowering the count, all
    * in one write. Example: 4 points, iStage 2, new count 3, array size 2*(4-2)+1 = 5. Point[3]
    * goes to Point[2] in slots 1-2 and Point[4] to Point[3] in slots 3-4; the old Point[4] values
    * stay beyond the new count.
    */
   public void removeLintabPoint(int iStage)
   {
      KVariable kVarX    = null;
      KVariable kVarY    = null;
      KVariable kVarXCurrent = null;
      KVariable kVarYCurrent = null;
      int iNewCount = 0;

      try
      {
         iNewCount = kVarNoOFPoints.getIntValue() - 1;

         // Nothing is written when the guard stops the call, so the table keeps its current state.
         if (
               (iNewCount   <  2)
               || (iStage   == 0)
            )
         {
            // Mindestens 2 Punkte sind vorgeschrieben!!
            // Nullter Punkt muss immer bleiben!!
            return;
         }

         kVarXCurrent =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + iStage + "].rX");
         kVarYCurrent =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + iStage + "].rY");

         // When iStage is the last point, the array has one slot and only the lower count is
         // written.
         WriteableObject[] writeables = new WriteableObject[2*(kVarNoOFPoints.getIntValue()-iStage)+1];
         writeables[0] = new WriteableObject(kVarNoOFPoints, new Integer(iNewCount));

         for (int i = iStage + 1, index1 = 1; i <= kVarNoOFPoints.getIntValue(); i++, index1 += 2)
         {
            try
            {
               kVarX =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + i + "].rX");
               kVarY =  HmiVariableService.getService().getVariable(sLintabName + ".LintabPoints.Point[" + i + "].rY");
               writeables[index1]     = new WriteableObject(kVarXCurrent, new Double(kVarX.getDoubleValue()));
               writeables[index1 + 1] = new WriteableObject(kVarYCurrent, new Double(kVarY.getDoubleValue()));

               kVarXCurrent = kVarX;
               kVarYCurrent = kVarY;
            }
            catch (VartypeException vartypeException)
            {
               if (bDEBUG_AUTO_CALIB) vartypeException.printStackTrace();
            }
         }

         try
         {
            hmiVarService.writeValues(writeables, false);
         }
         catch (Exception e)
         {
            if (bDEBUG_AUTO_CALIB) e.printStackTrace();
         }
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   // innere Klasse zum Darstellen eines einzelnen Tabellenpunkts
   static class LintabPoint extends KvPanel
   {
      private KPBeanLayout       beanLayout  = new KPBeanLayout();
      private KLabelTip        labelStage  = new KLabelTip();
      private KvsNumField        numfieldX   = new KvsNumField();
      private KvsNumField        numfieldY   = new KvsNumField();
      /**
       * Package-private, unlike the other widgets, while getForceState and setForceState wrap it.
       */
      KvCheckBox       checkBoxForce = new KvCheckBox();
      private KActionButton       btnAdd      = new KActionButton();
      private KActionButton       btnRem      = new KActionButton();
      private KvsLabel           labelDummy1 = new KvsLabel();
      private KvsLabel           labelDummy2 = new KvsLabel();

      private KUnitLabelTip      unitLabelX  = new KUnitLabelTip();
      private KUnitLabelTip      unitLabelY  = new KUnitLabelTip();

      private KVariable          kVarX       = null;
      private KVariable          kVarY       = null;

      /**
       * One-based table index of this row; it builds the variable paths and is compared in
       * forceChanged.
       */
      int                        iStage      = 0;

      /**
       * Back reference used to read forceDimension and to report checkbox changes through
       * forceChanged.
       */
      final LintabEditPanel  lintabEditPanel;

      /**
       * The checkbox is added before the label only when the panel can force, so rows built with
       * and without forcing have different column sets. Each row registers its X and Y variables
       * in the panel's vectVariables, and updateTable adds those to the polling group after all
       * rows are built.
       */
      public LintabPoint(final LintabEditPanel panel, int _iStage)
      {
         super();

         lintabEditPanel = panel;

         iStage = _iStage;
         this.setLayout(beanLayout);

         if (panel.isForcible())
         {
            this.add(checkBoxForce);
         }

         this.add(labelStage);
         this.add(numfieldX);
         this.add(unitLabelX);
         this.add(numfieldY);
         this.add(unitLabelY);
         this.add(btnAdd);
         this.add(labelDummy1);
         this.add(btnRem);
         this.add(labelDummy2);

         if (bFIELD_SIZE_FORMAT_DEPEND == false)
         {
            beanLayout.setFieldWidth(bLINTAB_EDIT_FIELD_WIDTH);
         }

         unitLabelX.setCentered(false);
         unitLabelY.setCentered(false);
         unitLabelX.setJustification(32);
         unitLabelY.setJustification(32);

         // The stage label shows the one-based index, the same one used in the variable paths.
         labelStage.setText(""+iStage);

         try
         {
            // If a lookup fails, kVarX or kVarY stays null. fireForceChanged then fails on that
            // row.
            kVarX  = HmiVariableService.getService().getVariable(panel.sLintabName + ".LintabPoints.Point[" + iStage + "].rX");
            kVarY  = HmiVariableService.getService().getVariable(panel.sLintabName + ".LintabPoints.Point[" + iStage + "].rY");
         }
         catch (NetworkException networkException)
         {}
         catch (IOException iOException)
         {}
         catch (VarNotExistException varNotExistException)
         {}
         catch (VartypeException vartypeException)
         {}

         numfieldX.setVariable(panel.sLintabName + ".LintabPoints.Point[" + iStage + "].rX");
         unitLabelX.setVariable(panel.sLintabName + ".LintabPoints.Point[" + iStage + "].rX");

         numfieldY.setVariable(panel.sLintabName + ".LintabPoints.Point[" + iStage + "].rY");
         unitLabelY.setVariable(panel.sLintabName + ".LintabPoints.Point[" + iStage + "].rY");


         if (panel.isForcible())
         {
            checkBoxForce.addItemListener(new LintabForceCheckListener(this));

         }


         btnAdd.setText("+");
         btnAdd.setPreferredSize(IPlastConstants.iDEF_LINE_HEIGHT, IPlastConstants.iDEF_LINE_HEIGHT);

         btnAdd.addActionListener(new LintabAddPointListener(this));
         labelDummy1.setPreferredSize(new Dimension(5, 20));

         btnRem.setText("-");
         btnRem.setPreferredSize(IPlastConstants.iDEF_LINE_HEIGHT, IPlastConstants.iDEF_LINE_HEIGHT);

         btnRem.addActionListener(new LintabRemovePointListener(this));
         labelDummy2.setPreferredSize(new Dimension(5, 20));

         try
         {
            panel.vectVariables.addElement(LintabEditPanel.hmiVarService.getVariable(this.numfieldX.getVariable()));
            panel.vectVariables.addElement(LintabEditPanel.hmiVarService.getVariable(this.numfieldY.getVariable()));
         }
         catch (Exception e)
         {
            if (bDEBUG_AUTO_CALIB) e.printStackTrace();
         }
      }

      /**
       * The height is fixed at the standard line height so every grid row matches; the width still
       * comes from the layout.
       */
      public Dimension getPreferredSize()
      {
         return new Dimension(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
      }

      public int getStage()
      {
         return iStage;
      }

      /**
       * Sends the current X or Y value of this row's point to forceChanged, chosen by the panel's
       * forceDimension. Any exception is printed rather than passed to the caller.
       */
      public void fireForceChanged()
      {
         try
         {
            switch (lintabEditPanel.forceDimension)
            {
               case FORCE_X:
                  lintabEditPanel.forceChanged(iStage, kVarX.getDoubleValue());
               break;
               case FORCE_Y:
                  lintabEditPanel.forceChanged(iStage, kVarY.getDoubleValue());
               break;
               default:
            }
         }
         catch (Exception e)
         {

            e.printStackTrace();
         }
      }

      public boolean getForceState()
      {
         return checkBoxForce.isSelected();
      }

      /**
       * The checkbox is touched only when its state actually differs from the requested one.
       */
      public void setForceState(boolean state)
      {
         if (checkBoxForce.isSelected() != state)
         {
            checkBoxForce.setState(state);
            checkBoxForce.repaint();
         }
      }

      /**
       * Called by updateTable before the row is discarded. It unbinds both fields and unit labels
       * and detaches the unit labels as ValueChangedListener from the point variables, skipping
       * any variable whose lookup failed.
       */
      public void removeVariables()
      {
         numfieldX.setVariable((KVariable)null);
         numfieldY.setVariable((KVariable)null);
         unitLabelX.removeVariable();
         unitLabelY.removeVariable();
         if (kVarX != null) kVarX.remove(ValueChangedListener.class, unitLabelX);
         if (kVarY != null) kVarY.remove(ValueChangedListener.class, unitLabelY);
      }
   }

   /**
    * Only the stored key changes; the title picks it up the next time changeLocale runs.
    */
   public void setTextKeyTable(String sKey)
   {
      sKeyTable = sKey;
   }

   /**
    * Reloads the bundle by its name and reapplies both texts. A missing key is ignored and the old
    * text stays.
    */
   public void changeLocale(java.util.Locale loc)
   {
      textBundle = KPResourceBundle.getBundle( sRESOURCE_BUNDLE );
      try
      {
         panelWest.setTitleString( textBundle.getString( sKeyTable ) );
         numfieldNOfPoints.setText(textBundle.getString( "lTxtPoints" ));
      }
      catch(Exception e){}
   }


   /**
    * Tab visibility is forwarded to the graph.
    */
   protected void onTabShow()
   {
      lintabDisplay.onShow();
   }

   protected void onTabHide()
   {
      lintabDisplay.onHide();
   }

   /**
    * Keeps the variable for getTabTitle and binds the title label to it. If the lookup throws, the
    * earlier title variable stays.
    */
   public void setTabTitleVar(String sVariable)
   {
      try
      {
         kvarTabTitle = hmiVarService.getVariable(sVariable);
         ((KvsAbstractVarLabel) labelLintabTitle).setVariable(sVariable);
      }
      catch (Exception e)
      {
         if (bDEBUG_AUTO_CALIB) e.printStackTrace();
      }
   }

   /**
    *
    * @return der aktuelle Text im labelLintabTitle
    */
   public String getLintabTitle()
   {
      return labelLintabTitle.getText();
   }

   public String getLintabName()
   {
      return this.sLintabName;
   }

   /**
    * Uses the short text of the title variable once setTabTitleVar has succeeded, and otherwise
    * the inherited tab title.
    */
   public String getTabTitle()
   {
      return (kvarTabTitle == null) ? super.getTabTitle() : ((SysVarTextObject) kvarTabTitle).getKurzText();
   }

   /**
    * The table's base name doubles as the help id, and it is null until setVariable runs.
    */
   public String getHelpIDNode()
   {
      return sLintabName;
   }
}
