/*
 * Keeps the StatMon selection settings for SPC as one shared instance: the list of chosen
 * parameters and the maximum number of display rows. The constructor loads both from the stored
 * XML document, and persistSettings writes them back under the same document name. A root element
 * named after FILE_NAME holds one maxNrOfRows child followed by one child per selected parameter,
 * named by its key and holding its type as text. getSelectionModel builds a fresh fixed tree of
 * selectable parameters on each call and, as it does so, recounts the parameters that
 * getNrOfStatMonParams reports.
 */
package com.garravan.kemro.kvs.keplast.spc;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatMonParamElement;
import com.garravan.kemro.kvs.pdp.util.xml.PdTreeNode;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import espial.datasource.ReadWriteAccessImpl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Singleton, which holds settings for StatMon part in SPC, especially for the
 * selection table. It also provides functions to persist and read the settings.
 */
public class SpcStatMonSettings {
	
	/**
	 * Created on the first getInstance call, which also triggers the read of the stored settings.
	 */
	private static SpcStatMonSettings m_instance = null;
	
	/**
	 * Used both as the root element name when writing and as the name passed to readData, so the
	 * two stay paired.
	 */
	private static final String FILE_NAME = "PDP1_SPC_StatMonSettings"; 
	
	public static final int MAX_ROW_NR_DEFAULT = 6;
	
	private static final Category CAT = Category
			.getInstance(SpcStatMonSettings.class.getName());

	/**
	 * Holds the chosen parameter elements in display order; readSettings appends stored entries to
	 * it and persistSettings writes its SpcStatMonParamElement entries.
	 */
	private KvDefaultListModel m_selectedListModel = new KvDefaultListModel();
											
	/**
	 * Stays at 6 unless a stored document supplies a value.
	 */
	private int m_maxNrOfRows = MAX_ROW_NR_DEFAULT;
	
	/**
	 * Stays 0 until getSelectionModel has been called at least once, because only
	 * createSelectionTreeModel sets it.
	 */
	private int m_NrOfStatMonParams;
												
	/**
	 * private constructor
	 */										
	private SpcStatMonSettings() {
		// Reading here means a stored selection and row count are already in place when
		// getInstance returns.
		readSettings();
	}
	
	/**
	 * Get the single instance of SpcStatMonSettings
	 * 
	 * @return the single instance
	 */
	public static SpcStatMonSettings getInstance() {
		if (m_instance == null)
			m_instance = new SpcStatMonSettings();
		return m_instance;
	}
	
	/**
	 * Get the model for the selection of parameters.
	 * 
	 * @return the selected list model
	 */
	public KvDefaultListModel getSelectedModel() {
		return m_selectedListModel;
	}
	
	/**
	 * Set the model for the selection of parameters.
	 * 
	 * @param selectedListModel - the list model to set
	 */
	public void setSelectedModel(KvDefaultListModel selectedListModel) {
		m_selectedListModel = selectedListModel;
	}
	
	/**
	 * Get the maximum number of rows. 
	 * This information is important for the layout of the StatMon display.
	 * 
	 * @return the maximum number of rows
	 */
	public int getmaxNrOfRows() {
		return m_maxNrOfRows;
	}
					
	/**
	 * Set the maximum number of rows. 
	 * This information is important for the layout of the StatMon display.
	 * 
	 * @param maxNrOfRows
	 */
	public void setmaxNrOfRows(int maxNrOfRows) {
		m_maxNrOfRows = maxNrOfRows; 
	}	
	
	/**
	 * Get the model for the selection tree.
	 * 
	 * @return the selection tree model
	 */
	public KvDefaultTreeDataModel getSelectionModel() {
		// Builds a new tree on every call rather than caching one, which also refreshes the
		// parameter count.
		return createSelectionTreeModel();
	}
	
	/**
	 * Get the number of StatMon parameters. 
	 * This information is important for the layout of the StatMon display.
	 * 
	 * @return the number of StatMon parameters.
	 */
	public int getNrOfStatMonParams() {
		return m_NrOfStatMonParams;
	}
	
