/*
 * A dialog that asks for a material type and a trade name in two titled panels, each holding a
 * label and a text field, stacked one above the other. The dialog is its own option callback:
 * getPressedOption stores each pressed option in m_value. getValue, getMaterialType and
 * getTradeName then give that option and the typed texts.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.BoxLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class EasyMoldMaterialDialog 
	extends KvDialog
	implements
		MouseListener,
		KvDialogInfoInterface {

	protected static final Category CAT_EXPORT_DLG = Category.getInstance(EasyMoldMaterialDialog.class.getName());

	protected KvTitledBorder borderMaterialType = new KvTitledBorder("");
	protected KvPanel panelMaterialType = new KvPanel(new BorderLayout(3, 1));
	protected KvLabel lblFileNameType = new KvLabel();
	protected KvTextFieldStd fldFileNameType = new KvTextFieldStd();

	protected KvTitledBorder borderMaterialName = new KvTitledBorder("");
	protected KvPanel panelMaterialName = new KvPanel(new BorderLayout(3, 1));
	protected KvLabel lblFileNameTrade = new KvLabel();
	protected KvTextFieldStd fldFileNameTrade = new KvTextFieldStd();

	/**
	 * Shared by both titled borders to pad their content.
	 */
	Insets borderInsets = new Insets(8, 5, 8, 5);
	protected KvPanel mainPanel = new KvPanel();
	
	/**
	 * Last option passed to getPressedOption; it is 0 until the first press, since int fields
	 * start at zero.
	 */
	protected int m_value;
	
	protected KPResourceBundle textBundle = KPResourceBundle.getBundle("com.garravan.kemro.kvs.keplast.easymold.text.EasyMold_texts");
	
	/**
	 * Registers itself as the option callback before building the widgets, so button presses reach
	 * getPressedOption; a failure while building is logged and the dialog is still packed.
	 */
	public EasyMoldMaterialDialog() {
		super(1, "", true);
		
		setDialogInfoInterface(this);
		startInterrupted(true);
		setTitle(textBundle.getString("lEMTextNewMaterial"));

		try {
			jbInit();
		} catch (Exception e) {
			CAT.debug(null, e);
		}
		pack();
	}

	/**
	 * build up dialog (GUI elements) 
	 */
	private void jbInit() {
		borderMaterialType.setInnerInsets(borderInsets);
		borderMaterialType.setTitleString(textBundle.getString("lEMTextMaterial"));
		borderMaterialName.setInnerInsets(borderInsets);
		borderMaterialName.setTitleString(textBundle.getString("lEMTextName"));
	
		panelMaterialType.setBorder(borderMaterialType);
		lblFileNameType.setText(textBundle.getString("lEMTextMaterial"));
		panelMaterialType.add(lblFileNameType, BorderLayout.WEST);
		panelMaterialType.add(fldFileNameType, BorderLayout.CENTER);
		fldFileNameType.setPreferredColumns(20);
		// Both text fields use this dialog as their mouse listener, and every mouse handler below
		// is empty.
		fldFileNameType.addMouseListener(this);

		panelMaterialName.setBorder(borderMaterialName);
		lblFileNameTrade.setText(textBundle.getString("lEMTextName"));
		panelMaterialName.add(lblFileNameTrade, BorderLayout.WEST);
		panelMaterialName.add(fldFileNameTrade, BorderLayout.CENTER);
		fldFileNameTrade.setPreferredColumns(20);
		fldFileNameTrade.addMouseListener(this);

		mainPanel.setLayout(new BoxLayout(mainPanel, 1));
		mainPanel.add(panelMaterialType);
		mainPanel.add(panelMaterialName);
		
		getContent().add(mainPanel);

		updateText();
	}
	
	/**
	 * update textfields, currently does nothing
	 */
	private void updateText() {
	}

	/**
	 * mouseClicked, do nothing
	 * 
	 * @param e
	 */
	public void mouseClicked (MouseEvent e) {
		/* do nothing */
	}

	/**
	 * mouseEntered, do nothing
	 * 
	 * @param e
	 */
	public void mouseEntered (MouseEvent e) {
		/* do nothing */
	}

	/**
	 * mouseExited, do nothing
	 * 
	 * @param e
	 */
	public void mouseExited (MouseEvent e) {
		/*  do nothing */
	}

	/**
	 * mousePressed, do nothing
	 * 
	 * @param e
	 */
	public void mousePressed(MouseEvent e) {
		/*  do nothing */
	}

	/**
	 * mouseReleased, do nothing
	 * 
	 * @param e
	 */
	public void mouseReleased(MouseEvent e) {
		/*  do nothing */
	}

	/**
	 * Records every option before deciding, then returns false only for option 2 and true
	 * otherwise, so getValue still reports the last press afterwards.
	 */
	public boolean getPressedOption(int option) {
		m_value = option;
		if (option == 0) {
			return true;
		}
		if (option == 2) {
			return false;
		}
		return true;
	}
	
	public int getValue() {
		return m_value;
	}
	
	/**
	 * Both getters return the field text as typed, with no trimming or checks, so an empty string
	 * is possible.
	 */
	public String getMaterialType() {
		return fldFileNameType.getText();
	}
	
	public String getTradeName() {
		return fldFileNameTrade.getText();
	}}
