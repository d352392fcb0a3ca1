/*
 * Overlays live machine-cycle monitoring on a sequence editor: a horizontal timeline line with a
 * current-time label, an arrow-shaped last-cycle-time marker, and one state label per aggregate
 * column. PLC system variables feed valueChanged, which stores cycle times. Per-column active-row
 * variables feed ManualNodeActiveListener, which estimates the timeline position from the active
 * nodes' start times plus elapsed wall-clock time. Both paths end in update(), which converts
 * times to pixels through the coordinate system and moves the widgets. The container setters must
 * be called before setGraphBuilder, which adds widgets to those containers. update() draws nothing
 * until the panel is activated and a coordinate system is set.
 */
package com.garravan.keplast.odc.panels.sequence.monitor;

import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.keplast.general.OperationModeAdmin;
import com.garravan.keplast.general.util.OperationModeChangedEvent;
import com.garravan.keplast.general.util.OperationModeChangedListener;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.ODCEditorConfiguration;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.CoreMessages;
import com.garravan.keplast.odc.model.core.DiscreteTime;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.io.IOSupport;
import com.garravan.keplast.odc.panels.IGraphPanel;
import com.garravan.keplast.odc.panels.IMonitoringState;
import com.garravan.keplast.odc.panels.sequence.ICoordinateSystem;
import com.garravan.keplast.odc.panels.sequence.builder.GraphBuilder;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.utils.Fonts;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.Utilities;

import espial.awt.EContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as the graph panel's monitoring state and listens for PLC value changes, operation mode
 * changes and language changes. All of these events funnel into the same stored cycle-time fields.
 */
