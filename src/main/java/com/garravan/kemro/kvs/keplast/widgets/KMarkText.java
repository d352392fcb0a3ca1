package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.widgets.KvsMark;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.IPlastConstants;

import java.awt.Color;

/**
 * Diese Klasse ist ein Markicon mit Text.
 */
public class KMarkText    
  extends  com.garravan.keplast.widgets.AbsVarLabelWidget
{
  private KvsMark mark = new KvsMark();
  private boolean bMarkLeft = false;
  /**
   * These are public, static and not final, so a change to them changes how setOrder reads its
   * argument.
   */
  public static int MARK_RIGHT = 0;
  public static int MARK_LEFT  = 1;
  
  /**
   * Instanziiert ein Widget mit dem Beschriftungsstil "SHORT_TEXT".
   */

  public KMarkText() {
    this("SHORT_TEXT");
  }

  public KMarkText(String labelType) {
    super(labelType);
    // Keeps the width from the superclass and sets the height to one line.
    setPreferredSize( 
      super.getPreferredSize().width, 
      IPlastConstants.iDEF_LINE_HEIGHT);
    
    mark.setMarkSize( IPlastConstants.iDEF_FIELD_HEIGHT);
    mark.setMarkColor( IPlastColors.COL_FG_MARK);
    
    add (mark);
  }
  
  /**
   * Auswahl um den Marker vor oder hinter der Beschriftung anzuzeigen.
   * Möglich sind folgende Parameter:
   *   MARK_RIGHT (Marker nachgestellt)
   *   MARK_LEFT  (Marker vorgestellt)
   * @param iOrder (MARK_RIGHT oder MARK_LEFT)
   */
  public void setOrder(int iOrder){
    removeAll();
    // Any value other than MARK_RIGHT puts the marker first. bMarkLeft is not updated here, so
    // isMarkLeft may not agree with the layout.
    if (iOrder == MARK_RIGHT){
        add (textLabel);
        add (mark);
      } else {
        add (mark);
        add (textLabel);
      }
  }
  public void setMarkLeft(boolean bMarkLeft) {
    this.bMarkLeft = bMarkLeft;
    // All children are removed and the label and marker are added again in the new order; any
    // other child added earlier is lost.
    removeAll();
    if(bMarkLeft) {
      add (mark);
      add (textLabel);
    } else {
      add (textLabel);
      add (mark);
    }
  }  

  /**
   * Ist der Marker links?
   * @return <code>true</code>: links
   */
  public boolean isMarkLeft() {
    return bMarkLeft;
  }

  public void setVariable(String sVariable) {
    super.setVariable(sVariable);
    mark.setVariable(sVariable);
  }
  
  public String getVariable() {
    return mark.getVariable();
  }
  /**
   * Setzt die Farbe des Markers.
   * @param col 
   *        gewünschte Farbe
   */    
  public void setColorMark( Color col) {
    mark.setMarkColor(col);
  }  
  
  /**Holt die Farbe des Markers.
   * @return Farbe des Markers
   */    
  public Color getColorMark() {
    return mark.getMarkColor();
  }  
  /**
   * Only the marker is switched.
   */
  public void setEnabled(boolean b) {
    mark.setEnabled(b);
  }
  public boolean getState(){
    return(mark.getState());
  }
  
  public boolean isEnabled() {
    return mark.isEnabled();
  }
  
  /**
   * Setzt die Größe des Markers.
   * @param sizeMark 
   *            neue Größe
   */    
  public void setSizeMark( int sizeMark) {
    mark.setMarkSize( sizeMark);
  }
  
  /**
   * Liefert Größe des Markers
   */    
  public int getSizeMark() {
    return mark.getMarkSize();
  }
}
