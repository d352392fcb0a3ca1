/*
 * Declares the abstract base for a context-button panel. It stores how many button slots the panel
 * has, and subclasses supply the code that shows a Context, reports the shown Context and sizes
 * the buttons.
 */
package com.garravan.keplast.widgets.menu;

import com.garravan.kemro.kv.widgets.KvPanel;

public abstract class AbsContextMenuPanel extends KvPanel{

   /**
    * Starts at 0, so a subclass that compares the old count with a new one sees any positive count
    * as a change.
    */
   private int iContextButtonsCount = 0;

   public AbsContextMenuPanel() {
      super();
   }

   public void setButtonsCount(int buttonsCount){
      iContextButtonsCount = buttonsCount;
   }

   public int getButtonsCount(){
      return iContextButtonsCount;
   }


   public abstract void updateContext(Context con);

   public abstract Context getContext();

   public abstract void setPreferredSizeButtons(int width, int height);
}
