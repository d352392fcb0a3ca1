/*
 * Builds a pane that chooses where a log is written (to a file, to a printer or both), together
 * with the output unit format and the number separator. jbInit lays out the widgets and wires item
 * listeners so that toggling either output checkbox enables or disables the inputs that depend on
 * it. The setters call the same handlers with a null event, which keeps the enabled states
 * consistent after changes made in code. Pressing on the name field opens a file chooser, and its
 * callback appends the configured log extension. setPrinterSettings has to come before the user
 * ticks printer logging, because that path opens the printer configurator taken from those
 * settings.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kvs.util.AbstractUnitSelectPanel;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import com.garravan.kemro.kvs.util.UnitSelectPanel;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.util.MultiResourceBundle;

import espial.awt.layout.VFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

/**
 * Konfiguration der Protokollausgabe
 */
public class SetupProtocollingPane extends KvPanel {

    //-------------------------------------------------------------------------

    protected static final Category CAT = Category.getInstance(SetupProtocollingPane.class.getName());

    //-------------------------------------------------------------------------    
    private final class LogDialogInfo implements KvDialogInfoInterface {
        /**
         * Given by setFileChooser right after the chooser is built, and read by getPressedOption
         * for the selected file.
         */
        private KvFileChooserDialog fc;          
        
        public boolean getPressedOption(int OptionCode) {
        	// Only option code 0 copies the chosen path into the name field; true is returned for
        	// every option.
        	if (OptionCode == 0) {
        		String s = fc.getSelectedFile().getAbsolutePath();
        		String suffix = ((SpcGlobalConfig)SpcGlobalConfig.getInstance()).getPdpLogExtension();
        		// The check lower-cases in English. With a lower-case suffix such as ".log", a
        		// selected "RUN.LOG" is kept as is, while "run" becomes "run.log".
        		if (!s.toLowerCase(Locale.ENGLISH).endsWith(suffix)) {
        			s += suffix;
        		}
           		logFileNameField.setText(s);
           	}
        	return true;
        }
        
		public void setFileChooser(KvFileChooserDialog fileChooser) {
			fc = fileChooser;			
		}   
    } 
    //-------------------------------------------------------------------------    

    Insets insets = new Insets(5, 5, 5, 5);
    protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected GridLayout gridLayout3 = new GridLayout();
    /**
     * Disabled in jbInit and enabled only while file logging is selected.
     */
    protected KvTextField logFileNameField = new KvTextField();
    protected KvVerticalFlowLayout mainLayout = new KvVerticalFlowLayout();
    protected GridLayout gridLayout4 = new GridLayout();
    protected AbstractUnitSelectPanel formatPanel;
    protected GridLayout gridLayout2 = new GridLayout();
    protected KvPanel protocolPanel = new KvPanel();
    protected KvPanel storagePanel = new KvPanel();
    protected KvPanel storagePanelFile = new KvPanel();
    protected KvPanel storagePanelPrinter = new KvPanel();
    protected GridLayout storagePanelLayout = new GridLayout();
    protected KvCheckBox fileLogging = new KvCheckBox();
    protected GridLayout storagePrinterLayout = new GridLayout(1, 2);
    protected KvCheckBox printerLogging = new KvCheckBox();
    protected KvCheckBox printPortrait = new KvCheckBox();
    protected KvCheckBox printLandscape = new KvCheckBox();
    static final String BASE_NAME =
        "com.garravan.kemro.kvs.pdp.text.pdpMaskTx";
    /**
     * Root folders from SpcGlobalConfig that limit the file chooser. The chooser is not opened
     * when checking them gives no roots.
     */
    protected String saveRoots;
    protected KvTitledBorder borderLogging = new KvTitledBorder("");
    private KvsTextSelectList m_separatorBox = new KvsTextSelectList();
    /**
     * While true, the format and separator inputs stay disabled whatever the logging checkboxes
     * show.
     */
    private boolean m_lockFields = false;
    /**
     * Source of the printer configurator that printerLogging_actionPerformed opens.
     */
    private PrinterSettings m_settings;

    //-------------------------------------------------------------------------

