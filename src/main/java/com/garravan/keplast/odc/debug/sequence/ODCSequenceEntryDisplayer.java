/*
 * Paints one cell of the sequence grid for the ODCElement at a fixed column and row of a shared
 * element array. The cell shows connector lines at the bottom, a coloured sequence bar in column
 * 0, the movement text, the active time and status icons. The array is only read here;
 * ODCElementValueUpdater changes its elements, and each repaint shows their current state and
 * time. Clicking a safety-relevant element opens a SafetyDialog once the controller reports that
 * safety setup is done.
 */
package com.garravan.keplast.odc.debug.sequence;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.std.DecimalFormat2;
import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.debug.IODCMaskGraphConstants;
import com.garravan.keplast.odc.debug.ODCHelper;
import com.garravan.keplast.odc.debug.safety.SafetyDialog;
import com.garravan.keplast.utils.PlastImageLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

public class ODCSequenceEntryDisplayer extends KvPanel implements IODCMaskGraphConstants, IODCEditorImages, MouseListener {

	private int iColumn;
	private int iRow;
	/**
	 * The grid is indexed [column][row]. A null entry gives a panel that draws nothing and ignores
	 * clicks.
	 */
	private ODCElement[][] m_elements;
	private MaskVariableRegisterHelper mrh;

	private static final int iGAP = 2;
	private static final int iICON_WIDTH_RIGHT = 22;

	// Hilfsvariablen für Berechnung der Links der rechten Entry
	private int iMovementLeft = 8;

	private KLabelTip labelMovementText = new KLabelTip();
	private KLabelTip labelActMoveTime = new KLabelTip();

	private KvTextField textField = new KvTextField();

	private static DecimalFormat2 decfmtACTIVE_TIME = new DecimalFormat2(10, 1);


	// Lade Icons
	public static final Image imgACTIVE_MOVEMENT = PlastImageLoader.loadIcon(DEBUG_ACTIVE_MOVEMENT);
	public static final Image imgSAFETY_RELEVANT = PlastImageLoader.loadIcon(DEBUG_SAFETY_RELEVANT);
	public static final Image imgSTEP_DONE = PlastImageLoader.loadIcon(DEBUG_STEP_DONE);
	public static final Image imgSTEP_NOT_DONE = PlastImageLoader.loadIcon(DEBUG_STEP_NOT_DONE);

	/**
	 * Layout uses the preferred size of 225 x 60, not the actual bounds. In column 0,
	 * iMovementLeft grows from 8 to 16 to make room for the 8-pixel sequence bar. The movement
	 * text then starts at x = 16 + 8 + 4 = 28, and the text field starts at x = 16 with width 225
	 * - 16 + 1 = 210.
	 */
	public ODCSequenceEntryDisplayer(int column, int row, ODCElement[][] elements, boolean bNoSimplify) {
		super(null);

		iColumn = column;
		iRow = row;
		m_elements = elements;

		// Spalte 0 hat eine Sequenz Markierung
		if (iColumn == 0)
			iMovementLeft += 8;

		// Panel Größe setzen
		setPreferredSize(225, 60);

		ODCElement odcElement = m_elements[iColumn][iRow];
		if (odcElement != null) {
			// get movement text from the element
			labelMovementText.setText(getElementText(odcElement));
			if (ODCHelper.getDebugEnabled())
				labelMovementText.setToolTipText(new StringBuffer("CID: ").append(odcElement.ComponentId).append(", EID: ").append(odcElement.IndexId).append(", MovID: ").append(odcElement.MoveId).append(", MovDir: ").append(odcElement.MoveDir).toString());
		}

		labelActMoveTime.setCentered(false);
		labelActMoveTime.setJustification(1);

		// Labels etc positionieren
		labelMovementText.setBounds(iMovementLeft + 8 + 4, 1, getPreferredSize().width - iMovementLeft - 6 - 8 - PlastConstants.iSHADOW_WIDTH, 18);
		labelActMoveTime.setBounds(iMovementLeft + 8 + 4, 20, getPreferredSize().width / 2 - 4, 18);
		// The text field is 20 pixels shorter than the panel, plus the shadow width and one pixel.
		// This leaves the bottom strip free for the connector lines that paintConnections draws.
		textField.setBounds(iMovementLeft, 0, getPreferredSize().width - iMovementLeft + 1, getPreferredSize().height - 20
				+ PlastConstants.iSHADOW_WIDTH + 1);

		// Panel hinzufügen
		add(labelMovementText, null);
		add(labelActMoveTime, null);

		textField.setEnabled(false);
		textField.setBackground(Color.white);
		add(textField, null);

		// Listen
		labelMovementText.addMouseListener(this);
		labelActMoveTime.addMouseListener(this);
		textField.addMouseListener(this);
		this.addMouseListener(this);

	}

