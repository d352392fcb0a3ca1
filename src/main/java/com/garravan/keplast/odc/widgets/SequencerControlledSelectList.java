/*
 * A select list that, while sequence control reports editor control, shows a shared sequencer text
 * item in place of its value and reports itself disabled. Outside design time it registers with
 * the SequenceControlManager singleton, keeps the editor-controlled flag from each change event
 * and repaints when visible. Setting the ignore flag makes the choice depend on the
 * show-sequencer-item flag instead of that event state.
 */
package com.garravan.keplast.odc.widgets;

import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.keplast.general.SequenceControlManager;
import com.garravan.keplast.general.util.SequenceControlChangedEvent;
import com.garravan.keplast.general.util.SequenceControlChangedListener;

import espial.awt.item.Item;

import java.beans.Beans;

public class SequencerControlledSelectList extends
		KvsTextSelectList implements SequenceControlChangedListener {

	private boolean bEditorControlled = false;
	private boolean bUseSequencerState = true;
	private boolean bShowSequencerItem = false;
	
	public SequencerControlledSelectList() {
		super();
		if(!Beans.isDesignTime()) {
			SequenceControlManager.getInstance().addListener(this);
		}
	}

	public void sequenceControlChanged(SequenceControlChangedEvent event) {
		// Stored so that getValueAsItem and isEnabled pick it up on the next paint; the repaint
		// happens only while the list is on screen.
		this.bEditorControlled = event.isEditorControlled();
		if(isShowing())
			repaint();
	}

	protected Item getValueAsItem() {
		// The same test appears in isEnabled. With bUseSequencerState true only the event flag
		// counts, otherwise only bShowSequencerItem; e.g. ignore set and show set gives the
		// sequencer item whatever the events said.
		if((bUseSequencerState && bEditorControlled) || (!bUseSequencerState &&  bShowSequencerItem)) 
			return SequencerItem.getSequencerTextItem();
		else
			return super.getValueAsItem();		
	}

	public boolean isEnabled() {
		if((bUseSequencerState && bEditorControlled) || (!bUseSequencerState &&  bShowSequencerItem)) 
			return false;
		else
			return super.isEnabled();	
	}

	public void setIgnoreSequencerState(boolean bIgnoreSequencerState) {
		this.bUseSequencerState = !bIgnoreSequencerState; 
	}

	public boolean isIgnoreSequencerState() {
		return !bUseSequencerState; 
	}

	public void setShowSequencerItem(boolean bShowSequencerItem) {
		this.bShowSequencerItem = bShowSequencerItem;
	}

	public boolean isShowingSequencerItem() {
		return bShowSequencerItem; 
	}

}
