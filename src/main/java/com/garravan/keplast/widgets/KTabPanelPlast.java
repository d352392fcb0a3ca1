/*
 * A tab container that activates the HMI communication group of the shown KTabPanel child and
 * deactivates the others' groups as tabs are shown, hidden or switched. It refuses to switch to a
 * disabled KTabPanel by restoring the last accepted index, which checkForTabSwitchOK records in
 * iLastSelection as it accepts a tab. Visibility and language events are forwarded to the child
 * tabs. After each visibility change the parent mask's display level is raised to the lowest level
 * among the tabs. The language listener is registered on construction only outside design time.
 */
package com.garravan.keplast.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.util.ComponentUtils;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.Beans;

public class KTabPanelPlast extends KvTabPanel implements VisiChangedListener, LanguageChangedListener
{

	private static final long serialVersionUID = 1L;

	private static Category CAT = Category.getInstance( KTabPanelPlast.class.getName());

	/**
	 * Resolved once when the class loads and null at design time; every group activation and
	 * deactivation below checks it, so a visual builder never touches the service.
	 */
	private static HmiVariableService hmiService = Beans.isDesignTime() ? null : HmiVariableService.getService();

	/**
	 * Set only by checkForTabSwitchOK when it accepts an enabled KTabPanel; actionPerformed
	 * selects this index again when the new selection is refused.
	 */
	private int iLastSelection = 0;

	/**
	 * Rewritten on every call to checkMinMaskLevel and read only there.
	 */
	private int iMinMaskLevelFromTabs = 0;

	public KTabPanelPlast()
    {
    	initialize();
    }
	
	public KTabPanelPlast(int tabPlacement)
	{
		super(tabPlacement);
		initialize();
	}


	/**
	 * Outside design time the panel joins the frame's language manager, so languageChanged is
	 * called only at runtime.
	 */
	private void initialize()
	{
        if (!Beans.isDesignTime()){
		    //register listener
			KvFrame.getInstance().getLanguageManager().addLanguageChangedListener(this);
		}
	}

	/**
	 * shows the selected tab and activates its communication group; if the selected tab
	 * may not be shown, the first possible tab is selected instead
	 */
	public void onShow() 
	{
	    // With no children there is nothing to show, so the method returns without work or
	    // exception.
	    if(getComponentCount() > 0)
	    {
	        try
	        {
	            Object comp = getSelectedTabComponent();
	            // An accepted KTabPanel gets its group activated before showTab; an accepted child
	            // that is not a KTabPanel is left as it is.
	            if(checkForTabSwitchOK(comp)) 
	            {      
	                if(comp instanceof KTabPanel)
	                {
	                    Integer commGrp = ((KTabPanel) comp).getCommGroupId(); 
	                    
	                        if (commGrp != null && hmiService != null) {
	                            hmiService.activateGroup( commGrp );
	                        }
	                   
	                    showTab((KTabPanel)comp);
	                }
	            }
	            else
	            {  
	                // Picks the first child that is not a KTabPanel or is an enabled one; for tabs
	                // [disabled, enabled] this gives index 1. If none qualifies, -1 leads to a
	                // RuntimeException that the next catch rethrows, so the caller sees it.
	                int compIdx = checkAnyTabPossible();     
	                if(compIdx < 0)
	                    throw new RuntimeException("Changing mask not allowed");                
	                setSelectedIndex(compIdx);     
	            }
	        }	            
	        catch(RuntimeException rtex)
	        {
        		throw rtex;
	        }
	        catch (Exception ex)
	        {
	            // Checked exceptions are only logged at debug level, so the show is abandoned
	            // without notice.
	            CAT.debug("Error while showing tab", ex);
	        }	        
	    }
	}

	/**
	 * hides the selected tab, deactivates its communication group and calls its "onTabHide" 
	 */
	public void onHide() 
	{
	    if(getComponentCount() > 0)
	    {
	        try
	        {
	            Object comp = getSelectedTabComponent();	            
	            // Children that are not KTabPanels get no group handling and no onTabHide.
	            if(comp != null && comp instanceof KTabPanel) 
	            {	            
	                Integer commGrp = ((KTabPanel) comp).getCommGroupId(); 
	                
	                    if (commGrp != null && hmiService != null) {
	                            hmiService.deactivateGroup( commGrp );
	                    }
	               
					( (KTabPanel) comp ).onTabHide();
	            }
	        }
	        catch (Exception ex)
	        {
                CAT.debug("Error while showing tab", ex);
	        }     
	        
	    }
	}

