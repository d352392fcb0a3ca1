/*
 * Resolves a system variable's display texts from the text key: the factory's pipe-separated
 * string is split into short, long and optional relative short/long texts, and each is stored on
 * the target. Before the split, parseAndSetText reads an array index (from "[n]") and a device
 * index (digits before the first '.') from the key. It keeps them in two fields so that parseText
 * can replace "%n" and "%f" placeholders. The fields are cleared again when the call ends.
 */
package com.garravan.keplast.plc.variable;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.variable.SysVarTextFactory;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.SysVarTextParser;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class KPSysVarTextParser implements SysVarTextParser
{
  /**
   * Splits a '|'-separated string into fields and enumerates them with its own cursor over the
   * Vector storage.
   */
  static class TextTokenizer extends Vector implements Enumeration
  {
    /**
     * Position of the next field handed out; it only moves forward.
     */
    int count;
    final KPSysVarTextParser parser;

    public boolean hasMoreTokens()
    {
      return hasMoreElements();
    }

    public String nextToken()
    {
      return (String)nextElement();
    }

    TextTokenizer(KPSysVarTextParser parser, String s)
    {
      this.parser = parser;

      count = 0;
      // The input is wrapped in '|' and each inner '|' is doubled, so every field becomes a
      // StreamTokenizer quoted string. For example, "Short|Long" becomes "|Short||Long|", which
      // gives the tokens "Short" and "Long".
      char delim = "|".charAt(0);
      StringBuffer buf = new StringBuffer(100);
      buf.append(delim);
      for (int i = 0; i < s.length(); i++)
      {
        char c = s.charAt(i);
        buf.append(c);
        if (c == delim)
        {
          buf.append(c);
        }
      }
      buf.append(delim);

      StringReader r = new StringReader(buf.toString());
      StreamTokenizer tok = new StreamTokenizer(r);
      tok.quoteChar(delim);
      try
      {
        while (true)
        {
          int tt = tok.nextToken();
          if (tt == StreamTokenizer.TT_EOF)
          {
            return;
          }
          else
          {
            // An empty field such as the middle of "A||B" yields an empty quoted token, which is
            // stored as NOVALUE instead.
            if (tok.sval.length() == 0)
            {
              tok.sval = SysVarTextObject.NOVALUE;
            }
            addElement(tok.sval);
          }
        }
      }
      catch (Exception e)
      {
        // Tokenizing errors are only logged, which leaves whatever fields were collected before
        // the error.
        Category.getInstance(getClass().getName()).kebaDebug("error in constructor", e);
      }
    }

    // ---------- implement Enumeration interface ----------
    public boolean hasMoreElements()
    {
      if (count < elementCount)
        {
                return true;
        }
      else
        {
                return false;
        }
    }

    public Object nextElement()
    {
      if (count < elementCount)
        {
                return elementData[count++];
        }
      else
        {
                throw new NoSuchElementException();
        }
    }
  } // class TextTokenizer

  /**
   * Set only for the duration of one parseAndSetText call, then reset to null in its finally
   * block.
   */
  private Integer mArrayIndex = null; // to replace %n
  private Integer mDeviceIndex = null; // to replace %f

  /**
   * Indexes must be extracted before tokenizing, because parseText reads them from the fields. A
   * failure to extract leaves that index null, so its placeholder stays literal.
   */
  public void parseAndSetText(SysVarTextObject target, SysVarTextFactory factory, String textKey)
  {
  	try
  	{
  		mArrayIndex = extractArrayIndex(textKey);
  	}
  	catch(Exception ex)
  	{
  		ex.printStackTrace();
  	}

  	try
  	{
  		mDeviceIndex = extractDeviceIndex(textKey);
  	}
  	catch(Exception ex)
  	{
  		ex.printStackTrace();
  	}
  	
    TextTokenizer tok = new TextTokenizer(this, factory.getShortLongText(textKey));
    try
    {
      String tmpText = tok.nextToken();
      target.setKurzText(parseText(tmpText, textKey));

      tmpText = tok.nextToken();
      target.setLangText(parseText(tmpText, textKey));

      // The relative texts are optional; when only one of them is present, the missing second
      // token throws and is logged, so the first relative text is still set.
      if (tok.hasMoreTokens())
      {
        tmpText = tok.nextToken();
        target.setRelKurzText(parseText(tmpText, textKey));

        tmpText = tok.nextToken();
        target.setRelLangText(parseText(tmpText, textKey));
      }
    }
    catch (NoSuchElementException e)
    {
      Category.getInstance(getClass().getName()).kebaDebug("error in loadText", e);
    }
    finally
    {
			mArrayIndex = null;
			mDeviceIndex = null;
    }

  }

	/**
	 * Replaces "%n" with the array index and "%f" with the device index. An unknown or
	 * unresolvable placeholder is copied unchanged. For example, "Zone %n" with key "Temp[3]"
	 * gives "Zone 3".
	 */
	private String parseText(String tmpText, String textKey)
	{
		StringBuffer buf = null;

		int lastIdx = -1;
		int lastReplace = 0;

		while((lastIdx = tmpText.indexOf("%", lastIdx + 1)) >= 0)
		{
			if(buf == null)
				buf = new StringBuffer();

			String replace = null;
			// a trailing '%' has no placeholder character after it
			char nextChar = lastIdx + 1 < tmpText.length() ? tmpText.charAt(lastIdx + 1) : 0;
			switch(nextChar)
			{
				case 'n':
					if(mArrayIndex != null)
					{
						replace = mArrayIndex.toString();
					}
					break;
				case 'f':
					if(mDeviceIndex != null)
					{
						replace = mDeviceIndex.toString();
					}
					break;
			}

			if(replace != null)
			{
				buf.append(tmpText.substring(lastReplace, lastIdx));
				buf.append(replace);
				// Skips both the '%' and its letter in the next copy.
				lastReplace = lastIdx + 2;
			}
		}

		// Without any '%', the original string is returned as is.
		if(buf == null)
			return tmpText;

		buf.append(tmpText.substring(lastReplace));

		return buf.toString();
	}
	
	private Integer extractArrayIndex(String textKey)
	{
  	Integer nArrayIndex = null;
  	
		// Uses the last '[' and the first ']' after it; "a[1].b[12]" yields 12. A non-numeric or
		// empty content, as in "[]", returns null.
		int indexOpenPar = textKey.lastIndexOf('[');
    if(indexOpenPar == -1) 
    {
    	return null;
    }

    int indexClosePar = textKey.indexOf(']', indexOpenPar);
    if(indexClosePar == -1)
    {
    	return null;
    }
    
    try
    {
			if(indexClosePar > indexOpenPar) 
			{
				nArrayIndex = new Integer(Integer.parseInt(textKey.substring(indexOpenPar + 1, indexClosePar)));
			}  
    }
    catch(NumberFormatException ex)
    {
    	ex.printStackTrace();
    }

		return nArrayIndex;
	}
	
	private Integer extractDeviceIndex(String textKey)
	{
		Integer nDeviceIndex = null;
		
    int indexPoint = textKey.indexOf('.');
    if(indexPoint == -1) 
    {
    	return null;
    }
    
    int indexFirstNum = indexPoint - 1;
    // Walks back over digits just before the first '.'; "Heating2.sv_Temp" has '.' at 8, stops at
    // 6, and parses "2".
    while(indexFirstNum > 0 && Character.isDigit(textKey.charAt(indexFirstNum)))
    	indexFirstNum--;

    try
    {
			if(indexFirstNum < indexPoint - 1) 
			{
				nDeviceIndex = new Integer(Integer.parseInt(textKey.substring(indexFirstNum + 1, indexPoint)));
			}  
    }
    catch(NumberFormatException ex)
    {
    	ex.printStackTrace();
    }
    
    return nDeviceIndex;
	}
}
