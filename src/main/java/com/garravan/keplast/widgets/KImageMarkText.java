package com.garravan.keplast.widgets;

import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;

/**
 * Widget, with a label and a mark.
 *
 */
public class KImageMarkText extends AbsVarLabelWidget implements  IKPWidgetsConstants
{
  private KImageMark mark = new KImageMark();

  /**
   * These are mutable statics; reassigning them changes how setOrder reads every instance's order.
   */
  public static int MARK_RIGHT = 0;
  public static int MARK_LEFT = 1;
  
  public KImageMarkText(){
    this(SHORTTEXT);
  }


  /**
   * Constructor method of the widget. Creates a new instance of a long or
   * short label followed by the mark.
   *
   * @param labelType String representation of the label type.
   */
  public KImageMarkText(String labelType) {
    super(labelType);

    // The mark is added after the label, so the default order matches MARK_RIGHT.
    mark.setMarkSize(25);
    super.add(mark);
  }


  public void setOrder( int iOrder ) {
    // All children are removed and re-added, so only the label and the mark remain afterwards.
    super.removeAll();
    
    // Any value other than MARK_RIGHT puts the mark on the left.
    if( iOrder == MARK_RIGHT ) {
      super.add(textLabel);
      super.add(mark);
    }
    else {
      super.add(mark);
      super.add(textLabel);
    }
  }

  /**
   * The label and the mark are bound to the same variable; after setText the label ignores it
   * while the mark still follows it.
   */
  public void setVariable(String sVariable) {
    super.setVariable(sVariable);
    mark.setVariable( sVariable );
  }

  public String getVariable() {
    return mark.getVariable();
  }

  /**
   * Only the mark is enabled or disabled; the panel and label keep their state.
   */
  public void setEnabled(boolean b) {
    mark.setEnabled(b);
  }

  public boolean getState(){
    return mark.getState();
  }

  /**
   * Reports the mark's state, consistent with setEnabled.
   */
  public boolean isEnabled(){
    return mark.isEnabled();
  }
  
}
