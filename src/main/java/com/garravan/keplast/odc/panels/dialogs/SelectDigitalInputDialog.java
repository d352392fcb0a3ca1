/*
 * Lists the controller's onboard digital inputs and lets the user pick one, whose endpoint name
 * getDigitalInputName then returns. The constructor reads the IO item tree under IO.ONBOARD from
 * the shared IO service and recursively collects every digital-data node. For each node whose long
 * name does not start with EventIn, it fetches a temporary variable and uses that variable's short
 * text as the list label. Selecting an entry stores the entry's long name and enables OK, and the
 * dialog is its own button handler.
 */
package com.garravan.keplast.odc.panels.dialogs;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.odc.panels.IGraphPanel;

import espial.datasource.list.MutableListDataSource;

import java.util.Vector;

/**
 * Dieser Dialog dient der Auswahl eines digitalen Inputs
 *
 */
public class SelectDigitalInputDialog extends KvDialog implements KvDialogInfoInterface, KvListSelectionListenerInterface {

	private static final Category LOG = Category.getInstance(SelectDigitalInputDialog.class.getName());

	/**
	 * Shared by all instances and set once in the static initializer, before any dialog is built.
	 */
	private static HmiIOService ioService = null;
	private static HmiVariableService hmiService = null;
	
	private KvList list = new KvList();
	private KvScrollPanel scrollPanel;
	private KvListModelInterface model = new KvDefaultListModel();
	/**
	 * Null until an entry is selected, and reset to null when the dialog closes through any button
	 * id other than 0.
	 */
	private String sDigitalInput = null;
	
	/**
	 * Pairs the label shown in the list with the long name handed back as the result.
	 */
	private static class DIItem extends KvTextItem{
		private String sEndpoint;
		
		public DIItem(String sText, String sEndpoint){
			super(sText);
			this.sEndpoint = sEndpoint;
		}
		
		public String getEndpointName(){
			return sEndpoint;
		}
	}
	
	static {
		ioService = HmiIOService.getService();
		hmiService = HmiVariableService.getService();
	}
    public SelectDigitalInputDialog(IGraphPanel panel){
		this(2,
		     panel.getMessageProvider().getString("SelectDigitalInputDialog.title"),
			 true);		
    }

	public SelectDigitalInputDialog(int buttonOptions, String title, boolean modal){
		super(buttonOptions,title,modal);
		initialize();
	}
	
	private void initialize(){
		setDialogInfoInterface(this);
		
		startInterrupted(true);
		
		// OK starts disabled and is enabled only by valueChanged once something is selected.
		getOkButton().setEnabled(false);
		
		list.setMultipleSelect(false);
		scrollPanel = new KvScrollPanel(list);
		getContent().add(scrollPanel);
		
		
		fillModel();
		list.setModel(model);

		list.addListSelectionListener(this);
	}
	
	private void fillModel(){
		String longName;
		
		try{
			KCatBaseObjTree objTree = ioService.getItemTree(0, "IO.ONBOARD", new int[] {100} );

			Vector dis = new Vector();
			copyChildsToVector(objTree.getChildren(), dis);

			KCatDigData io ;
			KVariable kvar;
			
			for(int i=0; i < dis.size(); i++){
				io = (KCatDigData)dis.elementAt(i);
				((KCatIOBaseObj)io).readAddInfo(ioService);

				longName = io.getLongName();
				// Inputs with no long name, or whose long name starts with EventIn, are left out
				// of the list.
				if((longName!=null) && (!longName.startsWith("EventIn"))){
					try{
					 // A NetworkException drops just this input without logging; other failures
					 // are logged and also skip it, and the loop continues with the next input.
					 kvar = hmiService.getTempVariable(longName, null,false); 
					 ((MutableListDataSource)model).addData(new DIItem(((SysVarTextObject)kvar).getKurzText(), longName));
					}
					catch(NetworkException ne){
					  //Do Nothing
					}
					catch(Exception e){
						LOG.error("Could not read variable for: " + longName + "!", e);
					}
				}
			}

		
		}catch(Exception e){
			// If reading the tree fails, the list keeps whatever entries were added before the
			// failure, possibly none.
			LOG.error("Could not read IO - tree from controller!", e);
		}		
	}
	
	public String getDigitalInputName(){
		return sDigitalInput;
	}

	/**
	 * Button id 2 is refused and keeps the dialog open; id 0 keeps the selection, and any other id
	 * clears it before closing.
	 */
	public boolean getPressedOption(int buttonId){
		if(buttonId == 2){
			return false;
		}else{
			if(buttonId != 0){
				this.sDigitalInput = null;
			}
			return true;
		}
	}

	/**
	 * Clearing the selection disables OK but leaves the previously stored endpoint name in
	 * sDigitalInput.
	 */
	public void valueChanged(KvListSelectionEvent event){
		Object o = this.list.getSelectedValue();
		if(o != null){
			sDigitalInput = ((DIItem)o).getEndpointName();
		}
		getOkButton().setEnabled(o!=null);
		getOkButton().repaint();
	}
	
	/**
	 * Depth-first walk: a digital node is added before any digital nodes below it, and non-digital
	 * nodes are still descended into.
	 */
	private void copyChildsToVector(KCatBaseObjTree[] childs, Vector vect){
		KCatBaseObj obj;
		if(childs != null){
			for(int i=0; i < childs.length; i++){
				obj = childs[i].getData();
				if(obj instanceof KCatDigData){
					vect.addElement(obj);
				}
				if(childs[i].getChildren() != null){
					copyChildsToVector(childs[i].getChildren(), vect);
				}
			}
		}
	}
}
