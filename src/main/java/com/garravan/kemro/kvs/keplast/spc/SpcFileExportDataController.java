/*
 * Exports SPC measurement data recorded for a pre profile and a post profile to a delimited text
 * file, on a background thread. The controller loads the export settings from Config when it is
 * built, and its setters and exportToFile write changed settings back. exportToFile starts a
 * DataWriter thread. Holding the controller's lock, that thread creates the file, writes a header,
 * then reads and synchronises the recorded data. addNewData formats rows into the shared
 * StringWriter m_tempWriter, and writeTableData copies that buffer into the file. The file is
 * closed and the mask's data updates are restored even when a step fails.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kvs.keplast.spc.model.SpcFirstColNumber;
import com.garravan.kemro.kvs.keplast.spc.util.SpcGlobalRecorderChangedHandler;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.PdMessData;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.MemoryErrorLogger;
import com.garravan.util.MultiResourceBundle;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Locale;

public class SpcFileExportDataController extends AbstractFileDataExportController {
    
    /**
     * Fallback name passed to readFileName when none is stored under SPC_EXPORT_FILENAME.
     */
    private static final String DEFAULT_FILENAME = "spcExportDefault";
    
    /**
     * Config keys under which the export settings persist; the production key is only read here
     * and supplies the production text used in the file name and the header.
     */
    private static final String SPC_EXPORT_FILENAME = "SpcExportFilename";
    private static final String SPC_EXPORT_USE_DATETIME_SUFFIX = "SpcExportUseDateTimeSuffix";
    private static final String SPC_EXPORT_NR_OF_RECORDS = "SpcExportNrOfRecords";
    private static final String SPC_EXPORT_FROM_START = "SpcExportFromStart";
    private static final String SPC_EXPORT_FILEPRODUCTION = "PdpLogProduction";
    /**
     * Key of the column separator, which follows every field of the header and data lines,
     * including the last.
     */
    private static final String DELIMITER = "Delimiter";
    
    /**
     * True from the moment exportToFile is called until the DataWriter thread's finally block
     * resets it.
     */
    private boolean m_exportActive;
    /**
     * Upper limit for m_nrOfRecords: the smaller of the pre and post profile capacities, or 10000
     * if reading them fails.
     */
    private int m_recorderBufSize;
    private int m_nrOfRecords;
    
    private String m_fileName;
    private boolean m_useDateAndTimeFileSuffix;
    private String delimiter = ";";
    /**
     * Collects the header and then the data rows before they are copied to the file; createFile
     * creates it and closeFile sets it to null, so it exists only during an export.
     */
    private StringWriter m_tempWriter;
    
    /**
     * Only read from config and returned by getSaveRoots; the export itself does not use it.
     */
    private String m_saveRoots;
    
    /**
     * Set when a production start counter is configured; it adds the production text to the file
     * name suffix and the header line.
     */
    private boolean m_useProduction = false;
    
    private boolean m_fromStart;
    
    public SpcFileExportDataController( SpcMask mask ) {
        super( mask );

        m_exportActive = false;
        
        this.setEnabled( true );
        SpcGlobalConfig config = (SpcGlobalConfig)SpcGlobalConfig.getInstance();
        m_useProduction = config.getSpcProdStartCounter() != null;
        
        delimiter = Config.getStringProperty(DELIMITER, ";");
        
        m_fileName = readFileName( SPC_EXPORT_FILENAME, DEFAULT_FILENAME );
        m_useDateAndTimeFileSuffix = 
            Config.getBooleanProperty( SPC_EXPORT_USE_DATETIME_SUFFIX, true );
        
        // Defaults are 1000 records and fromStart false when nothing is stored; exportToFile
        // replaces both with the values it is given.
        m_nrOfRecords = Config.getIntProperty( SPC_EXPORT_NR_OF_RECORDS, 1000 );
        m_fromStart = Config.getBooleanProperty( SPC_EXPORT_FROM_START, false );
        
        m_saveRoots = config.getPdpSaveRoots();
        
        try {
          m_recorderBufSize = HmiPdpService.getService().getPdMaxValueCnt(
              SpcGlobalRecorderChangedHandler.getInstance( m_mask ).getProfileId_Pre() );
          // The smaller capacity is kept, e.g. 5000 and 3000 give 3000, because exportToFile
          // clamps one record count that is then used for both profiles.
          m_recorderBufSize = Math.min( m_recorderBufSize, HmiPdpService.getService()
              .getPdMaxValueCnt( SpcGlobalRecorderChangedHandler.getInstance( m_mask )
                  .getProfileId_Post() ) );
        } catch (Exception e) {
          // Any failure falls back to a fixed size of 10000 instead of aborting construction.
          CAT.error( "Reading recorder buffer size failed", e );
          m_recorderBufSize = 10000;
        }
    }
    
    /**
     * Stores the request and starts a new DataWriter thread, then returns at once while the export
     * runs in the background.
     */
    public void exportToFile( int nrOfRecords, boolean fromStart ) {
        m_exportActive = true;
        // Clamping happens only when the value changes, e.g. with a buffer of 3000 a request of
        // 8000 is stored and persisted as 3000.
        if ( m_nrOfRecords != nrOfRecords ) {
            m_nrOfRecords = nrOfRecords;
            m_nrOfRecords = Math.min( m_nrOfRecords, m_recorderBufSize );
            Config.writeIntProperty( SPC_EXPORT_NR_OF_RECORDS, m_nrOfRecords );
        }
        
        if ( m_fromStart != fromStart ) {
            m_fromStart = fromStart;
            Config.writeBooleanProperty( SPC_EXPORT_FROM_START, m_fromStart );
        }
        
        // Each call creates its own thread; the synchronized block in run keeps overlapping
        // exports from running at the same time.
        DataWriter dataWriter = new DataWriter(this);
        dataWriter.start();
    }

    
    public boolean isExportActive() {
        return m_exportActive;
    }
    
    /**
     * Exposes the limit that exportToFile enforces on the record count.
     */
    public int getRecorderBufferSize() {
        return m_recorderBufSize;
    }

    /**
     * Performs one export; it reads and writes the controller's fields directly and owns the file
     * writer and the export file.
     */
    private static class DataWriter extends Thread {
        
        private BufferedWriter m_fileWriter;
        private File m_exportFile;
        final SpcFileExportDataController controller;

        DataWriter(SpcFileExportDataController controller) {
            super( "SPC-FileExporter" );
            this.controller = controller;
            // Priority 2 on Java's 1 to 10 scale, so the export competes less with other threads.
            setPriority( 2 );
        }

        /**
         * Reads pre and post profile data with the same record count and start flag, pairs them
         * with syncMeasData and passes the result to dataChanged.
         */
        private void readRecordedData() throws NetworkException, IOException {
            controller.CAT.info( "Reading recorded data..." );
            
            SpcGlobalConfig config = (SpcGlobalConfig)controller.m_mask.getGlobalConfig();
            SpcGlobalRecorderChangedHandler spcHandler = 
                SpcGlobalRecorderChangedHandler.getInstance( controller.m_mask );
            PdMessData[] measDataPre = spcHandler.readCorrectedMeasData( 
                    config.getSpcPreProfileName(), controller.m_nrOfRecords, controller.m_fromStart );
            PdMessData[] measDataPost = spcHandler.readCorrectedMeasData( 
                    config.getSpcPostProfileName(), controller.m_nrOfRecords, controller.m_fromStart );
            PdMessData[] syncedMeasData = spcHandler.syncMeasData( measDataPre, measDataPost, false );
            
            // Clear formerly stored data.
            controller.m_tempWriter.getBuffer().setLength( 0 );

            // Call superclass implementation.
            if ( syncedMeasData != null ) {
                // The buffer was cleared first, so the header already written to the file is not
                // written again by writeTableData; if syncMeasData returns null, no event is
                // raised and the buffer stays empty.
                PdDataChangedEvent ev = new PdDataChangedEvent( syncedMeasData );
                controller.dataChanged( ev );
            }
        }
        
        /**
         * Builds the final file name and opens it for appending. The name held in the controller
         * is kept as set, so each export adds its suffix to that name.
         */
        private void createFile() throws UnsupportedEncodingException, FileNotFoundException, IOException, FileAlreadyExistsException {

            // Starts from the stored name; the suffix is inserted only before the last '.', so a
            // name without an extension is used unchanged, while export.csv becomes roughly
            // export_<production>_<date>_<time>.csv.
            String fileName = controller.m_fileName;

            // If selected add the current date and time to the filename.
            if (controller.m_useDateAndTimeFileSuffix) {
                int idx = controller.m_fileName.lastIndexOf('.');
                String timeStr = new StringBuffer().append( '_' )
                        .append( 
                                DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.MEDIUM, 
                                        LanguageManager.sharedInstance().getDateLanguage().getLocale() )
                                        .format( HmiSystemService.getService().getDateTime() ) ).toString();

                // Filename should not contain spaces and slash.
                timeStr = timeStr.replace( ' ', '_' );
                // A slash from the locale's date format would otherwise be read as a directory
                // separator.
                timeStr = timeStr.replace( '/', '-' );   

                // This is for the filename only - colon not allowed (under windows).
                timeStr = timeStr.replace( ':', '-' );                

                // Empty unless a production counter is configured; then '_' plus the stored
                // production text goes ahead of the time text.
                String productionStr = "";
                if (controller.m_useProduction) {
                    productionStr = new StringBuffer( "_" ).append(
                            Config.getStringProperty( SPC_EXPORT_FILEPRODUCTION, "" ) ).toString();
                }
                
                if (idx > -1) {
                    fileName = new StringBuffer( controller.m_fileName.substring( 0, idx ) )
                            .append( productionStr ).append( timeStr )
                            .append( controller.m_fileName.substring( idx ) ).toString();
                }
            }
            controller.CAT.info( new StringBuffer( "Create file " ).append( fileName ).toString() );
            
            // An existing file is never appended to or overwritten; the export stops with a
            // message instead.
            m_exportFile = new File( fileName );
            if( m_exportFile.exists() ){
                throw new FileAlreadyExistsException(controller, 
                        new StringBuffer( "File " ).append( fileName ).append( " already exists" ).toString());
            }

            // Get the volume name.
            String parent = m_exportFile.getParent();
            File parentFile;
            // For a bare file name without a directory, the volume and directory checks are
            // skipped and the path is resolved against the working directory.
            if(parent != null){
                // Walks up from the parent directory to the root as KvsFileUtils defines it; if
                // that root does not exist, the export fails before any directory is created.
                parentFile =  new File(parent);

                // Search for the root directory.
                while( !KvsFileUtils.getSharedInstance().isRoot( parentFile ) ){
                    parentFile = new File(parentFile.getParent());
                }

                if(parent == null || !parentFile.exists())
                    throw new IOException( "Volume not available" );

                // Create parent.
                if ( !m_exportFile.getParentFile().exists() && !m_exportFile.getParentFile().mkdirs() ) {
                    throw new IOException( new StringBuffer( ).append( "Creating parent directories " ).append( parent ).append(" failed").toString() );
                }
            }

            // Create temporary writer.
            controller.m_tempWriter = new StringWriter();

            // Any writer left from an earlier call is closed before a new one replaces it, and
            // errors while closing it are ignored.
            if ( m_fileWriter != null ) {
                try {
                    m_fileWriter.flush();
                    m_fileWriter.close();
                } catch (IOException e) {
                    // should not happen
                }
            }

            // With PDPLogEncoding set the file is written in that charset, otherwise in the
            // platform default used by FileWriter; an unknown charset name raises
            // UnsupportedEncodingException, which run reports as a failed file creation.
            String encoding = Config.getStringProperty( "PDPLogEncoding", null );
            if ( encoding != null ) {
                m_fileWriter = new BufferedWriter( new OutputStreamWriter(
                        new FileOutputStream( fileName, true ), encoding ) );
            } else {
                m_fileWriter = new BufferedWriter( new FileWriter( fileName, true ) );
            }                
        }

        /**
         * Builds four CRLF-terminated lines in m_tempWriter (title, measure/production line with
         * the current date, short names with units, long names) and copies them to the file.
         */
        private void writeHeader() throws IOException {
            controller.CAT.info( "Writing header..." );

            // Clear formerly stored data.
            controller.m_tempWriter.getBuffer().setLength( 0 );            
            
            // Write title.
            controller.m_tempWriter.write( 
                    MultiResourceBundle.getStringResource( 
                            "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "exportFileTitle" ) );            
            controller.m_tempWriter.write( "\r\n" );            
            
            // Concatenates "Measure/Production" text with the production counter value
            // and the current date.
            controller.m_tempWriter.write( 
                    new StringBuffer( String.valueOf(
                            MultiResourceBundle.getStringResource( 
                                    "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "measureProductionText" ) ) )
                            .append( controller.delimiter )
                            .append( controller.m_useProduction ? 
                                    Config.getStringProperty( SPC_EXPORT_FILEPRODUCTION, "" ) : "" )
                            .append( controller.delimiter )
                            .append( KFormat.getDefaultDateFormat(-1).valueToString(  
                                    HmiSystemService.getService().getDateTime(), null ) ).toString() );
            controller.m_tempWriter.write( "\r\n" );
            
            // Write table header.
            String shortTexts = "";
            String longTexts = "";
            // One short and one long entry per data-model column, each followed by the delimiter,
            // matching the data rows written by addDataRowToBuffer.
            for ( int i = 0; i < controller.m_dataModel.size(); i++ ) {
                KUnit unit = ( (KVariable)controller.m_dataModel.getVarAt(i).getParam1() ).getUnit();
                String unitText = unit.getPdUnitText();
                // Falls back to the unit text for the current format when the plain unit text is
                // null or empty.
                if ( unitText == null || unitText.length() == 0 ) {
                    unitText = unit.getPdUnitText( controller.m_format );
                }
                shortTexts = new StringBuffer( shortTexts ).append(
                        PdGlobalConfig.textGen.getSvShortText( (KVariable)controller.m_dataModel.getVarAt(i).
                                getParam1(), Locale.getDefault(), controller.m_format ) ).append( " [" ).
                                append( unitText ).append( "]" ).append( controller.delimiter ).toString();
                // full name 
                longTexts = new StringBuffer( longTexts ).append( PdGlobalConfig.textGen.
                        getSvLongText( (KVariable)controller.m_dataModel.getVarAt(i).getParam1(), 
                                Locale.getDefault(), controller.m_format ) ).append( controller.delimiter ).toString();
            }
            controller.m_tempWriter.write( shortTexts );
            controller.m_tempWriter.write( "\r\n" );
            controller.m_tempWriter.write( longTexts );
            controller.m_tempWriter.write( "\r\n" );

            // Write header.
            String outputString = controller.m_tempWriter.toString();
            // On a write failure the writer and buffer are closed and set to null before
            // rethrowing, so the later closeFile call in run finds nothing left to close.
            try {
                m_fileWriter.write( outputString );
                m_fileWriter.flush();
            } catch (IOException e) {
                m_fileWriter.close();
                controller.m_tempWriter.close();
                m_exportFile = null;
                m_fileWriter = null;
                controller.m_tempWriter = null;
                throw e;
            }                            
        }
        
        private void writeTableData() throws IOException {
            controller.CAT.info( "Writing table data..." );

            // Write recorded data to file.
            String outputString = controller.m_tempWriter.toString();
            // Same cleanup as in writeHeader; readRecordedData cleared the header from the buffer,
            // so only data rows reach the file here.
            try {
                m_fileWriter.write( outputString );
                m_fileWriter.flush();
            } catch (IOException e) {
                m_fileWriter.close();
                controller.m_tempWriter.close();
                m_exportFile = null;
                m_fileWriter = null;
                controller.m_tempWriter = null;
                throw e;
            }                            
        }
        
        /**
         * run calls this after every attempt, successful or not; the null checks let it follow the
         * cleanup already done by the write methods.
         */
        private void closeFile() throws IOException {
            controller.CAT.info( "Close file" );

            if ( m_fileWriter != null ) { m_fileWriter.close(); }
            if (controller.m_tempWriter != null ) { controller.m_tempWriter.close(); }
            
            m_exportFile = null;
            m_fileWriter = null;
            controller.m_tempWriter = null;
        }

        /**
         * Separates an existing target file from other creation errors, so run can report it as a
         * message rather than an error.
         */
        private static class FileAlreadyExistsException extends Exception{

          public FileAlreadyExistsException(SpcFileExportDataController controller, String message) {
            super(message);
          }
        }
        
        /**
         * Main Export task.
         * 
         * <ol>
         * <li>Creates the export file
         * <li>Write Header.
         * <li>Read SPC recorder data.
         * <li>Write Table data.
         * <li>Close file. 
         * </ol>
         * 
         */
        public void run() {
            // The mask's data updates stay off for the whole export and are turned back on in the
            // finally block.
            controller.m_mask.deActivateDataUpdate();
            
            KvProgressMonitor monitor = new KvProgressMonitor( 
                    "", MultiResourceBundle.getStringResource( 
                            "com.garravan.kemro.kvs.keplast.spc.text.spcTx", "exportingData" ) );
            try {
                monitor.hideCancelButton();
                monitor.setModal(true);
                // The progress dialog is modal and has no cancel button, so the export cannot be
                // stopped from it.
                monitor.setProgress(1);
                
                // Locking the controller serialises exports, because each exportToFile call starts
                // its own thread and all of them share m_tempWriter and the settings.
                synchronized ( controller ) {
                    
                    // Create the export file.
                    boolean error = false;
                    // Each later step runs only while error is still false, so the first failure
                    // skips the remaining steps; only closing the file always runs.
                    try {
                        createFile();
                    } catch (final FileAlreadyExistsException e) {
                        controller.CAT.info( "File already exists", e );
                        // An existing file is logged at info level and reported through
                        // showMessage instead of showError.
                        controller.m_mask.showMessage( "fileAlreadyExists", "exportErrorTitle", 1 );
                        error = true;
                    } catch (Exception e) {
                        controller.CAT.error( "Creating file failed", e );
                        controller.m_mask.showError( "creatingFileFailed", "exportErrorTitle" );
                        error = true;                    
                    }

                    // Write header and table header.
                    if (!error) {
                        try {
                            writeHeader();
                        } catch (Exception e) {
                            controller.CAT.error( new StringBuffer().
                                    append( "Writing table header failed" ).toString(), e );
                            controller.m_mask.showError( "writingToFileFailed", "exportErrorTitle" );
                            error = true;
                        }
                    }
                    
                    // Read recorded data and store data temporary in m_tempWriter
                    // until method DataWriter.writeTableData() is called.
                    if (!error) {
                        try {
                            readRecordedData();    
                        } catch (Exception e) {
                            controller.CAT.error( new StringBuffer().
                                    append( "Reading recorded data failed" ).toString(), e );
                            controller.m_mask.showError( "readingRecorderDataFailed", "exportErrorTitle" );
                            error = true;
                        }
                    }
                    
                    // Write recorded data to file.
                    if (!error) {
                        try {
                            writeTableData();
                        } catch (Exception e) {
                            controller.CAT.error( new StringBuffer().
                                    append( "Writing recorded data to file failed" ).toString(), e );
                            controller.m_mask.showError( "writingToFileFailed", "exportErrorTitle" );
                            error = true;
                        }
                    }
                        
                    // Close file.
                    try {
                        closeFile();
                    } catch (IOException e) {
                        controller.CAT.error( "Closing file failed", e );
                        controller.m_mask.showError( "closingFileFailed", "exportErrorTitle" );
                    }
                }
                controller.CAT.info( "SPC File Export successfully finished" );
            }
            catch ( OutOfMemoryError ome ) {
                // memBuffer is dropped and a collection is requested before logging, to free
                // memory for the logging calls.
                MemoryErrorLogger.memBuffer=null;
                System.gc();
                MemoryErrorLogger.logMemError( Thread.currentThread().getName() );
                controller.CAT.error( "Out of memory", ome );
            }
            finally {
                monitor.close();
                // Reset here so that isExportActive turns false however run ends, including after
                // an out-of-memory condition.
                controller.m_exportActive = false;
                controller.m_mask.activateDataUpdate();
            }
        }
    }
    
    public String getFileName() {
        return m_fileName;
    }
    
    public int getNrOfRecords() {
        return m_nrOfRecords;
    }
    
    public boolean isExportFromStart() {
        return m_fromStart;
    }
    
    public boolean isUseDateAndTimeFileSuffix() {
        return m_useDateAndTimeFileSuffix;
    }

    public String getSaveRoots() {
        return m_saveRoots;
    }
    
    /**
     * Writes the property only when the name differs; the new name takes effect at the next
     * export.
     */
    public void setFileName( String fileName ) {
        if ( !m_fileName.equals( fileName ) ) {
            m_fileName = fileName;
            Config.writeProperty( SPC_EXPORT_FILENAME, m_fileName );
        }
    }
    
    public void setUseDateAndTimeFileSuffix( boolean useDateAndTimeFileSuffix ) {
        if ( m_useDateAndTimeFileSuffix != useDateAndTimeFileSuffix ) { 
            m_useDateAndTimeFileSuffix = useDateAndTimeFileSuffix;
            // Stored as the string form of the flag and read back with getBooleanProperty in the
            // constructor.
            Config.writeProperty( SPC_EXPORT_USE_DATETIME_SUFFIX, 
                    String.valueOf( m_useDateAndTimeFileSuffix ) );
        }
    }

    /**
     * Receives one row at a time and appends it to m_tempWriter instead of displaying it, passing
     * m_oldValue along for the check sign.
     */
    protected void addNewData( final Object[] rowData ) {
        // Store data temporary in m_tempWriter
        addDataRowToBuffer( m_oldValue, rowData );
    }

    /**
     * Requires m_tempWriter, which exists only between createFile and closeFile. Row layout:
     * row[0] holds the SpcFirstColNumber, row[1] the measure column, and the rest are data columns
     * matched to m_dataModel by index.
     */
    private void addDataRowToBuffer(
        SpcFirstColNumber oldValue,
        Object[] row ) {
        // Write the check sign only if an old value is available.
        if ( oldValue != null ) {
                   
            // Add Check Sign to Buffer Writer object
            m_tempWriter.write( new StringBuffer( String.valueOf(
                ((SpcFirstColNumber)row[0]).
                    getSign( oldValue.getDefValue(), oldValue.getCtrlValue() ) ) )
                        .append( delimiter ).toString() );
            
        }
        // Add Measure Time to Buffer Writer Object
    
        if ( m_mask.getProfileSettings().isTimeMeasure() ) {
            // With time-based measuring, row[1] is written as a medium-length time in the date
            // language's locale; otherwise data-model variable 1 converts it like any other
            // column.
            m_tempWriter.write( new StringBuffer( String.valueOf(
                DateFormat.getTimeInstance( DateFormat.MEDIUM, 
                            LanguageManager.sharedInstance().getDateLanguage().getLocale() ).format(row[1] ) ) )
                .append( delimiter ).toString() );
        }
        else {
            m_tempWriter.write( new StringBuffer( String.valueOf(
                ( m_dataModel.getVarAt( 1 ) ).
                convertValue( row[1], m_format, m_separator ) ) )
                .append( delimiter ).toString() );
        }

        // Add Data Values to Buffer Writer Object.
        for ( int i = 2; i < row.length; i++ ) {

            // Combined variables are written in their toString form; the others go through
            // convertValue with the current format and separator.
            if ( m_dataModel.getVarAt(i).isCombi() ) {
                
                m_tempWriter.write( new StringBuffer().append(row[i]).append( delimiter ).toString() );
            }
            else {
                m_tempWriter.write( new StringBuffer( String.valueOf(
                    m_dataModel.getVarAt(i).
                    convertValue( row[i], m_format, m_separator ) ) )
                    .append( delimiter ).toString() );
            }
        }
        
        // Add break line
        m_tempWriter.write( "\r\n" );
    }
    
    public void start() {
        // Do nothing. File exporter is started via button press.
    }

    public void stop() {
        // Do nothing. File exporter is started via button press.
    }
    
}
