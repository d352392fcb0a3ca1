/*
 * Shows a unit label that can replace a "_spec" or "_spec/s" suffix with a small image drawn after
 * the text. setText strips the suffix according to two static flags read once from properties at
 * class load. It records in bDrawSpecUnitImage and bSpecPerS which image to use, and paint reads
 * those flags, so what is drawn follows the last setText call. The tooltip keeps the unstripped
 * text.
 */
package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.kemro.kvs.widgets.KvsUnitVarLabel;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
  * Unit variable label for kemroPlast application
  */
public class KUnitLabelTip extends KvsUnitVarLabel {

  private static Image imgSpec = PlastImageLoader.loadIcon("com.plast.images.unit_spec.gif");
  private static Image imgSpecPerS = PlastImageLoader.loadIcon("com.plast.images.unit_spec_per_s.gif");

  private static boolean bShowSpecUnitImage = KePlastUI.getBooleanProperty("appl.general.unitlabel.showSpecImage",true);
  private static boolean bRemoveSpecText = KePlastUI.getBooleanProperty("appl.general.unitlabel.showRemoveSpec",false);

  private boolean bDrawSpecUnitImage=false;
  private boolean bSpecPerS=false;
        
        
  //---------------------------------------------------------------------------------------
  /**
   * Sets the text for this label to text, replacing any copy set in kVariable.
   * Sets toolTip text eventually
   */
  public void setText( final String text ) {
    String newText=text;
    // Reset on every call so a previous "/s" unit does not choose the wrong image for the new
    // text.
    bSpecPerS=false;
    if(newText!=null) {
      if(bRemoveSpecText && newText.endsWith("_spec")) {
        newText=text.substring(0, newText.length()-5);
                        }
                 else if(bRemoveSpecText && newText.endsWith("_spec/s")) {
        // For example "mm_spec/s" (length 9) becomes "mm" plus "/s", giving "mm/s". Once a suffix
        // is removed here, the image check below no longer finds it, so no image is drawn.
        newText=text.substring(0, newText.length()-7) + "/s";
                        }

      if(bShowSpecUnitImage) {
        if(newText.endsWith("_spec")) {
          bDrawSpecUnitImage=true;
          newText=text.substring(0, newText.length()-5);
        }
        else if(newText.endsWith("_spec/s")) {
          bSpecPerS=true;
          bDrawSpecUnitImage=true;
          // The "/s" is dropped too, because imgSpecPerS stands for it: "mm_spec/s" becomes "mm".
          newText=text.substring(0, newText.length()-7);
        }
        else
          bDrawSpecUnitImage=false;
      }
      else
        bDrawSpecUnitImage=false;
    }
    super.setText(newText);
    if(PlastConstants.bSHOW_TOOLTIP)
      setToolTipText(text);
  }


  
  //-------------------------------------------------------------------------------
  /**
    * Paints the label and, if needed, the spec unit image behind the text.
    * @param g - graphic object as calling parameter
    */
  public void paint(Graphics g)
  {
    super.paint(g);
    if(bDrawSpecUnitImage) {
      FontMetrics fMetrics = this.getFontMetrics(this.getFont());
      // The image goes one pixel past the end of the text. For centered text in a 100 px label
      // with 40 px of text, the text ends at 30 + 40 = 70, so the image starts at x = 71.
      int iLength = fMetrics.stringWidth(getText());
      if(getCentered())
        iLength = (this.getBounds().width-iLength)/2 + iLength;  
      if(bSpecPerS) 
         g.drawImage(imgSpecPerS, iLength+1, 0,this);
      else 
         g.drawImage(imgSpec, iLength+1, 0,this);

    }
  }
        
        
  //---------------------------------------------------------------------------------------
  /**
   * removes Listener from event-provider and sets reference null
   */
  public void removeVariable() {
    // Unregisters this label as a listener before dropping the reference, so later value changes
    // no longer reach it.
    if(variable!=null)
      variable.remove(ValueChangedListener.class, this);
    variable=null;
  }
        
  //---------------------------------------------------------------------------------------
  /**
   * Checks, if label is enabled or not
   */
  public boolean isEnabled() {
    if(PlastConstants.bIGNORE_LABEL_VISCONTROLLER) return true;
    if(!super.isEnabled()) return false;
    return true;
  }
}
