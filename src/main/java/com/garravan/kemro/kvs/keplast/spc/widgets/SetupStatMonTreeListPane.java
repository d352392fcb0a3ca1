package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatMonParamElement;
import com.garravan.kemro.kvs.pdp.common.PdLoadableTree;
import com.garravan.kemro.kvs.pdp.util.xml.BaseElement;
import com.garravan.kemro.kvs.pdp.util.xml.PdTreeNode;
import com.garravan.kemro.kvs.pdp.util.xml.TitleElement;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.util.MultiResourceBundle;

import espial.datasource.DataSourceImpl;
import espial.datasource.ReadWriteAccessImpl;
import espial.datasource.tree.TreeDataSource;
import espial.datasource.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

/**
 * <P>SetupStatMonTreeListPane transfers elements from a selection tree to a
 * selected list: after selecting an element in the selection tree and
 * transfering it (or the leafs of a container element) to the selected list
 * by pressing the add button, the transfered elements are no longer selectable.
 * If elements are removed from the selected list their corresponding
 * tree elements are selectable again.</P>
 */
public class SetupStatMonTreeListPane extends KvPanel implements KvListSelectionListenerInterface, KvTreeSelectionListenerInterface, espial.datasource.DataSourceListener {

	//---------------------------- CONSTANTS ----------------------------
	/** instance of category for logging **/
	protected static final Category CAT = Category.getInstance( SetupStatMonTreeListPane.class.getName() );

	//--------------------------- VARIABLES ----------------------------
	public String BASE_NAME_KVS;

	boolean m_sort = true;

	//--------------------------- GUI-OBJECTS --------------------------
	/** The selectionTree widget. After applying the logic the content is transfered
	  * to the selectedList gui object **/
	PdLoadableTree selectionTree = new PdLoadableTree();
	/** The selectedList widget holding the elements transfered from the selectionTree. **/
	KvList selectedList = new KvList();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	/** The controlPanel holds the buttons add, addAll, remove and removeAll. The
	  * buttons are ment for copying content between the selectionTree and the
	  * selectedList.
	  */
	KvPanel controlPanel = new KvPanel();
	/** If pressed the add button transfers the selected element of the selectionTree
	  * (or the leafs of a selected container) to the selectedList.
	  */
	KvsActionButton addButton = new KvsActionButton();
	KvsActionButton addAllButton = new KvsActionButton();
	/** If pressed the remove button will remove the selected element from the
	  * selectedList. After removing, the element is made selectable again
	  * in the selectionTree. The remove button can only be used if an
	  * element is selected.
	  */
	KvsActionButton removeButton = new KvsActionButton();
	/** If pressed the removeAll button will remove the all children from the
	  * selectedList. After removing the children, all elements are made selectable
	  * in the selectionTree. If the selectedList is empty the removeAll button
	  * is disabled.
	  */
	KvsActionButton removeAllButton = new KvsActionButton();
	KvLabel dummyLabel1 = new KvLabel();
	KvLabel dummyLabel2 = new KvLabel();
	KvLabel dummyLabel3 = new KvLabel();
	KvLabel dummyLabel4 = new KvLabel();
	KvLabel dummyLabel5 = new KvLabel();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();

	GridLayout gridLayout3 = new GridLayout();


	/**
	 * Constructs the pane.
	 * @param propFileName base name of the resource bundle used for texts
	 */
	public SetupStatMonTreeListPane(String propFileName) {
		BASE_NAME_KVS = propFileName;
		// Setup errors are only logged at debug level, so a failing init leaves a partly built
		// pane.
		try {
			jbInit();
		}
		catch (Exception e) {
			CAT.debug( null,e );
		}
	}


