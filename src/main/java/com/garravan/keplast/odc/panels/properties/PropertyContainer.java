/*
 * Holds the shared state for building one node's property panel and regenerates that panel on
 * demand. Its fields are public and are filled in by callers. rebuild runs and drops the
 * registered cleaners, empties the panel, optionally records a chosen value in the property set,
 * and lets a PropertiesDialogBuilder visit the node between the factory's begin and end calls. It
 * then revalidates the enclosing PropertiesPanel and repacks the enclosing dialog. As a Runnable
 * it only runs the cleaners.
 */
package com.garravan.keplast.odc.panels.properties;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.model.core.IChoiceValue;
import com.garravan.keplast.odc.model.core.ICoreMessageProvider;
import com.garravan.keplast.odc.model.core.IProperty;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.panels.flow.views.PropertiesPanel;
import com.garravan.keplast.odc.utils.IMessageProvider;
import com.garravan.keplast.odc.utils.RunnableList;

import java.awt.Container;
import java.awt.GridBagLayout;

public class PropertyContainer implements Runnable {
	private static final Category LOG = Category.getInstance(PropertyContainer.class.getName());
	public Node node;
	public IPropertyListenerFactory factory;
	public int modeGraphPanel;
	public RunnableList cleaners;
	public IMessageProvider messageProvider;
	public ICoreMessageProvider coreMessageProvider;
	public PropertySet propertySet;
	public KvPanel panel;
	public GridBagLayout layout;
	public boolean fill;
	public boolean usePropertySet;

	public void rebuild(IProperty property, IChoiceValue choice) {
		if (panel == null) {
			return;
		}
		cleanUp();
		panel.removeAll();

		// The choice is stored before building so the builder, which is handed this container,
		// finds the new value in the property set; without a property set the choice is dropped.
		if ((choice != null) && (propertySet != null)) {
			propertySet.setValue(property, choice.getValue());
		}

		factory.beginRebuild();
		final PropertiesDialogBuilder builder = new PropertiesDialogBuilder(this);
		// Builder failures are logged and swallowed, so the fill, validate and resize steps still
		// run, and endRebuild runs either way.
		try {
			node.accept(builder);
		} catch (Exception exc) {
			LOG.log(Priority.ERROR, "PropertyContainer should not reach here", exc);
		} finally {
			factory.endRebuild();
		}

		if (fill) {
			builder.fill();
		}
		validatePropertyPanel();
		resizeDialog();
	}

	private void validatePropertyPanel() {
		// Find the nearest PropertiesPanel;
		Container container = panel;
		while ((container != null) && !(container instanceof PropertiesPanel)) {
			container = container.getParent();
		}
		if (container != null) {
			container.validate();
			container.repaint();
		}
	}

	private void resizeDialog() {
		KvDialog dialog = getDialog();
		// Nothing is packed or shown when the panel is not inside a KvDialog.
		if (dialog == null) {
			return;
		}
		panel.invalidate();
		dialog.pack();
		dialog.showDialog();
	}

	private KvDialog getDialog() {
		// Find the nearest dialog;
		Container dialog = panel;
		while ((dialog != null) && !(dialog instanceof KvDialog)) {
			dialog = dialog.getParent();
		}
		return (KvDialog) dialog;
	}

	public void run() {
		cleanUp();
	}

	private void cleanUp() {
		// Each cleaner is run and the list is then emptied, so a later cleanUp does not run the
		// same cleaners again.
		cleaners.run();
		cleaners.clear();
	}
}
