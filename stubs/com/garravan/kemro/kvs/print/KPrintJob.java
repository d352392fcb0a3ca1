// Stands in for the host framework's print job: writes its pages as files (plain text, components and
// screens as PNG images) into the folder of its printer settings.
package com.garravan.kemro.kvs.print;

import inetsoft.report.ReportSheet;
import inetsoft.report.Size;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.Iterator;
import javax.imageio.ImageIO;

public class KPrintJob {
	private final String name;
	private final PrinterSettings settings;
	private boolean portrait = true;
	private int page;
	private ReportSheet report;

	KPrintJob(String name, PrinterSettings settings) { this.name = name; this.settings = settings; }

	public String getName() { return name; }
	public void setPortrait(boolean portrait) { this.portrait = portrait; }

	/** The paper size in inches (A4). */
	public Size getSize() { return portrait ? new Size(8.27f, 11.69f) : new Size(11.69f, 8.27f); }

	/** Text lines that fit on a page of 12 point lines with one inch margins. */
	public int getLinesPerPage() { return (int) ((getSize().height - 2) * 72 / 12); }

	public void setReport(ReportSheet report) { this.report = report; }

	/** Makes sure the output folder exists: 0 when the job can print, 1 otherwise. */
	public int prepareJob() {
		File dir = settings.getPrintDir();
		return dir.isDirectory() || dir.mkdirs() ? 0 : 1;
	}

	/** The same job continued on the next page. */
	public KPrintJob jobForNextPage() {
		KPrintJob next = new KPrintJob(name, settings);
		next.portrait = portrait;
		next.page = page;
		return next;
	}

	/** Writes the job's report: its text and each of its components as an image. */
	void print() throws IOException {
		if (report == null) return;
		String base = writeText(report.toText()).getName().replace(".txt", "");
		int k = 0;
		for (Iterator i = report.getElements().iterator(); i.hasNext();) {
			Object e = i.next();
			if (e instanceof Component) writeImage(paint((Component) e), settings.getPrintDir(), base + "_" + (++k));
		}
	}

	/** Writes one page of text into the next free file name_N.txt of the print folder, returns the file. */
	public File writeText(String text) throws IOException {
		if (prepareJob() != 0) throw new IOException("Cannot create print folder " + settings.getPrintDir());
		page++;
		File f = new File(settings.getPrintDir(), freeName(settings.getPrintDir(), name, ".txt") + ".txt");
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
		try {
			w.write(text);
		} finally {
			w.close();
		}
		return f;
	}

	/** The first name base_N (N = 1, 2, ...) of the folder that no file with the extension has yet. */
	static synchronized String freeName(File dir, String base, String ext) throws IOException {
		int n = 1;
		while (new File(dir, base + "_" + n + ext).exists()) n++;
		new File(dir, base + "_" + n + ext).createNewFile();
		return base + "_" + n;
	}

	static BufferedImage paint(Component c) {
		BufferedImage img = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(c.getBackground() != null ? c.getBackground() : java.awt.Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		paintTree(c, g);
		g.dispose();
		return img;
	}

	/** Paints the component and, when it is not on screen (where its parents do not paint it), its children. */
	private static void paintTree(Component c, Graphics g) {
		if (c.isShowing()) {
			c.printAll(g);
			return;
		}
		g.setColor(c.getForeground());
		g.setFont(c.getFont());
		c.paint(g);
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				if (k.isVisible()) {
					Graphics kg = g.create(k.getX(), k.getY(), k.getWidth(), k.getHeight());
					paintTree(k, kg);
					kg.dispose();
				}
			}
		}
	}

	static File writeImage(BufferedImage img, File dir, String fileName) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create print folder " + dir);
		File f = new File(dir, fileName + ".png");
		ImageIO.write(img, "png", f);
		return f;
	}
}
