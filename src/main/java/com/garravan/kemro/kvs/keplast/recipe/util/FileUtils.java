package com.garravan.kemro.kvs.keplast.recipe.util;

import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvFileUtils;
import com.garravan.kemro.kvs.control.KServerFile;
import com.garravan.kemro.kvs.control.KServerFileSystemView;
import com.garravan.kemro.kvs.util.KServerInputStream;
import com.garravan.kemro.kvs.util.KServerOutputStream;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Helpers that treat a path starting with SERVER_PATH_PREFIX as a file on the server and any other
 * path as a local file.
 */
public class FileUtils
{
    public static final String SERVER_PATH_PREFIX = "SERVER_";

    private static final int SERVER_STREAM_BUF_SIZE = 8192;
    
    /**
     * Example: "ID_12_3_form.txt" gives "ID_12", while "form.txt" or "ID_ab_x" gives "".
     */
    public static String getFileID(String fileName)
    {
	//file names will look like
	// [ID_[0-9][0-9]*_]? form_name.ext

	String moldID = getMoldID(fileName);
	if (moldID != null && moldID.length() > 0)
	    return ID_PREFIX+moldID;
	else
	    return "";
    }

    /**
     * Returns the digits between "ID_" and the next underscore, or "" when the prefix, the
     * underscore or a numeric value is missing; a null fileName throws.
     */
    public static String getMoldID(String fileName)
    {
	if (!fileName.startsWith(ID_PREFIX))
	    return ""; // wrong prefix
	
	int moldIDEndIdx = fileName.indexOf('_', ID_PREFIX.length());
	if (moldIDEndIdx >= 0)
	{
	    String tmp = fileName.substring(ID_PREFIX.length(), moldIDEndIdx);
	    // Only validates that the text parses as an int; the original text is returned, so leading
	    // zeros and a sign are kept.
	    try { Integer.parseInt(tmp); } catch (NumberFormatException e) { return ""; }
	    return tmp;
	}
	return "";
    }
    
    
    /**
     * Example: "ID_12_3_form.txt" has file ID "ID_12", so the robot ID is "3"; without a second
     * numeric part it returns "".
     */
    public static String getRobotID(String fileName)
    {
	String fileID = getFileID(fileName);
	if (fileID == null || fileID.length() <= 0)
	    return ""; // file ID not found
	
	// The separator after the file ID is skipped so the search starts at the robot ID.
	fileID = fileID+"_";
	
	int robotIDEndIdx = fileName.indexOf('_', fileID.length());
	if (robotIDEndIdx >= 0)
	{
	    String tmp = fileName.substring(fileID.length(), robotIDEndIdx);
	    try { Integer.parseInt(tmp); } catch (NumberFormatException e) { return ""; }
	    return tmp;
	}
	return "";
    }
    
    /**
     * Returns the file name without the ID and robot ID prefix
     * 
     * @param fileName String
     * @return String
     */
    public static String getFileNameSuffix(String fileName)
    {
	String prefix = getFileID(fileName);
	
	if (prefix != null && prefix.length() > 0)
	    prefix = prefix + "_";
	
	String robotID = getRobotID(fileName);
	
	if (robotID != null && robotID.length() > 0)
	    prefix = prefix + robotID + "_";
	
	if (prefix != null && prefix.length() > 0)
	    return fileName.substring(prefix.length());
	else
	    return fileName;
    }
    
    /**
     * Creates a new File object with the given file and path
     * NOTE: if the path starts with FileUtils.SERVER_PATH_PREFIX
     * then a KServerFile is created else a simple File
     * 
     * @param filename String
     * @param path String
     * @return File
     */
    public static File createFile(String path, String filename)
    {
        String absFileName = createAbsFileName(path, filename);
        File file;
        if (isPathOnServer(path))
        {
                // The server file gets the path with its prefix stripped, and filename serves as
                // its display name.
                file = new KServerFile(absFileName, filename, null);
        }
        else
        {
        	file = new File(absFileName);
        }
        return file;
    }
    
    /**
     * Creates a new File (directory) object
     * NOTE: if the path starts with FileUtils.SERVER_PATH_PREFIX
     * then a KServerFile is created else a simple File
     * 
     * @param path String
     * @return File
     * @exception NetworkException
     * @exception IOException
     */
    public static File createDir(String path, boolean make) throws NetworkException, IOException
    {
        File dir;
        
        // For server directories the stripped path's first character is dropped to form the name,
        // which assumes the path starts with "/".
        if (isPathOnServer(path))
        {
            path = convertServerPath(path);
            dir = new KServerFile(path, path.substring(1), null);
            if (make)
            	HmiSystemService.getService().createDir(dir.getAbsolutePath());
        }
        else
        {
            dir = new File(path);
            if (make)
            	dir.mkdirs();
        }
        
        return dir;
    }
    
    
    /**
     * Deletes (remove) the given File
     * NOTE: If the path starts with FileUtils.SERVER_PATH_PREFIX
     * the file is deleted on the server
     * 
     * @param filename String
     * @param path String
     * @return boolean
     */
    public static boolean deleteFile(String path, String filename)
    {
        File file = createFile(path, filename);
        if (file.exists())
        {
            return file.delete();
        }
        return false;        
    }
    
