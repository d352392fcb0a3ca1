package com.garravan.kemro.kvs.keplast.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Diese Klasse l&auml;&szlig;t sich nicht direkt anlegen, da der Konstruktor
 * privat ist. F&uuml;r jeden der 4 R&auml;nder wird h&ouml;chstens eine
 * Instanz der Men&uuml;leiste erzeugt.
 */
public  class KMenuBar extends KvPanel {
	/**
	 * Each of the four edge positions holds at most one lazily created bar; the fields stay null
	 * until getInstance(int) is first called for that position.
	 */
	private static KMenuBar menuBarSouth = null;
	private static KMenuBar menuBarNorth = null;
	private static KMenuBar menuBarWest = null;
	private static KMenuBar menuBarEast = null;
	/**
	 * Konstante f&uuml;r einen Button, der zur Maske wechselt, deren Name
	 * bei KMenuItem#getAction() geliefert wird.
	 */
	public static final int TYPE_MASKCHANGE= 1;
	/**
	 * Konstante f&uuml;r einen Button, der den bei KMenuItem#getAction()
	 * gelieferten ActionListener aufruft.
	 */
	public static final int TYPE_ACTION= 2;
	/**
	 * Konstante f&uuml;r einen Button, bei dem die vorherige Maske geladen wird.
	 */
	public static final int TYPE_RETURN= 4;
	/**
	 * Konstante f&uuml;r einen Button, bei dem das n&auml;chste Men&uuml; angezeigt wird.
	 */
	public static final int TYPE_NEXT= 5;
	/**
	 * Konstante f&uuml;r einen Button, bei dem das vorherige Men&uuml; angezeigt wird.
	 */
	public static final int TYPE_PREV= 6;
	/**
	 * Konstante f&uuml;r einen Button, bei dem die Online-Hilfe angezeigt wird.
	 */
	public static final int TYPE_HELP= 7;
	/**
	 * Konstante vom Positionstyp
	 */
	public static final int SOUTH= 1;
	/**
	 * Konstante vom Positionstyp
	 */
	public static final int NORTH= 2;
	/**
	 * Konstante vom Positionstyp
	 */
	public static final int WEST= 3;
	/**
	 * Konstante vom Positionstyp
	 */
	public static final int EAST= 4;

	/**
	 * Menus and their current page index are keyed by maskId.hashCode(), not by the string itself,
	 * so two mask ids with the same hash share one entry.
	 */
	private Hashtable tableMenus= new Hashtable();
	private Hashtable tableIndices= new Hashtable();
	/**
	 * Mask ids in the order they were shown; the last element is the mask whose menu is currently
	 * displayed.
	 */
	private Vector vectHistory= new Vector();
	private KvPanel panelActMenu= new KvPanel();

	private int nrSoftkeys= 0;

	private KMenuBar() {
		super();
		setLayout(new GridLayout());
	}

	/**
	 * Liefert die Men&uuml;leiste f&uuml;r die angegebene Position und
	 * erzeugt sie bei Bedarf.
	 * @param position <CODE>int</CODE>
	 * @return <CODE>KMenuBar</CODE>
	 */
	public static KMenuBar getInstance(int position) {
		// Any position other than SOUTH, NORTH, WEST or EAST matches no case, so null is returned
		// and nothing is created.
		KMenuBar menuBar= null;
		switch (position) {
		  case SOUTH :
				if (menuBarSouth == null) menuBarSouth= new KMenuBar();
				menuBar= menuBarSouth;		
				break;		
		  case NORTH :
				if (menuBarNorth == null) menuBarNorth= new KMenuBar();
				menuBar= menuBarNorth;		
				break;
		  case WEST :
				if (menuBarWest == null) menuBarWest= new KMenuBar();
				menuBar= menuBarWest;		
				break;
		  case EAST :
				if (menuBarEast == null) menuBarEast= new KMenuBar();
				menuBar= menuBarEast;		
				break;
		}
		return menuBar;
	}
	
	/**
	 * Diese Methode wird aufgerufen, um
	 * entweder eine Instanz zu erzeugen oder die bestehende Instanz
	 * zur&uuml;ck zu geben, und initialisiert deren Panel.
	 */
	public static KMenuBar getInstance(int position,
									  int nrSoftkeys, int hgap, int vgap) {
		KMenuBar instance= getInstance(position);
		// This runs on every call, so a later call with other values replaces the soft key count
		// and grid layout of the existing bar.
		instance.initActPanel(position, nrSoftkeys, hgap, vgap);
		return instance;
	}

