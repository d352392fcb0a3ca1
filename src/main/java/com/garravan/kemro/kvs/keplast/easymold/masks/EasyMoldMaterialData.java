/*
 * Stores EasyMold material records as small XML files, one material per file, and finds, imports,
 * copies, saves and deletes them. ExportMaterial writes a fixed sequence of elements, and
 * ImportMaterial and ImportMaterialFull read them back by sibling position. The Find methods list
 * a folder and parse each .xml file with ImportMaterial to match on group (type) and name (trade).
 * The two folders given to the constructor are the copy targets for import and export and the
 * places cmdDelete searches. The cmd methods open a file chooser whose callback classes read the
 * shared fileChooser field; cmdSaveSelectiv must stage its values in fields before the save
 * callback writes them.
 */
package com.garravan.kemro.kvs.keplast.easymold.masks;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.util.KvFileUtils;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class EasyMoldMaterialData {
	protected static String sRESOURCE_BUNDLE ="com.garravan.kemro.kvs.keplast.easymold.text.EasyMold_texts";
	protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);
	
	/**
	 * Shared by every instance and used to list folders in the Find and copy methods; the import
	 * methods call HmiSystemService.getService() again instead.
	 */
	private static HmiSystemService	hmiSysService   =	HmiSystemService.getService();
	
	/**
	 * Holds the chooser opened by the latest cmd method; the callback classes read the selected
	 * file through this field, so each cmd method replaces it before showing the dialog.
	 */
	protected KvFileChooserDialog fileChooser;

	private String materialRoots; 

	
	protected KvTextField fldFileype = new KvTextField();
	protected KvTextField fldFileName = new KvTextField();

	/**
	 * Folder that FileChooserImport copies into and that cmdDelete searches first; file names are
	 * appended to it directly, so it needs a trailing separator.
	 */
	private String absPathSource;
	/**
	 * Folder that FileChooserExport copies into and that cmdDelete searches second; file names are
	 * also appended to it without a separator.
	 */
	private String absPathDestination;
	
	/**
	 * Name taken from the save dialog, with .xml added when missing.
	 */
	private String saveFileName = "";
	
	//Save Selectiv vars
	private String destination;
	private String name;
	private String materialName;
	private double melt_min_val;
    private double melt_max_val;
    private double mold_min_val;
    private double mold_max_val;
    private double demold_max_val;
    private double melt_vel;
    private double tempDiffus;
	
	public EasyMoldMaterialData (String Source, String Dest) throws Exception 
	{

		try 
		{		
			absPathSource = Source;
			absPathDestination = Dest;
		}catch(Exception e)
		{
			e.printStackTrace();
		} 
	}

	/**
	 * Builds a MATDATA document whose children keep a fixed order (group, name, melt, mold and
	 * demold temperatures, velocity, diffusivity) that ImportMaterialFull depends on, and writes
	 * it as ISO-8859-1; any failure, including an unwritable file, is printed and not thrown.
	 */
	public void ExportMaterial(String path, String fileName, String name, String materialName, double melt_min_val, double melt_max_val, double mold_min_val, double mold_max_val, double demold_max_val, double melt_vel, double tempDiffus) throws Exception
	{
		try 
		{
			File file;
			// An empty fileName derives the name from the material: path "/mat/" and materialName
			// "PP" give "/mat/PP.xml"; path is joined without a separator, so it must end with
			// one.
			if ("".equals(fileName)){
				file = new File(path + materialName + ".xml");
			}else{
				file = new File(path + fileName);
			}
			XmlDocument doc = new XmlDocument();
			Attr attr;
			Node root = doc.createElement("MATDATA");
			doc.appendChild(root);

			ElementNode group = (ElementNode) doc.createElement("MAT_GROUP");
			attr = doc.createAttribute("group");
			group.setAttributeNode(attr);
			attr.setNodeValue(name); 
			root.appendChild(group);
			
			ElementNode matName = (ElementNode) doc.createElement("MAT_NAME");
			attr = doc.createAttribute("name");
			matName.setAttributeNode(attr);
			attr.setNodeValue(materialName); 
			root.appendChild(matName);
			
			ElementNode melt = (ElementNode) doc.createElement("MELT_TEMP");
			attr = doc.createAttribute("min_val");
			melt.setAttributeNode(attr);
			// Doubles use Java's default string form, so 230 is written as "230.0"; the import
			// methods return it as that string.
			attr.setNodeValue(""+melt_min_val);
			
			attr = doc.createAttribute("max_val");
			melt.setAttributeNode(attr);
			attr.setNodeValue(""+melt_max_val);
			root.appendChild(melt);
			
			ElementNode mold = (ElementNode) doc.createElement("MOLD_TEMP");
			attr = doc.createAttribute("min_val");
			mold.setAttributeNode(attr);
			attr.setNodeValue(""+mold_min_val);
			
			attr = doc.createAttribute("max_val");
			mold.setAttributeNode(attr);
			attr.setNodeValue(""+mold_max_val);
			root.appendChild(mold);
			
			ElementNode demold = (ElementNode) doc.createElement("DEMOLD_TEMP");
			attr = doc.createAttribute("max_val");
			demold.setAttributeNode(attr);
			attr.setNodeValue(""+demold_max_val);
			root.appendChild(demold);
			
			ElementNode vel = (ElementNode) doc.createElement("MELT_VEL");
			attr = doc.createAttribute("val");
			vel.setAttributeNode(attr);
			attr.setNodeValue(""+melt_vel);
			root.appendChild(vel);
			
			ElementNode diffus = (ElementNode) doc.createElement("TEMP_DIFFUS");
			attr = doc.createAttribute("val");
			diffus.setAttributeNode(attr);
			attr.setNodeValue(""+tempDiffus);
			root.appendChild(diffus);

			FileWriter fileWriter = new FileWriter(file);
			doc.write(fileWriter,"ISO-8859-1");
			fileWriter.close();
			
		}catch(Exception e)
		{
			e.printStackTrace();
		} 
	}
    	
	/**
	 * Reads only the group (data[0]) and the material name (data[8]), leaving the other slots
	 * empty; on any failure the array is still returned with "" in every slot not yet filled, so
	 * callers never get null.
	 */
	public String[] ImportMaterial(String fileName)throws Exception
	{
		String[] data = {"","","","","","","","",""};
		try 
		{
			XmlDocument doc = HmiSystemService.getService().readDataAbsolut(fileName);
			Node root = doc.getFirstChild();
			Node group = root.getFirstChild();
			// Each getNextSibling step skips one node between elements, which assumes exactly one
			// node, such as whitespace text, before every element; a file laid out differently
			// reaches the wrong node and ends in the catch or reads the wrong attribute.
			group = group.getNextSibling();

			Node groupAttr = group.getAttributes().getNamedItem("group");
			data[0] = groupAttr.getNodeValue();
			Node name = group.getNextSibling();
			name = name.getNextSibling();
			Node nameAttr = name.getAttributes().getNamedItem("name");
			data[8] = nameAttr.getNodeValue();
			return data;
		}catch(Exception e)
		{
			e.printStackTrace();
			return data;
		} 
        	
	}
	
	/**
	 * Same walk as ImportMaterial, continued through all seven elements; slots are 0 group, 1 and
	 * 2 melt min and max, 3 and 4 mold min and max, 5 demold max, 6 melt velocity, 7 diffusivity,
	 * 8 name.
	 */
	public String[] ImportMaterialFull(String fileName) throws Exception
	{
		String[] data = {"","","","","","","","",""};
		try 
		{
			XmlDocument doc = HmiSystemService.getService().readDataAbsolut(fileName);
			Node root = doc.getFirstChild();
			Node group = root.getFirstChild();
			group = group.getNextSibling();

			Node groupAttr = group.getAttributes().getNamedItem("group");
			data[0] = groupAttr.getNodeValue();
			Node name = group.getNextSibling();
			name = name.getNextSibling();
			Node nameAttr = name.getAttributes().getNamedItem("name");
			data[8] = nameAttr.getNodeValue();
			Node melt = name.getNextSibling();
			melt = melt.getNextSibling();
			Node meltMinAttr = melt.getAttributes().getNamedItem("min_val");
			data[1] = meltMinAttr.getNodeValue();
			Node meltAttr = melt.getAttributes().getNamedItem("max_val");
			data[2] = meltAttr.getNodeValue();
			Node mold = melt.getNextSibling();
			mold = mold.getNextSibling();
			Node moldMinAttr = mold.getAttributes().getNamedItem("min_val");
			data[3] = moldMinAttr.getNodeValue();
			Node moldAttr = mold.getAttributes().getNamedItem("max_val");
			data[4] = moldAttr.getNodeValue();
			Node demold = mold.getNextSibling();
			demold = demold.getNextSibling();
			Node demoldAttr = demold.getAttributes().getNamedItem("max_val");
			data[5] = demoldAttr.getNodeValue();
			Node vel = demold.getNextSibling();
			vel = vel.getNextSibling();
			Node velAttr = vel.getAttributes().getNamedItem("val");
			data[6] = velAttr.getNodeValue();
			Node diffus = vel.getNextSibling();
			diffus = diffus.getNextSibling();
			Node diffusAttr = diffus.getAttributes().getNamedItem("val");
			data[7] = diffusAttr.getNodeValue();
			
			return data;
		}catch(Exception e)
		{
			e.printStackTrace();
			return data;
		} 
        	
	}
	
	/**
	 * Returns the distinct group values of the .xml files in path, in order of first appearance,
	 * or null when the folder cannot be listed; an exception mid-scan returns the types found so
	 * far.
	 */
	public Vector FindMaterialTypes(String path)
	{
		String[] data = {"","","","","","","",""};
        String mName = "";
        Vector materials = new Vector();
		try 
		{
			String absPath = path;
			
			DirInfo	dirInfo = hmiSysService.getAbsDirInfo(absPath);
			if (dirInfo != null){
				Vector v		= dirInfo.getFileInfo();
				int cnt 		= v.size();
				for (int i = 0; i < cnt; i++)
				{
					FileInfo curFile = (FileInfo) v.elementAt(i);
					String fName = curFile.getName();
					// The extension test ignores case, so "A.XML" is read as well as "a.xml".
					if(fName.toLowerCase(Locale.ENGLISH).endsWith(".xml"))
					{
						data = ImportMaterial(absPath + "/" + fName);
							
						int length = data.length;
						if (length <= 0){
							System.out.println("read data error: " + length) ;
						}else{
							// A file that fails to parse yields "" here, which is then listed like
							// any other type.
							mName = data[0];
							// Vector.contains compares with equals, so "PP" and "pp" are kept as
							// two separate types.
							if (materials.contains(mName) == false){
								materials.addElement(mName);
							}
						}
					}
				}
				return materials;
			}
			else {
				return null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return materials;
		} 
        	
	}
	
	/**
	 * Collects the name (data[8]) of every file whose group equals type exactly, one entry per
	 * file, so duplicates are kept; dirInfo is not checked here, so an unlistable folder ends in
	 * the catch and returns an empty Vector.
	 */
	public Vector FindMaterials(String path, String type)
	{
		String[] data = {"","","","","","","",""};
        String mName = "";
        String name = "";
        Vector materials = new Vector();
		try 
		{
			String absPath = path;
			
			DirInfo	dirInfo = hmiSysService.getAbsDirInfo(absPath);
			Vector v		= dirInfo.getFileInfo();
			int cnt 		= v.size();
			for (int i = 0; i < cnt; i++)
			{
				FileInfo curFile = (FileInfo) v.elementAt(i);
				String fName = curFile.getName();
				if(fName.toLowerCase(Locale.ENGLISH).endsWith(".xml"))
				{
					data = ImportMaterial(absPath + "/" + fName);
						
					int length = data.length;
					if (length <= 0){
						System.out.println("read data error: " + length) ;
					}else{
						mName = data[0];
						name = data[8];
						if (mName.equals(type)){
							materials.addElement(name);
						}
					}
				}
			}
			return materials;
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return materials;
		} 
        	
	}
	
	/**
	 * Returns the bare file name, without folder, of the first file in listing order whose group
	 * equals type and name equals trade, or null when none matches or the scan fails; cmdDelete
	 * prefixes the folder to this result.
	 */
	public String FindMaterialName(String path, String type, String trade)
	{
		String[] data = {"","","","","","","",""};
        String mName = "";
        String name = "";
		try 
		{
			String absPath = path;
			
			DirInfo	dirInfo = hmiSysService.getAbsDirInfo(absPath);
			Vector v		= dirInfo.getFileInfo();
			int cnt 		= v.size();
			for (int i = 0; i < cnt; i++)
			{
				FileInfo curFile = (FileInfo) v.elementAt(i);
				String fName = curFile.getName();
				if(fName.toLowerCase(Locale.ENGLISH).endsWith(".xml"))
				{
					data = ImportMaterial(absPath + "/" + fName);
						
					int length = data.length;
					if (length <= 0){
						System.out.println("read data error: " + length) ;
					}else{
						mName = data[0];
						name = data[8];
						if ((mName.equals(type)) && (name.equals(trade))){
							return (fName); 
						}
					}
				}
			}
			return null;
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return null;
		} 
        	
	}	

	/**
	 * Copies every .xml file from source to destination by appending the file name directly, so
	 * both paths need a trailing separator; a failed copy is printed and the loop goes on, while
	 * errors from listing source reach the caller because only the copy is inside try.
	 */
	public void CopyAll(String source, String destination)
	{
		DirInfo	dirInfo = hmiSysService.getAbsDirInfo(source);
		Vector v		= dirInfo.getFileInfo();
		int cnt 		= v.size();
		for (int i = 0; i < cnt; i++)
		{
			FileInfo curFile = (FileInfo) v.elementAt(i);
			String fName = curFile.getName();
			if(fName.toLowerCase(Locale.ENGLISH).endsWith(".xml"))
			{
				try
				{
					String Source = source + fName;
					String Destination = destination + fName;
					File sourceFile = new File(Source);
					File destFile = new File(Destination);
					KvFileUtils.copyFile(sourceFile, destFile);
				}catch(Exception e)
				{
					e.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * Copies one file between two full paths; failures are printed, not reported to the caller.
	 */
	public void CopyMaterial(String Source, String Destination)
	{
		try
		{
			File sourceFile = new File(Source);
			File destFile = new File(Destination);
			KvFileUtils.copyFile(sourceFile, destFile);
		}catch(Exception e)
		{
			e.printStackTrace();
		} 
	}
	
	
	
	/**
	 * On option 0, copies the selected .xml file into absPathDestination under the same name; a
	 * file without .xml is skipped but still returns true, and a NullPointerException while
	 * reading the selection returns false. Option 2 returns false and any other option true.
	 */
	private class FileChooserExport implements KvDialogInfoInterface 
	{
		public boolean getPressedOption(int option) 
		{
			if (option == 0) 
			{
				try
				{
		    	    if(fileChooser.getSelectedFile().getName().toLowerCase(Locale.ENGLISH).endsWith(".xml"))
					{
		    	    	String Source = fileChooser.getSelectedFile().getAbsolutePath();
						String Dest = absPathDestination + fileChooser.getSelectedFile().getName();
						CopyMaterial(Source, Dest);
					}
					return true;
				} catch (java.lang.NullPointerException ex) 
				{
					return false;
				}
			}
			if (option == 2) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Mirrors FileChooserExport but copies the chosen .xml file into absPathSource.
	 */
	private class FileChooserImport implements KvDialogInfoInterface 
	{
		public boolean getPressedOption(int option) 
		{
			if (option == 0) 
			{
				try
				{
		    	    if(fileChooser.getSelectedFile().getName().toLowerCase(Locale.ENGLISH).endsWith(".xml"))
					{
		    	    	String Source = fileChooser.getSelectedFile().getAbsolutePath();
						String Dest = absPathSource + fileChooser.getSelectedFile().getName();
						CopyMaterial(Source, Dest);
					}
					return true;
				} catch (java.lang.NullPointerException ex) 
				{
					return false;
				}
			}
			if (option == 2) {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Takes only the file name from the selection and appends .xml when it lacks that ending ("pp"
	 * becomes "pp.xml", "PP.XML" is kept), then writes into the destination staged by
	 * cmdSaveSelectiv, whatever folder the selection came from.
	 */
	private class FileChooserSave implements KvDialogInfoInterface 
	{
		public boolean getPressedOption(int option) 
		{
			if (option == 0) 
			{
				try
				{
					saveFileName = fileChooser.getSelectedFile().getName();
		    	    if(fileChooser.getSelectedFile().getName().toLowerCase(Locale.ENGLISH).endsWith(".xml") == false)
					{
						saveFileName = saveFileName + ".xml";
					}
		    	    SaveSelective(saveFileName);
		    	    
					return true;
				} catch (java.lang.NullPointerException ex) 
				{
					return false;
				}
			}
			if (option == 2) {
				return false;
			}
			return true;
		}
	}
	
	public void cmdExportSelectiv(ActionEvent ev)
	{
		fileChooser = new KvFileChooserDialog(1, materialRoots, new FileChooserExport());
		fileChooser.showDialog();	
	}
		
	/**
	 * Both export overloads assign fileChooser before showing it, because FileChooserExport reads
	 * the selection through that field.
	 */
	public void cmdExportSelectiv(String source){
		// The chooser root is the folder with the fixed "|Material;" suffix appended, the same
		// form used by the save and import commands.
		String matRoot = source + "|Material;";
		fileChooser = new KvFileChooserDialog(0, matRoot, new FileChooserExport());
		fileChooser.showDialog();	
	}
	
	/**
	 * Stages all material values in fields before opening the chooser, because FileChooserSave
	 * receives only the pressed option and SaveSelective reads these fields; a second call before
	 * the first dialog ends overwrites them.
	 */
	public void cmdSaveSelectiv(String sDest, String sName, String sMaterialName, double dMelt_min_val, double dMelt_max_val, double dMold_min_val, double dMold_max_val, double dDemold_max_val, double dMelt_vel, double dTempDiffus){
		String matRoot = sDest + "|Material;";
		destination = sDest;
		name = sName;
		materialName = sMaterialName;
		melt_min_val = dMelt_min_val;
	    melt_max_val = dMelt_max_val;
	    mold_min_val = dMold_min_val;
	    mold_max_val = dMold_max_val;
	    demold_max_val = dDemold_max_val;
	    melt_vel = dMelt_vel;
	    tempDiffus = dTempDiffus;
		fileChooser = new KvFileChooserDialog(1, matRoot, new FileChooserSave());
		fileChooser.showDialog();	
	}
	
	/**
	 * The chosen file is copied into absPathSource, not into source.
	 */
	public void cmdImportSelectiv(String source){
		String matRoot = source + "|Material;";
		fileChooser = new KvFileChooserDialog(0, matRoot, new FileChooserImport());
		fileChooser.showDialog();	
	}
	
	/**
	 * Deletes the first file matching type and trade, searching absPathSource before
	 * absPathDestination, so a material present in both folders takes two calls to remove both;
	 * true means a match was found, false that neither folder had one.
	 */
	public boolean cmdDelete(String type, String trade)
	{
		String fileName = "";
			fileName = FindMaterialName(absPathSource, type, trade);
			if (fileName != null){
				fileName = absPathSource + fileName;
				File file = new File(fileName);
				file.delete();
				return (true);
			}
			fileName = FindMaterialName(absPathDestination, type, trade);
			if (fileName != null){
				fileName = absPathDestination + fileName;
				File file = new File(fileName);
				file.delete();
				return (true);
			}
		return (false);
	}
	
	/**
	 * fileName is never empty here, because it ends in ".xml" at least, so ExportMaterial always
	 * uses it rather than deriving a name from materialName.
	 */
	private void SaveSelective(String fileName) 
	{	
		try
		{
			ExportMaterial(destination, fileName, name, materialName, melt_min_val, melt_max_val, mold_min_val, mold_max_val, demold_max_val, melt_vel, tempDiffus);
		}catch(Exception e)
		{
			e.printStackTrace();
		} 
	}
		
}