    public SetupProtocollingPane() {
        super();
        try {   
            // A custom unit panel set globally takes the place of a new UnitSelectPanel. In that
            // case every pane built here uses that same static instance.
            formatPanel = (AbstractUnitSelectPanel) 
            (AbstractUnitSelectPanel.customUnitSelectPanel != null ? 
                    AbstractUnitSelectPanel.customUnitSelectPanel : new UnitSelectPanel());
            // jbInit lays out formatPanel, so formatPanel has to be assigned first.
            jbInit();

            SpcGlobalConfig cfg = (SpcGlobalConfig)SpcGlobalConfig.getInstance();
            saveRoots = cfg.getPdpSaveRoots();

            updateText();
        } catch (Exception ex) {
            // A failure only goes to the debug log. The pane may then lack its save roots or label
            // texts, since the steps after the failure are skipped.
            CAT.debug("PDP-Info:", ex);
        }
    } 

    //-------------------------------------------------------------------------

    public void updateText() {
        borderLogging.setTitle(MultiResourceBundle.getStringResource(BASE_NAME,
                "logging"));

        fileLogging.setText(MultiResourceBundle.getStringResource(BASE_NAME,
                "toFile"));
        printerLogging.setText(MultiResourceBundle.getStringResource(BASE_NAME,
                "toPrinter"));

        printLandscape.setText(MultiResourceBundle.getStringResource(BASE_NAME,
                "landscape"));
        printPortrait.setText(MultiResourceBundle.getStringResource(BASE_NAME,
                "portrait"));
    }

    //-------------------------------------------------------------------------

