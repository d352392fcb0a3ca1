package com.garravan.kemro.kvs.keplast.recipe.manager;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.recipe.data.DefaultKPVarGroupStorage;
import com.garravan.kemro.kvs.recipe.manager.AsyncOpReadyEvent;
import com.garravan.kemro.kvs.recipe.manager.AsyncOpReadyListener;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedEvent;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedListener;
import com.garravan.kemro.kvs.recipe.persistence.PersistenceMgr;
import com.garravan.kemro.kvs.recipe.persistence.PersistenceMgrIF;
import com.garravan.kemro.plc.network.ILogEntryFileOperation;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.util.Config;
import com.garravan.util.EventListenerList;
import com.garravan.util.UserManager;

import java.net.InetAddress;
import java.util.ResourceBundle;

/**
 * Kunststoffmaschinen Klasse zur Verwaltung von Rezepten auf einem PC. Stellt
 * Methoden f&uuml;r das Speichern, Laden, Umbennen und L&ouml;schen von
 * Rezepten und Registryeintr&auml;gen zur Verf&uuml;gung.
 * 
 */
public class KePlastRecipeManager
{
	private String	actFilename; // Dateiname der aktiven Datei
	private String	vgName;// Vargroup-Name
	private String	savePath; // Default-Pfad zum Speichern der Datei
	private String	loadPath; // Default-Pfad zum Laden der Datei
	private String	instanceName; // Instanzname der Recipe Manager Instanz
	private EventListenerList listenerList = new EventListenerList();
	private String	hmihost; // local host name
	private boolean	bLastRecipeLoaded = false; // true -> last active recipe loaded
	// at startup
	private PersistenceMgr persistMgr = PersistenceMgr.getInstance();

	// Persistence Keys
	private static final String	RECIPENAME = "ActualRecipe.RecipeName", RECIPEPATH = "ActualRecipe.RecipePath",
			LOADPATH = "LoadPath", SAVEPATH = "SavePath";

	// ASyncOperationsType
	public static final int	ASYNCLOAD_ACTION = 1, ASYNCSAVE_ACTION = 2;

	// create logger
	protected static Category CAT = Category.getInstance(KePlastRecipeManager.class.getName());

	/*
	 * Strategy to read/write variablegroups. Default is
	 * <code>DefaultKPVarGroupStorage</code>
	 */
	private AbstractVarGroupStorage vargroupStorage = null;
	
	private ASyncOperation asyncop = new ASyncOperation(this); // global member for async operations

	/**
	 * Runs at most one load or save at a time on its own thread. The busy flag is the thread field
	 * itself, so a second start is refused until run() clears it. The field is neither volatile
	 * nor synchronized, so two callers starting at the same moment are not kept apart.
	 */
	private class ASyncOperation
			implements Runnable
	{
		Thread		asyncop     = null;
		KePlastRecipeManager		parent;
		private int op;
		private String parameter;

		private ASyncOperation(KePlastRecipeManager parent)
		{
			this.parent = parent;
		}

		public void startOperation(int operation) throws Exception
		{
			startOperation(operation, "");
		}

		public void startOperation(int operation, String parameter) throws Exception
		{
			// Refuses the call instead of queueing it. Callers of saveasync and loadasync get this
			// exception and must retry after the AsyncOpReadyEvent arrives.
			if (asyncop != null)
			{
				throw new Exception("Operation " + operation + " now not allowed - other Operatation active");
			}
			else
			{
				// start other thread for async operation
				op = operation;
				// The parameter and operation are stored before the thread starts, so run() sees
				// the values that were set here.
				this.parameter = parameter;
				asyncop = new Thread(this);
				asyncop.start();
			}
		}

		public void run()
		{
			int errval;

			try
			{
				// An operation code other than load or save matches no case. It fires no event and
				// only clears the busy state.
				switch (op)
				{
					case ASYNCLOAD_ACTION:
						// Each branch fires exactly one event, either from the catch with the
						// error code or from the check after it. The event is never fired twice.
						errval = 0;
						try
						{
							parent.load(parameter);
						}
						catch (Exception ex)
						{
							// Error code 1 means the load failed, 2 means the save failed, 0 means
							// success, and 255 is the general failure from the outer catch.
							errval = 1; // Fehler beim Laden
						    CAT.debug(null, ex);
							parent.fireAsyncOpReady(new AsyncOpReadyEvent(parent, op, errval));
						}
						if (errval == 0)
						{
							parent.fireAsyncOpReady(new AsyncOpReadyEvent(parent, op, errval));
						}
						break;
					case ASYNCSAVE_ACTION:
						errval = 0;
						try
						{
							parent.save();
						}
						catch (Exception ex)
						{
							errval = 2; // Fehler beim Speichern
						    CAT.debug(null, ex);
							parent.fireAsyncOpReady(new AsyncOpReadyEvent(parent, op, errval));
						}
						if (errval == 0)
						{
							parent.fireAsyncOpReady(new AsyncOpReadyEvent(parent, op, errval));
						}
						break;
				}
				// The busy state is cleared only after the listeners have returned. A listener
				// that calls loadasync or saveasync from inside asyncOpReady is therefore refused
				// with "other Operatation active".
				asyncop = null;
				op = 0;
			}
			catch (Exception ex)
			{
				// Reached only when something outside the inner catches throws, for example a
				// listener itself. The op is still set at this point, so the event carries the
				// original operation code.
				parent.fireAsyncOpReady(new AsyncOpReadyEvent(parent, op, 255)); // allgemeiner Fehler
				asyncop = null;
				op = 0;
			    CAT.debug(null, ex);
			}
		}
	};