    /**
     * Deletes (removes) the given directory and its content
     * NOTE: If the path starts with FileUtils.SERVER_PATH_PREFIX
     * the directory is deleted on the server
     * 
     * @param path String
     * @return boolean
     */
    public static boolean deleteDir(String path) throws NetworkException, IOException
    {
        // Only the server branch reports success; the local branch deletes recursively but still
        // returns false.
        File dir = createDir(path, false);
        if (dir.exists())
        {
            if (dir instanceof KServerFile)
            {
                return dir.delete();
            }
            else
            {
            	KvFileUtils fileUtils = new KvFileUtils();
            	fileUtils.removeFile(dir);
            }
        }
        return false;        
    }
    
    
    /**
     * Checks if directory exists
     * @param path String
     * @return boolean
     */
    public static boolean dirExists(String path) throws NetworkException, IOException
    {
        if (path == null)
        {
            return false;
        }
        File dir = createDir(path, false);
        if (dir instanceof KServerFile)
        {
            // Server existence is decided by whether the directory info lookup returns non-null.
            if (HmiSystemService.getService().getAbsDirInfo(dir.getAbsolutePath()) != null)
                return true;
            else
                return false;
        }
        else
        {
	    return dir.exists();
        }
    }
    
    /**
     * Checks if file exists
     * @param path String
     * @param filename String
     * @return boolean
     */
    public static boolean fileExists(String path, String filename)
    {
        if (path == null || filename == null)
        {
            return false;
        }
        File file = createFile(path, filename);
        return file.exists();
    }        
    
    /**
     * Creates an InputStream for the given file/pathname
     * 
     * @param filename String
     * @param path String
     * @return InputStream
     * @throws NetworkException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static InputStream createInputStream(String path, String filename) throws NetworkException, IOException, FileNotFoundException
    {
        String absFileName = createAbsFileName(path, filename);
        InputStream         stream;
        if (isPathOnServer(path))
        {
            stream = new KServerInputStream(absFileName, null, SERVER_STREAM_BUF_SIZE);
        }
        else
        {
            stream = new FileInputStream(absFileName);
        }
        return stream;
    }
    
    /**
     * Creates an OutputStream for the given file/pathname
     * 
     * @param filename String
     * @param path String
     * @return OutputStream
     * @throws NetworkException
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static OutputStream createOutputStream(String path, String filename) throws NetworkException, IOException, FileNotFoundException
    {
        String absFileName = createAbsFileName(path, filename);
        OutputStream         stream;
        if (isPathOnServer(path))
        {
            stream = new KServerOutputStream(absFileName, SERVER_STREAM_BUF_SIZE);
        }
        else
        {
            stream = new FileOutputStream(absFileName);
        }
        return stream;
    }
    
    /**
     * Both readers decode UTF-8; only the server reader gets the explicit 8192 buffer.
     */
    public static BufferedReader createBufferedReader(File file)  throws NetworkException, IOException
    {
	BufferedReader buffReader     = null;
	if (file instanceof KServerFile)
	{
	    KServerInputStream stream     = new KServerInputStream( file.getAbsolutePath(), null, SERVER_STREAM_BUF_SIZE );
	    InputStreamReader strReader   = new InputStreamReader(stream, "UTF-8");
	    buffReader = new BufferedReader(strReader, SERVER_STREAM_BUF_SIZE);
	}
	else
	{
	    InputStreamReader strReader   = new InputStreamReader(new FileInputStream(file), "UTF-8");
	    buffReader = new BufferedReader(strReader);	    
	}
	return buffReader;
    }

