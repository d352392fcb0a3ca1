/*
 * Builds a two-column SPC setup panel: a single-select list of variable nodes on the left, and on
 * the right stacked group boxes for the monitoring check box with lower and upper limits, a
 * reference taken from the current mean, limits from a percentage tolerance, limits from a
 * multiple of the standard deviation, and a violation action selector. Selecting a list entry
 * loads that node's mean, reference and standard deviation, converted from PLC to displayed
 * values, and takes field precision and unit texts from the variable. Reference edits are
 * converted back and written to the node here, while limit and action edits go to abstract hooks
 * that subclasses implement. The right side needs a selection to be enabled, and the lower inputs
 * also follow the monitoring check box.
 */
package com.garravan.kemro.kvs.keplast.spc.widgets;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.keplast.spc.data.SpcCombiVarDescriptor;
import com.garravan.kemro.kvs.keplast.spc.model.SpcListNode;
import com.garravan.kemro.kvs.pdp.common.ListNode;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.keplast.general.IPlastConstants;
import com.garravan.keplast.widgets.layout.KMultiSplitLayout;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;

import espial.datasource.DataSource;
import espial.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * SetupMonitoringPanel shows all information to select a variable, to define
 * its upper and lower limit, the reference (and the function to take the
 * actual mean value as reference) and the corresponding action scheme.
 * Furthermore the monitoring of a variable can be activated/disabled. The
 * abstract methods are to be overridden by the subclasses.
 * 
 */