	/**
	 * Konstruktor mit Instanznamen als Parameter.
	 * 
	 * @param instanceName die Instanz des KePlastRecipeManagers
	 */
	public KePlastRecipeManager(String instanceName)
	{
		// Passing true for loading the last recipe means that creating the manager already reads
		// recipe files and touches the storage.
		this(instanceName, "");
	}

	/**
	 * = Konstruktor mit Instanznamen, Vargroup-Namen als
	 * Parameter.
	 * 
	 * @param instanceName die Instanz des KePlastRecipeManagers
	 * @param vargroupName der Name der Vargroup
	 */
	public KePlastRecipeManager(String instanceName, String vargroupName)
	{
		this(instanceName, vargroupName, true, null);
	}

	/**
	 * = Konstruktor mit Instanznamen als Parameter und Auswahl ob die
	 * letzte Rezeptur geladen werden soll.
	 * 
	 * @param instanceName die Instanz des KePlastRecipeManagers
	 * @param loadLastRecipe bestimmt ob die letzte Rezeptur geladen
	 *            werden soll
	 */
	public KePlastRecipeManager(String instanceName, boolean loadLastRecipe)
	{
		this(instanceName, "", loadLastRecipe, null);
	}

	/**
	 * = Konstruktor mit Instanznamen als Parameter und Auswahl ob die
	 * letzte Rezeptur geladen werden soll.
	 * 
	 * @param instanceName Name der KePlastRecipeManager - Instanz
	 * @param vargroupName Name der Vargroup
	 * @param loadLastRecipe bestimmt ob die letzte Rezeptur geladen
	 *            werden soll
	 * @param vgs Das Strategieobjekt, das die Variablengruppen speichert und
	 *            l&auml;dt.
	 */
	public KePlastRecipeManager(String instanceName, String vargroupName, boolean loadLastRecipe,
			AbstractVarGroupStorage vgs)
	{
		// A null storage falls back to the default strategy, so vargroupStorage is never null
		// after construction.
		if (vgs != null)
		{
			this.vargroupStorage = vgs;
		}
		else
		{
			this.vargroupStorage = new DefaultKPVarGroupStorage();
		}

		// The host name is part of every persistence key. The same instance on another machine
		// reads and writes its own entries, e.g. "Press1.hmi01.ActualRecipe.RecipeName".
		hmihost = getHmiHost();
		this.instanceName = instanceName;
		vgName = vargroupName;
		try
		{
			// The stored recipe path must be set as the load path before loading, because load()
			// looks the file up relative to getLoadPath().
			if (loadLastRecipe)
			{
				setLoadPath(((PersistenceMgrIF) persistMgr).readElement(instanceName + "." + hmihost + "." + RECIPEPATH),
						false);
				// Passing false avoids writing the name and path straight back into persistence
				// while only restoring them.
				load(((PersistenceMgrIF) persistMgr).readElement(instanceName + "." + hmihost + "." + RECIPENAME), false); // keine
																																										// Persistenz
																																										// erzeugen!
				bLastRecipeLoaded = true;
			}
		}
		catch (Exception ex)
		{
			// Any failure during the restore is logged and swallowed, so construction still
			// succeeds. lastRecipeLoaded() reports the outcome.
			bLastRecipeLoaded = false;
			CAT.warn(instanceName + ": last active recipe couldn't be loaded", ex);
		}
		// This runs after the restore and replaces the recipe path used there with the stored
		// LoadPath. The load path in effect afterwards is the general one, not the recipe's own
		// directory.
		setLoadPath(((PersistenceMgrIF) persistMgr).readElement(instanceName + "." + hmihost + "." + LOADPATH), false);
		setSavePath(((PersistenceMgrIF) persistMgr).readElement(instanceName + "." + hmihost + "." + SAVEPATH), false);
	}

