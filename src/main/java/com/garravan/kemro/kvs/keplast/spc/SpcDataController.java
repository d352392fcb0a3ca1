/*
 * Relays status and data events from the SPC provider to a file-log controller and a printer-log
 * controller, and turns their protocol errors into a message dialog. Both controllers are built in
 * the constructor with this instance and the mask. The last status value received is kept in
 * m_state and decides whether changed file or print settings take effect at once. Status changes,
 * reset, signalNew and deferred state changes run under a private lock object, while the file and
 * print setting methods lock on the controller they change. Format and separator changes go to
 * both controllers and are also written to Config.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kvs.keplast.spc.util.ISpcChangedListener;
import com.garravan.kemro.kvs.keplast.spc.widgets.SpcStatusBar;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.pdp.util.state.PdContext;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kvs.util.IOMsgFactory;
import com.garravan.kemro.kvs.util.IOMsgInterface;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.event.PdStatusChangedEvent;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.io.IOException;
import java.util.EventObject;
import java.util.Locale;

// ----------------------------------------------------------------------------
// class SpcDataController
//
// Controls status and data changes from the spc provider and forwards them to
// the file log and printer log controllers. Access to the controllers is
// synchronised, as logging and printing may run in other threads.
// ----------------------------------------------------------------------------
public class SpcDataController implements ISpcChangedListener, KChangeListener {
  // ----------------------------------------------------------------------------
  // private members
  // ----------------------------------------------------------------------------
  static final String PRINTHEADER = "/com/garravan/kemro/kvs/pdp/PrintHeader.xml";
  /**
   * Logger used when the mask's state machine rejects the error event in protocolError.
   */
  private static Category CAT = Category.getInstance(SpcDataController.class.getName());
  
  static String BASE_NAME = "com.garravan.kemro.kvs.pdp.text.pdpMaskTx";
  /**
   * Supplies the context and status bar that protocolError uses.
   */
  SpcMask m_mask;
  // own object used for synchronisation
  private Object LOCK = new Object();
  // use the IOMsgGenerator to get real error messages
  static IOMsgInterface m_ioMsgGen = IOMsgFactory.getIOMsgGenerator();

  private SpcFileLogDataController m_fileController;
  private SpcPrinterLogDataController m_printerController;

  /** current state of this controller */
  private int m_state = 0;
  // ----------------------------------------------------------------------------
  // constructor
  // ----------------------------------------------------------------------------
  public SpcDataController(SpcMask mask) {
    // Each controller gets this instance and the mask.
    m_fileController = new SpcFileLogDataController(this,mask);
    m_printerController = new SpcPrinterLogDataController(this,mask);
    m_mask = mask;
  }
  
  // ----------------------------------------------------------------------------
  // callback providing status changes
  // ----------------------------------------------------------------------------
  public void spcStatusChanged(PdStatusChangedEvent ev) {
    try {
      // The event source must be an Integer; any other type throws here before m_state is
      // assigned, so the previous state is kept and the empty catch leaves both controllers
      // untouched. A value other than 0 or 1, such as 2, is stored but starts or stops nothing.
      m_state = ((Integer)((EventObject)ev).getSource()).intValue();
      synchronized (LOCK) {
        // 1: started
        if (m_state == 1) {
          // Only enabled controllers are started or stopped; a disabled one stays idle.
          if (m_fileController.isEnabled())
            m_fileController.start();
          if (m_printerController.isEnabled())
            m_printerController.start();
        }

        // 0: stopped
        if (m_state == 0) {
          if (m_fileController.isEnabled())
            m_fileController.stop();
          if (m_printerController.isEnabled())
            m_printerController.stop();
        }
      }
    } catch (Exception e) {}; // catch possible ClassCastExceptions                               
  }

  public void reset() {
    // Holding the lock keeps a reset from interleaving with a start or stop of the controllers.
    synchronized (LOCK) {
      m_fileController.reset();
      m_printerController.reset();
    }
  }
  
  /**
   * Format and separator are read from the file controller alone; the setters keep both
   * controllers in step.
   */
  public int getFormat() {
    return m_fileController.getFormat();
  }
  
  public int getSeparator() {
    return m_fileController.getSeparator();
  }

  public void setFormat(int f) {
    m_printerController.setFormat(f);
    m_fileController.setFormat(f);
    // Persisted under this key only after both controllers have the new value.
    Config.writeIntProperty("PdpLogFormat",f);
  }
  
  public void setSeparator(int sep) {
    m_printerController.setSeparator(sep);
    m_fileController.setSeparator(sep);
    Config.writeIntProperty("PdpLogSeparator", sep);
  }
  
  public PrinterSettings getPrinterSettings() {
    return m_printerController.getPrinterSettings();
  }
    
  public String getFullFileName() {
    return m_fileController.getFullFileName();
  }

  public String getFileName() {
    return m_fileController.getFileName();
  }

  public boolean isToFile() {
    return m_fileController.isEnabled();
  }
  
  public boolean isPrint() {
    return m_printerController.isEnabled();
  }
  
  /**
   * Reports event 2 to the mask's context first; if the state machine throws
   * IllegalStateException, the error is logged and correctStateMachine(2) is called instead. A
   * dialog title and message are then chosen from errorNo.
   */
  public void protocolError(int errorNo, IOException ioException) {
    try {
      ((PdContext)m_mask.getContext()).processEvent(2);
    } catch (IllegalStateException ise) {
      ise.printStackTrace();
      CAT.info("illegal state in statemachine, correct state", ise);                
      ((PdContext)m_mask.getContext()).correctStateMachine(2);
    }
    
    String sMessage = null;
    String sTitle = null;
    switch (errorNo)
    {
    // Codes 1 and 2 turn the exception's message into a readable text through the IO message
    // generator and append ';' and the file name, so ioException must not be null for them.
    case 1:
    case 2:
      {
      // ordinary IOException
      sTitle = MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "flashErrorTitle");
      sMessage = 
        m_ioMsgGen.getMessage(ioException.getMessage()) + ';' +
        m_fileController.getFileName();    
      break;
      }
    // Besides the dialog, a printer error switches off the printer indicator in the status bar.
    case 3:
      {
        ((SpcStatusBar)m_mask.getStatusBar()).setLogPrinter(false);
      // something is wrong with printer
      sTitle = 
        MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "printErrorTitle");
      sMessage =
        MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "printError");
      break;
      }    
    case 4:
      {
      // log size limit has been reached
      sTitle = 
        MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "flashFullTitle");
      sMessage = 
        MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "logSizeReached");
      break;
      }
    case 5:
      {
      // Couldn't create the directory for the text file.      
      sTitle = 
        MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "flashErrorTitle");
      sMessage =
        MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "errorCreateDir")+
        ';' + m_fileController.getFileName();
      break;
      }
    }
    
    // For an errorNo outside 1 to 5, both strings stay null and the dialog is still shown.
    KvMessageDialog.showMessage(sMessage, sTitle, false,null);
  }
  
  public void signalNew() {
    synchronized (LOCK) {
      // Only the file controller is told about this; the printer controller is not.
      m_fileController.signalNew();
    }
  }
  
  public boolean isPrintPortrait() {
    return m_printerController.isPrintPortrait();
  }
  
  public void init() {
    // The file controller is initialised only when file logging is enabled; the printer controller
    // always is.
    if (m_fileController.isEnabled())
      m_fileController.init();
    m_printerController.init();
  }
  
  public void spcDataChanged(PdDataChangedEvent ev) {
    // Data is passed on without taking the lock, file controller first.
    m_fileController.dataChanged(ev);
    m_printerController.dataChanged(ev);
  }
  
  public void stateChanged(final KChangeEvent e) {
    // The change is handed to Utilities.invokeLater and handled later under the lock, which is why
    // e is final.
    Utilities.invokeLater(new Runnable() {
      public void run() {
        synchronized (LOCK) {
          m_fileController.stateChanged(e);
          m_printerController.stateChanged(e);
        }
      }
    });
  }
  
  /**
   * Case 1: logging is on and is turned off, so the file is closed, logging disabled and the name
   * stored. Case 2: logging stays on, and only a name that differs ignoring case, such as "a.txt"
   * against "b.txt", closes the file and marks it for reopening; "LOG.TXT" against "log.txt"
   * changes nothing. Case 3: logging was off, so the flag and name are taken over and the file is
   * marked for opening if logging is now on.
   */
  public void setFileSettings(boolean isLogToFile, String fileName) { 
    boolean notifyStarted = false;
    synchronized (m_fileController) { 
      if (m_fileController.isEnabled()) {
          if (!isLogToFile) {
            // file is being logged. disable logging
            m_fileController.closeFile();
            m_fileController.setEnabled(isLogToFile);
            m_fileController.setFileName(fileName);
          } else {
            // file is being logged yet
            if ( ! m_fileController.getFileName().toLowerCase(Locale.ENGLISH).equals(
                fileName.toLowerCase(Locale.ENGLISH)) ) 
            {
              // new file was selected.
              m_fileController.closeFile();
              m_fileController.setFileName(fileName);
              notifyStarted = true;
            }
          }
      } else { // log has not been enabled before
        m_fileController.setEnabled(isLogToFile);
        m_fileController.setFileName(fileName);
        notifyStarted = isLogToFile;
      }
      
      // open the file if logging is active and running
      if (notifyStarted && m_fileController.isEnabled() && m_state == 1) {
        // The file is opened only while the provider is started (m_state 1); otherwise it is left
        // for a later start.
        m_fileController.openFile();
      }
    }
  }
  
  /**
   * Turning off active printing first prints what remains in the buffer through print(null, true)
   * and then finishes. Orientation and the enabled flag are then set. If print is true while
   * started, a new header is printed, also when printing was already enabled.
   */
  public void setPrintSettings(boolean print, boolean isPortrait) {
    
    synchronized (m_printerController) {
      // end printing if currently running
      if (m_printerController.isEnabled() && !print) {
        // print rest of buffer
        m_printerController.print(null,true);
        m_printerController.finish();
      }
      
      // set parameters
      m_printerController.setPrintPortrait(isPortrait);
      m_printerController.setEnabled(print);
      
      // start printing with a new header if running
      if (print && m_state == 1) {
        m_printerController.printHeader();
      }
    }
  }
  
}