	/** Sets the global data model used to select the elements.
	  * @param newSelectionModel the tree data model, an empty model is used if null
	  */
	public void setSelectionModel(KvDefaultTreeDataModel newSelectionModel) {
		// Detaches from the previous model first so this pane never listens to two tree models at
		// once.
		if(selectionModel != null) {
			((DataSourceImpl)selectionModel).removeDataSourceListener(this);
		}
		// A null model is replaced by a model with just a titled root, so later getRoot calls
		// never see null.
		if (newSelectionModel == null) {
			TitleElement elem = new TitleElement();
			elem.setPropFile("com.garravan.kemro.kvs.pdp.text.pdpMaskTx");
			PdTreeNode root = new PdTreeNode( elem );
			newSelectionModel = new KvDefaultTreeDataModel( root );
		}
		selectionModel = newSelectionModel;
		selectionTree.setModel(selectionModel);

		// Collapses without notification, then sends one nodeModified on the root so the tree
		// redraws once.
		collapseAllNodes(selectionModel.getRoot());
		((TreeDataSource)selectionTree.getModel()).nodeModified( ((TreeDataSource)selectionTree.getModel()).getRoot(),
					                           									1 );

		((DataSourceImpl)selectionModel).addDataSourceListener(this);
		BaseElement elem = ( (PdTreeNode)selectionModel.getRoot() ).getElement();
		BaseElement[] leafs = elem.getLeafs();
		// Re-marks tree leaves that are already in the selected list, so a new tree model shows
		// existing choices as used.
		updateElements(leafs);
	}



	/**
	 * Walks depth-first through all descendants; a root with no children is left untouched.
	 */
	private void collapseAllNodes(espial.datasource.tree.TreeNode root) {
		// collapse all child nodes
		if(root.getChildCount() > 0) {
			TreeNode node = root.getFirstChild();
			do {
				selectionTree.collapseNodeWithoutNotify(node);
				if(node.getChildCount() > 0) {
					collapseAllNodes(node);
				}
				node = node.getNextSibling();
			} while(node != null);
		}
	}



	/** Marks every tree leaf that is contained in the selectedModel as selected.
	  * @param leafs the leafs of the selection tree
	  */
	private void updateElements(BaseElement[] leafs) {
		for (int i = 0; i < leafs.length; i++)
			updateElement(leafs[i]);
	}


	/** Updates the element and sets it selected if it beaves in the selectedModel.
	  * @param leaf com.garravan.kemro.kvs.pdp.util.xml.BaseElement
	  */
	private void updateElement(BaseElement leaf) {

		if (leaf instanceof SpcStatMonParamElement) {
			SpcStatMonParamElement paramElement = (SpcStatMonParamElement)leaf;
			// With no selected list model yet, nothing can be marked selected.
			if(selectedModel==null){
				return;
			}
			// Linear search over the list per leaf, compared with equals.
			int cnt = selectedModel.getDataCount();
			for (int i=0;i<cnt;i++) {
				if (selectedModel.getElementAt(i).equals(paramElement)) {
					paramElement.setSelected(true);
					return;
				}
			}
		}
	}


	/** Sets the data model of the selected list.
	  * @param newSelectedModel the list data model
	  */
	public void setSelectedModel(KvDefaultListModel newSelectedModel) {
		if(selectedModel != null) {
			((DataSourceImpl)selectedModel).removeDataSourceListener(this);
		}
		selectedModel = newSelectedModel;
		selectedList.setModel(selectedModel);
		removeButton.setEnabled(false);
		// removeAll is only enabled for a non-empty list and only while the pane itself is
		// enabled; for an empty list its previous state is left as is.
		if (selectedModel.getSize()>0) removeAllButton.setEnabled(isEnabled());

		// When the list already holds the maximum, both add buttons are disabled; they are not
		// re-enabled here when the list is below the limit.
		if(m_maxSelection>0 && selectedModel.getSize()>=m_maxSelection){
			//kein Hinzufügen zulssen
			addButton.setEnabled(false);
			addAllButton.setEnabled(false);
		}

		removeButton.repaint();
		removeAllButton.repaint();
		addButton.repaint();
		addAllButton.repaint();

		((DataSourceImpl)selectedModel).addDataSourceListener(this);
	}






	/** Sets the border of the selectionTree scroll pane. KvTitledBorders can be used
	  * to define a text to be shown with ther border
	  * @param newselectionTreeBorder the border
	  */
	public void setSelectionTreeBorder(KvTitledBorder newselectionTreeBorder) {
		selectionTreeBorder = newselectionTreeBorder;
		((KvPanel)selectionTree.getScrollPanel()).setBorder(selectionTreeBorder);
	}


	/** Sets the border of the selectedList scroll pane. KvTitledBorders can be used
	  * to define a text to be shown with ther border
	  * @param newSelectedListBorder the border
	  */
	public void setSelectedListBorder(KvTitledBorder newSelectedListBorder) {
		selectedListBorder = newSelectedListBorder;
		((KvPanel)selectedList.getScrollPanel()).setBorder(selectedListBorder);
	}