	/**
	 * Neuen <code>FilenameChangedListener</code> registrieren.
	 * 
	 * @param listener
	 *            listener
	 */
	public void addFilenameChangedListener(FilenameChangedListener listener)
	{
		if (listener != null)
		{
			// Listeners are keyed by their concrete class, not by the listener interface. The fire
			// methods therefore test with isAssignableFrom instead of comparing for equality.
			listenerList.add(listener.getClass(), listener);
		}
	}

	/**
	 * <code>FilenameChangedListener</code> entfernen.
	 * 
	 * @param listener
	 *            listener
	 */
	public void removeFilenameChangedListener(FilenameChangedListener listener)
	{
		if (listener != null)
		{
			listenerList.remove(listener.getClass(), listener);
		}
	}

	/**
	 * <code>FilenameChangedListener</code> informieren.
	 * 
	 * @param fileNameChangedEvent
	 *            e
	 */
	private void fireFileNameChanged(FilenameChangedEvent fileNameChangedEvent)
	{

		Object[] listener = listenerList.getListenerList();

		// The listener list holds class and listener pairs, so it is walked in steps of two from
		// the end. Listeners are notified in reverse order of registration.
		for (int i = listener.length - 2; i >= 0; i -= 2)
		{
			if (FilenameChangedListener.class.isAssignableFrom((Class) listener[i]))
			{
				((FilenameChangedListener) listener[i + 1]).filenameChanged(fileNameChangedEvent);
			}
		}
	}

	/**
	 * Neuen <code>AsyncOpReadyListener</code> registrieren.
	 * 
	 * @param listener
	 *            listener
	 */
	public void addAsyncOpReadyListener(AsyncOpReadyListener listener)
	{
		if (listener != null)
		{
			listenerList.add(listener.getClass(), listener);
		}
	}

	/**
	 * <code>AsyncOpReadyListener</code> entfernen.
	 * 
	 * @param listener
	 *            listener
	 */
	public void removeAsyncOpChangedListener(AsyncOpReadyListener listener)
	{
		if (listener != null)
		{
			listenerList.remove(listener.getClass(), listener);
		}
	}

	/**
	 * <code>AsyncOpReadyListener</code> informieren.
	 * 
	 * @param asyncOpReadyEvent
	 *            e
	 */
	private void fireAsyncOpReady(AsyncOpReadyEvent asyncOpReadyEvent)
	{

		Object[] listener = listenerList.getListenerList();

		for (int i = listener.length - 2; i >= 0; i -= 2)
		{
			if (AsyncOpReadyListener.class.isAssignableFrom((Class) listener[i]))
			{
				((AsyncOpReadyListener) listener[i + 1]).asyncOpReady(asyncOpReadyEvent);
			}
		}
	}

	/**
	 * Setzt Rezepturnamen fest und &uuml;berschreibt den letzen gespeicherten
	 * Rezepturnamen.
	 * 
	 * @param newRecipeName
	 *            der neue Rezepturname
	 * @param persistent
	 *            true -> der neue Rezepturname und der aktuelle Pfad werden in
	 *            der Registry gespeichert
	 */
	public void setRecipeName(String newRecipeName, boolean persistent)
	{
		setRecipeName(newRecipeName);
		// The recipe path saved here is the current load path. save() afterwards overwrites the
		// stored recipe path with the save path, where the file was written.
		if (persistent)
		{
			((PersistenceMgrIF) persistMgr).writeElement(instanceName + "." + hmihost + "." + RECIPENAME, newRecipeName,
					false);
			((PersistenceMgrIF) persistMgr).writeElement(instanceName + "." + hmihost + "." + RECIPEPATH, getLoadPath(),
					false);
			((PersistenceMgrIF) persistMgr).writeFile();
		}
		// The event is fired whether or not the name was persisted, and always with code 0.
		fireFileNameChanged(new FilenameChangedEvent(this, actFilename, 0));
	}

