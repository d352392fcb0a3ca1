/*
 * Sends SPC measurement rows to a printer as a running log. start() prints a header page that
 * lists the measured variables and the start time, and it also creates the statistics model. Each
 * addNewData row is then added to a print table model, which is printed as a flow page whenever
 * the report says the page is ready. stop() prints the rest of the table with a stop time, the
 * measurement count and the statistics table, and then finish() drops both models. init() must run
 * before any printing, because the printer settings it loads are used by every print job, and by
 * setEnabled when it saves them.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.table.KvDefaultTableModel;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatisticModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcTableModel;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.print.HeaderBuilder;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.KStyleSheet;
import com.garravan.kemro.kvs.print.KvTableModelLens;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;

import inetsoft.report.ReportSheet;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Locale;
import java.util.Vector;

public class SpcPrinterLogDataController extends AbstractDataExportController {
    /** This is the printer model. It contains the same data as the model m_dataModel
     *  but it has a different layout. The data within the model lens will be different, too.*/
    private SpcTableModel m_printModel;

    /** The whole report with all informations necessary for printing
     * (doesn't contain the header !) */
    private KStyleSheet m_report;

    /** This printing job describes the properties of the actual page */
    private KPrintJob m_printJob;

    /** usually this printer settings uses from/to to define the page */
    private PrinterSettings m_printerSettings;

    /** true, if the page orientation is standing */
    private boolean m_printPortrait;

    /**
     * Used only to report protocol error code 3 when setting up or printing fails.
     */
    private SpcDataController m_controller;

    public SpcPrinterLogDataController(SpcDataController controller, SpcMask mask) {
        super(mask);
        m_controller = controller;
        // Whether printer logging is on persists across restarts in the PdpLogToPrinter property,
        // which defaults to off.
        m_enabled = Config
                .getBooleanProperty("PdpLogToPrinter", false);
    }

    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);
        
        // Writes the new state back, so a disable caused by a print error also stays in effect
        // after a restart.
        Config.writeBooleanProperty("PdpLogToPrinter", m_enabled);
        try {
            // Saved under the same "Pdp" key that init() loads from; a failure here is only
            // logged.
            m_printerSettings.save("Pdp");
        } catch (Exception e) {
            CAT.kebaDebug("", e);
        }
    }

    /**
     * Prints the start page and prepares the models that print() relies on; errors are logged and
     * swallowed, so the caller gets no failure signal from this method.
     */
    public synchronized void printHeader() 
    {
        try {
            // create a statistics model. Needs to be done before (!) creating KvLens
            m_statModel = new SpcStatisticModel(m_mask, null,
                    0, true);
            ((SpcTableModel) m_statModel).setFormat(m_format);
            ((SpcTableModel) m_statModel).setSeparator(m_separator);
            
            m_statModel.setData(m_dataModel);
            // The statistics model is capped to the mask profile's scroll factor.
            m_statModel.setMaxData(m_mask.getProfileSettings().getScrollFact());
            
            m_printJob = PrintService.getService().createPrintJob("protokoll",
                    m_printerSettings);
            m_printJob.setPortrait(m_printPortrait);

            // prepare the print job
            int res = m_printJob.prepareJob();
    
            // A non-zero result from prepareJob turns printer logging off and reports error 3; no
            // header is printed.
            if (res != 0) {
                // once there's any error the logging will be stopped completely
                setEnabled(false);
                m_report = null;
                m_controller.protocolError(3, null);
                return;
            }
    
            // create header
            // If there's some event specific info which should included in the Header
            // this is the right place to get it. For example the description set by
            // pressing the Start-Button
            KvTableModelInterface headerModel = null;
            // A failure to build the XML header is only logged, and the page is still assembled.
            try {
                headerModel = HeaderBuilder.createHeader(
                        "/com/garravan/kemro/kvs/pdp/PrintHeader.xml", ((KvMask) m_mask)
                                .getTitle());
            } catch (Exception e) {
                CAT.debug("PDP-Info:", e);
            }
            
    
            // Keeps an existing print model, so rows already added are not lost when the header is
            // printed again.
            if (m_printModel == null) {
                m_printModel = new SpcTableModel(m_mask, null, 0,
                        true);
                m_printModel.setFormat(m_format);
                m_printModel.setSeparator(m_separator);
                m_printModel.setData(m_dataModel);
            }

            Page p = new Page();
            Font f = new Font("Serif", Font.PLAIN, 10);
            FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
    
            // The header table gets two fixed 60-pixel columns.
            p.addTable(headerModel, new int[] { 60, 60 });
    
            // A new two-column table, starting with an empty row as a spacer, lists one row per
            // measured variable.
            headerModel = new KvDefaultTableModel(new String[] { "", "" });
            ((KvDefaultTableModel) headerModel).addRow(new String[] { "", "" });
    
            String tmpStr[] = null;
            Vector vars = m_printModel.getColumnVars();
    
            int col1Width = 0;
            int col2Width = 0;
            // Starts at index 1, so column variable 0 gets no row. Each width is the widest text
            // measured in 10-point Serif plus 5; for example, short texts 30 and 42 pixels wide
            // give a first column of 47.
            for (int i = 1; i < vars.size(); i++) {
                tmpStr = new String[] {
                        PdGlobalConfig.textGen.getSvShortText((KVariable) vars
                                .elementAt(i), Locale.getDefault(), m_format),
                        PdGlobalConfig.textGen.getSvLongText((KVariable) vars
                                .elementAt(i), Locale.getDefault(), m_format), };
    
                col1Width = Math.max(col1Width, fm.stringWidth(tmpStr[0]));
                col2Width = Math.max(col2Width, fm.stringWidth(tmpStr[1]));
    
                ((KvDefaultTableModel) headerModel).addRow(tmpStr);
            }
    
            p.addTable(headerModel, new int[] { col1Width + 5, col2Width + 5 });
    
             // If the start date or the text resource cannot be read, the start line is left out
             // and the page still prints.
             try {
                 p.addText(new StringBuffer("\n").append(
                    MultiResourceBundle.getStringResource(SpcDataController.BASE_NAME,
                    "measureStartText")).append(" ").append(
                    KFormat.getDefaultDateFormat(-1).valueToString(
                    HmiSystemService.getService().getDateTime(), null)).append("\n").toString());
            } catch (Exception e) {
                CAT.debug(null, e);
            }
    
            PrintService.getService().printPage(p, m_printJob);
            // Clearing the job makes the first print() call create a new job instead of continuing
            // the header's job.
            m_printJob = null;
        } catch (Exception e) {
            CAT.debug("PDP-Info:", e);
        } 
    }

    /**
     * Adds one row (obj may be null) and prints either a full page once the report allows it, or,
     * with stopTest, the closing page with the statistics.
     */
    public synchronized void print(Object[] obj, boolean stopTest)
    {
        // Does nothing before printHeader has run or after finish() has cleared the statistics
        // model.
        if (m_statModel == null) {
            return;
        }

        if (m_printModel == null) {
            m_printModel = new SpcTableModel(m_mask, null, 0,
                    true);
            m_printModel.setFormat(m_format);
            m_printModel.setSeparator(m_separator);
            m_printModel.setData(m_dataModel);

        }

        
        if (obj != null)
            m_printModel.addRow(obj);
        try {
            // A report exists only between pages. The first page after the header gets a new job,
            // and later pages continue the current job through jobForNextPage.
            if (m_report == null) {
                m_report = this.createReport(m_printModel);

                if (m_printJob == null) {
                    m_printJob = PrintService.getService().createPrintJob(
                            "protokoll", m_printerSettings);
                    m_printJob.setPortrait(m_printPortrait);
                } else {
                    m_printJob = m_printJob.jobForNextPage();
                }
            }

            ((ReportSheet)m_report).reset();

            // Closing page: the stop time as title, all rows collected since the last page, the
            // measurement count and the statistics table.
            if (stopTest) {
                String tmpStr = null;
                try {
                    tmpStr = new StringBuffer("\n").append(
                            MultiResourceBundle.getStringResource(
                                    SpcDataController.BASE_NAME, "measureStopText")).append(" ")
                            .append(
                                    KFormat.getDefaultDateFormat(-1).valueToString(
                                            HmiSystemService.getService().getDateTime(),
                                            null)).append("\n").toString();
                } catch (Exception e) {
                    CAT.debug(null, e);
                }

                Page p = new Page();
                p.setTitle(tmpStr);
                p.addTable(m_printModel, null, 0);
                p.addText("\n");
                p.addText(new StringBuffer(String.valueOf(MultiResourceBundle.getStringResource(
                        SpcDataController.BASE_NAME, "pdpStatPrintMsg"))).append(" ")
                        .append(m_statModel.getMeasCnt()).append(" ").append(
                                MultiResourceBundle.getStringResource(
                                        SpcDataController.BASE_NAME, "productionCounterUnit"))
                        .toString());

                p.addText("\n");
                p.addTable(m_statModel, null, 0);

                PrintService.getService().printPage(p, m_printJob);

                // A new empty model and a cleared report make the next row start a new page.
                m_printModel = new SpcTableModel(m_mask, null,
                        0, true);
                m_printModel.setFormat(m_format);
                m_printModel.setSeparator(m_separator);
                m_printModel.setData(m_dataModel);

                m_report = null;
            } else {
                // In the running case, rows are printed only when the report signals that the flow
                // is ready for the job; until then they keep collecting in the model.
                if (m_report.chechFlowReadyForPrint(m_printJob)) {
                    PrintService.getService().printFlowProtokol(m_printModel, null, m_printJob, null);

                    m_printModel = new SpcTableModel(m_mask, null,
                            0, true);
                    m_printModel.setFormat(m_format);
                    m_printModel.setSeparator(m_separator);
                    m_printModel.setData(m_dataModel);
                    m_report = null;
                }
            }
        } catch (Exception e) {
            // Any printing failure turns logging off (the off state is also saved), drops the
            // current report and reports error 3.
            CAT.debug("PDP-Info:", e);
            setEnabled(false);
            m_report = null;
            m_controller.protocolError(3, null);
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-table style sheet whose flow lens shows the given model, using table layout 0
     * and the print service's standard sheet setup.
     */
    private KStyleSheet createReport(KvTableModelInterface model)
    {
        KStyleSheet report = new KStyleSheet();
        KvTableModelLens lens = PrintService.createFlowTableLens(model, report);

        ((ReportSheet)report).setCurrentTableLayout(0);
        PrintService.initReportSheet(report);

        report.addTable(lens);
        return report;
    }

    /**
     * @return Returns the m_printPortrait.
     */
    public boolean isPrintPortrait()
    {
        return m_printPortrait;
    }

    /**
     * @param printPortrait
     *            The m_printPortrait to set.
     */
    public void setPrintPortrait(boolean printPortrait)
    {
        m_printPortrait = printPortrait;
    }

    public void init()
    {
        // Works on a clone of the service's printer settings and then loads the "Pdp" values into
        // that clone; a load failure is reported as error 3, and the cloned settings stay in use.
        m_printerSettings = (PrinterSettings) PrintService
                .getService().getPrinterSettings().clone();

        try {
            m_printerSettings.load("Pdp");
        } catch (Exception e) {
            m_controller.protocolError(3, null);
        }
    }
    
    public PrinterSettings getPrinterSettings()
    {
        return m_printerSettings;
    }

    /**
     * After this call, print() returns at once until printHeader builds a new statistics model.
     */
    public void finish()
    {
        m_printModel = null;
        m_statModel = null;
    }

    protected void addNewData(Object[] values)
    {
        // Each new data row goes through the running (non-stop) print path.
        print(values, false);
    }

    public void start()
    {
        printHeader();
    }

    public void stop()
    {
        // Prints the closing page without adding a row, then drops both models.
        print(null, true);

        finish();
    }
}
