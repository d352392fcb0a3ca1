// Stands in for the host framework's process data setup dialog: a tab with the measuring setup (more
// settings below it, which subclasses add to m_panel) and a tab with the variable selection. setData
// shows the profile settings and the curves of a variable model; getProfileSetting and getData give
// what the user set. getValue is 0 when it was closed with OK.
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.util.MultiResourceBundle;
import java.awt.BorderLayout;

public class SetupDialog extends KvDialog implements KvDialogInfoInterface {
	protected static final String BASE_NAME = BasicMask.BASE_NAME;
	protected PdGlobalConfig m_config;
	protected final KvPanel m_panel = new KvPanel(new BorderLayout());
	protected KvTabPanel m_tabbedPane;
	protected PdpMeasuringTimeSetup m_timeConfig;
	protected PdVarSelectionPane m_varConfig;
	protected final KvDefaultListModel m_selectedListModel = new KvDefaultListModel();
	protected VisVarModel m_varModel = new VisVarModel();

	/** A dialog with only the panel m_panel as its content (for subclasses with settings of their own). */
	protected SetupDialog(String title) {
		super(2, title, true);
		getContent().add(m_panel, BorderLayout.CENTER);
		setDialogInfoInterface(this);
	}

	public SetupDialog(String title, String propertyFileName, PdGlobalConfig config, boolean enableTime) {
		super(2, title, true);
		m_config = config;
		m_timeConfig = new PdpMeasuringTimeSetup(enableTime);
		m_varConfig = new PdVarSelectionPane(m_selectedListModel, createTreeFilter(getFilterList()), config);
		m_panel.add(m_timeConfig, BorderLayout.NORTH);
		m_tabbedPane = new KvTabPanel();
		m_tabbedPane.addTab(MultiResourceBundle.getStringResource(propertyFileName, "measuringTab"), m_panel);
		m_tabbedPane.addTab(MultiResourceBundle.getStringResource(propertyFileName, "variablesTab"), m_varConfig);
		getContent().add(m_tabbedPane, BorderLayout.CENTER);
		setDialogInfoInterface(this);
	}

	/** The filter of the variable selection for the variables that must not be offered. */
	protected TreeFilter createTreeFilter(SvId[] svIds) { return new TreeFilter(svIds); }

	/** The variables that are not offered (none). */
	protected SvId[] getFilterList() { return new SvId[0]; }

	/** Shows the settings and the curves of the model; with refresh only the curves may be changed. */
	public void setData(ProfileSettings data, VisVarModel model, boolean refresh) {
		m_timeConfig.setSettings(data);
		m_timeConfig.setEnabled(!refresh);
		m_varModel = model;
		VisVarModelElement[] elems = model.getModelElements();
		m_selectedListModel.writeBegin();
		try {
			m_selectedListModel.removeAll();
			for (int i = 0; i < elems.length; i++) m_selectedListModel.addData(new ListNode(elems[i].getVariable(), m_config));
		} finally {
			m_selectedListModel.writeFinish();
		}
	}

	public ProfileSettings getProfileSetting() { return m_timeConfig.getSettings(); }

	/** The selected variables as a variable model (elements of the model given to setData, in order). */
	public VisVarModel getData() {
		VisVarModel result = new VisVarModel();
		for (int i = 0; i < m_selectedListModel.getDataCount(); i++) {
			ListNode node = (ListNode) m_selectedListModel.getData(i);
			VisVarModelElement e = m_varModel.createModelElement();
			e.setVariable(node.getVariable());
			e.setIdx(i);
			result.addElement(e);
		}
		return result;
	}

	/** OK and Cancel close the dialog, Help keeps it open. */
	public boolean getPressedOption(int option) { return option != 2; }
}
