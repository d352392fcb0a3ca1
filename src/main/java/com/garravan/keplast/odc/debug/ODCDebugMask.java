/*
 * Shows the ODC program sequence as a scrollable grid of entry displayers, with a legend of four
 * coloured partial-sequence captions below it and, optionally, a row of debug buttons. fillMask
 * reads the sequence through an ODCArrayReader, fills the grid and attaches this mask as listener
 * to every value updater. unloadInformation undoes that work. A rebuild is an unload followed by a
 * fill, and it is triggered by the "hmi_reload" and "simplify_onoff" buttons or by a change of
 * ODC1.sv_iODCSequenceUpdated. The scroll position is saved before each rebuild and restored
 * afterwards. The three IEC buttons only write TRUE to system variables, and stateChanged repaints
 * the grid without rebuilding it.
 */
package com.garravan.keplast.odc.debug;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.menu.KvsGridLayout;
import com.garravan.kemro.kvs.keplast.general.util.KPResourceBundle;
import com.garravan.kemro.kvs.keplast.util.MaskVariableRegisterHelper;
import com.garravan.kemro.kvs.widgets.KvsActionButton;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.IPlastColors;
import com.garravan.keplast.general.PlastConstants;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.debug.sequence.ODCArrayReader;
import com.garravan.keplast.odc.debug.sequence.ODCArrayReaderEmptyException;
import com.garravan.keplast.odc.debug.sequence.ODCElement;
import com.garravan.keplast.odc.debug.sequence.ODCElementValueUpdater;
import com.garravan.keplast.odc.debug.sequence.ODCSequenceEntryDisplayer;
import com.garravan.keplast.utils.PlastImageLoader;

import espial.awt.item.Item;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 *  View of ODC program sequence and status
 */
public class ODCDebugMask extends KvsMask implements ActionListener, ODCChangeListener, ValueChangedListener {
    /** Base name of the resource bundle */
    protected static String sRESOURCE_BUNDLE = "com.garravan.keplast.odc.text.ODCDebugMask_texts";

