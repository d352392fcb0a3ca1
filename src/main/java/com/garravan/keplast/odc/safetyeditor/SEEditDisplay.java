/*
 * A checkbox cell in the safety grid, tied to one row and column of SEDataModel. It writes its
 * checked state back to the model and reads it back when the model reports a change. Selected
 * cells are drawn as a cross, and the background turns red when the cell is flagged as not
 * allowed. Model events with reason 1 re-read the override flag, reason 2 recomputes the red flag
 * and reason 4 re-reads the selection. The input validator controls whether an edit opens, and
 * registered input listeners hear when input starts or ends.
 */
package com.garravan.keplast.odc.safetyeditor;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.event.KvExtVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.util.EventListenerList;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

public class SEEditDisplay extends KvCheckBoxStd implements SEVisConstants  {
    /**
     * True from the moment an edit opens, in the validator or on a mouse press, until the virtual
     * keyboard closes; read through isInputActive.
     */
    private boolean m_InputActive = false;
    protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Shared by every instance; the title is set as the cell text each time an edit opens, and the
	 * other two fill the refusal warning.
	 */
	public static String sTitle = "";
	public static String sWarningDialogTitle = "";
	public static String sWarningDialogText = "";
	
	/**
	 * When true, paint fills the whole cell red instead of the background colour.
	 */
	private boolean bIsNotAllowed = false;
	/**
	 * Cached copy of the model's override flag, kept so the listener can tell when it flips; it
	 * picks the cross colour, black when set and mid-gray when not.
	 */
	private boolean bOverride = false;
	private SEDataModel m_Model = null;
	private int m_iCol = 0;
	private int m_iRow = 0;
	
