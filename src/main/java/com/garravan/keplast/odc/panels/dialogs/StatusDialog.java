package com.garravan.keplast.odc.panels.dialogs;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.keplast.odc.model.graph.Status;

import java.util.Enumeration;

/** Unterstuetzt die Ausgabe von Statusinformationen des Editors
  */
public class StatusDialog {
	
	/** MessageDialog mit Status anzeigen
	  * @param statusinfo Statusinformationen
	  */
	public static void show(Status statusinfo){
		// The description comes first, then each message on its own CRLF-separated line; with an
		// empty list it is the description alone.
		String message = statusinfo.getDescription();
		Enumeration en = statusinfo.getMessageList().elements();
		while(en.hasMoreElements()){
			message = message + "\r\n" + en.nextElement();
		}
		KvMessageDialog.showErrorMessage(message,statusinfo.getTitle(),false,null);
	}
	

}
