/*
 * Acts as a single shared menu bar. It keeps numbered main mask-change buttons and a table that
 * maps mask-variant names to Contexts of context buttons. The add methods fill Contexts keyed by
 * an owner mask, and also by each context mask, so both masks show the same buttons.
 * updateContextPane pushes the Context of the shown mask into the context panel. When a mask has
 * none, it pushes the last Context that was shown. The mask-change methods swap mask instances on
 * buttons and move table entries, so the panel still finds the right Context afterwards.
 */
package com.garravan.keplast.widgets.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvMaskChangeButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.util.KvsMaskList;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;

import java.util.Hashtable;

public class MainMenuBar extends KvPanel{

   private static Category CAT = Category.getInstance(MainMenuBar.class.getName());

   /**
    * Created on first call to getInstance and then reused for all callers.
    */
   private static MainMenuBar instance = null;

   /**
    * Several keys may point to the same Context: the owner mask and each context mask added
    * through it.
    */
   private Hashtable contextMaskTable = null;

   /**
    * Holds buttons keyed by Integer id, created on first lookup by getMaskChangeButton.
    */
   private Hashtable maskChangeButtons = null;

   private int iMaskChangeButtonsCount = 10;

   private AbsContextMenuPanel contextPanel = null;

   private KvsMaskList maskList = null;

   /**
    * Holds the last Context found by updateContextPane, shown again for masks that have no Context
    * of their own.
    */
   private Context lastContext = null;

   public static MainMenuBar getInstance() {
      if(instance == null) instance = new MainMenuBar();
      return instance;
   }

   private MainMenuBar() {
      super();
      contextMaskTable = new Hashtable();
      maskChangeButtons = new Hashtable();
      maskList = KvsMaskList.getInstance();
   }

   public KvsMaskChangeButton setMainButtonMask(int idButton, String sMaskName) {
      // Accepts ids 0 through iMaskChangeButtonsCount inclusive; with the default of 10, id 10
      // passes and id 11 throws.
      if(idButton < 0 || idButton > iMaskChangeButtonsCount) throw new ArrayIndexOutOfBoundsException(idButton);
      KvsMaskChangeButton button = getMaskChangeButton(idButton);
      button.setMask(maskList.getMaskVariant(sMaskName));
      return button;
   }

   public KvsMaskChangeButton getMaskChangeButton(int buttonID) {

      Integer intID = new Integer(buttonID);
      KvsMaskChangeButton button = (KvsMaskChangeButton) maskChangeButtons.get(intID);

      if(button == null) {
         button = new KvsMaskChangeButton();
         button.setOpenMenu(true);

         // Ids below the count get flag 16384 and ids above 0 get 4096; with a count of 10, id 0
         // gets only 16384 and id 10 gets only 4096.
         if(buttonID < iMaskChangeButtonsCount) {
            button.setRenderFlags(16384L);
         }
         if(buttonID > 0) {
            button.setRenderFlags(4096L);
         }
         maskChangeButtons.put(intID, button);
      }
      return button;
   }

   public void changeMainButtonMask(KvsMaskChangeButton button, KvMask mask) {
      Context con;

      // If the new mask has no Context yet, the Context of the button's current mask is moved
      // under the new mask's variant, so the context buttons follow the swap.
      if(contextMaskTable.get(maskList.getMaskVariant(mask.getID())) == null) {
         con = (Context) contextMaskTable.remove(maskList.getMaskVariant(((KvMaskChangeButton)button).getMask()));
         if(con != null) {
            contextMaskTable.put(maskList.getMaskVariant(mask.getID()), con);
         }
      }

      // The old instance must be read before setMaskInstance replaces it, because it is needed for
      // the showing check and for removal.
      KvMask maskOld = ((KvMaskChangeButton) button).getMaskInstance();


      ((KvMaskChangeButton) button).setMaskInstance(mask);

      // The new mask is shown before the old one leaves the frame, and the pane is refreshed only
      // if the old mask was on screen.
      boolean oldMaskWasShowing = maskOld.isShowing();
      if(oldMaskWasShowing) {
         mask.showMask();
      }

      KvFrame.getInstance().removeMask(maskOld);

      if(oldMaskWasShowing) {
         updateContextPane(mask.getID());
      }
   }