	/** Rebuilds the control panel. If enableAllSelection is set to <TT>true</TT>, the addAll
	  * button is shown too, otherwise it is left out.
	  * @param newEnableAllSelection boolean
	  */
	public void setEnableAllSelection(boolean newEnableAllSelection) {
		enableAllSelection = newEnableAllSelection;
		// Rebuilds the seven rows of the control panel's one-column grid; both branches add seven
		// components so the grid stays seven rows.
		controlPanel.removeAll();
		if (enableAllSelection) {
			controlPanel.add(dummyLabel1, null);
			controlPanel.add(addButton, null);
			controlPanel.add(addAllButton,null);
			controlPanel.add(dummyLabel2, null);
			controlPanel.add(removeButton, null);
			controlPanel.add(removeAllButton, null);
			controlPanel.add(dummyLabel3, null);
		} else {
			controlPanel.add(dummyLabel1, null);
			controlPanel.add(dummyLabel2, null);
			controlPanel.add(addButton, null);
			controlPanel.add(removeAllButton, null);
			controlPanel.add(removeButton, null);
			controlPanel.add(dummyLabel3, null);
			controlPanel.add(dummyLabel5, null);
		}
		// Marks the layout invalid so the rebuilt panel is laid out again on the next validation.
		invalidate();
	}

    /**
     * Maximale Selektion in der Auswahlliste. Es kann zwar in der Hauptliste mehr selektiert werden,
     * aber für die dann ausgewählte Liste kann nur limitiert Daten zur Verfügung gestellt werden.
     * @param count
     */
    public void setMaxSelection(int count)
    {
	    m_maxSelection = count;
	}

    public void setInsertSorted(boolean sort){
        m_sort = sort;
    }


	/** returns the selectionModel used with the selectionTree of this pane.
	  * @return the tree data model
	  */
	public KvDefaultTreeDataModel getSelectionModel() {
		return selectionModel;
	}


	/** returns the selectionTree border instance.
	  * @return the border
	  */
	public KvTitledBorder getSelectionTreeBorder() {
		return selectionTreeBorder;
	}


	/** returns the selectedList border instance.
	  * @return the border
	  */
	public KvTitledBorder getSelectedListBorder() {
		return selectedListBorder;
	}


	/** returns the selectedModel.
	  * @return the list data model
	  */
	public KvDefaultListModel getSelectedModel() {
		return selectedModel;
	}


	/** returns <TT>true</TT> if the enableAllSelection mode is set to enabled.
	  * @return boolean
	  */
	public boolean isEnableAllSelection() {
		return enableAllSelection;
	}

	/** returns the selectionTree.
	  * @return the selection tree
	  */
	public KvTree getSelectionTree() {
		return selectionTree;
	}


	/** returns the selectedList
	  * @return the selected list
	  */
	public KvList getSelectedList() {
		return selectedList;
	}

	public int getMaxSelection()
    {
	    return m_maxSelection;
	}
	//---------------------------VARIABLES-------------------------------

	private boolean enableAllSelection = false;

	private KvTitledBorder selectionTreeBorder;

	private KvTitledBorder selectedListBorder;

	//--------------------------MODEL-----------------------------------

	private KvDefaultListModel selectedModel;

	private KvDefaultTreeDataModel selectionModel;

	//--------------------LISTENERS-------------------------------------

	private AddAllButtonActionListener addAllListener		 = new AddAllButtonActionListener();
	private AddButtonActionListener addListener           	 = new AddButtonActionListener();
	private RemoveAllButtonActionListener removeAllListener  = new RemoveAllButtonActionListener();
	private RemoveButtonActionListener removeListener        = new RemoveButtonActionListener();

	//--------------------------------------------------------------
	public void enableElement(String name){
	}
	public void disableElement(String name){
	}

	private int m_maxSelection = -1;
	//--------------------------------------------------------------

	/**
     * deselect all elements in selection tree
     */
	public void deselectTreeElements() {
		BaseElement rootElem = (BaseElement)( (PdTreeNode)selectionModel.getRoot() ).getElement();

		selectLeafs(rootElem,false);
		addButton.setEnabled(false);
		addButton.repaint();
		removeButton.setEnabled(false);
		removeButton.repaint();
		selectionTree.repaint();

	}

