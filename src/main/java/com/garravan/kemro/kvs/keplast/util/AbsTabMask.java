/*
 * A mask that fills its centre with a KTabPanelPlast and passes show and hide on to it. onShow can
 * drop the mask's own communication group once before the tabs are shown. setTabs replaces the
 * whole tab set: it first releases the communication groups of existing AbsBaseKTabPanel tabs,
 * removes every tab, then adds the new components by array index and selects the first tab. Titles
 * come from getTabTitle for AbsBaseKTabPanel components; otherwise addTab uses the component name
 * and setTabs uses a fixed text.
 */
package com.garravan.kemro.kvs.keplast.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.widgets.AbsBaseKTabPanel;
import com.garravan.keplast.widgets.KTabPanelPlast;

import espial.awt.ETabPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

public abstract class AbsTabMask extends KvsMask {

   protected static Category CAT =
      Category.getInstance(AbsTabMask.class.getName());

   /**
    * When true, onShow removes commGroup and then sets it to null, so the group is removed at most
    * once.
    */
   protected boolean bRemoveCommGroupOnShow = false;

   protected KTabPanelPlast tabPanel = null;

   public AbsTabMask() {
      super();
      tabPanel = new KTabPanelPlast();
      add(tabPanel, BorderLayout.CENTER);
      // The background colour depends on the platform variant reported by PlastConstants.
      if (PlastConstants.isVPL3())
         setBackground(IPlastColors.COL_BG_PANEL);
      else
         setBackground(IPlastColors.COL_BG_DESKTOP);
   }
   
   public void onShow()
   {
      super.onShow();
      if (bRemoveCommGroupOnShow && commGroup != null)
      {
         try
         {
            hmiService.removeGroup(commGroup);
         }
         catch (Exception ex)
         {
            CAT.debug("Error while removing commGroup", ex);
         }
         // Cleared even if the removal threw, so later shows do not retry it.
         commGroup = null;
      }
      // The tab panel is shown after the mask itself has run its own onShow.
      tabPanel.onShow();
   }

   public void onHide()
   {
      super.onHide();
      tabPanel.onHide();
   }

   public void addActionListenerTabPanel(ActionListener stateChanged) {
      ((ETabPanel) tabPanel).addActionListener(stateChanged);
   }

   /**
    * Uses the tab title of an AbsBaseKTabPanel, otherwise the component name.
    * @see #setTabs
    */
   public void addTab(Component component) {
      if (component instanceof AbsBaseKTabPanel)
         addTab(((AbsBaseKTabPanel) component).getTabTitle(), component);
      else
         addTab(null, component);
   }

   /**
    * @see KTabPanelPlast#addTab(String title, Component component) 
    * @see ETabPanel#addTab(java.lang.String, java.awt.Component)
    */
   public void addTab(String title, Component component) {

      // A null title falls back to component.getName().
      if (title == null)
         ((ETabPanel) tabPanel).addTab(component.getName(), component);
      else
         ((ETabPanel) tabPanel).addTab(title, component);
   }
   /**
    * Adds a <code>component</code> represented by a <code>title</code>
    * at the position specified by <code>index</code>.
    *
    */
   public void addTabAt(String title, Component component, int index) {
      ((KvTabPanel) tabPanel).addTabAt(title, component, index);
   }

   /**
    * Set tabs to tabpanel.
    * <br>If tab panel contains tabs they are removed, and the cTabs is set again to tabpanel.
    * @see #addTab(java.awt.Component)
    * @see #addTab(java.lang.String, java.awt.Component)
    */
   public void setTabs(Component[] cTabs) {
      // Cleanup runs only when the panel already holds tabs.
      if (((KvTabPanel) tabPanel).getTabCount() > 0) {
         Component[] cmps = ((Container) tabPanel).getComponents();
         for (int i = 0; i < cmps.length; i++) {

            if (cmps[i] instanceof AbsBaseKTabPanel) {
               AbsBaseKTabPanel cmp = (AbsBaseKTabPanel) cmps[i];
               try
               {
                  // The group's variables are removed from it before the group itself is removed.
                  Integer commGrp = cmp.getCommGroupId();
                  if (commGrp != null)
                  {
                     hmiService.removeVariablesFromGroup(
                        commGrp,
                        hmiService.getVariablesInGroup(commGrp));
                     hmiService.removeGroup(commGrp);
                  }
               }
               catch (Exception ex)
               {
                  // A failure is logged at debug level and the loop goes on with the next tab.
                  CAT.debug("Error while removing commGroup in tab", ex);
               }
            }
         }
         ((KvTabPanel) tabPanel).removeAll();
      }

      // Null entries are skipped; each added component is placed at its array index i.
      for (int i = 0; i < cTabs.length; i++) {
         if ( cTabs[i] != null ) {
            if (cTabs[i] instanceof AbsBaseKTabPanel)
               addTabAt(((AbsBaseKTabPanel) cTabs[i]).getTabTitle(), cTabs[i], i);
            else
               addTabAt("No title", cTabs[i], i);
         }
      }

      if (((KvTabPanel) tabPanel).getTabCount() > 0) {
         ((KvTabPanel) tabPanel).setSelectedIndex(0);
      }

       // Layout is redone so the new tabs are sized; a repaint is asked for only while the mask is
       // on screen.
       invalidate();
       validate();
       if(isShowing())
         repaint();
    }
  }