	/**
	 * Re-reads the movement text so it follows a language change. The bounds set by the
	 * constructor stay as they are.
	 */
	public void changeLocale(Locale locale) {
		ODCElement odcElement = m_elements[iColumn][iRow];
		if (odcElement != null) {
			// get movement text from the element
			labelMovementText.setText(getElementText(odcElement));
			if (ODCHelper.getDebugEnabled())
				labelMovementText.setToolTipText(new StringBuffer("CID: ").append(odcElement.ComponentId).append(", EID: ").append(odcElement.IndexId).append(", MovID: ").append(odcElement.MoveId).append(", MovDir: ").append(odcElement.MoveDir).toString());
		}
	}

	/**
	 * Looks the text up by component, index and movement id. Overriding this changes the text
	 * shown by both the constructor and changeLocale.
	 */
	protected String getElementText(ODCElement element) {
		return ODCHelper.getMovementText(element.ComponentId, element.IndexId, element.MoveId);
	}

	/**
	 * Overwrite paint Methode und zeichne Icons und Texte.
	 */
	public void paint(Graphics g) {
		// Paint order matters. Connections are drawn for every non-null element, and ComponentId
		// -2 stops after them. Column 0 then adds the sequence bar, and ComponentId -1 stops after
		// that. The time label is updated before super.paint so the children show the current
		// time. The icons are drawn after the children so they lie on top: the active icon for
		// STATE_ACTIVE, the done icon for STATE_READY, and the not-done icon for every other
		// state.
		ODCElement odcElement = m_elements[iColumn][iRow];
		if (odcElement == null)
			return;
		// get bounds from component
		Rectangle bounds = this.getBounds();

		// paint connections
		paintConnections(g, odcElement, bounds);

		// wenn Counter, dann abbrechen
		if (odcElement.ComponentId == -2)
			return;

		// Sequenz Markierung
		if (iColumn == 0 && odcElement.sequence > 0) {
			// The first matching bit picks the colour, checked in the order inject, plasticize,
			// mold open, mold close. For example, sequence 5 (inject plus mold open) is drawn in
			// the inject colour. If no bit matches, the black left by paintConnections is used.
			if ((odcElement.sequence & ODCElement.SEQ_INJECT) != 0)
				g.setColor(COL_PART_SEQUENCE_INJECT);
			else if ((odcElement.sequence & ODCElement.SEQ_PLASTICIZE) != 0)
				g.setColor(COL_PART_SEQUENCE_PLAST);
			else if ((odcElement.sequence & ODCElement.SEQ_MOLD_OPEN) != 0)
				g.setColor(COL_PART_SEQUENCE_MOLD_OPEN);
			else if ((odcElement.sequence & ODCElement.SEQ_MOLD_CLOSE) != 0)
				g.setColor(COL_PART_SEQUENCE_MOLD_CLOSE);
			// falls nächster Eintrag ungleiche Sequenz hat, dann zeichen Rechteck nur bis
			// oberen Rand der Verbindung, um zu signalisieren, dass Linie abbricht
			int h = bounds.height;
			// The last row has no successor, so its bar always runs the full height.
			if ((iRow + 1) < m_elements[iColumn].length) {
				ODCElement nextRow = m_elements[iColumn][iRow + 1];
				if (nextRow != null && odcElement.sequence != nextRow.sequence) {
					// In a 60-pixel-high cell, the bar ends at 40 plus the shadow width, at the
					// top of the connector strip, which marks where the sequence stops. A null
					// next row keeps the full height.
					h = bounds.height - 20 + PlastConstants.iSHADOW_WIDTH;
				}
			}
			// Fülle Rect
			g.fillRect(0, 0, 8, h);
		}

		// wenn nur Verbindung, dann abbrechen
		if (odcElement.ComponentId == -1)
			return;

		// Update Labels
		labelActMoveTime.setText(new StringBuffer(decfmtACTIVE_TIME.format(odcElement.dActiveTime)).append(" s").toString());

		// paint children
		super.paint(g);

		// Wenn Step aktueller aktiver Bewegungs-Schritt
		if (odcElement.state == ODCElement.STATE_ACTIVE)
			g.drawImage(imgACTIVE_MOVEMENT, iMovementLeft + 1, 1, null);

    	// to display SafetyRaise
		if (odcElement.bSafetyRelevant)
			g.drawImage(imgSAFETY_RELEVANT, bounds.width - 1 - 40 - PlastConstants.iSHADOW_WIDTH, bounds.height - 18 - PlastConstants.iSHADOW_WIDTH - 20, this);

		// to display prelimit done
    	if (odcElement.state == ODCElement.STATE_READY)
			g.drawImage(imgSTEP_DONE, bounds.width - 2 - 18 - PlastConstants.iSHADOW_WIDTH, bounds.height - 16 - PlastConstants.iSHADOW_WIDTH - 20, this);
		else
			g.drawImage(imgSTEP_NOT_DONE, bounds.width - 2 - 18 - PlastConstants.iSHADOW_WIDTH, bounds.height - 16 - PlastConstants.iSHADOW_WIDTH - 20, this);

	}

