/* Stands in for the host's HmiSystemService: the PLC's file services and clock. Files live in a local folder, the
 * persistence folder: the system property plc.persistence, else the setting "persistence.path" of the PLC settings
 * (${java.io.tmpdir} and ${user.home} are replaced), else java.io.tmpdir/plc-stand-in; it is created when missing,
 * with the data folders of the setting "persistence.folders" and the files of "persistence.files" it lacks.
 * Relative paths are relative to it; '\' counts as '/'. */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.util.TreeSort;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;

public class HmiSystemService {
	private static HmiSystemService service;
	private final String persistencePath;
	private final Vector persData = new Vector();

	private HmiSystemService() {
		String p = System.getProperty("plc.persistence");
		if (p == null) {
			p = SvNetworkClient.getSettings().getProperty("persistence.path", "${java.io.tmpdir}/plc-stand-in");
			p = p.replace("${java.io.tmpdir}", System.getProperty("java.io.tmpdir")).replace("${user.home}", System.getProperty("user.home"));
		}
		File dir = new File(p.trim()).getAbsoluteFile();
		dir.mkdirs();
		// the data folders that the controller's file system holds from the start (setting "persistence.folders")
		for (String f : SvNetworkClient.getSettings().getProperty("persistence.folders", "").split(",")) {
			if (f.trim().length() > 0) {
				new File(dir, f.trim()).mkdirs();
			}
		}
		// the files of the PLC's first data (/plc-data/ on the class path) that readers open as plain files, while the
		// folder lacks them (setting "persistence.files")
		for (String f : SvNetworkClient.getSettings().getProperty("persistence.files", "").split(",")) {
			File to = new File(dir, f.trim());
			InputStream in = to.exists() ? null : HmiSystemService.class.getResourceAsStream("/plc-data/" + f.trim());
			try (InputStream data = in) {
				if (data != null) {
					to.getParentFile().mkdirs();
					java.nio.file.Files.copy(data, to.toPath());
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot write " + to, e);
			}
		}
		persistencePath = dir.getPath().replace('\\', '/') + "/";
	}

	public static synchronized HmiSystemService getService() {
		if (service == null) {
			service = new HmiSystemService();
		}
		return service;
	}

	/** The persistence folder, ending with '/'. */
	public String getPersitencePath() {
		return persistencePath;
	}

	private File file(String path) {
		File f = new File(path.replace('\\', '/'));
		return f.isAbsolute() ? f : new File(persistencePath, f.getPath());
	}

	/** The PLC runs in this process, so the HMI is its local station. */
	public boolean isLocalStation() {
		return true;
	}

	/** The connection to the PLC: none, the PLC runs in this process. */
	public Socket getSocket() {
		return null;
	}

	/** Writes a state report of the PLC, every variable with its value, to the file name in the folder path. */
	public void startStatusReportExt(String path, String name) throws IOException {
		Vector lines = new Vector();
		HmiVariableService.getService().collectValues(lines);
		TreeSort.sortVector(lines);
		File f = file(path + "/" + name);
		f.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(new FileWriter(f));
		try {
			out.println("state report " + new Date());
			for (int i = 0; i < lines.size(); i++) {
				out.println(lines.elementAt(i));
			}
		} finally {
			out.close();
		}
	}

	public Date getDateTime() {
		return new Date();
	}

	public void createDir(String path) throws IOException {
		File f = file(path);
		if (!f.isDirectory() && !f.mkdirs()) {
			throw new IOException("cannot create " + f);
		}
	}

	public void deleteFile(String path) throws IOException {
		File f = file(path);
		if (f.exists() && !f.delete()) {
			throw new IOException("cannot delete " + f);
		}
	}

	/** The entries of a folder, null if there is no such folder. */
	public DirInfo getAbsDirInfo(String path) {
		File dir = file(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return null;
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		TreeSort.sortArray(names);
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++) {
			v.addElement(new FileInfo(names[i], new Date(new File(dir, names[i]).lastModified())));
		}
		return new DirInfo(v);
	}

	/** The entries of a folder in the persistence folder, null if there is no such folder. */
	public DirInfo getDirInfo(String path) {
		return getAbsDirInfo(new File(persistencePath, path.replace('\\', '/')).getPath());
	}

	/** Opens a file: mode 1 to read, 2 to write it anew, 3 to append. */
	public FileHandle fileOpen(String path, int mode) throws NetworkException, IOException {
		File f = file(path);
		if (mode == 1 && !f.isFile()) {
			throw new FileNotFoundException(f.getPath());
		}
		if (mode != 1 && f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		RandomAccessFile r = new RandomAccessFile(f, mode == 1 ? "r" : "rw");
		if (mode == 2) {
			r.setLength(0);
		} else if (mode == 3) {
			r.seek(r.length());
		}
		return new FileHandle(r);
	}

	/** Up to max bytes; none at the end of the file. */
	public byte[] fileRead(FileHandle h, int max) throws NetworkException, IOException {
		byte[] b = new byte[max];
		int n = h.getFile().read(b);
		if (n <= 0) {
			return new byte[0];
		}
		byte[] r = new byte[n];
		System.arraycopy(b, 0, r, 0, n);
		return r;
	}

	public void fileWrite(FileHandle h, byte[] data) throws NetworkException, IOException {
		h.getFile().write(data);
	}

	public void fileClose(FileHandle h) throws NetworkException, IOException {
		h.getFile().close();
	}

	/** An XML file of the persistence folder; NAME.xml when the name has no extension. While the folder lacks it, the
	 * PLC's first data that ships on the class path under /plc-data/ (e.g. /plc-data/varGroups/IOParam.xml) is read. */
	public XmlDocument readData(String name) throws IOException, SAXException {
		File f = xmlFile(name);
		String path = f.getPath().replace('\\', '/');
		InputStream in = f.isFile() || !path.startsWith(persistencePath) ? null
				: HmiSystemService.class.getResourceAsStream("/plc-data/" + path.substring(persistencePath.length()));
		return in == null ? readDataAbsolut(f.getPath()) : read(in);
	}

	public XmlDocument readDataAbsolut(String path) throws IOException, SAXException {
		return read(new FileInputStream(file(path)));
	}

	private static XmlDocument read(InputStream in) throws IOException, SAXException {
		try {
			return XmlDocument.createXmlDocument(in, false);
		} finally {
			in.close();
		}
	}

	/** Writes a document to the persistence folder as ROOTTAG.xml, read back by readData(ROOTTAG). */
	public void writeData(XmlDocument doc) throws IOException {
		OutputStream out = new FileOutputStream(xmlFile(doc.getDocumentElement().getTagName()));
		try {
			doc.write(out);
		} finally {
			out.close();
		}
	}

	private File xmlFile(String name) {
		File f = file(name.endsWith(".xml") ? name : name + ".xml");
		f.getParentFile().mkdirs();
		return f;
	}

	// ---- persistent counters, kept in persdata.properties of the persistence folder

	public synchronized int registerPersData(String name) {
		if (!persData.contains(name)) {
			persData.addElement(name);
		}
		return persData.indexOf(name);
	}

	public synchronized int getPersDataCnt(int id) {
		return Integer.parseInt(counters().getProperty((String) persData.elementAt(id), "0"));
	}

	public synchronized void incPersDataCnt(int id) {
		Properties p = counters();
		String name = (String) persData.elementAt(id);
		p.setProperty(name, String.valueOf(Integer.parseInt(p.getProperty(name, "0")) + 1));
		try {
			OutputStream out = new FileOutputStream(new File(persistencePath, "persdata.properties"));
			try {
				p.store(out, "persistent counters of the PLC stand-in");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the persistent counters", e);
		}
	}

	private Properties counters() {
		Properties p = new Properties();
		File f = new File(persistencePath, "persdata.properties");
		try {
			if (f.exists()) {
				InputStream in = new FileInputStream(f);
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the persistent counters", e);
		}
		return p;
	}
}