	private KvDefaultTreeDataModel createSelectionTreeModel() {
		// Reset first so that repeated calls recount instead of adding to the previous total.
		m_NrOfStatMonParams = 0;
		SpcStatMonParamElement rootElement = new SpcStatMonParamElement("parameter");
		
		// add tree entries
		SpcStatMonParamElement rangesElement = new SpcStatMonParamElement("ranges");
		appendChild(rootElement, rangesElement);
		SpcStatMonParamElement refElement = new SpcStatMonParamElement("reference", 0x000A);
		appendChild(rangesElement, refElement);
		SpcStatMonParamElement minElement = new SpcStatMonParamElement("minimum", 0x000B);
		appendChild(rangesElement, minElement);
		SpcStatMonParamElement maxElement = new SpcStatMonParamElement("maximum", 0x000C);
		appendChild(rangesElement, maxElement);
		SpcStatMonParamElement diffElement = new SpcStatMonParamElement("difference", 0x000D);
		appendChild(rangesElement, diffElement);
		
		SpcStatMonParamElement statSmplElement = new SpcStatMonParamElement("statisticsSamples");
		appendChild(rootElement, statSmplElement);
		SpcStatMonParamElement meanSmplElement = new SpcStatMonParamElement("meanSamples", 0x0014);
		appendChild(statSmplElement, meanSmplElement);
		SpcStatMonParamElement stdDevSmplElement = new SpcStatMonParamElement("stdDevSamples", 0x0015);
		appendChild(statSmplElement, stdDevSmplElement);
		SpcStatMonParamElement cmSmplElement = new SpcStatMonParamElement("cmSamples", 0x0016);
		appendChild(statSmplElement, cmSmplElement);
		SpcStatMonParamElement cmkSmplElement = new SpcStatMonParamElement("cmkSamples", 0x0017);
		appendChild(statSmplElement, cmkSmplElement);
		
		SpcStatMonParamElement statTotalElement = new SpcStatMonParamElement("statisticsTotal");
		appendChild(rootElement, statTotalElement);
		SpcStatMonParamElement meanTotalElement = new SpcStatMonParamElement("meanTotal", 0x001E);
		appendChild(statTotalElement, meanTotalElement);
		SpcStatMonParamElement stdDevTotalElement = new SpcStatMonParamElement("stdDevTotal", 0x001F);
		appendChild(statTotalElement, stdDevTotalElement);
		SpcStatMonParamElement cpTotalElement = new SpcStatMonParamElement("cpTotal", 0x0020);
		appendChild(statTotalElement, cpTotalElement);
		SpcStatMonParamElement cpkTotalElement = new SpcStatMonParamElement("cpkTotal", 0x0021);
		appendChild(statTotalElement, cpkTotalElement);
		
		SpcStatMonParamElement errorMonElement = new SpcStatMonParamElement("errorMonitoring");
		appendChild(rootElement, errorMonElement);
		SpcStatMonParamElement errorMonActiveElement = new SpcStatMonParamElement("errorMonitoring", 0x0028);
		appendChild(errorMonElement, errorMonActiveElement);
		SpcStatMonParamElement errorUpperLimitElement = new SpcStatMonParamElement("errorUpperLimit", 0x0029);
		appendChild(errorMonElement, errorUpperLimitElement);
		SpcStatMonParamElement errorLowerLimitElement = new SpcStatMonParamElement("errorLowerLimit", 0x002A);
		appendChild(errorMonElement, errorLowerLimitElement);
		SpcStatMonParamElement errorCountElement = new SpcStatMonParamElement("errorCount", 0x002B);
		appendChild(errorMonElement, errorCountElement);

		SpcStatMonParamElement warnMonElement = new SpcStatMonParamElement("warnMonitoring");
		appendChild(rootElement, warnMonElement);
		SpcStatMonParamElement warnMonActiveElement = new SpcStatMonParamElement("warnMonitoring", 0x0032);
		appendChild(warnMonElement, warnMonActiveElement);
		SpcStatMonParamElement warnUpperLimitElement = new SpcStatMonParamElement("warnUpperLimit", 0x0033);
		appendChild(warnMonElement, warnUpperLimitElement);
		SpcStatMonParamElement warnLowerLimitElement = new SpcStatMonParamElement("warnLowerLimit", 0x0034);
		appendChild(warnMonElement, warnLowerLimitElement);
		SpcStatMonParamElement warnCountElement = new SpcStatMonParamElement("warnCount", 0x0035);
		appendChild(warnMonElement, warnCountElement);
		
		SpcStatMonParamElement separatorsElement = new SpcStatMonParamElement("separators");
		appendChild(rootElement, separatorsElement);
		// All five separators share type 0x003C but have distinct keys, so several can be selected
		// and stored side by side.
		SpcStatMonParamElement separator1Element = new SpcStatMonParamElement("separator1", 0x003C);
		appendChild(separatorsElement, separator1Element);
		SpcStatMonParamElement separator2Element = new SpcStatMonParamElement("separator2", 0x003C);
		appendChild(separatorsElement, separator2Element);
		SpcStatMonParamElement separator3Element = new SpcStatMonParamElement("separator3", 0x003C);
		appendChild(separatorsElement, separator3Element);
		SpcStatMonParamElement separator4Element = new SpcStatMonParamElement("separator4", 0x003C);
		appendChild(separatorsElement, separator4Element);
		SpcStatMonParamElement separator5Element = new SpcStatMonParamElement("separator5", 0x003C);
		appendChild(separatorsElement, separator5Element);
		
		PdTreeNode root = new PdTreeNode(rootElement);
		return new KvDefaultTreeDataModel(root);
	}
	