	/**
	 * Setzt den aktiven Rezepturnamen fest, ohne ihn zu speichern.
	 * 
	 * @param newRecipeName
	 *            Der Dateiname der Rezeptur
	 */
	public void setRecipeName(String newRecipeName)
	{
		actFilename = newRecipeName;
	}

	/**
	 * gibt den aktiven Rezepturnamen zur&uuml;ck.
	 * 
	 * @return der Name der aktiven Rezeptur
	 */
	public String getRecipeName()
	{
		return actFilename;
	}
	
	/**
	 * Setzt VarGroup-Name fest.
	 * 
	 * @param vargroupName
	 *            Der Name der VarGroup
	 */
	public void setRecipeVargroup(String vargroupName)
	{
		vgName = vargroupName;
		CAT.debug(instanceName + ": setRecipeVargroup(" + vargroupName + ")");
	}

	/**
	 * gibt vargroup zur&uuml;ck.
	 * 
	 * @return der Name der VarGroup
	 */
	public String getRecipeVargroup()
	{
		return vgName;
	}

	/**
	 * Setzt Path fest zum Laden der Rezepturdatei.
	 * 
	 * @param newLoadPath
	 *            der Path zum Laden der Rezepturdatei
	 */
	public void setLoadPath(String newLoadPath)
	{
		setLoadPath(newLoadPath, true);
	}

	/**
	 * Setzt Path fest zum Laden der Rezepturdatei.
	 * 
	 * @param newLoadPath
	 *            der Path der Rezepturdatei
	 * @param persistent
	 *            true -> der Pfad wird in der Registry gespeichert
	 */
	public void setLoadPath(String newLoadPath, boolean persistent)
	{
		// The debug log runs before the optional persistence write. Passing false changes only the
		// in-memory value.
		loadPath = newLoadPath;
		CAT.debug(instanceName + ": setLoadPath(" + newLoadPath + ", " + persistent + ")");
		if (persistent)
		{
			storePath(LOADPATH, newLoadPath);
		}
	}

	/**
	 * gibt Load path zur&uuml;ck.
	 * 
	 * @return der Pfad zum Laden der Rezepturdatei
	 */
	public String getLoadPath()
	{
		return loadPath;
	}

	/**
	 * Setzt Path fest zum speichern der Rezepturdatei.
	 * 
	 * @param newSavePath
	 *            der Path zum speichern der Rezepturdatei
	 */
	public void setSavePath(String newSavePath)
	{
		setSavePath(newSavePath, true);
	}

	/**
	 * Setzt Path fest zum speichern der Rezepturdatei.
	 * 
	 * @param newSavePath
	 *            der Path der Rezepturdatei
	 * @param persistent
	 *            true -> der Pfad wird in der Registry gespeichert
	 */
	public void setSavePath(String newSavePath, boolean persistent)
	{
		savePath = newSavePath;
		CAT.debug(instanceName + ": setSavePath(" + newSavePath + ", " + persistent + ")");
		if (persistent)
		{
			storePath(SAVEPATH, newSavePath);
		}
	}

	/**
	 * gibt Save path zur&uuml;ck.
	 * 
	 * @return der Pfad zum speichern der Rezepturdatei
	 */
	public String getSavePath()
	{
		return savePath;
	}

	/**
	 * Erstellt eine Kopie der Rezepturdatei.
	 * 
	 * @param filename
	 *            der Dateiname
	 * @throws Exception
	 *             wenn die Datei nicht kopiert werden konnte
	 */
	public void copy(String filename) throws Exception
	{

		// The copy goes into the same load directory with a fixed prefix, e.g. "A.rcp" becomes
		// "Copy of A.rcp".
		String destFileName = "Copy of " + filename;

		FileUtils.copyFile(getLoadPath(), filename, getLoadPath(), destFileName);
		CAT.info(instanceName + ": copy file " + FileUtils.createAbsFileName(getLoadPath(), filename) + " to " + FileUtils
				.createAbsFileName(getLoadPath(), destFileName));
	}

