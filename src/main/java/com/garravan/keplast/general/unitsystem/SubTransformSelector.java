package com.garravan.keplast.general.unitsystem;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.keplast.general.util.KePlastUI;
import com.garravan.kemro.kvs.keplast.layout.KPBeanLayout;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;
import com.garravan.kemro.plc.variable.AbstractUnitPlast;
import com.garravan.kemro.plc.variable.TransformerAndUnitKey;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.general.unitsystem.model.IUnitSettings;
import com.garravan.keplast.utils.PlastImageLoader;
import com.garravan.util.Config;

import espial.awt.guidef.ItemSelectorDef;
import espial.datasource.ReadWriteAccess;
import espial.datasource.list.MutableListDataSource;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Basis-Klasse für einen SubTransformer-Selektor für ein bestimmtes Unit
 */
public class SubTransformSelector extends KvPanel
{
	/**
	 * Static flags and icons are read once at class load.
	 */
	private static boolean bDISABLE_SINGLEUNITS = Config.getBooleanProperty("UnitSetupMask.DisableImmutable", false);
	private static Image imgSpec = PlastImageLoader.loadIcon("com.plast.images.unit_spec_dialog.gif");
	private static Image imgSpecPerS = PlastImageLoader.loadIcon("com.plast.images.unit_spec_per_s.gif");
	private static boolean bShowSpecUnitImage = KePlastUI.getBooleanProperty("appl.general.unitlabel.showSpecImage", true);
	
	private KLabelTip label = new KLabelTip();
	private KvTextSelectListStd selectList = new KvTextSelectListStd();

	private KvListModelInterface listModel = null;
	private AbstractUnitPlast[] aUnits = null;

	
	/**
	 * SubTransformSelector-Konstruktor
     * To create a panel with several units we need to merge the different units
     * cause the unitSettings are dependent of units itselfs and not of keys.
     *
	 * @param aUnits units
	 */
	public SubTransformSelector(AbstractUnitPlast[] aUnits) {
		super(new KPBeanLayout() );
		this.aUnits = aUnits;

		initialize();
	}


	private void initialize() {
		this.setPreferredSize(280, IPlastConstants.iDEF_LINE_HEIGHT);

		selectList.setPreferredSize(130, IPlastConstants.iDEF_FIELD_HEIGHT);
		label.setCentered(false);

		// setze den aktuell gueltigen unit-text auf das label
		label.setText( UnitUtils.getUnitNameTrans( aUnits[0] ) );
		
		// initialize the unit select-table and it depending on the subtransformer count
		listModel = selectList.getModel();
		((ReadWriteAccess) listModel).writeBegin();
		
		// For each transformer index only the first unit in the array with a visible and valid
		// converter contributes an item, so the list can have fewer entries than the transformer
		// count.
		for (int i = 0; i < aUnits[0].getTransformerCount(); i++) {
			TransformerAndUnitKey	trans = null;

			// umwandeln des sub-transformers in ein item, nimm nur den ersten gültigen Transformator
			for (int j = 0; j < aUnits.length; j++) {
				trans = aUnits[j].getTransformerRAW(i);

				if( trans.isTransformerVisible() && trans.isValidAbsRelConverter() ) {
					String sText = trans.sUnitText;
					Image img = null;
					if( bShowSpecUnitImage ) {
						if (sText != null && sText.endsWith("_spec")) {
							// Strips the five character "_spec" suffix and marks the item with the
							// spec icon instead, e.g. "mm_spec" becomes "mm".
							sText = sText.substring(0,sText.length()-5);
							img = imgSpec;
						}
						else if (sText != null && sText.endsWith("_spec/s")) {
							// Strips the seven character "_spec/s" suffix, e.g. "mm_spec/s"
							// becomes "mm".
							sText = sText.substring(0,sText.length()-7);
							img = imgSpecPerS;
						}
					}
					UnitListItem item = new UnitListItem(this, img, sText, trans);
					((MutableListDataSource) listModel).addData(item);
					break;
				}
			}			
		}
		((ReadWriteAccess) listModel).writeFinish();
		
		// wenn das Disablen aktuell sein soll und es nur eine einheit gibt
		if (bDISABLE_SINGLEUNITS && aUnits[0].getTransformerCount() <= 1) {
			selectList.setEnabled(false);
		}

		this.add(label);
		this.add(selectList);
	}