public abstract class AbstractSetupMonitoringPane extends KvPanel implements
		KvListSelectionListenerInterface, DataSourceListener {

	/**
	 * Zero rows lets rows grow as needed; the first child added (the list's scroll panel) fills
	 * the left column and rightPanel fills the right one.
	 */
	protected GridLayout mainGridLayout = new GridLayout(0, 2, 1, 0);

	protected KvTitledBorder mainBorder = new KvTitledBorder("");

	/**
	 * Taken from selectedVar.getScrollPanel() in jbInit, so it wraps the list instead of being
	 * built separately; it stays null if jbInit fails before that step.
	 */
	protected KvScrollPanel leftScrollPanel;

	/**
	 * Holds SpcListNode entries and is set to single selection; its selected index decides what
	 * getSelectedNode returns and is checked by both enable setters.
	 */
	protected KvList selectedVar = new KvList();

	protected KvPanel rightPanel = new KvPanel();

	protected KvPanel monPanel = new KvPanel();

	protected KvTitledBorder monBorder = new KvTitledBorder("");

	/**
	 * Its state gates the limit, tolerance, standard deviation and action inputs, through
	 * monActivationChanged and through setEnabled.
	 */
	protected KvCheckBoxStd monCheckBox = new KvCheckBoxStd();

	protected KvPanel limitsPanel = new KvPanel();

	protected KvLabel lowerLimitLbl = new KvLabel();

	protected KvNumFieldStd lowerLimitInput = new KvNumFieldStd();

	protected KvLabel lowerLimitUnitLbl = new KvLabel();

	protected KvLabel upperLimitLbl = new KvLabel();

	protected KvNumFieldStd upperLimitInput = new KvNumFieldStd();

	protected KvLabel upperLimitUnitLbl = new KvLabel();

	protected KvPanel refByMeanValPanel = new KvPanel();

	protected KvTitledBorder refByMeanValBorder = new KvTitledBorder("");

	protected KvsActionButton takeMeanAsRefBtn = new KvsActionButton();

	/**
	 * Read-only; shows the node's actual mean in displayed units and is what the take-mean button
	 * copies into refInput.
	 */
	protected KvNumFieldStd actMeanField = new KvNumFieldStd();

	/**
	 * Reference in displayed units; both limit-deriving buttons read it as the base value.
	 */
	protected KvNumFieldStd refInput = new KvNumFieldStd();

	protected KvLabel refUnitLbl = new KvLabel();

	protected KvPanel limitByTolPanel = new KvPanel();

	protected KvTitledBorder limitByTolBorder = new KvTitledBorder("");

	protected KvsActionButton takeTolAsLimitsBtn = new KvsActionButton();

	protected KvLabel plusMinusLbl = new KvLabel();

	/**
	 * Percentage field, held to 0..100 with three digits before and one after the decimal point by
	 * jbInit.
	 */
	protected KvNumFieldStd tolInput = new KvNumFieldStd();

	protected KvPanel limitByStdDevPanel = new KvPanel();

	protected KvTitledBorder limitByStdDevBorder = new KvTitledBorder("");

	protected KvsActionButton takeStdDevAsLimitsBtn = new KvsActionButton();

	/**
	 * Read-only; always shown with two decimals, unlike the other numeric fields, which take both
	 * digit counts from the variable.
	 */
	protected KvNumFieldStd actStdDevField = new KvNumFieldStd();

	/**
	 * Its selected index plus stdDevOffset gives the factor applied to the standard deviation;
	 * entries come from stdDevModel.
	 */
	protected KvTextSelectListStd stdDevListInput = new KvTextSelectListStd();

	protected KvLabel actStdDevUnitLbl = new KvLabel();

	protected KvDefaultListModel stdDevModel = new KvDefaultListModel();

	protected KvPanel violationActionPanel = new KvPanel();

	protected KvTitledBorder violationActionBorder = new KvTitledBorder("");

	protected KvsTextSelectList violationActionListInput = new KvsTextSelectList();

	/**
	 * One Insets instance is passed to several borders, so all of them get the same 5-pixel inner
	 * margins.
	 */
	protected Insets insets = new Insets(5, 5, 5, 5);

	/**
	 * Holds a Config property key, not the action variable name; jbInit resolves the name with
	 * Config.getStringProperty.
	 */
	private String m_ActionVarConfigName;

	/**
	 * Static, so every instance shares it and the most recent constructor call decides which
	 * bundle all instances use for the main title.
	 */
	protected static String BASE_NAME_KVS;

	protected static final String START_ICON_NAME = "com.plast.images.start16.gif";

	private static final int FIELD_WIDTH = IPlastConstants.iDEF_FIELD_WIDTH;

	private static final int FIELD_HEIGHT = IPlastConstants.iDEF_FIELD_HEIGHT - 2;

	private static final int INPUT_COLUMNS = 8;

	/**
	 * Added to the selected index of stdDevListInput to form the standard deviation factor; left
	 * at 0, index 0 gives a factor of 0 and both limits equal the reference.
	 */
	protected int stdDevOffset;

	// standard constructor
	public AbstractSetupMonitoringPane(String propFile,
			String actionVarConfigName) {
		super();
		// Must be set before jbInit, because updateLabelTexts, called from jbInit, reads it for
		// the main border title.
		BASE_NAME_KVS = propFile;
		// Must be set before jbInit, which reads it to bind the violation action list to its
		// variable.
		m_ActionVarConfigName = actionVarConfigName;
		// Any exception from building the layout is only logged at debug level; construction still
		// finishes, but the remaining steps in the try block are skipped.
		try {
			jbInit();
			// The list listener is registered only after jbInit, so the setDefault call inside
			// jbInit reaches no valueChanged callback.
			selectedVar.setMultipleSelect(false);
			selectedVar.addListSelectionListener(this);
		} catch (Exception e) {
			Category.getInstance(AbstractSetupMonitoringPane.class.getName())
					.debug("PDP-Info:", e);
		}
	}

	// builds up the panel
	private void jbInit() throws Exception {
		mainBorder.setInnerInsets(insets);
		this.setLayout(mainGridLayout);
		this.setBorder(mainBorder);

		leftScrollPanel = selectedVar.getScrollPanel();
		leftScrollPanel.setBorder(new KvTitledBorder(""));
		this.add(leftScrollPanel, null);

		rightPanel.setLayout(new BorderLayout());

		KvVerticalFlowLayout rightContentPanelLayout = new KvVerticalFlowLayout();
		rightContentPanelLayout.setHgap(0);
		rightContentPanelLayout.setVgap(0);

		KvPanel rightContentPanel = new KvPanel(rightContentPanelLayout);

		// part for activation of the monitoring (group box)
		monPanel.setBorder(monBorder);
		monBorder.setInnerInsets(insets);
		KMultiSplitLayout monLayout = new KMultiSplitLayout();
		monLayout.setInsetsBottom(0, 0, 0, 0);
		monPanel.setLayout(monLayout);
		// The check box sits in the title area of the monitoring box, and the two limit rows are
		// added below it.
		monCheckBox
				.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
					public void stateChanged(KChangeEvent e) {
						monActivationChanged(monCheckBox.getState());
					}
				});
		monPanel.add(monCheckBox, "TitleRight");
		rightContentPanel.add(monPanel, null);

		// part for defining lower and upper limits
		limitsPanel.setLayout(new GridLayout(2, 0, 0, 0));
		KvPanel lowerLimitPanel = new KvPanel(new BorderLayout());
		lowerLimitPanel.add(lowerLimitLbl, BorderLayout.WEST);
		lowerLimitInput.setPreferredColumns(INPUT_COLUMNS);
		// The handler passes the event source on unchanged; the subclass implementing
		// lowerLimitChanged decides how to read and store it.
		lowerLimitInput
				.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
					public void stateChanged(KChangeEvent e) {
						lowerLimitChanged(e.getSource());
					}
				});
		KvPanel lowerLimitRightPanel = new KvPanel(new FlowLayout(
				FlowLayout.LEFT, 0, 0));
		lowerLimitRightPanel.add(lowerLimitInput);
		lowerLimitUnitLbl.setPreferredSize(40, FIELD_HEIGHT - 2);
		lowerLimitUnitLbl.setJustification(7);
		lowerLimitRightPanel.add(lowerLimitUnitLbl);
		lowerLimitPanel.add(lowerLimitRightPanel, BorderLayout.EAST);
		limitsPanel.add(lowerLimitPanel, null);

		KvPanel upperLimitPanel = new KvPanel(new BorderLayout());
		upperLimitPanel.add(upperLimitLbl, BorderLayout.WEST);
		upperLimitInput.setPreferredColumns(INPUT_COLUMNS);
		upperLimitInput
				.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
					public void stateChanged(KChangeEvent e) {
						upperLimitChanged(e.getSource());
					}
				});
		KvPanel upperLimitRightPanel = new KvPanel(new FlowLayout(
				FlowLayout.LEFT, 0, 0));
		upperLimitRightPanel.add(upperLimitInput);
		upperLimitUnitLbl.setPreferredSize(40, FIELD_HEIGHT - 2);
		upperLimitUnitLbl.setJustification(7);
		upperLimitRightPanel.add(upperLimitUnitLbl);
		upperLimitPanel.add(upperLimitRightPanel, BorderLayout.EAST);
		limitsPanel.add(upperLimitPanel);
		// Placing limitsPanel inside monPanel keeps the limit fields in the same group box as the
		// activation check box.
		monPanel.add(limitsPanel, "Bottom");

		// part for taking actual value as new reference (group box)
		refByMeanValPanel.setBorder(refByMeanValBorder);
		refByMeanValBorder.setInnerInsets(insets);
		refByMeanValPanel.setLayout(new BorderLayout());
		takeMeanAsRefBtn.setIconName(START_ICON_NAME);
		// The mean is written into refInput and read back, so referenceChanged gets the value as
		// the field holds it, as a Double.
		takeMeanAsRefBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refInput.setValue(actMeanField.getDoubleValue());
				referenceChanged(new Double(refInput.getDoubleValue()));
			}
		});
		KvPanel takeMeanAsRefBtnPanel = new KvPanel();
		takeMeanAsRefBtnPanel.setBorder(new KvEmptyBorder(0, 0, 0, 10));
		takeMeanAsRefBtnPanel.setPreferredSize(FIELD_WIDTH + 10, FIELD_HEIGHT);
		takeMeanAsRefBtnPanel.add(takeMeanAsRefBtn);
		KvPanel refLeftPanel = new KvPanel(new FlowLayout(FlowLayout.LEFT, 0,
				0));
		refLeftPanel.add(takeMeanAsRefBtnPanel);
		refByMeanValPanel.add(refLeftPanel, BorderLayout.WEST);
		actMeanField.setEditable(false);
		actMeanField.setPreferredColumns(INPUT_COLUMNS);
		refLeftPanel.add(actMeanField);
		KvPanel refRightPanel = new KvPanel(new FlowLayout(FlowLayout.LEFT, 0,
				0));
		refInput.setPreferredColumns(INPUT_COLUMNS);
		refInput.addVirtualKeyboardListener(new KvVirtualKeyboardListener() {
			public void stateChanged(KChangeEvent e) {
				referenceChanged(e.getSource());
			}
		});
		refRightPanel.add(refInput);
		refUnitLbl.setPreferredSize(40, FIELD_HEIGHT - 2);
		refUnitLbl.setJustification(7);
		refRightPanel.add(refUnitLbl);
		refByMeanValPanel.add(refRightPanel, BorderLayout.EAST);

		rightContentPanel.add(refByMeanValPanel, null);

		// part for defining limits based on reference and tolerance (group
		// box)
		limitByTolPanel.setBorder(limitByTolBorder);
		limitByTolBorder.setInnerInsets(insets);
		limitByTolPanel.setLayout(new BorderLayout());
		takeTolAsLimitsBtn.setIconName(START_ICON_NAME);
		// Sets both limits to the reference plus and minus a percentage of itself, then reports
		// both to the subclass hooks.
		takeTolAsLimitsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				double ref = refInput.getDoubleValue();
				double tolPerc = tolInput.getDoubleValue();
				// Example: reference 50 and tolerance 10 give 50*90/100 = 45 and 50*110/100 = 55;
				// a reference of -50 gives -45 as lower and -55 as upper.
				lowerLimitInput.setValue(ref * (100 - tolPerc) / 100);
				upperLimitInput.setValue(ref * (100 + tolPerc) / 100);
				// The hooks receive Doubles read back from the fields, lower first, then upper.
				lowerLimitChanged(new Double(lowerLimitInput.getDoubleValue()));
				upperLimitChanged(new Double(upperLimitInput.getDoubleValue()));
			}
		});
		KvPanel limitByTolLeftPanel = new KvPanel();
		limitByTolLeftPanel.setPreferredSize(FIELD_WIDTH, FIELD_HEIGHT);
		limitByTolLeftPanel.add(takeTolAsLimitsBtn);
		limitByTolPanel.add(limitByTolLeftPanel, BorderLayout.WEST);
		KvPanel limitByTolRightPanel = new KvPanel(new FlowLayout(
				FlowLayout.LEFT, 0, 0));
		plusMinusLbl.setPreferredSize(30, FIELD_HEIGHT - 2);
		limitByTolRightPanel.add(plusMinusLbl);
		// Limits the tolerance input to 0 through 100 percent.
		Double[] tolPlaus = { new Double(0), new Double(100) };
		tolInput.setPlausibilityRanges(tolPlaus);
		tolInput.setPreComma(3);
		tolInput.setPostComma(1);
		tolInput.setPreferredColumns(6);
		limitByTolRightPanel.add(tolInput);
		KvLabel tolUnitLbl = new KvLabel("%");
		tolUnitLbl.setPreferredSize(40, FIELD_HEIGHT - 2);
		tolUnitLbl.setJustification(7);
		limitByTolRightPanel.add(tolUnitLbl);
		limitByTolPanel.add(limitByTolRightPanel, BorderLayout.EAST);
		rightContentPanel.add(limitByTolPanel, null);

		// part for defining limits based on reference and standard deviation
		// (group box)
		limitByStdDevPanel.setBorder(limitByStdDevBorder);
		limitByStdDevBorder.setInnerInsets(insets);
		limitByStdDevPanel.setLayout(new BorderLayout());
		takeStdDevAsLimitsBtn.setIconName(START_ICON_NAME);
		// Limits become reference minus and plus the standard deviation times a factor chosen in
		// the list.
		takeStdDevAsLimitsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				double ref = refInput.getDoubleValue();
				// Example: with stdDevOffset 1, the second entry (index 1) gives factor 2; a
				// standard deviation of 2 and reference 50 then give tolerance 4 and limits 46 and
				// 54.
				double tol = actStdDevField.getDoubleValue()
						* (stdDevListInput.getSelectedIndex() + stdDevOffset);
				lowerLimitInput.setValue(ref - tol);
				upperLimitInput.setValue(ref + tol);
				lowerLimitChanged(new Double(lowerLimitInput.getDoubleValue()));
				upperLimitChanged(new Double(upperLimitInput.getDoubleValue()));
			}
		});
		KvPanel takeStdDevAsLimitsBtnPanel = new KvPanel();
		takeStdDevAsLimitsBtnPanel.setBorder(new KvEmptyBorder(0, 0, 0, 10));
		takeStdDevAsLimitsBtnPanel
				.setPreferredSize(FIELD_WIDTH + 10, FIELD_HEIGHT);
		takeStdDevAsLimitsBtnPanel.add(takeStdDevAsLimitsBtn);
		KvPanel limitByStdDevLeftPanel = new KvPanel(new FlowLayout(
				FlowLayout.LEFT, 0, 0));
		limitByStdDevLeftPanel.add(takeStdDevAsLimitsBtnPanel);
		limitByStdDevLeftPanel.add(actStdDevField);
		actStdDevUnitLbl.setPreferredSize(40, FIELD_HEIGHT - 2);
		actStdDevUnitLbl.setJustification(7);
		limitByStdDevLeftPanel.add(actStdDevUnitLbl);
		limitByStdDevPanel.add(limitByStdDevLeftPanel, BorderLayout.WEST);
		actStdDevField.setEditable(false);
		actStdDevField.setPreferredColumns(INPUT_COLUMNS);
		stdDevListInput.setModel(stdDevModel);
		stdDevListInput.setPreferredSize(100, FIELD_HEIGHT);
		limitByStdDevPanel.add(stdDevListInput, BorderLayout.EAST);
		rightContentPanel.add(limitByStdDevPanel, null);

		// part for defining the action scheme (group box)
		violationActionPanel.setBorder(violationActionBorder);
		violationActionPanel.setLayout(new BorderLayout());
		// The action variable name is resolved once, when the panel is built.
		String actionVarName = Config.getStringProperty(m_ActionVarConfigName);
		violationActionListInput.setVariable(actionVarName);
		violationActionListInput.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				violationActionChanged(e.getSource());
			}
		});
		violationActionPanel.add(violationActionListInput, BorderLayout.CENTER);
		rightContentPanel.add(violationActionPanel, null);

		rightPanel.add(rightContentPanel, BorderLayout.NORTH);
		this.add(rightPanel, null);
		// Labels are set before setDefault; at this point no model has been passed through
		// setData, so setDefault clears the selection and disables the right side.
		updateLabelTexts();
		setDefault();
	}

	// saves a list model which we have to monitor
	public void setData(KvDefaultListModel model) {
		// The panel also registers as a DataSourceListener on the model so that dataRemoved can
		// disable the right side once the list is empty; no entry is selected here.
		selectedVar.setModel(model);
		model.addDataSourceListener(this);
	}

	// activates/deativates panals etc.
	protected void setDefault() {
		// A null model counts as empty, so an unset list disables the right side instead of
		// selecting an entry.
		boolean hasElements = selectedVar.getModel() != null
				&& (selectedVar.getModel().getSize() != 0);

		if (hasElements)
			selectedVar.setSelectedIndex(0);
		else {
			selectedVar.clearSelection();
			disableRightSide();
		}
	}

	// returns the list model
	public KvDefaultListModel getData() {
		// Returns null when setData has not been called yet.
		return (KvDefaultListModel) selectedVar.getModel();
	}

	// refreshes labels/text
	protected void updateLabelTexts() {
		// The main title comes from the bundle passed to the constructor; the other texts come
		// from the shared SPC text bundle, and the titles of monBorder and violationActionBorder
		// are not set here.
		mainBorder.setTitleString(MultiResourceBundle.getStringResource(
				BASE_NAME_KVS, "colSetup"));
		lowerLimitLbl.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "lowerLimit"));
		upperLimitLbl.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "upperLimit"));
		refByMeanValBorder.setTitleString(MultiResourceBundle
				.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx",
						"refByMeanVal"));
		limitByTolBorder.setTitleString(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "limitByTol"));
		plusMinusLbl.setText(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kvs.keplast.spc.text.spcTx", "plusMin"));
		limitByStdDevBorder.setTitleString(MultiResourceBundle
				.getStringResource("com.garravan.kemro.kvs.keplast.spc.text.spcTx",
						"limitByStdDev"));
	}

	/**
	 * Implementation of the interface for list selection events which
	 * refreshes the values/display when a new variable was selected. In
	 * addition limits etc. may only be defined for suitable values, i.e.
	 * some IEC types and combi variables may not be monitored.
	 * 
	 * @see com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface
	 */
	public void valueChanged(KvListSelectionEvent e) {
		// A negative index means nothing is selected, and then nothing is loaded.
		int index = selectedVar.getSelectedIndex();
		if (index < 0) {
			disableRightSide();
			return;
		}
		SpcListNode node = (SpcListNode) selectedVar.getModel().getElementAt(
				index);
		KVariable variable = node.getVariable();
		int varType = variable.getIecType();
		// The four IEC type codes and combined variables are excluded; in that case the right side
		// is only disabled and the fields keep the values of the previous selection.
		boolean notAllowedType = varType == 14
				|| varType == 11
				|| varType == 13
				|| varType == 12
				|| SpcCombiVarDescriptor.isCombiVar(((SysVarTextObject) variable)
						.getName());
		if (notAllowedType) { // variable may not be displayed
			disableRightSide();
		} else { // update of variable
			// Pre- and post-decimal digits come from the variable's format, so the limit, mean and
			// reference fields show the same precision as the variable.
			lowerLimitInput.setPreComma(variable.getFormat().getPreKomma());
			lowerLimitInput.setPostComma(variable.getFormat().getPostKomma());
			upperLimitInput.setPreComma(variable.getFormat().getPreKomma());
			upperLimitInput.setPostComma(variable.getFormat().getPostKomma());
			actMeanField.setPreComma(variable.getFormat().getPreKomma());
			actMeanField.setPostComma(variable.getFormat().getPostKomma());
			refInput.setPreComma(variable.getFormat().getPreKomma());
			refInput.setPostComma(variable.getFormat().getPostKomma());
			actStdDevField.setPreComma(variable.getFormat().getPreKomma());
			actStdDevField.setPostComma(2);
			lowerLimitUnitLbl.setText(variable.getUnit().getUnitText());
			upperLimitUnitLbl.setText(variable.getUnit().getUnitText());
			refUnitLbl.setText(variable.getUnit().getUnitText());
			actStdDevUnitLbl.setText(variable.getUnit().getUnitText());

			lowerLimitUnitLbl.repaint();
			upperLimitUnitLbl.repaint();
			refUnitLbl.repaint();
			actStdDevUnitLbl.repaint();

			// Node values are held in PLC units and converted for display; referenceChanged
			// applies the reverse conversion when storing.
			actMeanField.setValue(variable.convertPlcValueToDisplayedValue(
					new Double(node.getActMean())).doubleValue());
			refInput.setValue(variable.convertPlcValueToDisplayedValue(
					new Double(node.getReference())).doubleValue());
			actStdDevField.setValue(variable.convertPlcValueToDisplayedValue(
					new Double(node.getActStdDev())).doubleValue());

			// Only the check box, the take-mean button and the reference field are enabled here;
			// the lower inputs keep their current enable state.
			setMonAndRefEnabled(true);
		}
	}

	// (not) implemented methods of DataSourceListener interface - just used to
	// know if variable has been removed and the panel should be disabled
	public void contentsChanged(int i, DataSource datasource) {
	}

	/**
	 * Only a list that has become empty disables the right side; removing other entries leaves the
	 * panel unchanged.
	 */
	public void dataRemoved(Object obj, DataSource datasource) {
		if (selectedVar.getModel().getSize() == 0)
			disableRightSide();
	}

	// enables/disables whole panel
	public void setEnabled(boolean enable) {
		// Disabling the panel also disables the variable list and all right side inputs; enabling
		// restores the lower right inputs according to the monitoring check box.
		super.setEnabled(enable);
		setLeftSideEnabled(enable);
		setMonAndRefEnabled(enable);
		// The lower inputs need both the panel enable flag and an active monitoring check box.
		setLimitAndActionEnabled(enable && monCheckBox.getState());
	}

	// enables/disables left side of panel; i.e list with vars
	private void setLeftSideEnabled(boolean enable) {
		selectedVar.setEnabled(enable);
	}

	// disables all components in upper and lower right area of panel
	private void disableRightSide() {
		setMonAndRefEnabled(false);
		setLimitAndActionEnabled(false);
	}

	// enables/disables all components in upper right area of panel
	private void setMonAndRefEnabled(boolean enable) {
		// Enabling with no selected entry still leaves these components disabled.
		enable = enable && (selectedVar.getSelectedIndex() >= 0);
		monCheckBox.setEnabled(enable);
		takeMeanAsRefBtn.setEnabled(enable);
		refInput.setEnabled(enable);
		monCheckBox.repaint();
		takeMeanAsRefBtn.repaint();
		refInput.repaint();
	}

	// enables/disables all components in lower right area of panel
	protected void setLimitAndActionEnabled(boolean enable) {
		// Same selection check as setMonAndRefEnabled, so monActivationChanged and setEnabled
		// cannot enable the lower inputs without a selected entry.
		enable = enable && (selectedVar.getSelectedIndex() >= 0);
		lowerLimitInput.setEnabled(enable);
		upperLimitInput.setEnabled(enable);
		takeTolAsLimitsBtn.setEnabled(enable);
		tolInput.setEnabled(enable);
		takeStdDevAsLimitsBtn.setEnabled(enable);
		stdDevListInput.setEnabled(enable);
		violationActionListInput.setEnabled(enable);

		lowerLimitInput.repaint();
		upperLimitInput.repaint();
		takeTolAsLimitsBtn.repaint();
		tolInput.repaint();
		takeStdDevAsLimitsBtn.repaint();
		stdDevListInput.repaint();
		violationActionListInput.repaint();
	}

	// returns node, i.e variable, which is currently selected in the left
	// list
	protected SpcListNode getSelectedNode() {
		// Returns null when nothing is selected; referenceChanged and show both check for it.
		int index = selectedVar.getSelectedIndex();
		if (index < 0)
			return null;

		return (SpcListNode) selectedVar.getModel().getElementAt(index);
	}

	// stores the new reference value of the selected variable when changed
	protected void referenceChanged(Object source) {
		SpcListNode node = getSelectedNode();
		if (node == null)
			return;
		KVariable var = ((ListNode) node).getVariable();
		// The passed value is converted from displayed to PLC units and must come back as a
		// Number, or the cast throws.
		double ref = ((Number) var.convertDisplayedValueToPlcValue(source))
				.doubleValue();
		node.setReference(ref);
	}

	// refreshes enabling of components in lower right corner when
	// monitoring for selected variable is switched on/off
	protected void monActivationChanged(boolean state) {
		// Switching the check box on enables the lower inputs only while an entry is selected.
		setLimitAndActionEnabled(state);
	}

	/**
	 * Implementation of a show function which refreshes the (reference)
	 * values.
	 * 
	 * @see com.garravan.kemro.kv.widgets.KvPanel
	 */
	public void show() {
		// Only the reference field is refreshed from the node, so a reference changed elsewhere
		// shows again when the panel is shown; mean and standard deviation stay as loaded.
		super.show();
		SpcListNode node = getSelectedNode();
		if (node == null)
			return;
		KVariable var = ((ListNode) node).getVariable();
		if (var == null)
			return;
		double refValue = var.convertPlcValueToDisplayedValue(
				new Double(node.getReference())).doubleValue();
		refInput.setValue(refValue);
	}

	// -------- abstract methods to be overriden by childs of this class
	protected abstract void lowerLimitChanged(Object value);

	/**
	 * Receives either the upper limit field's event source or a Double read back from
	 * upperLimitInput by one of the two limit buttons.
	 */
	protected abstract void upperLimitChanged(Object value);

	/**
	 * Receives the source of the action event fired by violationActionListInput.
	 */
	protected abstract void violationActionChanged(Object value);
}
