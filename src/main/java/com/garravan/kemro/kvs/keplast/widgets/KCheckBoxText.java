package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kvs.widgets.KvsCheckBox;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.AbsVarLabelWidget;

/**
 * Displays a plast checkbox with text.
 * The checkbox can be displayed in front or behind the text. This is set with
 * <code>setCheckBoxLeft(boolean b)</code>.
 * The variable is set with <code>setVariable(String newVariable)</code> and belongs to the
 * checkbox.
 */
public class KCheckBoxText extends AbsVarLabelWidget{

    /**
     * Checkbox, and the source of the variable, state, enabled flag and help ID.
     */
    private KvsCheckBox chkBox = new KvsCheckBox();
    private boolean bCheckboxLeft = false;
    private int iSizeCheckbox = IPlastConstants.iDEF_FIELD_HEIGHT;

  /**
   * Creates the widget.
   */
    public KCheckBoxText() {
        this("SHORT_TEXT");
    }

  /**
   * Constructor.
   */
    public KCheckBoxText(String labelType) {
        super(labelType);
        // A square checkbox whose side is the default field height.
        chkBox.setPreferredSize(iSizeCheckbox, iSizeCheckbox);
        add(chkBox);  // checkbox is added after the text label
    }

    /**
     * Sets a new variable for this widget.
     * @param newVariable the variable.
     */
    public void setVariable(String newVariable) {
        // The variable goes to both the text label and the checkbox; the getters read it from the
        // checkbox.
        super.setVariable(newVariable);     // variable of textlabel
        chkBox.setVariable(newVariable);    // variable of checkbox
    }
    public String getVariable() {
        return chkBox.getVariable();
    }
    public KVariable getKVariable() {
        return chkBox.getKVariable();
    }
    public void setState(boolean b) {
        chkBox.setState(b);
    }
    public boolean getState() {
        return chkBox.getState();
    }
    /**
     * Only the checkbox is enabled or disabled; the text label is not changed.
     */
    public void setEnabled(boolean b) {
        chkBox.setEnabled(b);
    }
    public boolean isEnabled(){
        return chkBox.isEnabled();
    }
   /**
    * Displays checkbox in front or behind the text.
    * @param b <code>true</code> or <code>false</code>.
    */
    public void setCheckBoxLeft(boolean b) {
        bCheckboxLeft = b ;
        // Both children are removed and added again in the order wanted; the default leaves the
        // text before the checkbox.
        removeAll() ;
        if (bCheckboxLeft == true){
            add(chkBox);
            add(textLabel) ;
        }else{
            add(textLabel) ;
            add(chkBox);
        }
    }
   /**
    * Returns <code>true</code> if checkbox is in front of text otherwise <code>false</code>.
    */
    public boolean isCheckBoxLeft() {
        return bCheckboxLeft ;
    }
    public KvsCheckBox getCheckBox(){
        return chkBox ;
    }
    public void setShowInputDialog(boolean show){
        chkBox.setShowInputDialog(show);
    }

    public boolean isShowInputDialog(){
        return chkBox.isShowInputDialog() ;
    }
    /**
     * Set on both parts, but getHelpID() reads it from the checkbox.
     */
    public void setHelpID(String helpID){
        super.setHelpID(helpID) ;
        chkBox.setHelpID(helpID);
    }
    public String getHelpID(){
        return chkBox.getHelpID();
    }
    /**
     * The checkbox stays square and uses this size for width and height.
     */
    public void setSizeCheckbox(int sizeCheckBox) {
        iSizeCheckbox = sizeCheckBox;
        chkBox.setPreferredSize(iSizeCheckbox, iSizeCheckbox);
    }
    public int getSizeCheckbox(){
        return iSizeCheckbox;
    }
    /**
     * The level is set on the checkbox and on the superclass, so both parts use the same level.
     */
    public void setInputLevel(int newInputLevel) {
       chkBox.setInputLevel(newInputLevel);
       super.setInputLevel(newInputLevel);
    }

    public void setDisplayLevel(int newDisplayLevel) {
       chkBox.setDisplayLevel(newDisplayLevel);
       super.setDisplayLevel(newDisplayLevel);
    }
}
