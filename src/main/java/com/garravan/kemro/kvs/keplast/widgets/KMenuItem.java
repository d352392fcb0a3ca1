package com.garravan.kemro.kvs.keplast.widgets;

public class KMenuItem{
   private String sIcon1 = null;
   private String sIcon2 = null;
   private String sText1 = null;
   private String sText2 = null;

   private Object action = null;
   /**
    * The flag is a bit set: bit 1 stands for the icon, bit 2 for the text, and 3 means both.
    */
   private int flag = 0;

   /**
	* Button ist leer
	*/
   public static final int SHOW_NONE= 0;
   /**
	* Konstante, die angibt, da&szlig; der
	* entsprechende Button ein Icon enthalten soll
	*/
   public static final int SHOW_ICON= 1;
   /**
	* Konstante, die angibt, da&szlig; der
	* entsprechende Button Text enthalten soll
	*/
   public static final int SHOW_TEXT= 2;
   /**
	* Konstante, die angibt, da&szlig; der
	* entsprechende Button ein Icon mit Text enthalten soll.
	*/
   public static final int SHOW_TEXT_ICON= 3;

   public KMenuItem(Object sAction) {
	  // This item has no text, no icon and flag 0, so showNone() is true and the button shows no
	  // text.
	  this(sAction, null, null, null, null, 0);
   }

   public KMenuItem(Object action, String sText, String sIcon1, int flag) {
	  // The single text becomes the primary text, and the second text stays null, which an action
	  // button uses as its action command.
	  this(action, sText, null, sIcon1, null, flag);
   }

   public KMenuItem(Object action, String sText1, String sText2, String sIcon1, String sIcon2, int flag) {
	  this.action = action;
	  this.sIcon1 = sIcon1;
	  this.sIcon2 = sIcon2;
	  this.sText1 = sText1;
	  this.sText2 = sText2;
	  this.flag = flag;
   }

   /**
	* Liefert die Aktion des Buttons: bei einem Maskenwechsel den
	* Maskennamen (String), bei einem Aktionsbutton den ActionListener.
	*/
   public Object getAction() {
	  return action;
   }

   /**
	* Liefert den Namen des ersten Icons
	*/
   public String getIconName1() {
	  return sIcon1;
   }

   public String getIconName2() {
	  return sIcon2;
   }

   /**
	* Liefert den prim&auml;ren Text des entsprechenden Buttons
	*/
   public String getText1() {
	  return sText1;
   }

   /**
	* Liefert den zweiten Text des entsprechenden Buttons
	*/
   public String getText2() {
	  return sText2;
   }

   public boolean showIcon() {
	  if ((flag & SHOW_ICON) != 0) {
		 return true;
	  }
	  return false;
   }

   public boolean showText() {
	  if ((flag & SHOW_TEXT) != 0) {
		 return true;
	  }
	  return false;
   }

   public boolean showTextIcon() {
	  // Both bits must be set here, while showIcon and showText each test only one bit and so are
	  // also true for flag 3.
	  if ((flag & SHOW_TEXT_ICON) == SHOW_TEXT_ICON) {
		 return true;
	  }
	  return false;
   }

   public boolean showNone() {
	  // Only the exact value 0 counts as empty. A flag with other bits, such as 4, is not empty
	  // yet shows neither an icon nor text.
	  if (flag == 0) {
		 return true;
	  }
	  return false;
   }

   /**
	* Liefert den Typ der Anzeige, also ob Text oder Icon
	*/
   public int getFlag() {
	  return flag;
   }

}
