/*
 * A setup dialog for SPC recording, built on the shared setup dialog. It adds an optional
 * recording-type selection tied to a PLC variable, a logging pane, a sample-count field and three
 * tabs: statistics selection, error monitoring and warning monitoring. A listener on the base
 * dialog's selected-variable list keeps a second list of SPC nodes in step, and the error and
 * warning tabs both edit that list. setData removes the internal filter variables and shifts
 * indexes down by two. getData rebuilds the model from the node list, shifts indexes up by two and
 * puts the defect counter at index 0 and a time or counter variable at index 1. setStatMonData
 * must be called before getStatMonData, because the statistics settings object is only stored
 * there.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.keplast.spc.SpcGlobalConfig;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.keplast.spc.SpcProfileSettings;
import com.garravan.kemro.kvs.keplast.spc.SpcStatMonSettings;
import com.garravan.kemro.kvs.keplast.spc.SpcTreeFilter;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarData;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarDescriptor;
import com.garravan.kemro.kvs.keplast.spc.model.SpcListNode;
import com.garravan.kemro.kvs.keplast.spc.model.SpcStatMonParamElement;
import com.garravan.kemro.kvs.keplast.spc.model.SpcVisVarModel;
import com.garravan.kemro.kvs.keplast.spc.model.SpcVisVarModelElement;
import com.garravan.kemro.kvs.pdp.common.ListNode;
import com.garravan.kemro.kvs.pdp.common.PdpMeasuringTimeSetup;
import com.garravan.kemro.kvs.pdp.common.ProfileSettings;
import com.garravan.kemro.kvs.pdp.common.SetupDialog;
import com.garravan.kemro.kvs.pdp.common.TreeFilter;
import com.garravan.kemro.kvs.pdp.common.VisVarModel;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.PdSvData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KFormat;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;

import espial.awt.EComboListBox;
import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.EventObject;

/**
 * Implements KChangeListener so the time pane can report measuring-mode changes, which switch the
 * recording-type box on or off.
 */
public class SpcSetupDialog extends SetupDialog implements KChangeListener
{
	/**
	 * Holds the file and printer logging settings. Most of the logging getters and setters below
	 * just pass through to it.
	 */
	private SetupProtocollingPane m_protocolling;

	/**
	 * Switched on or off by getValue when the log file name contains one of two debug keywords.
	 */
	private boolean m_debug = false;

	/**
	 * Stays null when the "PdpRecordSel" property is not set or its variable lookup fails before
	 * the box is built. setData and getPressedOption check for null before using it.
	 */
	private KvTextSelectListStd m_typeSelBox;
	/**
	 * PLC variable whose format text list fills the selection box. getPressedOption writes the
	 * chosen index back to it and then clears the reference.
	 */
	private KVariable m_selVar;
	/**
	 * Einstellbare Anzahl an Stichproben
	 */
	private KvNumFieldStd m_nrOfSampleField = new KvNumFieldStd();

	/**
	 * Konfiguration welche Größe f&uuml;r die Statistischen Berechungen
	 * ben&ouml;tigt werden.
	 */
	private SpcStatMonSettings m_statMonSettings;
	/**
	 * Statistics tab. It is created in jbInit1 and works on m_statMonListModel.
	 */
	private SetupStatMonSelectionPane m_statMonConfig;
	/**
	 * Statistics parameters shown in the statistics tab. setStatMonData fills it and
	 * getStatMonData hands it back to the settings object.
	 */
	private KvDefaultListModel m_statMonListModel = new KvDefaultListModel();

	/**
	 * Parameter f&uuml;r den Fehleralarm (Limits/Schwellwerte/Aktionen/...)
	 */
	private SetupErrorMonitoringPane m_errorMonConfig;

	/**
	 * Parameter f&uuml;r den Warnungsalarm (Limits/Schwellwerte/Aktionen/...)
	 */
	private SetupWarnMonitoringPane m_warnMonConfig;
	

	/**
	 * Hilfsliste f&uuml;r die Gr&ouml;&szlig;en, f&uuml;r die ein Fehler- oder Warnalarm
	 * bei &Uuml;berschreitung der Grenzen gemeldet werden soll. 
	 */
	protected KvDefaultListModel	m_errWarnListModel = new KvDefaultListModel();