   public void changeContextMask(KvsMaskChangeButton button, String oldContextMaskName, String newContextMaskName){
      Context con;
      KvsMaskChangeButton contextButton;
      int i;
      KvMask contextMask;
      String contextName;

      KvMask newMaskInstance = KvFrame.getInstance().getMaskInstance(newContextMaskName);
      if(newMaskInstance == null) {
         CAT.error("The new Mask (" + newContextMaskName + ") does not exist");
         return;
      }

      // The Context is looked up by the owner button's mask variant, while the context buttons
      // inside it are matched by their raw mask name against oldContextMaskName.
      con = (Context) contextMaskTable.get(maskList.getMaskVariant(((KvMaskChangeButton)button).getMask()));
      if(con != null) {
         for(i = 0; i < con.size(); i++) {
            if(!(con.elementAt(i) instanceof KvsMaskChangeButton)) continue;
            contextButton = (KvsMaskChangeButton) con.elementAt(i);

            contextName = contextButton.getMask();
            contextMask = contextButton.getMaskInstance();
            if(contextName.equals(oldContextMaskName)){
               contextButton.setMaskInstance(newMaskInstance);

               // contextMask may be null when the button had no instance; it then counts as not
               // showing.
               boolean oldMaskWasShowing = contextMask != null &&  contextMask.isShowing();
               if(oldMaskWasShowing){
                  newMaskInstance.showMask();
               }

               KvFrame.getInstance().removeMask(contextMask);

               if(oldMaskWasShowing) {
                  updateContextPane(maskList.getMaskVariant(((KvMaskChangeButton)button).getMask()));
               }
               // Only the first matching context button is switched.
               break;
            }
         }
      }
   }

   public void setMaskChangeButtonsCount(int count) {
      iMaskChangeButtonsCount = count;
   }

   /**
    * Registers an empty Context for the owner, so updateContextPane shows an empty panel for it
    * instead of falling back to lastContext.
    */
   public void addEmptyContext(String sOwnerMask) {
      getContext(sOwnerMask);
   }

   public boolean addContextMask(String sOwnerMask, String sContextMask){
      return addContextMask(sOwnerMask, sContextMask, null);
   }

   public boolean addContextMask(String sOwnerMask, String sContextMask, int displayLevel, int inputLevel){
      return addContextMask(sOwnerMask, sContextMask, null, displayLevel, inputLevel);
   }

   public boolean addContextMask(String sOwnerMask, String sContextMask, String sIconName){
      return addContextMask(sOwnerMask, sContextMask, sIconName, 0, 0);
   }

   public boolean addContextMask(String sOwnerMask, String sContextMask, String sIconName, int displayLevel, int inputLevel){

      // Returns false for a null or empty name, and below also when the owner's Context already
      // has a button for the same mask variant.
      if(sContextMask == null || sContextMask.equals("")) return false;

      Context con = getContext(sOwnerMask);

      KvsMaskChangeButton button;
      Object oContext = null;
      String sContextMaskVariant = maskList.getMaskVariant(sContextMask);

      for(int i = 0; i < con.size(); i++){
         oContext = con.elementAt(i);
         if((oContext instanceof KvMaskChangeButton) && (sContextMaskVariant.equals(((KvMaskChangeButton)oContext).getMask()))){
            return false;
         }
      }

      button = new KvsMaskChangeButton();
      button.setPreferredSize(0, 0);
      button.setMask(sContextMaskVariant);

      // Levels are applied only when they are greater than 0 and the button resolved a mask
      // instance; 0 leaves the mask's own levels.
      if ( button.getMaskInstance() != null )
      {
          if(displayLevel > 0)
          {
              button.getMaskInstance().setDisplayLevel(displayLevel);
          }
          if(inputLevel > 0){
              button.getMaskInstance().setInputLevel(inputLevel);
          }
      }

      button.setOpenMenu(true);
      button.setSubMenuOrientation(KvPopupMenu.HORIZONTAL);

      if(sIconName != null) button.setIconName(sIconName);

      // Passes the name as given; addContextButton converts it to its variant before using it as a
      // table key.
      return addContextButton(sOwnerMask, sContextMask, button);
   }

   private void updateContextPaneIfVisible(Context con) {
      // Vector.equals compares elements, so a different Context with equal contents, for example
      // two empty ones, also triggers a refresh. getContextButtonsPanel ensures contextPanel is
      // not null here.
      if(con.equals(getContextButtonsPanel().getContext()))
         contextPanel.updateContext(con);
   }

   public boolean addContextButton(String sOwnerMask, KvButton buttonContext){
      return addContextButton(sOwnerMask, null, buttonContext);
   }

   public boolean addContextButton(String sOwnerMask, String sContextMask, KvButton buttonContext){
      Context con;
      int contextCount;
      int buttonsCount;

      con = getContext(sOwnerMask);
      if(buttonContext != null){

         buttonContext.setPreferredSize(0, 0);

         contextCount = con.size();
         buttonsCount = getContextButtonsPanel().getButtonsCount();

         // Flags depend on the position at insert time. With 5 panel buttons, the 1st button added
         // gets only 8192, the 3rd gets both, the 5th gets only 2048, and the 6th and later get
         // neither.
         if(contextCount > 0 && contextCount < buttonsCount){
            buttonContext.setRenderFlags(2048L);
         }
         if(contextCount < (buttonsCount - 1)){
            buttonContext.setRenderFlags(8192L);
         }

         con.addElement(buttonContext);

         // Maps the context mask to the owner's Context, so showing the context mask keeps the
         // same button column.
         if(sContextMask != null) contextMaskTable.put(maskList.getMaskVariant(sContextMask), con);

         updateContextPaneIfVisible(con);

         return true;
      }
      return false;

   }

