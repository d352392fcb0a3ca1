/*
 * Shows an editable property view for the node selected in a graph panel, and rebuilds it from
 * scratch on every update or debug state change. updateProperties always calls clearProperties
 * first. That runs the registered cleaners, drops the child visibility listeners and releases the
 * safety variables. showActionProperties then fills a PropertyContainer: a PropertiesDialogBuilder
 * visits the node between the listener factory's beginRebuild and endRebuild, and a
 * safety-conditions tree is appended before the grid goes into a scroll panel. The cleaners list,
 * the child listener list and the safety fields are written by a build and released by the next
 * clear.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.debug.ODCChangeListener;
import com.garravan.keplast.odc.debug.safety.ODCSafetyElement;
import com.garravan.keplast.odc.debug.safety.ODCSafetyReader;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.selection.ISelection;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.properties.PropertiesDialogBuilder;
import com.garravan.keplast.odc.panels.properties.PropertyContainer;
import com.garravan.keplast.odc.panels.properties.PropertyDialogTitleProvider;
import com.garravan.keplast.odc.utils.RunnableList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Property Editor for the flow editor.
 * 
 */
public class PropertiesPanel extends KvPanel implements VisiChangedListener , ODCChangeListener
{
	private final static Category LOG = Category.getInstance(PropertiesPanel.class.getName());

	/**
	 * Child listeners handed to the builder; visibilityChanged forwards frame events to each, and
	 * clearProperties empties the list.
	 */
	private final Vector visibilityChangedListeners;
	private final IGraphPanel graphPanel;
	/**
	 * Teardown actions collected during a build, such as listener detachers and the variable group
	 * removal; run and emptied by clearProperties.
	 */
	private final RunnableList cleaners;
	private final KvTitledBorder border;
	/**
	 * Non-null only from addSafetyElements until the next clearProperties; holds the temporary
	 * mask registration of the safety variables.
	 */
	private MaskVariableRegisterHelper safetyHelper;
	/**
	 * Safety elements read for the current node; each element's variables are removed on clear.
	 */
	private Vector safetyEntries; 
	
	/**
	 * Creates a new Property Editor for the given Graph Panel.
	 * 
	 * @param graphPanel
	 */
	public PropertiesPanel(IGraphPanel graphPanel)
	{
		this.graphPanel = graphPanel;
		this.cleaners = new RunnableList();
		this.visibilityChangedListeners = new Vector();
		this.border = new KvTitledBorder();
		// On VPL3 the border gets a left outer inset of 10.
		if (PlastConstants.isVPL3())
		{
			border.setOuterInsets(0,10,0,0);	
		}
		border.setTitleString(graphPanel.getMessageProvider().getString("PropertiesPanel.Title"));
		this.setBorder(border);
		this.setLayout(new BorderLayout());
	}

	/**
	 * Updates the Properties. Removes the existing Properties and creates the new ones.
	 */
	public void updateProperties()
	{
		// A node counts as selected only for a one-item selection or a structure selection;
		// anything else leaves the panel cleared with the generic title.
		Node selectedNode = getSingleSelectedNode();
		if (selectedNode == null)
		{
			clearProperties();
			return;
		}

		// Clearing before building releases the previous node's listeners and variable groups
		// before new ones are registered.
		clearProperties();

		showActionProperties(selectedNode);
	}

	/**
	 * The one-item check comes first, so a size-1 selection returns that node even if a structure
	 * is also selected; size 2 without a structure gives null.
	 */
	private Node getSingleSelectedNode()
	{
		ISelection selection = graphPanel.getSelection();
		if (selection.size() == 1)
		{
			return selection.getFirstNode();
		}
		if (selection.isStructureSelected())
		{
			return selection.getStructure().getBegin();
		}
		return null;
	}

	private void clearProperties()
	{
		// Resets to the generic title, which showActionProperties later replaces with the node's
		// title.
		border.setTitleString(graphPanel.getMessageProvider().getString("PropertiesPanel.Title"));
		removeAll();
		// Cleaner exceptions are swallowed, so the list is still emptied and the safety state
		// still released.
		try
		{
			cleaners.run();
		}
		catch (Exception e)
		{
			//nothing
		}
		cleaners.clear();
		visibilityChangedListeners.removeAllElements();
		
		// Each safety element drops its variables before the list is discarded.
		if (safetyEntries != null) {
			for (int i = 0; i < safetyEntries.size(); i++) {
				ODCSafetyElement elem = (ODCSafetyElement)safetyEntries.elementAt(i);
				elem.removeVariables();
			}
			safetyEntries = null;
		}
		
		// Closes the temporary register opened in addSafetyElements.
		if (safetyHelper != null) {
			safetyHelper.destroyRegisterTemporary();
			safetyHelper = null;
		}
	}
	