	/** 
	 * Hauptmaske. Liefert das Statistikmodell f&uuml;r Mittelwert und
	 * Standardabweichung
	 */
	private SpcMask                 m_mask;
	
	
	/**
	 *  Construct the dialog
	 */
	public SpcSetupDialog(String title, boolean enableTime, PrinterSettings col, String propertyFileName, SpcMask mask)
	{
		// The SPC global config passed here becomes m_config, which later methods cast back to
		// SpcGlobalConfig to reach the time, counter and defect-counter variables.
		super(title, propertyFileName, SpcGlobalConfig.getInstance(), enableTime);

		// The mask supplies the statistic model from which the selection listener reads the
		// current mean and standard deviation.
		this.m_mask = mask;
		
		try
		{			
			m_protocolling = new SetupProtocollingPane();
			m_protocolling.setPrinterSettings(col);
			
			// The recording selection is only built when this property names a variable. With no
			// property, the box stays null.
			String typeSelectVar = Config.getStringProperty("PdpRecordSel",null);
			KvPanel tmpPanel = new KvPanel();
			if (typeSelectVar != null)
			{
				try
				{
					m_selVar = HmiVariableService.getService().getVariable(typeSelectVar);
					KFormat format = m_selVar.getFormat();
					// Each text of the variable's format becomes one entry, so an entry's index
					// equals the integer value the variable takes.
					String[] txtList = format.getTextList();
					m_typeSelBox = new KvTextSelectListStd();
					KvListModelInterface model = new KvDefaultListModel(txtList);
					((KvPopupComboListBox) m_typeSelBox).setModel(model);
					m_typeSelBox.setInputLevel(m_selVar.getInputLevel());
					m_typeSelBox.setDisplayLevel(m_selVar.getDisplayLevel());

					// Set visibility of the selection box with respect to the user level.
					AbstractUser currentUser = UserManager.getSharedInstance().getCurrentUser();
					// Sets the initial visibility from the logged-in user's level and write
					// permission.
					m_typeSelBox.visibilityChanged(new VisibilityChangeEvent(
													   currentUser,
													   currentUser.getUserLevel(),
													   currentUser.getName(), 
													   currentUser.hasWritePermission()));
					int value = m_selVar.getIntValue();
					// Only an in-range value is preselected. With three texts, a value of 3 or -1
					// leaves the box without a selection.
					if (txtList.length > value && value > -1)
					{
						m_typeSelBox.setSelectedIndex(value);
					}
					KvPanel panel = new KvPanel( new GridLayout(0, 2));
					panel.setBorder(new KvEmptyBorder ( 10, 25, 10, 5));
					
					//C: Panel mit Aufzeichnungsauswahl
					KvLabel label = new KvLabel(MultiResourceBundle.getStringResource(PdGlobalConfig.propFileName, "pdpRecordingSelection"));
					label.setJustification(0);
					panel.add(label);
					panel.add(m_typeSelBox);
					tmpPanel.add(panel, BorderLayout.NORTH);
					
					// Registers the measuring-mode listener only after the box exists, so
					// stateChanged always has a box to enable.
					m_timeConfig.setMeasuringModeListener(this);
				} catch (Exception ex)
				{
					// A failure here is only logged. The dialog carries on without the recording
					// panel.
					KvDialog.CAT.debug( "PDP-Info:", ex );
				}
			}
			
			// C: Protokollieren
			tmpPanel.add(m_protocolling, BorderLayout.CENTER);
			
			// m_panel belongs to the base dialog. The SPC content goes into its centre.
			m_panel.add(tmpPanel, BorderLayout.CENTER);
			
			KvPanel rndSmplPanel = new KvPanel();
			KvTitledBorder randomSampleTitledBorder = new KvTitledBorder("");
			rndSmplPanel.setBorder(randomSampleTitledBorder);
			randomSampleTitledBorder.setTitleString(MultiResourceBundle.getStringResource(BASE_NAME, "nrOfSampleBorder"));
			rndSmplPanel.setLayout(new BorderLayout());
		
			KvsLabel nrOfSampleLabel = new KvsLabel();
			nrOfSampleLabel.setText(MultiResourceBundle.getStringResource(BASE_NAME, "nrOfSampleLabel"));
			nrOfSampleLabel.setJustification(0);
			rndSmplPanel.add(nrOfSampleLabel, BorderLayout.CENTER);
			
			m_nrOfSampleField.setMinColumns(6);
			m_nrOfSampleField.setPreComma(3);
			m_nrOfSampleField.setPostComma(0);
			
			// Plausibilit&auml;tsbereich der Anzahl der Stichproben
			Number[] nrOfSamplePlaus = {new Double(5), new Double(500)}; 
			// The sample count is limited to 5 to 500, with three integer digits and no decimals.
			m_nrOfSampleField.setPlausibilityRanges(nrOfSamplePlaus);
			m_nrOfSampleField.setHelpID("pdp.nrOfSamples");
			rndSmplPanel.add(m_nrOfSampleField, BorderLayout.EAST);
			
			// Anzahl der Stichproben
			KvPanel rndSmplMainPanel = new KvPanel(new GridLayout(0, 2, 1, 0));
			rndSmplMainPanel.add(new KvPanel(), null);
			rndSmplMainPanel.add(rndSmplPanel, null);
			
			tmpPanel.add(rndSmplMainPanel, BorderLayout.NORTH);
			
			//C.: Reagiert auf geänderte Selektion (Liste für Fehler/Warnungen nachführen)
			m_selectedListModel.addDataSourceListener(
			new DataSourceListener() {
				// When a variable is removed from the selection, its node is also removed from the
				// error/warning list. The finally block closes the write bracket even if the
				// removal throws.
				public void dataRemoved(Object _source, DataSource _origin) {
					m_errWarnListModel.writeBegin();
					try {
						m_errWarnListModel.removeData(_source);
					} finally {
						m_errWarnListModel.writeFinish();
					}
				}

				public void contentsChanged(int _cond, DataSource _origin) {
					// Only events with bit 0 set in the condition rebuild the list. Other change
					// kinds are ignored.
					if ((_cond & 1) == 1) {
						KvListModelInterface list = (KvListModelInterface) _origin;
						// The count comes from the event's origin, but the elements are read from
						// m_selectedListModel.
						int cnt = list.getDataCount();
						ListNode node;
						m_errWarnListModel.writeBegin();
						try {
							for (int i = 0; i < cnt; ++i) 
							{
								node = (ListNode) m_selectedListModel.getElementAt(i);								
								
								// Duplikate verhindern!
								if(!m_errWarnListModel.contains(node))
								{
									SpcListNode spcNode = new SpcListNode(node.getVariable());
									// Limits, actions and the reference mean are copied from the
									// current variable model, so settings made earlier for this
									// variable appear again. A variable the model does not know
									// starts with the node's own values.
									SpcVisVarModelElement visElem = (SpcVisVarModelElement)m_varModel.getElement(node.getVariable().getId());
									if (visElem != null)
									{
										spcNode.setErrorAction(visElem.getTolAction());
										spcNode.setWarnAction(visElem.getWarnAction());
										spcNode.setErrMonActive(visElem.isErrMonActive());
										spcNode.setWarnMonActive(visElem.isWarnMonActive());
										spcNode.setUpperErrorLimit(visElem.getUpperTol());
										spcNode.setLowerErrorLimit(visElem.getLowerTol());
										spcNode.setUpperWarnLimit(visElem.getUpperWarn());
										spcNode.setLowerWarnLimit(visElem.getLowerWarn());
										spcNode.setReference(visElem.getSetMean());
										try
										{
											// If reading the mean or the standard deviation fails,
											// the error is only logged and the node is added
											// without the values that were not set.
											spcNode.setActMean(m_mask.getStatisticModel().calcMeanSmpl(node.getVariable().getId()));
											spcNode.setActStdDev(m_mask.getStatisticModel().calcStdDevSmpl(node.getVariable().getId()));
										} catch (Exception ex){
											CAT.debug(null,ex);
										}
									}
									// Inserting at i keeps the node at the same position it has in
									// the selection list.
									m_errWarnListModel.addData(spcNode, i);
									// When the list grows from empty to one entry, both monitoring
									// panes are reset to their defaults.
									if (m_errWarnListModel.getDataCount() == 1)
									{
										// Beim ersten Element die Standardwerte setzen
										m_errorMonConfig.setDefault();
										m_warnMonConfig.setDefault();
									}
								}
							}
						} finally {
							m_errWarnListModel.writeFinish();
						}
					}
				}
				
			});					
	

			// Builds the three SPC tabs. The listener above uses the error and warning panes
			// created here when it runs later.
			jbInit1();



		} catch (Exception ex)
		{
			// Any exception while building the dialog is logged. The code after the try block
			// still runs.
			KvDialog.CAT.debug( "PDP-Info:", ex );
		}
	
		// Two fewer than the configured maximum, because getData reserves index 0 and index 1 for
		// the defect counter and the time or counter variable.
		m_varConfig.setMaxSelection(m_config.getMaxVars() - 2);

		m_timeConfig.setHelpId("pdp");
		m_varConfig.setHelpId("pdp");
		// Sets the help ID from the tab selected at this point.
		setHelpIds();

		// Clearing the preferred size lets pack size the dialog from its contents.
		getContent().setPreferredSize(null);
		
		pack();
	}

