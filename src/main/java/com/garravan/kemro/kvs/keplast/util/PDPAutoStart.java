/*
 * A lazily created singleton that reads the PDPAutoStart config property once. start splits the
 * value at "|", trims each name, looks up its profile id and starts that profile, counting
 * successes. Names whose lookup or start throws are skipped silently.
 */
package com.garravan.kemro.kvs.keplast.util;

import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.util.Config;

import java.util.StringTokenizer;

/**
 * It starts PDPs which should automatically started
 * <br>The property {@code PDPAutoStart} has the following format:
 * <pre>PDPAutoStart=pdp1 | pdp2</pre>
 */
public class PDPAutoStart {

   protected static PDPAutoStart instance = null;
   protected String sPDPAutoStart = null;

   /** Creates new PDPAutoStart*/
   protected PDPAutoStart() {
      sPDPAutoStart = Config.getStringProperty("PDPAutoStart", null);
   }
   
   public static PDPAutoStart getInstance() {
      if ( instance == null ) {
         instance = new PDPAutoStart();
      }
      return instance;
   }
   
   public int start() {
      if ( sPDPAutoStart == null ) {
         // Without the property, nothing is started and the count is 0.
         return 0;
      }
      int id=0;
      int cnt=0;
      StringTokenizer tok = new StringTokenizer(sPDPAutoStart,"|");
      while (tok.hasMoreElements()) {
         sPDPAutoStart = ((String)tok.nextElement()).trim();
         try {
            id = HmiPdpService.getService().getProfileId( sPDPAutoStart );
            HmiPdpService.getService().startProfile(0,id,false);
            // Example: "pdp1 | pdp2" yields "pdp1" and "pdp2", and start returns 2 if both
            // profiles start.
            cnt++;
         } catch (Exception e) {
          //ignore it
         }
      }
      return cnt;
   }
}
