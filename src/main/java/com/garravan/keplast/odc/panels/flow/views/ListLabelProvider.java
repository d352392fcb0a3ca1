/*
 * A list model that shows labels and keeps two-way maps between each label and its model object,
 * so a selected label can be turned back into a value.
 */
package com.garravan.keplast.odc.panels.flow.views;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;

import java.util.Hashtable;
import java.util.Vector;

public class ListLabelProvider extends KvDefaultListModel implements ILabelProvider {

	private Hashtable modelToLabelMap;
	private Hashtable labelToModelMap;
	private Object defaultModelObject;

	public ListLabelProvider() {
		super();
		init();
	}

	public ListLabelProvider(Object[] data) {
		super(data);
		init();
	}

	public ListLabelProvider(Vector data) {

		super(data);
		init();
	}

	private void init() {
		modelToLabelMap = new Hashtable();
		labelToModelMap = new Hashtable();
	}

	public Object getDefaultModel() {
		return defaultModelObject;
	}

	public String getLabel(Object model) {
		if (model == null)
			return "";
		// A model that was never added yields null, whereas a null model yields an empty label.
		return (String) modelToLabelMap.get(model);
	}

	public Object getModel(String label) {
		if (label == null)
			return null;
		return labelToModelMap.get(label);
	}
	
	public void add(Object model, String label) {
		// The first model added becomes the default. Hashtable rejects null, so neither model nor
		// label may be null, and reusing a label replaces its model in the lookup.
		if (defaultModelObject == null) {
			defaultModelObject = model;
		}
		modelToLabelMap.put(model, label);
		labelToModelMap.put(label, model);
		this.addData(label);		
	}
}