public class MonitorStatePanel implements IMonitoringState, ValueChangedListener, 
                                                            OperationModeChangedListener, 
                                                            LanguageChangedListener {

    /**
     * Pixel thickness of the cycle time line; passed as the line height to setSizeLine.
     */
    private static final int LINE_WIDTH = 2;

    /**
     * Configured in setGraphBuilder to turn the graph's aggregate bounds into label rectangles,
     * which are stored in bounds.
     */
    private AggregateLabelLayoutManager managerAggrLabels = new AggregateLabelLayoutManager();


    /**
     * update() returns immediately while this is false; setAggregates clears it during the rebuild
     * and sets it again afterwards.
     */
    private boolean         activated       = false;
    /**
     * Starts true. It decides whether the view auto-scrolls and whether ManualNodeActiveListener
     * redraws directly with the cycle-time value hidden.
     */
    private boolean         opModeManual    = true;
    private KvPanel timelinePanel;
    private KvPanel sequencePanel;
    private KvScrollPanel sequenceScrollPanel;


    /**
     * Remembered so that labels created later in setAggregates get the current language setting.
     */
    private boolean         bUnicodeLanguage ;


    /**
     * Maps each Aggregate to its label Rectangle; aggregates with no entry get no label or filler
     * panel.
     */
    private Hashtable     bounds;
    /**
     * Created lazily by getCommGroup; it stays null until setAggregates first asks for it, so
     * activate and deactivate skip the service until then.
     */
    private Integer         commGroup   = null;

    private Aggregate[] aggregates;
    private KVariable kvarCycletime = null;
    private KVariable kvarPropertiesChanged = null;

    private KVariable kvarLastCycleTime = null;

    private ICoordinateSystem coordinateSystem = null;
    private IGraphPanel graphPanel = null;

    private CycleTimeLabel cycleTimeLabel       = new CycleTimeLabel(this);
    private CycleTimeLine cycleTimeLine = new CycleTimeLine(this);
    private LastCycleTimeLabel lastCycleTimeLabel = new LastCycleTimeLabel(this);
    private ManualNodeActiveListener listenerNodeActive = new ManualNodeActiveListener();

    private KvPanel labelPanel;




    private int aggregateHeaderWidth;



    /**
     * Last cycle time read from the PLC. Integer.MIN_VALUE is used as a marker that makes the
     * cycle time label show "---".
     */
    private int currentCycleTime = 0;
    /**
     * A time value, not a pixel: update converts it with coordinateSystem.getYForTime.
     */
    private int currentCycleTimePos = 0;
    private int lastCycleTime = 0;

    private AggregateStateLabel[] aggregateStateLabels;

    /**
     * Whether the cycle time label shows its number. It is set false by manual-mode redraws and
     * true on operation mode changes.
     */
    private boolean showValue;

    /**
     * We need that variable to switch the monitor off / on if this position is chosen in the panel
     */
    private boolean isVisible = false;




    /**
     * Creates a MonitorStatePanel
     */
    public MonitorStatePanel(IGraphPanel graphPanel) {
        // Registered first so that mode switches reach operationModeChanged even if the variable
        // setup below fails.
        OperationModeAdmin.getInstance().addListener(this);
        this.graphPanel = graphPanel;
        
        // Any failure here skips the rest of the setup silently. Variables left null then never
        // match in valueChanged, because equals(null) is false.
        try {
            kvarCycletime  = IOSupport.getVariable("system.sv_dCycleTime", false);
            kvarPropertiesChanged = IOSupport.getVariable("system.sv_iEditorPropertiesChanged", false);
            kvarLastCycleTime = IOSupport.getVariable("system.sv_dLastCycleTime", false);

            HmiVariableService.registerVariable(((SysVarTextObject)kvarCycletime).getName(), this);
            HmiVariableService.registerVariable(((SysVarTextObject)kvarLastCycleTime).getName(), this);

            // register variables for manual mode
            KVariable parallelInfo = null;
            // Indices 1 to 6 give the six slots that ManualNodeActiveListener tracks as columns 0
            // to 5.
            for ( int i=1; i<=6; ++i ) {
                parallelInfo = HmiVariableService.getService().getTempVariable(
                    new StringBuffer("ODC1.sv_InterpreterParallelInfo[").append(i).append("]").append(".iRow").toString(), null, false);
                // Each row is registered in its own try, so one failing index does not stop the
                // remaining ones.
                try {
                    String name = ((SysVarTextObject)parallelInfo).getName();
                    HmiVariableService.registerVariable(name, listenerNodeActive, KNumber.class);
                } catch ( Exception e ) {
                }
            }
        } catch (Exception e ) {
        }
        
        
        
        KvLanguageManager.sharedInstance().addLanguageChangedListener(this);
    }

    /**
     * Replaces the aggregates of this panel and rebuilds their state labels
     */
    public void setAggregates(Aggregate[] aggregates) {
        this.aggregates = aggregates;
        // The communication group is switched off while the old labels are freed and new ones
        // built, then switched back on by activate().
        deactivate();

        if (labelPanel != null) {
            ((Container) labelPanel).removeAll();
        }
        // Old labels release their resources before the array is replaced.
        if (aggregateStateLabels != null) {
            for (int i = 0; i < aggregateStateLabels.length; i++) {
                aggregateStateLabels[i].freeResources();
                aggregateStateLabels[i] = null;
            }
        }
        // Labels share the aggregates' indices; setGraphBuilder relies on this to pair
        // aggregates[i] with aggregateStateLabels[i].
        aggregateStateLabels = new AggregateStateLabel[aggregates.length];
        for (int i = 0; i < aggregates.length; i++) {
            Aggregate                 aggregate = aggregates[i];
            // The first call creates the shared communication group, and every label is created
            // with that same group.
            aggregateStateLabels[i] = new AggregateStateLabel(aggregate, getCommGroup());
            // Each label is given listenerNodeActive as its value-change delegator.
            aggregateStateLabels[i].setValueChangedDelegator(listenerNodeActive);
            aggregateStateLabels[i].setUnicodeLanguage(bUnicodeLanguage);
        }

        activate();
    }
    /**
     * Set each label's unicode information to  bUnicode
     */
    public void setUnicodeLanguage(boolean bUnicode)
    {
        bUnicodeLanguage = bUnicode;
        if (aggregateStateLabels != null) {
            for (int i = 0; i < aggregateStateLabels.length; i++) {
                aggregateStateLabels[i].setUnicodeLanguage(bUnicodeLanguage);
            }
        }
    }

    /**
     * Lays out the monitor widgets against the graph's current layout; does nothing if the builder
     * has no layout manager yet. It needs aggregates, labelPanel, timelinePanel and sequencePanel
     * already set.
     */
    public void setGraphBuilder(GraphBuilder builder) {
        LayoutManager managerGraph = builder.getLastLayoutManager();
        if (managerGraph == null) {
            return;
        }

        // The header width becomes both the cycle time line's length and the label panel's
        // preferred width.
        aggregateHeaderWidth = managerGraph.calculateHeaderSize().width;

        // set dimensions for label layout manager
        managerAggrLabels.setHeight(24);
        managerAggrLabels.setHorizontalSpace(1);
        managerAggrLabels.setMinWidth(managerGraph.getDefaultAggregateColumnWidth());
        managerAggrLabels.setColumnDistance(managerGraph.getAggregateColumnDistance());
        // The resulting map has an entry per laid-out aggregate and is read in the loop below.
        bounds = managerAggrLabels.layout(managerGraph.getAggregateBounds(),
                                          aggregates);
        
        ((Container) timelinePanel).add(cycleTimeLabel);
        // Both time labels span the timeline panel's current width; their heights are fixed at 22
        // and 16 pixels.
        cycleTimeLabel.setSizeLabel(((Component)timelinePanel).getBounds().width, CycleTimeLabel.DIM_LABEL_MAX_HEIGHT);
        
        ((Container) timelinePanel).add(lastCycleTimeLabel);
        lastCycleTimeLabel.setSizeLabel(((Component)timelinePanel).getBounds().width, LastCycleTimeLabel.DIM_LABEL_MAX_HEIGHT);
        
        ((Container) sequencePanel).add(cycleTimeLine);
        cycleTimeLine.setSizeLine(aggregateHeaderWidth, LINE_WIDTH);
        // Starts at the row height, so the label panel is never shorter than one row. It then
        // grows to the lowest bottom edge; a label at y=30 with height 24 raises it to 54.
        int maxheight = 24;
        
        for (int i = 0; i < aggregates.length; i++) {
            Aggregate          aggregate  = aggregates[i];
            Rectangle          bounds1    = (Rectangle) bounds.get(aggregate);
            if (bounds1 == null) {
                continue;
            }

            // Of a collapsed set, only the first aggregate gets a plain filler panel in the header
            // colour; the others add nothing. A collapsed aggregate with no set adds nothing
            // either.
            if (aggregate.isCollapsed()) {
                if (aggregate.getAggregateSet() != null) {
                    if (aggregate.getAggregateSet().getAggregates()[0].equals(aggregate)) {
                        KvPanel panelDummy = new KvPanel();
                        panelDummy.setBackground(IColors.TRACK_HEADER);
                        panelDummy.setBounds(bounds1.x, bounds1.y, bounds1.width, bounds1.height);
                        ((Container) labelPanel).add(panelDummy);
                    }
                }
            } else {
                int left = bounds1.x;
                int top = bounds1.y;

                if (top + bounds1.height > maxheight) {
                    maxheight = top + bounds1.height;
                }

                aggregateStateLabels[i].setBounds(left, top, bounds1.width,
                                                  bounds1.height);
                ((Container) labelPanel).add(aggregateStateLabels[i]);
            }
        }
        // Sizes the panel to the header width and the lowest expanded label's bottom edge.
        labelPanel.setPreferredSize(aggregateHeaderWidth, maxheight);

        // Redraws at the stored position once the new widgets are in place.
        update();
    }

    /**
     * Activates SystemVariables
     */
    public void activate() {
        activated = true;
        // Before getCommGroup has created the group, only the flag changes.
        if (commGroup != null) {
            HmiVariableService.getService().activateGroup( commGroup );
        }
        update();
    }

    /**
     * Deactivates activated SystemVariables
     */
    public void deactivate() {
        activated = false;
        if (commGroup != null) {
            HmiVariableService.getService().deactivateGroup( commGroup );
        }
    }


    public Integer getCommGroup() {
        // Creates the group once with an empty variable list. On failure it prints the trace and
        // returns null, and the next call tries again.
        if (commGroup == null) {
            try {
                commGroup = HmiVariableService.getService().addGroup("MonitorStatePanel", new Vector());
            } 
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return commGroup;
    }


    private void update() {
        // Redraws using the stored position and showValue flag.
        update( currentCycleTimePos, showValue );
    }
    
    private void update( int iCurrentTimePos, boolean showValue ) 
    {
        // Both values are stored before the early returns, so a later update() after activation or
        // setCoordinateSystem uses them.
        this.showValue      = showValue;
        currentCycleTimePos = iCurrentTimePos;

        if ( !activated ) 
            return;
       
        if (coordinateSystem == null) 
            return;

        // The sequence end's stop time gives the lowest pixel the line and label may reach.
        int stopTime = ((Sequence)graphPanel.getGraph().getRoot()).getSequenceEnd().getStopTime();
        int stopPosition = coordinateSystem.getYForTime(stopTime);
        int actLinePos = coordinateSystem.getYForTime( iCurrentTimePos );

        // scroll to keep the timeline visible (not in manual mode)
        if ( ODCEditorConfiguration.bMoveTimeline && !opModeManual ) {
            int viewHeight      = sequenceScrollPanel.getViewPortSize().height; 
            int switchPosBottom = (int)(viewHeight * ODCEditorConfiguration.dScrollPageSwitchFactor);
            int vpos            = sequenceScrollPanel.getVScrollPosition();
            int minVisible      = vpos;
            int maxVisible      = vpos + switchPosBottom;
            if ( actLinePos > maxVisible || actLinePos < minVisible ) {
                int switchPosTop  = viewHeight - switchPosBottom;
                sequenceScrollPanel.setScrollPosition( sequenceScrollPanel.getHScrollPosition(), actLinePos - switchPosTop );
            }
        }

        // The label and line are clamped to stopPosition inside their own update methods.
        cycleTimeLabel.updateValues(actLinePos, currentCycleTime, stopPosition, showValue);
        cycleTimeLine.updateValues(actLinePos, stopPosition);
        lastCycleTimeLabel.updateValue( lastCycleTime );
    }

    /**
     * Updates cycle times and properties when a monitored system variable changes
     */
    public void valueChanged(ValueChangedEvent event) {
        // Each branch matches the event against one stored variable, so a single event updates at
        // most the matching field.
        if (event.getVariable().equals( kvarCycletime )) {
            try {
                int newTime = DiscreteTime.fromVariable(kvarCycletime);
                // switch back if cycle time "decreases"
                if ( newTime < currentCycleTime ) {
                    currentCycleTimePos = 0;
                }
                    
                currentCycleTime = newTime;
            } catch ( Exception e ) {
            }
        }

        if (event.getVariable().equals(kvarLastCycleTime)) {
            try {
                lastCycleTime = DiscreteTime.fromVariable(kvarLastCycleTime);
            } catch (VartypeException e) {
                // ignored
            }
        }

        if (event.getVariable().equals(kvarPropertiesChanged)) {
            graphPanel.refreshProperties();
            // In manual mode, the MIN_VALUE marker makes the label show "---" until a new cycle
            // time arrives.
            if (opModeManual) {
                currentCycleTime = Integer.MIN_VALUE;
                currentCycleTimePos = 0;
            }
        }

        // In automatic mode, each event makes the node listener recompute currentCycleTimePos from
        // the last known active nodes. The update() below then draws that position.
        if ( !opModeManual ) {
            listenerNodeActive.valueChanged(null);
        }

        update();
    }

    public void setCoordinateSystem(ICoordinateSystem coordinateSystem) {
        // update() draws nothing until this is non-null.
        this.coordinateSystem = coordinateSystem;
        update();
    }

    /**
     * Time label that is moved vertically so its centre sits on the timeline.
     */
    private static class CycleTimeLabel extends KvLabel
    {
        private static final int DIM_LABEL_MAX_HEIGHT = 22;
        private Dimension dimLabelSize;
        final MonitorStatePanel owner;
        public CycleTimeLabel(MonitorStatePanel panel)
        {
            owner = panel;
            dimLabelSize = new Dimension ();
            setBackground(IColors.MONITOR_TIMELINE);
            setForeground( IColors.MONITOR_TIMELABEL_TEXT );
            
        }
        
        public void updateValues(int iCurrentTimePos, int iCurrentTime, int stopPosition, boolean showValue) 
        {
            // "---" is shown when values are hidden or the cycle time is the invalid marker.
            if ( !showValue || iCurrentTime == Integer.MIN_VALUE )
                setText("---");
            else
                setText(CoreMessages.getTime(owner.graphPanel.getMessageProvider(),DiscreteTime.toSeconds(iCurrentTime)));

            // Keeps the label at or above the sequence end.
            if ( iCurrentTimePos > stopPosition )
                iCurrentTimePos = stopPosition;

            // Centres the label on the line; with height 22 it moves up 11 pixels.
            iCurrentTimePos = iCurrentTimePos - (int)(dimLabelSize.height / 2);
            setBounds(0, iCurrentTimePos, dimLabelSize.width,  dimLabelSize.height);
            repaint();
        }
        
        public void setSizeLabel(int width, int height)
        {
            dimLabelSize = new Dimension (width, height);
        }

        public void paint(Graphics g)
        {
            // Fills the whole bounds with the background before the text is painted.
            g.setColor(getBackground());
            g.fillRect(0,0,getBounds().width,getBounds().height);
            super.paint(g);
        }

    }

    private static class CycleTimeLine extends KvPanel
    {
        private Dimension dimLineSize;
        final MonitorStatePanel owner;
        public CycleTimeLine(MonitorStatePanel panel)
        {
            owner = panel;
            dimLineSize = new Dimension (); 
            
            setBackground(IColors.MONITOR_TIMELINE);
        }
        
        public void updateValues(int iCurrentTimePos, int stopPosition) 
        {
            if ( iCurrentTimePos > stopPosition )
                iCurrentTimePos = stopPosition;

            // With LINE_WIDTH 2 the offset is 2/2 - 1 = 0, so the line's top edge sits exactly at
            // the position.
            iCurrentTimePos = iCurrentTimePos - (int)(dimLineSize.height / 2 - 1);
            setBounds(0,iCurrentTimePos,dimLineSize.width,dimLineSize.height);
        }
        
        public void setSizeLine(int width, int height)
        {
            dimLineSize = new Dimension (width, height);
        }
    }
    
    /**
     * Arrow-shaped marker at the last cycle time's position. It runs itself to relayout the graph
     * when that time changes.
     */
    private static class LastCycleTimeLabel extends KvLabel implements Runnable
    {
        private static final int DIM_LABEL_MAX_HEIGHT = 16;
        private int oldTime;
        private Font smallFont;
        private Dimension dimLabelSize;
        final MonitorStatePanel owner;
        public LastCycleTimeLabel(MonitorStatePanel panel)
        {
            owner = panel;
            oldTime = 0;
            smallFont = Fonts.getSmallFont(getFont());
            dimLabelSize = new Dimension ();
            
            setFont(smallFont);
            setBackground( IColors.MONITOR_LASTTIMELABEL_BACKGROUND );
            setForeground( IColors.MONITOR_LASTTIMELABEL_TEXT );
        }
        
        public void updateValue( int iCurrentTime )
        {
            // The sequence end gets the real last cycle time only while the monitor is visible;
            // otherwise it gets 0, matching setVisibleMonitor.
            if (owner.isMonitorStateVisible()) {
                ((Sequence)owner.graphPanel.getGraph().getRoot()).getSequenceEnd().setLastCycleTime(iCurrentTime);
            } else {
                ((Sequence)owner.graphPanel.getGraph().getRoot()).getSequenceEnd().setLastCycleTime(0);
            }
            setText(CoreMessages.getTime(owner.graphPanel.getMessageProvider(),DiscreteTime.toSeconds(iCurrentTime)));

            // With height 16, the label moves up 8 + 1 = 9 pixels from the time's y position.
            int iCurrentTimePos = owner.coordinateSystem.getYForTime(iCurrentTime)
                    - (int) (dimLabelSize.height / 2) - 1;
            setBounds(0,iCurrentTimePos,dimLabelSize.width,dimLabelSize.height);
            // Relayout is queued through Utilities.invokeLater only when the value changes, not on
            // every redraw.
            if ( oldTime != iCurrentTime )
            {
                oldTime = iCurrentTime;
                Utilities.invokeLater( this );
            }                
        }
        
        public void run()
        {
            owner.graphPanel.layoutGraph(true);        
        }
        
        public void setSizeLabel(int width, int height)
        {
            dimLabelSize = new Dimension (width, height);
        }

        public void paint(Graphics g)
        {
            Rectangle  bounds = getBounds();

            // Builds a right-pointing arrow. With height 16, middle is 7, so the tip runs from
            // (width, 7) to (width, 8), and the slanted edges start 7 pixels before it.
            int width = bounds.width - 4;
            int middle = (bounds.height - 1) / 2;
            Polygon  p = new Polygon();
            p.addPoint(2, 0);
            p.addPoint( width - middle, 0);
            p.addPoint( width, middle);
            p.addPoint(width, middle + 1);
            p.addPoint(width - middle, bounds.height - 1);
            p.addPoint(2, bounds.height - 1);
            g.setColor(getBackground());
            g.fillPolygon(p);
            g.setColor(IColors.MONITOR_LASTTIMELABEL_BORDER);
            g.drawPolygon(p);

            super.paint( g );
        }
    }




    /**
     * Estimates the timeline position from the nodes active in the six interpreter rows. It
     * records, per column, the current node and the wall-clock millisecond time of its last
     * change.
     */
    private class ManualNodeActiveListener implements ValueChangedListener  
    {
        /**
         * Six slots, one per registered row variable.
         */
        private Node[] lastActiveNodes = new Node[6];
        // !!! fast operations may have same time stamp -> algorithm wrong
        private long[] lastSyncTimes  = new long[6];
        /**
         * Wall-clock time of the most recent change in any column.
         */
        private long    lastSyncTime;

        public void valueChanged(ValueChangedEvent event)  {

            // A null event only recomputes the position from the stored state, as valueChanged
            // does in automatic mode.
            if (event != null) {
                KVariable kvar = event.getVariable();
                int changingColumn = -1;
                // The column comes from the variable name's index suffix: "1].iRow" is column 0,
                // up to "6].iRow" as column 5.
                if ( ((SysVarTextObject)kvar).getName().endsWith("1].iRow") )
                    changingColumn=0;
                else if ( ((SysVarTextObject)kvar).getName().endsWith("2].iRow") )
                    changingColumn=1;
                else if ( ((SysVarTextObject)kvar).getName().endsWith("3].iRow") )
                    changingColumn=2;
                else if ( ((SysVarTextObject)kvar).getName().endsWith("4].iRow") )
                    changingColumn=3;
                else if ( ((SysVarTextObject)kvar).getName().endsWith("5].iRow") )
                    changingColumn=4;
                else if ( ((SysVarTextObject)kvar).getName().endsWith("6].iRow") )
                    changingColumn=5;
                
                
                int line=-1;
                // Row values are 1-based. A value of 0 or an unreadable value gives -1, no node is
                // looked up, and the column's active node is cleared.
                try { line=kvar.getIntValue()-1;} catch (Exception e) { }
                Node node=null;
                lastSyncTime = System.currentTimeMillis();
                lastSyncTimes[changingColumn] = lastSyncTime;
                if (line>=0)
                    node = graphPanel.getNodeMatrix().get(changingColumn, line);
                lastActiveNodes[changingColumn] = node;
            }  
            
            int firstStartTimeOfNode=0;
            int firstStopTimeOfNode=Integer.MAX_VALUE;
            int currentColumn=-1;
            Node currentNode=null;

            // look for first node that was synchronized with actual cycle time -> start time from here
            for ( int i=0; i<lastActiveNodes.length; ++i ) {
                // Picks the lowest-index column stamped at the latest sync time that has a node,
                // and seeds the start and stop times from that node.
                if ( lastSyncTimes[i]>=lastSyncTime && (currentNode=lastActiveNodes[i])!=null ) {
                    currentColumn=i;
                    firstStartTimeOfNode = currentNode.getStartTime();
                    firstStopTimeOfNode  = currentNode.getStopTime();
                    break;
                }
            }
            
            // find lowest stop time and highest start time of all active nodes
            for ( int i=lastActiveNodes.length-1; i>=0; --i  ) {
                if ( lastActiveNodes[i]!=null ) {
                    if ( currentNode==null ) {
                        currentColumn = i;
                        currentNode   = lastActiveNodes[i];
                    }
                    if ( lastActiveNodes[i].getStopTime()<firstStopTimeOfNode )
                        firstStopTimeOfNode = lastActiveNodes[i].getStopTime();
                    if ( lastActiveNodes[i].getStartTime()>firstStartTimeOfNode )
                        firstStartTimeOfNode = lastActiveNodes[i].getStartTime();
                }
            } 

            // With no active node in any column, the position is left unchanged.
            if ( currentColumn<0 )
                return;

            // calculation of new position:  
            // simulate cycle time given by number and process execution time - length
            long actTime = System.currentTimeMillis();
            // Adds the milliseconds since the current column's stamp to the start time. A start of
            // 250 stamped 1000 ms ago gives 1250, which is capped at a stop of 300.
            int uValue = (int)(firstStartTimeOfNode + actTime - lastSyncTimes[currentColumn]);
            if ( uValue >= firstStopTimeOfNode )
                uValue =  firstStopTimeOfNode;        
            // Stored so that valueChanged's update() in automatic mode draws this position.
            currentCycleTimePos = uValue;

            // Only manual mode redraws here, with the value hidden. If the configuration disables
            // moving the timeline in manual mode, the line stays at time 0.
            if ( opModeManual ) {
                if ( ODCEditorConfiguration.bMoveTimelineManualMode )
                    update(uValue, false );
                else
                    update(0, false );
            }
        }
    }





    public void operationModeChanged(OperationModeChangedEvent event) {
        boolean bOldMode = opModeManual;
        // Modes 0 and 1 count as manual; every other mode is treated as automatic.
        opModeManual = (event.getMode() == 1) ||
                       (event.getMode() == 0);

        if (bOldMode != opModeManual) {
            if (opModeManual) {
                // Entering manual mode keeps the current position. Leaving it resets the cycle
                // time and position to 0, and both cases show the value.
                update(currentCycleTimePos, true);
            } else {
                currentCycleTime = 0;
                update(0, true);
            }
        }
    }

    public void setAggregateLabelContainer(KvPanel panel) {
        // Empties the previous container. The new one uses absolute positioning, because labels
        // are placed by explicit bounds.
        if (labelPanel != null) {
            ((Container) labelPanel).removeAll();
        }
        labelPanel = panel;
        ((Container)labelPanel).setLayout(null);
    }

    public void setGlassPanelSequence(KvPanel sequencePanel) {
        this.sequencePanel = sequencePanel;
    }

    public void setScrollPanelSequence(KvScrollPanel scrollSequence) {
        sequenceScrollPanel = scrollSequence;
    }
    

    public void setGlassPanelTimeline(KvPanel timelinePanel) {
        this.timelinePanel = timelinePanel;
    }

    public void setVisibleMonitor(boolean bVisible) {
        // The flag is also read by LastCycleTimeLabel to decide what it writes to the sequence
        // end.
        isVisible = bVisible;
        if (labelPanel != null) {
            ((EContainer) labelPanel).setVisible(bVisible);
        }
        if (timelinePanel != null) {
            ((EContainer) timelinePanel).setVisible(bVisible);
        }
        if (sequencePanel != null) {
            ((EContainer) sequencePanel).setVisible(bVisible);
        }

        // Hiding the monitor clears the last cycle time stored on the sequence end.
        if (!bVisible)
            ((Sequence)graphPanel.getGraph().getRoot()).getSequenceEnd().setLastCycleTime(0);
    }

    private boolean isMonitorStateVisible() {
        return isVisible;
    }

    public void languageChanged(LanguageChangedEvent event)
    {
        String language = event.getLocale().getLanguage();

        // The non-short-circuit | evaluates all three comparisons; any match switches the labels
        // to unicode mode.
        boolean bUnicodeLanguage = language.equalsIgnoreCase("zh")
            | language.equalsIgnoreCase("zh_TW")
            | language.equalsIgnoreCase("ja");

        setUnicodeLanguage(bUnicodeLanguage);
    }

}