	/**
	 * Diese Methode wird aufgerufen, um
	 * das Layout des Panels, auf dem die einzelnen Buttons platziert werden,
	 * sowie alle anderen einstellbaren Parameter zu setzen
	 */
	private void initActPanel(int position, int nrSoftkeys,
						   int hgap, int vgap) {
		// The soft key count is stored per bar and used as the page size by addMenu, showMenu,
		// showNextMenu and showPrevMenu, so it must be set before menus are added.
		this.nrSoftkeys= nrSoftkeys;
		GridLayout layoutBar;
		// Side bars stack their keys in one column, while top and bottom bars lay them out in one
		// row.
		if ((position == KMenuBar.WEST) || (position == KMenuBar.EAST)) {
			layoutBar= new GridLayout(nrSoftkeys, 1);
		}
		else {
			layoutBar= new GridLayout(1, nrSoftkeys);
		}
		layoutBar.setHgap(hgap);
		layoutBar.setVgap(vgap);
		panelActMenu.setLayout(layoutBar);
	}

	public void addMenu(String maskId, int nrBars) {
		Vector vectButtons= new Vector();
		// At least one page is always created. For example, 8 soft keys and 3 bars give 24
		// placeholder buttons.
		if (nrBars < 1) nrBars= 1;
		int sumButtons= nrSoftkeys * nrBars;
		for (int i= 0; i < sumButtons; i++) {
			vectButtons.addElement(new KvsMaskChangeButton());
		}
		tableMenus.put(new Integer(maskId.hashCode()), vectButtons);
		// Every new menu starts on page 0, and a repeated addMenu for the same mask replaces both
		// its buttons and its page index.
		tableIndices.put(new Integer(maskId.hashCode()), new Integer(0));
	}

	public void showMenu(String maskId) {
		Vector vectButtons= (Vector) tableMenus.get(new Integer(maskId.hashCode()));
		// The cast fails with a NullPointerException if addMenu was never called for this mask.
		int menuIndex= ((Integer) tableIndices.get(new Integer(maskId.hashCode()))).intValue();
		showMenu(vectButtons, maskId, menuIndex);
	}

	public void addMenuItem(String maskId, int pos, int type, KMenuItem item) {
		Vector vect= (Vector) tableMenus.get(new Integer(maskId.hashCode()));
		switch (type) {
			case TYPE_MASKCHANGE :
				addMaskChangeButton(vect, pos, item);
				break;
			case TYPE_ACTION :
				addActionButton(vect, pos, item);
				break;
			case TYPE_RETURN :
				addReturnButton(vect, pos, item);
				break;
			case TYPE_NEXT :
				addNextButton(vect, pos, item);
				break;
			case TYPE_PREV :
				addPrevButton(vect, pos, item);
				break;
			case TYPE_HELP :
				addHelpButton(vect, pos, item);
				break;
		}

	}
	
	public void removeMenuItem(String maskId, int removeId) {
		Vector vectButtons= (Vector) tableMenus.get(new Integer(maskId.hashCode()));
		if( removeId < vectButtons.size() ) {
			KvButton but = (KvButton) vectButtons.elementAt( removeId );
			if( but instanceof KvsMaskChangeButton )
				( (KvsMaskChangeButton) but).setMask( null );
			vectButtons.removeElementAt( removeId );
			// A fresh placeholder is inserted at the same index, so the vector keeps its length
			// and page boundaries do not shift.
			vectButtons.insertElementAt(new KvsMaskChangeButton(), removeId);
		}
	}

	private void addMaskChangeButton(Vector vect, int pos, KMenuItem item) {
		// Setting up a button reuses the placeholder created by addMenu, so pos must be below
		// nrSoftkeys * nrBars.
		KvsMaskChangeButton but= (KvsMaskChangeButton) vect.elementAt(pos);
		but.setMask((String) item.getAction());
		setButtonImages(but, item);
	}

	private void addActionButton(Vector vect, int pos, KMenuItem item) {
		KvsMaskChangeButton but= (KvsMaskChangeButton) vect.elementAt(pos);
		but.setActionCommand(item.getText2());
		// Listeners are added, never replaced, so setting up the same slot twice makes a click
		// fire both actions.
		but.addActionListener((ActionListener) item.getAction());
		setButtonImages(but, item);
	}

