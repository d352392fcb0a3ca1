/*
 * A panel showing one movement's icon. Its background turns green when the model's override flag
 * is on and the movement is allowed. It reacts only to reason 1 events and returns to its original
 * colour otherwise.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsBitmap;
import com.garravan.keplast.general.IPlastColors;

import java.awt.Color;
import java.awt.Dimension;

public class SEMoveDirDisplay extends KvPanel implements SEVisConstants {
	private boolean isAllowed = false;
	protected SEDataModel m_Model = null;
	protected int m_Idx = 0;
	private Color m_BGCol = null;
	
	public SEMoveDirDisplay(final SEDataModel model, final int idx) {
		super();

		m_Model = model;
		m_Idx = idx;
		
		SEMovementData data = model.getMovement(m_Idx);
				
		setBackground(IPlastColors.COL_MIDGRAY);
		setPreferredSize(new Dimension(70, 35));
		KvsBitmap bmp = new KvsBitmap();
		bmp.setIconName(data.getIconName());
		add(bmp);
		
		// Remembered so the mid-gray background can be restored when the movement stops being
		// allowed.
		m_BGCol = getBackground();
		
		model.addMovementStateChangedListener(new MovementStateChangedListener(){
			public void movementStateChanged(final MovementStateChangedEvent e) {
				if(e.getReason() == 1)
					updateMovementState();
			}
        });
	}
	
	private void updateMovementState() {
		boolean b;
		
		b = (m_Model.getOverrideDefaultSafety() && m_Model.isMovementAllowed(m_Idx));
		
		// The colour is changed only when the state flips, which avoids needless repaints.
		if (isAllowed != b) {
			isAllowed = !isAllowed;
			
			setBackground(isAllowed ? IPlastColors.COL_PLAST_GREEN : m_BGCol);
			repaint();
		}
	}
}
