// Stands in for the host framework's print service: creates print jobs on the printer settings and
// prints pages, flow protocols and screens through the print queue (files in the print folder).
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import inetsoft.report.Margin;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

public class PrintService {
	private static PrintService service;

	public static synchronized PrintService getService() {
		if (service == null) service = new PrintService();
		return service;
	}

	public PrinterSettings getPrinterSettings() { return PrinterSettings.getSettings(); }

	public KPrintJob createPrintJob(String name, PrinterSettings settings) { return settings.createPrintJob(name); }

	public void printPage(final Page page, final KPrintJob job) {
		PrintJobManager.getInstance().addJob(job, () -> job.writeText(page.toText()));
	}

	/** Prints the rows of a protocol table, after an optional header table and title. */
	public void printFlowProtokol(KvTableModelInterface model, KvTableModelInterface header, KPrintJob job, String title) {
		Page page = new Page();
		page.setTitle(title);
		page.addTable(header, null);
		page.addLens(new KvTableModelLens(model));
		printPage(page, job);
	}

	/** Prints the component as an image: into the image folder under the image file name when the
	 * settings print to file, else into the print folder as name_N.png. */
	public void printComponent(Component c, final String name) {
		final PrinterSettings s = getPrinterSettings();
		final boolean named = s.isPrintToFile() && s.getImageFileName() != null;
		final BufferedImage img = KPrintJob.paint(c);
		final KPrintJob job = s.createPrintJob(named ? s.getImageFileName() : name);
		PrintJobManager.getInstance().addJob(job, () -> {
			File dir = s.getScreenPrintDir();
			dir.mkdirs();
			KPrintJob.writeImage(img, dir, named ? s.getImageFileName() : KPrintJob.freeName(dir, name, ".png"));
		});
	}

	public static KvTableModelLens createFlowTableLens(KvTableModelInterface model, KStyleSheet report) {
		return new KvTableModelLens(model);
	}

	/** Gives a report the host's page layout: one centimetre margins, date and time in the header,
	 * the page number in the footer. */
	public static void initReportSheet(KStyleSheet report) {
		final double cm = 0.39370078;
		report.setMargin(new Margin(cm, cm, cm, cm));
		report.setCurrentAlignment(1);
		report.addHeaderText("{D} {T}");
		report.setCurrentAlignment(4);
		report.addFooterText("{P}");
	}

	public boolean hasConfigDialog() { return true; }

	public void showConfigureDialog() {
		PrinterConfigurator c = getPrinterSettings().getConfigurator();
		c.showDialog();
	}

}