   /**
    * Creates and registers an empty Context on first use, so callers never get null.
    */
   private Context getContext(String sOwnerMaskName) {
      Context con = (Context) contextMaskTable.get(maskList.getMaskVariant(sOwnerMaskName));
      if(con == null){
         con = new Context();
         contextMaskTable.put(maskList.getMaskVariant(sOwnerMaskName), con);
      }
      return con;
   }

   public void addSubMask(int idButton, String sSubMask) {
      addSubMask(idButton, sSubMask, 0, 0);
   }
   
   public void addSubMask(int idButton, String sSubMask, int displayLevel, int inputLevel){
      String sOwnerMask;

      // getMaskChangeButton creates the button when the id is unknown, so the owner is whatever
      // mask that button holds.
      sOwnerMask = ((KvMaskChangeButton) getMaskChangeButton(idButton)).getMask();

      addSubMask(sOwnerMask, sSubMask, displayLevel, inputLevel);
   }

   public void addSubMask(String sOwnerMask, String sSubMask) {
      addSubMask(sOwnerMask, sSubMask, 0, 0);
   }

   public void addSubMask(String sOwnerMask, String sSubMask, int displayLevel, int inputLevel){

      KvsMask subMask;
      KvsMask maskOwner;

      // The sub mask must resolve first; levels are set on it, and only then is the owner looked
      // up and linked.
      subMask = (KvsMask) KvFrame.getInstance().getMaskInstance(maskList.getMaskVariant(sSubMask));

      if(subMask == null){
         CAT.warn(
            "Could not create sub mask: \"" + maskList.getMaskVariant(sSubMask) + "\" !");
      }else{
         if( displayLevel > 0 )
         {
            subMask.setDisplayLevel( displayLevel );
         }
         if( inputLevel > 0 )
         {
            subMask.setInputLevel( inputLevel );
         }

         maskOwner = (KvsMask) KvFrame.getInstance().getMaskInstance(maskList.getMaskVariant(sOwnerMask));
         if(maskOwner == null){
            CAT.warn(
               "Could not create owner mask: \"" + maskList.getMaskVariant(sOwnerMask) + "\" !");
         }else{
            maskOwner.addSubMask(subMask);
         }

      }

   }

   public KvsMaskChangeButton[] getMainButtons() {
      KvsMaskChangeButton[] maskButtons = new KvsMaskChangeButton[iMaskChangeButtonsCount];
      int i;
      for(i = 0; i < iMaskChangeButtonsCount; i++){
         maskButtons[i] = getMaskChangeButton(i);
      }
      return maskButtons;
   }

   /**
    * Overwrites ids 0 to length−1; buttons stored under higher ids stay in the table.
    */
   public void setMainButtons(KvsMaskChangeButton[] maskChangeButtons) {
      setMaskChangeButtonsCount(maskChangeButtons.length);
      int i;
      for(i = 0; i < maskChangeButtons.length; i++){
         this.maskChangeButtons.put(new Integer(i), maskChangeButtons[i]);
      }
   }

   /**
    * Context is resolved through the mask variant; a hit becomes the new lastContext.
    */
   public void updateContextPane(String sMaskId) {
      Context actContext = null;

      if(sMaskId != null){
         actContext = (Context) contextMaskTable.get(maskList.getMaskVariant(sMaskId));
         if(actContext != null)
            lastContext = actContext;
      }
      if(contextPanel != null){
         if(actContext != null){
            contextPanel.updateContext(actContext);
         }else{
            // An unknown mask keeps showing lastContext and is then mapped to it under sMaskId as
            // given, not its variant.
            contextPanel.updateContext(lastContext);
            // Hashtable accepts neither null keys nor null values
            if(sMaskId != null && lastContext != null)
               contextMaskTable.put(sMaskId, lastContext);
         }
      }
   }

   /**
    * Uses the button's raw mask name, which the other overload then converts to its variant.
    */
   public void updateContextPane(KvsMaskChangeButton maskButton) {
      if(maskButton != null && maskButton.getMask() != null){
         updateContextPane(maskButton.getMask());
      }
   }

   /**
    * Creates the default panel on first call; its constructor already sets 5 buttons, so the call
    * to setButtonsCount(5) returns at once.
    */
   public AbsContextMenuPanel getContextButtonsPanel() {
      if(contextPanel == null){
         contextPanel = new ContextMenuPanel();
         ((ContextMenuPanel)contextPanel).setButtonsCount(5);
      }
      return contextPanel;
   }

   /**
    * Replaces the panel used by later updates; Contexts already shown in the old panel are not
    * moved.
    */
   public void setContextButtonsPanel(AbsContextMenuPanel contextPanel) {
      this.contextPanel = contextPanel;
   }

}