    /**
     * Creates a list of child-files for the given folder
     * @param path String
     * @param filter FilenameFilter
     * @return File[]
     */
    public static File[] getChildren(String path, FilenameFilter filter)
    {
        // Returns null when the server directory is missing.
        File[] children = null;
        
        if (isPathOnServer(path))
        {
            path = convertServerPath(path);
            DirInfo info = HmiSystemService.getService().getAbsDirInfo(path);
            if (info != null)
            {
            	KServerFileSystemView fileView = new KServerFileSystemView();
                KServerFile dir = new KServerFile(path, path.substring(1), null);
                if (filter != null)
                {
                	// The results are filtered again here, so a filter is applied even if
                	// getChildFiles ignores it.
                	File[] allChildren = fileView.getChildFiles(dir, filter);
                	Vector v = new Vector();
                	for (int i=0;i<allChildren.length;i++)
                	{
                		if (filter.accept(dir,allChildren[i].getName()))
                				v.addElement(allChildren[i]);
                	}
                	children = new File[v.size()];
                	v.copyInto(children);
                }
                else
                	children = fileView.getChildFiles(dir, null);
            }
        }
        else
        {
        	children = KvFileSystemView.getChildrenFiles(new File(path), filter);
        }
        return children;
    }
    
    /**
     * Checks if the given pathname is designed to be located on the server
     * (i.e. is starting with SERVER_PATH_PREFIX)
     * @param path String
     * @return boolean
     */
    public static boolean isPathOnServer(String path)
    {
        // A null path throws here, so callers must check for null beforehand, as dirExists and
        // fileExists do.
        return path.startsWith(SERVER_PATH_PREFIX);
    }
    
    /**
     * Converts the given pathname so, that the leading SERVER_PATH_PREFIX is cut off.
     * NOTE: this is needed to convert the pathname to the real server pathname
     * 
     * @param path String
     * @return String
     */
    public static String convertServerPath(String path)
    {
        String convertedPath = path;
        if (isPathOnServer(path))
        {
             convertedPath = path.substring(SERVER_PATH_PREFIX.length());
        }
        return convertedPath;        
    }
    
    public static void copyFile(String srcPath, 
                                String srcFileName, 
                                String destPath, 
                                String destFileName)
    	throws NetworkException, IOException
    {
	File srcFile  = createFile(srcPath, srcFileName);
	File destFile = createFile(destPath, destFileName);
	
	// Only a copy from server to server is streamed here; a mixed or local copy goes to
	// KvsFileUtils.
	if (isPathOnServer(srcPath) && isPathOnServer(destPath))
	{
	    if (srcFile.equals(destFile))
	    {
		// you cant copy to the same file!!!
		throw new IOException("Cannot copy file with itself");
	    }

	    KServerInputStream input = null;
	    KServerOutputStream output = null;
	    byte[] bytearray = new byte[256];
	    Exception ex = null;
	    // The destination directory is created first because opening the output stream does not
	    // create it.
	    if (!dirExists(destPath))
	    {
		createDir(destPath, true);
	    }
	    try
	    {
		int len;
		input = new KServerInputStream(createAbsFileName(srcPath,srcFileName), null, SERVER_STREAM_BUF_SIZE);
		output = new KServerOutputStream(createAbsFileName(destPath,destFileName), SERVER_STREAM_BUF_SIZE);
		for (len = input.read (bytearray); len != -1; len = input.read (bytearray))
		    output.write(bytearray, 0, len);
	    }
	    catch (IOException e)
	    {
		ex = e;
	    }
	    catch (NetworkException e)
	    {
		ex = e;
	    }
	    finally
	    {
		if (input != null) input.close();
		if (output != null) output.close();
	    }
	    if (ex != null)
		if (ex instanceof IOException)
		    throw (IOException)ex;
		else if (ex instanceof NetworkException)
		    throw (NetworkException)ex;
	}
	else
	{
	    KvsFileUtils.copyFile(srcFile, destFile);
	}
    }
    
    
    public static boolean renameFile(String path, 
            						 String fileName, 
            						 String newPath, 
            						 String newFileName)
    					 throws NetworkException, IOException
    {		
    	File srcFile = createFile(path, fileName);
    	File destFile = createFile(newPath, newFileName);
    	return srcFile.renameTo(destFile);
    }
    
    public static boolean renameDir(String path, 
    								String newPath)
 		 throws NetworkException, IOException
	{		
    	File srcDir = createDir(path,false);
    	File destDir = createDir(newPath,false);
    	return srcDir.renameTo(destDir);
	}
    
    public static long lastModified(File file)
    {
	return file.lastModified();
    }
    
    public static long getLength(File file)
    {
	return file.length();
    }    
    
    /**
     * Strips the server prefix and adds one "/" between the parts; "SERVER_/a" and "f" give
     * "/a/f".
     */
    public static String createAbsFileName(String path, String filename)
    {
        path = convertServerPath(path);
        if (!path.endsWith("/"))
        {
            path = path + "/";
        }
        return path + filename;
    }
    
    public static final String ID_PREFIX = "ID_";
}
