package com.garravan.keplast.odc.debug;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.keplast.widgets.simple.KLabelTip;

import java.awt.BorderLayout;
import java.awt.Color;

/**
 * Panel for caption to provide a color marker as well as an associated text 
 * (eg. for the legend in the {@link ODCDebugMask})
 */
public class ODCPartialSequenceCaptionPanel extends KvPanel
{
	/** Panel showing a background color. Will be used as a 
	 * color-caption for partial sequences to associate a color to a 
	 * partial sequences name (eg. MoldClose). */
	private KvPanel				panelColor = new KvPanel();
	/** Label to display the text-caption (only one line) for a partial sequence. */
	private KLabelTip labelText = new KLabelTip();
	
	/** Constructor for ODCPartialSequenceCaptionPanel.
	 * Layout of the ODCPartialSequenceCaptionPanel is set to a 
	 * {@link BorderLayout} with the color-panel on the left and the text in the center */
	public ODCPartialSequenceCaptionPanel()
	{
		// The horizontal gap of 3 pixels separates the colour marker from the text.
		super(new BorderLayout(3, 0));

		// color-panel
		panelColor.setPreferredSize(8,1);

		//text label
		labelText.setCentered(false);

		// add objects to this panel
		this.add(panelColor, BorderLayout.WEST);
		this.add(labelText, BorderLayout.CENTER);
	}
	
	/**
	 * Set the color painted in a small rectangle as a caption. 
	 * @param colorCaption - Color The caption of a color 
	 */
	public void setColorCaption(Color colorCaption) {
		panelColor.setBackground(colorCaption);
	}
	
	/** 
	 * Set the text to display as a caption for the panel (max. one line 
	 * of text). The caption is modified in ODCDebugMask#changeLocale.  
	 * @param sTextCaption String that will be set 
	 * to the object {@link #labelText} 
	 */
	public void setTextCaption(String sTextCaption)
	{
		labelText.setText(sTextCaption);
	}

}
