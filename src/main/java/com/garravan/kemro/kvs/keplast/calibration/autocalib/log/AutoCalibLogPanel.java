package com.garravan.kemro.kvs.keplast.calibration.autocalib.log;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kvs.keplast.calibration.autocalib.util.IConstantsCalibration;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.widgets.KTabPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.utils.SystemInfo;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

/**
 * Auto Calibration Settings -> tab log<br<br>
 */
public class AutoCalibLogPanel
   extends KTabPanel
   implements ValueChangedListener, IConstantsCalibration
{

   /** reference of hmi system <code>HmiSystemService</code> */
   private static HmiSystemService hmiSysService = HmiSystemService.getService();
   /** reference of the used language resource bundle */
   protected KPResourceBundle textBundle =
      KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
   /** absolute path of the log file which should been shown */
   private static final String sLOGFILE_PATH =
      SystemInfo.getInstance().getApplPath() + "protocol/log/autocalib/autocalib.log";
   /** <code>StringBuffer</code> with the log text from log file */
   private StringBuffer strbufferRead = new StringBuffer(255);
   /**
    * Reused for each formatted log line, so a refresh does not allocate a new buffer per line.
    */
   private StringBuffer strBufferLine = new StringBuffer(127);
   /** scrollable panel with the log text in an <code>KvTextAreaStd</code> */
   private KvTextAreaStd noteArea;
   /** panel which has the text area in it */
   private KvPanel panelTextView = new KvPanel();
   /** scrollbar stuff */
   private KvScrollPanel scrollPanel;
   /** padding between border and content */
   private KvEmptyBorder emptyBorderCont = new KvEmptyBorder();
   /** padding between border at the panel */
   private KvEmptyBorder emptyBorderMain = new KvEmptyBorder(10, 10, 10, 1);
   /** reader for log file */
   private BufferedReader bufferedReader;
   /** variable for the signaling a changed log file from server */
   private KVariable kVarLogFileChanged;
   /** vector with all used <code>KVariable</code> */
   private Vector vectVariables = new Vector(1);
   /** file handle of log file on server */
   private FileHandle fhandleLogFile;

   /**
    * Creates a new instance of AutoCalibLogPanel
    */
   public AutoCalibLogPanel() {
      super();
      setBorder(emptyBorderMain);
      sTabTitle = textBundle.getString("ltabLog");

      emptyBorderCont.setOuterInsets(0, 0, 0, 5);
      emptyBorderCont.setInnerInsets(5, 5, 5, 5);
      panelTextView.setBorder(emptyBorderCont);
      noteArea = new KvTextAreaStd(true, false);
      noteArea.setEditable(false);
      panelTextView.add(noteArea);
      scrollPanel = new KvScrollPanel(panelTextView);
      add(scrollPanel, BorderLayout.CENTER);

      // register for changed log file
      try {
         // The server counter changes whenever the log file is rewritten; its change events
         // trigger a reload.
         kVarLogFileChanged =
            HmiVariableService.getService().getVariable(
               "AutoCalibration1.sv_iLogFileChanged"
            );
         // Added to the group even though registration may still fail below, so the group is
         // always built from this vector.
         vectVariables.addElement(kVarLogFileChanged);
         HmiVariableService.registerVariable(
            kVarLogFileChanged,
            null,
            this,
            KNumber.class);
      }
      catch (Exception e) {
         // Without this variable the panel still reloads the log each time the tab is shown.
         LOG_AC.error(
            "AutoCalibLogPanel: registering of changed counter failed - "
            + e.getMessage()
         );
      }

      try {
         // The hash code gives each panel instance its own group name.
         commGroup = HmiVariableService.getService().addGroup(new StringBuffer(String.valueOf(this.hashCode())).toString(),
                                                              vectVariables);
      }
      catch (Exception e) {
         if (bDEBUG_AUTO_CALIB) {
            e.printStackTrace();
         }
      }
   } // constructor


   /**
    * The log file will been red from the server's file system and will been
    * shown in the panel. If the file could not be read a message will give
    * the user an information about why it is failed.
    */
   private void readLogFile() {
      // Starts at 1 so an empty or failed read still reserves one line of height.
      int iLineCnt = 1;
      // The text is rebuilt from scratch on each read; old content is dropped.
      strbufferRead.setLength(0);

      try {
         int iBytesRead = 0;
         // Any failure to open the file falls into the outer catch, which shows the "not found"
         // text.
         fhandleLogFile = hmiSysService.fileOpen(sLOGFILE_PATH, 1);
         int iLenToRead = 5000;
         byte[] bytesRead = null;
         byte[] bytesBuffer = null;

         try {
            do {
               // The file is read in chunks of 5000 bytes and appended to bytesRead.
               bytesBuffer = hmiSysService.fileRead(fhandleLogFile, iLenToRead);
               iBytesRead = bytesBuffer.length;

               // The array grows by a full copy for each chunk, e.g. three full chunks give 5000,
               // 10000 and then 15000 bytes.
               if (iBytesRead > 0) {
                  if (bytesRead == null) {
                     bytesRead = new byte[bytesBuffer.length];
                     System.arraycopy(bytesBuffer, 0, bytesRead, 0, bytesRead.length);
                  }
                  else {
                     byte[] bytesHelp = new byte[bytesRead.length + bytesBuffer.length];
                     System.arraycopy(bytesRead, 0, bytesHelp, 0, bytesRead.length);
                     System.arraycopy(bytesBuffer,
                                      0,
                                      bytesHelp,
                                      bytesRead.length,
                                      bytesBuffer.length);
                     bytesRead = bytesHelp;
                  }
               }
            }
            while (iBytesRead == iLenToRead);

            // If no bytes were read, bytesRead is still null, this throws, and the inner catch
            // skips display without showing the "not found" text.
            BufferedInputStream inStrm = new BufferedInputStream(new ByteArrayInputStream(bytesRead));
            bufferedReader = new BufferedReader(new InputStreamReader(inStrm));
            String sHelp = null;

            try {
               // Lines of 29 characters or fewer are skipped; the lines after them are still read.
               while ((sHelp = bufferedReader.readLine()) != null) {
                  if (sHelp.length() <= 29) {
                     continue;
                  }
                  strBufferLine.setLength(0);
                  // Characters 3 to 12 (the date) are followed by two blanks and characters 14 to
                  // 28 (the time onwards).
                  strBufferLine.append(sHelp.substring(3, 13));
                  strBufferLine.append("  ");
                  strBufferLine.append(sHelp.substring(14, 29));
                  strBufferLine.append(sHelp.substring(29, sHelp.length()));
                  strBufferLine.append("\n");
                  strbufferRead.append(strBufferLine.toString());
                  iLineCnt++;
               }

            }
            catch (IOException e) {
               if (bDEBUG_AUTO_CALIB) {
                  e.printStackTrace();
               }
            }

            // Skipped if an exception occurs above; the reader only wraps memory, so no file
            // handle is left open.
            bufferedReader.close();
         }
         catch (EOFException e) {
            if (bDEBUG_AUTO_CALIB) {
               e.printStackTrace();
            }
         }
         catch (Exception e) {
            if (bDEBUG_AUTO_CALIB) {
               e.printStackTrace();
            }
         }

         // Runs after both inner catches, so the server handle is closed whether or not parsing
         // succeeded.
         hmiSysService.fileClose(fhandleLogFile);
      }
      catch (Exception e) {
         strbufferRead.append(textBundle.getString("ltxtLogNotFound"));
         LOG_AC.warn("AutoCalibLogPanel: logfile (" + sLOGFILE_PATH
                     + " not found - " + e.getMessage()
         );
      }

      noteArea.setText(strbufferRead.toString());
      // The height grows with the line count, e.g. 40 lines at font size 12 give 40 * 17 = 680
      // pixels; a width of -1 is passed on unchanged.
      panelTextView.setPreferredSize(-1,
                                     iLineCnt
         * (noteArea.getFont().getSize() + 5)
      );
      // Both panels must be revalidated so the scroll range matches the new height.
      panelTextView.validate();
      scrollPanel.validate();
   } // readLogFile


   public void valueChanged(ValueChangedEvent event) {
      // Reason 0 is the only one that triggers a reload, and only while the tab is visible; a
      // hidden tab reloads in onTabShow instead.
      if ((event.getReason() == 0) && isShowing()) {
         readLogFile();
      }
   } // valueChanged

   /**
    * Set the given locale for ressources in this panel.
    * @param locale given locale
    */
   public void changeLocale(Locale locale) {
      // Only the bundle and the tab title are updated; already loaded log text keeps its old
      // language until the next read.
      textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
      sTabTitle = textBundle.getString("ltabLog");
   } // changeLocale

   /**
    * nacessary if overwrite a <code>KTabPanel</code>
    */
   protected void onTabShow() {
      // Each time the tab is shown, the whole file is read again from the server.
      readLogFile();
   }

   /** Returns the associated help topic id. */
   public String getHelpIDNode() {
      return "log";
   }

}