    public SEEditDisplay(SEDataModel model, final int row, final int col) {
        super();
        m_Model = model;
        m_iRow = row;
        m_iCol = col;
        
        bOverride = model.getOverrideDefaultSafety();
        boolean bEditable = model.isEditable(row, col);
        
        setBackground(bEditable ? IPlastColors.COL_WHITE : IPlastColors.COL_MIDGRAY);
        setEnabled(bEditable);
        setState(m_Model.isSelected(m_iRow, m_iCol));
        
        // Only editable cells subscribe, so a disabled cell keeps its initial state and is never
        // flagged red.
        if (bEditable) {
	        model.addMovementStateChangedListener(new MovementStateChangedListener(){
				public void movementStateChanged(final MovementStateChangedEvent e) {
					// Only the cross colour depends on the override flag, so an unchecked cell
					// needs no repaint when it flips.
					if(e.getReason() == 1) {
						if (bOverride != m_Model.getOverrideDefaultSafety()) {
							bOverride = !bOverride;
							if (isSelected()) {
								repaint();
							}
						}
					}
					
					if(e.getReason() == 2)
						updateMovementState();
					else if(e.getReason() == 4)
						updateSelectionState();
				}
	        });
        }
        addVirtualKeyboardListener(new KvExtVirtualKeyboardListener(){
            public void stateChanged(KChangeEvent e) {
            }
            public void keyboardOpened() {
                System.out.println("keyb open");
            }
            // Closing the keyboard ends input and tells the input listeners, which pairs with the
            // notification sent when the edit opened.
            public void keyboardClosed() {
                System.out.println("keyb closed");
                m_InputActive = false;
                fireStateChanged();
            }
        });
    
        /* add listener to CheckBox */
        addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The model is updated on every toggle; a reason 4 event later reads it back
                // through updateSelectionState.
                m_Model.setSelected(m_iRow, m_iCol, getState());
            }
        });
        
        setValidator(new InputValidationHook() {
            public boolean isValueWritten(Object newval) {
                return true;
            }
            // Outside mask mode 1 no edit opens. Otherwise input is marked active, and only
            // checking an unchecked cell asks the model for permission; unchecking is always
            // allowed. A refusal shows the warning and sends no notification.
            public boolean isShowKeyboard() {
            	if (SafetyEditorMask.getMaskInstance().getMode() != 1) {
            		return false;
            	}
            	
            	boolean b = true;
            	setText(sTitle);
                m_InputActive = true;
                
                if (getState() == false) {
                	b = m_Model.isSelectionAllowed(m_iRow, m_iCol);
                }
                
                if (b) fireStateChanged();
                else 
                	KvMessageDialog.showWarningMessage(sWarningDialogText, 
                							   sWarningDialogTitle,
                							   true,
                							   null);

                return b;
            }
        });
    }

    /**
     * Re-reads the model, so a selection changed elsewhere shows up here.
     */
    private void updateSelectionState() {
    	boolean b = m_Model.isSelected(m_iRow, m_iCol); 
		if (b)
			System.out.println("setselected " + m_iRow + "/" + m_iCol);
		setState(b);
		repaint();
    }
    
    /**
     * Recomputed only for checked or already flagged cells. The flag needs the row's movement to
     * be activated, not allowed, and the column's position not reached. For example, true, false
     * and false gives a red cell.
     */
    private void updateMovementState() {
        if (isSelected() || bIsNotAllowed) {
        	boolean b = m_Model.isMovementToActivate(m_iRow);
        	b = b && !m_Model.isMovementAllowed(m_iRow);
        	b = b && !m_Model.isPosReached(m_iCol);
        	
	        if(b != bIsNotAllowed) {
	        	bIsNotAllowed = !bIsNotAllowed;
	        	repaint();
	        }
        }
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(60, 35);
    }
    
    /**
     * Bounds are moved to the origin because drawing uses the component's own coordinates.
     */
    public void paint(Graphics g) {
        Rectangle r = getBounds();
        r.y = 0; // - no insets
        r.x = 0;
        
        
        g.setColor(bIsNotAllowed ? IPlastColors.COL_PLAST_RED : getBackground());
        g.fillRect(r.x, r.y, r.width, r.height);
        

        
        // check if selected
        if (isSelected()) {
            g.setColor(bOverride ? IPlastColors.COL_BLACK : IPlastColors.COL_MIDGRAY);
            
            // draw check
            for (int i = 0; i < 4; i++) {
	            // Draws a 15-pixel cross centred in the cell; for 60x35 it runs from (22,10) to
	            // (37,25). Each pass shifts the lines one pixel to thicken the strokes.
	            g.drawLine(((r.width - 15) / 2) + i, (r.height - 15) / 2, (r.width + 15) / 2, (r.height + 15) / 2 - i);
	            g.drawLine((r.width + 15) / 2 - i, ((r.height - 15) / 2), (r.width - 15) / 2, (r.height + 15) / 2 - i);
	
	            // At offset 0 the next two lines would repeat the two just drawn.
	            if(i == 0) continue;
	            g.drawLine((r.width - 15) / 2, ((r.height - 15) / 2) + i, (r.width + 15) / 2 - i, (r.height + 15) / 2);
	            g.drawLine((r.width + 15) / 2, ((r.height - 15) / 2) + i, (r.width - 15) / 2 + i, (r.height + 15) / 2);
            }
        }
    }

    public boolean isInputActive() {
        return m_InputActive;
    }
    
    /**
     * When enabled, a mouse press starts input and notifies listeners before the event is passed
     * on to the superclass.
     */
    protected void p____rocessEvent(AWTEvent e) {
        if (isEnabled()) {
            if (e instanceof MouseEvent) {
                MouseEvent me = (MouseEvent)e;
                if (me.getID() == MouseEvent.MOUSE_PRESSED) {
                    setText(sTitle);
                    m_InputActive = true;
                    fireStateChanged();
                }
            }
        }
        super.processEvent(e);
    }

    public void addInputListener(KChangeListener l) {
        listenerList.add(com.garravan.util.KChangeListener.class, l);
    }

    public void removeInputListener(KChangeListener l) {
        listenerList.remove(com.garravan.util.KChangeListener.class, l);
    }

    /**
     * Walks the (class, listener) pairs from last to first and creates a new event for each
     * matching listener.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i-=2) {
            if (listeners[i]==com.garravan.util.KChangeListener.class) {
                KChangeEvent be = new KChangeEvent(this);
                ((KChangeListener)listeners[i+1]).stateChanged(be);
            }
        }
    }    
}