	/**
	 * Retrieve the select list object
	 * @return unit selection list
	 */
	public KvTextSelectListStd getSelectList() {
		return selectList;
	}
	
	
	/**
	 * Setzt die Selektion der Select-List dieses Panels entsprechend der Settings
	 *
	 * @param unitSettings settings from which the transformer name of the first unit is taken
	 */
	public void resetSelectList(IUnitSettings unitSettings) {
		if (unitSettings != null) {
			// get script name from unit and search in table for corresponding item and select them
			String sScript = unitSettings.getTransformerName(aUnits[0]);

			// check in select list for the transformer-class-name and when found set selection
			UnitListItem item = null;
			boolean bSet = false;
			
			// The loop does not stop at a match, so the last matching item wins; with no match
			// index 0 is selected.
			for (int i = 0; i < listModel.getSize(); i++) {
				item = (UnitListItem) listModel.getElementAt(i);

				if (item.getTransformerName().equals(sScript)) {
					selectList.setSelectedItem(item);
					bSet = true;
				}
			}
			
			// wenn keine übereinstimmung aufgetreten ist, dann nehme den ersten!
			if (bSet == false)
				selectList.setSelectedIndex(0);
		}
	}


	/**
	 * Liest den selektierten Transformer aus der Liste um damit das item ins unitSettings zu schreiben
	 */
	public void storeSelectionToSettings(IUnitSettings settings) {
		// write changes into the unit setting structure
		String name = ((UnitListItem) selectList.getSelectedItem()).getTransformerName();

		// speichere den SubTransform-Namen der selektierten unit fuer alle units im settings objekt ab.
		for (int i = 0; i < aUnits.length; i++)
			settings.setTransformerName(aUnits[i], name);
	}


	/**
	 * @return unit key of first unit in array of units
	 */
	public String getUnitKey0() {
		return aUnits[0].getKeyAbs();
	}


	/**
	 * Hole die Units auf die sich diese Panel bezieht
	 * @return array of units
	 */
	public AbstractUnitPlast[] getUnits() {
		return aUnits;
	}


	/**
	 * Das label der einheit und die texte der items werden erneuert, um jeweils aktuelle
	 * bezeichnungen anzuzeigen
	 */
	public void updateText() {
		// setze den aktuell gueltigen unit-text auf das label
		label.setText( UnitUtils.getUnitNameTrans( aUnits[0] ) );

		// jedes individuelle item muss geupdated werden
		for (int i=0; i<listModel.getSize(); i++) {
			((UnitListItem) listModel.getElementAt(i)).updateText();
		}
	}



	/**
	 * List item that shows the unit text and, right aligned, a sample number with the
	 * transformer's decimal places.
	 */
	private static class UnitListItem
		extends KvIconicItem
	{
		final SubTransformSelector owner;
		private TransformerAndUnitKey trans = null;
		private String postKommaString = null;

		
		/**
		 * Item zum speichern einer Einheiten auswahl-text
		 */
		public UnitListItem(SubTransformSelector owner, Image image, String text, TransformerAndUnitKey trans) {
			super(image, text, 0, 10);
			this.owner = owner;
			
			// speichere den transformator in diesem item zwischen
			this.trans = trans;

			// Beispielformat aus der Anzahl der Nachkommastellen aufbauen
			int postKommas = trans.calcPostKomma(-1);
			// Two decimals give "0.00", zero gives "0"; a negative count shows no sample.
			if (postKommas > 0) {
				postKommaString = "0.";
				for (int j = 0; j < postKommas; j++) {
					postKommaString = new StringBuffer(postKommaString).append("0").toString();
				}
			}
			else if( postKommas == 0 ) {
					postKommaString = "0";
			}
		}


		public void drawItem(Graphics g, Component c, Rectangle rect, boolean selected) {
			if (postKommaString != null) {
				FontMetrics fm = g.getFontMetrics();
				int sW = fm.stringWidth(postKommaString);
				int h = fm.getAscent();

				// im Item-Selector wird zusaetzlicher Abstand fuer den Schatten beruecksichtigt
				if( c instanceof ItemSelectorDef ) {
					// Extra offset keeps the sample clear of the selector's shadow.
					sW += 2;
					h += KvConstants.SHADOW_W + 1;
				}

				g.drawString(postKommaString, rect.width - sW, rect.y + h);
			}
			
			super.drawItem(g, c, rect, selected);
		}


		/** liefert den namen des sub-transformer's */
		public String getTransformerName() {
			// The origin transformer name takes precedence so that settings match the name the
			// unit was configured with.
			if (trans.getOrigintTransformerClassName() != null)
				return trans.getOrigintTransformerClassName();
			
			return trans.getTransformerClassName();
		}
		

		public void updateText() {
			setName( trans.sUnitText );
		}
	}
}
