/*
 * Writes SPC measurement rows as delimited text lines to a log file. writeToFile formats each row
 * into the in-memory buffer m_tempWriter while holding m_lock. The inner DataWriter thread wakes
 * every m_delay milliseconds, takes the buffer's contents and appends them to the file. openFile
 * builds the DataWriter, which opens the file and writes the headers, and then starts it.
 * closeFile stops the thread, which writes statistics and a stop line and closes the file. File
 * names get a production-name or timestamp suffix, files rotate at a size limit, and most settings
 * are saved back through Config.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kvs.keplast.spc.model.SpcFirstColNumber;
import com.garravan.kemro.kvs.keplast.spc.model.SpcTableModel;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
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

public class SpcFileLogDataController extends AbstractFileDataExportController {
	private static final String PDP_LOG_FORMAT = "PdpLogFormat";

	private static final String PDP_LOG_SEPARATOR = "PdpLogSeparator";

	private static final String PDP_LOG_TO_FILE = "PdpLogToFile";

	private static final String PDP_LOG_FILETIME = "PdpLogFileTime";

	private static final String PDP_LOG_FILEPRODUCTION = "PdpLogProduction";

	private static final String PDP_LOG_SIZE = "PdpLogSize";

	private static final String DEFAULT_FILENAME = "default";

	private static final String PDP_LOG_FILENAME = "PdpLogFilename";

	private static final String DELIMITER = "Delimiter";

	/**
	 * Active background writer, or null while logging is closed or after a write failure;
	 * writeToFile does nothing while it is null.
	 */
	private DataWriter m_writer;

	private String m_fileName;

	private String m_fileTime;

	private String m_fileProduction;

	/**
	 * Actual path in use: m_fileName with its suffix added, set by DataWriter.createFile and
	 * returned by getFullFileName.
	 */
	private String m_fileNameFull;

	private KVariable m_productionVar;

	/**
	 * File size limit in bytes; isHitLimit only checks it when it is above zero, so the default -1
	 * turns rotation off.
	 */
	private int m_logSize = -1;

	/**
	 * True when a production start counter is configured; the file name then carries the
	 * production name plus the stored time instead of a fresh timestamp.
	 */
	private boolean m_useProduction;

	/**
	 * Formatted rows waiting to be written to disk; both the caller's thread and the DataWriter
	 * thread use it, always under m_lock.
	 */
	private StringWriter m_tempWriter;

	private Object m_lock = new Object();

	private SpcDataController m_controller;

	private String delimiter = ";";

	public SpcFileLogDataController(final SpcDataController controller, final SpcMask mask) {
		super(mask);
		m_controller = controller;

		final SpcGlobalConfig config = (SpcGlobalConfig) SpcGlobalConfig.getInstance();
		m_useProduction = config.getSpcProdStartCounter() != null;

		this.delimiter = Config.getStringProperty(DELIMITER, ";");
		this.m_fileName = readFileName(PDP_LOG_FILENAME, DEFAULT_FILENAME);
		this.m_fileTime = Config.getStringProperty(PDP_LOG_FILETIME, "");
		// The stored production suffix is read only in production mode; otherwise it stays empty.
		this.m_fileProduction = m_useProduction ? Config.getStringProperty(PDP_LOG_FILEPRODUCTION, "") : "";
		this.m_logSize = Config.getIntProperty(PDP_LOG_SIZE, -1);
		this.m_enabled = Config.getBooleanProperty(PDP_LOG_TO_FILE);
		try {
			// The production variable is optional; if the lookup fails, the exception is logged
			// and m_productionVar stays null, so createProductionName returns an empty string.
			final String prodVarName = Config.getStringProperty("PdpProdLogVar", null);
			if (prodVarName != null) {
				m_productionVar = HmiVariableService.getService().getVariable(prodVarName);
			}
		} catch (final Exception ex) {
			CAT.debug("SPC invalid variables specified", ex);
		}
	}

	/**
	 * @return Returns the m_fileNameFull.
	 */
	public String getFullFileName() {
		return m_fileNameFull;
	}

	/**
	 * Puts the suffix before the last dot, e.g. "log.csv" with production "P7" and time
	 * "1-2-24_10-00-00" becomes "log_P7_1-2-24_10-00-00.csv". A name without a dot, or an empty
	 * time, is returned unchanged.
	 */
	protected String createFullFileName(final String fileName) {
		String prodStr = "";

		// Without production mode every call makes a new timestamp, so each created file is named
		// after the moment it was opened.
		if (!m_useProduction) {
			m_fileTime = createProductionTime();
		} else {
			prodStr = new StringBuffer("_").append(m_fileProduction).toString();
		}

		String tmpFileName = fileName;
		final int idx = fileName.lastIndexOf('.');
		if (idx > -1) {
			if (!m_fileTime.equals("")) {
				tmpFileName = new StringBuffer(String.valueOf(fileName.substring(0, idx))).append(prodStr).append("_")
						.append(m_fileTime).append(fileName.substring(idx)).toString();
			}
		}

		return tmpFileName;
	}

	/**
	 * Formats the PLC clock as short date plus medium time in the date language's locale. It then
	 * replaces spaces, slashes and colons so the result fits in a file name, e.g. "3/14/24 9:05:07
	 * AM" becomes "3-14-24_9-05-07_AM". The result is saved so that it survives a restart.
	 */
	protected String createProductionTime() {
		String timeStr = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM,
				LanguageManager.sharedInstance().getDateLanguage().getLocale())
				.format(HmiSystemService.getService().getDateTime());

		timeStr = timeStr.replace(' ', '_');
		timeStr = timeStr.replace('/', '-');
		timeStr = timeStr.replace(':', '-');

		Config.writeProperty(PDP_LOG_FILETIME, timeStr);

		return timeStr;
	}

	/**
	 * Reads the production variable's string value; in production mode the value is saved even
	 * when it is empty.
	 */
	protected String createProductionName() {
		String prodStr = "";

		if (m_useProduction) {
			if (m_productionVar != null) {
				prodStr = new StringBuffer(String.valueOf(prodStr)).append(m_productionVar.getStringValue()).toString();
			}
			Config.writeProperty(PDP_LOG_FILEPRODUCTION, prodStr);
		}

		return prodStr;
	}

	/**
	 * Name and time are refreshed before createNewFile so that the new file name and header use
	 * them.
	 */
	public void signalNew() {
		// update times
		m_fileProduction = createProductionName();
		m_fileTime = createProductionTime();
		createNewFile();
	}

	public void setEnabled(final boolean enable) {
		super.setEnabled(enable);
		Config.writeBooleanProperty(PDP_LOG_TO_FILE, m_enabled);
	}

	/**
	 * Returns false if the DataWriter cannot be built or started. A writer flagged with isError,
	 * because the volume is missing or directories cannot be made, is dropped. Error code 1
	 * reports a failure while building the writer, and code 2 a failure while starting it.
	 */
	public boolean openFile() {
		try {
			if (m_writer != null) {
				System.out.println("--------------- error --------------");
			}
			try {
				m_writer = new DataWriter(m_fileName);
				if (m_writer.isError()) {
					m_writer = null;
					return false;
				}
				m_tempWriter = new StringWriter();
			} catch (final IOException ioex) {
				CAT.error("opening protocol file", ioex);
				m_controller.protocolError(1, ioex);
				if (m_writer != null) {
					m_writer.stopThread();
					m_writer = null;
					try {
						m_tempWriter.close();
					} catch (final Exception e) {
						CAT.kebaDebug("", e);
					}
					m_tempWriter = null;
				}
				return false;
			}
			// Writes the start line and starts the flush thread; it must run only once per
			// DataWriter, since a Thread cannot be started twice.
			m_writer.startWriter();
		} catch (final IOException ioex) {
			CAT.error("opening protocol file", ioex);
			m_controller.protocolError(2, ioex);
			m_writer = null;
			return false;
		} catch (final Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Switches files while holding m_lock so no row is added to the buffer during the switch. The
	 * nested lock on m_lock inside createFile is reentrant for this thread, so it does not block.
	 * Errors are swallowed.
	 */
	public void createNewFile() {
		synchronized (m_lock) {
			try {
				if (m_writer != null) {
					m_writer.createFile(m_fileName);
				}
			} catch (final Exception ex) {
			}
		}
	}

	/**
	 * Only appends to the buffer; the DataWriter thread writes to disk later. The line layout is:
	 * an optional sign column, then column 1 as a time or a converted value, then columns 2 and
	 * on, each followed by the delimiter, and finally CRLF.
	 */
	public void writeToFile(final SpcFirstColNumber oldValue, final Object[] row) {
		CAT.debug("writeToFile entered");
		if (!m_enabled) {
			return;
		}
		if ((m_tempWriter == null) || (m_writer == null)) {
			return;
		}
		// A writer that flagged an error is torn down and this row is dropped; later calls return
		// early until openFile runs again.
		if ((m_writer != null) && m_writer.isError()) {
			m_writer.stopThread();
			m_writer = null;
			try {
				m_tempWriter.close();
			} catch (final Exception e) {
				CAT.kebaDebug("", e);
			}
			m_tempWriter = null;
			return;
		}

		try {
			synchronized (m_lock) {
				// check logsize
				if (m_writer.isHitLimit()) {
					// create new file
					m_fileTime = createProductionTime();
					createNewFile();
				}
				CAT.debug("writeToFile before writting in Buffer");
				// write line
				if (oldValue != null) {
					m_tempWriter
							.write(new StringBuffer(String.valueOf(((SpcFirstColNumber) row[0]).getSign(
									oldValue.getDefValue(), oldValue.getCtrlValue()))).append(delimiter).toString());
				}

				// In time-measure mode row[1] is printed as a time of day; otherwise it is
				// converted like a normal column, using the current format and separator.
				if (m_mask.getProfileSettings().isTimeMeasure()) {
					m_tempWriter
							.write(new StringBuffer(String.valueOf(DateFormat.getTimeInstance(DateFormat.MEDIUM,
									LanguageManager.sharedInstance().getDateLanguage().getLocale()).format(row[1])))
									.append(delimiter).toString());
				} else {
					m_tempWriter.write(new StringBuffer(String.valueOf(m_dataModel.getVarAt(1).convertValue(row[1],
							m_format, m_separator))).append(delimiter).toString());
				}

				for (int i = 2; i < row.length; i++) {
					// Combi columns are written with the value's own string form, without
					// conversion.
					if (m_dataModel.getVarAt(i).isCombi()) {
						m_tempWriter.write(new StringBuffer().append(row[i]).append(delimiter).toString());
					} else {
						m_tempWriter.write(new StringBuffer(String.valueOf(m_dataModel.getVarAt(i).convertValue(
								row[i], m_format, m_separator))).append(delimiter).toString());
					}
				}

				m_tempWriter.write("\r\n");
				CAT.debug("writeToFile success");

			}
		} catch (final Exception ex) {
			CAT.info("writeToFile", ex);
		}
	}

	/**
	 * m_statModel is cleared only after stopThread, which uses it to write the statistics block.
	 */
	public void closeFile() {
		if (m_writer != null) {
			try {
				m_writer.stopThread();
			} catch (final Exception e) {
			}
			m_writer = null;
		}
		m_statModel = null;
	}

	/**
	 * Flush thread; it also owns the open file and its header and footer output.
	 */
	class DataWriter extends Thread {
		private boolean m_stop;

		private BufferedWriter m_fileWriter;

		private File m_logFile;

		private boolean m_error;

		/**
		 * Flush interval in milliseconds.
		 */
		private long m_delay;

		DataWriter(final String fileName) throws IOException {
			super("PDP-Writer");
			this.m_stop = false;
			this.m_error = false;
			this.setPriority(Thread.MIN_PRIORITY + 1);
			createFile(fileName);

			// default delay is 5 sec.
			this.m_delay = Config.getIntProperty("PdpWriteDelay", 5) * 1000;
			if (this.m_delay <= 0) {
				this.m_delay = 5000;
			}
		}

		/**
		 * Works out the target name, checks that the volume and the parent directories exist,
		 * closes any open file and opens the target in append mode. A file that did not exist yet
		 * gets a byte order mark (for Unicode encodings) and the headers. On a volume or directory
		 * failure it sets m_error and returns with no file open.
		 */
		public void createFile(final String fileName) throws UnsupportedEncodingException, FileNotFoundException,
				IOException {
			boolean newFile = false;
			final String tmpFileName = createFullFileName(fileName);
			if ((m_fileNameFull == null) || !m_fileNameFull.equals(tmpFileName)) {
				m_fileNameFull = tmpFileName;
			}
			m_logFile = new File(m_fileNameFull);
			// Checked before opening, because opening in append mode creates the file; an existing
			// file is continued without new headers.
			if (!m_logFile.exists()) {
				newFile = true;
			}
			final String parent = m_logFile.getParent();
			// check if volume is available
			if (parent != null) {
				File parentFile = new File(parent);
				// Walks up to the root so the check below tests the volume itself, such as a
				// removable drive, and not just the directory.
				while (!KvsFileUtils.getSharedInstance().isRoot(parentFile)) {
					parentFile = new File(parentFile.getParent());
				}
				if ((parent == null) || !parentFile.exists()) {
					m_controller.protocolError(1, new IOException(
							MultiResourceBundle.getStringResource(SpcDataController.BASE_NAME,
									"TXT_S_dosFsLib_VOLUME_NOT_AVAILABLE")));
					m_error = true;
					return;
				}
				parentFile = new File(parent);
				// A mkdirs result of false reports code 5 and stops; an exception thrown by mkdirs
				// is only logged and the open is still tried.
				if (!parentFile.exists()) {
					try {
						if (!parentFile.mkdirs()) {
							m_error = true;
							m_controller.protocolError(5, null);
							return;
						}
					} catch (final Exception e) {
						CAT.error(new StringBuffer("creating parentdirs: ").append(parent).toString(), e);
					}
				}
			}

			// When switching to a new file, pending rows are written to the old file before it is
			// closed, so they stay with the run they belong to.
			if (newFile && (m_fileWriter != null)) {
				String outputString = null;
				synchronized (m_lock) {
					outputString = m_tempWriter.toString();
					m_tempWriter.getBuffer().setLength(0);
				}
				try {
					m_fileWriter.write(outputString);
				} catch (final IOException e) {
				}
			}
			if (m_fileWriter != null) {
				try {
					CAT.debug("flushing file");
					m_fileWriter.close();
				} catch (final IOException e) {
				}
			}

			// With no encoding configured, FileWriter uses the platform default encoding.
			final String encoding = Config.getStringProperty("PDPLogEncoding", null);
			if (encoding != null) {
				m_fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(m_fileNameFull, true),
						encoding));
			} else {
				m_fileWriter = new BufferedWriter(new FileWriter(m_fileNameFull, true));
			}

			if (newFile) {
				// write the header
				try {

					if (encoding != null) {
						// write a byte order mark for the Unicode encodings
						final String bomString = "\uFEFF";
						// A BOM is written only for these three exact encoding names. The
						// character is encoded and decoded back, so the writer outputs it in the
						// file's encoding.
						if (encoding.equals("UTF-8") || encoding.equals("UTF-16BE") || encoding.equals("UTF-16LE")) {
							final byte[] bom = bomString.getBytes(encoding);
							m_fileWriter.write(new String(bom, encoding));
						}

					}
					writeFileHeader();
					writeTableHeader();
				} catch (final IOException ioex) {
					CAT.error(new StringBuffer("creating new SPC log file '").append(m_fileNameFull).append("'")
							.toString(), ioex);
				}
			}
		}

		public void startWriter() throws IOException {
			if (m_fileWriter != null) {
				try {
					m_fileWriter.write(new StringBuffer(String.valueOf(MultiResourceBundle.getStringResource(
							"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "measureStartText"))).append(delimiter)
							.append(
									KFormat.getDefaultDateFormat(-1).valueToString(
											HmiSystemService.getService().getDateTime(), null)).toString());

					m_fileWriter.write("\r\n");
				} catch (final IOException ex) {
					CAT.kebaDebug("", ex);
					try {
						if (m_fileWriter != null) {
							m_fileWriter.close();
						}
					} catch (final Exception e) {
						CAT.kebaDebug("", e);
					}
					m_fileWriter = null;
					throw ex;
				}
			}

			this.start();
		}

		/**
		 * Uses m_fileProduction and m_fileTime from the outer class, so they must be set before
		 * createFile runs.
		 */
		public void writeFileHeader() throws IOException {
			m_fileWriter.write(new StringBuffer(String.valueOf(MultiResourceBundle.getStringResource(
					"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "measureProductionText"))).append(delimiter).append(
					m_fileProduction).append(delimiter).append(m_fileTime).toString());
			m_fileWriter.write("\r\n");
		}

		/**
		 * Builds two header lines with one entry per model column. The first has the short text
		 * and unit, e.g. "T1 [bar];" for delimiter ";". The second has the long texts. If a unit
		 * has no plain text, its format-specific text is used.
		 */
		public void writeTableHeader() throws IOException {
			String shortTexts = "";
			String longTexts = "";
			for (int i = 0; i < m_dataModel.size(); i++) {
				final KUnit unit = ((KVariable) m_dataModel.getVarAt(i).getParam1()).getUnit();

				String unitText = unit.getPdUnitText();
				if ((unitText == null) || (unitText.length() == 0)) {
					unitText = unit.getPdUnitText(m_format);
				}
				shortTexts = new StringBuffer(String.valueOf(shortTexts)).append(
						PdGlobalConfig.textGen.getSvShortText((KVariable) m_dataModel.getVarAt(i).getParam1(),
								Locale.getDefault(), m_format)).append(" [").append(unitText).append("]").append(
						delimiter).toString();
				longTexts = new StringBuffer(String.valueOf(longTexts)).append(
						PdGlobalConfig.textGen.getSvLongText((KVariable) m_dataModel.getVarAt(i).getParam1(),
								Locale.getDefault(), m_format)).append(delimiter).toString();
			}
			m_fileWriter.write(shortTexts);
			m_fileWriter.write("\r\n");
			m_fileWriter.write(longTexts);
			m_fileWriter.write("\r\n");
		}

		@Override
		public void run() {
			try {
				CAT.debug("timer action performed");
				while (!m_stop) {
					synchronized (this) {
						try {
							this.wait(this.m_delay);
						} catch (final InterruptedException ex) {
						}
					}
					String outputString = null;
					synchronized (m_lock) {
						outputString = m_tempWriter.toString();
						m_tempWriter.getBuffer().setLength(0);
					}
					try {
						CAT.debug("writing to file");
						m_fileWriter.write(outputString);
						m_fileWriter.flush();
						CAT.debug("writing to file finished");
					} catch (final IOException ioex) {
						CAT.error("writing protocol file", ioex);
						try {
							m_fileWriter.close();
							m_fileWriter = null;
						} catch (final IOException ex) {
							CAT.kebaDebug("", ex);
						}

						try {
							// try create new file
							CAT.info("new protocol file is created");
							createFile(m_fileName);
							m_fileWriter.write(outputString);
							m_fileWriter.flush();
						} catch (final Exception ex) {
							CAT.error("creating new protocol file", ex);
							m_error = true;
							m_stop = true;
							m_logFile = null;
							m_fileWriter = null;
							if (m_tempWriter != null) {
								try {
									m_tempWriter.close();
								} catch (final IOException e) {
									CAT.kebaDebug("", e);
								}
								m_tempWriter = null;
							}
							m_writer = null;
							return;
						}
					}
				}
			} catch (final OutOfMemoryError err) {
				// free buffer to provide memory to the logger
				MemoryErrorLogger.memBuffer = null;
				System.gc();
				MemoryErrorLogger.logMemError(Thread.currentThread().getName());
			}
		}

		/**
		 * Interrupts and joins in 3-second steps until the thread has ended, so the file is not
		 * written by two threads at once. Then it writes the statistics and stop line and closes
		 * the file. If the file was already lost, it only clears m_logFile.
		 */
		public void stopThread() {
			m_stop = true;
			while (this.isAlive()) {
				interrupt();
				try {
					join(3000);
				} catch (final InterruptedException ex) {
				}
			}

			if (m_fileWriter == null) {
				m_logFile = null;
				return;
			}

			final StringBuffer line = new StringBuffer(50);

			// Statistics block: a line with the measurement count and its unit, then every table
			// cell followed by the delimiter, one table row per line.
			if (m_statModel != null) {
				line.append(new StringBuffer(String.valueOf(MultiResourceBundle.getStringResource(
						SpcDataController.BASE_NAME, "pdpStatPrintMsg"))).append(" ").append(m_statModel.getMeasCnt())
						.append(" ").append(
								MultiResourceBundle.getStringResource(SpcDataController.BASE_NAME,
										"productionCounterUnit")).toString());
				line.append("\r\n");
				for (int row = 0; row < ((SpcTableModel) m_statModel).getRowCount(); row++) {
					for (int col = 0; col < ((SpcTableModel) m_statModel).getColumnCount(); col++) {
						line.append(m_statModel.getValueAt(row, col, m_separator));
						line.append(delimiter);
					}
					line.append("\r\n");
				}

				try {
					m_fileWriter.write(line.toString());
					line.setLength(0);
				} catch (final IOException IOex) {
					CAT.kebaDebug("", IOex);
				}
			}

			try {
				// append measurement stop time
				m_fileWriter.write(new StringBuffer(String.valueOf(MultiResourceBundle.getStringResource(
						"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "measureStopText"))).append(delimiter).append(
						KFormat.getDefaultDateFormat(-1).valueToString(
								HmiSystemService.getService().getDateTime(), null)).append("\r\n").toString());
			} catch (final Exception ex1) {
				CAT.kebaDebug("", ex1);
			}

			if (m_fileWriter != null) {
				try {
					m_fileWriter.close();
				} catch (final IOException ex1) {
					CAT.kebaDebug("", ex1);
				}
			}
			m_logFile = null;
			m_fileWriter = null;
		}

		/**
		 * Uses the file length on disk, so rows still in the buffer are not counted; with a limit
		 * of 1000000, a file of exactly 1000000 bytes already counts as full.
		 */
		public boolean isHitLimit() {
			if ((m_logSize > 0) && (m_logFile != null) && (m_logFile.length() >= m_logSize)) {
				return true;
			}
			return false;
		}

		public boolean isError() {
			return m_error;
		}
	}

	public String getFileName() {
		return m_fileName;
	}

	/**
	 * Saved to the configuration only while logging is enabled; the new name takes effect the next
	 * time createFile runs.
	 */
	public void setFileName(final String fileName) {
		if (m_enabled) {
			Config.writeProperty(PDP_LOG_FILENAME, fileName);
		}
		m_fileName = fileName;
	}

	/**
	 * Reloads the file name, number format and separator from the configuration, applying them
	 * through the setters.
	 */
	public void init() {
		final String logFileName = readFileName(PDP_LOG_FILENAME, DEFAULT_FILENAME);
		setFileName(logFileName);

		setFormat(Config.getIntProperty(PDP_LOG_FORMAT, 0));
		setSeparator(Config.getIntProperty(PDP_LOG_SEPARATOR, 0));
	}

	/**
	 * m_oldValue supplies the previous first-column value used for the sign column.
	 */
	protected void addNewData(final Object[] row) {
		writeToFile(m_oldValue, row);
	}

	public void start() {
		this.openFile();
	}

	public void stop() {
		closeFile();
	}
}
