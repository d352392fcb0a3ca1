/*
 * Builds a wizard page where the operator picks a material type and then a trade name from two
 * linked combo lists, sees and edits that material's limits through rows tied to
 * EasyMold.sv_NewMaterial variables, and manages material files through popup menus. Choosing a
 * type refills the name list from files in the destination folder, and choosing a name loads that
 * file into the variables and derives typical set points from it. The Material menu creates, saves
 * or deletes an entry, while Import and Export copy data between the source and destination
 * folders. Both folder paths and the MaterialData helper are set up in jbInit and shared by every
 * handler, so jbInit must have completed before any list or menu event.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.PopupAdapter;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.std.KvAbstractSelectListStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.easymold.widgets.AbsEMWizardPanel;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ComponentSpaceWrapper;
import com.garravan.kemro.kvs.keplast.easymold.widgets.ValueMinMaxText;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelSmall;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import espial.awt.EComboListBox;
import espial.awt.ELabel;
import espial.awt.guidef.ComboBoxDef;
import espial.datasource.list.MutableListDataSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

/**
 * Wizard step for choosing, creating, saving, deleting, importing and
 * exporting material data.
 */
public class EasyMoldWizardMaterialPanel extends AbsEMWizardPanel {


	/**
	 * Titled frame holding the type row and the name row.
	 */
	private KBorderPanelSmall borderpanelMaterial 	= new KBorderPanelSmall();
	/**
	 * Titled frame holding the five value rows built in jbInit.
	 */
	private KBorderPanelSmall borderpanelMatInout 	= new KBorderPanelSmall();
	/**
	 * Each row panel puts a caption at WEST and its combo list at EAST.
	 */
	private KvPanel comboboxMaterial 				= new KvPanel();
	private KvPanel comboboxName 					= new KvPanel();
	private  KvPanel inputDatas 					= new KvPanel();
	KvLabel kvtasMaterial 							= new KvLabel();
	KvLabel kvtasName 								= new KvLabel();
	/**
	 * Lists material types; its selection decides what nameList holds.
	 */
	KvTextSelectListStd materialList				= new KvTextSelectListStd();
	/**
	 * Lists the trade names found for the selected type.
	 */
	KvTextSelectListStd nameList					= new KvTextSelectListStd();
	
	/**
	 * Last result of FindMaterialTypes; it stays null if the constructor lookup returned null, and
	 * is replaced whenever the type list is rebuilt.
	 */
	Vector vMaterial;
	/**
	 * Written only by importMaterials; the material-list listener declares its own local with the
	 * same name and never touches this field.
	 */
	Vector vNames									= new Vector<String>();
	/**
	 * Each row shows a min and/or max field linked by name to a variable, so edits go to the
	 * variable rather than to a field of this class.
	 */
	ValueMinMaxText vmmtMassTemp					= new ValueMinMaxText();
	ValueMinMaxText vmmtMoldTemp					= new ValueMinMaxText();
	ValueMinMaxText vmmtDemoldTemp					= new ValueMinMaxText();
	ValueMinMaxText vmmtThermDiff					= new ValueMinMaxText();
	ValueMinMaxText vmmtPlastVel					= new ValueMinMaxText();
	

	/**
	 * The three menu buttons are built on the first call to their getter and reused afterwards.
	 */
	private MenuAction menuActionMaterial = null;
	private MenuAction menuActionImport = null;
	private MenuAction menuActionExport = null;
	private ActionListener listenerMaterialList;
	private ActionListener listenerNameList;

