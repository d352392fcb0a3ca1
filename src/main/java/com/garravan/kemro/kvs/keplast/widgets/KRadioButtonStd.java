package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kvs.keplast.general.IKPWidgetsConstants;
import com.garravan.kemro.plc.variable.KVariable;

 /**
 Radio button carrying an action command; without one the button text is used.
 */

public class KRadioButtonStd
    extends KvDialogCheckBox
    implements IKPWidgetsConstants
{
    /**
     * A null value makes getActionCommand fall back to the button text.
     */
    protected String m_actionCommand= null;



    /**
     * <p>
     * Initialises the VisiController with the given variable.
     */
    public void initVisCtrl(KVariable variable)
    {
        // The visibility controller is initialised with the given variable.
        getVisiController().init( variable);
    }

    public void setActionCommand( String command)
    {
        m_actionCommand= command;
    }
    
    public String getActionCommand()
    {
        if (m_actionCommand == null)
        {
            return getText();
        }
        return m_actionCommand;
    }
    
} //end of class
