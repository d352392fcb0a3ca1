/*
 * Dialog that collects the settings for archiving an SPC series: whether to export from the first
 * or the last records, how many records, whether a date and time suffix is added to the file name,
 * and the target file. The caller fills the widgets through the setters, shows the dialog and
 * reads the results through the getters. getPressedOption records which dialog button was pressed.
 * Pressing the mouse in the file name field opens a file chooser rooted at the configured save
 * roots and filtered by the log extension from SpcGlobalConfig. The chooser's FileChooserInfo
 * writes the chosen path back, adding the extension when it is missing.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.util.KvFilterItem;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvRadioButton;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.util.MultiResourceBundle;

import espial.awt.EBooleanGroup;
import espial.awt.editor.TextEditorDef;
import espial.awt.guidef.BooleanDef;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

/**
 * Ausgabe-Dialog für die Archivierung einer Spc-Reihe.
 */

public class SpcExportDialog extends KvDialog implements KvDialogInfoInterface
{
  /**
   * Last option passed to getPressedOption, returned by getValue.
   */
  private int m_option;
  private KvTextField txtFieldFileName;
  /**
   * Kept in a field because FileChooserInfo reads the selected file from it after the chooser
   * closes.
   */
  private KvFileChooserDialog fileChooser;
  private String m_saveRoots;
  private KvCheckBox chkBoxUseFileSuffix;
  private KvRadioButton rdButtonFirst;
  private KvRadioButton rdButtonLast;
  private KvNumFieldStd numFieldNrOfRecords;
  private KvBooleanGroup m_rdButtonBoolGroup;
  /**
   * Log file extension, read once in the constructor and used both for the chooser filter and for
   * completing chosen paths.
   */
  private String m_extension;


