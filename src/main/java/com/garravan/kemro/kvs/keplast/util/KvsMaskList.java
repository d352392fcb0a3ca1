/*
 * A lazily created singleton of Properties, loaded once from maskList.properties on the system
 * classpath, that maps a mask class name to a variant; a missing resource leaves it empty.
 */
package com.garravan.kemro.kvs.keplast.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class  KvsMaskList extends Properties
{
   private static KvsMaskList instance=null;

   private KvsMaskList()
   {
      try
      {
         InputStream inputStream = ClassLoader.getSystemResourceAsStream("maskList.properties");
         if (inputStream != null)
            load(inputStream);
      }
      catch (FileNotFoundException ex)
      {
         ex.printStackTrace();
      }
      catch (IOException ex) 
      {
         ex.printStackTrace();
      }
   }


   public static KvsMaskList getInstance() 
   {
      if (instance==null)
         instance = new KvsMaskList();
      return instance;
   }

   public String  getMaskVariant(String classString)
   {
      // Without an entry the class name itself comes back, e.g. "A" with no entry returns "A".
      return getMaskVariant( classString, classString);
   }
   
   public String getMaskVariant(String classString, String constructorParam)
   {
      return super.getProperty(classString, constructorParam);
   }
   
}
