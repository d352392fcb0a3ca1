package com.garravan.keplast.general.unitsystem;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.util.KvFilterItem;
import com.garravan.kemro.kvs.control.KServerFileSystemView;
import com.garravan.kemro.kvs.keplast.widgets.simple.KActionButton;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Locale;

/**
 * Dialog für das einstellen des Einheiten-Systems
 */
public class UnitSetupDialog
	extends AbsUnitSetupDialog
{
	private final static Category LOG = Category.getInstance(UnitSetupDialog.class.getName());

	/**
	 * Template files are recognised only by a ".dat" ending, compared case insensitively.
	 */
	private KvFilterItem filterDatFile = 
	         new KvFilterItem(super.textBundle.getString("txtUnitTemplateName") ) {
				public boolean isValid(File file) {
					return (file.getAbsolutePath().toLowerCase(Locale.ENGLISH).endsWith(".dat") );
				}
			};

	private KActionButton buttonLoadTemplate = new KActionButton();
	private KActionButton buttonSaveTemplate = new KActionButton();
	
	/**
	 * Display name of the template folder appended after the "|" separator of the chooser path.
	 */
	private static final String PATH_NAME = "unit templates";


	public UnitSetupDialog() {
		super(PlastUnitSystem.getInstance());
		super.setTitle(super.textBundle.getString("titleDialog"));
		
		initialize();
		
		try {
			// Failure to create the directory is only logged; the dialog still opens.
			UnitUtils.createUnitTemplateDir();
		}
		catch (Exception e){
			LOG.error("Could not create unit template directory on control unit!", e);
		}
	}


	private void initialize() {
		buttonLoadTemplate.setText(super.textBundle.getString("txtButtonLoad"));
		buttonSaveTemplate.setText(super.textBundle.getString("txtButtonSave"));
		buttonLoadTemplate.addActionListener(this);
		buttonSaveTemplate.addActionListener(this);

		// Load and save buttons are added at positions 0 and 1 beside the standard buttons.
		super.addButton(buttonLoadTemplate, 0);
		super.addButton(buttonSaveTemplate, 1);
	}


	private void loadTemplateFromList() {
		// use for transfer informations out of the callback interface KvDialogInfoInterface
		final StringBuffer selectedFile = new StringBuffer();

		String unitPath = new StringBuffer(String.valueOf(UnitUtils.getUnitTemplatePath()))
		    .append("|")
			.append(PATH_NAME)
			.toString();
		final KvFileChooserDialog dialog= new KvFileChooserDialog(0, unitPath, null, new KServerFileSystemView());
		dialog.setFileFieldEnabled(false);
		dialog.setFilter(new KvFilterItem[] {filterDatFile});
		dialog.setTitle(super.textBundle.getString("txtTitleLoadDialog"));
		dialog.setDialogInfoInterface(
			new KvDialogInfoInterface() {
				public boolean getPressedOption(int opt) {
					if (opt == 0) {
						// The selected path is passed out through the buffer; an empty buffer
						// afterwards means the chooser was cancelled.
						selectedFile.setLength(0);
						selectedFile.append(dialog.getSelectedFile().getAbsolutePath());
					}
			
					return true;	// close dialog
				}
			}
		);
		dialog.showDialog();
		
		// user has selected a file
		if (selectedFile.length() > 0) {
			// load the template settings
			super.unitSettings.loadSettings(selectedFile.toString());
			
			// update the settings in ui
			super.unitSetupPanel.updatePanel();
		}
	}






	private void saveToTemplate()
	{
		// use for transfer informations out of the callback interface KvDialogInfoInterface
		final StringBuffer selectedFile = new StringBuffer();

      String unitPath = new StringBuffer(String.valueOf(UnitUtils.getUnitTemplatePath()))
          .append("|")
          .append(PATH_NAME)
          .toString();
		final KvFileChooserDialog dialog= new KvFileChooserDialog(1, unitPath, null, new KServerFileSystemView());
		dialog.setFilter(new KvFilterItem[] {filterDatFile});
		dialog.setTitle(super.textBundle.getString("txtTitleSaveDialog"));

 
		dialog.setDialogInfoInterface(
			new KvDialogInfoInterface() {
				public boolean getPressedOption(int opt) {
					if (opt == 0) {
						selectedFile.setLength(0);
						selectedFile.append(dialog.getSelectedFile().getAbsolutePath());
					}

					return true;	// close dialog
				}
			}
		);
		dialog.showDialog();

		// user has selected a file
		if (selectedFile.length() > 0) {
			String sFile = selectedFile.toString();

			// haenge an den Dateinamen die Extension mit an, damit dann beim laden die ordentliche Extension drin steht!
			if (!sFile.toLowerCase(Locale.ENGLISH).endsWith(".dat"))
			{
				// extension muss auch gespeichert werden, da muss auch beim Laden dran gedacht werden!
				sFile = new StringBuffer(sFile).append(".dat").toString();
			}

			// uebernehme die aktuelle Auswahl der Liste in die settings
			super.unitSetupPanel.storeSelectionToSettings(super.unitSettings);

			// speichere die settings in die gewaehlte Datei
			super.unitSettings.saveSettings(sFile);
		}
	}


	public void actionPerformed(ActionEvent ev) {
		if(ev.getSource().equals(buttonLoadTemplate))
		{
			loadTemplateFromList();
		}
		else if(ev.getSource().equals(buttonSaveTemplate))
		{
			saveToTemplate();
		}
		else super.actionPerformed(ev);	// on CANCEL and OK Button
	}


	public void changeLocale(Locale l) {
		// The base class reloads textBundle first; the texts below then read from the new bundle.
		super.changeLocale(l);
		try {
			super.setTitle(super.textBundle.getString("titleDialog"));
			buttonLoadTemplate.setText(super.textBundle.getString("txtButtonLoad"));
			buttonSaveTemplate.setText(super.textBundle.getString("txtButtonSave"));
			filterDatFile.setDescription(super.textBundle.getString("txtUnitTemplateName"));
		}
		catch (Exception ex) {
		}
	}
}
