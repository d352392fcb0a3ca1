/*
 * Builds the standstill reason screen: a tab panel with one table tab per reason group of the data
 * model, and below it a line showing the active reason plus a row of buttons. The constructor
 * wires a controller that writes the chosen reason to the PLC, and a listener that rebuilds the
 * tabs through dataChanged when the model reports reason 0, which StandstillTextsDataModel fires
 * after each refill. Pressing the first button passes the selected tab and row to that controller.
 */
package com.garravan.kemro.kvs.keplast.tig.standstillreason;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.keplast.tig.TIGButtonPanel;
import com.garravan.kemro.kvs.keplast.tig.TIGLabel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeEvent;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;
import com.garravan.kemro.kvs.widgets.KvsActionButton;

import espial.awt.ETabPanel;
import espial.awt.guidef.ButtonDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class TIGStandStillReasonMask extends KvPanel {
	
    private IStandstillTextsDataModel dataModel = null;
    private TIGLabel labelStandstillReason = null;   
    
    // create tabpanel and override remove method to also remove header text
    KvTabPanel tabPanel = new KvTabPanel(){
    	// Removing a tab also removes the header entry at the same index, so the header list stays
    	// aligned with the remaining tabs.
    	public boolean removeTabAt(int i) {
    		boolean b = super.removeTabAt(i);          
            // also drop the header entry of the removed tab
            super.m_header.removeElementAt(i);
            return b;
       }
    };
 
    private static class ActDispPanel extends KvPanel {

    	final private TIGStandStillReasonMask mask;
    	private KvLabel labelReason;

    	public ActDispPanel(TIGStandStillReasonMask mask) {
    		super(new FlowLayout(FlowLayout.LEFT));
    		this.mask = mask;
    		labelReason = null;
    		TIGLabel tigLabel = new TIGLabel(15);
    		// Storing the label in the mask is what lets changeLocale set its text, so this panel
    		// must exist before changeLocale runs.
    		mask.labelStandstillReason = tigLabel;
			add(tigLabel);
    		labelReason = new KvLabel();
			add(labelReason);
    	}

    	public void setReason(String s) {
    		labelReason.setText(s);
    		doLayout();
    	}   	
    }
    
    
    // button panel whose first button sets the selected reason as the active one
    static class ButtonPanel extends TIGButtonPanel {
    	
    	final private TIGStandStillReasonMask mask;
    	private ActionListener buttonListener;
    	
    	public ButtonPanel(TIGStandStillReasonMask mask) {
    		this.mask = mask;
    		buttonListener = new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				// Selection is read when the button is pressed, and the tab index is used
    				// directly as the group index of the model.
    				int tabIdx = mask.tabPanel.getSelectedIndex();
    				int tableIdx = ((TIGStandStillReasonTab)mask.tabPanel.getSelectedTabComponent()).getSelectedIndex();
    				mask.standStillReasonCtrl.setActReason(tabIdx, tableIdx);
    			}
    		};
    		
    		// Six buttons are added, but only the first receives the listener below.
    		for (int i=0; i < 6; i++) {
    			KvsActionButton button = new KvsActionButton();
    			if (i == 0) {
    				button.setRenderFlags(16384L);
    			} else if (i == 5) {
    				button.setRenderFlags(4096L);
    			} else {
    				button.setRenderFlags(20480L);
    			}
    			add(button);
    		}
    		
    		((ButtonDef)this.button[0]).addActionListener(buttonListener);
    	}
    }    
    
    
    private ButtonPanel buttonPanel = null; 
    private ActDispPanel actDisp = null;
    TIGStandStillReasonCtrl standStillReasonCtrl = null;
	
	private KvPanel southPanel;
    
    
    public TIGStandStillReasonMask(IStandstillTextsDataModel model) {
        // set a border 
        this.setBorder(new KvEmptyBorder(0, 3, 0, 3));
        add(tabPanel);
        
        // add the panel with the actual val and buttons
        KvPanel pan = southPanel = new KvPanel(new GridLayout(2, 1));
        pan.add(actDisp = new ActDispPanel(this));
        pan.add(buttonPanel = new ButtonPanel(this));
        add(pan, BorderLayout.SOUTH);
        
        // The controller is created after the button panel; this works because the button listener
        // reads this field only when pressed.
        standStillReasonCtrl = new TIGStandStillReasonCtrl(this, model);
        
   		dataModel = model;
		dataModel.addChangedListener(new DataModelChangeListener() {
			public void stateChanged(DataModelChangeEvent e) {
				switch (e.getReason()) {
				case 0 :
					dataChanged();
					break;
				}
			}
		});
        // The first call builds tabs for whatever the model already holds; later rebuilds come
        // through the listener above.
        dataChanged();
    }
    
    
	private void dataChanged() {
		int cnt = dataModel.getNumberOfGroups();
		
		// Tabs are only appended for new groups; existing tabs keep their table model, which stays
		// current because StandstillTextsDataModel reuses the group at each index and refills its
		// rows.
		for (int i=tabPanel.getTabCount(); i < cnt; i++) {
			((ETabPanel)tabPanel).add(new TIGStandStillReasonTab(dataModel.getGroupModel(i), new KvScrollPanel(null,false)));				
		}
		
		// Removing at index cnt each time drops the trailing tabs: with 5 tabs and 3 groups, index
		// 3 is removed twice.
		while (cnt < tabPanel.getTabCount()) {
			((ETabPanel)tabPanel).removeTabAt(cnt);
		}
		        
		for (int i=0; i < tabPanel.getTabCount(); i++) {
			tabPanel.setTitleAt(i, dataModel.getGroupName(i));
		}
		
        try {
			int idx = tabPanel.getSelectedIndex();
			// If the selected tab no longer exists, the first tab is selected instead.
			if (idx >= cnt) {
				tabPanel.setActivePage(0);
			}
									            
            tabPanel.resizeTabsAfterLanguageChange();
        } catch (Exception ex) {
        }
        
        tabPanel.repaint();
	}
	    

    public void changeLocale(ResourceBundle res) {
        labelStandstillReason.setText(res.getString("SSR_REASON"));
        buttonPanel.setButtonTexts(new String[]{res.getString("SSR_BTNSEL")});
        dataModel.changeLocale(res);
    }
    
    
    public void setReason(String s) {
        actDisp.setReason(s);
    }
    
    
    public void setTabBackground(Color col) {
    	tabPanel.setBackground(col);
    	southPanel.setBackground(col);
    }
    
}
