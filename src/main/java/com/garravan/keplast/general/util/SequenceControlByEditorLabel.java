/*
 * Panel that shows an icon beside a localized text taken from the EditorMask_texts bundle under
 * the key ControlledByCycle. The constructor builds the layout once and registers the panel with
 * the frame's language manager. After that, languageChanged reloads the bundle for the new locale
 * and replaces only the label text, leaving the icon as it is.
 */
package com.garravan.keplast.general.util;

import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.utils.PlastImageLoader;

import espial.awt.guidef.LabelDef;

import java.awt.BorderLayout;

public class  SequenceControlByEditorLabel extends com.garravan.kemro.kv.widgets.KvPanel implements
		com.garravan.util.LanguageChangedListener, IODCEditorImages {
	protected KPResourceBundle textBundle = KPResourceBundle
			.getBundle("com.garravan.keplast.odc.text.EditorMask_texts");
	private KvLabel labelImage = new KvLabel();
	private KvLabel labelText	= new KvLabel();

	public SequenceControlByEditorLabel() {
		super();		
		jbInit();
	}

	private void jbInit() {
		labelImage.setIcon(PlastImageLoader.loadIcon(CONTROLLED_BY_ODC));
		((LabelDef) labelText).setJustification(32);
		labelText.setText(textBundle.getString("ControlledByCycle"));		
		this.add(labelImage, BorderLayout.WEST);
		this.add(labelText, BorderLayout.CENTER);
		// Keeps the width the layout computes but fixes the height to the standard line height.
		this.setPreferredSize(super.getPreferredSize().width, IPlastConstants.iDEF_LINE_HEIGHT);
		com.garravan.kemro.kv.control.KvFrame.getInstance().getLanguageManager().addLanguageChangedListener(this);
	}

	public void languageChanged(com.garravan.util.LanguageChangedEvent p_event) {
		// The bundle is replaced as well as the text, so later lookups on textBundle use the new
		// locale.
		textBundle = KPResourceBundle.getBundle("com.garravan.keplast.odc.text.EditorMask_texts", p_event.getLocale());
		labelText.setText(textBundle.getString("ControlledByCycle"));
	}
}