	/**
	 * Runs after the superclass has handled the selection. If the selected child may be shown,
	 * each KTabPanel child is visited: the selected one has its group activated and is shown, and
	 * every other one has its group deactivated and gets onTabHide. This leaves only the selected
	 * tab's group active. Any exception stops the loop and is logged as a warning.
	 */
	public void actionPerformed(ActionEvent event) {
	    super.actionPerformed(event);
	 
	    try {
	        KTabPanel tab = null;
	        Object objSel =  getSelectedTabComponent();
	        if(checkForTabSwitchOK(objSel))
	        {
	            for (int i = 0;  i < this.getTabCount(); i++) {
	                if( getComponent(i) instanceof KTabPanel)
	                {
	                    tab = (KTabPanel) getComponent(i);

	                    Integer commGroupTab = ((AbsBaseKTabPanel) tab).getCommGroupId(); 	                

	                    if(tab.equals(objSel)){
	                    
	                        if (commGroupTab != null && hmiService != null) {
	                            hmiService.activateGroup(commGroupTab);
	                        }
	                    
	                        showTab((KTabPanel) objSel);
	                    }
	                    else{
	                        if (commGroupTab != null && hmiService != null) {
	                            hmiService.deactivateGroup(commGroupTab);
	                        }
	                        ((AbsBaseKTabPanel) tab).onTabHide();
	                    }
	                }
	                else
	                    CAT.debug("Component " + getComponent(i).getName() + " is not type of ITabInterface");
	            }
	        } 
	        else 
	        {
	            // The selected KTabPanel is disabled, so the last accepted index is restored; a
	            // move from tab 0 to a disabled tab 2 selects 0 again.
	            setSelectedIndex(iLastSelection);
	        }
	    } catch (Exception ex) 
	    {
	        CAT.warn("Error while switching tab in tabpanel " + ex.getMessage());
	    }
	}

	/**
	 * Prüft, ob zum Tab gewechselt werden darf
	 * 
	 * @param tabObject
	 */
	private boolean checkForTabSwitchOK(Object tabObject) 
	{
	    // A child that is not a KTabPanel, including null, always passes. An enabled KTabPanel
	    // passes and also stores the current index in iLastSelection, so each check updates the
	    // target for a later revert.
	    boolean result;
	    if(tabObject instanceof KTabPanel)
	    {
	        KTabPanel tabPanel = (KTabPanel)tabObject;
	        if (tabPanel.isEnabled())
	        {
	            iLastSelection = getSelectedIndex();
	            result = true;
	        }
	        else 
	            result = false;
	    }
	    else
	        result = true;
	    return result;
	}

	/**
	 * Sucht den ersten Tab, der angezeigt werden darf; liefert -1, wenn es keinen gibt
	 */
	private int checkAnyTabPossible() 
	{
	    // Stays -1 when there are no tabs or every tab is a disabled KTabPanel.
	    int result = -1;
	    Component c = null;
	    int i = 0;
	    
	    for (; i < getTabCount(); i++) 
	    {
	        c = getComponent(i);
	        if (!(c instanceof KTabPanel)) 
	        {
	            result = i;  
	            break;
	        }
	        else if (((KTabPanel)c).isEnabled()) 
	        {
	            result = i;
	            break;
	        }
	    }	 
	    return result;
	}

	/**
	 * shows a tab and changes the help information 
	 * @param tab
	 */
	private void showTab(KTabPanel tab) 
	{
	    
	    boolean tabEnabled = tab.isEnabled();
	    String helpnode;
	    (tab).onTabShow();
	    // The help ID is set only when the tab has a help node and the panel sits inside a
	    // KvsMask; it is the mask ID and the node joined by a dot, e.g. M1 and pressure give
	    // M1.pressure.
	    helpnode = tab.getHelpIDNode();
	    if (helpnode != null) {
	        KvsMask parentMask = ComponentUtils.getParentMask(this); 
	         if(parentMask != null)
	            KvHelpBroker.getInstance().setMaskHelpID(parentMask.getID()+"."+helpnode);
	    }	  	  
	}
    /**
     * Each child that listens for visibility gets the event; one that throws is logged and skipped
     * so the rest still receive it. The mask display level is checked last.
     */
    public void visibilityChanged(VisibilityChangeEvent evt) {
        Component cmps[] = getComponents();
                
        for(int i = 0; i < cmps.length; i++) {                    
            if(cmps[i] instanceof VisiChangedListener) {
                VisiChangedListener listener = (VisiChangedListener) cmps[i];
                
                try {
                    listener.visibilityChanged(evt);
                } catch (Exception ex) {
                    CAT.debug("Error in visibilityChanged -> Mask: " + getName() + "Tab: " + listener, ex);             
                }
                
            }
        }
        
        checkMinMaskLevel();
    }