    /** Resource bundle object to access locale specific text elements. */
    protected KPResourceBundle textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE);

    /** Layout manager is used in the ODCDebugMask to arrange items in the dialog panel. */
    private BorderLayout layout = new BorderLayout(0, 5);

    /** Elements of the ODC sequence */
    private ODCElement[][] elements;

    /** list of ODCElementValueUpdater */
    private Vector valueUpdaters;

    /**
     * Holds every displayer created by fillMask, so that unloadInformation can free each one and
     * changeLocale can pass each one the new locale; it is emptied on every unload.
     */
    private Vector vElementDisplays = new Vector();
     
    /**
     * Stays false until the last statement of the constructor, so valueChanged ignores any
     * sequence-update event that arrives while the mask is still being built.
     */
    private boolean initialized;

     /**
      * Starts as the negation of ODCEditorConfiguration.simplifyDebugMask and is flipped by
      * "simplify_onoff"; it is passed to the array reader and to each displayer on the next
      * fillMask.
      */
     private boolean noSimplify = !ODCEditorConfiguration.simplifyDebugMask;
    
	/** KvScrollPanel (mask content) for the ODCDebugMask only. Contains the element display panels. 
	 * @see KvScrollPanel */
	private KvScrollPanel scrollpanel;
	/**
	 * Horizontal scroll position captured just before a rebuild; both values start at 0, so the
	 * first fill does not set a position.
	 */
	private int hscroll;
	private int vscroll;
    /**
     * Created anew in each fillMask and destroyed in unloadInformation, so its lifetime matches
     * one filled grid.
     */
    private MaskVariableRegisterHelper maskRegisterHelper;
   
	/** Label, which contains the reason if the program sequence is empty */
	private KvsLabel labelReason;

	/** This border is added to the {@link #panelScrollPanelWrap} on VPL2/VPL3 rendering */
	private KvTitledBorder borderScrollPanel = null;	
	/** This border is added to the {@link #panelSouth}, separating legend and the content of the mask */
	private KvTitledBorder borderCaption = new KvTitledBorder((Item)null);

    /** Lower mask part, it contains the legend */
	private KvPanel panelSouth = new KvPanel();
	/** Panel in southmask panel containing the legend */
	private KvPanel panelLegend = new KvPanel();
	
	/** Panel wrapping the {@link #scrollpanel}. */
	private KvPanel panelScrollPanelWrap = new KvPanel();

	/** KvPanel to contain the grid-items of the ODC partial sequences.
	 * Will assure a correct background-color. */
	private KvPanel panelContentGrid = new KvPanel();                      
	/** Grid to contain one ODCSequenceEntryDisplayer object for each element of the ODC sequence. */
	private GridLayout gridLayoutContent = new GridLayout(1, 1);

    /** caption object for the first partial sequence. */
    private ODCPartialSequenceCaptionPanel captionMoldCloseSequ = new ODCPartialSequenceCaptionPanel();
    /** caption object for the second partial sequence */
    private ODCPartialSequenceCaptionPanel captionInjectSequ = new ODCPartialSequenceCaptionPanel();
    /** caption object for the third partial sequence */
    private ODCPartialSequenceCaptionPanel captionPlastSequ = new ODCPartialSequenceCaptionPanel();
    /** caption object for the fourth partial sequence */
    private ODCPartialSequenceCaptionPanel captionMoldOpenSequ = new ODCPartialSequenceCaptionPanel();

    /**
     * Default constructor.
     */
    public ODCDebugMask() {
        this.setLayout(layout);
        this.setBackground(IPlastColors.COL_BG_DESKTOP);
        this.setSize(711, 504);
        this.setTitle(textBundle.getString("lMaskTitleLong"));
        this.setShortTitle(textBundle.getString("lMaskTitleShort"));
        this.setIconName(PlastImageLoader.getImageNameInt("system.hmi.images.maskicons.iconODCDebug.gif"));

        //Add Controls to the dialog -------------------------------------------
        KvPanel panelBorder = new KvPanel();
		// The grid is added to panelBorder with constraint WEST, and panelBorder to panelBorder2
		// with NORTH, before panelBorder2 becomes the scroll panel's content; with a BorderLayout
		// this keeps the grid at its preferred size in the top left corner rather than stretched
		// over the viewport.
		KvPanel panelBorder2 = new KvPanel();
        panelContentGrid.setLayout(gridLayoutContent);
        panelBorder.add(panelContentGrid, BorderLayout.WEST);
        panelBorder2.add(panelBorder, BorderLayout.NORTH);
        scrollpanel = new KvScrollPanel(panelBorder2);
        scrollpanel.setBackground(IPlastColors.COL_BG_PANEL);

		this.add(panelScrollPanelWrap, BorderLayout.CENTER);
		panelScrollPanelWrap.add(scrollpanel, BorderLayout.CENTER);
		
		panelContentGrid.setBorder( new KvEmptyBorder(1, 1, 1, 1) );
		// Only the VPL2/VPL3 rendering path gets the wrap background and the untitled border; on
		// any other toolkit borderScrollPanel stays null.
		if (PlastConstants.isRenderingToolkitVPL2() || PlastConstants.isVPL3())
		{
			panelScrollPanelWrap.setBackground(IPlastColors.COL_BG_PANEL);
			borderScrollPanel = new KvTitledBorder((Item)null);
			borderScrollPanel.setInnerInsets(5, 5, 5, 3);
			panelScrollPanelWrap.setBorder(borderScrollPanel);
		}

        // The buttons exist only if debugging was enabled when this mask was built; a later call
        // to ODCHelper.setDebugEnabled does not add or remove them. Each action command set here
        // is matched by string in actionPerformed.
        if (ODCHelper.getDebugEnabled()) {
            KvsActionButton buttonReloadFile = new KvsActionButton("Reload Files");
            buttonReloadFile.setActionCommand("iec_reload");
            buttonReloadFile.addActionListener(this);
            KvsActionButton buttonReloadIec = new KvsActionButton("Reload IEC");
            buttonReloadIec.setActionCommand("iec_recalc");
            buttonReloadIec.addActionListener(this);
            KvsActionButton buttonRecalcSafetyIec = new KvsActionButton("Recalc Safety IEC");
            buttonRecalcSafetyIec.setActionCommand("iec_safety");
            buttonRecalcSafetyIec.addActionListener(this);
            KvsActionButton buttonReloadHmi = new KvsActionButton("Reload HMI");
            buttonReloadHmi.setActionCommand("hmi_reload");
            buttonReloadHmi.addActionListener(this);
            KvsActionButton buttonSimplify = new KvsActionButton(noSimplify ? "Simplify on" : "Simplify off");
            buttonSimplify.setActionCommand("simplify_onoff");
            buttonSimplify.addActionListener(this);

            KvPanel paneldebugsouth = new KvPanel();
            paneldebugsouth.setLayout(new FlowLayout());
            paneldebugsouth.add(buttonReloadFile);
            paneldebugsouth.add(buttonReloadIec);
            paneldebugsouth.add(buttonRecalcSafetyIec);
            paneldebugsouth.add(buttonReloadHmi);
            paneldebugsouth.add(buttonSimplify);
            panelSouth.add(paneldebugsouth, BorderLayout.NORTH);
        }

	    //Legend -------------------------------------------------------------------
	    captionMoldCloseSequ.setColorCaption(IODCMaskGraphConstants.COL_PART_SEQUENCE_MOLD_CLOSE);
		captionInjectSequ.setColorCaption(IODCMaskGraphConstants.COL_PART_SEQUENCE_INJECT);
		captionPlastSequ.setColorCaption(IODCMaskGraphConstants.COL_PART_SEQUENCE_PLAST);
        captionMoldOpenSequ.setColorCaption(IODCMaskGraphConstants.COL_PART_SEQUENCE_MOLD_OPEN);

		captionMoldCloseSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.MoldClose"));
		captionMoldOpenSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.MoldOpen"));
		captionPlastSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.Dose"));
		captionInjectSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.Inject"));
		
	    // The legend is a single row holding the four captions, added in the order mold close,
	    // inject, plast, mold open.
	    panelLegend.setLayout(new KvsGridLayout(1, 4, 3, 3));

        panelLegend.add(captionMoldCloseSequ);
        panelLegend.add(captionInjectSequ);
        panelLegend.add(captionPlastSequ);
        panelLegend.add(captionMoldOpenSequ);

	    //Draw lines at the top and bottom of the panel containing the legend
		borderCaption.setSides(true, false, true, false);
		panelSouth.setBorder(borderCaption);
		panelSouth.setBackground(IPlastColors.COL_BG_PANEL);
		
		panelSouth.add(panelLegend, BorderLayout.SOUTH);	

		this.add(panelSouth, BorderLayout.SOUTH);

        // Must run after panelContentGrid and scrollpanel exist, because fillMask adds to the grid
        // and validates the scroll panel.
        fillMask();

        //Register variable if sequence was updated
        try {
            // Registers this mask for changes of the sequence-updated variable, which drive
            // valueChanged. If registration fails, the trace is printed and the mask still shows
            // its first fill, but it does not rebuild on its own.
            HmiVariableService.registerVariable("ODC1.sv_iODCSequenceUpdated", this);
        }
        catch (VartypeException e) {
            e.printStackTrace();
        }

        // Set last, so that rebuilds from valueChanged are accepted only for a fully built mask.
        initialized = true;
    }

	/**
	 * Builds the grid from the current sequence. Registration is bracketed by begin and
	 * endRegisterToMask, and endRegisterToMask runs after the try block on the normal path and on
	 * both caught paths. Validation and the restoring of the scroll position follow in every case.
	 */
	private void fillMask() {
        maskRegisterHelper = new MaskVariableRegisterHelper(this);
        //register all variables
        maskRegisterHelper.beginRegisterToMask();
        try {
            // Read sequence
            ODCArrayReader arrayReader = new ODCArrayReader(noSimplify);
            arrayReader.buildArray();
            elements = arrayReader.getArray();
            int cols = arrayReader.getCountColumn();
            int rows = arrayReader.getCountRow();
			// The grid takes the reader's dimensions. For example, 3 rows and 2 columns give six
			// displayers, added row by row; a GridLayout fills its cells left to right, so the
			// cells appear in the same order as the elements array.
			gridLayoutContent.setRows(rows);
			gridLayoutContent.setColumns(cols);

            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    // The displayer is given the column index j before the row index i, together
                    // with the whole elements array.
                    ODCSequenceEntryDisplayer entry = new ODCSequenceEntryDisplayer(j, i, elements, noSimplify);
                    vElementDisplays.addElement(entry);
                    panelContentGrid.add(entry);
                }
            }

            // Each updater reports to this mask through ODCChangeListener, so a changed element
            // value only repaints the grid through stateChanged.
            valueUpdaters = arrayReader.getValueUpdaters();

            int size = valueUpdaters.size();
            for (int i = 0; i < size; i++) {
                ODCElementValueUpdater vu = (ODCElementValueUpdater) valueUpdaters.elementAt(i);
                vu.setListener(this);
            }
        }
        catch (ODCArrayReaderEmptyException e) {
            // Empty, reason
            KvPanel p = new KvPanel();
			// In the empty case the grid rows and columns are not changed by this fill, so the
			// single reason panel sits in whatever layout was set before. labelReason is kept so
			// that changeLocale can translate it.
			p.setLayout(new KvVerticalFlowLayout());

			labelReason = new KvsLabel(textBundle.getString("lEmptySequence"));
            p.add(labelReason);

            panelContentGrid.add(p); //Add label for correct positioning
        }
        //Unexpected error
        catch (RuntimeException e) {
            // Any other runtime failure is shown in the grid as the class name and, when present,
            // the message; these labels are not stored, so a locale change does not update them.
            e.printStackTrace();

            KvPanel p = new KvPanel();
            p.setLayout(new KvVerticalFlowLayout());
            p.add(new KvsLabel(textBundle.getString("lInternalError") + " " + e.getClass().getName()));
            if (null != e.getMessage())
                p.add(new KvsLabel(e.getMessage()));

            panelContentGrid.add(p);
        }
        maskRegisterHelper.endRegisterToMask();
        //--------------------------------------------------------------------------
        //Validate so scrollbars will be displayed 
		panelContentGrid.invalidate();
        // Invalidating the grid and then validating the scroll panel makes the panel recompute the
        // content size, so the scrollbars match the new grid.
        scrollpanel.validate();
        //--------------------------------------------------------------------------
		//restore scrollposition if a sequence-change was made
		if(scrollpanel != null)
		{
			// The saved position is restored only when at least one of the two values is non-zero.
			if(hscroll != 0 || vscroll != 0)
				scrollpanel.setScrollPosition(hscroll, vscroll);
		}
    }

    /**
     * Clears the grid, releases the mask registrations, removes the variables of every updater and
     * frees every displayer. Afterwards valueUpdaters is null and vElementDisplays is empty, ready
     * for the next fillMask.
     */
    protected synchronized void unloadInformation() {
        panelContentGrid.removeAll();

        // Free all registered variables if we're doing a recalc
        maskRegisterHelper.destroyRegisterToMask();


        //Free resources within the ODCElementValueUpdater
        if (valueUpdaters != null) {
            int size = valueUpdaters.size();
            for (int i = 0; i < size; i++) {
                ODCElementValueUpdater vu = (ODCElementValueUpdater) valueUpdaters.elementAt(i);
                vu.removeVariables();
            }
            valueUpdaters.removeAllElements();
            valueUpdaters = null;

            // Only cleared when updaters existed; after an empty or failed fill the earlier
            // elements reference stays set.
            elements = null;
        }

        //Free resources within the ODCSequenceEntryDisplayer
        ODCSequenceEntryDisplayer sequDisplay = null;
        for (Enumeration eElementDisplays = vElementDisplays.elements(); eElementDisplays.hasMoreElements();) {
            sequDisplay = (ODCSequenceEntryDisplayer) eElementDisplays.nextElement();
            sequDisplay.freeResources();
        }
        vElementDisplays.removeAllElements();
    }

    /**
     * "hmi_reload" and "simplify_onoff" rebuild the grid locally, with the scroll position
     * captured first. The three IEC commands write Boolean.TRUE to a system variable, and a
     * failure there is only printed.
     */
    public void actionPerformed(ActionEvent e) {
        HmiVariableService service = HmiVariableService.getService();
        if (e.getActionCommand().equals("hmi_reload")) {
            if(scrollpanel != null) {
                vscroll = scrollpanel.getVScrollPosition();
			        hscroll = scrollpanel.getHScrollPosition();
            }
            unloadInformation();
            fillMask();
            validate();
        }
        else if (e.getActionCommand().equals("simplify_onoff")) {
            noSimplify = !noSimplify;
            if(scrollpanel != null) {
                vscroll = scrollpanel.getVScrollPosition();
			        hscroll = scrollpanel.getHScrollPosition();
            }
            unloadInformation();
            fillMask();
            validate();
        }
        else if (e.getActionCommand().equals("iec_reload")) {
            try {
                KVariable var = service.getVariable("system.sv_bODCFilesChanged");
                service.writeValue(var, Boolean.TRUE, false);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        else if (e.getActionCommand().equals("iec_recalc")) {
            try {
                KVariable var = service.getVariable("system.sv_bProgramSwitchChanged");
                service.writeValue(var, Boolean.TRUE, false);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        else if (e.getActionCommand().equals("iec_safety")) {
            try {
                KVariable var = service.getVariable("system.sv_bActivationChanged");
                service.writeValue(var, Boolean.TRUE, false);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Called by the value updaters; a repaint is enough because element values change while the
     * grid layout stays the same.
     */
    public void stateChanged() {
        panelContentGrid.repaint();
    }

    /**
     * Only events with reason 0 rebuild the mask; events with any other reason, and every event
     * that arrives before initialization ends, are ignored. Unlike the button path, no validate()
     * of the whole mask follows the rebuild.
     */
    public void valueChanged(ValueChangedEvent event) {
        if (!initialized)
            return;
        if (event.getReason() != 0)
        {
                return;
        }
	//All Sequence data is collected --> recalculate sequence and display it
        if(scrollpanel != null)
        {
                vscroll = scrollpanel.getVScrollPosition();
                hscroll = scrollpanel.getHScrollPosition();
        }
        unloadInformation();
        fillMask();
    }

  /**
   * Reloads the bundle for the new locale, then retitles the mask, forwards the locale to every
   * displayer, re-texts the four captions and, if an empty-sequence label exists, that label too.
   */
  protected void changeLocale(Locale locale) {   	
	    textBundle = KPResourceBundle.getBundle(sRESOURCE_BUNDLE, locale);
  	this.setTitle(textBundle.getString("lMaskTitleLong"));
    	
    	for(Enumeration eElementDisplays = vElementDisplays.elements(); eElementDisplays.hasMoreElements();)
			((ODCSequenceEntryDisplayer)eElementDisplays.nextElement()).changeLocale(locale);
    	
		captionMoldCloseSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.MoldClose"));
		captionMoldOpenSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.MoldOpen"));
		captionPlastSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.Dose"));
		captionInjectSequ.setTextCaption(textBundle.getString("lPartialSequenceCaption.Inject"));

		if(labelReason != null)
		{
			labelReason.setText(textBundle.getString("lEmptySequence"));
		}
		
	}

}
