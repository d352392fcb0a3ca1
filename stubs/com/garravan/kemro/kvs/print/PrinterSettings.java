// Stands in for the host framework's printer settings. A "printer" here is a folder: every print job
// writes its pages there as text or image files. The folder is the setting "PrintDir" (default
// <java.io.tmpdir>/hmi-print); a screen print that is set to print to file goes to the image folder.
package com.garravan.kemro.kvs.print;

import com.garravan.util.Config;
import java.io.File;

public class PrinterSettings implements Cloneable {
	private static PrinterSettings shared;

	private boolean printToFile;
	private boolean imagePrint = true;
	private File imageDir;
	private String imageFileName;
	private String printDir = Config.getStringProperty("PrintDir",
			new File(System.getProperty("java.io.tmpdir"), "hmi-print").getPath());

	public static synchronized PrinterSettings getSettings() {
		if (shared == null) shared = new PrinterSettings();
		return shared;
	}

	public boolean isPrintToFile() { return printToFile; }
	public void setPrintToFile(boolean b) { printToFile = b; }
	public void setImageDir(File dir) { imageDir = dir; }
	public String getImageFileName() { return imageFileName; }
	public void setImageFileName(String name) { imageFileName = name; }
	public boolean isImagePrint() { return imagePrint; }
	public void setImagePrint(boolean b) { imagePrint = b; }
	public File getPrintDir() { return new File(printDir); }
	public void setPrintDir(File dir) { printDir = dir.getPath(); }

	/** The folder that screen prints go to. */
	public File getScreenPrintDir() { return printToFile && imageDir != null ? imageDir : getPrintDir(); }

	public KPrintJob createPrintJob(String name) { return new KPrintJob(name, this); }

	public PrinterConfigurator getConfigurator() { return new PrinterConfigurator(this); }

	/** Stores the settings under the given name in the program's settings. */
	public void save(String name) {
		Config.writeProperty(name + ".PrintDir", printDir);
		Config.writeBooleanProperty(name + ".ImagePrint", imagePrint);
	}

	public void load(String name) {
		printDir = Config.getStringProperty(name + ".PrintDir", printDir);
		imagePrint = Config.getBooleanProperty(name + ".ImagePrint", imagePrint);
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