  /**
   * Construct dialog.
   */
  public SpcExportDialog()
  {
    super(2, MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "exportSetupTitle"), true);
    startInterrupted(true);
    buildGUI();
    // Read after buildGUI, which is safe because the extension is only used once the file chooser
    // is opened.
    m_extension = ((SpcGlobalConfig) SpcGlobalConfig.getInstance()).getPdpLogExtension();
    // The dialog is its own button handler, so button presses arrive at getPressedOption.
    setDialogInfoInterface(this);
  }

  /**
   * Create GUI components.
   */
  private void buildGUI()
  {
    KvPanel panelContent = new KvPanel(new KvVerticalFlowLayout());
    getContent().add(panelContent);
    
    /*
     * Panel recording settings
     */

    KvPanel panelRecordingSettings = new KvPanel(new KvVerticalFlowLayout());
    KvTitledBorder border1 = new KvTitledBorder(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "recordingSettingsTitle"));
    panelRecordingSettings.setBorder(border1);
    /*
     * Panel first / last
     */
    KvPanel panelFirstLast = new KvPanel(new FlowLayout(FlowLayout.LEFT));
    // Both radio buttons share this group, so selecting one deselects the other and
    // isExportFromStart only needs to test the first button.
    m_rdButtonBoolGroup = new KvBooleanGroup();
    rdButtonFirst = new KvRadioButton();
    rdButtonFirst.setBooleanGroup(m_rdButtonBoolGroup);
    panelFirstLast.add(rdButtonFirst);
    KvLabel lblFirst = new KvLabel(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "first"));
    panelFirstLast.add(lblFirst);
    
    KvPanel emptyPanel = new KvPanel();
    // 20-pixel-wide spacer that separates the first and last choices.
    emptyPanel.setPreferredSize(20, emptyPanel.getPreferredSize().height);
    panelFirstLast.add(emptyPanel);
    
    rdButtonLast = new KvRadioButton();
    rdButtonLast.setBooleanGroup(m_rdButtonBoolGroup);
    panelFirstLast.add(rdButtonLast);
    KvLabel lblLast = new KvLabel(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "last"));
    panelFirstLast.add(lblLast);
    panelRecordingSettings.add(panelFirstLast);
    
    /*
     * Panel number of records
     */
    KvPanel panelNrOfRecords = new KvPanel(new FlowLayout(FlowLayout.LEFT));
    KvLabel lblNrOfRecords = new KvLabel(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "nrOfRecords"));
    panelNrOfRecords.add(lblNrOfRecords);
    
    numFieldNrOfRecords = new KvNumFieldStd();
    numFieldNrOfRecords.setMinColumns(8);
    // Six digits before the decimal separator and none after allow whole record counts only;
    // setRecorderBufferSize narrows the digit count later.
    numFieldNrOfRecords.setPreComma(6);
    numFieldNrOfRecords.setPostComma(0);
    panelNrOfRecords.add(numFieldNrOfRecords);
    panelRecordingSettings.add(panelNrOfRecords);
    
    panelContent.add(panelRecordingSettings);

    /*
     * Panel file settings
     */
    KvPanel panelFileSettings = new KvPanel(new KvVerticalFlowLayout());
    KvTitledBorder border2 = new KvTitledBorder(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "fileSettingsTitle"));
    panelFileSettings.setBorder(border2);
    
    /*
     * Panel file suffix
     */
    KvPanel panelFileSuffix = new KvPanel(new FlowLayout(FlowLayout.LEFT));
    chkBoxUseFileSuffix = new KvCheckBox(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "addDateTimeToFileName"));
    panelFileSuffix.add(chkBoxUseFileSuffix);
    panelFileSettings.add(panelFileSuffix);
    
    /*
     * Panel file name
     */
    KvPanel panelFileName = new KvPanel(new FlowLayout(FlowLayout.LEFT));
    KvLabel lblFileName = new KvLabel(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "fileName"));
    panelFileName.add(lblFileName);
    
    txtFieldFileName = new KvTextField();
    txtFieldFileName.setPreferredSize(350, txtFieldFileName.getPreferredSize().height);
    txtFieldFileName.addMouseListener(new MouseAdapter()
    {

      public void mousePressed(MouseEvent e)
      {
        // The file name is chosen through the chooser that opens on a mouse press in the field.
        exportFileNameField_actionPerformed();
      }
    });
    panelFileName.add(txtFieldFileName);
    
    panelFileSettings.add(panelFileName);
    panelContent.add(panelFileSettings);
    setHelpID("spc.export");
    pack();
  }

  /**
   * Open the file chooser for the export file.
   */
  final void exportFileNameField_actionPerformed()
  {
    // A new chooser is created on every press, and FileChooserInfo, not this dialog, handles its
    // buttons.
    fileChooser = new KvFileChooserDialog(1, m_saveRoots, new FileChooserInfo());
    // The chooser starts at the file currently named in the text field.
    fileChooser.setSelectedFile(new File(((TextEditorDef) txtFieldFileName).getText()));
    // The filter pattern is an asterisk followed by the extension, so only files ending in the log
    // extension are listed.
    fileChooser.setFilter(new KvFilterItem[] { new KvFilterItem(new StringBuffer("*").append(m_extension).toString()) });
    fileChooser.showDialog();
  }

  public int getValue()
  {
    return m_option;
  }

  public boolean getPressedOption(int option)
  {
    // The option is stored even when false is returned, so getValue always reports the last button
    // pressed.
    m_option = option;
    // Only options 0 and 1 are accepted; any other option returns false.
    if (option == 0 || option == 1)
    {
      return true;
    }
    return false;
  }

  public void setFileName(String fileName)
  {
    txtFieldFileName.setText(fileName);
  }

  public void setUseDateAndTimeFileSuffix(boolean useDateAndTimeFileSuffix)
  {
    ((BooleanDef) chkBoxUseFileSuffix).setState(useDateAndTimeFileSuffix);
  }

  public void setSaveRoots(String saveRoots)
  {
    m_saveRoots = saveRoots;
  }

  public void setNrOfRecords(int nrOfRecords)
  {
    numFieldNrOfRecords.setValue(nrOfRecords);
  }

  public void setRecorderBufferSize(int recorderBufferSize)
  {
    // Entries are accepted only from 1 up to the recorder buffer size.
    Number[] nrOfRecordsPlaus = new Number[] { new Integer(1), new Integer(recorderBufferSize) };
    numFieldNrOfRecords.setPlausibilityRanges(nrOfRecordsPlaus);
    // The digit count follows the buffer size, so a buffer of 5000 allows 4 digits before the
    // separator.
    int nrOfDigits = String.valueOf(recorderBufferSize).length();
    numFieldNrOfRecords.setPreComma(nrOfDigits);
  }

  public void setExportFromStart(boolean exportFromStart)
  {
    if (exportFromStart)
    {
      ((EBooleanGroup)m_rdButtonBoolGroup).setSelectedBooleanButton(rdButtonFirst);
    }
    else
    {
      ((EBooleanGroup)m_rdButtonBoolGroup).setSelectedBooleanButton(rdButtonLast);
    }
  }

  private class FileChooserInfo implements KvDialogInfoInterface
  {
    /**
     * Returns true for every option, but only option 0 copies the selected file back into the text
     * field.
     */
    public boolean getPressedOption(int option)
    {
      if (option == 0)
      {
        String path = fileChooser.getSelectedFile().getAbsolutePath();
        // Only the path is lower-cased, so the test matches only when m_extension is lower-case; a
        // path that already ends with it is kept, and any other path has it appended.
        if (!path.toLowerCase(Locale.ENGLISH).endsWith(m_extension))
        {
          path = new StringBuffer(path).append(m_extension).toString();
        }
        txtFieldFileName.setText(path);
      }
      return true;
    }
  }

  public String getFileName()
  {
    return ((TextEditorDef) txtFieldFileName).getText();
  }

  public boolean isUseDateAndTimeFileSuffix()
  {
    return chkBoxUseFileSuffix.isSelected();
  }

  public boolean isExportFromStart()
  {
    // Because of the shared group, a false result here means the last records are selected.
    return ((KvDialogCheckBox) rdButtonFirst).isSelected();
  }

  public int getNrOfRecords()
  {
    // The field holds a double, and the cast truncates it to a whole record count.
    return (int) numFieldNrOfRecords.getDoubleValue();
  }
}