	/**
	 * Überprüft, ob die Displayebene der Maske auf Displayebene aller tabs steht und 
	 * setzt sie gegebenenfalls neu
	 */
	private void checkMinMaskLevel() 
	{
	    // Starts at 16 and takes the minimum display level over the tabs. A child that is not a
	    // KTabPanel sets the value to 0 and stops the scan, so the mask is raised only if its
	    // level is below 0. Example: tabs at 3 and 5 raise a mask at 2 to 3 and leave a mask at 4
	    // alone. With no tabs the value stays 16.
	    iMinMaskLevelFromTabs = 16;
	    KvsMask parentMask = ComponentUtils.getParentMask(this); 
	    if(parentMask != null)
	    { 
	        Component c = null;
	        for (int i = 0; i < getTabCount(); i++) 
	        {
	            c = getComponent(i);
	            if (!(c instanceof KTabPanel)) 
	            {
	                iMinMaskLevelFromTabs = 0;
	                break;
	            }
	            iMinMaskLevelFromTabs = Math.min(iMinMaskLevelFromTabs, ((KTabPanel)c).getDisplayLevel());
	        }
	        int displayLevel = parentMask.getDisplayLevel();
	        if(displayLevel < iMinMaskLevelFromTabs)
	        {
	            CAT.info("Changed mask display level from " + displayLevel + " to " + iMinMaskLevelFromTabs + "! " +
	                    "reason: displaylevel of all tabs is bigger");
	            parentMask.setDisplayLevel(iMinMaskLevelFromTabs);
	        }
	    }	 
	}

    /**
     * Two passes. First each KTabPanel child gets the event and, unless it is a
     * KTabPanelPlastContainer, its tab title is refreshed. Then each AbsBaseKTabPanel gets the new
     * locale and its title, so a child of both types goes through both passes. Tab sizes are
     * recomputed last so they fit the new titles.
     */
    public void languageChanged(LanguageChangedEvent evt)
    {
        Component[] cmps = getComponents();
                
        
    	//Changes all keplasttabs on the kvtabpanel
        for(int i = 0; i < cmps.length; i++)
        {                   
            if(cmps[i] instanceof KTabPanel) {
                KTabPanel tab = (KTabPanel)cmps[i];                
                
                try
                {
                    tab.languageChanged(evt);
                    if (!(tab instanceof KTabPanelPlastContainer)){
                    	 setTitleAt(i, tab.getTabTitle());
                    }
                   
                } catch (Exception ex) {
                    // A failing tab is logged and skipped, so the remaining tabs are still
                    // updated.
                    CAT.debug("Error in change locale -> Mask: " + getName() + "Tab: " + tab.getName(), ex);             
                } 
            }
        }
        
    	//changes all kabsbasetabpanels on the kvtabpanel
        for (int i = 0; i < this.getTabCount(); i++) 
        {
    		java.awt.Component comp = getComponent(i);
    		if (comp instanceof AbsBaseKTabPanel) {
    			AbsBaseKTabPanel tabPanel = (AbsBaseKTabPanel) comp;
    			tabPanel.changeLocale(evt.getLocale());
    			setTitleAt(i, tabPanel.getTabTitle());
    		}
    
    	}
        
        resizeTabsAfterLanguageChange();

    }
    
	/**
	 * Entfernt das Tab und somit die internen Tab-Beschriftungen. Zum entfernen sollte 
	 * nur diese Methode aufgerufen werden, ansonsten erhält man unerwünschte Beschriftungen.
	 * 
	 * @param object
	 */
	public boolean removeTab(Object object) 
	{   
	    // The header entry is removed first, at the index the tab selector reports for the object
	    // while it is still in the panel.
	    m_header.removeElementAt(getTabSelector().getIndexOfTab(object));	    

	    return super.removeTab(object);	    
	}
}