	/**
	 * Speichert Rezeptur auf den aktuellen Path mit dem aktuellen Rezepturnamen.
	 * 
	 * @throws Exception
	 *             wenn die Rezeptur nicht gespeichert werden konnte
	 */
	public void save() throws Exception
	{

		// The save directory is created before the storage writes to it.
		FileUtils.createDir(getSavePath(), true);

		long l = System.currentTimeMillis();

		vargroupStorage.save(getSavePath(), getRecipeName(), getRecipeVargroup());

		// Operation code 2 is used for save log entries, 1 for load, and 4 for delete.
		writeILogEntryFileOperation(getSavePath() + "/" + getRecipeName(), 2);
		l = System.currentTimeMillis() - l;

		// PersistenceMgr is notified about the recipe name and path.
		setRecipeName(actFilename, true);
		((PersistenceMgrIF) persistMgr).writeElement(instanceName + "." + hmihost + "." + RECIPEPATH, getSavePath(),
				false);
		((PersistenceMgrIF) persistMgr).writeFile();
		CAT.info(instanceName + ": save vargroup " + getRecipeVargroup() + " to file " + getSavePath() + "/"
				+ getRecipeName());
		CAT.debug(instanceName + ": DefaultVarGroupStorage.save() " + l + " ms");
	}

	/**
	 * L&auml;dt Rezeptur von aktuellen Path mit aktuellen Rezepturnamen.
	 * 
	 * @param filename
	 *            Der Dateiname
	 * @throws Exception
	 *             wenn die Rezeptur nicht geladen werden konnte
	 */
	public void load(String filename) throws Exception
	{
		load(filename, true);
	}

	/**
	 * L&auml;dt Rezeptur von aktuellen Path mit aktuellen Rezepturnamen.
	 * 
	 * @param filename
	 *            der Name der ausgew&auml;hlten Rezepturdatei
	 * @param persistent
	 *            true -> l&auml;dt neuen Rezepturnamen in Registry
	 * @throws Exception
	 *             erzeugt eine Exception wenn Rezepturdatei nicht geladen
	 *             werden konnte
	 */
	public void load(String filename, boolean persistent) throws Exception
	{

		// Only existence is checked here. Errors while reading the content come from the storage
		// and propagate unchanged.
		if (!FileUtils.fileExists(getLoadPath(), filename))
		{
			CAT.error(instanceName + ": file " + getLoadPath() + '/' + filename + " couldn't be loaded!");

			throw new Exception();
		}

		long l = System.currentTimeMillis();

		vargroupStorage.load(getLoadPath(), filename);

		// Unlike save, the log entry holds only the file name, without the path.
		writeILogEntryFileOperation(filename, 1);
		l = System.currentTimeMillis() - l;
		// The recipe name becomes active only after a successful load, so a failed load leaves the
		// previous name in place.
		setRecipeName(filename, persistent);
		CAT.info(instanceName + ": loading file " + FileUtils.createAbsFileName(getLoadPath(), filename));

		CAT.debug(instanceName + ": DefaultVarGroupStorage.load() " + l + " ms");

	}

	/**
	 * L&ouml;scht die angegebene Rezeptur.
	 * 
	 * @param filename
	 *            Rezept Datei
	 */
	public void delete(String filename)
	{
		FileUtils.deleteFile(getLoadPath(), filename);
		// The ".chk" companion file is deleted alongside the recipe. Failures are not checked, and
		// the delete is logged either way.
		FileUtils.deleteFile(getLoadPath(), filename + ".chk");
		writeILogEntryFileOperation(filename, 4);
		CAT.info(instanceName + ": deleting file " + FileUtils.createAbsFileName(getLoadPath(), filename));
	}

	/**
	 * Benennt eine existierende Rezepturdatei um.
	 * 
	 * @param filename
	 *            Der Dateiname
	 * @param newFilename
	 *            Der neue Dateiname
	 */
	public void rename(String filename, String newFilename)
	{
		try
		{
			if (FileUtils.renameFile(getLoadPath(), filename, getLoadPath(), newFilename))
			{
				// The active recipe name follows a rename of the currently active file and is
				// persisted.
				if (filename.equals(getRecipeName()))
				{
					setRecipeName(newFilename, true);
				}

				// The companion file is renamed only when the main rename succeeded. Its own
				// result is ignored.
				FileUtils.renameFile(getLoadPath(), filename + ".chk", getLoadPath(), newFilename + ".chk");

				CAT.info(instanceName + ": file " + FileUtils.createAbsFileName(getLoadPath(), filename) + " renamed to "
						+ FileUtils.createAbsFileName(getLoadPath(), newFilename) + " !");
			}
		}
		catch (Exception ex)
		{
			CAT.error(instanceName + ": file " + FileUtils.createAbsFileName(getLoadPath(), filename)
					+ " couldn't be renamed to " + FileUtils.createAbsFileName(getLoadPath(), newFilename) + " !", ex);
		}
	}

