/*
 * Presents a file-system view whose only root is one fixed server directory, so every file chooser
 * using it starts from the same root. getRoots asks the HMI system service for that directory's
 * info and returns either this single root or no roots at all; every other overridden method
 * passes its arguments straight to the KServerFileSystemView superclass and returns its result.
 */
package com.garravan.keplast.utils;

import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.kvs.control.KServerFileSystemView;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Diese Klasse stellt sicher, dass das RootVerzeichnis für alle FileChooser
 * immer konstant bleibt.
 */
public class SingleRootPathFileSystemView extends KServerFileSystemView{

	/**
	 * Absolute server path of the sole root; set once by the constructor and read again by
	 * getRoots on every call.
	 */
	private String rootPathName = null;
	
	public SingleRootPathFileSystemView(String rootPathName)
	{
		super();
		this.rootPathName = rootPathName;
	}

	
	public File[] getRoots()
	{
		HmiSystemService hss = HmiSystemService.getService();
		File[] rootFiles = (File[])null;
		DirInfo di = hss.getAbsDirInfo(rootPathName);

		if(di != null)
		{
			rootFiles = new File[1];
			// The display name drops the first character of the path, e.g. "/data" becomes "data";
			// the path must therefore hold at least one character or substring throws.
			rootFiles[0] = new KServerFile(this.rootPathName, this.rootPathName.substring(1), null);
		}
		else
		{
			// An unknown directory yields an empty array rather than null, so callers simply see
			// no roots.
			rootFiles = new File[0];
		}

		return rootFiles;
	}

	/**
	 * These overrides add no behavior; each returns whatever the superclass returns for the same
	 * arguments.
	 */
	public File createFileObject(File dir, String filename)
	{
		return super.createFileObject(dir, filename);
	}

	public File createFileObject(String path)
	{
		return super.createFileObject(path);
	}

	public File[] getChildFiles(File dir, FilenameFilter filter)
	{
		return super.getChildFiles(dir, filter);
	}

	public File getDefaultDirectory()
	{
		return super.getDefaultDirectory();
	}

	public File[] getFiles(File dir, boolean useFileHiding)
	{
		return super.getFiles(dir, useFileHiding);
	}

	public File getParentDirectory(File dir)
	{
		return super.getParentDirectory(dir);
	}

	public File[] getRestrictedRootDirs(String rootString, String bundle)
	{
		return super.getRestrictedRootDirs(rootString, bundle);
	}

	public boolean isParent(File folder, File file)
	{
		return super.isParent(folder, file);
	}

	public boolean isRoot(File f)
	{
		return super.isRoot(f);
	}
	
}
