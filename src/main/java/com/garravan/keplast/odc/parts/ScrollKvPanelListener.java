package com.garravan.keplast.odc.parts;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Listener for KvScrollPanel that allows to scroll an object with the mouse.
 * The component responsible to scroll the object must be added to the mouse
 * listener and the mouse motion listener. 
 */
public class ScrollKvPanelListener extends MouseAdapter implements MouseMotionListener{

	private KvScrollPanel parent;
	/**
	 * Compared against the squared drag distance, so 100 means the pointer must move 10 pixels
	 * from the press point before scrolling starts.
	 */
	private static float THRESHOLD = 100;
	/**
	 * State goes STOP on release, START on press, and DRAG once the pointer leaves the threshold
	 * circle.
	 */
	private static final int STOP = 0;
	private static final int START = 1;
	private static final int DRAG = 2;
	
	private int state;
	private boolean enabled;
	private Point initialMousePosition;
	private Point mousePosition;
	/**
	 * creates Listener for scrolling in KvScrollPanel
	 * @param parent KvScrollPanel to be scrolled
	 */
	public ScrollKvPanelListener(KvScrollPanel parent){
		this.parent = parent;
		enabled = true;
	}
	/**
	 * enables and disables Listener
	 * @param enabled flag for enabling and 
	 * disabling listener
	 */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	/**
	 * activates movement
	 */
	@Override
	public void mousePressed(MouseEvent e){
		state = START;
		// Screen coordinates are used so the drag delta stays correct while the view under the
		// pointer moves.
		mousePosition = getLocationOnScreen(e);
		// Both fields share one Point; this holds because mousePosition is only ever reassigned,
		// never mutated.
		initialMousePosition = mousePosition;
	}
	/**
	 * computes absolute position of mouse on screen
	 * @param e mouse event
	 * @return Point with the absolute position on screen
	 */
	private Point getLocationOnScreen(MouseEvent e){
		Point location = e.getComponent().getLocationOnScreen();
		return new Point(location.x + e.getX(), location.y + e.getY());
	}
	/**
	 * deactivates movement
	 */
	@Override
	public void mouseReleased(MouseEvent e){
		// The final drag step is applied before stopping, so movement between the last drag event
		// and the release is not lost.
		mouseDragged(e);
		state = STOP;
	}
	/**
	 * scrolls the scroll pane
	 */
	@Override
	public void mouseDragged(MouseEvent e){
		if(state == STOP) return; //mouse hasn't been properly pressed
		Point current = getLocationOnScreen(e);
		if(state == START && inThreshold(current)) { //mouse hasn't been dragged far enough
			// Tracking continues inside the threshold so the first real scroll step starts from
			// the latest position, not the press point.
			mousePosition = current; 
			return;
		}
		state = DRAG;
		// The new scroll offset is the current offset plus the pointer movement, reversed:
		// dragging 5 pixels right moves the view 5 pixels left.
		int x = -parent.getView().getBounds().x + mousePosition.x - current.x;
		int y = -parent.getView().getBounds().y + mousePosition.y - current.y;
		// Updated even when disabled, so enabling mid-drag does not cause a jump.
		mousePosition = current;
		if(enabled) parent.setScrollPosition(x, y);
		
		
	}
	/**
	 * checks if the squared distance the mouse was dragged from its
	 * initial position is still below a certain threshold
	 * @param current coordinates of the current mouse position 
	 * @return true if not dragged far enough, false otherwise
	 */
	private boolean inThreshold(Point current){
		float dx = (initialMousePosition.x - current.x);
		float dy = (initialMousePosition.y - current.y);
		if(dx * dx + dy * dy < THRESHOLD) return true;
		return false;
	}

	public void mouseMoved(MouseEvent e) {
		
	}

	
}