	/**
     * Selects / deselects all leaf elements depending on boolean parameter select.
     *
     * @param   elem    To be selected / deselected root element.
     * @param   select  select all leafs if true, else deselect.
     */
	private void selectLeafs(BaseElement elem, boolean select) {
		// A single param leaf is changed directly; any other element changes all of its leaves.
		if( (elem instanceof SpcStatMonParamElement && elem.isLeaf()) ) {
			elem.setSelected(select);
		}
		else {
			BaseElement[] leafs = elem.getLeafs();
			for(int i=0; i < leafs.length; i++)	leafs[i].setSelected(select);
		}
	}


	/** Enables the removeAll button if the selected list contains elements,
	  * otherwise disables the remove and removeAll buttons.
	  */
	void setButtonsEnabled(KvDefaultTreeDataModel fromList, KvDefaultListModel toList) {
		if (toList!=null && toList.getSize()>0) {
			removeAllButton.setEnabled(isEnabled());
			removeAllButton.repaint();
		} else {
			removeButton.setEnabled(false);
			removeAllButton.setEnabled(false);
			removeButton.repaint();
			removeAllButton.repaint();
		}
	}


	/** Adds the object name to the Model toList, sorted by its name or, if sorting is off,
	  * at the selected index of the selected list.
	  * @param name the object to add
	  * @param toList the list data model
	  * @return <TT>false</TT> if the object was not added
	  */
	boolean insertSortedFromTo(Object name, KvDefaultListModel toList) {

		// A negative limit means unlimited; a limit of 0 makes every add fail, so the add button
		// always shows the varMaxExceed dialog.
		if (m_maxSelection>-1 && toList.getSize()>=m_maxSelection) {
			return false;
		}

        if(m_sort) {
    		int i = 0;
    		// A null name is only rejected in sorted mode; unsorted mode passes it to addData as
    		// is.
    		if (name==null) return false;
    		// Case-insensitive ordering with a fixed ENGLISH locale so the position does not
    		// depend on the platform default locale. Equal names go before the existing entry,
    		// e.g. "b" into ["a","B","c"] lands at index 1.
    		while ( i<toList.getSize() &&  
    				name.toString().toLowerCase(java.util.Locale.ENGLISH).compareTo(toList.getElementAt(i).toString().toLowerCase(java.util.Locale.ENGLISH)) > 0) {
    			i++;
    		}	
    	    ((ReadWriteAccessImpl)toList).writeBegin();
    		try {
    			toList.addData(name,i);
    		} finally {
    			((ReadWriteAccessImpl)toList).writeFinish();
    		}
        }
        else {//append nur nach index der List
            // Unsorted mode inserts at the list's selected index, shifting that entry down; with
            // no selection it appends at the end.
            int idx = selectedList.getSelectedIndex();
            if (idx != -1) {

                ((ReadWriteAccessImpl)toList).writeBegin();
                try {
                    toList.addData(name, idx);
                } finally {
                    ((ReadWriteAccessImpl) toList).writeFinish();
                }
             

            }
            else{//nur wenn gar nicht selektiert ist

                ((ReadWriteAccessImpl)toList).writeBegin();
                try {
                    toList.addData(name);
                }
                finally {
                    ((ReadWriteAccessImpl)toList).writeFinish();
                }
            }
        }	
	
		return true;
	}

	
	/** The addAll button has no action.
	  */
	private class AddAllButtonActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		}
	}


	/** Executes the Action of the add button.
	  */
	private class AddButtonActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			Object[] selectionPath = selectionTree.getSelectedObjects();

			// The last entry of the selected objects is used as the element to add, while the
			// deselect below uses the first; with single selection both are the same node.
			BaseElement obj = (BaseElement)((PdTreeNode)selectionPath[selectionPath.length - 1]).getElement();
			if ((obj instanceof SpcStatMonParamElement) && obj.isLeaf()) {
				// The obj is a leaf
				if (obj.isSelected()) {
					// The element is already selected
					addButton.setEnabled(false);
					addButton.repaint();
					return;
				}
				if (obj.isError() || !obj.isSelectable()) {
					// The obj is not selectable, do nothing
					return;
				}

				// Returns false only when the maximum selection count is reached, which is what
				// the dialog text reports.
				boolean hasAdded = insertSortedFromTo(obj,selectedModel);
				if (!hasAdded) {
					String title = MultiResourceBundle.getStringResource(BASE_NAME_KVS,"infoDialogTitle");
					// The dialog text is the resource string followed by the limit, e.g. the text
					// then "10".
					String text = MultiResourceBundle.getStringResource(BASE_NAME_KVS,"varMaxExceed") + m_maxSelection;
					KvMessageDialog.showMessage(text, title, true, null);
					return;
				}
			} else {
				// The obj is not a leaf, walk through all leaves of the obj
				// and add each selectable leaf element which is not selected yet.
				BaseElement[] elements = obj.getLeafs();
				// A failed insert stops the loop: leaves already added stay in the list and are
				// marked selected one by one, although selectLeafs below is skipped.
				for (int i = 0; i < elements.length; i++) {
					if ((elements[i] instanceof SpcStatMonParamElement) &&
						(!elements[i].isError()) &&
						(elements[i].isSelectable()) &&
						(!elements[i].isSelected())) {
						boolean hasAdded = insertSortedFromTo(elements[i],selectedModel);
						if (!hasAdded) {
							String title = MultiResourceBundle.getStringResource(BASE_NAME_KVS,"infoDialogTitle");
							String text = MultiResourceBundle.getStringResource(BASE_NAME_KVS,"varMaxExceed") + m_maxSelection;
							KvMessageDialog.showMessage(text, title, true, null);
							return;
						}
						elements[i].setSelected(true);
					}
				}
			}
			// mark the obj as selected in the tree
			selectLeafs(obj,true);
			selectedList.clearSelection();

			selectionTree.deselectNode((TreeNode)selectionTree.getSelectedObjects()[0]);
			selectionTree.repaint();
			addButton.setEnabled(false);
			addButton.repaint();
		}
	}

	/** Executes the Action of the remove button.
	  */
	private class RemoveButtonActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {

			int idx = selectedList.getSelectedIndex();
			if (idx<0)	return;

			// remove the selected Data from the selectedModel
			SpcStatMonParamElement elemToDeselect = (SpcStatMonParamElement)selectedList.getSelectedValue();

			((espial.datasource.ReadWriteAccessImpl)selectedModel).writeBegin();
			try {
				selectedModel.removeData(idx);
			} finally {
				((espial.datasource.ReadWriteAccessImpl)selectedModel).writeFinish();
			}

			// deselection of the removed Element
			BaseElement rootTreeElem = ( (PdTreeNode)selectionModel.getRoot() ).getElement();
			if (rootTreeElem != null) {
				BaseElement[] treeLeafs = rootTreeElem.getLeafs();
				for (int i=0; i<treeLeafs.length; i++) {
					// Matching uses equals, so the tree leaf found is the one equal to the removed
					// list entry; only the first match is deselected.
					if (treeLeafs[i].equals(elemToDeselect)) {
						selectLeafs(treeLeafs[i],false);
						break;
					}
				}
			}
			// Notifies the tree that the removed element's node changed so it is redrawn as
			// selectable again.
			selectionModel.nodeModified((KvTreeNodeInterface)( (BaseElement)elemToDeselect).getTreeNode(),
												4);
			selectedList.clearSelection();

			removeButton.setEnabled(false);
			removeButton.repaint();
			selectionTree.repaint();
		}
	}


	/** Executes the Action of the removeAll button.
	  */
	private class RemoveAllButtonActionListener implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {

			// The tree is deselected before the list is cleared; deselectTreeElements also
			// disables the add and remove buttons.
			deselectTreeElements();
			// clear the selected List
			((espial.datasource.ReadWriteAccessImpl)selectedModel).writeBegin();
			try {
				selectedModel.removeAll();
			} finally {
				((espial.datasource.ReadWriteAccessImpl)selectedModel).writeFinish();
			}

			removeAllButton.setEnabled(false);
			selectionTree.repaint();

			removeButton.setEnabled(false);

			removeAllButton.repaint();
			removeButton.repaint();

		}
	}

	//--------------------------------------------------------------

    /**
     * Enables or disables the pane, the tree and the list. The removeAll
     * button is only enabled if the selected list contains elements.
     *
     * @param   enabled
     */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		selectedList.setEnabled(enabled);
		selectionTree.setEnabled(enabled);
		// The list model may still be null when this runs, hence the null check.
		removeAllButton.setEnabled(enabled && selectedModel != null && selectedModel.getSize() > 0);
		repaint();
	}
	/**
	 * A change in the tree model re-marks leaves from the list; changes in either model refresh
	 * the remove buttons.
	 */
	public void contentsChanged(int index, espial.datasource.DataSource sender){
		if (sender==selectionModel) {
			BaseElement elem =  ((PdTreeNode)selectionModel.getRoot()).getElement();
			BaseElement[] leafs = elem.getLeafs();
			updateElements(leafs);
		}
		setButtonsEnabled(selectionModel, selectedModel);
	}

    /**
     * Not used.
     *
     * @param   data
     * @param   sender
     */
	public void dataRemoved(Object data, espial.datasource.DataSource sender)	{
	}

	//------------------------------ LIST SELECTION HANDLE ----
	public void valueChanged(KvListSelectionEvent e) {
		int idx = selectedList.getSelectedIndex();
		if (idx<0)	{
			removeButton.setEnabled(false);
		} else {
			// Remove is only enabled while the pane is enabled.
			removeButton.setEnabled(isEnabled());
		}
		removeButton.repaint();
	}

	//------------------------------- TREE SELECTION HANDLE ----
	/** The addButton is enabled if the selected tree element is not
	  * selected yet, not erroneous and selectable.
	  */
	public void valueChanged(KvTreeSelectionEvent e) {

		KvTreePath path = e.getPath();
		if (path==null) {
			addButton.setEnabled(false);
			addButton.repaint();
			return;
		} else {
			try {
				// Any failure while reading the node, e.g. a non-PdTreeNode component, is only
				// logged and leaves the add button as it was.
				BaseElement elem = (BaseElement)( (PdTreeNode)path.getLastPathComponent() ).getElement();
				if (elem.isSelected() || elem.isError() || !elem.isSelectable()) {
					addButton.setEnabled(false);
				} else {
					addButton.setEnabled(isEnabled());
				}
				addButton.repaint();
			} catch (Exception ex) {
				CAT.debug( null,ex );
			}
		}
	}


	public class DoubleListLayout implements java.awt.LayoutManager {

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		// The preferred width is twice the list's width plus the control panel, so tree and list
		// get equal room.
		return new Dimension( ((KvPanel)selectedList.getScrollPanel()).getPreferredSize().width*2+controlPanel.getPreferredSize().width,
							  ((KvPanel)selectedList.getScrollPanel()).getPreferredSize().height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Dimension tmp = parent.getSize();
		// Parent width minus the control panel and 20 pixels of gaps (10 on each side), split in
		// two. Example: width 520, panel 80 gives lists of 210 at x 0 and x 310, panel at x 220.
		int listWidth = (tmp.width -  controlPanel.getPreferredSize().width - 20) /2;

		((KvPanel)selectionTree.getScrollPanel()).setBounds(0, 0, listWidth, tmp.height);
		controlPanel.setBounds(listWidth+10,0,controlPanel.getPreferredSize().width,tmp.height);
		((KvPanel)selectedList.getScrollPanel()).setBounds(listWidth + controlPanel.getPreferredSize().width + 20,0,listWidth,tmp.height);
		return;
	}


	} // end of internal class

	private void jbInit() {

		// tree, control panel and list side by side
		this.setLayout(new DoubleListLayout());

		selectedList.addListSelectionListener(this);
		selectedList.setMultipleSelect(false);

		// Components are added in tree, control panel, list order; DoubleListLayout positions them
		// by reference, not by this order.
		this.add(selectionTree.getScrollPanel());

		this.add(controlPanel);

		// Place the selectedList into a scroll panel
		KvScrollPanel spane = new KvScrollPanel(selectedList,true);
		selectedList.setScrollPane(spane);
		this.add(spane);

		// create the control buttons
		gridLayout3.setRows(7);
		gridLayout3.setColumns(1);
		controlPanel.setLayout(gridLayout3);
		addButton.setEnabled(false);

		controlPanel.add(dummyLabel1, null);
		controlPanel.add(addButton, null);
		controlPanel.add(addAllButton, null);
		controlPanel.add(dummyLabel2, null);
		controlPanel.add(removeButton, null);
		controlPanel.add(removeAllButton, null);
		controlPanel.add(dummyLabel3,null);

		addButton.setText(">");
		addButton.addActionListener(addListener);

		removeAllButton.setText("<<");
		removeAllButton.addActionListener(removeAllListener);

		removeButton.setText("<");
		removeButton.addActionListener(removeListener);

		addAllButton.setText(">>");
		addAllButton.addActionListener(addAllListener);

		// Runs before any models are set, so both buttons for removal start disabled.
		setButtonsEnabled(selectionModel,selectedModel);

		selectionTree.addTreeSelectionListener(this);

		removeButton.setEnabled(false);
	}


} //eof class
