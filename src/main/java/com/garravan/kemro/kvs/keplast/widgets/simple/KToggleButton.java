package com.garravan.kemro.kvs.keplast.widgets.simple;

import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kvs.widgets.KvsToggleButton;

import java.awt.Dimension;

public class KToggleButton extends KvsToggleButton {

  /**
   * Kept separately so an explicit size overrides the computed one.
   */
  protected java.awt.Dimension preferredSize=null;
  
  /**
   * Constructor for KToggleButton
   */
  public KToggleButton() {
    //-- no text will be displayed by default: --//
    setText(null);
  }

  /**
   * Constructor for KToggleButton
   */
  public KToggleButton(
        java.lang.String text,
        boolean global) {
    super(text, global);
  }

 
 /**
   * Gets the preferred size of the toggle button
   */
 public Dimension getPreferredSize(){
  if(preferredSize!=null) return preferredSize;
  else return super.getPreferredSize();
 }
  
   /**
   * Sets the preferred size of the toggle button
   * @param dim The dimensions of the toggle button
   */
  public void setPreferredSize(Dimension dim){
   preferredSize=dim;
   // Also passed to the superclass so layout code that reads the inherited size sees it.
   super.setPreferredSize(dim);
  }

  public void setPreferredSize(int width, int height) {
        setPreferredSize(
            new Dimension(width, height)
                )
            ;
    }

    public VisibilityController getVisiController() {
        // Exposes the superclass's protected visibility controller.
        return super.visController;
    }

}
