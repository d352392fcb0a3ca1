/*
 * Builds a histogram and summary statistics for one selected variable, taking its samples from an
 * SPC protocol mask or, when the selected profile type is 1, from a graphic mask's line model.
 * onFirstShow builds the menu, looks up both source masks, creates the chart and statistic panel,
 * and fills the profile and variable list models, keeping them in step through change listeners on
 * each mask's variable model. fetchData turns every sample into a double, splits the range from
 * min to max into m_classCnt equal classes, counts the samples per class and writes the counts
 * plus mean, min, max and standard deviation texts to the chart and panel. The class count comes
 * from the "PdhClassCnt" setting and can be changed through setClassCnt, which stores it and
 * refetches. The chart and panel exist only after onFirstShow has run jbInit, so the methods that
 * use them depend on that order.
 */
package com.garravan.kemro.kvs.keplast.histogram;

import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.chart.KvsDefaultLineModel;
import com.garravan.kemro.kvs.keplast.spc.SpcMask;
import com.garravan.kemro.kvs.pdp.common.BasicMask;
import com.garravan.kemro.kvs.pdp.common.LineController;
import com.garravan.kemro.kvs.pdp.common.LineModel;
import com.garravan.kemro.kvs.pdp.common.PdpInfoPanel;
import com.garravan.kemro.kvs.pdp.common.VarModelChangeEvent;
import com.garravan.kemro.kvs.pdp.common.VisVarModelElement;
import com.garravan.kemro.kvs.pdp.graphic.GraphicMask;
import com.garravan.kemro.kvs.pdp.histogramm.KvsHistChartPanel;
import com.garravan.kemro.kvs.pdp.histogramm.PdhGlobalConfig;
import com.garravan.kemro.kvs.pdp.histogramm.ProfileNode;
import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.kvs.pdp.util.PdpCalcResult;
import com.garravan.kemro.kvs.pdp.util.PdpCalculation;
import com.garravan.kemro.plc.event.PdDataChangedEvent;
import com.garravan.kemro.plc.network.PdProfileData;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.service.HmiPdpService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class HistogramMask extends BasicMask {

	/**
	 * Holds the selected profile type and variable that fetchData reads, and shows the computed
	 * statistics.
	 */
	private HistStatisticPanel m_statPanel;
	private KvsHistChartPanel m_chart;
	/**
	 * Number of histogram classes; jbInit replaces the default of 3 with the stored setting.
	 */
	private int m_classCnt = 3;

	/**
	 * Source masks for samples; they stay null until onFirstShow looks them up through kvsFrame.
	 */
	GraphicMask m_gMask = null;
	SpcMask m_spcMask = null;

	/**
	 * Profile list with node 0 for the protocol (SPC) source and node 1 for the graphic source,
	 * added by initProtocol and initGraphic.
	 */
	KvDefaultListModel m_profileModel = new KvDefaultListModel();
	private KvDefaultListModel m_pdgVarList = new KvDefaultListModel(); // model
																		// for
																		// variables
																		// of
																		// PDG
	private KvDefaultListModel m_pdpVarList = new KvDefaultListModel(); // model
																		// for
																		// variables
																		// of
																		// PDP

	public HistogramMask() {
		super("/com/garravan/kemro/kvs/pdp/histogrammmenu.xml");
		setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "histTitle"));
		setStdIconName("pdphist32.gif");
	}

	/**
	 * Always -1; fetchData takes the real profile type from the statistic panel.
	 */
	public int getProfileType() {
		return -1;
	}

	/**
	 * Always returns true; fetchData also calls it to clear the old histogram before drawing a new
	 * one.
	 */
	public boolean delete() {
		m_chart.clear();
		m_statPanel.clear();
		return true;
	}

	/**
	 * Returns null because the samples come from the SPC and graphic masks instead.
	 */
	protected PdProfileData readProfile(int pid) {
		return null;
	}

	public void dataChanged(PdDataChangedEvent ev) {
	}

	/**
	 * Creates the chart and statistic panel and clamps the stored class count to 3..10, so a
	 * setting of 12 becomes 10 and 1 becomes 3.
	 */
	private void jbInit() {
		m_statPanel = new HistStatisticPanel(this);
		m_chart = new KvsHistChartPanel();
		m_classCnt = Config.getIntProperty("PdhClassCnt", 3);
		if (m_classCnt < 3)
			m_classCnt = 3;
		else if (m_classCnt > 10)
			m_classCnt = 10;
		m_chart.setClassCnt(m_classCnt);
		for (int i = 0; i < m_classCnt; i++) {
			// Bar i is centred at i + 0.5, so class i fills the interval i..i+1 on the chart's bar
			// axis.
			m_chart.addBar(i + 0.5);
		}
		m_chart.setLabelRight(MultiResourceBundle.getStringResource(
				BASE_NAME, "productionCounterUnit"));

		this.add(m_chart, BorderLayout.CENTER);
		this.add(m_statPanel, BorderLayout.NORTH);
	}

	/**
	 * Reads the selected variable's samples, bins them into m_classCnt classes and updates chart
	 * and statistics; it returns early with "delete" disabled when there is no variable or there
	 * are no samples.
	 */
	public void fetchData() {
		LineController lineController;
		KvsDefaultLineModel lineModel;
		int profileType = m_statPanel.getProfileType();
		VisVarModelElement elem = m_statPanel.getSelectedVar();
		Object[] samples = null;
		if (elem == null) {
			m_menuController.disableMenu("delete");
			return;
		}
		// SPC values may contain null entries, which are dropped; for example [4.0, null, 5.0]
		// becomes [4.0, 5.0].
		if (profileType != 1) { // Lesen von samples aus SPC Maske
			Object[] tempSamples = m_spcMask.getValues(elem.getVariable()
					.getId());
			Vector sampleVector = new Vector();
			for (int i = 0; i < tempSamples.length; i++) {
				Object obj = tempSamples[i];
				if (obj != null)
					sampleVector.addElement(obj);
			}
			samples = new Object[sampleVector.size()];
			sampleVector.copyInto(samples);
		} else { // lesen von samples aus graphic Maske

			// versuche graphic Model zu bekommen
			try {
				// Any exception while getting the line controller, model or index leaves the
				// display as it is and disables "delete".
				lineController = m_gMask.getLineController();
				lineModel = m_gMask.getLineModel();
				int idx = lineController.getModelIndex(elem.getVariable()
						.getId());
				samples = ((LineModel) lineModel).getSamplesObj()[idx];
			} catch (Exception e1) {
				m_menuController.disableMenu("delete");
				return;
			}
		}

		m_statPanel.setUnitText(elem.getVariable().getUnit().getUnitText());
		m_chart.setLabelX(elem.getVariable().getUnit().getUnitText());
		m_chart.setVariable(elem.getVariable());
		// Clearing comes before the null and empty checks, so a variable without samples leaves an
		// empty chart.
		delete();

		if (samples == null) {
			m_menuController.disableMenu("delete");
			return;
		}
		if (samples.length == 0) {
			m_menuController.disableMenu("delete");
			return;
		}

		m_menuController.enableMenu("delete");

		double x = 0;
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;
		int length = samples.length;
		// The type of the first sample decides how every sample is turned into a double.
		int type = NUMBER;

		if (length > 0) {
			type = getType(samples[0]);
		}

		for (int i = 0; i < length; i++) {
			x = getValue(samples[i], type);
			min = Math.min(min, x);
			max = Math.max(max, x);
		}

		double[][] barSamples = new double[m_classCnt][1];
		// Class width; for min 10, max 20 and 5 classes the step is 2, so the class edges are 12,
		// 14, 16, 18 and 20.
		double step = (max - min) / m_classCnt; // groesse von Klassen

		m_chart.setXScales(min, max);
		// Bereichseinteilung der Werte
		length = samples.length;
		int barMax = 0;
		// A value equal to min counts in class 0 and one equal to max in the last class; any other
		// value goes to the first j with min+step*j < v <= min+step*(j+1), so with the numbers
		// above 14 falls in class 1. If all samples are equal, every one of them lands in class 0.
		// barMax tracks the highest class count.
		for (int i = 0; i < length; i++) {
			if (getValue(samples[i], type) == min) {
				barSamples[0][0]++;
				if (barSamples[0][0] > barMax)
					barMax = (int) barSamples[0][0];
			} else if (getValue(samples[i], type) == max) {
				barSamples[m_classCnt - 1][0]++;
				if (barSamples[m_classCnt - 1][0] > barMax)
					barMax = (int) barSamples[m_classCnt - 1][0];
			} else {
				for (int j = 0; j < m_classCnt; j++) {
					if ((getValue(samples[i], type) > min + step * j)
							&& (getValue(samples[i], type) <= min + step
									* (j + 1))) {
						barSamples[j][0]++;
						if (barSamples[j][0] > barMax)
							barMax = (int) barSamples[j][0];
						break;
					}
				}
			}
		}

		PdpCalcResult result;
		// For graphic samples, mean and standard deviation are calculated from the samples; for
		// SPC samples they are the SPC statistic model's totals for the variable.
		if (profileType == 1) {
			result = PdpCalculation.calculate(samples, elem.getVariable()
					.getIecType(), samples, elem.getVariable().getIecType(),
					null);
		} else {
			result = new PdpCalcResult();
			result.meanX = m_spcMask.getStatisticModel().calcMeanTotal(
					elem.getVariable().getId());
			result.sX = m_spcMask.getStatisticModel().calcStdDevTotal(
					elem.getVariable().getId());

		}
		KVariable variable = elem.getVariable();
		// For these IEC types the values are milliseconds, so mean, min, max, standard deviation
		// and the last sample are cast to long and wrapped in Date before being formatted.
		if (variable.getIecType() == 11
				|| variable.getIecType() == 13
				|| variable.getIecType() == 12) { // Spezialbehandlung
													// von
													// Datum
													// und Zeit
			m_statPanel.setMeanValue(variable.convertValueToString(new Date(
					(long) result.meanX)));
			m_statPanel.setMaxValue(variable.convertValueToString(new Date(
					(long) max)));
			m_statPanel.setMinValue(variable.convertValueToString(new Date(
					(long) min)));
			m_statPanel.setRelStdDiffValue(variable.getFormat().formatValue(
					new Date((long) (result.sX / result.meanX * 100)), null));
			m_statPanel.setStdDiffValue(variable
					.convertValueToString(new Date((long) result.sX)));
			m_statPanel.setValue(variable.convertValueToString(new Date(
					(long) getValue(samples[samples.length - 1], type))));
		} else {
			m_statPanel.setMeanValue(variable
					.convertValueToString(new Double(result.meanX)));
			m_statPanel.setMaxValue(variable.convertValueToString(new Double(
					max)));
			m_statPanel.setMinValue(variable.convertValueToString(new Double(
					min)));

			// Relative standard deviation in percent, sX / meanX * 100; mean 50 with sX 2 gives 4.
			// A zero mean or a non-finite result is shown as "***".
			if (result.meanX == 0.0) {
				m_statPanel.setRelStdDiffValue("***");
			} else {
				double value = (result.sX / result.meanX * 100);
				if (!Double.isInfinite(value) && !Double.isNaN(value)) {
					m_statPanel.setRelStdDiffValue(variable.getFormat()
							.formatValue(new Double(value), null));
				} else {
					m_statPanel.setRelStdDiffValue("***");
				}
			}
			// The standard deviation is turned into its displayed value and then printed with
			// three decimals through m_format.
			m_statPanel.setStdDiffValue(m_format
					.format(variable.convertPlcValueToDisplayedValue(new Double(
							result.sX))));
			// The shown current value is the last sample in the array.
			m_statPanel.setValue(variable.convertValueToString(new Double(
					getValue(samples[samples.length - 1], type))));
		}

		m_statPanel.setUnitText(variable.getUnit().getUnitText());

		// Rounds the highest count up to a multiple of 5 for the y axis: 7 becomes 10, while 10
		// and 0 stay the same.
		barMax = (int) (Math.ceil(((double) barMax) / 5) * 5.0);

		m_chart.setBarMax(barMax);
		m_chart.setYMax(barMax);
		m_chart.setSamples(barSamples);
	}

	/**
	 * At least one integer digit and exactly three decimals, so 2.5 prints as "2.500".
	 */
	DecimalFormat m_format = new DecimalFormat("#0.000");

	/**
	 * Does not clamp the count the way jbInit does; it rebuilds the bars, stores the count as
	 * "PdhClassCnt" and refetches so the new classes are filled at once.
	 */
	public void setClassCnt(int typ) {
		m_classCnt = typ;
		m_chart.setClassCnt(typ);
		m_chart.removeAllBars();
		for (int i = 0; i < m_classCnt; i++) {
			m_chart.addBar(i + 0.5);
		}
		Config.writeIntProperty("PdhClassCnt", typ);
		m_chart.repaint();
		fetchData();
	}

	public int getClassCnt() {
		// Read from the chart, which jbInit and setClassCnt keep equal to m_classCnt.
		return m_chart.getClassCnt();
	}

	// ##########################
	// Multilanguage activities
	// ##########################

	/**
	 * This method will be called if the language has changed (change by user).
	 * The gui-components must be changed
	 * 
	 * @param event
	 *            event containig a language change event
	 */
	public void languageChanged(LanguageChangedEvent event) {
		super.languageChanged(event);
		// m_menuController is set only in onFirstShow, so this return skips panel and chart
		// updates before the mask has been shown.
		if (m_menuController == null)
			return;

		setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "histTitle"));
		m_statPanel.languageChanged(event);

		// The left label is always the fixed "%" string.
		m_chart.setLabelLeft("%");
		m_chart.setLabelRight(MultiResourceBundle.getStringResource(
				BASE_NAME, "productionCounterUnit"));

		VisVarModelElement elem = m_statPanel.getSelectedVar();
		// Unit labels are refreshed only when a variable is selected.
		if (elem == null)
			return;
		KVariable variable = elem.getVariable();
		m_statPanel.setUnitText(variable.getUnit().getUnitText());

		m_chart.setLabelX(variable.getUnit().getUnitText());
		m_chart.setLabelRight(MultiResourceBundle.getStringResource(
				BASE_NAME, "productionCounterUnit"));
	}

	// ##########################
	// Multilanguage activities
	// ##########################

	static Class maskClass;

	/**
	 * Implementation details. execute, when the gui opens
	 */
	public void onFirstShow() throws Exception {

		MenuBuilder menuBuilder = MenuBuilder.getInstance();

		// The class is resolved once and kept in the static field; its name is the key the menu
		// builder uses. A ClassNotFoundException is rethrown as NoClassDefFoundError.
		if (maskClass == null) {
			try {
				maskClass = Class
						.forName("com.garravan.kemro.kvs.pdp.histogramm.HistogrammMask");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		m_menuBar = menuBuilder.buildMenu(maskClass.getName());

		KvPanel pdpmmPanel = new KvPanel();
		pdpmmPanel.setLayout(new BorderLayout());
		m_infoPanel = new PdpInfoPanel(BASE_NAME, m_enableDialog);

		// A popup menu bar is not placed into the panel; any other menu bar fills its centre.
		if (!(m_menuBar instanceof KvPopupMenu)) {
			pdpmmPanel.add(m_menuBar.getMenuComponent(), BorderLayout.CENTER);
		}
		pdpmmPanel.add(m_infoPanel, BorderLayout.SOUTH);

		this.add(pdpmmPanel, BorderLayout.SOUTH);

		m_settings = createProfileSettings();

		m_service = HmiPdpService.getService();
		try {
			// Order matters: the source masks must be looked up before initProtocol and
			// initGraphic read them, and jbInit must create the statistic panel before the list
			// models are set on it. Any exception in this block is only logged.
			m_menuController = new MenuController(this);
			m_gMask = (GraphicMask) kvsFrame
					.getMaskInstance("com.garravan.kemro.kvs.pdp.graphic.GraphicMask");
			m_spcMask = (SpcMask) kvsFrame
					.getMaskInstance("com.garravan.kemro.kvs.keplast.spc.SpcMask");

			jbInit();
			initProtocol();
			initGraphic();

			m_statPanel.setPDGVarListModel(m_pdgVarList);
			m_statPanel.setPDPVarListModel(m_pdpVarList);
			m_statPanel.setProfileListModel(m_profileModel);

			// Restores the saved selection: a profile type of -1 means none was stored, and the
			// saved variable name is resolved to an SvId before it is selected.
			int typ = Config.getIntProperty("PdhProfile", -1);
			if (typ != -1) {
				String var = Config.getStringProperty("PdhVar", null);
				m_statPanel.selectProfile(typ);
				if (var != null) {
					SvId id = HmiVariableService.getService().getVarId(var);
					m_statPanel.selectVariable(id);
				}
			}
		} catch (Exception ex) {
			CAT_BASICMASK.debug("PDP-Info:", ex);
		}
	}

	/**
	 * Calls finishMask on the SPC mask, then copies its variable elements into m_pdpVarList. Each
	 * model write runs between writeBegin and writeFinish, with writeFinish in a finally block so
	 * the write always ends even if addData throws.
	 */
	private void initProtocol() {
		try {
			if (m_spcMask != null) {
				m_spcMask.finishMask();
				VisVarModelElement[] elements = m_spcMask.getVisVarModel()
						.getModelElements();
				ProfileNode node = new ProfileNode(0);
				node.setText(MultiResourceBundle.getStringResource(BASE_NAME,
						"protocolTitle"));

				m_profileModel
						.writeBegin();
				try {
					m_profileModel.addData(node);
				} finally {
					m_profileModel
							.writeFinish();
				}
				m_pdpVarList.writeBegin();
				try {
					for (int i = 0; i < elements.length; i++) {
						m_pdpVarList.addData(elements[i]);
					}
				} finally {
					m_pdpVarList.writeFinish();
				}
				// Event type 0 adds and type 1 removes the Vector carried as the event source, and
				// type 9 applies both the add and the remove vectors; any other type is ignored.
				m_spcMask.getVisVarModel().addChangeListener(
						new KChangeListener() {
							public void stateChanged(KChangeEvent ev) {
								VarModelChangeEvent e = (VarModelChangeEvent) ev;
								Enumeration enumeration = null;
								switch (e.getType()) {
								case 0:
									enumeration = ((Vector) e.getSource())
											.elements();
									addVariables(m_pdpVarList, enumeration);
									break;
								case 1:
									enumeration = ((Vector) e.getSource())
											.elements();
									removeVariables(m_pdpVarList, enumeration);
									break;
								case 9:
									addVariables(m_pdpVarList, ((Vector) e
											.getAddVector()).elements());
									removeVariables(m_pdpVarList, e
											.getRemoveVector().elements());
									break;
								}
							}
						});
			}
		} catch (Exception ex) {
			CAT_BASICMASK.debug("PDP-Info:", ex);
		}
	}

	/**
	 * Same as initProtocol, but for the graphic mask, its profile node 1 and m_pdgVarList.
	 */
	private void initGraphic() {
		try {
			if (m_gMask != null) {
				m_gMask.finishMask();
				VisVarModelElement[] elements = m_gMask.getVisVarModel()
						.getModelElements();
				ProfileNode node = new ProfileNode(1);
				node.setText(MultiResourceBundle.getStringResource(BASE_NAME,
						"graphicTitle"));

				m_profileModel
						.writeBegin();
				try {
					m_profileModel.addData(node);
				} finally {
					m_profileModel
							.writeFinish();
				}

				m_pdgVarList.writeBegin();
				try {
					for (int i = 0; i < elements.length; i++) {
						m_pdgVarList.addData(elements[i]);
					}
				} finally {
					m_pdgVarList.writeFinish();
				}
				m_gMask.getVisVarModel().addChangeListener(
						new KChangeListener() {
							public void stateChanged(KChangeEvent ev) {
								VarModelChangeEvent e = (VarModelChangeEvent) ev;
								Enumeration enumeration = null;
								switch (e.getType()) {
								case 0:
									enumeration = ((Vector) e.getSource())
											.elements();
									addVariables(m_pdgVarList, enumeration);
									break;
								case 1:
									enumeration = ((Vector) e.getSource())
											.elements();
									removeVariables(m_pdgVarList, enumeration);
									break;
								case 9:
									addVariables(m_pdgVarList, ((Vector) e
											.getAddVector()).elements());
									removeVariables(m_pdgVarList, e
											.getRemoveVector().elements());
									break;
								}
							}
						});

			}
		} catch (Exception ex) {
			CAT_BASICMASK.debug("PDP-Info:", ex);
		}
	}

	/**
	 * The selection is taken before removal; if this list is the one the panel shows, an empty
	 * list clears the selection, a selection that was removed or missing is replaced, and
	 * otherwise the same variable is selected again by id.
	 */
	private void removeVariables(KvDefaultListModel model,
			Enumeration enumeration) {
		VisVarModelElement elem = m_statPanel.getSelectedVar();
		model.writeBegin();
		while (enumeration.hasMoreElements()) {
			model.removeData(enumeration.nextElement());
		}
		model.writeFinish();
		if (model == m_statPanel.getCurrentVarModel()) {
			if (model.isEmpty()) { // if last variable removed, delete statistic
									// panel
				m_statPanel.clearVarSelection();
			} else {
				if (elem == null || !model.contains(elem)) {
					m_statPanel.selectVarIfEmptySelection(); // select new
																// variable
				} else {
					m_statPanel.selectVariable(elem.getVariable().getId());
				}
			}
		}
	}

	/**
	 * After adding, a variable is chosen only if the panel showing this list has no selection yet.
	 */
	private void addVariables(KvDefaultListModel model, Enumeration enumeration) {
		model.writeBegin();
		while (enumeration.hasMoreElements()) {
			model.addData(enumeration.nextElement());
		}
		model.writeFinish();
		if (model == m_statPanel.getCurrentVarModel()) {
			m_statPanel.selectVarIfEmptySelection();
		}
	}

	public PdGlobalConfig getGlobalConfig() {
		return PdhGlobalConfig.getInstance();
	}

	static final int NUMBER = 1;
	static final int DATE = 2;
	static final int BOOL = 3;

	/**
	 * Anything that is neither a Date nor a Boolean is treated as NUMBER and later cast to Number.
	 */
	private int getType(Object object) {
		if (object instanceof Date) {
			return DATE;
		}
		if (object instanceof Boolean) {
			return BOOL;
		}
		return NUMBER;
	}

	/**
	 * Dates become epoch milliseconds and Boolean.TRUE becomes 1 while false becomes 0, so every
	 * sample can be binned on one numeric axis.
	 */
	public double getValue(Object value, int type) {
		switch (type) {
		case DATE:
			return ((Date) value).getTime(); // date--number
		case BOOL:
			return ((Boolean) value).equals(Boolean.TRUE) ? 1 : 0; // bool--number
		case NUMBER:
		default:
			return ((Number) value).doubleValue();
		}
	}

}