    /**
     * Behandelt Aktion die Protokoll wird in eine Datei gespeichert
     * @param e 
     */
    void fileLogging_actionPerformed(ItemEvent e) {
        // The name field follows the file checkbox alone. Format and separator are enabled when
        // either output is on and the fields are not locked.
        logFileNameField.setEnabled(fileLogging.isSelected());

        formatPanel.setEnabled((fileLogging.isSelected() || printerLogging.isSelected()) && !m_lockFields);
        m_separatorBox.setEnabled((fileLogging.isSelected() || printerLogging.isSelected()) && !m_lockFields);
        formatPanel.repaint();
        m_separatorBox.repaint();
        fileLogging.repaint();
        
        String suffix = ((SpcGlobalConfig)SpcGlobalConfig.getInstance()).getPdpLogExtension();
        String s = logFileNameField.getText().trim();
        // An empty name becomes "default" plus the configured extension, for example "default.log"
        // for ".log". This also happens when file logging is switched off.
        if (s.length() == 0) {
        	logFileNameField.setText("default" + suffix);
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Behandelt Aktion die Protokoll wird über Drucker ausgegeben
     */
    void printerLogging_actionPerformed(ItemEvent e) {
        // Only a user toggle that turns printing on opens the printer dialog. setLogPrinter passes
        // null and skips it.
        if (e != null && printerLogging.getState()) {
            PrinterConfigurator printConfig = (PrinterConfigurator)m_settings.getConfigurator();
            printConfig.setStoreOnClose(false);         
            printConfig.startInterrupted(true);
            printConfig.setImagePrintEnabled(false);
            printConfig.showDialog();
            
            // Any result other than option 0 unticks printer logging again and returns before the
            // dependent inputs are recomputed.
            if (printConfig.getOption() != 0) {
                printerLogging.setState(false);
                return;
            }            
        }
        
        formatPanel.setEnabled((fileLogging.isSelected() || printerLogging.isSelected()) && !m_lockFields);
        m_separatorBox.setEnabled((fileLogging.isSelected() || printerLogging.isSelected()) && !m_lockFields);
        // The orientation boxes can be changed only while printer logging is selected.
        printLandscape.setEnabled(printerLogging.isSelected());
        printPortrait.setEnabled(printerLogging.isSelected());
        m_separatorBox.repaint();
        formatPanel.repaint();
        printerLogging.repaint();
    }

    //-------------------------------------------------------------------------

    /**
     * Merke die Einstellungen zum Ausdruck intern
     * @param settings Druckeinstellungen
     */
    public void setPrinterSettings(PrinterSettings settings) {
        m_settings = settings;
    }

    //-------------------------------------------------------------------------

    /**
     * Behandelt Aktion den Protokolldateinamen zu setzen
     */    
    void logFileNameField_actionPerformed() {

        // The roots are checked before any dialog opens. With none found, a message from the PDP
        // resource file is shown instead.
        File[] roots = KvsFileUtils.getSharedInstance().checkRootFiles(saveRoots);
        if(roots.length == 0){
            KvMessageDialog.showMessage(MultiResourceBundle.getStringResource(
                    PdGlobalConfig.propFileName, "noRootFiles"), "", true, null);
            return;
        }
        
        KvFileChooserDialog fc = null;
        
		// The chooser and its callback refer to each other. So the callback is created first,
		// passed to the chooser's constructor, and then handed the finished chooser.
		LogDialogInfo layer = new LogDialogInfo();
		
		fc= new KvFileChooserDialog(1, saveRoots, layer);
		
		layer.setFileChooser(fc);
		       
        
        fc.setHelpID("Pdp.FileChooserSave");
        fc.showDialog();
    }

    //-------------------------------------------------------------------------

    private void jbInit() {
        mainLayout.setHgap(0);
        mainLayout.setVgap(0);
        this.setLayout(mainLayout);
        storagePanelPrinter.setLayout(storagePrinterLayout);
        // Both checkboxes send item changes to the same handlers that the setters call, so user
        // and code changes update the inputs alike.
        fileLogging.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    fileLogging_actionPerformed(e);
                }
            });
        printerLogging.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    printerLogging_actionPerformed(e);
                }
            });

        // A press on the name field opens the chooser only while file logging is ticked.
        logFileNameField.addMouseListener(new MouseAdapter() {
        	    public void mousePressed(MouseEvent e) {
        	        if (fileLogging.isSelected()) {
        	            logFileNameField_actionPerformed();
        	        }
        	    }
        	});

        KvBooleanGroup group = new KvBooleanGroup();
        printLandscape.setBooleanGroup(group);
        printPortrait.setBooleanGroup(group);
        KvPanel tmpPanel = new KvPanel();
        tmpPanel.add(printerLogging, BorderLayout.NORTH);
        storagePanelPrinter.add(tmpPanel, null);

        gridLayout4.setHgap(20);
        storagePanelFile.setLayout(gridLayout4);
        tmpPanel = new KvPanel();
        tmpPanel.add(fileLogging, BorderLayout.NORTH);
        KvPanel tmpPanel2 = new KvPanel(new BorderLayout());
        tmpPanel2.add(logFileNameField, BorderLayout.NORTH);
        storagePanelFile.add(tmpPanel, null);
        storagePanelFile.add(tmpPanel2, null);
        gridLayout3.setHgap(20);
        // Two rows: the file option with its name field above, the printer option below.
        storagePanelLayout.setRows(2);
        storagePanelLayout.setColumns(1);
        storagePanel.setLayout(storagePanelLayout);
        storagePanel.add(storagePanelFile, null);
        storagePanel.add(storagePanelPrinter, null);
        storagePanel.setBorder(new KvEmptyBorder(0, 5, 0, 0));
        logFileNameField.setEnabled(false);
        gridLayout2.setRows(2);
        gridLayout2.setColumns(1);
        gridLayout2.setVgap(5);
        borderLogging.setInnerInsets(insets);
        protocolPanel.setBorder(borderLogging);
        protocolPanel.setLayout(gridBagLayout1);
        // With no relative units defined, the absolute/relative choice in the format panel is
        // hidden.
        if (KUnit.getRelUnitCnt() <= 0) {
       		formatPanel.hideAbsRelCheckbox();
        }
        
       	KvPanel panel = new KvPanel(new GridLayout(1, 2, 14, 0));
       	panel.add(formatPanel);
        // Format and separator share grid row 2, and the storage options span two columns in row 0
        // above them.
        protocolPanel.add(panel, new GridBagConstraints2(0, 2, 1, 1, 1.0, 1.0,
                10, 2,
                new Insets(0, 0, 0, 0), 0, 0));
        
        protocolPanel.add(storagePanel, new GridBagConstraints2(0, 0, 2, 1,
                1.0, 1.0, 10,
                2, new Insets(0, 0, 0, 0), 0, 0));
        this.add(protocolPanel, BorderLayout.CENTER);

        KUnit.Type unitType1 = new KUnit.Type(0);
        unitType1.setType(1);
        unitType1.setType(2);
        unitType1.setType(3);
               
        KvDefaultListModel model = new KvDefaultListModel();
        // The order of these three entries (default, dot, comma labels) is the index that
        // getSeparator returns and setSeparator takes.
        model.addData(MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "defaultSeparatorLabel"));
        model.addData(MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "dotSeparatorLabel"));
        model.addData(MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "commaSeparatorLabel"));
       
        m_separatorBox.setModel(model);
        KvLabel label = new KvLabel(MultiResourceBundle.getStringResource(
                PdGlobalConfig.propFileName, "separatorTitle"));
        KvPanel tmpPanel3 = new KvPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        KvPanel tmpPanel4 = new KvPanel(new VFlowLayout(1, 0, 0, 0));
        label.setJustification(32);
        tmpPanel4.add(label);
        tmpPanel4.add(m_separatorBox);
        tmpPanel3.add(tmpPanel4);
        
        panel.add(tmpPanel3);
        
    }

    //-------------------------------------------------------------------------

    /**
     * Abfrage ob Protokoll in Datei gespeichert wird
     * @return true: Protokoll wird in Datei gespeichert
     */
    public boolean isLogToFile() {
        return fileLogging.isSelected();
    }

    //-------------------------------------------------------------------------
     
    /**
     * Setzt ob Protokoll in Datei gespeichert wird
     * @param state true: Protokoll wird in Datei gespeichert
     */
    public void setLogToFile(boolean state) {
        fileLogging.setState(state);
        // The null event reuses the user handler to refresh the enabled states, and it also fills
        // in the default file name when the field is empty.
        fileLogging_actionPerformed(null);
    }

    //-------------------------------------------------------------------------

    /**
     * Abfrage ob Protokoll auf Drucker gespeichert wird
     * @return true: Protokoll wird auf Drucker gespeichert
     */
    public boolean isLogPrinter() {
        return printerLogging.isSelected();
    }

    //-------------------------------------------------------------------------

    /**
     * Setzt ob Protokoll auf Drucker gedruckt wird
     * @param state true: Protokoll wird auf Drucker gedruckt
     */
    public void setLogPrinter(boolean state) {
        printerLogging.setState(state);
        // The null event skips the printer dialog and only refreshes the enabled states of the
        // format, separator and orientation inputs.
        printerLogging_actionPerformed(null);
    }

    //-------------------------------------------------------------------------

    /**
     * Ermitteln den Namen einer Protokolldatei
     * @return Name der Protokolldatei
     */
    public String getFileName() {
        return logFileNameField.getText();
    }

    //-------------------------------------------------------------------------

    /**
     * Setzt den Namen einer Protokolldatei
     * @param fileName Name der Protokolldatei
     */
    public void setFileName(String fileName) {
        logFileNameField.setText(fileName);
    }

    //-------------------------------------------------------------------------

    /**
     * Setzt die Formatierung der Datenausgabe
     * @param format Formatierung der Datenausgabe
     * @see UnitSelectPanel
     */
    public void setFormat(int format) {
        formatPanel.setUnitMode(format);
    }

    //-------------------------------------------------------------------------

    /**
     * Erfragt die Formatierung der Datenausgabe
     * @return Formatierung der Datenausgabe
     * @see UnitSelectPanel
     */
    public int getFormat() {
        return formatPanel.getUnitMode();
    }

    //-------------------------------------------------------------------------

    public void cleanUp() {
    }

    //-------------------------------------------------------------------------

    public void setPrintPortrait(boolean portrait) {
        printPortrait.setState(portrait);
        // Both boxes are set so that the opposite orientation is cleared explicitly.
        printLandscape.setState(!portrait);
    }
    
    //-------------------------------------------------------------------------

    public boolean isPrintPortrait() {
        return true;
    }

    //-------------------------------------------------------------------------

    public int getSeparator() {
        // -1 or an index into the three separator entries added in jbInit, depending on what the
        // list reports when nothing is selected.
        return m_separatorBox.getSelectedIndex();
    }

    //-------------------------------------------------------------------------

    public void setSeparator(int separator) {
        m_separatorBox.setSelectedIndex(separator);
    }

    //-------------------------------------------------------------------------
    
    public void lockField(boolean lock) {
    	m_lockFields = lock;
    	// Unlocking enables both inputs directly. The checkbox handlers recompute them from the
    	// logging selection on their next call.
    	formatPanel.setEnabled(!lock);
    	m_separatorBox.setEnabled(!lock);
    }
}
