/*
 * Saves a named PLC variable group, plus any extra groups and variables, as an XML document and
 * restores those values from such a file. `save` builds a DOM under an HMI_Data root. It adds an
 * optional Comment element, subclass data through `saveAdditionalToNode` and one VarGroup element
 * per group, then writes the file with an MD5 `.chk` companion. `load` parses the file through
 * `getXmlDocument`, which checks that signature when the companion exists. It then checks the
 * group name, lets the subclass and comment read from the shared `doc`, and writes all resolved
 * values back in one batch. Names that could not be read or resolved are gathered in `errVars` and
 * reported as an `UnwrittenVarException`.
 */
package com.garravan.kemro.kvs.recipe.data;

import com.ibm.log4j.Category;
import com.garravan.kemro.kvs.keplast.recipe.util.FileUtils;
import com.garravan.kemro.kvs.keplast.recipe.util.InvalidVarGroupException;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.service.UnwrittenVarException;
import com.garravan.kemro.plc.service.WriteableObject;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbsKPVarGroupStorage extends AbstractVarGroupStorage
{
	/**
	 * Written as the root element's Version attribute by save.
	 */
	private static final String DATA_VERSION = "1.2";
	protected static final String ROOT_TAG_NAME = "HMI_Data";
	protected static final String VARGROUP_TAG_NAME = "VarGroup";
	protected static final String VARIABLE_TAG_NAME = "Variable";
	protected static final String DATA_COMMENT = "Comment";

	/**
	 * Names of variables or groups that failed during the current save or load; both reset it to
	 * null first, and addErrVar grows it one entry at a time.
	 */
	private String[] errVars;
	/**
	 * Null makes writeComment skip the Comment element, while loadComment sets it to an empty
	 * string when the file has none.
	 */
	private String   sComment = null;
	/**
	 * When set and non-empty, load rejects a file whose first VarGroup carries a different Name.
	 */
	private String	 sVarGroupName = null;

	protected Category cat = Category.getInstance(this.getClass().getName());

	// lookup table of characters allowed in variable names
	private boolean[] mValidVarCharTable = new boolean[256];

	public AbsKPVarGroupStorage()
	{
		initValidCharactersForVarName();
	}

	/** Constructor
	  * @see AbstractVarGroupStorage#AbstractVarGroupStorage(String)
	  */
	public AbsKPVarGroupStorage(String p)
	{
		super(p);
		initValidCharactersForVarName();
	}

	/** Constructor
	  * @see AbstractVarGroupStorage#AbstractVarGroupStorage(String)
	  */
	public AbsKPVarGroupStorage(String p, String sVarGroupName)
	{
		super(p);
		this.setVarGroupName(sVarGroupName);
		initValidCharactersForVarName();
	}

	/**
	 * Each row is either a range {from, to} or a single character; for {'a','z'} the loop marks
	 * codes 97 to 122, and for {'.'} only code 46.
	 */
	protected void initValidCharactersForVarName()
	{
		// build character table for correct variable names
		// (single characters have no upper bound entry)
		char [][] varNameChars = {{'a', 'z'}, {'A', 'Z'}, {'0', '9'}, {'.'}, {'['}, {']'}, {'^'}, {'_'}};
		for (int i=0; i<varNameChars.length; ++i) {
			// A single-character row has no upper bound, so 0 is used as a marker and replaced by
			// the lower bound, making the inner loop run once.
			int to = varNameChars[i].length > 1 ? varNameChars[i][1] : 0;
			if (to == 0)
				to = varNameChars[i][0];
			for (char k=varNameChars[i][0]; k<=to; ++k)
				mValidVarCharTable[k] = true;
		}
	}

	/**
	 * Returns true for an empty string; "a.b[1]" passes, while "a-b" fails at '-' because that
	 * entry was never set.
	 */
	protected boolean checkVarName(String s)
	{
		for (int i=0; i<s.length(); ++i) {
			// lookup table
			if (s.charAt(i) >= 256)
				return false;
			if (!mValidVarCharTable[s.charAt(i)])
				return false;
		}
		return true;
	}

	/**
	 *@param sVarGroupName VarGroup name to be loaded in case of one is 
	 *					   defined here, but none in the referenced file.
	 */
	public void setVarGroupName(String sVarGroupName)
	{
		this.sVarGroupName = sVarGroupName;
	}
	/**
	 *@return special varGroup name defined with "setVarGroupName"
	 */
	public String getVarGroupName()
	{
		return this.sVarGroupName;
	}
	
	/** Die Datei wird unter dem angegebenen Pfad und Namen gespeichert.
	  */
	public void save(String f, String varGroup) throws Exception, IOException, UnwrittenVarException
	{
		save(super.path, f, varGroup);
	}
	/**
	 * Failures are held back so that the file is still written: errors from building the root are
	 * kept in exo, var-group errors in uvex, and comment or subclass errors are only printed.
	 * After writing, the UnwrittenVarException is thrown ahead of any root-building error.
	 */
	public void save(String p, String f, String varGroup) throws Exception, IOException, UnwrittenVarException
	{
		 UnwrittenVarException uvex = null;
		 Exception             exo  = null;
		super.path = p;
		super.filename = f;
		
		Element e=null;
		super.doc = new XmlDocument();
		try
		{
			e=super.doc.createElement(ROOT_TAG_NAME);
			super.doc.appendChild(e);
			Attr att=super.doc.createAttribute("Version");
			att.setNodeValue(DATA_VERSION);
			e.setAttributeNode(att);

			att=super.doc.createAttribute("MaschinenNR.");
			att.setNodeValue("XXXXXX");
			e.setAttributeNode(att);

			att = super.doc.createAttribute("Date");
			// Gives day, month and four-digit year joined by hyphens, taken from the PLC system
			// time and not the local clock.
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			att.setNodeValue(format.format(HmiSystemService.getService().getDateTime()));
			e.setAttributeNode(att);
		} catch(Exception ex) {exo = ex;}
		try
		{
			writeComment(e);
		} catch(Exception ex) {ex.printStackTrace(System.err);}
		try
		{
			saveAdditionalToNode(e);
		} catch(Exception ex) {ex.printStackTrace(System.err);} //just a warning for now
		try
		{
			saveVarGroup(varGroup, e);
		}
		catch(UnwrittenVarException ex)
		 {uvex=ex;};
		// Runs before the held exceptions are rethrown, so variables that could be read still
		// reach disk; doc is cleared afterwards because the DOM is shared state in the superclass.
		saveDoctoFile();
		super.doc = null;
		if (uvex != null) throw uvex;
		if (exo != null) throw exo;
	}

	public void load(String f) throws IOException, UnwrittenVarException
	{
		load(super.path, f);
	}

	/** Die Datei wird unter dem angegebenen Pfad und Namen geladen.
	  * @param f file to be loaded
	  */
	public void load(String p, String f) throws IOException, UnwrittenVarException
	{
		int i=0,x=0;
		errVars = null;
		super.path = p;
		super.filename = f;
		super.doc=getXmlDocument();
		
		// When no VarGroup element exists the name check is skipped, and only the first VarGroup
		// is compared.
		if(	super.doc!=null 
			&& this.sVarGroupName!=null
			&& this.sVarGroupName.equals("") == false)
		{
			NodeList vargroups=super.doc.getElementsByTagName(VARGROUP_TAG_NAME);
			if(vargroups.getLength()>0) 
			{
				String sName = ((Element)vargroups.item(0)).getAttribute("Name");
				if( sName == null
					|| sName.equals(this.sVarGroupName) == false)
				{
					throw new InvalidVarGroupException("Vargroup \""+this.sVarGroupName+"\" not found in file: \""+f+"\"!");
				}
			}
		}
		// Both hooks read super.doc, so they must run before it is cleared below.
		try
		 {loadAdditionalFromDoc();}
		catch(Exception ex)
		 {ex.printStackTrace(System.err);} //only warning for now
		try
		 {loadComment();}
		catch(Exception ex)	{}
		// The NodeList is taken first because doc is set to null on the next line.
		NodeList variables=super.doc.getElementsByTagName(VARIABLE_TAG_NAME);
		super.doc=null;
		Node valueNode = null;
		Vector writeableVector = new Vector();
		HmiVariableService hmiService =  HmiVariableService.getService();
		int length = variables.getLength();

		for(i=0;i<length;i++)
		{
			KVariable vari = null;
			String name = ((Element)variables.item(i)).getAttribute("Name");
			// An invalid name aborts the whole load; since writing happens after this loop, no
			// value from the file has been sent yet.
			if (!checkVarName(name)) {
				throw new RuntimeException("invalid variable name: "+name);
			}
			try
			{
				// A variable the service cannot resolve is recorded in errVars and skipped, and
				// the remaining variables are still loaded.
				vari = hmiService.getTempVariable(name, null, false);
			}
			catch(Exception e)
			{
				try
				{
					addErrVar(x++, ((Element)variables.item(i)).getAttribute("Name"));
				}
				catch(Exception e1){}
			}

			if(vari!=null)
			{
				valueNode= ((Element)variables.item(i)).getElementsByTagName("Value").item(0);
				Object value;
				// A KString Value element with no text child stands for an empty string; other
				// types are read from the first child's text.
				if (vari instanceof KString) {
					if (valueNode.hasChildNodes()) {
						value=valueNode.getFirstChild().getNodeValue();
					} else {
						value="";
					}
				}
				else
				{
					value=(valueNode.getFirstChild().getNodeValue());
				}

				writeableVector.addElement(new WriteableObject(
					vari,vari.convertXMLtoValue((String)value)));

			}
		}
		try
		{

			WriteableObject[] writeables = new WriteableObject[writeableVector.size()];
			writeableVector.copyInto(writeables);

			// A failure here is wrapped in an IOException, so the errVars report below is reached
			// only when the batch write succeeds.
			hmiService.writeValues(writeables, false);
		}
		catch(Exception e) { throw new IOException("Writing values failed", e); }
		// errVars is non-null only if addErrVar ran, meaning at least one name could not be
		// resolved.
		if(errVars!=null) throw new UnwrittenVarException("Load Error",1,errVars);
	};

	/**
	 * Methode speichert eine Variable in einem neuen VarGroupTag.
	 * @param variable Variable die gespeichert werden soll.
	 */
	private Element saveVariable(KVariable variable) throws Exception
	{
		// Produces a Variable element with a Name attribute, a Typ child holding the data type and
		// a Value child holding the value converted to XML text.
		Element variableTag=super.doc.createElement(VARIABLE_TAG_NAME);
		Attr att=super.doc.createAttribute("Name");

		att.setNodeValue(((com.garravan.kemro.plc.variable.SysVarTextObject)variable).getName());
		variableTag.setAttributeNode(att);

		Element elem=super.doc.createElement("Typ");
		elem.appendChild(super.doc.createTextNode(variable.getDataType()));
		variableTag.appendChild(elem);

		elem=super.doc.createElement("Value");
		elem.appendChild(super.doc.createTextNode(variable.convertValueToXML(variable.getValue())));
		variableTag.appendChild(elem);
		return variableTag;
	};

	/**
	 * Methode speichert die einzelnen VarGroups in der XML-Datei.
	 * @throws UnwrittenVarException Fehler beim Lesen vom LL
	 */
	private void saveVarGroup(String varGroupStr, Element root) throws UnwrittenVarException
	{
		// x counts recorded errors and doubles as the next index for addErrVar.
		int i=0,j=0,x=0;
		errVars = null;
		Vector varGroups[] = null;

		Element varGroupTag;
		Attr att;
		// Slot 0 always holds the main group from the service, and any additional groups follow in
		// slots 1 to n.
		if(this.getAdditionalVarGroups()!=null)
		{
			varGroups=new Vector[this.getAdditionalVarGroups().length+1];
			varGroups[0]=HmiVariableService.getService().getVarGroup(varGroupStr);

			System.arraycopy(this.getAdditionalVarGroups(),0,varGroups,1,varGroups.length-1);
		}
		else
		{
			varGroups=new Vector[1];
			varGroups[0]=HmiVariableService.getService().getVarGroup(varGroupStr);
		}

		for(j=0;j<varGroups.length;j++)
		{
			// Null groups, such as an unknown main group name, produce no VarGroup element.
			if(varGroups[j]!=null)
			{
				varGroupTag=super.doc.createElement(VARGROUP_TAG_NAME);
				root.appendChild(varGroupTag);

				att=super.doc.createAttribute("Name");
				// Every group element, additional ones included, is tagged with the main group's
				// name.
				att.setNodeValue(varGroupStr);
				varGroupTag.setAttributeNode(att);
				i=0;
				try
				{
					// A failed read records the group name but still falls through to save each
					// variable with whatever value it currently holds.
					HmiVariableService.getService().readValues(varGroups[j]);
				}
				catch(NetworkException ex1)
				{
					Category.getInstance(this.getClass().getName()).kebaDebug("cannot read group",ex1);
					addErrVar(x++, varGroupStr);
				}
				catch(IOException ex1)
				{
					Category.getInstance(this.getClass().getName()).kebaDebug("cannot read group",ex1);
					addErrVar(x++, varGroupStr);
				}

				for(i=0;i<varGroups[j].size();i++)
				{
					try
					{
						varGroupTag.appendChild(saveVariable((KVariable)varGroups[j].elementAt(i)));
					}
					catch(Exception e)
					{
						addErrVar(x, ((KVariable)varGroups[j].elementAt(i)).getName());
						x++;
					}
				}
			}
		}

		// Extra single variables go into their own VarGroup named "extending_Vars", after all the
		// groups.
		KVariable[] addVars=this.getAdditionalVars();
		if(addVars!=null)
		{
			varGroupTag=super.doc.createElement(VARGROUP_TAG_NAME);
			root.appendChild(varGroupTag);

			att=super.doc.createAttribute("Name");
			att.setNodeValue("extending_Vars");
			varGroupTag.setAttributeNode(att);
			i=0;
			for(i=0;i<addVars.length;i++)
			{
				try
				{
					varGroupTag.appendChild(saveVariable((KVariable)addVars[i]));
				}
				catch(Exception e)
				{
					addErrVar(x, ((SysVarTextObject)addVars[i]).getName());
					x++;
				}
			}
		}

		// Any recorded error aborts with the collected names; save catches this only after the
		// partial document is complete.
		if(x>0)
			throw new UnwrittenVarException("Test",1,errVars);
	};

	/**
	 * Expects x to equal the current length of errVars. With x = 2 it allocates three slots,
	 * copies the two existing names and puts the new one at index 2.
	 */
	private void addErrVar(int x, String name)
	{
		String[] a = new String[x + 1];
		if (errVars != null)
			System.arraycopy(errVars, 0, a, 0, x);
		a[x] = name;
		errVars = a;
	}

	/**
	 * Deletes any existing file, then writes through an MD5 DigestOutputStream when that algorithm
	 * is available. The hash covers exactly the bytes written, and is stored as lowercase hex in a
	 * properties file named after the data file plus ".chk", together with the algorithm name.
	 */
	private void saveDoctoFile() throws IOException, NetworkException
	{
		FileUtils.deleteFile(super.path, super.filename);
		OutputStream fileOut = FileUtils.createOutputStream(super.path, super.filename);
		OutputStream out = null;
		boolean bDigestOutputStream = false;
		try {
			out = new DigestOutputStream(fileOut, MessageDigest.getInstance("MD5"));
			bDigestOutputStream = true;
		} catch(Exception e) { out = fileOut; }
		super.doc.write(out);
		if (bDigestOutputStream) {
			Properties sigProp = new Properties();
			sigProp.put("Version","1.0");
			sigProp.put("Algorithm",((DigestOutputStream)out).getMessageDigest().getAlgorithm());
			sigProp.put("Signature",this.toHexString(((DigestOutputStream)out).getMessageDigest().digest()));
			out.close();
			String sigFileName = super.filename+".chk";
			OutputStream outSig = FileUtils.createOutputStream(super.path, sigFileName);
			sigProp.save(outSig,"vargroupdata file signature");
			outSig.close();
		}
	}

	/**
	 * Looks for the ".chk" file next to the data file. When present, it reads the algorithm and
	 * expected hash and wraps the input in a DigestInputStream. An unknown algorithm only logs a
	 * warning and reads the file unchecked.
	 */
	protected XmlDocument getXmlDocument() throws IOException
	{
		String sigFileName = super.filename+".chk";
		File sigFile = FileUtils.createFile(super.path, sigFileName);
		InputStream fileIn = null;
		InputStream in;
		try {
			fileIn = FileUtils.createInputStream(super.path, super.filename);
		} catch (NetworkException e) {
			String message = "Creating input stream failed";
			cat.error(message, e);
			throw new IOException(message, e);
		}
		in = null;
		String md5Expected = null;
		boolean bDigestInputStream = false;
		if (sigFile.exists())
		{
			InputStream inSig;
			try
			{
				inSig = FileUtils.createInputStream(super.path, sigFileName);
			}
			catch (NetworkException e)
			{
				String message = "Creating input stream failed";
				cat.error(message, e);
				throw new IOException(message, e);
			}
			
			Properties sigProp = new Properties();
			sigProp.load(inSig);
			String algo = (String)sigProp.get("Algorithm");
			md5Expected = (String)sigProp.get("Signature");
			inSig.close();
			try
			{
				in = new DigestInputStream(fileIn, MessageDigest.getInstance(algo));
				bDigestInputStream = true;
			}
			catch (NoSuchAlgorithmException e)
			{
				cat.warn("algorithm " + algo + " defined in " + sigFile.getAbsolutePath() + " not found. no signature check!");
			}
		}
		if (in == null)
			in = fileIn;
		try {
			// The digest is updated only as the parser reads, so it is compared after parsing has
			// consumed the stream.
			super.doc = XmlDocument.createXmlDocument(in, false);
			in.close();
			if (bDigestInputStream) {
				String md5 = this.toHexString(((DigestInputStream)in).getMessageDigest().digest());
				// A mismatch raises a RuntimeException instead of returning the document, which
				// stops load before any value is written.
				if (!md5.equals(md5Expected))
					throw new RuntimeException("invalid md5 signature for file "
											+ FileUtils.createAbsFileName(super.path, super.filename)
											+ ": found="
											+ md5
											+ " expected="
											+ md5Expected);
			}
			return super.doc;
		}
		catch (SAXException ex)
		{
			// A parse error is printed and null is returned.
			ex.printStackTrace();
			in.close();
			return null;
		}
	}

	/**
	 * Called by save after the Comment element and before the VarGroup elements, under the same
	 * root.
	 */
	protected abstract void saveAdditionalToNode(Element root) throws Exception;

	/**
	 * Called by load while super.doc still holds the parsed document.
	 */
	protected abstract void loadAdditionalFromDoc() throws Exception;

	/**
	 * Takes the Text attribute of the first Comment element, leaving an empty string when there is
	 * no document or no Comment.
	 */
	protected void loadComment() throws Exception
	{
		sComment = "";
		if(super.doc!=null)
		{
			NodeList comment=super.doc.getElementsByTagName(DATA_COMMENT);
			org.w3c.dom.Node n = comment.item(0);
			if(n != null)
			{
				String tmp = ((org.w3c.dom.Element)n).getAttribute("Text");
				if(tmp != null)
					sComment = tmp;
			}
		}
	}

	/**
	 * loads only comment of a data file
	 *
	 * @param path    the path to data file
	 * @param fileName    name of the data file
	 * @return string  with comment of data file, or null on error
	 */
	public static String loadDataComment(String path, String fileName)
	{
		// Reads the file directly without the signature check and returns the first Comment's Text
		// attribute; any open or parse error is printed and yields null.
		String c = null;
		XmlDocument data=null;
		File f=FileUtils.createFile(path, fileName);

		FileInputStream stream = null;
		try
		{
			stream = new FileInputStream(f);
			if(stream != null)
			{
				try
				{
					data = XmlDocument.createXmlDocument(stream,false);
				}
				catch(IOException ex) {
					System.err.println(ex.getMessage());
				}
				catch (SAXException ex) {
					System.err.println(ex.getMessage());
				}
			}
			stream.close();
		}
		catch(FileNotFoundException ex) {
			System.err.println(ex.getMessage());
		}
		catch (IOException ex) {
			System.err.println(ex.getMessage());
		}

		if(data!=null)
		{
			NodeList comment=data.getElementsByTagName(DATA_COMMENT);
			org.w3c.dom.Node n = comment.item(0);
			if(n != null)
			{
				String tmp = ((org.w3c.dom.Element)n).getAttribute("Text");
				if(tmp != null)
					c = tmp;
			}
		}

		return c;
	}

	/**
	 * Skipped when no comment has been set or loaded; an empty string still produces an element
	 * with an empty Text.
	 */
	protected void writeComment(Element root) throws Exception
	{
		if(sComment!=null)
		{
			Element cmt=super.doc.createElement(DATA_COMMENT);
			cmt.setAttribute("Text", this.sComment);
			root.appendChild(cmt);
		}
	}

	public void setDataComment(String comment)
	{
		sComment=comment;
	}

	public String getDataComment()
	{
		return sComment;
	}

	/**
	 * Turns each byte into two lowercase hex digits, high nibble first. For 0xA3, the high nibble
	 * 10 becomes 10 + 0x61 - 10 = 'a' and the low nibble 3 becomes 0x33 = '3', giving "a3".
	 * Masking keeps negative bytes in range.
	 */
	private String toHexString(final byte[] b)
	{
		StringBuffer buf = new StringBuffer();
		int tmp = 0;
		for (int i = 0; i < b.length; ++i) {
			// high byte
			tmp = (b[i] & 0xf0) >> 4;
			// calculate digit
			tmp += (tmp < 10) ? 0x30 : (0x61 - 10);
			buf.append((char)tmp);
			// low byte
			tmp = b[i] & 0x0f;
			// calculate digit
			tmp += (tmp < 10) ? 0x30 : (0x61 - 10);
			buf.append((char)tmp);
		}
		return buf.toString();
	}
}
