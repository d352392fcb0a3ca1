/*
 * Builds the fourth page of output parameters: a headline with a caption and three column
 * headings, and the output rows whose count of existing outputs is nine or more. jbInit, run once
 * by the constructor, checks IOParam.do_Output1 to do_Output10 in order, counting only the outputs
 * that exist. Rows that are created go into ioParamCondition. changeLocale later reloads the
 * bundle and refreshes the tab title, the caption and each stored row.
 */
package com.garravan.keplast.io.ioparam;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.general.BaseMachineEquipment;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KShortVarLabelTip;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.IPlastUserLevels;
import com.garravan.keplast.general.PlastConstants;

import espial.awt.borders.BaseBorder;
import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * Parameterseite für Ausgangsfunktionen !!!
 *      
 */
public class TabIOParam4 extends KTabPanel
{
   /**
    * Uses the bundle name from IOParamMask, so the texts come from the same source as the mask.
    */
   protected static String sRESOURCE_BUNDLE = IOParamMask.sRESOURCE_BUNDLE;

   /**
    * Assigned before the constructor body runs, so jbInit can read texts; changeLocale replaces it
    * for a new locale.
    */
   protected KPResourceBundle textBundle = 
                  KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

   //--- declaration of the kemro widgets
   private KvPanel panelContentNorth = new KvPanel();
   private KBox    boxHeadline = new KBox(0); // horizontal
   private KBox    boxContent = new KBox(1);  // vertical

   private KvLabel labelDO                   = new KvLabel();
   private KShortVarLabelTip labelActivate        = new KShortVarLabelTip();
   private KShortVarLabelTip labelHWPath          = new KShortVarLabelTip();
   private KShortVarLabelTip labelFunctionality   = new KShortVarLabelTip();

   private KvPanel panelHeadLine = new KvPanel(new BorderLayout());

   /**
    * Has three slots. Because at most ten outputs are checked, the count can reach 9 only when all
    * ten exist, so only slot 0 can ever be filled, with output 10; slots 1 and 2 stay null.
    */
   private IOParamCondition ioParamCondition[];
   /**
    * Holds the name checked in the current pass; afterwards only the last name remains.
    */
   private String sVarNameDO             = null;

   // informations for special painting of the mask
   private KvTitledBorder border = new KvTitledBorder((Item)null);

   private static final Category LOG = Category.getInstance(TabIOParam4.class.getName());

   public TabIOParam4()  throws Exception 
   {
      jbInit();
   }

   private void jbInit() throws Exception
   {
      //set tab title
      sTabTitle = textBundle.getString( "lTitleTabIOParam4" );
      this.setDisplayLevel(IPlastUserLevels.LEVEL_PRODUCTION);

      // panelContentNorth holds the headline and the content box, separated by a vertical gap of
      // half the mask content gap.
      this.add(panelContentNorth, BorderLayout.NORTH);

      // Erzeugen des Layouts für die Maske...
      panelContentNorth.setLayout(new BorderLayout(
                                            0, 
                                            PlastConstants.getMASK_CONTENT_GAP()/2));

      // set border / painting informations
      ((BaseBorder)border).setSides(false, false, false, false);
      // The titled border has all four sides switched off before it is set on the page.
      this.setBorder( border );

      //**********************************************************************//
      //*** Headline / Header ************************************************//
      //**********************************************************************//
      labelActivate.setPreferredSize(((IPlastConstants.iDEF_COMBOBOX_WIDTH*3)/5) +
                                                PlastConstants.iGAP_FIELD,
                                                IPlastConstants.iDEF_FIELD_HEIGHT/2);
      
      // Multiplying first keeps the integer arithmetic exact here; a field width of 25 gives 175
      // plus the field gap.
      labelHWPath.setPreferredSize((IPlastConstants.iDEF_FIELD_WIDTH*7) + 
                                           PlastConstants.iGAP_FIELD,
                                           IPlastConstants.iDEF_FIELD_HEIGHT/2);
      
      // A field width of 25 gives 200/3 = 66 plus the field gap, because the fraction is
      // truncated.
      labelFunctionality.setPreferredSize(((IPlastConstants.iDEF_FIELD_WIDTH*8)/3) +
                                          PlastConstants.iGAP_FIELD,
                                          IPlastConstants.iDEF_FIELD_HEIGHT/2);
      
      // Maskenkopf aufbauen ...
      labelDO.setText( textBundle.getString("lParamHeadlineDO"));       
      // These headings use sv_IOParamConditions[1] just as the other pages do, independent of the
      // outputs listed below.
      labelActivate.setVariable("IOParam.sv_IOParamConditions[1].bIsUsed");
      labelHWPath.setVariable("IOParam.sv_IOParamConditions[1].sDOHWPath");
      labelFunctionality.setVariable("IOParam.sv_IOParamConditions[1].sDOFunction");
      
      boxHeadline.add(labelActivate);  
      boxHeadline.add(labelHWPath);  
      boxHeadline.add(labelFunctionality);  
      // The caption goes on the west edge and the heading box on the east edge.
      panelHeadLine.add(labelDO, BorderLayout.WEST);  
      panelHeadLine.add(boxHeadline, BorderLayout.EAST);  
      panelContentNorth.add(panelHeadLine, BorderLayout.NORTH);


      //**********************************************************************//
      //*** Content / Field ***************************************************//
      //**********************************************************************//
      ioParamCondition = new IOParamCondition[3];
      // iNumber counts only the outputs that exist, so missing output numbers do not leave empty
      // rows.
      int iNumber = 0;
      // Only outputs 1 to 10 are checked; the loop bound limits the count to at most ten.
      for (int i=0;i<10;i++)
      {
         sVarNameDO = new StringBuffer("IOParam.do_Output").
                                       append(i+1).toString();

         // Wenn der Ausgang nicht vorhanden ist, wird er nicht
         // angezeigt...

         if(BaseMachineEquipment.doesVariableExist(sVarNameDO))
         {
            // restliche Ausgangszeilen ab der zehnten...
            if (iNumber>=9)
            {
               // With all ten outputs present, output 10 gets count 9 and fills slot 0; if any
               // output is missing, the count stops at 8 and this page gets no rows at all.
               ioParamCondition[iNumber-9] = new IOParamCondition((i+1));
               // Set textes
               ioParamCondition[iNumber-9].updateTexte(textBundle);
               // A row created here is added to the vertical content box.
               boxContent.add(ioParamCondition[iNumber-9]);
            }
            // The count includes the outputs shown on earlier pages, so this page continues where
            // the third page's range ends.
            iNumber++;
         }
      }

      panelContentNorth.add(boxContent, BorderLayout.SOUTH);
   }

   /**
    * Wechsel der Sprache
    * @param locale
    */
   protected void changeLocale(Locale locale)
   {
      try
      {
         // An exception from loading the bundle or reading a text stops the update at that step
         // and is only logged, so the texts can end up partly in the old and partly in the new
         // language.
         textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
         // set tab title
         sTabTitle = textBundle.getString( "lTitleTabIOParam4" );

         // update miscellaneous labels
         labelDO.setText( textBundle.getString("lParamHeadlineDO")); 
         // Each slot is checked for null, since most or all of them stay empty on this page.
         if (ioParamCondition[0]!=null)
            ioParamCondition[0].updateTexte(textBundle);
         if (ioParamCondition[1]!=null)
            ioParamCondition[1].updateTexte(textBundle);
         if (ioParamCondition[2]!=null)
            ioParamCondition[2].updateTexte(textBundle);

      }
      catch(Exception ex)
      {
         LOG.error("Error during language change!", ex);
      }
   }
}