	private void addReturnButton(Vector vect, int pos, KMenuItem item) {
		KvsMaskChangeButton but= (KvsMaskChangeButton) vect.elementAt(pos);
		if (item.getAction() != null)
			but.setMask((String) item.getAction());
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showParentMenu();
			}
		});
		setButtonImages(but, item);
	}

	private void setButtonImages(KvButton but, KMenuItem item) {
		// The checks run in order, and the last matching one wins. Flag 3 sets the icon and text
		// together; flag 1 gives only the icon; flag 2 gives only the text.
		if (item.showNone()) {
			but.setText(null);
		}
		else {
			if (item.showIcon()) {
				but.setIconName(item.getIconName1());
				but.setText(null);
			}
			if (item.showText()) {
				but.setText(item.getText1());
				but.setIconName(null);
			}
			if (item.showTextIcon()) {
				but.setIconName(item.getIconName1());
				but.setText(item.getText1());
			}

		}
	}

	/**
	 * Diese Methode setzt f&uuml;r einen Button in
	 * der Men&uuml;leiste den Typ des Buttons auf einen Button
	 * der Onlinehilfe.
	 */
	private void addHelpButton(Vector vect, int pos, KMenuItem item) {
		KvsMaskChangeButton but= (KvsMaskChangeButton) vect.elementAt(pos);
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHelp();
			}
		});
		setButtonImages(but, item);
	}

	private void addNextButton(Vector vect, int pos, KMenuItem item) {
		KvsMaskChangeButton but= (KvsMaskChangeButton) vect.elementAt(pos);
		if (item.getAction() != null)
			but.setMask((String) item.getAction());
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNextMenu();
			}
		});
		setButtonImages(but, item);
	}

	private void showParentMenu() {
		int size= vectHistory.size();
		// The first history entry is never removed, so a return from the first mask does nothing.
		if (size > 1) {
			vectHistory.removeElementAt(size - 1);
			// After the removal this is the new last entry, the mask that was shown before the
			// current one.
			String maskId= (String) vectHistory.elementAt(size - 2);
			KvFrame.getInstance().showMask(maskId);
		}
	}

	public void showNextMenu() {
		String maskId= (String) vectHistory.lastElement();
		Vector vectButtons= (Vector) tableMenus.get(new Integer(maskId.hashCode()));
		int menuIndex= ((Integer) tableIndices.get(new Integer(maskId.hashCode()))).intValue();
		int newIndex= menuIndex + 1;
		// The index wraps back to 0 after the last page. With 24 buttons and 8 keys, page 2 is
		// followed by page 0.
		if (newIndex * nrSoftkeys >= vectButtons.size())
			newIndex= 0;
		tableIndices.put(new Integer(maskId.hashCode()), new Integer(newIndex));
		showMenu(vectButtons, maskId, newIndex);
	}

	private void showMenu(Vector vectButtons, String maskId, int index) {
		// The buttons from start inclusive to end exclusive are shown. For example, index 1 with 8
		// keys shows buttons 8 through 15.
		int start= index * nrSoftkeys;
		int end= (index + 1) * nrSoftkeys;
		panelActMenu.removeAll();

		System.out.println("MaskId = "+maskId);
		for (int i= start; i < end; i++) {
			KvButton c= (KvButton) vectButtons.elementAt(i);
			if (c instanceof KvsMaskChangeButton) {
				System.out.println("Button "+i+" ist MaskChangeButton !");
			}
			
			panelActMenu.add(c);
			c.repaint();
		}
		// Maske nur in die Historie aufnehmen, wenn sie nicht bereits die letzte ist
		if (vectHistory.size() > 0) {
			String last= (String) vectHistory.lastElement();
			if (!(last.equalsIgnoreCase(maskId)))
				vectHistory.addElement(maskId);
		}
		else {
			vectHistory.addElement(maskId);
		}
		// The bar keeps only the page panel, which is added again each time so it is the bar's
		// single child.
		removeAll();
		add(panelActMenu);
		panelActMenu.validate();
		this.validate();
	}

	private void addPrevButton(Vector vect, int pos, KMenuItem item) {
		KvsMaskChangeButton but= (KvsMaskChangeButton) vect.elementAt(pos);
		if (item.getAction() != null)
			but.setMask((String) item.getAction());
		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPrevMenu();
			}
		});
		setButtonImages(but, item);
	}

	public void showPrevMenu() {
		String maskId= (String) vectHistory.lastElement();
		Vector vectButtons= (Vector) tableMenus.get(new Integer(maskId.hashCode()));
		int menuIndex= ((Integer) tableIndices.get(new Integer(maskId.hashCode()))).intValue();
		int newIndex;
		if (menuIndex == 0) {
			// Going back from page 0 moves to the last full page. With 24 buttons and 8 keys, 24 /
			// 8 - 1 = 2.
			newIndex= vectButtons.size() / nrSoftkeys;
			newIndex--;
		}
		else
			newIndex= menuIndex - 1;
		tableIndices.put(new Integer(maskId.hashCode()), new Integer(newIndex));
		showMenu(vectButtons, maskId, newIndex);
	}

	// =============================================================
	//                      Helpbroker
	// =============================================================

	/**
	 *  Diese Methode zeigt die Hilfe zur aktuellen Maske an.
	 *  Sie wird vom Help-Button aus aufgerufen.
	 */
	private void showHelp() {
		String maskID= KvFrame.getInstance().getCurrentMask().getID();
		KvHelpBroker.getInstance().showHelp(maskID);
	}
}