	/**
	 * An exception from jbInit is only printed, so the panel can be left partly built, with
	 * MaterialData or the paths still null.
	 */
	public EasyMoldWizardMaterialPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: layout first, then the folder paths, then MaterialData, which the type list
	 * and both listeners depend on.
	 */
	private void jbInit() throws Exception {
		sStepTitleKey = "lEMTextPhase13Material";
		helpId = "easymold.phase1_materialdata";

		borderpanelMaterial.setTitleString(textBundle.getString("lEMTextChooseMaterial"));
		borderpanelMatInout.setTitleString(textBundle.getString("lEMTextMaterialInputs"));
		// specify grid manager
		((Container) borderpanelMaterial).setLayout(new KvsGridLayout(2, 2));
		// The wrapper adds padding around the type row; the name row below uses mirrored padding
		// so the two rows sit close together.
		ComponentSpaceWrapper cswMat = new ComponentSpaceWrapper(comboboxMaterial); 
		cswMat.setInnerInsets(10, 10, 1, 10);
		((Container) borderpanelMaterial).add(cswMat);
		((Container) borderpanelMaterial).add(new ELabel());
		ComponentSpaceWrapper cswName = new ComponentSpaceWrapper(comboboxName); 
		cswName.setInnerInsets(1, 10, 10, 10);
		((Container) borderpanelMaterial).add(cswName);

		kvtasMaterial.setText(textBundle.getString("lEMTextMaterial"));
		kvtasMaterial.setJustification(7);
		((Container) comboboxMaterial).add(kvtasMaterial, BorderLayout.WEST);
		((Container) comboboxMaterial).add((EComboListBox) materialList, BorderLayout.EAST);

		kvtasName.setText(textBundle.getString("lEMTextName"));
		kvtasName.setJustification(7);
		((Container) comboboxName).add(kvtasName, BorderLayout.WEST);
		((Container) comboboxName).add((EComboListBox) nameList, BorderLayout.EAST);
		
		((KvComboListBox) nameList).setPreferredSize(new java.awt.Dimension(	2* IPlastConstants.iDEF_FIELD_WIDTH+26, IPlastConstants.iDEF_LINE_HEIGHT));
		((KvComboListBox) materialList).setPreferredSize(new java.awt.Dimension(2* IPlastConstants.iDEF_FIELD_WIDTH+26, IPlastConstants.iDEF_LINE_HEIGHT));

		// Melt temperature has both bounds editable, each written to its own variable.
		vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
		vmmtMassTemp.setVariableMin("EasyMold.sv_NewMaterial.rMinMeltTemp");
		vmmtMassTemp.setVariableMax("EasyMold.sv_NewMaterial.rMaxMeltTemp");
		vmmtMassTemp.setEditableMin(true);
		vmmtMassTemp.setEditableMax(true);
		vmmtMassTemp.setJustificationTextMin(33);
		vmmtMassTemp.setJustificationTextMax(33);

		vmmtMoldTemp.setText(textBundle.getString("lTxtMoldTemp"));
		vmmtMoldTemp.setVariableMin("EasyMold.sv_NewMaterial.rMinMoldTemp");
		vmmtMoldTemp.setVariableMax("EasyMold.sv_NewMaterial.rMaxMoldTemp");
		vmmtMoldTemp.setEditableMin(true);
		vmmtMoldTemp.setEditableMax(true);
		vmmtMoldTemp.setJustificationTextMin(33);
		vmmtMoldTemp.setJustificationTextMax(33);

		// Demolding only has an upper bound, so the min field is hidden.
		vmmtDemoldTemp.setText(textBundle.getString("lTxtDemoldTemp"));
		vmmtDemoldTemp.setVariableMax("EasyMold.sv_NewMaterial.rMaxDemoldTemp");
		vmmtDemoldTemp.setVisibleMin(false);
		vmmtDemoldTemp.setJustificationTextMax(33);
		vmmtDemoldTemp.setEditableMax(true);

		// Thermal diffusivity and plasticizing velocity are single values; they use the min field
		// with an empty caption and hide the max field.
		vmmtThermDiff.setText(textBundle.getString("lEMTextThermDiff"));
		vmmtThermDiff.setVariableMin("EasyMold.sv_NewMaterial.rThemalDiffusivity");
		vmmtThermDiff.setTextMin("");
		vmmtThermDiff.setJustificationTextMin(33);
		vmmtThermDiff.setVisibleMax(false);
		vmmtThermDiff.setEditableMin(true);

		vmmtPlastVel.setText(textBundle.getString("lTxtPlastVelocity"));
		vmmtPlastVel.setVariableMin("EasyMold.sv_NewMaterial.rPlastVelocity");
		vmmtPlastVel.setTextMin("");
		vmmtPlastVel.setJustificationTextMin(33);
		vmmtPlastVel.setVisibleMax(false);
		vmmtPlastVel.setEditableMin(true);

		((Container) inputDatas).setLayout(new GridLayout(5, 1));
		((Container) inputDatas).add(vmmtMassTemp, null);
		((Container) inputDatas).add(vmmtMoldTemp, null);
		((Container) inputDatas).add(vmmtDemoldTemp, null);
		((Container) inputDatas).add(vmmtThermDiff, null);
		((Container) inputDatas).add(vmmtPlastVel, null);
		((Container) borderpanelMatInout).add(inputDatas, BorderLayout.NORTH);
		((Container) this).add(borderpanelMaterial, BorderLayout.NORTH);
		((Container) this).add(borderpanelMatInout, BorderLayout.CENTER);

		systemService = HmiSystemService.getService();

		// Source folder is the persistence path plus "material/", e.g. "/data/" becomes
		// "/data/material/"; String.valueOf turns a null path into the text "null".
		absPathSource = new StringBuffer( String.valueOf(systemService.getPersitencePath())).append("material/").toString();
		// Without the materialDataSavePath property the destination equals the source, so both
		// paths name one folder.
		absPathDestination = Config.getStringProperty( "materialDataSavePath", absPathSource );
		systemService.createDir(absPathDestination);
		
		MaterialData = new EasyMoldMaterialData(absPathSource, absPathDestination);
		// Types are read from the destination folder; the null check leaves the list empty when
		// the lookup finds nothing.
		vMaterial = MaterialData.FindMaterialTypes(absPathDestination);
		if (vMaterial != null) {
			int cnt = vMaterial.size();
			for (int i = 0; i < cnt; i++) {
				( (MutableListDataSource)(((KvPopupComboListBox)materialList).getModel())).addData( (String)vMaterial.elementAt(i)); 
			}
		}

		// Rebuilds the name list whenever a type is chosen and then selects its first entry.
		listenerMaterialList = new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				Vector vNames = new Vector<String>();
				// A negative index means no type is selected, e.g. after reset, so the name list
				// is left as it is.
				if (((EComboListBox) materialList).getSelectedIndex() >= 0) {
					vNames = MaterialData.FindMaterials( absPathDestination, ((KvComboListBox) materialList).getSelectedItem().toString());
					( (MutableListDataSource) (((KvPopupComboListBox) nameList).getModel())).removeAll();
					for (int i = 0; i < vNames.size(); i++) {
						( (MutableListDataSource) (((KvPopupComboListBox) nameList).getModel())).addData( (String) vNames.elementAt(i));
					}
					((KvComboListBox) nameList).setSelectedIndex(0);
				}
			}
		};
		((ComboBoxDef) materialList).addActionListener(listenerMaterialList);

		// Loads the chosen material only when a name is selected; it reads the type from
		// materialList at the same moment.
		listenerNameList = new ActionListener () {
			public void actionPerformed(ActionEvent arg0) {
				if (((EComboListBox) nameList).getSelectedIndex() >= 0) {
					choiceMaterialByName(
						((KvComboListBox) materialList).getSelectedItem().toString(),
						((KvComboListBox) nameList).getSelectedItem().toString());
				}
			}
		};
		((ComboBoxDef) nameList).addActionListener(listenerNameList);
	}

	/**
	 * The locale argument is not read; all texts come from textBundle as it currently stands. A
	 * failing lookup is logged and stops the remaining labels from updating.
	 */
	public void changeLocale(Locale locale) {
		try {
			borderpanelMaterial.setTitleString(textBundle.getString("lEMTextChooseMaterial"));
			borderpanelMatInout.setTitleString(textBundle.getString("lEMTextMaterialInputs"));
			kvtasMaterial.setText(textBundle.getString("lEMTextMaterial"));
			kvtasName.setText(textBundle.getString("lEMTextName"));
			vmmtMassTemp.setText(textBundle.getString("lEMTextMassTemp"));
			vmmtMoldTemp.setText(textBundle.getString("lTxtMoldTemp"));
			vmmtDemoldTemp.setText(textBundle.getString("lTxtDemoldTemp"));
			vmmtThermDiff.setText(textBundle.getString("lEMTextThermDiff"));
			vmmtPlastVel.setText(textBundle.getString("lTxtPlastVelocity"));

		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}

	}

	/**
	 * Material button opening a vertical popup with Delete, Save and New.
	 */
	private MenuAction getMenuMaterial() {
		if (menuActionMaterial == null) {
			menuActionMaterial = new MenuAction(null, "lEMTextButtonMaterial", sRESOURCE_BUNDLE);
			menuActionMaterial.setImagePosition(7);
			menuActionMaterial.setIcon(ImageLoader.loadStdIcon("upmenu32.gif"));
			MenuAction actDelete = new MenuAction(null, "lEMTextButtonDelete", sRESOURCE_BUNDLE);
			MenuAction actSave = new MenuAction(null, "lEMTextButtonSave", sRESOURCE_BUNDLE);
			MenuAction actNew = new MenuAction(null, "lEMTextButtonNew", sRESOURCE_BUNDLE);

			KvPopupMenu m_popup = new KvPopupMenu(true, true);
			m_popup.add(actDelete);
			m_popup.add(actSave);
			m_popup.add(actNew);

			actDelete.setSingleLineJustification(32);
			actDelete.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Deleting needs both a type and a name selected; otherwise the click does
					// nothing.
					if ((((EComboListBox) materialList).getSelectedIndex() >= 0)
						&& (((EComboListBox) nameList).getSelectedIndex() >= 0)) {
						DeleteMaterial();
					}
				}
			});
			
			actDelete.updateText();

			actSave.setSingleLineJustification(32);
			actSave.addActionListener(new ActionListener() {

				// Saves what the value rows last wrote into the variables, not what is stored in
				// the file of the selected entry.
				public void actionPerformed(ActionEvent e) {
					double melt_min_val = 0;
					double melt_max_val = 0;
					double mold_min_val = 0;
					double mold_max_val = 0;
					double demold_max_val = 0;
					double melt_vel = 0;
					double tempDiffus = 0;

					// A failed variable read jumps to the catch below, so nothing is saved.
					try {
						KVariable kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rMinMeltTemp");
						melt_min_val = kVar.getDoubleValue();
						kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rMaxMeltTemp");
						melt_max_val = kVar.getDoubleValue();

						kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rMinMoldTemp");
						mold_min_val = kVar.getDoubleValue();
						kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rMaxMoldTemp");
						mold_max_val = kVar.getDoubleValue();

						kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rMaxDemoldTemp");
						demold_max_val = kVar.getDoubleValue();

						kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rThemalDiffusivity");
						tempDiffus = kVar.getDoubleValue();

						kVar = hmiService.getVariable("EasyMold.sv_NewMaterial.rPlastVelocity");
						melt_vel = kVar.getDoubleValue();

						// After NewMaterial the lists hold just the new type and name, so this
						// saves exactly that pair.
						if ((((EComboListBox) materialList).getSelectedIndex() >= 0)
							&& (((EComboListBox) nameList).getSelectedIndex() >= 0)) {
							String materialType = ((KvComboListBox) materialList).getSelectedItem().toString();
							String materialName = ((KvComboListBox) nameList).getSelectedItem().toString();
							
							
							// Arguments are positional: SaveMaterial's dDemold_min_val receives
							// the demold maximum, dDemold_max_val the plasticizing velocity and
							// dTempDiffus the diffusivity, and they reach ExportMaterial in that
							// order.
							SaveMaterial(absPathDestination,
								materialType,
								 	materialName,
								 	melt_min_val,
								 	melt_max_val,
								 	mold_min_val,
								 	mold_max_val,
								 	demold_max_val,
									melt_vel,
									tempDiffus);
														
							// Select List Element
							int selectedElement = -1;
							// SaveMaterial has rebuilt the type list, so the saved type is found
							// again by stepping the selection through each entry; with entries
							// ABS, PA6, PP and type PP the loop stops at index 2.
							int i = 0;
							String actListElement = "";
							for (i = 0; i<((KvComboListBox) materialList).getModel().getSize(); i++){
								((KvComboListBox) materialList).setSelectedIndex(i);
								actListElement = ((KvComboListBox) materialList).getSelectedItem().toString();
								if(actListElement.equals(materialType)){
									selectedElement = i;	
									break;
								}
							}
							((KvComboListBox) materialList).setSelectedIndex(selectedElement);
   							
							// The name list is searched in its current contents, which the rebuild
							// inside SaveMaterial leaves untouched; if no entry matches, the index
							// stays -1 and the selection is cleared.
							selectedElement = -1;
							i = 0;
							for (i = 0; i<((KvComboListBox) nameList).getModel().getSize(); i++){
								((KvComboListBox) nameList).setSelectedIndex(i);
								actListElement = ((KvComboListBox) nameList).getSelectedItem().toString();
								if(actListElement.equals(materialName)){
									selectedElement = i;	
									break;
								}
							}
							((KvComboListBox) nameList).setSelectedIndex(selectedElement);
						}
					} catch (Exception ex) {
						// Any failure in reading, saving or reselecting is only logged.
						CAT.warn(ex.getLocalizedMessage());
					}

				}
			});
			actSave.updateText();

			actNew.setSingleLineJustification(32);
			actNew.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Replaces both lists with a single new entry once the dialog confirms.
					NewMaterial();
				}
			});
			actNew.updateText();

			m_popup.setPopupOrientation(KvPopupMenu.VERTICAL);
			// PopupAdapter makes the main button open the popup built above.
			menuActionMaterial.addActionListener(new PopupAdapter(menuActionMaterial, m_popup));
			menuActionMaterial.updateText();
		}
		return menuActionMaterial;
	}

	/**
	 * Import button with a popup offering "all" and "selective".
	 */
	private MenuAction getMenuImport() {
		if (menuActionImport == null) {

			menuActionImport = new MenuAction(null, "lEMTextButtonImport", sRESOURCE_BUNDLE);
			menuActionImport.setImagePosition(7);
			menuActionImport.setIcon(ImageLoader.loadStdIcon("upmenu32.gif"));
			MenuAction actSelectiv = new MenuAction(null, "lEMTextButtonSelectiv", sRESOURCE_BUNDLE);
			MenuAction actAll = new MenuAction(null, "lEMTextButtonAll", sRESOURCE_BUNDLE);

			KvPopupMenu m_popup = new KvPopupMenu(true, true);
			m_popup.add(actAll);
			m_popup.add(actSelectiv);

			// This listener does nothing; the popup is opened by the PopupAdapter added below.
			menuActionImport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
			menuActionImport.updateText();

			m_popup.setPopupOrientation(KvPopupMenu.VERTICAL);
			menuActionImport.addActionListener(new PopupAdapter(menuActionImport, m_popup));
			menuActionImport.updateText();

			// menu item 1: import all
			actAll.setSingleLineJustification(32);
			actAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Import-all passes the destination then the source, the reverse order of
					// export-all.
					MaterialData.CopyAll(absPathDestination, absPathSource);
				}
			});
			actAll.updateText();

			// menu item 2: selective import
			actSelectiv.setSingleLineJustification(32);
			actSelectiv.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Selective import works on the destination folder, selective export on the
					// source folder.
					MaterialData.cmdImportSelectiv(absPathDestination);
				}
			});
			actSelectiv.updateText();
		}
		return menuActionImport;
	}

	/**
	 * Export button built the same way as the import button, with the folder arguments swapped.
	 */
	private MenuAction getMenuExport() {
		if (menuActionExport == null) {
			menuActionExport = new MenuAction(null, "lEMTextButtonExport", sRESOURCE_BUNDLE);
			menuActionExport.setImagePosition(7);
			menuActionExport.setIcon(ImageLoader.loadStdIcon("upmenu32.gif"));
			MenuAction actSelectiv = new MenuAction(null, "lEMTextButtonSelectiv", sRESOURCE_BUNDLE);
			MenuAction actAll = new MenuAction(null, "lEMTextButtonAll", sRESOURCE_BUNDLE);

			KvPopupMenu m_popup = new KvPopupMenu(true, true);
			m_popup.add(actAll);
			m_popup.add(actSelectiv);

			menuActionExport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
			menuActionExport.updateText();

			m_popup.setPopupOrientation(KvPopupMenu.VERTICAL);
			menuActionExport.addActionListener(new PopupAdapter(menuActionExport, m_popup));
			menuActionExport.updateText();

			// menu item 1: export all
			actAll.setSingleLineJustification(32);
			actAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same CopyAll call as import-all with the two folders swapped.
					MaterialData.CopyAll(absPathSource, absPathDestination);
				}
			});
			actAll.updateText();

			// menu item 2: selective export
			actSelectiv.setSingleLineJustification(32);
			actSelectiv.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					MaterialData.cmdExportSelectiv(absPathSource);
				}
			});
			actSelectiv.updateText();
		}
		return menuActionExport;
	}


	/**
	 * Fixes the button order: help, material, import, export, a disabled slot and return; calling
	 * the getters here also builds the lazy menus.
	 */
	protected void createMenuActions()  {
		menuActions = new MenuAction[6];
		menuActions[0] = buttonPanel.getMenuActionHelp("easymold.phase1_materialdata");
		menuActions[1] = getMenuMaterial();
		menuActions[2] = getMenuImport();
		menuActions[3] = getMenuExport();
		menuActions[4] = buttonPanel.getMenuActionDisabled();
		menuActions[5] = buttonPanel.getMenuActionReturn();
	}

	/**
	 * Shared file helper created in jbInit; every list and menu handler goes through it.
	 */
	EasyMoldMaterialData MaterialData;
	HmiSystemService systemService;
	
	/**
	 * Set once in jbInit; the source is the persistence folder, the destination the configured
	 * save folder.
	 */
	String absPathSource;
	String absPathDestination;
	
	/**
	 * Rebuilds the type list from the destination folder, for example after files were copied in,
	 * and refills the names if a type is still selected.
	 */
	public void importMaterials() {
		vMaterial = MaterialData.FindMaterialTypes(absPathDestination);
		int cnt = vMaterial.size();
		( (MutableListDataSource)(((KvPopupComboListBox)materialList).getModel())).removeAll();
		for (int i = 0; i < cnt; i++) {
			( (MutableListDataSource)(((KvPopupComboListBox)materialList).getModel())).addData( (String)vMaterial.elementAt(i)); 
		}
		// Only when a type selection survives the rebuild are the names of that type reloaded.
		if (((EComboListBox) materialList).getSelectedIndex() >= 0) {
			vNames = MaterialData.FindMaterials( absPathDestination, ((KvComboListBox) materialList).getSelectedItem().toString());
			( (MutableListDataSource)(((KvPopupComboListBox)nameList).getModel())).removeAll();
			for (int i = 0; i < vNames.size(); i++) {
				( (MutableListDataSource)(((KvPopupComboListBox)nameList).getModel())).addData( (String)vNames.elementAt(i)); 
			}
			((KvComboListBox) nameList).setSelectedIndex(0);
		}
	}

	
	/**
	 * Clears both selections and re-enables the lists that NewMaterial disables.
	 */
	public void reset() {
		((KvComboListBox) materialList).setSelectedIndex( -1);
		((KvAbstractSelectListStd) materialList).setEnabled(true);
		((KvComboListBox) nameList).setSelectedIndex( -1);
		((KvAbstractSelectListStd) nameList).setEnabled(true);
	}

	
	/**
	 * Looks up the file for the type and trade name, copies its values into the sv_NewMaterial
	 * variables and writes four derived typical values.
	 */
	protected void choiceMaterialByName( String type, String trade) {
		try {
			double setValTypical = 0d;
			double meltMin = 0d;
			double meltMax = 0d;
			double moldMin = 0d;
			double ejectMax = 0d;
			double velPlast = 0d;

			// Reused to parse each field once more so the numbers can feed the derived values.
			Float x = new Float(0d);
			String absPath = absPathDestination;

		
			String name = MaterialData.FindMaterialName( absPath, type, trade);
			// A null name means no file matches the pair, so no variable is written.
			if (name != null) {
				// Fields 1 to 7 hold min melt, max melt, min mold, max mold, max demold,
				// plasticizing velocity and diffusivity; field 0 is not read here.
				String[] data = MaterialData.ImportMaterialFull(absPath + name);
				KVariable kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rMinMeltTemp");
				// A field that is not a number makes new Float throw; the catch logs it, and
				// variables written before that point keep their new values.
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[1]));

				x = new Float(data[1]);
				meltMin = x.doubleValue();
				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rMaxMeltTemp");
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[2]));
				x = new Float(data[2]);
				meltMax = x.doubleValue();

				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rMinMoldTemp");
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[3]));
				x = new Float(data[3]);
				moldMin = x.doubleValue();

				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rMaxMoldTemp");
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[4]));

				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rMaxDemoldTemp");
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[5]));
				x = new Float(data[5]);
				ejectMax = x.doubleValue();

				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rPlastVelocity");
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[6]));
				x = new Float(data[6]);
				velPlast = x.doubleValue();

				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_NewMaterial.rThemalDiffusivity");
				AbsEMWizardPanel.hmiService.writeValue(kVar, new Float(data[7]));

				// Typical melt temperature is the middle of the melt range, e.g. 200 and 280 give
				// 240.
				setValTypical = 0.5d*(meltMin+meltMax);
				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_EasyMold_MeltTemperature.rTypical");
				AbsEMWizardPanel.hmiService.writeValue(kVar,new Float(setValTypical));
				
				// Typical eject temperature is 10 below the demold maximum, e.g. 90 gives 80.
				setValTypical = ejectMax-10d ;
				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_EasyMold_EjectTemperature.rTypical");
				AbsEMWizardPanel.hmiService.writeValue(kVar,new Float(setValTypical));
	
				// Typical mold temperature is the lower mold bound itself.
				setValTypical = moldMin;
				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_EasyMold_MoldTemperature.rTypical");
				AbsEMWizardPanel.hmiService.writeValue(kVar,new Float(setValTypical));

				// Typical plasticizing velocity is a quarter of the stored value, e.g. 100 gives
				// 25.
				setValTypical = 0.25d*velPlast;
				kVar = AbsEMWizardPanel.hmiService.getVariable("EasyMold.sv_EasyMold_PlasticizeVelocity.rTypical");
				AbsEMWizardPanel.hmiService.writeValue(kVar,new Float(setValTypical));
			}

		} catch (Exception ex) {
			CAT.warn(ex.getLocalizedMessage());
		}
	}

	/**
	 * Only a dialog result of 0 goes ahead; any other value leaves the lists unchanged.
	 */
	private void NewMaterial() {
		EasyMoldMaterialDialog dialog = new EasyMoldMaterialDialog();
		dialog.showDialog();
		int result = dialog.getValue();
		// Both lists are replaced by the single new entry and disabled, so Save stores exactly
		// this pair. They stay disabled until a save completes or reset runs.
		if (result == 0) {
			String Type = dialog.getMaterialType();
			String Trade = dialog.getTradeName();

			((MutableListDataSource) (((KvPopupComboListBox) materialList).getModel())).removeAll();
			( (MutableListDataSource) (((KvPopupComboListBox) materialList).getModel())).addData(Type);
			((KvComboListBox) materialList).setSelectedIndex(0);
			((KvAbstractSelectListStd) materialList).setEnabled(false);
			((MutableListDataSource) (((KvPopupComboListBox) nameList).getModel())).removeAll();
			( (MutableListDataSource) (((KvPopupComboListBox) nameList).getModel())).addData(Trade);
			((KvComboListBox) nameList).setSelectedIndex(0);
			((KvAbstractSelectListStd) nameList).setEnabled(false);
		}

	}

	/**
	 * Asks for confirmation and, on result 0, writes the values to the file found for the pair and
	 * rebuilds the type list.
	 */
	private void SaveMaterial(
		String sDest,
		String sName,
		String sMaterialName,
		double dMelt_min_val,
		double dMelt_max_val,
		double dMold_min_val,
		double dMold_max_val,
		double dDemold_min_val,
		double dDemold_max_val,
		double dTempDiffus) {

		EasyMoldMaterialYesNoDialog dialog = new EasyMoldMaterialYesNoDialog();
		dialog.setTitleName(textBundle.getString("lEMTextSave"));
		dialog.setQuestionText(textBundle.getString("lEMTextSaveQuestion"));
		dialog.showDialog();
		int result = dialog.getValue();
		if (result == 0) {
			try {
				String fileName = "";
				// When no file exists for the pair yet, an empty file name is passed to
				// ExportMaterial.
				fileName = MaterialData.FindMaterialName( sDest, sName, sMaterialName);
				if (fileName == null) {
					fileName = "";
				}
				MaterialData.ExportMaterial( sDest, fileName, sName,
					sMaterialName, dMelt_min_val, dMelt_max_val, dMold_min_val, dMold_max_val, dDemold_min_val, dDemold_max_val, dTempDiffus);

				// false keeps the name list, so the save handler can reselect the saved name
				// afterwards.
				SearchAllTypes( false);

				((KvAbstractSelectListStd) materialList).setEnabled(true);
				((KvAbstractSelectListStd) nameList).setEnabled(true);
			} catch (Exception e) {
				// On failure the lists keep their state, so after NewMaterial they stay disabled.
				e.printStackTrace();
			}

		}

	}

	/**
	 * Deletes the selected pair after confirmation; the lists are cleared and rebuilt only when
	 * cmdDelete returns true.
	 */
	private void DeleteMaterial() {
		EasyMoldMaterialYesNoDialog dialog = new EasyMoldMaterialYesNoDialog();
		dialog.setTitleName(textBundle.getString("lEMTextDelete"));
		dialog.setQuestionText(textBundle.getString("lEMTextDeleteQuestion"));
		dialog.showDialog();
		int result = dialog.getValue();
		if (result == 0) {
			if ( MaterialData.cmdDelete(((KvComboListBox) materialList).getSelectedItem().toString(), ((KvComboListBox) nameList).getSelectedItem().toString())) {
				((KvComboListBox) materialList).setSelectedIndex( -1);
				((KvComboListBox) nameList).setSelectedIndex( -1);
				SearchAllTypes(true);
			}
		}
	}

	/**
	 * Reloads the type list from the destination folder; with reset true it also clears both
	 * selections and empties the name list.
	 */
	private void SearchAllTypes(boolean reset) {

		( (MutableListDataSource) (((KvPopupComboListBox) materialList).getModel())).removeAll();

		vMaterial = MaterialData.FindMaterialTypes(absPathDestination);
		int cnt = vMaterial.size();
		for (int i = 0; i < cnt; i++) {
			( (MutableListDataSource) (((KvPopupComboListBox) materialList).getModel())).addData( (String) vMaterial.elementAt(i));

		}

		if (reset) {
			{
				((Component) materialList).repaint();
				((KvComboListBox) materialList).setSelectedIndex( -1);

				( (MutableListDataSource) (((KvPopupComboListBox) nameList).getModel())).removeAll();
				((KvComboListBox) nameList).setSelectedIndex( -1);
				((Component) materialList).repaint();
				((Component) nameList).repaint();
			}
		}
	}
	
}
