/*
 * Keeps the recipe storage locations as three parallel vectors (drive root, recipe path, display
 * name), with the local persistence folder always at index 0. The object registers itself with the
 * recipe drive watchdog. Each drive event whose source is a Vector of File roots rebuilds all
 * three lists: USB mounts are named by port, and KServerFile roots get a "SERVER_" prefix and a "
 * (CP)" label. The getters return the live vectors, so callers see every rebuild, and
 * getStateChanged counts the rebuilds.
 */
package com.garravan.kemro.kvs.recipe.manager;

import com.garravan.kemro.kv.control.DriveListener;
import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.kvs.keplast.recipe.util.RecipeDriveWatchdog;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.keplast.utils.SystemInfo;
import com.garravan.util.KChangeEvent;

import java.io.File;
import java.util.EventObject;
import java.util.Locale;
import java.util.Vector;

public class KvsRecipeCfg implements DriveListener
{
	private String sLocalPath;
	private String sLocalKey;
	
	/**
	 * One index across all three vectors describes one drive, and every add or clear touches all
	 * three together so they stay aligned.
	 */
	private Vector recipePaths;
	private Vector recipePathNames;
	private Vector recipeDriveRoots;
	
	private int stateChangedCounter = 0;

	public KvsRecipeCfg(String localKey)
	{
		// Keeps the part after the first underscore, lowercased. With no underscore, indexOf gives
		// -1, so the whole key is used; for example "Kvs_Mold" becomes "mold".
		sLocalKey = localKey.substring(localKey.indexOf("_") + 1).toLowerCase(Locale.ENGLISH);
		sLocalPath = (new StringBuffer(String.valueOf(HmiSystemService.getService().getPersitencePath()))).append(sLocalKey).append("/").toString();		

		recipePaths = new Vector(2);
		recipeDriveRoots = new Vector(2);
		recipePathNames = new Vector(2);
		addLocalRecipeDrive();
		// Registration happens only after the local drive is added, so an event that arrives early
		// finds the vectors filled.
		RecipeDriveWatchdog.getInstance().addDriveListener(this);
	}


	
	public Vector getRecipePaths()
	{
		return recipePaths;
	}

	
	public Vector getRecipeDriveRoots()
	{
		return recipeDriveRoots;
	}

	
	public Vector getRecipePathNames()
	{
		return recipePathNames;
	}

	
	private void addRecipeDrive(String driveRoot, String path, String driveName, boolean driveOnServer)
	{
		if( driveOnServer )
		{
			path = (new StringBuffer("SERVER_")).append(path).toString();
			driveRoot = (new StringBuffer("SERVER_")).append(driveRoot).toString();
		}
		recipePaths.addElement(path);
		recipeDriveRoots.addElement(driveRoot);
		recipePathNames.addElement(driveName);
	}

	
	private void addLocalRecipeDrive()
	{
		String driveName = SystemInfo.getInstance().isLocalStation() ? "local" : "CF-Card (CP)";
		// On a station that is not local, the local folder is flagged as on the server, so both
		// its path and its root get the SERVER_ prefix.
		addRecipeDrive(sLocalPath, sLocalPath, driveName, !SystemInfo.getInstance().isLocalStation());
	}

	
	private void cleanVectors()
	{
		recipePaths.removeAllElements();
		recipeDriveRoots.removeAllElements();
		recipePathNames.removeAllElements();
	}

	
	public void stateChanged(KChangeEvent e)
	{
		Object o = ((EventObject) e).getSource();
		// Events with any other source are ignored; each element of the Vector is cast to File.
		if( o instanceof Vector )
		{
			cleanVectors();
			Vector vect = (Vector) o;
			addLocalRecipeDrive();
			int usbCnt = 0;
			for( int i = 0; i < vect.size(); i++ )
			{
				File tmpRoot = (File) vect.elementAt(i);
				boolean driveOnServer = tmpRoot instanceof KServerFile;
				String path = tmpRoot.getAbsolutePath();
				if( !path.equals(sLocalPath) )
				{
					boolean usbDrive = false;

					String testPath = "/usbmassstorage.";
					if( path.startsWith(testPath) )
					{
						usbDrive = true;
					} else
					{
						testPath = "/run/usbmount/topo/usb";
						if( path.startsWith(testPath) )
						{
							usbDrive = true;
						}
					}

					String driveName;
					if( usbDrive )
					{
						// The port is the single character right after the prefix:
						// "/usbmassstorage.2/x" gives "2" and so "USB 2". If nothing follows the
						// prefix, the running USB count is used instead.
						int idx = testPath.length() + 1;
						String usbPort;
						if( idx <= path.length() )
						{
							usbPort = path.substring(idx - 1, idx);
						} else
						{
							usbPort = String.valueOf(usbCnt);
						}

						driveName = (new StringBuffer("USB ")).append(usbPort).append(driveOnServer ? " (CP)" : "")
								.toString();
						usbCnt++;
					} else
					{
						driveName = (new StringBuffer(String.valueOf(path))).append(driveOnServer ? " (CP)" : "")
								.toString();
					}
					if( !path.endsWith("/") )
					{
						path = (new StringBuffer(String.valueOf(path))).append('/').toString();
					}

					addRecipeDrive(path,
							(new StringBuffer(String.valueOf(path))).append("/workspace/data/").append(sLocalKey)
									.toString(), driveName, driveOnServer);
				}
			}

			// Incremented once per rebuild, so code that polls getStateChanged can tell the lists
			// changed.
			stateChangedCounter++;
		}
	}

	public int getStateChanged()
	{
		return stateChangedCounter;
	}

}
