/*
 * Builds a wizard mask for choosing a material: the top area holds two text combo boxes and a
 * titled input panel, the center shows an instruction text, and the bottom row holds six action
 * buttons. All translated texts come from one resource bundle; changeLocale reloads it for a new
 * locale and reapplies them. During construction the mask registers itself with the HMI variable
 * service as listener for the wizard start variable. The last button, through its adapter class,
 * writes that same variable false and then true.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.easymold.widgets.TextWithBorder;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ValueMinMaxTypical;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.kvs.keplast.widgets.KBox;
import com.garravan.kemro.kvs.keplast.widgets.KComboboxText;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

public class EasyMoldWizardMaterial
  
  extends KvsMask
  implements ValueChangedListener
{
	/**
	 * Bundle base name used both at construction (default locale) and in changeLocale (requested
	 * locale), so both paths read the same keys.
	 */
	protected static String sRESOURCE_BUNDLE = "com.garravan.kemro.kvs.keplast.easymold.text.EasyMold_texts";
	/**
	 * Loaded per instance with the default locale; changeLocale replaces this reference, and later
	 * lookups use the new bundle.
	 */
	protected KPResourceBundle textBundle = ((KPResourceBundle)KPResourceBundle.getBundle(sRESOURCE_BUNDLE));
    GridLayout gridLayout1 = new GridLayout(4,1);
    KvPanel kvpEasyMoldDefault = new KvPanel();
    KvPanel kvpEasyMoldInputs = new KvPanel();
    KvPanel kvpMaterialData = new KvPanel();
    private KBox boxMaterial = new KBox(1);
    private KBorderPanelSmall brdpanelMaterial = new KBorderPanelSmall();
    private KBorderPanelSmall brdpanelMold = new KBorderPanelSmall();
	
    KvPanel kvpText = new KvPanel();
    private KBox boxText = new KBox(1);
	KvPanel kvpButtons = new KvPanel();
	GridLayout gridLayout2 = new GridLayout();
	KvsActionButton kvsActionButton1 = new KvsActionButton();
	KvsActionButton kvsActionButton2 = new KvsActionButton();
	KvsActionButton kvsActionButton3 = new KvsActionButton();
	KvsActionButton kvsActionButton4 = new KvsActionButton();
	KvsActionButton kvsActionButton5 = new KvsActionButton();
	KvsActionButton kvsActionButton6 = new KvsActionButton();
	
	/**
	 * Static, so one service reference is fetched at class load and shared by every mask instance
	 * and by the button handler.
	 */
	private static HmiVariableService m_hmi = HmiVariableService.getService();

	KvTextAreaStd kvTextAreaStd1 = new KvTextAreaStd();
	GridLayout gridLayout3 = new GridLayout(2,1);
	GridLayout gridLayout4 = new GridLayout(2,1);
	KvPanel kvpMaterialDataLeft = new KvPanel();
	KvPanel kvpMaterialDataRight = new KvPanel();
	KComboboxText kcbTextMaterial = new KComboboxText();
	KComboboxText kcbTextName = new KComboboxText();
    GridLayout gridLayoutLeft = new GridLayout(6,1);
    ValueMinMaxTypical kNFTxtMeltTemp = new ValueMinMaxTypical();
    ValueMinMaxTypical kNFTxtMoldTemp = new ValueMinMaxTypical();
    ValueMinMaxTypical kNFTxtEjectTemp = new ValueMinMaxTypical();
    ValueMinMaxTypical kNFTxtMaxPlastVelocity = new ValueMinMaxTypical();
    ValueMinMaxTypical kNFTxtConductibility = new ValueMinMaxTypical();
    TextWithBorder textfield = new TextWithBorder();
	BorderLayout borderLayout1 = new BorderLayout();
	GridLayout gridLayout5 = new GridLayout();

    /**
     * Any exception from jbInit is printed and swallowed here, so construction completes even if
     * the layout or the variable registration failed partway.
     */
    public EasyMoldWizardMaterial() throws Exception {
		try  {
			jbInit();
		}
			
		catch(Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Builds the widget tree, applies the texts, wires the last button and finally registers the
	 * start variable; the registration comes after all widgets exist.
	 */
	private void jbInit() throws Exception  {
    
	this.setIconName("EasyMold.hmi.images.easymold.gif");
    this.setTitle(this.textBundle.getString("lMaskTitleLong"));
    this.setShortTitle(this.textBundle.getString("lMaskTitleShort"));

    kvpEasyMoldDefault.setLayout(borderLayout1);
    // The left half gets one column and two rows, one row for each combo box added below.
    kvpMaterialDataLeft.setLayout(gridLayout5);
    gridLayout5.setColumns(1);
    gridLayout5.setRows(2);
    this.add(kvpEasyMoldDefault);
    // The button row is pinned to the south edge while the material inputs and text fill the rest.
    this.add(kvpButtons, BorderLayout.SOUTH);
    
    kvpEasyMoldDefault.add(kvpEasyMoldInputs, BorderLayout.NORTH);
    kvpEasyMoldDefault.add(kvpText, BorderLayout.CENTER);
    kcbTextMaterial.setText(this.textBundle.getString("lEMTextMaterial"));

    
    kcbTextName.setText(this.textBundle.getString("lEMTextName"));
    brdpanelMaterial.setTitleString(this.textBundle.getString("lEMTextChooseMaterial"));

    // One row and two columns: the left half holds the combo boxes, the right half is an empty
    // panel.
    gridLayout3.setColumns(2);
    gridLayout3.setRows(1);
    brdpanelMaterial.setLayout(gridLayout3);
    this.boxMaterial.add(brdpanelMaterial);
    brdpanelMaterial.add(kvpMaterialDataLeft, null);
    brdpanelMaterial.add(kvpMaterialDataRight, null);

    kvpMaterialDataLeft.add(kcbTextMaterial, null);
    kvpMaterialDataLeft.add(kcbTextName, null);
    this.boxMaterial.add(brdpanelMold);
    kvpEasyMoldInputs.add(kvpMaterialData);

    kvpMaterialData.add(boxMaterial);

    // Melt and mold temperature show min and max with units and hide the typical value; eject
    // temperature below shows only its max.
    kNFTxtMeltTemp.setEnabledMax(true);
    kNFTxtMeltTemp.setEnabledMin(true);
    kNFTxtMeltTemp.setEnabledTypical(false);
    kNFTxtMeltTemp.setUnitVisibleMax(true);
    kNFTxtMeltTemp.setUnitVisibleMin(true);
    kNFTxtMeltTemp.setUnitVisibleTypical(false);
    
    kNFTxtMoldTemp.setEnabledMax(true);
    kNFTxtMoldTemp.setEnabledMin(true);
    kNFTxtMoldTemp.setEnabledTypical(false);
    kNFTxtMoldTemp.setUnitVisibleMax(true);
    kNFTxtMoldTemp.setUnitVisibleMin(true);
    kNFTxtMoldTemp.setUnitVisibleTypical(false);
    
    kNFTxtEjectTemp.setEnabledMax(true);
    kNFTxtEjectTemp.setEnabledMin(false);
    kNFTxtEjectTemp.setEnabledTypical(false);
    kNFTxtEjectTemp.setUnitVisibleMax(true);
    kNFTxtEjectTemp.setUnitVisibleMin(false);
    kNFTxtEjectTemp.setUnitVisibleTypical(false);

    kNFTxtMeltTemp.setEnabledMax(true);
    kNFTxtMeltTemp.setEnabledMin(true);
    kNFTxtMeltTemp.setEnabledTypical(false);
    kNFTxtMeltTemp.setUnitVisibleMax(true);
    kNFTxtMeltTemp.setUnitVisibleMin(true);
    kNFTxtMeltTemp.setUnitVisibleTypical(false);
    

    // The conductibility widget is the only one placed into the mold input panel.
    brdpanelMold.add(kNFTxtConductibility, null);

    kNFTxtMeltTemp.setEnabledMax(true);
    kNFTxtMeltTemp.setEnabledMin(true);
    kNFTxtMeltTemp.setUnitVisibleMax(true);
    kNFTxtMeltTemp.setUnitVisibleMin(true);
    kNFTxtMeltTemp.setUnitVisibleTypical(false);

    this.brdpanelMold.setTitleString(this.textBundle.getString("lEMTextMaterialInputs"));
    // Five rows are reserved in the mold input panel, set after its title.
    gridLayout4.setRows(5);
    brdpanelMold.setLayout(gridLayout4);
    kvpText.add(boxText, BorderLayout.NORTH);

    kvpText.add(textfield, BorderLayout.SOUTH);
    textfield.setText(this.textBundle.getString("lEMTextPhase13Material"));
    // The adapter routes clicks on the sixth button to kvsActionButton6_actionPerformed.
    kvsActionButton6.addActionListener(new EasyMoldWizardMaterial_kvsActionButton6_actionAdapter(this));
	// Six columns, one per button added below in order from left to right.
	gridLayout2.setColumns(6);
	kvsActionButton1.setText("?");
	kvsActionButton2.setText("Material");
	kvsActionButton3.setText("");
	kvsActionButton4.setText("");
	kvsActionButton5.setText("");
	kvsActionButton6.setText("Weiter");
	kvpButtons.setLayout(gridLayout2);
	kvpButtons.add(kvsActionButton1, null);
	kvpButtons.add(kvsActionButton2, null);
	kvpButtons.add(kvsActionButton3, null);
	kvpButtons.add(kvsActionButton4, null);
	kvpButtons.add(kvsActionButton5, null);
	kvpButtons.add(kvsActionButton6, null);
	
	// Passing this as listener ties valueChanged to updates of the same variable that the sixth
	// button writes.
	m_hmi.registerVariable("EasyMold.sv_Start_EasyMoldWizard",this);
	

  }
  public void valueChanged(ValueChangedEvent e){
	
  }
  /**
   * A failure in the lookup or in either write is logged as a warning and not rethrown; if only
   * the second write fails, the variable stays false.
   */
  void kvsActionButton6_actionPerformed(ActionEvent e) {
	try {
				
		// pulse the start flag to trigger the wizard
		KVariable kVar = m_hmi.getVariable("EasyMold.sv_Start_EasyMoldWizard");
		// Writing false first guarantees a false-to-true change even when the variable is already
		// true.
		m_hmi.writeValue(kVar,Boolean.FALSE);
		m_hmi.writeValue(kVar,Boolean.TRUE);
	}
	  catch (Exception ex) {
	  CAT.warn(ex.getLocalizedMessage());
	  }
  }
  
	/**
	 * Reapplies all seven bundle texts set in jbInit; the button captions are literal strings and
	 * keep their text. If a key lookup fails partway, the new bundle is already stored and the
	 * remaining labels keep the old language.
	 */
	public void changeLocale(Locale newLocale) {
		
		try {
			this.textBundle = ((KPResourceBundle)KPResourceBundle.getBundle(sRESOURCE_BUNDLE,newLocale));
			
	        kcbTextMaterial.setText(this.textBundle.getString("lEMTextMaterial"));
	        kcbTextName.setText(this.textBundle.getString("lEMTextName"));
	        brdpanelMaterial.setTitleString(this.textBundle.getString("lEMTextChooseMaterial"));

	        this.brdpanelMold.setTitleString(this.textBundle.getString("lEMTextMaterialInputs"));
	        
	        textfield.setText(this.textBundle.getString("lEMTextPhase13Material"));
	        setTitle(this.textBundle.getString("lMaskTitleLong"));
	        setShortTitle(this.textBundle.getString("lMaskTitleShort"));

		}
		catch(Exception ex) {
		CAT.warn(ex.getLocalizedMessage());
		}
	}	
}