	private void showActionProperties(Node node)
	{
		long startTime = System.currentTimeMillis();
		border.setTitleString(getTitleForNode(node));

		// One context is shared by every listener of this build; the container carries the panel's
		// cleaners list, so listener teardown lands where clearProperties runs it.
		PropertiesPanelContext context = new PropertiesPanelContext(graphPanel, node);
		PropertyContainer container = new PropertyContainer();
		container.cleaners = cleaners;
		container.coreMessageProvider = graphPanel.getCoreMessageProvider();
		container.factory = new PropertiesPanelListenerFactory(this, container, context);
		container.fill = true;
		container.layout = new GridBagLayout();
		container.messageProvider = graphPanel.getMessageProvider();
		container.modeGraphPanel = graphPanel.getMode();
		container.node = node;
		container.panel = new KvPanel();
		container.panel.setLayout(container.layout);

		PropertiesDialogBuilder builder = new PropertiesDialogBuilder(container);
		builder.setVisibilityChangedListeners(visibilityChangedListeners);

		// beginRebuild marks the context uninitialized, so value callbacks during widget creation
		// are ignored; endRebuild in finally restores this and activates the monitored variables
		// even if the visit throws.
		container.factory.beginRebuild();
		try
		{
			node.accept(builder);
		}
		catch (Exception e)
		{
			LOG.log(Priority.ERROR, "PropertiesDialog Builder should not reach here", e);
		}
		finally
		{
			container.factory.endRebuild();
		}
		
		LOG.debug("[OPTIMIZE]Pre-Add SafetyElement: " + (System.currentTimeMillis() - startTime));
		
		// The safety section is added to the same grid panel, after the node's own property
		// widgets.
		addSafetyElements(container, node);

		startTime = System.currentTimeMillis();

		builder.fill();

		// validate lays out the components just added under the centre position.
		KvScrollPanel p = new KvScrollPanel(container.panel);
		add(BorderLayout.CENTER, p);
		validate();
		LOG.debug("[OPTIMIZE]Post-Add SafetyElement: " + (System.currentTimeMillis() - startTime));
	}

	private String getTitleForNode(Node node)
	{
		PropertyDialogTitleProvider titleProvider = 
			new PropertyDialogTitleProvider(graphPanel.getMessageProvider(), graphPanel.getCoreMessageProvider());
		return titleProvider.getText(node);
	}
	
	private void addSafetyElements(PropertyContainer container, Node node)
	{
		// Only in mode 0 and for nodes whose original column is not -1; otherwise no safety state
		// is created and clearProperties has nothing to release.
		if ((graphPanel.getMode() == 0) && node.getOriginalColumn() != -1)
		{
			// Variables read below are registered into a temporary mask between
			// beginRegisterToMask and endRegisterTemporary.
			safetyHelper = new MaskVariableRegisterHelper(null);
			safetyHelper.beginRegisterToMask();
			String title;
			KvPanel p, treePanel;
			KvTitledBorder border;
			GridBagConstraints constraints;

			long startTime = System.currentTimeMillis();
			safetyEntries = ODCSafetyReader.readSVs(node.getOriginalColumn(), node.getOriginalRow());
			LOG.debug("[OPTIMIZE]Read SVs: " + (System.currentTimeMillis() - startTime) + "ms");

			startTime = System.currentTimeMillis();
			// With no entries no section is added, but the temporary register is still closed
			// below.
			if (!safetyEntries.isEmpty())
			{
				constraints = new GridBagConstraints();
				constraints.weightx = 1.0;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.anchor = GridBagConstraints.WEST;
				// REMAINDER gives the section its own full-width row in the grid.
				constraints.gridwidth = GridBagConstraints.REMAINDER;

				title = graphPanel.getMessageProvider().getString("PropertiesPanel.SafetyConditions");
				border = new KvTitledBorder(title);
				p = new KvPanel();
				p.setBorder(border);
				p.setLayout(new KvVerticalFlowLayout());
				container.panel.add(p, constraints);
				treePanel = KvTreeTableGenerator.getTreePanel(safetyEntries, this);
				constraints.fill = GridBagConstraints.HORIZONTAL;
				p.add(treePanel,constraints);
			}
			LOG.debug("[OPTIMIZE]Create TreeTable: " + (System.currentTimeMillis() - startTime) + "ms");
			safetyHelper.endRegisterTemporary("odc_safety");
		}
	}

	/**
	 * The listener factory calls this in endRebuild and the remove method in beginRebuild, so the
	 * panel gets no frame events while it rebuilds.
	 */
	public void addToVisibilityChangedListener()
	{
		KvFrame.getInstance().addVisiChangedListener(this);
	}

	public void removeFromVisibilityChangedListener()
	{
		KvFrame.getInstance().removeVisiChangedListener(this);
	}

	/**
	 * Method to process visibility change events. Permit to the sub components to present the adjusted name.
	 */
	public void visibilityChanged(VisibilityChangeEvent evt)
	{
		if (visibilityChangedListeners == null)
		{
			return;
		}
		// Forwards the event to each child listener in registration order.
		Enumeration e = visibilityChangedListeners.elements();
		while (e.hasMoreElements())
		{
			VisiChangedListener listener = (VisiChangedListener)e.nextElement();
			listener.visibilityChanged(evt);
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.keplast.odc.debug.ODCChangeListener#stateChanged()
	 */
	public void stateChanged()
	{
		// A debug state change rebuilds the whole view for the current selection, then repaints.
		updateProperties();
		repaint();
	}

}