	/**
	 * &Uuml;berpr&uuml;ft ob eine Datei auf dem Pfad vorhanden ist.
	 * 
	 * @param filename
	 *            Der Dateiname
	 * @return true -> wenn die Datei auf dem Pfad existiert ansonsten<br>
	 *         &nbsp;false -> wenn die Datei auf dem Pfad nicht existiert
	 */
	public boolean fileExistsSave(String filename)
	{
		return FileUtils.fileExists(getSavePath(), filename);
	}

	/**
	 * &Uuml;berpr&uuml;ft ob eine Datei auf dem Pfad zum Laden vorhanden ist.
	 * 
	 * @param filename
	 *            Der Dateiname
	 * @return true -> wenn die Datei auf dem Ladepfad existiert ansonsten<br>
	 *         &nbsp;false -> wenn die Datei auf dem Ladepfad nicht existiert
	 */
	public boolean fileExistLoad(String filename)
	{
		return FileUtils.fileExists(getLoadPath(), filename);
	}

	/**
	 * speichert einen Rezepturpfad in der Registry
	 * 
	 * @param childname
	 *            Namen des Children z.B. LoadPath
	 * @param pathname
	 *            Name des Pfades
	 */
	private void storePath(String childname, String pathname)
	{
		((PersistenceMgrIF) persistMgr).writeElement(instanceName + "." + hmihost + "." + childname, pathname);
		CAT.debug(instanceName + ": storePath(" + childname + ", " + pathname + ")");
	}

	/**
	 * Laed den Referenzrezept
	 * 
	 * @throws Exception
	 *             wenn das Referenzrezept nicht geladen werden konnte
	 */
	public void loadInitRecipe() throws Exception
	{
		// An empty or missing InitRecipe_ property makes this method do nothing, with no error.
		if (!getInitRecipeName().equals(""))
		{
			// The configured value must contain "/". Without it, lastIndexOf returns -1 and
			// substring throws. Example: "/data/ref/init.rcp" gives path "/data/ref" and name
			// "init.rcp".
			String initRecipePath = getInitRecipeName().substring(0, getInitRecipeName().lastIndexOf("/"));
			String initRecipeName = getInitRecipeName().substring(getInitRecipeName().lastIndexOf("/") + 1,
					getInitRecipeName().length());

			if (!FileUtils.fileExists(initRecipePath, initRecipeName))
			{
				CAT.error(instanceName + ": reference recipe (" + initRecipePath + "/" + initRecipeName
						+ ") couldn't be loaded!");

				throw new Exception();
			}

			// Loading the reference recipe does not change the active recipe name or any persisted
			// entry.
			vargroupStorage.load(initRecipePath, initRecipeName);
			writeILogEntryFileOperation(initRecipePath + "/" + initRecipeName, 1);

			CAT.info(instanceName + ": reference recipe (" + initRecipePath + "/" + initRecipeName
					+ " successfully loaded!");
		}
	}