	/**
	 * Zeichne die Verbindungen zwischen den Einträgen
	 *
	 * @param g Graphics
	 * @param odcElement ODCElement
	 * @param bounds Rectangle
	 */
	private void paintConnections(Graphics g, ODCElement odcElement, Rectangle bounds) {
		// Connectors occupy the bottom 20 pixels. For a height of 60, begin is 40, end is 59, and
		// middle is (40 + 59) / 2 = 49 by integer division. Each flag draws a two-pixel-wide line
		// by repeating it one pixel to the right or below.
		int y_connector_begin = bounds.height - 20;
		int y_connector_end = bounds.height - 1;
		int y_connector_middle = (y_connector_begin + y_connector_end) / 2;

		g.setColor(Color.black);

		// zeichne senkrechte
		if ( (odcElement.iConnectionSymbol & ODCElement.CONN_VERT_TOP) != 0) {
			g.drawLine(bounds.width / 2, y_connector_begin, bounds.width / 2, y_connector_middle);
			g.drawLine(bounds.width / 2 + 1, y_connector_begin, bounds.width / 2 + 1, y_connector_middle);
		}
		if ( (odcElement.iConnectionSymbol & ODCElement.CONN_VERT_BOTTOM) != 0) {
			g.drawLine(bounds.width / 2, y_connector_middle, bounds.width / 2, y_connector_end);
			g.drawLine(bounds.width / 2 + 1, y_connector_middle, bounds.width / 2 + 1, y_connector_end);
		}

		// zeichne waagrechte verbindung nach rechts
		if ( (odcElement.iConnectionSymbol & ODCElement.CONN_HORIZ_RIGHT) != 0) {
			// Horizontal lines run from the centre to one edge, so the right and left flags
			// together span the whole width.
			g.drawLine(bounds.width / 2, y_connector_middle, bounds.width - 1, y_connector_middle);
			g.drawLine(bounds.width / 2, y_connector_middle + 1, bounds.width - 1, y_connector_middle + 1);
		}

		// zeichne waagrechte verbindung nach links
		if ( (odcElement.iConnectionSymbol & ODCElement.CONN_HORIZ_LEFT) != 0) {
			g.drawLine(0, y_connector_middle, bounds.width / 2, y_connector_middle);
			g.drawLine(0, y_connector_middle + 1, bounds.width / 2, y_connector_middle + 1);
		}

		// bei reiner Verbindung zeichne senkrechte Linie bis an obersten Rand
		if (odcElement.ComponentId == -1) {
			// ComponentId -1 cells also get a vertical line from the top edge down to the start of
			// the connector strip, where the vertical flags continue it.
			g.drawLine(bounds.width / 2, 0, bounds.width / 2, bounds.height - 20);
			g.drawLine(bounds.width / 2 + 1, 0, bounds.width / 2 + 1, bounds.height - 20);
		}
	}

	/**
	 * Löse Ressourcen frei.
	 */
	public void freeResources() {
		// Listener entfernen
		if (labelActMoveTime != null)
			labelActMoveTime.removeMouseListener(this);
		if (labelMovementText != null)
			labelMovementText.removeMouseListener(this);
		this.removeMouseListener(this);
	}

	/**
	 * Handle any user click based event
	 *  @param  e to invoke SafetyDialog
	 */
	public void mouseClicked(MouseEvent e) {
		// The dialog opens only for a safety-relevant element whose original column and row are
		// both nonzero. It also requires the init variable, read fresh from the controller, to be
		// at least 20. A failed read leaves the flag false, so no dialog appears.
		ODCElement element = m_elements[iColumn][iRow];
		if (element != null && element.bSafetyRelevant) {
			if (element.iOriginalColumn != 0 && element.iOriginalRow != 0) {
				HmiVariableService hmiService = HmiVariableService.getService();
				// zuerst prüfen, ob die Safety-Initialisierung abgeschlossen ist
				boolean bSafetyInitializedRight = false;
				try {
					KVariable kVarInitOK = hmiService.getVariable("ODC1.sv_iInitOK");
					hmiService.readValue(kVarInitOK);
					bSafetyInitializedRight = kVarInitOK.getIntValue() >= 20;
				} catch (Exception ex) {ex.printStackTrace();}
				// wenn Init in Ordnung ist, dann Safety-Dialog anzeigen
				if (bSafetyInitializedRight) {
					// The SafetyDialog is built between beginRegisterToMask and
					// endRegisterTemporary, so the registration it triggers falls under
					// "odc_safety". After showDialog returns, the dialog is cleaned up and that
					// temporary registration is destroyed.
					mrh = new MaskVariableRegisterHelper(null);
					mrh.beginRegisterToMask();
					SafetyDialog sd = new SafetyDialog(element);
					mrh.endRegisterTemporary("odc_safety");
					sd.showDialog();
					sd.cleanup();
					mrh.destroyRegisterTemporary();
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
