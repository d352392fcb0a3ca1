/*
 * Builds a one-column grid of disabled placeholder buttons, one per button slot. updateContext
 * then shows the Components of a Context first and fills the remaining slots with those
 * placeholders. The no-argument constructor uses 5 slots.
 */
package com.garravan.keplast.widgets.menu;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

public class ContextMenuPanel extends AbsContextMenuPanel{

   private KvEmptyBorder border = new KvEmptyBorder();

   private GridLayout gridlayout = new GridLayout();

   private Dimension prefSizeButtons = new Dimension(80, 40);

   private Context mActContext;

   private KvButton[] emptyButtons = null;

   public ContextMenuPanel() {
      this(5);
   }

   public ContextMenuPanel(int buttonsCount) {
      super();
      this.setLayout(gridlayout);
      this.setBorder(border);

      gridlayout.setColumns(1);
      this.setButtonsCount(buttonsCount);
   }

   public void setButtonsCount(int buttonsCount) {

      // If the count is unchanged, the existing placeholders and layout are kept; otherwise every
      // child is removed and the placeholders are rebuilt.
      if(getButtonsCount() == buttonsCount) {
         return;
      }
      super.setButtonsCount(buttonsCount);

      createButtons();

   }

   private void createButtons() {
      removeAll();
      if(emptyButtons != null) {
         for(int i = 0; i < emptyButtons.length; i++) {
            emptyButtons[i] = null;
         }
      }
      // The grid gets one row per slot, so a Context with more components than slots adds rows
      // beyond this count.
      emptyButtons = new KvButton[getButtonsCount()];

      gridlayout.setRows(emptyButtons.length);

      for(int i = 0; i < emptyButtons.length; i++) {
         emptyButtons[i] = new KvButton();
         emptyButtons[i].setEnabled(false);

         // Every placeholder except the first gets flag 2048, and every one except the last gets
         // 8192; with 5 slots, index 0 gets only 8192 and index 4 gets only 2048.
         if(i > 0 && i < emptyButtons.length) {
            emptyButtons[i].setRenderFlags(2048L);
         }

         if(i < (emptyButtons.length - 1)) {
            emptyButtons[i].setRenderFlags(8192L);
         }


         emptyButtons[i].setPreferredSize(prefSizeButtons);

         add(emptyButtons[i]);
      }
   }

   public void setPreferredSizeButtons(int width, int height) {
      setPreferredSizeButtons(new Dimension(width, height));
   }

   public void setPreferredSizeButtons(Dimension sizeButtons) {
      prefSizeButtons = sizeButtons;
      int i;
      for(i = 0; i < emptyButtons.length; i++) {
         emptyButtons[i].setPreferredSize(prefSizeButtons);
      }
   }

   public Dimension getPreferredSizeButtons() {
      return prefSizeButtons;
   }

   public void updateContext(Context con) {
      mActContext = con;

      if(con != null) {
         removeAll();
         Component kt;
         int i;
         for(i = 0; i < con.size(); i++) {
            kt = (Component) con.elementAt(i);
            add(kt);
         }
      }
      // Components are counted after the Context is added, so with 5 slots and 2 context buttons,
      // placeholders 2 to 4 are appended. When con is null, the current children stay and only the
      // missing slots are filled.
      for(int i = this.getComponentCount(); i < getButtonsCount(); i++) {
         add(emptyButtons[i]);
      }

      // Only the first component has its size reset to the button size; context buttons were added
      // with a preferred size of 0 by MainMenuBar.
      Component first = getComponent(0);
      if(first instanceof KvButton) {
         ((KvButton) first).setPreferredSize(prefSizeButtons);
      }
      validate();
      repaint();
   }

   public Context getContext() {
      return mActContext;
   }
}