	/**
	 * Speichert den aktuellen Stand als Referenzrezept
	 * 
	 * @throws Exception
	 *             wenn das Referenzrezept nicht gespeichert werden konnte
	 */
	public void saveInitRecipe() throws Exception
	{
		if (!getInitRecipeName().equals(""))
		{
			long startTime = System.currentTimeMillis();

			// Same split rule as loadInitRecipe: the configured value needs a "/".
			String initRecipePath = getInitRecipeName().substring(0, getInitRecipeName().lastIndexOf("/"));
			String initRecipeName = getInitRecipeName().substring(getInitRecipeName().lastIndexOf("/") + 1,
					getInitRecipeName().length());

			FileUtils.createDir(initRecipePath, true);

			vargroupStorage.save(initRecipePath, initRecipeName, getRecipeVargroup());
			writeILogEntryFileOperation(initRecipePath + "/" + initRecipeName, 2);

			CAT.info(instanceName + ": active recipe (" + initRecipePath + "/" + initRecipeName
					+ ") saved as reference recipe!");
			CAT.debug(instanceName + ": time = " + (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * Speichert Rezeptur auf den aktuellen Path mit dem aktuellen Rezepturnamen.
	 * Kann einen <code>AsychOpReadyEvent</code> ausl&ouml;sen!
	 * 
	 * @throws Exception
	 *             wenn bereits eine andere Operation aktiv ist
	 */
	public void saveasync() throws Exception
	{
		asyncop.startOperation(ASYNCSAVE_ACTION);
	}

	/**
	 * L&auml;dt Rezeptur von aktuellen Path mit aktuellen Rezepturnamen. Kann
	 * einen <code>AsychOpReadyEvent</code> ausl&ouml;sen!
	 * 
	 * @param filename
	 *            der Name der ausgew&auml;hlten Rezepturdatei
	 * @throws Exception
	 *             wenn bereits eine andere Operation aktiv ist
	 */
	public void loadasync(String filename) throws Exception
	{
		asyncop.startOperation(ASYNCLOAD_ACTION, filename);
	}

	/**
	 * hat die zuletzt aktive Rezeptur korrekt geladen?
	 * 
	 * @return ob beim starten des Recipemanagers die letzte aktive Rezeptur
	 *         geladen wurde
	 */
	public boolean lastRecipeLoaded()
	{
		return bLastRecipeLoaded;
	}

	/**
	 * ermittelt Namen des lokalen Rechners, ersatzweise dessen IP-Adresse.
	 * 
	 * @return Name des lokalen Rechners
	 */
	public String getHmiHost()
	{
		String hmihost;
		try
		{
			hmihost = InetAddress.getLocalHost().getHostName();
			// An empty host name falls back to the IP address. If the lookup fails, the constant
			// "NoHost" is used, so all hosts that fail share the same persistence keys.
			if (hmihost.equals(""))
			{
				hmihost = InetAddress.getLocalHost().getHostAddress(); // try local IP instead
			}
		}
		catch (Exception ex)
		{
			hmihost = "NoHost";
			CAT.error("getHmiHost() returns  " + hmihost, ex);
		}
		CAT.debug("getHmiHost() returns  " + hmihost);
		return hmihost;
	}

	/**
	 * Get the version from the resource bundle
	 * 
	 * @return the version
	 */
	public static String getVersion()
	{
		try
		{
			// Any failure to read the bundle, whether missing bundle or missing key, returns the
			// placeholder text instead of throwing.
			ResourceBundle bundle = ResourceBundle.getBundle("com.garravan.kemro.kvs.recipe.versionsinfo");
			return bundle.getString("version");
		}
		catch (Exception ex)
		{
			CAT.debug(null, ex);
			return "RecipeManager V?.??";
		}
	}

	/**
	 * Zugriff auf Strategie der Klasse, die die Variablengruppen liest/schreibt.
	 * 
	 * @return VarGroupStorageStrategy Strategie
	 */
	public com.garravan.kemro.plc.service.AbstractVarGroupStorage getVarGroupStorage()
	{
		return vargroupStorage;
	}

	/**
	 * This is read from configuration on every call, so changes to the config take effect without
	 * recreating the manager.
	 */
	private String getInitRecipeName()
	{
		return Config.getStringProperty("InitRecipe_" + instanceName, "");
	}

	/**
	 * Nutzt den Service f&uuml;r Logeintr&auml;ge f&uuml;r Datei-Operationen zum
	 * Schreiben eines entsprechenden Eintrages in die Logdatei
	 * 
	 * @param fileName
	 *            Name der Datei
	 * @param fileOperation
	 *            Operation die von Log nachvollzogen werden soll
	 */
	private void writeILogEntryFileOperation(String fileName, int fileOperation)
	{
		ILogEntryFileOperation entry = new ILogEntryFileOperation();
		entry.setFileName(fileName);
		entry.setOperation(fileOperation);
		entry.setVarGroupName(getRecipeVargroup());
		// This needs a current user. All load, save and delete log entries depend on UserManager
		// and HmiInfologService being available.
		entry.setUserName(UserManager.getSharedInstance().getCurrentUser().getName());

		HmiInfologService.getService().writeEntry(entry);
	}
}
