/*
 * Asks the user whether to save, offering Yes, No and Cancel, and records the answer in bSave for
 * the caller to read after the dialog closes. The constructor relabels the inherited ok, cancel
 * and help buttons, and Yes is enabled only when the panel reports a valid graph. actionPerformed
 * sets bSave from the source of the event. For the help button it then passes the superclass a new
 * event whose source is the ok button, so closing takes the same route as Yes.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.IODCEditorImages;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.utils.GridBagHelper;
import com.garravan.keplast.odc.utils.IMessageProvider;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

/** Fragt nach, ob gespeichert werden soll (Ja / Nein / Abbrechen)
  */
public class SaveDialog extends KvDialog implements IODCEditorImages{

	/**
	 * Set on every button press: true only when the event source is the ok button, false for any
	 * other button.
	 */
	protected boolean bSave;

	public SaveDialog(IGraphPanel panel){		
		
		super(2, panel.getMessageProvider().getString("SaveDialog.Title"), true);
		
		KvPanel pan = new KvPanel();
		pan.setLayout (new GridBagLayout ());

		GridBagHelper helper = new GridBagHelper (pan);

		IMessageProvider msgProvider = panel.getMessageProvider();

		KvLabel label = new KvLabel(msgProvider.getString("SaveDialog.Message"));
		
		helper.addLeftAligned(label,1.0F,true);
		helper.setInset(label, 2, 2);

		okButton.setText(msgProvider.getString("Dialog.Yes"));
		okButton.setImagePosition(7);
		// With an invalid graph Yes cannot be pressed, so only No or Cancel can close the dialog.
		okButton.setEnabled(panel.isGraphValid());
		
		cancelButton.setPreferredSize(100, cancelButton.getPreferredSize().height);		
		cancelButton.setText(msgProvider.getString("Dialog.Cancel"));
		cancelButton.setImagePosition(7);		
		
		// the help button serves as the "No" button
		helpButton = getHelpButton();
		helpButton.setEnabled(true);
		helpButton.setIconName(UNDO32);
		helpButton.setText(msgProvider.getString("Dialog.No"));
		helpButton.setImagePosition(7);
		getContent().add(pan);
		
		setButtonWidths();
		pack();
		
	}

	/**
	 * Read this after the dialog closes; before any button press it holds the default false.
	 */
	public boolean getSave(){
		return this.bSave;
	}

	public void actionPerformed(ActionEvent e){
				
		// Any source other than the ok button counts as not saving, so Cancel and No both leave
		// false.
		if((KvButton)e.getSource() == okButton){
			bSave = true;
		}else{
			bSave = false;
		}
		
		// "No" closes the dialog like "Yes", but without saving
		ActionEvent newEvent = e;
		if(helpButton != null && (KvButton)e.getSource()==helpButton){
			newEvent = new ActionEvent(okButton,e.getID(),e.getActionCommand(),e.getModifiers());
		}
		super.actionPerformed(newEvent);
	}
	
}