	protected TreeFilter createTreeFilter(SvId[] svIds)
	{
		// Uses the SPC-specific tree filter for the given variable IDs.
		return new SpcTreeFilter(svIds);
	}
	
	private void setNrOfSamples(int samples)
	{
		// A stored count of 1 or less becomes 20. For example, 0 gives 20 and 50 stays 50.
		m_nrOfSampleField.setValue(( samples > 1 ? samples : 20 ) );
	}
	
	private int getNrOfSamples()
	{
		// The field holds a double, and the cast drops any fraction.
		return (int)m_nrOfSampleField.getDoubleValue();
	}
	
	/**
	 *  Component initialization
	 */
	private void jbInit1()
	{
		// Titles are set by tab index starting at 2, so the base tabbed pane is expected to hold
		// two tabs before these three are added.
		int availableTabIndex = 2;
		// Statistik Tab
		m_statMonConfig = new SetupStatMonSelectionPane(BASE_NAME);
		m_statMonConfig.setSelectedModel(m_statMonListModel);
		m_tabbedPane.addTab("", m_statMonConfig);
		m_tabbedPane.setTitleAt(availableTabIndex++, MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "statMonTabbedPane"));

		// Fehler Tab
		m_errorMonConfig = new SetupErrorMonitoringPane(BASE_NAME, "TolActionVar");
		// The error tab and the warning tab are given the same list model, so both edit the same
		// SPC nodes.
		m_errorMonConfig.setData(m_errWarnListModel);
		m_tabbedPane.addTab("", m_errorMonConfig);
		m_tabbedPane.setTitleAt(availableTabIndex++, MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "errorMonitoring"));
		
		// Warn Tab
		m_warnMonConfig = new SetupWarnMonitoringPane(BASE_NAME, "WarnActionVar");
		m_warnMonConfig.setData(m_errWarnListModel);	
		m_tabbedPane.addTab("", m_warnMonConfig);
		m_tabbedPane.setTitleAt(availableTabIndex++, MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx", "warnMonitoring"));
	}

	/**
	 * Übernimmt die Einstellungen und reicht ein Modell ohne die intern
	 * verwendeten Variablen der Filterliste an den Basisdialog weiter.
	 */
	public void setData(ProfileSettings data, VisVarModel model, boolean refresh)
	{
		// Builds a separate model for the base dialog. It leaves out every filter variable and
		// lowers each index by 2, undoing the offset that getData adds.
		VisVarModelElement[] mdlElems = model.getModelElements();
		SpcVisVarModel maskModel = new SpcVisVarModel();
		SpcVisVarModelElement elem = null;
		SvId[] filterList = getFilterList();
		
		for (int i = 0; i < mdlElems.length; ++i)
		{
			KVariable stdVar = mdlElems[i].getVariable();
			
			if (!inFilter(filterList, stdVar.getId()))
			{
				// Bitte, nicht die Originaldaten verschandeln!!!
				SpcVisVarModelElement orgElem = (SpcVisVarModelElement)mdlElems[i];
				
				// A new element is built so that the caller's model elements keep their index. For
				// example, an original idx of 5 appears as 3 here.
				elem = new SpcVisVarModelElement();
				elem.setVarData(orgElem.getVarData());
				elem.setIdx(orgElem.getIdx() - 2);
				
				maskModel.addElement(elem);
			}
		}
		// During a refresh, the logging fields, the sample count, the recording box and the
		// statistics tab are locked against editing.
		m_protocolling.lockField(refresh);
		
		// The profile's scroll factor is used as the sample count.
		setNrOfSamples( data.getScrollFact() );
		
		m_nrOfSampleField.setEnabled( !refresh );
		
		if(m_typeSelBox != null)
			m_typeSelBox.setEnabled ( !refresh );
		m_statMonConfig.setEnabled(!refresh);
				
		// The base dialog receives only the stripped, re-indexed model.
		super.setData(data, maskModel, refresh);
	}
	
	
	/**
	 * Setzt die Daten für den Statistikreiter
	 */
	public void setStatMonData(SpcStatMonSettings spcStatMonSettings) 
	{
		// The settings are stored for getStatMonData, which fails to reach them if this method has
		// not been called first.
		this.m_statMonSettings = spcStatMonSettings;
		// Die einzelnen StatMonParams in das Model reichen
		m_statMonListModel.writeBegin();
		try {
			for (int i = 0; i < m_statMonSettings.getSelectedModel().getDataCount(); i++) 
			{
				Object o = m_statMonSettings.getSelectedModel().getData(i);
				// Entries that are not SpcStatMonParamElement are skipped.
				if(o instanceof SpcStatMonParamElement)
				{
					SpcStatMonParamElement pParam = (SpcStatMonParamElement)o;
					m_statMonListModel.addData(pParam);
				}
			}
		} finally {
			m_statMonListModel.writeFinish();
		}
		// Wenn der Anwender nichts geändert hat -->modelChanged = false
		m_statMonConfig.setSelectedModelChanged(false);
		m_statMonConfig.setSelectionModel(m_statMonSettings.getSelectionModel());
		m_statMonConfig.setNrOfSelectionParams(m_statMonSettings.getNrOfStatMonParams());
		m_statMonConfig.setMaxNrOfRows(m_statMonSettings.getmaxNrOfRows());
	}
	
	/**
	 * Liefert die Statistik-Einstellungen; sie werden gespeichert, wenn der
	 * Anwender die Auswahl ge&auml;ndert hat.
	 * @return die Statistik-Einstellungen
	 */
	public SpcStatMonSettings getStatMonData() 
	{
		// Writes the edited parameter list and the row count back. The settings are persisted only
		// if the user changed the selection.
		m_statMonSettings.setSelectedModel(m_statMonListModel);
		m_statMonSettings.setmaxNrOfRows(m_statMonConfig.getMaxNrOfRows());
		if (isStatMonModelChanged())
			m_statMonSettings.persistSettings();
		return m_statMonSettings;
	}
	
	/**
	 * 
	 * @return true Wenn der Benutzer das Modell der markierten Parameter geändert
	 * (sprich ein oder mehrere Parameter hinzugefügt oder entfernt) hat.
	 */
	public boolean isStatMonModelChanged()
	{
		return m_statMonConfig.isSelectedModelChanged();
	}
	
	private boolean inFilter(SvId[] filterList, SvId id)
	{
		// A linear search using SvId.equals. An empty filter list gives false.
		for (int i = 0; i < filterList.length; ++i) 
		{
			if (id.equals(filterList[i])) 
			{
				return true;
			}
		}
		
		return false;
	}

	public ProfileSettings getProfileSetting()
	{
		// The base settings are copied into SPC settings. The sample count is used as the scroll
		// factor, the initial sample count and the initial cycle count.
		ProfileSettings dummy = super.getProfileSetting();
		SpcProfileSettings result = new SpcProfileSettings();
		
		result.setCount(dummy.getCount());
		result.setDelay(dummy.getDelay());
		result.setInterval(dummy.getInterval());
		result.setTimeMeasure(dummy.isTimeMeasure());
		result.setScrollFact(getNrOfSamples());
		
		result.setInitSamples(getNrOfSamples());
		result.setInitCycles(getNrOfSamples());
		return result;
	}

	public boolean isLogToFile()
	{
		return m_protocolling.isLogToFile();
	}

    public boolean isLogPrinter()
    {
        return m_protocolling.isLogPrinter();
    }
    
	public String getFileName()
	{
		return m_protocolling.getFileName();
	}

	public int getFormat()
	{
		return m_protocolling.getFormat();
	}

	public void setLogToFile(boolean state)
	{
	m_protocolling.setLogToFile(state);	
	}

    public void setLogPrinter(boolean state)
    {
        m_protocolling.setLogPrinter(state);
    }


    public void setFileName(String fileName)
	{
	 m_protocolling.setFileName(fileName);
	}

	public void setFormat(int format)
	{
		m_protocolling.setFormat(format);
	}

	protected SvId[] getFilterList()
	{
		SvId[] result;
		// The layout is four fixed IDs (time, pre-production counter, post-production counter,
		// defect counter) followed by the combi child IDs. With three combi children, the array
		// has length 7 and the children fill indexes 4 to 6.
		SvId[] combiIds = SpcCombiVarDescriptor.getCombiChildIds();
		
		result = new SvId[4 + combiIds.length];
		result[0] = ((SpcGlobalConfig)m_config).getTimeVariable().getId();
		result[1] = ((SpcGlobalConfig)m_config).getSpcPreProductionCounter().getId();
		result[2] = ((SpcGlobalConfig)m_config).getSpcPostProductionCounter().getId();
		result[3] = ((SpcGlobalConfig)m_config).getDefectCounterId();
		
		System.arraycopy(combiIds, 0, result, 4, combiIds.length);
		
		return result;
	}

	/**
	 * Setzt die Hilfe-ID abh&auml;ngig vom gew&auml;hlten Reiter
	 */
	protected void setHelpIds()
	{
		// For example, with the fourth tab selected the ID becomes "pdp.setup.3".
		String helpId = new StringBuffer("pdp.setup.").
			append(m_tabbedPane.getSelectedIndex()).
			toString();
		
		setHelpID(helpId);
	}
	
	/**
	 * Liefert das Modell mit den ausgew&auml;hlten Variablen.
	 * -----
	 * @return variableModel
	 */
	public VisVarModel getData()
	{
		SpcVisVarModelElement elem;
		SpcListNode node;
		SpcVisVarModel spcModel = new SpcVisVarModel();
		int i;
		int pos = 0;
		
		// One model element is built per error/warning node. Their indexes run 0, 1, 2 and so on,
		// in list order.
		for (i = 0; i < m_errWarnListModel.getSize(); ++i)
		{
			node = (SpcListNode)m_errWarnListModel.getElementAt(i);
			elem = (SpcVisVarModelElement)spcModel.createModelElement();
			KVariable var = ((ListNode)node).getVariable();
			elem.setVariable(var);
			elem.setIdx(pos);
			++pos;

			
			// Scale limits and the mean-value count are only taken over when the base variable
			// model already contains this variable.
			if (super.m_varModel.containsElement(elem)) 
			{
				SpcVisVarModelElement temp = (SpcVisVarModelElement)super.m_varModel.getElement(elem.getVariable().getId());
				elem.setUpperScale(temp.getUpperScale());
				elem.setLowerScale(temp.getLowerScale());
				elem.setMeanValCnt(temp.getMeanValCnt());
			}
			// Limits, the reference and the actions always come from the node edited in the
			// monitoring tabs.
			elem.setUpperTol(node.getUpperErrorLimit());
			elem.setLowerTol(node.getLowerErrorLimit());
			elem.setUpperWarn(node.getUpperWarnLimit());
			elem.setLowerWarn(node.getLowerWarnLimit());
			elem.setSetMean(node.getReference());
			elem.setTolAction(node.getErrorAction());
			elem.setWarnAction(node.getWarnAction());
			elem.setErrMonActive(node.isErrMonActive());
			elem.setWarnMonActive(node.isWarnMonActive());
			spcModel.addElement(elem);
		}

		// Indizes korrigieren und Variablen, die Teile von Combivars sind,
		// als genau solche verpacken
		
		VisVarModelElement[] mdlElems = spcModel.getModelElements();
		// Offset für Fehlerzähler und Zeit-/Zählervariable
		int idxOffset = 2;
		
		for (i = 0; i < mdlElems.length; ++i)
		{
			elem = (SpcVisVarModelElement)mdlElems[i];
			// Moves every user variable up by 2, so the third node (pos 2) ends at idx 4, leaving
			// 0 and 1 free for the fixed variables.
			elem.setIdx(mdlElems[i].getIdx() + idxOffset);
			
			// Combivariable: Daten als SpcCombiVarData verpacken
			if (SpcCombiVarDescriptor.isCombiVar(((SysVarTextObject)elem.getVariable()).getName()))
			{
				PdSvData pd = elem.getVarData();
				String combi = SpcCombiVarDescriptor.getSpcCombiName(((SysVarTextObject)elem.getVariable()).getName());
				SpcCombiVarData combiPd = new SpcCombiVarData(combi, 
															  SpcCombiVarDescriptor.getDescription(combi),
															  ((SysVarTextObject)elem.getVariable()).getName(), 
															  pd,
															  true);
				elem.setVarData(combiPd);
			}
		}

		// C: Fehlerzählervariable an Index 0
		SpcVisVarModelElement ele = new SpcVisVarModelElement();
		// The defect counter takes index 0 with every limit set to INACTIVE. Its scale comes from
		// the limits of a default PdSvData.
		ele.setVariable(((SpcGlobalConfig)m_config).getDefectCounter());
		ele.setIdx(0);
		ele.setLowerTol(HmiPdpService.INACTIVE);
		ele.setLowerWarn(HmiPdpService.INACTIVE);
		ele.setUpperTol(HmiPdpService.INACTIVE);
		ele.setUpperWarn(HmiPdpService.INACTIVE);
		PdSvData pd = new PdSvData();
		double lowerScale = ((Number)pd.getLowerLimit()).doubleValue();
		double upperScale = ((Number)pd.getUpperLimit()).doubleValue();
		ele.setLowerScale(lowerScale);
		ele.setUpperScale(upperScale);
		spcModel.addElement(ele);

		// Index 1 holds the time variable in time-measuring mode and the post-production counter
		// otherwise. Both use the same inactive limits and scale as index 0.
		if (super.m_timeConfig.isTimeMeasure())
		{
			ele = new SpcVisVarModelElement();
			ele.setIdx(1);
			ele.setLowerTol(HmiPdpService.INACTIVE);
			ele.setLowerWarn(HmiPdpService.INACTIVE);
			ele.setUpperTol(HmiPdpService.INACTIVE);
			ele.setUpperWarn(HmiPdpService.INACTIVE);
			ele.setLowerScale(lowerScale);
			ele.setUpperScale(upperScale);
			ele.setVariable(((SpcGlobalConfig)m_config).getTimeVariable());
			spcModel.addElement(ele);
		}
		else
		{
			ele = new SpcVisVarModelElement();
			
			ele.setIdx(1);
			ele.setLowerTol(HmiPdpService.INACTIVE);
			ele.setLowerWarn(HmiPdpService.INACTIVE);
			ele.setUpperTol(HmiPdpService.INACTIVE);
			ele.setUpperWarn(HmiPdpService.INACTIVE);
			ele.setLowerScale(lowerScale);
			ele.setUpperScale(upperScale);
			ele.setVariable(((SpcGlobalConfig)m_config).getSpcPostProductionCounter());
			spcModel.addElement(ele);
		}

		return spcModel;
	}

	public boolean getPressedOption(int option)
	{
		// The logging pane is cleaned up first for every option.
		m_protocolling.cleanUp();
		// For option 0, the chosen index is written to the selection variable. A write failure is
		// only logged, and the base dialog still handles the option.
		if ((option == 0) && (m_typeSelBox != null))
		{
			int value = ((EComboListBox)m_typeSelBox).getSelectedIndex();
			try
			{
				HmiVariableService.getService().writeValidValue(m_selVar, new Integer(value), false);
				m_selVar = null;
			} catch (Exception e)
			{
				KvDialog.CAT.debug( "PDP-Info:", e );
			}
		}
		
		return super.getPressedOption(option);
	}

	public void setPrintPortrait( boolean portrait )
	{
		m_protocolling.setPrintPortrait( portrait );
	}
	
	public boolean isPrintPortrait()
	{
		return m_protocolling.isPrintPortrait();
	}


	
	public boolean isDebug()
	{
		return m_debug;
	}

	public int getValue()
	{
		// The log file name doubles as a debug switch. A name containing "debugTableOn" or
		// "debugTableOff" sets m_debug and returns 1 without consulting the base dialog.
		String name = m_protocolling.getFileName();
		
		if (name != null)
		{
			if (name.indexOf("debugTableOn") != -1)
			{
				m_debug = true;
				return 1;
			}
			else if (name.indexOf("debugTableOff") != -1)
			{
				m_debug = false;
				return 1;
			}
		}
		
		// Any other name, or no name at all, returns the base dialog's value.
		return super.getValue();
	}
	
	public int getSeparator()
	{
		return m_protocolling.getSeparator();
	}

	public void setSeparator(int separator)
	{
		m_protocolling.setSeparator(separator);
	}
	
	/**
	 * Aktiviert die Aufzeichnungsauswahl nur im Z&auml;hlmodus
	 */
	public void stateChanged(KChangeEvent e)
	{
		// The box is enabled only when the event source equals the counting mode.
		m_typeSelBox.setEnabled(((EventObject)e).getSource().equals(PdpMeasuringTimeSetup.CNT_MODE));
		m_typeSelBox.repaint ();
	}
}
