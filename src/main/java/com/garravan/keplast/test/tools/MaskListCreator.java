/*
 * Builds a semicolon-separated text report of the masks registered in the frame's mask table and
 * the PLC variables in each mask's communication group, and writes it to a file the user picks.
 * The panel has a language combo that switches the frame language, a Start button, and a Change
 * button for the target file. Start first runs initialize, which collects the masks once, sorts
 * them and caches them in masks. It then runs createMaskVariableList, which asks for a file if
 * none is set yet. That method writes one block per mask that has variables, then appends a
 * closing table for masks without any. Variable rows are deduplicated by text key in
 * checkForSvArrays before they are written.
 */
package com.garravan.keplast.test.tools;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.widgets.KvComboListBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.keplast.widgets.KBorderPanelBig;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.test.util.ActionButtonOSize;
import com.garravan.keplast.test.util.TestCasePanel;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.TreeSort;

import espial.awt.guidef.LabelDef;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MaskListCreator extends KBorderPanelBig {
	private static Category LOG = Category.getInstance("MaskListCreator"); //$NON-NLS-1$
	/**
	 * Set by initialize once the mask array is built, so later Start presses reuse the cached
	 * masks instead of reading the mask table again.
	 */
	private boolean initialized = false;
	/**
	 * Masks to report, in sorted order; null until initialize has run, and createMaskVariableList
	 * iterates over it without checking.
	 */
	private KvsMask[] masks = null;

	private TestCasePanel panelLeft = null;
	private TestCasePanel panelRight = null;
	private ActionButtonOSize buttonStart = null;
	private ActionButtonOSize buttonSel = null;
	private KvPopupComboListBox comboListBox = null;
	protected KvLanguageSelector languageSelector = null;
	private KvLabel labelText = null;
	protected KvLabel labelFolder = null;

	protected KvFileChooserDialog filechooser = null;
	/**
	 * Target of the report, kept between exports; it is set only when the chooser reports option
	 * 0, so later exports write to the same file without asking again.
	 */
	protected File saveFile = null;

	public MaskListCreator() {
		super();

		panelLeft = new TestCasePanel();
		panelRight = new TestCasePanel();
		comboListBox = new KvPopupComboListBox();
		((KvComboListBox) comboListBox).setPreferredSize(new Dimension(150,
				IPlastConstants.iDEF_FIELD_HEIGHT));
		languageSelector = new KvLanguageSelector(comboListBox);
		labelText = new KvLabel();
		buttonStart = new ActionButtonOSize();
		buttonStart.setText("Start"); //$NON-NLS-1$
		((LabelDef) labelText).setJustification(32);

		panelLeft.add(labelText);
		panelLeft.add(comboListBox);
		labelText.setText("Language"); //$NON-NLS-1$

		//--- Default foldername
		labelFolder = new KvLabel();
		labelFolder
				.setPreferredSize(new Dimension(
						200, IPlastConstants.iDEF_FIELD_HEIGHT));
		labelFolder.setText("No file selected"); //$NON-NLS-1$
		labelFolder.setJustification(32);

		// Switches the frame language as soon as a new entry is chosen in the combo.
		comboListBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				KvFrame.getInstance().setLanguage(
						languageSelector.getSelectedLocale());
			}
		});
		// Order matters: initialize must fill masks before createMaskVariableList loops over them.
		buttonStart.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				initialize();
				createMaskVariableList();
			}
		});

		buttonSel = new ActionButtonOSize();
		buttonSel.setText("Change"); //$NON-NLS-1$
		buttonSel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectFile();
			}
		});
		buttonSel.setPreferredSize2(new Dimension(86, 29));

		panelRight.add(labelFolder);
		panelRight.add(buttonSel);

		//--- InitUI
		setTitle("Create variable mask list"); //$NON-NLS-1$
		panelLeft.add(buttonStart);

		this.add(panelLeft, BorderLayout.WEST);
		this.add(panelRight, BorderLayout.EAST);
	}

	protected void initialize() {
		if (initialized)
			return;

		// Only the keys of the table are read here; each mask object is then fetched through
		// getMaskInstance.
		Hashtable ht = KvFrame.getInstance().getMaskTable();
		Enumeration ee = ht.keys();
		Vector vect = new Vector(ht.size());
		KvsMask _mask = null;
		String maskname = null;
		while (ee.hasMoreElements()) {
			maskname = ee.nextElement().toString();
			// Masks of the test package are skipped, so they do not appear in the report.
			if (maskname.startsWith("com.garravan.keplast.test"))
				continue;
			_mask = (KvsMask) KvFrame.getInstance().getMaskInstance(maskname);
			// Each instance is completed before it is stored, ahead of reading its group id, title
			// and levels during export.
			_mask.completeMask();
			vect.addElement(_mask);
			LOG.info(new StringBuffer("Added: ").append(_mask.getName()) //$NON-NLS-1$
					.toString());
		}

		masks = new KvsMask[vect.size()];
		vect.copyInto(masks);
		// The array is sorted once here, so every export lists the masks in the same order.
		TreeSort.sortArray(masks);

		initialized = true;
	}

	protected void selectFile() {
		// In the chooser callback, option 0 takes the selected file, option 2 makes the callback
		// return false and any other option returns true; any option other than 0 leaves saveFile
		// at its earlier value.
		filechooser = new KvFileChooserDialog(
				1, "", new KvDialogInfoInterface() { //$NON-NLS-1$
					public boolean getPressedOption(int option) {
						if (option == 0)
							saveFile = filechooser.getSelectedFile();
						else if (option == 2)
							return false;
						return true;
					}
				});
		filechooser.showDialog();
		// Revalidating the panel lets the layout resize for the new path text.
		if (saveFile != null) {
			labelFolder.setText(new StringBuffer("File: ") //$NON-NLS-1$
					.append(saveFile.getAbsolutePath()).toString());
			panelRight.invalidate();
			panelRight.validate();
			panelRight.repaint();
		}
	}

	protected void createMaskVariableList() {
		// Prompts at most once; if the user still picks nothing, the method returns and no file is
		// created.
		if (saveFile == null)
			selectFile();
		if (saveFile == null)
			return;

		HmiVariableService hmiService = HmiVariableService.getService();

		// Collects rows for masks that have no communication group or whose group yields no
		// variable vector; these rows are written after all mask blocks.
		StringBuffer novarbuffer = new StringBuffer(100);
		FileOutputStream fout = null;
		OutputStreamWriter writer = null;
		try {
			// FileOutputStream truncates an existing file, so each export replaces the previous
			// report; if opening fails, the trace is printed and the method returns.
			fout = new FileOutputStream(saveFile);
			writer = new OutputStreamWriter(fout, "UTF8"); //$NON-NLS-1$
		} catch (IOException ex1) {
			ex1.printStackTrace();
		}
		if (writer == null)
			return;
		KvsMask _mask = null;
		Integer _groupId = null;
		Vector _vectGroup = null;
		KVariable _kvar = null;
		KVariable[] _kvars = null;
		try {
			for (int i = 0; i < masks.length; i++) {
				_mask = masks[i];
				_groupId = _mask.getCommGroupId();
				// The row layout for such masks is title;display level;0;class id, which matches
				// the header inserted at the end.
				if (_groupId == null) {
					novarbuffer
							.append(new StringBuffer(
									String.valueOf(getCleanedMaskTitle(_mask))).append(";") //$NON-NLS-1$
									.append(_mask.getDisplayLevel()).append(";") //$NON-NLS-1$
									.append("0").append(";").append(_mask.getID()) //$NON-NLS-1$ //$NON-NLS-2$
									.append("\n").toString()); //$NON-NLS-1$
					continue;
				}
				_vectGroup = hmiService.getVariablesInGroup(_groupId);
				if (_vectGroup == null) {
					novarbuffer
							.append(new StringBuffer(
									String.valueOf(getCleanedMaskTitle(_mask))).append(";") //$NON-NLS-1$
									.append(_mask.getDisplayLevel()).append(";") //$NON-NLS-1$
									.append("0").append(";").append(_mask.getID()) //$NON-NLS-1$ //$NON-NLS-2$
									.append("\n").toString()); //$NON-NLS-1$
					continue;
				}
				// Gives a sorted, deduplicated array, or null when the group vector is empty.
				_kvars = checkForSvArrays(_vectGroup);

				// The Variables count is the group size before deduplication, so it can exceed the
				// number of rows below it. Example: a[0], a[1] sharing one text key, plus b,
				// report 3 but list 2 rows.
				writer.write(new StringBuffer("\nMaskname;") //$NON-NLS-1$
						.append(getCleanedMaskTitle(_mask)).append("\nClassname;") //$NON-NLS-1$
						.append(_mask.getID()).append("\nDisplay level;") //$NON-NLS-1$
						.append(_mask.getDisplayLevel()).append("\nVariables;") //$NON-NLS-1$
						.append(_vectGroup.size()).append("\n").toString()); //$NON-NLS-1$
				// With a null array only the mask block is written, without a table header.
				if (_kvars != null) {
					writer.write("\nVariable;Long text;Display level;Input level;Value\n"); //$NON-NLS-1$
					for (int j = 0; j < _kvars.length; j++) {
						// Each row has its own try, so a variable whose cast or getters throw is
						// left out while the rest of the mask is still written.
						try {
							_kvar = _kvars[j];
							// Columns are name;language text;display level;input level;current
							// value, on one line.
							writer
									.write(new StringBuffer(
											String.valueOf(((SysVarTextObject) _kvar).getName()))
											.append(";") //$NON-NLS-1$
											.append(
													((SysVarTextObject) _kvar)
															.getLangText())
											.append(";") //$NON-NLS-1$
											.append(_kvar.getDisplayLevel())
											.append(";") //$NON-NLS-1$
											.append(_kvar.getInputLevel())
											.append(";") //$NON-NLS-1$
											.append((Object) _kvar.getValue()).append(
													"\n").toString()); //$NON-NLS-1$
						} catch (Exception e) {
						}
					}
				}
			}
			// The header is prepended only when at least one such row exists, so a report where
			// every mask has variables has no trailing table.
			if (novarbuffer.length() > 0) {
				novarbuffer
						.insert(
								0,
								"\nMaskname;Display level;Variables;Classname\n"); //$NON-NLS-1$
				writer.write(novarbuffer.toString());
			}
		} catch (IOException ee) {
		}
		// Closing the writer flushes its buffered characters into the file; the stream is then
		// closed as well.
		try {
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		try {
			fout.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checks whether the same variable has been registered multiple times. This is necessary for arrays.
	 */
	private KVariable[] checkForSvArrays(Vector v) {
		KVariable _kvar = null;
		Hashtable _checkHash = new Hashtable(v.size());
		Vector _vectUnique = new Vector(v.size(), 4);
		String _tempKey = null;

		// Sorting by name before deduplication decides which variable of a shared text key
		// survives, and it sets the row order.
		AbstractTreeSort kv_sorter = new KvarABCSorter(this);
		kv_sorter.sort(v);

		int mode = 0;

		if (mode == 0) {
			//---ABC
			for (int i = 0; i < v.size(); i++) {
				_kvar = (KVariable) v.elementAt(i);
				_tempKey = ((SysVarTextObject) _kvar).getTextKey();

				// The first variable seen for each text key is kept; later ones with the same key,
				// such as further array elements, are dropped.
				if (_checkHash.get(_tempKey) == null) {
					_checkHash.put(_tempKey, _tempKey);
					_vectUnique.addElement(_kvar);
				}
			}
		} else {
			//---Tables as arrays
			int _Idx1 = 0;
			for (int i = 0; i < v.size(); i++) {
				_kvar = (KVariable) v.elementAt(i);
				_Idx1 = ((SysVarTextObject) _kvar).getName().indexOf("["); //$NON-NLS-1$

				if (_Idx1 > -1) {
					_tempKey = ((SysVarTextObject) _kvar).getTextKey();

					if (_checkHash.get(_tempKey) == null) {
						_checkHash.put(_tempKey, _tempKey);
						_vectUnique.addElement(_kvar);
					}
				} else
					_vectUnique.addElement(_kvar);
			}
		}

		// An empty group yields null rather than an empty array, and the caller uses that to skip
		// the variable table.
		if (_vectUnique.size() == 0)
			return null;

		KVariable[] ret = new KVariable[_vectUnique.size()];
		_vectUnique.copyInto(ret);
		return ret;
	}

	/**
	 * Comparator for the name sort: compare answers true when a's name orders before b's by
	 * String.compareTo.
	 */
	protected static class KvarABCSorter extends AbstractTreeSort {
		protected KvarABCSorter(final MaskListCreator creator) {
		}

		protected boolean compare(Object a, Object b) {
			if (((KVariable) a).getName().compareTo(((KVariable) b).getName()) < 0)
				return true;
			return false;
		}
	}

	/**
	 * Newlines become spaces so a multi-line title stays on one report line; for example
	 * "Mold\nSetup" becomes "Mold Setup". Without a title, the mask name is used.
	 */
	private String getCleanedMaskTitle(KvsMask mask) {
		String maskTitle = mask.getTitle();
		if (maskTitle != null) {
			return maskTitle.replace('\n', ' ');
		}
		return mask.getName();
	}

}