	private void appendChild(SpcStatMonParamElement parent, SpcStatMonParamElement child) {
		parent.appendChild(child);
		// Children of type 0 or 60 are not counted; 0x003C is 60, so the separators add nothing,
		// while each of the twenty leaves typed 0x000A to 0x0035 adds one.
		if (child.getType() != 0 && child.getType() != 60) 
			m_NrOfStatMonParams++;				
	}
	
	/**
	 * Persist the StatMon settings.
	 */
	public void persistSettings() {
		HmiSystemService systemService = HmiSystemService.getService();
		XmlDocument doc = new XmlDocument();		
		// The document element's children are what readSettings later walks to rebuild the
		// selection.
		ElementNode root = (ElementNode)doc.createElement(FILE_NAME);
		doc.appendChild(root);
		
		// Written before the parameters so that it exists in every stored document; readSettings
		// picks it out by name and skips it when loading parameters.
		Element elem = doc.createElement("maxNrOfRows");
		root.appendChild(elem);
		Text elemValue = doc.createTextNode(String.valueOf(m_maxNrOfRows));
		elem.appendChild(elemValue);	
		
		// Entries that are not SpcStatMonParamElement are left out; a meanTotal entry of type
		// 0x001E is written as a meanTotal element with the text 30.
		for (int i = 0; i < m_selectedListModel.getDataCount(); i++) {
			Object obj = m_selectedListModel.getElementAt(i);
			if (obj instanceof SpcStatMonParamElement) {
				SpcStatMonParamElement param = (SpcStatMonParamElement)obj;							
				elem = doc.createElement(param.getKey());
				root.appendChild(elem);
				elemValue = doc.createTextNode(String.valueOf(param.getType()));
				elem.appendChild(elemValue);
			}
		}

		// A failed write is only logged at debug level, so the caller is not told and the previous
		// stored state remains.
		try {
			systemService.writeData(doc);
		} catch (Exception e) {
			CAT.debug("PDP/SPC:", e);
		}
	}
	
	/**
	 * Read the persisted settings.
	 */
	private void readSettings() {
		HmiSystemService systemService = HmiSystemService.getService();		
		XmlDocument doc = null;
		try {
			// Any read failure returns at once, leaving the default row count and an empty
			// selection.
			doc = systemService.readData(FILE_NAME);
		} catch (Exception e) {
			return;
		}
		if (doc != null) {
			// first read the maxNrOfRows
			Node maxNrOfRowsNode = doc.getElementsByTagName("maxNrOfRows").item(0);
			// Expects a maxNrOfRows element with a text child; a non-numeric value makes parseInt
			// throw out of the constructor.
			String value = maxNrOfRowsNode.getFirstChild().getNodeValue();
			m_maxNrOfRows = Integer.parseInt(value);
			
			// read all children and store the information
			// which parameters are stored
			NodeList children = doc.getDocumentElement().getChildNodes();
			((ReadWriteAccessImpl) m_selectedListModel).writeBegin();
			// The finally block makes sure writeFinish follows writeBegin even when parsing an
			// entry throws.
			try {	
				for (int i = 0; i < children.getLength(); i++) {
					Node node = children.item(i);
					// Only element children are loaded, so whitespace text between elements is
					// ignored.
					if (node instanceof ElementNode) {
						String paramKey = node.getNodeName();
						if (!paramKey.equals("maxNrOfRows")) {
							int paramType = Integer.parseInt(node.getFirstChild().getNodeValue());
							// Loaded entries are appended, so they follow anything the model
							// already holds, in stored order.
							m_selectedListModel.addData(new SpcStatMonParamElement(paramKey,paramType));						
						}
					}
				}
			} finally {
				((ReadWriteAccessImpl) m_selectedListModel).writeFinish();
			}
		}
	}


}
