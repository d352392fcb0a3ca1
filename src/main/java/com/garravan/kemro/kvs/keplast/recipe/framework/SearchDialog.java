package com.garravan.kemro.kvs.keplast.recipe.framework;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeTable;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.keplast.general.IPlastConstants;

import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.ButtonDef;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Locale;

/**
 * Allows to find entries in a recipe table.
 */
public class SearchDialog extends KvDialog implements KvDialogInfoInterface {
  public static final String sRESOUCRE = "com.garravan.kemro.kvs.keplast.recipe.text.SearchDialog_texts";

  protected KPResourceBundle textBundle = (KPResourceBundle) KPResourceBundle.getBundle(sRESOUCRE);
  protected KvsRecipeTable recipeTable;

  // New Components
  protected KvsActionButton buttonPrevious;

  protected KvsActionButton buttonNext;

  protected KvTextFieldStd textField;


  /**
   * Constructor.
   * @param recipeTable table to be searched in
   */
  public SearchDialog(KvsRecipeTable recipeTable) {
    // Modal, so the table underneath cannot be used while the dialog is open.
    super(1, null, true); // modal dialog
    super.setTitle(textBundle.getString("titleDialog"));
    this.recipeTable = recipeTable;

    super.setDialogInfoInterface(this);

    buildGUI();
  }

  // create dynamic GUI
  protected void buildGUI() {
    // search text field
    textField = (KvTextFieldStd) new KvTextFieldStd();
    ((KvTextField) textField).setPreferredSize(350, IPlastConstants.iDEF_FIELD_HEIGHT);
    ((Container) this.getContent()).add(textField);

    // remove default ok button so that the search button is on the first position
    ((Container) buttonPanel).remove(okButton);

    // create search buttons
    buttonPrevious = new KvsActionButton(textBundle.getString("btnPrevious.setText"));
    ((ButtonDef) buttonPrevious).addActionListener(this);
    buttonNext = new KvsActionButton(textBundle.getString("btnNext.setText"));
    ((ButtonDef) buttonNext).addActionListener(this);

    // Added at positions 0 and 1 after the OK button was removed, so the search buttons come
    // first.
    addButton(buttonPrevious, 0);
    addButton(buttonNext, 1);

    // resize fitting to gui elements
    super.pack();
  }

  /**
   * @see KvDialogInfoInterface#getPressedOption(int)
   */
  public boolean getPressedOption(int option) {
    // Only option 1 reports as confirmed; every other option returns false.
    if (option == 1) {
      return true;
    }

    return false;
  }

  /**
   * React on actions.
   * @param ev action event
   * @see KvDialog#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent ev) {
    // Start searching when a search button is clicked, otherwise use the default handling
    if (ev.getSource().equals(buttonPrevious) || ev.getSource().equals(buttonNext)) {
      // The search is limited to the file name column of the current model layout.
      String searchString = (String) ((TextEditorDef) textField).getText();

      // set the columns which shall be searched in
      int[] columnIndices = {recipeTable.getTableModel().COLUMN_FILENAME};

      // perform the search
      find(searchString, columnIndices, (ev.getSource().equals(buttonPrevious)));
    } else {
      super.actionPerformed(ev);
    }
  }

  /**
   * Searches the string 'searchString' case-insensitively in the given columns of the recipe table and selects the matching row.
   * @return First row to contain the search string, -1 if no search string could be found
   */
  protected int find(String searchString, int[] columnIndices, boolean backward) {
    int rowIdx;

    // Parameter check
    if (searchString == null || searchString.trim().equals("") || columnIndices == null || columnIndices.length <= 0) {
      return -1;
    }

    // Both sides are lowercased with the English locale, so the match does not depend on the
    // current UI locale.
    searchString = searchString.toLowerCase(Locale.ENGLISH);

    for (int colIdx = 0; colIdx < columnIndices.length; colIdx++) {
      // Start next to the actually selected row
      rowIdx = (backward) ? recipeTable.getTable().getSelectedRow() - 1 : recipeTable.getTable().getSelectedRow() + 1;

      // Checks each row at most once. The loop also comes back to the selected row itself, so a
      // lone match on that row is found again.
      for (int i = 0; i < recipeTable.getTable().getModel().getRowCount(); i++) {

        // wrap around when a border is reached
        if (backward && rowIdx < 0) {
          rowIdx = recipeTable.getTable().getModel().getRowCount() - 1;
        } else if (!backward && rowIdx >= recipeTable.getTable().getModel().getRowCount()) {
          rowIdx = 0;
        }

        // get the content from the cell
        Object obj;

        try {
          obj = recipeTable.getTable().getModel().getValueAt(rowIdx, columnIndices[colIdx]);
        } catch (ArrayIndexOutOfBoundsException e) {
          // A column index outside the model ends the search as if nothing was found.
          return -1;
        }

        //test if the actual cell contains the String from the search field
        if (obj instanceof String) {
          String compString = ((String) obj).toLowerCase(Locale.ENGLISH);

          //select the matching row
          if (containsSubString(compString, searchString)) {
            // Clears the old selection first so that only the found row stays selected.
            recipeTable.getTable().clearSelection();
            recipeTable.getTable().selectRow(rowIdx);

            return rowIdx;
          }
        }

        // increment/decrement row
        rowIdx = (backward) ? rowIdx - 1 : rowIdx + 1;
      }
    }

    return -1;
  }

  /**
   * Searches for sub string.
   * @param compString to be searched
   * @param subStringToBeFound sub string to be searched
   * @return true if sub string contained
   */
  protected boolean containsSubString(String compString, String subStringToBeFound) {
    if (compString.indexOf(subStringToBeFound) >= 0) {
      return true;
    }

    return false;
  }

  /**
   * Updates the dialog texts for the given locale.
   */
  public void changeLocale(Locale locale) {
    // Reloads the bundle for the new locale; the button texts must be set again because they were
    // fixed when the dialog was built.
    textBundle = (KPResourceBundle) KPResourceBundle.getBundle(sRESOUCRE, locale);
    super.setTitle(textBundle.getString("titleDialog"));
    ((KvButton) buttonPrevious).setText(textBundle.getString("btnPrevious.setText"));
    ((KvButton) buttonNext).setText(textBundle.getString("btnNext.setText"));
  }
}
