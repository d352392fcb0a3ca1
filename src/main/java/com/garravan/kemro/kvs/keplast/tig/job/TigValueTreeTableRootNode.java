/*
 * Builds the root row of a production tree table, showing the article text with set and actual
 * sums, plus a total-OK child and a total-scrap child whose children are one row per scrap text
 * from the scrap table model. Every node created here shares the root's add and remove vectors, so
 * each variable registration is queued into them. buildScrapNodes later sends both vectors to the
 * model's communication group and clears them. A change in the scrap model rebuilds the scrap rows
 * inside a write lock on the tree model, and dispose releases every node before removing the
 * queued variables from the group.
 */
package com.garravan.kemro.kvs.keplast.tig.job;

import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kvs.keplast.tig.production.ScrapTableModel;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeEvent;
import com.garravan.kemro.kvs.keplast.tig.vartextlist.DataModelChangeListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;

import espial.datasource.ReadWriteAccessImpl;

import java.util.Vector;

public class TigValueTreeTableRootNode extends TigValueTreeTableNode {

	// scrap data
	private String sVarNameScrap;
	private ScrapTableModel scrapModel = null;
	private KvDefaultTreeDataModel treeTableModel = null;

	// build complete add/remove variable vector to
	// remove variables from the communication group
	protected Vector totalAddVarVector = null;
	protected Vector totalRemoveVarVector = null;

	private TigValueTreeTableNode nodeTotalOk = null;
	private Vector scrapNodes = new Vector();
	private TigValueTreeTableNode nodeTotalScrap = null;

	/**
	 * Handles changes of the scrap table model and triggers the build of the
	 * scrap nodes.
	 */
	private DataModelChangeListener scrapModelChangeListener = new DataModelChangeListener() {
		public void stateChanged(DataModelChangeEvent e) {
			((ReadWriteAccessImpl) treeTableModel).writeBegin();
			buildScrapNodes();
			((ReadWriteAccessImpl) treeTableModel).writeFinish();
		}
	};

	/**
	 * 
	 * Standard Constructor
	 * 
	 */
	public TigValueTreeTableRootNode(ScrapTableModel scrapModel,
			KvDefaultTreeDataModel treeTableModel, String sVarNameText, String sVarNameAct,
			String sVarNameSet, String sVarNameScrap, String sVarNameTextArticle,
			String sVarNameTextSetSum, String sVarNameTextActSum) {
		// The fresh vectors given to super are read back as the shared totals, and each child node
		// receives these same instances, so all registrations accumulate in one place.
		super(new Vector(), new Vector(), treeTableModel);
		totalAddVarVector = getAddVarVector();
		totalRemoveVarVector = getRemoveVarVector();

		// save scrap data and register to model
		this.scrapModel = scrapModel;
		this.treeTableModel = treeTableModel;
		scrapModel.addChangedListener(scrapModelChangeListener);
		this.sVarNameScrap = sVarNameScrap;

		// set name of article (root node)
		setVariableText(sVarNameTextArticle);
		setVariableSet(sVarNameTextSetSum);
		setVariableAct(sVarNameTextActSum);

		// set variables for total OK count
		nodeTotalOk = new TigValueTreeTableNode(totalAddVarVector, totalRemoveVarVector,
				treeTableModel);
		nodeTotalScrap = new TigValueTreeTableNode(totalAddVarVector, totalRemoveVarVector,
				treeTableModel);

		nodeTotalOk.setVariableText(sVarNameText);
		nodeTotalOk.setVariableSet(sVarNameSet);
		// Only the actual column reads a member of the structure; the set column uses the plain
		// set variable name.
		nodeTotalOk.setVariableAct(sVarNameAct + ".iPartsOK");
		add(nodeTotalOk, treeTableModel);

		// set variables for total scrap count
		nodeTotalScrap.setVariableText(sVarNameScrap + ".iPartsScrap");
		// An empty name is ignored by setVariableSet, so the set variable stays null and the
		// column renders "0".
		nodeTotalScrap.setVariableSet("");
		nodeTotalScrap.setVariableAct(sVarNameScrap + ".iPartsScrap");
		add(nodeTotalScrap, treeTableModel);

		// Runs last because it clears and refills nodeTotalScrap's children and also flushes the
		// variables queued by the setter calls above.
		buildScrapNodes();
	}

	/**
	 * release all variables, remove variables from communication group,
	 * unregister listeners
	 * 
	 */
	public void dispose() {
		super.dispose();

		nodeTotalOk.dispose();
		nodeTotalScrap.dispose();
		TigValueTreeTableNode nodeScrap = null;
		for (int i = 0; i < scrapNodes.size(); i++) {
			nodeScrap = (TigValueTreeTableNode) scrapNodes.elementAt(i);
			nodeScrap.dispose();
		}
		scrapNodes.removeAllElements();
		nodeScrap = null;

		// clean up for really good
		scrapModel.removeChangedListener(scrapModelChangeListener);
		// remove variables from communication group
		Integer commGroup = scrapModel.getCommGroupID();
		try {
			// totalRemoveVarVector now holds the variables queued by every dispose call above; if
			// the group call throws, the exception is swallowed and the vector is not cleared.
			HmiVariableService.getService().removeVariablesFromGroup(commGroup,
					totalRemoveVarVector);
			totalRemoveVarVector.removeAllElements();
		} catch (Exception e) {
		}
	}

	private void buildScrapNodes() {

		// clear list
		TigValueTreeTableNode nodeScrap = null;
		// Disposing the old scrap nodes queues their variables into totalRemoveVarVector before
		// the group update below.
		for (int i = 0; i < scrapNodes.size(); i++) {
			nodeScrap = (TigValueTreeTableNode) scrapNodes.elementAt(i);
			nodeScrap.dispose();
		}
		nodeTotalScrap.removeAllChildren(treeTableModel);
		scrapNodes.removeAllElements();

		// set scrap nodes
		for (int i = 0; i < scrapModel.getScrapTextCount(); i++) {

			nodeScrap = new TigValueTreeTableNode(totalAddVarVector, totalRemoveVarVector,
					treeTableModel);
			scrapNodes.addElement(nodeScrap);
			// No text variable is ever set on scrap nodes, so the row text comes from setSetText.
			nodeScrap.setUseTextByValue(true);
			nodeScrap.setSetText(scrapModel.getScrapText(i));
			nodeScrap.setVariableSet("");
			// The variable index is one-based: model index 0 maps to yScrap[1].iCount.
			nodeScrap.setVariableAct(sVarNameScrap + ".yScrap[" + (i + 1) + "].iCount");
			nodeTotalScrap.add(nodeScrap, treeTableModel);
		}
		nodeScrap = null;

		// write requests for kernel
		Integer commGroup = scrapModel.getCommGroupID();
		try {
			// Removals are sent before additions; any exception is swallowed, and both vectors are
			// still cleared below, so the queued requests are dropped on failure.
			HmiVariableService.getService().removeVariablesFromGroup(commGroup,
					totalRemoveVarVector);
			HmiVariableService.getService().addVariablesToGroup(commGroup, totalAddVarVector);
		} catch (Exception e) {
		}

		totalAddVarVector.removeAllElements();
		totalRemoveVarVector.removeAllElements();
	}

	// debug output of the variable names in a vector
	private void traceVarVector(Vector v) {

		// Prints the index and variable name of each element, and assumes every element is a
		// KVariable.
		for (int i = 0; i < v.size(); i++)
			System.out.println(i + ": " + ((KVariable) v.elementAt(i)).getName());
	}

}
