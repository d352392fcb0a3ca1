package com.garravan.keplast.io.iochange;

import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

/**
 * This class represents a view controller supervising the shown sub mask of the IO Change Program
 *
 * <b>Products:</b> Keplast <br>
 *
 */

public class IOChangeViewController implements IOChangeConstants
{

    private KvPanel viewContainer;

    private IOChangeMenuController m_menuController;



    /**
     *
     * method for menu button effect "details" in the Menu Bar. This method shows the first enabled detail submask
     *
     * @param ev
     */
    public void cmdDetailView(ActionEvent ev)
    {

        // Scans the cards in the order they were added (overview, AIAO, DIDO, TI) and shows the
        // first enabled detail view. The unnamed overview card is skipped; if no view is enabled,
        // nothing changes.
        Component[] aComponents = viewContainer.getComponents();
        
        for (int i = 0; i < aComponents.length; i++)
        {
            String compName = aComponents[i].getName();

            if (compName != null)
            {
                if (aComponents[i].isEnabled())
                {
                    if (compName.equals("btnFilterAOAI"))
                    {
                        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "detailViewAIAO");
                        break;
                    }

                    if (compName.equals("btnFilterDIDO"))
                    {
                        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "detailViewDIDO");
                        break;
                    }

                    if (compName.equals("btnFilterTI"))
                    {
                        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "detailViewTI");
                        break;
                    }
                }
            }
        }

    }



    /**
     *
     * method for menu button effect "overview" in the Menu Bar. This method shows the total view of the IO Change
     * Replace Program
     *
     * @param ev
     */
    public void cmdTotalView(ActionEvent ev)
    {

        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "overview");

    }



    /**
     *
     * method for menu button effect "Analog Output/Input" in the Menu Bar. This method shows Analog Output/Input list
     *
     * @param ev
     */
    public void cmdFilterAOAI(ActionEvent ev)
    {
        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "detailViewAIAO");
    }



    /**
     *
     * method for menu button effect "Digital Output/Input" in the Menu Bar. This method shows Digital Output/Input list
     *
     * @param ev
     */
    public void cmdFilterDIDO(ActionEvent ev)
    {
        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "detailViewDIDO");
    }
    
    /**
     *
     * method for menu button effect "TI" in the Menu Bar. This method shows the TI list
     *
     * @param ev
     */
    public void cmdFilterTI(ActionEvent ev)
    {
        ((CardLayout) viewContainer.getLayout()).show(viewContainer, "detailViewTI");
    }



    /**
     * Stored for the menu controller link, but no method of this class reads it.
     */
    public void setMenuController(IOChangeMenuController menuController)
    {
        m_menuController = menuController;
    }



    /**
     * The panel must use CardLayout, because every command casts its layout to CardLayout.
     */
    public void setView(KvPanel panel)
    {
        this.viewContainer = panel;
    }
}
