/*
 * Defines a mask that opens a vertical popup with the frame's print and help buttons. When the
 * mask action fires from a mask-change button, the popup is laid out next to that button in the
 * button's sub-menu orientation. The mask names no main mask.
 */
package com.garravan.keplast.widgets.menu;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskAction;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class PopupMaskPrintHelpActions extends KvsMask implements IPopupMask
{

   public PopupMaskPrintHelpActions()
   {
      super();
      setShortTitle("Print / Help");
      setIconName(PlastImageLoader.getImageNameInt("system.hmi.images.maskicons.iconPopupPrintHelp.gif"));
   }

   /**
    * Builds the popup once per action instance and reuses it for every invocation.
    */
   private static class PopupPrintHelpAction extends KvMaskAction
   {
      final PopupMaskPrintHelpActions owner;

      protected PopupPrintHelpAction(PopupMaskPrintHelpActions mask, Component inv)
      {
         super(inv);
         owner = mask;
         popup = new KvPopupMenu(false,true);
         popup.setMenuOrientation(KvPopupMenu.VERTICAL);
         popup.setAutoClose(true);
         KvButton buttonPrint = new KvButton();

         ((KvsFrame)KvFrame.getInstance()).setPrintButton(buttonPrint);
         popup.addMenuItem(buttonPrint);

         KvButton buttonHelp = new KvButton();
         ((KvsFrame)KvFrame.getInstance()).setHelpButton(buttonHelp);
         popup.addMenuItem(buttonHelp);
         // The close time grows by 1000 ms per item; with the two items here it is the base delay
         // plus 2000 ms.
         popup.setCloseTime(KvConstants.POPUP_DISAPPEAR_DELAY_IN_MS + (1000 * popup.getComponentCount()));

      }

      @Override
      protected void onInvoke(ActionEvent e)
      {}

      @Override
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // An exception from the base handling is logged and swallowed, so the popup still
            // opens.
            super.actionPerformed(e);
         }
         catch(Exception ex)
         {
            PopupMaskPrintHelpActions.CAT.kebaDebug("",ex);
         }

         Object o = e.getSource();
         if(o instanceof KvButton)
         {
            KvButton mcb = (KvButton)o;
            // Only KvsMaskChangeButton sources open the popup; other sources, such as a plain
            // KvButton, are ignored.
            if(mcb instanceof KvsMaskChangeButton)
            {
               popup.setPopupOrientation(((KvsMaskChangeButton)mcb).getSubMenuOrientation());

               popup.resizeAll(mcb);
               popup.show(mcb);

            }
         }
      }
      private KvPopupMenu popup;
   }

   @Override
   protected void createMaskAction ()
   {
      // The action is built with the frame's mask pane as its invoking component and is marked
      // with "complete" set to FALSE.
      maskAction = new PopupPrintHelpAction (this, this.kvsFrame.getMaskPane ());
      maskAction.putValue ("complete",  Boolean.FALSE);
   }

   @Override
   public KvMask getMainMask()
   {
      // Returns null, so callers of IPopupMask get no owning main mask from this popup.
      return null;
   }

}
